// Stand-in for Qiniu RTC's RTCConferenceStateChangedListener listener interface.
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCConferenceStateChangedListener {
    void onConferenceStateChanged(RTCConferenceState state, int extra);
}
