package com.base.host;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open pages: each page is the top-level fragment of one activity, newest last.
 */
public class ActivityManager {
    private static ActivityManager mInstance;
    private final List<BaseFragment> mPages = new ArrayList<BaseFragment>();

    public static synchronized ActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityManager();
        }
        return mInstance;
    }

    void push(BaseFragment page) {
        mPages.add(page);
    }

    void remove(BaseFragment page) {
        mPages.remove(page);
    }

    /**
     * The page on top, or null when none is open.
     */
    public BaseFragment peek() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    public boolean containsActivity(Class<?> pageClass) {
        for (BaseFragment page : mPages) {
            if (page.getClass() == pageClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every page opened after the newest page of the given class.
     */
    public void finishActivitysAfter(Class<?> pageClass) {
        int index = -1;
        for (int i = mPages.size() - 1; i >= 0; i--) {
            if (mPages.get(i).getClass() == pageClass) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // Copied first: finished pages leave the stack when they are destroyed.
        List<BaseFragment> after = new ArrayList<BaseFragment>(mPages.subList(index + 1, mPages.size()));
        for (BaseFragment page : after) {
            FragmentActivity activity = page.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
