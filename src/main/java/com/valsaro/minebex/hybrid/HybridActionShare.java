/*
 * Shares content described by the page to social channels and reports which channel was used.
 * doAction does one of three things: it hands a template share to the host's ShareBridge, shares
 * straight to a channel when exactly one platform is named, or shows a channel-picking dialog.
 * Title, description and URL fall back to the web page's own when missing. When sharing ends the
 * host calls shareSuccess, which finishes the stored callback with the platform name. mPlatForm,
 * mImage, mBitmap and isShareBitmap are fields shared by doAction and the dialog's click handler.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.minebex.common.share.util.ShareHelper;
import com.minebex.common.share.view.ShareDialog;
import com.minebex.common.share.view.ShareViewFactory;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.weex.BdWXDevActivity;
import com.valsaro.beishop.bdbase.ShareBridge;
import com.valsaro.minebex.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridActionShare implements HybridAction, HybridCallback.ShareListener {

    private ActionCallback mCallback;
    private String mPlatForm;
    //分享的图片
    String mImage;
    JSONObject mParams;
    Bitmap mBitmap = null;

    /**
     * Set only when the context is a ShareBridge; it creates template share views and supplies the
     * bitmap shared to weixin and timeline.
     */
    ShareBridge commonListener = null;
    //分享图片
    boolean isShareBitmap = false;


    @Override
    public void doAction(JSONObject params, WebView webView, final Context context, ActionCallback callback) {

        if (context instanceof ShareBridge) {
            commonListener = (ShareBridge) context;
        }

        mParams = params;

        // A template share only passes template, template_data, url and qr_image_size to the
        // ShareBridge and returns, so the callback is neither stored nor finished.
        if (params.optBoolean("template_prepare")) {//是否是统一后的模板分享
            JSONObject template = params.optJSONObject("template");
            JSONObject templateData = params.optJSONObject("template_data");
            int qrImageSize = params.optInt("qr_image_size");
            String url = params.optString("url");
            if (TextUtils.isEmpty(url)) {
                if (context instanceof WebViewActivity) {
                    url = webView.getUrl();
                } else if (context instanceof BdWXDevActivity) {
                    url = ((BdWXDevActivity) context).getSpareUrl();
                }
            }
            if (commonListener != null) {
                commonListener.createShareView(template, templateData, url, qrImageSize);
            }
            return;
        }

        // mCallback is null before the first non-template share, so the instance subscribes as a
        // share listener on that first call only; later calls just replace the callback.
        if (mCallback == null && context instanceof HybridHost) {
            HybridHost host = (HybridHost) context;
            host.addListener(this);
        }

        mCallback = callback;

        String title = params.optString("title");
        //分享标题默认是网页标题
        if (TextUtils.isEmpty(title)) {
            if (context instanceof WebViewActivity) {
                title = webView.getTitle();
            } else if (context instanceof BdWXDevActivity) {
                title = ((BdWXDevActivity) context).getTitleText();
            }
        }

        String desc = params.optString("desc");
        // An empty desc falls back to the app's summary string resource.
        if (TextUtils.isEmpty(desc)) {
            desc = context.getString(R.string.summary);
        }
        mImage = params.optString("image");
        String url = params.optString("url");
        String miniProgramId = params.optString("mini_program_id");
        String miniProgramPath = params.optString("mini_program_path");
        //分享Url默认是网页Url
        if (TextUtils.isEmpty(url)) {
            if (context instanceof WebViewActivity) {
                url = webView.getUrl();
            } else if (context instanceof BdWXDevActivity) {
                url = ((BdWXDevActivity) context).getSpareUrl();
            }
        }
        boolean showToast = false;
        String toast = params.optString("showToast");
        // showToast is true when the field is missing, empty or "true"; any other text, such as
        // "false", turns it off.
        if (TextUtils.isEmpty(toast) || toast.equals("true")) {
            showToast = true;
        }
        JSONArray platForms = params.optJSONArray("platforms");
        if (platForms == null) {
            platForms = new JSONArray();
        }
        String ps = "";
        // Platform names are joined with underscores, so ["weixin","qq"] becomes "weixin_qq".
        for (int i = 0; i < platForms.length(); i++) {
            try {
                ps += platForms.getString(i);
                if (i < platForms.length() - 1) {
                    ps += "_";
                }
            } catch (JSONException e) {
            }
        }
        final String detailImage = params.optString("detail_image");
        // Exactly one platform shares directly by channel name, while zero or several platforms go
        // to the picker dialog with the joined list.
        if (platForms.length() == 1) {  //只有一个平台实现直接弹起
            mPlatForm = ps;
            List<String> multiImageUrls = getMultiImageUrls();
            String multiTitle = mParams.optString("multi_title");
            // For weixin and timeline, a detail_image is shared as the image with a null bitmap.
            // Without one, a non-empty multi_images list opens the multi-image share and returns
            // without calling the builder; failing that, the ShareBridge bitmap is used when it is
            // non-null.
            if (TextUtils.equals(mPlatForm, "timeline") || TextUtils.equals(mPlatForm, "weixin")) {
                if (!TextUtils.isEmpty(detailImage)) {
                    isShareBitmap = true;
                    mBitmap = null;
                    mImage = detailImage;
                } else {
                    if (multiImageUrls.size() > 0) {
                        showMultiImages(context, multiImageUrls, multiTitle);
                        return;
                    }
                    if (commonListener != null) {
                        mBitmap = commonListener.getShareBitmap();
                        if (mBitmap != null) {
                            isShareBitmap = true;
                        }
                    }
                }
            }
            // Shares to the single platform by name. The context is cast to Activity here, so a
            // direct share needs an Activity host.
            new ShareHelper.ShareBuilder().setDescription(desc).setUrl(url).setImage(mImage).setTitle(title)
                    .setShowToast(showToast).setShareBitmap(isShareBitmap)
                    .setBitmap(mBitmap).setMiniProgramId(miniProgramId).setMiniProgramPath(miniProgramPath)
                    .build().shareByChannelName((Activity) context, mPlatForm, 0, null);

        } else {
            ShareViewFactory shareViewFactory = new ShareViewFactory();
            // The dialog is shown only while the app's current activity is not finishing;
            // otherwise nothing is shared and the callback stays stored.
            if (!AppGlobals.getCurrentActivity().isFinishing()) {
                // The values are copied into final locals because desc, url and title were
                // reassigned, and an anonymous class can capture only effectively final variables.
                final String desc2 = desc;
                final String url2 = url;
                final String title2 = title;
                final boolean showToast2 = showToast;
                shareViewFactory.show(context, ps, new ShareDialog.OnShareDialogListener() {
                    @Override
                    public void onShareDialogDismiss() {
                    }

                    @Override
                    public void onShareDialogClick(int flagId) {
                        // flagId picks the channel: 2 is weixin, 3 or 9 is timeline, 4 is weibo, 5
                        // is qq and 1 is qzone. Any other id keeps the previous mPlatForm but is
                        // still passed to shareToChannel.
                        switch (flagId) {
                            case 2:
                                mPlatForm = "weixin";
                                // weixin uses detail_image or the bridge bitmap as the direct path
                                // does, but it does not check multi_images.
                                if (!TextUtils.isEmpty(detailImage)) {
                                    isShareBitmap = true;
                                    mBitmap = null;
                                    mImage = detailImage;
                                } else {
                                    if (commonListener != null) {
                                        mBitmap = commonListener.getShareBitmap();
                                        if (mBitmap != null) {
                                            isShareBitmap = true;
                                        }
                                    }
                                }
                                break;
                            case 3:
                            case 9:
                                mPlatForm = "timeline";
                                List<String> multiImageUrls = getMultiImageUrls();
                                String multiTitle = mParams.optString("multi_title");
                                if (!TextUtils.isEmpty(detailImage)) {
                                    isShareBitmap = true;
                                    mBitmap = null;
                                    mImage = detailImage;
                                } else {
                                    // Here a multi-image share returns before shareToChannel runs.
                                    if (multiImageUrls.size() > 0) {
                                        showMultiImages(context, multiImageUrls, multiTitle);
                                        return;
                                    }
                                    if (commonListener != null) {
                                        mBitmap = commonListener.getShareBitmap();
                                        if (mBitmap != null) {
                                            isShareBitmap = true;
                                        }
                                    }
                                }
                                break;
                            case 4:
                                mPlatForm = "weibo";
                                break;
                            case 5:
                                mPlatForm = "qq";
                                break;
                            case 1:
                                mPlatForm = "qzone";
                                break;
                        }
                        // The share itself goes by flagId, while mPlatForm only sets what
                        // shareSuccess reports.
                        new ShareHelper.ShareBuilder().setDescription(desc2).setUrl(url2)
                                .setImage(mImage).setTitle(title2).setShowToast(showToast2)
                                .setShareBitmap(isShareBitmap).setBitmap(mBitmap)
                                .setMiniProgramId(miniProgramId).setMiniProgramPath(miniProgramPath)
                                .build().shareToChannel((Activity) context, flagId, 0, null);
                    }
                });
            }
        }
    }

    /**
     * Reads multi_images as a list of strings. A missing array gives an empty list, and an entry
     * that getString rejects is logged and skipped.
     */
    private List<String> getMultiImageUrls() {
        JSONArray multi_images = mParams.optJSONArray("multi_images");
        List<String> urls = new ArrayList<>();
        if (multi_images != null) {
            for (int i = 0; i < multi_images.length(); i++) {
                try {
                    urls.add(multi_images.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return urls;
    }

    /**
     * Starts ShareHelper's multi-image share with the given title; the size callback is left
     * empty.
     */
    private void showMultiImages(Context context, List<String> urls, String title) {
        ShareHelper.startShare(context, urls, title, new ShareHelper.ShareAction() {
            @Override
            public void onSizeKnown(int size) {
            }

        });
    }

    /**
     * Finishes the stored callback with mPlatForm on success or with a failed error otherwise.
     * Nothing is reported until a non-template share has set both the callback and a platform.
     */
    @Override
    public void shareSuccess(boolean success) {

        if (mCallback != null && mPlatForm != null) {
            mCallback.actionDidFinish(success ? null : HybridActionError.getFailedError(), success ? mPlatForm : null);
        }
    }

}
