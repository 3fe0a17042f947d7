package com.priviren.logic;

/**
 * What this user is busy with, as the chat screen sets it: 0 nothing, 3 in a due voice chat.
 */
public class StatusController {

    private static volatile StatusController mInstance;

    private volatile int iCurrentStatus;

    public static StatusController getInstance() {
        if (mInstance == null) {
            synchronized (StatusController.class) {
                if (mInstance == null) {
                    mInstance = new StatusController();
                }
            }
        }
        return mInstance;
    }

    private StatusController() {
    }

    public void setCurrentStatus(int status) {
        iCurrentStatus = status;
    }
}
