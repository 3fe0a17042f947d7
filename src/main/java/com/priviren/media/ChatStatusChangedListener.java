/*
 * Callback contract for room entry and exit results, disconnects, and members arriving or leaving
 * by uid.
 */
package com.priviren.media;

public interface ChatStatusChangedListener {
    void onEnterRoomFail();

    void onEnterRoomSuccess();

    void onExitRoomSuccess();

    void onRoomDisconnect();

    void onRoomMemberChangedIn(String[] uids);

    void onRoomMemberChangedOut(String[] uids);
}
