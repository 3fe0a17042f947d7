/*
 * UI callbacks for each load-more state: loading, finished with empty and hasMore flags, waiting,
 * and error.
 */
package com.base.widget.cobe.loadmore;

public interface LoadMoreUIHandler {
    public void onLoading(LoadMoreContainer container);

    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    public void onWaitToLoadMore(LoadMoreContainer container);

    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);

}
