/*
 * Puts a remote icon in front of a TextView's text. shouldHideIcon decides from a promotion's
 * icon, filter flag and time window whether the icon should show. setTextWithIcon and
 * loadIconIntoText fetch the image through ImageLoader and, once it arrives, replace the text with
 * a span whose first character is drawn as the icon. Each failure path except a null view falls
 * back to setting the plain text.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valsaro.beishop.bdbase.BaseUtils.CenteredImageSpan;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.IconPromotion;
import com.valsaro.minebex.model.ProductSelfIcon;

/**
 * 控制显示图文并茂的文本
 */
public class IconTextHelper {

    public static Paint paint = null;

    /**
     * 返回该促销信息Icon是否应该隐藏，主要原因：
     * 1) 没有Icon文件
     * 2) 过滤掉Icon：e.g. 个人使用特殊设置屏蔽Icon
     * 3) Icon的存续期有限制切现在不在有效期内
     *
     * @param iconPromotion 促销信息
     * @return 是否隐藏Icon
     */
    public static boolean shouldHideIcon(IconPromotion iconPromotion) {
        // Hidden unless every check passes: a non-empty icon, no filter flag, and either no window
        // (begin or end at or below 0) or both diffToNow checks holding; e.g. begin 0 with any end
        // ignores the window and shows the icon.
        boolean shouldHide = true;
        if (!TextUtils.isEmpty(iconPromotion.mIcon)
                && !iconPromotion.mIconFilter
                && (iconPromotion.mGmtBegin <= 0 || iconPromotion.mGmtEnd <= 0
                || (DateUtils.diffToNow(iconPromotion.mGmtBegin) >= 0 && DateUtils.diffToNow(iconPromotion.mGmtEnd) <= 0))) {
            shouldHide = false;
        }
        return shouldHide;
    }

    /**
     * 将ProductSelfIcon产生的信息设置到文本里
     *
     * @param textview         TextView
     * @param text             文本
     * @param productSelfIcon Icon信息
     */
    public static void setTextWithIcon(final TextView textview, final String text, ProductSelfIcon productSelfIcon) {
        if (textview == null) return;
        if (productSelfIcon == null) {
            textview.setText(text);
        } else {
            // The icon size is taken as relative to a 750-unit-wide layout, so it scales with the
            // screen.
            loadIconIntoText(textview, text, productSelfIcon.mIcon, productSelfIcon.mIconWidth, productSelfIcon.mIconHeight,true);
        }
    }


    /**
     * 将url对应的icon载入附加到text内部
     *
     * @param textview     TextView
     * @param text         文本
     * @param url          Icon资源的url
     * @param width        Icon资源的宽度
     * @param height       Icon资源的高度
     * @param isRelaWidth　宽度是否按相对尺寸　　750:ScreenWidth
     */
    public static void loadIconIntoText(final TextView textview, final String text,
                                        final String url, final int width, final int height, final boolean isRelaWidth) {
        if (textview == null) {
            return;
        }
        // Without a URL or with a non-positive size nothing is fetched and the text is set as-is.
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            textview.setText(text);
        } else {
            // The application context serves both the image load and the screen-width lookup
            // below.
            final Context context = AppGlobals.getApplication();
            ImageLoader
                    .with(context)
                    .load(url)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadStarted(View view) {

                        }

                        @Override
                        public void onLoadSuccessed(View view, String requestUrl,
                                                    Object obj) {
                            // Anything other than a Bitmap, null included, leaves the view with
                            // plain text.
                            if (obj == null || !(obj instanceof Bitmap)) {
                                textview.setText(text);
                                return;
                            }
                            int theIconWidth = width;
                            int theIconHeight = height;
                            if (isRelaWidth) {
                                int screenWidth = DisplayUtils
                                        .getScreenWidth(context);
                                // Width scales from the 750-unit design to the screen and height
                                // keeps the ratio, e.g. screen 1080, width 30, height 20:
                                // (int)(1080/750.0*30)=43, then 20*43/30=28.
                                theIconWidth = (int) (screenWidth / 750.0 * width);
                                theIconHeight = theIconHeight * theIconWidth / width;
                            }
                            Bitmap bmp = (Bitmap) obj;
                            Drawable drawable = new BitmapDrawable(bmp);
                            drawable.setBounds(0, 0, theIconWidth, theIconHeight);
                            StringBuilder sb = new StringBuilder();
                            // Three spaces prefix the text; the span replaces only the first,
                            // leaving two as a gap before the text.
                            sb.append("   ").append(text);
                            SpannableString spannableString = new SpannableString(
                                    sb);
                            // The span covers index 0 only and is exclusive at both ends, so text
                            // inserted at its edges does not take on the image.
                            spannableString.setSpan(new CenteredImageSpan(
                                    drawable), 0, 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textview.setText(spannableString);
                        }

                        @Override
                        public void onLoadFailed(View view, String requestUrl,
                                                 String failMsg) {
                            // A failed load still shows the text, just without the icon.
                            textview.setText(text);
                        }
                    }).fetch();
        }
    }

}
