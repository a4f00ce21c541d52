/*
 * Builds a trial-sharing poster section from a PtCommentProductInfo. It shows a square product
 * image in a rounded, stroked frame over a background image, plus a struck-through original price,
 * title, offer code, avatar and a QR code from the item's link. bind sizes the container from the
 * screen width and styles it through applyContainerStyle. It then loads the three images through
 * loadImage, which skips empty URLs and picks a size suffix. The original price goes through the
 * holder's own formatPrice instead of the BaseUtils price helpers the other blocks use.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageSuffix;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.utils.ShapeBackground;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtCommentProductInfo;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

import java.util.Locale;

/**
 * 拔草试用分享商品信息视图
 */

public class DiscTrialProductInfoBinder extends ItemViewDelegate<DiscTrialProductInfoBinder.DiscTrialProductInfoHolder, PtCommentProductInfo> {

    private ImageBatchLoader imageLoader;

    public DiscTrialProductInfoBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DiscTrialProductInfoHolder(LayoutInflater.from(context).inflate(R.layout.pt_disc_trial_product_info_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(DiscTrialProductInfoHolder holder, PtCommentProductInfo item, int position) {
        holder.bind(context, item, position);
    }

    public class DiscTrialProductInfoHolder extends RecyclerView.ViewHolder {

        private ViewGroup productImgContainer;
        private ImageView containerBgView;
        private ImageView productImgView;
        private TextView originPriceView;
        private TextView titleView;
        private ImageView avatarView;
        private TextView inviteCodeView;
        private ImageView qrCodeView;
        private TextView qrTitleView;

        public DiscTrialProductInfoHolder(View itemView) {
            super(itemView);
            productImgContainer = itemView.findViewById(R.id.container_product_img);
            containerBgView = itemView.findViewById(R.id.iv_container_bg);
            productImgView = itemView.findViewById(R.id.iv_product_img);
            originPriceView = itemView.findViewById(R.id.tv_origin_price);
            titleView = itemView.findViewById(R.id.tv_title);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            inviteCodeView = itemView.findViewById(R.id.tv_invite_code);
            qrCodeView = itemView.findViewById(R.id.iv_qr_code);
            qrTitleView = itemView.findViewById(R.id.tv_qrcode);

        }

        /**
         * Turns a price scaled by 100 into display text, and any non-positive input gives "0".
         * Otherwise the value is formatted to two decimals with Locale.CHINA, which makes the
         * separator a point so indexOf can find it. When four or more digits precede the point,
         * the decimals are dropped. For example, 12345 gives "123.45" (point at index 3, kept),
         * while 123456 gives "1234.56", point at index 4, so "1234".
         */
        private String formatPrice(int price) {
            String retPrice;
            if (price <= 0) {
                retPrice = "0";
            } else {
                retPrice = String.format(Locale.CHINA, "%.2f", price / 100f);
                int pointIndex = retPrice.indexOf(".");
                if (pointIndex >= 4) {
                    retPrice = retPrice.substring(0, pointIndex);
                }
            }
            return retPrice;
        }

        public void bind(Context context, PtCommentProductInfo shareBottom, int position) {
            try {
                Bitmap qrBitmap = QrCodeUtil.createQrCode(shareBottom.link, BaseUtils.dpToPx(100.0f), 0);
                qrCodeView.setImageBitmap(qrBitmap);
            } catch (Exception e) {
                qrCodeView.setImageBitmap(null);
                e.printStackTrace();
            }
            // Sets the paint flags outright, so strike-through and anti-aliasing are the only
            // flags left on this TextView's paint.
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            originPriceView.setText(formatPrice(shareBottom.originPrice));
            titleView.setText(shareBottom.title);
            // The offer code goes into the view looked up as tv_invite_code.
            inviteCodeView.setText(shareBottom.offerCode);
            qrTitleView.setText(shareBottom.qrTitle);
            // Container width is the screen width minus 26dp on each side. For example, a 1080px
            // screen where 26dp is 78px gives 1080 - 156 = 924px. This step relies on the
            // container already having layout params from the inflated layout.
            productImgContainer.getLayoutParams().width = UiUtils.getScreenWidth(context) - UiUtils.dipToPxGlobal(26.0f) * 2;
            // Copies the width into the height so the image frame is always square.
            productImgContainer.getLayoutParams().height = productImgContainer.getLayoutParams().width;
            // Runs on every bind, so each rebind builds a fresh background for the container after
            // it has been sized.
            applyContainerStyle();
            loadImage(containerBgView, shareBottom.bgImg, false);
            loadImage(productImgView, shareBottom.productImg, false);
            loadImage(avatarView, shareBottom.avatar, true);
        }

        /**
         * Resolves the stroke color with the enclosing delegate's context field, not bind's
         * context parameter. The 25dp corner radius and 7dp stroke are converted through
         * dipToPxGlobal.
         */
        private void applyContainerStyle() {
            new ShapeBackground.ShapeBuilder(productImgContainer)
                    .setCornerRadius(UiUtils.dipToPxGlobal(25.0f))
                    .setStrokeColor(context.getResources().getColor(R.color.color_ECCE8E))
                    .setStrokeWidth(UiUtils.dipToPxGlobal(7.0f))
                    .build()
                    .apply();
        }

        /**
         * A null view or a null or empty URL returns early, leaving that view's current image
         * untouched. The circleCrop flag only chooses the suffix: MIDDLE when it is set and the
         * URL contains the hard-coded host substring, otherwise null. The final argument to load
         * is always true.
         */
        private void loadImage(ImageView imageView, String url, boolean circleCrop) {
            if (imageView == null || TextUtils.isEmpty(url)) {
                return;
            }
            imageLoader.load(imageView, url, circleCrop ? (url.contains("hucdn.com")?ImageSuffix.MIDDLE: null) : null, true);
        }

    }
}
