/*
 * A request result carrying system parameters and a list of default cover entries, both private
 * with getters and setters. Either is null until set, so callers check before use.
 */
package com.priviren.gsonbean.config;

import com.priviren.gsonbean.httprequestbean.HttpBaseResult;

import java.util.List;

public class ConfigResult extends HttpBaseResult {
    private SystemParam systemParam;
    private List<UserCoverDefaultBean> userCoverDefault;

    public List<UserCoverDefaultBean> getUserCoverDefault() {
        return userCoverDefault;
    }

    public void setUserCoverDefault(List<UserCoverDefaultBean> userCoverDefault) {
        this.userCoverDefault = userCoverDefault;
    }

    public SystemParam getSystemParam() {
        return systemParam;
    }

    public void setSystemParam(SystemParam systemParam) {
        this.systemParam = systemParam;
    }
}
