package com.base.http;

import org.json.JSONObject;

/**
 * 返回 json 回调
 *
 */
public interface JSONResponse {
    /**
     *
     * @param json
     * @param intflag  接口标示
     * @param message
     * @param flag
     */
    void onJsonResponse(JSONObject json, int intflag, String message,
                        boolean flag);
}
