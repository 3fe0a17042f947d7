package com.priviren.logic;

import com.base.utils.SharedPreferencesUtil;
import com.priviren.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account, as stored in preferences at sign-in: keys "uid", "token" and "user"
 * (the user's JSON object).
 */
public class UserMgr {
    private static UserMgr mInstance;

    public static synchronized UserMgr getInstance() {
        if (mInstance == null) {
            mInstance = new UserMgr();
        }
        return mInstance;
    }

    public String getUid() {
        return SharedPreferencesUtil.getInstance().get("uid", "");
    }

    public String getToken() {
        return SharedPreferencesUtil.getInstance().get("token", "");
    }

    /**
     * A fresh User built from the stored JSON.
     */
    public User getLoginUser() {
        String json = SharedPreferencesUtil.getInstance().get("user", "{}");
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            obj = new JSONObject();
        }
        return new User(obj);
    }

    /**
     * Keeps user (the user's JSON object, as the server sends it) as the signed-in user.
     */
    public void setLoginUser(JSONObject user) {
        SharedPreferencesUtil.getInstance().setValueStr("user", user.toString());
    }
}
