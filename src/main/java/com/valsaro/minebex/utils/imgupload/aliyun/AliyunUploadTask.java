/*
 * Uploads a local image file to Aliyun OSS as one signed PUT request. requestParam fetches an
 * AliyunParam through GetAliyunParamRequest, and applyParam copies its file and uri into the
 * inherited remoteFile and remoteUri. uploadFile uses the bucket, save key and credentials to
 * build the URL and the Authorization header. Failures show up only as a false result plus an
 * error line in the ImageUploadInfo log.
 */
package com.valsaro.minebex.utils.imgupload.aliyun;

import android.content.Context;
import android.text.TextUtils;

import com.minebex.log.MinebexLog;
import com.valsaro.minebex.model.net.request.GetAliyunParamRequest;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.DateUtils;
import com.valsaro.minebex.utils.ImageUploader;
import com.valsaro.minebex.utils.imgupload.Uploader;
import com.valsaro.minebex.utils.imgupload.aliyun.auth.OssSigner;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Response;

public class AliyunUploadTask extends Uploader<AliyunParam> {

    public AliyunUploadTask(String imagePath, int maxWidth, int maxHeight, String channel, String comment, ImageUploader.UploadResultListener listener) {
        super(imagePath, maxWidth, maxHeight, channel, comment, listener);
    }

    public AliyunUploadTask(Context context, String imagePath, int maxWidth, int maxHeight, String channel, String comment, ImageUploader.UploadResultListener listener) {
        super(context, imagePath, maxWidth, maxHeight, channel, comment, listener);
    }

    public AliyunUploadTask(String imagePath, int maxWidth, int maxHeight, String channel, String comment, int type, ImageUploader.UploadProgressListener listener) {
        super(imagePath, maxWidth, maxHeight, channel, comment, type, listener);
    }

    @Override
    protected void applyParam() {
        // Reads the inherited param field, so it must run only after that field holds a non-null
        // result; otherwise this line throws NullPointerException.
        this.remoteFile = param.mFile;
        this.remoteUri = param.mUri;
    }

    @Override
    protected AliyunParam requestParam() {
        GetAliyunParamRequest paramRequest = new GetAliyunParamRequest();
        // channel, project, profile and comment come from the Uploader fields and are passed to
        // the request unchanged.
        paramRequest.setUpsign(channel, project, profile, comment);
        return paramRequest.execute();
    }

    @Override
    protected boolean uploadFile(String filePath, AliyunParam param) throws Exception {
        boolean success = false;
        // A null param, an empty path or a missing file skips the request and returns false
        // without logging anything.
        if(param != null && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if(file.exists()) {
                String saveKey = param.mSaveKey;
                String url = System.getProperty("minebex.oss.host", "https://{bucket}.oss-cn-hangzhou.aliyuncs.com")
                        .replace("{bucket}", param.mBucket) + "/" + saveKey;
                // The date is taken once so that the signed string and the Date header carry the
                // same value.
                String date = DateUtils.getHttpDate();
                String securityToken = param.mSecurityToken;
                String mimeType = "image/jpg";
                String uploadType = "oss";
                String bucket = param.mBucket;
                // mimeType, date, securityToken, uploadType, bucket and saveKey also go out as the
                // Content-Type, the headers and the URL path, so change them on both sides to keep
                // the signature and the request in step.
                String strToSign = OssSigner.buildStringToSign(mimeType, date, securityToken, uploadType, bucket, saveKey, null);
                String accessKeyId = param.mAccessKeyId;
                String accessKeySecret = param.mAccessKeySecret;
                String auth = OssSigner.sign(accessKeyId, accessKeySecret, strToSign);
                NetRequest request = new NetRequest();
                request.type(NetRequest.RequestType.PUT)
                        .file(file)
                        .contentType(MediaType.parse(mimeType))
                        .addHeader("Date", date)
                        .addHeader("x-oss-security-token", securityToken)
                        .addHeader("Authorization", auth)
                        .addHeader("x-oss-meta-upload-service", uploadType)
                        .url(url);
                Response response = NetClient.execute(request);
                if (response != null) {
                    success = response.isSuccessful();
                    if (null != response.body()) {
                        response.close();
                    }
                }
                if(!success) {
                    // A null response is logged as the text null; param goes through
                    // AliyunParam.toString, which masks the key secret and token.
                    String responseString = response == null ? "null" : response.toString();
                    String requestString = "url:" + url + " ; param:" + param.toString();
                    MinebexLog.getLogger("ImageUploadInfo")
                            .error("ImageUploadInfo : oss : request -> " + requestString + " : response -> " + responseString);
                }
            }
        }
        return success;
    }

}
