/*
 * Plain holder for four notification strings; unlike the other messages it extends no message base
 * class.
 */
package com.priviren.model.msg.bean;

public class StartLiveNotifyMessage {
	public String textHead;
	public String textTail;
	public String textGetuiAction;
	public String link;
	
	public StartLiveNotifyMessage(String head, String tail, String getuiAction, String link) {
		this.textHead = head;
		this.textTail = tail;
		this.textGetuiAction = getuiAction;
		this.link = link;
	}
}
