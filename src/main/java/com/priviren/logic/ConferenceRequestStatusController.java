/*
 * Tracks the local user's conference request state in a single lazily created instance; the
 * setters move it among idle, waiting, connecting and timeout. getRequestLineStatue reports only
 * whether the state is connecting. A separate static value holds the user conference status and is
 * read and written without the instance.
 */
package com.priviren.logic;

public class ConferenceRequestStatusController {
    private static volatile ConferenceRequestStatusController mIns = null;
    // 状态管理 status
    public static final int STATUS_IDLE = 0; // 空闲状态
    public static final int STATUS_WAITING = 1; // 请求排麦
    public static final int STATUS_CONNECTING = 2; // 连麦中
    public static final int STATUS_FAIL = 3; // 连麦失败
    public static final int STATUS_TIMEOUT = 4; // 排麦等待超时
    
    /**
     * Plain field with no locking; every setter and getRequestLineStatue reads or writes it
     * directly.
     */
    private int status = STATUS_IDLE ;
    
    /**
     * Static, so it is shared across the process and is independent of the instance's status; it
     * starts at -1.
     */
    private static int USER_CONFERENCE_STATUS =-1;
    
    
    private ConferenceRequestStatusController(){
        
    }
    
    public void setConferenceIDLEStatus() {
        status = STATUS_IDLE ;
    }
    
    public void setConferenceWaitingStatus() {
        status = STATUS_WAITING ;
    }
    
    public void setConferenceConnectionStatus() {
        status = STATUS_CONNECTING ;
    }
    
    /**
     * Sets the timeout state and then resets it at once, so after the call status is STATUS_IDLE
     * again.
     */
    public void setConferenceTimeoutStatus() {
        status = STATUS_TIMEOUT ;
        resetStatus();
    }
    
    public boolean getRequestLineStatue(){
        return status == STATUS_CONNECTING ;
    }
    
    /**
     * Double-checked creation. The volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check keeps two threads from each creating one.
     */
    public static ConferenceRequestStatusController getInstance() {
        if (mIns == null) {
            synchronized (ConferenceRequestStatusController.class) {
                if (mIns == null) {
                    mIns = new ConferenceRequestStatusController();
                }
            }
        }
        return mIns;
    }
    
    public void resetStatus(){
        status = STATUS_IDLE ;
    }

    public static int getUserConferenceStatus() {
        return USER_CONFERENCE_STATUS;
    }

    public static void setUserConferenceStatus(int userConferenceStatus) {
        ConferenceRequestStatusController.USER_CONFERENCE_STATUS = userConferenceStatus;
    }
}
