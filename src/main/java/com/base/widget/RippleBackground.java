/*
 * Draws rings centred behind the layout's children, in the colour set by setRippleColor. With no
 * animator it draws one still ring at 70% of the smaller half-size. While animating, progress runs
 * from 0 to 1 every 2.4 seconds. Three rings spaced a third of a cycle apart each grow from the
 * inner radius to the outer one and fade to transparent as they go.
 */
package com.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The ring behind an avatar: drawn in the user's colour, either still or as circles that grow
 * out from the avatar and fade, over and over.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout skips onDraw by default; without this flag no ring would appear.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startRippleAnimation() {
        // A second start while one is running keeps the current animation rather than stacking
        // another.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Reset so that the next draw shows the still ring.
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float inner = Math.min(cx, cy) * 0.7f;
        // The outer radius stops one stroke width short of the edge, so the widest ring is not
        // clipped.
        float outer = Math.min(cx, cy) - paint.getStrokeWidth();
        // The paint's own alpha is saved so each ring's fade scales from it, and it is put back
        // after the loop.
        int alpha = paint.getAlpha();
        if (animator == null) {
            canvas.drawCircle(cx, cy, inner, paint);
            return;
        }
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // The offsets 0, 1/3 and 2/3 wrap around through % 1. For example, with a 200 px view
            // at density 2, inner is 70 and outer is 96. At progress 0.5 the rings get p values of
            // 0.5, 0.833 and 0.167, so the first ring has radius 83 at half alpha.
            float p = (progress + (float) i / RIPPLE_COUNT) % 1f;
            paint.setAlpha((int) (alpha * (1 - p)));
            canvas.drawCircle(cx, cy, inner + (outer - inner) * p, paint);
        }
        paint.setAlpha(alpha);
    }
}
