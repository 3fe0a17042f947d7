/*
 * Binds a list of LiveInfo replays to rows of a swipe-menu RecyclerView. The content view is
 * inflated from the home list's live row layout and wrapped into a ReplayHolder by
 * onCompatCreateViewHolder. onBindViewHolder then fills avatar, nickname and a fixed replay label
 * for each position. Because the list is held by reference, the caller must call a notify method
 * after changing it.
 */
package com.priviren.fragment.user.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.widget.swiperecyclerview.SwipeMenuAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.model.LiveInfo;
import com.wmlives.heihei.R;

import java.util.List;

/**
 * The replays of a profile's replays tab, one row each (the home list's live row); the list is the
 * caller's, kept by reference.
 */
public class LiveReplayAdapter extends SwipeMenuAdapter<LiveReplayAdapter.ReplayHolder> {
    private final List<LiveInfo> data;

    public LiveReplayAdapter(List<LiveInfo> data) {
        this.data = data;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_live, parent, false);
    }

    @Override
    public ReplayHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ReplayHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ReplayHolder holder, int position) {
        // Each LiveInfo must carry a creator, whose avatar and nickname fill the row;
        // home_avatar_default is passed as the default image.
        LiveInfo live = data.get(position);
        FrescoImageHelper.loadImage(live.creator.avatar, holder.iv_avatar, R.drawable.home_avatar_default);
        holder.tv_nickname.setText(live.creator.nickname);
        // Label and background are set on every bind, so a recycled row shows the replay state
        // like every other row here.
        holder.tv_live_state.setText(R.string.home_live_replay);
        holder.tv_live_state.setBackgroundResource(R.drawable.home_live_replay_bg);
    }

    @Override
    public int getItemCount() {
        // Read from the shared list on each call, so a size change shows up on the next layout
        // after a notify.
        return data.size();
    }

    static class ReplayHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView iv_avatar;
        final TextView tv_nickname;
        final TextView tv_live_state;

        ReplayHolder(View itemView) {
            super(itemView);
            iv_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_live_state = (TextView) itemView.findViewById(R.id.tv_live_state);
        }
    }
}
