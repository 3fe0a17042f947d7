/*
 * Single-method callback, under MessageCallback, that receives one ActionMessage per call.
 */
package com.priviren.model.msg.api;

import com.priviren.model.msg.bean.ActionMessage;

public interface ActionMessageCallback extends MessageCallback {

    void callback(ActionMessage actionMessage);

}
