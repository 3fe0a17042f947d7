/*
 * Pairs a drawable resource id with a duration for one step of a gift animation.
 */
package com.base.animator.gift;

public class GiftAnimationItem {

    public GiftAnimationItem(int drawableId, int duration) {
        this.drawableId = drawableId;
        this.duration = duration;
    }

    public int drawableId;

    public int duration;
}
