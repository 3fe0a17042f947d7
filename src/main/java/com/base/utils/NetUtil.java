package com.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type of the active connection.
 */
public class NetUtil {

    public static final String WIFI = "WIFI";
    private static final String MOBILE = "MOBILE";
    private static final String NONE = "NONE";

    /** WIFI, MOBILE (any other connected type) or NONE when nothing is connected. */
    public static String netType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
