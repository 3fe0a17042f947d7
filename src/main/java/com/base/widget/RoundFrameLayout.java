/*
 * Clips its children to a rounded rectangle the size of the view, with a radius of 12 dp. The path
 * is rebuilt in onSizeChanged, so it always matches the current size. Only dispatchDraw is
 * clipped, so the layout's own background keeps square corners.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content is clipped to rounded corners (RADIUS_DP).
 */
public class RoundFrameLayout extends FrameLayout {
    private static final float RADIUS_DP = 12;
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Converted to pixels; at density 3 the radius is 36 px.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, w, h);
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The restore removes the clip, so nothing drawn after the children is cut to the rounded
        // shape.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
