/*
 * Builds frame-by-frame AnimationDrawables from fixed lists of drawable resources, each list with
 * its own frame time, through the shared create helper. The drawables come back stopped, and
 * because AnimationDrawable loops by default they repeat until the caller stops them or calls
 * setOneShot.
 */
package com.base.animator;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;

import com.base.host.HostApplication;
import com.wmlives.heihei.R;

/**
 * Frame animations of the voice cells.
 */
public class AnimationDrawableUtil {

    // Like frames, 227 ms each: 681 ms in all, ending on like_00057 (the liked heart)
    private static final int[] LIKE_FRAMES = {R.drawable.like_00019, R.drawable.like_00038, R.drawable.like_00057};
    private static final int LIKE_FRAME_MS = 227;

    // Gift button frames
    private static final int[] GIFT_FRAMES = {R.drawable.hh_topic_gift, R.drawable.like_00057};
    /**
     * Two frames at 200 ms make one 400 ms cycle.
     */
    private static final int GIFT_FRAME_MS = 200;

    public static AnimationDrawable createLikeAnimation() {
        // Frames are resolved against the application context, so callers pass no context.
        return create(HostApplication.getInstance(), LIKE_FRAMES, LIKE_FRAME_MS);
    }

    public static AnimationDrawable createGiftAnim(Context context) {
        return create(context, GIFT_FRAMES, GIFT_FRAME_MS);
    }

    private static AnimationDrawable create(Context context, int[] frames, int frameMs) {
        AnimationDrawable animation = new AnimationDrawable();
        for (int frame : frames) {
            // Each resource is loaded at once, so every call builds new frame drawables.
            animation.addFrame(ContextCompat.getDrawable(context, frame), frameMs);
        }
        return animation;
    }
}
