package com.base.widget.swiperecyclerview;

/**
 * A row whose swipe menu can be closed.
 */
public interface Closeable {

    void smoothCloseMenu();
}
