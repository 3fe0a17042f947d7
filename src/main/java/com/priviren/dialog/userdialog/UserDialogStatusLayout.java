/*
 * Builds the body of a user profile dialog that shows either action buttons or a call panel,
 * depending on the user's conference status and the mode it was opened in. It runs a countdown for
 * private due chats and line invitations. setData stores the user, dialog, live info and mode,
 * then refreshStatus picks the visible views and may start the countdown. The inner TickHandler
 * runs a one-second loop that decrements expireTime and relabels a button, then shows a failure
 * state when time runs out. While attached, the layout observes DueMessageUtils, and join or
 * cancel messages become handler messages that show an outcome and close the dialog after a delay.
 */
package com.priviren.dialog.userdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.host.ActivityManager;
import com.base.host.HostApplication;
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.utils.StringUtils;
import com.base.utils.ThreadManager;
import com.base.utils.UIUtils;
import com.base.widget.toast.ChatToastHelper;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.PmPresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.msg.ConferenceMessageUtils;
import com.priviren.model.msg.bean.ObServerMessage;
import com.priviren.model.msg.due.DueMessageUtils;
import com.wmlives.heihei.R;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Implements Observer so that update receives due-chat messages from DueMessageUtils while the
 * view is attached to a window.
 */
public class UserDialogStatusLayout extends LinearLayout implements Observer {
    /**
     * The bound views stay null until ButterKnife.bind runs in onFinishInflate, so setData and the
     * handler need a fully inflated layout.
     */
    @BindView(R.id.layout_user_control)
    View layout_user_control;
    @BindView(R.id.btn_private_message)
    View btn_private_message;
    @BindView(R.id.btn_line_accept)
    View btn_line_accept;
    @BindView(R.id.btn_line_accept_none)
    View btn_line_accept_none;
    @BindView(R.id.btn_private_due_ing)
    View btn_private_due_ing;
    @BindView(R.id.btn_private_cancel_line)
    View btn_private_cancel_line;
    @BindView(R.id.layout_user_call)
    View layout_user_call;
    @BindView(R.id.tv_call_stop_time)
    TextView tv_call_stop_time;
    @BindView(R.id.tv_call_accept)
    TextView tv_call_accept;
    @BindView(R.id.btn_call_stop)
    ImageView btn_call_stop;
    @BindView(R.id.btn_call_accept)
    ImageView btn_call_accept;
    @BindView(R.id.ll_layout_call_accept)
    LinearLayout ll_layout_call_accept;

    /**
     * Null until setData succeeds; the click handlers call user.getId(), so a click needs setData
     * to have run first.
     */
    private Users user;
    private boolean audience = false;
    private Dialog userDialog;
    private LiveInfo liveInfo;
    private OPEN_TYPE openType;
   private NewUserDialog.DueInfo dueInfo ;
   private boolean isCreater = false;

   /**
    * This is only a starting value: setData replaces it with the conference status value, and a
    * successful private message request replaces it with the server's expireTime.
    */
   private int expireTime = 20 ; //设置主播接听超时时间为20秒
    Context mContext ;
    /**
     * Zero means no due chat is known, and cancelDueChat then sends nothing.
     */
    private long chatId = 0 ;
    /**
     * Created with the view, so messages run on the looper of the thread that built the layout,
     * normally the UI thread.
     */
    private TickHandler handler = new TickHandler(this);
    /**
     * DEFAULT and DUEING show the countdown on the stop label (caller side); CALLING and
     * INVITATION show it on the accept label (receiving side).
     */
    public enum OPEN_TYPE {
        DISPLAY_TYPE_DEFAULT, DISPLAY_TYPE_CALLING, DISPLAY_TYPE_INVITATION, DISPLAY_TYPE_DUEING
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

    }


    /**
     * btn_send_gift and btn_gohome are wired here by id even though no field is bound to them.
     */
    @OnClick({R.id.btn_call_stop, R.id.btn_call_accept, R.id.btn_line_accept, R.id.btn_send_gift, R.id.btn_private_message, R.id.btn_private_cancel_line, R.id.btn_gohome})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_call_stop:
                // For an invitation, the stop button refuses it; in other modes it cancels the due
                // chat. An empty liveId is sent when liveInfo is null.
                if (openType == OPEN_TYPE.DISPLAY_TYPE_INVITATION) {
                    ConferenceMessageUtils.getInstance().conferenceRefuseConferenceForAnchor(liveInfo!=null?liveInfo.liveId:"", user.getId());
                    mineDismiss();
                } else {
                    // cancelDueChat dismisses only from its response callback, so with chatId 0
                    // this click leaves the dialog open.
                    cancelDueChat();
                }

                break;
            case R.id.btn_call_accept:
                if(openType==OPEN_TYPE.DISPLAY_TYPE_CALLING){
                    // The message list refresh runs on a worker thread, and the accept request is
                    // sent without waiting for it.
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            DueMessageUtils.getInstance().insertMessageList(false);
                        }
                    });

                   acceptDue() ;
                }else  if(openType==OPEN_TYPE.DISPLAY_TYPE_INVITATION) {

                    ConferenceMessageUtils.getInstance().acceptConferenceAfterActionMessageTypeConferenceNotify( user.getId(),  liveInfo!=null?liveInfo.liveId:"");
                    mineDismiss();
                }
                break;
            case R.id.btn_line_accept:

                // When the current user created the live room, an anchor call request targets this
                // user; otherwise the current viewer asks to join with a null target.
                if (liveInfo!=null&& liveInfo.creator.uid.equals(UserMgr.getInstance().getUid())) {
                     ConferenceMessageUtils.getInstance().conferenceAnchorCallRequest(liveInfo!=null?liveInfo.liveId:"", user.getId());
                }else{
                     ConferenceMessageUtils.getInstance().conferenceAudienceCallRequest(liveInfo!=null?liveInfo.liveId:"", null);

                }
                mineDismiss();
                break;
            case R.id.btn_send_gift:
                // Sends the shown user's bean as the event payload, then closes the dialog.
                EventManager.ins().sendEvent(16387, 0, 0, user.toUserBean());
                mineDismiss();
                break;
                case R.id.btn_private_message:
                    // On success the server reply supplies the countdown length and chat id, the
                    // control row is swapped for the call panel, and the countdown starts.
                    PmPresent.getInstance().getDueChat(new JSONResponse() {
                        @Override
                        public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                            if (errCode == 0) {
                                // optInt yields 0 when the key is missing, so the first tick would
                                // drop expireTime to -1 and go straight to the failure state.
                                expireTime = json.optInt("expireTime");
                                chatId = json.optLong("chatId");
                                if (dueInfo != null) {
                                    dueInfo.callback(chatId);
                                }
                                layout_user_control.setVisibility(GONE);
                                layout_user_call.setVisibility(VISIBLE);
                                handler.sendEmptyMessage(TIME_CALL_EXPIRE);
                                ThreadManager.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DueMessageUtils.getInstance().insertMessageList(false);
                                    }
                                });
                            }else{
                                // The error message is shown on whichever activity is on top of
                                // the ActivityManager stack, not necessarily this view's context.
                                UIUtils.showEToast(ActivityManager.getInstance().peek().getActivity(), msg);
                            }
                        }
                    }, user.getId());

                    break ;
                case R.id.btn_private_cancel_line:
                    // The confirmation dialog closes the user dialog on either button, but only OK
                    // sends the request to quit the conference.
                    TipDialog cancelDialog = new TipDialog(mContext);
                    cancelDialog.setContent(mContext.getString(R.string.live_line_cancel_alert));
                    cancelDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                        @Override
                        public void onOkClick(Dialog dialog) {
                            ConferenceMessageUtils.getInstance().conferenceQuitAfterConferenceSuccessAPI(liveInfo!=null?liveInfo.liveId:"");
                            mineDismiss();
                        }

                        @Override
                        public void onCancleClick(Dialog dialog) {
                            mineDismiss();
                        }
                    });
                    cancelDialog.show();
                    break ;

            case R.id.btn_gohome:
                // Only audience mode passes the live info on to the user page.
                if (audience) {
                    NavigationController.gotoUserFragment(getContext(), user.getId(), liveInfo);
                } else {
                    NavigationController.gotoUserFragment(getContext(), user.getId(), null);
                }
                break;
        }
    }

    /**
     * Each constructor keeps the context for later dialogs and toasts.
     */
    public UserDialogStatusLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext =context ;
    }

    public UserDialogStatusLayout(Context context) {
        super(context);
        mContext =context ;
    }


    public UserDialogStatusLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context ;
    }



    /**
     * Message codes handled by TickHandler.
     */
    private static final int TIME_REFRESH_STATUS = 1;
    private static final int TIME_FAIL_STATUS = 2;
    private static final int TIME_SUCCESS_STATUS = 3;
    private static final int TIME_CALL_EXPIRE = 4;
    private static final int TIME_CANCEL_DUE_STATUS = 5;


    /**
     * Holds the layout weakly so pending delayed messages do not keep it alive; a message that
     * arrives after the layout is collected is ignored.
     */
    static class TickHandler extends Handler {
        WeakReference<UserDialogStatusLayout> mLayoutReference;

        TickHandler(UserDialogStatusLayout view) {
            mLayoutReference = new WeakReference<>(view);
        }
        /**
         * Closes the dialog 1.5 seconds later so the outcome text stays readable for a moment.
         */
        private void dismiss() {
            final UserDialogStatusLayout layout = mLayoutReference.get();
            if (null != layout) {
                try {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout.mineDismiss();
                        }
                    }, 1500);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void handleMessage(Message msg) {
            final UserDialogStatusLayout layout = mLayoutReference.get();
            if (null != layout) {
                switch (msg.what) {
                    case TIME_REFRESH_STATUS:
                        // Example: from expireTime 20 the first tick makes 19, and this branch
                        // shows "(19s)" one second later.
                        if (layout.openType == OPEN_TYPE.DISPLAY_TYPE_DEFAULT ||layout.openType == OPEN_TYPE.DISPLAY_TYPE_DUEING) {
                            layout.tv_call_stop_time.setText(HostApplication.getInstance().getString(R.string.due_call_end));
                            layout.tv_call_stop_time.append(StringUtils.createTimeSpannable("（" + layout.expireTime + "s）"));
                        } else {
                            layout.tv_call_accept.setText(HostApplication.getInstance().getString(R.string.agree));
                            layout.tv_call_accept.append(StringUtils.createTimeSpannable("（" + layout.expireTime + "s）"));
                        }

                        // Queues the next tick at once; the one-second spacing comes from the
                        // delay in the TIME_CALL_EXPIRE branch.
                        layout.handler.sendEmptyMessage(TIME_CALL_EXPIRE);
                        break;
                    case TIME_FAIL_STATUS: {
                        // The failure text appears only in the caller modes, but the delayed
                        // dismissal is scheduled in every mode.
                        if (layout.openType == OPEN_TYPE.DISPLAY_TYPE_DEFAULT  || layout.openType == OPEN_TYPE.DISPLAY_TYPE_DUEING) {
                            layout.btn_call_stop.setVisibility(View.GONE);
                            layout.tv_call_stop_time.setText(HostApplication.getInstance().getString(R.string.user_connect_fail));

                        }
                        dismiss();

                    }
                    break;
                    case TIME_SUCCESS_STATUS: {
                        if (layout.openType == OPEN_TYPE.DISPLAY_TYPE_DEFAULT ||layout.openType == OPEN_TYPE.DISPLAY_TYPE_DUEING) {
                            layout.btn_call_stop.setVisibility(View.GONE);
                            // Success turns the label green and hides the stop button, then closes
                            // the dialog after the delay.
                            layout.tv_call_stop_time.setTextColor(ContextCompat.getColor(layout.getContext(), R.color.hh_color_g));
                            layout.tv_call_stop_time.setText(layout.getContext().getString(R.string.user_connect_success));
                        }
                        dismiss();
                    }

                    break;
                    case TIME_CALL_EXPIRE:
                        // With 20 at the start, labels run from 19s down to 0s, and the tick after
                        // 0s makes -1, which triggers the failure state about 20 seconds in.
                        layout.expireTime--;
                        if (layout.expireTime >= 0) {
                            sendEmptyMessageDelayed(TIME_REFRESH_STATUS, 1000);
                        } else {
                            layout.handler.sendEmptyMessage(TIME_FAIL_STATUS);
                        }
                        break;
                    case TIME_CANCEL_DUE_STATUS:
                            // Only the receiving side in CALLING mode hides its buttons and shows
                            // the ended text; every mode still schedules the dismissal.
                            if (layout.openType == OPEN_TYPE.DISPLAY_TYPE_CALLING) {
                                layout.ll_layout_call_accept.setVisibility(GONE);
                                layout.btn_call_stop.setVisibility(View.GONE);
                                layout.tv_call_stop_time.setText(HostApplication.getInstance().getString(R.string.user_calling_end));
                            }
                            dismiss();
                        break ;
                }

            }
        }

    }


    /**
     * Sends the accept with chatId as a string and the shown user's id; success shows the connect
     * toast on the top activity, and both outcomes close the dialog.
     */
    private void acceptDue() {
        PmPresent.getInstance().getAcceptChat(new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    ChatToastHelper.getInstance(ActivityManager.getInstance().peek().getActivity()).showConnectSuccess();
                    mineDismiss();
                } else {
                    UIUtils.showEToast(mContext, msg);
                    mineDismiss();
                }
            }
        }, "" + chatId, user.getId(), 0, null);
    }

    /**
     * The response callback ignores errCode: it resets the owner's chat id to 0 through dueInfo,
     * closes the dialog and refreshes the message list.
     */
    private   void  cancelDueChat(){
        if(chatId!=0){
            PmPresent.getInstance().getStopDueChat(new JSONResponse() {
                @Override
                public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                    if(dueInfo!=null){
                        dueInfo.callback(0L);
                    }
                    mineDismiss();
                    DueMessageUtils.getInstance().insertMessageList(false);
                }
            }, ""+chatId);
        }

    }

    /**
     * Does nothing before setData has supplied a dialog; exceptions thrown by dismiss are caught
     * and printed.
     */
    public  void  mineDismiss(){
       try {
           if(userDialog!=null){
               userDialog.dismiss();
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public void update(Observable observable, Object o) {
        try {
            ObServerMessage obServerMessage = (ObServerMessage) o;
            String chatType = obServerMessage.type;
            // join_room reports success no matter which user joined, while a due-chat cancel
            // counts only when its sender is the user shown here.
            if (chatType.equals("join_room")) {
                handler.sendEmptyMessage(TIME_SUCCESS_STATUS);
            } else  if(chatType.equals("cancel-due-chat")){
               if(obServerMessage.actionMessage.user.uid.equals(user.getId())){
                   handler.sendEmptyMessage(TIME_CANCEL_DUE_STATUS);
               }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment so the shared observable does not keep referencing a
        // detached view.
        DueMessageUtils.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DueMessageUtils.getInstance().deleteObserver(this);
    }

    /**
     * If users, the dialog or info is null, it returns at once and keeps all earlier state
     * unchanged.
     */
    public void setData(boolean audience, Users users, final Dialog userDialog,final LiveInfo info, OPEN_TYPE type,
                        NewUserDialog.DueInfo dueInfo  , boolean ischange) {
        if (users == null || userDialog==null|| info==null) {
            return;
        }
        this.audience = audience;
        user = users;
        this.userDialog = userDialog;
        liveInfo = info;
        openType = type;
       chatId = info!=null?info.chatId:0 ;
       this.dueInfo = dueInfo ;
       // The countdown length comes from the user's conference status, not from the live info.
       this.expireTime = users.getConferenceStatus().expireTime ;
       this.isCreater = ischange ;
       refreshStatus(users, type);
    }

    /**
     * Conference types 1, 3, 6 and 2 each hide the private message button and reveal one status
     * button; any other type leaves it visible. Visibility is only ever set here, never reset, so
     * calling this again can leave earlier buttons showing.
     */
    private void refreshStatus(Users users, OPEN_TYPE type) {
       if(users.getConferenceStatus().type == 1){
           btn_private_message.setVisibility(View.GONE);
           btn_line_accept.setVisibility(View.VISIBLE);
       }else if(users.getConferenceStatus().type == 3){
               btn_private_message.setVisibility(View.GONE);
               btn_private_cancel_line.setVisibility(View.VISIBLE);
       }else  if(users.getConferenceStatus().type == 6){
           btn_private_message.setVisibility(View.GONE);
           btn_private_due_ing.setVisibility(View.VISIBLE);
       }else if(users.getConferenceStatus().type == 2) {
           btn_private_message.setVisibility(View.GONE);
           btn_line_accept_none.setVisibility(View.VISIBLE);
       }

        // An invitation reuses the call panel: the stop button becomes a close or refuse button,
        // and the countdown runs on the accept label.
        if (type == OPEN_TYPE.DISPLAY_TYPE_INVITATION) {
            layout_user_control.setVisibility(GONE);
            layout_user_call.setVisibility(VISIBLE);
            ll_layout_call_accept.setVisibility(VISIBLE);
            btn_call_stop.setImageResource(R.drawable.hh_live_close);
            tv_call_stop_time.setText(getResources().getString(R.string.live_line_cancel));
            btn_call_accept.setImageResource(R.drawable.hh_profile_accept);
            handler.sendEmptyMessage(TIME_CALL_EXPIRE);

        }else if (type == OPEN_TYPE.DISPLAY_TYPE_CALLING) {
            layout_user_call.setVisibility(VISIBLE);
            ll_layout_call_accept.setVisibility(VISIBLE);
            layout_user_control.setVisibility(GONE);
            handler.sendEmptyMessage(TIME_CALL_EXPIRE);
        } else if (type == OPEN_TYPE.DISPLAY_TYPE_DUEING) {
            layout_user_call.setVisibility(VISIBLE);
            ll_layout_call_accept.setVisibility(GONE);
            layout_user_control.setVisibility(GONE);
            chatId = users.getConferenceStatus().chatId ;
            handler.sendEmptyMessage(TIME_CALL_EXPIRE);
        }else if (type == OPEN_TYPE.DISPLAY_TYPE_DEFAULT) {
            ll_layout_call_accept.setVisibility(GONE);
        }}


}
