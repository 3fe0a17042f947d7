/*
 * Plain holder for a live conference status message; callers set its fields directly.
 */
package com.priviren.model;

public class JoinLiveConferenceStatus {

	public String liveId;

	public String msgType;

	public String comment;

	public String conferenceStatus;

	public User user;

	public int status;
}
