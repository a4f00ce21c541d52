package com.valsaro.minebex.utils.imgupload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Which upload service (Upyun "uss", Aliyun "oss") takes the images of each bucket.
 */
public class ImgUploadModel {
    @Expose
    @SerializedName("uss")
    public List<String> mUssList;

    @Expose
    @SerializedName("oss")
    public List<String> mOssList;
}
