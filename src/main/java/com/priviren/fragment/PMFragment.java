/*
 * Keeps one list of conversations, dataList, read from ConverMessageListDBManager and shared with
 * the adapter. Clicks and swipe deletions index into it by adapter position, so it must match the
 * rows shown. viewDidLoad builds the swipe list, loads the data and registers the fragment on
 * IMMessageUtils and DueMessageUtils. onDestroyView removes it from both, so update never runs
 * against a torn-down view. showList keeps exactly one of the list and the empty view visible.
 */
package com.priviren.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.base.host.BaseFragment;
import com.base.host.HostApplication;
import com.base.widget.swiperecyclerview.Closeable;
import com.base.widget.swiperecyclerview.OnSwipeMenuItemClickListener;
import com.base.widget.swiperecyclerview.SwipeMenuRecyclerView;
import com.priviren.db.manager.ConverMessageListDBManager;
import com.priviren.dialog.IMMessageDialog;
import com.priviren.fragment.im.IMConvertListItemClick;
import com.priviren.model.msg.ConversationMessageList;
import com.priviren.model.msg.IMMessageUtils;
import com.priviren.model.msg.bean.ObServerMessage;
import com.priviren.model.msg.due.DueMessageUtils;
import com.wmlives.heihei.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The Messages tab: the conversations (stickied first, then the newest), as IMMessageDialog
 * lists them; a row opens its chat, a swipe deletes it. The list is read again on every
 * "im_update_list" and whenever the tab comes back.
 */
public class PMFragment extends BaseFragment implements Observer, IMConvertListItemClick {

    private SwipeMenuRecyclerView mListView;
    private View emptyView;
    private IMMessageDialog.IMConverMessageListAdapter mAdapter;
    /**
     * Rows of the adapter. reload replaces this list wholesale and passes the new one to the
     * adapter each time.
     */
    private List<ConversationMessageList> dataList;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_pm);
    }

    @Override
    protected void viewDidLoad() {
        mListView = (SwipeMenuRecyclerView) findViewById(R.id.listview_messages);
        emptyView = findViewById(R.id.empty_view);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setSwipeMenuCreator(IMMessageDialog.createSwipeMenuCreator(getContext()));
        mListView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                // The menu is closed before the row goes, whatever the outcome.
                closeable.smoothCloseMenu();
                // Only when deleteConversation reports success is the row animated out and the
                // empty view rechecked. Otherwise the list is left as is.
                if (IMMessageDialog.deleteConversation(dataList, adapterPosition)) {
                    mAdapter.notifyItemRemoved(adapterPosition);
                    showList();
                }
            }
        });
        dataList = ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).getAllConversationList();
        mAdapter = new IMMessageDialog.IMConverMessageListAdapter(dataList, this);
        mListView.setAdapter(mAdapter);
        showList();
        IMMessageUtils.getInstance().addObserver(this);
        DueMessageUtils.getInstance().addObserver(this);
    }

    @Override
    protected void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null until viewDidLoad has run, so a resume before that skips the reload.
        if (mAdapter != null) {
            reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IMMessageUtils.getInstance().deleteObserver(this);
        DueMessageUtils.getInstance().deleteObserver(this);
    }

    @Override
    public String getCurrentFragmentName() {
        return "PMFragment";
    }

    private void reload() {
        dataList = ConverMessageListDBManager.getInstance(HostApplication.getAppContext()).getAllConversationList();
        mAdapter.setIMConverMessageListData(dataList);
        showList();
    }

    private void showList() {
        // With zero rows the list is hidden and the empty view shown; one or more rows does the
        // reverse.
        mListView.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Observers are told on the main thread.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Expects every notification from both sources to carry an ObServerMessage. Any other
        // message type leaves the list alone.
        if ("im_update_list".equals(((ObServerMessage) data).type)) {
            reload();
        }
    }

    @Override
    public void itemOnClick(int position) {
        // position comes from the adapter and indexes dataList directly.
        IMMessageDialog.openConversation(getActivity(), dataList.get(position), -1);
    }
}
