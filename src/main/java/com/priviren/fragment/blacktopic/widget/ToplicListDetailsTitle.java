package com.priviren.fragment.blacktopic.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.base.widget.tabhost.main.MainTabHost;

/**
 * Hot/new tab strip of a topic's detail page (TopicListDetailsFragment.DetailTitle order): each
 * child view in the layout is one tab, checked by a tap or by setChecked.
 */
public class ToplicListDetailsTitle extends MainTabHost {

    public ToplicListDetailsTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
