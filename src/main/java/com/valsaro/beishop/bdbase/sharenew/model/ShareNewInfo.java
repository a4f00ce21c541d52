/*
 * Gson model of a share panel reply: an untyped extra_data value, an optional request target, and
 * a list of view templates. Each ShareViewTemplate carries a template key and several payload
 * fields, and the key says which payload is meant. setType copies that key into the inherited type
 * field, so that a type-keyed adapter can choose the view for each item.
 */
package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.beishop.bdbase.multitype.core.TypeModel;

import java.util.List;

/**
 * 新分享模型信息
 */

public class ShareNewInfo extends MineBexBaseModel {
    /**
     * Declared as Object, so Gson keeps whatever JSON shape arrives without a fixed schema.
     */
    @SerializedName("extra_data")
    public Object extraData;
    @SerializedName("target")
    public SharePosterTarget target;
    @SerializedName("view_contents")
    public List<ShareViewTemplate> viewTemplates;

    public static class ShareViewTemplate extends TypeModel {
        @SerializedName("template")
        public String template;
        @SerializedName("text")
        public ShareTemplateText text;
        @SerializedName("shop_product_add")
        public ShareTemplateShelf shopProductAdd;
        @SerializedName("platform")
        public ShareTemplatePlatform platform;
        @SerializedName("text_border")
        public ShareTemplateText textBorder;
        /**
         * text_border_2 maps to a multi-text model, unlike text and text_border, which share
         * ShareTemplateText.
         */
        @SerializedName("text_border_2")
        public ShareTemplateMultiText multiTextBorder;
        @SerializedName("blank")
        public ShareTemplateBlank blank;

        @Override
        public void setType() {
            this.type = this.template;
        }
    }
}
