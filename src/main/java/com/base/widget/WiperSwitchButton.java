/*
 * An on/off switch whose track is the background drawable. The thumb is a white oval drawn in
 * onDraw, which does not call super, so nothing else of the button is drawn. setThumbSize and
 * setThumbMargin only store values and redraw. CompoundButton toggles the checked state on a tap,
 * and that state decides which side the thumb sits on.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a round thumb on a track (the back drawable), at the right when checked, at
 * the left when not. A tap toggles it.
 */
public class WiperSwitchButton extends CompoundButton {

    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mThumbWidth;
    private int mThumbHeight;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    public WiperSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setColor(Color.WHITE);
    }

    public void setThumbSize(int width, int height) {
        mThumbWidth = width;
        mThumbHeight = height;
        invalidate();
    }

    public void setThumbMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
        invalidate();
    }

    public void setBackDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A size of 0 means the thumb is sized to fit. Its width fills the height less the top and
        // bottom margins, and its height equals that width, which makes a circle. For example, a
        // height of 40 with margins of 4 gives a 32 by 32 thumb.
        int width = mThumbWidth > 0 ? mThumbWidth : getHeight() - mMarginTop - mMarginBottom;
        int height = mThumbHeight > 0 ? mThumbHeight : width;
        // When checked, the thumb's right edge sits at the right margin. For example, a width of
        // 100, a right margin of 4 and a 32 px thumb put its left edge at 64.
        float left = isChecked() ? getWidth() - mMarginRight - width : mMarginLeft;
        canvas.drawOval(left, mMarginTop, left + width, mMarginTop + height, mThumbPaint);
    }
}
