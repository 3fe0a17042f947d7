/*
 * Receives a request's result, error and completion, as forwarded by BaseSubscriber.
 */
package com.base.http.support;

/**
 * http请求回调
 *
 * @param <T>
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);

    void onError(Throwable e);

    void onCompleted();
}
