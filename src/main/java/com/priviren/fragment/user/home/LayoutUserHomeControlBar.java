/*
 * A control bar for a user's home page; it switches between the owner's layout and a visitor's
 * layout and drives the actions on its buttons. setData stores the user, LiveInfo, activity and
 * block callback, then draws the conference status and follow button, so it must run before any
 * click. Follow and unfollow calls update the local user and broadcast event 4104. The bar also
 * listens for 4104 while attached to the window, so follow changes made elsewhere are mirrored
 * here. The manage button opens ActionSheets for blocking (with confirmation) and for reporting.
 * The due button either requests a due chat or follows the status link.
 */
package com.priviren.fragment.user.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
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
import com.base.utils.UIUtils;
import com.priviren.dialog.ActionSheet;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.dialog.userdialog.UserDialogStatusLayout;
import com.priviren.fragment.MainFragment;
import com.priviren.fragment.link.LinkUtil;
import com.priviren.fragment.live.LiveAnchorFragment;
import com.priviren.gsonbean.topicbean.user.ConferenceStatus;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.ConferenceRequestStatusController;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.LivePresent;
import com.priviren.logic.present.PmPresent;
import com.priviren.logic.present.UserPresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LayoutUserHomeControlBar extends LinearLayout {

    /**
     * Told true after the server confirms a block.
     */
    private LayoutUserHomeControlBarBlockCallback barBlockCallback;

    private LiveInfo liveInfo;

    private int iConferenceStatus;
    private Users user;
    private AppCompatActivity context;

    /**
     * Captured in setData and read later by the due button.
     */
    private ConferenceStatus conferenceStatus;

    //key views
    @BindView(R.id.layout_info_mine) LinearLayout layoutInfoMine;
    @BindView(R.id.layout_info_other) LinearLayout layoutInfoOther;
    @BindView(R.id.btn_manager) LinearLayout btnManager;
    @BindView(R.id.btn_follow) LinearLayout btnFollow;
    @BindView(R.id.btn_send_msg) LinearLayout btnSendMsg;
    @BindView(R.id.btn_due) LinearLayout btnDue;
    @BindView(R.id.btn_user_edit) LinearLayout btn_user_edit;
    @BindView(R.id.tv_due) TextView tv_due;
    @BindView(R.id.tv_follow) TextView tv_follow;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The BindView fields stay null until this bind runs, so setData is only valid after
        // inflation.
        ButterKnife.bind(this);
    }

    public void setData(LiveInfo liveInfo,Users user, AppCompatActivity context,LayoutUserHomeControlBarBlockCallback barBlockCallback) {
        // A null user is ignored, and whatever state was set earlier stays.
        if (user == null) {
            return;
        }

        this.liveInfo = liveInfo;
        this.user = user;
        this.context = context;
        this.barBlockCallback = barBlockCallback;

        // When the profile is the logged-in user's own, the owner's layout is shown instead of the
        // visitor's.
        if (user.getId().equals(UserMgr.getInstance().getUid())) {
            layoutInfoOther.setVisibility(GONE);
            layoutInfoMine.setVisibility(VISIBLE);
        }
        else {
            layoutInfoOther.setVisibility(VISIBLE);
            layoutInfoMine.setVisibility(GONE);
        }

        // refresh reads type without a null check, so the user's conference status must be present
        // here.
        conferenceStatus = user.getConferenceStatus();
        refresh(conferenceStatus);
        refreshFollowStatus(user);
    }

    private void refresh(ConferenceStatus conferenceStatus) {
        iConferenceStatus = conferenceStatus.type;

        // Status 5 gets the live label in colour g; status 7 only changes the text; every other
        // value falls through to the request-line display.
        if (iConferenceStatus== 5) {
            //正在直播
            tv_due.setTextColor(ContextCompat.getColor(getContext(), R.color.hh_color_g));
            tv_due.setText("正在直播");
        }
        else if(iConferenceStatus==7){
            //连麦中
            tv_due.setText("连麦中");
        }
        else {
            refreshRequestLineStatus(iConferenceStatus);
        }

    }

    /**
     * By default the line-request icon is shown with the plain label; status 6 swaps in the chat
     * icon and the in-progress label.
     */
    private void refreshRequestLineStatus(int confStatus){
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.hh_icon_profile_chatline);
        if(confStatus== 6){
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.hh_profile_chat);
            tv_due.setText("约聊中");
        }else{
            tv_due.setText("约聊");
        }

        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_due.setCompoundDrawables(drawable, null, null, null);
    }

    @OnClick({
            R.id.btn_manager, R.id.btn_follow,
            R.id.btn_send_msg, R.id.btn_due, R.id.btn_user_edit
    })
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_manager:
                showManageDialog();
                break;
            case R.id.btn_follow:
                if (user == null) {
                    break;
                }
                followUser();
                break;
            case R.id.btn_send_msg:
                if (user == null) {
                    break;
                }
                // -1 is the default; 2 is used if LiveAnchorFragment is anywhere in the activity
                // stack, and 3 only if not and a line request is active.
                int iUserType = -1;
                if (ActivityManager.getInstance().containsActivity(LiveAnchorFragment.class)) {
                    iUserType = 2;//正在直播
                }
                else if (ConferenceRequestStatusController.getInstance().getRequestLineStatue()) {
                    iUserType = 3;//约聊进行中
                }
                NavigationController.gotoIMMessageDetail(HostApplication.getInstance(),user.toIMUserBean(),iUserType);
                break;
            case R.id.btn_due:
                // It proceeds only when the status carries a jump target and no LiveInfo was
                // given.
                if (conferenceStatus == null || StringUtils.isEmpty(conferenceStatus.jump) || liveInfo != null) {
                    break;
                }
                String jump = conferenceStatus.jump;
                // A "duechat" target fetches the chat from the server and returns early, skipping
                // the generic link handling below.
                if (jump.contains("duechat")) {
        
                    PmPresent.getInstance().getDueChat(new JSONResponse() {
                        @Override
                        public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                            if (0 == errCode) {
                                int expireTime = json.optInt("expireTime");
                                long chatId = json.optLong("chatId", 0);
                                // This local shadows the field and is fetched again from the user.
                                // The reply's expireTime and chatId, each 0 when absent, are
                                // copied into it, and it is set as userStatus before the dialog
                                // opens in dueing mode with an empty LiveInfo.
                                ConferenceStatus conferenceStatus = user.getConferenceStatus();
                                conferenceStatus.expireTime = expireTime;
                                conferenceStatus.chatId = chatId;
                                user.userStatus = conferenceStatus;
                                NewUserDialog dialog = new NewUserDialog(getContext(), user, new LiveInfo(), false
                                        , UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DUEING, System.currentTimeMillis());
                                dialog.show();
                            } else {
                                UIUtils.showEToast(ActivityManager.getInstance().peek() 
                                        .getActivity(), msg);
                            }
                        }
                    }, user.getId());
                    
                    return;
                }
                LinkUtil.handleLink(getContext(), jump, "");
                // After the link is handled, the activities stacked after MainFragment are closed.
                ActivityManager.getInstance().finishActivitysAfter(MainFragment.class);
                break;
            
            case R.id.btn_user_edit:
                NavigationController.gotoEditFragment(getContext());
                break;
        }
    }

    private void showManageDialog() {
        // Each entry pairs a label with the code the sheet passes back to onClick: 4 for block, 2
        // for report.
        List<Object[]> titles = new ArrayList<>();
        titles.add(new Object[]{getContext().getResources().getString(R.string.user_black), 4});
        titles.add(new Object[]{getContext().getResources().getString(R.string.user_report), 2});
        ActionSheet ac = new ActionSheet(context, titles, new BaseDialog.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 4:
                        // Blocking asks for confirmation first; cancelling does nothing.
                        TipDialog tipDialog = new TipDialog(getContext());
                        tipDialog.setContent("确定将此用户拉黑？");
                        tipDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                            @Override
                            public void onOkClick(Dialog dialog) {
                                blockUser();
                            }

                            @Override
                            public void onCancleClick(Dialog dialog) {

                            }
                        });
                        tipDialog.show();
                        break;
                    case 2:
                        showReportDialog();
                        break;
                    case 3:
                        kickOutUserInfo();
                        break;
                }
            }
        });
        ac.show();
    }

    private void blockUser() {
        UserPresent.getInstance().blockUser(user.getId(), new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if (errCode == 0) {
                    // On success the relation is marked blocked locally before the callback hears
                    // true; on failure only the server message is shown.
                    user.relation.isBlocked = true;

                    if (barBlockCallback != null) {
                        barBlockCallback.userBlock(true);
                    }
                } else {
                    UIUtils.showEToast(context, msg);
                }
            }
        });
    }

    private void kickOutUserInfo(){
        // An empty live id is sent when there is no LiveInfo; a toast appears only on success.
        LivePresent.getInstance().setKickOutUser(user.getId(), liveInfo!=null?liveInfo.liveId:"",new JSONResponse() {
            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                if(errCode==0){
                    UIUtils.showEToast(context,user.displayName+"已经被抱下去了");
                }
            }
        });
    }

    private void showReportDialog() {
        List<Object[]> titles = new ArrayList<>();
        // The codes 1 to 4 are passed unchanged to reportUser as the report type.
        titles.add(new Object[]{getContext().getResources().getString(R.string.report_gender_error), 1});
        titles.add(new Object[]{getContext().getResources().getString(R.string.report_ad), 2});
        titles.add(new Object[]{getContext().getResources().getString(R.string.report_bitch), 3});
        titles.add(new Object[]{getContext().getResources().getString(R.string.report_sexy), 4});
        ActionSheet ac = new ActionSheet(context, titles, new BaseDialog.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        reportUser(whichButton);
                        break;
                }
            }
        });
        ac.show();
    }

    private void reportUser(int reportType) {
        UserPresent.getInstance().reportUser(user.getId(), reportType, new JSONResponse() {
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                // The same tip appears whatever errCode the server returns.
                UIUtils.showEToast(context, getResources().getString(R.string.user_report_tip));
            }
        });
    }

    private void refreshFollowStatus(Users users) {
        // Followed and unfollowed states differ in icon, text and colour; bounds are set for the
        // same reason as in refreshRequestLineStatus.
        if (users.isFollowed) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.hh_icon_profile_follow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_follow.setCompoundDrawables(drawable, null, null, null);
            tv_follow.setText(R.string.user_followed);

            tv_follow.setTextColor(getContext().getResources().getColor(R.color.hh_color_b));
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.hh_userlist_unfollow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_follow.setCompoundDrawables(drawable, null, null, null);
            tv_follow.setText(R.string.user_follow);

            tv_follow.setTextColor(getContext().getResources().getColor(R.color.hh_color_a));
        }

    }

    public LayoutUserHomeControlBar(Context context) {
        super(context);
    }

    public LayoutUserHomeControlBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LayoutUserHomeControlBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach keeps the listener tied to the bar's time
        // in the window.
        EventManager.ins().registListener(4104, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.ins().removeListener(4104, eventListener);
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            if (what == 4104) {
                // Payloads that are not a User are ignored, as are events that arrive before
                // setData has stored a user.
                if (dataobj == null || !(dataobj instanceof User) || user == null) {
                    return;
                }
                User u = (User) dataobj;
                // Only an event for this profile's uid is applied; its follow flag is copied, and
                // the button is redrawn from the converted payload.
                if (u.uid.equals(user.getId())) {
                    user.isFollowed = u.isFollowed;

                    refreshFollowStatus(u.toUsers());
                }
            }
        }
    };

    private void followUser() {
        // The current flag decides the direction. On success the flag flips, fansCount moves by
        // one (10 becomes 9 on unfollow, 11 on follow), event 4104 is sent with arg1 0 for
        // unfollow or 1 for follow, and the button is redrawn. On failure only the server message
        // is shown.
        if (user.isFollowed) {
            UserPresent.getInstance().unfollowUser(user.getId(), new JSONResponse() {
                @Override
                public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                    if (errCode == 0) {
                        user.isFollowed = false;
                        user.relation.fansCount -= 1;
                        EventManager.ins().sendEvent(4104, 0, 0, user.toUserBean());
                        refreshFollowStatus(user);
                    } else {
                        UIUtils.showEToast(getContext(), msg);
                    }
                }
            });
        } else {
            UserPresent.getInstance().followUser(user.getId(), "", new JSONResponse() {
                @Override
                public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                    if (errCode == 0) {
                        user.isFollowed = true;
                        user.relation.fansCount += 1;
                        EventManager.ins().sendEvent(4104, 1, 0, user.toUserBean());
                        refreshFollowStatus(user);
                    } else {
                        UIUtils.showEToast(getContext(), msg);
                    }
                }

            });
        }
    }
}
