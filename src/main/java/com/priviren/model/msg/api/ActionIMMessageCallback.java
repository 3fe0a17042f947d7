/*
 * Single-method callback, under MessageCallback, that receives an IM gift message.
 */
package com.priviren.model.msg.api;

import com.priviren.model.msg.bean.AbstractMessage;

public interface ActionIMMessageCallback extends MessageCallback {


   void addIMGiftCallbackView(AbstractMessage message);
}
