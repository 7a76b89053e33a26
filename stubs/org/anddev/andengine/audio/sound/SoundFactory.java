// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public final class SoundFactory {
	private SoundFactory() {
	}

	/** Opens the asset so that a missing file fails here, as on a device. */
	public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) {
		try {
			pContext.getAssets().open(pAssetPath).close();
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot open asset '" + pAssetPath + "'", e);
		}
		return new Sound();
	}
}
