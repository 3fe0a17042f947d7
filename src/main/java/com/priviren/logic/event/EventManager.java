/*
 * Keeps an ordered list of listeners for each integer code and delivers sendEvent's arguments to
 * each of them. Registration and removal may happen from any thread, since all map access is under
 * the instance lock. Delivery runs on the main thread, and listeners for a code are called in
 * registration order. The map holds each listener strongly, so it stays reachable until it is
 * removed.
 */
package com.priviren.logic.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide events by code. Listeners are called on the main thread: at once when the event is
 * sent from it, otherwise through the main looper.
 */
public class EventManager {
    private static EventManager mInstance;

    /**
     * A code's list is created on its first registration and is never removed, even when it is
     * emptied.
     */
    private final Map<Integer, List<EventListener>> mListeners = new HashMap<Integer, List<EventListener>>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventManager ins() {
        if (mInstance == null) {
            mInstance = new EventManager();
        }
        return mInstance;
    }

    public synchronized void registListener(int code, EventListener listener) {
        List<EventListener> list = mListeners.get(code);
        if (list == null) {
            list = new ArrayList<EventListener>();
            mListeners.put(code, list);
        }
        // A listener registered twice for one code is kept once, checked with equals, so it is
        // called once per event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(int code, EventListener listener) {
        List<EventListener> list = mListeners.get(code);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void sendEvent(final int code, final int arg1, final int arg2, final Object obj) {
        // On the main thread the listeners run before sendEvent returns; from any other thread
        // they run later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(code, arg1, arg2, obj);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(code, arg1, arg2, obj);
                }
            });
        }
    }

    private void dispatch(int code, int arg1, int arg2, Object obj) {
        List<EventListener> copy;
        synchronized (this) {
            List<EventListener> list = mListeners.get(code);
            if (list == null) {
                return;
            }
            // A listener may register or remove listeners while handling the event.
            copy = new ArrayList<EventListener>(list);
        }
        // Listeners are called outside the lock, so a slow one does not hold up registration on
        // other threads; a listener removed during this loop still gets the current event.
        for (EventListener listener : copy) {
            listener.handleMessage(code, arg1, arg2, obj);
        }
    }
}
