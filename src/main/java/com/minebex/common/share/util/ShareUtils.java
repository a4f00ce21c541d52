/*
 * Static helpers for the share module: a single reused toast, clipboard copy, a reflective lookup
 * of the running Application, JPEG and PNG encoding of bitmaps, size-capped shrinking for upload,
 * share and icon images, a null check, and posting a ShareEvent on the default EventBus. Each
 * shrink method encodes once, then scales down from the original bitmap and re-encodes until the
 * byte array fits its cap. showToast falls back to getCurrentApplication when no context is given.
 * The only shared state is the static toast.
 */
package com.minebex.common.share.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.minebex.common.share.ShareContent;
import com.minebex.common.share.event.ShareEvent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public final class ShareUtils {

    /**
     * Created once and then reused, so a new message replaces the text of the visible toast
     * instead of queueing another.
     */
    private static Toast toast;

    public static void showToast(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (context == null) {
            context = getCurrentApplication();
        }

        if (context != null) {
            if (toast == null) {
                // Built from the application context, so the static field never holds the caller's
                // Activity.
                toast = Toast.makeText(context.getApplicationContext(), text,
                        Toast.LENGTH_LONG);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    public static void showToastRes(Context context, int resID) {
        if (resID != 0) {
            // Unlike showToast, context must be non-null here because getString is called on it.
            showToast(context, context.getString(resID));
        }
    }

    /**
     * 剪切板，Android 3.0 引入
     *
     * @param context
     * @param text
     */
    @TargetApi(11)
    public static void copyToClipboard(Context context, String text, String label) {
       // From API 11 the content ClipboardManager takes a labelled ClipData; older releases use
       // the text ClipboardManager, which has no label, so label is ignored there.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    /**
     * Use reflect to get system Application. Maybe can't work on some phones
     * which has been modified by someone.
     *
     * @return system Application Object
     */
    public static Application getCurrentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            // currentApplication is static, so it is invoked with a null receiver; any failure in
            // lookup or invocation is printed and null is returned.
            Object app = currentApplication.invoke(null);
            return (Application) app;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 以 JPEG 格式、质量 90 压缩图片
     *
     * @param bitmap
     */
    public static byte[] compressJpeg(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

        // Recycling happens after compress has written the bytes, so the result is complete, but
        // with recycle true the caller must not use the bitmap afterwards.
        if (recycle)
            bitmap.recycle();

        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 以 PNG 格式压缩图片
     *
     * @param bitmap
     */
    public static byte[] compressPng(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored by the encoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        if (recycle)
            bitmap.recycle();

        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 调整图片分辨率、质量到合适的大小
    public static byte[] shrinkForUpload(Bitmap origin) {
        int h = origin.getHeight();
        int w = origin.getWidth();
        int maxSize = 500000;

        // The first pass keeps the full size and passes recycle false so origin stays usable for
        // the rescaling below.
        Bitmap c = Bitmap.createScaledBitmap(origin, w, h, true);
        byte[] result = compressJpeg(c, false);

        while (result.length > maxSize) {
            // Each pass scales origin again rather than the previous copy, so JPEG loss does not
            // compound; the int cast truncates, e.g. 1000 goes to 800, then 640.
            w = (int) (w * 0.8);
            h = (int) (h * 0.8);
            c = Bitmap.createScaledBitmap(origin, w, h, true);
            result = compressJpeg(c, true);
        }
        return result;
    }

    // 调整图片分辨率、质量到合适的大小
    public static byte[] shrinkForShare(Bitmap origin) {
        int h = origin.getHeight();
        int w = origin.getWidth();
        int maxWidth = 400;
        // Caps the longer side at 400 pixels keeping aspect ratio; e.g. 1000x801 gives scale 0.4,
        // so w becomes 400 and h 320 after the compound assignment truncates 320.4.
        if (Math.max(w, h) > maxWidth) {
            float scale = maxWidth / (float) Math.max(w, h);
            w *= scale;
            h *= scale;
        }
        int maxSize = 128000;

        Bitmap c = Bitmap.createScaledBitmap(origin, w, h, true);
        byte[] result = compressPng(c, false);

        // Shrinks by a tenth per pass, from 400x320 to 360x288, until the PNG is at most 128000
        // bytes.
        while (result.length > maxSize) {
            w *= 0.9;
            h *= 0.9;
            c = Bitmap.createScaledBitmap(origin, w, h, true);
            result = compressPng(c, true);
        }
        return result;
    }

    /**
     * 调整图标分辨率、质量到合适的大小
     *
     * @param bitmap
     * @return
     */
    public static byte[] shrinkForIcon(Bitmap bitmap) {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int maxWidth = 150;
        // Same scheme as shrinkForShare with a 150 pixel longest side, a 32000 byte cap and a
        // fifth removed per pass.
        if (Math.max(w, h) > maxWidth) {
            float scale = maxWidth / (float) Math.max(w, h);
            w *= scale;
            h *= scale;
        }
        int maxSize = 32000;

        Bitmap b = Bitmap.createScaledBitmap(bitmap, w, h, true);
        byte[] result = compressPng(b, false);

        while (result.length > maxSize) {
            w *= 0.8;
            h *= 0.8;
            b = Bitmap.createScaledBitmap(bitmap, w, h, true);
            result = compressPng(b, true);
        }
        return result;
    }

    /**
     * Checks that the specified object reference is not {@code null}.
     *
     * @param obj the object reference to check for nullity
     * @param <T> the type of the reference
     * @return {@code obj} if not {@code null}
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static <T> T requireNonNull(T obj, Object message) {
        // The message goes through String.valueOf, so a null message gives the text "null".
        if (obj == null) throw new NullPointerException(String.valueOf(message));
        return obj;
    }


    public static void postShareEvent(int shareMedia, ShareContent shareData, String tag) {
        // Without share data or with an empty extraKey the event carries only the channel;
        // otherwise the key is passed along, and the tag is set in both cases.
        if (shareData == null || TextUtils.isEmpty(shareData.extraKey)) {
            EventBus.getDefault().post(new ShareEvent(shareMedia).setTag(tag));
        }else{
            EventBus.getDefault().post(new ShareEvent(shareMedia, shareData.extraKey).setTag(tag));
        }
    }
}
