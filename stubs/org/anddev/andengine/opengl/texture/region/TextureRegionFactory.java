// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.Texture;

/**
 * Regions from images in the app's assets. The asset is opened, so a missing file fails here as on
 * a device. A region is as large as the image, or as the texture if the image size is unknown.
 */
public final class TextureRegionFactory {
	private TextureRegionFactory() {
	}

	public static TextureRegion createFromAsset(Texture pTexture, Context pContext, String pAssetPath,
			int pTexturePositionX, int pTexturePositionY) {
		BitmapFactory.Options size = readImageSize(pTexture, pContext, pAssetPath);
		return new TextureRegion(pTexture, size.outWidth, size.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(Texture pTexture, Context pContext, String pAssetPath,
			int pTexturePositionX, int pTexturePositionY, int pTileColumns, int pTileRows) {
		BitmapFactory.Options size = readImageSize(pTexture, pContext, pAssetPath);
		return new TiledTextureRegion(pTexture, size.outWidth, size.outHeight, pTileColumns, pTileRows);
	}

	private static BitmapFactory.Options readImageSize(Texture pTexture, Context pContext, String pAssetPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot open asset '" + pAssetPath + "'", e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			options.outWidth = pTexture.getWidth();
			options.outHeight = pTexture.getHeight();
		}
		return options;
	}
}
