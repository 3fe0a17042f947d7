package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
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
}
