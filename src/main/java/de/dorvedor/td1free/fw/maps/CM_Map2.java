/*
 * Builds one city map with nine traffic-light junctions and starts traffic on it while the level
 * runs. onInitSections creates the junctions and every road section, and the lights handlers, the
 * vehicle path lists, the markers and the gravity centers all read the junction fields it sets, so
 * it must run before those hooks. Section ids are a junction id plus a side number: odd numbers 1,
 * 3, 5 and 7 enter from the top, right, bottom and left and end at a GatePoint, and even numbers
 * 2, 4, 6 and 8 leave toward those sides. Each VehiclePath lists such ids from an edge entry to an
 * edge exit. onLevelUpdate compares the LevelHelper target with totalVehicles and starts the
 * missing vehicles on random paths, some of them as VIP or police vehicles.
 */
package de.dorvedor.td1free.fw.maps;

import android.graphics.PointF;
import android.util.Log;

import de.dorvedor.td1free.TD;
import de.dorvedor.td1free.fw.EndPoint;
import de.dorvedor.td1free.fw.GatePoint;
import de.dorvedor.td1free.fw.Junction;
import de.dorvedor.td1free.fw.Lights;
import de.dorvedor.td1free.fw.LightsHandler;
import de.dorvedor.td1free.fw.Marker;
import de.dorvedor.td1free.fw.PoliceSpecialVehicle;
import de.dorvedor.td1free.fw.Section;
import de.dorvedor.td1free.fw.SectionRegister;
import de.dorvedor.td1free.fw.SpecialVehicleModifier;
import de.dorvedor.td1free.fw.Vehicle;
import de.dorvedor.td1free.fw.VehiclePath;
import de.dorvedor.td1free.fw.VehiclePathStorage;
import de.dorvedor.td1free.fw.VipSpecialVehicle;

import java.util.List;
import java.util.Map;

import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Fills the init hooks of AbstractLevelCityMap. sectionRegister, vehiclePathStorage,
 * vehicleStorage, specialVehicleStorage, markers, totalVehicles, width and height are used here
 * but not declared here, so they come from the base classes.
 */
public class CM_Map2 extends AbstractLevelCityMap {
	/**
	 * Capacity passed to initializeVehicleStorage in onInitVehicles. When
	 * vehicleStorage.getVehicle returns null, onLevelUpdate starts nothing for that slot.
	 */
	private static final int MAX_VEHICLES = 100;

	/**
	 * Lights for junction 1, which has all four entries. The map keys are entry side numbers, so
	 * key k belongs to section junction.id + k, and the states below look that section up by the
	 * same number.
	 */
	private class Junction1LightsHandler extends LightsHandler {
		public Junction1LightsHandler(AbstractCityMap aCityMap, Junction aJunction) {
			super(aCityMap, aJunction);
		}

		/**
		 * Puts each light beside the side its entry comes from, relative to the junction's x, y,
		 * width and height. Key 1 is 15 pixels above the top edge, key 3 is at the right edge, key
		 * 5 is below the bottom edge and 15 pixels in from the right, and key 7 is 15 pixels left
		 * of the box, near its bottom. For a 70 by 70 box at (85, 164), key 5 lands at (140, 234).
		 */
		@Override
		protected void onInitLightsMap(java.util.Map<Integer, Lights> aLightsMap) {
			aLightsMap.put(1, createLights(junction.x, junction.y - 15));
			aLightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			aLightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			aLightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * Builds two alternating phases. In the first, entries 1 and 5 get 1 and true while 3 and
		 * 7 get 0 and false; the second state swaps them, so opposite entries always share a
		 * phase. Every getSection call needs the section junction.id + k to be registered already,
		 * which onInitSections does.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> aStatesList) {
			LightsHandler.State s = new LightsHandler.State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			aStatesList.add(s);

			s = new LightsHandler.State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			aStatesList.add(s);
		}
	}

	/**
	 * Junction 2 has no section id + 3, so it has no light 3. Its light 5 sits 7 pixels in from
	 * the right edge instead of 15.
	 */
	private class Junction2LightsHandler extends LightsHandler {
		public Junction2LightsHandler(AbstractCityMap aCityMap, Junction aJunction) {
			super(aCityMap, aJunction);
		}

		@Override
		protected void onInitLightsMap(java.util.Map<Integer, Lights> aLightsMap) {
			aLightsMap.put(1, createLights(junction.x, junction.y - 15));
			aLightsMap.put(5, createLights(junction.x + junction.width - 7, junction.y + junction.height));
			aLightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * The same two-phase split without entry 3: entries 1 and 5 run together against entry 7
		 * alone.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> aStatesList) {
			LightsHandler.State s = new LightsHandler.State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			aStatesList.add(s);

			s = new LightsHandler.State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			aStatesList.add(s);
		}
	}

	/**
	 * Junction 3's sections are +1, +2, +3 and +7, so only lights 1, 3 and 7 exist. Light 7 is
	 * placed at height - 7 instead of height - 15.
	 */
	private class Junction3LightsHandler extends LightsHandler {
		public Junction3LightsHandler(AbstractCityMap aCityMap, Junction aJunction) {
			super(aCityMap, aJunction);
		}

		@Override
		protected void onInitLightsMap(java.util.Map<Integer, Lights> aLightsMap) {
			aLightsMap.put(1, createLights(junction.x, junction.y - 15));
			aLightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			aLightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 7));
		}

		/**
		 * Entry 1 runs alone in the first phase, and entries 3 and 7 together in the second.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> aStatesList) {
			LightsHandler.State s = new LightsHandler.State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			aStatesList.add(s);

			s = new LightsHandler.State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			aStatesList.add(s);
		}
	}

	/**
	 * Junction 4 has entries 1, 3 and 5 only. Light 1 is shifted 7 pixels left of the box's x,
	 * where the four-light junctions use the box's x itself.
	 */
	private class Junction4LightsHandler extends LightsHandler {
		public Junction4LightsHandler(AbstractCityMap aCityMap, Junction aJunction) {
			super(aCityMap, aJunction);
		}

		@Override
		protected void onInitLightsMap(java.util.Map<Integer, Lights> aLightsMap) {
			aLightsMap.put(1, createLights(junction.x - 7, junction.y - 15));
			aLightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			aLightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
		}

		/**
		 * Entries 1 and 5 share the first phase; entry 3 is alone in the second.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> aStatesList) {
			LightsHandler.State s = new LightsHandler.State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			aStatesList.add(s);

			s = new LightsHandler.State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			aStatesList.add(s);
		}
	}

	/**
	 * Junction 5 uses the same four-light positions and the same two phases as junction 1;
	 * junctions 8 and 9 repeat that layout with their own junction fields.
	 */
	private class Junction5LightsHandler extends LightsHandler {
		public Junction5LightsHandler(AbstractCityMap aCityMap, Junction aJunction) {
			super(aCityMap, aJunction);
		}

		@Override
		protected void onInitLightsMap(java.util.Map<Integer, Lights> aLightsMap) {
			aLightsMap.put(1, createLights(junction.x, junction.y - 15));
			aLightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			aLightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			aLightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * The keys 1, 3, 5 and 7 match the four entry sections junction5.id + 1, + 3, + 5 and + 7
		 * created in onInitSections.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> aStatesList) {
			LightsHandler.State s = new LightsHandler.State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			aStatesList.add(s);

			s = new LightsHandler.State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			aStatesList.add(s);
		}
	}

	/**
	 * Junction 6 has no top entry, so its lights are 3, 5 and 7. Light 3 is raised to y - 7, where
	 * the other junctions place it at y.
	 */
	private class Junction6LightsHandler extends LightsHandler {
		public Junction6LightsHandler(AbstractCityMap aCityMap, Junction aJunction) {
			super(aCityMap, aJunction);
		}

		@Override
		protected void onInitLightsMap(java.util.Map<Integer, Lights> aLightsMap) {
			aLightsMap.put(3, createLights(junction.x + junction.width, junction.y - 7));
			aLightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			aLightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * Entry 5 runs alone first, then entries 3 and 7 together.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> aStatesList) {
			LightsHandler.State s = new LightsHandler.State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			aStatesList.add(s);

			s = new LightsHandler.State();
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			aStatesList.add(s);
		}
	}

	/**
	 * Junction 7 has entries 1, 3 and 5, with light positions equal to junction 1's matching keys.
	 */
	private class Junction7LightsHandler extends LightsHandler {
		public Junction7LightsHandler(AbstractCityMap aCityMap, Junction aJunction) {
			super(aCityMap, aJunction);
		}

		@Override
		protected void onInitLightsMap(java.util.Map<Integer, Lights> aLightsMap) {
			aLightsMap.put(1, createLights(junction.x, junction.y - 15));
			aLightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			aLightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
		}

		/**
		 * Entries 1 and 5 share a phase against entry 3, as at junction 4.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> aStatesList) {
			LightsHandler.State s = new LightsHandler.State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			aStatesList.add(s);

			s = new LightsHandler.State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			aStatesList.add(s);
		}
	}

	/**
	 * Four-light layout like junction 1. Here entries 5 and 7 come from the screen edges, and
	 * entries 1 and 3 come from junctions 1 and 9.
	 */
	private class Junction8LightsHandler extends LightsHandler {
		public Junction8LightsHandler(AbstractCityMap aCityMap, Junction aJunction) {
			super(aCityMap, aJunction);
		}

		@Override
		protected void onInitLightsMap(java.util.Map<Integer, Lights> aLightsMap) {
			aLightsMap.put(1, createLights(junction.x, junction.y - 15));
			aLightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			aLightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			aLightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<LightsHandler.State> aStatesList) {
			LightsHandler.State s = new LightsHandler.State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			aStatesList.add(s);

			s = new LightsHandler.State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			aStatesList.add(s);
		}
	}

	/**
	 * Four-light layout like junction 1. Only entry 5 comes from the screen edge; entries 1, 3 and
	 * 7 are fed by junctions 6, 7 and 8.
	 */
	private class Junction9LightsHandler extends LightsHandler {
		public Junction9LightsHandler(AbstractCityMap aCityMap, Junction aJunction) {
			super(aCityMap, aJunction);
		}

		@Override
		protected void onInitLightsMap(java.util.Map<Integer, Lights> aLightsMap) {
			aLightsMap.put(1, createLights(junction.x, junction.y - 15));
			aLightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			aLightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			aLightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<LightsHandler.State> aStatesList) {
			LightsHandler.State s = new LightsHandler.State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			aStatesList.add(s);

			s = new LightsHandler.State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			aStatesList.add(s);
		}
	}

	/**
	 * Set only in onInitSections. Every later hook reads these fields and would get null if it ran
	 * before that method.
	 */
	private Junction junction1;
	private Junction junction2;
	private Junction junction3;
	private Junction junction4;
	private Junction junction5;
	private Junction junction6;
	private Junction junction7;
	private Junction junction8;
	private Junction junction9;

	/**
	 * Consulted on every onLevelUpdate call for the target vehicle count and for the gravity
	 * center that biases the choice of path. The constructor's initGravityCenter call completes
	 * its setup.
	 */
	private LevelHelper levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);
	/**
	 * Created in the constructor. onLevelUpdate asks it for the SpecialVehicleModifier given to
	 * the first vehicle of each batch.
	 */
	private SpecialVehicleHelper specialHelper;

	/**
	 * Field initializers, levelHelper included, run after super returns, so levelHelper already
	 * exists when initGravityCenter is called here.
	 */
	public CM_Map2(BaseGameActivity aActivity, int aWidth, int aHeight) {
		super(aActivity, aWidth, aHeight);

		levelHelper.initGravityCenter(300f, 30f, .2f);
		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}

	/**
	 * Starts a batch on each call while the map is short of its target. num is the shortfall
	 * target - totalVehicles; when that is zero or negative, getDiffForBlockedMap supplies the
	 * count instead. Batches above 3 are halved with integer division, so a shortfall of 7 starts
	 * 3 vehicles and 4 starts 2, while a shortfall of 3 or fewer starts in full.
	 */
	@Override
	protected void onLevelUpdate(float aSecondsElapsed, float aTotalTimeRunning) {
		int target = levelHelper.getNumberOfTargetVehicles(aSecondsElapsed, aTotalTimeRunning);
		// c may be null, and then every path in the batch comes from the full vehiclePathStorage.
		VehiclePathStorage c = levelHelper.getGravityCenter(aSecondsElapsed, aTotalTimeRunning);

		// Debug log of the current count, the target and the chosen center on every update.
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + target + " center=" + c);

		int num = target - totalVehicles;

		if (num <= 0) {
			num = getDiffForBlockedMap();
		}

		if (num > 0) {
			SpecialVehicleModifier m = specialHelper.getModifier(aSecondsElapsed, aTotalTimeRunning);

			if (num > 3) {
				num /= 2;
			}

			for (int i = 0; i < num; i++) {
				Vehicle v = null;
				VehiclePath path = null;

				// With a gravity center, each vehicle has an even chance of taking a path from
				// that center's sub storage; otherwise any path on the map may be picked.
				if (c != null && TD.getRandom().nextBoolean()) {
					path = c.getRandomPath();
				} else {
					path = vehiclePathStorage.getRandomPath();
				}

				// VIP vehicles are tried only on paths with FLAG_STRAIGHT, and then only on a coin
				// flip. If getVehicle returns null, the slot falls through to the police check.
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
					v = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				}

				// Police vehicles get a 1 in 20 chance whenever no VIP was taken. A taken police
				// vehicle gets a new police modifier built from TD.getRndInt(30, 90) and
				// soundPolice.
				if (v == null && TD.getRandom().nextInt(20) == 0) {
					v = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					if (v != null) {
						((PoliceSpecialVehicle)v).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
					}
				}

				// Regular vehicles fill every slot that no special vehicle took.
				if (v == null) {
					v = vehicleStorage.getVehicle();
				}
				
				// If no vehicle could be taken, nothing starts and the loop moves on to the next
				// slot.
				if (v != null && path != null) {
					startVehicleAtPath(v, path, m);
				}
				// the special modifier only applies to the first vehicle started
				m = null;
			}

		}
	}

	/**
	 * Creates the nine junctions, then every road section. The first numeric argument of each
	 * Junction grows by 200 per junction, which is more than the largest offset, + 143, that the
	 * path lists add to a junction id. Edge entries start 20 pixels off screen (-20, width + 20 or
	 * height + 20) and end at a GatePoint. Edge exits start at the junction's even point and end
	 * at an EndPoint 20 pixels off screen. Sections between junctions start at a neighbour's even
	 * point and get no section listener.
	 */
	@Override
	protected void onInitSections(SectionRegister aSectionRegister) {
		// initialize junctions
		junction1 = new Junction(aSectionRegister, 200, 85, 164, 70, 70);
		junction2 = new Junction(aSectionRegister, 400, 221, 164, 70, 70);
		junction3 = new Junction(aSectionRegister, 600, 338, 43, 70, 70);
		junction4 = new Junction(aSectionRegister, 800, 456, 164, 70, 70);
		junction5 = new Junction(aSectionRegister, 1000, 644, 164, 70, 70);
		junction6 = new Junction(aSectionRegister, 1200, 338, 284, 70, 70);
		junction7 = new Junction(aSectionRegister, 1400, 644, 324, 70, 70);
		junction8 = new Junction(aSectionRegister, 1600, 85, 399, 70, 70);
		junction9 = new Junction(aSectionRegister, 1800, 338, 399, 70, 70);

		Section s;

		// Junction 1

		s = aSectionRegister.addSection(new Section(junction1.id + 1));
		// Top entry of junction 1: it starts at y = -20, straight above P1. The map is registered
		// as the first listener argument, as on every edge entry.
		s.addWaypoint(new PointF(junction1.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction1.getP1()));
		s.addSectionListener(this, null);

		s = aSectionRegister.addSection(new Section(junction1.id + 2));
		// Top exit mirrors entry 1. The map is the second listener argument, as on every edge
		// exit.
		s.addWaypoint(junction1.getP2());
		s.addWaypoint(new EndPoint(junction1.getP2().x, -20));
		s.addSectionListener(null, this);

		s = aSectionRegister.addSection(new Section(junction1.id + 3));
		// Junction 1's right entry starts at junction 2's P8, so leaving junction 2 to the left
		// leads straight onto it and junction 2 has no section of its own for side 8.
		s.addWaypoint(junction2.getP8());
		s.addWaypoint(new GatePoint(junction1.getP3()));

		s = aSectionRegister.addSection(new Section(junction1.id + 5));
		// The bottom entry comes up from junction 8's P2.
		s.addWaypoint(junction8.getP2());
		s.addWaypoint(new GatePoint(junction1.getP5()));

		s = aSectionRegister.addSection(new Section(junction1.id + 7));
		// The left entry starts at x = -20, level with P7.
		s.addWaypoint(new PointF(-20, junction1.getP7().y));
		s.addWaypoint(new GatePoint(junction1.getP7()));
		s.addSectionListener(this, null);

		s = aSectionRegister.addSection(new Section(junction1.id + 8));
		s.addWaypoint(junction1.getP8());
		s.addWaypoint(new EndPoint(-20, junction1.getP8().y));
		s.addSectionListener(null, this);

		// Junction 2

		s = aSectionRegister.addSection(new Section(junction2.id + 1));
		s.addWaypoint(junction3.getP8());
		// The three PointFs bend the road from junction 3's left point down to junction 2's top
		// gate.
		s.addWaypoint(new PointF(309, 79));
		s.addWaypoint(new PointF(279, 103));
		s.addWaypoint(new PointF(254, 137));
		s.addWaypoint(new GatePoint(junction2.getP1()));

		s = aSectionRegister.addSection(new Section(junction2.id + 5));
		s.addWaypoint(junction6.getP8());
		// The PointFs curve the road from junction 6's P8 up to junction 2's bottom gate.
		s.addWaypoint(new PointF(312, 290));
		s.addWaypoint(new PointF(291, 273));
		s.addWaypoint(new PointF(276, 254));
		s.addWaypoint(new GatePoint(junction2.getP5()));

		s = aSectionRegister.addSection(new Section(junction2.id + 7));
		// Junction 2's left entry starts at junction 1's P4, the end of junction 1's right side.
		s.addWaypoint(junction1.getP4());
		s.addWaypoint(new GatePoint(junction2.getP7()));

		// Junction 3

		s = aSectionRegister.addSection(new Section(junction3.id + 1));
		// Top entry of junction 3, built the same way as junction 1's entry 1.
		s.addWaypoint(new PointF(junction3.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction3.getP1()));
		s.addSectionListener(this, null);

		s = aSectionRegister.addSection(new Section(junction3.id + 2));
		s.addWaypoint(junction3.getP2());
		s.addWaypoint(new EndPoint(junction3.getP2().x, -20));
		s.addSectionListener(null, this);

		s = aSectionRegister.addSection(new Section(junction3.id + 3));
		s.addWaypoint(junction4.getP2());
		// The road from junction 4's top point curves up and left to junction 3's right gate.
		s.addWaypoint(new PointF(490, 131));
		s.addWaypoint(new PointF(465, 98));
		s.addWaypoint(new PointF(432, 78));
		s.addWaypoint(new GatePoint(junction3.getP3()));

		s = aSectionRegister.addSection(new Section(junction3.id + 7));
		s.addWaypoint(junction2.getP2());
		// The road from junction 2's top point curves up and right to junction 3's left gate, next
		// to the road of section junction2.id + 1.
		s.addWaypoint(new PointF(279, 141));
		s.addWaypoint(new PointF(296, 120));
		s.addWaypoint(new PointF(320, 103));
		s.addWaypoint(new GatePoint(junction3.getP7()));

		// Junction 4

		s = aSectionRegister.addSection(new Section(junction4.id + 1));
		s.addWaypoint(junction3.getP4());
		// The road from junction 3's right point curves down to junction 4's top gate.
		s.addWaypoint(new PointF(429, 102));
		s.addWaypoint(new PointF(447, 116));
		s.addWaypoint(new PointF(469, 140));
		s.addWaypoint(new GatePoint(junction4.getP1()));

		s = aSectionRegister.addSection(new Section(junction4.id + 3));
		// Junction 4's right entry comes straight from junction 5's P8.
		s.addWaypoint(junction5.getP8());
		s.addWaypoint(new GatePoint(junction4.getP3()));

		s = aSectionRegister.addSection(new Section(junction4.id + 5));
		s.addWaypoint(junction6.getP4());
		// The road from junction 6's P4 curves up to junction 4's bottom gate.
		s.addWaypoint(new PointF(444, 314));
		s.addWaypoint(new PointF(471, 295));
		s.addWaypoint(new PointF(497, 254));
		s.addWaypoint(new GatePoint(junction4.getP5()));

		// Junction 5

		s = aSectionRegister.addSection(new Section(junction5.id + 1));
		s.addWaypoint(new PointF(junction5.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction5.getP1()));
		s.addSectionListener(this, null);

		s = aSectionRegister.addSection(new Section(junction5.id + 2));
		s.addWaypoint(junction5.getP2());
		s.addWaypoint(new EndPoint(junction5.getP2().x, -20));
		s.addSectionListener(null, this);

		s = aSectionRegister.addSection(new Section(junction5.id + 3));
		// Right-edge entries start at width + 20, just past the right edge, level with P3.
		s.addWaypoint(new PointF(width + 20, junction5.getP3().y));
		s.addWaypoint(new GatePoint(junction5.getP3()));
		s.addSectionListener(this, null);

		s = aSectionRegister.addSection(new Section(junction5.id + 4));
		s.addWaypoint(junction5.getP4());
		// The right exit ends at width + 20, level with P4.
		s.addWaypoint(new EndPoint(width + 20, junction5.getP4().y));
		s.addSectionListener(null, this);

		s = aSectionRegister.addSection(new Section(junction5.id + 5));
		// Junction 5's bottom entry starts at junction 7's P2.
		s.addWaypoint(junction7.getP2());
		s.addWaypoint(new GatePoint(junction5.getP5()));

		s = aSectionRegister.addSection(new Section(junction5.id + 7));
		// Junction 5's left entry starts at junction 4's P4.
		s.addWaypoint(junction4.getP4());
		s.addWaypoint(new GatePoint(junction5.getP7()));

		// Junction 6

		s = aSectionRegister.addSection(new Section(junction6.id + 3));
		s.addWaypoint(junction4.getP6());
		// The road from junction 4's P6 curves down and left to junction 6's right gate.
		s.addWaypoint(new PointF(469, 257));
		s.addWaypoint(new PointF(454, 278));
		s.addWaypoint(new PointF(434, 294));
		s.addWaypoint(new GatePoint(junction6.getP3()));

		s = aSectionRegister.addSection(new Section(junction6.id + 5));
		s.addWaypoint(junction9.getP2());
		s.addWaypoint(new GatePoint(junction6.getP5()));

		s = aSectionRegister.addSection(new Section(junction6.id + 7));
		s.addWaypoint(junction2.getP6());
		// The road from junction 2's P6 curves down and right to junction 6's left gate.
		s.addWaypoint(new PointF(256, 256));
		s.addWaypoint(new PointF(274, 290));
		s.addWaypoint(new PointF(310, 319));
		s.addWaypoint(new GatePoint(junction6.getP7()));

		// Junction 7

		s = aSectionRegister.addSection(new Section(junction7.id + 1));
		// Junction 7's top entry starts at junction 5's P6.
		s.addWaypoint(junction5.getP6());
		s.addWaypoint(new GatePoint(junction7.getP1()));

		s = aSectionRegister.addSection(new Section(junction7.id + 3));
		s.addWaypoint(new PointF(width + 20, junction7.getP3().y));
		s.addWaypoint(new GatePoint(junction7.getP3()));
		s.addSectionListener(this, null);

		s = aSectionRegister.addSection(new Section(junction7.id + 4));
		s.addWaypoint(junction7.getP4());
		s.addWaypoint(new EndPoint(width + 20, junction7.getP4().y));
		s.addSectionListener(null, this);

		s = aSectionRegister.addSection(new Section(junction7.id + 5));
		s.addWaypoint(junction9.getP4());
		// Turns a corner with a 5 pixel cut: from junction 9's P4 the road runs level to 5 pixels
		// short of P5's x, then diagonally to P5's x at 5 pixels above P4's y, then along P5's x
		// to the gate.
		s.addWaypoint(new PointF(junction7.getP5().x - 5, junction9.getP4().y));
		s.addWaypoint(new PointF(junction7.getP5().x, junction9.getP4().y - 5));
		s.addWaypoint(new GatePoint(junction7.getP5()));

		// Junction 8

		s = aSectionRegister.addSection(new Section(junction8.id + 1));
		// Junction 8's top entry starts at junction 1's P6.
		s.addWaypoint(junction1.getP6());
		s.addWaypoint(new GatePoint(junction8.getP1()));

		s = aSectionRegister.addSection(new Section(junction8.id + 3));
		// Junction 8's right entry starts at junction 9's P8.
		s.addWaypoint(junction9.getP8());
		s.addWaypoint(new GatePoint(junction8.getP3()));

		s = aSectionRegister.addSection(new Section(junction8.id + 5));
		// Bottom-edge entries start at height + 20, straight below P5.
		s.addWaypoint(new PointF(junction8.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(junction8.getP5()));
		s.addSectionListener(this, null);

		s = aSectionRegister.addSection(new Section(junction8.id + 6));
		s.addWaypoint(junction8.getP6());
		s.addWaypoint(new EndPoint(junction8.getP6().x, height + 20));
		s.addSectionListener(null, this);

		s = aSectionRegister.addSection(new Section(junction8.id + 7));
		// Junction 8's left entry starts at x = -20, like junction 1's entry 7.
		s.addWaypoint(new PointF(-20, junction8.getP7().y));
		s.addWaypoint(new GatePoint(junction8.getP7()));
		s.addSectionListener(this, null);

		s = aSectionRegister.addSection(new Section(junction8.id + 8));
		s.addWaypoint(junction8.getP8());
		s.addWaypoint(new EndPoint(-20, junction8.getP8().y));
		s.addSectionListener(null, this);

		// Junction 9

		s = aSectionRegister.addSection(new Section(junction9.id + 1));
		// Junction 9's top entry starts at junction 6's P6.
		s.addWaypoint(junction6.getP6());
		s.addWaypoint(new GatePoint(junction9.getP1()));

		s = aSectionRegister.addSection(new Section(junction9.id + 3));
		s.addWaypoint(junction7.getP6());
		// Mirror of the corner at junction 7's entry 5: from junction 7's P6 the road runs to 5
		// pixels above P3's y, then diagonally to 5 pixels left of P6's x at P3's y, then to the
		// gate.
		s.addWaypoint(new PointF(junction7.getP6().x, junction9.getP3().y - 5));
		s.addWaypoint(new PointF(junction7.getP6().x - 5, junction9.getP3().y));
		s.addWaypoint(new GatePoint(junction9.getP3()));

		s = aSectionRegister.addSection(new Section(junction9.id + 5));
		s.addWaypoint(new PointF(junction9.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(junction9.getP5()));
		s.addSectionListener(this, null);

		s = aSectionRegister.addSection(new Section(junction9.id + 6));
		s.addWaypoint(junction9.getP6());
		s.addWaypoint(new EndPoint(junction9.getP6().x, height + 20));
		s.addSectionListener(null, this);

		s = aSectionRegister.addSection(new Section(junction9.id + 7));
		// Junction 9's left entry starts at junction 8's P4.
		s.addWaypoint(junction8.getP4());
		s.addWaypoint(new GatePoint(junction9.getP7()));
	}

	/**
	 * One handler per junction, each reading the junction field set in onInitSections and each
	 * given this map as its AbstractCityMap.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> aLightsHandlers) {
		aLightsHandlers.add(new Junction1LightsHandler(this, junction1));
		aLightsHandlers.add(new Junction2LightsHandler(this, junction2));
		aLightsHandlers.add(new Junction3LightsHandler(this, junction3));
		aLightsHandlers.add(new Junction4LightsHandler(this, junction4));
		aLightsHandlers.add(new Junction5LightsHandler(this, junction5));
		aLightsHandlers.add(new Junction6LightsHandler(this, junction6));
		aLightsHandlers.add(new Junction7LightsHandler(this, junction7));
		aLightsHandlers.add(new Junction8LightsHandler(this, junction8));
		aLightsHandlers.add(new Junction9LightsHandler(this, junction9));
	}

	/**
	 * Sizes the vehicle storages, then lists every route. A path alternates entry section and
	 * crossing id and ends with an edge exit. The crossing id after entry k of a junction is id +
	 * 20 * k plus a choice from 1 to 3, so entry 1 gives id + 21 to 23 and entry 7 gives id + 141
	 * to 143. The first VehiclePath argument is 90 for every path that starts at a top entry, 180
	 * for the right, 270 for the bottom and 0 for the left.
	 */
	@Override
	protected void onInitVehicles() {
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();

		// Example: in at junction 1's top (+1), across with id + 23 onto junction 2's left entry,
		// then through junctions 6, 4 and 3 in turn, leaving through junction 3's top exit (+2).
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1, junction1.id + 20 + 3, junction2.id + 7, junction2.id + 140 + 2, junction6.id + 7, junction6.id + 140 + 1, junction4.id + 5, junction4.id + 100 + 1, junction3.id + 3, junction3.id + 60 + 2, junction3.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1, junction1.id + 20 + 3, junction2.id + 7, junction2.id + 140 + 2, junction6.id + 7, junction6.id + 140 + 1, junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 3, junction5.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1, junction1.id + 20 + 3, junction2.id + 7, junction2.id + 140 + 2, junction6.id + 7, junction6.id + 140 + 1, junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 1, junction5.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1, junction1.id + 20 + 1, junction8.id + 1, junction8.id + 20 + 3, junction9.id + 7, junction9.id + 140 + 1, junction7.id + 5, junction7.id + 100 + 2, junction7.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1, junction1.id + 20 + 1, junction8.id + 1, junction8.id + 20 + 3, junction9.id + 7, junction9.id + 140 + 2, junction9.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1, junction1.id + 20 + 1, junction8.id + 1, junction8.id + 20 + 1, junction8.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1, junction1.id + 20 + 1, junction8.id + 1, junction8.id + 20 + 2, junction8.id + 8 }));

		// Paths from junction 3's top entry. The first crosses with id + 22 onto junction 2's
		// entry 1.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction3.id + 1, junction3.id + 20 + 2, junction2.id + 1, junction2.id + 20 + 2, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction3.id + 1, junction3.id + 20 + 2, junction2.id + 1, junction2.id + 20 + 1, junction6.id + 7, junction6.id + 140 + 1, junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 3, junction5.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction3.id + 1, junction3.id + 20 + 2, junction2.id + 1, junction2.id + 20 + 1, junction6.id + 7, junction6.id + 140 + 1, junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 1, junction5.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction3.id + 1, junction3.id + 20 + 2, junction2.id + 1, junction2.id + 20 + 1, junction6.id + 7, junction6.id + 140 + 1, junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 2, junction7.id + 1, junction7.id + 20 + 3, junction7.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction3.id + 1, junction3.id + 20 + 2, junction2.id + 1, junction2.id + 20 + 1, junction6.id + 7, junction6.id + 140 + 2, junction9.id + 1, junction9.id + 20 + 1, junction9.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction3.id + 1, junction3.id + 20 + 2, junction2.id + 1, junction2.id + 20 + 2, junction1.id + 3, junction1.id + 60 + 3, junction8.id + 1, junction8.id + 20 + 1, junction8.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction3.id + 1, junction3.id + 20 + 2, junction2.id + 1, junction2.id + 20 + 2, junction1.id + 3, junction1.id + 60 + 3, junction8.id + 1, junction8.id + 20 + 2, junction8.id + 8 }));

		// Paths from junction 5's top entry. They go west through junctions 4, 3, 2 and 1, or
		// south through junctions 7 and 9.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction5.id + 1, junction5.id + 20 + 2, junction4.id + 3, junction4.id + 60 + 2, junction3.id + 3, junction3.id + 60 + 1, junction2.id + 1, junction2.id + 20 + 2, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction5.id + 1, junction5.id + 20 + 2, junction4.id + 3, junction4.id + 60 + 2, junction3.id + 3, junction3.id + 60 + 2, junction3.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction5.id + 1, junction5.id + 20 + 1, junction7.id + 1, junction7.id + 20 + 3, junction7.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction5.id + 1, junction5.id + 20 + 1, junction7.id + 1, junction7.id + 20 + 1, junction9.id + 3, junction9.id + 60 + 3, junction9.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction5.id + 1, junction5.id + 20 + 1, junction7.id + 1, junction7.id + 20 + 1, junction9.id + 3, junction9.id + 60 + 1, junction8.id + 3, junction8.id + 60 + 3, junction8.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { junction5.id + 1, junction5.id + 20 + 1, junction7.id + 1, junction7.id + 20 + 1, junction9.id + 3, junction9.id + 60 + 1, junction8.id + 3, junction8.id + 60 + 1, junction8.id + 8 }));

		// Paths from junction 5's right entry, each starting with crossing id + 61 or + 63.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction5.id + 3, junction5.id + 60 + 1, junction4.id + 3, junction4.id + 60 + 2, junction3.id + 3, junction3.id + 60 + 1, junction2.id + 1, junction2.id + 20 + 2, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction5.id + 3, junction5.id + 60 + 1, junction4.id + 3, junction4.id + 60 + 2, junction3.id + 3, junction3.id + 60 + 2, junction3.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction5.id + 3, junction5.id + 60 + 3, junction7.id + 1, junction7.id + 20 + 1, junction9.id + 3, junction9.id + 60 + 3, junction9.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction5.id + 3, junction5.id + 60 + 3, junction7.id + 1, junction7.id + 20 + 1, junction9.id + 3, junction9.id + 60 + 1, junction8.id + 3, junction8.id + 60 + 1, junction8.id + 8 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction5.id + 3, junction5.id + 60 + 3, junction7.id + 1, junction7.id + 20 + 1, junction9.id + 3, junction9.id + 60 + 1, junction8.id + 3, junction8.id + 60 + 2, junction1.id + 5, junction1.id + 100 + 3, junction1.id + 8 }));

		// Paths from junction 7's right entry. The last one crosses the whole map up to junction
		// 1's left exit.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction7.id + 3, junction7.id + 60 + 2, junction5.id + 5, junction5.id + 100 + 3, junction4.id + 3, junction4.id + 60 + 2, junction3.id + 3, junction3.id + 60 + 2, junction3.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction7.id + 3, junction7.id + 60 + 2, junction5.id + 5, junction5.id + 100 + 1, junction5.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction7.id + 3, junction7.id + 60 + 3, junction9.id + 3, junction9.id + 60 + 1, junction8.id + 3, junction8.id + 60 + 3, junction8.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction7.id + 3, junction7.id + 60 + 3, junction9.id + 3, junction9.id + 60 + 1, junction8.id + 3, junction8.id + 60 + 1, junction8.id + 8 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { junction7.id + 3, junction7.id + 60 + 2, junction5.id + 5, junction5.id + 100 + 3, junction4.id + 3, junction4.id + 60 + 2, junction3.id + 3, junction3.id + 60 + 1, junction2.id + 1, junction2.id + 20 + 2, junction1.id + 3, junction1.id + 60 + 1, junction1.id + 8 }));

		// Paths from junction 9's bottom entry, each starting with crossing id + 101, + 102 or +
		// 103.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { junction9.id + 5, junction9.id + 100 + 3, junction8.id + 3, junction8.id + 60 + 2, junction1.id + 5, junction1.id + 100 + 1, junction1.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { junction9.id + 5, junction9.id + 100 + 1, junction6.id + 5, junction6.id + 100 + 2, junction4.id + 5, junction4.id + 100 + 1, junction3.id + 3, junction3.id + 60 + 2, junction3.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { junction9.id + 5, junction9.id + 100 + 2, junction7.id + 5, junction7.id + 100 + 1, junction5.id + 5, junction5.id + 100 + 1, junction5.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { junction9.id + 5, junction9.id + 100 + 2, junction7.id + 5, junction7.id + 100 + 1, junction5.id + 5, junction5.id + 100 + 2, junction5.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { junction9.id + 5, junction9.id + 100 + 3, junction8.id + 3, junction8.id + 60 + 3, junction8.id + 6 }));

		// flag 1 allows VIP vehicles on this path
		vehiclePathStorage.add(new VehiclePath(270, new int[] { junction8.id + 5, junction8.id + 100 + 1, junction1.id + 5, junction1.id + 100 + 1, junction1.id + 2 }, 1));
		// Paths from junction 8's bottom entry. Apart from the flagged one above, none carries a
		// flag argument.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { junction8.id + 5, junction8.id + 100 + 2, junction9.id + 7, junction9.id + 140 + 1, junction7.id + 5, junction7.id + 100 + 1, junction5.id + 5, junction5.id + 100 + 1, junction5.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { junction8.id + 5, junction8.id + 100 + 2, junction9.id + 7, junction9.id + 140 + 1, junction7.id + 5, junction7.id + 100 + 1, junction5.id + 5, junction5.id + 100 + 2, junction5.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { junction8.id + 5, junction8.id + 100 + 1, junction1.id + 5, junction1.id + 100 + 3, junction1.id + 8 }));

		// Paths from the left entries of junctions 8 and 1.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { junction8.id + 7, junction8.id + 140 + 1, junction9.id + 7, junction9.id + 140 + 3, junction6.id + 5, junction6.id + 100 + 2, junction4.id + 5, junction4.id + 100 + 1, junction3.id + 3, junction3.id + 60 + 2, junction3.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { junction8.id + 7, junction8.id + 140 + 1, junction9.id + 7, junction9.id + 140 + 1, junction7.id + 5, junction7.id + 100 + 1, junction5.id + 5, junction5.id + 100 + 1, junction5.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { junction8.id + 7, junction8.id + 140 + 1, junction9.id + 7, junction9.id + 140 + 3, junction6.id + 5, junction6.id + 100 + 2, junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 1, junction5.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { junction8.id + 7, junction8.id + 140 + 1, junction9.id + 7, junction9.id + 140 + 1, junction7.id + 5, junction7.id + 100 + 2, junction7.id + 4 }));
		// Shortest route: in at junction 1's left entry, across with id + 143, out at the same
		// junction's top exit.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { junction1.id + 7, junction1.id + 140 + 3, junction1.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { junction1.id + 7, junction1.id + 140 + 1, junction2.id + 7, junction2.id + 140 + 2, junction6.id + 7, junction6.id + 140 + 1, junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 3, junction5.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { junction1.id + 7, junction1.id + 140 + 1, junction2.id + 7, junction2.id + 140 + 2, junction6.id + 7, junction6.id + 140 + 1, junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 2, junction7.id + 1, junction7.id + 20 + 3, junction7.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { junction1.id + 7, junction1.id + 140 + 2, junction8.id + 1, junction8.id + 20 + 3, junction9.id + 7, junction9.id + 140 + 2, junction9.id + 6 }));
	}

	/**
	 * Adds one marker for each of the nine edge entry sections. Each marker gets this map as its
	 * listener and is registered as both listener arguments of its section. The offsets use the
	 * marker width: top and left markers sit two thirds of a width off screen, and right and
	 * bottom markers start one third of a width inside the edge. With a 60 pixel marker, a top
	 * marker sits at y = -40.
	 */
	@Override
	protected void onInitMarkers() {
		Marker m;
		float x;
		float y;

		m = createMarker();
		// Centers the marker horizontally on the junction: (junction width - marker width) / 2 +
		// junction x. A 70 pixel junction and a 60 pixel marker give x = junction x + 5.
		x = (junction1.width - m.getWidth()) / 2 + junction1.x;
		m.setPosition(x, -m.getWidth() / 3 * 2);
		m.setListener(this);
		sectionRegister.getSection(junction1.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (junction3.width - m.getWidth()) / 2 + junction3.x;
		m.setPosition(x, -m.getWidth() / 3 * 2);
		m.setListener(this);
		sectionRegister.getSection(junction3.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (junction5.width - m.getWidth()) / 2 + junction5.x;
		m.setPosition(x, -m.getWidth() / 3 * 2);
		m.setListener(this);
		sectionRegister.getSection(junction5.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		y = (junction5.height - m.getHeight()) / 2 + junction5.y;
		// Right-edge markers are centered vertically on the junction and placed at width - w / 3.
		m.setPosition(width - m.getWidth() / 3, y);
		m.setListener(this);
		sectionRegister.getSection(junction5.id + 3).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		y = (junction7.height - m.getHeight()) / 2 + junction7.y;
		m.setPosition(width - m.getWidth() / 3, y);
		m.setListener(this);
		sectionRegister.getSection(junction7.id + 3).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (junction9.width - m.getWidth()) / 2 + junction9.x;
		// Bottom markers use the marker width, not its height, for the vertical offset from
		// height.
		m.setPosition(x, height - m.getWidth() / 3);
		m.setListener(this);
		sectionRegister.getSection(junction9.id + 5).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (junction8.width - m.getWidth()) / 2 + junction8.x;
		m.setPosition(x, height - m.getWidth() / 3);
		m.setListener(this);
		sectionRegister.getSection(junction8.id + 5).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		y = (junction8.height - m.getHeight()) / 2 + junction8.y;
		// Left-edge markers mirror the top ones, at x = -2/3 of the marker width.
		m.setPosition(-m.getWidth() / 3 * 2, y);
		m.setListener(this);
		sectionRegister.getSection(junction8.id + 7).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		y = (junction1.height - m.getHeight()) / 2 + junction1.y;
		m.setPosition(-m.getWidth() / 3 * 2, y);
		m.setListener(this);
		sectionRegister.getSection(junction1.id + 7).addSectionListener(m, m);
		markers.add(m);
	}

	/**
	 * Builds three sub storages, each from the four entry ids of one junction: junctions 1, 5 and
	 * 9.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> aGravityCenter) {
		aGravityCenter.add(vehiclePathStorage.createSubStorage(new int[] {
			junction1.id + 1, junction1.id + 3, junction1.id + 5, junction1.id + 7
		}));

		aGravityCenter.add(vehiclePathStorage.createSubStorage(new int[] {
			junction5.id + 1, junction5.id + 3, junction5.id + 5, junction5.id + 7
		}));

		aGravityCenter.add(vehiclePathStorage.createSubStorage(new int[] {
			junction9.id + 1, junction9.id + 3, junction9.id + 5, junction9.id + 7
		}));
	}

	/**
	 * Background image asset for this map.
	 */
	@Override
	protected String getBackgroundFilename() {
		return "gfx/map2.jpg";
	}

	/**
	 * Right-aligns the highscore, score and name texts at x = 635, stacked down from y = 5. Every
	 * y step uses the highscore height, so a 20 pixel tall highscore puts the score at 25 and the
	 * name at 45, and a 100 pixel wide text starts at x = 535.
	 */
	@Override
	protected void onInitTextfields() {
		super.onInitTextfields();

		float start_x = 635;
		float start_y = 5;

		txtHighscore.setPosition(start_x - txtHighscore.getWidth(), start_y);
		txtScore.setPosition(start_x - txtScore.getWidth(), start_y + txtHighscore.getHeight());
		txtName.setPosition(start_x - txtName.getWidth(), start_y + (txtHighscore.getHeight() * 2));
	}
}
