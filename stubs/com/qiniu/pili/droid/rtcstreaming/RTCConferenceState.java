// Stand-in for Qiniu RTC's RTCConferenceState: whether the manager is in a conference room.
package com.qiniu.pili.droid.rtcstreaming;

public enum RTCConferenceState {
    CONNECTED,
    DISCONNECTED
}
