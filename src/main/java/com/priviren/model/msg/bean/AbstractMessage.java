package com.priviren.model.msg.bean;

/**
 * Base of the messages from the message channel; msgType is the type tag ("text", "gift", ...).
 */
public abstract class AbstractMessage {

    public String msgType;

    public AbstractMessage(String msgType) {
        this.msgType = msgType;
    }
}
