/*
 * Checks the info screen and the promo screen. The info screen loads a bundled HTML page into a
 * WebView. Each of the promo screen's two panels opens a store page and closes the screen, and
 * Exit closes it too.
 */
package de.dorvedor.td1free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class InfoAndPromoTest {

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	@Test
	public void infoShowsTheFreeInfoPageFromTheAssets() throws Exception {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		WebView web = info.findViewById(R.id.info_web);
		assertEquals("file:///android_asset/html/info_free.html", shadowOf(web).getLastLoadedUrl());
		// Besides the URL the WebView loaded, the asset itself is opened, to show that the page
		// ships with the app and holds the expected text.
		try (InputStream page = info.getAssets().open("html/info_free.html")) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Tap a junction"));
		}
	}

	@Test
	public void eachPromoPanelOpensItsStorePageAndCloses() {
		int[] panels = { R.id.promo_info_left, R.id.promo_info_right };
		String[] pages = { "market://details?id=com.example.games.fliphero", "market://details?id=com.example.games.phb" };
		for (int i = 0; i < panels.length; i++) {
			// Each panel gets a new promo screen, because every click finishes the screen.
			PromoActivity promo = Robolectric.buildActivity(PromoActivity.class).setup().get();
			promo.findViewById(panels[i]).performClick();
			Intent store = shadowOf(promo).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(pages[i], store.getDataString());
			assertTrue(promo.isFinishing());
		}
		PromoActivity promo = Robolectric.buildActivity(PromoActivity.class).setup().get();
		promo.findViewById(R.id.promo_button_exit).performClick();
		assertTrue(promo.isFinishing());
	}
}
