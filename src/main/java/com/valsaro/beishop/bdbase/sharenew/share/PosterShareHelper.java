/*
 * Runs the poster-sharing flow for a screen. sharePoster and requestShareViews send server
 * requests through startRequest, which keeps at most one running request per cache key in a static
 * map and shows a loading dialog. sharePosterByScene takes a bitmap and a SharePosterInfo and
 * either shows a scene dialog chosen by createSceneView or passes the item's extra data (images,
 * videos, copy text, watermark, location) to the ShareUtils paths. That extra data is read from
 * item.extraData by fixed string keys and cast, so each key used must hold a String or a List of
 * String.
 */
package com.valsaro.beishop.bdbase.sharenew.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.dialog.CommentShareDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.FreeTrialDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.ProductQrPosterDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.SavePhotoDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.SceneLiveShareDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.SharePosterDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.VisitorDataDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.VisitorDataWideDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.WeexImageDialog;
import com.valsaro.beishop.bdbase.sharenew.callback.PosterCallback;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterLocation;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterTarget;
import com.valsaro.beishop.bdbase.sharenew.model.ShareViewInfo;
import com.valsaro.beishop.bdbase.sharenew.poster2.SharePosterBuilder;
import com.valsaro.beishop.bdbase.sharenew.request.ShareTargetRequest;
import com.valsaro.beishop.bdbase.sharenew.request.ShareViewsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 海报分享交互辅助类
 */

public class PosterShareHelper {
    /**
     * Static, so it lives for the process and is shared by every caller; keyed by getCacheKey, it
     * holds running requests plus finished ones until the next startRequest sweeps them out, and
     * only startRequest touches it.
     */
    private static Map<String, BaseApiRequest> requestCache = new HashMap<>();

    /**
     * 获取分享视图数据
     */
    public static void requestShareViews(Activity activity, final SharePosterTarget target, RequestListener<ShareViewInfo> listener) {
        // The caller's listener is attached unchanged; startRequest may drop this request without
        // ever calling it if one with the same cache key is still running.
        ShareViewsRequest shareViewsRequest = new ShareViewsRequest(target);
        shareViewsRequest.setRequestListener(listener);
        startRequest(activity, shareViewsRequest);
    }

    /**
     * 生成分享海报
     */
    public static void sharePoster(final Activity activity, final SharePosterTarget target, final PosterCallback posterCallback) {
        // Every outcome except a failed response with a message reaches posterCallback:
        // onPosterFailed on request error, null item or an exception from the builder,
        // onPosterReady with a null bitmap when there are no templates, and otherwise whatever
        // SharePosterBuilder.show reports.
        ShareTargetRequest request = new ShareTargetRequest(target);
        request.setRequestListener(new RequestListener<SharePosterInfo>() {
            @Override
            public void onComplete() {
                // Closes the loading dialog that startRequest opens when the activity is a
                // BaseActivity.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            }

            @Override
            public void onSuccess(SharePosterInfo item) {
                SharePosterBuilder posterBuilder = new SharePosterBuilder();
                // A null item leaves nothing to render, so the callback is told the poster failed.
                if (posterBuilder == null || item == null) {
                    posterCallback.onPosterFailed();
                    if (AppLogger.enabled) {
                        com.dovar.dtoast.c.a(activity, "");
                    }
                } else if (!item.mSuccess && !TextUtils.isEmpty(item.mMessage)) {
                    // A failed response with a message ends here after passing mMessage on;
                    // posterCallback gets no call. With mSuccess false and an empty message the
                    // code falls through to the template check below.
                    com.dovar.dtoast.c.a(activity, item.mMessage);
                } else {
                    if (item.posterData == null || item.posterData.viewTemplates == null || item.posterData.viewTemplates.isEmpty()) {
                        // No view templates means no poster image to draw, so the callback gets a
                        // null bitmap with the item; sharePosterByScene below accepts a null
                        // bitmap for the media and timeline scenes.
                        posterCallback.onPosterReady(null, item);
                    } else {
                        // Only exceptions thrown synchronously inside show are caught here;
                        // anything the builder reports later goes through posterCallback on its
                        // own.
                        try {
                            posterBuilder.show(activity, item, posterCallback);
                        } catch (Exception e) {
                            posterCallback.onPosterFailed();
                            if (AppLogger.enabled) {
                                com.dovar.dtoast.c.a(activity, "");
                            }
                        }
                    }
                }
            }
            
            @Override
            public void onError(Exception e) {
                // Any request error ends in onPosterFailed.
                posterCallback.onPosterFailed();
            }
        });
        startRequest(activity, request);
    }

    /**
     * Maps item.sceneId to a dialog subclass, returning null when bitmap is null or the scene has
     * no dialog; the dialog is only built, not shown. A null or empty sceneId gives
     * SavePhotoDialog, while community_open_wx, images_to_timeline_alert and any unknown id give
     * null.
     */
    public static SharePosterDialog createSceneView(Context context, Bitmap bitmap, SharePosterInfo item) {
        SharePosterDialog shareDialog = null;
        if (bitmap != null) {
            if (TextUtils.isEmpty(item.sceneId)) {
                shareDialog = new SavePhotoDialog(context, bitmap, item);
            } else {
                switch (item.sceneId) {
                    case "comment":
                        shareDialog = new CommentShareDialog(context, bitmap, item);
                        break;
                    case "shop":
                    case "fans_guide":
                        shareDialog = new SavePhotoDialog(context, bitmap, item);
                        break;
                    case "product_poster_alert":
                    case "fight_group":
                    case "product_poster_custom_img":
                    case "product":
                        shareDialog = new ProductQrPosterDialog(context, bitmap, item);
                        break;
                    case "visitor_poster_alert":
                        shareDialog = new VisitorDataDialog(context, bitmap, item);
                        break;
                    case "visitor_recom_items_six":
                        shareDialog = new VisitorDataWideDialog(context, bitmap, item);
                        break;
                    case "free_trial":
                        shareDialog = new FreeTrialDialog(context, bitmap, item);
                        break;
                    case "scene_live_share":
                        shareDialog = new SceneLiveShareDialog(context, bitmap, item);
                        break;
                    case "community_open_wx":
                    case "images_to_timeline_alert":
                    default:
                        break;
                }
                // This prefix test runs after the switch and overrides its result; for example
                // hybrid_alert_goods falls to default, then becomes a WeexImageDialog that is
                // given the full sceneId.
                if (item.sceneId.startsWith("hybrid_alert")) {
                    shareDialog = new WeexImageDialog(context, bitmap, item, item.sceneId);
                }
            }
        }
        return shareDialog;
    }

    /**
     * Routes a poster by scene. community_open_wx, images_to_timeline_alert, community_save_video
     * and an empty sceneId go to sharePosterWithMedia whatever the bitmap; with a bitmap other
     * scenes try a dialog from createSceneView. images_to_timeline has no dialog case, so it
     * reaches shareImagesToTimeline with or without a bitmap. Any other scene with no bitmap, or
     * with no dialog, does nothing.
     */
    public static void sharePosterByScene(Context context, Bitmap bitmap, SharePosterInfo item) {
        if (TextUtils.equals(item.sceneId, "community_open_wx")
                || TextUtils.equals(item.sceneId, "images_to_timeline_alert")
                || TextUtils.equals(item.sceneId, "community_save_video")
                || TextUtils.isEmpty(item.sceneId)) {
            // The context goes through BaseUtils.getActivity here, while the dialog branch below
            // is built on AppGlobals.getCurrentActivity rather than on the passed context.
            sharePosterWithMedia(BaseUtils.getActivity(context), bitmap, item);
        } else if (bitmap != null) {
            SharePosterDialog shareDialog = createSceneView(AppGlobals.getCurrentActivity(), bitmap, item);
            if (shareDialog != null) {
                shareDialog.show();
                // Copy text is handled only after the dialog is shown, and only when copy_text
                // maps to a non-empty value, which is cast to String.
                if (item.extraData != null && item.extraData.containsKey("copy_text") && !TextUtils.isEmpty((String) item.extraData.get("copy_text"))) {
                    UiUtils.copyToClipboard(AppGlobals.getApplication(), (String) item.extraData.get("copy_text"), "");
                    com.dovar.dtoast.c.a(BaseUtils.getActivity(context), "");
                }
            } else if (TextUtils.equals(item.sceneId, "images_to_timeline")) {
                shareImagesToTimeline(bitmap, item);
            }
        } else if (TextUtils.equals(item.sceneId, "images_to_timeline")) {
            shareImagesToTimeline(bitmap, item);
        }
    }

    /**
     * Does nothing unless extraData has an imgs entry, which is cast to an ArrayList of String.
     * With a null bitmap only the image list, copy text and timeline map are shared; with a bitmap
     * the poster location is passed too, so poi matters only in that branch.
     */
    private static void shareImagesToTimeline(Bitmap bitmap, SharePosterInfo item) {
        if (item.extraData != null && item.extraData.containsKey("imgs")) {
            List<String> imgs = new ArrayList<>();
            // addAll into a new list, so the list handed on is not the one stored in
            // item.extraData.
            imgs.addAll((ArrayList<String>) item.extraData.get("imgs"));
            String copyText = "";
            if (item.extraData.containsKey("copy_text")) {
                copyText = (String) item.extraData.get("copy_text");
            }
            // A missing analyse map gives null instead of throwing; only its timeline part is
            // passed on.
            Map<String, Object> timelineAnalyseMap = item.getAnalyseMap() == null ? null : item.getAnalyseMap().timeline;
            SharePosterLocation poi = null;
            if (item.extraData.containsKey("poster_location")) {
                // The stored value has no fixed type, so it is written back to JSON and read again
                // as a SharePosterLocation.
                String json = new Gson().toJson(item.extraData.get("poster_location"));
                try {
                    poi = new Gson().fromJson(json, SharePosterLocation.class);
                } catch (JsonSyntaxException e) {
                    // A JsonSyntaxException leaves poi null and sharing continues without a
                    // location.
                    e.printStackTrace();
                }
            }
            if (bitmap == null) {
                ShareUtils.shareImagesToTimeline(AppGlobals.getCurrentActivity(), imgs, copyText, timelineAnalyseMap);
            } else {
                ShareUtils.shareBitmapToTimeline(AppGlobals.getCurrentActivity(), bitmap, imgs, copyText, timelineAnalyseMap, poi);
            }
        }
    }

    /**
     * Copies copy_text to the clipboard first, then shares videos if any non-empty entry is left,
     * otherwise the images with the watermark text and logo. Unlike shareImagesToTimeline it uses
     * the lists stored in extraData, so removeEmptyItems strips blank entries from item.extraData
     * itself.
     */
    public static void sharePosterWithMedia(final Activity activity, final Bitmap bitmap, final SharePosterInfo item) {
        List<String> imgs = new ArrayList<>();
        List<String> videos = new ArrayList<>();
        String copyText = "";
        String watermarkLogo = "";
        String watermarkText = "";
        if (item.extraData != null) {
            if (item.extraData.containsKey("copy_text")) {
                copyText = (String) item.extraData.get("copy_text");
            }
            if (item.extraData.containsKey("imgs")) {
                // If imgs maps to null, imgs becomes null here and is passed on as null;
                // removeEmptyItems returns early for it.
                imgs = (List<String>) item.extraData.get("imgs");
                removeEmptyItems(imgs);
            }
            if (item.extraData.containsKey("videos")) {
                videos = (List<String>) item.extraData.get("videos");
                removeEmptyItems(videos);
            }
            if (item.extraData.containsKey("watermark_text")) {
                watermarkText = (String) item.extraData.get("watermark_text");
            }
            if (item.extraData.containsKey("watermark_logo")) {
                watermarkLogo = (String) item.extraData.get("watermark_logo");
            }
        }
        if (!TextUtils.isEmpty(copyText)) {
            UiUtils.copyToClipboard(AppGlobals.getApplication(), copyText, "");
            com.dovar.dtoast.c.a(activity, "");
        }
        // Videos win over images: when both are present only the video list goes to
        // requestStorageAndShare, and neither the images nor the bitmap are shared.
        if (videos != null && videos.size() > 0) {
            requestStorageAndShare(activity, videos, item);
        } else {
            sharePosterImages(activity, bitmap, item, imgs, watermarkText, watermarkLogo);
        }
    }
    
    /**
     * Removes null and empty strings in place through the iterator, which avoids the
     * ConcurrentModificationException that list.remove inside the loop would raise; e.g. [a, "",
     * null, b] becomes [a, b]. A null or empty list is left as it is.
     */
    private static void removeEmptyItems(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator<String> item = list.iterator();
        while (item.hasNext()){
            String video = item.next();
            if (TextUtils.isEmpty(video)) {
                item.remove();
            }
        }
    }

    /**
     * Works only when the activity implements PermissionRequester; for any other activity the
     * videos are not shared and nothing is reported. Saving runs only once WRITE_EXTERNAL_STORAGE
     * is granted.
     */
    private static void requestStorageAndShare(final Activity activity, final List<String> videos, final SharePosterInfo item){
        if (activity instanceof PermissionRequester) {
            ((PermissionRequester) activity).startPermissionCheck(new PermissionCallback() {
                @Override
                public void onGranted() {
                    ShareUtils.savePosterImages(activity, videos, item);
                }

                @Override
                public void onDenied() {
                    // Denial and never-ask-again show the same storage-permission message, and
                    // neither retries the save.
                    PermissionUtils.showToast(BaseUtils.getActivity(activity), R.string.string_permission_external_storage);
                }

                @Override
                public void onNeverAskAgain() {
                    PermissionUtils.showToast(BaseUtils.getActivity(activity), R.string.string_permission_external_storage);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * Picks one of three paths: with both watermark text and logo it loads the logo first, saving
     * the bitmap beforehand when there is one; with only a bitmap it saves it and then shares the
     * images; with neither it calls savePosterAndShare at once. A logo that fails to load still
     * leads to sharing, with a null logo.
     */
    private static void sharePosterImages(final Activity activity, final Bitmap bitmap, final SharePosterInfo item, final List<String> imgs, final String watermarkText, final String watermarkLogo) {
        if (!TextUtils.isEmpty(watermarkText) && !TextUtils.isEmpty(watermarkLogo)) {
            if (bitmap == null) {
                ImageLoader.with(activity).load(watermarkLogo).listener(new ImageLoadListener() {
                    @Override
                    public void onLoadStarted(View imageView) {
                    }

                    @Override
                    public void onLoadFailed(View imageView, String url, String failReason) {
                        // No bitmap exists on this branch, so the last argument is null.
                        ShareUtils.sharePosterInfoWithImages(activity, imgs, null, watermarkText, item, null);
                    }

                    @Override
                    public void onLoadSuccessed(View imageView, String url, Object result) {
                        Bitmap logo = (Bitmap) result;
                        ShareUtils.sharePosterInfoWithImages(activity, imgs, logo, watermarkText, item, null);
                    }
                }).start();
            } else {
                // The bitmap must save before the logo is requested; if saving fails the logo is
                // never loaded and nothing is shared.
                BaseUtils.saveBitmapWithPermission(activity, bitmap, new BaseUtils.SaveCallback() {
                    @Override
                    public void onSaveSucceeded(final String savedPath) {
                        ImageLoader.with(activity).load(watermarkLogo).listener(new ImageLoadListener() {
                            @Override
                            public void onLoadStarted(View imageView) {
                            }

                            @Override
                            public void onLoadFailed(View imageView, String url, String failReason) {
                                ShareUtils.sharePosterInfoWithImages(activity, imgs, null, watermarkText, item, bitmap);
                            }

                            @Override
                            public void onLoadSuccessed(View imageView, String url, Object result) {
                                Bitmap logo = (Bitmap) result;
                                ShareUtils.sharePosterInfoWithImages(activity, imgs, logo, watermarkText, item, bitmap);
                            }
                        }).start();
                    }

                    @Override
                    public void onSaveFailed() {
                        com.dovar.dtoast.c.a(activity, "");
                    }
                });
            }
        } else if(bitmap != null){
            BaseUtils.saveBitmapWithPermission(activity, bitmap, new BaseUtils.SaveCallback() {
                @Override
                public void onSaveSucceeded(String savedPath) {
                    // A saved bitmap with no images to go with it stops after the save, without
                    // calling savePosterAndShare.
                    if (imgs == null || imgs.size() == 0) {
                        com.dovar.dtoast.c.a(activity, "");
                    } else {
                        ShareUtils.savePosterAndShare(activity, imgs, item, bitmap);
                    }
                }

                @Override
                public void onSaveFailed() {
                    com.dovar.dtoast.c.a(activity, "");
                }
            });
        } else {
            // Reached with no bitmap and at least one watermark value empty, so the images go to
            // savePosterAndShare with a null bitmap and no save step.
            ShareUtils.savePosterAndShare(activity, imgs, item, bitmap);
        }


    }

    /**
     * Same watermark and bitmap branching as sharePosterImages, but the caller's extras, the copy
     * text and the poster location go to ShareUtils instead of a clipboard copy, and the watermark
     * path passes the saved bitmap's path rather than the bitmap. Without both watermark values
     * the bitmap is not saved here but handed to shareBitmapToTimeline. Blank image entries are
     * not removed on this path.
     */
    public static void sharePosterWithExtras(final Activity activity, final Bitmap bitmap, final SharePosterInfo item, final Map extras) {
        List<String> imgs = new ArrayList<>();
        String copyText = "";
        String watermarkLogo = "";
        String watermarkText = "";
        SharePosterLocation poi = null;
        if (item.extraData != null) {
            if (item.extraData.containsKey("copy_text")) {
                copyText = (String) item.extraData.get("copy_text");
            }
            if (item.extraData.containsKey("imgs")) {
                imgs = (List<String>) item.extraData.get("imgs");
            }
            if (item.extraData.containsKey("watermark_text")) {
                watermarkText = (String) item.extraData.get("watermark_text");
            }
            if (item.extraData.containsKey("watermark_logo")) {
                watermarkLogo = (String) item.extraData.get("watermark_logo");
            }
            if (item.extraData.containsKey("poster_location")) {
                String json = new Gson().toJson(item.extraData.get("poster_location"));
                try {
                    poi = new Gson().fromJson(json, SharePosterLocation.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        // The locals above are reassigned, so Java needs these final copies for the anonymous
        // listeners to capture them.
        final List<String> imgsES = imgs;
        final String copyTextES = copyText;
        final String watermarkTextES = watermarkText;
        final String watermarkLogoES = watermarkLogo;
        final SharePosterLocation poiES = poi;
        if (!TextUtils.isEmpty(watermarkText) && !TextUtils.isEmpty(watermarkLogo)) {
            if (bitmap == null) {
                ImageLoader.with(activity).load(watermarkLogo).listener(new ImageLoadListener() {
                    @Override
                    public void onLoadStarted(View imageView) {
                    }

                    @Override
                    public void onLoadFailed(View imageView, String url, String failReason) {
                        // No bitmap was saved on this branch, so there is no saved path to pass.
                        String path = "";
                        ShareUtils.sharePosterWithImages(activity, imgsES, null, watermarkTextES, path, copyTextES, extras, poiES);
                    }

                    @Override
                    public void onLoadSuccessed(View imageView, String url, Object result) {
                        Bitmap logo = (Bitmap) result;
                        String path = "";
                        ShareUtils.sharePosterWithImages(activity, imgsES, logo, watermarkTextES, path, copyTextES, extras, poiES);
                    }
                }).start();
            } else {
                BaseUtils.saveBitmapWithPermission(activity, bitmap, new BaseUtils.SaveCallback() {
                    @Override
                    public void onSaveSucceeded(final String path) {
                        // path is the saved bitmap's location and reaches sharePosterWithImages
                        // whether or not the logo loads.
                        ImageLoader.with(activity).load(watermarkLogoES).listener(new ImageLoadListener() {
                            @Override
                            public void onLoadStarted(View imageView) {
                            }

                            @Override
                            public void onLoadFailed(View imageView, String url, String failReason) {
                                ShareUtils.sharePosterWithImages(activity, imgsES, null, watermarkTextES, path, copyTextES, extras, poiES);
                            }

                            @Override
                            public void onLoadSuccessed(View imageView, String url, Object result) {
                                Bitmap logo = (Bitmap) result;
                                ShareUtils.sharePosterWithImages(activity, imgsES, logo, watermarkTextES, path, copyTextES, extras, poiES);
                            }
                        }).start();
                    }

                    @Override
                    public void onSaveFailed() {
                        com.dovar.dtoast.c.a(activity, "");
                    }
                });

            }
        } else if (bitmap != null) {
            // A bitmap goes to shareBitmapToTimeline with the location; with no bitmap the
            // location is dropped and shareImagesToTimeline is used.
            ShareUtils.shareBitmapToTimeline(activity, bitmap, imgsES, copyTextES, extras, poiES);
        } else {
            ShareUtils.shareImagesToTimeline(activity, imgsES, copyTextES, extras);
        }
    }

    // 相同 cacheKey 的请求未结束时不重复发送
    private static void startRequest(Activity activity, BaseApiRequest request) {
        String key = request.getCacheKey();
        // Equal cache keys count as the same call: a second tap while the first poster request is
        // still running returns at once, with no loading dialog, no send and no listener calls for
        // the new request.
        if (requestCache.containsKey(key)) {
            if (!requestCache.get(key).isFinish()) {
                return;
            }
            // A finished request under the same key is dropped so the new one can take its place.
            requestCache.remove(key);
        }
        // Ended requests go as well: a finished one, with its screen and callback, stays only until the next request.
        for (Iterator<BaseApiRequest> it = requestCache.values().iterator(); it.hasNext(); ) {
            if (it.next().isFinish()) {
                it.remove();
            }
        }
        // The request is registered before it is sent, so a repeat call made during the send is
        // already blocked.
        requestCache.put(key, request);
        // The loading dialog appears only for a BaseActivity; sharePoster's listener closes it in
        // onComplete.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
        NetClient.send(request);
    }
}
