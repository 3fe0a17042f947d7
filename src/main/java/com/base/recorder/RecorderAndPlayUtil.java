package com.base.recorder;

import android.media.MediaPlayer;

import com.base.host.HostApplication;
import com.example.lamemp3.MP3Recorder;

import java.io.File;

/**
 * Records one voice clip into an MP3 file (MP3Recorder) and plays it back for a preview.
 * Each recording goes to a new file in the recorder's folder.
 */
public class RecorderAndPlayUtil {

    /**
     * Preview playback: onPlayerTime gives the position (s) playback starts from, then
     * onPlayerStart; onPlayerCompletion when the clip has played to its end.
     */
    public interface onPlayerCompletionListener {
        void onPlayerCompletion();

        void onPlayerStart();

        void onPlayerTime(int time);
    }

    private final MP3Recorder mRecorder = new MP3Recorder();
    private String mDirPath = new File(HostApplication.getAppContext().getCacheDir(), "record").getAbsolutePath() + "/";
    private String mRecorderPath = "";
    private MediaPlayer mPlayer;
    private onPlayerCompletionListener mPlayerListener;

    public MP3Recorder getRecorder() {
        return mRecorder;
    }

    public void setMP3RecorderDirPath(String dirPath) {
        mDirPath = dirPath;
    }

    /**
     * The file of the last recording, "" before any.
     */
    public String getRecorderPath() {
        return mRecorderPath;
    }

    public void startRecording() {
        new File(mDirPath).mkdirs();
        mRecorderPath = mDirPath + System.currentTimeMillis() + ".mp3";
        mRecorder.setFilePath(mRecorderPath);
        mRecorder.start();
    }

    public void pauseRecording() {
        mRecorder.pause();
    }

    public void reStoreRecording() {
        mRecorder.restore();
    }

    public void stopRecording() {
        mRecorder.stop();
    }

    /**
     * True while a recording runs (also while it is paused).
     */
    public boolean getRecorderStatus() {
        return mRecorder.isRecording();
    }

    public boolean isRecordPauseStatus() {
        return mRecorder.isPause();
    }

    public void delMp3File() {
        if (mRecorderPath.length() > 0) {
            new File(mRecorderPath).delete();
            mRecorderPath = "";
        }
    }

    public void setOnPlayerCompletionListener(onPlayerCompletionListener listener) {
        mPlayerListener = listener;
    }

    public void startPlaying(String path) {
        stopPlaying();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerTime(0);
                    mPlayerListener.onPlayerStart();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerCompletion();
                }
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlaying();
        }
    }

    public void pausePlaying() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Goes on from where pausePlaying stopped.
     */
    public void reStartPalaying() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerTime(mPlayer.getCurrentPosition() / 1000);
            }
            mPlayer.start();
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerStart();
            }
        }
    }

    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Ends recording and playback; the recorded file stays.
     */
    public void release() {
        stopRecording();
        stopPlaying();
    }
}
