/*
 * Handler bound to the main looper, so messages sent from any thread touch the dialog only on the
 * main thread. One dialog lives in pd at a time. It is built lazily by the first show message and
 * thrown away on dismiss, so the next show builds a new one.
 */
package com.base.http.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows (what 1) and dismisses (what 2) a progress dialog on the main thread. Cancelling the
 * dialog calls onCancelProgress.
 */
public class ProgressDialogHandler extends Handler {
    private final Context context;
    private final ProgressCancelListener mProgressCancelListener;
    private final boolean cancelable;
    private ProgressDialog pd;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Repeated show messages reuse the existing dialog and show it only if it is
                // hidden.
                if (pd == null) {
                    pd = new ProgressDialog(context);
                    pd.setCancelable(cancelable);
                    // Outside touches never cancel the dialog; the back key cancels it only when
                    // cancelable is true.
                    pd.setCanceledOnTouchOutside(false);
                    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mProgressCancelListener.onCancelProgress();
                        }
                    });
                }
                if (!pd.isShowing()) {
                    pd.show();
                }
                break;
            case 2:
                if (pd != null) {
                    pd.dismiss();
                    // Dropping the dialog makes the next show build a new one. A dismiss with no
                    // dialog does nothing, and any other what value is ignored.
                    pd = null;
                }
                break;
        }
    }
}
