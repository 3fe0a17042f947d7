/*
 * Shows the users who can be invited to the live described by the LiveInfo passed in through the
 * view params. refresh checks that LiveInfo, creates the shared user list and adapter once, and
 * then starts the pull-to-refresh. onRefreshBegin sends the request with the live id, and
 * jsonResponse fills the list from the reply's "users" array, switches the empty view and redraws
 * the adapter. refresh must run before any reply arrives, because the callback writes into the
 * list and adapter it creates.
 */
package com.priviren.fragment.user;

import com.base.http.JSONResponse;
import com.base.utils.UIUtils;
import com.base.widget.cobe.ptr.PtrFrameLayout;
import com.priviren.adapter.InviteFriendsAdapter;
import com.priviren.fragment.BaseListFragment;
import com.priviren.logic.present.LivePresent;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFriendsFragment extends BaseListFragment {

    private InviteFriendsAdapter inviteFriendsAdapter;
    private List<User> data;

    private LiveInfo liveInfo;

    @Override
    protected void viewDidLoad() {
        super.viewDidLoad();

    }

    @Override
    protected String initTitle() {
        return "邀请好友";
    }

    @Override
    protected void refresh() {
        super.refresh();
        // The fragment cannot work without a LiveInfo, so a missing one ends the activity after an
        // error toast.
        liveInfo = (LiveInfo) mViewParam.data;
        if(liveInfo==null){
            UIUtils.showEToast(mAppCompatActivity,"获取列表失败");
            getActivity().finish();
            return;
        }

        // The list is created once and handed to the adapter by reference, so the clear and add
        // calls in jsonResponse are what the adapter shows.
        if (data == null) {
            data = new ArrayList<>();
        }

        // The adapter is built only on the first refresh; later refreshes just redraw it.
        if (mListView.getAdapter() == null) {
            inviteFriendsAdapter = new InviteFriendsAdapter(data,liveInfo, mAppCompatActivity);
            mListView.setAdapter(inviteFriendsAdapter);
        } else {
            inviteFriendsAdapter.notifyDataSetChanged();
        }

        // Starts the pull-to-refresh; the request itself is sent from onRefreshBegin.
        mListLayout.autoRefresh();
    }

    private String getLiveId(){
        return liveInfo==null?"":liveInfo.liveId;
    }
    
    private JSONResponse jsonResponse = new JSONResponse() {
        @Override
        public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
            // Cached replies leave the spinner running, so it stops only when a live reply
            // arrives.
            if (!cached) {
                mListLayout.refreshComplete();
            }

            if (errCode == 0) {
                JSONArray result = json.optJSONArray("users");
                // Rows are replaced only when the array has entries. Example: 3 users are shown
                // and the reply holds 0, so the 3 stay and no empty view appears.
                if (result != null && result.length() > 0) {
                    data.clear();
                    for (int i = 0; i < result.length(); i++) {
                        User user = new User(result.optJSONObject(i));
                        data.add(user);
                    }
                }

                if(data.size()<=0){
                    showEmptyView("你还没有好友哦，快去关注吧~");
                }else{
                    dismissEmptyView();
                }
            } else {
                UIUtils.showEToast(mAppCompatActivity, msg);
            }
            inviteFriendsAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onRefreshBegin(PtrFrameLayout frame, boolean byUser) {
        super.onRefreshBegin(frame, byUser);
        LivePresent.getInstance().getInviteUsersList(getLiveId(),jsonResponse);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getCurrentFragmentName() {
        return "InviteFriendsFragment";
    }
}
