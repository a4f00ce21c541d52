package com.valsaro.minebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * Upyun form-upload sign from the server: bucket, policy and its signature, and where the file
 * will be.
 */
public class UpyunParam extends MineBexBaseModel {
    @SerializedName("bucket")
    public String bucket;
    @SerializedName("policy")
    public String policy;
    @SerializedName("sign")
    public String sign;
    @SerializedName("file")
    public String file;
    @SerializedName("uri")
    public String uri;

    @Override
    public String toString() {
        // the policy and signature are credentials; this string ends up in logs
        return "UpyunParam{bucket='" + bucket + "', file='" + file + "', uri='" + uri + "'}";
    }
}
