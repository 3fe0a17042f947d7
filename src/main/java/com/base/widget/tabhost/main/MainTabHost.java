package com.base.widget.tabhost.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tab bar of the main screen. Each child view declared inside it in the layout is one tab; its
 * position is the child index. The checked tab is shown selected.
 */
public class MainTabHost extends LinearLayout {

    /**
     * Told which tab was checked; byUser is true for a tap, false when code checks it.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChange(int checkedPosition, boolean byUser);
    }

    private OnCheckedChangeListener mListener;

    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(position, true);
                }
            });
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Checks a tab from code. A tap on the checked tab is passed on too, so the listener decides
     * what a repeat means.
     */
    public void setChecked(int position) {
        setChecked(position, false);
    }

    private void setChecked(int position, boolean byUser) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (mListener != null) {
            mListener.onCheckedChange(position, byUser);
        }
    }
}
