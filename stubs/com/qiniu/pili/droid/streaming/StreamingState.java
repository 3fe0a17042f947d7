// Stand-in for Qiniu streaming's StreamingState: the capture and push states of a streaming manager.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    IDLE,
    READY,
    STREAMING,
    SHUTDOWN
}
