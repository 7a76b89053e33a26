/*
 * Checks the map chooser. It is a gallery of 21 entries whose selection sets the title and footer;
 * Start's effect depends on the entry. A playable map starts GameActivity, a locked one does
 * nothing, a full-version map opens the store, and position 0 opens the sponsor screen. Unlocks
 * come from awards stored in shared preferences, so a test that changes them starts a new process
 * and a new screen.
 */
package de.dorvedor.td1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	private MapActivity activity;

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	private void start() {
		activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		// Idling delivers the gallery's initial selection before the text views are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void select(int position) {
		((Gallery) activity.findViewById(R.id.map_gallery)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Selects a position and presses Start. Returns null when Start launched nothing, as for a
	 * locked map.
	 */
	private Intent start(int position) {
		select(position);
		activity.findViewById(R.id.map_button_start).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void munichIsSelectedFirstAndStartsTheGame() {
		// The gallery opens on Munich, so pressing Start right away plays M01 without any
		// selection.
		start();
		assertEquals(21, ((Gallery) activity.findViewById(R.id.map_gallery)).getAdapter().getCount());
		assertEquals("Munich", text(R.id.map_text_titel));
		assertEquals("Click 'Start' to play this map", text(R.id.map_text_footer));
		activity.findViewById(R.id.map_button_start).performClick();
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("M01", game.getStringExtra(TD.KEY_MAPID));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void berlinIsLockedUntilMunichHasABronzeAward() throws Exception {
		start();
		// Position 2 is Berlin. With nothing stored for Munich, Start does nothing and the chooser
		// stays open.
		assertNull(start(2));
		assertEquals("Berlin", text(R.id.map_text_titel));
		assertEquals("Win a 'Bronze Award' in 'Munich' to unlock this map.", text(R.id.map_text_footer));
		assertFalse(activity.isFinishing());

		Context app = RuntimeEnvironment.getApplication();
		// Stores what the result screen writes after a score of 150 with bronze (award 1). The
		// screen is then rebuilt in a new process, so the cached preferences and map registry are
		// read again.
		app.getSharedPreferences(TD.APP, 0).edit().putInt("MD.HIGHSCORE.M01", 150)
				.putInt("MD.HIGHSCORE_AWARD.M01", 1).putInt("MD.LAST_SCORE.M01", 150).commit();
		activity.finish();
		TestSupport.newProcess();
		start();
		select(1);
		// Position 1 is Munich; its footer joins the last score, the high score and the award
		// name.
		assertEquals("Last Score: 150 - High Score: 150 (Bronze Award)", text(R.id.map_text_footer));
		assertEquals("M02", start(2).getStringExtra(TD.KEY_MAPID));
	}

	@Test
	public void fullVersionMapOpensTheStoreAndSponsoredMapItsScreen() {
		start();
		// Position 4 is London, a full-version map. Start opens a store page and keeps the chooser
		// open.
		Intent store = start(4);
		assertEquals("London", text(R.id.map_text_titel));
		assertEquals("Map only available in full version or via 'Sponsored Map'.", text(R.id.map_text_footer));
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getData().toString().startsWith("market://details?id="));
		assertFalse(activity.isFinishing());

		// Position 0 is the sponsored map. It starts SponsorActivity and closes the chooser.
		Intent sponsor = start(0);
		assertEquals("Click 'Start' to play a premium map", text(R.id.map_text_footer));
		assertEquals(SponsorActivity.class.getName(), sponsor.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitCloses() {
		start();
		activity.findViewById(R.id.map_button_exit).performClick();
		assertTrue(activity.isFinishing());
	}
}
