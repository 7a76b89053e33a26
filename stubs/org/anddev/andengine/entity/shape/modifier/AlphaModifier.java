// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

public class AlphaModifier extends SingleValueShapeModifier {
	public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
		super(pDuration, pFromAlpha, pToAlpha);
	}

	private AlphaModifier(AlphaModifier pShapeModifier) {
		super(pShapeModifier);
	}

	@Override
	protected void onSetValue(IShape pShape, float pValue) {
		pShape.setAlpha(pValue);
	}

	@Override
	public IModifier<IShape> clone() {
		return new AlphaModifier(this);
	}
}
