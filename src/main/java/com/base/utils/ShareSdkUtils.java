package com.base.utils;

import android.app.Activity;
import android.content.Intent;

import com.priviren.gsonbean.ShareInfo;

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

    /**
     * Opens the share sheet with the title, text and link of shareInfo.
     */
    public void share(Activity activity, ShareInfo shareInfo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.title);
        intent.putExtra(Intent.EXTRA_TEXT, (shareInfo.content + " " + shareInfo.url).trim());
        activity.startActivity(Intent.createChooser(intent, shareInfo.title));
    }
}
