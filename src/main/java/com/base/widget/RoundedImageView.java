package com.base.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.priviren.model.User;
import com.wmlives.heihei.R;

/**
 * A user's round avatar.
 */
public class RoundedImageView extends SimpleDraweeView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The avatar shown while a user's picture loads.
     */
    public static int getDefaultHeaderAvatar() {
        return R.drawable.hh_avatar_default;
    }

    /**
     * The avatar shown when a user's picture fails to load.
     */
    public static int getFailsHeaderAvatar() {
        return R.drawable.hh_avatar_default;
    }

    /**
     * Shows the user's avatar, with the ring behind it in the user's gender colour; ripple makes
     * the ring pulse, else it stays still.
     */
    public void setUser(User user, RippleBackground rippleBackground, boolean ripple) {
        FrescoImageHelper.loadImage(user.avatar, this, getFailsHeaderAvatar());
        if (rippleBackground != null) {
            rippleBackground.setRippleColor(ContextCompat.getColor(getContext(), user.gender == 1 ? R.color.hh_color_female : R.color.hh_color_male));
            if (ripple) {
                rippleBackground.startRippleAnimation();
            } else {
                rippleBackground.stopRippleAnimation();
            }
        }
    }

    /**
     * The avatar shown while a user's picture loads; user may be null (an empty seat).
     */
    public static int getDefaultHeaderAvatar(User user) {
        return R.drawable.hh_avatar_default;
    }

    /**
     * A locked seat of a live's audience.
     */
    public static int getLockedHeaderAvatar() {
        return R.drawable.hh_avatar_locked;
    }
}
