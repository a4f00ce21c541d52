package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.IconPromotion;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * Product card of a poster: title with its icons and promotion labels, the countdown strip, and
 * the QR link with its size (in half-dp units; 0 keeps the default).
 */
public class PtProduct extends MineBexBaseModel {
    @SerializedName("title")
    public String title;

    @SerializedName("title_icons")
    public List<IconPromotion> mTitleIcons;

    @SerializedName("promotion_infos")
    public List<PromotionInfo> promotionInfo;

    @SerializedName("discount_info")
    public DiscountInfo discountInfo;

    @SerializedName("qr_size")
    public int qrSize;

    @SerializedName("qr_link")
    public String qrLink;

    /**
     * A promotion label shown before the title.
     */
    public static class PromotionInfo extends MineBexBaseModel {
        @SerializedName("title")
        public String title;
    }

    /**
     * Countdown strip: title, text, colour (with or without '#') and whether to hide it.
     */
    public static class DiscountInfo extends MineBexBaseModel {
        @SerializedName("title")
        public String mTitle;

        @SerializedName("text")
        public String mText;

        @SerializedName("color")
        public String mColor;

        @SerializedName("hidden_countdown")
        public boolean mHiddenCountdown;
    }
}
