/*
 * Callback asking a listener to auto-start playback of another audio item by path.
 */
package com.priviren.fragment.im.inter;

public interface IMMediaPlayOtherSoundListener {
	public void autoStartIMMediaPlayOtherSoundItem(String audioPath);
}
