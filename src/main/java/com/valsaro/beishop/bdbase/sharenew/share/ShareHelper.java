/*
 * Shares a list of images through one share channel after the host activity grants storage write
 * permission. On grant, shareImages fills the callback's ShareContent. It queues a download into
 * the external cache for each web URL and keeps each existing local file. It then shares when the
 * downloads succeed, or straight away when there are none. ShareCallback carries the content and
 * context between these steps, tracks the result through analytics, and leaves onShareStarted and
 * onPermissionDenied to subclasses.
 */
package com.valsaro.beishop.bdbase.sharenew.share;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.minebex.common.analyse.Analytics;
import com.minebex.common.share.ShareContent;
import com.minebex.common.share.channel.ShareChannel;
import com.minebex.common.share.channel.ShareManager;
import com.valsaro.minebex.netlibrary.request.NetRequest.NetworkCallback;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.poster.TaskQueue;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareHelper {
    public static void shareImages(final Context context, final List<String> urls, final String summary, final ShareCallback callback) {
        Activity activity = findActivity(context);
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onGranted() {
                callback.context = context;
                callback.shareContent = new ShareContent();
                callback.shareContent.summary = summary;
                callback.shareContent.imageUrls = new ArrayList<>(urls.size());

                TaskQueue<String, String> taskQueue = new TaskQueue<>();
                for (String url : urls) {
                    // remote images are saved into the external cache dir before sharing
                    if(url.startsWith("http") || url.startsWith("https")){
                        // The file name is the URL's hash plus .png when the URL contains .png
                        // anywhere, and .jpg otherwise; for example, a URL ending in .webp is
                        // saved under the hash with .jpg.
                        final String hash = SecurityUtils.hash(url.getBytes());
                        final String fileName = url.contains(".png") ? hash + ".png" : hash + ".jpg";
                        final String filePath = new File(context.getExternalCacheDir(), fileName).getPath();
                        // The cache path is listed before its download runs. Sharing starts only
                        // from the queue's success callback.
                        callback.shareContent.imageUrls.add(filePath);
                        taskQueue.addTask(new PosterImageSaver(context, url, filePath));
                    }else {
                        // A local path is kept only if the file exists; a missing file is dropped
                        // without any error.
                        if (new File(url).exists()) {
                            callback.shareContent.imageUrls.add(url);
                        }
                    }
                }

                taskQueue.setListener(new TaskQueue.Callback<String>() {
                    @Override
                    public void onSuccess(List<String> result) {
                        callback.performShare();
                    }

                    @Override
                    public void onFailed() {
                        callback.onFailure();
                    }
                });

                // With no downloads queued (all local or all dropped), sharing starts at once,
                // even with an empty image list.
                if (taskQueue.size() != 0) {
                    taskQueue.runNext();
                } else {
                    callback.performShare();
                }
            }

            @Override
            public void onDenied() {
                // Denial and never-ask-again are handled alike: the callback is told, and a toast
                // explains the storage permission.
                callback.onPermissionDenied();
                PermissionUtils.showToast(findActivity(context), R.string.string_permission_external_storage);
            }

            @Override
            public void onNeverAskAgain() {
                callback.onPermissionDenied();
                PermissionUtils.showToast(findActivity(context), R.string.string_permission_external_storage);
            }
        };
        // Only an activity implementing PermissionRequester is asked. For any other context, or
        // when no activity is found, the method returns without calling the callback.
        if (activity instanceof PermissionRequester) {
            ((PermissionRequester) activity).startPermissionCheck(permissionCallback, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Walks the ContextWrapper chain to find the hosting Activity.
     */
    private static Activity findActivity(Context context) {
        // Returns null when the chain ends before an Activity, for example for the application
        // context, whose base context is not a wrapper.
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static abstract class ShareCallback implements NetworkCallback {
        private Context context;

        /**
         * context and shareContent are set by shareImages on permission grant, and performShare
         * reads both.
         */
        ShareContent shareContent;
        /**
         * onItemReady shares on the call that makes completedCount equal totalCount.
         */
        int completedCount;
        int totalCount;

        @Override
        public void onProgress(float progress) {

        }

        @Override
        public void onFailure() {
            // Download failures reach subclasses through the same onPermissionDenied hook as a
            // refused permission.
            onPermissionDenied();
        }

        @Override
        public final void onItemReady() {
            // The lock makes increment and compare one step, so two items finishing together
            // cannot both reach, or both miss, the final count.
            synchronized (this) {
                completedCount++;
                if (completedCount == totalCount) {
                    performShare();
                }
            }
        }

        private void performShare() {
            // Uses channel 10 from ShareManager. The result callback tracks a share event with
            // status 0 on success or 1 on failure, plus the target, title and URL. On failure it
            // also sends the target and message to MobclickAgent.
            ShareChannel shareChannel = ShareManager.selectChannel(10);
            if (shareChannel != null) {
                shareChannel.setCallback(new ShareChannel.ShareCallback() {
                    @Override
                    public void onShareResult(boolean success, String target, ShareContent content, String msg) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", success ? 0 : 1);
                        map.put("target_platform", target);
                        map.put("title", content.title);
                        map.put("url", content.targetUrl);
                        Analytics.getInstance().track("share", map);

                        if (!success) {
                            MobclickAgent.onEvent(context, "kOnShareFailed", target + " " + msg);
                        }
                    }
                });
            }
            shareChannel.share(context, shareContent);
            // onShareStarted fires right after share is requested, before the channel reports any
            // result.
            onShareStarted();
        }

        public abstract void onShareStarted();

        public abstract void onPermissionDenied();
    }
}
