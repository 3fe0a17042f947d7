package com.base.widget.swiperecyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one side's menu. With right padding the menu keeps the row's own right padding
 * beside it.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();
    boolean rightPadding;

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void setRightPadding(boolean rightPadding) {
        this.rightPadding = rightPadding;
    }
}
