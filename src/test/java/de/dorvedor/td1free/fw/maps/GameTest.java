/*
 * Plays maps inside GameActivity under Robolectric. Idling the main looper for a number of seconds
 * advances the game. The tests reach into the scene's layers and the map's section register to
 * check lights, gates, cars, score and map geometry. Taps are given in 800 by 480 scene
 * coordinates and scaled to the view's size before dispatch. The map field is read from
 * GameActivity's private field each time a game starts, so the helpers that use it must follow
 * play.
 */
package de.dorvedor.td1free.fw.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import de.dorvedor.td1free.EndOfGameActivity;
import de.dorvedor.td1free.GameActivity;
import de.dorvedor.td1free.MapActivity;
import de.dorvedor.td1free.R;
import de.dorvedor.td1free.TD;
import de.dorvedor.td1free.TestSupport;
import de.dorvedor.td1free.fw.GatePoint;
import de.dorvedor.td1free.fw.Junction;
import de.dorvedor.td1free.fw.Lights;
import de.dorvedor.td1free.fw.LightsHandler;
import de.dorvedor.td1free.fw.PoliceSpecialVehicle;
import de.dorvedor.td1free.fw.Section;
import de.dorvedor.td1free.fw.SectionRegister;
import de.dorvedor.td1free.fw.Vehicle;
import de.dorvedor.td1free.fw.VehiclePath;
import de.dorvedor.td1free.fw.VehiclePathStorage;
import de.dorvedor.td1free.fw.VipSpecialVehicle;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays maps in GameActivity, on the engine stand-in, as MapActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private GameActivity game;
	private AbstractLevelCityMap map;

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	private void play(Intent intent) throws Exception {
		// Replaces both game and map. Tests that play several maps call this once per map.
		game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		map = TestSupport.cityMap(game);
	}

	private void play(String mapId) throws Exception {
		play(new Intent().putExtra(TD.KEY_MAPID, mapId));
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Scales a point from the 800 by 480 scene to the view: on a view 1600 wide, x 400 becomes
	 * 800. Down and up share the same time and point, forming one tap.
	 */
	private void tap(float x, float y) {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		float vx = x * view.getWidth() / 800f;
		float vy = y * view.getHeight() / 480f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, vx, vy, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private void tapJunction(LightsHandler handler) {
		// Taps the centre of a junction's lights handler.
		tap(handler.getX() + handler.getWidth() / 2, handler.getY() + handler.getHeight() / 2);
	}

	/**
	 * Keeps only top-layer vehicles that are in a section, so cars that have left, whose section
	 * is null, are not counted.
	 */
	private List<Vehicle> drivingCars() {
		List<Vehicle> cars = new ArrayList<>();
		Layer top = (Layer) game.getEngine().getScene().getTopLayer();
		for (int i = 0; i < top.getEntityCount(); i++) {
			if (top.getEntity(i) instanceof Vehicle && ((Vehicle) top.getEntity(i)).mySection != null) {
				cars.add((Vehicle) top.getEntity(i));
			}
		}
		return cars;
	}

	/**
	 * Flattens positions into x, y pairs, so two snapshots can be compared element by element.
	 */
	private static float[] positions(List<Vehicle> cars) {
		float[] xy = new float[cars.size() * 2];
		for (int i = 0; i < cars.size(); i++) {
			xy[2 * i] = cars.get(i).getX();
			xy[2 * i + 1] = cars.get(i).getY();
		}
		return xy;
	}

	/**
	 * Returns the first bottom-layer text that starts with the prefix, or null. The prefixes
	 * Score: and HighScore: cannot match each other's panel.
	 */
	private String scorePanel(String prefix) {
		Layer bottom = (Layer) game.getEngine().getScene().getBottomLayer();
		for (int i = 0; i < bottom.getEntityCount(); i++) {
			if (bottom.getEntity(i) instanceof ChangeableText
					&& ((ChangeableText) bottom.getEntity(i)).getText().startsWith(prefix)) {
				return ((ChangeableText) bottom.getEntity(i)).getText();
			}
		}
		return null;
	}

	/**
	 * Finds lights by exact position on the bottom layer, or returns null.
	 */
	private Lights lightsAt(float x, float y) {
		Layer bottom = (Layer) game.getEngine().getScene().getBottomLayer();
		for (int i = 0; i < bottom.getEntityCount(); i++) {
			if (bottom.getEntity(i) instanceof Lights && bottom.getEntity(i).getX() == x && bottom.getEntity(i).getY() == y) {
				return (Lights) bottom.getEntity(i);
			}
		}
		return null;
	}

	private boolean gateOpen(int sectionId) {
		// The cast assumes the section's end point is a GatePoint; a plain EndPoint would throw
		// ClassCastException.
		return ((GatePoint) map.sectionRegister.getSection(sectionId).getEndPoint()).isOpen();
	}

	@Test
	public void munichFromTheMapScreenScoresSwitchesLightsPausesAndAborts() throws Exception {
		MapActivity maps = Robolectric.buildActivity(MapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		maps.findViewById(R.id.map_button_start).performClick();
		// Starts Munich through the map screen, so the game receives the same intent a player's
		// Start produces.
		play(shadowOf(maps).getNextStartedActivity());
		assertTrue(map instanceof CM_Map1);

		// junction1 (id 200) starts with top and bottom green, right and left red
		Lights top = lightsAt(110, 75);
		assertEquals(Lights.GREEN, top.getState());
		assertTrue(gateOpen(201));
		assertTrue(!gateOpen(203));
		// One tap on the first handler flips the junction: the top lights turn red, the gate of
		// 201 closes and the gate of 203 opens.
		tapJunction(map.getLightsHandlers().get(0));
		assertEquals(Lights.RED, top.getState());
		assertTrue(!gateOpen(201));
		assertTrue(gateOpen(203));

		// Eighteen rounds of 10 seconds, tapping every junction each round, keep the traffic
		// moving so that cars leave and score.
		for (int i = 0; i < 18; i++) {
			idle(10);
			for (LightsHandler handler : map.getLightsHandlers()) {
				tapJunction(handler);
			}
		}
		assertTrue(map.getScore() > 0);
		assertTrue(scorePanel("Score: ").compareTo("Score: 0000") > 0);
		// With no earlier high score, the high-score panel shows the same digits as the score
		// panel. substring(7) skips Score: and substring(11) skips HighScore:.
		assertEquals(scorePanel("Score: ").substring(7), scorePanel("HighScore: ").substring(11));

		List<Vehicle> cars = drivingCars();
		assertTrue(cars.size() > 0);
		// Menu opens the pause menu, and for the next three seconds no car moves.
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		float[] before = positions(cars);
		idle(3);
		assertEquals(before.length, positions(cars).length);
		for (int i = 0; i < before.length; i++) {
			assertEquals(before[i], positions(cars)[i], 0f);
		}
		tap(400, 240); // the resume button, centred by the pause menu
		idle(3);
		// After resuming, the first car must have moved.
		assertNotEquals(before[0] + "," + before[1], cars.get(0).getX() + "," + cars.get(0).getY());
		// Menu toggles the pause menu: two more presses open and close the child scene.
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(game.getEngine().getScene().hasChildScene());
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(!game.getEngine().getScene().hasChildScene());

		int score = map.getScore();
		// Back aborts the game. The end intent carries M01, the score at that moment and
		// USER_ABORT, and the game closes.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent end = shadowOf(game).getNextStartedActivity();
		assertEquals(EndOfGameActivity.class.getName(), end.getComponent().getClassName());
		assertEquals("M01", end.getStringExtra(TD.KEY_MAPID));
		assertEquals(score, end.getIntExtra(TD.KEY_SCORE, -1));
		assertEquals(TD.Reason.USER_ABORT, end.getSerializableExtra(TD.KEY_REASON));
		assertTrue(game.isFinishing());
	}

	@Test
	public void trafficLeftAloneCollapses() throws Exception {
		// Left alone, a game either collapses or fills its pool of cars without reaching twenty
		// at one marker, and then stands still: play games of a few seeds until one collapses.
		Intent end = null;
		// Seeds 1 to 10 are tried in turn, with up to eight minutes of play each. The loops stop
		// as soon as a game starts the result screen.
		for (long seed = 1; seed <= 10 && end == null; seed++) {
			// Reseeding the shared random source makes each attempt repeatable.
			TD.getRandom().setSeed(seed);
			play("M01");
			for (int minute = 0; minute < 8 && end == null; minute++) {
				idle(60);
				end = shadowOf(game).getNextStartedActivity();
			}
			game.finish();
		}
		assertEquals(EndOfGameActivity.class.getName(), end.getComponent().getClassName());
		assertEquals("M01", end.getStringExtra(TD.KEY_MAPID));
		assertEquals(TD.Reason.TRAFFIC_COLLAPSED, end.getSerializableExtra(TD.KEY_REASON));
	}

	/** A route that turns at a junction goes on where the turn ends. */
	private void assertTurnsLeadOn() throws Exception {
		// Reads the storage's private path list, so each route can be walked section by section.
		Field field = VehiclePathStorage.class.getDeclaredField("paths");
		field.setAccessible(true);
		for (VehiclePath path : (List<VehiclePath>) field.get(map.vehiclePathStorage)) {
			int[] ids = path.getSectionIds();
			for (int i = 0; i + 1 < ids.length; i++) {
				// A section id whose remainder modulo FACTOR_JUNCTION exceeds FACTOR_GATE is taken
				// here as a turn inside a junction. Its end point must equal the next section's
				// start point.
				if (ids[i] % Junction.FACTOR_JUNCTION > Junction.FACTOR_GATE) {
					PointF end = map.sectionRegister.getSection(ids[i]).getEndPoint();
					PointF next = map.sectionRegister.getSection(ids[i + 1]).getStartPoint();
					assertTrue(map.mapDescriptor.getId() + " " + ids[i] + " to " + ids[i + 1], end.equals(next.x, next.y));
				}
			}
		}
	}

	/** No section turns back on itself between its waypoints. */
	private void assertSectionsGoForward() throws Exception {
		Field sections = SectionRegister.class.getDeclaredField("sections");
		Field waypoints = Section.class.getDeclaredField("waypoints");
		sections.setAccessible(true);
		waypoints.setAccessible(true);
		for (Section section : ((Map<Integer, Section>) sections.get(map.sectionRegister)).values()) {
			List<PointF> points = (List<PointF>) waypoints.get(section);
			for (int i = 0; i + 2 < points.size(); i++) {
				PointF a = points.get(i), b = points.get(i + 1), c = points.get(i + 2);
				// This is the dot product of consecutive segment vectors. For example, (0,0) to
				// (10,0) to (5,0) gives 10·(-5) = -50 and fails, while a right-angle corner gives
				// 0 and passes.
				float forward = (b.x - a.x) * (c.x - b.x) + (b.y - a.y) * (c.y - b.y);
				assertTrue(map.mapDescriptor.getId() + " " + section.getId(), forward >= 0);
			}
		}
	}

	@Test
	public void everyMapLoadsAndRuns() throws Exception {
		// Maps M01 to M20 each load, pass both geometry checks, and have cars driving after one
		// minute.
		for (int m = 1; m <= 20; m++) {
			play(String.format("M%02d", m));
			assertTurnsLeadOn();
			assertSectionsGoForward();
			idle(60);
			assertTrue("M" + m, drivingCars().size() > 0);
			game.finish();
		}
	}

	@Test
	public void soundOffSilencesTheGame() throws Exception {
		// Sound is switched off before the game starts, so the map must create all six of these
		// sounds at volume zero.
		TD.setPlaySound(RuntimeEnvironment.getApplication(), false);
		play("M01");
		for (Sound sound : new Sound[] { map.soundSwitchLights, map.soundPoint, map.soundHornShort, map.soundHornLong,
				map.soundHornEndOfGame, map.soundPolice }) {
			assertEquals(0f, sound.getVolume(), 0f);
		}
	}

	@Test
	public void leavingCarsScoreByKind() throws Exception {
		// Scores for cars leaving through section 202. An idle police car costs 5, but the score
		// never drops below 0. A plain car adds 1, making 1, and a VIP car adds 2, making 3. A
		// police car on duty adds 5, making 8, and an idle police car then takes 5 off, leaving 3.
		play("M01");
		TiledTextureRegion region = new TiledTextureRegion(new Texture(32, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA), 25, 60, 1, 3);
		Section exit = map.sectionRegister.getSection(202);
		PoliceSpecialVehicle idle = new PoliceSpecialVehicle(400, 240, region);
		map.onRemoveVehicle(exit, idle);
		assertEquals(0, map.getScore()); // -5, but never below 0
		map.onRemoveVehicle(exit, new Vehicle(400, 240, region));
		assertEquals(1, map.getScore());
		map.onRemoveVehicle(exit, new VipSpecialVehicle(400, 240, region));
		assertEquals(3, map.getScore());

		PoliceSpecialVehicle onDuty = new PoliceSpecialVehicle(400, 240, region);
		// Updating a PoliceModifier on the car for 1.5 seconds starts its operation, as the next
		// check confirms.
		onDuty.new PoliceModifier(30, null).onUpdate(1.5f, onDuty);
		assertTrue(onDuty.isOperationActive());
		map.onRemoveVehicle(exit, onDuty);
		assertEquals(8, map.getScore());
		map.onRemoveVehicle(exit, idle);
		assertEquals(3, map.getScore());
		// The panel pads the score to four digits.
		assertEquals("Score: 0003", scorePanel("Score: "));
	}
}
