/*
 * Shows a call-request button for a live conference and counts down the seconds left on a pending
 * request. A click, accepted at most once per second, sends a call request through
 * ConferenceMessageUtils. On errCode 0, the returned expireTime starts a one-second TimerTask that
 * decrements the shared expireTime field off the main thread and posts messages to a main-looper
 * Handler, which redraws the views. When the count runs out, the task marks the request timed out
 * and the handler restores the idle look. While attached, the view observes
 * ConferenceMessageUtils: "line_waiting" restarts the countdown and "stop-conference-status" ends
 * it.
 */
package com.base.widget.conference;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.JSONResponse;
import com.base.utils.LogWriter;
import com.priviren.logic.ConferenceRequestStatusController;
import com.priviren.model.msg.ConferenceMessageUtils;
import com.priviren.model.msg.due.DueMessageUtils;
import com.wmlives.heihei.R;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 聊天状态等待用户连麦布局
 */
public class ConferenceRequestLineWaitingLayout extends LinearLayout implements Observer ,View.OnClickListener {
    private ImageView btn_request_line;
    private TextView tv_request_time;
    private String liveId = "";
    private long lastClickTime = 0;
    /**
     * One Timer runs every countdown task; refershView cancels the previous task before scheduling
     * a new one, so only the latest task keeps ticking.
     */
    private Timer timer = new Timer();
    private RequestTimerTask mRequestTimerTask;
    /**
     * Seconds remaining; set by refershView, decremented by the timer thread and read by the
     * handler for display.
     */
    private long expireTime = 30L;
    private Context mContext;
    private final int MESSAGE_WHAT_REFRESH_TIME = 0;
    private final int MESSAGE_WHAT_REFRESH_FAIL = 1;
    private final int MESSAGE_WHAT_REFRESH_SUCCESS = 2;

    public ConferenceRequestLineWaitingLayout(Context context) {
        super(context);
        mContext = context;
    }

    public ConferenceRequestLineWaitingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ConferenceRequestLineWaitingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public void setLiveId(String liveid){
        liveId = liveid;
    }

    private void initView(){
        this.btn_request_line = (ImageView) findViewById(R.id.btn_request_line);
        this.tv_request_time = (TextView) findViewById(R.id.tv_request_time);

        // The listener is on this layout itself, so onClick only acts if the layout's own id is
        // ll_request_line.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_request_line:
                if (clickOlder()) {
                    ConferenceMessageUtils.getInstance().conferenceAudienceCallRequest(
                            liveId, new JSONResponse(){
                                @Override
                                public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                                    if (errCode == 0){
                                        // optInt gives 0 when expireTime is absent; the first
                                        // tick, run with no delay, then takes the timeout branch
                                        // at once.
                                        refershView(json.optInt("expireTime"));
                                    }
                                }
                            }
                    );
                }
                break;
            default:
                break;
        }
    }

    // Accepts a click only if more than one second has passed since the last accepted one
    private boolean clickOlder() {
        long currentTime = System.currentTimeMillis();
        // Example: last accepted click at 10,000 ms, a click at 10,800 is rejected (800 ≤ 1000),
        // one at 11,001 is accepted; the initial 0 lets the first click through.
        if (currentTime - lastClickTime <= 1000) {
            return false;
        }

        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Bound to the main looper so messages sent from the timer thread update views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_REFRESH_TIME:
                    LogWriter.i("RequestLineLayout", "MESSAGE_WHAT_REFRESH_TIME");
                    tv_request_time.setVisibility(VISIBLE);
                    // Shows the already-decremented value: a 30-second request first displays
                    // "29s".
                    tv_request_time.setText(expireTime+"s");

                    break;

                case MESSAGE_WHAT_REFRESH_FAIL:
                    LogWriter.i("RequestLineLayout", "MESSAGE_WHAT_REFRESH_FAIL");
                    DueMessageUtils.getInstance().refershRequestLingStatus();
                    tv_request_time.setText(R.string.user_line);
                    tv_request_time.setTextAppearance(mContext, R.style.tv_a_24);
                    btn_request_line.setBackgroundResource(R.drawable.hh_live_line);
                    break;
                case MESSAGE_WHAT_REFRESH_SUCCESS:
                    LogWriter.i("RequestLineLayout", "MESSAGE_WHAT_REFRESH_SUCCESS");
                    // Success stops the countdown and restores the idle look like the failure
                    // case, but sets no timeout status.
                    if (mRequestTimerTask != null) {
                        mRequestTimerTask.cancel();
                    }
                    tv_request_time.setText(R.string.user_line);
                    tv_request_time.setTextAppearance(mContext, R.style.tv_a_24);
                    btn_request_line.setBackgroundResource(R.drawable.hh_live_line);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Touches views, so it must run on the UI thread; the first tick runs immediately, then one
     * every 1000 ms.
     */
    private void refershView(long time) {
        LogWriter.i("ConferenceRequestLineWaitingLayout","=============================================================================");
        LogWriter.i("ConferenceRequestLineWaitingLayout","refershView: " + time);
        if (mRequestTimerTask != null){
            mRequestTimerTask.cancel();
        }
        expireTime = time;
        LogWriter.i("ConferenceRequestLineWaitingLayout", "btn_request_line: " + btn_request_line.getVisibility());
        tv_request_time.setTextAppearance(mContext, R.style.tv_c_24);
        btn_request_line.setBackgroundResource(R.drawable.hh_profile_line_n);
        LogWriter.i("ConferenceRequestLineWaitingLayout", "btn_request_line: " + btn_request_line.getVisibility());

        mRequestTimerTask = new RequestTimerTask();
        timer.schedule(mRequestTimerTask,0,1000);
    }

    public void showView() {
        this.setVisibility(VISIBLE);
    }

    public void hintView() {
        this.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so a detached view no longer receives status
        // updates.
        ConferenceMessageUtils.getInstance().addObserver(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        ConferenceMessageUtils.getInstance().deleteObserver(this);

        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification data must be a ConferenceRequestStatusObservable, or the cast throws
        // ClassCastException.
        final ConferenceRequestStatusObservable statusObservable = (ConferenceRequestStatusObservable) data;
        if (statusObservable.type.equals("line_waiting")) {
            // Waiting notices are dropped while the layout is hidden; posting through
            // runOnUiThread requires the context to be an Activity.
            if (getVisibility() == VISIBLE) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refershView(statusObservable.expireTime);
                    }
                });
            }
        } else if (statusObservable.type.equals("stop-conference-status")) {
            mHandler.sendEmptyMessage(MESSAGE_WHAT_REFRESH_SUCCESS);
        }
    }


    private class RequestTimerTask extends TimerTask {

        @Override
        public void run() {
            // Example with expireTime 2: tick one shows "1s", tick two shows "0s", and tick three
            // reports the timeout, posts the failure message and cancels the task.
            if (expireTime > 0) {
                expireTime--;
                mHandler.sendEmptyMessage(MESSAGE_WHAT_REFRESH_TIME);
            } else {
                ConferenceRequestStatusController.getInstance().setConferenceTimeoutStatus();
                mHandler.sendEmptyMessage(MESSAGE_WHAT_REFRESH_FAIL);
                cancel();
            }

        }
    }
}
