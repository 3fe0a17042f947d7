package com.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Size and drawable helpers.
 */
public class ImageUtils {

    /** dp to px with the device density, rounded, e.g. 10dp at density 3 gives 30. */
    public static int dip2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /** Puts the drawable, sized sizeDp x sizeDp, on the left of the text. */
    public static void setTextViewLeftDrawable(Context context, TextView textView, int drawableRes, int sizeDp) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        int size = dip2px(sizeDp);
        drawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
