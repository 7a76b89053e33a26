/*
 * Builds a test level on a grid of six junctions in two rows of three, and runs a short scripted
 * demo on top of it. The parent's init callbacks are filled in here. onInitSections creates the
 * junctions and the road sections around them. onInitVehicles stores every route as a list of
 * section ids. onInitMarkers and onInitLightsHandlers attach start markers and light cycles to
 * sections by id. onInitVehiclePathGravityCenters groups routes per corner junction. All of these
 * and onLevelUpdate read the junction fields through junction.id, so they need onInitSections to
 * have run first.
 */
package de.dorvedor.td1free.fw.maps;

import android.graphics.PointF;

import de.dorvedor.td1free.fw.EndPoint;
import de.dorvedor.td1free.fw.GatePoint;
import de.dorvedor.td1free.fw.Junction;
import de.dorvedor.td1free.fw.Lights;
import de.dorvedor.td1free.fw.LightsHandler;
import de.dorvedor.td1free.fw.Marker;
import de.dorvedor.td1free.fw.Section;
import de.dorvedor.td1free.fw.SectionRegister;
import de.dorvedor.td1free.fw.Vehicle;
import de.dorvedor.td1free.fw.VehiclePath;
import de.dorvedor.td1free.fw.VehiclePathStorage;

import java.util.List;
import java.util.Map;

import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Section ids are junction.id plus an offset. Offsets 1 to 8 name the junction's edge points: odd
 * ones are incoming (1 top, 3 right, 5 bottom, 7 left) and even ones are outgoing on the same side
 * (2 top, 4 right, 6 bottom, 8 left). Routes also use moves through a junction, junction.id + 20 ×
 * k + n after entering on side k, so 60 + n follows a right entry and 140 + n a left one.
 */
public class CM_Test extends AbstractLevelCityMap {

	//////////////////////
	// CONSTANTS
	//////////////////////
	private static final int MAX_VEHICLES = 100;

	//////////////////////
	// JUNCTIONS
	//////////////////////
	private Junction topLeftJunction;
	/**
	 * Like topLeftJunction above, each junction field is null until onInitSections assigns it, and
	 * every later callback dereferences it.
	 */
	private Junction topMiddleJunction;
	private Junction topRightJunction;
	private Junction bottomLeftJunction;
	private Junction bottomMiddleJunction;
	private Junction bottomRightJunction;

	//////////////////////
	// DEMO
	//////////////////////
	boolean demoInit = true;
	/**
	 * demoInit, demoA and demoB form a one-shot chain in onLevelUpdate: each step clears its own
	 * flag and sets the next, so every step runs exactly once per map instance.
	 */
	boolean demoA = false;
	boolean demoB = false;
	/**
	 * Built on the first update rather than in the constructor, because the junction ids they use
	 * do not exist until onInitSections has run.
	 */
	VehiclePath demoPathA;
	VehiclePath demoPathB;

	//////////////////////
	// LEVEL
	//////////////////////
	private LevelHelper levelHelper;

	//////////////////////
	// CONSTRUCTORS
	//////////////////////
	public  CM_Test(BaseGameActivity activity, int width, int height) {
		super(activity, width, height);
		levelHelper = new LevelHelper(150f, 50, 600f, 80, 120f, 20);
		levelHelper.initGravityCenter(300f, 30, 0.20f);
	}

	/**
	 * Runs the demo on each update tick. On the first call it builds both demo paths and, in that
	 * same call, starts seven vehicles on path A. The first call whose totalTimeSeconds is above 3
	 * starts one vehicle on path B. After that every call falls through all three checks and does
	 * nothing.
	 */
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalTimeSeconds) {
		if (demoInit) {
			demoInit = false;
			// Enters bottomRight from the right (+3), turns right with 60 + 2 out the top, links
			// into topRight's bottom entry (+5), then turns right again with 100 + 2 out the right
			// exit (+4). These are the same ids as one of the routes stored in onInitVehicles.
			demoPathA = new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+2, topRightJunction.id+5, topRightJunction.id+100+2, topRightJunction.id+4 });
			// Enters bottomRight from the right, goes straight (60 + 1) into bottomMiddle's right
			// entry, then turns left (60 + 3) out through bottomMiddle's bottom exit (+6).
			demoPathB = new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+1, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+3, bottomMiddleJunction.id+6 });
			demoA = true;
		}
		if (demoA) {
			demoA = false;
			// All seven vehicles start in the same call on the same path; any spacing between them
			// comes from startVehicleAtPath and the vehicle logic, not from this loop.
			for (int i = 0; i < 7; i++) {
				Vehicle vehicle = vehicleStorage.getVehicle();
				startVehicleAtPath(vehicle, demoPathA);
			}
			demoB = true;
		}
		// Level time, not the per-frame delta, is tested. If the very first update already reports
		// more than 3 s, path B starts in that same call, right after the seven A vehicles.
		if (demoB && totalTimeSeconds > 3f) {
			demoB = false;
			Vehicle vehicle = vehicleStorage.getVehicle();
			startVehicleAtPath(vehicle, demoPathB);
		}
	}

	/**
	 * Creates the six junctions, then three kinds of section. Entries run from 20 px past a screen
	 * edge to a GatePoint on a junction's incoming point, with the map in the first listener slot.
	 * Exits run from an outgoing point to an EndPoint 20 px past the edge, with the map in the
	 * second slot. Links run from one junction's outgoing point to the GatePoint of its
	 * neighbour's facing incoming point, with no listener at all.
	 */
	@Override
	protected void onInitSections(SectionRegister sectionRegister) {
		// initialize junctions
		topLeftJunction = new Junction(sectionRegister, 200, 110, 90, 70, 70);
		// Offsets added to a junction's id in this class reach at most 143 (140 + 3). Junction ids
		// therefore need to be at least 144 apart for section ids of different junctions to stay
		// distinct.
		topMiddleJunction = new Junction(sectionRegister, 400, 455, 90, 70, 70);
		topRightJunction = new Junction(sectionRegister, 600, 625, 90, 70, 70);
		bottomLeftJunction = new Junction(sectionRegister, 800, 110, 320, 70, 70);
		bottomMiddleJunction = new Junction(sectionRegister, 1000, 280, 320, 70, 70);
		bottomRightJunction = new Junction(sectionRegister, 1200, 625, 320, 70, 70);

		// initialize sections
		Section s;

		// top-left junction
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 1)); // P1
		// The -20 start lies above the top edge, so vehicles drive onto the map. The GatePoint is
		// the same end type every link uses; only exits end in an EndPoint instead.
		s.addWaypoint(new PointF(topLeftJunction.getP1().x, -20));
		s.addWaypoint(new GatePoint(topLeftJunction.getP1()));
		// The map goes in the first slot on every off-screen entry and in the second slot on every
		// exit; links between junctions get neither.
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(topLeftJunction.id + 2)); // P2
		s.addWaypoint(topLeftJunction.getP2());
		// The EndPoint sits 20 px above the screen, mirroring the entry start next to it, so a
		// vehicle fully leaves the view before the path ends.
		s.addWaypoint(new EndPoint(topLeftJunction.getP2().x, -20));
		s.addSectionListener(null, this);

		s = sectionRegister.addSection(new Section(topLeftJunction.id + 3)); // P3
		// A link is registered under the junction it enters. Here vehicles leave topMiddle through
		// its left exit P8 and arrive at topLeft's right entry P3, so the id is topLeftJunction.id
		// + 3.
		s.addWaypoint(topMiddleJunction.getP8());
		s.addWaypoint(new GatePoint(topLeftJunction.getP3()));

		s = sectionRegister.addSection(new Section(topLeftJunction.id + 5)); // P5
		// Links bottomLeft's top exit P2 upward into topLeft's bottom entry P5.
		s.addWaypoint(bottomLeftJunction.getP2());
		s.addWaypoint(new GatePoint(topLeftJunction.getP5()));

		s = sectionRegister.addSection(new Section(topLeftJunction.id + 7)); // P7
		// Left-edge entry: -20 on x puts the start off screen while keeping the row of topLeft's
		// P7.
		s.addWaypoint(new PointF(-20, topLeftJunction.getP7().y));
		s.addWaypoint(new GatePoint(topLeftJunction.getP7()));
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(topLeftJunction.id + 8)); // P8
		s.addWaypoint(topLeftJunction.getP8());
		s.addWaypoint(new EndPoint(-20, topLeftJunction.getP8().y));
		s.addSectionListener(null, this);

		// top-middle junction
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 1)); // P1
		// topMiddle owns sections only for its incoming sides and its top exit. Its P4 and P8 are
		// used as starts of topRightJunction.id + 7 and topLeftJunction.id + 3, and nothing is
		// built for its bottom side.
		s.addWaypoint(new PointF(topMiddleJunction.getP1().x, -20));
		s.addWaypoint(new GatePoint(topMiddleJunction.getP1()));
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 2)); // P2
		s.addWaypoint(topMiddleJunction.getP2());
		s.addWaypoint(new EndPoint(topMiddleJunction.getP2().x, -20));
		s.addSectionListener(null, this);

		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 3)); // P3
		// Vehicles leave topRight west through P8 into topMiddle's right entry.
		s.addWaypoint(topRightJunction.getP8());
		s.addWaypoint(new GatePoint(topMiddleJunction.getP3()));

		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 7)); // P7
		s.addWaypoint(topLeftJunction.getP4());
		s.addWaypoint(new GatePoint(topMiddleJunction.getP7()));

		// top-right junction
		s = sectionRegister.addSection(new Section(topRightJunction.id + 3)); // P3
		// width comes from the parent and is the map width, so width + 20 lies just off the right
		// edge.
		s.addWaypoint(new PointF(width + 20, topRightJunction.getP3().y));
		s.addWaypoint(new GatePoint(topRightJunction.getP3()));
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(topRightJunction.id + 4)); // P4
		s.addWaypoint(topRightJunction.getP4());
		s.addWaypoint(new EndPoint(width + 20, topRightJunction.getP4().y));
		s.addSectionListener(null, this);

		s = sectionRegister.addSection(new Section(topRightJunction.id + 5)); // P5
		// bottomRight's top exit P2 feeds topRight's bottom entry P5, the only vertical link on
		// the right column.
		s.addWaypoint(bottomRightJunction.getP2());
		s.addWaypoint(new GatePoint(topRightJunction.getP5()));

		s = sectionRegister.addSection(new Section(topRightJunction.id + 7)); // P7
		// topMiddle's right exit P4 feeds topRight's left entry P7.
		s.addWaypoint(topMiddleJunction.getP4());
		s.addWaypoint(new GatePoint(topRightJunction.getP7()));

		// bottom-left junction
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 1)); // P1
		// topLeft's bottom exit P6 feeds bottomLeft's top entry P1.
		s.addWaypoint(topLeftJunction.getP6());
		s.addWaypoint(new GatePoint(bottomLeftJunction.getP1()));

		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 3)); // P3
		// bottomMiddle's left exit P8 feeds bottomLeft's right entry P3.
		s.addWaypoint(bottomMiddleJunction.getP8());
		s.addWaypoint(new GatePoint(bottomLeftJunction.getP3()));

		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 7)); // P7
		s.addWaypoint(new PointF(-20, bottomLeftJunction.getP7().y));
		s.addWaypoint(new GatePoint(bottomLeftJunction.getP7()));
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 8)); // P8
		// Left exit of the bottom row, ending 20 px past the left edge on P8's row.
		s.addWaypoint(bottomLeftJunction.getP8());
		s.addWaypoint(new EndPoint(-20, bottomLeftJunction.getP8().y));
		s.addSectionListener(null, this);

		// bottom-middle junction
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 3)); // P3
		// bottomRight's left exit P8 feeds bottomMiddle's right entry P3.
		s.addWaypoint(bottomRightJunction.getP8());
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP3()));

		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 5)); // P5
		// height is the map height from the parent, so height + 20 starts the entry just below the
		// bottom edge.
		s.addWaypoint(new PointF(bottomMiddleJunction.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP5()));
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 6)); // P6
		s.addWaypoint(bottomMiddleJunction.getP6());
		s.addWaypoint(new EndPoint(bottomMiddleJunction.getP6().x, height + 20));
		s.addSectionListener(null, this);

		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 7)); // P7
		// bottomLeft's right exit P4 feeds bottomMiddle's left entry P7.
		s.addWaypoint(bottomLeftJunction.getP4());
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP7()));

		// bottom-right junction
		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 1)); // P1
		// topRight's bottom exit P6 feeds bottomRight's top entry P1.
		s.addWaypoint(topRightJunction.getP6());
		s.addWaypoint(new GatePoint(bottomRightJunction.getP1()));

		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 3)); // P3
		// bottomRight has an off-screen entry and an exit on both its right and bottom sides, the
		// only junction with two of each.
		s.addWaypoint(new PointF(width + 20, bottomRightJunction.getP3().y));
		s.addWaypoint(new GatePoint(bottomRightJunction.getP3()));
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 4)); // P4
		s.addWaypoint(bottomRightJunction.getP4());
		s.addWaypoint(new EndPoint(width + 20, bottomRightJunction.getP4().y));
		s.addSectionListener(null, this);

		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 5)); // P5
		s.addWaypoint(new PointF(bottomRightJunction.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(bottomRightJunction.getP5()));
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 6)); // P6
		s.addWaypoint(bottomRightJunction.getP6());
		s.addWaypoint(new EndPoint(bottomRightJunction.getP6().x, height + 20));
		s.addSectionListener(null, this);

		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 7)); // P7
		// Last link: bottomMiddle's right exit P4 feeds bottomRight's left entry P7, which closes
		// the bottom row in the eastward direction.
		s.addWaypoint(bottomMiddleJunction.getP4());
		s.addWaypoint(new GatePoint(bottomRightJunction.getP7()));
	}

	/**
	 * Adds one lights handler per junction, each given its own junction. The handlers look up
	 * sections by junction.id in their own init methods, so both the junction fields and the
	 * sections from onInitSections are needed here.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> list) {

		list.add(new TopLeftLightsHandler(this, topLeftJunction));
		list.add(new TopMiddleLightsHandler(this, topMiddleJunction));
		list.add(new TopRightLightsHandler(this, topRightJunction));
		list.add(new BottomLeftLightsHandler(this, bottomLeftJunction));
		list.add(new BottomMiddleLightsHandler(this, bottomMiddleJunction));
		list.add(new BottomRightLightsHandler(this, bottomRightJunction));

	}

	/**
	 * Sizes the vehicle pool and stores every route. Each array reads: entry section, then pairs
	 * of (move through a junction, next section), ending on an exit id. The first argument follows
	 * the entry side: 0 for left entries (+7), 90 for top (+1), 180 for right (+3) and 270 for
	 * bottom (+5). In a move 20 × k + n, n = 1 goes straight across, n = 2 turns right and n = 3
	 * turns left as seen on screen. For example, after a right entry, 60 + 1 leaves by P8, 60 + 2
	 * by P2 and 60 + 3 by P6.
	 */
	@Override
	protected void onInitVehicles() {

		initializeVehicleStorage(MAX_VEHICLES);

		// top-right

		vehiclePathStorage.add(new VehiclePath(180, new int[] { topRightJunction.id+3, topRightJunction.id+60+1, topMiddleJunction.id+3, topMiddleJunction.id+60+1, topLeftJunction.id+3, topLeftJunction.id+60+1, topLeftJunction.id+8 }));
		// Turns right out of topMiddle's top (60 + 2). Its P2 is an exit, so the route ends on
		// topMiddleJunction.id + 2 itself.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { topRightJunction.id+3, topRightJunction.id+60+1, topMiddleJunction.id+3, topMiddleJunction.id+60+2, topMiddleJunction.id+2 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { topRightJunction.id+3, topRightJunction.id+60+1, topMiddleJunction.id+3, topMiddleJunction.id+60+1, topLeftJunction.id+3, topLeftJunction.id+60+2, topLeftJunction.id+2 }));
		// Crosses the whole top row, turns left down out of topLeft (60 + 3) into bottomLeft's top
		// entry, then turns right (20 + 2) out the left exit.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { topRightJunction.id+3, topRightJunction.id+60+1, topMiddleJunction.id+3, topMiddleJunction.id+60+1, topLeftJunction.id+3, topLeftJunction.id+60+3, bottomLeftJunction.id+1, bottomLeftJunction.id+20+2, bottomLeftJunction.id+8 
		}));

		// 60 + 3 turns left out topRight's bottom into bottomRight's top entry (+1); 20 + 1 then
		// goes straight to its bottom exit (+6).
		vehiclePathStorage.add(new VehiclePath(180, new int[] { topRightJunction.id+3, topRightJunction.id+60+3, bottomRightJunction.id+1, bottomRightJunction.id+20+1, bottomRightJunction.id+6 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { topRightJunction.id+3, topRightJunction.id+60+3, bottomRightJunction.id+1, bottomRightJunction.id+20+1, bottomRightJunction.id+6 }));
		// From a top entry, 20 + 3 turns left, which on screen is east, so this route leaves
		// through bottomRight's right exit (+4).
		vehiclePathStorage.add(new VehiclePath(180, new int[] { topRightJunction.id+3, topRightJunction.id+60+3, bottomRightJunction.id+1, bottomRightJunction.id+20+3, bottomRightJunction.id+4 }));

		// bottom-right
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+1, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+1, bottomLeftJunction.id+3, bottomLeftJunction.id+60+1, bottomLeftJunction.id+8 }));
		// Runs west along the bottom row, turns right up out of bottomLeft (60 + 2) into topLeft's
		// bottom entry, then goes straight (100 + 1) off the top.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+1, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+1, bottomLeftJunction.id+3, bottomLeftJunction.id+60+2, topLeftJunction.id+5, topLeftJunction.id+100+1, topLeftJunction.id+2 
		}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+2, topRightJunction.id+5, topRightJunction.id+100+3, topMiddleJunction.id+3, topMiddleJunction.id+60+2, topMiddleJunction.id+2 
		}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+2, topRightJunction.id+5, topRightJunction.id+100+2, topRightJunction.id+4 
		}));
		// 60 + 3 turns left straight into bottomRight's own bottom exit, so this route passes
		// through only the junction it enters.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+3, bottomRightJunction.id+6 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+1, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+3, bottomMiddleJunction.id+6 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+1, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+1, bottomLeftJunction.id+3, bottomLeftJunction.id+60+1, bottomLeftJunction.id+8 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id+3, bottomRightJunction.id+60+1, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+1, bottomLeftJunction.id+3, bottomLeftJunction.id+60+2, topLeftJunction.id+5, topLeftJunction.id+100+3, topLeftJunction.id+8 
		}));

		// Bottom entries start at 270, and their moves use offsets 100 + n because the entry side
		// is 5.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomRightJunction.id+5, bottomRightJunction.id+100+3, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+1, bottomLeftJunction.id+3, bottomLeftJunction.id+60+2, topLeftJunction.id+5, topLeftJunction.id+100+1, topLeftJunction.id+2 
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomRightJunction.id+5, bottomRightJunction.id+100+1, topRightJunction.id+5, topRightJunction.id+100+3, topMiddleJunction.id+3, topMiddleJunction.id+60+2, topMiddleJunction.id+2 
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomRightJunction.id+5, bottomRightJunction.id+100+1, topRightJunction.id+5, topRightJunction.id+100+2, topRightJunction.id+4 
		}));
		// 100 + 2 turns right from a northbound entry, that is east, straight into bottomRight's
		// right exit (+4).
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomRightJunction.id+5, bottomRightJunction.id+100+2, bottomRightJunction.id+4 
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomRightJunction.id+5, bottomRightJunction.id+100+3, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+3, bottomMiddleJunction.id+6 
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomRightJunction.id+5, bottomRightJunction.id+100+3, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+1, bottomLeftJunction.id+3, bottomLeftJunction.id+60+1, bottomLeftJunction.id+8 
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomRightJunction.id+5, bottomRightJunction.id+100+3, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+1, bottomLeftJunction.id+3, bottomLeftJunction.id+60+2, topLeftJunction.id+5, topLeftJunction.id+100+3, topLeftJunction.id+8 
		}));

		// bottom-middle
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id+5, bottomMiddleJunction.id+100+3, bottomLeftJunction.id+3, bottomLeftJunction.id+60+2, topLeftJunction.id+5, topLeftJunction.id+100+1, topLeftJunction.id+2 
		}));
		// 140 + 3 after topMiddle's left entry turns left, which is north, out its top exit (+2).
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id+5, bottomMiddleJunction.id+100+3, bottomLeftJunction.id+3, bottomLeftJunction.id+60+2, topLeftJunction.id+5, topLeftJunction.id+100+2, topMiddleJunction.id+7, topMiddleJunction.id+140+3, topMiddleJunction.id+2 
		}));
		// Turns right out of bottomMiddle (100 + 2) into bottomRight's left entry, then turns left
		// (140 + 3) up into topRight's bottom entry and right again out its right exit.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id+5, bottomMiddleJunction.id+100+2, bottomRightJunction.id+7, bottomRightJunction.id+140+3, topRightJunction.id+5, topRightJunction.id+100+2, topRightJunction.id+4 
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id+5, bottomMiddleJunction.id+100+2, bottomRightJunction.id+7, bottomRightJunction.id+140+1, bottomRightJunction.id+4 
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id+5, bottomMiddleJunction.id+100+2, bottomRightJunction.id+7, bottomRightJunction.id+140+2, bottomRightJunction.id+6 
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id+5, bottomMiddleJunction.id+100+3, bottomLeftJunction.id+3, bottomLeftJunction.id+60+1, bottomLeftJunction.id+8 
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id+5, bottomMiddleJunction.id+100+3, bottomLeftJunction.id+3, bottomLeftJunction.id+60+2, topLeftJunction.id+5, topLeftJunction.id+100+3, topLeftJunction.id+8 
		}));

		// bottom-left
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id+7, bottomLeftJunction.id+140+3, topLeftJunction.id+5, topLeftJunction.id+100+1, topLeftJunction.id+2 
		}));
		// Goes up the left column, turns right (100 + 2) east into topMiddle, then left (140 + 3)
		// off the top.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id+7, bottomLeftJunction.id+140+3, topLeftJunction.id+5, topLeftJunction.id+100+2, topMiddleJunction.id+7, topMiddleJunction.id+140+3, topMiddleJunction.id+2 
		}));
		// Longest left-entry route: it crosses four junctions and ends at topRight's right exit
		// (+4).
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id+7, bottomLeftJunction.id+140+3, topLeftJunction.id+5, topLeftJunction.id+100+2, topMiddleJunction.id+7, topMiddleJunction.id+140+1, topRightJunction.id+7, topRightJunction.id+140+1, topRightJunction.id+4 
		}));
		// Runs straight along the whole bottom row with 140 + 1 at each junction and leaves off
		// the right edge.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id+7, bottomLeftJunction.id+140+1, bottomMiddleJunction.id+7, bottomMiddleJunction.id+140+1, bottomRightJunction.id+7, bottomRightJunction.id+140+1, bottomRightJunction.id+4 
		}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id+7, bottomLeftJunction.id+140+1, bottomMiddleJunction.id+7, bottomMiddleJunction.id+140+1, bottomRightJunction.id+7, bottomRightJunction.id+140+2, bottomRightJunction.id+6 
		}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id+7, bottomLeftJunction.id+140+1, bottomMiddleJunction.id+7, bottomMiddleJunction.id+140+2, bottomMiddleJunction.id+6 
		}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id+7, bottomLeftJunction.id+140+3, topLeftJunction.id+5, topLeftJunction.id+100+3, topLeftJunction.id+8 
		}));

		// top-left
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id+7, topLeftJunction.id+140+3, topLeftJunction.id+2 }));
		// Straight across topLeft (140 + 1), then a left turn (140 + 3) out topMiddle's top.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id+7, topLeftJunction.id+140+1, topMiddleJunction.id+7, topMiddleJunction.id+140+3, topMiddleJunction.id+2 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id+7, topLeftJunction.id+140+1, topMiddleJunction.id+7, topMiddleJunction.id+140+1, topRightJunction.id+7, topRightJunction.id+140+1, topRightJunction.id+4 
		}));
		// 140 + 2 turns right, south, into bottomLeft's top entry. 20 + 3 there turns left, east,
		// along the bottom row.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id+7, topLeftJunction.id+140+2, bottomLeftJunction.id+1, bottomLeftJunction.id+20+3, bottomMiddleJunction.id+7, bottomMiddleJunction.id+140+1, bottomRightJunction.id+7, bottomRightJunction.id+140+1, bottomRightJunction.id+4 
		}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id+7, topLeftJunction.id+140+2, bottomLeftJunction.id+1, bottomLeftJunction.id+20+3, bottomMiddleJunction.id+7, bottomMiddleJunction.id+140+1, bottomRightJunction.id+7, bottomRightJunction.id+140+2, bottomRightJunction.id+6 
		}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id+7, topLeftJunction.id+140+2, bottomLeftJunction.id+1, bottomLeftJunction.id+20+3, bottomMiddleJunction.id+7, bottomMiddleJunction.id+140+2, bottomMiddleJunction.id+6 
		}));
		// From topLeft down into bottomLeft, then 20 + 2 turns right, which for southbound traffic
		// is west, out bottomLeft's left exit.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id+7, topLeftJunction.id+140+2, bottomLeftJunction.id+1, bottomLeftJunction.id+20+2, bottomLeftJunction.id+8 
		}));
		// north
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topLeftJunction.id+1, topLeftJunction.id+20+1, bottomLeftJunction.id+1, bottomLeftJunction.id+20+3, bottomMiddleJunction.id+7, bottomMiddleJunction.id+140+1, bottomRightJunction.id+7, bottomRightJunction.id+140+2, bottomRightJunction.id+6 
		}));
		// North entries use 90 and in-junction ids from 20. Here 20 + 1 goes south into the next
		// junction's + 1 link and 20 + 3 turns east into the next junction's + 7.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topLeftJunction.id+1, topLeftJunction.id+20+1, bottomLeftJunction.id+1, bottomLeftJunction.id+20+3, bottomMiddleJunction.id+7, bottomMiddleJunction.id+140+2, bottomMiddleJunction.id+6 
		}));
		// topMiddle 20 + 3 turns east into topRight's left entry, 140 + 2 turns south down the
		// right column, and 20 + 1 continues straight out the bottom.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topMiddleJunction.id+1, topMiddleJunction.id+20+3, topRightJunction.id+7, topRightJunction.id+140+2, bottomRightJunction.id+1, bottomRightJunction.id+20+1, bottomRightJunction.id+6 
		}));
		// Same start, but 20 + 2 at bottomRight turns west into bottomMiddle, which then turns
		// left (60 + 3) out its bottom exit.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topMiddleJunction.id+1, topMiddleJunction.id+20+3, topRightJunction.id+7, topRightJunction.id+140+2, bottomRightJunction.id+1, bottomRightJunction.id+20+2, bottomMiddleJunction.id+3, bottomMiddleJunction.id+60+3, bottomMiddleJunction.id+6 
		}));
	}

	/**
	 * Places one start marker at each of the eight entries that begin off screen and registers it
	 * in both listener slots of that entry section; link entries get none. Every placement leaves
	 * a third of the marker on screen. For a 30 × 30 marker, the top ones sit at y = -20, showing
	 * 10 px, and the right ones at x = width - 10.
	 */
	@Override
	protected void onInitMarkers() {

		Marker m;
		float px, py;
		
		// top-left start marker
		m = createMarker();
		// Centres the marker on the junction's span. With junction width 70 and marker width 30:
		// (70 - 30) / 2 = 20, so px = x + 20.
		px = (topLeftJunction.width - m.getWidth()) / 2f + topLeftJunction.x;
		m.setPosition(px, -(m.getWidth() / 3f * 2f));
		m.setListener(this);
		// add marker to entry section
		sectionRegister.getSection(topLeftJunction.id+1).addSectionListener(m, m);
		markers.add(m);

		// top-middle start marker
		m = createMarker();
		px = (topMiddleJunction.width - m.getWidth()) / 2f + topMiddleJunction.x;
		m.setPosition(px, -(m.getWidth() / 3f * 2f));
		m.setListener(this);
		// add marker to entry section
		sectionRegister.getSection(topMiddleJunction.id+1).addSectionListener(m, m);
		markers.add(m);

		// top-right start marker
		m = createMarker();
		// Right-side markers are centred vertically on the junction instead, using its height and
		// y.
		py = (topRightJunction.height - m.getHeight()) / 2f + topRightJunction.y;
		m.setPosition(width - m.getWidth() / 3f, py);
		m.setListener(this);
		// add marker to entry section
		sectionRegister.getSection(topRightJunction.id+3).addSectionListener(m, m);
		markers.add(m);

		// bottom-right start marker
		m = createMarker();
		py = (bottomRightJunction.height - m.getHeight()) / 2f + bottomRightJunction.y;
		m.setPosition(width - m.getWidth() / 3f, py);
		m.setListener(this);
		// add marker to entry section
		sectionRegister.getSection(bottomRightJunction.id+3).addSectionListener(m, m);
		markers.add(m);

		// bottom-right start marker
		m = createMarker();
		// This second bottom-right marker belongs to the +5 entry below the junction, not to the
		// right-side +3 entry handled just above.
		px = (bottomRightJunction.width - m.getWidth()) / 2f + bottomRightJunction.x;
		m.setPosition(px, height - m.getWidth() / 3f);
		m.setListener(this);
		// add marker to entry section
		sectionRegister.getSection(bottomRightJunction.id+5).addSectionListener(m, m);
		markers.add(m);

		// bottom-middle start marker
		m = createMarker();
		px = (bottomMiddleJunction.width - m.getWidth()) / 2f + bottomMiddleJunction.x;
		m.setPosition(px, height - m.getWidth() / 3f);
		m.setListener(this);
		// add marker to entry section
		sectionRegister.getSection(bottomMiddleJunction.id+5).addSectionListener(m, m);
		markers.add(m);

		// bottom-left start marker
		m = createMarker();
		py = (bottomLeftJunction.height - m.getHeight()) / 2f + bottomLeftJunction.y;
		// Left-side placement mirrors the top one: x = -(2/3 of width) leaves the marker's right
		// third on screen.
		m.setPosition(-(m.getWidth() / 3f * 2f), py);
		m.setListener(this);
		// add marker to entry section
		sectionRegister.getSection(bottomLeftJunction.id+7).addSectionListener(m, m);
		markers.add(m);

		// top-left start marker
		m = createMarker();
		py = (topLeftJunction.height - m.getHeight()) / 2f + topLeftJunction.y;
		// Shares topLeft's y centring with the right-side markers but sits on the left edge for
		// the +7 entry.
		m.setPosition(-(m.getWidth() / 3f * 2f), py);
		m.setListener(this);
		// add marker to entry section
		sectionRegister.getSection(topLeftJunction.id+7).addSectionListener(m, m);
		markers.add(m);
	}
	
	/**
	 * Builds one sub-storage per corner junction from the routes in vehiclePathStorage, keyed by
	 * that junction's four incoming ids (+1, +3, +5, +7); the middle junctions get none. Some of
	 * these ids are links between junctions, not off-screen entries, for example topLeft +3 and
	 * +5.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { topLeftJunction.id+1, topLeftJunction.id+3, topLeftJunction.id+5, topLeftJunction.id+7 }));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { topRightJunction.id+1, topRightJunction.id+3, topRightJunction.id+5, topRightJunction.id+7 }));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { bottomLeftJunction.id+1, bottomLeftJunction.id+3, bottomLeftJunction.id+5, bottomLeftJunction.id+7 }));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { bottomRightJunction.id+1, bottomRightJunction.id+3, bottomRightJunction.id+5, bottomRightJunction.id+7 }));
	}

	@Override
	protected String getBackgroundFilename() {
		// Path of the background image this map hands to its parent.
		return "gfx/map1.jpg";
	}

	/**
	 * Light cycle for topLeftJunction, which has incoming sections on all four sides.
	 * onInitLightsMap keys one Lights object by each incoming side. onInitLightsStates lists two
	 * states: the first gives 1 and true to the top and bottom entries and 0 and false to the left
	 * and right, and the second swaps them.
	 */
	private class TopLeftLightsHandler extends LightsHandler {

		public TopLeftLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// Each light sits just outside its side at a different corner. With width and height
			// 70 they land at (x, y − 15), (x + 70, y), (x + 55, y + 70) and (x − 15, y + 55).
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> list) {
			State s;

			s = new State();
			// In each entry, the map key, the first value and the section offset all name the same
			// side, and the second value is 1 exactly where the boolean is true.
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			list.add(s);

			// Second state: the vertical entries swap to 0 and false while the horizontal ones
			// take 1 and true.
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			list.add(s);

		}

	}

	/**
	 * topMiddle has no bottom entry section, so only sides 1, 3 and 7 get lights and state
	 * entries; a side 5 entry would ask sectionRegister for an id onInitSections never adds.
	 */
	private class TopMiddleLightsHandler extends LightsHandler {

		public TopMiddleLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> list) {
			State s;

			s = new State();
			// Top is the only vertical entry here, so in this state it alone gets 1 while both
			// horizontal sides get 0.
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			list.add(s);

			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			list.add(s);

		}

	}

	/**
	 * topRight has no top entry section, so its lights and states cover sides 3, 5 and 7.
	 */
	private class TopRightLightsHandler extends LightsHandler {

		public TopRightLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> list) {
			State s;

			s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			// The bottom entry is the only vertical side here and takes 1 and true by itself in
			// the first state.
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			list.add(s);

			s = new State();
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			list.add(s);

		}

	}
	
	/**
	 * bottomLeft has no bottom entry section, so its lights and states cover sides 1, 3 and 7, the
	 * same layout as topMiddle.
	 */
	private class BottomLeftLightsHandler extends LightsHandler {

		public BottomLeftLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> list) {
			State s;

			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			list.add(s);

			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			list.add(s);

		}

	}
	
	/**
	 * bottomMiddle has no top entry section, so its lights and states cover sides 3, 5 and 7, the
	 * same layout as topRight.
	 */
	private class BottomMiddleLightsHandler extends LightsHandler {

		public BottomMiddleLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> list) {
			State s;

			s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			list.add(s);

			s = new State();
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			list.add(s);

		}

	}
	
	/**
	 * bottomRight, like topLeft, has incoming sections on all four sides, so it uses the full
	 * four-light, two-state layout.
	 */
	private class BottomRightLightsHandler extends LightsHandler {

		public BottomRightLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> list) {
			State s;

			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			list.add(s);

			// Second state: sides 1 and 5 drop to 0 and false while 3 and 7 take 1 and true, the
			// reverse of the state above.
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			list.add(s);
		}

	}
	
}
