package com.valsaro.beishop.bdbase;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.CommonData;

/**
 * A paged gateway reply: whether another page follows this one.
 */
public class BdPageModel extends CommonData {
    @SerializedName("has_more")
    public boolean mHasMore;
}
