/*
 * Builds watermark item lists and draws them onto images. The create methods return a logo item
 * followed by a text item, both anchored bottom-right; renderItems copies a bitmap and draws each
 * item scaled to its width; saveImages asks for storage write permission, then queues one
 * WatermarkImageTask per path and reports through ResultCallback. Sizes and margins are written
 * for a 1500-pixel-wide image.
 */
package com.valsaro.beishop.bdbase.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;

import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.share.poster.TaskQueue;
import com.valsaro.beishop.bdbase.share.poster.WatermarkImageTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 画分享图
 */
public class PosterDrawUtils {

    /**
     * 把水印item绘制到bitmap上
     *
     * @param bitmap 原图
     * @param items  水印item
     * @return 水印图
     */
    public static Bitmap renderItems(Bitmap bitmap, List<PosterItem> items) {
        Bitmap result = null;
        // Returns null for a missing or recycled bitmap or an empty item list, and the result
        // stays null if allocating the copy runs out of memory.
        if (bitmap == null || bitmap.isRecycled() || items == null || items.isEmpty()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A 1080-wide bitmap gives scale 0.72, so a 48px text becomes 34px and a 32px margin
            // becomes 23px.
            float scale = width / 1500f;
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0, 0, null);
            for (PosterItem item : items) {
                // setScale changes the item itself, so items reused for another bitmap are
                // rescaled to that bitmap's width before drawing.
                item.setScale(scale);
                item.draw(canvas, width, height);
            }
            canvas.save();
            canvas.restore();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 创建文字+logo水印
     */
    public static List<PosterItem> createTextWatermarkItems(Context context, String id) {
        List<PosterItem> posterItems = null;
        try {
            PosterItem textItem = new TextItem("ID:" + id, 48, 0xFFFFFFFF, Gravity.BOTTOM | Gravity.RIGHT,
                    0, 0, 32, 12);
            PosterItem logoItem = null;
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_download_beidian2);
            if (logo != null) {
                // The bottom margin is the text height at the unscaled size 48 plus 24, so after
                // scaling the logo sits just above the ID text with the same right margin.
                logoItem = new BitmapItem(logo, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 32, textItem.getHeight() + 24);
            }

            posterItems = new ArrayList<>();
            // If the logo resource does not decode, the list holds only the text item; an
            // OutOfMemoryError before the list is built returns null.
            if (logoItem != null) {
                posterItems.add(logoItem);
            }
            posterItems.add(textItem);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return posterItems;
    }

    /**
     * 创建水印
     */
    public static List<PosterItem> createWatermarkItems(Context context, String text, Bitmap logo) {
        // Same layout as createTextWatermarkItems, but with caller-supplied text and logo; a null
        // logo yields a text-only list.
        List<PosterItem> posterItems = null;
        try {
            PosterItem textItem = new TextItem(text, 48, 0xFFFFFFFF, Gravity.BOTTOM | Gravity.RIGHT,
                    0, 0, 32, 12);
            PosterItem logoItem = null;
            if (logo != null) {
                logoItem = new BitmapItem(logo, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 32, textItem.getHeight() + 24);
            }

            posterItems = new ArrayList<>();
            if (logoItem != null) {
                posterItems.add(logoItem);
            }
            posterItems.add(textItem);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return posterItems;
    }


    /**
     * 保存带水印的图片
     */
    public static void saveImages(final Context context, final List<String> paths, final List<PosterItem> items, final ResultCallback callback) {
        // callback must be non-null because every branch reports through it; items and context are
        // checked first, so empty items fail with onError(null) even when paths is empty.
        if (items == null || items.size() == 0 || !(context instanceof PermissionRequester)) {
            callback.onError(null);
            return;
        }
        if (paths == null || paths.size() == 0) {
            // With no paths there is nothing to watermark, so success is reported with an empty
            // list and no permission is requested.
            callback.onSuccess(new ArrayList<String>());
            return;
        }
        PermissionRequester considerPermissionActivity = (PermissionRequester) context;
        considerPermissionActivity.startPermissionCheck(new PermissionCallback() {
            @Override
            public void onGranted() {
                //顺序执行任务队列
                TaskQueue<String, String> taskQueue = new TaskQueue<>();
                for (String path : paths) {
                    taskQueue.addTask(new WatermarkImageTask(context, path, items));
                }
                // Set before runNext so the listener exists when the queue reports its result.
                taskQueue.setListener(new TaskQueue.Callback<String>() {

                    @Override
                    public void onSuccess(List<String> result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed() {
                        callback.onError(null);
                    }
                });
                taskQueue.runNext();
            }

            @Override
            public void onDenied() {
                // Denial and never-ask-again both end in onError(null), the same as a failed task.
                callback.onError(null);
            }

            @Override
            public void onNeverAskAgain() {
                callback.onError(null);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public interface ResultCallback {
        void onError(Throwable throwable);

        void onSuccess(List<String> paths);
    }

}
