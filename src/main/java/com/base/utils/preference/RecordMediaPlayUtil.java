/*
 * Wraps one shared MediaPlayer for playing recorded sound files. initPlay resets the player, sets
 * the path and prepares it asynchronously, and playback starts by itself once preparation
 * finishes. Stop, pause and the listener setters all act on that same player, so a new initPlay
 * replaces whatever was playing.
 */
package com.base.utils.preference;

import android.media.MediaPlayer;

public class RecordMediaPlayUtil {

    private static RecordMediaPlayUtil mMediaPlayUtil;
    private MediaPlayer mMediaPlayer;
    /**
     * Path given to the most recent initPlay, stored even if preparing that path fails.
     */
    public String soundFilePath = "";
    public static String afterPlayPath = "";

    /**
     * 获取实例
     */
    public static RecordMediaPlayUtil getInstance() {
        if (mMediaPlayUtil == null) {
            synchronized (RecordMediaPlayUtil.class) {
                if (mMediaPlayUtil == null) {
                    mMediaPlayUtil = new RecordMediaPlayUtil();
                }
            }
        }
        return mMediaPlayUtil;
    }

    public void stopPlayer() {
        if (mMediaPlayer != null) {
            // stop is called only while playing; otherwise reset drops a preparation still under
            // way, so it does not start. After either, initPlay is needed before the player can
            // play again.
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            else mMediaPlayer.reset();
        }
    }

    /**
     * 设置播放完成回调
     * @param playOnCompleteListener
     */
    public void setPlayOnCompleteListener(MediaPlayer.OnCompletionListener playOnCompleteListener){
        // Listeners attach to the single shared player, so a later call replaces the listener set
        // by an earlier caller.
        if (mMediaPlayer != null)
            mMediaPlayer.setOnCompletionListener(playOnCompleteListener);
    }

    /**
     * 设置播放错误回调
     * @param errorListener
     */
    public void setPlayOnErrorListener(MediaPlayer.OnErrorListener errorListener){
        if (mMediaPlayer != null)
            mMediaPlayer.setOnErrorListener(errorListener);
    }

    /**
     * 私有构造方法
     */
    private RecordMediaPlayUtil(){
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * 初始化 音频
     * @param soundFilePath
     */
    public void initPlay(String soundFilePath) {
        if (mMediaPlayer != null) {
            try {
                this.soundFilePath = soundFilePath;
                // reset returns the player to idle so setDataSource is allowed whatever state the
                // previous sound left it in. Errors such as a bad path are printed and leave the
                // player unprepared.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(soundFilePath);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts playback as soon as preparation completes, so callers do not call
                        // start themselves.
                        mMediaPlayer.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 是否播放
     * @return
     */
    public boolean isPlayingPlayer() {
        if (mMediaPlayer != null) return mMediaPlayer.isPlaying();
        return false;
    }


}
