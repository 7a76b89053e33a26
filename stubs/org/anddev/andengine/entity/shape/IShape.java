// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.shape;

/** What modifiers and menus use of a shape. */
public interface IShape {
	float getX();

	float getY();

	float getWidth();

	float getHeight();

	void setPosition(float pX, float pY);

	void setAlpha(float pAlpha);

	void setScale(float pScale);

	/** Whether the point, in scene coordinates, lies in the shape's rectangle. */
	boolean contains(float pX, float pY);
}
