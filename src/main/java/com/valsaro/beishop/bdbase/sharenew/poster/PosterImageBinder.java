/*
 * Renders one poster image item in a RecyclerView row: the main picture, an optional logo over it
 * and an optional price badge. onCreateViewHolder inflates pt_image_layout, and the holder looks
 * up its views once. onBindViewHolder passes each PtImage to the holder's bind. bind pads and
 * loads both images through the binder's ImageBatchLoader and styles the badge, calling
 * formatPrice for its text. Each bind sets the logo and badge visibility in both branches, so a
 * reused holder does not keep the previous item's visibility.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.minebex.imageloader.ImageUrlUtil;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtImage;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

/**
 * 海报图片
 */

public class PosterImageBinder extends ItemViewDelegate<PosterImageBinder.PosterImageHolder, PtImage> {

    /**
     * One loader serves every holder this binder creates, since the holder is an inner class that
     * reads this field.
     */
    private ImageBatchLoader imageLoader;

    public PosterImageBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params, and the RecyclerView attaches
        // the row itself.
        return new PosterImageHolder(LayoutInflater.from(context).inflate(R.layout.pt_image_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(PosterImageHolder holder, PtImage item, int position) {
        holder.bind(context, item, position);
    }

    /**
     * Formats priceInCent as a decimal through UiUtils.formatTrimmedDecimal and colors the whole
     * string. It sizes the whole string at 34dp, then shrinks everything after the integer digits
     * and the separator to 18dp. For 12990 cents formatted as "129.9", intPriceLen is 3, so
     * indices 4 to 5 become small. A string with no fraction gets no small span. An invalid
     * priceColor makes Color.parseColor throw, and that exception reaches the caller.
     */
    public void formatPrice(TextView priceTextView, int priceInCent, String priceColor) {
        final String price = UiUtils.formatTrimmedDecimal(priceInCent, 100);
        // Integer digit count; adding 1 skips the separator to reach the first fraction digit.
        int intPriceLen = String.valueOf((priceInCent / 100)).length();
        SpannableStringBuilder style = new SpannableStringBuilder(price);
        style.setSpan(new AbsoluteSizeSpan(UiUtils.dipToPxGlobal(34), false), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor(priceColor)), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (intPriceLen + 1 < price.length()) {
            style.setSpan(new AbsoluteSizeSpan(UiUtils.dipToPxGlobal(18), false), intPriceLen + 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        priceTextView.setText(style);
    }

    public class PosterImageHolder extends RecyclerView.ViewHolder {

        private ImageView posterImage;
        private ImageView logoImage;

        private TextView priceText;
        private TextView priceTipText;
        private RelativeLayout priceBackground;

        public PosterImageHolder(View itemView) {
            super(itemView);
            posterImage = (ImageView) itemView.findViewById(R.id.poster_template_img);
            logoImage = (ImageView) itemView.findViewById(R.id.poster_logo);
            priceText = (TextView) itemView.findViewById(R.id.poster_price);
            priceTipText = (TextView) itemView.findViewById(R.id.poster_price_tip);
            priceBackground = (RelativeLayout) itemView.findViewById(R.id.post_price_background);
        }

        public void bind(Context context, PtImage item, int position) {
            // Item edge values, passed through BaseUtils.scaleHalf, become padding inside the
            // image view and so place the picture within its cell.
            posterImage.setPadding(BaseUtils.scaleHalf(item.left), BaseUtils.scaleHalf(item.top),
                    BaseUtils.scaleHalf(item.right), BaseUtils.scaleHalf(item.bottom));
            // The 640 suffix is requested only for URLs containing "hucdn.com" whose width and
            // height both exceed 640. For example, 800x1000 gets it but 800x600 does not, and any
            // other image is loaded with a null suffix.
            boolean isAddSuffix = item.url.contains("hucdn.com");
            imageLoader.load(posterImage, item.url, isAddSuffix && item.width > 640 && item.height > 640 ? ImageUrlUtil.urlSuffix640 : null, true);

            PtImage logo = item.mLogo;
            if (logo == null) {
                logoImage.setVisibility(View.GONE);
            } else {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setPadding(BaseUtils.scaleHalf(logo.left), BaseUtils.scaleHalf(logo.top),
                        BaseUtils.scaleHalf(logo.right), BaseUtils.scaleHalf(logo.bottom));

                // The logo follows the same padding and suffix rules as the main image, checked
                // against the logo's own size.
                isAddSuffix = logo.url.contains("hucdn.com");
                imageLoader.load(logoImage, logo.url, isAddSuffix && logo.width > 640 && logo.height > 640 ? ImageUrlUtil.urlSuffix640 : null, true);
            }

            PtImage.PriceInfo priceInfo = item.priceInfo;
            if (priceInfo == null) {
                priceBackground.setVisibility(View.GONE);
            } else {
                // A malformed bgStartColor, bgEndColor or fontColor stops the rest of this block.
                // In that case the price text, tip color and background are not updated, so the
                // container is hidden again.
                try {
                    // Shown before the parsing below so the catch has a visible state to undo.
                    priceBackground.setVisibility(View.VISIBLE);
                    GradientDrawable backgroundDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{Color.parseColor(priceInfo.bgStartColor), Color.parseColor(priceInfo.bgEndColor)});
                    backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    // The 90dp corner radius rounds the badge ends.
                    float radius = UiUtils.dipToPxGlobal(90);
                    backgroundDrawable.setCornerRadius(radius);

                    // fontColor drives both the price and the tip text, so the two always match.
                    formatPrice(priceText, priceInfo.price, priceInfo.fontColor);
                    priceTipText.setTextColor(Color.parseColor(priceInfo.fontColor));
                    priceBackground.setBackgroundDrawable(backgroundDrawable);
                } catch (Exception e) {
                    priceBackground.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }
    }

}
