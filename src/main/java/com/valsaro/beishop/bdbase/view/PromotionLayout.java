package com.valsaro.beishop.bdbase.view;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Promotion tags of an item; holds the model of one tag.
 */
public class PromotionLayout {
    /** One promotion tag, as an item's "sub_icon_promotions" lists it. */
    public static class PromotionVO extends MineBexBaseModel {
    }
}
