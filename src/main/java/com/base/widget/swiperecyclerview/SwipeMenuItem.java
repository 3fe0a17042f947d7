package com.base.widget.swiperecyclerview;

import android.content.Context;

/**
 * One button of a swipe menu: a background, an image and its size in px (height may be
 * MATCH_PARENT, the row's height).
 */
public class SwipeMenuItem {

    final Context context;
    int background;
    int image;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        this.background = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.image = resId;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
