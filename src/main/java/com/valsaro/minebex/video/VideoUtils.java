package com.valsaro.minebex.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.VideoDownloader;

/**
 * Screen sizes, activity lookup and the album download used by the Weex video view.
 */
public class VideoUtils {

    /** Told the download progress in percent. */
    public interface ProgressCallback {
        void onProgress(int progress);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the status bar, the inset trimmed at the top and bottom of a cut-out screen. */
    public static int getInsetHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True when the activity's screen has a display cut-out (API 28 and up) that full screen must avoid. */
    public static boolean needsInsetAdjust(Context context) {
        Activity activity = findActivity(context);
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** The activity a (possibly wrapped) context belongs to, or null. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * Downloads url to DCIM/Camera/fileName with progress and a media scan. Blocks the calling
     * thread; true when the whole file was written.
     */
    public static boolean saveVideo(Context context, String url, String fileName, final ProgressCallback callback) {
        return BaseUtils.downloadVideo(context, url, fileName, new VideoDownloader.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
    }
}
