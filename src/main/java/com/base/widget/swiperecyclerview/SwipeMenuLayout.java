package com.base.widget.swiperecyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A row of a SwipeMenuRecyclerView: the content view, with the right menu laid out past its right
 * edge and the left menu before its left edge. Scrolling the row (scrollX &gt; 0 right, &lt; 0
 * left) shows a menu.
 */
class SwipeMenuLayout extends ViewGroup implements Closeable {

    private final View contentView;
    private final LinearLayout leftMenuView;
    private final LinearLayout rightMenuView;
    private final Scroller scroller;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu left, SwipeMenu right) {
        super(context);
        this.contentView = contentView;
        this.scroller = new Scroller(context);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        setLayoutParams(params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, params != null ? params.height : LayoutParams.WRAP_CONTENT));
        leftMenuView = createMenuView(left, 1);
        rightMenuView = createMenuView(right, -1);
    }

    private LinearLayout createMenuView(SwipeMenu menu, final int direction) {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        if (menu.rightPadding) {
            menuView.setPadding(0, 0, contentView.getPaddingRight(), 0);
        }
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView itemView = new ImageView(getContext());
            if (item.background != 0) {
                itemView.setBackgroundResource(item.background);
            }
            if (item.image != 0) {
                itemView.setImageResource(item.image);
            }
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            final int menuPosition = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getParent() instanceof SwipeMenuRecyclerView) {
                        ((SwipeMenuRecyclerView) getParent()).onMenuItemClick(SwipeMenuLayout.this, menuPosition, direction);
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, item.height));
        }
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return menuView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = contentView.getMeasuredHeight();
        int menuHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (LinearLayout menuView : new LinearLayout[]{leftMenuView, rightMenuView}) {
            for (int i = 0; i < menuView.getChildCount(); i++) {
                View item = menuView.getChildAt(i);
                if (item.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                    continue;
                }
                height = Math.max(height, item.getLayoutParams().height);
            }
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), menuHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        leftMenuView.layout(-leftMenuView.getMeasuredWidth(), 0, 0, leftMenuView.getMeasuredHeight());
        rightMenuView.layout(width, 0, width + rightMenuView.getMeasuredWidth(), rightMenuView.getMeasuredHeight());
    }

    boolean hasMenu() {
        return leftMenuView.getChildCount() > 0 || rightMenuView.getChildCount() > 0;
    }

    boolean isMenuOpen() {
        return getScrollX() != 0;
    }

    /**
     * Follows a drag: the row scrolls by dx, within the widths of its menus.
     */
    void dragTo(int scrollX) {
        scroller.forceFinished(true);
        scrollTo(Math.max(-leftMenuView.getMeasuredWidth(), Math.min(rightMenuView.getMeasuredWidth(), scrollX)), 0);
    }

    /**
     * Ends a drag: a menu shown past half its width opens fully, else the row closes.
     */
    void settle() {
        int x = getScrollX();
        int menuWidth = x > 0 ? rightMenuView.getMeasuredWidth() : leftMenuView.getMeasuredWidth();
        if (Math.abs(x) * 2 > menuWidth) {
            smoothScrollTo(x > 0 ? menuWidth : -menuWidth);
        } else {
            smoothCloseMenu();
        }
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
