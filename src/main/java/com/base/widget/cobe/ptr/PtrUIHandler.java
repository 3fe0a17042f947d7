package com.base.widget.cobe.ptr;

import com.base.widget.cobe.ptr.indicator.PtrIndicator;

/**
 * Change the status of the header when state changed.
 */
public interface PtrUIHandler {

    /**
     * 下拉即将刷新
     */
    public void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * 刷新开始，可加载动画
     */
    public void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * 刷新结束，可停止动画
     */
    public void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * 头部位置变化
     */
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, final byte status, PtrIndicator ptrIndicator);

    /**
     * 重置状态
     */
    public void onUIReset(PtrFrameLayout frame);
}
