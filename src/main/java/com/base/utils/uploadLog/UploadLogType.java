/*
 * Maps the numeric log-upload type codes 1 through 9 to the string labels that go with an upload.
 * Callers pass one of the public int constants, and getUploadLogTypeMessage switches on it and
 * returns the matching private label, so the labels are reachable only through that method.
 */
package com.base.utils.uploadLog;

/**
 * Holds only static constants and one static lookup, so it is used through its static members.
 */
public final class UploadLogType {

	/**启动上传的log*/
	public static final int UPLOADLOG_TYPE_1 = 1;
	/**后台运行上传的log*/
	public static final int UPLOADLOG_TYPE_2 = 2;
	/**心跳包消息上传的error*/
	public static final int UPLOADLOG_TYPE_3 = 3;
	/**websocket通道消息上传的error*/
	public static final int UPLOADLOG_TYPE_4 = 4;
	/**主播的error*/
	public static final int UPLOADLOG_TYPE_5 = 5;
	/**观众的error*/
	public static final int UPLOADLOG_TYPE_6 = 6;
	/**pmfragment上传的log*/
	public static final int UPLOADLOG_TYPE_7 = 7;
	/**直播主播页上传的log*/
	public static final int UPLOADLOG_TYPE_8 = 8;
	/**直播观众页上传的log*/
	public static final int UPLOADLOG_TYPE_9 = 9;

	
	/**UPLOADLOG_TYPE_1的类型**/
	private static final String UPLOADLOG_TYPE_LAUNCH = "launch";
	/**UPLOADLOG_TYPE_2的类型**/
	private static final String UPLOADLOG_TYPE_BACKGROUND = "background";
	/**UPLOADLOG_TYPE_3的类型**/
	private static final String UPLOADLOG_TYPE_HEARTBEAT_ERROR = "heartbeat_error";
	/**UPLOADLOG_TYPE_4的类型**/
	private static final String UPLOADLOG_TYPE_WEBSOCKET_ERROR = "websocket_error";
	/**UPLOADLOG_TYPE_5的类型**/
	private static final String UPLOADLOG_TYPE_ANCHOR_ERROR = "anchor_error";
	/**UPLOADLOG_TYPE_6的类型**/
	private static final String UPLOADLOG_TYPE_AUDIENCE_ERROR = "aundience_error";
	/**UPLOADLOG_TYPE_7的类型**/
	private static final String UPLOADLOG_TYPE_PM_FRAGMENT = "pmfragment";
	/**UPLOADLOG_TYPE_8的类型**/
	private static final String UPLOADLOG_TYPE_LIVEANCHOR_FRAGMENT = "liveAnchorfragment";
	/**UPLOADLOG_TYPE_9的类型**/
	private static final String UPLOADLOG_TYPE_LIVEAUDIENCE_FRAGMENT = "liveAudience";
	
	
	
	/**
	 * @param type log类型
	 * @return 返回type message
	 */
	public static String getUploadLogTypeMessage(int type){
		// Starts empty, so a code outside 1 to 9, such as 0 or 10, matches no case and the method
		// returns an empty string rather than null.
		String strTypeMessage = "";
		switch(type)
		{
			case UPLOADLOG_TYPE_1:
				strTypeMessage = UPLOADLOG_TYPE_LAUNCH;
				break;
			case UPLOADLOG_TYPE_2:
				strTypeMessage = UPLOADLOG_TYPE_BACKGROUND;
				break;
			case UPLOADLOG_TYPE_3:
				strTypeMessage = UPLOADLOG_TYPE_HEARTBEAT_ERROR;
				break;
			case UPLOADLOG_TYPE_4:
				strTypeMessage = UPLOADLOG_TYPE_WEBSOCKET_ERROR;
				break;
			case UPLOADLOG_TYPE_5:
				strTypeMessage = UPLOADLOG_TYPE_ANCHOR_ERROR;
				break;
			case UPLOADLOG_TYPE_6:
				strTypeMessage = UPLOADLOG_TYPE_AUDIENCE_ERROR;
				break;
			// For example, UploadLogManager sends type 7, which resolves here to "pmfragment"; its
			// types 8 and 9 resolve to the live anchor and live audience labels below.
			case UPLOADLOG_TYPE_7:
				strTypeMessage = UPLOADLOG_TYPE_PM_FRAGMENT;
				break;
			case UPLOADLOG_TYPE_8:
				strTypeMessage = UPLOADLOG_TYPE_LIVEANCHOR_FRAGMENT;
				break;
			case UPLOADLOG_TYPE_9:
				strTypeMessage = UPLOADLOG_TYPE_LIVEAUDIENCE_FRAGMENT;
				break;
		}
		// Every case ends in break, so exactly one label is assigned per call.
		return strTypeMessage;
		
	}
	
	}
