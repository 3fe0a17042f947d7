/*
 * Shows the other participant of a voice-line session in a live room, with three states driven by
 * status messages: waiting (a progress indicator), connected (avatar, nickname, follow badge,
 * honour icon and a cancel option) and hidden. While attached to a window it observes
 * ConferenceMessageUtils, and update() routes each status to setWatingStatus, setData or hintView.
 * The external status ImageView, the waiting layout, liveInfo and isCreater are stored only when
 * callers pass them to setData or hintView, and update() reuses those stored values. An event-4104
 * listener refreshes the follow badge of the user being shown.
 */
package com.base.widget.conference;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.host.NavigationController;
import com.base.widget.CircleRotateProgressBar;
import com.base.widget.RippleBackground;
import com.base.widget.RoundedImageView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.dialog.userdialog.UserDialogStatusLayout;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.priviren.model.msg.ConferenceMessageUtils;
import com.priviren.model.msg.bean.ActionMessage;
import com.wmlives.heihei.R;

import java.util.Observable;
import java.util.Observer;

public class ConferenceRequestOhterUserInfoLayout extends FrameLayout implements View.OnClickListener, Observer {

    private RoundedImageView iv_avatar_other;//他人头像
    private RippleBackground content_other;//他人镶边
    private TextView tv_nickname_other;//他人昵称
    private LinearLayout ll_user_other_info;//他人信息总布局
    private ImageView iv_followed_other;//已关注
    private TextView tv_line_status;//没有权限踢人文字状态
    private TextView tv_line_cancel;//踢人权限
    private ImageView iv_probate_ohter;//认证
    /**
     * Not found in this layout: callers pass it to setData or hintView, and its visibility is
     * switched together with this view.
     */
    private ImageView iv_live_line_status;//连麦总布局
    /**
     * Stored only by hintView. setData hides it and hintView shows it.
     */
    private ConferenceRequestLineWaitingLayout requestLineLayout;//排麦等待布局
    private CircleRotateProgressBar mProgressBar;

    private LiveInfo liveInfo;
    /**
     * Set only by setData, and only when both its user and status view are non-null; the follow
     * listener and the avatar click depend on it.
     */
    private User user;

    /**
     * Registered under event 4104 while attached. It acts only on a User payload whose uid matches
     * the shown user, so events about other users leave the badge alone.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            switch (what) {
                case 4104://关注状态的刷新
                    if (dataobj != null && dataobj instanceof User && user != null) {
                        User user_follow = (User) dataobj;
                        if (user.uid.equals(user_follow.uid)) {
                            followedStatus(user_follow);
                        }
                    }
                    break;
            }
        }
    };

    public ConferenceRequestOhterUserInfoLayout(Context context) {
        super(context);
    }

    public ConferenceRequestOhterUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every later method assumes these child fields are bound; the method is public, so a view
        // built in code without inflation can call it itself.
        autoLoad_infoLayout();
    }

    /**
     * 自动初始化布局
     */
    public void autoLoad_infoLayout() {
        iv_avatar_other = (RoundedImageView) findViewById(R.id.iv_avatar_other);
        content_other = (RippleBackground) findViewById(R.id.content_other);
        iv_followed_other = (ImageView) findViewById(R.id.iv_followed_other);
        iv_probate_ohter = (ImageView) findViewById(R.id.iv_probate_ohter);
        tv_nickname_other = (TextView) findViewById(R.id.tv_nickname_other);
        tv_line_status = (TextView) findViewById(R.id.tv_line_status);
        tv_line_cancel = (TextView) findViewById(R.id.tv_line_cancel);

        ll_user_other_info = (LinearLayout) findViewById(R.id.ll_user_other_info);
        mProgressBar = (CircleRotateProgressBar) findViewById(R.id.progress_loading);

        // Only these two views get this listener, and onClick dispatches on their ids.
        tv_line_cancel.setOnClickListener(this);
        iv_avatar_other.setOnClickListener(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removals in onDetachedFromWindow, so status messages and follow events
        // reach this view only while it is attached.
        ConferenceMessageUtils.getInstance().addObserver(this);
        EventManager.ins().registListener(4104, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ConferenceMessageUtils.getInstance().deleteObserver(this);
        EventManager.ins().removeListener(4104, eventListener);
    }

    private long lastRefreshTime = 0;

    @Override
    public void update(Observable observable, Object data) {
        // Other payload classes and other type strings are ignored.
        if (data != null && data instanceof ConferenceRequestStatusObservable) {
            ConferenceRequestStatusObservable requestStatusObservable = (ConferenceRequestStatusObservable) data;
            switch (requestStatusObservable.type) {
                case ConferenceRequestStatusObservable.REQUEST_CONFERENCE_LINE_CONFERENCE_STATUS://状态改变
                    // Senders of this type must put an ActionMessage in data; the cast is not
                    // checked.
                    ActionMessage actionMessage = (ActionMessage) requestStatusObservable.data;
                    // Status messages are dropped until setData or hintView has stored the status
                    // view.
                    if (iv_live_line_status != null && actionMessage != null) {
                        // The raw status goes out as arg1 of event 36867 before the switch, so
                        // listeners also see values other than 0 to 3, which this switch ignores.
                        EventManager.ins().sendEvent(36867, actionMessage.status, 0, null);
                        switch (actionMessage.status) {
                            case 0://等待排麦
                                // Gender falls back to 1 when the message has no user.
                                setWatingStatus(iv_live_line_status, requestLineLayout, actionMessage != null && actionMessage.user != null ? actionMessage.user.gender : 1);
                                break;
                            case 1://排麦成功
                                // Reuses the stored liveInfo. Event 28674 is handled by
                                // LiveUserInfoRelativeLayout, which then matches the widths of
                                // this layout and the header.
                                setData(actionMessage.user, iv_live_line_status, liveInfo);
                                EventManager.ins().sendEvent(28674, 0, 0, null);
                                break;
                            case 2://取消排麦
                                // Statuses 2 and 3 both hide this view and store its own
                                // references again, unchanged.
                                hintView(iv_live_line_status, requestLineLayout, liveInfo, isCreater);
                                break;
                            case 3://没有权限去排麦
                                hintView(iv_live_line_status, requestLineLayout, liveInfo, isCreater);
                                break;
                        }
                    }
                    break;
            }
        }
    }


    /**
     * 设置信息
     *
     * @param user
     * @Param LiveInfo 当前直播的相关信息
     */
    public void setData(User user, ImageView iv_live_line_status, LiveInfo liveInfo) {
        // With a null user or status view the call does nothing, and the previous state stays.
        if (user != null && iv_live_line_status != null) {
            this.liveInfo = liveInfo;
            // The waiting layout can be hidden only if an earlier hintView call stored one.
            if (requestLineLayout != null) {
                requestLineLayout.setVisibility(View.GONE);
            }
            this.iv_live_line_status = iv_live_line_status;
            this.user = user;

            iv_avatar_other.setUser(user, content_other, false);

            tv_nickname_other.setText(user.nickname);
            mProgressBar.setVisibility(View.GONE);
            //关注状态
            followedStatus(user);
            //被踢权限 只有房主和排麦者本人才可踢
            if (user.uid.equals(UserMgr.getInstance().getUid()) || isCreater) {//本人有权限踢
                tv_line_cancel.setVisibility(View.VISIBLE);
                tv_line_status.setVisibility(View.GONE);
            } else {
                tv_line_cancel.setVisibility(View.GONE);
                tv_line_status.setVisibility(View.VISIBLE);
            }

            //荣誉图标
            if (user.honours != null && user.honours.honour_img.length() > 1) {
                iv_probate_ohter.setVisibility(VISIBLE);
                FrescoParam fp = new FrescoParam(user.honours.honour_img);
                FrescoImageHelper.getImage(fp, iv_probate_ohter);
            } else {
                iv_probate_ohter.setVisibility(GONE);
            }
            iv_live_line_status.setVisibility(VISIBLE);
            ll_user_other_info.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }


    /**
     * 设置等待排麦布局UI展示
     */
    public void setWatingStatus(ImageView iv_live_line_status, ConferenceRequestLineWaitingLayout requestLineLayout, int gender) {
        // The outer container and this view are shown, but the info block is replaced by the
        // progress bar, which receives the gender.
        iv_live_line_status.setVisibility(VISIBLE);
        setVisibility(VISIBLE);

        ll_user_other_info.setVisibility(GONE);
        mProgressBar.setMineVisibility(VISIBLE, gender);
        // This layout is hidden but not stored, unlike in hintView.
        if (requestLineLayout != null) {
            requestLineLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置关注状态显示
     *
     * @param user
     */
    private void followedStatus(User user) {
        // The current user never gets a badge. For others it shows only when isFollowed is set,
        // and the image depends on gender: 1 picks the female drawable and any other value the
        // male one.
        if (user.uid.equals(UserMgr.getInstance().getUid())) {
            iv_followed_other.setVisibility(View.GONE);
        } else {
            if (user.isFollowed) {
                iv_followed_other.setVisibility(View.VISIBLE);
                if (user.gender == 1) {
                    iv_followed_other.setImageResource(R.drawable.hh_live_following_female);
                } else {
                    iv_followed_other.setImageResource(R.drawable.hh_live_following_male);
                }
            } else {
                iv_followed_other.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides this view and stores the references that update() will use. A null info keeps the
     * previous liveInfo, but a null status view replaces the stored one, and after that update()
     * ignores status messages.
     */
    public void hintView(ImageView iv_live_line_status, ConferenceRequestLineWaitingLayout requestLineLayout, LiveInfo info, boolean isCreater) {
        if (iv_live_line_status != null) {
            iv_live_line_status.setVisibility(View.GONE);
        }
        if (requestLineLayout != null) {
            requestLineLayout.setVisibility(View.VISIBLE);
        }
        if (info != null) {
            this.liveInfo = info;
        }
        this.isCreater = isCreater;
        this.iv_live_line_status = iv_live_line_status;
        this.requestLineLayout = requestLineLayout;
        setVisibility(View.GONE);
    }

    /**
     * Written only by hintView. It controls the cancel option and is passed to the user dialog.
     */
    private boolean isCreater = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar_other:
                // A click needs both a user and liveInfo. Your own avatar opens your user page;
                // anyone else's opens the dialog with the stored isCreater.
                if (user != null && liveInfo != null) {
                    if (user.uid.equals(UserMgr.getInstance().getUid())) {
                        NavigationController.gotoUserFragment(getContext(), UserMgr.getInstance().getUid(), liveInfo);
                    } else {
                        NewUserDialog userDialog = new NewUserDialog(getContext(), user, liveInfo, isCreater, UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DEFAULT, System.currentTimeMillis());
                        userDialog.show();
                    }
                }
                break;
            case R.id.tv_line_cancel://主播踢人
                // The kick happens only after confirmation. Cancel just closes the dialog.
                TipDialog tipDialog = new TipDialog(getContext());
                tipDialog.setContent(getContext().getString(R.string.user_live_end_line));
                tipDialog.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        // Uses the stored live id, or the id held by ConferenceMessageUtils when
                        // liveInfo is null, and then sends event 24577 with arg1 set to 1.
                        ConferenceMessageUtils.getInstance().conferenceQuitAfterConferenceSuccessAPI(liveInfo != null ? liveInfo.liveId : ConferenceMessageUtils.getInstance().getLiveId());
                        EventManager.ins().sendEvent(24577, 1, 0, null);
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onCancleClick(Dialog dialog) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
                break;
        }
    }
}
