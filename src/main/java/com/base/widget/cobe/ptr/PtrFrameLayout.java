package com.base.widget.cobe.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.base.widget.cobe.ptr.indicator.PtrIndicator;


/**
 * Pull-to-refresh frame around its content (its child). Pulling the content down (when the
 * PtrHandler allows it) by the refresh height starts a refresh; autoRefresh starts one without a
 * pull; refreshComplete ends it.
 */
public class PtrFrameLayout extends FrameLayout {
    private static final byte PTR_STATUS_INIT = 1;
    private static final byte PTR_STATUS_PREPARE = 2;
    private static final byte PTR_STATUS_LOADING = 3;
    private static final byte PTR_STATUS_COMPLETE = 4;

    private final PtrIndicator mIndicator = new PtrIndicator();
    private final int mTouchSlop;
    private PtrHandler mPtrHandler;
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

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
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
        moveTo(0);
        mStatus = PTR_STATUS_INIT;
    }

    private void prepare() {
        mStatus = PTR_STATUS_PREPARE;
    }

    private void startRefresh(boolean auto) {
        mStatus = PTR_STATUS_LOADING;
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this, auto);
        }
    }

    private void moveTo(int pos) {
        mIndicator.setCurrentPos(pos);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mIndicator.getCurrentPosY());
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
                        || mPtrHandler.checkCanDoRefresh(this, getContentView(), null))) {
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
                moveTo((int) ((ev.getY() - mDownY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mIndicator.isOverOffsetToRefresh()) {
                    moveTo(mIndicator.getHeaderHeight());
                    startRefresh(false);
                } else {
                    moveTo(0);
                    mStatus = PTR_STATUS_INIT;
                }
                break;
        }
        return true;
    }
}
