/*
 * A list row for inviting a user into a live session. After inflation, the row routes clicks on
 * its invite button and avatar to its own onClick. setData then stores the User, LiveInfo and
 * activity, loads the avatar, sets the invite label and calls refreshFollowState for the honour
 * and follow badges. Tapping the avatar opens the user's page at most once per second. Tapping
 * invite sends a request through LivePresent and, on errCode 0, turns the button into a
 * non-clickable "已邀请" (invited) label. Clicks before setData do nothing, because both branches
 * check user for null.
 */
package com.priviren.cell;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.host.ActivityManager;
import com.base.host.NavigationController;
import com.base.http.JSONResponse;
import com.base.utils.UIUtils;
import com.base.widget.RoundedImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.priviren.logic.present.LivePresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import org.json.JSONObject;

public class InviteFriendCell extends LinearLayout implements View.OnClickListener
{
    public Context mActViewContext;
    private SimpleDraweeView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_level;
    private ImageView iv_followed;
    private ImageView iv_probate;
    private TextView btn_invite;
    /**
     * Null until setData; onClick checks it, but refreshFollowState assumes it is set.
     */
    private User    user=null;
    /**
     * May stay null; the invite request then goes out with an empty live id.
     */
    private LiveInfo liveInfo=null;
    private AppCompatActivity activity;

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        btn_invite  = (TextView) findViewById(R.id.btn_invite);
        iv_avatar   = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_level    = (TextView) findViewById(R.id.tv_level);
        iv_followed = (ImageView) findViewById(R.id.iv_followed);
        iv_probate = (ImageView) findViewById(R.id.iv_probate);
        btn_invite.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
    }

    /**
     * Reads user.honours and user.isFollowed, so it must run after setData has stored the user.
     */
    private void refreshFollowState() {
        // A non-empty honour image URL shows the badge; an empty one hides it, so a recycled row
        // drops the old badge.
        if(user.honours.honour_img.length()>0){
            iv_probate.setVisibility(View.VISIBLE);
            FrescoParam fp = new FrescoParam(user.honours.honour_img);
            FrescoImageHelper.getImage(fp, iv_probate);
        }
        else {
            iv_probate.setVisibility(View.GONE);
        }
        if (user.isFollowed) {
            iv_followed.setVisibility(VISIBLE);
            // Gender code 1 picks the female icon; every other code picks the male one.
            if (user.gender == 1) {
                iv_followed.setImageResource(R.drawable.hh_live_following_female);
            } else {
                iv_followed.setImageResource(R.drawable.hh_live_following_male);
            }
        } else {
            iv_followed.setVisibility(GONE);
        }
    }
    /**
     * Time of the last accepted avatar click in milliseconds; starting at 0 lets the first click
     * pass clickOlder.
     */
    private long lastClickTime=0;
    public InviteFriendCell(Context context) {
        super(context);
    }
    public InviteFriendCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.iv_avatar:
                if (user != null && clickOlder() ) {
                    NavigationController.gotoUserFragment(getContext(), user.uid, liveInfo);
                }
                break;
            case R.id.btn_invite: {
                if(user!=null) {
                    // The callback changes the button only on errCode 0. Otherwise it shows the
                    // server message as a toast on the top activity for 2000 ms. Any exception
                    // inside the callback is dropped, leaving the button as it was.
                    LivePresent.getInstance().getInviteUser(liveInfo != null ? liveInfo.liveId : "", user.uid, new JSONResponse() {
                        @Override
                        public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                            try {
                                if (errCode == 0) {
                                    btn_invite.setClickable(false);
                                    btn_invite.setTextColor(getResources().getColor(R.color.hh_color_c));
                                    btn_invite.setText("已邀请");
                                } else {
                                    UIUtils.makeMiddleToastText(ActivityManager.getInstance().peek().getActivity(), msg, 2000L);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
                break;
            }
        }
    }
    public void setData(Object data, LiveInfo liveInfo,AppCompatActivity activity)
    {
        // The cast means data must be a User: anything else throws ClassCastException, and null
        // data fails at user.avatar below.
        this.user = (User) data;
        this.liveInfo=liveInfo;
        this.activity=activity;
        FrescoParam fp = new FrescoParam(user.avatar);
        fp.DefaultImageID = RoundedImageView.getDefaultHeaderAvatar(user);
        fp.setFailsImage(RoundedImageView.getFailsHeaderAvatar());
        FrescoImageHelper.getImage(fp,iv_avatar);

        // A knocked user gets a "want to join" label instead of "invite". A row that invited
        // another user before takes clicks again.
        btn_invite.setClickable(true);
        btn_invite.setTextColor(getResources().getColor(R.color.home_accent));
        if(user.knocked){
            btn_invite.setText("想要加入");
        }else{
            btn_invite.setText("邀请");
        }

        tv_nickname.setText(user.nickname);
        tv_level.setText("LV."+user.level);

        refreshFollowState();
    }

    // 1秒内的重复点击不生效
    private boolean clickOlder() {
        long currentTime = System.currentTimeMillis();
        boolean condition = false;
        if (currentTime - lastClickTime <= 1000) {
            condition = false;
        } else {
            condition = true;
            lastClickTime = System.currentTimeMillis();
        }
        return condition;
    }

}
