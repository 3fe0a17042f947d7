/*
 * Shows a user's profile and status for a live room by filling two bound layouts. The constructor
 * accepts either a User or a Users object. With Users, onCreate renders at once through
 * mineRefresh; with User, requestInfo fetches full details through UserPresent.getUserInfoV2,
 * parses them with Gson into Users, then calls mineRefresh. The dialog dismisses itself when live
 * info, the user, or the fetch is missing or fails. chatId can be updated by the status layout
 * through the DueInfo callback, and onStop stops that chat when it is non-zero.
 */
package com.priviren.dialog.userdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.host.ActivityManager;
import com.base.http.JSONResponse;
import com.base.utils.LogWriter;
import com.base.utils.UIUtils;
import com.google.gson.Gson;
import com.priviren.dialog.userdialog.UserDialogStatusLayout.OPEN_TYPE;
import com.priviren.gsonbean.topicbean.user.ConferenceStatus;
import com.priviren.gsonbean.topicbean.user.UserInfoResult;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.present.PmPresent;
import com.priviren.logic.present.UserPresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.priviren.model.msg.due.DueDialogUtils;
import com.wmlives.heihei.R;

import org.json.JSONObject;

public class NewUserDialog extends Dialog {

	@BindView(R.id.layout_user_information)
	UserDialogContentLayout layout_user_information;
	@BindView(R.id.layout_user_status)
	UserDialogStatusLayout layout_user_status;

	private LiveInfo liveInfo;
	private boolean isCreater;
	public long selfNumber = -1;

	private OPEN_TYPE open_type = OPEN_TYPE.DISPLAY_TYPE_DEFAULT;

	private long chatId = 0;

	private User oldUser;
	private Users newUsers;

	public interface DueInfo {
		void callback(long callid);
	}

	/**
	 * If o is neither User nor Users, both stay null and initView ends in mineDismiss.
	 * userDiaLogKey is kept as selfNumber so onStop can remove this dialog from DueDialogUtils.
	 */
	public NewUserDialog(Context context, Object o, LiveInfo info, boolean isCreater,
						 OPEN_TYPE type, long userDiaLogKey) {
		super(context, R.style.BaseDialog);
		liveInfo = info;
		this.isCreater = isCreater;
		open_type = type;
		selfNumber = userDiaLogKey;
		if (o instanceof User) {
			oldUser = ((User) o);
		} else if (o instanceof Users) {
			newUsers = (Users) o;
			chatId = newUsers.getConferenceStatus().chatId;
		}
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Passed to the status layout so it can record a call id; a non-zero value here makes onStop
	 * stop that chat.
	 */
	private DueInfo dueInfo = new DueInfo() {
		@Override
		public void callback(long callid) {
			chatId = callid;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_new_userdialog_layout);
		// Binding must come before initView, because mineRefresh writes into the bound layouts.
		ButterKnife.bind(this);
		initView();
		// Runs after initView, so on the Users path the layouts may already be filled before the
		// dialog closes for lack of live info.
		if (liveInfo == null) {
			mineDismiss();
		}
	}

	private void mineRefresh() {
		if (newUsers == null) {
			mineDismiss();
		} else {
			// In calling mode with a User source, the fetched status is replaced by a new
			// ConferenceStatus carrying only the old user's expire time.
			if (oldUser != null && open_type == OPEN_TYPE.DISPLAY_TYPE_CALLING) {
				ConferenceStatus conferenceStatus = new ConferenceStatus();
				conferenceStatus.expireTime = oldUser.conferenceData.expireTime;
				newUsers.userStatus = conferenceStatus;
			}
			layout_user_information.setData(newUsers, this, isCreater, liveInfo, layout_user_status);
			// A conference status type of 4 switches the open type to invitation before the status
			// layout receives it.
			if (newUsers.getConferenceStatus().type == 4) {
				open_type = OPEN_TYPE.DISPLAY_TYPE_INVITATION;
			}
			layout_user_status.setData(isCreater, newUsers, NewUserDialog.this,
					liveInfo, open_type, dueInfo, isCreater);
		}
	}

	private void initView() {
		if (newUsers == null) {
			requestInfo();
		} else {
			mineRefresh();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleanup runs on every stop: the calling-mode dialog is unregistered by its key, then any
		// recorded chat is stopped.
		if (open_type == OPEN_TYPE.DISPLAY_TYPE_CALLING) {
			DueDialogUtils.getInstance().removeUserDialog(selfNumber);
		}
		if (chatId != 0) {
			PmPresent.getInstance().getStopDueChat(null, chatId + "");
		}
		LogWriter.i("newUserDialog", "onStop");
	}

	private void requestInfo() {
		if (oldUser == null || liveInfo == null) {
			mineDismiss();
		} else {
			UserPresent.getInstance().getUserInfoV2(new JSONResponse() {
				@Override
				public void onJsonResponse(JSONObject response, int code, String msg, boolean cached) {
					// Code 0 is success; any other code shows the server message on the top
					// activity and closes the dialog.
					if (code == 0) {
						UserInfoResult infoResult = new Gson().fromJson(response.toString(), UserInfoResult.class);
						newUsers = infoResult.user;
						mineRefresh();
					} else {
						UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
						mineDismiss();
					}
				}
			}, oldUser.uid, liveInfo.liveId);
		}

	}

	private void mineDismiss() {
		// Any exception from dismiss is printed and swallowed, so the fetch callback and onCreate
		// can call this without handling failures.
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
