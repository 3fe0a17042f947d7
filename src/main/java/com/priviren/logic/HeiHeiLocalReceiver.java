/*
 * Reacts to a single local action by requesting a background log upload, but only while the
 * application is not in the foreground; every other action is ignored.
 */
package com.priviren.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.utils.UIUtils;
import com.base.utils.uploadLog.UploadLogManager;

public class HeiHeiLocalReceiver extends BroadcastReceiver {

	public static final String HH_LOCALRECEIVER_ACTION_ACTIVITYS_STOP_FLAG = "com.wmlives.heihei.localreceiver.ACTIVITYS.STOP";

	@Override
	public void onReceive(Context context, Intent intent) {

		switch (intent.getAction()) {

		// 当前所有的Activity都进入stop状态的时候，直接请求上传日志接口
		case HH_LOCALRECEIVER_ACTION_ACTIVITYS_STOP_FLAG:
			// Checks at delivery time, so no upload starts if the app has come back to the
			// foreground by then.
			if (!UIUtils.isApplicationForground(context)) {
				UploadLogManager.getInstance();
				UploadLogManager.requesetUploadLogBackGround();
			}
			break;

		default:
			break;
		}

	}
}
