package com.priviren.model.msg;

import android.app.Activity;

import com.base.host.ActivityManager;
import com.base.host.BaseFragment;
import com.base.utils.ThreadManager;
import com.base.widget.tip.CustomTipView;
import com.base.widget.toast.CustomEToast;
import com.priviren.model.msg.bean.ActionMessage;
import com.priviren.model.msg.bean.tip.TipMessage;

import java.lang.ref.WeakReference;

/**
 * Notices from the message channel for the open screen: server tips (queued by
 * TipMessageQueueManager and shown with CustomTipView) and start-live notices (the scrolling top
 * line of CustomEToast). Both are handled on the main thread.
 */
public class TipMessageUtils {

    private static volatile TipMessageUtils mInstance;
    // The activity the overlays were last used on.
    private static WeakReference<Activity> mLastActivity = new WeakReference<>(null);

    public static TipMessageUtils getInstance() {
        if (mInstance == null) {
            synchronized (TipMessageUtils.class) {
                if (mInstance == null) {
                    mInstance = new TipMessageUtils();
                }
            }
        }
        return mInstance;
    }

    private TipMessageUtils() {
    }

    public void onTipMessage(final TipMessage message) {
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TipMessageQueueManager.getInstance().addMessage(message);
            }
        });
    }

    public void onStartLiveMessage(final ActionMessage message) {
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getTopActivity();
                if (activity != null) {
                    CustomEToast.getCustomEToastByContext(activity).addTopToastTipMsg(message);
                }
            }
        });
    }

    /**
     * The activity of the open page, or null when no page is open. CustomTipView and CustomEToast
     * keep one overlay per activity class, and every page runs in a BaseActivity, so when the top
     * activity is another instance their overlays are dropped and inflated again on it.
     */
    static Activity getTopActivity() {
        BaseFragment page = ActivityManager.getInstance().peek();
        Activity activity = page == null ? null : page.getActivity();
        if (activity != null && activity != mLastActivity.get()) {
            CustomTipView.reset();
            CustomEToast.reset();
            mLastActivity = new WeakReference<>(activity);
        }
        return activity;
    }
}
