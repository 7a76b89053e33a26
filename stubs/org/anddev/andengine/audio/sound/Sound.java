// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.audio.sound;

/** A sound that plays nothing but keeps its volume and how it was played. */
public class Sound {
	private float mVolume = 1;
	private int mPlayCount;
	private boolean mPlaying;

	Sound() {
	}

	public void play() {
		mPlayCount++;
		mPlaying = true;
	}

	public void stop() {
		mPlaying = false;
	}

	public void setVolume(float pVolume) {
		mVolume = pVolume;
	}

	public float getVolume() {
		return mVolume;
	}

	/** How often play() was called. */
	public int getPlayCount() {
		return mPlayCount;
	}

	/** True from play() until stop(). */
	public boolean isPlaying() {
		return mPlaying;
	}
}
