/*
 * Checks the games-service side: signing in and out from settings, opening the leaderboards and
 * achievements screens, submitting a result, and syncing local high scores and awards with the
 * service's scores and achievements. Each test clears the app's singletons and resets GamesServer,
 * whose static state the tests both seed and read back. TDGameHelper.getInstance holds the sign-in
 * state that all these screens consult, and several tests build MainActivity first, as the app's
 * session starts there.
 */
package de.dorvedor.td1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.games.GamesServer;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in, the leaderboards and achievements screens, score submit and sync, on the in-memory games service. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	/**
	 * The application context provides the string resources that hold leaderboard and achievement
	 * ids, as well as the shared preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
		GamesServer.reset();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Resolves an id from string resources, so the tests use the same ids as the app.
	 */
	private String id(int resource) {
		return app.getString(resource);
	}

	@Test
	public void settingsSignInAndOutSwapTheButtons() {
		Robolectric.buildActivity(MainActivity.class).setup();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_button_signIn).getVisibility());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.settings_button_signOut).getVisibility());
		// Sign-in and sign-out take effect without idling the looper, and each swaps which of the
		// two buttons is visible.
		settings.findViewById(R.id.settings_button_signIn).performClick();
		assertTrue(TDGameHelper.getInstance().isSignedIn());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.settings_button_signIn).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_button_signOut).getVisibility());
		settings.findViewById(R.id.settings_button_signOut).performClick();
		assertFalse(TDGameHelper.getInstance().isSignedIn());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_button_signIn).getVisibility());
	}

	@Test
	public void leaderboardsAndAchievementsOpenAfterASignInOrAtOnce() {
		int[] buttons = { R.id.main_button_leaderboards, R.id.main_button_achievements };
		String[] screens = { "com.google.android.gms.games.VIEW_LEADERBOARDS", "com.google.android.gms.games.VIEW_ACHIEVEMENTS" };
		for (int i = 0; i < buttons.length; i++) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TDGameHelper.getInstance().signOut();
			// Signed out, a press first signs in and then opens the screen. Signed in, the second
			// press opens it directly. Each press starts exactly one intent, so the queue is empty
			// afterwards.
			main.findViewById(buttons[i]).performClick();
			assertTrue(TDGameHelper.getInstance().isSignedIn());
			assertEquals(screens[i], shadowOf(main).getNextStartedActivity().getAction());
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], shadowOf(main).getNextStartedActivity().getAction());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void theResultIsSubmittedWhileSignedIn() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// With sign-in begun, the result screen submits the score. Idling runs the submit callback
		// that rewrites the second footer line, and the score lands on Munich's leaderboard.
		TDGameHelper.getInstance().beginUserInitiatedSignIn();
		EndOfGameActivity end = EndOfGameActivityTest.end("M01", 320, TD.Reason.USER_ABORT);
		idle();
		assertEquals("Your score has been submitted.", EndOfGameActivityTest.text(end, R.id.end_text_footer2));
		assertEquals(Long.valueOf(320), GamesServer.getScore(id(R.string.leaderboard_munich)));
	}

	@Test
	public void signInSyncsScoresAndAwardsOnceInBothDirections() {
		SharedPreferences prefs = app.getSharedPreferences(TD.APP, 0);
		// Seeds both sides before sign-in. Locally, Munich has 320 with award 2 (silver). On the
		// service, Berlin has 450, Munich's bronze is revealed, its silver and gold are hidden,
		// and Paris gold is unlocked.
		prefs.edit().putInt("MD.HIGHSCORE.M01", 320).putInt("MD.HIGHSCORE_AWARD.M01", 2).commit();
		GamesServer.submitScore(id(R.string.leaderboard_berlin), 450);
		GamesServer.defineAchievement(id(R.string.achievement_munich__bronze_award), Achievement.STATE_REVEALED);
		GamesServer.defineAchievement(id(R.string.achievement_munich__silver_award), Achievement.STATE_HIDDEN);
		GamesServer.defineAchievement(id(R.string.achievement_munich__gold_award), Achievement.STATE_HIDDEN);
		GamesServer.defineAchievement(id(R.string.achievement_paris__gold_award), Achievement.STATE_UNLOCKED);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Pressing leaderboards while signed out signs in and triggers the sync, which the idle
		// lets finish.
		main.findViewById(R.id.main_button_leaderboards).performClick();
		idle();
		// Berlin's 450 is copied down to M02, and Munich's 320 goes up. Paris gold becomes award 3
		// on M03. Munich's bronze and silver achievements unlock to match award 2, while gold
		// stays hidden. The sync-required flag is then cleared.
		assertEquals(450, prefs.getInt("MD.HIGHSCORE.M02", 0));
		assertEquals(Long.valueOf(320), GamesServer.getScore(id(R.string.leaderboard_munich)));
		assertEquals(3, prefs.getInt("MD.HIGHSCORE_AWARD.M03", 0));
		assertEquals(Integer.valueOf(Achievement.STATE_UNLOCKED), GamesServer.getAchievementState(id(R.string.achievement_munich__bronze_award)));
		assertEquals(Integer.valueOf(Achievement.STATE_UNLOCKED), GamesServer.getAchievementState(id(R.string.achievement_munich__silver_award)));
		assertEquals(Integer.valueOf(Achievement.STATE_HIDDEN), GamesServer.getAchievementState(id(R.string.achievement_munich__gold_award)));
		assertFalse(prefs.getBoolean("KeepInSyncHandler.isSyncRequired", true));

		// After signing out and in again, the service's higher Berlin score of 900 is not copied,
		// because the sync has already run once.
		TDGameHelper.getInstance().signOut();
		GamesServer.submitScore(id(R.string.leaderboard_berlin), 900);
		main.findViewById(R.id.main_button_leaderboards).performClick();
		idle();
		assertEquals(450, prefs.getInt("MD.HIGHSCORE.M02", 0));
	}
}
