/*
 * Checks the map registry under Robolectric: the list of maps, the award a score earns, maps
 * unlocked by awards won on other maps, scores kept across a restart, and awards raised by online
 * achievement ids. Each test gets its registry from fresh(), and the restart test calls fresh()
 * again to get a second registry that must read back what store() wrote. A map's lock state is
 * only checked after updateLocks() has run on the new scores.
 */
package de.dorvedor.td1free.fw.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import de.dorvedor.td1free.R;
import de.dorvedor.td1free.TestSupport;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry.MapAward;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry.MapDescriptor;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry.MapState;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDescriptorRegistryTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private MapDescriptorRegistry registry;

	@Before
	public void newRegistry() throws Exception {
		registry = fresh();
	}

	/**
	 * newProcess runs before initInstance, so each call returns a new registry;
	 * scoresAreStoredAndRestored depends on this to compare two different instances.
	 */
	private MapDescriptorRegistry fresh() throws Exception {
		TestSupport.newProcess();
		return MapDescriptorRegistry.initInstance(context);
	}

	@Test
	public void listsTheSponsoredMapThenTwentyCities() {
		assertEquals(21, registry.getDescriptors().size());
		assertEquals("Sponsored Map", registry.getDescriptors().get(0).getName());
		assertEquals("Toronto", registry.getDescriptors().get(20).getName());
		assertEquals("M20", registry.getDescriptors().get(20).getId());
	}

	@Test
	public void awardThresholdsAreStrict() {
		// For Munich a score must pass each threshold: 100 still gives NONE and 101 gives BRONZE,
		// while 1000 is still GOLD and 1001 is PLATINUM.
		MapDescriptor munich = registry.findDescriptor("M01");
		assertEquals(MapAward.NONE, munich.getAward(100));
		assertEquals(MapAward.BRONZE, munich.getAward(101));
		assertEquals(MapAward.SILVER, munich.getAward(450));
		assertEquals(MapAward.GOLD, munich.getAward(1000));
		assertEquals(MapAward.PLATINUM, munich.getAward(1001));
	}

	@Test
	public void mapsUnlockByTheAwardOfAnotherMap() {
		MapDescriptor berlin = registry.findDescriptor("M02");
		MapDescriptor paris = registry.findDescriptor("M03");
		registry.findDescriptor("M01").setScore(101);
		registry.findDescriptor("M02").setScore(250);
		// Munich at 101 has bronze, which frees Berlin, but Berlin's 250 does not earn the silver
		// that Paris asks for, so Paris stays locked.
		registry.updateLocks();
		assertEquals(MapState.FREE, berlin.getState());
		assertEquals(MapState.LOCKED, paris.getState());
		assertEquals("Win a 'Silver Award' in 'Berlin' to unlock this map.", paris.getUnlockMessage());

		// After Berlin reaches 301, Paris is expected to be free once updateLocks() runs again.
		berlin.setScore(301);
		registry.updateLocks();
		assertEquals(MapState.FREE, paris.getState());
	}

	@Test
	public void countRulesNameTheirAwardsAndFullVersionMapsStayClosed() {
		for (MapDescriptor d : registry.getDescriptors()) {
			// Even with 2000 points on every map, Moscow stays FULL_VERSION_ONLY.
			d.setScore(2000);
		}
		registry.updateLocks();
		MapDescriptor moscow = registry.findDescriptor("M11");
		assertEquals(MapState.FULL_VERSION_ONLY, moscow.getState());
		assertEquals("Win 6 'Gold Awards' to unlock this map.", moscow.getUnlockMessage());
		assertEquals("Win 3 'Platinum Awards' to unlock this map.", registry.findDescriptor("M17").getUnlockMessage());
	}

	@Test
	public void scoresAreStoredAndRestored() throws Exception {
		MapDescriptor munich = registry.findDescriptor("M01");
		// The scores 320, 120, 320 check that the drop to 120 never lowers the high score, and
		// that the last score reads 320 again after the restart.
		munich.setScore(320);
		munich.setScore(120);
		munich.setScore(320);
		registry.store();

		MapDescriptorRegistry restarted = fresh();
		assertNotSame(registry, restarted);
		MapDescriptor again = restarted.findDescriptor("M01");
		assertEquals(320, again.getLastLocalScore());
		assertEquals(320, again.getLocalHighScore());
		assertEquals(MapAward.SILVER, again.getLocalHighScoreAward());
		// Both the bronze and the silver Munich achievement ids are expected, in that order.
		assertEquals(Arrays.asList(context.getString(R.string.achievement_munich__bronze_award),
				context.getString(R.string.achievement_munich__silver_award)), again.getUnlockedAchivementIds());
	}

	@Test
	public void onlineAchievementsRaiseAwardsButNeverLowerThem() {
		MapDescriptor munich = registry.findDescriptor("M01");
		// 600 earns gold. A silver achievement id leaves the award at gold, a platinum id raises
		// it to platinum, and the stored high score stays 600.
		munich.setScore(600);
		munich.updateLocalHighScoreAwards(context.getString(R.string.achievement_munich__silver_award));
		assertEquals(MapAward.GOLD, munich.getLocalHighScoreAward());
		munich.updateLocalHighScoreAwards(context.getString(R.string.achievement_munich__platinum_award));
		assertEquals(MapAward.PLATINUM, munich.getLocalHighScoreAward());
		assertEquals(600, munich.getLocalHighScore());
	}
}
