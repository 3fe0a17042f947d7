package com.priviren.adapter;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priviren.cell.InviteFriendCell;
import com.priviren.model.LiveInfo;
import com.priviren.model.User;
import com.wmlives.heihei.R;

import java.util.List;

/**
 * The users who can be invited into a live, one InviteFriendCell each.
 */
public class InviteFriendsAdapter extends BaseAdapter<User> {
    private final LiveInfo mLiveInfo;
    private final AppCompatActivity mActivity;

    public InviteFriendsAdapter(List<User> data, LiveInfo liveInfo, AppCompatActivity activity) {
        super(data);
        mLiveInfo = liveInfo;
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_invite_friend, parent, false);
        }
        ((InviteFriendCell) convertView).setData(getItem(position), mLiveInfo, mActivity);
        return convertView;
    }
}
