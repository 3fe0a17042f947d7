package com.priviren.fragment.home;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.host.NavigationController;
import com.base.host.BaseFragment;
import com.base.http.JSONResponse;
import com.base.utils.StringUtils;
import com.base.widget.xrecyclerview.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.logic.event.EventListener;
import com.priviren.logic.event.EventManager;
import com.priviren.logic.present.LivePresent;
import com.priviren.model.LiveInfo;
import com.wmlives.heihei.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home follow list: the lives of the users the signed-in user follows. Like the recommend list,
 * it reloads every expireTime seconds while resumed (pull-to-refresh and event 4104 too) and
 * sends event 5636 for page 0 when a live it has not shown before appears, which lights the
 * follow tab's dot.
 */
public class NewHomeFollowFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private XRecyclerView listview;
    private View myprogress_loading;
    private HomeRecyclerViewAdapter mAdapter;

    private final List<Object> data = new ArrayList<Object>();
    // The lives of the previous reply, to tell new ones
    private final List<Object> beforeData = new ArrayList<Object>();

    // ms between reloads, from the reply's expireTime
    private int interval = 60 * 1000;
    private final Handler mHandler = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onRefresh();
            mHandler.postDelayed(this, interval);
        }
    };

    private final JSONResponse listResponse = new JSONResponse() {
        @Override
        public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
            // On error the list keeps what it shows.
            if (errCode == 0) {
                int time = json.optInt("expireTime", 60);
                if (time > 0) {
                    interval = time * 1000;
                }
                data.clear();
                JSONArray lives = json.optJSONArray("lives");
                for (int i = 0; lives != null && i < lives.length(); i++) {
                    LiveInfo live = new LiveInfo(lives.optJSONObject(i));
                    live.type = 0;
                    data.add(live);
                }
                if (StringUtils.contains(data, beforeData)) {
                    EventManager.ins().sendEvent(5636, 0, 1, null);
                }
                beforeData.clear();
                beforeData.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
            myprogress_loading.setVisibility(View.GONE);
            listview.refreshComplete();
        }
    };

    // 4104: someone was followed or unfollowed
    private final EventListener eventListener = new EventListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            onRefresh();
        }
    };

    @Override
    protected void loadContentView() {
        setContentView(R.layout.layout_home_content);
        EventManager.ins().registListener(4104, eventListener);
    }

    @Override
    protected void viewDidLoad() {
        listview = (XRecyclerView) findViewById(R.id.listview);
        myprogress_loading = findViewById(R.id.myprogress_loading);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        listview.setLoadingListener(this);
        mAdapter = new HomeRecyclerViewAdapter(data);
        listview.setAdapter(mAdapter);
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void onRefresh() {
        LivePresent.getInstance().getHomeFollowList(listResponse);
    }

    @Override
    public void onLoadMore() {
        // The whole list comes in one reply.
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.removeCallbacks(tick);
        mHandler.postDelayed(tick, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(tick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.ins().removeListener(4104, eventListener);
    }

    @Override
    public String getCurrentFragmentName() {
        return "NewHomeFollowFragment";
    }

    /**
     * Rows of LiveInfo items: the anchor's avatar and name, and whether it is live (type 0) or a
     * replay (type 1). The list is the caller's and is changed in place.
     */
    public static class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.LiveHolder> {

        private final List<Object> mData;

        public HomeRecyclerViewAdapter(List<Object> data) {
            mData = data;
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_live, parent, false));
        }

        @Override
        public void onBindViewHolder(LiveHolder holder, int position) {
            final LiveInfo live = (LiveInfo) mData.get(position);
            FrescoImageHelper.loadImage(live.creator.avatar, holder.iv_avatar, R.drawable.home_avatar_default);
            holder.tv_nickname.setText(live.creator.nickname);
            holder.tv_live_state.setText(live.type == 0 ? R.string.home_live_on : R.string.home_live_replay);
            holder.tv_live_state.setBackgroundResource(live.type == 0 ? R.drawable.home_live_on_bg : R.drawable.home_live_replay_bg);
            // The live room is not in this code: a row opens its anchor's profile, with the live
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationController.gotoUserFragment(v.getContext(), live.creator.uid, live);
                }
            });
        }

        static class LiveHolder extends RecyclerView.ViewHolder {
            final SimpleDraweeView iv_avatar;
            final TextView tv_nickname;
            final TextView tv_live_state;

            LiveHolder(View itemView) {
                super(itemView);
                iv_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_avatar);
                tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                tv_live_state = (TextView) itemView.findViewById(R.id.tv_live_state);
            }
        }
    }
}
