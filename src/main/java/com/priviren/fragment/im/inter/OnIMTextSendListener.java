/*
 * Callback handing over the text content of a message to send.
 */
package com.priviren.fragment.im.inter;

public interface OnIMTextSendListener {
	public void onIMTextSend(String msgContent);
}
