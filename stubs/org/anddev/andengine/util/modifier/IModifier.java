// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.util.modifier;

/** Changes an item over time, one frame at a time. */
public interface IModifier<T> {
	void onUpdate(float pSecondsElapsed, T pItem);

	/** Seconds until it is finished; 0 if it never finishes by itself. */
	float getDuration();

	void reset();

	boolean isFinished();

	void setRemoveWhenFinished(boolean pRemoveWhenFinished);

	boolean isRemoveWhenFinished();
}
