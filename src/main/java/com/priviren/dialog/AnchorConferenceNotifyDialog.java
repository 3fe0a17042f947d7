/*
 * Shows a non-cancelable dialog that lets the user accept or refuse a conference for one liveId
 * before a countdown runs out. A Timer thread lowers expireTime once a second and posts to a
 * Handler, which redraws the label on the Handler's thread or closes the dialog once the count
 * goes below zero. Accept sends the current user's uid with liveId, and stop sends a refusal for
 * liveId. Each path, accept, stop or timeout, closes through mineDismiss, which also stops the
 * timer.
 */
package com.priviren.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.host.HostApplication;
import com.base.utils.StringUtils;
import com.priviren.logic.UserMgr;
import com.priviren.model.msg.ConferenceMessageUtils;
import com.wmlives.heihei.R;

import java.util.Timer;
import java.util.TimerTask;

public class AnchorConferenceNotifyDialog extends Dialog implements View.OnClickListener {
    private ImageView btn_line_accept;
    private ImageView btn_line_stop;
    private TextView tv_line_time;
    /**
     * 30 is only a default; the constructor always overwrites it with its seconds argument.
     */
    private int expireTime = 30;
    private static final int TIME_REFRESH_STATUS = 0x01;//刷新时间
    private static final int TIME_FAIL_STATUS = 0x02;//超时失败
    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * dialog; timer ticks reach the views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_REFRESH_STATUS:
                    //设置计时显示
                    tv_line_time.setText(HostApplication.getInstance().getString(R.string.agree));
                    tv_line_time.append(StringUtils.createTimeSpannable("（" + expireTime + "s）"));
                    break;
                case TIME_FAIL_STATUS:
                    mineDismiss();
                    break;
            }
        }
    };
    private String liveId;
    private ExpireTimerTask mExpireTask;
    private Timer mTimer = new Timer();

    /**
     * seconds sets the countdown. With 3, initViews shows 3s, the first tick runs at once and
     * shows 2s, then 1s and 0s, and the tick that takes the count to -1 dismisses the dialog about
     * 3 seconds after it was created.
     */
    public AnchorConferenceNotifyDialog(Context context, int seconds, String liveId) {
        super(context, R.style.BaseDialog);
        expireTime = seconds;
        this.liveId = liveId;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Back and outside touches are ignored, so only the two buttons or the timeout close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anchor_line);
        initViews();
        // Any earlier task is cancelled before a new one is scheduled, so only one countdown
        // lowers expireTime.
        if (mExpireTask != null) {
            mExpireTask.cancel();
        }
        mExpireTask = new ExpireTimerTask();
        // First run with no delay, then every 1000 ms.
        mTimer.schedule(mExpireTask, 0, 1000);
    }

    private class ExpireTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's thread; expireTime is written here and read on the Handler's
            // thread.
            expireTime--;
            if (expireTime >= 0) {
                mHandler.sendEmptyMessage(TIME_REFRESH_STATUS);
            } else {
                mHandler.sendEmptyMessage(TIME_FAIL_STATUS);
                cancel();
            }
        }
    }

    private void mineDismiss() {
        // dismiss can throw when the owner window is already gone. The exception is ignored so the
        // timeout and click paths do not crash. The timer's thread ends with the dialog.
        try {
            mTimer.cancel();
            dismiss();
        } catch (Exception e) {
        }
    }

    private void initViews() {
        tv_line_time = (TextView) findViewById(R.id.tv_line_time);
        btn_line_accept = (ImageView) findViewById(R.id.btn_line_accept);
        btn_line_stop = (ImageView) findViewById(R.id.btn_line_stop);

        //设置计时显示
        tv_line_time.setText(HostApplication.getInstance().getString(R.string.agree));
        // Shows the starting count before the first tick replaces it.
        tv_line_time.append(StringUtils.createTimeSpannable("（" + expireTime + "s）"));

        btn_line_accept.setOnClickListener(this);
        btn_line_stop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons send their conference message first and then close the dialog, which also
        // stops the countdown.
        switch (v.getId()) {
            case R.id.btn_line_accept:
                // Accepting sends the current user's uid together with liveId.
                ConferenceMessageUtils.getInstance().acceptConferenceAfterActionMessageTypeConferenceNotify(UserMgr.getInstance().getUid(), liveId);
                mineDismiss();
                break;
            case R.id.btn_line_stop:
                // Refusing sends only liveId.
                ConferenceMessageUtils.getInstance().conferenceRefuseConferenceForAudience(liveId);
                mineDismiss();
                break;
            case R.id.tv_line_time:
                //设置计时显示
                tv_line_time.setText(HostApplication.getInstance().getString(R.string.agree));
                tv_line_time.append(StringUtils.createTimeSpannable("（" + expireTime + "s）"));
                break;
        }
    }
}
