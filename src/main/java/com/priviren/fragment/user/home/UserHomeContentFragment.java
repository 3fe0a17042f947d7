/*
 * Shows a user's profile page: a collapsing header with the user's details, a control bar, and two
 * tabs that switch between a subject list and a replay list hosted as child fragments, plus an
 * overlay that plays gift animations. The parent page must call initData with the loaded result
 * before refresh runs, because refresh binds every view from that result and closes the activity
 * without it. Scrolling the app bar fades the title bar and swaps the header background. A
 * registered event listener turns gift events into animations while a user home page is on top.
 * Each resume after the first requests the user record again to update the header.
 */
package com.priviren.fragment.user.home;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.host.ActivityManager;
import com.base.host.BaseFragment;
import com.base.http.JSONResponse;
import com.base.utils.LogWriter;
import com.base.widget.tabhost.main.MainTabHost;
import com.google.gson.Gson;
import com.priviren.fragment.im.IMGiftAnimationController;
import com.priviren.fragment.im.widget.IMGiftSecondView;
import com.priviren.gsonbean.topicbean.user.UserHomeResult;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.UserMgr;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.UserPresent;
import com.priviren.model.AudienceGift;
import com.priviren.model.Gift;
import com.priviren.model.LiveInfo;
import com.wmlives.heihei.R;

import org.json.JSONObject;

public class UserHomeContentFragment extends BaseFragment implements MainTabHost.OnCheckedChangeListener {

    @BindView(R.id.tab_tip)
    UserHomeTabBar homeTabBar;
    @BindView(R.id.header_user_home)
    UserHomeHeader header_user_home;
    @BindView(R.id.layout_info)
    LayoutUserHomeControlBar userHomeControlBar;
    @BindView(R.id.collapsingtoolbarlayout)
    CollapsingToolbarLayout collapsingtoolbarlayout;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.im_gift_layout)
    IMGiftSecondView im_gift_layout;
    @BindView(R.id.gift_contentView)
    FrameLayout gift_contentView;

    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.titlebar)
    View titlebar;

    @BindView(R.id.ll_left_back)
    View ll_left_back;
    @BindView(R.id.back)
    View back;

    @BindView(R.id.layout_default_title)
    View layout_default_title;

    /**
     * Created on the first gift whose type is not 0 and reused for every later one, so all such
     * gifts go to the same controller over gift_contentView.
     */
    IMGiftAnimationController giftAnimationController;
    /**
     * Set only through initData. refresh, the tab switcher and the resume response all read it,
     * and the reload on resume replaces only its userInfo.
     */
    private UserHomeResult userHomeResult;
    private String uid = "";

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_userhome_content);
    }

    @Override
    protected void viewDidLoad() {
        // The scrim is the color the collapsing layout fills in once it is collapsed far enough.
        collapsingtoolbarlayout.setContentScrimColor(ContextCompat.getColor(getContext(), R.color.bg_default_color));

        // Paired with removeListener in onDestroyView, so gift events stop reaching the views once
        // they are gone.
        EventManager.ins().registListener(8193, eventListener);
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                try {

                    // verticalOffset is 0 when fully expanded and grows negative as the bar
                    // collapses. With a 600px layout and a 100px toolbar, the title shows from an
                    // offset of -400 onward, once 200px or less remain.
                    boolean showTitle = collapsingtoolbarlayout.getHeight() + verticalOffset <= toolbar.getHeight() * 2;
                    tv_right.setVisibility(showTitle ? View.GONE : View.VISIBLE);
                    if (showTitle) {
                        layout_default_title.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.full_transparent));
                    } else {
                        layout_default_title.setBackgroundResource(R.drawable.hh_hompage_top);
                    }
                    // Half the height is an int division done first. With a height of 600 and an
                    // offset of -150, this gives 150 / 300 = 0.5.
                    float delta = ((float) Math.abs(verticalOffset)) / (collapsingtoolbarlayout.getHeight() / 2);

                    float f = Math.min(1f, delta);
                    // Any nonzero fade gets 0.2 added, so 0.5 becomes 0.7, while the fully
                    // expanded value of 0 leaves the title bar fully transparent.
                    if (f > 0) {
                        f = (float) (f + 0.2);
                    }
                    titlebar.setAlpha(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置ARGB中的透明度
     *
     * @param alpha 需要设置的透明度
     * @param color 原始颜色（16进制颜色）
     * @return 设置透明度后的新的16进制颜色
     */
    public static int getColorWithAlpha(float alpha, int color) {
        // Shifting 255 into the top byte sets the sign bit, so opaque results are negative ints,
        // which is the normal ARGB encoding.
        int alphaInt = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24; // clamp to 0..255
        int rgb = 0x00ffffff & color; // clear previous alpha, if any
        // The alpha and RGB bits don't overlap, so the addition acts as a bitwise OR. Alpha 0.5
        // gives (int) 127.5 = 127 = 0x7F, and color 0xFF112233 becomes 0x7F112233.
        return alphaInt + rgb;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.ins().removeListener(8193, eventListener);
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int messageId, int param1, int param2, Object dataobj) {
            if (messageId == 8193
                    && dataobj != null) {
                // Gifts are handled only while the activity manager's top entry is a user home
                // page, so events that arrive while another screen is in front are dropped.
                if (ActivityManager.getInstance().peek() instanceof UserHomeFragment) {
                    Gift gift = (Gift) dataobj;
                    if (gift != null) {
                        LogWriter.e("UserHomeContentFragment", "------onGiftSend------amount:" + gift.amount + " " + gift.name);
                        AudienceGift mAudienceGift = new AudienceGift();
                        // The sender is the logged-in user. The receiver comes from the gift's
                        // toUser and stays unset when that is null.
                        mAudienceGift.fromUser = UserMgr.getInstance().getLoginUser();
                        if (gift.toUser != null)
                            mAudienceGift.toUserInfo = gift.toUser.toUsers();
                        mAudienceGift.gift = gift;
                        mAudienceGift.amount = gift.amount;
                        mAudienceGift.time = System.currentTimeMillis();
                        mAudienceGift.gift_uuid = gift.gift_uuid;
                        mAudienceGift.honoursData = UserMgr.getInstance().getLoginUser().honours;
                        // Type 0 gifts go to the inline gift view. Every other type plays through
                        // the animation controller over gift_contentView.
                        if (gift.type == 0) {
                            im_gift_layout.addAudienceGift(mAudienceGift);
                        } else {
                            if (giftAnimationController == null)
                                giftAnimationController = new IMGiftAnimationController(getActivity(), gift_contentView, UserHomeContentFragment.this);
                            giftAnimationController.addAnimation(mAudienceGift);
                        }

                    }
                }

            }
        }
    };

    /**
     * Both back views finish the hosting activity, closing the whole profile rather than popping
     * this fragment.
     */
    @OnClick({R.id.ll_left_back, R.id.back})
    public void onClick(View view) {
        LogWriter.i("ll_left_back", "ll_left_back");
        getActivity().finish();
    }

    @Override
    protected void refresh() {
        // With no data there is nothing to bind, so the activity is closed. This also covers
        // refresh running before initData.
        if (userHomeResult == null) {
            getActivity().finish();
            return;
        }

        if (userHomeResult.userInfo != null) {
            header_user_home.setData(userHomeResult);
            userHomeControlBar.setData(liveInfo, userHomeResult.userInfo, mAppCompatActivity, barBlockCallback);
            tv_right.setText(getResources().getString(R.string.me_heihei_number, userHomeResult.userInfo.getHeiNum()));
            tv_title.setText(userHomeResult.userInfo.displayName);
        }
        homeTabBar.setOnCheckedChangeListener(this); //设置监听
        // The tab bar gets the subject count and the replay total. The subject tab opens first
        // when its count is above 0, so a user with 0 subjects and 3 replays lands on replays.
        homeTabBar.setData(userHomeResult.dynamic.count, userHomeResult.replay.totalCount);
        if (userHomeResult.dynamic.count > 0)
            homeTabBar.setChecked(HomeTitle.HOME_SUBJECT.ordinal());
        else
            homeTabBar.setChecked(HomeTitle.HOME_REPLAY.ordinal());

    }

    /**
     * Stores the data and callbacks before the fragment is added. A null result closes the
     * activity at once and leaves the fields untouched.
     */
    public void initData(LiveInfo liveInfo, String uid, UserHomeResult result, LayoutUserHomeControlBarBlockCallback barBlockCallback) {
        if (result == null) {
            getActivity().finish();
            return;
        }
        this.liveInfo = liveInfo;
        this.uid = uid;
        this.userHomeResult = result;
        this.barBlockCallback = barBlockCallback;

    }

    private UserHomeSubjectFragment childSubjectFragment;
    private LiveReplayListFragment childReplayFragment;
    private LayoutUserHomeControlBarBlockCallback barBlockCallback;
    private LiveInfo liveInfo;

    /**
     * The child currently shown. It is hidden on the next switch, so only one child is visible in
     * layout_container.
     */
    private BaseFragment lastFragment;

    /**
     * The ordinals double as tab positions in onCheckedChange and refresh, so reordering the
     * constants changes which child each tab opens.
     */
    public enum HomeTitle {
        HOME_SUBJECT, HOME_REPLAY
    }

    /**
     * -1 matches no tab, so the first selection always goes through.
     */
    private int checkedPosition = -1;

    @Override
    public void onCheckedChange(int checkedPosition, boolean byUser) {
        // Selecting the current tab again is ignored, so a transaction never shows and hides the
        // same child.
        if (this.checkedPosition == checkedPosition)
            return;
        this.checkedPosition = checkedPosition;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (checkedPosition == HomeTitle.HOME_SUBJECT.ordinal()) {
            // Each child is built once, given the uid and its part of userHomeResult, and
            // afterwards only shown again.
            if (childSubjectFragment == null) {
                childSubjectFragment = new UserHomeSubjectFragment();
                childSubjectFragment.setData(uid, userHomeResult.dynamic);
                transaction.add(R.id.layout_container, childSubjectFragment);
            } else {
                transaction.show(childSubjectFragment);
            }

            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }

            lastFragment = childSubjectFragment;
            // commitAllowingStateLoss lets the switch go through even after the host's state is
            // saved, though the change is lost if that state is restored.
            transaction.commitAllowingStateLoss();
        } else if (checkedPosition == HomeTitle.HOME_REPLAY.ordinal()) {
            if (childReplayFragment == null) {
                childReplayFragment = new LiveReplayListFragment();
                childReplayFragment.setData(uid, userHomeResult.replay);
                transaction.add(R.id.layout_container, childReplayFragment);
            } else {
                transaction.show(childReplayFragment);
            }

            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }

            lastFragment = childReplayFragment;
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * This is false on the first resume, when the parent has just loaded the data. It is set true
     * afterwards, so each later resume fetches the user record again.
     */
    public boolean refresh = false;

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            UserPresent.getInstance().getUserHome(jsonResponse, uid);
        }
        refresh = true;
    }

    /**
     * On success only the user object is parsed again and only the header is rebound. The tabs and
     * control bar keep their earlier data, and failed responses change nothing.
     */
    JSONResponse jsonResponse = new JSONResponse() {
        @Override
        public void onJsonResponse(JSONObject data, int retCode, String retMsg, boolean fromcache) {
            if (retCode == 0) {
                Gson gson = new Gson();
                if (data.has("user")) {
                    if (userHomeResult != null) {
                        userHomeResult.userInfo = gson.fromJson(data.optJSONObject("user").toString(), Users.class);
                        header_user_home.setData(userHomeResult);
                    }
                }
            }

        }
    };

    @Override
    public String getCurrentFragmentName() {
        return "UserHomeContentFragment";
    }
}
