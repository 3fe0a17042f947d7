package com.base.utils;

/**
 * The app's sharing wrapper. Sharing goes through Android's own share sheet (an ACTION_SEND
 * intent in a chooser), so the start-up call needs no SDK set-up: it only creates the instance.
 */
public class ShareSdkUtils {
    private static ShareSdkUtils mInstance;

    public static synchronized ShareSdkUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ShareSdkUtils();
        }
        return mInstance;
    }

    private ShareSdkUtils() {
    }
}
