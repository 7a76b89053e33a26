/*
 * Checks a Marker's car-count thresholds. Cars are added one at a time, and the play counts of its
 * three sounds are recorded after each car. The info sound first plays at ten cars, the warning at
 * fifteen, and the end-of-game sound and the listener fire at twenty.
 */
package de.dorvedor.td1free.fw;

import static org.junit.Assert.assertEquals;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkerTest {

	private int ends;

	private static Sound sound() {
		return SoundFactory.createSoundFromAsset(new SoundManager(), RuntimeEnvironment.getApplication(), "mfx/horn_short.mp3");
	}

	@Test
	public void markersWarnAtTenAndFifteenCarsAndEndTheGameAtTwenty() {
		Marker marker = new Marker(0, 0, new TiledTextureRegion(new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA), 128, 128, 2, 2));
		Sound info = sound(), warning = sound(), endOfGame = sound();
		marker.setSounds(info, warning, endOfGame);
		// setSounds lowers the end-of-game sound to a quarter of full volume.
		assertEquals(0.25f, endOfGame.getVolume(), 0f);
		marker.setListener(m -> ends++);

		// The arrays hold 21 entries so that the index equals the car count, with index 0 unused.
		int[] infoPlays = new int[21], warningPlays = new int[21], endPlays = new int[21];
		for (int cars = 1; cars <= 20; cars++) {
			marker.onAddVehicle(null, null);
			infoPlays[cars] = info.getPlayCount();
			warningPlays[cars] = warning.getPlayCount();
			endPlays[cars] = endOfGame.getPlayCount();
		}
		assertEquals(0, infoPlays[9]);
		assertEquals(1, infoPlays[10]);
		assertEquals(0, warningPlays[14]);
		assertEquals(1, warningPlays[15]);
		assertEquals(0, endPlays[19]);
		assertEquals(1, endPlays[20]);
		assertEquals(1, ends);

		// Dropping back to nineteen cars plays the warning a second time. Reaching twenty again
		// calls the end listener again, so it can fire more than once.
		marker.onRemoveVehicle(null, null);
		assertEquals(2, warning.getPlayCount());
		marker.onAddVehicle(null, null);
		assertEquals(2, ends);
	}
}
