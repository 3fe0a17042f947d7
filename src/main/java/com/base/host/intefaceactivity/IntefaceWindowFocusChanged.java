/*
 * Contract for a listener told when a window gains or loses focus.
 */
package com.base.host.intefaceactivity;

public interface IntefaceWindowFocusChanged {

    public void onWindowFocusChanged(boolean hasFocus);
}
