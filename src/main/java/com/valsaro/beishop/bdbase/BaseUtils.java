/*
 * Static helpers shared by the shop screens: price text and dp scaling, promotion icons drawn
 * inline before a title, saving bitmaps and videos into DCIM/Camera, router and ad-link
 * navigation, click analytics and activity state checks. The price builders share
 * UiUtils.formatTrimmedDecimal with divisor 100, and buildPriceSpan sizes its text through dpToPx.
 * Both icon methods lay out the same "oval " placeholder text and draw each loaded bitmap with
 * CenteredImageSpan at half its declared size. saveBitmapWithPermission, saveBitmapWithTimestamp
 * and the public saveBitmapToFile all end in the private saveBitmapToFile, which writes the file
 * and falls back to MediaSaver when that fails.
 */
package com.valsaro.beishop.bdbase;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.minebex.common.analyse.Analytics;
import com.minebex.common.share.util.ShareConfig;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.analyse.PageInfo;
import com.valsaro.minebex.analyse.PageTracker;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.IconPromotion;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.StreamUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.utils.ads.AdClickHandler;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseUtils {

    /**
     * Result of saveBitmapWithPermission: on success it carries the saved file path, or the
     * content URI string when the image only reached MediaStore and no DATA path could be read.
     */
    public interface SaveCallback {
        void onSaveSucceeded(String filePath);
        void onSaveFailed();
    }

    /**
     * From API 17 this reads the real display metrics, which give the full physical width; it
     * returns 0 when no WindowManager is available, and below API 17 it uses UiUtils instead.
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null != wm) {
                wm.getDefaultDisplay().getRealMetrics(dm);
                screenWidth = dm.widthPixels;
            }
        } else {
            screenWidth = UiUtils.getScreenWidth(context);
        }
        return screenWidth;
    }

    /**
     * 构建价格SpannableString，带自定义前缀和文字大小.
     *
     * @param fenPrice 分为单位价格
     * @param textSize 价格文字大小
     */
    public static CharSequence buildPriceSpan(String prefix, int fenPrice, float textSize) {
        final String priceStr = UiUtils.formatTrimmedDecimal(fenPrice, 100);
        int priceStrLength = priceStr.length();
        SpannableStringBuilder priceSpan = new SpannableStringBuilder(prefix + priceStr);
        // A non-positive textSize falls back to 30dp, which is 90px at density 3.
        int span = dpToPx(textSize <= 0 ? 30 : textSize);
        // The size span starts at prefix.length(), so only the price digits are resized and the
        // prefix keeps the TextView's own size.
        priceSpan.setSpan(new AbsoluteSizeSpan(span), prefix.length(), priceStrLength + prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return priceSpan;
    }

    /**
     * 构建价格Spannablestring，前缀默认为¥
     *
     */
    public static CharSequence buildDefaultPriceSpan(int fenPrice, float textSize) {
        return buildPriceSpan("¥", fenPrice, textSize);
    }

    /**
     * 构建价格字符串，前缀为¥,示例如 ¥9
     */
    public static CharSequence buildPriceSpanDefault(int fenPrice) {
        return concatPrice("¥", fenPrice);
    }

    /**
     * 构建价格字符串，形如 ¥9
     */
    public static CharSequence concatPrice(String prefix, int fenPrice) {
        final String priceStr = UiUtils.formatTrimmedDecimal(fenPrice, 100);
        return prefix + priceStr;
    }

    /**
     * 带删除线的原价
     */
    public static void setStrikePrice(TextView tvPrice, String prefix, int fenPrice) {
        // The caller's prefix goes before the fixed ¥ sign, so the result reads prefix, then ¥,
        // then the formatted price.
        final StringBuffer buffer = new StringBuffer();
        buffer.append(prefix);
        buffer.append("¥");
        buffer.append(UiUtils.formatTrimmedDecimal(fenPrice, 100));
        // setFlags replaces every paint flag on this TextView with strike-through plus
        // anti-aliasing, and they stay set for any later text on the same view.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvPrice.setText(new SpannableStringBuilder(buffer.toString()));
    }

    /**
     * dp 转换 px
     *
     * @return result px
     */
    public static int dpToPx(float dp) {
        // The application's density is used, so the result does not depend on any particular
        // activity.
        Context context = AppGlobals.getApplication().getApplicationContext();
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 30dp at
        // density 2.75 gives 82.5 + 0.5 = 83.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * hb路由连接
     *
     * @param suffix target后面的字串
     */
    public static String buildSchemeUrl(String suffix) {
        return HBRouter.URL_SCHEME + "://" + suffix;
    }

    /**
     * 获取hb路由跳转类class
     *
     * @param suffix target后面的字串
     */
    public static Class getActivityClass(String suffix) {
        // Resolves the activity class that HBRouter maps to the scheme URL built from suffix.
        return HBRouter.getActivityName(buildSchemeUrl(suffix));
    }

    public static void setIconPromotions(final TextView tv, final String text, final List<IconPromotion> promotions) {
        if (promotions == null || promotions.isEmpty()) {
            tv.setText(text);
            return;
        }

        // Each promotion reserves the five characters "oval " ahead of the text. With two icons
        // and text "Tea" the string is "oval oval Tea", and icon i covers [i*5, i*5+4), here 0–4
        // and 5–9, which leaves the spaces as gaps.
        final StringBuffer imgText = new StringBuffer();
        for (int i = 0; i < promotions.size(); i++) {
            imgText.append("oval ");
        }
        imgText.append(text);
        final SpannableString spannableString = new SpannableString(imgText);

        for (int i = 0; i < promotions.size(); i++) {
            final IconPromotion iconPromotion = promotions.get(i);
            final int width = iconPromotion.mIconWidth;
            final int height = iconPromotion.mIconHeight;
            final int index = i;
            // Each icon loads on its own through the application-wide ImageLoader. A success adds
            // its span to the shared SpannableString and sets it again, so the view shows
            // whichever icons have arrived so far. A failure sets the plain text.
            ImageLoader.with(AppGlobals.getApplication()).load(iconPromotion.mIcon).asBitmap().listener(new ImageLoadListener() {
                @Override
                public void onLoadStarted(View view) {

                }

                @Override
                public void onLoadFailed(View view, String url, String error) {
                    tv.setText(text);
                }

                @Override
                public void onLoadSuccessed(View view, String url, Object result) {
                    Drawable drawable = new BitmapDrawable(null, (Bitmap) result);
                    // Icons are drawn at half their declared size in dp, through scaleHalf.
                    drawable.setBounds(0, 0, scaleHalf(width), scaleHalf(height));
                    CenteredImageSpan span = new CenteredImageSpan(drawable);
                    spannableString.setSpan(span, index * 5, index * 5 + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.setText(spannableString);
                }
            }).fetch();
        }

    }

    public static void setIconPromotionsForShare(final TextView tv, final String text, final List<IconPromotion> promotions, final ImageBatchLoader imageBatchLoader) {
        if (promotions == null || promotions.isEmpty()) {
            // Clearing the tag makes any callback from an earlier call on this view see a mismatch
            // and stop.
            tv.setTag(R.id.tv_title, null);
            tv.setText(text);
            return;
        }

        final StringBuffer imgText = new StringBuffer();
        for (int i = 0; i < promotions.size(); i++) {
            imgText.append("oval ");
        }
        imgText.append(text);
        final SpannableString spannableString = new SpannableString(imgText);
        // The SpannableString is stored as the view's R.id.tv_title tag so that callbacks can tell
        // whether the view has since been given other text. Until an icon arrives, the plain text
        // is shown.
        tv.setTag(R.id.tv_title, spannableString);
        tv.setText(text);

        for (int i = 0; i < promotions.size(); i++) {
            final IconPromotion iconPromotion = promotions.get(i);
            final int width = iconPromotion.mIconWidth;
            final int height = iconPromotion.mIconHeight;
            final int index = i;
            imageBatchLoader.loadWithCallback(null, iconPromotion.mIcon, null, false, new ImageBatchLoader.ImageLoadCallback() {
                @Override
                public void onLoadSucceeded(Bitmap bitmap) {
                    // A different tag means a newer call replaced this text, so this late icon is
                    // dropped instead of overwriting it.
                    if (tv.getTag(R.id.tv_title) != spannableString) {
                        return;
                    }
                    Drawable drawable = new BitmapDrawable(null, bitmap);
                    drawable.setBounds(0, 0, scaleHalf(width), scaleHalf(height));
                    CenteredImageSpan span = new CenteredImageSpan(drawable);
                    spannableString.setSpan(span, index * 5, index * 5 + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    tv.setText(spannableString);
                }

                @Override
                public void onLoadFailed() {
                    if (tv.getTag(R.id.tv_title) != spannableString) {
                        return;
                    }
                    tv.setText(text);
                }
            });
        }
    }

    public static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the drawable on the midpoint of the font's ascent and descent around
            // baseline y. With y=100, ascent=-40 and descent=10, the midpoint is (110+60)/2=85,
            // and a 30px-tall drawable gets transY 85-15=70, so it spans 70 to 100.
            int transY = ((y + fm.descent + y + fm.ascent) / 2)
                    - b.getBounds().bottom / 2;

            // save/restore undoes the translate, so later text drawing is not shifted.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Halves the value before treating it as dp: an icon width of 40 becomes 20dp, which UiUtils
     * converts to pixels.
     */
    public static int scaleHalf(int width) {
        return UiUtils.dipToPxGlobal(width / 2f);
    }

    public static void startZoomActivity(Activity context, Intent intent) {
        // A negative request code makes startActivityForResult behave like startActivity, so no
        // result comes back.
        context.startActivityForResult(intent, -1);
        // overridePendingTransition has to follow the start call for it to apply to this
        // transition.
        context.overridePendingTransition(R.anim.zoom_in, R.anim.hold);
    }

    public static File getCameraDirectory(){
        // This is the public DCIM/Camera folder on external storage, created on first use; the
        // bitmap saves and video downloads below all write here.
        File cameraDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), "Camera");
        if(!cameraDirectory.exists()) {
            cameraDirectory.mkdirs();
        }
        return cameraDirectory;
    }

    public static void saveBitmapWithPermission(final Context context, final Bitmap bitmap, final SaveCallback callback) {
        // Only contexts that implement PermissionRequester can run the check; any other context
        // returns without saving, and the callback is never called.
        if (context instanceof PermissionRequester) {
            ((PermissionRequester) context).startPermissionCheck(new PermissionCallback() {

                @Override
                public void onNeverAskAgain() {
                    // Both refusal paths only show the storage permission dialog on the unwrapped
                    // Activity; the SaveCallback is not told of the outcome.
                    PermissionUtils.showPermissionDialog(BaseUtils.getActivity(context), R.string.string_permission_external_storage);
                }

                @Override
                public void onGranted() {
                    // The name already ends in .jpg, so saveBitmapToFile keeps it unchanged and
                    // savedPath receives the location of the image actually saved.
                    String fileName = "img_" + System.currentTimeMillis() + ".jpg";
                    String[] savedPath = new String[1];
                    boolean result = saveBitmapToFile(context, bitmap, fileName, savedPath);
                    if (callback != null) {
                        if (result) {
                            callback.onSaveSucceeded(savedPath[0]);
                        } else {
                            callback.onSaveFailed();
                        }
                    }
                }

                @Override
                public void onDenied() {
                    PermissionUtils.showPermissionDialog(BaseUtils.getActivity(context), R.string.string_permission_external_storage);
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    public static boolean saveBitmapWithTimestamp(Context context, Bitmap bitmap) {
        long time = System.currentTimeMillis();
        // The timestamp name already ends in .jpg, so the extension check keeps it as it is.
        return saveBitmapToFile(context, bitmap, time + ".jpg");
    }

    public static boolean saveBitmapToFile(Context context, Bitmap bitmap, String fileName) {
        return saveBitmapToFile(context, bitmap, fileName, null);
    }

    private static String queryImagePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Reads the DATA column, the filesystem path, from the first row. Null comes back when
            // there is no row or the query throws, and the cursor is closed on every path.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static boolean saveBitmapToFile(Context context, Bitmap bitmap, String fileName, String[] savedPath) {
        // A null context or bitmap fails at once, before any file is created.
        if (context == null || bitmap == null) {
            return false;
        }
        // Names ending in neither .jpg nor .png get .jpg appended, so "photo" becomes "photo.jpg".
        // "photo.png" is kept, but it still receives JPEG data, because the compress call below
        // always uses JPEG.
        if (!fileName.endsWith(".jpg") && !fileName.endsWith(".png")) {
            fileName += ".jpg";
        }
        File file = new File(BaseUtils.getCameraDirectory(), fileName);
        FileOutputStream outputStream = null;
        boolean isSuccess = false;
        try {
            outputStream = new FileOutputStream(file);
            // Quality is 100. isSuccess stays false if compress reports failure or anything in the
            // try throws, and either case routes to the MediaStore fallback.
            isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            // The scan broadcast asks the media scanner to index the file so that galleries list
            // it.
            Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            context.sendBroadcast(intentBc);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }

        // Fallback: the bitmap is inserted through MediaStore under a timestamped title, and
        // success now depends only on getting back a URI.
        if (!isSuccess) {
            Uri insertedUri = null;
            try {
                String name = "bei_dian_" + System.currentTimeMillis();
                insertedUri = MediaSaver.insertImage(context.getContentResolver(), bitmap, name);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (savedPath != null && insertedUri != null) {
                String path = queryImagePath(context, insertedUri);
                // A real file path is preferred; when the DATA column cannot be read, the content
                // URI string is reported instead.
                savedPath[0] = path != null ? path : insertedUri.toString();
            }
            return insertedUri != null;
        }
        if (savedPath != null) {
            savedPath[0] = file.getAbsolutePath();
        }
        return true;
    }

    public static boolean downloadVideo(Context context, String videoUrl, String fileName, VideoDownloader.ProgressListener progressListener) {
        boolean result = false;
        if (context == null || TextUtils.isEmpty(videoUrl)) {
            return result;
        }
        // Appends .mp4 unless it is already present, so "clip" is saved as DCIM/Camera/clip.mp4.
        if (!fileName.endsWith(".mp4")) {
            fileName += ".mp4";
        }
        File videoFile = new File(getCameraDirectory(), fileName);
        String videoFilePath = videoFile.getAbsolutePath();
        // VideoDownloader runs the HTTP request synchronously on the calling thread, so this must
        // be called off the main thread. The result is true only when the file was fully written.
        result = VideoDownloader.downloadFile(context, videoUrl, videoFilePath, progressListener);
        return result;
    }

    public static Activity getActivity(Context context) {
        // Walks the ContextWrapper chain through getBaseContext until an Activity appears. A chain
        // that ends in a context that is not a wrapper, as an application context's does, yields
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public static void startActivityForResultSafe(Activity activity, Intent intent, int requestCode) {
        // Any exception from starting the activity, such as a missing target, is printed and
        // swallowed.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startActivityPushLeft(Activity activity, Intent intent, int requestCode) {
        startActivityForResultSafe(activity, intent, requestCode);
        // The push-left animation is applied even when the start failed.
        activity.overridePendingTransition(com.valsaro.minebex.base.R.anim.push_left_in, com.valsaro.minebex.base.R.anim.hold);
    }

    public static void openTarget(Context context, String target) {
        if (!TextUtils.isEmpty(target)) {
            // Any target starting with "http", https included, goes to the ad click handler
            // wrapped in an Ads object that has only its target set. Everything else is opened as
            // a router target, and an empty target does nothing.
            if (target.startsWith("http")) {
                Ads ads = new Ads();
                ads.target = target;
                AdClickHandler.handleClick(ads, context);
            } else {
                HBRouter.open(context, target);
            }
        }
    }

    public static void sendClickEvent(Object... args) {
        // The current page's parameters go in first, so a click argument with the same key
        // overrides them.
        Map<String, Object> data = new HashMap();
        PageInfo pageInfo = PageTracker.getInstance().getCurrentPageInfo();
        if (pageInfo != null) {
            data.putAll(pageInfo.getParams());
        }
        // Args are read as key, value pairs, with each key converted by toString. A trailing
        // unpaired key is ignored, so ("pos", 3, "x") sends {pos=3} plus the page parameters.
        for (int i = 0; i < args.length; i = i + 2) {
            if (i + 1 < args.length) {
                data.put(args[i].toString(), args[i + 1]);
            }
        }
        Analytics.getInstance().onEvent("event_click", data);
    }

    public static boolean isActivityDead(Activity activity) {
        // A null activity counts as dead. isDestroyed only exists from API 17, so older devices
        // rely on isFinishing alone.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static boolean isRequestPending(BaseApiRequest request) {
        // A null request counts as not pending.
        return request != null && (!request.isFinished);
    }

    /**
     * 微信是否安装.
     *
     * @return 安装否.
     */
    public static boolean isWeixinInstalled() {
        // Each call builds a WeChat API object with the configured app id, then asks it whether
        // the app is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(), ShareConfig.getInstance().getWxAppId());
        return api.isWXAppInstalled();
    }
}
