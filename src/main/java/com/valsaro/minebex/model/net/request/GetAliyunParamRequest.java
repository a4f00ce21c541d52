package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.utils.imgupload.aliyun.AliyunParam;

/**
 * Asks the server for the Aliyun OSS upload sign (temporary key and save key) of one file.
 */
public class GetAliyunParamRequest extends BaseApiRequest<AliyunParam> {

    public GetAliyunParamRequest() {
        setApiMethod("minebex.aliyun.upsign.get");
    }

    public void setUpsign(String bucket, String project, String profile, String suffix) {
        mUrlParams.put("bucket", bucket);
        mUrlParams.put("project", project);
        mUrlParams.put("profile", profile);
        mUrlParams.put("suffix", suffix);
    }
}
