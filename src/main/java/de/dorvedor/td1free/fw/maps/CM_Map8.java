/*
 * Builds one city level with five junctions. onInitSections creates road sections between
 * junctions and to the map edges, and the other init methods read the junction fields it sets, so
 * it has to run before them. onInitVehicles registers routes as chains of section ids.
 * onInitMarkers hooks one marker to each edge entry, and each junction gets a two-phase lights
 * handler. On every update, onLevelUpdate compares the running vehicle count with a target and
 * starts new vehicles on random routes, some of them special vehicles.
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
 * Works on state inherited from the parent map: totalVehicles, vehiclePathStorage, vehicleStorage,
 * specialVehicleStorage, sectionRegister, markers, width and height.
 */
public class CM_Map8 extends AbstractLevelCityMap {
	/* --------------------------------------------------------------------- */
	/* attributes */
	/* --------------------------------------------------------------------- */
	/** max number of vehicles */
	private static final int MAX_VEHICLES = 100;

	/* ---------------------------------------------------------------------- */
	/* locals - layout */
	/* ---------------------------------------------------------------------- */
	/** junction */
	private Junction junction1;
	/**
	 * The junctions stay null until onInitSections builds them. Every section id and lane id in
	 * this class is computed from their id field.
	 */
	private Junction junction2;
	private Junction junction3;
	private Junction junction4;
	private Junction junction5;

	/* ---------------------------------------------------------------------- */
	/* locals - level */
	/* ---------------------------------------------------------------------- */
	/** level helper */
	private LevelHelper levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);

	/** sv helper */
	private SpecialVehicleHelper specialHelper;

	/* --------------------------------------------------------------------- */
	/* Construction / Initialization */
	/* --------------------------------------------------------------------- */
	public CM_Map8(BaseGameActivity context, int width, int height) {
		// Field initializers run right after this super call returns, so levelHelper already
		// exists when initGravityCenter is called below.
		super(context, width, height);

		// init gravity center and special helper
		levelHelper.initGravityCenter(300, 30, 0.2f);
		// Supplies the modifier that onLevelUpdate hands to the first vehicle of each spawn batch.
		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}

	/* --------------------------------------------------------------------- */
	/* Methods */
	/* --------------------------------------------------------------------- */
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalTime) {
		// check number of vehicles
		int targets = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTime);
		// May be null; the path choice below only uses it when it is not.
		VehiclePathStorage gcenter = levelHelper.getGravityCenter(pSecondsElapsed, totalTime);

		// Logs at debug level on every update, with the running count, the target and the chosen
		// gravity center.
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + targets + " center=" + gcenter);

		// Positive when fewer vehicles run than the target: a target of 12 with 9 running gives 3,
		// and with 14 running gives -2.
		int vehicles2Start = targets - totalVehicles;
		if (vehicles2Start <= 0) {
			// no need to add vehicles check if map is blocked
			int maybeVehicles = getDiffForBlockedMap();
			// Only a positive result replaces the deficit. A zero or negative value leaves
			// vehicles2Start at or below zero, and then nothing spawns.
			if (maybeVehicles > 0) {
				vehicles2Start = maybeVehicles;
			}
		}

		// add vehicles
		if (vehicles2Start > 0) {
			// get sv modifier
			SpecialVehicleModifier mod = specialHelper.getModifier(pSecondsElapsed, totalTime);

			// limit number of vehicles spawned at once
			int spawnCount = vehicles2Start > 3 ? vehicles2Start / 2 : vehicles2Start;

			// launch n new vehicles
			for (int i = 0; i < spawnCount; i++) {
				// spawnCount keeps a deficit of up to 3 whole and halves larger ones by integer
				// division: 3 gives 3, 4 gives 2, 7 gives 3 and 20 gives 10, so a large deficit is
				// not filled in one update.
				Vehicle vehicle = null;
				VehiclePath path = null;

				// select a vehicle path
				if (gcenter != null && TD.getRandom().nextBoolean()) {
					// When a gravity center exists, a coin flip picks between its paths and the
					// full storage; without one, every path comes from the full storage.
					path = gcenter.getRandomPath();
				} else {
					path = vehiclePathStorage.getRandomPath();
				}

				// check if it should be a vip
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
					// Only paths flagged straight can get a VIP, and then only on a coin flip. A
					// null from the storage leaves vehicle null, so the police and normal cases
					// below still apply.
					vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				}

				// or police
				if (vehicle == null && TD.getRandom().nextInt(20) == 0) {
					// Tried with a 1 in 20 chance whenever no VIP was taken.
					vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);

					// The police modifier gets a random value between 30 and 90 together with the
					// police sound.
					if (vehicle != null) {
						((PoliceSpecialVehicle) vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
					}
				}

				// or normal vehicles?
				if (vehicle == null) {
					// Fallback for every slot that is still empty after the special cases.
					vehicle = vehicleStorage.getVehicle();
				}

				// start vehicle
				if (vehicle != null && path != null) {
					// A slot is skipped when no vehicle or no path was obtained. mod is cleared at
					// the end of each iteration, so only the first iteration's vehicle can receive
					// the special-vehicle modifier; the rest get null.
					startVehicleAtPath(vehicle, path, mod);
				}

				// reset sv modifier
				mod = null;
			}
		}
	}

	/**
	 * Section ids are a junction's id plus a port number. Odd-port sections end at a GatePoint of
	 * that junction and carry traffic into it. Even-port sections start at that junction's point
	 * of the same number and run to an EndPoint 20 units past a map edge. Links between junctions
	 * always start at an even point of one junction and end at the gate of the other.
	 */
	@Override
	protected void onInitSections(SectionRegister sections) {
		// All five junctions are created before any section, because link sections read points of
		// junctions built later, such as junction3 for junction1.id + 3.
		junction1 = new Junction(sections, 200, 214, 71, 70, 70);
		junction2 = new Junction(sections, 400, 63, 214, 70, 70);
		junction3 = new Junction(sections, 600, 363, 214, 70, 70);
		junction4 = new Junction(sections, 800, 663, 214, 70, 70);
		junction5 = new Junction(sections, 1000, 515, 353, 70, 70);

		// junction 1 sections
		Section section = sections.addSection(new Section(junction1.id + 1));
		// Entry section: it starts 20 units above the top edge, straight in line with P1, so
		// vehicles drive in from off screen.
		section.addWaypoint(new PointF(junction1.getP1().x, -20));
		section.addWaypoint(new GatePoint(junction1.getP1()));
		// Entry sections register this map as the first listener and exit sections as the second;
		// onInitMarkers later adds a marker to each of the six entry sections.
		section.addSectionListener(this, null);

		section = sections.addSection(new Section(junction1.id + 2));
		section.addWaypoint(junction1.getP2());
		// The exit mirrors the entry and ends 20 units past the top edge.
		section.addWaypoint(new EndPoint(junction1.getP2().x, -20));
		section.addSectionListener(null, this);

		section = sections.addSection(new Section(junction1.id + 3));
		section.addWaypoint(junction3.getP2());
		// The two middle waypoints sit 5 units on either side of the corner, so the right-angle
		// turn becomes a short diagonal. For a corner at (cx, cy) they are (cx, cy + 5) and then
		// (cx - 5, cy).
		section.addWaypoint(new PointF(junction3.getP2().x, junction1.getP3().y + 5));
		section.addWaypoint(new PointF(junction3.getP2().x - 5, junction1.getP3().y));
		section.addWaypoint(new GatePoint(junction1.getP3()));

		// Junction1 gets sections only at ports 1, 2, 3 and 7, which matches the three lights in
		// Junction1LightsHandler.
		section = sections.addSection(new Section(junction1.id + 7));
		section.addWaypoint(junction2.getP2());
		section.addWaypoint(new PointF(junction2.getP2().x, junction1.getP7().y + 5));
		section.addWaypoint(new PointF(junction2.getP2().x + 5, junction1.getP7().y));
		section.addWaypoint(new GatePoint(junction1.getP7()));

		// junction 2 sections
		section = sections.addSection(new Section(junction2.id + 1));
		section.addWaypoint(junction1.getP8());
		section.addWaypoint(new PointF(junction2.getP1().x + 5, junction1.getP8().y));
		section.addWaypoint(new PointF(junction2.getP1().x, junction1.getP8().y + 5));
		section.addWaypoint(new GatePoint(junction2.getP1()));

		section = sections.addSection(new Section(junction2.id + 3));
		section.addWaypoint(junction3.getP8());
		// Straight link with no corner, from junction3's P8 directly to junction2's gate P3.
		section.addWaypoint(new GatePoint(junction2.getP3()));

		section = sections.addSection(new Section(junction2.id + 5));
		// Bottom-edge entry, starting 20 units below height.
		section.addWaypoint(new PointF(junction2.getP5().x, height + 20));
		section.addWaypoint(new GatePoint(junction2.getP5()));
		section.addSectionListener(this, null);

		section = sections.addSection(new Section(junction2.id + 6));
		section.addWaypoint(junction2.getP6());
		section.addWaypoint(new EndPoint(junction2.getP6().x, height + 20));
		section.addSectionListener(null, this);

		section = sections.addSection(new Section(junction2.id + 7));
		// Left-edge entry, starting at x = -20.
		section.addWaypoint(new PointF(-20, junction2.getP7().y));
		section.addWaypoint(new GatePoint(junction2.getP7()));
		section.addSectionListener(this, null);

		section = sections.addSection(new Section(junction2.id + 8));
		section.addWaypoint(junction2.getP8());
		section.addWaypoint(new EndPoint(-20, junction2.getP8().y));
		section.addSectionListener(null, this);

		// junction 3 sections
		section = sections.addSection(new Section(junction3.id + 1));
		section.addWaypoint(junction1.getP4());
		section.addWaypoint(new PointF(junction3.getP1().x - 5, junction1.getP4().y));
		section.addWaypoint(new PointF(junction3.getP1().x, junction1.getP4().y + 5));
		section.addWaypoint(new GatePoint(junction3.getP1()));

		section = sections.addSection(new Section(junction3.id + 3));
		section.addWaypoint(junction4.getP8());
		section.addWaypoint(new GatePoint(junction3.getP3()));

		section = sections.addSection(new Section(junction3.id + 5));
		section.addWaypoint(junction5.getP8());
		section.addWaypoint(new PointF(junction3.getP5().x + 5, junction5.getP8().y));
		section.addWaypoint(new PointF(junction3.getP5().x, junction5.getP8().y - 5));
		section.addWaypoint(new GatePoint(junction3.getP5()));

		section = sections.addSection(new Section(junction3.id + 7));
		section.addWaypoint(junction2.getP4());
		section.addWaypoint(new GatePoint(junction3.getP7()));

		// junction 4 sections
		section = sections.addSection(new Section(junction4.id + 1));
		section.addWaypoint(new PointF(junction4.getP1().x, -20));
		section.addWaypoint(new GatePoint(junction4.getP1()));
		section.addSectionListener(this, null);

		section = sections.addSection(new Section(junction4.id + 2));
		section.addWaypoint(junction4.getP2());
		section.addWaypoint(new EndPoint(junction4.getP2().x, -20));
		section.addSectionListener(null, this);

		section = sections.addSection(new Section(junction4.id + 3));
		// Right-edge entry, starting 20 units beyond width.
		section.addWaypoint(new PointF(width + 20, junction4.getP3().y));
		section.addWaypoint(new GatePoint(junction4.getP3()));
		section.addSectionListener(this, null);

		section = sections.addSection(new Section(junction4.id + 4));
		section.addWaypoint(junction4.getP4());
		section.addWaypoint(new EndPoint(width + 20, junction4.getP4().y));
		section.addSectionListener(null, this);

		section = sections.addSection(new Section(junction4.id + 5));
		section.addWaypoint(junction5.getP4());
		section.addWaypoint(new PointF(junction4.getP5().x - 5, junction5.getP4().y));
		section.addWaypoint(new PointF(junction4.getP5().x, junction5.getP4().y - 5));
		section.addWaypoint(new GatePoint(junction4.getP5()));

		section = sections.addSection(new Section(junction4.id + 7));
		section.addWaypoint(junction3.getP4());
		section.addWaypoint(new GatePoint(junction4.getP7()));

		// junction 5 sections
		section = sections.addSection(new Section(junction5.id + 3));
		// Junction5 only gets sections at ports 3, 5, 6 and 7, which matches the lights of
		// Junction5LightsHandler.
		section.addWaypoint(junction4.getP6());
		section.addWaypoint(new PointF(junction4.getP6().x, junction5.getP3().y - 5));
		section.addWaypoint(new PointF(junction4.getP6().x - 5, junction5.getP3().y));
		section.addWaypoint(new GatePoint(junction5.getP3()));

		section = sections.addSection(new Section(junction5.id + 5));
		section.addWaypoint(new PointF(junction5.getP5().x, height + 20));
		section.addWaypoint(new GatePoint(junction5.getP5()));
		section.addSectionListener(this, null);

		section = sections.addSection(new Section(junction5.id + 6));
		section.addWaypoint(junction5.getP6());
		section.addWaypoint(new EndPoint(junction5.getP6().x, height + 20));
		section.addSectionListener(null, this);

		section = sections.addSection(new Section(junction5.id + 7));
		section.addWaypoint(junction3.getP6());
		section.addWaypoint(new PointF(junction3.getP6().x, junction5.getP7().y - 5));
		section.addWaypoint(new PointF(junction3.getP6().x + 5, junction5.getP7().y));
		section.addWaypoint(new GatePoint(junction5.getP7()));
	}

	@Override
	protected void onInitLightsHandlers(List<LightsHandler> handlers) {
		// junction 1 lights
		handlers.add(new Junction1LightsHandler(this, junction1));

		// junction 2 lights
		handlers.add(new Junction2LightsHandler(this, junction2));

		// junction 3 lights
		handlers.add(new Junction3LightsHandler(this, junction3));

		// junction 4 lights
		handlers.add(new Junction4LightsHandler(this, junction4));

		// junction 5 lights
		handlers.add(new Junction5LightsHandler(this, junction5));
	}

	/**
	 * Each path is a chain of section ids that a vehicle follows in order. After an inbound
	 * section, the chain names a lane inside the junction as id + 20 × inbound port + lane, so
	 * port 1 gives 20 + lane, 3 gives 60, 5 gives 100 and 7 gives 140. The next section must start
	 * where that lane leaves; for example, junction3.id + 1 begins at junction1's P4.
	 */
	@Override
	protected void onInitVehicles() {
		// init storage and add vehicles
		initializeVehicleStorage(MAX_VEHICLES);

		// init sv storage
		initSpecialVehicleStorage();

		/**
		 * add vehicle paths convention is [junction][lane]
		 */
		// junction 1 - north
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1,
				junction1.id + 20 + 3, junction3.id + 1, junction3.id + 20 + 3, junction4.id + 7, junction4.id + 140 + 3,
				junction4.id + 2 }));
		// The first constructor argument is the same for every path that starts at the same
		// map-edge entry.
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1,
				junction1.id + 20 + 3, junction3.id + 1, junction3.id + 20 + 3, junction4.id + 7, junction4.id + 140 + 1,
				junction4.id + 4 }));
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] { junction1.id + 1,
				junction1.id + 20 + 3, junction3.id + 1, junction3.id + 20 + 1, junction5.id + 7, junction5.id + 140 + 2,
				junction5.id + 6 }));
		// Lane 2 from port 1 leads toward junction2, because junction2.id + 1 begins at
		// junction1's P8; lane 3 leads toward junction3.
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id + 1,	junction1.id + 20 + 2, junction2.id + 1, junction2.id + 20 + 1, junction2.id + 6}));
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id + 1, junction1.id + 20 + 2, junction2.id + 1, junction2.id + 20 + 2, junction2.id + 8}));
		
		// junction 4 - north
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] { junction4.id + 1, junction4.id + 20 + 2,
				junction3.id + 3, junction3.id + 60 + 2, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2 }));
		// Shortest route: it enters and leaves junction4 without visiting another junction.
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] { junction4.id + 1, junction4.id + 20 + 3,
				junction4.id + 4 }));
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] { junction4.id + 1, junction4.id + 20 + 1,
				junction5.id + 3, junction5.id + 60 + 3, junction5.id + 6 }));
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] { junction4.id + 1, junction4.id + 20 + 2,
				junction3.id + 3, junction3.id + 60 + 1, junction2.id + 3, junction2.id + 60 + 3, junction2.id + 6 }));
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] { junction4.id + 1, junction4.id + 20 + 2,
				junction3.id + 3, junction3.id + 60 + 1, junction2.id + 3, junction2.id + 60 + 1, junction2.id + 8 }));

		// junction 4 - east
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] { junction4.id + 3, junction4.id + 60 + 1,
				junction3.id + 3, junction3.id + 60 + 2, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2 }));
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] { junction4.id + 3, junction4.id + 60 + 2,
				junction4.id + 2,}));
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] { junction4.id + 3, junction4.id + 60 + 3,
				junction5.id + 3, junction5.id + 60 + 3, junction5.id + 6,}));
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] { junction4.id + 3, junction4.id + 60 + 1,
				junction3.id + 3, junction3.id + 60 + 1, junction2.id + 3, junction2.id + 60 + 3, junction2.id + 6}));
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] { junction4.id + 3, junction4.id + 60 + 1,
				junction3.id + 3, junction3.id + 60 + 1, junction2.id + 3, junction2.id + 60 + 1, junction2.id + 8}, 1));

		// junction 5 - south
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] { junction5.id + 5, junction5.id + 100 + 3, junction3.id + 5, junction3.id + 100 + 1, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2 }));
		// Every path ends with an even, off-map exit section, so each vehicle leaves the screen at
		// an EndPoint.
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] { junction5.id + 5, junction5.id + 100 + 2, junction4.id + 5, junction4.id + 100 + 1, junction4.id + 2}));
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] { junction5.id + 5, junction5.id + 100 + 2, junction4.id + 5, junction4.id + 100 + 2, junction4.id + 4}));
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] { junction5.id + 5, junction5.id + 100 + 3, junction3.id + 5, junction3.id + 100 + 3, junction2.id + 3, junction2.id + 60 + 3, junction2.id + 6}));
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] { junction5.id + 5, junction5.id + 100 + 3, junction3.id + 5, junction3.id + 100 + 3, junction2.id + 3, junction2.id + 60 + 1, junction2.id + 8}));
		
		// junction 2 - south
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {junction2.id + 5, junction2.id + 100 + 1, junction1.id + 7, junction1.id + 140 + 3, junction1.id + 2}));
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {junction2.id + 5, junction2.id + 100 + 2, junction3.id + 7, junction3.id + 140 + 1, junction4.id + 7, junction4.id + 140 + 3, junction4.id + 2}));
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {junction2.id + 5, junction2.id + 100 + 2, junction3.id + 7, junction3.id + 140 + 1, junction4.id + 7, junction4.id + 140 + 1, junction4.id + 4}));
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {junction2.id + 5, junction2.id + 100 + 2, junction3.id + 7, junction3.id + 140 + 2, junction5.id + 7, junction5.id + 140 + 2, junction5.id + 6}));
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {junction2.id + 5, junction2.id + 100 + 3, junction2.id + 8,}));
		
		// junction 2 - west
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {junction2.id + 7, junction2.id + 140 + 3, junction1.id + 7, junction1.id + 140 + 3, junction1.id + 2}));
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {junction2.id + 7, junction2.id + 140 + 1, junction3.id + 7, junction3.id + 140 + 1, junction4.id + 7, junction4.id + 140 + 3, junction4.id + 2}));
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {junction2.id + 7, junction2.id + 140 + 1, junction3.id + 7, junction3.id + 140 + 1, junction4.id + 7, junction4.id + 140 + 1, junction4.id + 4}, 1));
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {junction2.id + 7, junction2.id + 140 + 1, junction3.id + 7, junction3.id + 140 + 2, junction5.id + 7, junction5.id + 140 + 2, junction5.id + 6}));
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {junction2.id + 7, junction2.id + 140 + 2, junction2.id + 6}));
	}

	/**
	 * Needs the entry sections already registered, since each marker is attached to one of them
	 * via getSection.
	 */
	@Override
	protected void onInitMarkers() {
		// junction 1 - north
		Marker marker = createMarker();
		// Centres the marker horizontally over the junction: a 30-wide marker on a 70-wide
		// junction at x 200 gets 20 + 200 = 220.
		float x = ((junction1.width - marker.getWidth()) / 2) + junction1.x;
		// Shifts the marker up by two thirds of its width, so one third shows at the top edge; a
		// 30-wide marker sits at y = -20.
		marker.setPosition(x, -(marker.getWidth() / 3 * 2));
		marker.setListener(this);
		// The marker is registered as both listeners of its entry section.
		sectionRegister.getSection(junction1.id + 1).addSectionListener(marker, marker);
		markers.add(marker);

		// junction 4 - north
		marker = createMarker();
		x = ((junction4.width - marker.getWidth()) / 2) + junction4.x;
		marker.setPosition(x, -(marker.getWidth() / 3 * 2));
		marker.setListener(this);
		sectionRegister.getSection(junction4.id + 1).addSectionListener(marker, marker);
		markers.add(marker);

		// junction 4 - east
		marker = createMarker();
		float y = ((junction4.height - marker.getHeight()) / 2) + junction4.y;
		// Right edge: the marker's left side is at width minus a third of its width, so that third
		// stays on screen.
		marker.setPosition(width - marker.getWidth() / 3, y);
		marker.setListener(this);
		sectionRegister.getSection(junction4.id + 3).addSectionListener(marker, marker);
		markers.add(marker);

		// junction 5 - south
		marker = createMarker();
		x = ((junction5.width - marker.getWidth()) / 2) + junction5.x;
		// Bottom edge: one third of the marker width shows above height.
		marker.setPosition(x, height - marker.getWidth() / 3);
		marker.setListener(this);
		sectionRegister.getSection(junction5.id + 5).addSectionListener(marker, marker);
		markers.add(marker);

		// junction 2 - south
		marker = createMarker();
		x = ((junction2.width - marker.getWidth()) / 2) + junction2.x;
		marker.setPosition(x, height - marker.getWidth() / 3);
		marker.setListener(this);
		sectionRegister.getSection(junction2.id + 5).addSectionListener(marker, marker);
		markers.add(marker);

		// junction 2 - west
		marker = createMarker();
		y = ((junction2.height - marker.getHeight()) / 2) + junction2.y;
		// Left edge: the same two-thirds offset as the top markers, applied to x.
		marker.setPosition(-(marker.getWidth() / 3 * 2), y);
		marker.setListener(this);
		sectionRegister.getSection(junction2.id + 7).addSectionListener(marker, marker);
		markers.add(marker);
	}

	/**
	 * init a categories of vehicle paths. special vehicles will be spawned
	 * around these categories
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gcenters) {
		// Each array lists the inbound port ids of one junction. Junction1 has no section at port
		// 5 and junction5 none at port 1, so those two ids match nothing registered in
		// onInitSections.
		gcenters.add(this.vehiclePathStorage.createSubStorage(new int[] {
				junction1.id + 1,
				junction1.id + 3,
				junction1.id + 5,
				junction1.id + 7
		}));
		
		gcenters.add(this.vehiclePathStorage.createSubStorage(new int[] {
				junction3.id + 1,
				junction3.id + 3,
				junction3.id + 5,
				junction3.id + 7
		}));
		
		gcenters.add(this.vehiclePathStorage.createSubStorage(new int[] {
				junction5.id + 1,
				junction5.id + 3,
				junction5.id + 5,
				junction5.id + 7
		}));
	}	

	/* --------------------------------------------------------------------- */
	/* details */
	/* --------------------------------------------------------------------- */
	@Override
	protected String getBackgroundFilename() {
		// Asset path of this map's background image.
		return "gfx/map8.jpg";
	}

	/* -------------------------------------------------------------------------
	 * TEXTFIELDS
	 * ------------------------------------------------------------------------- */

	@Override
	protected void onInitTextfields() {
		// The parent setup runs first; the positions below depend on each field's current width.
		super.onInitTextfields();

		// centered textfields
		float x = 134 + (234 - txtName.getWidth()) / 2;
		float y = 163;
		// x centres the name in a 234-wide box that starts at 134, so a 100-wide field lands at
		// 134 + 67 = 201.
		txtName.setPosition(x, y);

		x = 433 + (235 - txtScore.getWidth()) / 2;
		y = 294;
		txtScore.setPosition(x, y);

		x = 433 + (235 - txtHighscore.getWidth()) / 2;
		// The high score sits directly below the score, offset by the score field's height.
		y = 294 + txtScore.getHeight();
		txtHighscore.setPosition(x, y);
	}

	/* --------------------------------------------------------------------- */
	/* LIGHT HANDLER */
	/* --------------------------------------------------------------------- */
	private class Junction1LightsHandler extends LightsHandler {
		public Junction1LightsHandler(AbstractCityMap parent, Junction junction) {
			super(parent, junction);
		}

		/**
		 * Keys are inbound port numbers, and each one needs a section at junction.id + key because
		 * onInitLightsStates looks it up. Junction1 has lights on ports 1, 3 and 7 only.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// map lights to lightspath ids
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * The first phase marks port 1 with 1 and true and ports 3 and 7 with 0 and false; the
		 * second phase swaps them. In every entry, the second argument is 1 exactly when the last
		 * one is true.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			// scenario: north-south
			State s1 = new State();
			s1.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s1.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s1.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s1);

			// scenario: others
			State s2 = new State();
			s2.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s2);
		}
	}

	private class Junction2LightsHandler extends LightsHandler {
		public Junction2LightsHandler(AbstractCityMap parent, Junction junction) {
			super(parent, junction);
		}

		/**
		 * Four lights, one for each inbound port of junction2; the small offsets differ from the
		 * other junctions.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// map lights to lightspath ids
			map.put(1, createLights(junction.x - 7, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y - 7));
			map.put(5, createLights(junction.x + junction.width - 8, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * Ports 1 and 5 share the first phase and ports 3 and 7 the second, so the two pairs never
		 * both carry 1 at once.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			// scenario: north-south
			State s1 = new State();
			s1.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s1.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s1.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s1.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s1);

			// scenario: others
			State s2 = new State();
			s2.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s2);
		}
	}

	private class Junction3LightsHandler extends LightsHandler {

		public Junction3LightsHandler(AbstractCityMap parent, Junction junction) {
			super(parent, junction);
		}

		/**
		 * Same four ports as junction2, with slightly different light offsets.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// map lights to lightspath ids
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 8, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * The phase pattern matches junction2: ports 1 and 5 against ports 3 and 7.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			// scenario: north-south
			State s1 = new State();
			s1.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s1.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s1.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s1.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s1);

			// scenario: others
			State s2 = new State();
			s2.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s2);
		}
	}

	private class Junction4LightsHandler extends LightsHandler {

		public Junction4LightsHandler(AbstractCityMap parent, Junction junction) {
			super(parent, junction);
		}

		/**
		 * Four ports again; the port 5 light sits 15 units in from the right side instead of 8.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// map lights to lightspath ids
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y - 7));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * Same two-phase split as junctions 2 and 3.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			// scenario: north-south
			State s1 = new State();
			s1.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s1.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s1.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s1.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s1);

			// scenario: others
			State s2 = new State();
			s2.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s2);
		}
	}

	private class Junction5LightsHandler extends LightsHandler {

		public Junction5LightsHandler(AbstractCityMap parent, Junction junction) {
			super(parent, junction);
		}

		/**
		 * No light on port 1, because junction5 has no section there.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// map lights to lightspath ids
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * With port 1 absent, the first phase carries 1 only for port 5, while the second carries
		 * it for ports 3 and 7.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			// scenario: north-south
			State s1 = new State();
			s1.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s1.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s1.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s1);

			// scenario: others
			State s2 = new State();
			s2.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s2);
		}
	}
}
