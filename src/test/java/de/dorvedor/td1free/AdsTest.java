/*
 * Checks the ad banners and the sponsor flow by building activities through their whole lifecycle
 * under Robolectric. Views are read directly, and the next started intent is read through the
 * activity's shadow. The sponsor helper reaches SponsorActivity through the map screen, as a
 * player would, so the sponsor screen receives the intent that MapActivity builds. The last test
 * fires the ad listener's events by hand to check the order in which they must arrive.
 */
package de.dorvedor.td1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The free build's banners, and the sponsored map that a sponsor's ad unlocks. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void newProcess() throws Exception {
		// Clears the process-wide singletons before every test, so cached preferences or sign-in
		// state from an earlier test cannot carry over.
		TestSupport.newProcess();
	}

	/**
	 * A banner counts as loaded when it is visible and its text reads Ad.
	 */
	private static void assertBannerLoaded(Activity activity, int id) {
		AdView banner = activity.findViewById(id);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Ad", banner.getText().toString());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Gallery position 0 is the sponsored entry, and pressing Start there makes MapActivity start
	 * SponsorActivity. That intent is replayed into a new SponsorActivity. The looper is idled
	 * after setup and after the selection, so the gallery's pending selection callbacks run before
	 * the click.
	 */
	private static SponsorActivity sponsor() {
		MapActivity maps = Robolectric.buildActivity(MapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((Gallery) maps.findViewById(R.id.map_gallery)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		maps.findViewById(R.id.map_button_start).performClick();
		Intent intent = shadowOf(maps).getNextStartedActivity();
		return Robolectric.buildActivity(SponsorActivity.class, intent).setup().get();
	}

	@Test
	public void theMenuMapAndResultScreensShowALoadedBanner() {
		assertBannerLoaded(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.main_adView);
		assertBannerLoaded(Robolectric.buildActivity(MapActivity.class).setup().get(), R.id.map_adView);
		assertBannerLoaded(EndOfGameActivityTest.end("M01", 10, TD.Reason.USER_ABORT), R.id.end_adView);
	}

	@Test
	public void openingASponsorsAdUnlocksARandomPremiumMap() {
		SponsorActivity sponsor = sponsor();
		assertBannerLoaded(sponsor, R.id.sponsor_adView1);
		assertBannerLoaded(sponsor, R.id.sponsor_adView2);
		assertEquals("After clicking the ad of a sponsor", text(sponsor, R.id.sponsor_text_footer));
		assertEquals("a random premium map will be unlocked.", text(sponsor, R.id.sponsor_text_footer2));
		sponsor.findViewById(R.id.sponsor_button_start).performClick();
		// Before any ad is opened, Start launches nothing and leaves the screen open.
		assertNull(shadowOf(sponsor).getNextStartedActivity());
		assertFalse(sponsor.isFinishing());

		// Clicking the second banner counts as opening a sponsor's ad. This unlocks a map,
		// replaces both footer lines and gives Start its start drawable.
		sponsor.findViewById(R.id.sponsor_adView2).performClick();
		assertEquals("Thank you for supporting this game.", text(sponsor, R.id.sponsor_text_footer));
		assertEquals("Click start to play a random premium map.", text(sponsor, R.id.sponsor_text_footer2));
		assertEquals(R.drawable.button_start,
				shadowOf(sponsor.findViewById(R.id.sponsor_button_start).getBackground()).getCreatedFromResId());
		sponsor.findViewById(R.id.sponsor_button_start).performClick();
		Intent game = shadowOf(sponsor).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// The map id is a letter followed by a number, so substring(1) of M07 parses to 7. The
		// unlocked map must lie between 4 and 20.
		int map = Integer.parseInt(game.getStringExtra(TD.KEY_MAPID).substring(1));
		assertTrue(map >= 4 && map <= 20);
		assertTrue(sponsor.isFinishing());

		// A fresh sponsor screen is needed, because the earlier one finished after Start.
		sponsor = sponsor();
		sponsor.findViewById(R.id.sponsor_button_exit).performClick();
		assertTrue(sponsor.isFinishing());
	}

	@Test
	public void onlyLoadedOpenedLeftAndClosedInThatOrderUnlock() {
		SponsorActivity sponsor = sponsor();
		// AdManager is an inner class, so it is created on the sponsor instance.
		SponsorActivity.AdManager ads = sponsor.new AdManager();
		ads.onAdOpened();
		ads.onAdLoaded();
		ads.onAdLeftApplication();
		ads.onAdClosed();
		assertFalse(ads.isUnlocked());
		// Events count across calls. The loaded event from the first round and this opened event
		// still hold when left-application and closed follow later, so the third round unlocks
		// even though a plain close came in between.
		ads.onAdOpened();
		ads.onAdClosed();
		assertFalse(ads.isUnlocked());
		ads.onAdLeftApplication();
		ads.onAdClosed();
		assertTrue(ads.isUnlocked());

		// A failed load replaces both footer lines with the connection message.
		ads.onAdFailedToLoad(2);
		assertEquals("Error loading banner!", text(sponsor, R.id.sponsor_text_footer));
		assertEquals("Please check your internet connection.", text(sponsor, R.id.sponsor_text_footer2));
	}
}
