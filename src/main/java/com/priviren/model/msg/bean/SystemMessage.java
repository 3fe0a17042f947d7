/*
 * Final message of type "system" holding one text line, rendered by passing itself to a visitor.
 */
package com.priviren.model.msg.bean;

import android.view.View;

import com.base.widget.message.MessagePart;

public final class SystemMessage extends AbstractMessage implements MessagePart {
	public String text;
	
	public SystemMessage(String text) {
		super("system");
		this.text = text;
	}

	@Override
	public View accept(Visitor visitor) {
		return visitor.visit(this);
	}

}
