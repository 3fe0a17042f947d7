package com.base.widget.swiperecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose rows get the swipe menus of the list's SwipeMenuCreator: a row with menus
 * hands its holder the layout that wraps the content view with them (views are found inside it).
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        SwipeMenuCreator creator = parent instanceof SwipeMenuRecyclerView ? ((SwipeMenuRecyclerView) parent).getSwipeMenuCreator() : null;
        if (creator != null) {
            SwipeMenu left = new SwipeMenu();
            SwipeMenu right = new SwipeMenu();
            creator.onCreateMenu(left, right, viewType);
            if (!left.items.isEmpty() || !right.items.isEmpty()) {
                contentView = new SwipeMenuLayout(parent.getContext(), contentView, left, right);
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
