package com.priviren.dialog;

import android.content.Context;

import com.wmlives.heihei.R;

/**
 * A spinner with "loading" over the screen while a request runs; it cannot be cancelled by the
 * user.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_loading_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
