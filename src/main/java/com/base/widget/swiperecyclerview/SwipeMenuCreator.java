package com.base.widget.swiperecyclerview;

/**
 * Fills the left and right menus of a new row of the given view type; a row whose menus stay
 * empty does not swipe.
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
