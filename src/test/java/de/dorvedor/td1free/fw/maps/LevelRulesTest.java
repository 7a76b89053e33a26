package de.dorvedor.td1free.fw.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import de.dorvedor.td1free.GameActivity;
import de.dorvedor.td1free.TD;
import de.dorvedor.td1free.TestSupport;
import de.dorvedor.td1free.fw.maps.AbstractLevelCityMap.LevelHelper;
import de.dorvedor.td1free.fw.maps.AbstractLevelCityMap.SpecialVehicleHelper;

import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.text.TickerText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The timing of a level: how many cars it wants, its rush hours, and when special cars come. */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {

	private GameActivity game;
	private AbstractLevelCityMap map;

	@Before
	public void loadMunich() throws Exception {
		TestSupport.newProcess();
		game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra(TD.KEY_MAPID, "M01")).setup().get();
		map = TestSupport.cityMap(game);
	}

	private TickerText rushHourText() {
		Layer top = (Layer) game.getEngine().getScene().getTopLayer();
		for (int i = 0; i < top.getEntityCount(); i++) {
			if (top.getEntity(i) instanceof TickerText) {
				return (TickerText) top.getEntity(i);
			}
		}
		return null;
	}

	@Test
	public void carsRunUpThenRiseToTheMaximumInWavesWithRushHours() {
		LevelHelper level = map.new LevelHelper(60, 10, 120, 20, 60, 8);
		assertEquals(0, level.getNumberOfTargetVehicles(1, 0));
		assertFalse(map.isAddSpecialVehicles);
		assertEquals(5, level.getNumberOfTargetVehicles(1, 30));
		assertTrue(map.isAddSpecialVehicles);
		// 30 s after the run-up, half way to the maximum, 1 s into the wave: 15 + 8 * sin(2 pi / 60)
		assertEquals(15, level.getNumberOfTargetVehicles(1, 90));
		assertFalse(rushHourText().isVisible());
		// past the maximum time, at the wave's crest (15 s into it): 20 + 8
		assertEquals(28, level.getNumberOfTargetVehicles(14, 300));
		assertTrue(rushHourText().isVisible());
		// at its trough (45 s): 20 - 8
		assertEquals(12, level.getNumberOfTargetVehicles(30, 330));
	}

	@Test
	public void specialCarsComeAfterTheRunUpAtShrinkingIntervals() {
		SpecialVehicleHelper special = map.new SpecialVehicleHelper(60, 600, 90, 20);
		assertNull(special.getModifier(1, 30));
		assertNotNull(special.getModifier(1, 60));
		// then one each time the seconds since the last pass the interval, 90 s shrinking to 20 s
		// at 600 s: first at 135 s (75 s since, interval 74.25 s)
		int second = 61;
		while (special.getModifier(1, second) == null) {
			second++;
		}
		assertEquals(135, second);
		// past 600 s, every 21 s: one second past the 20 s interval
		second = 700;
		while (special.getModifier(1, second) == null) {
			second++;
		}
		int next = second + 1;
		while (special.getModifier(1, next) == null) {
			next++;
		}
		assertEquals(21, next - second);
	}
}
