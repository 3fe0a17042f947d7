package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner a voice cell shows in place of its play button while the clip is loading.
 */
public class SubjectProgressBar extends ProgressBar {

    public SubjectProgressBar(Context context) {
        super(context);
    }

    public SubjectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public SubjectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
