/*
 * A dialog in the BaseDialog style that back presses and outside touches cannot close, and that
 * registers the launching Activity as its owner when one is given; it implements Observer and
 * View.OnClickListener.
 */
package com.priviren.dialog.line;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.util.Observable;
import java.util.Observer;

public class AudienceLineDialog extends Dialog implements Observer, View.OnClickListener {
	private User mUser;
	private Context mContext;
	private int mExpireTime = 20;
	private long mChatId;

	/**
	 * The owner Activity is set only when the context really is an Activity; other contexts leave
	 * the dialog without an owner.
	 */
	public AudienceLineDialog(Context context) {
		super(context, R.style.BaseDialog);
		this.mContext = context;
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		} 
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void update(Observable observable, Object data) {
	
	}

	@Override
	public void onClick(View v) {
	
	}
	
}
