/*
 * Builds a PLMediaPlayer in one static call, set up either for live streaming or for playback of a
 * recorded stream, with fixed timeouts, decoding choice and auto-start.
 */
package com.priviren.media;

import android.content.Context;
import android.os.PowerManager;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class MediaPlayFactory {

    /**
     * 创建 MediaPlayer
     *
     * @param isLiveStreaming true -- 直播，false -- 直播回放
     */
    public static PLMediaPlayer createMediaPlayer(Context context, boolean isLiveStreaming) {
        AVOptions mAVOptions = new AVOptions();

        // AVOptions takes integers, so the flag becomes 1 for live and 0 for playback.
        int isLiveStreamingInt = isLiveStreaming ? 1 : 0;
        /**
         * timeout:               设置超时时间
         * get-av-frame-timeout:  设置获取 音视频（AV） 的超时时间
         * mediacodec:            AndroidCodec 硬解码
         * start-on-prepared:     设置是否开启自动播放
         */
        mAVOptions.setInteger("timeout", 10 * 1000);
        mAVOptions.setInteger("get-av-frame-timeout", 10 * 1000);
        mAVOptions.setInteger("live-streaming", isLiveStreamingInt);
        // Only live streams ask for delay optimization; playback leaves the option unset.
        if (isLiveStreaming) {
            mAVOptions.setInteger("delay-optimization", 1);
        }
        // A value of 0 here leaves the hardware decoding described above turned off.
        mAVOptions.setInteger("mediacodec", 0);
        // With this set to 1 the player starts on its own once prepared, so callers need not call
        // start themselves.
        mAVOptions.setInteger("start-on-prepared", 1);

        // 创建 PLMediaPlayer
        PLMediaPlayer mMediaPlay = new PLMediaPlayer(context.getApplicationContext(), mAVOptions);
        // The partial wake lock keeps the CPU running during playback even if the screen turns
        // off.
        mMediaPlay.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        return mMediaPlay;
    }
}
