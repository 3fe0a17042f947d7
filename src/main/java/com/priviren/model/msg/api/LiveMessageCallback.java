/*
 * Groups three callbacks by message kind (text and action, like, and gift); only the like callback
 * takes the narrower LiveMessage type.
 */
package com.priviren.model.msg.api;

import com.priviren.model.msg.bean.AbstractMessage;
import com.priviren.model.msg.bean.LiveMessage;

public interface LiveMessageCallback extends MessageCallback {

    //当有文本消息和动作消息时候的回调
    void addTextCallbackView(AbstractMessage message);

    //当有点赞消息时候的回调
    void addLiveLikeCallbackView(LiveMessage message);

    //当有礼物消息时候的回调
    void addGiftCallbackView(AbstractMessage message);

}
