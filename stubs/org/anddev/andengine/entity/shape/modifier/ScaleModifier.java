// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;

public class ScaleModifier extends SingleValueShapeModifier {
	public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
		super(pDuration, pFromScale, pToScale);
	}

	private ScaleModifier(ScaleModifier pShapeModifier) {
		super(pShapeModifier);
	}

	@Override
	protected void onSetValue(IShape pShape, float pValue) {
		pShape.setScale(pValue);
	}

	@Override
	public IModifier<IShape> clone() {
		return new ScaleModifier(this);
	}
}
