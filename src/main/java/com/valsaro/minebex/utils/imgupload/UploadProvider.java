package com.valsaro.minebex.utils.imgupload;

import com.valsaro.minebex.utils.imgupload.upyun.UploadParams;

/**
 * Picks the uploader (upload service) for one upload.
 */
public interface UploadProvider {
    Uploader createUploader(UploadParams params);
}
