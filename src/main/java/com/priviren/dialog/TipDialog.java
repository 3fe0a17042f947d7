/*
 * Callers set the text, the cancel visibility and the listeners, then show the dialog. A tap
 * closes it and reports OK or cancel to each listener that is set.
 */
package com.priviren.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wmlives.heihei.R;

/**
 * Centred confirm dialog: a message with cancel and OK buttons. Either button dismisses the
 * dialog and then tells the listeners.
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvContent;
    private TextView btnCancel;
    private BaseDialogOnclicklistener baseDialogOnclicklistener;
    private OnTipClickListener onTipClickListener;

    public TipDialog(Context context) {
        super(context, R.style.BaseDialog);
        // Built here, so the setters work before show().
        setContentView(R.layout.dialog_tip_layout);
        tvContent = (TextView) findViewById(R.id.tv_tip_content);
        btnCancel = (TextView) findViewById(R.id.btn_tip_cancel);
        btnCancel.setOnClickListener(this);
        findViewById(R.id.btn_tip_ok).setOnClickListener(this);
    }

    /**
     * Does the same as setMessage; both set the message text.
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setMessage(String message) {
        tvContent.setText(message);
    }

    /**
     * Takes a View visibility value; View.GONE, for example, leaves only OK.
     */
    public void setBtnCancelVisibity(int visibility) {
        btnCancel.setVisibility(visibility);
    }

    public void setBaseDialogOnclicklistener(BaseDialogOnclicklistener listener) {
        this.baseDialogOnclicklistener = listener;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.onTipClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listeners run, so they see the dialog already closed.
        dismiss();
        // Any tap that is not on OK counts as cancel.
        boolean ok = v.getId() == R.id.btn_tip_ok;
        // Both listener kinds may be set at once; BaseDialogOnclicklistener is told first.
        if (baseDialogOnclicklistener != null) {
            if (ok) {
                baseDialogOnclicklistener.onOkClick(this);
            } else {
                baseDialogOnclicklistener.onCancleClick(this);
            }
        }
        if (onTipClickListener != null) {
            if (ok) {
                onTipClickListener.onConfirm(this);
            } else {
                onTipClickListener.onCancel(this);
            }
        }
    }
}
