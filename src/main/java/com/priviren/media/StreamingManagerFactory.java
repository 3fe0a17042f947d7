package com.priviren.media;

import android.content.Context;

import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;

/**
 * Creates the RTC managers the voice chats use.
 */
public class StreamingManagerFactory {

    /**
     * An audio-only conference manager; the chat screen has no camera view, so cameraView may be
     * null.
     */
    public static RTCMediaStreamingManager createRTCStreamingManager(Context context, Object cameraView) {
        return new RTCMediaStreamingManager(context.getApplicationContext());
    }
}
