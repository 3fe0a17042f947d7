/*
 * A like event that hands itself to a visitor to be turned into a View.
 */
package com.priviren.model.msg.bean;

import android.view.View;

import com.base.widget.message.MessagePart;
import com.priviren.model.User;

public class LiveMessage extends AbstractUserMessage implements MessagePart {
	public String liveId;
	public String text;
	public String coverUrl;
	
	public LiveMessage(String userId, String userName, int gender, String liveId, int type, String text, User.HonoursData honoursData, String coverUrl) {
		// The type argument is not used; the message type passed up is always "like".
		super(userId, userName, "like", gender, honoursData);
		this.liveId = liveId;
		this.text = text;
		this.coverUrl = coverUrl;
	}

	@Override
	public View accept(Visitor visitor) {
		// Double dispatch: the visitor's overload for LiveMessage builds the view.
		return visitor.visit(this);
	}

}
