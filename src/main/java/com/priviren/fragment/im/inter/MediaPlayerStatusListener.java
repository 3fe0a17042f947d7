/*
 * Callbacks reporting start, completion and error of audio playback, each keyed by path.
 */
package com.priviren.fragment.im.inter;

public interface MediaPlayerStatusListener {
	public void playOnStartListener(String audioPath);

	public void playOnCompleteListener(String audioPath);

	public void playOnErrorListener(String audioPath);

}
