/*
 * Binds a product entry of a poster list into a RecyclerView row: a title led by promotion labels
 * and icon images, an optional countdown badge, and a QR code for the item's link.
 * onCreateViewHolder inflates the product layout and onBindViewHolder hands the model to
 * ProductViewHolder.bind, which draws the countdown and QR code itself and passes the title to the
 * static bindTitle. bindTitle builds one SpannableString per call and stores it as the title
 * view's tag under R.id.tv_title. Icon-load callbacks change that spannable only while the tag
 * still holds the same object, so late loads for a recycled row are dropped.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.android.labels.span.ColorTextSpan;
import com.valsaro.minebex.model.IconPromotion;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.QrCodeUtil;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtProduct;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductItemBinder extends ItemViewDelegate<ProductItemBinder.ProductViewHolder, PtProduct> {

    private ImageBatchLoader imageLoader;

    public ProductItemBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.pt_product_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, PtProduct item, int position) {
        holder.bind(context, item, position);
    }

    /**
     * Inner class so that bind can pass the binder's imageLoader on to bindTitle.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        private LinearLayout containerCountdown;
        private TextView tvCountdownTitle;
        private TextView tvCountdownDesc;
        private ColorStateList defaultCountdownTitleColors;
        private Drawable defaultCountdownTitleBg;
        private Drawable defaultCountdownDescBg;

        private ImageView ivQrcode;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);

            containerCountdown = itemView.findViewById(R.id.container_countdown_timer);
            tvCountdownTitle = itemView.findViewById(R.id.tv_countdown_title);
            tvCountdownDesc = itemView.findViewById(R.id.tv_countdown_desc);
            // The countdown defaults are read once from the inflated layout. bind restores them
            // before it applies a custom color, so a recycled row does not keep the previous
            // item's color.
            defaultCountdownTitleColors = tvCountdownTitle.getTextColors();
            defaultCountdownTitleBg = tvCountdownTitle.getBackground();
            defaultCountdownDescBg = tvCountdownDesc.getBackground();
            ivQrcode = itemView.findViewById(R.id.iv_qrcode);
        }

        public void bind(Context context, PtProduct item, int position) {
            bindTitle(tvTitle, item.title, item.mTitleIcons, imageLoader, item.promotionInfo);

            // The countdown block is hidden when there is no discount info or the info is flagged
            // hidden. Otherwise its texts are set and its styles are reset to the defaults first.
            if (item.discountInfo == null || item.discountInfo.mHiddenCountdown) {
                containerCountdown.setVisibility(View.GONE);
            } else {
                containerCountdown.setVisibility(View.VISIBLE);
                tvCountdownTitle.setText(item.discountInfo.mTitle);
                tvCountdownDesc.setText(item.discountInfo.mText);
                tvCountdownTitle.setTextColor(defaultCountdownTitleColors);
                tvCountdownTitle.setBackgroundDrawable(defaultCountdownTitleBg);
                tvCountdownDesc.setBackgroundDrawable(defaultCountdownDescBg);
                if (!TextUtils.isEmpty(item.discountInfo.mColor)) { // 自定义色值
                    try {
                        // A color without a leading # gets one, so "FF5000" becomes "#FF5000".
                        // This writes back into the item's discountInfo, so a later bind of the
                        // same item sees the prefixed value.
                        if (!item.discountInfo.mColor.startsWith("#")) {
                            item.discountInfo.mColor = "#" + item.discountInfo.mColor;
                        }
                        // Color.parseColor throws on a format it does not know. The catch then
                        // leaves the text color and backgrounds at their defaults.
                        int colorValue = Color.parseColor(item.discountInfo.mColor);
                        // The title gets a white fill with a 1 px outline in the color, and the
                        // description gets a solid fill of the same color. Each radii array holds
                        // x/y pairs for top-left, top-right, bottom-right and bottom-left. So the
                        // title rounds only its left corners and the description only its right
                        // ones, and together they form one pill split in two.
                        GradientDrawable titleShape = new GradientDrawable();
                        titleShape.setStroke(1, colorValue);
                        titleShape.setColor(Color.WHITE);
                        // The 4 dp corner radius is converted to pixels once and shared by both
                        // shapes.
                        int radius = UiUtils.dipToPxGlobal(4f);
                        titleShape.setCornerRadii(new float[]{radius, radius, 0f, 0f, 0f, 0f, radius, radius});
                        tvCountdownTitle.setTextColor(colorValue);
                        tvCountdownTitle.setBackgroundDrawable(titleShape);

                        GradientDrawable descShape = new GradientDrawable();
                        descShape.setColor(colorValue);
                        descShape.setCornerRadii(new float[]{0f, 0f, radius, radius, radius, radius, 0f, 0f});
                        tvCountdownDesc.setBackgroundDrawable(descShape);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // item.qrSize is halved with integer division and used as dp. 240 gives 120 dp for
                // the view's width and height and for the bitmap. 0 or 1 gives 0, which leaves the
                // layout size alone and renders a 100 dp bitmap.
                int qrSize = item.qrSize / 2;
                if (qrSize != 0) {
                    ivQrcode.getLayoutParams().height = UiUtils.dipToPxGlobal(qrSize);
                    ivQrcode.getLayoutParams().width = UiUtils.dipToPxGlobal(qrSize);
                }
                Bitmap bitmap = QrCodeUtil.createQrCode(item.qrLink, BaseUtils.dpToPx(qrSize == 0 ? 100 : qrSize), 0);
                ivQrcode.setImageBitmap(bitmap);
            } catch (Exception e) {
                // Any exception clears the QR image, so the image from a previously bound item
                // does not stay in the view.
                ivQrcode.setImageBitmap(null);
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the text as promotion labels, then icon placeholders, then the title. Each promotion
     * title becomes a red rounded ColorTextSpan over its own characters. Null or empty tags and
     * promotionInfos lists are accepted and simply add nothing.
     */
    public static void bindTitle(TextView tvTitle, String title, List<IconPromotion> tags,
                                 ImageBatchLoader loader, List<PtProduct.PromotionInfo> promotionInfos) {
        StringBuffer tagStr = new StringBuffer();
        // Holds the length of each promotion title, in order, so the label spans can be placed
        // back to back.
        List<Integer> labels = new ArrayList<>();
        if (promotionInfos != null && !promotionInfos.isEmpty()) {
            for (PtProduct.PromotionInfo labelPromotion : promotionInfos) {
                tagStr.append(labelPromotion.title);
                labels.add(labelPromotion.title.length());
            }
        }
        if (tags != null && !tags.isEmpty()) {
            // 每个图标先用 5 个字符占位，图片加载完成后替换为图片
            for (int i = 0; i < tags.size(); i++) {
                tagStr.append("oval ");
            }
            tagStr.append(title);
            SpannableString spannable = new SpannableString(tagStr);
            int startIndex = 0;
            // With titles "A" (1) and "BC" (2), the spans cover 0..1 and 1..3, and startIndex ends
            // at 3, which is the offset of the first placeholder.
            for (int i = 0; i < labels.size(); i++) {
                ColorTextSpan.Builder labelBuilder = new ColorTextSpan.Builder();
                labelBuilder.setBgColor(Color.parseColor("#14E31436"));
                labelBuilder.setRoundCorner(BaseUtils.dpToPx(3));
                labelBuilder.setFgColor(Color.parseColor("#E31436"));
                labelBuilder.enableBgColor(true);
                labelBuilder.enableFgColor(true);
                labelBuilder.setPadding(BaseUtils.dpToPx(4), BaseUtils.dpToPx(4), BaseUtils.dpToPx(4), BaseUtils.dpToPx(4));
                labelBuilder.setMargin(0, 0, BaseUtils.dpToPx(6), 0);
                spannable.setSpan(labelBuilder.build(), startIndex, labels.get(i) + startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                startIndex += labels.get(i);
            }

            // The full spannable is kept on the tag while only the plain title is shown. It is
            // displayed once an icon load succeeds.
            tvTitle.setTag(R.id.tv_title, spannable);
            tvTitle.setText(title);
            for (int i = 0; i < tags.size(); i++) {
                final IconPromotion iconPromotion = tags.get(i);
                final int finalI = i;
                int iconWidth = iconPromotion.mIconWidth;
                int iconHeight = iconPromotion.mIconHeight;
                // Icon i covers the four letters of "oval" at finalStartIndex + i*5, and its
                // trailing space stays as a gap. With 3 label characters, icon 0 spans 3..7 and
                // icon 1 spans 8..12.
                final int finalStartIndex = startIndex;
                // Each icon loads on its own. A success adds one image span to the shared
                // spannable and sets the text again, so spans accumulate. Until the first success
                // the view shows the bare title.
                loader.loadWithCallback(null, iconPromotion.mIcon, null, false,
                        new ImageBatchLoader.ImageLoadCallback() {
                            @Override
                            public void onLoadSucceeded(Bitmap bitmap) {
                                // A different tag means the view was bound to other data after
                                // this load started, so the bitmap is not applied.
                                if (tvTitle.getTag(R.id.tv_title) != spannable) {
                                    return;
                                }
                                Drawable drawable = new BitmapDrawable(null, bitmap);
                                // The icon is drawn at half its declared width and height, through
                                // scaleHalf.
                                drawable.setBounds(0, 0, BaseUtils.scaleHalf(iconWidth), BaseUtils.scaleHalf(iconHeight));
                                BaseUtils.CenteredImageSpan span = new BaseUtils.CenteredImageSpan(drawable);
                                spannable.setSpan(span, finalStartIndex + finalI * 5, finalStartIndex + finalI * 5 + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                tvTitle.setText(spannable);
                            }

                            @Override
                            public void onLoadFailed() {
                                // A failed icon resets the text to the plain title, but only while
                                // the view still belongs to this call.
                                if (tvTitle.getTag(R.id.tv_title) != spannable) {
                                    return;
                                }
                                tvTitle.setText(title);
                            }
                        });
            }
        } else {
            // Without icons the labels are shown at once, and each also gets a 12 dp text size.
            // The tag is still replaced, so pending callbacks from an earlier bind of this view
            // find a different tag and return.
            tagStr.append(title);
            SpannableString spannable = new SpannableString(tagStr);
            int startIndex = 0;
            for (int i = 0; i < labels.size(); i++) {
                ColorTextSpan.Builder labelBuilder = new ColorTextSpan.Builder();
                labelBuilder.setBgColor(Color.parseColor("#14E31436"));
                labelBuilder.setRoundCorner(BaseUtils.dpToPx(3));
                labelBuilder.setFgColor(Color.parseColor("#E31436"));
                labelBuilder.enableBgColor(true);
                labelBuilder.enableFgColor(true);
                labelBuilder.setPadding(BaseUtils.dpToPx(4), BaseUtils.dpToPx(4), BaseUtils.dpToPx(4), BaseUtils.dpToPx(4));
                labelBuilder.setMargin(0, 0, BaseUtils.dpToPx(6), 0);
                spannable.setSpan(labelBuilder.build(), startIndex, labels.get(i) + startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(UiUtils.dipToPxGlobal(12)), startIndex, labels.get(i) + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startIndex += labels.get(i);
            }
            tvTitle.setTag(R.id.tv_title, spannable);
            tvTitle.setText(spannable);
        }
    }
}
