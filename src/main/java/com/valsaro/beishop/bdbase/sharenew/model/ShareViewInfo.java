package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Reply of the share-views request: the fresh share sheet contents ShareDialog shows.
 */
public class ShareViewInfo extends MineBexBaseModel {
    @SerializedName("share_board")
    public ShareNewInfo mShareNewInfo;
}
