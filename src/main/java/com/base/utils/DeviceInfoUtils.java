package com.base.utils;

import android.content.Context;

/**
 * Device metrics helpers.
 */
public class DeviceInfoUtils {

    /** dp to px with the context's display density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
