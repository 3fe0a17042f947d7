package com.base.ossutils;

import com.alibaba.sdk.android.oss.model.OSSRequest;

/**
 * Result of an upload through OssTokenAndUploadUtils; every call comes on the main thread.
 */
public interface UpLoadInterface {
    void onSuccessUpload(UploadALiResultBean obj);

    // The server refused the upload (no token, or the OSS service answered with an error)
    void onFailsUpload(UploadALiResultBean obj);

    // The upload could not be sent (no network, no file)
    void onExceptionUpload(UploadALiResultBean e);

    void onProgress(OSSRequest request, long currentSize, long totalSize);
}
