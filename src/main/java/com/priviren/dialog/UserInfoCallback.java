/*
 * Refreshes a CallingUserDialog from a profile response: on code 0 a non-null "result" object is
 * parsed into the dialog's user and rebound; otherwise the server message is shown as a toast.
 */
package com.priviren.dialog;

import com.base.net.ResponseCallback;
import com.base.utils.ToastUtils;

import org.json.JSONObject;

// 监听资料回调
class UserInfoCallback implements ResponseCallback {


    CallingUserDialog dialog;


    @Override
    public void onResponse(JSONObject data, int code, String message, boolean isCache) {
        if (code == 0) {

            JSONObject userObj = data.optJSONObject("result");

            if (userObj != null) {
                dialog.userInfo.parseJson(userObj);
                dialog.bindUserInfo();
            }

        } else {
            ToastUtils.show(dialog.context, message);
        }
    }
}
