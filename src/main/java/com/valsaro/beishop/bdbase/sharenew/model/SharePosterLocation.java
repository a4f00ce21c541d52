package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * Where the poster goes in a shared image list (extra_data.poster_location): when the list holds
 * exactly total images, the poster takes the place of the image at location (1-based).
 */
public class SharePosterLocation extends MineBexBaseModel {
    @SerializedName("total")
    public int mTotal;

    @SerializedName("location")
    public int mLocation;

    public int getmTotal() {
        return mTotal;
    }

    public int getmLocation() {
        return mLocation;
    }
}
