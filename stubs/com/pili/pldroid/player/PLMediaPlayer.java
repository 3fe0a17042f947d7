// Stand-in for PLDroidPlayer's PLMediaPlayer: hands playback on to android.media.MediaPlayer.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;

public class PLMediaPlayer {

    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * Of the options, MediaPlayer can honour "start-on-prepared" (1 starts playback once
     * prepared); the network and decoder options have no MediaPlayer counterpart.
     */
    public PLMediaPlayer(Context context, AVOptions options) {
        if (options.getInteger("start-on-prepared", 0) == 1) {
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }
    }

    public void setWakeMode(Context context, int mode) {
        mMediaPlayer.setWakeMode(context, mode);
    }
}
