/*
 * Shows an incoming-call card for one user with a seconds countdown and buttons to refuse, accept
 * or manage. It closes itself when the countdown runs out, when an action succeeds, or when a call
 * event arrives. The constructor registers the dialog as an observer of CallMessageCenter and
 * onStop removes it, while onCreate binds the views and starts a one-second timer task. Timer
 * ticks and observer events are both turned into handler messages, so view changes and closing
 * happen on the handler's thread. callType picks the flow: 0 offers blocking and the call API, 1
 * offers a moderation menu and line messages.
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

import com.base.net.ResponseCallback;
import com.base.host.HostApplication;
import com.base.host.HostManager;
import com.base.utils.TaskExecutor;
import com.base.utils.TextFormatUtils;
import com.base.utils.ToastUtils;
import com.base.widget.loading.LoadingHelper;
import com.priviren.fragment.live.widget.AvatarImageView;
import com.priviren.logic.api.CallManager;
import com.priviren.logic.api.ModerationApi;
import com.priviren.logic.api.UserApi;
import com.priviren.model.UserInfo;
import com.priviren.model.msg.center.CallMessageCenter;
import com.priviren.model.msg.ConferenceMessageUtils;
import com.priviren.model.msg.bean.CallEventMessage;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

// 正在呼叫用户对话框
public class CallingUserDialog extends Dialog implements View.OnClickListener, Observer {

    Context context;
    UserInfo userInfo;
    private CountdownTask countdownTask;
    private Timer timer;
    /**
     * Seconds left before the dialog closes on its own; the constructor overwrites this default
     * with its argument and the timer task counts it down.
     */
    private int countdown = 20;
    /**
     * Sent with every server request; the moderation calls append "" to pass it as a string.
     */
    private String roomId = "";
    private UserApi userService = new UserApi();

    private AvatarImageView avatarView;
    private TextView nicknameText;
    private TextView tickerText;
    private TextView signText;
    private TextView fansNumText;
    private TextView followNumText;
    private TextView liveNumText;
    private TextView sendNumText;
    private TextView levelText;
    private TextView callAlertText;
    private TextView callTimeText;
    private View callingView, cancelDueView;
    private ImageView stopButton, acceptButton;
    private TextView manageButton;
    /**
     * 0 or 1 selects the flow in initViews, onClick and the tick label; any other value gets the
     * callType-0 labels, and its refuse button only closes the dialog.
     */
    private int callType;
    /**
     * Whether the user is muted in this room; it stays false until loadShutUpState's response
     * arrives and is then kept in step by muteUser and unmuteUser, so the manager menu offers the
     * matching action.
     */
    private boolean isShutUp = false;

    public CallingUserDialog(Context context, UserInfo userInfo, int countdown, String roomId, int callType) {
        super(context, R.style.BaseDialog);
        this.context = context;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        timer = new Timer();
        this.roomId = roomId;
        this.callType = callType;
        // The back key and outside taps cannot close the dialog; only the buttons, the countdown
        // or call events do.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // The registration lasts until onStop, so update can be called for as long as the dialog
        // lives.
        CallMessageCenter.getInstance().addObserver(this);

        this.userInfo = userInfo;
        this.countdown = countdown;

    }

    /**
     * Must run after setContentView, since every lookup here reads the dialog's layout.
     */
    public void initViews() {
        // 初始化个人资料信息
        manageButton = ((TextView) findViewById(R.id.btn_manager));
        avatarView = (AvatarImageView) findViewById(R.id.iv_avatar);
        levelText = (TextView) findViewById(R.id.tv_level);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        tickerText = (TextView) findViewById(R.id.tv_ticker);
        signText = (TextView) findViewById(R.id.tv_sign);
        followNumText = (TextView) findViewById(R.id.tv_follow_num);
        fansNumText = (TextView) findViewById(R.id.tv_fans_num);
        liveNumText = (TextView) findViewById(R.id.tv_live_num);
        sendNumText = (TextView) findViewById(R.id.tv_send_num);
        callTimeText = (TextView) findViewById(R.id.btn_call_time);
        callAlertText = (TextView) findViewById(R.id.iv_call_alert);
        stopButton = (ImageView) findViewById(R.id.btn_call_stop);
        callingView = findViewById(R.id.calling_view);
        cancelDueView = findViewById(R.id.calling_cancel_due);
        acceptButton = (ImageView) findViewById(R.id.btn_call_accept);
        // The initial label shows the full countdown, e.g. "(20s)" for 20; the first tick then
        // shows 19.
        callTimeText.setText(getContext().getString(R.string.agree));
        callTimeText.append(TextFormatUtils.format("（" + countdown + "s）"));

        // 根据类型，显示不同的流程

        if (callType == 1) {
            stopButton.setImageResource(R.drawable.hh_profile_refuse);
            acceptButton.setImageResource(R.drawable.hh_profile_accept);
            callAlertText.setText(R.string.live_line_cancel);
            callTimeText.setText(getContext().getString(R.string.live_line_access));
            callTimeText.append(TextFormatUtils.format("（" + countdown + "s）"));

            manageButton.setText(R.string.user_manager);

            // Fetched only in the moderation flow, where showManagerMenu reads isShutUp.
            loadShutUpState();

        } else {
            manageButton.setText(R.string.user_black);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calling_dialog_user);
        this.initViews();
        stopButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        // 初始化个人资料信息
        bindUserInfo();

        // Cancelling any earlier task keeps two tasks from lowering countdown at once if onCreate
        // runs again.
        if (countdownTask != null) {
            countdownTask.cancel();
        }

        countdownTask = new CountdownTask();
        // With zero delay the first tick fires at once. With countdown 20, ticks lower it to 19,
        // 18 and on to 0, each sending message 1; the 21st tick brings it to -1, sends message 2
        // and closes the dialog about 20 seconds after onCreate.
        timer.schedule(countdownTask, 0, 1000);
    }


    final void bindUserInfo() {
        // The avatar is set only when the model has one; otherwise the layout's default image
        // stays.
        if (userInfo.avatar != null) {
            avatarView.setUser(userInfo);
        }
        nicknameText.setText(userInfo.nickname);
        levelText.setText("LV." + userInfo.level);
        tickerText.setText(getContext().getResources().getString(R.string.user_dialog_ticker, userInfo.ticker));
        signText.setText(userInfo.sign);
        followNumText.setText(userInfo.followNum + "");
        fansNumText.setText(userInfo.fansNum + "");
        liveNumText.setText(userInfo.liveNum + "");
        sendNumText.setText(userInfo.sendNum + "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 拒绝
            case R.id.btn_call_stop:
                if (callType == 0) {
                    // 主播主动挂断
                    CallMessageCenter.getInstance().setCalling(false);
                    cancelCall();
                } else if (callType == 1) {
                    // 管理员取消
                    ConferenceMessageUtils.getInstance().cancelLine(roomId, userInfo.uid);
                }

                // Refuse closes the dialog at once in every flow, without waiting for any server
                // reply.
                dismissDialog();
                break;
            // 管理员操作
            case R.id.btn_manager:
                if (callType == 0) {
                    // Blocking needs a second confirmation; only onConfirm calls blockUser, and
                    // this dialog stays open until that request succeeds.
                    final TipDialog tipDialog = new TipDialog(context);
                    tipDialog.setMessage(context.getString(R.string.user_black_confirm));
                    tipDialog.setOnTipClickListener(new BaseDialog.OnTipClickListener() {

                        @Override
                        public void onConfirm(Dialog dialog) {
                            CallingUserDialog.this.blockUser();
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            tipDialog.dismiss();
                        }
                    });

                    tipDialog.show();
                } else if (callType == 1) {
                    showManagerMenu();
                }
                break;
            // 接受
            case R.id.btn_call_accept:
                if (callType == 0) {
                    // 去进这个房间
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            CallMessageCenter.getInstance().setCalling(false);
                        }
                    });

                    // Both the success and the failure branch close the dialog. Success also hides
                    // the loading indicator on the current fragment's activity, and failure first
                    // shows the server message as a toast.
                    CallManager.getInstance().acceptCall(new ResponseCallback() {
                        @Override
                        public void onResponse(JSONObject response, int code, String message, boolean isCache) {
                            if (code == 0) {
                                // 成功，取消等待标示
                                LoadingHelper.from(HostManager.getInstance().getCurrentFragment().getActivity()).hide();
                                dismissDialog();
                            } else {
                                // 失败
                                ToastUtils.show(context, message);
                                dismissDialog();
                            }
                        }
                    }, this.roomId, this.userInfo.uid, 0, null);

                } else if (callType == 1) {
                    // For line calls, accepting sends a line message and closes at once, with no
                    // reply awaited.
                    ConferenceMessageUtils.getInstance().acceptLine(userInfo.uid, roomId);
                    dismissDialog();
                }
                break;
        }
    }

    /**
     * Swallows exceptions so late network callbacks and handler messages can close the dialog
     * without crashing. The countdown's timer thread ends with it.
     */
    private void dismissDialog() {
        try {
            // Cancelling the timer first stops further ticks, but a message already queued can
            // still reach the handler after this.
            timer.cancel();
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 取消呼叫
     */
    private void cancelCall() {
        CallManager.getInstance().cancelCall(null, roomId);
    }

    /**
     * Runs on the Timer's background thread, so it only changes countdown and posts messages; the
     * handler does all the view work.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            countdown--;

            if (countdown >= 0) {
                // 还能继续倒数
                handler.sendEmptyMessage(1);
            } else {
                // 倒数完毕
                handler.sendEmptyMessage(2);
                // Cancelling the task stops further runs, so countdown does not go below -1; the
                // Timer itself is cancelled later by dismissDialog.
                this.cancel();
            }
        }
    }

    /**
     * Created with the no-argument constructor while the dialog is built, so messages run on that
     * thread's looper. Codes: 1 refreshes the label, 2 closes, 3 closes after a second, 4 shows
     * the cancelled view and then closes after a second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 更新定时器显示
                    if (callType == 1) {
                        // The whole label is rebuilt on each tick instead of appended to, so only
                        // the current count shows.
                        callTimeText.setText(HostApplication.getInstance().getString(R.string.live_line_access));
                        callTimeText.append(TextFormatUtils.format("（" + countdown + "s）"));
                    } else {
                        callTimeText.setText(HostApplication.getInstance().getString(R.string.agree));
                        callTimeText.append(TextFormatUtils.format("（" + countdown + "s）"));
                    }
                    break;

                // 倒数计时结束
                case 2:
                    dismissDialog();
                    break;

                // Closes one second later, as when the countdown is over.
                case 3:
                    sendEmptyMessageDelayed(2, 1000);
                    break;

                // 自动取消
                case 4:
                    callingView.setVisibility(View.GONE);
                    cancelDueView.setVisibility(View.VISIBLE);
                    // The cancelled view stays visible for one second before the dialog closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    /**
     * 加载禁言状态
     **/
    private void loadShutUpState() {
        // The result arrives asynchronously; a non-zero code leaves isShutUp unchanged.
        new ModerationApi().getShutUpState(userInfo.uid, roomId + "", new ResponseCallback() {
            @Override
            public void onResponse(JSONObject data, int code, String message, boolean isCache) {
                if (code == 0) {
                    // Only a value of 1 counts as muted; a missing key reads as 0.
                    isShutUp = data.optInt("isshutup") == 1;
                }
            }
        });
    }

    /**
     * 管理员操作菜单
     **/
    private void showManagerMenu() {
        // Each entry pairs a label with an action code, and the switch in onItemClick handles the
        // same codes 0 to 3. Only one of mute or unmute is listed, chosen by isShutUp.
        List<Object[]> item = new ArrayList<Object[]>();
        item.add(new Object[]{getContext().getResources().getString(R.string.user_black), 3});
        if (isShutUp) {
            item.add(new Object[]{getContext().getResources().getString(R.string.user_cancel_shutup), 1});
        } else {
            item.add(new Object[]{getContext().getResources().getString(R.string.user_shutup), 0});
        }
        item.add(new Object[]{getContext().getResources().getString(R.string.user_report), 2});
        // Built on the owner activity, which the constructor sets only when the given context is
        // an Activity.
        final ActionSheet menu = new ActionSheet(getOwnerActivity(), item, new BaseDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int select) {
                switch (select) {
                    // 禁言
                    case 0:
                        muteUser();
                        break;
                    // 取消禁言
                    case 1:
                        unmuteUser();
                        break;
                    case 2:

                        // 展示举报菜单
                        showReportMenu();

                        break;

                    case 3:
                        final TipDialog tipDialog = new TipDialog(context);
                        tipDialog.setMessage(context.getString(R.string.user_black_confirm));
                        tipDialog.setOnTipClickListener(new BaseDialog.OnTipClickListener() {

                            @Override
                            public void onConfirm(Dialog dialog) {
                                CallingUserDialog.this.blockUser();
                                tipDialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                tipDialog.dismiss();
                            }
                        });

                        tipDialog.show();
                        break;
                }
            }
        });
        menu.show();
    }

    /**
     * 举报菜单
     */
    private void showReportMenu() {
        // The codes 1 to 4 here are passed unchanged to reportUser as the report type.
        List<Object[]> item = new ArrayList<Object[]>();
        item.add(new Object[]{getContext().getResources().getString(R.string.report_gender_error), 1});
        item.add(new Object[]{getContext().getResources().getString(R.string.report_ad), 2});
        item.add(new Object[]{getContext().getResources().getString(R.string.report_bitch), 3});
        item.add(new Object[]{getContext().getResources().getString(R.string.report_sexy), 4});

        final ActionSheet menu = new ActionSheet(getOwnerActivity(), item, new BaseDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int select) {
                switch (select) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        reportUser(select);
                        break;
                }
            }
        });
        menu.show();
    }

    /***
     * 举报
     */
    private void reportUser(int type) {
        // The thanks toast is shown whatever code the server returns.
        userService.report(userInfo.uid, type, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject data, int code, String message, boolean isCache) {
                ToastUtils.show(context, R.string.user_report_tip);
            }
        });
    }

    /**
     * 禁言管理员操作
     **/
    private void muteUser() {
        // Success records the muted state, shows a toast and closes the dialog; failure shows the
        // server message and leaves it open.
        new ModerationApi().shutUp(userInfo.uid, roomId + "", new ResponseCallback() {
            @Override
            public void onResponse(JSONObject data, int code, String message, boolean isCache) {
                if (code == 0) {
                    isShutUp = true;
                    ToastUtils.show(context, "已禁言");
                    dismissDialog();

                } else {
                    ToastUtils.show(context, message);
                }
            }
        });
    }

    /**
     * 取消禁言管理员操作
     **/
    private void unmuteUser() {
        // Unlike muteUser, success here leaves the dialog open.
        new ModerationApi().cancelShutUp(userInfo.uid, roomId + "", new ResponseCallback() {
            @Override
            public void onResponse(JSONObject data, int code, String message, boolean isCache) {
                if (code == 0) {
                    isShutUp = false;
                    ToastUtils.show(context, "已取消禁言");
                } else {
                    ToastUtils.show(context, message);
                }
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            // Any argument that is not a CallEventMessage, or has a null action, throws and is
            // caught below, so such events are ignored.
            CallEventMessage callEventMessage = (CallEventMessage) arg;
            // Events arrive on whatever thread notifies the center, so they only post handler
            // messages. join_room closes after one second, and cancel-due-chat shows the cancelled
            // view first.
            if (callEventMessage.action.equals("join_room")) {
                handler.sendEmptyMessage(3);
            } else if (callEventMessage.action.equals("cancel-due-chat")) {
                handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏蔽用户
     **/
    private void blockUser() {
        userService.block(userInfo.uid, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response, int code, String msg, boolean isCache) {
                if (code == 0) {
                    // 屏蔽成功
                    CallingUserDialog.this.dismissDialog();
                    // The shared UserInfo object is marked blocked only on success.
                    userInfo.blocked = true;
                } else {
                    ToastUtils.show(context, msg);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Unregistering here ends event delivery once the dialog stops.
        CallMessageCenter.getInstance().deleteObserver(this);
        super.onStop();
    }
}
