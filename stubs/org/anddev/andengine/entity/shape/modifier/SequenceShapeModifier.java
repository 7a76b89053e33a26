// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

/** Runs its modifiers one after the other; the next one starts on the frame after. */
public class SequenceShapeModifier extends ShapeModifier {
	private final ShapeModifier[] mShapeModifiers;
	private int mCurrentIndex;

	public SequenceShapeModifier(ShapeModifier... pShapeModifiers) {
		mShapeModifiers = pShapeModifiers;
	}

	private SequenceShapeModifier(SequenceShapeModifier pShapeModifier) {
		super(pShapeModifier);
		mShapeModifiers = cloneAll(pShapeModifier.mShapeModifiers);
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for (ShapeModifier shapeModifier : mShapeModifiers) {
			duration += shapeModifier.getDuration();
		}
		return duration;
	}

	@Override
	public void reset() {
		mCurrentIndex = 0;
		for (ShapeModifier shapeModifier : mShapeModifiers) {
			shapeModifier.reset();
		}
	}

	@Override
	public boolean isFinished() {
		return mCurrentIndex >= mShapeModifiers.length;
	}

	@Override
	public void onUpdate(float pSecondsElapsed, IShape pShape) {
		ShapeModifier current = mShapeModifiers[mCurrentIndex];
		current.onUpdate(pSecondsElapsed, pShape);
		if (current.isFinished()) {
			mCurrentIndex++;
		}
	}

	@Override
	public IModifier<IShape> clone() {
		return new SequenceShapeModifier(this);
	}
}
