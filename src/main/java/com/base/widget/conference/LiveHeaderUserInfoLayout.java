/*
 * Header card for the streamer in a live or replay room. setData fills in the avatar, nickname,
 * earned points and honour icon, and records the open type and live id that the avatar click uses.
 * The user field is stored only by followedStatus, so the avatar click and the event-4104 listener
 * (registered while attached) have no effect until followedStatus has been called with a user.
 */
package com.base.widget.conference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.widget.RippleBackground;
import com.base.widget.RoundedImageView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.priviren.dialog.userdialog.NewUserDialog;
import com.priviren.dialog.userdialog.UserDialogStatusLayout;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.model.LiveInfo;
import com.priviren.model.PlayActivityInfo;
import com.priviren.model.User;
import com.wmlives.heihei.R;

public class LiveHeaderUserInfoLayout extends LinearLayout implements View.OnClickListener {

    private TextView tv_nickname;//昵称
    private TextView tv_ticker;// 票数
    private RoundedImageView iv_avatar;//头像
    private RippleBackground mRippleBackground;// 头像后面的动画
    private ImageView iv_followed;// 已关注
    private ImageView iv_probate;// 荣誉认证

    public LiveHeaderUserInfoLayout(Context context) {
        super(context);
    }

    public LiveHeaderUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        iv_avatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        mRippleBackground = (RippleBackground) findViewById(R.id.content);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_ticker = (TextView) findViewById(R.id.tv_ticker);
        iv_followed = (ImageView) findViewById(R.id.iv_followed);
        iv_probate = (ImageView) findViewById(R.id.iv_probate);

        //事件
        iv_avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // A click passes only if the throttle accepts it, a user is stored, and that user
                // is not the current one, so tapping your own avatar does nothing.
                if (clickOlder() && user != null && !user.uid.equals(UserMgr.getInstance().getUid())) {
                    // The dialog gets a new LiveInfo that carries only the stored liveId.
                    LiveInfo liveInfo = new LiveInfo();
                    liveInfo.liveId = liveId;
                    // OpenType 1 passes true as the fourth argument and 0 and 2 pass false. The
                    // default of -1, or any other value, opens no dialog.
                    if (OpenType == 1) {//主播
                        NewUserDialog userDialog = new NewUserDialog(getContext(), user, liveInfo, true, UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DEFAULT, System.currentTimeMillis());
                        userDialog.show();
                    } else if (OpenType == 2) {//点播/回放
                        NewUserDialog userDialog = new NewUserDialog(getContext(), user, liveInfo, false, UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DEFAULT, System.currentTimeMillis());
                        userDialog.show();
                    } else if (OpenType == 0) {//直播
                        NewUserDialog userDialog = new NewUserDialog(getContext(), user, liveInfo, false, UserDialogStatusLayout.OPEN_TYPE.DISPLAY_TYPE_DEFAULT, System.currentTimeMillis());
                        userDialog.show();
                    }
                }
                break;
        }
    }

    private long lastClickTime = 0;

    /**
     * Accepts a click only if more than 1000 ms have passed since the last accepted one. For
     * example, an accepted click at t=5000 is followed by a rejected click at 5800 (gap 800) and
     * an accepted one at 6001. Rejected clicks do not move lastClickTime, and the first click
     * always passes because the start value is 0.
     */
    private boolean clickOlder() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) <= 1000) {
            flag = false;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        return flag;
    }

    /**
     * 设置关注状态显示
     *
     * @param user
     */
    public void followedStatus(User user) {
        // The only place the user field is set; a null argument leaves both the field and the
        // badge unchanged.
        if (user != null) {
            this.user = user;
            if (user.isFollowed) {
                iv_followed.setVisibility(View.VISIBLE);
                // Gender 1 picks the female drawable and any other value the male one.
                if (user.gender == 1) {
                    iv_followed.setImageResource(R.drawable.hh_live_following_female);
                } else {
                    iv_followed.setImageResource(R.drawable.hh_live_following_male);
                }
            } else {
                iv_followed.setVisibility(View.GONE);
            }
        }
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            switch (what) {
                case 4104://关注状态的刷新
                    // Follow events are matched by uid against the user that followedStatus
                    // stored.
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so follow events arrive only while the
        // view is attached.
        EventManager.ins().registListener(4104, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.ins().removeListener(4104, eventListener);
    }

    private User user;
    /**
     * -1 until setData runs, and the click opens no dialog in that state.
     */
    private int OpenType = -1;
    private String liveId = "";
    private PlayActivityInfo replayInfo = null;

    /**
     * 设置主播信息
     *
     * @param u
     */
    public void setData(User u, int openType, String liveId, PlayActivityInfo info) {
        if (u != null) {
            this.replayInfo = info;
            this.OpenType = openType;
            this.liveId = liveId;
            // Hides the badge for your own user. followedStatus itself does not check the uid.
            if (u.uid.equals(UserMgr.getInstance().getUid())) {
                iv_followed.setVisibility(View.GONE);
            }
            iv_avatar.setUser(u, mRippleBackground, true);
            tv_nickname.setText(u.nickname);
            // allEarnPoint is turned into a string and put into the user_dialog_ticker resource
            // text.
            tv_ticker.setText(getResources().getString(R.string.user_dialog_ticker, String.valueOf(u.allEarnPoint)));
            // Same rule as the other-user layout: the honour icon needs an image string longer
            // than one character.
            if (u.honours != null && u.honours.honour_img.length() > 1) {
                iv_probate.setVisibility(VISIBLE);
                FrescoParam fp = new FrescoParam(u.honours.honour_img);
                FrescoImageHelper.getImage(fp, iv_probate);
            } else {
                iv_probate.setVisibility(GONE);
            }
        }
    }

}
