package com.base.utils;

import android.util.Log;

/**
 * Static logger over android.util.Log. The message may be any object; it is logged through
 * String.valueOf, so ints and nulls are accepted.
 */
public class LogWriter {

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
