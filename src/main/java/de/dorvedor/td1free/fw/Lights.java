package de.dorvedor.td1free.fw;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Defines a light.
 * 
 */
public class Lights extends AnimatedSprite {
	/** Constant identifier for the red color. */
	public static final int RED = 0;
	/** Constant identifier for the green color. */
	public static final int GREEN = 1;

	/**
	 * Creates a new lights.
	 * 
	 * @param pX the x position of the top left corner
	 * @param pY the y position of the top left corner
	 * @param pTiledTextureRegion the tiled textures
	 */
	public Lights(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	/** @return the light state */
	public int getState() {
		// The state is the tile index, so RED (0) and GREEN (1) must match the tile order of the
		// texture.
		return getCurrentTileIndex();
	}

	/**
	 * Changes the lights state.
	 * 
	 * @param state the given state
	 */
	public void setState(int state) {
		setCurrentTileIndex(state);
	}
}
