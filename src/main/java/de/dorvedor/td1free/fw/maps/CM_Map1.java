/*
 * Defines a playable city map of six junctions: it builds the road sections with their screen-edge
 * entries and exits, the traffic light cycles, a fixed list of vehicle routes, edge markers and
 * route groups, and on each update it spawns vehicles onto those routes. The init hooks share
 * state through the junction fields and the section register. onInitSections creates the junctions
 * and every section id that the lights handlers, routes, markers and route groups later look up,
 * so it has to run before them. Section ids follow one scheme, junction base id plus gate point
 * number, and routes add turn ids of base plus 20 times the gate plus a turn code. onLevelUpdate
 * compares the wanted vehicle count with the current one and starts VIP, police or ordinary
 * vehicles on randomly chosen routes.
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

public class CM_Map1 extends AbstractLevelCityMap {

	/**
	 * Capacity passed to initializeVehicleStorage in onInitVehicles; onLevelUpdate checks for a
	 * null vehicle from the storage and then skips that spawn.
	 */
	private static final int MAX_VEHICLES = 100;
	
	/**
	 * Supplies the per-update target vehicle count and the optional gravity center route group
	 * read by onLevelUpdate; the meaning of its constructor arguments is defined by LevelHelper.
	 */
	private LevelHelper levelHelper = new LevelHelper(
			150, 50,
			600, 80,
			120, 20);
	/**
	 * Created in the constructor; onLevelUpdate asks it for one SpecialVehicleModifier per
	 * spawning update.
	 */
	private SpecialVehicleHelper specialHelper;

	/**
	 * Junction fields are assigned in onInitSections and read by every later init hook and by the
	 * lights handlers; before that they are null.
	 */
	private Junction junction1;
	private Junction junction2;
	private Junction junction3;
	private Junction junction4;
	private Junction junction5;
	private Junction junction6;
	
	/**
	 * The road layout is not built here but in the onInit hooks; the constructor only finishes
	 * setting up the two helpers.
	 */
	public CM_Map1(BaseGameActivity baseGameActivity, int width, int height) {
		super(baseGameActivity, width, height);
		levelHelper.initGravityCenter(300, 30, 0.2f);
		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}

	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float gameTime) {
		// LevelHelper derives the wanted vehicle count from the frame time and total game time
		// passed in.
		int targetVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, gameTime);
		// May be null; when it is not, about half of the spawns below draw from this narrower
		// route group instead of the full route list.
		VehiclePathStorage gravityCenter = levelHelper.getGravityCenter(pSecondsElapsed, gameTime);
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + targetVehicles + " center=" + gravityCenter);
		// A positive diff is the shortfall against the target: a target of 10 with 3 vehicles on
		// the map gives 7.
		int diff = targetVehicles - totalVehicles; 
		// When the map already holds enough vehicles, getDiffForBlockedMap supplies the count
		// instead, so vehicles are still added if it returns a positive value.
		if (diff <= 0) {
			diff = getDiffForBlockedMap();
		}
		if (diff > 0) {
			// Fetched once per spawning update, not once per vehicle; see the reset at the end of
			// the loop.
			SpecialVehicleModifier specialModifier = specialHelper.getModifier(pSecondsElapsed, gameTime);
			// Large shortfalls are only half filled per update, with integer division: 7 becomes 3
			// and 4 becomes 2, while 1 to 3 are spawned in full; the rest is recomputed and added
			// on later updates.
			if (diff > 3) {
				diff  /= 2;
			}
			for (int i = 0; i < diff; i++ ) {
				Vehicle vehicle = null;
				VehiclePath path;
				// Coin flip between the gravity center and the whole route list, made only when a
				// gravity center exists.
				if (gravityCenter != null && TD.getRandom().nextBoolean()) {
					path = gravityCenter.getRandomPath();
				} else {
					path = vehiclePathStorage.getRandomPath();
				}
				// A VIP vehicle is only tried on routes flagged straight, and then only with a
				// further 50 percent chance; a null result falls through to the police roll.
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
					vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				}
				// A 1 in 20 police roll for any vehicle still unassigned; a police vehicle gets
				// its own modifier with a value from TD.getRndInt(30, 90) and the police sound.
				if (vehicle == null && TD.getRandom().nextInt(20) == 0) {
					vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					if (vehicle != null) {
						((PoliceSpecialVehicle) vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
					}
				}
				// An ordinary vehicle is the last resort when neither special vehicle was
				// obtained.
				if (vehicle == null) {
					vehicle = vehicleStorage.getVehicle();
				}
				// The vehicle is started only when both a vehicle and a route were obtained;
				// otherwise this iteration spawns nothing.
				if (vehicle != null && path != null) {
					startVehicleAtPath(vehicle, path, specialModifier);
				}
				// Cleared after the first iteration even if that iteration started no vehicle, so
				// at most one vehicle per update receives the modifier.
				specialModifier = null; // only first attaches
			} 
		}
	}

	// 200 = junction1, 400 junction2
	@Override
	protected void onInitSections(SectionRegister sectionRegister) {
		// Base ids step by 200, which leaves room for the section ids base+1 to base+8 and for
		// route turn ids up to base+143 without two junctions sharing an id.
		junction1 = new Junction(sectionRegister, 200, 110, 90, 70, 70);
		junction2 = new Junction(sectionRegister, 400, 455, 90, 70, 70);
		junction3 = new Junction(sectionRegister, 600, 625, 90, 70, 70);
		junction4 = new Junction(sectionRegister, 800, 110, 320, 70, 70);
		junction5 = new Junction(sectionRegister, 1000, 280, 320, 70, 70);
		junction6 = new Junction(sectionRegister, 1200, 625, 320, 70, 70);
		// Layout rule used throughout: odd point numbers are the inbound gates of a side (1 top, 3
		// right, 5 bottom, 7 left) and even numbers the matching outbound points; a section
		// base+odd ends at that GatePoint, and a section base+even starts at the even point and
		// leaves the screen at an EndPoint.
		Section s; 
		// junction 1
		s = sectionRegister.addSection(new Section(junction1.id + 1));
		// An entry from the screen edge starts 20 units beyond the top edge, outside the visible
		// area.
		s.addWaypoint(new PointF(junction1.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction1.getP1()));
		// Entry sections register the map in the first listener slot and exit sections in the
		// second; onInitMarkers attaches a marker to each of these same entry sections.
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction1.id + 2));
		s.addWaypoint(junction1.getP2());
		s.addWaypoint(new EndPoint(junction1.getP2().x, -20));
		s.addSectionListener(null, this);		
		s = sectionRegister.addSection(new Section(junction1.id + 3));
		// Internal link: junction 2's left outbound point P8 feeds junction 1's right gate, so
		// section 203 carries traffic leftwards from junction 2 to junction 1.
		s.addWaypoint(junction2.getP8());
		s.addWaypoint(new GatePoint(junction1.getP3()));
		s = sectionRegister.addSection(new Section(junction1.id + 5));
		s.addWaypoint(junction4.getP2());
		s.addWaypoint(new GatePoint(junction1.getP5()));
		s = sectionRegister.addSection(new Section(junction1.id + 7));
		s.addWaypoint(new PointF(-20, junction1.getP7().y));
		s.addWaypoint(new GatePoint(junction1.getP7()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction1.id + 8));
		s.addWaypoint(junction1.getP8());
		s.addWaypoint(new EndPoint(-20, junction1.getP8().y));
		s.addSectionListener(null, this);
		// junction 2
		s = sectionRegister.addSection(new Section(junction2.id + 1));
		s.addWaypoint(new PointF(junction2.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction2.getP1()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction2.id + 2));
		s.addWaypoint(junction2.getP2());
		s.addWaypoint(new EndPoint(junction2.getP2().x, -20));
		s.addSectionListener(null, this);		
		s = sectionRegister.addSection(new Section(junction2.id + 3));
		s.addWaypoint(junction3.getP8());
		s.addWaypoint(new GatePoint(junction2.getP3()));
		// Junction 2 has no bottom side; only gates 1, 3 and 7 exist, matching the three lights in
		// Junction2LightsHandler.
		s = sectionRegister.addSection(new Section(junction2.id + 7));
		s.addWaypoint(junction1.getP4());
		s.addWaypoint(new GatePoint(junction2.getP7()));
		// junction 3
		s = sectionRegister.addSection(new Section(junction3.id + 3));
		// Junction 3 has no top side; traffic enters from the right screen edge, from junction 6
		// below through gate 5 and from junction 2 through gate 7.
		s.addWaypoint(new PointF(width + 20, junction3.getP3().y));
		s.addWaypoint(new GatePoint(junction3.getP3()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction3.id + 4));
		s.addWaypoint(junction3.getP4());
		s.addWaypoint(new EndPoint(width + 20, junction3.getP4().y));
		s.addSectionListener(null, this);
		s = sectionRegister.addSection(new Section(junction3.id + 5));
		s.addWaypoint(junction6.getP2()); 
		s.addWaypoint(new GatePoint(junction3.getP5()));
		s = sectionRegister.addSection(new Section(junction3.id + 7));
		s.addWaypoint(junction2.getP4());
		s.addWaypoint(new GatePoint(junction3.getP7()));
		// junction 4
		s = sectionRegister.addSection(new Section(junction4.id + 1));
		// Junction 4 has no bottom side; its gate 1 is fed from junction 1's bottom outbound point
		// P6.
		s.addWaypoint(junction1.getP6());
		s.addWaypoint(new GatePoint(junction4.getP1()));
		s = sectionRegister.addSection(new Section(junction4.id + 3));
		s.addWaypoint(junction5.getP8()); 
		s.addWaypoint(new GatePoint(junction4.getP3()));
		s = sectionRegister.addSection(new Section(junction4.id + 7));
		s.addWaypoint(new PointF(-20, junction4.getP7().y));
		s.addWaypoint(new GatePoint(junction4.getP7()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction4.id + 8));
		s.addWaypoint(junction4.getP8());
		s.addWaypoint(new EndPoint(-20, junction4.getP8().y));
		s.addSectionListener(null, this);
		// junction 5
		s = sectionRegister.addSection(new Section(junction5.id + 3));
		s.addWaypoint(junction6.getP8()); 
		s.addWaypoint(new GatePoint(junction5.getP3()));
		s = sectionRegister.addSection(new Section(junction5.id + 5));
		s.addWaypoint(new PointF(junction5.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(junction5.getP5()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction5.id + 6));
		s.addWaypoint(junction5.getP6());
		s.addWaypoint(new EndPoint(junction5.getP6().x, height + 20));
		s.addSectionListener(null, this);
		s = sectionRegister.addSection(new Section(junction5.id + 7));
		s.addWaypoint(junction4.getP4());
		s.addWaypoint(new GatePoint(junction5.getP7()));
		// junction 6
		s = sectionRegister.addSection(new Section(junction6.id + 1));
		s.addWaypoint(junction3.getP6()); 
		s.addWaypoint(new GatePoint(junction6.getP1()));
		s = sectionRegister.addSection(new Section(junction6.id + 3));
		s.addWaypoint(new PointF(width + 20, junction6.getP3().y));
		s.addWaypoint(new GatePoint(junction6.getP3()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction6.id + 4));
		s.addWaypoint(junction6.getP4());
		s.addWaypoint(new EndPoint(width + 20, junction6.getP4().y));
		s.addSectionListener(null, this);
		s = sectionRegister.addSection(new Section(junction6.id + 5));
		s.addWaypoint(new PointF(junction6.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(junction6.getP5()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction6.id + 6));
		s.addWaypoint(junction6.getP6());
		s.addWaypoint(new EndPoint(junction6.getP6().x, height + 20));
		s.addSectionListener(null, this);
		s = sectionRegister.addSection(new Section(junction6.id + 7));
		s.addWaypoint(junction5.getP4());
		s.addWaypoint(new GatePoint(junction6.getP7()));
	}

	/**
	 * One handler per junction; each handler reads its junction's rectangle and the gate sections
	 * created in onInitSections.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		// junction1
		lightsHandlers.add(new Junction1LightsHandler(this, junction1));
		// junction2
		lightsHandlers.add(new Junction2LightsHandler(this, junction2));
		// junction3
		lightsHandlers.add(new Junction3LightsHandler(this, junction3));
		// junction4
		lightsHandlers.add(new Junction4LightsHandler(this, junction4));
		// junction5
		lightsHandlers.add(new Junction5LightsHandler(this, junction5));
		// junction6
		lightsHandlers.add(new Junction6LightsHandler(this, junction6));
	}

	@Override
	protected void onInitVehicles() {
		// Storage is initialized before any route is added. Each route is a heading angle and an
		// ordered id list that alternates an inbound gate section with a turn id and ends with an
		// exit section. A turn id is base + 20 × gate + code, with code 1 straight, 2 right, 3
		// left: entering junction 2 (base 400) from the right is section 403, and going straight
		// is 400 + 60 + 1 = 461, which leads on to junction 1's gate 203.
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		// from right
		vehiclePathStorage.add(new VehiclePath(
				180, new int[] { 
						junction3.id + 3,  junction3.id + 60 + 1,
						junction2.id + 3,  junction2.id + 60 + 1, 
						junction1.id + 3,  junction1.id + 60 + 1,
						junction1.id + 8 }, 1));
		vehiclePathStorage.add(new VehiclePath(
				180, new int[] { 
						junction3.id + 3,  junction3.id + 60 + 1,
						junction2.id + 3,  junction2.id + 60 + 2,
						junction2.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(
				180, new int[] {
						junction3.id + 3,  junction3.id + 60 + 1,
						junction2.id + 3, junction2.id + 60 + 1, 
						junction1.id + 3,  junction1.id + 60 + 2,
						junction1.id + 2 }));
		// Turn code 3 at junction 1 from the right leads out of its bottom and into junction 4 at
		// gate 1, whose turn ids use offset 20; code 2 there then leaves through the left exit
		// 808.
		vehiclePathStorage.add(new VehiclePath(
				180, new int[] { 
						junction3.id + 3, junction3.id + 60 + 1, 
						junction2.id + 3, junction2.id + 60 + 1, 
						junction1.id + 3, junction1.id + 60 + 3, 
						junction4.id + 1, junction4.id + 20 + 2, 
						junction4.id + 8 }));
		vehiclePathStorage.add(new VehiclePath(
				180, new int[] { 
						junction3.id + 3, junction3.id + 60 + 3,
						junction6.id + 1, junction6.id + 20 + 1,
						junction6.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(180,
				new int[] { junction3.id + 3, junction3.id + 60 + 3,
						junction6.id + 1, junction6.id + 20 + 1,
						junction6.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(180,
				new int[] { junction3.id + 3, junction3.id + 60 + 3,
						junction6.id + 1, junction6.id + 20 + 3,
						junction6.id + 4 }));
		// from right
		vehiclePathStorage.add(new VehiclePath(180, new int[] { 
				junction6.id + 3, junction6.id + 60 + 1, 
				junction5.id + 3, junction5.id + 60 + 1, 
				junction4.id + 3, junction4.id + 60 + 1,
				junction4.id + 8 }));
		vehiclePathStorage.add(new VehiclePath(180,
				new int[] { junction6.id + 3, junction6.id + 60 + 1,
						junction5.id + 3, junction5.id + 60 + 1,
						junction4.id + 3, junction4.id + 60 + 2,
						junction1.id + 5, junction1.id + 100 + 1, // strait 
						junction1.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(180,
				new int[] { junction6.id + 3, junction6.id + 60 + 2,
						junction3.id + 5, junction3.id + 100 + 3, // left  
						junction2.id + 3, junction2.id + 60 + 2, // right 
						junction2.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(180,
				new int[] { junction6.id + 3, junction6.id + 60 + 2,
						junction3.id + 5, junction3.id + 100 + 2, // right 
						junction3.id + 4 })); // exit
		// Enter from the right edge, turn left at junction 6 and leave at its bottom edge without
		// passing another junction.
		vehiclePathStorage.add(new VehiclePath(180,
				new int[] { junction6.id + 3, junction6.id + 60 + 3, junction6.id + 6 })); // enter -> exit
		vehiclePathStorage.add(new VehiclePath(180,
				new int[] { junction6.id + 3, junction6.id + 60 + 1, junction5.id + 3, junction5.id + 60 + 3, junction5.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(180, new int[] { 
				junction6.id + 3, junction6.id + 60 + 1,
				junction5.id + 3, junction5.id	+ 60 + 1,
				junction4.id + 3, junction4.id + 60 + 1,
				junction4.id + 8 }, 1));		
		vehiclePathStorage.add(new VehiclePath(180,
				new int[] { junction6.id + 3, junction6.id + 60 + 1,
						junction5.id + 3, junction5.id + 60 + 1, junction4.id + 3,
						junction4.id + 60 + 2, junction1.id + 5, junction1.id + 100 + 3, // left
						junction1.id + 8 }));
		// from below
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction6.id + 5, junction6.id + 100 + 3, 	// left
 						junction5.id + 3, junction5.id + 60 + 1,	// strait
 						junction4.id + 3, junction4.id + 60 + 2,	// right
						junction1.id + 5, junction1.id + 100 + 1,	// strait 
						junction1.id + 2 }));						// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction6.id + 5, junction6.id + 100 + 1, 	// strait 
						junction3.id + 5, junction3.id + 100 + 3,	// left 
						junction2.id + 3, junction2.id + 60 + 2, 	// right 
						junction2.id + 2 }));  						// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction6.id + 5, junction6.id + 100 + 1, 	// strait
						junction3.id + 5, junction3.id + 100 + 2,	// right
						junction3.id + 4 })); 						// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction6.id + 5, junction6.id + 100 + 2, 	// right
						junction6.id + 4 })); 						// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction6.id + 5, junction6.id + 100 + 3, 	// left
						junction5.id + 3, junction5.id + 60 + 3, 	// left
						junction5.id + 6 }));						// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction6.id + 5, junction6.id + 100 + 3, 	// left
						junction5.id + 3, junction5.id + 60 + 1,	// strait
						junction4.id + 3, junction4.id + 60 + 1,	// strait
						junction4.id + 8 })); 						// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction6.id + 5, junction6.id + 100 + 3, 	// left
						junction5.id + 3, junction5.id + 60 + 1,	// strait
 						junction4.id + 3, junction4.id + 60 + 2,	// right
						junction1.id + 5, junction1.id + 100 + 3, 	// left
						junction1.id + 8 }));						// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction5.id + 5, junction5.id + 100 + 3, 	// left
						junction4.id + 3, junction4.id + 60 + 2,	// right
						junction1.id + 5, junction1.id + 100 + 1,	// strait
						junction1.id + 2 }));	 					// exit
		// Gate 7 turns use offset 140: junction 2 entered from the left (407) and turned left
		// gives 400 + 140 + 3 = 543, which leads to its top exit 402.
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction5.id + 5, junction5.id + 100 + 3, 	// left
						junction4.id + 3, junction4.id + 60 + 2,	// right
						junction1.id + 5, junction1.id + 100 + 2,	// right
						junction2.id + 7, junction2.id + 140 + 3, 	// left
						junction2.id + 2 }));	 					// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction5.id + 5, junction5.id + 100 + 2, 	// right
						junction6.id + 7, junction6.id + 140 + 3,	// left
						junction3.id + 5, junction3.id + 100 + 2,	// right
						junction3.id + 4 }));	 					// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction5.id + 5, junction5.id + 100 + 2, 	// right
						junction6.id + 7, junction6.id + 140 + 1,	// strait
						junction6.id + 4 }));	 					// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction5.id + 5, junction5.id + 100 + 2, 	// right
						junction6.id + 7, junction6.id + 140 + 2,	// right 
						junction6.id + 6 }));						// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction5.id + 5, junction5.id + 100 + 3, 	// left
						junction4.id + 3, junction4.id + 60 + 1,	// strait
						junction4.id + 8 }));	 					// exit
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { 
						junction5.id + 5, junction5.id + 100 + 3, 	// left 
						junction4.id + 3, junction4.id + 60 + 2,	// right
						junction1.id + 5, junction1.id + 100 + 3,	// left
						junction1.id + 8 }));	 					// exit
		// from left
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction4.id + 7, junction4.id + 140 + 3, // left
				junction1.id + 5, junction1.id + 100 + 1, // strait
				junction1.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction4.id + 7, junction4.id + 140 + 3, // left
				junction1.id + 5, junction1.id + 100 + 2, // right
				junction2.id + 7, junction2.id + 140 + 3, // left
				junction2.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction4.id + 7, junction4.id + 140 + 3, // left
				junction1.id + 5, junction1.id + 100 + 2, // right				
 				junction2.id + 7, junction2.id + 140 + 1, // strait
				junction3.id + 7, junction3.id + 140 + 1, // strait
				junction3.id + 4 })); 
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction4.id + 7, junction4.id + 140 + 1, // strait 
				junction5.id + 7, junction5.id + 140 + 1, // strait
				junction6.id + 7, junction6.id + 140 + 1, // strait
				junction6.id + 4 }, 1)); // exit
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction4.id + 7, junction4.id + 140 + 1, // strait
				junction5.id + 7, junction5.id + 140 + 1, // strait
				junction6.id + 7, junction6.id + 140 + 2, // right
				junction6.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction4.id + 7, junction4.id + 140 + 1, // strait
				junction5.id + 7, junction5.id + 140 + 2, // right
				junction5.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction4.id + 7, junction4.id + 140 + 3, // left
				junction1.id + 5, junction1.id + 100 + 3, // left
				junction1.id + 8 }));
		// from left
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction1.id + 7, junction1.id + 140 + 3, // left
				junction1.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction1.id + 7, junction1.id + 140 + 1, // strait
				junction2.id + 7, junction2.id + 140 + 3, // left
				junction2.id + 2 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction1.id + 7, junction1.id + 140 + 1, // strait
				junction2.id + 7, junction2.id + 140 + 1, // strait
				junction3.id + 7, junction3.id + 140 + 1, // strait
				junction3.id + 4 }, 1));
		// Turning right at junction 1 from the left heads down into junction 4 at gate 1, where
		// turn code 3 continues towards junction 5's left gate.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction1.id + 7, junction1.id + 140 + 2, // right
				junction4.id + 1, junction4.id + 20 + 3, // left
				junction5.id + 7, junction5.id + 140 + 1, // strait
				junction6.id + 7, junction6.id + 140 + 1, // strait			
				junction6.id + 4 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction1.id + 7, junction1.id + 140 + 2, // right
				junction4.id + 1, junction4.id + 20 + 3, // left
				junction5.id + 7, junction5.id + 140 + 1, // strait
				junction6.id + 7, junction6.id + 140 + 2, // right
				junction6.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction1.id + 7, junction1.id + 140 + 2, // right
				junction4.id + 1, junction4.id + 20 + 3, // left
				junction5.id + 7, junction5.id + 140 + 2, // right
				junction5.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(0, new int[] { 
				junction1.id + 7, junction1.id + 140 + 2, // right
				junction4.id + 1, junction4.id + 20 + 2, // right 
				junction4.id + 8 }));
		// from above
		vehiclePathStorage.add(new VehiclePath(90, new int[] { 
				junction1.id + 1, junction1.id + 20 + 1, // strait
				junction4.id + 1, junction4.id + 20 + 3, // left
				junction5.id + 7, junction5.id + 140 + 1, // strait
				junction6.id + 7, junction6.id + 140 + 2, // right
				junction6.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { 
				junction1.id + 1, junction1.id + 20 + 1, // strait
				junction4.id + 1, junction4.id + 20 + 3, // left
				junction5.id + 7, junction5.id + 140 + 2, // right
				junction5.id + 6 }));
		// From above, a left turn at junction 2 heads into junction 3 at gate 7, and a right turn
		// there heads down into junction 6 at gate 1.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { 
				junction2.id + 1, junction2.id + 20 + 3, // left
 				junction3.id + 7, junction3.id + 140 + 2, // right
				junction6.id + 1, junction6.id + 20 + 1, // strait
				junction6.id + 6 }));
		vehiclePathStorage.add(new VehiclePath(90, new int[] { 
				junction2.id + 1, junction2.id + 20 + 3, // left
 				junction3.id + 7, junction3.id + 140 + 2, // right
				junction6.id + 1, junction6.id + 20 + 2, // right
				junction5.id + 3, junction5.id + 60 + 3, // left
				junction5.id + 6 }));
	}
	
	/**
	 * Creates one marker for each of the eight sections that enter from a screen edge, placed at
	 * that edge next to the junction it leads to; each marker takes both listener slots of its
	 * section and reports to this map through setListener.
	 */
	@Override
	protected void onInitMarkers() {
		Marker marker; 
		float x, y;
		// marker junction1
		marker = createMarker();
		// Centres the marker horizontally over the junction: with junction x = 110, width 70 and a
		// marker 40 wide, x = (70 - 40) / 2 + 110 = 125.
		x = ((junction1.width - marker.getWidth()) / 2) + (junction1.x);
		// y is minus two thirds of the marker width, so a marker 60 wide sits at y = -40.
		marker.setPosition(x, -((marker.getWidth() / 3) * 2));
		marker.setListener(this);
		// Attached to the top entry section 201 of junction 1.
		sectionRegister.getSection(junction1.id + 1).addSectionListener(marker, marker);
		markers.add(marker);
		// marker junction2
		marker = createMarker();
		x = ((junction2.width - marker.getWidth()) / 2) + (junction2.x);
		marker.setPosition(x, -((marker.getWidth() / 3) * 2));
		marker.setListener(this);
		sectionRegister.getSection(junction2.id + 1).addSectionListener(marker, marker);
		markers.add(marker);
		// marker junction3
		marker = createMarker();
		y = ((junction3.height - marker.getHeight()) / 2) + (junction3.y);
		// Right-edge markers sit at width minus a third of the marker width; y centres the marker
		// on the junction's vertical extent in the same way x is centred for top markers.
		marker.setPosition(width - marker.getWidth() / 3, y);
		marker.setListener(this);
		sectionRegister.getSection(junction3.id + 3).addSectionListener(marker, marker);
		markers.add(marker);
		// marker junction6
		marker = createMarker();
		y = ((junction6.height - marker.getHeight()) / 2) + (junction6.y);
		marker.setPosition(width - marker.getWidth() / 3, y);
		marker.setListener(this);
		sectionRegister.getSection(junction6.id + 3).addSectionListener(marker, marker);
		markers.add(marker);
		// marker junction6 bottom
		marker = createMarker();
		x = ((junction6.width - marker.getWidth()) / 2) + (junction6.x);
		// Bottom markers start a third of the marker width above the bottom edge, mirroring the
		// right-edge rule.
		marker.setPosition(x, height - (marker.getWidth() / 3));
		marker.setListener(this);
		sectionRegister.getSection(junction6.id + 5).addSectionListener(marker, marker);
		markers.add(marker);
		// marker junction5 bottom
		marker = createMarker();
		x = ((junction5.width - marker.getWidth()) / 2) + (junction5.x);
		marker.setPosition(x, height - (marker.getWidth() / 3));
		marker.setListener(this);
		sectionRegister.getSection(junction5.id + 5).addSectionListener(marker, marker);
		markers.add(marker);
		// marker junction4
		marker = createMarker();
		y = ((junction4.height - marker.getHeight()) / 2) + (junction4.y);
		// Left markers mirror the top rule horizontally: x is minus two thirds of the marker
		// width.
		marker.setPosition( -((marker.getWidth() / 3) * 2), y);
		marker.setListener(this);
		sectionRegister.getSection(junction4.id + 7).addSectionListener(marker, marker);
		markers.add(marker);
		// marker junction1 left
		marker = createMarker();
		y = ((junction1.height - marker.getHeight()) / 2) + (junction1.y);
		marker.setPosition( -((marker.getWidth() / 3) * 2), y);
		marker.setListener(this);
		sectionRegister.getSection(junction1.id + 7).addSectionListener(marker, marker);
		markers.add(marker);
	}
	
	/**
	 * Four route groups, each built from the gate ids 1, 3, 5 and 7 of junction 1, 3, 4 or 6; how
	 * a group selects routes from these ids is decided by VehiclePathStorage.createSubStorage.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { junction1.id + 1, junction1.id + 3, junction1.id + 5, junction1.id + 7 }));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { junction3.id + 1, junction3.id + 3, junction3.id + 5, junction3.id + 7 }));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { junction4.id + 1, junction4.id + 3, junction4.id + 5, junction4.id + 7 }));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { junction6.id + 1, junction6.id + 3, junction6.id + 5, junction6.id + 7 }));
	}

	@Override
	protected String getBackgroundFilename() {
		// Asset path of this map's background image.
		return "gfx/map1.jpg";
	}

	// ###################  LIGHTS HANDLER  ###################
	
	private class Junction1LightsHandler extends LightsHandler {

		/**
		 * Lights for junction 1, which has gates on all four sides; both init methods read the
		 * junction passed here.
		 */
		public Junction1LightsHandler(AbstractCityMap abstractLevelCityMap, Junction junction) {
			super(abstractLevelCityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// Each light is keyed by the gate number of the side it controls and placed from the
			// junction rectangle: top at the top-left corner moved up 15, right at the top-right
			// corner, bottom at the bottom-right corner moved left 15, left at the bottom-left
			// corner moved left and up 15.
			map.put(1, createLights(junction.x, junction.y - 15)); // top
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height)); // bottom
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15)); // left
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// Two alternating states: the first gives top and bottom (1 and 5) the value 1 and
			// true and right and left (3 and 7) 0 and false, the second the reverse, so both axes
			// never get 1 together. Each entry looks up section base id plus side, so that section
			// must already be registered.
			State s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s);
		}		
	}
	
	private class Junction2LightsHandler extends LightsHandler {

		/**
		 * Junction 2 lacks a bottom side, so its light map and states cover only sides 1, 3 and 7;
		 * adding a side here needs a matching gate section in onInitSections.
		 */
		public Junction2LightsHandler(AbstractCityMap abstractLevelCityMap, Junction junction) {
			super(abstractLevelCityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15)); // top
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15)); // left
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// With no bottom side, the first state gives only the top the value 1 and true, while
			// right and left get 0 and false.
			State s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true); // left
			states.add(s);
		}		
	}
	
	private class Junction3LightsHandler extends LightsHandler {

		/**
		 * Junction 3 lacks a top side; its first state gives only the bottom 1 and true, the
		 * second gives right and left 1 and true.
		 */
		public Junction3LightsHandler(AbstractCityMap abstractLevelCityMap, Junction junction) {
			super(abstractLevelCityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height)); // bottom
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15)); // left
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			s = new State();
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true); // left
			states.add(s);
		}		
	}
	
	private class Junction4LightsHandler extends LightsHandler {

		/**
		 * Same three sides as junction 2 (top, right, left), matching the gates created for
		 * junction 4.
		 */
		public Junction4LightsHandler(AbstractCityMap abstractLevelCityMap, Junction junction) {
			super(abstractLevelCityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15)); // top
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15)); // left
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true); // left
			states.add(s);
		}		
	}
	
	private class Junction5LightsHandler extends LightsHandler {

		/**
		 * Same three sides as junction 3 (right, bottom, left), matching the gates created for
		 * junction 5.
		 */
		public Junction5LightsHandler(AbstractCityMap abstractLevelCityMap, Junction junction) {
			super(abstractLevelCityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height)); // bottom
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15)); // left
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			s = new State();
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true); // left
			states.add(s);
		}		
	}
	
	private class Junction6LightsHandler extends LightsHandler {

		/**
		 * Four-sided like junction 1, with the same light placement and the same two states.
		 */
		public Junction6LightsHandler(AbstractCityMap abstractLevelCityMap, Junction junction) {
			super(abstractLevelCityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15)); // top
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height)); // bottom
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15)); // left
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// top <-> bottom
			State s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true); // left
			states.add(s);
		}		
	}

}
