package com.base.widget.toast;

import android.app.Activity;

import com.base.utils.UIUtils;
import com.wmlives.heihei.R;

/**
 * Toasts about a due chat, shown over the given activity.
 */
public class ChatToastHelper {
    private final Activity mActivity;

    private ChatToastHelper(Activity activity) {
        mActivity = activity;
    }

    public static ChatToastHelper getInstance(Activity activity) {
        return new ChatToastHelper(activity);
    }

    // The due chat was accepted and is connecting
    public void showConnectSuccess() {
        UIUtils.makeMiddleToastText(mActivity, mActivity.getString(R.string.user_connect_success), 2000);
    }
}
