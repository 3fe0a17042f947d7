package com.base.widget.cobe.loadmore;

import android.view.View;
import android.widget.AbsListView;

/**
 * The load more container.<br/>
 * add the ability of load more feature for list view or other container<br/>
 */
public interface LoadMoreContainer {

    public void setShowLoadingForFirstPage(boolean showLoading);

    public void setAutoLoadMore(boolean autoLoadMore);

    public void setLoadMoreView(View loadMoreView);

    /**
     * Each load started through the handler must end with loadMoreFinish or loadMoreError.
     */
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    public void setLoadMoreHandler(LoadMoreHandler handler);

    public void setOnScrollListener(AbsListView.OnScrollListener l);

    /**
     * Must call this method when load more has finished the process of loading more
     *
     * @param emptyResult   if this has no more data
     * @param hasMore       if has more, true, else false
     */
    public void loadMoreFinish(boolean emptyResult, boolean hasMore);

    /**
     * Must call this method when an error occur
     *
     * @param errorCode error code for UI handler
     * @param msg       error msg for UI handler
     */
    public void loadMoreError(int errorCode, String msg);

}
