package com.base.widget.message;

import android.view.View;

import com.priviren.model.msg.bean.LiveMessage;
import com.priviren.model.msg.bean.SystemMessage;

/**
 * A chat-list message that builds its own view through a Visitor.
 */
public interface MessagePart {

    View accept(Visitor visitor);

    interface Visitor {
        View visit(SystemMessage message);

        View visit(LiveMessage message);
    }
}
