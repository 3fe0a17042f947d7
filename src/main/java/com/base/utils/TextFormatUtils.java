package com.base.utils;

/**
 * Older text helper, kept for the call dialog: styles a countdown suffix like "（20s）" the same
 * way as StringUtils.createTimeSpannable.
 */
public class TextFormatUtils {

    public static CharSequence format(CharSequence text) {
        return StringUtils.createTimeSpannable(text.toString());
    }
}
