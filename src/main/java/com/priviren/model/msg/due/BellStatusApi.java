/*
 * Callbacks for bell events: vibration on action messages, join and user-status updates, and
 * message count refresh.
 */
package com.priviren.model.msg.due;

import com.priviren.model.msg.bean.ActionMessage;
import com.priviren.model.msg.bean.ObServerMessage;

public interface BellStatusApi {
    void bellStartVibration(ActionMessage beanMsg);

    void joinMessage(ObServerMessage beanMsg);

    void bellMessageSum();
    void chatUserStatus(ObServerMessage message);

}
