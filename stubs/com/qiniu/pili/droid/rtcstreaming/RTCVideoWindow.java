// Stand-in for Qiniu RTC's RTCVideoWindow, a remote user's video window; no remote video is shown.
package com.qiniu.pili.droid.rtcstreaming;

public class RTCVideoWindow {
}
