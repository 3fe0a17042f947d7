// Stand-in for Qiniu RTC's RTCMediaStreamingManager: keeps capture, conference and mute state; no camera, encoder or RTC server.
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.pili.droid.streaming.StreamingState;

/**
 * Capture must run before a conference or a stream can start; destroy() ends everything and
 * every later start fails. Conference state changes go to the conference state listener.
 */
public class RTCMediaStreamingManager {

    // Error codes of this stand-in, handed to onStartConferenceFailed.
    private static final int ERROR_CAPTURE_NOT_STARTED = -1;
    private static final int ERROR_ROOM_MISSING = -2;

    private StreamingState mStreamingState = StreamingState.IDLE;
    private RTCConferenceState mConferenceState = RTCConferenceState.DISCONNECTED;
    private boolean mMuted;
    private RTCConferenceStateChangedListener mConferenceStateListener;

    /**
     * The context would serve the camera and audio devices, which are not rebuilt.
     */
    public RTCMediaStreamingManager(Context context) {
    }

    /**
     * Process-wide teardown; the stand-in holds nothing process-wide.
     */
    public static void deinit() {
    }

    public synchronized void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        mConferenceStateListener = listener;
    }

    public synchronized void startCapture() {
        if (mStreamingState == StreamingState.IDLE) {
            mStreamingState = StreamingState.READY;
        }
    }

    /**
     * Stopping capture also ends a running stream.
     */
    public synchronized void stopCapture() {
        if (mStreamingState != StreamingState.SHUTDOWN) {
            mStreamingState = StreamingState.IDLE;
        }
    }

    /**
     * Pushes the stream; true when capture runs.
     */
    public synchronized boolean startStreaming() {
        if (mStreamingState == StreamingState.READY || mStreamingState == StreamingState.STREAMING) {
            mStreamingState = StreamingState.STREAMING;
            return true;
        }
        return false;
    }

    /**
     * Joins the room on the calling thread: reports CONNECTED and then success, or failure when
     * capture does not run or the room name or token is missing.
     */
    public void startConference(String userId, String roomName, String roomToken,
                                RTCStartConferenceCallback callback) {
        int error = 0;
        boolean changed = false;
        RTCConferenceStateChangedListener listener;
        synchronized (this) {
            if (mStreamingState != StreamingState.READY && mStreamingState != StreamingState.STREAMING) {
                error = ERROR_CAPTURE_NOT_STARTED;
            } else if (TextUtils.isEmpty(roomName) || TextUtils.isEmpty(roomToken)) {
                error = ERROR_ROOM_MISSING;
            } else {
                changed = mConferenceState != RTCConferenceState.CONNECTED;
                mConferenceState = RTCConferenceState.CONNECTED;
            }
            listener = mConferenceStateListener;
        }
        if (error != 0) {
            callback.onStartConferenceFailed(error);
            return;
        }
        if (changed && listener != null) {
            listener.onConferenceStateChanged(RTCConferenceState.CONNECTED, 0);
        }
        callback.onStartConferenceSuccess();
    }

    public void stopConference() {
        leaveConference();
    }

    /**
     * Muting silences the local microphone in the conference.
     */
    public synchronized void mute(boolean mute) {
        mMuted = mute;
    }

    public void destroy() {
        synchronized (this) {
            mStreamingState = StreamingState.SHUTDOWN;
        }
        leaveConference();
    }

    private void leaveConference() {
        RTCConferenceStateChangedListener listener;
        synchronized (this) {
            if (mConferenceState == RTCConferenceState.DISCONNECTED) {
                return;
            }
            mConferenceState = RTCConferenceState.DISCONNECTED;
            listener = mConferenceStateListener;
        }
        if (listener != null) {
            listener.onConferenceStateChanged(RTCConferenceState.DISCONNECTED, 0);
        }
    }
}
