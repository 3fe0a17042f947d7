package com.base.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.base.host.HostApplication;

/**
 * The app's default SharedPreferences, for small settings such as "alertcontrol",
 * "initGuidePage", "imei", "cookies" and "mineRecordFile".
 */
public class SharedPreferencesUtil {

    private static volatile SharedPreferencesUtil mInstance;

    private final SharedPreferences mPreferences;

    private SharedPreferencesUtil() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(HostApplication.getAppContext());
    }

    public static SharedPreferencesUtil getInstance() {
        if (mInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * The stored value of the default's type (String or Boolean), or the default when the key is
     * absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(mPreferences.getBoolean(key, (Boolean) defValue));
        }
        return (T) mPreferences.getString(key, (String) defValue);
    }

    public void setValueStr(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void setValueBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
