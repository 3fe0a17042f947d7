package com.priviren.fragment.im;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.base.utils.LogWriter;
import com.priviren.fragment.im.inter.IMMediaPlayOtherSoundListener;
import com.priviren.fragment.im.inter.MediaPlayerStatusListener;

import java.util.LinkedList;

/**
 * Plays the voice messages of the open chat, one at a time. The other user's unplayed clips wait
 * in a queue in time order; when the clip the user started from that queue ends by itself, the
 * next queued one is handed to the chat screen to play. The callbacks pass the message id.
 */
public class IMMediaPlayUtils {
    private static final String TAG = "IMMediaPlayUtils";

    private static volatile IMMediaPlayUtils mInstance;

    private MediaPlayer mMediaPlayer;
    private MediaPlayerStatusListener mMediaPlayerStatusListener;
    private IMMediaPlayOtherSoundListener mImMediaPlayOtherSoundListener;
    // The other user's unplayed clips, by message id, oldest first
    private final LinkedList<String> mOtherSoundQueue = new LinkedList<String>();
    // The queued clip the ordered playback is at, or null
    private String strQueueMsgId;
    private String strPlayingMsgId;
    private int iPlayingPosition = -1;
    private boolean isPlaying;

    public static IMMediaPlayUtils getInstance() {
        if (mInstance == null) {
            synchronized (IMMediaPlayUtils.class) {
                if (mInstance == null) {
                    mInstance = new IMMediaPlayUtils();
                }
            }
        }
        return mInstance;
    }

    private IMMediaPlayUtils() {
    }

    public void setMediaPlayerStatusListener(MediaPlayerStatusListener listener) {
        mMediaPlayerStatusListener = listener;
    }

    public void setImMediaPlayOtherSoundListener(IMMediaPlayOtherSoundListener listener) {
        mImMediaPlayOtherSoundListener = listener;
    }

    public void addIMOtherSoundToFooterQueue(String msgId) {
        if (!TextUtils.isEmpty(msgId) && !mOtherSoundQueue.contains(msgId)) {
            mOtherSoundQueue.addLast(msgId);
        }
    }

    public void addIMOtherSoundToHeadQueue(String msgId) {
        if (!TextUtils.isEmpty(msgId) && !mOtherSoundQueue.contains(msgId)) {
            mOtherSoundQueue.addFirst(msgId);
        }
    }

    /**
     * The ordered playback starts at msgId; a clip not in the queue (already played) starts none.
     */
    public void setIMOtherSoundPlayingQueue(String msgId) {
        strQueueMsgId = mOtherSoundQueue.contains(msgId) ? msgId : null;
    }

    public boolean isPlayingPlayer() {
        return isPlaying;
    }

    public int getiPlayingPosition() {
        return iPlayingPosition;
    }

    public void startMediaPlayByPathToMe(int position, String msgId, String path) {
        startPlay(position, msgId, path);
    }

    public void startMediaPlayByPathToOther(int position, String msgId, String url) {
        startPlay(position, msgId, url);
    }

    /**
     * Stops the clip playing now (whoever sent it); it counts as ended, without moving on.
     */
    public void stopMediaPlayByPathToMe() {
        stopPlaying();
    }

    /**
     * Stops playback and the ordered playback.
     */
    public void stopAllPlayingMsg() {
        strQueueMsgId = null;
        stopPlaying();
    }

    /**
     * The chat screen closes: playback stops, the queue and the listeners are dropped.
     */
    public void destroyMediaPlay() {
        stopAllPlayingMsg();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mOtherSoundQueue.clear();
        mMediaPlayerStatusListener = null;
        mImMediaPlayOtherSoundListener = null;
    }

    private void startPlay(int position, final String msgId, String path) {
        stopPlaying();
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        strPlayingMsgId = msgId;
        iPlayingPosition = position;
        isPlaying = true;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (isPlaying && msgId.equals(strPlayingMsgId)) {
                        mp.start();
                        if (mMediaPlayerStatusListener != null) {
                            mMediaPlayerStatusListener.playOnStartListener(msgId);
                        }
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayEnd(msgId);
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogWriter.e(TAG, "play error " + what + " " + msgId);
                    playError(msgId);
                    return true;
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogWriter.e(TAG, "play " + path + " : " + e);
            playError(msgId);
        }
    }

    private void playError(String msgId) {
        isPlaying = false;
        iPlayingPosition = -1;
        strQueueMsgId = null;
        if (mMediaPlayerStatusListener != null) {
            mMediaPlayerStatusListener.playOnErrorListener(msgId);
        }
    }

    private void stopPlaying() {
        if (!isPlaying) {
            return;
        }
        isPlaying = false;
        iPlayingPosition = -1;
        try {
            mMediaPlayer.stop();
        } catch (Exception e) {
            LogWriter.e(TAG, "stop : " + e);
        }
        if (mMediaPlayerStatusListener != null) {
            mMediaPlayerStatusListener.playOnCompleteListener(strPlayingMsgId);
        }
    }

    /**
     * A clip played to its end; it leaves the queue, and the ordered playback moves on to the
     * next queued one.
     */
    private void onPlayEnd(String msgId) {
        isPlaying = false;
        iPlayingPosition = -1;
        if (mMediaPlayerStatusListener != null) {
            mMediaPlayerStatusListener.playOnCompleteListener(msgId);
        }
        int index = mOtherSoundQueue.indexOf(msgId);
        if (index >= 0) {
            mOtherSoundQueue.remove(index);
        }
        if (msgId.equals(strQueueMsgId) && index >= 0 && index < mOtherSoundQueue.size()) {
            strQueueMsgId = mOtherSoundQueue.get(index);
            if (mImMediaPlayOtherSoundListener != null) {
                mImMediaPlayOtherSoundListener.autoStartIMMediaPlayOtherSoundItem(strQueueMsgId);
            }
        } else {
            strQueueMsgId = null;
        }
    }
}
