/*
 * Saves images, watermarked posters and videos to the album and shares them to a social timeline,
 * connecting asynchronous savers to loading dialogs, permission checks and analytics.
 * dispatchShare maps a platform string to one method of a ShareActionCallback. The poster paths
 * render watermarked images through PosterDrawUtils, save them, then hand off to showPoster or
 * showPosterForScene, where sceneId chooses between a success dialog and a timeline share.
 * Timeline shares end in shareImagesToTimeline, which records an event through trackShareEvent
 * before calling ShareHelper.shareImages. The class has no fields, and each step runs inside the
 * callback of the step before it, so results come back through callbacks rather than return
 * values.
 */
package com.valsaro.beishop.bdbase.sharenew.share;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.minebex.common.analyse.Analytics;
import com.valsaro.minebex.AppContext;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.VideoDownloader;
import com.valsaro.beishop.bdbase.save.ImageSaver;
import com.valsaro.beishop.bdbase.save.JsonImageSaver;
import com.valsaro.beishop.bdbase.save.VideoSaver;
import com.valsaro.beishop.bdbase.sharenew.action.DefaultShareActionCallback;
import com.valsaro.beishop.bdbase.sharenew.callback.ShareActionCallback;
import com.valsaro.beishop.bdbase.sharenew.dialog.LoadingDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.SaveSuccessDialog;
import com.valsaro.beishop.bdbase.sharenew.dialog.VideoSaveSuccessDialog;
import com.valsaro.beishop.bdbase.sharenew.model.SharePlatform;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterLocation;
import com.valsaro.beishop.bdbase.utils.PosterDrawUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版分享工具类
 */
public class ShareUtils {

    /**
     * 分发分享到指定平台
     */
    public static void shareToPlatform(Activity activity, SharePlatform sharePlatform) {
        // A new DefaultShareActionCallback is created on every call, so a caller that needs other
        // handling must call dispatchShare with its own callback.
        dispatchShare(activity, sharePlatform, new DefaultShareActionCallback());
    }

    /**
     * 根据平台类型分发到 callback 对应方法
     */
    public static void dispatchShare(Activity activity, SharePlatform sharePlatform, ShareActionCallback callback) {
        // A null platform object is ignored: no callback method runs and nothing is reported.
        if (sharePlatform == null) {
            return;
        }
        // The platform string must be non-null, because a switch on a null String throws
        // NullPointerException; unknown strings reach the default branch and do nothing.
        switch (sharePlatform.platform) {
            case "weixin":
                callback.onShare(activity, sharePlatform);
                break;
            case "timeline":
                callback.onSave(activity, sharePlatform);
                break;
            case "copy":
                callback.onCopy(activity, sharePlatform);
                break;
            case "savephoto":
            case "timeline_savephoto":
                // Both save-photo variants go to the same onPreview handler.
                callback.onPreview(activity, sharePlatform);
                break;
            default:
                break;
        }
    }

    /**
     * 图片分享到朋友圈
     *
     * @param activity   当前 Activity
     * @param items      图片列表
     * @param content    分享文案
     * @param analyseMap 埋点参数
     */
    public static void shareImagesToTimeline(Activity activity, List<String> items, String content, Map analyseMap) {
        // The loading dialog is shown only for a live BaseActivity; one of the two ShareHelper
        // callbacks below must dismiss it.
        if (activity != null && !BaseUtils.isActivityDead(activity) && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
        // The caption is copied only when it is non-empty; it is passed on to ShareHelper either
        // way.
        if (!TextUtils.isEmpty(content)) {
            UiUtils.copyToClipboard(AppContext.get(), content, "");
            com.dovar.dtoast.c.a(activity, "");
        }
        // The event is recorded with channel "timeline" and a null event name before sharing
        // starts, so it is logged even if permission is later denied.
        trackShareEvent("timeline", null, analyseMap);
        ShareHelper.shareImages(activity, items, content, new ShareHelper.ShareCallback() {
            @Override
            public void onShareStarted() {
                // Dismissing here and in onPermissionDenied closes the loading dialog on both
                // outcomes that ShareHelper reports.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            }

            @Override
            public void onPermissionDenied() {
                com.dovar.dtoast.c.a(activity, "");
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * 分享bitmap到朋友圈
     */
    public static void shareBitmapToTimeline(Activity activity, Bitmap bitmap,
            List<String> items, String content, Map analyseMap, final SharePosterLocation
            sharePosterLocation) {
        // The bitmap must be written to storage first, because only a saved file path can be added
        // to the shared image list.
        BaseUtils.saveBitmapWithPermission(activity, bitmap, new BaseUtils.SaveCallback() {
            @Override
            public void onSaveSucceeded(String imagePath) {
                {
                    // Working on a copy leaves the caller's items list unchanged.
                    List<String> currentItems = new ArrayList<>();
                    currentItems.addAll(items);
                    int maxSize = 8;
                    // By default the saved image is appended, but at index 8 at most: with 3 items
                    // it goes to index 3 (4 total); with 12 items it goes to index 8 and becomes
                    // the 9th of 13.
                    int firstIndex = Math.min(maxSize, currentItems.size());
                    //对指定位置有要求的
                    if (sharePosterLocation != null && currentItems.size() == sharePosterLocation.getmTotal()) {
                        // When a location is given and the list holds exactly getmTotal() items,
                        // the saved image replaces the item at 1-based position getmLocation():
                        // total 4, location 2 removes index 1 and inserts at index 1, so the size
                        // stays 4. The location must lie between 1 and the list size, or remove
                        // throws IndexOutOfBoundsException.
                        currentItems.remove(sharePosterLocation.getmLocation() - 1);
                        firstIndex = sharePosterLocation.getmLocation() - 1;
                    }
                    currentItems.add(firstIndex, imagePath);
                    shareImagesToTimeline(activity, currentItems, content, analyseMap);
                    // The bitmap is recycled after the share is started, so callers must not use
                    // it after passing it in.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }

            @Override
            public void onSaveFailed() {
                //需要保存到本地才可以分享的
                com.dovar.dtoast.c.a(activity, "");
                // It is recycled on failure as well, so this method consumes the bitmap on both
                // outcomes.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
    }

    public static void trackShareEvent(String channel, String eventName, Map args) {
        // The payload uses raw Map types, so any value type can be put in; Analytics receives it
        // as "event_share".
        Map egroup = new HashMap();

        // router, tab and url come from the current page tracker entry; they are added only when a
        // current page exists, and tab and url only when non-null in its params.
        if (PageTracker.getInstance().getCurrentPage() != null) {
            egroup.put("router", PageTracker.getInstance().getCurrentPage().router);
            Map map = PageTracker.getInstance().getCurrentPage().getParams();
            if (map != null && map.get("tab") != null) {
                egroup.put("tab", map.get("tab"));
            }
            if (map != null && map.get("url") != null) {
                egroup.put("url", map.get("url"));
            }
        }

        egroup.put("e_name", "调用分享组件");
        // shareImagesToTimeline passes a null eventName, so timeline events never carry
        // share_link.
        if (!TextUtils.isEmpty(eventName)) {
            egroup.put("share_link", eventName);
        }
        egroup.put("channel", channel);
        // The caller's extra arguments are stored as a single nested entry rather than merged into
        // the top-level payload, and only when the map is non-empty.
        if (args != null && !args.isEmpty()) {
            egroup.put("", args);
        }
        Analytics.getInstance().trackEvent("event_share", egroup);
    }

    /**
     * 分享多张图片到朋友圈
     * 先把图片加上水印保存到相册，然后根据是否有额外带位置属性的图片加入到items里面调用系统分享
     *
     * @param watermarkImage 水印图片
     * @param extraImageUrl  额外带位置属性的图片
     * @param imageList      原来的图片列表
     * @param shareContent   分享文案
     * @param analyseMap     分享埋点
     */
    public static void sharePosterWithImages(Activity activity, List<String> imageList, Bitmap watermarkImage,
            String watermarkText, String extraImageUrl, String shareContent, Map analyseMap, final SharePosterLocation
            sharePosterLocation) {
        // The loading dialog is shown before rendering starts and is dismissed in both onSuccess
        // and onError.
        if (activity != null && !BaseUtils.isActivityDead(activity) && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
        // With no watermark bitmap, only a text watermark is drawn; otherwise the bitmap and the
        // text are combined.
        PosterDrawUtils.saveImages(activity, imageList,
                watermarkImage == null ? PosterDrawUtils.createTextWatermarkItems(activity, watermarkText)
                : PosterDrawUtils.createWatermarkItems(activity, watermarkText, watermarkImage), new PosterDrawUtils
                .ResultCallback() {
            @Override
            public void onSuccess(List<String> images) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
                // The extra image is placed with the same rule as in shareBitmapToTimeline, but
                // here the list returned by PosterDrawUtils is modified in place.
                if (!TextUtils.isEmpty(extraImageUrl)) {
                    int maxSize = 8;
                    int firstIndex = Math.min(maxSize, images.size());
                    //对指定位置有要求的
                    if (sharePosterLocation != null && images.size() == sharePosterLocation.getmTotal()) {
                        // Example: 9 rendered images, total 9 and location 1 remove index 0, and
                        // the extra image takes index 0.
                        images.remove(sharePosterLocation.getmLocation() - 1);
                        firstIndex = sharePosterLocation.getmLocation() - 1;
                    }
                    images.add(firstIndex, extraImageUrl);
                    shareImagesToTimeline(activity, images, shareContent, analyseMap);
                } else {
                    // Without an extra image, the rendered images are shared as they are.
                    shareImagesToTimeline(activity, images, shareContent, analyseMap);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
                com.dovar.dtoast.c.a(activity, "");
            }
        });
    }

    /**
     * 添加水印并保存图片到相册，根据不同场景弹窗提示
     *
     * @param imageList             原图列表
     * @param watermarkImage        水印 bitmap
     * @param watermarkText         水印文字
     * @param sharePosterInfo       海报配置（含 sceneId 用于场景判断）
     */
    public static void sharePosterInfoWithImages(Activity activity,
            List<String> imageList,
            Bitmap watermarkImage,
            String watermarkText,
            SharePosterInfo sharePosterInfo,
            Bitmap posterImage) {
        if (activity != null && !BaseUtils.isActivityDead(activity) && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
        // The rendering matches sharePosterWithImages, but on success control goes to
        // savePosterAndShare instead of straight to the timeline.
        PosterDrawUtils.saveImages(activity, imageList,
                watermarkImage == null ? PosterDrawUtils.createTextWatermarkItems(activity, watermarkText)
                : PosterDrawUtils.createWatermarkItems(activity, watermarkText, watermarkImage),
                new PosterDrawUtils.ResultCallback() {
            @Override
            public void onSuccess(List<String> images) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
                // posterImage becomes the watermarkItem of savePosterAndShare, which can later
                // share it in preference to the rendered images.
                savePosterAndShare(activity, images, sharePosterInfo, posterImage);
            }

            @Override
            public void onError(Throwable throwable) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissLoadingDialog();
                }
                com.dovar.dtoast.c.a(activity, "");
            }
        });
    }

    /**
     * 保存图片到相册，按场景显示对应弹窗
     * <p>
     * - community_open_wx          → 显示保存成功弹窗
     * - images_to_timeline_alert   → 直接调朋友圈分享
     *
     * @param activity            当前 Activity
     * @param imageList           要保存的列表
     * @param sharePosterInfo     海报配置（含场景信息，空时不弹窗）
     */
    public static void savePosterImages(
            Activity activity,
            List<String> imageList,
            SharePosterInfo sharePosterInfo) {
        // With nothing to save, the scene is still handled, as a video with no bitmap and no
        // items.
        if (imageList == null || imageList.isEmpty()) {
            if (sharePosterInfo != null) {
                showPosterForScene(activity, sharePosterInfo, null, null, true);
            } else {
                com.dovar.dtoast.c.a(activity, "");
            }
            return;
        }
        // Only an activity that implements PermissionRequester goes on; for any other activity the
        // method silently does nothing.
        if (activity instanceof PermissionRequester) {
            ((PermissionRequester) activity).startPermissionCheck(new PermissionCallback() {
                @Override
                public void onGranted() {
                    // A separate progress dialog is created for each grant, distinct from the
                    // BaseActivity loading dialog.
                    final LoadingDialog loadingDialog = new LoadingDialog(activity);
                    VideoSaver videoSaver = new VideoSaver(activity, imageList);
                    videoSaver.setProgressListener(new VideoDownloader.ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            // The percentage reported by the saver's download listener is
                            // forwarded to the dialog.
                            loadingDialog.updateProgress(progress);
                        }
                    });
                    videoSaver.setCallback(new ImageSaver.SaveCallback() {
                        @Override
                        public void saveStart() {
                            // 保存开始，显示进度条
                            loadingDialog.showIfAllowed();
                        }

                        @Override
                        public void saveComplete(boolean success) {
                            // The progress dialog is closed before any follow-up dialog or share
                            // starts.
                            loadingDialog.dismissIfShowing();
                            if (success) {
                                if (sharePosterInfo != null) {
                                    // Passing isVideo true with no bitmap or items means that, for
                                    // images_to_timeline_alert, showPosterForScene shows no toast,
                                    // skips both share branches and ends at
                                    // VideoSaveSuccessDialog.
                                    showPosterForScene(activity, sharePosterInfo, null, null, true);
                                }
                                com.dovar.dtoast.c.a(activity, "");
                            } else {
                                com.dovar.dtoast.c.a(activity, "");
                            }
                            // The BaseActivity loading dialog is also dismissed, in case an
                            // earlier step left it showing.
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).dismissLoadingDialog();
                            }
                        }
                    });
                    videoSaver.save();
                }

                @Override
                public void onDenied() {
                    // Denial and never-ask-again both show the same storage permission hint, and
                    // nothing is saved.
                    PermissionUtils.showDeniedHint(activity, R.string.string_permission_external_storage);
                }

                @Override
                public void onNeverAskAgain() {
                    PermissionUtils.showDeniedHint(activity, R.string.string_permission_external_storage);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 保存图片到相册，按场景显示对应弹窗 & 分享
     * <p>
     * - community_open_wx          → 显示保存成功弹窗
     * - images_to_timeline_alert   → 直接调朋友圈分享
     *
     * @param activity            当前 Activity
     * @param imageList           原图列表（保存成功后传入分享）
     * @param sharePosterInfo     海报配置（含场景信息，空时不弹窗）
     * @param watermarkItem       海报 bitmap
     */
    public static void savePosterAndShare(
            Activity activity,
            List<String> imageList,
            SharePosterInfo sharePosterInfo,
            Bitmap watermarkItem) {

        // With no images, showPoster still runs with the poster bitmap, so a timeline scene can
        // share the bitmap alone.
        if (imageList == null || imageList.isEmpty()) {
            if (sharePosterInfo != null) {
                showPoster(activity, sharePosterInfo, watermarkItem, null);
            } else {
                com.dovar.dtoast.c.a(activity, "");
            }
            return;
        }
        // As in savePosterImages, activities that are not PermissionRequester get no save and no
        // message.
        if (activity instanceof PermissionRequester) {
            ((PermissionRequester) activity).startPermissionCheck(new PermissionCallback() {
                @Override
                public void onGranted() {
                    JsonImageSaver imageSaver = new JsonImageSaver(activity, imageList);
                    imageSaver.setCallback(new ImageSaver.SaveCallback() {
                        @Override
                        public void saveStart() {
                            // 保存开始，显示加载框
                            if (activity != null && activity instanceof BaseActivity && !BaseUtils.isActivityDead(activity)) {
                                ((BaseActivity) activity).showLoadingDialog("");
                            }
                        }

                        // The loading dialog from saveStart is closed at the end of this method on
                        // both success and failure.
                        @Override
                        public void saveComplete(boolean success) {
                            if (success) {
                                if (sharePosterInfo != null) {
                                    // The original imageList is passed on, so when the poster
                                    // bitmap is null the timeline scene can share its first image.
                                    showPoster(activity, sharePosterInfo, watermarkItem, imageList);
                                }
                                com.dovar.dtoast.c.a(activity, "");
                            } else {
                                com.dovar.dtoast.c.a(activity, "");
                            }
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).dismissLoadingDialog();
                            }
                        }
                    });
                    // The save runs only after permission is granted, because it is started inside
                    // onGranted.
                    imageSaver.save();
                }

                @Override
                public void onDenied() {
                    PermissionUtils.showDeniedHint(activity, R.string.string_permission_external_storage);
                }

                @Override
                public void onNeverAskAgain() {
                    PermissionUtils.showDeniedHint(activity, R.string.string_permission_external_storage);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 根据场景Id类型来呈现不同样式的海报
     *
     * @param items           图片列表
     */
    public static void showPoster(Activity activity, SharePosterInfo sharePosterInfo, Bitmap watermarkItem, List<String> items) {
        // isVideo false selects the image success dialog and the centred hint toast.
        showPosterForScene(activity, sharePosterInfo, watermarkItem, items, false);
    }

    /**
     * @param isVideo 当是视频的时候，跳转视频的弹窗，否则跳转图片的弹窗
     */
    public static void showPosterForScene(Activity activity, SharePosterInfo sharePosterInfo, Bitmap watermarkItem, List<String>
            items, boolean isVideo) {
        // Without poster info no scene is known, so nothing is shown or shared.
        if (sharePosterInfo == null) {
            return;
        }
        // community_open_wx only shows a success dialog and never starts a share.
        if (TextUtils.equals(sharePosterInfo.sceneId, "community_open_wx")) {
            if (isVideo) {
                new VideoSaveSuccessDialog(activity, sharePosterInfo).showIfAllowed();
            } else {
                new SaveSuccessDialog(activity, sharePosterInfo).showIfAllowed();
            }
        } else if (TextUtils.equals(sharePosterInfo.sceneId, "images_to_timeline_alert")) {
            // The hint toast is shown only for images; video scenes skip it.
            if (!isVideo) {
                Toast toast = Toast.makeText(AppContext.get(), "请手动添加剩余图片，并粘贴发圈文字", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Timeline analytics parameters are taken from the poster info, and are null when it
            // has no analytics map.
            Map analysMap = sharePosterInfo.getAnalyseMap() == null ? null : sharePosterInfo.getAnalyseMap().timeline;
            // Priority is bitmap, then first image, then dialog. In the bitmap path, the empty
            // list and null location give firstIndex min(8, 0) = 0, so the saved poster becomes
            // the only shared image.
            if (watermarkItem != null) {
                shareBitmapToTimeline(activity, watermarkItem, new ArrayList<String>(), "", analysMap, null);
            } else if (items != null && !items.isEmpty()) {
                // 只分享第一张图片
                List<String> currentItems = new ArrayList<>();
                // Only the first image is shared, and the toast above tells the user to add the
                // rest by hand.
                currentItems.add(items.get(0));
                shareImagesToTimeline(activity, currentItems, "", analysMap);
            } else {
                // When there is neither a bitmap nor an image, the success dialog is shown instead
                // of a share; scene ids other than the two checked get no handling at all.
                if (isVideo) {
                    new VideoSaveSuccessDialog(activity, sharePosterInfo).showIfAllowed();
                } else {
                    new SaveSuccessDialog(activity, sharePosterInfo).showIfAllowed();
                }
            }
        }
    }
}
