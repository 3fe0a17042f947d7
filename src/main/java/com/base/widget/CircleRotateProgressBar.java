/*
 * Draws a stroked arc of 270 degrees whose start angle an animator turns once around every second,
 * redrawing on each frame. The animator exists only while the view is shown. onVisibilityChanged
 * creates it when the view becomes visible and cancels it when the view is hidden; detaching from
 * the window also cancels it. setMineVisibility sets the colour first, so the spin starts in the
 * right colour.
 */
package com.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.wmlives.heihei.R;

/**
 * A waiting spinner: an arc turning round, in the colour of the user it waits for.
 */
public class CircleRotateProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public CircleRotateProgressBar(Context context) {
        this(context, null);
    }

    public CircleRotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of 3 dp; at density 2 that is 6 px.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.hh_color_male));
    }

    /**
     * Shows or hides the spinner; gender 1 (female) or any other picks its colour.
     */
    public void setMineVisibility(int visibility, int gender) {
        paint.setColor(ContextCompat.getColor(getContext(), gender == 1 ? R.color.hh_color_female : R.color.hh_color_male));
        setVisibility(visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also checks every ancestor, so hiding a parent stops the spin too. The null
        // checks keep at most one animator alive.
        if (isShown() && animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value runs linearly from 0 to 360 degrees each second, so the arc turns
                    // at a constant speed.
                    angle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else if (!isShown() && animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so an inset of the full stroke width keeps it
        // inside the view. For example, a 100 px view with a 6 px stroke gets an oval from 6 to
        // 94.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A sweep of 270 leaves a 90-degree gap. useCenter false draws only the curve, not a
        // wedge.
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
