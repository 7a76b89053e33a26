// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** A sprite showing one tile; without a size it takes the tile's. */
public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;
	private long[] mFrameDurations;
	private float mAnimationSeconds;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		this(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}

	/**
	 * Cycles through the tiles for ever, showing tile i for pFrameDurations[i] milliseconds; tiles
	 * with 0 are skipped. Starts at once on the first tile with a duration.
	 */
	public void animate(long[] pFrameDurations) {
		mFrameDurations = pFrameDurations;
		mAnimationSeconds = 0;
		showAnimationFrame();
	}

	public void stopAnimation(int pTileIndex) {
		mFrameDurations = null;
		mCurrentTileIndex = pTileIndex;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mFrameDurations != null) {
			mAnimationSeconds += pSecondsElapsed;
			showAnimationFrame();
		}
	}

	private void showAnimationFrame() {
		long cycleMillis = 0;
		for (long duration : mFrameDurations) {
			cycleMillis += duration;
		}
		if (cycleMillis == 0) {
			return;
		}
		long millis = (long) (mAnimationSeconds * 1000) % cycleMillis;
		for (int i = 0; i < mFrameDurations.length; i++) {
			millis -= mFrameDurations[i];
			if (millis < 0) {
				mCurrentTileIndex = i;
				return;
			}
		}
	}
}
