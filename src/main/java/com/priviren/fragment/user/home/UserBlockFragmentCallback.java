package com.priviren.fragment.user.home;

/**
 * Lets the block screen report a change in block state to its host.
 */
public interface UserBlockFragmentCallback {
    public void blockCallback(boolean blocked);
}
