/*
 * Reverses animation progress: input 0 maps to 1, and 0.25 maps to 0.75.
 */
package com.base.animator;

import android.animation.TimeInterpolator;

public class ReverseLinearInterpolator implements TimeInterpolator{
    @Override
    public float getInterpolation(float input) {
        return 1 - input;
    }
}
