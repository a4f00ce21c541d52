/*
 * Gson model of a poster reply: a scene id, the poster layout, a local image path, free-form extra
 * data, and a message with a success flag. The layout is a background image URL plus an ordered
 * list of PosterViewTemplate rows. Each row names its template and fills the one payload field
 * that template uses; setType copies the name into the inherited type field for the adapter.
 * getLocalUrl normalises the stored path to a file URI, and getAnalyseMap converts the generic
 * big_data entry into a typed SharePosterBigData.
 */
package com.valsaro.beishop.bdbase.sharenew.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.beishop.bdbase.multitype.core.TypeModel;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtCommentProductInfo;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtCommentShareBottom;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtCommentUserInfo;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtFightGroup;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtImage;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtLiveShare;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtMultiImages;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtProduct;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtProductBrand;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtProductNewer;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtShop;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtVip;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtVisitorShareInfo;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtVisitorShareInfoSix;

import java.util.List;
import java.util.Map;

/**
 * 分享模板新样式
 */
public class SharePosterInfo extends MineBexBaseModel {

    /**
     * Known scene_id values; the direct product poster has two ids, product_poster_alert and
     * product.
     */
    public static final String SCENE_PRODUCT = "product_poster_alert";// 直接展示海报
    public static final String SCENE_PRODUCT2 = "product";// 直接展示海报

    public static final String SCENE_PRODUCT_SINGLE_PIC = "product_poster_custom_img";// 合成单图
    public static final String SCENE_SHOP = "shop";// 快速开店
    public static final String SCENE_FANS = "fans_guide";// 粉丝收益
    public static final String SCENE_GROUP = "fight_group";// 拼团拉人
    public static final String SCENE_COMMENT = "comment";// 评价晒图
    public static final String SCENE_SAVE_VIDEO = "community_save_video";//保存视频
    public static final String SCENE_WEEX_SNAPSHOT = "hybrid_alert";// 截图

    public static final String SCENE_MULTI_IMGS_TO_TIMELINE = "images_to_timeline";// 一组图分享到朋友圈
    public static final String SCENE_MULTI_IMGS_SAVE = "images_to_timeline_alert";// 一组图保存
    public static final String SCENE_VISITOR_POSTER_ALERT = "visitor_poster_alert";// 新样式一分享
    public static final String SCENE_VISITOR_RECOM_ITEMS_SIX = "visitor_recom_items_six";// 新样式六分享

    public static final String SCENE_DISCOVERY_OPEN_WX = "community_open_wx";// 发现微信截图
    public static final String SCENE_DISCOVERY_TRIAL_POSTER = "free_trial";// 发现试用海报

    public static final String SCENE_LIVE_SHARE = "scene_live_share";// 直播间分享

    @SerializedName("scene_id")
    public String sceneId;

    @SerializedName("poster_data")
    public PosterData posterData;

    @SerializedName("local_url")
    public String localUrl;

    public String getLocalUrl() {
        String url = "";
        if (!TextUtils.isEmpty(localUrl)) {
            if (!localUrl.startsWith("file://")) {
                localUrl = "file://" + localUrl;
            }
            url = localUrl;
        }
        return url;
    }

    @SerializedName("extra_data")
    public Map<String, Object> extraData;

    /**
     * 获取大数据字段
     */
    public SharePosterBigData getAnalyseMap() {
        // Returns null when extraData is null or lacks big_data. Otherwise the untyped value,
        // typically nested maps, is written to JSON and read back as SharePosterBigData, so Gson
        // does the field mapping. A fresh Gson is built on each call and nothing is cached.
        if (extraData != null && extraData.containsKey("big_data")) {
            String analyseJson = new Gson().toJson(extraData.get("big_data"));
            return new Gson().fromJson(analyseJson, SharePosterBigData.class);
        }
        return null;
    }

    /** The nezha tracking object the reply carries, bound to the poster dialog's buttons. */
    public JsonObject getNeZha() {
        return mNeZha;
    }

    @SerializedName("message")
    public String mMessage;

    /**
     * Initialised to true, so an instance built in code without setting it counts as successful.
     */
    @SerializedName("success")
    public boolean mSuccess = true;

    /**
     * Pairs a main image with a logo image for the image_logo template.
     */
    public static class ImageLogoBean extends MineBexBaseModel {
        @SerializedName("image")
        public PtImage mImage;
        @SerializedName("logo")
        public PtImage mLogo;
    }


    public static class PosterViewTemplate extends TypeModel {
        /**
         * Names the one payload field below that the row fills. productInfo accepts either the
         * product_info or the normal_product_info JSON key, and the builder registers both
         * template names against that same field.
         */
        @SerializedName("template")
        public String template;

        //商品海报
        @SerializedName(alternate = "normal_product_info", value = "product_info")
        public PtProduct productInfo;

        @SerializedName("newer_product_info")
        public PtProductNewer productNewerInfo;

        @SerializedName("brand_product_info")
        public PtProductBrand productBrandInfo;

        //免费试用商品信息
        @SerializedName("free_trial_product_info")
        public PtCommentProductInfo freeTrialProductInfo;

        // 快速开店
        @SerializedName("shop")
        public PtShop shop;

        // 粉丝收益
        @SerializedName("fans_guide")
        public PtVip vip;

        //评价晒图 评价人信息
        @SerializedName("comment_user_info")
        public PtCommentUserInfo commentUserInfo;

        //评价晒图 商品信息
        @SerializedName("comment_product_info")
        public PtCommentProductInfo commentProductInfo;

        //评价晒图 底部
        @SerializedName("comment_share_bottom")
        public PtCommentShareBottom commentShareBottom;

        /**
         * Uses the same ShareTemplateText model as text, under its own key and template name.
         */
        @SerializedName("comment_share_text")
        public ShareTemplateText commentShareText;

        @SerializedName("text")
        public ShareTemplateText text;

        @SerializedName("image")
        public PtImage image;

        //拼团提示
        @SerializedName("fight_group")
        public PtFightGroup mFightGroup;

        //多图分享
        @SerializedName("multi_images")
        public PtMultiImages multiImages;

        //新版分享新样式一
        @SerializedName("visitor_share_info")
        public PtVisitorShareInfo visitorShareInfo;

        //带logo的图片
        @SerializedName("image_logo")
        public ImageLogoBean mImageLogo;

        //直播间中奖分享
        @SerializedName("live_award")
        public PtLiveShare.LiveShareAwardResult liveAward;

        /**
         * Distinct from live_award, which reads a nested result type of PtLiveShare from a
         * separate key.
         */
        @SerializedName("live_share")
        public PtLiveShare mPtLiveShare;

        //新版分享新样式六
        @SerializedName("visitor_share_info_six")
        public PtVisitorShareInfoSix mVisitorShareInfoNewSix;

        /**
         * Must run before the row reaches the adapter. The builder calls it on each row, and its
         * register keys are these same template strings.
         */
        @Override
        public void setType() {
            this.type = this.template;
        }
    }

    /**
     * bgImgUrl is loaded as the poster background. The viewTemplates rows are appended to the
     * adapter in list order, and a null list gives a poster with no rows.
     */
    public static class PosterData extends MineBexBaseModel {
        @SerializedName("view_bg_image")
        public String bgImgUrl;

        @SerializedName("view_contents")
        public List<PosterViewTemplate> viewTemplates;
    }

}
