/*
 * Builds a six-junction city traffic level and spawns vehicles into it. The junctions sit in two
 * rows of three: the middle pair are JunctionH3V2 with extra turning lanes, and the outer four
 * have three arms each. The base map calls the onInit hooks, and they share one scheme of section
 * ids. onInitSections builds road sections keyed by junction id plus side number. The lights
 * handlers, the route lists in onInitVehicles, the markers and the gravity centers all look
 * sections up by those ids. During play, onLevelUpdate compares the vehicle count with a target
 * from LevelHelper and starts new vehicles on random routes, sometimes as VIP or police vehicles.
 */
package de.dorvedor.td1free.fw.maps;

import android.graphics.PointF;
import android.util.Log;

import de.dorvedor.td1free.TD;
import de.dorvedor.td1free.fw.EndPoint;
import de.dorvedor.td1free.fw.GatePoint;
import de.dorvedor.td1free.fw.Junction;
import de.dorvedor.td1free.fw.JunctionH3V2;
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
 * Section ids are junction id plus side. Odd sides 1, 3, 5 and 7 enter from the top, right, bottom
 * and left. Even sides 2, 4, 6 and 8 are the matching exits. 11 and 13 are the extra entry lanes
 * on the right and left of the two middle junctions.
 */
public class CM_Map13 extends AbstractLevelCityMap {

	/**
	 * Passed to initializeVehicleStorage in onInitVehicles for the pool of default vehicles that
	 * onLevelUpdate draws from.
	 */
	private static final int MAX_VEHICLES = 100;
	
	/**
	 * The outer junctions have three arms. The top ones have no sections for a top arm, and the
	 * bottom ones none for a bottom arm. These fields stay null until onInitSections assigns them,
	 * and every later hook reads them.
	 */
	private Junction topLeftJunction;
	private JunctionH3V2 topMiddleJunction;
	private Junction topRightJunction;
	private Junction bottomLeftJunction;
	private JunctionH3V2 bottomMiddleJunction;
	private Junction bottomRightJunction;

	/**
	 * Gives onLevelUpdate the target vehicle count and the current gravity center, both computed
	 * from the elapsed times passed in.
	 */
	private LevelHelper levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);
	/**
	 * Gives onLevelUpdate one special vehicle modifier per spawning update. It is created in the
	 * constructor.
	 */
	private SpecialVehicleHelper specialHelper;
	
	
	/**
	 * Only the two helpers are configured here. Junctions, sections, lights, paths and markers are
	 * built later, when the base map calls the onInit hooks.
	 */
	public CM_Map13(BaseGameActivity baseGameActivity, int width, int height) {
		super(baseGameActivity, width, height);
		
		levelHelper.initGravityCenter(300, 30, 0.2f);
		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}
	
	/**
	 * Called with the frame time and the total time. New vehicles are capped per update: a
	 * shortfall above three is halved by integer division. So a gap of 3 spawns 3, a gap of 4
	 * spawns 2 and a gap of 9 spawns 4, and the gap is worked out again on the next update.
	 */
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalTimeElapsed) {
		//calculate the desired number of vehicles
		int numTargetVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTimeElapsed);
		
		//get the current gravity center
		VehiclePathStorage gravityCenter = levelHelper.getGravityCenter(pSecondsElapsed, totalTimeElapsed);
		
		//debug
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + numTargetVehicles + " center=" + gravityCenter);
		
		//do we need to spawn new vehicles than?
		int numNewVehicles = numTargetVehicles - totalVehicles;
		// With no shortfall against the target, getDiffForBlockedMap supplies the count instead.
		// If that is also zero or negative, nothing spawns this update.
		if (numNewVehicles <= 0) {
			numNewVehicles = getDiffForBlockedMap();
		}
		
		// Only reached with a positive count. The halving below never drops a count above three
		// under 2, because 4 halves to 2.
		if (numNewVehicles > 0) {
			//get one random special vehicle modifier
			SpecialVehicleModifier svm = specialHelper.getModifier(pSecondsElapsed, totalTimeElapsed);
			
			//we spawn only 50% of the desired number if we would need to spawn more than 3
			if (numNewVehicles > 3)
				numNewVehicles /= 2;
			
			//loop through all new vehicles
			for (int i=0; i<numNewVehicles; i++) {
				// vehicle starts null on every pass because the police and default steps below run
				// only while it is still null. A VIP is tried only on paths flagged FLAG_STRAIGHT,
				// and then only half the time.
				VehiclePath path = null;
				Vehicle vehicle = null;

				//select a random path, taken from the gravity center with a probability of 50%
				//(if there is one), else from the storage of the current map
				if (gravityCenter != null && TD.getRandom().nextBoolean())
					path = gravityCenter.getRandomPath();
				else
					path = vehiclePathStorage.getRandomPath();

				//should we spawn a VIP?
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean())
					vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);

				//is it a cop?
				if (vehicle == null && TD.getRandom().nextInt(20) == 0) {
					// A police vehicle has a 1 in 20 chance, and only when no VIP was taken.
					vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					// If the storage has no police vehicle free and returns null, the modifier
					// call is skipped and the default vehicle step below fills in.
					if (vehicle != null)
						((PoliceSpecialVehicle)vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
				}
				
				//no special vehicle?
				if (vehicle == null) {
					//then get a default vehicle
					vehicle = vehicleStorage.getVehicle();
				}

				//start
				if (vehicle != null && path != null) {
					// svm is non-null only on the first pass. A first pass that ends without a
					// vehicle or a path starts nothing but still clears svm, so no vehicle gets
					// the modifier this update.
					startVehicleAtPath(vehicle, path, svm);
				}
				
				//the modifier (if any) is only offered in the first iteration
				svm = null;
			}
		}
	}

	/**
	 * Entry sections from outside start 20 px past a screen edge and end in a GatePoint at the
	 * junction; they register this map in the first listener slot. Exit sections end in an
	 * EndPoint 20 px outside and register it in the second slot. Links between junctions run from
	 * one junction's exit point to a GatePoint at the next junction.
	 */
	@Override
	protected void onInitSections(SectionRegister sectionRegister) {
		//init the junctions with the basepoint x and y
		topLeftJunction = new Junction(sectionRegister, 200, +65, +66, 70, 70);
		// The middle junctions get no size arguments. They also provide the extra gate points
		// getP3L and getP7L, which sections 11 and 13 end on.
		topMiddleJunction = new JunctionH3V2(sectionRegister, 400, 240, 66);
		topRightJunction = new Junction(sectionRegister, 600, 665, 66, 70, 70);
		bottomLeftJunction = new Junction(sectionRegister, 800, +65, 346, 70, 70);
		bottomMiddleJunction = new JunctionH3V2(sectionRegister, 1000, 494, 325);
		bottomRightJunction = new Junction(sectionRegister, 1200, 665, 346, 70, 70);
		
		Section s;
		
		// top left junction
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 3));
		// Link from the top middle junction's left exit (P8) to the top left junction's right
		// entry. Paths reach it after topMiddle id+22 or id+61.
		s.addWaypoint(topMiddleJunction.getP8());
		s.addWaypoint(new GatePoint(topLeftJunction.getP3()));
		
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 4));
		s.addWaypoint(topLeftJunction.getP4());
		// This right exit is not off-screen. It stops at (175, 112), just short of where topMiddle
		// id+13 (from 190, 112) and id+7 (from 180, 112) begin. Paths list this section directly
		// before one of those two.
		s.addWaypoint(new EndPoint(175, 112));
		
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 5));
		s.addWaypoint(bottomLeftJunction.getP2());
		s.addWaypoint(new GatePoint(topLeftJunction.getP5()));
		
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 7));
		// Starts at x = -20, left of the screen, at the gate's height, so vehicles drive in
		// horizontally.
		s.addWaypoint(new PointF(-20, topLeftJunction.getP7().y));
		s.addWaypoint(new GatePoint(topLeftJunction.getP7()));
		// Only off-screen entries register the map as first listener. Links between junctions,
		// like the two above, register no listener.
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 8));
		s.addWaypoint(topLeftJunction.getP8());
		s.addWaypoint(new EndPoint(-20, topLeftJunction.getP8().y));
		// Off-screen exits register the map in the second slot instead, as the counterpart of the
		// entries.
		s.addSectionListener(null, this);
		
		// top middle junction
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 1));
		s.addWaypoint(new PointF(topMiddleJunction.getP1().x, -20));
		s.addWaypoint(new GatePoint(topMiddleJunction.getP1()));
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 2));
		s.addWaypoint(topMiddleJunction.getP2());
		s.addWaypoint(new EndPoint(topMiddleJunction.getP2().x, -20));
		s.addSectionListener(null, this);
		
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 3));
		// Fed by the top right junction's left exit, which ends at EndPoint(429, 89). This section
		// picks up at (414, 89), and turning lane 11 below picks up at (417, 102).
		s.addWaypoint(new PointF(414, 89));
		s.addWaypoint(new GatePoint(topMiddleJunction.getP3()));
		
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 11));
		// Paths use this lane only as id+11 followed by id+63: a left turn south toward the bottom
		// middle junction.
		s.addWaypoint(new PointF(417, 102));
		s.addWaypoint(new PointF(413, 110));
		s.addWaypoint(new GatePoint(topMiddleJunction.getP3L()));
		
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 5));
		// Upward link between the middle junctions. It leaves the bottom middle top exit (P2),
		// rises to y 237 and jogs sideways along y 232 with 5 px bevelled corners into the top
		// middle bottom gate (P5). The downward link, bottomMiddle id+1, jogs along y 252, so the
		// two lanes never overlap.
		s.addWaypoint(bottomMiddleJunction.getP2());
		s.addWaypoint(new PointF(bottomMiddleJunction.getP2().x, 237));
		s.addWaypoint(new PointF(bottomMiddleJunction.getP2().x-5, 232));
		s.addWaypoint(new PointF(topMiddleJunction.getP5().x+5, 232));
		s.addWaypoint(new PointF(topMiddleJunction.getP5().x, 227));
		s.addWaypoint(new GatePoint(topMiddleJunction.getP5()));
		
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 13));
		// Left-side turning lane with gate P7L, fed from the top left junction's right exit. Paths
		// use it only as id+13 then id+143, a left turn to the top exit.
		s.addWaypoint(new PointF(190, 112));
		s.addWaypoint(new GatePoint(topMiddleJunction.getP7L()));
		
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 7));
		// Straight-on lane from the same EndPoint. It bends down through (193, 122) and (200, 134)
		// to the ordinary left gate P7.
		s.addWaypoint(new PointF(180, 112));
		s.addWaypoint(new PointF(193, 122));
		s.addWaypoint(new PointF(200, 134));
		s.addWaypoint(new GatePoint(topMiddleJunction.getP7()));

		// top right junction
		s = sectionRegister.addSection(new Section(topRightJunction.id + 3));
		// width+20 puts the start 20 px past the right edge, at the gate's height.
		s.addWaypoint(new PointF(width+20, topRightJunction.getP3().y));
		s.addWaypoint(new GatePoint(topRightJunction.getP3()));
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(topRightJunction.id + 4));
		s.addWaypoint(topRightJunction.getP4());
		s.addWaypoint(new EndPoint(width+20, topRightJunction.getP4().y));
		s.addSectionListener(null, this);
		
		s = sectionRegister.addSection(new Section(topRightJunction.id + 5));
		s.addWaypoint(bottomRightJunction.getP2());
		s.addWaypoint(new GatePoint(topRightJunction.getP5()));
		
		s = sectionRegister.addSection(new Section(topRightJunction.id + 7));
		// Link from the top middle right exit (P4). It bends through (425, 135) and (448, 112) to
		// the top right junction's left gate.
		s.addWaypoint(topMiddleJunction.getP4());
		s.addWaypoint(new PointF(425, 135));
		s.addWaypoint(new PointF(448, 112));
		s.addWaypoint(new GatePoint(topRightJunction.getP7()));
		
		s = sectionRegister.addSection(new Section(topRightJunction.id + 8));
		s.addWaypoint(topRightJunction.getP8());
		// This left exit stops at (429, 89), where topMiddle id+3 and id+11 begin. Paths chain
		// them as id+8 followed by one of those two.
		s.addWaypoint(new EndPoint(429, 89));
		
		// bottom left junction
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 1));
		// Downward link from the top left bottom exit (P6) to the bottom left top gate (P1). Paths
		// reach it after topLeft id+63 or id+142.
		s.addWaypoint(topLeftJunction.getP6());
		s.addWaypoint(new GatePoint(bottomLeftJunction.getP1()));
		
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 3));
		// Leftward link from the bottom middle left exit (P8). It bends through (381, 348) and
		// (354, 372) into the bottom left junction's right gate.
		s.addWaypoint(bottomMiddleJunction.getP8());
		s.addWaypoint(new PointF(381, 348));
		s.addWaypoint(new PointF(354, 372));
		s.addWaypoint(new GatePoint(bottomLeftJunction.getP3()));
		
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 4));
		s.addWaypoint(bottomLeftJunction.getP4());
		// Right exit that ends at (374, 394), where bottomMiddle id+7 (from 390, 394) and id+13
		// (from 387, 381) continue.
		s.addWaypoint(new EndPoint(374, 394));
		
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 7));
		s.addWaypoint(new PointF(-20, bottomLeftJunction.getP7().y));
		s.addWaypoint(new GatePoint(bottomLeftJunction.getP7()));
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 8));
		s.addWaypoint(bottomLeftJunction.getP8());
		s.addWaypoint(new EndPoint(-20, bottomLeftJunction.getP8().y));
		s.addSectionListener(null, this);
		
		// bottom middle junction
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 1));
		// Downward counterpart of topMiddle id+5, jogging along y 252 instead of y 232.
		s.addWaypoint(topMiddleJunction.getP6());
		s.addWaypoint(new PointF(topMiddleJunction.getP6().x, 247));
		s.addWaypoint(new PointF(topMiddleJunction.getP6().x+5, 252));
		s.addWaypoint(new PointF(bottomMiddleJunction.getP1().x-5, 252));
		s.addWaypoint(new PointF(bottomMiddleJunction.getP1().x, 257));
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP1()));
		
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 3));
		// Picks up near the bottom right junction's left exit, which ends at (635, 370), and
		// curves up into the bottom middle right gate.
		s.addWaypoint(new PointF(630, 370));
		s.addWaypoint(new PointF(614, 362));
		s.addWaypoint(new PointF(605, 348));
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP3()));
		
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 11));
		// Turning lane with gate P3L. Paths use it only as id+11 then id+63, a left turn to the
		// bottom exit.
		s.addWaypoint(new PointF(615, 370));
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP3L()));
		
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 5));
		// height+20 puts the start 20 px below the bottom edge.
		s.addWaypoint(new PointF(bottomMiddleJunction.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP5()));
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 6));
		s.addWaypoint(bottomMiddleJunction.getP6());
		s.addWaypoint(new EndPoint(bottomMiddleJunction.getP6().x, height + 20));
		s.addSectionListener(null, this);

		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 13));
		// Left-side turning lane with gate P7L. Paths use it as id+13 then id+143, a left turn up
		// the link to the top middle junction.
		s.addWaypoint(new PointF(387, 381));
		s.addWaypoint(new PointF(400, 370));
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP7L()));
		
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 7));
		s.addWaypoint(new PointF(390, 394));
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP7()));
		
		// bottom right junction
		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 1));
		// Downward link from the top right bottom exit (P6) to the bottom right top gate (P1).
		// Paths reach it after topRight id+63 or id+142.
		s.addWaypoint(topRightJunction.getP6());
		s.addWaypoint(new GatePoint(bottomRightJunction.getP1()));
		
		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 3));
		s.addWaypoint(new PointF(width+20, bottomRightJunction.getP3().y));
		s.addWaypoint(new GatePoint(bottomRightJunction.getP3()));
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 4));
		s.addWaypoint(bottomRightJunction.getP4());
		s.addWaypoint(new EndPoint(width+20, bottomRightJunction.getP4().y));
		s.addSectionListener(null, this);
		
		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 7));
		// Direct link from the bottom middle right exit (P4) to the bottom right junction's left
		// gate.
		s.addWaypoint(bottomMiddleJunction.getP4());
		s.addWaypoint(new GatePoint(bottomRightJunction.getP7()));

		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 8));
		s.addWaypoint(bottomRightJunction.getP8());
		// Left exit that ends at (635, 370), next to the starts of bottomMiddle id+3 at (630, 370)
		// and id+11 at (615, 370).
		s.addWaypoint(new EndPoint(635, 370));
	}

	/**
	 * One handler per junction. Each handler's states look up sections by junction id plus side,
	 * so those sections must already be registered by onInitSections.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		//init the junctions
		lightsHandlers.add(new TopLeftLightsHandler(this, topLeftJunction));
		lightsHandlers.add(new TopMiddleLightsHandler(this, topMiddleJunction));
		lightsHandlers.add(new TopRightLightsHandler(this, topRightJunction));
		lightsHandlers.add(new BottomLeftLightsHandler(this, bottomLeftJunction));
		lightsHandlers.add(new BottomMiddleLightsHandler(this, bottomMiddleJunction));
		lightsHandlers.add(new BottomRightLightsHandler(this, bottomRightJunction));
	}
	
	/**
	 * Every path is a list of section ids, and after each incoming section id+s comes id+20*s+k
	 * with k from 1 to 3. So side 1 is followed by 21 to 23, side 3 by 61 to 63, side 5 by 101 to
	 * 103 and side 7 by 141 to 143. The extra lanes follow the same scheme: 11 goes on to 63 and
	 * 13 goes on to 143. The first argument is 90 for paths entering from the top, 270 for those
	 * entering from the bottom, 0 for those entering from the left and 180 from the right.
	 */
	@Override
	protected void onInitVehicles() {
        //the maximum number of vehicles
        initializeVehicleStorage(MAX_VEHICLES);
        
        //add the special vehicles
        initSpecialVehicleStorage();
        
        //init the paths where the vehicles should drive
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		topMiddleJunction.id+1, topMiddleJunction.id+23,
        		topRightJunction.id+7, topRightJunction.id+141,
        		topRightJunction.id+4}));
        
        // Trace: a vehicle entering the top middle junction from the top takes id+23, turning east
        // to topRight id+7. There id+142 turns it south to bottomRight id+1. Across every path in
        // this method, k = 1 goes straight on, 2 turns to the driver's right and 3 to the driver's
        // left.
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		topMiddleJunction.id+1, topMiddleJunction.id+23,
        		topRightJunction.id+7, topRightJunction.id+142,
        		bottomRightJunction.id+1, bottomRightJunction.id+23,
        		bottomRightJunction.id+4}));
        
        // Straight down through the top middle junction. At the bottom middle it takes id+23, a
        // left turn east, then goes straight through the bottom right junction to the right edge.
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		topMiddleJunction.id+1, topMiddleJunction.id+21,
        		bottomMiddleJunction.id+1, bottomMiddleJunction.id+23,
        		bottomRightJunction.id+7, bottomRightJunction.id+141,
        		bottomRightJunction.id+4}));
        
        // Straight down the centre, from the top edge to the bottom edge, through both middle
        // junctions and the downward link bottomMiddle id+1.
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		topMiddleJunction.id+1, topMiddleJunction.id+21,
        		bottomMiddleJunction.id+1, bottomMiddleJunction.id+21,
        		bottomMiddleJunction.id+6}));
        
        // Right turn west at the top middle, left turn south at the top left, then a right turn
        // west at the bottom left to leave by the left edge.
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		topMiddleJunction.id+1, topMiddleJunction.id+22,
        		topLeftJunction.id+3, topLeftJunction.id+63,
        		bottomLeftJunction.id+1, bottomLeftJunction.id+22,
        		bottomLeftJunction.id+8}));
        
        // Right turn west at the top middle, then straight through the top left junction to the
        // left edge.
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		topMiddleJunction.id+1, topMiddleJunction.id+22,
        		topLeftJunction.id+3, topLeftJunction.id+61,
        		topLeftJunction.id+8}));
        
        //180 deg roundtrip
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		topRightJunction.id+3, topRightJunction.id+61,
        		topRightJunction.id+8, topMiddleJunction.id+3,
        		topMiddleJunction.id+62, topMiddleJunction.id+2}));
        
        //long roundtrip
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		topRightJunction.id+3, topRightJunction.id+63,
        		bottomRightJunction.id+1, bottomRightJunction.id+23,
        		bottomRightJunction.id+4}));

        //long roundtrip
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		topRightJunction.id+3, topRightJunction.id+63,
        		bottomRightJunction.id+1, bottomRightJunction.id+22,
        		bottomRightJunction.id+8, bottomMiddleJunction.id+11,
        		bottomMiddleJunction.id+63, bottomMiddleJunction.id+6}));
        
        //short return
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		topRightJunction.id+3, topRightJunction.id+61,
        		topRightJunction.id+8, topMiddleJunction.id+11,
        		topMiddleJunction.id+63, bottomMiddleJunction.id+1,
        		bottomMiddleJunction.id+21, bottomMiddleJunction.id+6}));
        
        //long return
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		topRightJunction.id+3, topRightJunction.id+61,
        		topRightJunction.id+8, topMiddleJunction.id+3,
        		topMiddleJunction.id+61, topLeftJunction.id+3,
        		topLeftJunction.id+63, bottomLeftJunction.id+1,
        		bottomLeftJunction.id+22, bottomLeftJunction.id+8}));
        
        //roundtrip top
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		topRightJunction.id+3, topRightJunction.id+61,
        		topRightJunction.id+8, topMiddleJunction.id+3,
        		topMiddleJunction.id+61, topLeftJunction.id+3,
        		topLeftJunction.id+61, topLeftJunction.id+8}, 1));
        
        //from right bottom to the top
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		bottomRightJunction.id+3, bottomRightJunction.id+61,
        		bottomRightJunction.id+8, bottomMiddleJunction.id+3,
        		bottomMiddleJunction.id+62, topMiddleJunction.id+5,
        		topMiddleJunction.id+101, topMiddleJunction.id+2}));
        
        //from right bottom to the top right
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		bottomRightJunction.id+3, bottomRightJunction.id+62,
        		topRightJunction.id+5, topRightJunction.id+102,
        		topRightJunction.id+4}));
        
        //from right bottom to the bottom
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		bottomRightJunction.id+3, bottomRightJunction.id+61,
        		bottomRightJunction.id+8, bottomMiddleJunction.id+11,
        		bottomMiddleJunction.id+63, bottomMiddleJunction.id+6}));
        
        //return
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		bottomRightJunction.id+3, bottomRightJunction.id+61,
        		bottomRightJunction.id+8, bottomMiddleJunction.id+3,
        		bottomMiddleJunction.id+61, bottomLeftJunction.id+3,
        		bottomLeftJunction.id+61, bottomLeftJunction.id+8}));
        
        //long return to top
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		bottomRightJunction.id+3, bottomRightJunction.id+61,
        		bottomRightJunction.id+8, bottomMiddleJunction.id+3,
        		bottomMiddleJunction.id+62, topMiddleJunction.id+5,
        		topMiddleJunction.id+103, topLeftJunction.id+3,
        		topLeftJunction.id+61, topLeftJunction.id+8}));

        //from bottom to top at bottom middle junction
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		bottomMiddleJunction.id+5, bottomMiddleJunction.id+101,
        		topMiddleJunction.id+5, topMiddleJunction.id+101,
        		topMiddleJunction.id+2}));
        
        //from bottom to top at bottom middle junction to top RIGHT
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		bottomMiddleJunction.id+5, bottomMiddleJunction.id+102,
        		bottomRightJunction.id+7, bottomRightJunction.id+143,
        		topRightJunction.id+5, topRightJunction.id+102,
        		topRightJunction.id+4}));
        
        //from bottom to the bottom right
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		bottomMiddleJunction.id+5, bottomMiddleJunction.id+102,
        		bottomRightJunction.id+7, bottomRightJunction.id+141,
        		bottomRightJunction.id+4}));	
        
        //from bottom to the left bottom
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		bottomMiddleJunction.id+5, bottomMiddleJunction.id+103,
        		bottomLeftJunction.id+3, bottomLeftJunction.id+61,
        		bottomLeftJunction.id+8}));
        
        //from bottom to the left top
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		bottomMiddleJunction.id+5, bottomMiddleJunction.id+101,
        		topMiddleJunction.id+5, topMiddleJunction.id+103,
        		topLeftJunction.id+3, topLeftJunction.id+61,
        		topLeftJunction.id+8}));
        
        //first roundtrip
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		bottomLeftJunction.id+7, bottomLeftJunction.id+143,
        		topLeftJunction.id+5, topLeftJunction.id+102,
        		topLeftJunction.id+4, topMiddleJunction.id+13,
        		topMiddleJunction.id+143, topMiddleJunction.id+2}));
        
        //second roundtrip
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		bottomLeftJunction.id+7, bottomLeftJunction.id+141,
        		bottomLeftJunction.id+4, bottomMiddleJunction.id+13,
        		bottomMiddleJunction.id+143, topMiddleJunction.id+5,
        		topMiddleJunction.id+101, topMiddleJunction.id+2}));
        
        //path from bottom left to the right TOP
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		bottomLeftJunction.id+7, bottomLeftJunction.id+143,
        		topLeftJunction.id+5, topLeftJunction.id+102,
        		topLeftJunction.id+4, topMiddleJunction.id+7,
        		topMiddleJunction.id+141, topRightJunction.id+7,
        		topRightJunction.id+141, topRightJunction.id+4}));
        
        //path from bottom left to the bottom right
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		bottomLeftJunction.id+7, bottomLeftJunction.id+141,
        		bottomLeftJunction.id+4, bottomMiddleJunction.id+7,
        		bottomMiddleJunction.id+141, bottomRightJunction.id+7,
        		bottomRightJunction.id+141, bottomRightJunction.id+4}, 1));
        
        //path from bottom left to bottom middle
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		bottomLeftJunction.id+7, bottomLeftJunction.id+141,
        		bottomLeftJunction.id+4, bottomMiddleJunction.id+7,
        		bottomMiddleJunction.id+142, bottomMiddleJunction.id+6}));
        
        //path from bottom left to top left
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		bottomLeftJunction.id+7, bottomLeftJunction.id+143,
        		topLeftJunction.id+5, topLeftJunction.id+103,
        		topLeftJunction.id+8}));
        
        //path from top left to the top
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		topLeftJunction.id+7, topLeftJunction.id+141,
        		topLeftJunction.id+4, topMiddleJunction.id+13,
        		topMiddleJunction.id+143, topMiddleJunction.id+2}));
        
        //path from top left to top RIGHT
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		topLeftJunction.id+7, topLeftJunction.id+141,
        		topLeftJunction.id+4, topMiddleJunction.id+7,
        		topMiddleJunction.id+141, topRightJunction.id+7,
        		topRightJunction.id+141, topRightJunction.id+4}));
        
        //path from top left to bottom right
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		topLeftJunction.id+7, topLeftJunction.id+141,
        		topLeftJunction.id+4, topMiddleJunction.id+7,
        		topMiddleJunction.id+142, bottomMiddleJunction.id+1,
        		bottomMiddleJunction.id+23, bottomRightJunction.id+7,
        		bottomRightJunction.id+141, bottomRightJunction.id+4}));
        
        //path from left top to bottom --> bottom middle
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		topLeftJunction.id+7, topLeftJunction.id+141,
        		topLeftJunction.id+4, topMiddleJunction.id+7,
        		topMiddleJunction.id+142, bottomMiddleJunction.id+1,
        		bottomMiddleJunction.id+21, bottomMiddleJunction.id+6}));
        
        //path from left top to bottom --> bottom left
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		topLeftJunction.id+7, topLeftJunction.id+142,
        		bottomLeftJunction.id+1, bottomLeftJunction.id+22,
        		bottomLeftJunction.id+8}));
	}

	/**
	 * Puts one marker at each of the six off-screen entries and subscribes it, in both listener
	 * slots, to that entry's section. Every marker is placed so that one third of it is on screen.
	 * For a marker 48 px wide, the top one sits at y = -32 and the right one at x = width - 16;
	 * either way 16 px show.
	 */
	@Override
	protected void onInitMarkers() {
		// Reused for each of the six markers; each marker is added to markers once it is
		// configured.
		Marker marker;
		float x, y;

		marker = createMarker();
		// Centres the marker along the junction: junction.x plus half the difference of the two
		// widths. The left and right markers do the same vertically with heights.
		x = topMiddleJunction.x + (topMiddleJunction.width-marker.getWidth()) / 2;
		marker.setPosition(x, -marker.getWidth() / 3 * 2);
		marker.setListener(this);
		// Section id+1 is the top entry registered in onInitSections. The lookup depends on that
		// hook having run first.
		sectionRegister.getSection(topMiddleJunction.id + 1).addSectionListener(marker, marker); //top
		markers.add(marker);

		marker = createMarker();
		y = topRightJunction.y + (topRightJunction.height-marker.getHeight()) / 2;
		// The right and bottom markers start one third of their size before the edge, so the same
		// third is visible as for the top and left markers.
		marker.setPosition(width - marker.getWidth() / 3, y);
		marker.setListener(this);
		sectionRegister.getSection(topRightJunction.id + 3).addSectionListener(marker, marker); //right
		markers.add(marker);

		marker = createMarker();
		y = bottomRightJunction.y + (bottomRightJunction.height-marker.getHeight()) / 2;
		marker.setPosition(width - marker.getWidth() / 3, y);
		marker.setListener(this);
		sectionRegister.getSection(bottomRightJunction.id + 3).addSectionListener(marker, marker); //right
		markers.add(marker);

		marker = createMarker();
		x = bottomMiddleJunction.x + (bottomMiddleJunction.width-marker.getWidth()) / 2;
		marker.setPosition(x, height - marker.getWidth() / 3);
		marker.setListener(this);
		sectionRegister.getSection(bottomMiddleJunction.id + 5).addSectionListener(marker, marker); //bottom
		markers.add(marker);

		marker = createMarker();
		y = bottomLeftJunction.y + (bottomLeftJunction.height-marker.getHeight()) / 2;
		marker.setPosition(-marker.getWidth() / 3 * 2, y);
		marker.setListener(this);
		sectionRegister.getSection(bottomLeftJunction.id + 7).addSectionListener(marker, marker); //left
		markers.add(marker);

		marker = createMarker();
		y = topLeftJunction.y + (topLeftJunction.height-marker.getHeight()) / 2;
		marker.setPosition(-marker.getWidth() / 3 * 2, y);
		marker.setListener(this);
		sectionRegister.getSection(topLeftJunction.id + 7).addSectionListener(marker, marker); //left
		markers.add(marker);
	}

	/**
	 * Each center is a sub-storage cut from vehiclePathStorage by a list of section ids. Center 0
	 * names the two links between the middle junctions. Center 1 names the entry sides of the
	 * bottom left junction, and center 2 those of the top right junction.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		// 0
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				topMiddleJunction.id+5, bottomMiddleJunction.id+1
		}));
		
		// 1
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				bottomLeftJunction.id+1, bottomLeftJunction.id+3,
				bottomLeftJunction.id+5, bottomLeftJunction.id+7
		}));

		// 2
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				topRightJunction.id+1, topRightJunction.id+3,
				topRightJunction.id+5, topRightJunction.id+7
		}));
	}

	@Override
	protected String getBackgroundFilename() {
		return "gfx/map13.jpg";
	}
	
	/**
	 * Centres the name, score and highscore texts in rectangles of the background given by their
	 * corners. The base setup runs first, and these lines then only set positions, using each
	 * text's own width.
	 */
	@Override
	protected void onInitTextfields() {
		super.onInitTextfields();
		
		float px, py, pw, ph;
		
		//init txtName
		px = 309;
		// The name box spans x 309 to 470 and y 156 to 209, so pw = 161 and ph = 53. The text's
		// left edge goes at 309 + (161 - text width) / 2, and its top a quarter down, at y =
		// 169.25.
		pw = 470 - px;
		py = 156;
		ph = 209 - py;
		
		txtName.setPosition(
				(pw - txtName.getWidth()) / 2 + px,
				ph / 4 + py);
		
		//init txtScore
		px = 134;
		// The score box spans x 134 to 347 and y 277 to 348, so pw = 213 and ph = 71. The text's
		// top sits at 277 + 71 / 8 = 285.875.
		pw = 347 - px;
		py = 277;
		ph = 348 - py;
		
		// px, pw, py and ph are kept from the score box. So the highscore text below is centred in
		// the same box and placed one highscore text height lower.
		txtScore.setPosition(
				(pw - txtScore.getWidth()) / 2 + px,
				ph / 8 + py);
		
		//init txtHighscore
		txtHighscore.setPosition(
				(pw - txtHighscore.getWidth()) / 2 + px,
				ph / 8 + py + txtHighscore.getHeight());
	}

	/*
	 * The Lights Handlers
	 */
	private class TopLeftLightsHandler extends LightsHandler {
		/**
		 * The top left junction has no top arm, so its lights cover only sides 3, 5 and 7.
		 * TopRightLightsHandler repeats this code unchanged.
		 */
		public TopLeftLightsHandler(AbstractCityMap pCityMap, Junction pJunction) {
			super(pCityMap, pJunction);
		}
		
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> pLightsMap) {
			// Side 3's light sits at the junction's top right corner. Side 5's is 15 px left of
			// the bottom right corner, and side 7's is 15 px left of and 15 px above the bottom
			// left corner.
			pLightsMap.put(3, CM_Map13.this.createLights(junction.x + junction.width, junction.y));
			pLightsMap.put(5, CM_Map13.this.createLights(junction.x + junction.width - 15, junction.y + junction.height));
			pLightsMap.put(7, CM_Map13.this.createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * Two states: the first gives 1 and true to the lone bottom entry 5, the second to the
		 * opposing entries 3 and 7. In every entry the second and fourth arguments agree, 1 with
		 * true and 0 with false. Every state names each side that has a light in onInitLightsMap.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> pLightsState) {
			LightsHandler.State state;
			
			//STATE 1
			state = new LightsHandler.State();
			// Sections are fetched from the outer map's register by junction id plus side. These
			// are the entry sections onInitSections built for this junction.
			state.addEntry(3, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 7), false);
			pLightsState.add(state);
			
			//STATE 2
			state = new LightsHandler.State();
			state.addEntry(3, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 7), true);
			pLightsState.add(state);
		}
	}
	
	/**
	 * Six lights: the four sides plus the two extra lanes 11 and 13. BottomMiddleLightsHandler
	 * repeats this code for the bottom middle junction.
	 */
	private class TopMiddleLightsHandler extends LightsHandler {
		public TopMiddleLightsHandler(AbstractCityMap pCityMap, Junction pJunction) {
			super(pCityMap, pJunction);
		}
		
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> pLightsMap) {
			// Side 1's light sits 3 px left of and 15 px above the top left corner. Lanes 11 and
			// 13 sit 15 px further out than sides 3 and 7: x + width + 15 against x + width, and x
			// - 30 against x - 15.
			pLightsMap.put(1, CM_Map13.this.createLights(junction.x - 3, junction.y - 15));
			pLightsMap.put(3, CM_Map13.this.createLights(junction.x + junction.width, junction.y));
			pLightsMap.put(11, CM_Map13.this.createLights(junction.x + junction.width + 15, junction.y));
			pLightsMap.put(5, CM_Map13.this.createLights(junction.x + junction.width - 15, junction.y + junction.height));
			pLightsMap.put(7, CM_Map13.this.createLights(junction.x - 15, junction.y + junction.height - 15));
			
			pLightsMap.put(13, CM_Map13.this.createLights(junction.x - 15 - 15, junction.y + junction.height - 15));
		}

		/**
		 * Three states, each naming all six keys from onInitLightsMap. The states give 1 and true
		 * to the vertical entries 1 and 5, then to the horizontal entries 3 and 7, then to the
		 * turning lanes 11 and 13.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> pLightsState) {
			LightsHandler.State state;
			
			//STATE 1
			state = new LightsHandler.State();
			// Vertical entries, top and bottom, take 1 and true in this state. The straight and
			// right-turn moves from sides 3 and 7 stay at 0, and so do their turning lanes.
			state.addEntry(1, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(11, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 11), false);
			state.addEntry(5, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 7), false);
			
			state.addEntry(13, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 13), false);
			pLightsState.add(state);
			
			//STATE 2
			state = new LightsHandler.State();
			// Horizontal entries 3 and 7 take 1 and true in this state. Their turning lanes 11 and
			// 13 stay at 0, because those have a state of their own.
			state.addEntry(1, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(11, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 11), false);
			state.addEntry(5, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 7), true);
			
			state.addEntry(13, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 13), false);
			pLightsState.add(state);
			
			//STATE 3
			state = new LightsHandler.State();
			// Only the two turning lanes take 1 and true here. Paths use them exclusively for left
			// turns (id+63 and id+143).
			state.addEntry(1, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(11, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 11), true);
			state.addEntry(5, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 7), false);
			
			state.addEntry(13, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 13), true);
			pLightsState.add(state);
		}
	}
	
	/**
	 * Same lights and states as TopLeftLightsHandler, applied to the top right junction, which
	 * also has no top arm.
	 */
	private class TopRightLightsHandler extends LightsHandler {
		public TopRightLightsHandler(AbstractCityMap pCityMap, Junction pJunction) {
			super(pCityMap, pJunction);
		}
		
		/**
		 * Light corners as in TopLeftLightsHandler: side 3 top right, side 5 bottom right less 15
		 * px, side 7 bottom left less 15 px on both axes.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> pLightsMap) {
			pLightsMap.put(3, CM_Map13.this.createLights(junction.x + junction.width, junction.y));
			pLightsMap.put(5, CM_Map13.this.createLights(junction.x + junction.width - 15, junction.y + junction.height));
			pLightsMap.put(7, CM_Map13.this.createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * First state: the lone bottom entry 5. Second state: the opposing entries 3 and 7.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> pLightsState) {
			LightsHandler.State state;
			
			//STATE 1
			state = new LightsHandler.State();
			state.addEntry(3, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 7), false);
			pLightsState.add(state);
			
			//STATE 2
			state = new LightsHandler.State();
			state.addEntry(3, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 7), true);
			pLightsState.add(state);
		}
	}
	
	/**
	 * The bottom left junction has no bottom arm, so its lights cover sides 1, 3 and 7.
	 * BottomRightLightsHandler repeats this code.
	 */
	private class BottomLeftLightsHandler extends LightsHandler {
		public BottomLeftLightsHandler(AbstractCityMap pCityMap, Junction pJunction) {
			super(pCityMap, pJunction);
		}
		
		/**
		 * Side 1's light is 3 px left of and 15 px above the top left corner; sides 3 and 7 are
		 * placed as in the top handlers.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> pLightsMap) {
			pLightsMap.put(1, CM_Map13.this.createLights(junction.x - 3, junction.y - 15));
			pLightsMap.put(3, CM_Map13.this.createLights(junction.x + junction.width, junction.y));
			pLightsMap.put(7, CM_Map13.this.createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * First state gives 1 and true to the lone top entry 1. The second gives them to the
		 * opposing entries 3 and 7.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> pLightsState) {
			LightsHandler.State state;
			
			//STATE 1
			state = new LightsHandler.State();
			state.addEntry(1, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(7, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 7), false);
			pLightsState.add(state);
			
			//STATE 2
			state = new LightsHandler.State();
			state.addEntry(1, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(7, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 7), true);
			pLightsState.add(state);
		}
	}
	
	/**
	 * Same six lights and three states as TopMiddleLightsHandler, applied to the bottom middle
	 * junction's sections.
	 */
	private class BottomMiddleLightsHandler extends LightsHandler {
		public BottomMiddleLightsHandler(AbstractCityMap pCityMap, Junction pJunction) {
			super(pCityMap, pJunction);
		}
		
		/**
		 * Same corner offsets as the top middle handler, measured from this junction's position
		 * and size.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> pLightsMap) {
			pLightsMap.put(1, CM_Map13.this.createLights(junction.x - 3, junction.y - 15));
			pLightsMap.put(3, CM_Map13.this.createLights(junction.x + junction.width, junction.y));
			pLightsMap.put(11, CM_Map13.this.createLights(junction.x + junction.width + 15, junction.y));
			pLightsMap.put(5, CM_Map13.this.createLights(junction.x + junction.width - 15, junction.y + junction.height));
			pLightsMap.put(7, CM_Map13.this.createLights(junction.x - 15, junction.y + junction.height - 15));
			
			pLightsMap.put(13, CM_Map13.this.createLights(junction.x - 15 - 15, junction.y + junction.height - 15));
		}

		/**
		 * The states pair the vertical entries, the horizontal entries and the two turning lanes,
		 * as in the top middle handler.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> pLightsState) {
			LightsHandler.State state;
			
			//STATE 1
			state = new LightsHandler.State();
			state.addEntry(1, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(11, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 11), false);
			state.addEntry(5, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 7), false);
			
			state.addEntry(13, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 13), false);
			pLightsState.add(state);
			
			//STATE 2
			state = new LightsHandler.State();
			state.addEntry(1, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(11, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 11), false);
			state.addEntry(5, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 7), true);
			
			state.addEntry(13, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 13), false);
			pLightsState.add(state);
			
			//STATE 3
			state = new LightsHandler.State();
			state.addEntry(1, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(11, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 11), true);
			state.addEntry(5, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 7), false);
			
			state.addEntry(13, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 13), true);
			pLightsState.add(state);
		}
	}
	
	/**
	 * Same lights and states as BottomLeftLightsHandler, applied to the bottom right junction,
	 * which also has no bottom arm.
	 */
	private class BottomRightLightsHandler extends LightsHandler {
		public BottomRightLightsHandler(AbstractCityMap pCityMap, Junction pJunction) {
			super(pCityMap, pJunction);
		}
		
		/**
		 * Side 1's light sits above the top left corner; sides 3 and 7 are at the right and lower
		 * left corners.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> pLightsMap) {
			pLightsMap.put(1, CM_Map13.this.createLights(junction.x - 3, junction.y - 15));
			pLightsMap.put(3, CM_Map13.this.createLights(junction.x + junction.width, junction.y));
			pLightsMap.put(7, CM_Map13.this.createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * First state: the lone top entry 1. Second state: the opposing entries 3 and 7.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> pLightsState) {
			LightsHandler.State state;
			
			//STATE 1
			state = new LightsHandler.State();
			state.addEntry(1, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(7, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 7), false);
			pLightsState.add(state);
			
			//STATE 2
			state = new LightsHandler.State();
			state.addEntry(1, 0, CM_Map13.this.sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(7, 1, CM_Map13.this.sectionRegister.getSection(junction.id + 7), true);
			pLightsState.add(state);
		}
	}
}
