package com.priviren.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.host.BaseFragment;
import com.base.widget.cobe.ptr.PtrFrameLayout;
import com.base.widget.cobe.ptr.PtrHandler;
import com.wmlives.heihei.R;

/**
 * A page holding one list under a pull-to-refresh frame, with a text shown instead of the list
 * when it has nothing. Subclasses load in onRefreshBegin and call mListLayout.refreshComplete().
 */
public abstract class BaseListFragment extends BaseFragment implements PtrHandler {

    protected PtrFrameLayout mListLayout;
    protected ListView mListView;
    private TextView mEmptyView;

    @Override
    protected void loadContentView() {
        setContentView(R.layout.fragment_base_list);
    }

    @Override
    protected void viewDidLoad() {
        mListLayout = (PtrFrameLayout) findViewById(R.id.list_layout);
        mListView = (ListView) findViewById(R.id.listview);
        mEmptyView = (TextView) findViewById(R.id.tv_empty_content);
        mListLayout.setPtrHandler(this);
    }

    @Override
    protected void refresh() {
    }

    // A pull starts a refresh only when the list is scrolled to its top.
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return mListView.getChildCount() == 0
                || (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame, boolean isAutoRefresh) {
    }

    protected void showEmptyView(String content) {
        mEmptyView.setText(content);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected void dismissEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }
}
