package com.base.widget.cobe.ptr;

import android.view.View;

/**
 * Real status handler. Decides whether a refresh may start and is told when it begins.
 */
public interface PtrHandler {
    /**
     * To check the content can or not scroll up or left. If not, do refresh
     *
     * @param frame      the pull-to-refresh layout
     * @param content    content
     * @param header     header view
     *
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * callback when refresh begins
     */
    public void onRefreshBegin(final PtrFrameLayout frame,boolean isAutoRefresh);
}
