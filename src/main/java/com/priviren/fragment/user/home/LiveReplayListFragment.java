/*
 * Shows a user's live replays in a swipe-menu list with pull-to-refresh and load-more paging.
 * setData stores the uid and seeds data and offset from a Replay. viewDidLoad compares that uid
 * with the signed-in user to decide whether the delete swipe menu and the owner's empty text
 * apply. refresh builds or updates the adapter over the shared data list and toggles the empty
 * view. onRefresh and onLoadMore request 20 lives from an offset, and listResponse merges them in.
 * Deleting goes from swipe menu to confirm dialog to server call to list removal.
 */
package com.priviren.fragment.user.home;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.base.host.BaseFragment;
import com.base.http.JSONResponse;
import com.base.utils.UIUtils;
import com.base.widget.swiperecyclerview.Closeable;
import com.base.widget.swiperecyclerview.OnSwipeMenuItemClickListener;
import com.base.widget.swiperecyclerview.SwipeMenu;
import com.base.widget.swiperecyclerview.SwipeMenuCreator;
import com.base.widget.swiperecyclerview.SwipeMenuItem;
import com.base.widget.swiperecyclerview.SwipeMenuRecyclerView;
import com.base.widget.xrecyclerview.XRecyclerView;
import com.priviren.dialog.BaseDialog;
import com.priviren.dialog.TipDialog;
import com.priviren.gsonbean.topicbean.user.Replay;
import com.priviren.logic.UserMgr;
import com.priviren.logic.present.LivePresent;
import com.priviren.model.LiveInfo;
import com.wmlives.heihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveReplayListFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @BindView(R.id.img_data_null)
    ImageView imgDataNull;
    @BindView(R.id.tv_empty_decler)
    TextView tv_empty_decler;
    @BindView(R.id.empty_view)
    RelativeLayout emptyView;
    @BindView(R.id.listview)
    SwipeMenuRecyclerView listview;
    private LiveReplayAdapter adapter;
    /**
     * Shared by the adapter, the paging callback and deletion; it is changed in place so the
     * adapter keeps seeing the same list object.
     */
    private List<LiveInfo> data = new ArrayList<LiveInfo>();
    /**
     * Empty until setData runs; an empty uid never matches a signed-in uid, so the owner-only
     * swipe menu stays off.
     */
    private String uid = "";
    /**
     * Paging position sent to the server; listResponse treats 0 as "replace the list" and any
     * other value as "append".
     */
    private int offset = 0;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_lives_list);
    }

    @Override
    protected void viewDidLoad() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        listview.setLayoutManager(linearLayoutManager);
        // Only the owner's own list gets a creator, so only the owner's items have a delete menu
        // to swipe open.
        if (uid.equals(UserMgr.getInstance().getUid())) {
            listview.setSwipeMenuCreator(swipeMenuCreator);
        }
        listview.setSwipeMenuItemClickListener(menuItemClickListener);
        listview.setLoadingListener(this);
        if (!uid.equals(UserMgr.getInstance().getUid())) {
            tv_empty_decler.setText("对方很高冷~");
        }
    }

    public void setData(String uid, Replay replay) {
        this.uid = uid;
        // Appends rather than replaces, so calling setData twice keeps the lives from the first
        // call.
        data.addAll(replay.lives);
        offset = replay.offset;
    }

    private void refreshAdapter() {
        // The adapter is created once over data; later calls only notify, which works because data
        // is never swapped for a new list.
        if (adapter == null) {
            adapter = new LiveReplayAdapter(data);
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Uses the empty view whenever data has no items, e.g. after a refresh that returned an
        // empty "lives" array.
        if (data.size() <= 0) {
            showEmptyView();
        } else {
            dismissEmptyView();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    private void dismissEmptyView() {
        emptyView.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refresh() {
        refreshAdapter();
    }

    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Fixed pixel width for the single delete button; the height matches the item row.
            int width = getResources().getDimensionPixelSize(R.dimen.t30dp);
            // MATCH_PARENT 自适应高度，保持和Item一样高
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // 点击删除。
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackgroundDrawable(R.color.full_transparent)
                    .setImage(R.drawable.hh_mylive_delete)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
            swipeRightMenu.setRightPadding(true);
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // Only a direction of -1 opens the delete dialog; any other direction just closes the
            // menu.
            if (direction == -1) {
                showDeleteDialog(adapterPosition);
            }
        }
    };

    /**
     * The position is captured when the menu is tapped and only read again when the user confirms.
     */
    private void showDeleteDialog(final int position) {
        TipDialog td = new TipDialog(getContext());
        td.setContent(getResources().getString(R.string.live_delete_tip));
        td.setBaseDialogOnclicklistener(new BaseDialog.BaseDialogOnclicklistener() {

            @Override
            public void onOkClick(Dialog dialog) {
                deleteLive(position);
            }

            @Override
            public void onCancleClick(Dialog dialog) {

            }
        });
        td.show();
    }

    private void deleteLive(final int position) {
        // The LiveInfo object is captured now, so the callback can look it up by identity instead
        // of trusting the old position.
        final LiveInfo live = data.get(position);
        LivePresent.getInstance().deleteLive(live.liveId, new JSONResponse() {

            @Override
            public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
                // The item leaves the list only after the server confirms, found again as the list
                // may have changed meanwhile. On failure the server message is shown and data is
                // unchanged.
                if (errCode == 0) {
                    int index = data.indexOf(live);
                    if (index >= 0) {
                        data.remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                    if (data.isEmpty()) {
                        showEmptyView();
                    }
                } else {
                    UIUtils.showEToast(mAppCompatActivity, msg);
                }
            }
        });
    }

    @Override
    public String getCurrentFragmentName() {
        return "LiveReplayListFragment";
    }

    JSONResponse listResponse = new JSONResponse() {
        @Override
        public void onJsonResponse(JSONObject json, int errCode, String msg, boolean cached) {
            if (errCode == 0) {
                // Offset 0 comes from onRefresh, so the old items are dropped before the new page
                // is added; for example, offset 20 from onLoadMore keeps the first 20 items.
                if (offset == 0) {
                    data.clear();
                }
                // A missing or empty "lives" array adds nothing, but the adapter is still
                // refreshed so the empty view can appear.
                JSONArray list = json.optJSONArray("lives");
                if (null != list && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        data.add(new LiveInfo(list.optJSONObject(i)));
                    }
                }
                refreshAdapter();
            }
            // Called on success and on error alike, so the list's refresh or load indicator always
            // stops.
            listview.refreshComplete();
        }
    };

    @Override
    public void onRefresh() {
        // Resetting the offset makes listResponse clear the list before filling it with the first
        // 20 lives.
        offset = 0;
        LivePresent.getInstance().getLiveList(uid, offset, 20, listResponse, false);
    }

    @Override
    public void onLoadMore() {
        // The next page starts after the items already shown; for example, 20 loaded items give
        // offset 20.
        offset = data.size();
        LivePresent.getInstance().getLiveList(uid, offset, 20, listResponse, false);
    }
}
