/*
 * Static entry points that forward log-upload requests to one lazily created UploadPresent,
 * tagging each with a type code from UploadLogType. Launch and background uploads are sent only
 * when AppLogic.isUpdateLog is set. The three page uploads (types 7, 8 and 9) are sent regardless
 * of that flag, passing their strings through unchanged.
 */
package com.base.utils.uploadLog;

import com.base.host.AppLogic;
import com.priviren.logic.present.UploadPresent;
import com.priviren.model.msg.MessageDispatcher;

public class UploadLogManager {
	private static UploadLogManager mUploadLogManager;
	private static UploadPresent mUploadPresent;
	
	public static UploadLogManager getInstance(){
		if(mUploadLogManager==null){
			// Both lazy getters lock on MessageDispatcher.class, so they share a lock with any
			// other code that synchronizes on that class. The inner null check stops a second
			// instance being made by a thread that waited for the lock.
			synchronized (MessageDispatcher.class) {
				if(mUploadLogManager==null){
					mUploadLogManager = new UploadLogManager();
				}
			}
		}
		return mUploadLogManager;
	}
	
	public static UploadPresent getUploadPresentInstance(){
		if(mUploadPresent==null){
			synchronized (MessageDispatcher.class) {
				if(mUploadPresent==null){
					mUploadPresent = new UploadPresent();
				}
			}
		}
		return mUploadPresent;
	}
	
	public static void requestUploadLogLanch(){
		if(AppLogic.isUpdateLog){
			getUploadPresentInstance().uploadLogLaunch(null,null);
		}
	}
	
	public static void requesetUploadLogBackGround(){
		if(AppLogic.isUpdateLog){
			getUploadPresentInstance().uploadLogBackGround(null,null);
		}
	}
	
	public static void requesetUploadLogPmFragment(String... str){
		getUploadPresentInstance().uploadLogMessageByType(UploadLogType.UPLOADLOG_TYPE_7,null,str);
	}
	
	public static void requesetUploadLogLiveAnchor(String... str){
		getUploadPresentInstance().uploadLogMessageByType(UploadLogType.UPLOADLOG_TYPE_8,null,str);
	}
	
	public static void requesetUploadLogLiveAudience(String... str){
		getUploadPresentInstance().uploadLogMessageByType(UploadLogType.UPLOADLOG_TYPE_9,null,str);
	}
	
}
