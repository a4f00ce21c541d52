/*
 * Gson-mapped share payload: each annotated field reads the JSON key named in its @SerializedName.
 * Nested static classes model the product list, brand, discount, promotion, per-platform and
 * brand-partner parts. The class is Serializable so it can be passed whole, and clone returns a
 * copy through super.clone. The TYPE_ constants give numeric share kinds, and a few fields have no
 * @SerializedName, so under Gson's default naming they match their own field names.
 */
package com.valsaro.beishop.bdbase.share;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.IconPromotion;

import java.io.Serializable;
import java.util.List;

public class ShareInfo extends MineBexBaseModel implements Serializable, Cloneable {

    /**
     * Share kinds 0 to 6 are consecutive, and TYPE_COMMON stands apart at 100.
     */
    public static final int TYPE_PRODUCT = 0;
    public static final int TYPE_VIP = 1;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_PIC = 3;
    public static final int TYPE_CUS_PIC = 4;
    public static final int TYPE_BRAND = 5;
    public static final int TYPE_CUS_PIC_DIRECT_SHOW = 6;
    // 通常分享
    public static final int TYPE_COMMON = 100;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("url")
    public String url;//分享链接
    @SerializedName("img")
    public String img;
    @SerializedName("icon")
    public String icon;
    @SerializedName("logo")
    public String logo;
    @SerializedName("link")
    public String link;
    @SerializedName("link_title")
    public String linkTitle;
    @SerializedName("honor_title")
    public String honorTitle;
    @SerializedName("is_off_shelf")
    public boolean isOffShelf;
    @SerializedName("off_shelf_msg")
    public String offShelfMsg;
    @SerializedName("need_border")
    public boolean needBorder;
    @SerializedName("content")
    public String content;
    /**
     * Some field names differ from their keys, for example mComment reads comment and inviteCode
     * reads offer_code, so search by key.
     */
    @SerializedName("comment")
    public String mComment;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("image")
    public String image;
    @SerializedName("top_logo")
    public String topLogo;
    @SerializedName("cus_img")
    public String cusImg;
    @SerializedName("mini_program_id")
    public String miniProgramId;
    @SerializedName("mini_program_path")
    public String miniProgramPath;//小程序路径
    @SerializedName("share_type")
    public int shareType;
    @SerializedName("offer_code")
    public String inviteCode;//邀请码
    @SerializedName("qr_title")
    public String qrTitle;
    @SerializedName("dlg_title")
    public String dlgTitle;//打开分享弹窗title
    @SerializedName("dlg_desc")
    public String dlgDesc;//打开分享弹窗desc
    @SerializedName("cms")
    public int cms;
    @SerializedName("platforms")
    public List<String> platforms;
    @SerializedName("param_id")
    public String iid;//param_id
    public String platforms_string;
    @SerializedName("promotion_infos")
    public List<PromotionInfo> promotionInfo;
    @SerializedName("discount_info")
    public DiscountInfo discountInfo;
    @SerializedName("price")
    public int price;
    @SerializedName("origin_price")
    public int originPrice;
    @SerializedName("share_info_platforms")
    public List<ShareInfoPlatform> shareInfoPlatforms;
    @Expose
    @SerializedName("item_lists")
    public List<ItemModel> mProductList;//产品列表
    @Expose
    @SerializedName("shop_id")
    public String shopId;
    @Expose
    @SerializedName("brand_info")
    public BrandInfo brandInfo;//品牌信息
    @SerializedName("shop_name")
    public String shopName;
    /**
     * ProductInfo has no fields, so product_info parses into an empty object.
     */
    @SerializedName("product_info")
    public ProductInfo mProductInfo;
    @SerializedName("nick")
    public String mUserNick;//用户昵称
    @SerializedName("app_new_member_price")
    public int mAppNewMemberPrice;
    @SerializedName("share_imgs")
    public List<String> shareImgs;
    @SerializedName("guarantee_tag")
    public String guaranteeTag;
    @SerializedName("brand_partner")
    public BrandPartner mBrandPartner;
    /**
     * promotionIcon holds one IconPromotion and mTitleIcons holds a list of them.
     */
    @SerializedName("icon_promotion")
    public IconPromotion promotionIcon;
    @SerializedName("title_icons")
    public List<IconPromotion> mTitleIcons;

    /**
     * Has no annotation; under default naming it would match a commissionValue key.
     */
    public int commissionValue;

    public static class ItemModel extends MineBexBaseModel implements Serializable {

        @Expose
        @SerializedName("title")
        public String title;//产品标题
        @Expose
        @SerializedName("img")
        public String img;//产品图片
        @Expose
        @SerializedName("price")
        public int price;//产品价格
        @Expose
        @SerializedName("iid")
        public String iid;//产品id
        @Expose
        @SerializedName("icon")
        public IconPromotion activity_tag;//产品标签
    }


    public static class BrandInfo extends MineBexBaseModel implements Serializable {
        @Expose
        @SerializedName("name")
        public String name;//品牌Name
        @Expose
        @SerializedName("logo")
        public String logo;//品牌Logo
        @Expose
        @SerializedName("desc")
        public String desc;//品牌描述
    }

    public static class ProductInfo {

    }

    /**
     * One entry from promotion_infos, holding only its title.
     */
    public static class PromotionInfo extends MineBexBaseModel implements Serializable {
        @Expose
        @SerializedName("title")
        public String title;
    }

    /**
     * Read from discount_info. Each m-prefixed field maps to the plain key, for example mColor to
     * color.
     */
    public static class DiscountInfo extends MineBexBaseModel implements Serializable {
        @Expose
        @SerializedName("title")
        public String mTitle;
        @Expose
        @SerializedName("text")
        public String mText;
        @Expose
        @SerializedName("color")
        public String mColor;
        @Expose
        @SerializedName("hidden_countdown")
        public boolean mHiddenCountdown;
    }

    /**
     * One entry from share_info_platforms. platform, desc and link come from JSON, while title and
     * iconResId have no annotation.
     */
    public static class ShareInfoPlatform extends MineBexBaseModel implements Serializable {
        @Expose
        @SerializedName("platform")
        public String platform;
        @Expose
        @SerializedName("desc")
        public String desc;
        @Expose
        @SerializedName("link")
        public String link;

        public String title;
        public int iconResId;
    }

    /**
     * Unlike its sibling classes, this does not extend MineBexBaseModel. startLevel maps to
     * "star_level".
     */
    public static class BrandPartner implements Serializable {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("brand_desc")
        public String brandDesc;
        @SerializedName("is_brand_partner")
        public boolean isBrandPartner;
        @SerializedName("is_user_partner")
        public boolean isUserPartner;
        @SerializedName("brand_partner_desc")
        public String partnerDesc;
        @SerializedName("user_partner_desc")
        public String userPartnerDesc;
        @SerializedName("star_level")
        public int startLevel;
        @SerializedName("star_level_img")
        public String startLevelImg;
        /**
         * rect_img is a JSON object and is parsed into PostImage.
         */
        @SerializedName("rect_img")
        public PostImage mPostImage;
    }

    /**
     * Nested under rect_img of BrandPartner. brandImgRatio is a float, so the JSON value may be
     * fractional.
     */
    public static class PostImage implements Serializable {
        @SerializedName("rect_img_url")
        public String brandPosterImg;
        @SerializedName("brand_img_ratio")
        public float brandImgRatio;
    }

    /**
     * Relies on super.clone. If that throws CloneNotSupportedException, the trace is printed and
     * null is returned, so callers must check for null.
     */
    @Override
    public Object clone() {
        ShareInfo info = null;
        try {
            info = (ShareInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }
}
