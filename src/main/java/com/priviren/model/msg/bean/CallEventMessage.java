package com.priviren.model.msg.bean;

/**
 * Payload of CallMessageCenter's observers: action is "join_room" or "cancel-due-chat".
 */
public class CallEventMessage {

    public String action;
}
