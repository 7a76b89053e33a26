/*
 * Checks the main menu: the button labels, the screens the buttons start, the click sound and its
 * volume, and Exit. Setup clears the singletons and builds a fresh MainActivity. The click helper
 * returns the intent that a press started.
 */
package de.dorvedor.td1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void start() throws Exception {
		TestSupport.newProcess();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent click(int id) {
		((Button) activity.findViewById(id)).performClick();
		// Returns null if the press started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void menuShowsSixButtonsAndOpensTheScreens() {
		int[] ids = { R.id.main_button_newgame, R.id.main_button_leaderboards, R.id.main_button_achievements,
				R.id.main_button_settings, R.id.main_button_info, R.id.main_button_exit };
		String[] words = { "New Game", "Leaderboards", "Achievements", "Settings", "Info", "Exit" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(words[i], ((Button) activity.findViewById(ids[i])).getText().toString());
		}
		assertEquals(MapActivity.class.getName(), click(R.id.main_button_newgame).getComponent().getClassName());
		assertEquals(SettingsActivity.class.getName(), click(R.id.main_button_settings).getComponent().getClassName());
		assertEquals(InfoActivity.class.getName(), click(R.id.main_button_info).getComponent().getClassName());
	}

	@Test
	public void buttonsClickWhileSoundIsOn() throws Exception {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The menu is built again after the volume change, so its sound effects pick up volume 3
		// on the system stream.
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 3, 0);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// TDEffects keeps its SoundPool in a private field. Reflection reaches it so that the
		// shadow can report which sounds played.
		Field pool = TDEffects.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(TDEffects.getInstance()));
		click(R.id.main_button_info);
		assertTrue(sounds.wasResourcePlayed(R.raw.click));
		// The played volume is the stream volume divided by the stream's maximum. For example,
		// with a maximum of 7, the left volume would be 3/7, about 0.43.
		assertEquals(3f / audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), sounds.getResourcePlaybacks(R.raw.click).get(0).leftVolume, 0.001f);

		// The played list is cleared first, so the earlier click does not count once sound is
		// switched off.
		sounds.clearPlayed();
		TD.setPlaySound(activity, false);
		click(R.id.main_button_info);
		assertFalse(sounds.wasResourcePlayed(R.raw.click));
	}

	@Test
	public void exitOpensThePromoScreenAndCloses() {
		// Exit leads to the promo screen rather than quitting at once, and closes the menu.
		assertEquals(PromoActivity.class.getName(), click(R.id.main_button_exit).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
