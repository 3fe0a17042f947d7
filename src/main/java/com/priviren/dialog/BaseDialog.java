package com.priviren.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs (TipDialog, ActionSheet), holding the listener types their
 * callers implement.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** TipDialog buttons; the dialog is already dismissed when these run. */
    public interface BaseDialogOnclicklistener {
        void onOkClick(Dialog dialog);

        void onCancleClick(Dialog dialog);
    }

    /** Older form of BaseDialogOnclicklistener. */
    public interface OnTipClickListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /** ActionSheet choice; receives the chosen item's code. */
    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /** Older form of OnActionSheetSelected; receives the chosen item's code. */
    public interface OnItemClickListener {
        void onItemClick(int select);
    }
}
