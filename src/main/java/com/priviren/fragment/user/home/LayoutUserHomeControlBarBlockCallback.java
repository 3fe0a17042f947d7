/*
 * Signals the result of a block; the control bar passes true after success.
 */
package com.priviren.fragment.user.home;

public interface LayoutUserHomeControlBarBlockCallback{
    //true 被拉黑
    void userBlock(boolean isBlocked);
}
