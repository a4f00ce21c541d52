/*
 * Front door of the share module: ShareBuilder fills defaults and produces a ShareHelper holding
 * one ShareContent, and shareToChannel then picks a channel number, wires analytics and re-share
 * callbacks onto the ShareChannel from ShareManager, and runs it. Channels that need an image wait
 * for an image path, a thumbnail, or a bitmap downloaded from imageUrl before sharing. Each call
 * with content also logs a share-invocation event to Analytics, plus a click event when extra
 * params exist. startShare with ShareAction is a second entry point that opens image sharing for a
 * list of URLs.
 */
package com.minebex.common.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.minebex.common.analyse.Analytics;
import com.minebex.common.share.ShareContent;
import com.minebex.common.share.channel.ShareChannel;
import com.minebex.common.share.channel.ShareManager;
import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareHelper {
    /**
     * The one ShareContent that every shareToChannel call reads and mutates; null until setContent
     * runs.
     */
    private ShareContent content;
    private ShareChannel.ShareCallback callback;
    /**
     * Copied into content.routePath on each share.
     */
    private String channelName;
    private static Map<String, String> extraParams;

    public void setContent(ShareContent shareContent) {
        content = shareContent;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Wraps the exception in a Throwable with a failure-prefixed message, the same cause and the
     * same stack trace, and posts it to Bugly as a caught exception; any error while reporting is
     * swallowed so this never throws.
     */
    private void reportError(Exception e){
        try{
            Throwable newError = new Throwable("分享失败了："+e.getMessage(),e.getCause());
            newError.setStackTrace(e.getStackTrace());
            CrashReport.postCatchedException(newError);
        }catch (Exception noNeed){
            //never throw new Exception
        }
    }

    /**
     * channelName 和 channel 的对应接口
     * @param activity
     * @param channelName
     * @param copyMode
     */
    public void shareByChannelName(Activity activity,String channelName,int copyMode,Map<String, String> extraParams){
        // An unknown or null name leaves channel at -1 and nothing is shared; "weibo", for
        // example, gives 4. Numbers 9 and 10 have no name here, so "timeline" always starts as 3.
        int channel = -1;
        if(TextUtils.equals(channelName,"timeline"))
            channel = 3;
        else if(TextUtils.equals(channelName,"weixin"))
            channel = 2;
        else if(TextUtils.equals(channelName,"qzone"))
            channel = 1;
        else if(TextUtils.equals(channelName,"qq"))
            channel = 5;
        else if(TextUtils.equals(channelName,"weibo"))
            channel = 4;
        else if(TextUtils.equals(channelName,"copy"))
            channel = 6;
        else if(TextUtils.equals(channelName,"home"))
            channel = 7;
        else if(TextUtils.equals(channelName,"sms"))
            channel = 8;
        else if (TextUtils.equals(channelName, "erweima"))
            channel = 13;
        else if (TextUtils.equals(channelName, "saveimage"))
            channel = 11;
        else if (TextUtils.equals(channelName, "miniprogram"))
            channel = 12;
        else if (TextUtils.equals(channelName, "openwx"))
            channel = 15;
        if(channel!=-1)
            shareToChannel( activity, channel, copyMode, extraParams);
    }
     /**
      * Reverse of shareByChannelName, except that 3, 9 and 10 all give "timeline"; an unlisted
      * number such as 14 gives an empty string.
      */
     public static String channelNameOf(int channel){
        String channelName = "";
        switch (channel){
            case 3:
                channelName = "timeline";
                break;
            case 9:
                channelName = "timeline";
                break;
            case 10:
                channelName = "timeline";
                break;
            case 2:
                channelName = "weixin";
                break;
            case 1:
                channelName = "qzone";
                break;
            case 5:
                channelName = "qq";
                break;
            case 4:
                channelName = "weibo";
                break;
            case 6:
                channelName = "copy";
                break;
            case 7:
                channelName = "home";
                break;
            case 8:
                channelName = "sms";
                break;
            case 13:
                channelName = "erweima";
                break;
            case 11:
                channelName = "saveimage";
                break;
            case 12:
                channelName ="miniprogram";
                break;
            case 15:
                channelName ="openwx";
                break;
            default:
                break;
        }
        return channelName;
    }

    public void shareToChannel(final Activity activity,int channel, int copyMode,final Map<String, String> extraParams) {
        // Without content from build or setContent there is nothing to share, so the call does
        // nothing.
        if(content==null) return;
        // The same ShareContent is changed on every call, so values left by an earlier share stay
        // unless overwritten here.
        content.copyMode = copyMode;
        content.extraParams = extraParams;
        content.routePath = channelName;
        // With a bitmap, a Moments share (3) switches to the image channel 9; for a friend share
        // (2), autoClose false marks it as an image share while autoClose true drops the bitmap.
        if (content.thumbnail != null && channel == 3) {
            channel = 9;
             } else if (content.thumbnail != null && channel == 2) {
            if (!content.autoClose) {
                content.isImageShare = true;
            } else {
                content.thumbnail = null;
            }
        }

        ShareChannel shareChannel = ShareManager.selectChannel(channel);
        if (null != shareChannel) {
            // Each result from the channel is logged as a share event, status 0 on success and 1
            // on failure, then passed on to the builder's callback.
            shareChannel.setCallback(new ShareChannel.ShareCallback() {
                @Override
                public void onShareResult(boolean isSuccess, String channel, ShareContent content, String errorMessage) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("status", isSuccess?0:1);
                    params.put("target_platform", channel);
                    params.put("title", content.title);
                    params.put("url", content.targetUrl);
                    params.put("kvs",extraParams);
                    if (PageTracker.getInstance().getCurrentPage() != null) {
                        params.put("router", PageTracker.getInstance().getCurrentPage().router);
                    }
                    Analytics.getInstance().onEvent("share",params);
                    if(callback!=null){
                        callback.onShareResult(isSuccess,channel,content,errorMessage);
                    }
                }
            });
            // When the channel's dialog asks to re-share, the autoClose choice is stored and
            // shareToChannel runs again with the new type; a non-null extraParams must be mutable,
            // since share_img_type is put into it.
            shareChannel.setDialogCallback(new ShareChannel.ShareDialogCallback() {
                @Override
                public void onDialogAction(Context context, int shareType, boolean autoClose) {
                    ShareHelper.this.content.autoClose = autoClose;
                    //以新的渠道重新分享
                    if (null != extraParams) {
                        extraParams.put("share_img_type","saveimage");
                    }
                    ShareHelper.this.shareToChannel(activity,shareType, copyMode, extraParams);
                }
            });
        }

        // These channel numbers share straight away; every other channel needs an image first.
        switch (channel) {
            case 8:
            case 6:
            case 11:
            case 1:
            case 5:
            case 7:
            case 15:
                try {
                    shareChannel.share(activity,content);
                }catch (Exception e){
                    reportError(e);
                    ShareUtils.showToast(activity, "分享失败");
                }
                break;
            default:
                //至少有一种图片
                if(!TextUtils.isEmpty(content.imagePath)){
                    try {
                        shareChannel.share(activity, content);
                    }catch (Exception e){
                        reportError(e);
                        ShareUtils.showToast(activity, "分享失败");
                    }
                    break;
                }
                // Next choice is a bitmap already on the content.
                if (content.thumbnail != null) {
                    try {
                        shareChannel.share(activity, content);
                    }catch (Exception e){
                        reportError(e);
                        ShareUtils.showToast(activity, "分享失败");
                    }
                    break;
                }
                // Otherwise imageUrl is fetched, and on success the bitmap becomes the thumbnail
                // and the share runs from the listener.
                ImageLoader.with(activity).load(content.imageUrl).listener(new ImageLoadListener() {
                    @Override
                    public void onLoadStarted(View target) {

                    }

                    @Override
                    public void onLoadFailed(View target, String reason, String imageUrl) {
                        Log.e("ShareServer", reason + " " + imageUrl);
                        ShareUtils.showToast(activity, "分享失败");

                        // A failed download is logged as a failed share with target_platform fixed
                        // to weixin, whichever channel was chosen.
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("status", 1);
                        params.put("target_platform", "weixin");
                        params.put("title", content.title);
                        params.put("url", content.targetUrl);
                        params.put("kvs",extraParams);
                        if (PageTracker.getInstance().getCurrentPage() != null) {
                            params.put("router", PageTracker.getInstance().getCurrentPage().router);
                        }
                        Analytics.getInstance().onEvent("share",params);

                    }

                    @Override
                    public void onLoadSuccessed(View target, String imageUrl, Object object) {
                        // A result that is not a Bitmap is ignored, so neither a share nor a
                        // failure event follows.
                        if (object != null && object instanceof Bitmap) {
                            try {
                                content.thumbnail = (Bitmap) object;
                                shareChannel.share(activity, content);
                            }catch (Exception e){
                                reportError(e);
                                ShareUtils.showToast(activity, "分享失败");
                            }
                        }
                    }
                }).fetch();
        }

        // Keyed by the final channel number, after the 3 to 9 switch above; 7 has an empty title
        // and unlisted numbers have none, so neither logs a click event.
        Map<Integer,String> clickTitle =  new HashMap();
        clickTitle.put(1, "QQ空间");
        clickTitle.put(2, "微信好友");
        clickTitle.put(3, "朋友圈");
        clickTitle.put(9, "朋友圈图片");
        clickTitle.put(10, "朋友圈");
        clickTitle.put(4, "新浪微博");
        clickTitle.put(5, "QQ好友");
        clickTitle.put(6, "复制信息");
        clickTitle.put(7, "");
        clickTitle.put(8, "短信");
        clickTitle.put(13, "二维码");
        clickTitle.put(11, "保存图片");
        clickTitle.put(12, "小程序");
        clickTitle.put(15, "打开微信");

        // The click event needs both a non-empty extraParams and a non-empty title for the
        // channel.
        if(extraParams!=null&&extraParams.size()>0&&!TextUtils.isEmpty(clickTitle.get(channel))) {
            HashMap<String, Object> params = new HashMap<>();
            if(PageTracker.getInstance().getCurrentPage()!=null)
                params.put("router", PageTracker.getInstance().getCurrentPage().router);
            params.put("e_name", "分享浮层");
            params.put("title", clickTitle.get(channel));
            params.put("kvs", extraParams);
            Analytics.getInstance().onEvent("event_click", params);
        }

        // The invocation event is sent on every call that gets here, with the page router and its
        // tab and url params when a current page exists.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (PageTracker.getInstance().getCurrentPage() != null) {
            params.put("router", PageTracker.getInstance().getCurrentPage().router);
            Map tabMap = PageTracker.getInstance().getCurrentPage().getParams();
            if (tabMap != null && tabMap.get("tab") != null ) {
                params.put("tab", tabMap.get("tab"));
            }
            if (tabMap != null && tabMap.get("url") != null ) {
                params.put("url", tabMap.get("url"));
            }
        }
        params.put("e_name","调用分享组件");
        params.put("share_link", content.targetUrl);
        // channelNameOf gives "timeline" for 9 as well as 3, so image and link Moments shares are
        // logged under the same name.
        params.put("channel", ShareHelper.channelNameOf(channel));
        if (!(extraParams==null||extraParams.isEmpty())) {
            params.put("kvs", extraParams);
        }
        Analytics.getInstance().onEvent("event_share",params);

    }

    /**
     * Collects share fields and, in build, applies defaults and copies them into a fresh
     * ShareContent. Several setters are aliases: setImage(Bitmap), setBitmap and setThumbnail all
     * set thumbnail, and setShareBitmap and setWithImage both set isImageShare.
     */
    public static class ShareBuilder {
        private String tag;
        private String title;
        private String description;
        private String imageUrl;
        private String url;
        private boolean showToast;
        private Bitmap thumbnail;
        private ShareChannel.ShareCallback callback;
        private boolean autoClose;
        private boolean isImageShare;
        private String extraKey;
        private ShareStateListener listener;
        private String channelName;
        private ShareExtra shareExtra;
        private String miniProgramUserName;
        private String miniProgramPath;
        private int miniProgramType;
        private String imagePath;
        private String fileName;
        private List<String> imageUrls;

        public ShareBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public ShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ShareBuilder setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public ShareBuilder setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public ShareBuilder setCallback(ShareChannel.ShareCallback callback) {
            this.callback = callback;
            return this;
        }

        public ShareBuilder setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

        public ShareBuilder setImageShare(boolean isImageShare) {
            this.isImageShare = isImageShare;
            return this;
        }

        public ShareBuilder setImage(String imageUrl) { return setImageUrl(imageUrl); }

        public ShareBuilder setImage(Bitmap bitmap) { return setThumbnail(bitmap); }

        public ShareBuilder setBitmap(Bitmap bitmap) { return setThumbnail(bitmap); }

        public ShareBuilder setShareBitmap(boolean isImageShare) { return setImageShare(isImageShare); }

        public ShareBuilder setWithImage(boolean isImageShare) { return setImageShare(isImageShare); }

        public ShareBuilder setMiniProgramId(String miniProgramUserName) { return setMiniProgramUserName(miniProgramUserName); }

        public ShareBuilder setChannelName(String channelName) { this.channelName = channelName; return this; }

        public ShareBuilder setExtraKey(String extraKey) {
            this.extraKey = extraKey;
            return this;
        }

        public ShareBuilder setMiniProgramUserName(String miniProgramUserName) {
            this.miniProgramUserName = miniProgramUserName;
            return this;
        }

        public ShareBuilder setMiniProgramPath(String miniProgramPath) {
            this.miniProgramPath = miniProgramPath;
            return this;
        }

        public ShareBuilder setMiniProgramType(int miniProgramType) {
            this.miniProgramType = miniProgramType;
            return this;
        }

        /**
         * Empty image URL, title, description and target URL are replaced by built-in defaults, so
         * the content never carries an empty one of these.
         */
        public ShareHelper build() {
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = "http://static.shop.example/image/app_share_pic.png";
            }

            if (TextUtils.isEmpty(title)) {
                title = "示例商城-母婴正品特卖";
            }
            if (TextUtils.isEmpty(description)) {
                description = "示例商城（shop.example），中国最大的母婴特卖网站！";
            }

            if (TextUtils.isEmpty(url)) {
                url = "http://m.shop.example";
            }

            // Rebuilds the query with extras first: it clears the query, appends every extra
            // param, then each original name not among the extras. For example ?a=1&b=2 with
            // extras {b=9} becomes ?b=9&a=1; a repeated original name keeps only its first value.
            // url is assigned only at the end, so a failure leaves it unchanged.
            if (null != extraParams && !extraParams.isEmpty()) {
                try {
                    Uri mergeUri = Uri.parse(url);
                    Set<String> names = mergeUri.getQueryParameterNames();
                    Uri.Builder builder = mergeUri.buildUpon();
                    builder.clearQuery();
                    for (String key : extraParams.keySet()) {
                        //先优先使用新的参数
                        builder.appendQueryParameter(key, extraParams.get(key));
                    }
                    if (null != names && !names.isEmpty()) {
                        for (String name : names) {
                            if (!extraParams.containsKey(name)) {
                                builder.appendQueryParameter(name, mergeUri.getQueryParameter(name));
                            }
                        }
                    }
                    url = builder.build().toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Each build makes a new ShareHelper and ShareContent; tag goes to copyText,
            // description to summary and url to targetUrl.
            ShareHelper shareHelper = new ShareHelper();
            ShareContent shareContent = new ShareContent();
            shareContent.copyText = tag;
            shareContent.title = title;
            shareContent.summary = description;
            shareContent.imageUrl = imageUrl;
            shareContent.targetUrl = url;
            shareContent.showToast = showToast;
            shareContent.thumbnail = thumbnail;
            shareContent.imagePath = imagePath;
            shareContent.isImageShare = isImageShare;
            shareContent.autoClose = autoClose;
            shareContent.extraKey = extraKey;
            shareContent.miniProgramUserName = miniProgramUserName;
            shareContent.miniProgramPath = miniProgramPath;
            shareContent.miniProgramType = miniProgramType;
            shareContent.saveOptions = listener;
            shareContent.attachment = shareExtra;
            shareContent.fileName = fileName;
            shareContent.imageUrls = imageUrls;

            // Set on the field directly, as ShareHelper has no setter for the callback.
            shareHelper.callback = callback;
            shareHelper.setContent(shareContent);
            shareHelper.setChannelName(channelName);
            return shareHelper;
        }

    }

    /**
     * A null or empty list returns at once. Otherwise the action gets the context and a new
     * ShareContent holding only the URLs, learns the count through onSizeKnown, and then receives
     * onDispatch.
     */
    public static void startShare(Context context, List<String> urls, String previewImageUrl,
                                  ShareAction shareAction) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        shareAction.context = context;
        shareAction.shareData = new ShareContent();
        shareAction.shareData.imageUrls = urls;
        shareAction.onSizeKnown(urls.size());
        shareAction.onDispatch(context, shareAction.shareData);
    }

    /**
     * Subclasses supply onSizeKnown; by default onDispatch calls execute, which opens image
     * sharing first and only then calls onPrepare.
     */
    public static abstract class ShareAction {

        private Context context;
        ShareContent shareData;

        public void onPrepare() {

        }

        public abstract void onSizeKnown(int size);

        public void execute() {
            showShareDialog();
            onPrepare();
        }

        public void onDispatch(Context context, ShareContent data) {
            execute();
        }

        /**
         * Does nothing unless the context is an Activity. The first URL becomes the image URL and
         * the share goes to channel 9 with copy mode 0 and no extras; with no thumbnail or image
         * path, shareToChannel downloads that URL first, and an empty list leaves it for build to
         * replace with its default.
         */
        private void showShareDialog() {
            if (context instanceof Activity) {
                List<String> urls = shareData.imageUrls;
                String previewUrl = "";
                if (urls != null && !urls.isEmpty()) {
                    previewUrl = urls.get(0);
                }

                new ShareHelper.ShareBuilder()
                        .setImageUrl(previewUrl)
                        .setImageShare(true)
                        .build()
                        .shareToChannel((Activity) context, 9, 0, null);
            }
        }
    }
}
