package com.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.WindowManager;

import com.base.host.HostApplication;
import com.base.widget.toast.CustomEToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UI helpers. The toasts are drawn by CustomEToast inside the given Activity, which must be an
 * Activity context.
 */
public class UIUtils {

    /** Size of an inline gift icon, in dp. */
    private static final int DRAWABLE_SPAN_SIZE_DP = 18;

    /** The short fading toast at the bottom. */
    public static void showEToast(Context context, String msg) {
        CustomEToast.makeToastText(context, msg, CustomEToast.LENGTH_SHORT).show();
    }

    /** The short fading toast at the bottom, with a string resource. */
    public static void showEToast(Context context, int resId) {
        CustomEToast.makeToastText(context, resId, CustomEToast.LENGTH_SHORT).show();
    }

    /** A text in the middle of the screen for time ms. */
    public static void makeMiddleToastText(Context context, String msg, long time) {
        CustomEToast.getCustomEToastByContext(context).showMiddleToastTextMsg(msg, time);
    }

    /** A text in the upper middle of the screen for time ms. */
    public static void makeMiddleTopToastText(Context context, String msg, long time) {
        CustomEToast.getCustomEToastByContext(context).showMiddleTopToastTextMsg(msg, time);
    }

    /** Hides the status bar, so the top tip shows over it. */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Shows the status bar again. */
    public static void quitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** True while the app's main process is in the foreground (one of its activities is visible). */
    public static boolean isApplicationForground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the message-alert switch. The caller stores the setting; switching alerts off also
     * clears the app's notifications that are still shown.
     */
    public static void updateConfig(boolean isOpenAlert) {
        if (!isOpenAlert) {
            NotificationManager nm = (NotificationManager) HostApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        }
    }

    /** The text with every occurrence of keyword in the given colour. */
    public static SpannableStringBuilder matcherSearchTitle(int color, String text, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = Pattern.compile(Pattern.quote(keyword)).matcher(text);
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * An inline image of the local file at path, e.g. a downloaded gift icon. When the file cannot
     * be decoded (no file, or a remote URL) the alt text is returned instead.
     */
    public static CharSequence createDrawableSpannable(String path, String alt) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return alt;
        }
        Context context = HostApplication.getAppContext();
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int size = ImageUtils.dip2px(DRAWABLE_SPAN_SIZE_DP);
        drawable.setBounds(0, 0, size, size);
        SpannableString span = new SpannableString(alt);
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
