package com.base.widget.cobe.ptr.indicator;

/**
 * Where the pulled content is: how far it is offset below its rest place, and how far it must be
 * pulled for a refresh.
 */
public class PtrIndicator {
    private int mCurrentPos = 0;
    private int mHeaderHeight = 0;

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = Math.max(0, pos);
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= mHeaderHeight;
    }
}
