/*
 * Builds one traffic level: eight junctions, the lanes that link them to each other and to the
 * screen edges, a vertical motorway in three segments each way, lamps on every gated junction
 * entry, markers on the junctions' edge entries, and the list of routes vehicles may take. Only
 * onInitSections assigns j1 to j8, so the lights, marker and route hooks depend on it having run.
 * Those hooks read the junctions and look sections up by id. onLevelUpdate then tops the vehicle
 * count up toward the target LevelHelper gives, picking routes at random. Removing a vehicle whose
 * route begins on a motorway entry segment costs one point.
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

public class CM_Map14 extends AbstractLevelCityMap {

	/**
	 * Lights for j1: one lamp per lane that ends in a GatePoint at j1, keyed by that lane's offset
	 * from j1.id (1, 5, 7), so each key must match a section registered in onInitSections.
	 */
	private class LH1 extends LightsHandler {

		public LH1(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			// Each lamp sits on the side of the junction box its lane comes in from: the top for 1
			// (the lane starts at y = -20), the bottom for 5 (from j5) and the left for 7 (from x
			// = -20).
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y
					+ junction.height));
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			// The two states are exact opposites: lanes 1 and 5 get 1/true in s1 and 0/false in
			// s2, lane 7 the reverse, so the vertical lanes and the left lane never share a value
			// in either state.
			State s1 = new State();
			s1.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s1.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s1.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			lightsStates.add(s1);

			State s2 = new State();
			s2.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			lightsStates.add(s2);
		}

	}

	/**
	 * j2 has a single gated entry, lane 7 coming from j1, so it gets one lamp and two states that
	 * only flip that lamp.
	 */
	private class LH2 extends LightsHandler {

		public LH2(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			State s1 = new State();
			s1.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			lightsStates.add(s1);

			State s2 = new State();
			s2.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			lightsStates.add(s2);
		}

	}

	/**
	 * j3's only gated entry is lane 3, coming from j4's P8, so this handler holds one lamp on the
	 * right side and two states that flip it.
	 */
	private class LH3 extends LightsHandler {

		public LH3(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			State s1 = new State();
			s1.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			lightsStates.add(s1);

			State s2 = new State();
			s2.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			lightsStates.add(s2);
		}

	}

	/**
	 * j4 has gated entries 1 (top edge), 3 (right edge) and 5 (from j8); in s1 and s2, lanes 1 and
	 * 5 always share a value and lane 3 holds the other one.
	 */
	private class LH4 extends LightsHandler {

		public LH4(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y
					+ junction.height));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			State s1 = new State();
			s1.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s1.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s1.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			lightsStates.add(s1);

			State s2 = new State();
			s2.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			lightsStates.add(s2);
		}

	}

	/**
	 * Same lamp layout and states as LH1, applied to j5, whose gated entries are also lanes 1
	 * (from j1), 5 (bottom edge) and 7 (left edge).
	 */
	private class LH5 extends LightsHandler {

		public LH5(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y
					+ junction.height));
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			State s1 = new State();
			s1.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s1.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s1.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			lightsStates.add(s1);

			State s2 = new State();
			s2.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			lightsStates.add(s2);
		}

	}

	/**
	 * Same as LH2 for j6: one gated entry, lane 7 from j5's P4.
	 */
	private class LH6 extends LightsHandler {

		public LH6(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			State s1 = new State();
			s1.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			lightsStates.add(s1);

			State s2 = new State();
			s2.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			lightsStates.add(s2);
		}

	}

	/**
	 * Same as LH3 for j7: one gated entry, lane 3 from j8's P8.
	 */
	private class LH7 extends LightsHandler {

		public LH7(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			State s1 = new State();
			s1.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			lightsStates.add(s1);

			State s2 = new State();
			s2.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			lightsStates.add(s2);
		}

	}

	/**
	 * Same as LH4 for j8, whose gated entries are 1 (from j4), 3 (right edge) and 5 (bottom edge).
	 */
	private class LH8 extends LightsHandler {

		public LH8(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y
					+ junction.height));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			State s1 = new State();
			s1.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s1.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s1.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			lightsStates.add(s1);

			State s2 = new State();
			s2.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			lightsStates.add(s2);
		}

	}

	/**
	 * Motorway segment that takes any vehicle only while getFreeDistance() is above zero; used for
	 * the second and third segment in each direction, while the first segments stay plain
	 * Sections.
	 */
	private class MotorWaySection extends Section {

		public MotorWaySection(int id) {
			super(id);
		}

		@Override
		public boolean isVehicleAccepted(Vehicle vehicle) {
			return getFreeDistance() > 0;
		}

	}

	/**
	 * Capacity handed to initializeVehicleStorage in onInitVehicles.
	 */
	private static final int MAX_VEHICLES = 100;

	/**
	 * Fixed ids for the six motorway segments, used directly as section ids and in routes; DOWN
	 * runs 1 to 3 from the top edge, UP runs 1 to 3 from the bottom edge.
	 */
	private final int MOTORWAY_DOWN1 = 5000,
			MOTORWAY_DOWN2 = 5001,
			MOTORWAY_DOWN3 = 5002,
			MOTORWAY_UP1 = 5003,
			MOTORWAY_UP2 = 5004,
			MOTORWAY_UP3 = 5005;

	/**
	 * Gives onLevelUpdate the target vehicle count and the current gravity center on every call.
	 */
	private LevelHelper levelHelper;

	/**
	 * Gives onLevelUpdate the modifier for the first vehicle of each update.
	 */
	private SpecialVehicleHelper specialHelper;

	/**
	 * Assigned only in onInitSections; every non-motorway section id in this class is one of their
	 * ids plus an offset.
	 */
	private Junction j1, j2, j3, j4, j5, j6, j7, j8;

	/**
	 * Only stores tuning values; the numbers go unchanged into the two helpers, and onLevelUpdate
	 * queries those helpers on every call.
	 */
	public CM_Map14(BaseGameActivity baseActivity, int width, int height) {
		super(baseActivity, width, height);

		// difficulty
		final float runUpTime = 150;
		final int runUpVehicles = 50;
		final float maxTime = 600f;
		final int maxVehicles = 80;
		final float waveTime = 120;
		final int waveVehicles = 20;
		levelHelper = new LevelHelper(runUpTime, runUpVehicles,
				maxTime, maxVehicles, waveTime,
				waveVehicles);
		levelHelper.initGravityCenter(300, 30, 0.3f);

		// special vehicle
		final float specialRunUpTime = 60;
		final float specialEndTime = 600;
		final float specialStartInterval = 90;
		final float specialEndInterval = 20;
		specialHelper = new SpecialVehicleHelper(specialRunUpTime, specialEndTime,
				specialStartInterval, specialEndInterval);
	}

	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalTime) {
		// diff is the number of missing vehicles; nothing spawns when the map already holds the
		// target or more.
		int targetVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTime);
		VehiclePathStorage gravityCenter = levelHelper.getGravityCenter(pSecondsElapsed, totalTime);
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + targetVehicles + " center=" + gravityCenter);
		int diff = targetVehicles - totalVehicles;
		if (diff > 0) {
			SpecialVehicleModifier modifier = specialHelper.getModifier(pSecondsElapsed, totalTime);
			// Large gaps are halved with integer division, so the refill spreads over several
			// updates. A gap of 10 spawns 5 now and a gap of 7 spawns 3. Gaps of 1 to 3 are filled
			// at once.
			if (diff > 3)
				diff /= 2;
			for (int i = 0; i < diff; i++) {
				Vehicle vehicle = null;
				VehiclePath path;
				// When LevelHelper names a gravity center, about half of the routes come from that
				// sub-storage; otherwise every route comes from the full storage.
				if (gravityCenter != null && TD.getRandom().nextBoolean())
					path = gravityCenter.getRandomPath();
				else
					path = vehiclePathStorage.getRandomPath();
				// flagged paths may get a VIP vehicle
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean())
					vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				// A police vehicle is tried with a 1 in 20 chance, only when no VIP was taken, and
				// it gets a police modifier with a value from TD.getRndInt(30, 90); a null from
				// the storage falls through to the next choice.
				if (vehicle == null && TD.getRandom().nextInt(20) == 0) {
					vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					if (vehicle != null)
						((PoliceSpecialVehicle) vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
				}
				// A plain vehicle is the last fallback; if that or the route is null, nothing
				// starts in this iteration, but the loop still counts it toward diff.
				if (vehicle == null)
					vehicle = vehicleStorage.getVehicle();
				if (vehicle != null && path != null)
					startVehicleAtPath(vehicle, path, modifier);
				// only the first spawned vehicle gets the modifier
				modifier = null;
			}
		}
	}

	@Override
	protected String getBackgroundFilename() {
		return "gfx/map14.jpg";
	}

	@Override
	public void onRemoveVehicle(Section section, Vehicle vehicle) {
		// Compares the vehicle's first section id with the two motorway entry segments; among the
		// routes below only the six pure motorway routes begin with those ids, and the score drops
		// before the base handling runs.
		if (vehicle.mySectionIds[0] == MOTORWAY_DOWN1 || vehicle.mySectionIds[0] == MOTORWAY_UP1)
			score--;
		super.onRemoveVehicle(section, vehicle);
	}

	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		// Each handler is bound to the junction of the same number created in onInitSections.
		lightsHandlers.add(new LH1(this, j1));
		lightsHandlers.add(new LH2(this, j2));
		lightsHandlers.add(new LH3(this, j3));
		lightsHandlers.add(new LH4(this, j4));
		lightsHandlers.add(new LH5(this, j5));
		lightsHandlers.add(new LH6(this, j6));
		lightsHandlers.add(new LH7(this, j7));
		lightsHandlers.add(new LH8(this, j8));
	}

	@Override
	protected void onInitMarkers() {
		Marker m;
		float px, py;

		m = createMarker();
		// Centers the marker across j1 and moves it up by two thirds of its width, so a 60-wide
		// marker gets y = -40.
		px = (j1.width - m.getWidth()) / 2 + j1.x;
		py = -m.getWidth() / 3f * 2;
		m.setPosition(px, py);
		m.setListener(this);
		// The marker listens on the edge entry lane it sits beside, and is passed in both listener
		// slots.
		sectionRegister.getSection(j1.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		px = (j4.width - m.getWidth()) / 2 + j4.x;
		py = -m.getWidth() / 3f * 2;
		m.setPosition(px, py);
		m.setListener(this);
		sectionRegister.getSection(j4.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		py = (j4.height - m.getHeight()) / 2 + j4.y;
		// Right-edge markers are centered vertically on their junction and start one third of
		// their width left of the map's right edge.
		px = width - m.getWidth() / 3f;
		m.setPosition(px, py);
		m.setListener(this);
		sectionRegister.getSection(j4.id + 3).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		py = (j8.height - m.getHeight()) / 2 + j8.y;
		px = width - m.getWidth() / 3f;
		m.setPosition(px, py);
		m.setListener(this);
		sectionRegister.getSection(j8.id + 3).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		px = (j8.width - m.getWidth()) / 2 + j8.x;
		// Bottom-edge markers start one third of their width above the map height, mirroring the
		// right edge.
		py = (height - m.getWidth() / 3f);
		m.setPosition(px, py);
		m.setListener(this);
		sectionRegister.getSection(j8.id + 5).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		px = (j5.width - m.getWidth()) / 2 + j5.x;
		py = (height - m.getWidth() / 3f);
		m.setPosition(px, py);
		m.setListener(this);
		sectionRegister.getSection(j5.id + 5).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		py = (j5.height - m.getHeight()) / 2 + j5.y;
		// Left-edge markers sit two thirds of their width left of x = 0, mirroring the top edge;
		// the eight markers cover the edge entries of j1, j4, j5 and j8, and the motorway entries
		// get none.
		px = -m.getWidth() / 3f * 2;
		m.setPosition(px, py);
		m.setListener(this);
		sectionRegister.getSection(j5.id + 7).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		py = (j1.height - m.getHeight()) / 2 + j1.y;
		px = -m.getWidth() / 3f * 2;
		m.setPosition(px, py);
		m.setListener(this);
		sectionRegister.getSection(j1.id + 7).addSectionListener(m, m);
		markers.add(m);
	}

	@Override
	protected void onInitSections(SectionRegister sectionRegister) {
		Section s;

		// The lights handlers read id, x, y, width and height from these junctions, and every lane
		// below attaches to their points getP1 to getP8.
		j1 = new Junction(sectionRegister, 200, 50, 51, 70, 70);
		j2 = new Junction(sectionRegister, 400, 275, 51, 70, 70);
		j3 = new Junction(sectionRegister, 600, 456, 117, 70, 70);
		j4 = new Junction(sectionRegister, 800, 679, 117, 70, 70);
		j5 = new Junction(sectionRegister, 1000, 50, 292, 70, 70);
		j6 = new Junction(sectionRegister, 1200, 275, 292, 70, 70);
		j7 = new Junction(sectionRegister, 1400, 456, 358, 70, 70);
		j8 = new Junction(sectionRegister, 1600, 679, 358, 70, 70);

		// J1 ID + 1
		s = sectionRegister.addSection(new Section(j1.id + 1));
		// Lanes from an edge start 20 beyond it and end on a GatePoint at the junction; every lane
		// ending in a GatePoint has a lamp entry in its junction's handler.
		s.addWaypoint(new PointF(j1.getP1().x, -20));
		s.addWaypoint(new GatePoint(j1.getP1()));
		// Every lane that starts beyond an edge registers this map in the first listener slot, and
		// every lane that ends beyond one uses the second slot, as j1.id + 2 does next; interior
		// lanes register neither.
		s.addSectionListener(this, null);
		// J1 ID + 2
		s = sectionRegister.addSection(new Section(j1.id + 2));
		// Exit lanes start at a junction point and end on an EndPoint 20 beyond the edge.
		s.addWaypoint(j1.getP2());
		s.addWaypoint(new EndPoint(j1.getP2().x, -20));
		s.addSectionListener(null, this);
		// J1 ID + 5
		s = sectionRegister.addSection(new Section(j1.id + 5));
		// Interior lane from j5's P2 up into j1's gate P5; the reverse link is j5.id + 1, from
		// j1's P6 to j5's gate P1.
		s.addWaypoint(j5.getP2());
		s.addWaypoint(new GatePoint(j1.getP5()));
		// J1 ID + 7
		s = sectionRegister.addSection(new Section(j1.id + 7));
		s.addWaypoint(new PointF(-20, j1.getP7().y));
		s.addWaypoint(new GatePoint(j1.getP7()));
		s.addSectionListener(this, null);
		// J1 ID + 8
		s = sectionRegister.addSection(new Section(j1.id + 8));
		s.addWaypoint(j1.getP8());
		s.addWaypoint(new EndPoint(-20, j1.getP8().y));
		s.addSectionListener(null, this);

		// J2 ID + 4
		s = sectionRegister.addSection(new Section(j2.id + 4));
		// Side road from j2's P4 whose EndPoint (370, 160) lies just before MOTORWAY_DOWN2 starts
		// at (388, 180), and routes list MOTORWAY_DOWN2 right after it.
		s.addWaypoint(j2.getP4());
		s.addWaypoint(new PointF(359, 102));
		s.addWaypoint(new PointF(364, 107));
		s.addWaypoint(new PointF(364, 150));
		s.addWaypoint(new EndPoint(370, 160));
		// J2 ID + 7
		s = sectionRegister.addSection(new Section(j2.id + 7));
		// Interior lane from j1's P4 into j2's gate P7, the only gated entry of j2.
		s.addWaypoint(j1.getP4());
		s.addWaypoint(new GatePoint(j2.getP7()));

		// J3 ID + 3
		s = sectionRegister.addSection(new Section(j3.id + 3));
		// Interior lane from j4's P8 into j3's gate P3.
		s.addWaypoint(j4.getP8());
		s.addWaypoint(new GatePoint(j3.getP3()));
		// J3 ID + 8
		s = sectionRegister.addSection(new Section(j3.id + 8));
		// Side road ending at (428, 75), next to the start of MOTORWAY_UP3 at (412, 65); routes
		// through j3 continue with MOTORWAY_UP3 only.
		s.addWaypoint(j3.getP8());
		s.addWaypoint(new PointF(440, 139));
		s.addWaypoint(new PointF(435, 134));
		s.addWaypoint(new PointF(435, 89));
		s.addWaypoint(new EndPoint(428, 75));

		// J4 ID + 1
		s = sectionRegister.addSection(new Section(j4.id + 1));
		s.addWaypoint(new PointF(j4.getP1().x, -20));
		s.addWaypoint(new GatePoint(j4.getP1()));
		s.addSectionListener(this, null);
		// J4 ID + 2
		s = sectionRegister.addSection(new Section(j4.id + 2));
		s.addWaypoint(j4.getP2());
		s.addWaypoint(new EndPoint(j4.getP2().x, -20));
		s.addSectionListener(null, this);
		// J4 ID + 3
		s = sectionRegister.addSection(new Section(j4.id + 3));
		// Right-edge entry: it starts at width + 20 on the y of j4's P3.
		s.addWaypoint(new PointF(width + 20, j4.getP3().y));
		s.addWaypoint(new GatePoint(j4.getP3()));
		s.addSectionListener(this, null);
		// J4 ID + 4
		s = sectionRegister.addSection(new Section(j4.id + 4));
		s.addWaypoint(j4.getP4());
		s.addWaypoint(new EndPoint(width + 20, j4.getP4().y));
		s.addSectionListener(null, this);
		// J4 ID + 5
		s = sectionRegister.addSection(new Section(j4.id + 5));
		// Interior lane from j8's P2 up into j4's gate P5; j8.id + 1 is the reverse link from j4's
		// P6.
		s.addWaypoint(j8.getP2());
		s.addWaypoint(new GatePoint(j4.getP5()));

		// J5 ID + 1
		s = sectionRegister.addSection(new Section(j5.id + 1));
		s.addWaypoint(j1.getP6());
		s.addWaypoint(new GatePoint(j5.getP1()));
		// J5 ID + 5
		s = sectionRegister.addSection(new Section(j5.id + 5));
		s.addWaypoint(new PointF(j5.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(j5.getP5()));
		s.addSectionListener(this, null);
		// J5 ID + 6
		s = sectionRegister.addSection(new Section(j5.id + 6));
		s.addWaypoint(j5.getP6());
		s.addWaypoint(new EndPoint(j5.getP6().x, height + 20));
		s.addSectionListener(null, this);
		// J5 ID + 7
		s = sectionRegister.addSection(new Section(j5.id + 7));
		s.addWaypoint(new PointF(-20, j5.getP7().y));
		s.addWaypoint(new GatePoint(j5.getP7()));
		s.addSectionListener(this, null);
		// J5 ID + 8
		s = sectionRegister.addSection(new Section(j5.id + 8));
		s.addWaypoint(j5.getP8());
		s.addWaypoint(new EndPoint(-20, j5.getP8().y));
		s.addSectionListener(null, this);

		// J6 ID + 4
		s = sectionRegister.addSection(new Section(j6.id + 4));
		// Same shape as j2.id + 4 but lower: it ends at (370, 402), before MOTORWAY_DOWN3 starts
		// at (388, 415).
		s.addWaypoint(j6.getP4());
		s.addWaypoint(new PointF(359, 342));
		s.addWaypoint(new PointF(364, 347));
		s.addWaypoint(new PointF(364, 389));
		s.addWaypoint(new EndPoint(370, 402));
		// J6 ID + 7
		s = sectionRegister.addSection(new Section(j6.id + 7));
		s.addWaypoint(j5.getP4());
		s.addWaypoint(new GatePoint(j6.getP7()));

		// J7 ID + 3
		s = sectionRegister.addSection(new Section(j7.id + 3));
		// Interior lane from j8's P8 into j7's gate P3.
		s.addWaypoint(j8.getP8());
		s.addWaypoint(new GatePoint(j7.getP3()));
		// J7 ID + 8
		s = sectionRegister.addSection(new Section(j7.id + 8));
		// Ends at (428, 316), before MOTORWAY_UP2 starts at (412, 308), so routes through j7 join
		// the motorway at UP2.
		s.addWaypoint(j7.getP8());
		s.addWaypoint(new PointF(440, 377));
		s.addWaypoint(new PointF(435, 372));
		s.addWaypoint(new PointF(435, 327));
		s.addWaypoint(new EndPoint(428, 316));

		// J8 ID + 1
		s = sectionRegister.addSection(new Section(j8.id + 1));
		s.addWaypoint(j4.getP6());
		s.addWaypoint(new GatePoint(j8.getP1()));
		// J8 ID + 3
		s = sectionRegister.addSection(new Section(j8.id + 3));
		s.addWaypoint(new PointF(width + 20, j8.getP3().y));
		s.addWaypoint(new GatePoint(j8.getP3()));
		s.addSectionListener(this, null);
		// J8 ID + 4
		s = sectionRegister.addSection(new Section(j8.id + 4));
		s.addWaypoint(j8.getP4());
		s.addWaypoint(new EndPoint(width + 20, j8.getP4().y));
		s.addSectionListener(null, this);
		// J8 ID + 5
		s = sectionRegister.addSection(new Section(j8.id + 5));
		s.addWaypoint(new PointF(j8.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(j8.getP5()));
		s.addSectionListener(this, null);
		// J8 ID + 6
		s = sectionRegister.addSection(new Section(j8.id + 6));
		s.addWaypoint(j8.getP6());
		s.addWaypoint(new EndPoint(j8.getP6().x, height + 20));
		s.addSectionListener(null, this);

		// MOTORWAY
		// MOTORWAY_DOWN1
		s = sectionRegister.addSection(new Section(MOTORWAY_DOWN1));
		// Downward motorway at x = 388 in three segments with 20-unit gaps at 160 to 180 and 395
		// to 415, beside the ends of the j2 and j6 side roads.
		s.addWaypoint(new PointF(388, -20));
		s.addWaypoint(new EndPoint(388, 160));
		s.addSectionListener(this, null);
		// MOTORWAY_DOWN2
		s = sectionRegister.addSection(new MotorWaySection(MOTORWAY_DOWN2));
		s.addWaypoint(new PointF(388, 180));
		s.addWaypoint(new EndPoint(388, 395));
		// MOTORWAY_DOWN3
		s = sectionRegister.addSection(new MotorWaySection(MOTORWAY_DOWN3));
		s.addWaypoint(new PointF(388, 415));
		s.addWaypoint(new EndPoint(388, height + 20));
		s.addSectionListener(null, this);
		// MOTORWAY_UP1
		s = sectionRegister.addSection(new Section(MOTORWAY_UP1));
		// Upward motorway at x = 412, with gaps at 328 to 308 and 85 to 65, beside the ends of the
		// j7 and j3 side roads.
		s.addWaypoint(new PointF(412, height + 20));
		s.addWaypoint(new EndPoint(412, 328));
		s.addSectionListener(this, null);
		// MOTORWAY_UP2
		s = sectionRegister.addSection(new MotorWaySection(MOTORWAY_UP2));
		s.addWaypoint(new PointF(412, 308));
		s.addWaypoint(new EndPoint(412, 85));
		// MOTORWAY_UP3
		s = sectionRegister.addSection(new MotorWaySection(MOTORWAY_UP3));
		s.addWaypoint(new PointF(412, 65));
		s.addWaypoint(new EndPoint(412, -20));
		s.addSectionListener(null, this);
	}

	@Override
	protected void onInitTextfields() {
		super.onInitTextfields();
		final float px1 = 118;
		final float px2 = 369;
		final float py1 = 176;
		final float py2 = 315;
		// Centers each text between x = 118 and 369 and starts a quarter of the way from y = 176
		// to 315, at 176 + 139 / 4 = 210.75. A 100-wide text gets x = (251 - 100) / 2 + 118 =
		// 193.5. The score goes one score-height lower and the highscore two highscore-heights
		// lower.
		txtName.setPosition((px2 - px1 - txtName.getWidth()) / 2 + px1, (py2 - py1) / 4 + py1);
		txtScore.setPosition((px2 - px1 - txtScore.getWidth()) / 2 + px1, (py2 - py1) / 4 + py1
				+ txtScore.getHeight());
		txtHighscore.setPosition((px2 - px1 - txtHighscore.getWidth()) / 2 + px1, (py2 - py1) / 4
				+ py1 + txtHighscore.getHeight() * 2);
	}

	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		VehiclePathStorage vpgc;

		// Builds two sub-storages of the route storage, one keyed on the third motorway segments
		// and one on the second; onLevelUpdate may draw routes from whichever one
		// LevelHelper.getGravityCenter returns.
		vpgc = vehiclePathStorage
				.createSubStorage(new int[] { MOTORWAY_DOWN3, MOTORWAY_UP3 });
		gravityCenters.add(vpgc);

		vpgc = vehiclePathStorage.createSubStorage(new int[] { MOTORWAY_DOWN2,
				MOTORWAY_UP2 });
		gravityCenters.add(vpgc);
	}

	@Override
	protected void onInitVehicles() {
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();

		// Pure motorway routes, three identical entries per direction. The first argument follows
		// the edge a route enters from: 90 for the top, 270 for the bottom, 0 for the left and 180
		// for the right. This holds for every route below.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { MOTORWAY_DOWN1,
				MOTORWAY_DOWN2, MOTORWAY_DOWN3 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { MOTORWAY_DOWN1,
				MOTORWAY_DOWN2, MOTORWAY_DOWN3 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { MOTORWAY_DOWN1,
				MOTORWAY_DOWN2, MOTORWAY_DOWN3 }));

		vehiclePathStorage.add(new VehiclePath(270, new int[] { MOTORWAY_UP1, MOTORWAY_UP2,
				MOTORWAY_UP3 }));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { MOTORWAY_UP1, MOTORWAY_UP2,
				MOTORWAY_UP3 }));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { MOTORWAY_UP1, MOTORWAY_UP2,
				MOTORWAY_UP3 }));

		// Routes list lanes in driving order, and junction-internal ids follow id + 20 × entry +
		// n: entry 1 is followed by id + 20 + n, 3 by id + 60 + n, 5 by id + 100 + n and 7 by id +
		// 140 + n. For example, j1.id + 20 + 3 leads on to j2.id + 7. This route enters j1 from
		// the top, crosses j2 and joins the motorway at DOWN2, skipping DOWN1.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { j1.id + 1, j1.id + 20 + 3,
				j2.id + 7, j2.id + 140 + 1, j2.id + 4, MOTORWAY_DOWN2, MOTORWAY_DOWN3 }));
		// VIA J1-J5-J6
		vehiclePathStorage.add(new VehiclePath(90, new int[] { j1.id + 1, j1.id + 20 + 1,
				j5.id + 1, j5.id + 20 + 3, j6.id + 7, j6.id + 140 + 1, j6.id + 4, MOTORWAY_DOWN3 }));
		// J5 DOWN
		vehiclePathStorage.add(new VehiclePath(90, new int[] { j1.id + 1, j1.id + 20 + 1,
				j5.id + 1, j5.id + 20 + 1, j5.id + 6 }, 1));
		// J5 LEFT
		vehiclePathStorage.add(new VehiclePath(90, new int[] { j1.id + 1, j1.id + 20 + 1, j5.id + 1, j5.id + 20 + 2, j5.id + 8 }));
		// J1 LEFT
		vehiclePathStorage.add(new VehiclePath(90, new int[] { j1.id + 1, j1.id + 20 + 2, j1.id + 8 }));

		// START J5
		// VIA J5-J1
		vehiclePathStorage.add(new VehiclePath(270, new int[] { j5.id + 5, j5.id + 100 + 1,
				j1.id + 5, j1.id + 100 + 2, j2.id + 7, j2.id + 140 + 1, j2.id + 4, MOTORWAY_DOWN2,
				MOTORWAY_DOWN3 }));
		// VIA J5-J6
		vehiclePathStorage.add(new VehiclePath(270, new int[] { j5.id + 5, j5.id + 100 + 2,
				j6.id + 7, j6.id + 140 + 1, j6.id + 4, MOTORWAY_DOWN3 }));
		// J5 LEFT
		vehiclePathStorage.add(new VehiclePath(270, new int[] { j5.id + 5, j5.id + 100 + 3,
				j5.id + 8 }));
		// J5 UP
		vehiclePathStorage.add(new VehiclePath(270, new int[] { j5.id + 5, j5.id + 100 + 1,
				j1.id + 5, j1.id + 100 + 3, j1.id + 8 }));
		// J1 UP
		vehiclePathStorage.add(new VehiclePath(270, new int[] { j5.id + 5, j5.id + 100 + 1,
				j1.id + 5, j1.id + 100 + 1, j1.id + 2 }, 1));

		// START J5 LEFT
		vehiclePathStorage.add(new VehiclePath(0, new int[] { j5.id + 7, j5.id + 140 + 3,
				j1.id + 5, j1.id + 100 + 1, j1.id + 2 }));
		// VIA J1-J2
		vehiclePathStorage.add(new VehiclePath(0, new int[] { j5.id + 7, j5.id + 140 + 3,
				j1.id + 5, j1.id + 100 + 2, j2.id + 7, j2.id + 140 + 1, j2.id + 4,
				MOTORWAY_DOWN2, MOTORWAY_DOWN3 }));
		// VIA J5-J6
		vehiclePathStorage
				.add(new VehiclePath(0, new int[] { j5.id + 7, j5.id + 140 + 1, j6.id + 7,
						j6.id + 140 + 1, j6.id + 4, MOTORWAY_DOWN3 }));
		// Enters j5 from the left and leaves at the bottom edge through j5.id + 6.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { j5.id + 7, j5.id + 140 + 2,
				j5.id + 6 }));
		// Enters j5 from the left, climbs into j1 through j1.id + 5 and leaves at the left edge
		// through j1.id + 8.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { j5.id + 7, j5.id + 140 + 3,
				j1.id + 5, j1.id + 100 + 3, j1.id + 8 }));

		// START J1 LEFT
		vehiclePathStorage.add(new VehiclePath(0, new int[] { j1.id + 7, j1.id + 140 + 3,
				j1.id + 2 }));
		// VIA J2
		vehiclePathStorage.add(new VehiclePath(0, new int[] { j1.id + 7, j1.id + 140 + 1,
				j2.id + 7, j2.id + 140 + 1, j2.id + 4, MOTORWAY_DOWN2, MOTORWAY_DOWN3 }));
		// VIA J5-J6
		vehiclePathStorage.add(new VehiclePath(0, new int[] { j1.id + 7, j1.id + 140 + 2,
				j5.id + 1, j5.id + 20 + 3, j6.id + 7, j6.id + 140 + 1, j6.id + 4, MOTORWAY_DOWN3 }));
		// J5 DOWN
		vehiclePathStorage.add(new VehiclePath(0, new int[] { j1.id + 7, j1.id + 140 + 2,
				j5.id + 1, j5.id + 20 + 1, j5.id + 6 }));
		// J5 LEFT
		vehiclePathStorage.add(new VehiclePath(0, new int[] { j1.id + 7, j1.id + 140 + 2,
				j5.id + 1, j5.id + 20 + 2, j5.id + 8 }));

		/* *******************************************************************************************
		 * J4
		 */
		vehiclePathStorage.add(new VehiclePath(90, new int[] { j4.id + 1, j4.id + 20 + 3,
				j4.id + 4 }));
		// J4 DOWN
		vehiclePathStorage.add(new VehiclePath(90, new int[] { j4.id + 1, j4.id + 20 + 1,
				j8.id + 1, j8.id + 20 + 3, j8.id + 4 }));
		// Runs from j4's top entry through j8 to the bottom edge. It is one of the four routes
		// with a trailing 1, and each of those crosses two junctions from one vertical edge to the
		// opposite one.
		vehiclePathStorage
				.add(new VehiclePath(90, new int[] { j4.id + 1, j4.id + 20 + 1, j8.id + 1,
						j8.id + 20 + 1, j8.id + 6 }, 1));
		// Turns at j4 toward j3, then takes the j3 side road into MOTORWAY_UP3.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { j4.id + 1, j4.id + 20 + 2,
				j3.id + 3, j3.id + 60 + 1, j3.id + 8, MOTORWAY_UP3 }));
		// VIA J8-J7
		vehiclePathStorage.add(new VehiclePath(90, new int[] { j4.id + 1, j4.id + 20 + 1,
				j8.id + 1, j8.id + 20 + 2, j7.id + 3, j7.id + 60 + 1, j7.id + 8, MOTORWAY_UP2,
				MOTORWAY_UP3 }));
		// Enters j4 from the right and leaves at the top edge through j4.id + 2.
		vehiclePathStorage
				.add(new VehiclePath(180, new int[] { j4.id + 3, j4.id + 60 + 2, j4.id + 2 }));
		// Enters j4 from the right, drops to j8 through j8.id + 1 and leaves at the right edge.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { j4.id + 3, j4.id + 60 + 3,
				j8.id + 1, j8.id + 20 + 3, j8.id + 4 }));
		// Enters j4 from the right, drops to j8 and leaves at the bottom edge through j8.id + 6.
		vehiclePathStorage
				.add(new VehiclePath(180, new int[] { j4.id + 3, j4.id + 60 + 3, j8.id + 1,
						j8.id + 20 + 1, j8.id + 6 }));
		// J3 UP RIGHT
		vehiclePathStorage.add(new VehiclePath(180, new int[] { j4.id + 3, j4.id + 60 + 1,
				j3.id + 3, j3.id + 60 + 1, j3.id + 8, MOTORWAY_UP3 }));
		// J7 VIA J8
		vehiclePathStorage.add(new VehiclePath(180, new int[] { j4.id + 3, j4.id + 60 + 3,
				j8.id + 1, j8.id + 20 + 2, j7.id + 3, j7.id + 60 + 1, j7.id + 8, MOTORWAY_UP2,
				MOTORWAY_UP3 }));
		// START J8
		vehiclePathStorage.add(new VehiclePath(180, new int[] { j8.id + 3, j8.id + 60 + 2,
				j4.id + 5, j4.id + 100 + 1, j4.id + 2 }));
		// Enters j8 from the right, climbs into j4 through j4.id + 5 and leaves at the right edge
		// through j4.id + 4.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { j8.id + 3, j8.id + 60 + 2,
				j4.id + 5, j4.id + 100 + 2, j4.id + 4 }));
		// Enters j8 from the right and leaves at the bottom edge through j8.id + 6.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { j8.id + 3, j8.id + 60 + 3,
				j8.id + 6 }));
		// J3 VIA J4
		vehiclePathStorage.add(new VehiclePath(180, new int[] { j8.id + 3, j8.id + 60 + 2,
				j4.id + 5, j4.id + 100 + 3, j3.id + 3, j3.id + 60 + 1, j3.id + 8, MOTORWAY_UP3 }));
		// J7 LEFT
		vehiclePathStorage.add(new VehiclePath(180, new int[] { j8.id + 3, j8.id + 60 + 1,
				j7.id + 3, j7.id + 60 + 1, j7.id + 8, MOTORWAY_UP2, MOTORWAY_UP3 }));
		// J8 UP
		vehiclePathStorage
				.add(new VehiclePath(270, new int[] { j8.id + 5, j8.id + 100 + 1, j4.id + 5,
						j4.id + 100 + 1, j4.id + 2 }, 1));
		// J4 RT
		vehiclePathStorage.add(new VehiclePath(270, new int[] { j8.id + 5, j8.id + 100 + 1,
				j4.id + 5, j4.id + 100 + 2, j4.id + 4 }));
		// Enters j8 from the bottom and leaves at the right edge through j8.id + 4.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { j8.id + 5, j8.id + 100 + 2,
				j8.id + 4 }));
		// J4 UP R
		vehiclePathStorage.add(new VehiclePath(270, new int[] { j8.id + 5, j8.id + 100 + 1,
				j4.id + 5, j4.id + 100 + 3, j3.id + 3, j3.id + 60 + 1, j3.id + 8, MOTORWAY_UP3 }));
		// Enters j8 from the bottom, crosses to j7 and joins the motorway at UP2, then UP3.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { j8.id + 5, j8.id + 100 + 3,
				j7.id + 3, j7.id + 60 + 1, j7.id + 8, MOTORWAY_UP2, MOTORWAY_UP3 }));
	}

}
