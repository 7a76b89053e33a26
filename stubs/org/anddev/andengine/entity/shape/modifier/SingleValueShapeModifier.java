// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Moves one value of the shape linearly from a start to an end value within the duration. */
public abstract class SingleValueShapeModifier extends ShapeModifier {
	private final float mDuration;
	private final float mFromValue;
	private final float mToValue;
	private float mSecondsElapsed;

	protected SingleValueShapeModifier(float pDuration, float pFromValue, float pToValue) {
		mDuration = pDuration;
		mFromValue = pFromValue;
		mToValue = pToValue;
	}

	/** For clone(): a fresh copy with the same values and settings. */
	protected SingleValueShapeModifier(SingleValueShapeModifier pShapeModifier) {
		super(pShapeModifier);
		mDuration = pShapeModifier.mDuration;
		mFromValue = pShapeModifier.mFromValue;
		mToValue = pShapeModifier.mToValue;
	}

	@Override
	public float getDuration() {
		return mDuration;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
	}

	@Override
	public boolean isFinished() {
		return mSecondsElapsed >= mDuration;
	}

	@Override
	public void onUpdate(float pSecondsElapsed, IShape pShape) {
		mSecondsElapsed = Math.min(mSecondsElapsed + pSecondsElapsed, mDuration);
		onSetValue(pShape, mFromValue + (mToValue - mFromValue) * mSecondsElapsed / mDuration);
	}

	protected abstract void onSetValue(IShape pShape, float pValue);
}
