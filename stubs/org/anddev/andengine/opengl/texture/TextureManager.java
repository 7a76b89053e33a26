// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.opengl.texture;

/** Textures need no GL memory, so loading one does nothing. */
public class TextureManager {
	public void loadTexture(Texture pTexture) {
	}
}
