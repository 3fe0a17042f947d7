// Stand-in for Qiniu streaming's StreamingStateChangedListener listener interface.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState streamingState, Object extra);
}
