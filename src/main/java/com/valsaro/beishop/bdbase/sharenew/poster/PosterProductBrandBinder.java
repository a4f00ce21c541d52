/*
 * Renders a brand product card for a share poster. The card holds a title with promotion icons and
 * the current price. It shows either the struck-through original price or the first promotion,
 * plus an optional brand partner row and a QR code generated on the device from qrLink.
 * onBindViewHolder forwards each PtProductBrand to the holder's bind, which fills these sections
 * in order. Each section sets its views in both branches, so a reused holder does not show stale
 * values. Images go through the binder's shared ImageBatchLoader, while QrCodeUtil builds the QR
 * bitmap.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageUrlUtil;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtProductBrand;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.net.URLDecoder;

/**
 * 品牌卡片
 */

public class PosterProductBrandBinder extends ItemViewDelegate<PosterProductBrandBinder.PosterProductBrandHolder, PtProductBrand> {

    /**
     * Shared by every holder; used for the title icons and the partner avatar.
     */
    private ImageBatchLoader imageLoader;

    public PosterProductBrandBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PosterProductBrandHolder(LayoutInflater.from(context).inflate(R.layout.pt_product_brand_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(PosterProductBrandHolder holder, PtProductBrand item, int position) {
        holder.bind(context, item, position);
    }

    /**
     * Inner class so bind can reach the binder's imageLoader and context.
     */
    public class PosterProductBrandHolder extends RecyclerView.ViewHolder {

        // 商品价格
        private LinearLayout brandPriceLayout;
        private TextView priceText;
        private TextView originPriceText;
        private TextView promotionText;

        // 品牌标题
        private TextView titleText;

        // 品牌信息
        private LinearLayout brandPartnerLayout;
        private RoundedImageView brandAvatar;
        private TextView brandNameText;
        private TextView brandPartnerText;

        // 二维码
        private LinearLayout qrCodeLayout;
        private ImageView qrCodeImage;

        public PosterProductBrandHolder(View itemView) {
            super(itemView);
            brandPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            originPriceText = (TextView) itemView.findViewById(R.id.tv_ori_price);
            promotionText = (TextView) itemView.findViewById(R.id.tv_promotion);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            brandPartnerLayout = (LinearLayout) itemView.findViewById(R.id.ll_brand_partner);
            brandAvatar = (RoundedImageView) itemView.findViewById(R.id.iv_brand_partner_avatar);
            brandNameText = (TextView) itemView.findViewById(R.id.tv_brand_name);
            brandPartnerText = (TextView) itemView.findViewById(R.id.tv_brand_partner);
            qrCodeLayout = (LinearLayout) itemView.findViewById(R.id.ll_qrcode);
            qrCodeImage = (ImageView) itemView.findViewById(R.id.iv_qrcode);
        }

        public void bind(Context context, PtProductBrand item, int position) {
            // 标题
            try {
                // Titles may be URL-encoded. The one-argument URLDecoder.decode uses the platform
                // default charset and throws IllegalArgumentException on a malformed escape such
                // as a lone "%". In that case the raw title is shown.
                BaseUtils.setIconPromotionsForShare(titleText, URLDecoder.decode(item.title), item.mTitleIcons, imageLoader);
            } catch (Exception e) {
                BaseUtils.setIconPromotionsForShare(titleText, item.title, item.mTitleIcons, imageLoader);
            }

            // 品牌价格
            priceText.setText(BaseUtils.buildDefaultPriceSpan(item.price, 30));
            // The original price is filled in and struck through only when it is nonzero.
            // Otherwise its text is cleared.
            if (item.originPrice != 0) {
                originPriceText.setText(BaseUtils.buildPriceSpanDefault(item.originPrice));
                // setPaintFlags replaces all paint flags, so only strike-through and anti-aliasing
                // remain on this view.
                originPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                originPriceText.setText("");
            }

            // A nonempty promotion list takes the original price's place: only the first entry's
            // title is shown and the original price is hidden. With no promotions, the original
            // price shows, even if its text was cleared above.
            if (item.promotionInfo != null && !item.promotionInfo.isEmpty()) {
                promotionText.setText(item.promotionInfo.get(0).title);
                promotionText.setVisibility(View.VISIBLE);
                originPriceText.setVisibility(View.GONE);
            } else {
                promotionText.setVisibility(View.GONE);
                originPriceText.setVisibility(View.VISIBLE);
            }

            PtProductBrand.BrandPartner brandPartner = item.mBrandPartner;
            PtProductBrand.BrandInfo brandInfo = item.brandInfo;
            // The partner row appears only when both the partner and the brand info exist and the
            // user is a partner. Any missing piece hides the whole row.
            if (brandPartner == null || brandInfo == null || !brandPartner.isUserPartner) {
                brandPartnerLayout.setVisibility(View.GONE);
            } else {
                brandPartnerLayout.setVisibility(View.VISIBLE);
                // The avatar always gets the brand-avatar suffix, with no host or size check.
                imageLoader.load(brandAvatar, brandPartner.avatar, ImageUrlUtil.urlSuffixBrandAvatar, false);
                brandNameText.setText(brandInfo.name);
                // 品牌名太长，后面的文案显示不出来
                if (!TextUtils.isEmpty(brandPartner.userPartnerDesc)) {
                    brandPartnerText.setText(brandPartner.userPartnerDesc);
                    // The description is measured with the brand name's text size. The name's max
                    // width then becomes screen width minus 170dp minus that measure. At density 3
                    // on a 1080px screen, 170dp is 510px, so a 200px description leaves the name
                    // 370px.
                    Paint p = new Paint();
                    p.setTextSize(brandNameText.getTextSize());
                    //计算当前文案占有的width
                    int pTextLen = (int) p.measureText(brandPartner.userPartnerDesc);
                    //计算品牌名可用的最大宽度
                    brandNameText.setMaxWidth(UiUtils.getScreenWidth(PosterProductBrandBinder.this.context) - UiUtils.dipToPxGlobal(30 + 120 + 20) - pTextLen);
                } else {
                    brandPartnerText.setText("");
                    // Lifts any cap set by an earlier bind of this reused holder.
                    brandNameText.setMaxWidth(Integer.MAX_VALUE);
                }
            }

            // 二维码
            try {
                // Links longer than 53 characters get a 110dp code and shorter ones 100dp. Longer
                // content needs more QR modules, so the larger image keeps them readable. A null
                // qrLink throws, and the catch clears the QR view.
                if (item.qrLink.length() > 53) {
                    qrCodeImage.getLayoutParams().height = UiUtils.dipToPxGlobal(110);
                    qrCodeImage.getLayoutParams().width = UiUtils.dipToPxGlobal(110);
                    // The bitmap is generated at the same 110dp the view was just resized to.
                    Bitmap bitmap = QrCodeUtil.createQrCode(item.qrLink, BaseUtils.dpToPx(110), 0);
                    qrCodeImage.setImageBitmap(bitmap);
                } else {
                    qrCodeImage.getLayoutParams().height = UiUtils.dipToPxGlobal(100);
                    qrCodeImage.getLayoutParams().width = UiUtils.dipToPxGlobal(100);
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
