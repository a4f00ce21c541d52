/*
 * Watches the external image media store and reports the path of the newest image when it looks
 * like a screenshot. getInstance hands out one shared observer bound to the application context.
 * startObserve records the start time and registers a ContentObserver whose callbacks run on the
 * main looper; each change runs checkNewest, which reads the newest image and passes its path to
 * the listener. stopObserve unregisters the observer, and a later startObserve sets a new start
 * time.
 */
package com.minebex.android.feedback.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new screenshots (images whose path contains "screenshot") and
 * passes each one's file path to the listener. One instance per process.
 */
public class ScreenshotObserver {

    public interface OnScreenshotListener {
        void onScreenshot(String imagePath);
    }

    private static ScreenshotObserver sInstance;

    private final Context mContext;
    private OnScreenshotListener mListener;
    private ContentObserver mObserver;
    /**
     * Path last reported, so several change callbacks for the same image report it only once.
     */
    private String mLastPath;
    /**
     * Seconds since the epoch, the unit of DATE_ADDED, so images added before observing began are
     * ignored.
     */
    private long mStartTime;

    private ScreenshotObserver(Context context) {
        // The application context is kept, so the process-wide instance holds no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized ScreenshotObserver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenshotObserver(context);
        }
        return sInstance;
    }

    public void setOnScreenshotListener(OnScreenshotListener listener) {
        mListener = listener;
    }

    public void startObserve() {
        // A repeated start is a no-op, keeping one registration and the first start time.
        if (mObserver != null) {
            return;
        }
        // Divided by 1000 because DATE_ADDED is in seconds, not milliseconds.
        mStartTime = System.currentTimeMillis() / 1000;
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewest();
            }
        };
        // True asks for descendant notifications, so inserts under individual image Uris also
        // trigger checkNewest.
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopObserve() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    /** Reports the newest image if it is a screenshot taken since observing began. */
    private void checkNewest() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor or an empty image table reports nothing.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // For example, ".../Pictures/Screenshots/Screenshot_01.png" added at or after start
            // lowercases to a path containing "screenshot" and is reported unless it equals the
            // last path.
            if (path != null && added >= mStartTime && path.toLowerCase().contains("screenshot")
                    && !path.equals(mLastPath)) {
                mLastPath = path;
                if (mListener != null) {
                    mListener.onScreenshot(path);
                }
            }
        } catch (Exception e) {
            // Any exception from the query or cursor is printed and swallowed, so the observer
            // stays registered.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
