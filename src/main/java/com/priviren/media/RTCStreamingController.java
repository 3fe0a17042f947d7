/*
 * Holds a lazily created, process-wide controller around the Qiniu RTC media streaming manager,
 * built from the host application's context. Listener objects for conference state, remote video
 * windows, streaming state, session events and stream status sit in fields; most of them only log,
 * ignore the event or return a default answer. The session listener's restart handler is the one
 * path that acts, calling startStreaming on the held manager. exit() calls the manager class's
 * static deinit.
 */
package com.priviren.media;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.base.host.HostApplication;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.util.List;

import uk.co.senab.photoview.CameraPreviewFrameView;

public class RTCStreamingController {

    private final static String TAG = "RTCStreamingController";
    private Context mContext;
    /**
     * Volatile so a thread that reads it outside the lock in getInstance sees a fully built
     * instance.
     */
    private volatile static RTCStreamingController mInstance = null;

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each building a
     * controller.
     */
    public static RTCStreamingController getInstance() {
        if (mInstance == null) {
            synchronized (RTCStreamingController.class) {
                if (mInstance == null) {
                    mInstance = new RTCStreamingController(HostApplication.getInstance());
                }
            }
        }
        return mInstance;
    }

    /**
     * The manager whose startStreaming() the session listener calls when the library asks for a
     * restart.
     */
    private RTCMediaStreamingManager mRTCStreamingManager;

    /**
     * Public, so code may also build separate controllers with their own context, apart from the
     * shared instance.
     */
    public RTCStreamingController(Context context) {
        mContext = context;
    }

    public void enterRoom(final String roomName,
                          final String joinToken,
                          final AspectFrameLayout mPreviewASPFrameLayout,
                          final CameraPreviewFrameView mPreviewView) {
    }

    public void exit() {
        // deinit is called on the class rather than on mRTCStreamingManager, so that field keeps
        // whatever value it had.
        RTCMediaStreamingManager.deinit();
    }

    /*
    * 连接状态变化
    * state change listener
    * */
    private RTCConferenceStateChangedListener mRTCStreamingStateChangedListener = new
            RTCConferenceStateChangedListener() {
                @Override
                public void onConferenceStateChanged(RTCConferenceState state, int extra) {
                    // Every conference state falls through to default and is ignored; the extra
                    // code is not read.
                    switch (state) {
                        default:
                            break;
                    }
                }
            };

    private RTCRemoteWindowEventListener mRTCRemoteWindowEventListener = new RTCRemoteWindowEventListener() {
        @Override
        public void onRemoteWindowAttached(RTCVideoWindow window, String remoteUserId) {
            // Only logs the remote user id; the window is not placed in any view here.
            Log.d(TAG, "onRemoteWindowAttached: " + remoteUserId);
        }

        @Override
        public void onRemoteWindowDetached(RTCVideoWindow window, String remoteUserId) {
            Log.d(TAG, "onRemoteWindowDetached: " + remoteUserId);
        }
    };

    private StreamingStateChangedListener mStreamingStateChangedListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object o) {
            // Every streaming state lands in default, so state changes and their attached object
            // have no effect.
            switch (streamingState) {
                default:
                    break;
            }
        }
    };

    private StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {
        @Override
        public boolean onRecordAudioFailedHandled(int i) {
            // Returning false tells the library this listener did not handle the audio recording
            // failure.
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int i) {
            Log.d(TAG, "onRestartStreamingHandled, reconnect ...");
            // reconnect
            return mRTCStreamingManager.startStreaming();
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            // Returns null instead of choosing one of the offered preview sizes.
            return null;
        }
    };

    private StreamStatusCallback mStreamStatusCallback = new StreamStatusCallback() {
        // Stream status updates arrive here and are dropped.
        @Override
        public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {

        }
    };
}
