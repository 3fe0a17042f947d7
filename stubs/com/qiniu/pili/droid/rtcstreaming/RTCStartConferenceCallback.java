// Stand-in for Qiniu RTC's RTCStartConferenceCallback, the result of startConference.
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCStartConferenceCallback {
    void onStartConferenceSuccess();

    void onStartConferenceFailed(int errorCode);
}
