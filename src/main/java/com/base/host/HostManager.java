/*
 * Singleton whose getCurrentFragment returns the newest page on the ActivityManager stack, or null
 * when no page is open.
 */
package com.base.host;

/**
 * Gives the fragment currently on screen.
 */
public class HostManager {
    private static HostManager mInstance;

    public static synchronized HostManager getInstance() {
        if (mInstance == null) {
            mInstance = new HostManager();
        }
        return mInstance;
    }

    public BaseFragment getCurrentFragment() {
        return ActivityManager.getInstance().peek();
    }
}
