/*
 * Hosts a user's profile. It reads the user id and optional live info from its view parameters,
 * requests the user home data, and then shows either an empty view on failure or a container
 * holding one of two child pages. The response fills one shared result object with subject, user
 * and replay data, and a handler message then calls initData. initData picks the block page when
 * either side has blocked the other, and the content page otherwise. Callbacks from the two
 * children switch between them; each child is created once and then hidden or shown.
 */
package com.priviren.fragment.user.home;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import com.base.host.BaseFragment;
import com.base.http.JSONResponse;
import com.base.utils.StringUtils;
import com.google.gson.Gson;
import com.priviren.gsonbean.home.Dynamic;
import com.priviren.gsonbean.topicbean.user.Relation;
import com.priviren.gsonbean.topicbean.user.Replay;
import com.priviren.gsonbean.topicbean.user.UserHomeResult;
import com.priviren.gsonbean.topicbean.user.Users;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.UserPresent;
import com.priviren.model.LiveInfo;
import com.wmlives.heihei.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHomeFragment extends BaseFragment {

    @BindView(R.id.empty_view)
    View empty_view;
    @BindView(R.id.layout_container)
    View layout_container;
    private UserHomeBlockFragment homeBlockFragment;
    private UserHomeContentFragment homeContentFragment;

    private Fragment lastFragment;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_user);
    }

    /**
     * true means the request failed, whatever the cause, and swaps the container for the empty
     * view.
     */
    private void refreshUI(boolean isNoneNetWork) {
        if (isNoneNetWork) {
            empty_view.setVisibility(View.VISIBLE);
            layout_container.setVisibility(View.GONE);
        } else {
            empty_view.setVisibility(View.GONE);
            layout_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void viewDidLoad() {
        // data carries the uid and data1 the optional live info. An empty uid closes the activity
        // before any request is sent.
        uid = (String) mViewParam.data;
        liveInfo = (LiveInfo) mViewParam.data1;
        if (StringUtils.isEmpty(uid)) {
            getActivity().finish();
            return;
        }

        UserPresent.getInstance().getUserHome(jsonResponse, uid);

    }

    private LiveInfo liveInfo;
    private String uid = "";
    /**
     * The content page holds this same object, so its refresh sees the fields replaced here.
     */
    private UserHomeResult userHomeResult = new UserHomeResult();
    JSONResponse jsonResponse = new JSONResponse() {
        @Override
        public void onJsonResponse(JSONObject data, int retCode, String retMsg, boolean fromcache) {
            if (retCode == 0) {
                Gson gson = new Gson();
                refreshUI(false);
                // Each section is parsed only when its key is present, so a missing key leaves the
                // earlier value in place.
                if (data.has("dynamic")) {
                    Dynamic dynamic = gson.fromJson(data.optJSONObject("dynamic").toString(), Dynamic.class);
                    userHomeResult.dynamic = dynamic.getData();
                }

                if (data.has("user")) {
                    userHomeResult.userInfo = gson.fromJson(data.optJSONObject("user").toString(), Users.class);
                }

                if (data.has("replay")) {
                    JSONObject jsonObject = data.optJSONObject("replay");
                    Replay replay = new Replay();
                    JSONArray lives = jsonObject.optJSONArray("lives");
                    if (lives != null && lives.length() > 0) {
                        // Each element becomes a LiveInfo. An absent or empty lives array adds no
                        // entries, and a missing offset or totalCount reads as 0.
                        for (int i = 0; i < lives.length(); i++) {
                            replay.lives.add(new LiveInfo(lives.optJSONObject(i)));
                        }
                    }
                    replay.offset = jsonObject.optInt("offset");
                    replay.totalCount = jsonObject.optInt("totalCount");
                    userHomeResult.replay = replay;
                }
                // initData runs from a handler message rather than directly, so the page switch
                // happens on the handler's thread after this callback returns.
                userHomeHandler.sendEmptyMessage(0);
            }else{
                refreshUI(true);
            }
        }
    };

    public void initData() {
        if (userHomeResult == null) {
            getActivity().finish();
            return;
        }

        // Your own profile always opens the content page. For another user, a block in either
        // direction opens the block page; without relation data there is none.
        if (userHomeResult.userInfo.getId().equals(UserMgr.getInstance().getUid())) {
            fragmentControl(OPEN_CONTENT_FRAGMENT);
        } else {
            Relation relation = userHomeResult.userInfo.relation;
            if (relation != null && (relation.beBlocked || relation.isBlocked)) {
                fragmentControl(OPEN_BLOCK_FRAGMENT);
            } else {
                fragmentControl(OPEN_CONTENT_FRAGMENT);
            }
        }

    }

    /**
     * Type codes for fragmentControl.
     */
    private int OPEN_CONTENT_FRAGMENT = 0;
    private int OPEN_BLOCK_FRAGMENT = 1;

    /**
     * Fragment控制
     *
     * @param type
     */
    private void fragmentControl(int type) {
        // Each page is added once and later only shown, and the page shown before is hidden.
        // Showing the content page again calls its refresh, so it rebinds from the current result.
        // An IllegalStateException from the transaction is printed, and that switch does not
        // happen.
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (OPEN_BLOCK_FRAGMENT == type) {
                // 黑名单页面
                if (homeBlockFragment == null) {
                    homeBlockFragment = new UserHomeBlockFragment();
                    homeBlockFragment.setData(userHomeResult, blockFragmentCallback);
                    transaction.add(R.id.layout_container, homeBlockFragment);
                } else {
                    transaction.show(homeBlockFragment);
                }

                if (lastFragment != null) {
                    transaction.hide(lastFragment);
                }

                lastFragment = homeBlockFragment;
                transaction.commitAllowingStateLoss();
            } else if (OPEN_CONTENT_FRAGMENT == type) {
                // tab + 动态或回放页面
                if (homeContentFragment == null) {
                    homeContentFragment = new UserHomeContentFragment();
                    homeContentFragment.initData(liveInfo, uid, userHomeResult, layoutUserHomeControlBarBlockCallback);
                    transaction.add(R.id.layout_container, homeContentFragment);
                } else {
                    transaction.show(homeContentFragment);
                    homeContentFragment.refresh();
                }

                if (lastFragment != null) {
                    transaction.hide(lastFragment);
                }

                lastFragment = homeContentFragment;
                transaction.commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    /**
     * Holds the fragment weakly, so a pending message doesn't keep it alive; if the fragment is
     * gone, the message does nothing. Because the field below creates it with no Looper argument,
     * it uses the Looper of the thread that constructs the fragment.
     */
    static class UserHomeHandler extends Handler {
        WeakReference<UserHomeFragment> reference;

        UserHomeHandler(UserHomeFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UserHomeFragment fragment = reference.get();
            if (fragment != null) {
                fragment.initData();
            }
        }
    }

    private UserHomeHandler userHomeHandler = new UserHomeHandler(this);

    @Override
    protected void refresh() {
    }

    /**
     * Given to the content page's control bar. A block switches to the block page, posted with
     * runOnUiThread so the transaction runs on the UI thread whatever thread reports it.
     */
    private LayoutUserHomeControlBarBlockCallback layoutUserHomeControlBarBlockCallback = new LayoutUserHomeControlBarBlockCallback() {
        @Override
        public void userBlock(boolean isBlock) {
            mAppCompatActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragmentControl(OPEN_BLOCK_FRAGMENT);
                }
            });
        }
    };

    /**
     * Given to the block page. An unblock returns to the content page, and a report that the user
     * is still blocked leaves the block page showing.
     */
    private UserBlockFragmentCallback blockFragmentCallback = new UserBlockFragmentCallback() {
        @Override
        public void blockCallback(boolean isBlocked) {
            if (!isBlocked) {
                fragmentControl(OPEN_CONTENT_FRAGMENT);
            }
        }
    };

    @Override
    public String getCurrentFragmentName() {
        return "UserFragment";
    }
}
