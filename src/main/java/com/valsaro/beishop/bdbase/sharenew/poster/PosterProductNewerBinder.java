/*
 * Renders a new-member product card for a share poster: a title with promotion icons, an app-only
 * price block, a countdown strip and a QR code generated on the device from qrLink.
 * onBindViewHolder passes each PtProductNewer to the holder's bind. The holder records the
 * countdown cells' layout colors and backgrounds when it is created. Each bind puts these back
 * before applying an item color, so a reused holder never keeps the previous item's tint. The
 * title and QR steps match the brand card binder.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtProductNewer;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

import java.net.URLDecoder;

/**
 * 新人商品卡片
 */

public class PosterProductNewerBinder extends ItemViewDelegate<PosterProductNewerBinder.PosterProductNewerHolder, PtProductNewer> {

    /**
     * Shared by every holder and used here only for the title icons.
     */
    private ImageBatchLoader imageLoader;

    public PosterProductNewerBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PosterProductNewerHolder(LayoutInflater.from(context).inflate(R.layout.pt_product_newer_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(PosterProductNewerHolder holder, PtProductNewer item, int position) {
        holder.bind(context, item, position);
    }

    /**
     * Inner class so bind reaches the binder's imageLoader.
     */
    public class PosterProductNewerHolder extends RecyclerView.ViewHolder {

        // app 专享价商品价格
        private LinearLayout appPriceLayout;
        private TextView priceDescText;
        private TextView appPriceText;
        private TextView appOriginPriceText;

        // 商品标题
        private TextView titleText;

        // 商品倒计时信息
        private LinearLayout countdownLayout;
        private TextView countdownTitleText;
        private TextView countdownDescText;
        /**
         * Captured from the freshly inflated views, before any bind changes them; these are the
         * defaults restored on each bind.
         */
        private ColorStateList defaultCountdownTitleColors;
        private Drawable defaultCountdownTitleBg;
        private Drawable defaultCountdownDescBg;

        // 二维码
        private LinearLayout qrCodeLayout;
        private ImageView qrCodeImage;

        public PosterProductNewerHolder(View itemView) {
            super(itemView);
            appPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_app_price);
            priceDescText = (TextView) itemView.findViewById(R.id.tv_price_desc);
            appPriceText = (TextView) itemView.findViewById(R.id.tv_app_price);
            appOriginPriceText = (TextView) itemView.findViewById(R.id.tv_app_ori_price);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            countdownLayout = (LinearLayout) itemView.findViewById(R.id.container_countdown_timer);
            countdownTitleText = (TextView) itemView.findViewById(R.id.tv_countdown_title);
            countdownDescText = (TextView) itemView.findViewById(R.id.tv_countdown_desc);
            defaultCountdownTitleColors = countdownTitleText.getTextColors();
            defaultCountdownTitleBg = countdownTitleText.getBackground();
            defaultCountdownDescBg = countdownDescText.getBackground();
            qrCodeLayout = (LinearLayout) itemView.findViewById(R.id.ll_qrcode);
            qrCodeImage = (ImageView) itemView.findViewById(R.id.iv_qrcode);
        }

        public void bind(Context context, PtProductNewer item, int position) {
            // 标题
            try {
                // A title with a malformed percent escape makes decode throw, and the raw title is
                // shown instead.
                BaseUtils.setIconPromotionsForShare(titleText, URLDecoder.decode(item.title), item.mTitleIcons, imageLoader);
            } catch (Exception e) {
                BaseUtils.setIconPromotionsForShare(titleText, item.title, item.mTitleIcons, imageLoader);
            }

            // 商品价格
            if (item.mAppNewMemberPrice > 0) {
                // The app price block is shown here. A non-positive mAppNewMemberPrice hides it.
                appPriceLayout.setVisibility(View.VISIBLE);
                // The app price uses the same 30-size price span as the brand card's main price.
                appPriceText.setText(BaseUtils.buildDefaultPriceSpan(item.mAppNewMemberPrice, 30));
                // A zero original price leaves the strike-through slot empty while the app price
                // still shows.
                if (item.originPrice != 0) {
                    appOriginPriceText.setText(BaseUtils.buildPriceSpanDefault(item.originPrice));
                    appOriginPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    appOriginPriceText.setText("");
                }
            } else {
                // With the block gone, this card shows no original price at all.
                appPriceLayout.setVisibility(View.GONE);
            }

            // 商品倒计时信息
            if (item.discountInfo == null || item.discountInfo.mHiddenCountdown) {
                countdownLayout.setVisibility(View.GONE);
            } else {
                // The strip's texts come straight from the discount info; the styling below
                // depends only on mColor.
                countdownLayout.setVisibility(View.VISIBLE);
                countdownTitleText.setText(item.discountInfo.mTitle);
                countdownDescText.setText(item.discountInfo.mText);
                // Defaults go back first, so an empty or unparseable mColor leaves the layout's
                // look rather than the last item's color.
                countdownTitleText.setTextColor(defaultCountdownTitleColors);
                countdownTitleText.setBackgroundDrawable(defaultCountdownTitleBg);
                countdownDescText.setBackgroundDrawable(defaultCountdownDescBg);
                if (!TextUtils.isEmpty(item.discountInfo.mColor)) {
                    try {
                        // A bare hex value such as "FF5000" becomes "#FF5000". The prefixed value
                        // is written back into the item, so a later bind of the same item does not
                        // add a second "#".
                        if (!item.discountInfo.mColor.startsWith("#")) {
                            item.discountInfo.mColor = "#" + item.discountInfo.mColor;
                        }
                        int color = Color.parseColor(item.discountInfo.mColor);
                        // The title cell is white with a 1px border in the item color, and its
                        // text uses that color too.
                        GradientDrawable gradientDrawable1 = new GradientDrawable();
                        //边框粗细及颜色
                        gradientDrawable1.setStroke(1, color);
                        //矩形填充色
                        gradientDrawable1.setColor(Color.WHITE);
                        //边框圆角半径
                        float radius = UiUtils.dipToPxGlobal(4);
                        // setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and
                        // bottom-left, so this rounds only the left corners. The description's
                        // array below rounds only the right ones.
                        float[] radiusArr = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
                        gradientDrawable1.setCornerRadii(radiusArr);

                        //标题数字
                        countdownTitleText.setTextColor(color);
                        countdownTitleText.setBackgroundDrawable(gradientDrawable1);

                        //标题描述
                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        // The description cell is filled solid with the item color, the reverse of
                        // the title cell's white fill and colored text.
                        gradientDrawable2.setColor(color);
                        float[] radiusArr2 = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
                        gradientDrawable2.setCornerRadii(radiusArr2);
                        countdownDescText.setBackgroundDrawable(gradientDrawable2);
                    } catch (Exception e) {
                        // A color Color.parseColor rejects skips all of this styling, and both
                        // cells keep their layout colors and backgrounds.
                        e.printStackTrace();
                    }
                }
            }

            // 二维码
            try {
                // The size rule matches the brand card: more than 53 characters gives a 110dp
                // code, otherwise 100dp. A null qrLink throws, and the catch clears the QR view.
                if (item.qrLink.length() > 53) {
                    qrCodeImage.getLayoutParams().height = UiUtils.dipToPxGlobal(110);
                    qrCodeImage.getLayoutParams().width = UiUtils.dipToPxGlobal(110);
                    // The bitmap is generated at the same 110dp the view was just sized to.
                    Bitmap bitmap = QrCodeUtil.createQrCode(item.qrLink, BaseUtils.dpToPx(110), 0);
                    qrCodeImage.setImageBitmap(bitmap);
                } else {
                    qrCodeImage.getLayoutParams().height = UiUtils.dipToPxGlobal(100);
                    qrCodeImage.getLayoutParams().width = UiUtils.dipToPxGlobal(100);
                    // Likewise 100dp for the shorter link.
                    Bitmap bitmap = QrCodeUtil.createQrCode(item.qrLink, BaseUtils.dpToPx(100), 0);
                    qrCodeImage.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                // Clearing the image keeps a reused holder from showing the previous item's code.
                qrCodeImage.setImageBitmap(null);
                e.printStackTrace();
            }
        }
    }

}
