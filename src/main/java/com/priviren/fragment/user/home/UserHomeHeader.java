/*
 * Fills a user profile header from a UserHomeResult and keeps its follow badge and follow and fan
 * counts in step with event 4104 while the view is attached to a window. Child views are bound in
 * onFinishInflate, so setData only works after inflation. setData stores the result and its user,
 * and both the event listener and the click handler read that stored state. refreshFollowStatus is
 * shared by setData and the listener to show or hide the badge. Clicking the follow or fan count
 * opens the matching list for the shown user once data has been set.
 */
package com.priviren.fragment.user.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.host.NavigationController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.priviren.gsonbean.topicbean.Countings;
import com.priviren.gsonbean.topicbean.user.Account;
import com.priviren.gsonbean.topicbean.user.HonoursData;
import com.priviren.gsonbean.topicbean.user.Relation;
import com.priviren.gsonbean.topicbean.user.UserHomeResult;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.model.User;
import com.wmlives.heihei.R;

public class UserHomeHeader extends RelativeLayout{
    @BindView(R.id.iv_user_picture)
    SimpleDraweeView ivUserPicture;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.iv_probate)
    ImageView ivProbate;
    @BindView(R.id.ll_user_nickname)
    LinearLayout llUserNickname;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_black_point)
    TextView tvBlackPoint;
    @BindView(R.id.tv_like_count)
    TextView tv_like_count;
    @BindView(R.id.tv_view)
    TextView tvView;
    @BindView(R.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_follow_num)
    TextView tvFollowNum;
    @BindView(R.id.btn_followed)
    LinearLayout btnFollowed;
    @BindView(R.id.tv_send_num)
    TextView tvSendNum;
    @BindView(R.id.btn_send)
    LinearLayout btnSend;
    @BindView(R.id.tv_fans_num)
    TextView tvFansNum;
    @BindView(R.id.btn_fans)
    LinearLayout btnFans;
    @BindView(R.id.ll_user_information)
    LinearLayout llUserInformation;
    @BindView(R.id.rl_user_content)
    RelativeLayout rlUserContent;
    @BindView(R.id.rl_user_information)
    RelativeLayout rlUserInformation;
    @BindView(R.id.view_anim_bg)
    View viewAnimBg;
    @BindView(R.id.iv_avatar)
    SimpleDraweeView ivAvatar;
    @BindView(R.id.iv_followed)
    ImageView iv_followed;

    /**
     * Null until setData receives a result with userInfo; refreshFollowStatus and the event
     * listener do nothing while it is null.
     */
    private Users userData;
    public UserHomeHeader(Context context) {
        super(context);
    }

    public UserHomeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHomeHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation finishes, so binding cannot happen in the
        // constructors; anything touching the bound fields before this point sees null.
        ButterKnife.bind(this);
    }

    /**
     * Read by the click handler; while it is null, follow and fan clicks do nothing.
     */
    private UserHomeResult userHomeResult;
    public void setData(UserHomeResult userHomeResult) {
        // A null result or one without userInfo is ignored entirely, so views keep whatever an
        // earlier call put in them.
        if(userHomeResult!=null&&userHomeResult.userInfo!=null){
            this.userHomeResult = userHomeResult;
            userData = userHomeResult.userInfo;
            FrescoImageHelper.loadImage(userData.coverUrl,ivAvatar,R.drawable.hh_default_background);
            tvNickname.setText(userData.displayName);
            // For example, level 7 shows as "LV.7".
            tvLevel.setText("LV."+userData.level);
            if (!TextUtils.isEmpty(userData.description)){
                tvSign.setText(userData.description);
            }else {
                // The placeholder sign text appears only on the viewer's own profile; for other
                // users with no description, tvSign keeps its previous text.
                if (userData.getId().equals(UserMgr.getInstance().getUid())){
                    tvSign.setText("你不确定写点什么？");
                }
            }
            Account account = userHomeResult.userInfo.account;
            // A null account or relation leaves those counts unchanged rather than clearing them.
            if(account!=null){
                tvBlackPoint.setText(getContext().getResources().getString(R.string.user_dialog_ticker,String.valueOf(account.allEarnPoint)));
                // Concatenating with "" hands setText a String, so a number is never read as a
                // string resource id.
                tvSendNum.setText(""+account.postCount);
            }
            Relation relation = userHomeResult.userInfo.relation;
            if(relation!=null){
                tvFollowNum.setText(""+relation.followCount);
                tvFansNum.setText(""+relation.fansCount);
            }
            FrescoImageHelper.loadImage(userData.coverBackground,ivUserPicture);
            Countings countings = userHomeResult.userInfo.countings;
            if(countings != null) {
                // The count is turned into text and inserted into the localized format string.
                tv_like_count.setText(String.format(getResources().getString(R.string.user_format_like), "" + countings.getLikeCount()));
                tvView.setText(String.format(getResources().getString(R.string.user_format_view), "" + countings.getViewCount()));
            }

            // Uses the stored user's id, so the badge stays hidden on the viewer's own profile
            // even when isFollowed is true.
            refreshFollowStatus(userData.isFollowed,userData.getId());

            HonoursData honoursData = userData.getHonoursData();
            // The honour image shows only when its URL is longer than one character; otherwise the
            // view is hidden, clearing any badge from an earlier call.
            if (honoursData!=null&&honoursData.honour_img.length()>1){
                ivProbate.setVisibility(VISIBLE);
                FrescoParam fp = new FrescoParam(honoursData.honour_img);
                FrescoImageHelper.getImage(fp,ivProbate);
            }else {
                ivProbate.setVisibility(GONE);
            }
        }
    }

    private void refreshFollowStatus(boolean isFollowed, String uid) {
        if (userData !=null){
            // Needs both a followed flag and a different uid from the logged-in user; every other
            // case hides the badge.
            if (isFollowed&&!uid.equals(UserMgr.getInstance().getUid())){
                iv_followed.setVisibility(VISIBLE);
                // Gender code 1 picks the female image, and any other value picks the male one.
                if (User.parseGenderFromStr(userData.gender)==1){
                    iv_followed.setImageResource(R.drawable.hh_live_following_female);
                }else {
                    iv_followed.setImageResource(R.drawable.hh_live_following_male);
                }
            }else {
                iv_followed.setVisibility(GONE);
            }
        }
    }

    // 4104: event that carries an updated User
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means only a header that is on screen
        // receives user updates.
        EventManager.ins().registListener(4104, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.ins().removeListener(4104, eventListener);
    }

    private EventListener eventListener = new EventListener(){
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            if(what==4104){
                // instanceof is false for null, so events carrying any other payload are skipped.
                // Only this profile's user: a follow of someone else (from a user card) keeps it.
                if(dataobj!=null&&dataobj instanceof User&&userData!=null&&((User) dataobj).uid.equals(userData.getId())){
                    User u = (User) dataobj;
                    refreshFollowStatus(u.isFollowed,u.uid);
                    // The event's followingCount feeds the same follow count that setData fills
                    // from relation.followCount.
                    tvFollowNum.setText(""+u.followingCount);
                    tvFansNum.setText(""+u.fansCount);
                }
            }
        }
    };

    @OnClick({R.id.btn_followed, R.id.btn_fans})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_followed:
                if(userHomeResult!=null) {
                    // The list is opened for the profile's user id, not for the logged-in user.
                    NavigationController.gotoFollowListFragment(getContext(), userHomeResult.userInfo.getId(), null);
                }
                break;
            case R.id.btn_fans:
                if(userHomeResult!=null) {
                    NavigationController.gotoFansListFragment(getContext(), userHomeResult.userInfo.getId(), null);
                }
                break;
        }
    }
}
