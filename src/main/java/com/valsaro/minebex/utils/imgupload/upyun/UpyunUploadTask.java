/*
 * Uploads a local image file to UPYUN using a policy and signature fetched beforehand.
 * requestParam gets an UpyunParam through GetUpyunParamRequest, and applyParam copies its file and
 * uri into the inherited remoteFile and remoteUri. uploadFile sends the file with the policy and
 * signature to the bucket URL. The result is a boolean, and failed responses are written to the
 * ImageUploadInfo log.
 */
package com.valsaro.minebex.utils.imgupload.upyun;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.log.MinebexLog;
import com.valsaro.minebex.model.UpyunParam;
import com.valsaro.minebex.model.net.request.GetUpyunParamRequest;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.ImageUploader;
import com.valsaro.minebex.utils.imgupload.Uploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class UpyunUploadTask extends Uploader<UpyunParam> {

    public UpyunUploadTask(String imagePath, int maxWidth, int maxHeight, String channel, String comment, ImageUploader.UploadResultListener listener) {
        super(imagePath, maxWidth, maxHeight, channel, comment, listener);
    }

    public UpyunUploadTask(Context context, String imagePath, int maxWidth, int maxHeight, String channel, String comment, ImageUploader.UploadResultListener listener) {
        super(context, imagePath, maxWidth, maxHeight, channel, comment, listener);
    }

    public UpyunUploadTask(String imagePath, int maxWidth, int maxHeight, String channel, String comment, int type, ImageUploader.UploadProgressListener listener) {
        super(imagePath, maxWidth, maxHeight, channel, comment, type, listener);
    }

    @Override
    protected void applyParam() {
        // Depends on the inherited param field being set before it runs; a null param throws
        // NullPointerException here.
        this.remoteFile = param.file;
        this.remoteUri = param.uri;
    }

    @Override
    protected UpyunParam requestParam() {
        GetUpyunParamRequest paramRequest = new GetUpyunParamRequest();
        paramRequest.setUpsign(channel, project, profile, comment);
        return paramRequest.execute();
    }

    @Override
    protected boolean uploadFile(String filePath, UpyunParam param) throws Exception {
        boolean success = false;
        // Without a param, a path or an existing file, no request is made and false is returned
        // without logging.
        if(param != null && !TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            if(file.exists()) {
                String url =  System.getProperty("minebex.upyun.host", "https://v0.api.upyun.com") + "/" + param.bucket + "/";
                NetRequest request = new NetRequest();
                request.type(NetRequest.RequestType.UPLOAD)
                        .url(url);
                // policy and signature are taken from param while file is the File object itself,
                // so the map holds mixed value types typed as Object.
                Map<String, Object> fileMap = new HashMap<>();
                fileMap.put("policy", param.policy);
                fileMap.put("signature", param.sign);
                fileMap.put("file", file);
                request.body(fileMap);
                Response response = NetClient.execute(request);
                if (response != null) {
                    success = response.isSuccessful();
                    if (null != response.body()) {
                        response.close();
                    }
                }
                if (!success) {
                    // A null response is logged as the text null, and param is written through
                    // UpyunParam.toString.
                    String responseString = response == null ? "null" : response.toString();
                    String requestString = "url:" + url + " ; param:" + param.toString();
                    MinebexLog.getLogger("ImageUploadInfo")
                            .error("ImageUploadInfo : uss : request -> " + requestString + " : response -> " + responseString);
                }
            }
        }
        return success;
    }

}
