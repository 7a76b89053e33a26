// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

/** Base of the shape modifiers. It never finishes unless a subclass says so. */
public abstract class ShapeModifier implements IModifier<IShape> {
	private boolean mRemoveWhenFinished;

	public ShapeModifier() {
	}

	/** For clone(): takes over the settings of pShapeModifier. */
	protected ShapeModifier(ShapeModifier pShapeModifier) {
		mRemoveWhenFinished = pShapeModifier.mRemoveWhenFinished;
	}

	/** For the clone() of a modifier made of others: copies of each. */
	protected static ShapeModifier[] cloneAll(ShapeModifier[] pShapeModifiers) {
		ShapeModifier[] copies = new ShapeModifier[pShapeModifiers.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = (ShapeModifier) pShapeModifiers[i].clone();
		}
		return copies;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void setRemoveWhenFinished(boolean pRemoveWhenFinished) {
		mRemoveWhenFinished = pRemoveWhenFinished;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return mRemoveWhenFinished;
	}

	@Override
	public abstract IModifier<IShape> clone();
}
