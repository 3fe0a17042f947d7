/*
 * Callback that receives a chosen gift, its quantity and the recipient user.
 */
package com.priviren.fragment.blacktopic.api;

import com.priviren.model.Gift;
import com.priviren.model.User;

public interface OnGiftSendListener {
    void onGiftSend(Gift gift, int num, User toUser);
}
