// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.shape.Shape;

public class Layer implements ILayer {
	private final List<Shape> mEntities = new ArrayList<>();

	@Override
	public void addEntity(Shape pEntity) {
		mEntities.add(pEntity);
	}

	@Override
	public void removeEntity(Shape pEntity) {
		mEntities.remove(pEntity);
	}

	@Override
	public int getEntityCount() {
		return mEntities.size();
	}

	@Override
	public Shape getEntity(int pIndex) {
		return mEntities.get(pIndex);
	}

	/** One frame for every entity; entities added or removed meanwhile do not disturb it. */
	public void onUpdate(float pSecondsElapsed) {
		for (Shape entity : new ArrayList<>(mEntities)) {
			entity.onUpdate(pSecondsElapsed);
		}
	}
}
