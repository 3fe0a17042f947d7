package com.priviren.model.msg;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.widget.tip.CustomTipView;
import com.priviren.model.msg.bean.tip.TipMessage;

import java.lang.ref.WeakReference;
import java.util.PriorityQueue;

/**
 * Server tips waiting to be shown, one at a time, higher priority first (equal priorities in
 * arrival order). CustomTipView asks for the next one when the shown tip ends. Main thread only.
 */
public class TipMessageQueueManager {
    // Display time of toast and image tips that give none.
    private static final int DEFAULT_TIMEOUT_MS = 3000;

    private static TipMessageQueueManager mInstance;

    private final PriorityQueue<Entry> mQueue = new PriorityQueue<>();
    private long mNextSeq;
    // True while a tip from this queue is on screen.
    private boolean bHanding;
    // Where and until when (uptime ms; alerts: until tapped) the shown tip stays.
    private WeakReference<Activity> mShownOn = new WeakReference<>(null);
    private long mShownUntil;

    private static class Entry implements Comparable<Entry> {
        final TipMessage message;
        final long seq;

        Entry(TipMessage message, long seq) {
            this.message = message;
            this.seq = seq;
        }

        @Override
        public int compareTo(Entry o) {
            if (message.getPriority() != o.message.getPriority()) {
                return o.message.getPriority() > message.getPriority() ? 1 : -1;
            }
            return seq < o.seq ? -1 : (seq == o.seq ? 0 : 1);
        }
    }

    public static synchronized TipMessageQueueManager getInstance() {
        if (mInstance == null) {
            mInstance = new TipMessageQueueManager();
        }
        return mInstance;
    }

    private TipMessageQueueManager() {
    }

    public boolean getHandingStatus() {
        return bHanding;
    }

    /**
     * Queues a tip and shows it at once when nothing is on screen. A shown tip whose time is over
     * or whose screen is no longer on top (its end may never be reported) counts as gone.
     */
    void addMessage(TipMessage message) {
        mQueue.add(new Entry(message, mNextSeq++));
        if (!bHanding || SystemClock.uptimeMillis() > mShownUntil
                || mShownOn.get() != TipMessageUtils.getTopActivity()) {
            getNextMessage();
        }
    }

    /**
     * Shows the next queued tip on the open screen and returns it; null (and not handing) when
     * the queue is empty or no screen is open, in which case the tips wait for the next one.
     */
    public TipMessage getNextMessage() {
        Activity activity = TipMessageUtils.getTopActivity();
        while (activity != null && !mQueue.isEmpty()) {
            TipMessage message = mQueue.poll().message;
            if (show(activity, message)) {
                bHanding = true;
                mShownOn = new WeakReference<>(activity);
                return message;
            }
        }
        bHanding = false;
        return null;
    }

    /**
     * toast: text, or image and text; image: big image without title, small image with one;
     * alert: title and text, or title and image. False for a tip of no known type.
     */
    private boolean show(Activity activity, TipMessage message) {
        if (message.message_type == null) {
            return false;
        }
        int time = message.timeout > 0 ? message.timeout : DEFAULT_TIMEOUT_MS;
        mShownUntil = message.message_type == TipMessage.TIP_MESSAGE_TYPE.TIP_MESSAGE_TYPE_ALERT
                ? Long.MAX_VALUE : SystemClock.uptimeMillis() + time;
        String text = TextUtils.isEmpty(message.desc) ? message.title : message.desc;
        CustomTipView tipView = CustomTipView.getCustomTipByContext(activity);
        switch (message.message_type) {
            case TIP_MESSAGE_TYPE_TOAST:
                if (TextUtils.isEmpty(message.image)) {
                    tipView.showTV_tipView_TV(text, time, message);
                } else {
                    tipView.showLL_tipView_TvImg(text, message.image, time, message);
                }
                return true;
            case TIP_MESSAGE_TYPE_IMAGE:
                if (TextUtils.isEmpty(message.title)) {
                    tipView.showIMg_tipView_BigImg(message.image, time, message);
                } else {
                    tipView.showLL_tipView_SmallImg(message.image, time, message);
                }
                return true;
            case TIP_MESSAGE_TYPE_ALERT:
                if (TextUtils.isEmpty(message.image)) {
                    tipView.showDialog_tipView_dialog_2(message.title, message.desc, message);
                } else {
                    tipView.showDialog_tipView_dialog_3(message.title, message.image, message);
                }
                return true;
            default:
                return false;
        }
    }
}
