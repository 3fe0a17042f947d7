package com.priviren.model.msg;

import android.os.Looper;

import com.base.utils.ThreadManager;
import com.priviren.model.msg.bean.ObServerMessage;

import java.util.Observable;

/**
 * Keeps the total of unread private messages. Each change tells the observers (the conversation
 * list, the messages badge) with ObServerMessage("im_update_list"), on the main thread.
 */
public class IMMessageUtils extends Observable {

    private static volatile IMMessageUtils mInstance;

    private int iUnReadIMCount;

    public static IMMessageUtils getInstance() {
        if (mInstance == null) {
            synchronized (IMMessageUtils.class) {
                if (mInstance == null) {
                    mInstance = new IMMessageUtils();
                }
            }
        }
        return mInstance;
    }

    private IMMessageUtils() {
    }

    public int getiUnReadIMCount() {
        return iUnReadIMCount;
    }

    public void setiUnReadIMCount(int count) {
        iUnReadIMCount = count;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyUpdate();
        } else {
            ThreadManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    notifyUpdate();
                }
            });
        }
    }

    private void notifyUpdate() {
        setChanged();
        notifyObservers(new ObServerMessage("im_update_list"));
    }
}
