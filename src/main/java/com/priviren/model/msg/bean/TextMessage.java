/*
 * Chat text message of type "text" with optional gift details; three constructors cover full room
 * context, a gift with receiver and action, and a bare message.
 */
package com.priviren.model.msg.bean;

import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.model.User;

public class TextMessage extends AbstractTextMessage {

	public boolean liveRoom;
	/**
	 * Starts empty; none of the constructors here assign it, and the second passes its giftAction
	 * to the superclass instead.
	 */
	public String giftAction = "";//送礼物方式
	public int giftId;
	public boolean ondisplay;

	public TextMessage(String userId, String userName, String text, int gender, String coverUrl, String roomId, String liveId,
					   int gift_id, User.HonoursData honoursData, boolean ondisplay) {
		super(userId, userName, text, "text", gender, coverUrl, roomId, liveId, honoursData);
		this.giftId = gift_id;
		// Only this constructor sets ondisplay; the others leave it false.
		this.ondisplay = ondisplay;
	}

	public TextMessage(String userId, String userName, String text, int gender, String coverUrl, String liveId,
	                    int gift_id, User.HonoursData honoursData, Users toUserInfo, String giftAction) {
		super(userId, userName, text, "text", gender, coverUrl, liveId, honoursData, toUserInfo, giftAction);
		this.giftId = gift_id;
	}

	public TextMessage(String userId, String userName, String text, int gender,
			int gift_id, User.HonoursData honoursData) {
		super(userId, userName, text, "text", gender, honoursData);
		this.giftId = gift_id;
	}
}
