/*
 * Receives the container; loadMoreFinish or loadMoreError on it report the outcome.
 */
package com.base.widget.cobe.loadmore;

public interface LoadMoreHandler {

    public void onLoadMore(LoadMoreContainer loadMoreContainer);
}
