package com.priviren.fragment.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The count of a gift row, shown as "x3".
 */
public class GiftNumberView extends TextView {

    public GiftNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        setText("x" + number);
    }
}
