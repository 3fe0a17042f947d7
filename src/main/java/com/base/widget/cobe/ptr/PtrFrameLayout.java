package com.base.widget.cobe.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.base.widget.cobe.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame: its first child is the content. Pulling the content down (when the
 * PtrHandler allows it) by the header's height starts a refresh; autoRefresh starts one without a
 * pull; refreshComplete ends it. An optional header view (setHeaderView) shows above the content.
 */
public class PtrFrameLayout extends FrameLayout {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private final PtrIndicator mIndicator = new PtrIndicator();
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private final int mTouchSlop;
    private PtrHandler mPtrHandler;
    private View mHeaderView;
    private byte mStatus = PTR_STATUS_INIT;
    private float mDownY;
    private boolean mDragging;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicator.setHeaderHeight((int) (60 * context.getResources().getDisplayMetrics().density));
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        mUIHandlers.add(handler);
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header);
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        prepare();
        startRefresh(true);
    }

    /** Ends the refresh: the content goes back to its place. */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        moveTo(0, false);
        mStatus = PTR_STATUS_INIT;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIReset(this);
        }
    }

    private void prepare() {
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshPrepare(this);
        }
    }

    private void startRefresh(boolean auto) {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this, auto);
        }
    }

    private void moveTo(int pos, boolean underTouch) {
        mIndicator.setCurrentPos(pos);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mIndicator.getCurrentPosY());
        }
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mIndicator.getCurrentPosY() - mHeaderView.getHeight());
        }
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIPositionChange(this, underTouch, mStatus, mIndicator);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward pull that the handler allows (the content is at its top) is taken.
                if (mStatus == PTR_STATUS_INIT && ev.getY() - mDownY > mTouchSlop && (mPtrHandler == null
                        || mPtrHandler.checkCanDoRefresh(this, getContentView(), mHeaderView))) {
                    mDragging = true;
                    prepare();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // Content that takes no touch (an empty list): the pull is watched here.
            onInterceptTouchEvent(ev);
            if (!mDragging) {
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo((int) ((ev.getY() - mDownY) / 2), true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mIndicator.isOverOffsetToRefresh()) {
                    moveTo(mIndicator.getHeaderHeight(), false);
                    startRefresh(false);
                } else {
                    moveTo(0, false);
                    mStatus = PTR_STATUS_INIT;
                    for (PtrUIHandler h : mUIHandlers) {
                        h.onUIReset(this);
                    }
                }
                break;
        }
        return true;
    }
}
