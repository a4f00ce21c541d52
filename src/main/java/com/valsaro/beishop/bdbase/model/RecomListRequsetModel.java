/*
 * Paged response for the recommendation list, filled by Gson. getList exposes recom_items to
 * PageListModel consumers, mHasMore carries has_more, and factory_outlet fills a nested
 * FactoryBean whose JumpInfosBean holds link text and target.
 */
package com.valsaro.beishop.bdbase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.frame.model.PageListModel;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.PagedModel;

import java.util.List;

public class RecomListRequsetModel extends PagedModel implements PageListModel<RecomItemModel> {

    @SerializedName("title")
    public String title;
    @SerializedName("iid")
    public int iid;
    @SerializedName("user_login_type")
    public int userLoginType;
    @Expose
    @SerializedName("has_more")
    public boolean mHasMore;
    @SerializedName("recom_items")
    public List<RecomItemModel> mRecomItemModels;

    @SerializedName("page_track_data")
    public String mPageTrackData;

    @SerializedName("factory_outlet")
    public FactoryBean mFactoryBean;

    @Override
    public List<RecomItemModel> getList() {
        // Returns the parsed list itself, which is null when recom_items is missing from the JSON.
        return mRecomItemModels;
    }

    public static class FactoryBean extends MineBexBaseModel {

        @SerializedName("desc")
        public String mDesc;
        @SerializedName("name")
        public String mName;
        @SerializedName("jump_infos")
        public JumpInfosBean mJumpInfos;
        @SerializedName("logo")
        public String mLogo;
    }

    public static class JumpInfosBean extends MineBexBaseModel {

        @SerializedName("text")
        public String mText;
        @SerializedName("target")
        public String mTarget;
    }
}
