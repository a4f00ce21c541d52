/*
 * Saves a video from the url field to storage after the host context grants
 * WRITE_EXTERNAL_STORAGE. When granted, Wi-Fi starts the download at once, a mobile connection
 * first asks for confirmation in a dialog, and no connection starts nothing. downloadVideo drives
 * a VideoSaver, mirrors its progress in a LoadingDialog, and on completion reports {"result":
 * true} or {"result": false} through returnHybridResult.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.minebex.utils.NetUtils;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.VideoDownloader;
import com.valsaro.beishop.bdbase.save.ImageSaver;
import com.valsaro.beishop.bdbase.save.VideoSaver;
import com.valsaro.beishop.bdbase.sharenew.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 保存视频文件
 */
public class HybridActionDownloadFile implements HybridAction {

    /**
     * Text inserted into the mobile-network prompt and the completion messages; nothing in this
     * class assigns it after initialization.
     */
    private String mFileType = "";

    @Override
    public void doAction(JSONObject jsonInfo, WebView webView, final Context context, final ActionCallback callback) {
        // A null context or one that cannot request permissions ends the action without calling
        // the callback.
        if (context == null) {
            return;
        }

        if (!(context instanceof PermissionRequester)) {
            return;
        }
        final String url = jsonInfo.optString("url");

        ((PermissionRequester) context).startPermissionCheck(new PermissionCallback() {
            @Override
            public void onGranted() {
                // With a null callback nothing is done, so no download starts even though
                // permission was granted.
                if (callback != null) {
                    if (TextUtils.isEmpty(url)) {
                        returnHybridResult(false, callback);
                        return;
                    }

                    // 保存媒体文件流程
                    try {
                        // Wi-Fi is checked before mobile, so a device reporting both downloads
                        // without asking.
                        if (NetUtils.isWifiConnected(context)) {
                            downloadVideo(context, url, callback);
                        } else if (NetUtils.isMobileConnected(context)) {
                            // 提示
                            new AlertDialog.Builder(context).setTitle("")
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button starts the download; the
                                            // negative one just closes the dialog and leaves the
                                            // callback uncalled.
                                            downloadVideo(context, url, callback);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setMessage("当前为蜂窝网络，确定下载" + mFileType + "").create().show();
                        } else {
                            // 网络错误或无网络
                            com.dovar.dtoast.c.a(context, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception while checking the network or building the dialog is
                        // reported as result false instead of propagating.
                        returnHybridResult(false, callback);
                    }
                }
            }

            @Override
            public void onDenied() {
                // Denial only shows the storage-permission message; the hybrid callback is not
                // called in this case or the next.
                PermissionUtils.showPermissionMessage(BaseUtils.getActivity(context), R.string.string_permission_external_storage);
            }

            @Override
            public void onNeverAskAgain() {
                PermissionUtils.showPermissionMessage(BaseUtils.getActivity(context), R.string.string_permission_external_storage);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // 保存视频
    public void downloadVideo(final Context context, final String url, final ActionCallback callback) {
        // An empty url returns without showing the dialog or calling the callback; doAction
        // already filters this case before calling here.
        if (!TextUtils.isEmpty(url)) {
            final LoadingDialog loadingDialog = new LoadingDialog(context);
            List<String> resources = new ArrayList<>();
            resources.add(url);
            // VideoSaver takes a list of resources, so the single url is wrapped in a one-element
            // list.
            final VideoSaver saver = new VideoSaver(context, resources);
            saver.setProgressListener(new VideoDownloader.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    loadingDialog.updateProgress(progress);
                }
            });
            saver.setCallback(new ImageSaver.SaveCallback() {
                @Override
                public void saveStart() {
                    loadingDialog.showIfAllowed();
                }

                @Override
                public void saveComplete(boolean saveSuccess) {
                    // The dialog is dismissed before the result is reported, for both success and
                    // failure.
                    loadingDialog.dismissIfShowing();
                    if (saveSuccess) {
                        com.dovar.dtoast.c.a(context, mFileType + "");
                        returnHybridResult(true, callback);
                    } else {
                        com.dovar.dtoast.c.a(context, mFileType + "");
                        returnHybridResult(false, callback);
                    }
                }
            });

            // The result reaches the hybrid caller only through saveComplete, not from this
            // method's return.
            saver.save();
        }
    }

    private void returnHybridResult(Object result, ActionCallback callback) {
        // The result is wrapped as a JSON object with a single result field, and the error
        // argument stays null even on failure, so the caller reads success from that field.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("result", result);
        } catch (Exception e) {
        }
        callback.actionDidFinish(null, resultJson);
    }
}
