/*
 * Detects screenshots by watching the MediaStore image tables. startListening registers observers
 * on the internal and external image URIs, each change queries the newest image row, and
 * checkAndNotify hands its path to the callback when it looks like a fresh screenshot not reported
 * before. One shared instance holds the observers, the start time and the reported paths; the
 * public methods must run on the main thread, which is also where the observers' handler delivers
 * changes.
 */
package com.valsaro.beishop.bdbase.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听截屏事件的管理类
 */
public class ScreenShotListenManager {
    /**
     * DATA supplies the path checked for keywords; DATE_TAKEN is compared with
     * System.currentTimeMillis, so it is treated as epoch milliseconds.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };

    // 截屏依据中的路径判断关键字
    private static final String[] SCREENSHOT_KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "Screenshots"};
    private Context context;
    private MediaContentObserver externalObserver;
    private MediaContentObserver internalObserver;
    private final Handler handler;
    /**
     * Set by startListening so that images taken before it are ignored; 0 while stopped.
     */
    private long startTime = 0;
    private ScreenshotCallback callback;
    // 已回调过的路径
    private final List<String> recentPaths = new ArrayList<>();
    private static ScreenShotListenManager instance;

    private ScreenShotListenManager(Context context) {
        // Observers run onChange on the main looper, so recentPaths and the callback are touched
        // only from the main thread.
        handler = new Handler(Looper.getMainLooper());
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager getInstance(Context context) {
        checkMainThread();

        // The context argument matters only on the first call; later calls return the existing
        // instance and ignore it.
        if (instance == null) {
            synchronized (ScreenShotListenManager.class) {
                if (instance == null) {
                    instance = new ScreenShotListenManager(context);
                }
            }
        }
        return instance;
    }

    public void startListening() {
        checkMainThread();
        // Calling it again replaces the old observers instead of registering a second pair, and it
        // resets the reported paths and the start time.
        stopListening();
        recentPaths.clear();
        startTime = System.currentTimeMillis();
        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    public void stopListening() {
        checkMainThread();

        if (internalObserver != null) {
            // A failed unregister is printed, and the observer reference is cleared anyway.
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }
        startTime = 0;
        recentPaths.clear();
    }

    /**
     * 获取是否是“最新的截图”数据
     */
    private void queryLatestMedia(Uri uri) {
        Cursor cursor = null;
        try {
            // The query is limited to one row, so only the most recently added image is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android R, sorting and the row limit go through query arguments; older
                // releases append the limit to the sort order string instead.
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = context.getContentResolver().query(uri, PROJECTION, queryArgs, null);
            } else {
                cursor = context.getContentResolver().query(uri, PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            }
            if (cursor == null) {
                return;
            }
            // An empty result ends the check without a callback.
            if (!cursor.moveToFirst()) {
                Log.d("ScreenShotListenManager", "Cursor no data.");
                return;
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            String path = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            checkAndNotify(path, dateTaken);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including early returns and exceptions.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 多读 media 表时去判断是否截屏并且回调
     */
    private void checkAndNotify(String data, long dateTaken) {
        // 判断是否是截屏
        if (isScreenshot(data, dateTaken)) {
            // 回调通知
            if (callback != null) {
                // 避免回调多次
                if (!isRecentlyNotified(data)) {
                    // A path is reported once until it is evicted from recentPaths; while callback
                    // is null nothing is recorded, so the same path can still be reported after a
                    // callback is set.
                    callback.onScreenshotTaken(data);
                }
            }

        } else {
            Log.w("ScreenShotListenManager", "Media content changed, but not screenshot: path = " + data + "; date = " + dateTaken);
        }
    }

    /**
     * 判断是否是截屏
     */
    private boolean isScreenshot(String screenshotPath, long screenshotDateInMillis) {
        // Rejects images dated before startListening, so older photos that change in the table are
        // not reported.
        if (screenshotDateInMillis < startTime) {
            return false;
        }

        // 判断多长时间的截屏有效，目前为10s
        if (System.currentTimeMillis() - screenshotDateInMillis > 10000) {
            // For example, an image taken 12 seconds ago is rejected even if its row was only just
            // inserted.
            return false;
        }

        if (TextUtils.isEmpty(screenshotPath)) {
            return false;
        }

        // Matching uses the lowercased path, so "ScreenShot_01.png" matches the keyword
        // screenshot.
        String lowerPath = screenshotPath.toLowerCase();

        // 判断图片路径是否含有指定的关键字之一, 如果有, 则认为当前截屏了
        for (String keyWork : SCREENSHOT_KEYWORDS) {
            if (lowerPath.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRecentlyNotified(String screenshotPath) {
        boolean result = false;

        if (recentPaths.contains(screenshotPath)) {
            result = true;
        } else {
            // The history holds at most 20 paths: at 20, the five oldest are dropped before
            // adding, which leaves 16.
            if (recentPaths.size() >= 20) {
                for (int i = 0; i < 5; i++) {
                    recentPaths.remove(0);
                }

            }
            recentPaths.add(screenshotPath);
        }
        return result;
    }

    // 设置回调函数
    public ScreenShotListenManager setCallback(ScreenshotCallback callback) {
        // The callback is held by the shared instance until it is replaced; returning this allows
        // chaining.
        this.callback = callback;
        return this;
    }

    private class MediaContentObserver extends ContentObserver {

        private Uri uri;

        public MediaContentObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change, whatever row it touched, leads to a query of the newest image in this
            // observer's URI.
            queryLatestMedia(uri);
        }
    }

    /**
     * 截屏回调
     */
    public interface ScreenshotCallback {
        /**
         * Called on the main thread with the screenshot's file path.
         */
        void onScreenshotTaken(String path);
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The message includes one stack frame, taken only when the trace has at least four
            // entries, to help locate the call made from the wrong thread.
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String callingMethod = null;
            if (elements != null && elements.length >= 4) {
                callingMethod = elements[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + callingMethod);
        }
    }

}
