/*
 * Checks the settings screen's sound toggle and its Exit button. Of the two buttons, soundOn and
 * soundOff, only the one that changes the current state is visible. The sound-off choice survives
 * a simulated restart, and turning sound on restores it.
 */
package de.dorvedor.td1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	private static SettingsActivity start() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static int visibility(SettingsActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void soundOffIsStoredForTheNextStartAndSoundOnBringsItBack() throws Exception {
		SettingsActivity settings = start();
		assertEquals(View.VISIBLE, visibility(settings, R.id.settings_button_soundOff));
		settings.findViewById(R.id.settings_button_soundOff).performClick();
		assertEquals(View.VISIBLE, visibility(settings, R.id.settings_button_soundOn));
		assertEquals(View.INVISIBLE, visibility(settings, R.id.settings_button_soundOff));

		// Clears the cached preferences, so the new screen must read the sound setting from
		// storage.
		TestSupport.newProcess();
		settings = start();
		assertFalse(TD.isPlaySound(settings));
		assertEquals(View.VISIBLE, visibility(settings, R.id.settings_button_soundOn));
		settings.findViewById(R.id.settings_button_soundOn).performClick();
		assertTrue(TD.isPlaySound(settings));
		assertEquals(View.VISIBLE, visibility(settings, R.id.settings_button_soundOff));
	}

	@Test
	public void exitCloses() {
		SettingsActivity settings = start();
		settings.findViewById(R.id.settings_button_exit).performClick();
		assertTrue(settings.isFinishing());
	}
}
