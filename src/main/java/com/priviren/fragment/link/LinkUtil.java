package com.priviren.fragment.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.host.NavigationController;
import com.base.utils.LogWriter;

/**
 * Opens what a jump link names: app://subject?id=.. (subject), app://topic?id=.. (topic),
 * app://duetopic?id=.. (due-chat zone), app://search (user search), or an http(s) address in the
 * browser. Any other link does nothing.
 */
public class LinkUtil {
    private static final String TAG = "LinkUtil";

    /**
     * title is the label the link came with (a tip button); the screens opened here take none.
     */
    public static void handleLink(Context context, String jump, String title) {
        if (TextUtils.isEmpty(jump)) {
            return;
        }
        LogWriter.i(TAG, "handleLink " + jump + " " + title);
        Uri uri = Uri.parse(jump);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogWriter.e(TAG, "no browser for " + jump);
            }
            return;
        }
        if (!"app".equals(scheme) || uri.getHost() == null) {
            return;
        }
        String id = uri.getQueryParameter("id");
        switch (uri.getHost()) {
            case "subject":
                if (!TextUtils.isEmpty(id)) {
                    NavigationController.gotoSubjectDetailFragment(context, id, false);
                }
                break;
            case "topic":
                if (!TextUtils.isEmpty(id)) {
                    NavigationController.gotoToplicListDetailsFragment(context, id);
                }
                break;
            case "duetopic":
                if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                    NavigationController.gotoTopicRecordDetailFragment(context, Integer.parseInt(id));
                }
                break;
            case "search":
                NavigationController.gotoSearchFragment(context);
                break;
            default:
                break;
        }
    }

    /**
     * The link of a user's live ("进直播"); handled like any other link.
     */
    public static void handleJYLink(Context context, String jump) {
        handleLink(context, jump, "");
    }
}
