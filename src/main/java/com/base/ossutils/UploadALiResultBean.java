package com.base.ossutils;

import com.priviren.gsonbean.sysbean.OssTokenResult;

/**
 * One upload: the token it went with (its fileInfo names the stored file) and, when it failed,
 * the reason.
 */
public class UploadALiResultBean {
    private final OssTokenResult mOssTokenResult;
    private final String mMessage;

    public UploadALiResultBean(OssTokenResult ossTokenResult, String message) {
        mOssTokenResult = ossTokenResult;
        mMessage = message;
    }

    public OssTokenResult getmOssTokenResult() {
        return mOssTokenResult;
    }

    public String getMessage() {
        return mMessage;
    }
}
