/*
 * Runs an upload in two asynchronous steps. First a token request goes through HttpRequestTask,
 * and its subscriber calls upload only when the token carries fileInfo. Then an OSS put is built
 * from that token and the path given to setStrUploadPath. Every OSS callback is posted through one
 * main-looper handler before it reaches the listener. A missing token or a token-request error is
 * reported from the subscriber's own callbacks instead.
 */
package com.base.ossutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.base.http.HttpRequestTask;
import com.base.http.support.BaseSubscriber;
import com.base.http.support.SubscriberOnNextListener;
import com.priviren.gsonbean.sysbean.OssTokenResult;
import com.wmlives.heihei.R;

/**
 * Uploads one file to OSS: first asks the server for a token (sysossToken: the object path and
 * the request's signature), then puts the file there. The OSS address and bucket are settings
 * (res/values oss_endpoint, read at start into OSS_ENDPOINT, and oss_bucket). The outcome goes
 * to the UpLoadInterface on the main thread.
 */
public class OssTokenAndUploadUtils {
    // The OSS address, set from res/values (oss_endpoint) by AppLogic.init()
    public static String OSS_ENDPOINT = "";

    private final Activity mActivity;
    private final UpLoadInterface mUpLoadInterface;
    /**
     * Bound to the main looper, so every OSS callback posted through it reaches the listener on
     * the main thread, whatever thread the SDK calls it on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until setStrUploadPath is called. It is read in upload when the token arrives, not when
     * the token is requested, so a change in between alters which file is sent.
     */
    private String mStrUploadPath;

    public OssTokenAndUploadUtils(Activity activity, UpLoadInterface upLoadInterface) {
        mActivity = activity;
        mUpLoadInterface = upLoadInterface;
    }

    /**
     * The local file the next upload sends.
     */
    public void setStrUploadPath(String strUploadPath) {
        mStrUploadPath = strUploadPath;
    }

    /**
     * format is the file type ("mp3"), module what it is for ("record").
     */
    public void getOssTokenUploadByNetwork(String format, String module) {
        BaseSubscriber<OssTokenResult> subscriber = new BaseSubscriber<OssTokenResult>(mActivity,
                new SubscriberOnNextListener<OssTokenResult>() {
                    @Override
                    public void onNext(OssTokenResult result) {
                        // A token without fileInfo has no path or signature to upload with, so it
                        // is reported as a failure, not as an exception.
                        if (result.getFileInfo() == null) {
                            mUpLoadInterface.onFailsUpload(new UploadALiResultBean(result, "no upload token"));
                        } else {
                            upload(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error in the token request itself counts as an exception. No token
                        // exists yet, so the bean carries null.
                        mUpLoadInterface.onExceptionUpload(new UploadALiResultBean(null, e.toString()));
                    }

                    @Override
                    public void onCompleted() {
                    }
                }, false, true);
        // Starts the first step; nothing is uploaded until onNext receives a token with fileInfo.
        HttpRequestTask.getInstance().getOssTokenSession(subscriber, format, module);
    }

    private void upload(final OssTokenResult token) {
        // A new client is built for each upload and tied to this one token through the signer
        // below.
        OSSClient oss = new OSSClient(mActivity.getApplicationContext(), OSS_ENDPOINT,
                new OSSCustomSignerCredentialProvider() {
                    @Override
                    public String signContent(String content) {
                        // The content to sign is ignored: every request the client signs gets the
                        // server-made signature from the token.
                        return token.getFileInfo().getSign();
                    }
                });
        // The object key is the token's path, not the local file name, so the file is stored where
        // the server chose.
        PutObjectRequest request = new PutObjectRequest(mActivity.getString(R.string.oss_bucket),
                token.getFileInfo().getPath(), mStrUploadPath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
                // Progress values are captured as finals and handed to the listener on the main
                // thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mUpLoadInterface.onProgress(request, currentSize, totalSize);
                    }
                });
            }
        });
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success carries the token, whose fileInfo tells the caller the stored
                        // path; the message is null.
                        mUpLoadInterface.onSuccessUpload(new UploadALiResultBean(token, null));
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientException,
                                  final ServiceException serviceException) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A service exception means OSS answered with an error, so it is reported
                        // as a failure. Anything else goes to onExceptionUpload, with "" when no
                        // client exception is given either.
                        if (serviceException != null) {
                            mUpLoadInterface.onFailsUpload(new UploadALiResultBean(token, serviceException.getMessage()));
                        } else {
                            mUpLoadInterface.onExceptionUpload(new UploadALiResultBean(token,
                                    clientException == null ? "" : clientException.getMessage()));
                        }
                    }
                });
            }
        });
    }
}
