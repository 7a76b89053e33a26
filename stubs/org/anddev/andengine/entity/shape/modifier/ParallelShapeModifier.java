// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

/** Runs its modifiers side by side; finished when all are. */
public class ParallelShapeModifier extends ShapeModifier {
	private final ShapeModifier[] mShapeModifiers;

	public ParallelShapeModifier(ShapeModifier... pShapeModifiers) {
		mShapeModifiers = pShapeModifiers;
	}

	private ParallelShapeModifier(ParallelShapeModifier pShapeModifier) {
		super(pShapeModifier);
		mShapeModifiers = cloneAll(pShapeModifier.mShapeModifiers);
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for (ShapeModifier shapeModifier : mShapeModifiers) {
			duration = Math.max(duration, shapeModifier.getDuration());
		}
		return duration;
	}

	@Override
	public void reset() {
		for (ShapeModifier shapeModifier : mShapeModifiers) {
			shapeModifier.reset();
		}
	}

	@Override
	public boolean isFinished() {
		for (ShapeModifier shapeModifier : mShapeModifiers) {
			if (!shapeModifier.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onUpdate(float pSecondsElapsed, IShape pShape) {
		for (ShapeModifier shapeModifier : mShapeModifiers) {
			if (!shapeModifier.isFinished()) {
				shapeModifier.onUpdate(pSecondsElapsed, pShape);
			}
		}
	}

	@Override
	public IModifier<IShape> clone() {
		return new ParallelShapeModifier(this);
	}
}
