// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.layer;

import org.anddev.andengine.entity.shape.Shape;

/** One layer of a scene, holding shapes in the order they were added. */
public interface ILayer {
	void addEntity(Shape pEntity);

	void removeEntity(Shape pEntity);

	int getEntityCount();

	Shape getEntity(int pIndex);
}
