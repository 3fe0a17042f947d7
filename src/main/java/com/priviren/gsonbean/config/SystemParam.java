/*
 * Settings group holding a maximum record length and a nested UserConfig. The length is 0 and the
 * UserConfig null until their setters are called.
 */
package com.priviren.gsonbean.config;

import com.priviren.gsonbean.BaseBean;

public class SystemParam extends BaseBean {
    private int recordMaxLength;
    private UserConfig userConfig;

    public int getRecordMaxLength() {
        return recordMaxLength;
    }

    public void setRecordMaxLength(int recordMaxLength) {
        this.recordMaxLength = recordMaxLength;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }
}
