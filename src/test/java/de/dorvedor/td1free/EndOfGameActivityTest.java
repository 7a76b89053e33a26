/*
 * Checks the result screen shown at the end of a game. The map id, score and reason arrive as
 * intent extras; the screen shows them, picks an award, and writes the last score, high score and
 * award to shared preferences under keys that end with the map id. AdsTest and PlayGamesTest reuse
 * the end and text helpers to reach this screen.
 */
package de.dorvedor.td1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndOfGameActivityTest {

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	/**
	 * Builds the screen from the same three extras that GameActivity puts in its end intent. The
	 * reason travels as a Serializable enum.
	 */
	static EndOfGameActivity end(String mapId, int score, TD.Reason reason) {
		Intent intent = new Intent().putExtra(TD.KEY_MAPID, mapId).putExtra(TD.KEY_SCORE, score)
				.putExtra(TD.KEY_REASON, reason);
		return Robolectric.buildActivity(EndOfGameActivity.class, intent).setup().get();
	}

	static String text(EndOfGameActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource that the award view's background was created from, so awards
	 * can be compared by resource id.
	 */
	private static int award(EndOfGameActivity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void resultIsShownStoredAndKeptLocallyWhileSignedOut() {
		// Preferences persist across the three screens in this test. The first result, 320,
		// becomes the high score with silver, stored as award 2. Then 120 earns bronze but leaves
		// the high score at 320, and 100 earns no award. Only the last score follows each game.
		EndOfGameActivity a = end("M01", 320, TD.Reason.TRAFFIC_COLLAPSED);
		assertEquals("Munich : Game Over", text(a, R.id.end_text_titel));
		assertEquals("Traffic collapsed", text(a, R.id.end_text_cause));
		assertEquals("320", text(a, R.id.end_score_value));
		assertEquals("320", text(a, R.id.end_highscore_value));
		assertEquals(R.drawable.award_silver2, award(a, R.id.end_award_left));
		assertEquals(R.drawable.award_silver2, award(a, R.id.end_award_right));
		assertEquals("New High Score", text(a, R.id.end_text_footer));
		// Signed out, the result is kept only in preferences, and the footer says so.
		assertEquals("Your score has been stored locally.", text(a, R.id.end_text_footer2));
		SharedPreferences prefs = a.getSharedPreferences(TD.APP, 0);
		assertEquals(320, prefs.getInt("MD.LAST_SCORE.M01", 0));
		assertEquals(320, prefs.getInt("MD.HIGHSCORE.M01", 0));
		assertEquals(2, prefs.getInt("MD.HIGHSCORE_AWARD.M01", 0));

		a = end("M01", 120, TD.Reason.USER_ABORT);
		assertEquals("Game aborted", text(a, R.id.end_text_cause));
		assertEquals("320", text(a, R.id.end_highscore_value));
		assertEquals(R.drawable.award_bronze2, award(a, R.id.end_award_left));
		assertEquals("You win the 'Bronze Award'", text(a, R.id.end_text_footer));
		assertEquals(120, prefs.getInt("MD.LAST_SCORE.M01", 0));

		a = end("M01", 100, TD.Reason.USER_ABORT);
		assertEquals(R.drawable.award_null2, award(a, R.id.end_award_left));
		assertEquals("Try it again.", text(a, R.id.end_text_footer));
	}

	@Test
	public void restartPlaysTheSameMapAndExitCloses() {
		// Restart must send the same map id back to GameActivity and close the result screen.
		EndOfGameActivity a = end("M01", 5, TD.Reason.USER_ABORT);
		a.findViewById(R.id.end_button_restart).performClick();
		Intent game = shadowOf(a).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("M01", game.getStringExtra(TD.KEY_MAPID));
		assertTrue(a.isFinishing());

		a = end("M01", 5, TD.Reason.USER_ABORT);
		a.findViewById(R.id.end_button_exit).performClick();
		assertTrue(a.isFinishing());
	}
}
