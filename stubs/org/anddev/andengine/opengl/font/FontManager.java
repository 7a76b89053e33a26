// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.opengl.font;

/** Fonts need no GL memory, so loading one does nothing. */
public class FontManager {
	public void loadFont(Font pFont) {
	}
}
