/*
 * Callback for a cancelled progress dialog; BaseSubscriber unsubscribes in it.
 */
package com.base.http.support;

/**
 * 进度取消回调
 *
 */
interface ProgressCancelListener {
    void onCancelProgress();
}
