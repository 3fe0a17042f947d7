// Stand-in for Qiniu streaming's StreamingProfile; only its StreamStatus type is used.
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {

    /**
     * Stream statistics handed to a StreamStatusCallback; no encoder runs, so none are sent.
     */
    public static class StreamStatus {
    }
}
