/*
 * Tracks the phone call state in shared AppLogic fields and sends one event whenever that state
 * changes. An outgoing call broadcast sets AppLogic.isOutGoingCall, which stays true until the
 * state next changes to idle. Phone state broadcasts read the current state from TelephonyManager
 * and store it in AppLogic.iPhoneStatus as one of the three PHONE_STATUS constants.
 */
package com.priviren.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.base.host.AppLogic;
import com.base.utils.LogWriter;
import com.priviren.logic.event.EventManager;

public class PhoneStateReceiver extends BroadcastReceiver {

	/**
	 * These are the app's own values and differ from TelephonyManager's CALL_STATE constants,
	 * which are mapped onto them below.
	 */
	public static final int PHONE_STATUS_CALL_STATE_IDLE = 1; // 电话挂断
	public static final int PHONE_STATUS_CALL_STATE_RINGING = 2; // 电话响铃
	public static final int PHONE_STATUS_CALL_STATE_OFFHOOK = 3; // 电话接听

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			AppLogic.isOutGoingCall = true;
		}
		if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
			TelephonyManager mTym = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (mTym.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				// The event is only sent on a change, so repeated broadcasts for the same state
				// send it once.
				if (AppLogic.iPhoneStatus != PHONE_STATUS_CALL_STATE_RINGING) {
					AppLogic.iPhoneStatus = PHONE_STATUS_CALL_STATE_RINGING;

					// Every state sends the same event with empty arguments, so receivers must
					// read AppLogic.iPhoneStatus to learn which state was entered.
					EventManager.ins().sendEvent(20481, 0, 0, null);

					LogWriter.d("phone-status", "等待接电话");
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (AppLogic.iPhoneStatus != PHONE_STATUS_CALL_STATE_IDLE) {
					AppLogic.iPhoneStatus = PHONE_STATUS_CALL_STATE_IDLE;

					// Clears the outgoing call flag once the call is over, so the next call starts
					// with it false.
					AppLogic.isOutGoingCall = false;

					EventManager.ins().sendEvent(20481, 0, 0, null);

					LogWriter.d("phone-status", "电话挂断");
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (AppLogic.iPhoneStatus != PHONE_STATUS_CALL_STATE_OFFHOOK) {
					AppLogic.iPhoneStatus = PHONE_STATUS_CALL_STATE_OFFHOOK;

					EventManager.ins().sendEvent(20481, 0, 0, null);

					LogWriter.d("phone-status", "电话接听中");
				}
				break;
			default:
				break;
			}

		}
	}
}
