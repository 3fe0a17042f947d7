/*
 * Callback handing over a recorded audio file's path and its duration for sending.
 */
package com.priviren.fragment.im.inter;

public interface OnIMRecordSendListener {
	public void onIMRecordSend(String filePath, int duration);
}
