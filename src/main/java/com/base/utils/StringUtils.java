package com.base.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.util.List;

/**
 * String helpers for input checks and small styled text pieces.
 */
public class StringUtils {

    /** Colour of the countdown suffix, e.g. "（15s）", appended to a button label. */
    private static final int TIME_COLOR = Color.parseColor("#ff999999");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Length where each character outside Latin-1 (e.g. Chinese) counts 2 and others count 1,
     * so "ab中" gives 4.
     */
    public static int getLengthOfByteCode(String str) {
        return str.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    /** True for a non-empty string made only of blanks, e.g. " ". */
    public static boolean isBlackChar(String str) {
        return str != null && str.length() > 0 && str.trim().length() == 0;
    }

    /**
     * True when the new list holds an element that the previous list does not have, i.e. there is
     * new content. Elements are compared with equals.
     */
    public static boolean contains(List<Object> newData, List<Object> beforeData) {
        return !beforeData.containsAll(newData);
    }

    /** The text in the given colour. */
    public static Spannable createSpannable(String text, int color) {
        Spannable span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** A countdown suffix such as "（15s）": smaller and grey, to append after a label. */
    public static Spannable createTimeSpannable(String text) {
        Spannable span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(TIME_COLOR), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.8f), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
