package com.priviren.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.base.host.HostApplication;
import com.wmlives.heihei.R;

/**
 * Plays the app's own sounds from res/raw: short cues for a sent and a received chat message, and
 * the looping ringtone that rings while a paid-chat call waits for an answer.
 */
public class RingtoneController {

    // The looping call ringtone; one at a time
    private static MediaPlayer mLooperPlayer;

    /**
     * Cue for a message sent by this user.
     */
    public static void playMessageRingtone(Context context) {
        playOnce(context, R.raw.ringtone_message_send);
    }

    /**
     * Cue for a chat message received from the other user.
     */
    public static void playIMAcceptMusic() {
        playOnce(HostApplication.getAppContext(), R.raw.ringtone_im_accept);
    }

    /**
     * Starts the call ringtone, looping, or restarts it from the beginning if it already rings.
     */
    public static synchronized void startLooperPayMessageRingtone(Context context) {
        if (mLooperPlayer == null) {
            mLooperPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.ringtone_pay_message);
            // create gives null when the sound cannot be opened
            if (mLooperPlayer == null) {
                return;
            }
            mLooperPlayer.setLooping(true);
        } else {
            mLooperPlayer.seekTo(0);
        }
        mLooperPlayer.start();
    }

    /**
     * Stops the call ringtone and frees its player.
     */
    public static synchronized void endlooperPayMessageRingtone(Context context) {
        if (mLooperPlayer != null) {
            mLooperPlayer.stop();
            mLooperPlayer.release();
            mLooperPlayer = null;
        }
    }

    // Each cue gets its own player, released when it ends, so quick repeats overlap
    private static void playOnce(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), resId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
