/*
 * Keeps a map from actionType to callback lists and fans each incoming ActionMessage out by
 * posting one Runnable per callback to the ThreadManager handler. Registration and removal lock
 * the dispatcher, while dispatch reads without a lock; the concurrent map and copy-on-write lists
 * let it iterate while another thread changes them. A frame whose type has no callbacks is
 * dropped, not kept for a later registration.
 */
package com.priviren.model.msg;

import com.base.utils.ThreadManager;
import com.priviren.model.msg.api.ActionMessageCallback;
import com.priviren.model.msg.bean.ActionMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands action frames to the callbacks registered for their actionType, on the main thread. One
 * callback may be registered under several types.
 */
public class ActionMessageDispatcher {

    private static volatile ActionMessageDispatcher mInstance;

    private final Map<String, List<ActionMessageCallback>> mCallbacks = new ConcurrentHashMap<>();

    public static ActionMessageDispatcher getInstance() {
        if (mInstance == null) {
            synchronized (ActionMessageDispatcher.class) {
                if (mInstance == null) {
                    mInstance = new ActionMessageDispatcher();
                }
            }
        }
        return mInstance;
    }

    private ActionMessageDispatcher() {
    }

    /**
     * The contains check makes a second registration of the same callback for the same type a
     * no-op, so it still gets one call per frame.
     */
    public synchronized void putActionCallback(String actionType, ActionMessageCallback callback) {
        List<ActionMessageCallback> list = mCallbacks.get(actionType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mCallbacks.put(actionType, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public synchronized void removeActionCallback(String actionType, ActionMessageCallback callback) {
        List<ActionMessageCallback> list = mCallbacks.get(actionType);
        if (list != null) {
            list.remove(callback);
        }
    }

    /**
     * Posts the message to each callback of its actionType; nothing happens when none is
     * registered.
     */
    public void dispatch(final ActionMessage message) {
        // ConcurrentHashMap rejects a null key, so a message with a null actionType throws here.
        List<ActionMessageCallback> list = mCallbacks.get(message.actionType);
        if (list == null) {
            return;
        }
        for (final ActionMessageCallback callback : list) {
            // Callbacks run later on the handler's thread, so one removed after this loop began
            // can still get this message.
            ThreadManager.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.callback(message);
                }
            });
        }
    }
}
