package com.base.widget.voicebar.utils;

import android.content.Context;

/**
 * Screen metrics for the voice bars.
 */
public class ScreenUtils {

    /** Screen width in px. */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
