/*
 * Builds one city traffic level: seven three-way junctions joined by road sections, the routes
 * vehicles may take, the traffic lights at each junction, the border markers and the per-update
 * spawning of vehicles. The init hooks fill structures inherited from the base map: the section
 * register, vehicle path storage, markers and lights handlers. Every hook after onInitSections
 * reads the junction fields and looks sections up by ids built from them, so the sections must
 * exist before paths, markers, gravity centers or light states are set up. onLevelUpdate then
 * compares the live vehicle count with a target from LevelHelper and starts new vehicles on paths
 * drawn from the storage.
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

public class CM_Map16 extends AbstractLevelCityMap {
	/**
	 * Capacity passed to initializeVehicleStorage for the ordinary vehicle pool; onLevelUpdate
	 * null-checks what the pool returns, so an empty pool just skips that spawn.
	 */
	private final static int MAX_VEHICLES = 100;
	
	/**
	 * Supplies the target vehicle count and the current gravity-center path set on each update;
	 * the constructor arguments are fixed tuning numbers for this level.
	 */
	private LevelHelper levelHelper;
	/**
	 * Supplies the SpecialVehicleModifier that onLevelUpdate gives to the first vehicle started in
	 * each update.
	 */
	private SpecialVehicleHelper specialHelper;
	
	/**
	 * Set in onInitSections and read by every later init hook. Section ids on this map are
	 * junction id plus a point number, with offsets 1 to 8 matching getP1 to getP8.
	 */
	private Junction junction1;
	private Junction junction2;
	private Junction junction3;
	private Junction junction4;
	private Junction junction5;
	private Junction junction6;
	private Junction junction7;
	
	/**
	 * Only the pacing helpers are built here; the junction fields stay null until onInitSections
	 * runs.
	 */
	public CM_Map16(BaseGameActivity context, int width, int height) {
		super(context, width, height);
		
		this.levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);
		this.levelHelper.initGravityCenter(300, 30, 0.2f);
		
		this.specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}
	
	/**
	 * Works out how many vehicles to add, halves large shortfalls so a burst is spread over
	 * several updates, then for each new vehicle picks a path and a type in the order VIP, police,
	 * ordinary. Example: a target of 10 with 4 on the map gives diff 6, halved to 3; a diff of 3
	 * or less is used as is.
	 */
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalTime) {
		int targetVehicles;
		VehiclePathStorage gravityCenter;
		
		targetVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTime);
		gravityCenter = levelHelper.getGravityCenter(pSecondsElapsed, totalTime);
		
		Log.d(TD.APP, "total="+totalVehicles+" target="+targetVehicles+" center="+gravityCenter);
		
		int diff = targetVehicles - totalVehicles;	
		// With no shortfall, getDiffForBlockedMap decides instead, and its result is spawned the
		// same way when it is positive.
		if (diff <= 0) {
			diff = getDiffForBlockedMap();
		}
		if (diff > 0) {
			// Fetched once per update and set to null after the first pass of the loop, so only
			// the first vehicle of the batch can receive it.
			SpecialVehicleModifier modifier = specialHelper.getModifier(pSecondsElapsed, totalTime);
			
			// do not create many vehicles at once
			if (diff > 3) diff = diff/2;
			
			for (int i = 0; i < diff; i++) {
				VehiclePath path = null;
				Vehicle vehicle = null;
				
				// some vehicles should appear at gravity center area
				if (gravityCenter != null && TD.getRandom().nextBoolean()) {
					// When a gravity center is set, a coin flip sends about half of the batch onto
					// its smaller path set; the rest draw from the whole storage.
					path = gravityCenter.getRandomPath();
				} else {
					path = vehiclePathStorage.getRandomPath();
				}
				
				// VIP vehicles only on paths with flag 1
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT)) {
					// Even on a straight-flagged path only a coin flip asks for a VIP, and a null
					// result from the storage falls through to the police check below.
					if (TD.getRandom().nextBoolean()) {
						vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
					}
				}
				
				// every x times a police car
				if (vehicle == null) {
					// nextInt(20) == 0 gives a 1 in 20 chance for each vehicle that is still
					// untyped; a police car also gets a new police modifier with a value from
					// TD.getRndInt(30, 90) and the police sound.
					if (TD.getRandom().nextInt(20) == 0) {
						vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
						if (vehicle != null) {
							((PoliceSpecialVehicle)vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
						}
					}
				}
				
				if (vehicle == null) {
					// Fallback to an ordinary vehicle from the pool sized by MAX_VEHICLES.
					vehicle = vehicleStorage.getVehicle();
				}

				// A null vehicle drops this slot with no retry, so fewer than diff vehicles can
				// start in one update.
				if (vehicle != null && path != null) {
					startVehicleAtPath(vehicle, path, modifier);
				}
				modifier = null;
			}
		}
	}
	
	/**
	 * Lays out the roads between junctions and between a junction and the screen border. Every
	 * section that feeds a junction ends in a GatePoint at that junction's entry point. Border
	 * entries start 20 pixels outside the screen and register this map in the first listener slot.
	 * Border exits end in an EndPoint 20 pixels outside and register it in the second slot.
	 */
	@Override
	protected void onInitSections(SectionRegister register) {
		// junctions
		junction1 = new Junction(register, 200, 62, 141, 70, 70);
		junction2 = new Junction(register, 400, 363, 141, 70, 70);
		junction3 = new Junction(register, 600, 516, 44, 70, 70);
		junction4 = new Junction(register, 800, 667, 205, 70, 70);
		junction5 = new Junction(register, 1000, 62, 270, 70, 70);
		junction6 = new Junction(register, 1200, 363, 270, 70, 70);
		junction7 = new Junction(register, 1400, 566, 366, 70, 70);
		
		// junction 1 paths
		Section s;
		// Odd offsets are inbound sections that end at that entry point and even offsets are
		// outbound sections that start at that exit point; junction1.id+1 runs from 20 pixels
		// above the screen down to point 1.
		s = register.addSection(new Section(junction1.id + 1)); 
		s.addWaypoint(new PointF(junction1.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction1.getP1())); 
		// Border entry: this map goes in the first listener slot, and onInitMarkers later attaches
		// a marker to this same section.
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction1.id + 2));
		s.addWaypoint(junction1.getP2()); 
		s.addWaypoint(new EndPoint(junction1.getP2().x, -20)); 
		// Border exit: this map goes in the second listener slot, mirroring the entry sections.
		s.addSectionListener(null, this);
		
		s = register.addSection(new Section(junction1.id + 3));
		// Links junction2's west exit, point 8, to junction1's east entry, point 3; sections
		// between two junctions carry no listener.
		s.addWaypoint(junction2.getP8());
		s.addWaypoint(new GatePoint(junction1.getP3()));
		
		s = register.addSection(new Section(junction1.id + 7));
		s.addWaypoint(new PointF(-20, junction1.getP7().y));
		s.addWaypoint(new GatePoint(junction1.getP7()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction1.id + 8));
		s.addWaypoint(junction1.getP8()); 
		s.addWaypoint(new EndPoint(-20, junction1.getP8().y)); 
		s.addSectionListener(null, this);
		
		// junction 2 paths
		s = register.addSection(new Section(junction2.id + 1));
		s.addWaypoint(junction3.getP8()); 
		// The two points offset by 5 form a short corner, because junction3's exit and junction2's
		// entry do not line up. The vehicle runs level to just short of the entry column, then drops
		// onto it. The other four-point sections use the same pattern.
		s.addWaypoint(new PointF(junction2.getP1().x + 5, junction3.getP8().y));
		s.addWaypoint(new PointF(junction2.getP1().x, junction3.getP8().y + 5));
		s.addWaypoint(new GatePoint(junction2.getP1()));
		
		s = register.addSection(new Section(junction2.id + 5));
		// Feeds junction2's bottom entry from junction6's top exit, a straight vertical run
		// because both junctions share the same x.
		s.addWaypoint(junction6.getP2());
		s.addWaypoint(new GatePoint(junction2.getP5()));
		
		s = register.addSection(new Section(junction2.id + 7));
		s.addWaypoint(junction1.getP4());
		s.addWaypoint(new GatePoint(junction2.getP7()));
		
		// junction 3 paths
		s = register.addSection(new Section(junction3.id + 1));
		s.addWaypoint(new PointF(junction3.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction3.getP1())); 
		s.addSectionListener(this, null); 
		
		s = register.addSection(new Section(junction3.id + 2));
		s.addWaypoint(junction3.getP2()); 
		s.addWaypoint(new EndPoint(junction3.getP2().x, -20)); 
		s.addSectionListener(null, this);
		
		s = register.addSection(new Section(junction3.id + 3));
		// Rises from junction4's top exit to 5 pixels below junction3's row, then turns west into
		// point 3. The offsets point the other way than in junction2.id+1 because this road climbs
		// first and turns second.
		s.addWaypoint(junction4.getP2());
		s.addWaypoint(new PointF(junction4.getP2().x, junction3.getP3().y + 5));
		s.addWaypoint(new PointF(junction4.getP2().x - 5, junction3.getP3().y));
		s.addWaypoint(new GatePoint(junction3.getP3()));
		
		s = register.addSection(new Section(junction3.id + 7));
		s.addWaypoint(junction2.getP2());
		s.addWaypoint(new PointF(junction2.getP2().x, junction3.getP7().y + 5));
		s.addWaypoint(new PointF(junction2.getP2().x + 5, junction3.getP7().y));
		s.addWaypoint(new GatePoint(junction3.getP7()));
		
		// junction 4 paths
		s = register.addSection(new Section(junction4.id + 1));
		s.addWaypoint(junction3.getP4()); 
		// Runs east from junction3's east exit to 5 pixels short of junction4's entry column, then
		// drops onto point 1.
		s.addWaypoint(new PointF(junction4.getP1().x - 5, junction3.getP4().y));
		s.addWaypoint(new PointF(junction4.getP1().x, junction3.getP4().y + 5));
		s.addWaypoint(new GatePoint(junction4.getP1()));
		
		s = register.addSection(new Section(junction4.id + 3));
		// The right border entry starts at width + 20, so it follows the map width given to the
		// constructor.
		s.addWaypoint(new PointF(width + 20, junction4.getP3().y)); 
		s.addWaypoint(new GatePoint(junction4.getP3()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction4.id + 4));
		s.addWaypoint(junction4.getP4()); 
		s.addWaypoint(new EndPoint(width + 20, junction4.getP4().y)); 
		s.addSectionListener(null, this);
		
		s = register.addSection(new Section(junction4.id + 5));
		// Leaves junction7 eastward and bends up into junction4's bottom entry, so the second
		// corner point lies 5 pixels above junction7's row.
		s.addWaypoint(junction7.getP4());
		s.addWaypoint(new PointF(junction4.getP5().x - 5, junction7.getP4().y));
		s.addWaypoint(new PointF(junction4.getP5().x, junction7.getP4().y - 5));
		s.addWaypoint(new GatePoint(junction4.getP5()));
		
		// junction 5 paths
		s = register.addSection(new Section(junction5.id + 3));
		s.addWaypoint(junction6.getP8());
		s.addWaypoint(new GatePoint(junction5.getP3()));
		
		s = register.addSection(new Section(junction5.id + 5));
		// Bottom border entries start at height + 20, below the screen.
		s.addWaypoint(new PointF(junction5.getP5().x, height + 20)); 
		s.addWaypoint(new GatePoint(junction5.getP5()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction5.id + 6));
		s.addWaypoint(junction5.getP6()); 
		s.addWaypoint(new EndPoint(junction5.getP6().x, height + 20)); 
		s.addSectionListener(null, this);
		
		s = register.addSection(new Section(junction5.id + 7));
		s.addWaypoint(new PointF(-20, junction5.getP7().y)); 
		s.addWaypoint(new GatePoint(junction5.getP7()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction5.id + 8));
		s.addWaypoint(junction5.getP8()); 
		s.addWaypoint(new EndPoint(-20, junction5.getP8().y)); 
		s.addSectionListener(null, this);
		
		// junction 6 paths
		s = register.addSection(new Section(junction6.id + 1));
		s.addWaypoint(junction2.getP6()); 
		s.addWaypoint(new GatePoint(junction6.getP1()));
		
		s = register.addSection(new Section(junction6.id + 5));
		// Mirror of junction4.id+5: out of junction7's west exit, then up into junction6's bottom
		// entry.
		s.addWaypoint(junction7.getP8()); 
		s.addWaypoint(new PointF(junction6.getP5().x + 5, junction7.getP8().y)); 
		s.addWaypoint(new PointF(junction6.getP5().x, junction7.getP8().y - 5)); 
		s.addWaypoint(new GatePoint(junction6.getP5())); 
		
		s = register.addSection(new Section(junction6.id + 7));
		s.addWaypoint(junction5.getP4()); 
		s.addWaypoint(new GatePoint(junction6.getP7())); 
		
		// junction 7 paths
		s = register.addSection(new Section(junction7.id + 3));
		s.addWaypoint(junction4.getP6());
		s.addWaypoint(new PointF(junction4.getP6().x, junction7.getP3().y - 5));
		s.addWaypoint(new PointF(junction4.getP6().x - 5, junction7.getP3().y));
		s.addWaypoint(new GatePoint(junction7.getP3()));
		
		s = register.addSection(new Section(junction7.id + 5));
		s.addWaypoint(new PointF(junction7.getP5().x, height + 20)); 
		s.addWaypoint(new GatePoint(junction7.getP5())); 
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction7.id + 6));
		s.addWaypoint(junction7.getP6());
		s.addWaypoint(new EndPoint(junction7.getP6().x, height + 20));
		s.addSectionListener(null, this);
		
		s = register.addSection(new Section(junction7.id + 7));
		s.addWaypoint(junction6.getP6());
		s.addWaypoint(new PointF(junction6.getP6().x, junction7.getP7().y - 5)); 
		s.addWaypoint(new PointF(junction6.getP6().x + 5, junction7.getP7().y)); 
		s.addWaypoint(new GatePoint(junction7.getP7()));
	}

	/**
	 * Adds one handler per junction in junction order. Each handler is an inner class, so it can
	 * read this map's sectionRegister while building its states.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		lightsHandlers.add(new Junction1LightsHandler(this, junction1));
		lightsHandlers.add(new Junction2LightsHandler(this, junction2));
		lightsHandlers.add(new Junction3LightsHandler(this, junction3));
		lightsHandlers.add(new Junction4LightsHandler(this, junction4));
		lightsHandlers.add(new Junction5LightsHandler(this, junction5));
		lightsHandlers.add(new Junction6LightsHandler(this, junction6));
		lightsHandlers.add(new Junction7LightsHandler(this, junction7));
	}

	/**
	 * Each path lists section ids from a border entry to a border exit. The crossing inside a
	 * junction is written as junction id + 20 × entry point + turn. Traced against the sections,
	 * turn 1 goes straight on, 2 turns right and 3 turns left. Entering junction1 at point 7 and
	 * taking 140+1 continues east into junction2.id+7, while 140+3 turns left into the top exit
	 * junction1.id+2. The first argument is the same for every path starting on the same border
	 * side: 90 top, 0 left, 180 right, 270 bottom.
	 */
	@Override
	protected void onInitVehicles() {
		// Fills the ordinary pool up to MAX_VEHICLES and the special pool from which onLevelUpdate
		// draws VIP and police cars.
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		
		// vehicle paths
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction1.id+1, junction1.id+20+3, 
						junction2.id+7, junction2.id+140+3,
						junction3.id+7, junction3.id+140+3,
						junction3.id+2
				}));
		// Same start as the path above, but it goes straight through junction3 (140+1) to
		// junction4 and leaves by its east exit junction4.id+4.
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction1.id+1, junction1.id+20+3, 
						junction2.id+7, junction2.id+140+3,
						junction3.id+7, junction3.id+140+1,
						junction4.id+1, junction4.id+20+3,
						junction4.id+4
				}));
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction1.id+1, junction1.id+20+3, 
						junction2.id+7, junction2.id+140+2,
						junction6.id+1, junction6.id+20+1,
						junction7.id+7, junction7.id+140+2,
						junction7.id+6
				}));
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction1.id+1, junction1.id+20+3, 
						junction2.id+7, junction2.id+140+2,
						junction6.id+1, junction6.id+20+2,
						junction5.id+3, junction5.id+60+3,
						junction5.id+6
				}));
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction1.id+1, junction1.id+20+3, 
						junction2.id+7, junction2.id+140+2,
						junction6.id+1, junction6.id+20+2,
						junction5.id+3, junction5.id+60+1,
						junction5.id+8
				}));
		// Shortest route from the top-left entry: a right turn (20+2) straight back out at the
		// left border.
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction1.id+1, junction1.id+20+2, 
						junction1.id+8
				}));
		
		// Paths from the left border into junction1.
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction1.id+7, junction1.id+140+3, 
						junction1.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction1.id+7, junction1.id+140+1, 
						junction2.id+7, junction2.id+140+3,
						junction3.id+7, junction3.id+140+3,
						junction3.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction1.id+7, junction1.id+140+1, 
						junction2.id+7, junction2.id+140+3,
						junction3.id+7, junction3.id+140+1,
						junction4.id+1, junction4.id+20+3,
						junction4.id+4
				}));
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction1.id+7, junction1.id+140+1, 
						junction2.id+7, junction2.id+140+2,
						junction6.id+1, junction6.id+20+1,
						junction7.id+7, junction7.id+140+2,
						junction7.id+6
				}));
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction1.id+7, junction1.id+140+1, 
						junction2.id+7, junction2.id+140+2,
						junction6.id+1, junction6.id+20+2,
						junction5.id+3, junction5.id+60+3,
						junction5.id+6
				}));
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction1.id+7, junction1.id+140+1, 
						junction2.id+7, junction2.id+140+2,
						junction6.id+1, junction6.id+20+2,
						junction5.id+3, junction5.id+60+1,
						junction5.id+8
				}));
		
		// Paths from the top border into junction3, which fan out left toward junction4 or right
		// toward junction2.
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction3.id+1, junction3.id+20+2, 
						junction2.id+1, junction2.id+20+2,
						junction1.id+3, junction1.id+60+2,
						junction1.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction3.id+1, junction3.id+20+3, 
						junction4.id+1, junction4.id+20+3,
						junction4.id+4
				}));
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction3.id+1, junction3.id+20+3, 
						junction4.id+1, junction4.id+20+1,
						junction7.id+3, junction7.id+60+3,
						junction7.id+6
				}));
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction3.id+1, junction3.id+20+2, 
						junction2.id+1, junction2.id+20+1,
						junction6.id+1, junction6.id+20+2,
						junction5.id+3, junction5.id+60+3,
						junction5.id+6
				}));
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction3.id+1, junction3.id+20+2, 
						junction2.id+1, junction2.id+20+1,
						junction6.id+1, junction6.id+20+2,
						junction5.id+3, junction5.id+60+1,
						junction5.id+8
				}));
		vehiclePathStorage.add(new VehiclePath(
				90,
				new int[] { junction3.id+1, junction3.id+20+2, 
						junction2.id+1, junction2.id+20+2,
						junction1.id+3, junction1.id+60+1,
						junction1.id+8
				}));
		
		// Paths from the right border into junction4's east entry.
		vehiclePathStorage.add(new VehiclePath(
				180,
				new int[] { junction4.id+3, junction4.id+60+2,
						junction3.id+3, junction3.id+60+1,
						junction2.id+1, junction2.id+20+2,
						junction1.id+3, junction1.id+60+2,
						junction1.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				180,
				new int[] { junction4.id+3, junction4.id+60+2,
						junction3.id+3, junction3.id+60+2,
						junction3.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				180,
				new int[] { junction4.id+3, junction4.id+60+3,
						junction7.id+3, junction7.id+60+3,
						junction7.id+6
				}));
		// Goes straight west through junction7 (60+1) into junction6's bottom entry, then left
		// (100+3) toward junction5.
		vehiclePathStorage.add(new VehiclePath(
				180,
				new int[] { junction4.id+3, junction4.id+60+3,
						junction7.id+3, junction7.id+60+1,
						junction6.id+5, junction6.id+100+3,
						junction5.id+3, junction5.id+60+3,
						junction5.id+6
				}));
		vehiclePathStorage.add(new VehiclePath(
				180,
				new int[] { junction4.id+3, junction4.id+60+3,
						junction7.id+3, junction7.id+60+1,
						junction6.id+5, junction6.id+100+3,
						junction5.id+3, junction5.id+60+1,
						junction5.id+8
				}));
		vehiclePathStorage.add(new VehiclePath(
				180,
				new int[] { junction4.id+3, junction4.id+60+2,
						junction3.id+3, junction3.id+60+1,
						junction2.id+1, junction2.id+20+2,
						junction1.id+3, junction1.id+60+1,
						junction1.id+8
				}));
		
		// Paths from the bottom border into junction7.
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction7.id+5, junction7.id+100+3, 
						junction6.id+5, junction6.id+100+1,
						junction2.id+5, junction2.id+100+3,
						junction1.id+3, junction1.id+60+2,
						junction1.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction7.id+5, junction7.id+100+2, 
						junction4.id+5, junction4.id+100+1,
						junction3.id+3, junction3.id+60+2,
						junction3.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction7.id+5, junction7.id+100+2, 
						junction4.id+5, junction4.id+100+2,
						junction4.id+4
				}));
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction7.id+5, junction7.id+100+3, 
						junction6.id+5, junction6.id+100+3,
						junction5.id+3, junction5.id+60+3,
						junction5.id+6
				}));
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction7.id+5, junction7.id+100+3, 
						junction6.id+5, junction6.id+100+3,
						junction5.id+3, junction5.id+60+1,
						junction5.id+8
				}));
		
		// Paths from the bottom border into junction5; the right turn (100+2) leads east to
		// junction6.
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction5.id+5, junction5.id+100+2, 
						junction6.id+7, junction6.id+140+3,
						junction2.id+5, junction2.id+100+3,
						junction1.id+3, junction1.id+60+2,
						junction1.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction5.id+5, junction5.id+100+2, 
						junction6.id+7, junction6.id+140+3,
						junction2.id+5, junction2.id+100+1,
						junction3.id+7, junction3.id+140+3,
						junction3.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction5.id+5, junction5.id+100+2, 
						junction6.id+7, junction6.id+140+2,
						junction7.id+7, junction7.id+140+1,
						junction4.id+5, junction4.id+100+2,
						junction4.id+4
				}));
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction5.id+5, junction5.id+100+2, 
						junction6.id+7, junction6.id+140+2,
						junction7.id+7, junction7.id+140+2,
						junction7.id+6
				}));
		// Left turn from the bottom entry straight out at the left border.
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction5.id+5, junction5.id+100+3,
						junction5.id+8 
				}));
		vehiclePathStorage.add(new VehiclePath(
				270,
				new int[] { junction5.id+5, junction5.id+100+2, 
						junction6.id+7, junction6.id+140+3,
						junction2.id+5, junction2.id+100+3,
						junction1.id+3, junction1.id+60+1,
						junction1.id+8
				}));
		// Paths from the left border into junction5.
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction5.id+7, junction5.id+140+1, 
						junction6.id+7, junction6.id+140+3,
						junction2.id+5, junction2.id+100+3,
						junction1.id+3, junction1.id+60+2,
						junction1.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction5.id+7, junction5.id+140+1, 
						junction6.id+7, junction6.id+140+3,
						junction2.id+5, junction2.id+100+1,
						junction3.id+7, junction3.id+140+3,
						junction3.id+2
				}));
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction5.id+7, junction5.id+140+1, 
						junction6.id+7, junction6.id+140+2,
						junction7.id+7, junction7.id+140+1,
						junction4.id+5, junction4.id+100+2,
						junction4.id+4
				}));
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction5.id+7, junction5.id+140+1, 
						junction6.id+7, junction6.id+140+2,
						junction7.id+7, junction7.id+140+2,
						junction7.id+6
				}));
		// Right turn from the left entry straight out at the bottom border.
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction5.id+7, junction5.id+140+2,
						junction5.id+6 
				}));
		vehiclePathStorage.add(new VehiclePath(
				0,
				new int[] { junction5.id+7, junction5.id+140+1, 
						junction6.id+7, junction6.id+140+3,
						junction2.id+5, junction2.id+100+3,
						junction1.id+3, junction1.id+60+1,
						junction1.id+8
				}));
	}

	/**
	 * Places one marker at each of the seven border entry sections. Each marker sits mostly off
	 * screen with a third of its size visible and is centered on its junction's entry side. Each
	 * is registered in both listener slots of its entry section and gets this map as its own
	 * listener.
	 */
	@Override
	protected void onInitMarkers() {
		Marker marker;
		
		marker = createMarker();
		// Centers the marker over the junction: for a junction at x 62 that is 70 wide, a 30-pixel
		// marker lands at (70 - 30) / 2 + 62 = 82.
		float x = ((junction1.width - marker.getWidth()) / 2) + junction1.x;
		// y = -(w / 3) * 2 puts two thirds of the marker above the top edge; a 30-pixel marker
		// sits at -20, leaving 10 pixels visible.
		marker.setPosition(x, -(marker.getWidth()/3)*2);
		marker.setListener(this);
		sectionRegister.getSection(junction1.id + 1).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = ((junction3.width - marker.getWidth()) / 2) + junction3.x;
		marker.setPosition(x, -(marker.getWidth()/3)*2);
		marker.setListener(this);
		sectionRegister.getSection(junction3.id + 1).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		float y = ((junction4.height - marker.getHeight()) / 2) + junction4.y;
		// At width - w / 3 only the left third shows at the right edge; y centers the marker on
		// junction4's height.
		marker.setPosition(width-(marker.getWidth()/3), y);
		marker.setListener(this);
		sectionRegister.getSection(junction4.id + 3).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = ((junction7.width - marker.getWidth()) / 2) + junction7.x;
		// Bottom markers also use the marker width for the visible third, at height - w / 3.
		marker.setPosition(x, height-(marker.getWidth()/3));
		marker.setListener(this);
		sectionRegister.getSection(junction7.id + 5).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = ((junction5.width - marker.getWidth()) / 2) + junction5.x;
		marker.setPosition(x, height-(marker.getWidth()/3));
		marker.setListener(this);
		sectionRegister.getSection(junction5.id + 5).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		y = ((junction5.height - marker.getHeight()) / 2) + junction5.y;
		// Left-edge markers mirror the top ones, starting two thirds of the marker width left of x
		// 0.
		marker.setPosition(-(marker.getWidth()/3)*2, y);
		marker.setListener(this);
		sectionRegister.getSection(junction5.id + 7).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		y = ((junction1.height - marker.getHeight()) / 2) + junction1.y;
		marker.setPosition(-(marker.getWidth()/3)*2, y);
		marker.setListener(this);
		sectionRegister.getSection(junction1.id + 7).addSectionListener(marker, marker);
		markers.add(marker);
	}

	/**
	 * Builds three smaller path sets from the storage, each given the three entry section ids of
	 * one junction: junction1, junction5 and junction4. onLevelUpdate uses whatever
	 * levelHelper.getGravityCenter returns, or the whole storage when that is null.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(
			List<VehiclePathStorage> gravityCenters) {
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[]{junction1.id + 1, junction1.id + 3, junction1.id + 7}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[]{junction5.id + 3, junction5.id + 5, junction5.id + 7}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[]{junction4.id + 1, junction4.id + 3, junction4.id + 5}));
	}
	
	@Override
	protected String getBackgroundFilename() {
		return "gfx/map16.jpg";
	}
	
	/**
	 * Runs the base setup first, then recolors score and highscore to black at 0.6 alpha and moves
	 * the fields. txtName is centered in a 106-pixel band starting at x 196, so a 60-pixel name
	 * goes to 196 + 23 = 219.
	 */
	@Override
	protected void onInitTextfields() {
		super.onInitTextfields();
		
		txtScore.setColor(0, 0, 0, 0.6f);
		txtHighscore.setColor(0, 0, 0, 0.6f);
		txtName.setPosition(196+(106-txtName.getWidth())/2, 230);
		txtScore.setPosition(362, 32);
		txtHighscore.setPosition(362, 422);
	}
	
	/*
	 * lights handlers
	 */
	
	private class Junction1LightsHandler extends LightsHandler {
		public Junction1LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		/**
		 * Keys are entry point numbers and must match the first argument of addEntry in
		 * onInitLightsStates. Each light sits just outside the junction square beside its entry:
		 * 15 pixels above the top-left corner for 1, at the top-right edge for 3, and 15 pixels
		 * left of the bottom-left corner for 7.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * Two states, the second the exact inverse of the first: only the top entry open, or the
		 * left and right entries open together. Each entry passes the entry number, a 1 or 0 that
		 * pairs with the open flag, the inbound section and the open flag itself.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s);
		}
	}
	
	private class Junction2LightsHandler extends LightsHandler {
		public Junction2LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		/**
		 * Junction2 takes traffic from above, below and the left, so entry 5 replaces 3; its light
		 * sits just below the bottom-right corner.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * Top and bottom entries open together in the first state, and the left entry opens alone
		 * in the second.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s);
		}
	}
	
	private class Junction3LightsHandler extends LightsHandler {
		public Junction3LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		/**
		 * Same entries and light positions as junction1: top, right and left.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * Same two inverse states as junction1: the top alone, then left and right together.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s);
		}
	}
	
	private class Junction4LightsHandler extends LightsHandler {
		public Junction4LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		/**
		 * Junction4 has top, right and bottom entries and no left one.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
		}

		/**
		 * Top and bottom open together first, then the right entry alone.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			states.add(s);
			
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			states.add(s);
		}
	}
	
	private class Junction5LightsHandler extends LightsHandler {
		public Junction5LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		/**
		 * Junction5 has right, bottom and left entries and no top one.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * The bottom entry opens alone first, then left and right open together.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s;
			
			s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			s = new State();
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s);
		}
	}
	
	private class Junction6LightsHandler extends LightsHandler {
		public Junction6LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		/**
		 * Same entries and light positions as junction2: top, bottom and left.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * Top and bottom open together first, then the left entry alone, as at junction2.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s);
		}
	}
	
	private class Junction7LightsHandler extends LightsHandler {
		public Junction7LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		/**
		 * Same entries as junction5: right, bottom and left.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * The bottom entry opens alone first, then left and right together, matching junction5.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s;
			
			s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			s = new State();
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s);
		}
	}
}
