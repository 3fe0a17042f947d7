package com.priviren.fragment.live.logic;

import android.view.View;

/**
 * Told when a full-screen gift animation has finished; view is the view that played it.
 */
public interface OnGiftAnimationListener {
    void onGiftAnimationEnd(View view);
}
