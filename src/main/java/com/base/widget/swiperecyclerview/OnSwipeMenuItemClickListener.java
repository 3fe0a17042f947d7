package com.base.widget.swiperecyclerview;

/**
 * Told when a swipe menu item is tapped. direction is -1 for the right menu, 1 for the left one.
 */
public interface OnSwipeMenuItemClickListener {

    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
