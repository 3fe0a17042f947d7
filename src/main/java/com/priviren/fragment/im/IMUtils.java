package com.priviren.fragment.im;

import com.priviren.logic.UserMgr;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of the chat screen.
 */
public class IMUtils {

    private static final AtomicInteger sCounter = new AtomicInteger();

    /**
     * An id for a message written here, before the server gives it its own: the user, the time
     * in ms and a counter, so two messages in the same ms differ ("local_1001_1500000000000_7").
     */
    public static String getLocalMsgId() {
        return "local_" + UserMgr.getInstance().getUid() + "_" + System.currentTimeMillis() + "_" + sCounter.incrementAndGet();
    }
}
