/*
 * Groups independent static helpers for screen measurement, bitmap decoding and rendering, the
 * clipboard, number parsing and formatting, process lookup, image loader setup from remote
 * configuration, and analytics logging. Few methods call each other: formatTrimmedDecimal builds
 * on formatRatio, computeScaled goes through computeScaledWithBase to computeScaledOrDefault, and
 * viewToBitmap uses the screen width and dip conversion. The class initializer sets the two static
 * fields once.
 */
package com.valsaro.minebex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.minebex.common.analyse.Analytics;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.config.RemoteConfig;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.dns.ImageDnsSwitch;
import com.valsaro.minebex.imageloader.helper.ImageLoaderHelper;
import com.valsaro.minebex.utils.route.UrlRouteHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class DisplayUtils {
    /**
     * Reflective handle to the hidden TextLine.sCached field, made accessible; it stays null when
     * the class or field cannot be found.
     */
    private static final Field cachedTextLineField;
    private static SimpleDateFormat dateFormat;

    static {
        Field tmpCachedTextLineField = null;
        try {
            tmpCachedTextLineField = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            tmpCachedTextLineField.setAccessible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cachedTextLineField = tmpCachedTextLineField;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Returns the smaller of the rounded height and width ratios: a 4000 by 3000 source with 1000
     * by 1000 limits gives width ratio 4 and height ratio 3, so the result is 3. Sources within
     * both limits return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > maxHeight || width > maxWidth) {
            int heightRatio = Math.round(((float) height) / ((float) maxHeight));
            int widthRatio = Math.round(((float) width) / ((float) maxWidth));
            inSampleSize = heightRatio >= widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        Rect frame = new Rect();
        // A zero top, as when nothing above the window takes space, falls back to the platform's
        // internal status_bar_height dimension read by reflection; any reflection failure leaves
        // 0.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object dimens = c.newInstance();
                statusBarHeight = activity.getResources().getDimensionPixelSize(Integer.parseInt(c.getField("status_bar_height").get(dimens).toString()));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (InstantiationException e3) {
                e3.printStackTrace();
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            } catch (IllegalArgumentException e5) {
                e5.printStackTrace();
            } catch (SecurityException e6) {
                e6.printStackTrace();
            } catch (NoSuchFieldException e7) {
                e7.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public static Bitmap decodeSampledBitmap(Context context, String path, int maxWidth, int maxHeight) throws IOException {
        InputStream is;
        boolean isContentUri = path.startsWith("content://");
        if (isContentUri) {
            is = context.getContentResolver().openInputStream(Uri.parse(path));
        } else {
            if (path.startsWith("file://")) {
                path = path.replace("file://", "");
            }
            File file = new File(path);
            if (file.exists()) {
                is = new FileInputStream(file);
            } else {
                throw new FileNotFoundException("invalid image file");
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding takes two passes. The first only reads dimensions, and the stream is reopened
        // afterwards because that pass consumed it. BitmapUtils receives the product maxHeight *
        // maxWidth, for example 1000000 for 1000 by 1000.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        is.close();
        options.inSampleSize = BitmapUtils.computeSampleSize(options, -1, maxHeight * maxWidth);
        options.inJustDecodeBounds = false;
        if (isContentUri) {
            is = context.getContentResolver().openInputStream(Uri.parse(path));
        } else {
            is = new FileInputStream(new File(path));
        }
        Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return bmp;
    }

    @TargetApi(11)
    public static void copyToClipboard(Context context, String text, String label) {
        // API 11 and later use ClipData with the label; older releases use the legacy text
        // clipboard, which takes no label.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
            return;
        }
        android.text.ClipboardManager clipboard2 = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard2.setText(text);
    }

    public static void executeParallel(AsyncTask task) {
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so tasks
        // may run at the same time.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
    }

    /**
     * Returns 0 for null, empty, blank or unparsable input, so a failure cannot be told apart from
     * a real zero. Surrounding spaces make parsing fail, since only the emptiness check trims.
     */
    public static final int parseIntSafe(String str) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
            return 0;
        }
        int val = 0;
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return val;
        }
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncation rounds to the nearest pixel: density 2.75 and 10 dip give
        // 27.5 + 0.5 = 28.
        return (int) ((context.getResources().getDisplayMetrics().density * dip) + 0.5f);
    }

    public static int dipToPxGlobal(float dip) {
        return (int) ((AppGlobals.getApplication().getResources().getDisplayMetrics().density * dip) + 0.5f);
    }

    /**
     * Matches this process id against the running process list; returns null when the manager or
     * the list is missing or no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * Pushes remote settings into the image loader; HTTP DNS for images is switched on only when
     * the configured type equals 1.
     */
    public static void initImageLoader() {
        RemoteConfig config = RemoteConfig.getInstance();
        ImageLoader.setWebpEnabled(config.isUseWebP());
        ImageDnsSwitch.setEnabled(config.getHttpDnsType() == 1);
        ImageLoader.setWebpConfig(config.getWebpConfig());
        ImageLoaderHelper.getInstance().setFrameSkipCheck(RemoteConfig.getInstance().isOpenHostSwitch());
    }

    public static int getScreenWidth(Context mContext) {
        if (mContext == null) {
            return 0;
        }
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context mContext) {
        if (mContext == null) {
            return 0;
        }
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    @Deprecated
    public static int getAppIconResId() {
        return getIconResId(AppGlobals.getApplication());
    }

    public static int getIconResId(Context context) {
        // Looks up a drawable named icon in the app's own package; returns 0 when no such resource
        // exists.
        return context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
    }

    /**
     * Whole quotients print with no decimals and others with n places: 10 / 5 gives "2", and 10 /
     * 4 with n of 2 gives "2.50". A zero denominator throws ArithmeticException at the modulo.
     */
    public static String formatRatio(int numerator, int denominator, int n) {
        if (numerator % denominator == 0) {
            return String.valueOf(numerator / denominator);
        } else {
            return String.format("%." + n + "f", new Object[]{Double.valueOf(((double) numerator) / ((double) denominator))});
        }
    }

    public static String formatFenAsYuan(int fen) {
        // Treats the amount as hundredths, so 1234 becomes "12.34".
        return String.format("%.2f", new Object[]{Float.valueOf(((float) fen) / 100.0f)});
    }

    /**
     * Strips trailing zeros, then a bare point, from the two-place result: 10 / 4 gives "2.50" and
     * then "2.5", 1001 / 1000 gives "1.00" and then "1", and whole quotients such as "2" have no
     * point and are returned unchanged.
     */
    public static String formatTrimmedDecimal(int numerator, int denominator) {
        String floatString = formatRatio(numerator, denominator, 2);
        if (floatString.indexOf(".") >= 0) {
            int i = floatString.length() - 1;
            while (floatString.charAt(i) == '0') {
                i--;
            }
            if (floatString.charAt(i) == '.') {
                i--;
            }
            floatString = floatString.substring(0, i + 1);
        }
        return floatString;
    }

    public static Bitmap viewToBitmap(Context context, View view, boolean zoom640) {
        if (view == null) {
            return null;
        }
        // Measures at exactly the screen width and at most 900 dp of height, then lays out at that
        // size, so the view can be rendered without being attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(context), 1073741824), View.MeasureSpec.makeMeasureSpec(dipToPx(context, 900.0f), Integer.MIN_VALUE));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        float ratio = 1.0f;
        if (zoom640) {
            // With zoom640 the bitmap becomes 640 px wide and keeps its proportions: a 1280 by
            // 2000 view gives ratio 0.5 and a 640 by 1000 bitmap.
            ratio = ((float) 640) / ((float) view.getMeasuredWidth());
        }
        Bitmap returnedBitmap = Bitmap.createBitmap((int) (((float) view.getMeasuredWidth()) * ratio), (int) (((float) view.getMeasuredHeight()) * ratio), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Scaling the canvas by the same ratio shrinks the drawing to fit the smaller bitmap.
        canvas.scale(ratio, ratio);
        view.draw(canvas);
        return returnedBitmap;
    }

    public static boolean checkUrlHandled(String url, Context context) {
        return UrlRouteHandler.getInstance().canHandle(url, context);
    }

    public static void logAnalyse(String content) {
        // Prefixes an [E] marker and the current formatted time, then sends the same line to
        // analytics and to the error log.
        String log = "[E]" + DateUtils.format(System.currentTimeMillis()) + " " + content;
        Analytics.getInstance().log(log);
        AppLogger.error("analyse", log);
    }

    /**
     * Scales the value by base / resWidth, using the screen width as base: resWidth 720 and value
     * 360 on a 1080 px screen give 0.5 * 1080 = 540.
     */
    public static int computeScaled(int width, int n) {
        return computeScaledWithBase(width, n, getScreenWidth(AppGlobals.getApplication()));
    }

    public static int computeScaledWithBase(int resWidth, int numerator, int base) {
        return computeScaledOrDefault(resWidth, numerator, base, 0);
    }

    public static int computeScaledOrDefault(int resWidth, int numerator, int base, int defaultValue) {
        // A non-positive resWidth or numerator returns the default; base is not checked and passes
        // straight into the product.
        if (resWidth <= 0 || numerator <= 0) {
            return defaultValue;
        }
        return (int) ((1.0f * ((float) numerator)) / ((float) resWidth) * ((float) base));
    }
}
