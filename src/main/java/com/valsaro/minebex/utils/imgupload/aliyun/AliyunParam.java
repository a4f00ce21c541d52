/*
 * Holds the Aliyun OSS upload target and credentials, with each public field bound to a JSON key
 * by Gson annotations. AliyunUploadTask reads the bucket, save key, key id, key secret and
 * security token to address and sign its PUT. It reads file and uri as the remote result.
 */
package com.valsaro.minebex.utils.imgupload.aliyun;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

public class AliyunParam extends MineBexBaseModel {

    @SerializedName("uri")
    @Expose
    public String mUri;

    @SerializedName("bucket")
    @Expose
    public String mBucket;

    @SerializedName("status_code")
    @Expose
    public String mStatusCode;

    @SerializedName("access_key_id")
    @Expose
    public String mAccessKeyId;

    /**
     * Used together with mAccessKeyId to compute the Authorization header in
     * AliyunUploadTask.uploadFile.
     */
    @SerializedName("access_key_secret")
    @Expose
    public String mAccessKeySecret;

    @SerializedName("expiration")
    @Expose
    public String mExpiration;

    @SerializedName("security_token")
    @Expose
    public String mSecurityToken;

    @SerializedName("save_key")
    @Expose
    public String mSaveKey;

    @SerializedName("file")
    @Expose
    public String mFile;

    /**
     * A null value prints as null rather than the mask, so the log still shows whether the field
     * arrived.
     */
    @Override
    public String toString() {
        // secret and token are masked, this string ends up in logs
        return "AliyunParam{" +
                "mUri='" + mUri + '\'' +
                ", mBucket='" + mBucket + '\'' +
                ", mStatusCode='" + mStatusCode + '\'' +
                ", mAccessKeyId='" + mAccessKeyId + '\'' +
                ", mAccessKeySecret='" + (mAccessKeySecret == null ? null : "***") + '\'' +
                ", mExpiration='" + mExpiration + '\'' +
                ", mSecurityToken='" + (mSecurityToken == null ? null : "***") + '\'' +
                ", mSaveKey='" + mSaveKey + '\'' +
                ", mFile='" + mFile + '\'' +
                '}';
    }

}
