/*
 * The Fresco controller listener drives the whole run. onFinalImageSet stores the animatable and
 * its duration, reports the start and schedules mTick on a main-thread handler. Each mTick adds
 * FRAME_MS to mCurrentDuration and reschedules itself until the total is reached. end() is the
 * single exit for both the timer and a load failure, and mEnded makes it report only once.
 */
package com.base.animator.gift;

import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Plays a big gift's animated image (a downloaded file:// path or the gift's web address) once
 * in a view. It starts as soon as the image is loaded, reports its progress every FRAME_MS and
 * ends after the image's duration (STILL_MS for a still image, at once if it fails to load).
 */
public class GiftAnimation {

    public interface GiftAnimationListener {
        void onAnimationStart(GiftAnimation animation);

        void onAnimationRunning(GiftAnimation animation, GiftAnimationItem item);

        void onAnimationEnd(GiftAnimation animation);
    }

    private static final int FRAME_MS = 100;
    private static final int STILL_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GiftAnimationListener mListener;
    private Animatable mAnimatable;
    private int mTotalDuration;
    private int mCurrentDuration;
    private boolean mEnded;

    public GiftAnimation(SimpleDraweeView view, String uri) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        mAnimatable = animatable;
                        // A null animatable, which is what a still image gives, fails instanceof
                        // and gets STILL_MS, as does any animatable that is not an
                        // AbstractAnimatedDrawable.
                        mTotalDuration = animatable instanceof AbstractAnimatedDrawable
                                ? ((AbstractAnimatedDrawable) animatable).getDuration() : STILL_MS;
                        if (mListener != null) {
                            mListener.onAnimationStart(GiftAnimation.this);
                        }
                        // The first tick runs one FRAME_MS after the image is set, so the first
                        // progress report already counts 100 ms.
                        mHandler.postDelayed(mTick, FRAME_MS);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // If loading fails before a listener is set, mEnded stays true and
                        // setAnimationListener reports the end later.
                        end();
                    }
                })
                .build());
    }

    /**
     * An animation that already failed to load ends at once for the new listener.
     */
    public void setAnimationListener(GiftAnimationListener listener) {
        mListener = listener;
        if (mEnded) {
            listener.onAnimationEnd(this);
        }
    }

    public int getCurrentDuration() {
        return mCurrentDuration;
    }

    public int getTotalDuration() {
        return mTotalDuration;
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCurrentDuration += FRAME_MS;
            if (mListener != null) {
                mListener.onAnimationRunning(GiftAnimation.this, new GiftAnimationItem(0, FRAME_MS));
            }
            // The end can fall up to one FRAME_MS after the real duration. For example, a 2350 ms
            // image ends on the 24th tick, at 2400 ms.
            if (mCurrentDuration >= mTotalDuration) {
                end();
            } else {
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    private void end() {
        // Stops a second onAnimationEnd when both a failure and the timer reach end().
        if (mEnded) {
            return;
        }
        mEnded = true;
        // Drops the tick that may still be pending, so no progress report follows the end.
        mHandler.removeCallbacks(mTick);
        if (mAnimatable != null && mAnimatable.isRunning()) {
            mAnimatable.stop();
        }
        if (mListener != null) {
            mListener.onAnimationEnd(this);
        }
    }
}
