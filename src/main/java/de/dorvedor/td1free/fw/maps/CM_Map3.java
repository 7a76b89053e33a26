/*
 * Builds a traffic level from six junctions linked into a grid three across and two down, then
 * keeps vehicles spawning on it. onInitSections creates the junctions and their road sections:
 * spawn roads enter from off-screen, exit roads leave it, and link roads join neighbouring
 * junctions. Every later hook reads the junction fields set there, so that hook must run first.
 * The paths built in onInitVehicles are lists of these section ids, and the lights handlers,
 * markers and gravity centers look sections up by the same ids. onLevelUpdate then uses the level
 * and special-vehicle helpers to pick paths and vehicles and start them.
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

public class CM_Map3 extends AbstractLevelCityMap {
	/**
	 * Upper bound handed to initializeVehicleStorage in onInitVehicles.
	 */
	private static final int MAX_VEHICLES = 120;
	
	/**
	 * The six junction fields stay null until onInitSections assigns them. The paths, lights
	 * handlers, markers and gravity centers all read them, so none of those may run before it.
	 */
	private Junction junction1;
	
	private Junction junction2;
	
	private Junction junction3;
	
	private Junction junction4;
	
	private Junction junction5;
	
	private Junction junction6;
	
	/**
	 * Field initializers run after super(...) returns but before the constructor body. This helper
	 * therefore exists when the constructor calls initGravityCenter on it. onLevelUpdate asks it
	 * for the target vehicle count and the current gravity center.
	 */
	private LevelHelper levelHelper = new LevelHelper(
			150f, 50, 600f, 100, 120f, 20);

	/**
	 * Assigned in the constructor. onLevelUpdate reads it to get the modifier offered to the first
	 * vehicle of each spawn round.
	 */
	private SpecialVehicleHelper specialHelper;

	public CM_Map3(BaseGameActivity context, int width, int height) {
		super(context, width, height);
		
		// Gravity-center settings must be applied to the helper created above before onLevelUpdate
		// first calls getGravityCenter.
		levelHelper.initGravityCenter(300f, 30f, 0.2f);
		specialHelper = new SpecialVehicleHelper(60f, 600f, 90f, 20f);
	}
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalTime) {
		// Both helpers receive the same pair of times, so the vehicle count and the gravity center
		// refer to the same moment of the level.
		int targetVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTime);
		// May be null. The path choice below then falls back to the full path storage.
		VehiclePathStorage centerPaths = levelHelper.getGravityCenter(pSecondsElapsed, totalTime);
		
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + targetVehicles + " center=" + centerPaths);
		
		// Vehicles still missing. For example, a target of 40 with 35 running gives 5.
		int number = targetVehicles - totalVehicles;
		if (number <= 0) {
			// If the map already holds enough vehicles, the base class's blocked-map difference
			// decides the count instead. A zero or negative result here skips spawning for this
			// update.
			number = getDiffForBlockedMap();
		}
		
		if (number > 0) {
			// Fetched only when something will be spawned. It is cleared after the first loop
			// pass.
			SpecialVehicleModifier modifier = specialHelper.getModifier(pSecondsElapsed, totalTime);
			
			// blend into, if more than 3 vehicles have to be added
			if (number > 3) {
				// Integer halving spreads a large deficit over several updates: 7 gives 3, and 4
				// gives 2. Values from 1 to 3 are spawned in full.
				number = number / 2;
			}
			
			for (int i = 0; i < number; i++) {
				Vehicle v = null;
				
				//select random path from the gravity center or from all paths
				VehiclePath path;
				// When a gravity center is active, each vehicle has a 50% chance of taking one of
				// its paths. Otherwise, or on the other 50%, any path of the map can be chosen.
				if (centerPaths != null && TD.getRandom().nextBoolean()) {
					path = centerPaths.getRandomPath();
				} else {
					path = vehiclePathStorage.getRandomPath();
				}
				
				// Only paths carrying FLAG_STRAIGHT can get a VIP vehicle. On those paths the
				// chance is 50% per vehicle, and the storage may still return null.
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT)) {
					//VIP selection algor
					//add chance to get a special vehicle
					if (TD.getRandom().nextBoolean()) {
						v = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
					}
				}
	
				//POLICE selection algor
				//add chance to get a special vehicle
				if (v == null && TD.getRandom().nextInt(20) == 0) {
					// This step is reached only if no VIP was taken. nextInt(20) == 0 gives a 1 in
					// 20 chance of a police vehicle, which gets a police modifier built from a
					// random value between 30 and 90 and the police sound.
					v = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					if (v != null) {
						((PoliceSpecialVehicle)v).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
					}
				}
				
				if (v == null) {
					// Plain vehicle used when neither special vehicle was picked or available.
					// This can also be null when the storage is exhausted.
					v = vehicleStorage.getVehicle();
				}
				
				// If no vehicle could be obtained, this pass starts nothing. The modifier is still
				// cleared below, so a later pass in the same round never receives it.
				if (v != null && path != null) {
					startVehicleAtPath(v, path, modifier);
				}
				
				// always set modifier to null, if applied or not.
				// So only the first created vehicle gets the modifier
				modifier = null;
			}
		}
	}

	@Override
	protected void onInitSections(SectionRegister sectionRegister) {
		// Junction ids step by 200. The largest offset added to a junction id anywhere in this
		// class is 143, so section ids of different junctions never collide: junction1 uses 201 to
		// 343, and junction2 starts at 401.
		junction1 = new Junction(sectionRegister, 200, 88, 88, 70, 70);
		junction2 = new Junction(sectionRegister, 400, 362, 88, 70, 70);
		junction3 = new Junction(sectionRegister, 600, 642, 88, 70, 70);
		junction4 = new Junction(sectionRegister, 800, 88, 322, 70, 70);
		junction5 = new Junction(sectionRegister, 1000, 362, 322, 70, 70);
		junction6 = new Junction(sectionRegister, 1200, 642, 322, 70, 70);
		
		Section s;
		
		// Entry sections on the map edge start 20 px outside the visible area and end at a
		// GatePoint on the junction's odd-numbered entry point. Registering this map as the first
		// listener marks them as spawn roads.
		s = sectionRegister.addSection(new Section(junction1.id + 1));
		s.addWaypoint(new PointF(junction1.getP1().x, -20f));
		s.addWaypoint(new GatePoint(junction1.getP1()));
		s.addSectionListener(this, null); // spawn
		
		// Exit sections run from an even-numbered point to an EndPoint 20 px off-screen, with this
		// map as the second listener. This is where vehicles leave the level.
		s = sectionRegister.addSection(new Section(junction1.id + 2));
		s.addWaypoint(junction1.getP2());
		s.addWaypoint(new EndPoint(junction1.getP2().x, -20f));
		s.addSectionListener(null, this); // destroy
		
		// section 3 from p8 to p3
		s = sectionRegister.addSection(new Section(junction1.id + 3));
		// Link road with no listener. It starts at junction2's left exit P8 and feeds junction1's
		// right entry P3, so vehicles cross between junctions without spawning or leaving.
		s.addWaypoint(junction2.getP8());
		s.addWaypoint(new GatePoint(junction1.getP3()));
		
		// section 5 from p2 to p5
		s = sectionRegister.addSection(new Section(junction1.id + 5));
		// Joins junction4's top exit P2 to junction1's bottom entry P5, which is the vertical link
		// of the left column.
		s.addWaypoint(junction4.getP2());
		s.addWaypoint(new GatePoint(junction1.getP5()));
		
		s = sectionRegister.addSection(new Section(junction1.id + 7));
		// Left-edge spawn road, starting 20 px left of the screen at the height of P7.
		s.addWaypoint(new PointF(-20f, junction1.getP7().y));
		s.addWaypoint(new GatePoint(junction1.getP7()));
		s.addSectionListener(this, null); // spawn
		
		s = sectionRegister.addSection(new Section(junction1.id + 8));
		s.addWaypoint(junction1.getP8());
		s.addWaypoint(new EndPoint(-20f, junction1.getP8().y));
		s.addSectionListener(null, this); // destroy
		
		// JUNCTION 2
		s = sectionRegister.addSection(new Section(junction2.id + 1));
		// Junction2 has its own top spawn and exit pair. Its other three sides are all links to
		// neighbours.
		s.addWaypoint(new PointF(junction2.getP1().x, -20f));
		s.addWaypoint(new GatePoint(junction2.getP1()));
		s.addSectionListener(this, null); // spawn
		
		s = sectionRegister.addSection(new Section(junction2.id + 2));
		s.addWaypoint(junction2.getP2());
		s.addWaypoint(new EndPoint(junction2.getP2().x, -20f));
		s.addSectionListener(null, this); // destroy
		
		// section 3 from p8 to p3
		s = sectionRegister.addSection(new Section(junction2.id + 3));
		s.addWaypoint(junction3.getP8());
		s.addWaypoint(new GatePoint(junction2.getP3()));
		
		// section 5 from p2 to p5
		s = sectionRegister.addSection(new Section(junction2.id + 5));
		s.addWaypoint(junction5.getP2());
		s.addWaypoint(new GatePoint(junction2.getP5()));
		
		// section 7 from p4 to p7
		s = sectionRegister.addSection(new Section(junction2.id + 7));
		s.addWaypoint(junction1.getP4());
		s.addWaypoint(new GatePoint(junction2.getP7()));
		
		// JUNCTION 3
		s = sectionRegister.addSection(new Section(junction3.id + 1));
		// Junction3 registers no id+3 section, so its right side neither spawns nor links.
		// JunctionThreeLightsHandler therefore has no light or state entry for side 3.
		s.addWaypoint(new PointF(junction3.getP1().x, -20f));
		s.addWaypoint(new GatePoint(junction3.getP1()));
		s.addSectionListener(this, null); // spawn
		
		s = sectionRegister.addSection(new Section(junction3.id + 2));
		s.addWaypoint(junction3.getP2());
		s.addWaypoint(new EndPoint(junction3.getP2().x, -20f));
		s.addSectionListener(null, this); // destroy
		
		// section 5 from p2 to p5
		s = sectionRegister.addSection(new Section(junction3.id + 5));
		// Vertical link of the right column: junction6's top exit P2 into junction3's bottom entry
		// P5.
		s.addWaypoint(junction6.getP2());
		s.addWaypoint(new GatePoint(junction3.getP5()));
		
		// section 7 from p4 to p7
		s = sectionRegister.addSection(new Section(junction3.id + 7));
		s.addWaypoint(junction2.getP4());
		s.addWaypoint(new GatePoint(junction3.getP7()));
		
		// JUNCTION 4
		// section 1 from p6 to p1
		s = sectionRegister.addSection(new Section(junction4.id + 1));
		// Junction4 registers no id+7 section, so its left side is closed. Its lights handler
		// correspondingly leaves out side 7.
		s.addWaypoint(junction1.getP6());
		s.addWaypoint(new GatePoint(junction4.getP1()));
		
		// section 3 from p8 to p3
		s = sectionRegister.addSection(new Section(junction4.id + 3));
		s.addWaypoint(junction5.getP8());
		s.addWaypoint(new GatePoint(junction4.getP3()));
		
		s = sectionRegister.addSection(new Section(junction4.id + 5));
		// Bottom-edge spawn roads use the map height plus 20 so that vehicles appear from below
		// the screen.
		s.addWaypoint(new PointF(junction4.getP5().x, height + 20f));
		s.addWaypoint(new GatePoint(junction4.getP5()));
		s.addSectionListener(this, null); // spawn
		
		s = sectionRegister.addSection(new Section(junction4.id + 6));
		s.addWaypoint(junction4.getP6());
		s.addWaypoint(new EndPoint(junction4.getP6().x, height + 20f));
		s.addSectionListener(null, this); // destroy
		
		
		// JUNCTION 5
		// section 1 from p6 to p1
		s = sectionRegister.addSection(new Section(junction5.id + 1));
		// Middle-column link from junction2's bottom exit P6 down into junction5's top entry P1.
		s.addWaypoint(junction2.getP6());
		s.addWaypoint(new GatePoint(junction5.getP1()));
		
		// section 3 from p8 to p3
		s = sectionRegister.addSection(new Section(junction5.id + 3));
		s.addWaypoint(junction6.getP8());
		s.addWaypoint(new GatePoint(junction5.getP3()));
		
		s = sectionRegister.addSection(new Section(junction5.id + 5));
		s.addWaypoint(new PointF(junction5.getP5().x, height + 20f));
		s.addWaypoint(new GatePoint(junction5.getP5()));
		s.addSectionListener(this, null); // spawn
		
		s = sectionRegister.addSection(new Section(junction5.id + 6));
		s.addWaypoint(junction5.getP6());
		s.addWaypoint(new EndPoint(junction5.getP6().x, height + 20f));
		s.addSectionListener(null, this); // destroy
		
		// section 7 from p4 to p7
		s = sectionRegister.addSection(new Section(junction5.id + 7));
		// Horizontal link on the lower row: junction4's right exit P4 into junction5's left entry
		// P7.
		s.addWaypoint(junction4.getP4());
		s.addWaypoint(new GatePoint(junction5.getP7()));
		
		
		// JUNCTION 6
		// section 1 from p6 to p1
		s = sectionRegister.addSection(new Section(junction6.id + 1));
		s.addWaypoint(junction3.getP6());
		s.addWaypoint(new GatePoint(junction6.getP1()));
		
		s = sectionRegister.addSection(new Section(junction6.id + 3));		
		// The right-edge spawn exists only at junction6 and starts 20 px beyond the map width.
		s.addWaypoint(new PointF(width + 20f, junction6.getP3().y));
		s.addWaypoint(new GatePoint(junction6.getP3()));
		s.addSectionListener(this, null); // spawn
		
		s = sectionRegister.addSection(new Section(junction6.id + 4));
		s.addWaypoint(junction6.getP4());
		// The only exit on the right edge of the map.
		s.addWaypoint(new EndPoint(width + 20f, junction6.getP4().y));
		s.addSectionListener(null, this); // destroy
		
		s = sectionRegister.addSection(new Section(junction6.id + 5));
		s.addWaypoint(new PointF(junction6.getP5().x, height + 20f));
		s.addWaypoint(new GatePoint(junction6.getP5()));
		s.addSectionListener(this, null); // spawn
		
		s = sectionRegister.addSection(new Section(junction6.id + 6));
		s.addWaypoint(junction6.getP6());
		s.addWaypoint(new EndPoint(junction6.getP6().x, height + 20f));
		s.addSectionListener(null, this); // destroy		
		
		// section 7 from p4 to p7
		s = sectionRegister.addSection(new Section(junction6.id + 7));
		s.addWaypoint(junction5.getP4());
		s.addWaypoint(new GatePoint(junction6.getP7()));
		
	}

	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		// One handler per junction, each given its own junction. The handlers look up sections by
		// that junction's id, so each must match the junction whose sections it switches.
		lightsHandlers.add(new JunctionOneLightsHandler(this, junction1));
		lightsHandlers.add(new JunctionTwoLightsHandler(this, junction2));
		lightsHandlers.add(new JunctionThreeLightsHandler(this, junction3));
		lightsHandlers.add(new JunctionFourLightsHandler(this, junction4));
		lightsHandlers.add(new JunctionFiveLightsHandler(this, junction5));
		lightsHandlers.add(new JunctionSixLightsHandler(this, junction6));
		
	}

	@Override
	protected void onInitVehicles() {
    	// The storage must be set up before paths are added, because paths are stored in
    	// vehiclePathStorage for onLevelUpdate and the gravity centers to draw from.
    	initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		
		// Each path is a list of section ids. After an entry section id+n, the path continues with
		// the junction-internal id id+20*n+k and then with the section that starts at the chosen
		// exit. In this class, the first constructor argument is 90 for top entries, 180 for
		// right, 270 for bottom and 0 for left.
		VehiclePath p;
		//from junction 1
		p = new VehiclePath(90, new int[]{	junction1.id + 1, junction1.id + 20 + 3, junction2.id + 7, junction2.id + 140 + 3, junction2.id + 2});
		// Trace: junction1+1 enters at the top. The value 20+3 is followed by junction2+7, which
		// starts at junction1's P4, so from the top k=3 leaves right. Junction2's internal id
		// 140+3 is followed by junction2+2, so from the left k=3 leaves through the top exit.
		vehiclePathStorage.add(p);
		p = new VehiclePath(90, new int[]{	junction1.id + 1, junction1.id + 20 + 3, junction2.id + 7, junction2.id + 140 + 1, junction3.id + 7, junction3.id + 140 + 3, junction3.id + 2});
		vehiclePathStorage.add(p);
		p = new VehiclePath(90, new int[]{	junction1.id + 1, junction1.id + 20 + 3, junction2.id + 7, junction2.id + 140 + 1, junction3.id + 7, junction3.id + 140 + 2, junction6.id + 1, junction6.id + 20 + 3, junction6.id + 4});
		vehiclePathStorage.add(p);
		p = new VehiclePath(90, new int[]{	junction1.id + 1, junction1.id + 20 + 3, junction2.id + 7, junction2.id + 140 + 1, junction3.id + 7, junction3.id + 140 + 2, junction6.id + 1, junction6.id + 20 + 1, junction6.id + 6});
		vehiclePathStorage.add(p);
		
		//from junction 1 via junction 4
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction1.id + 1, junction1.id + 20 + 1, junction4.id + 1, junction4.id + 20 + 3, junction5.id + 7, junction5.id + 140 + 2, junction5.id + 6}));
		// The six paths given a trailing 1 are exactly those that run straight along one column,
		// from top to bottom or from bottom to top. Here the path enters at junction1's top, takes
		// 20+1 into junction4, and takes 20+1 again to junction4's bottom exit.
		p = new VehiclePath(90, new int[]{	junction1.id + 1, junction1.id + 20 + 1, junction4.id + 1, junction4.id + 20 + 1, junction4.id + 6}, 1);
		vehiclePathStorage.add(p);
		//from junction 1 top, back to left
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction1.id + 1, junction1.id + 20 + 2, junction1.id + 8}));
		
		//from junction 2
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction2.id + 1, junction2.id + 20 + 2, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2}));		
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction2.id + 1, junction2.id + 20 + 3, junction3.id + 7, junction3.id + 140 + 3, junction3.id + 2}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction2.id + 1, junction2.id + 20 + 1, junction5.id + 1, junction5.id + 20 + 3, junction6.id + 7, junction6.id + 140 + 1, junction6.id + 4}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction2.id + 1, junction2.id + 20 + 1, junction5.id + 1, junction5.id + 20 + 3, junction6.id + 7, junction6.id + 140 + 2, junction6.id + 6}));
		p = new VehiclePath(90, new int[]{	junction2.id + 1, junction2.id + 20 + 1, junction5.id + 1, junction5.id + 20 + 1, junction5.id + 6}, 1);
		vehiclePathStorage.add(p);
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction2.id + 1, junction2.id + 20 + 1, junction5.id + 1, junction5.id + 20 + 2, junction4.id + 3, junction4.id + 60 + 3, junction4.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction2.id + 1, junction2.id + 20 + 2, junction1.id + 3, junction1.id + 60 + 1, junction1.id + 8}));

		//from junction 3
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction3.id + 1, junction3.id + 20 + 2, junction2.id + 3, junction2.id + 60 + 1, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction3.id + 1, junction3.id + 20 + 2, junction2.id + 3, junction2.id + 60 + 2, junction2.id + 2}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction3.id + 1, junction3.id + 20 + 1, junction6.id + 1, junction6.id + 20 + 3, junction6.id + 4}));
		p = new VehiclePath(90, new int[]{	junction3.id + 1, junction3.id + 20 + 1, junction6.id + 1, junction6.id + 20 + 1, junction6.id + 6}, 1);
		vehiclePathStorage.add(p);
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction3.id + 1, junction3.id + 20 + 1, junction6.id + 1, junction6.id + 20 + 2, junction5.id + 3, junction5.id + 60 + 3, junction5.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction3.id + 1, junction3.id + 20 + 1, junction6.id + 1, junction6.id + 20 + 2, junction5.id + 3, junction5.id + 60 + 1, junction4.id + 3, junction4.id + 60 + 3, junction4.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{	junction3.id + 1, junction3.id + 20 + 2, junction2.id + 3, junction2.id + 60 + 1, junction1.id + 3, junction1.id + 60 + 1, junction1.id + 8}));
		
		//from junction 6 right
		vehiclePathStorage.add(new VehiclePath(180, new int[]{	junction6.id + 3, junction6.id + 60 + 1, junction5.id + 3, junction5.id + 60 + 1, junction4.id + 3, junction4.id + 60 + 2, junction1.id + 5, junction1.id + 100 + 1, junction1.id + 2}));
		// From the right entry, 60+1 continues into junction5+3, which starts at junction6's P8,
		// so k=1 goes straight across. Here 60+2 turns up into junction2+5.
		vehiclePathStorage.add(new VehiclePath(180, new int[]{	junction6.id + 3, junction6.id + 60 + 1, junction5.id + 3, junction5.id + 60 + 2, junction2.id + 5, junction2.id + 100 + 1, junction2.id + 2}));
		vehiclePathStorage.add(new VehiclePath(180, new int[]{	junction6.id + 3, junction6.id + 60 + 2, junction3.id + 5, junction3.id + 100 + 1, junction3.id + 2}));
		// Shortest right-side path. The value 60+3 is followed by junction6+6, so from the right
		// k=3 leaves through the bottom exit.
		vehiclePathStorage.add(new VehiclePath(180, new int[]{	junction6.id + 3, junction6.id + 60 + 3, junction6.id + 6}));
		vehiclePathStorage.add(new VehiclePath(180, new int[]{	junction6.id + 3, junction6.id + 60 + 1, junction5.id + 3, junction5.id + 60 + 3, junction5.id + 6}));
		vehiclePathStorage.add(new VehiclePath(180, new int[]{	junction6.id + 3, junction6.id + 60 + 1, junction5.id + 3, junction5.id + 60 + 1, junction4.id + 3, junction4.id + 60 + 3, junction4.id + 6}));
		vehiclePathStorage.add(new VehiclePath(180, new int[]{	junction6.id + 3, junction6.id + 60 + 1, junction5.id + 3, junction5.id + 60 + 1, junction4.id + 3, junction4.id + 60 + 2, junction1.id + 5, junction1.id + 100 + 3, junction1.id + 8}));
		//from junction 6 bottom
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction6.id + 5, junction6.id + 100 + 1, junction3.id + 5, junction3.id + 100 + 3, junction2.id + 3, junction2.id + 60 + 1, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction6.id + 5, junction6.id + 100 + 1, junction3.id + 5, junction3.id + 100 + 3, junction2.id + 3, junction2.id + 60 + 2, junction2.id + 2}));
		p = new VehiclePath(270, new int[]{	junction6.id + 5, junction6.id + 100 + 1, junction3.id + 5, junction3.id + 100 + 1, junction3.id + 2}, 1);
		vehiclePathStorage.add(p);
		// From the bottom entry, 100+2 is followed by junction6+4, which starts at P4. The path
		// therefore leaves on the right edge after one junction.
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction6.id + 5, junction6.id + 100 + 2, junction6.id + 4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction6.id + 5, junction6.id + 100 + 3, junction5.id + 3, junction5.id + 60 + 3, junction5.id + 6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction6.id + 5, junction6.id + 100 + 3, junction5.id + 3, junction5.id + 60 + 1, junction4.id + 3, junction4.id + 60 + 3, junction4.id + 6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction6.id + 5, junction6.id + 100 + 1, junction3.id + 5, junction3.id + 100 + 3, junction2.id + 3, junction2.id + 60 + 1, junction1.id + 3, junction1.id + 60 + 1, junction1.id + 8}));
		
		//from junction 5 bottom
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction5.id + 5, junction5.id + 100 + 1, junction2.id + 5, junction2.id + 100 + 3, junction1.id + 3, junction1.id + 60 + 2, junction1.id + 2}));
		p = new VehiclePath(270, new int[]{	junction5.id + 5, junction5.id + 100 + 1, junction2.id + 5, junction2.id + 100 + 1, junction2.id + 2}, 1);
		vehiclePathStorage.add(p);
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction5.id + 5, junction5.id + 100 + 1, junction2.id + 5, junction2.id + 100 + 2, junction3.id + 7, junction3.id + 140 + 3, junction3.id + 2}));		
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction5.id + 5, junction5.id + 100 + 2, junction6.id + 7, junction6.id + 140 + 1, junction6.id + 4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction5.id + 5, junction5.id + 100 + 2, junction6.id + 7, junction6.id + 140 + 2, junction6.id + 6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction5.id + 5, junction5.id + 100 + 3, junction4.id + 3, junction4.id + 60 + 3, junction4.id + 6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{	junction5.id + 5, junction5.id + 100 + 3, junction4.id + 3, junction4.id + 60 + 2, junction1.id + 5, junction1.id + 100 + 3, junction1.id + 8}));
		
		//from junction 4 bottom
		p = new VehiclePath(270, new int[]{junction4.id + 5, junction4.id + 100 + 1, junction1.id + 5, junction1.id + 100 + 1, junction1.id + 2}, 1);
		vehiclePathStorage.add(p);
		vehiclePathStorage.add(new VehiclePath(270, new int[]{junction4.id + 5, junction4.id + 100 + 1, junction1.id + 5, junction1.id + 100 + 2, junction2.id + 7, junction2.id + 140 + 3, junction2.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 3, junction2.id + 5, junction2.id + 100 + 2, junction3.id + 7, junction3.id + 140 + 3, junction3.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 1, junction6.id + 7, junction6.id + 140 + 1, junction6.id + 4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 1, junction6.id + 7, junction6.id + 140 + 2, junction6.id + 6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{junction4.id + 5, junction4.id + 100 + 2, junction5.id + 7, junction5.id + 140 + 2, junction5.id + 6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{junction4.id + 5, junction4.id + 100 + 1, junction1.id + 5, junction1.id + 100 + 3, junction1.id + 8}));
		
		//from junction 1 left
		vehiclePathStorage.add(new VehiclePath(0, new int[]{junction1.id + 7, junction1.id + 140 + 3, junction1.id + 2}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{junction1.id + 7, junction1.id + 140 + 1, junction2.id + 7, junction2.id + 140 + 3, junction2.id + 2}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{junction1.id + 7, junction1.id + 140 + 1, junction2.id + 7, junction2.id + 140 + 1, junction3.id + 7, junction3.id + 140 + 3, junction3.id + 2}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{junction1.id + 7, junction1.id + 140 + 1, junction2.id + 7, junction2.id + 140 + 2, junction5.id + 1, junction5.id + 20 + 3, junction6.id + 7, junction6.id + 140 + 1, junction6.id + 4}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{junction1.id + 7, junction1.id + 140 + 1, junction2.id + 7, junction2.id + 140 + 2, junction5.id + 1, junction5.id + 20 + 3, junction6.id + 7, junction6.id + 140 + 2, junction6.id + 6}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{junction1.id + 7, junction1.id + 140 + 1, junction2.id + 7, junction2.id + 140 + 2, junction5.id + 1, junction5.id + 20 + 1, junction5.id + 6}));
		// From the left, 140+2 is followed by junction4+1, which starts at junction1's P6, so k=2
		// turns down.
		vehiclePathStorage.add(new VehiclePath(0, new int[]{junction1.id + 7, junction1.id + 140 + 2, junction4.id + 1, junction4.id + 20 + 1, junction4.id + 6}));
		
	}
	
	@Override
	protected String getBackgroundFilename() {
		// Asset path of the map image that is loaded as the level background.
		return "gfx/map3.jpg";
	}
	
	/** 
	 * Definitions lights handler
	 */
	private class JunctionOneLightsHandler extends LightsHandler {

		/**
		 * Same handler as the other full junctions: two states alternate between the vertical pair
		 * of sides and the horizontal pair.
		 */
		public JunctionOneLightsHandler(AbstractCityMap cityMap, Junction j) {
			super(cityMap, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> targetMap) {
			// Lights are keyed by entry side. Light 1 sits 15 above the top-left corner, light 3
			// at the top-right corner, light 5 15 left of the bottom-right corner, and light 7 15
			// left of the left edge, 15 above the bottom.
			targetMap.put(1, createLights(
					junction.x,
					junction.y - 15f));
			targetMap.put(3, createLights(
					junction.x + junction.width, 
					junction.y));
			targetMap.put(5, createLights(
					junction.x + junction.width - 15f, 
					junction.y + junction.height));
			targetMap.put(7, createLights(
					junction.x - 15f, 
					junction.y + junction.height - 15f));				
		}

		@Override
		protected void onInitLightsStates(List<State> stateList) {
			// State 1, lights at 1 and 5 green
			State state = new State();
			
			// Each entry pairs a light key with the section of the same side number, so keys used
			// here must also exist in onInitLightsMap and as registered sections.
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			stateList.add(state);
			
			
			// State 2, lights at 3 and 7 green
			state = new State();
			
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			stateList.add(state);
		}
		
	}
	
	/**
	 * Identical in logic to JunctionOneLightsHandler. Only the junction passed in differs.
	 */
	private class JunctionTwoLightsHandler extends LightsHandler {

		public JunctionTwoLightsHandler(AbstractCityMap cityMap, Junction j) {
			super(cityMap, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> targetMap) {
			targetMap.put(1, createLights(
					junction.x,
					junction.y - 15f));
			targetMap.put(3, createLights(
					junction.x + junction.width, 
					junction.y));
			targetMap.put(5, createLights(
					junction.x + junction.width - 15f, 
					junction.y + junction.height));
			targetMap.put(7, createLights(
					junction.x - 15f, 
					junction.y + junction.height - 15f));				
		}

		@Override
		protected void onInitLightsStates(List<State> stateList) {
			// State 1, lights at 1 and 5 green
			State state = new State();
			
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			stateList.add(state);
			
			
			// State 2, lights at 3 and 7 green
			state = new State();
			
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			stateList.add(state);
		}
		
	}
	
	/**
	 * Junction3 has no side-3 section, so this handler defines three lights. Its second state
	 * gives the left entry 7 a phase to itself.
	 */
	private class JunctionThreeLightsHandler extends LightsHandler {

		public JunctionThreeLightsHandler(AbstractCityMap cityMap, Junction j) {
			super(cityMap, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> targetMap) {
			targetMap.put(1, createLights(
					junction.x,
					junction.y - 15f));

			targetMap.put(5, createLights(
					junction.x + junction.width - 15f, 
					junction.y + junction.height));
			targetMap.put(7, createLights(
					junction.x - 15f, 
					junction.y + junction.height - 15f));				
		}

		@Override
		protected void onInitLightsStates(List<State> stateList) {
			// State 1, lights at 1 and 5 green
			State state = new State();
			
			// Sides 1 and 5 share a phase because they are opposite vertical entries. Side 7 waits
			// for the second state.
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			stateList.add(state);
			
			
			// State 2, lights at 7 green
			state = new State();
			
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			stateList.add(state);
		}
		
	}
	
	/**
	 * Junction4's left side is closed, so only lights 1, 3 and 5 exist. The right entry 3 gets its
	 * own phase.
	 */
	private class JunctionFourLightsHandler extends LightsHandler {

		public JunctionFourLightsHandler(AbstractCityMap cityMap, Junction j) {
			super(cityMap, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> targetMap) {
			targetMap.put(1, createLights(
					junction.x,
					junction.y - 15f));
			targetMap.put(3, createLights(
					junction.x + junction.width, 
					junction.y));
			targetMap.put(5, createLights(
					junction.x + junction.width - 15f, 
					junction.y + junction.height));			
		}

		@Override
		protected void onInitLightsStates(List<State> stateList) {
			// State 1, lights at 1 and 5 green
			State state = new State();
			
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			
			stateList.add(state);
			
			
			// State 2, lights at 3 green
			state = new State();
			
			// Second phase: side 3 is switched on while the vertical entries 1 and 5 are switched
			// off.
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			
			stateList.add(state);
		}
		
	}
	
	/**
	 * Same four-light, two-phase layout as junctions 1 and 2.
	 */
	private class JunctionFiveLightsHandler extends LightsHandler {

		public JunctionFiveLightsHandler(AbstractCityMap cityMap, Junction j) {
			super(cityMap, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> targetMap) {
			targetMap.put(1, createLights(
					junction.x,
					junction.y - 15f));
			targetMap.put(3, createLights(
					junction.x + junction.width, 
					junction.y));
			targetMap.put(5, createLights(
					junction.x + junction.width - 15f, 
					junction.y + junction.height));
			targetMap.put(7, createLights(
					junction.x - 15f, 
					junction.y + junction.height - 15f));				
		}

		@Override
		protected void onInitLightsStates(List<State> stateList) {
			// State 1, lights at 1 and 5 green
			State state = new State();
			
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			stateList.add(state);
			
			
			// State 2, lights at 3 and 7 green
			state = new State();
			
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			stateList.add(state);
		}
		
	}
	
	/**
	 * Same four-light, two-phase layout. Junction6 is the only junction whose right side is a
	 * spawn road rather than a link.
	 */
	private class JunctionSixLightsHandler extends LightsHandler {

		public JunctionSixLightsHandler(AbstractCityMap cityMap, Junction j) {
			super(cityMap, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> targetMap) {
			targetMap.put(1, createLights(
					junction.x,
					junction.y - 15f));
			targetMap.put(3, createLights(
					junction.x + junction.width, 
					junction.y));
			targetMap.put(5, createLights(
					junction.x + junction.width - 15f, 
					junction.y + junction.height));
			targetMap.put(7, createLights(
					junction.x - 15f, 
					junction.y + junction.height - 15f));				
		}

		@Override
		protected void onInitLightsStates(List<State> stateList) {
			// State 1, lights at 1 and 5 green
			State state = new State();
			
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			stateList.add(state);
			
			
			// State 2, lights at 3 and 7 green
			state = new State();
			
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			stateList.add(state);
		}
		
	}

	@Override
	protected void onInitMarkers() {
		// One marker is created for each of the eight spawn sections registered in onInitSections.
		// That method must already have run, since the sections are fetched by id here.
		Marker m;
		float x;
		float y;
		
		// Junction1, section 1 on top side
		m = createMarker();
		// Centres the marker horizontally on the junction. For a junction 70 wide and a marker 30
		// wide, the offset is 20.
		x = junction1.x + (junction1.width - m.getWidth()) / 2;
		// Moves the marker up by two thirds of its width, so only the lower third shows. A marker
		// 30 wide lands at y = -20.
		m.setPosition(x, -(m.getWidth()/3*2));
		m.setListener(this);
		// The marker is attached as both listeners of the spawn section, so it receives the same
		// notifications this map gets for spawning there.
		sectionRegister.getSection(junction1.id + 1).addSectionListener(m, m);
		markers.add(m);
		// Junction2, section 1 on top side
		m = createMarker();
		x = junction2.x + (junction2.width - m.getWidth()) / 2;
		m.setPosition(x, -(m.getWidth()/3*2));
		m.setListener(this);
		sectionRegister.getSection(junction2.id + 1).addSectionListener(m, m);
		markers.add(m);
		// Junction3, section 1 on top side
		m = createMarker();
		x = junction3.x + (junction3.width - m.getWidth()) / 2;
		m.setPosition(x, -(m.getWidth()/3*2));
		m.setListener(this);
		sectionRegister.getSection(junction3.id + 1).addSectionListener(m, m);
		markers.add(m);
		// Special: Section3 on right side (Junction6)
		m = createMarker();
		y = junction6.y + (junction6.height - m.getHeight()) / 2;
		// On the right edge, the marker is pushed out so that two thirds of its width lie beyond
		// the map width.
		m.setPosition(width-m.getWidth()/3, y);
		m.setListener(this);
		sectionRegister.getSection(junction6.id + 3).addSectionListener(m, m);
		markers.add(m);
		// Special: Section5 on bottom side (Junction6)
		m = createMarker();
		x = junction6.x + (junction6.width - m.getWidth()) / 2;
		// Bottom-edge markers also keep one third visible. The y offset uses the marker's width,
		// not its height, the same as the top marker.
		m.setPosition(x, height-m.getWidth()/3);
		m.setListener(this);
		sectionRegister.getSection(junction6.id + 5).addSectionListener(m, m);
		markers.add(m);
		// Special: Section5 on bottom side (Junction5)
		m = createMarker();
		x = junction5.x + (junction5.width - m.getWidth()) / 2;
		m.setPosition(x, height-m.getWidth()/3);
		m.setListener(this);
		sectionRegister.getSection(junction5.id + 5).addSectionListener(m, m);
		markers.add(m);
		// Special: Section5 on bottom side (Junction4)
		m = createMarker();
		x = junction4.x + (junction4.width - m.getWidth()) / 2;
		m.setPosition(x, height-m.getWidth()/3);
		m.setListener(this);
		sectionRegister.getSection(junction4.id + 5).addSectionListener(m, m);
		markers.add(m);
		// Special: Section7 on left side (Junction1)
		m = createMarker();
		y = junction1.y + (junction1.height - m.getHeight()) / 2;
		// Mirrors the top marker's offset on the left edge and is vertically centred on junction1.
		m.setPosition(-(m.getWidth()/3*2), y);
		m.setListener(this);
		sectionRegister.getSection(junction1.id + 7).addSectionListener(m, m);
		markers.add(m);
		
	}
	
	/**
	 * Builds four sub-storages, one per corner junction, from the entry section ids listed. The
	 * level helper's getGravityCenter returns one of these or null, and onLevelUpdate draws from
	 * it.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(
			List<VehiclePathStorage> vehiclePathGravityCenters) {
		// upper left
		vehiclePathGravityCenters.add(vehiclePathStorage.createSubStorage(new int[]{
				junction1.id + 1, junction1.id + 3, junction1.id + 5, junction1.id + 7}));
		// upper right
		vehiclePathGravityCenters.add(vehiclePathStorage.createSubStorage(new int[]{
				junction3.id + 1, junction3.id + 3, junction3.id + 5, junction3.id + 7}));
		// lower left
		vehiclePathGravityCenters.add(vehiclePathStorage.createSubStorage(new int[]{
				junction4.id + 1, junction4.id + 3, junction4.id + 5, junction4.id + 7}));
		// lower right
		vehiclePathGravityCenters.add(vehiclePathStorage.createSubStorage(new int[]{
				junction6.id + 1, junction6.id + 3, junction6.id + 5, junction6.id + 7}));
	}
	
    @Override
    protected void onInitTextfields() {
    	 // The base text setup runs first. The texts' own width and height are read below, so they
    	 // must already hold their content.
    	 super.onInitTextfields();
    	 
    	 // set textpositions
    	 float xTL = 145; 
    	 float yTL = 135; 
    	 // These locals shadow the map's width and height fields inside this method. They describe
    	 // the text box, whose top-left corner is at 145,135.
    	 float width = 230; 
    	 float height = 190;

		// Each text is centred horizontally in the 230-wide box. The vertical midpoint is 135 +
		// 190 / 2 = 230: the name sits just above it, the score starts at it, and the highscore
		// starts one text height below it.
		txtName.setPosition(
				xTL + (width - txtName.getWidth()) / 2,
				yTL + height / 2 - txtName.getHeight());
		txtScore.setPosition(
				xTL + (width - txtScore.getWidth()) / 2,
				yTL + height / 2);
		txtHighscore.setPosition(
				xTL + (width - txtHighscore.getWidth()) / 2,
				yTL + height / 2 + txtHighscore.getHeight());
    }
}
