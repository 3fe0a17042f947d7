package com.base.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.utils.LogWriter;
import com.priviren.fragment.search.SearchFriendFragment;
import com.priviren.model.LiveInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens screens. Each screen is a BaseFragment shown in its own BaseActivity.
 */
public class NavigationController {
    static final String EXTRA_FRAGMENT = "fragment";
    static final String EXTRA_PARAM_KEY = "param_key";

    // Page parameters by key: they hold any objects, so they stay in memory instead of the intent.
    private static final Map<Integer, BaseFragment.ViewParam> sViewParams = new HashMap<Integer, BaseFragment.ViewParam>();
    private static int sNextKey = 0;

    /**
     * Starts a BaseActivity that shows a new fragmentClass page opened with param.
     */
    public static void gotoFragment(Context context, Class<? extends BaseFragment> fragmentClass, BaseFragment.ViewParam param) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra(EXTRA_PARAM_KEY, putViewParam(param));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The user search page.
     */
    public static void gotoSearchFragment(Context context) {
        gotoFragment(context, SearchFriendFragment.class, null);
    }

    /**
     * The profile of uid, opened from liveInfo's room or with null outside a live. The profile
     * page is not in the app yet, so this only logs the request.
     */
    public static void gotoUserFragment(Context context, String uid, LiveInfo liveInfo) {
        LogWriter.i("NavigationController", "no profile page yet for user " + uid);
    }

    private static synchronized int putViewParam(BaseFragment.ViewParam param) {
        int key = sNextKey++;
        sViewParams.put(key, param);
        return key;
    }

    static synchronized BaseFragment.ViewParam getViewParam(int key) {
        return sViewParams.get(key);
    }

    static synchronized void removeViewParam(int key) {
        sViewParams.remove(key);
    }
}
