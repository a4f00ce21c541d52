/*
 * Builds the gateway call minebex.upyun.upsign.get, which returns an UpyunParam. setUpsign adds
 * the bucket, project, profile and suffix of the file as url parameters before the request is
 * sent.
 */
package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.model.UpyunParam;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * Asks the server for the Upyun upload sign of one file.
 */
public class GetUpyunParamRequest extends BaseApiRequest<UpyunParam> {

    public GetUpyunParamRequest() {
        setApiMethod("minebex.upyun.upsign.get");
    }

    public void setUpsign(String bucket, String project, String profile, String suffix) {
        mUrlParams.put("bucket", bucket);
        mUrlParams.put("project", project);
        mUrlParams.put("profile", profile);
        mUrlParams.put("suffix", suffix);
    }
}
