/*
 * Builds one shared CustomToast for the whole process. The first makeText call creates it from its
 * Context, and later calls reuse it, replacing only its text and duration.
 */
package com.base.widget.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    private static CustomToast toast = null;



    public static CustomToast makeText(Context context, String content,
                                       int duration) {
        initToast(context);
        toast.setContent(content);
        // Toast.LENGTH_SHORT becomes 2000 and LENGTH_LONG becomes 3500; any other value goes to
        // setDuration unchanged.
        if (duration == Toast.LENGTH_SHORT) {
            duration = 2000;
        } else if (duration == Toast.LENGTH_LONG) {
            duration = 3500;
        }
        toast.setDuration(duration);
        return toast;
    }

    public static CustomToast makeText(Context context, int strId, int duration) {
        initToast(context);
        // The string resource is resolved with the caller's Context, not the one the cached toast
        // was built with.
        toast.setContent(context.getString(strId));
        if (duration == Toast.LENGTH_SHORT) {
            duration = 2000;
        } else if (duration == Toast.LENGTH_LONG) {
            duration = 3500;
        }
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Once the toast exists, later Contexts are ignored.
     */
    private static void initToast(Context context) {
        if (toast == null) {
            toast = new CustomToast(context);
        }
    }


}
