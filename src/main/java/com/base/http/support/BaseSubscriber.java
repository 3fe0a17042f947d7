/*
 * Adapts an RxJava subscriber to a SubscriberOnNextListener and can show a progress dialog while
 * the request runs. onStart posts message 1 to a ProgressDialogHandler to show the dialog.
 * onCompleted and onError post message 2 to close it before forwarding to the listener, and onNext
 * forwards each result. The subscriber passes itself to the handler as the cancel listener; its
 * onCancelProgress unsubscribes so no further callbacks reach the listener.
 */
package com.base.http.support;

import android.content.Context;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;

import rx.Subscriber;

public class BaseSubscriber<T extends HttpBaseResult> extends Subscriber<T> implements ProgressCancelListener {
    private SubscriberOnNextListener<T> mSubscriberOnNextListener;
    private ProgressDialogHandler mProgressDialogHandler;
    private boolean needShowDialog;
    private Context context;

    public BaseSubscriber(Context context,
                          SubscriberOnNextListener<T> mSubscriberOnNextListener,
                          boolean needShowDialog, boolean isCancelable) {
        this.context = context;
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.needShowDialog = needShowDialog;

        // The handler is created even when needShowDialog is false; in that case onStart posts
        // nothing to it.
        mProgressDialogHandler = new ProgressDialogHandler(context, this,
                isCancelable);
    }

    // 1: 显示进度对话框
    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    // 2: 关闭进度对话框
    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
            // Clearing the handler makes dismissal happen at most once; a second terminal call
            // finds it null and sends nothing.
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onStart() {
        if (needShowDialog)
            showProgressDialog();
    }

    @Override
    public void onCompleted() {
        if (needShowDialog)
            dismissProgressDialog();

        mSubscriberOnNextListener.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        if (needShowDialog)
            dismissProgressDialog();

        mSubscriberOnNextListener.onError(e);
    }

    @Override
    public void onNext(T t) {
        mSubscriberOnNextListener.onNext(t);
    }

    @Override
    public void onCancelProgress() {
        // 如果处于订阅状态，则取消订阅
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }

}
