package com.valsaro.beishop.bdbase.sharenew.model.postertemplate;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.IconPromotion;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * Brand product card of a poster: title with icons, prices (cents), promotion labels, the brand
 * partner row (brand name, partner avatar and text) and the QR link.
 */
public class PtProductBrand extends MineBexBaseModel {
    @SerializedName("title")
    public String title;

    @SerializedName("title_icons")
    public List<IconPromotion> mTitleIcons;

    @SerializedName("price")
    public int price;

    @SerializedName("origin_price")
    public int originPrice;

    @SerializedName("promotion_infos")
    public List<PtProduct.PromotionInfo> promotionInfo;

    @SerializedName("brand_partner")
    public BrandPartner mBrandPartner;

    @SerializedName("brand_info")
    public BrandInfo brandInfo;

    @SerializedName("qr_link")
    public String qrLink;

    /**
     * The sharer as brand partner: avatar, whether they are one, and the partner text.
     */
    public static class BrandPartner extends MineBexBaseModel {
        @SerializedName("avatar")
        public String avatar;

        @SerializedName("is_user_partner")
        public boolean isUserPartner;

        @SerializedName("user_partner_desc")
        public String userPartnerDesc;
    }

    /**
     * The brand: its name.
     */
    public static class BrandInfo extends MineBexBaseModel {
        @SerializedName("name")
        public String name;
    }
}
