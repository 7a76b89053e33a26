/*
 * Defines one city traffic level. Seven signal-controlled junctions are joined by road sections, a
 * fixed list of routes is built over those sections, and vehicles are spawned onto random routes
 * while the level runs. onInitSections must run first, because it assigns the junction fields and
 * registers the sections. The lights handlers, routes, markers and gravity centres all look those
 * sections up by id. Each route is an ordered list of section ids: map-edge entry sections start
 * off-screen and end at a junction gate, and exit sections leave a junction and end off-screen.
 * onLevelUpdate tops the live vehicle count up toward the level helper's target and sends some
 * spawns toward a gravity-centre subset of routes.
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
 * The inherited base supplies the storages (vehicles, special vehicles, routes), the section
 * register, the marker list and startVehicleAtPath. This class only fills in the level-specific
 * hooks.
 */
public class CM_Map19 extends AbstractLevelCityMap {

	/**
	 * Assigned only in onInitSections. Every other hook dereferences them, so they are null until
	 * that method has run.
	 */
	private Junction junction1, junction2, junction3, junction4, junction5, junction6, junction7;
	
	/**
	 * Passed to initializeVehicleStorage as the pool size. Once the pool hands out null, a loop
	 * pass starts no normal vehicle.
	 */
	private final static int MAX_VEHICLES = 110; 
	/**
	 * Each update it gives the target vehicle count and an optional gravity-centre route storage.
	 * The constructor numbers are passed through as level tuning.
	 */
	private LevelHelper levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);
	private SpecialVehicleHelper specialHelper;
	
	public CM_Map19(BaseGameActivity activity, int width, int height) {
		super(activity, width, height);
		// The gravity centre is set up here, before any update can call getGravityCenter.
		levelHelper.initGravityCenter(300, 30, 0.2f);
		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}
	
	@Override
	protected void onLevelUpdate(final float pSecondsElapsed, final float elapsed) {
		// This is an absolute target for the whole map, not the number still to create; the
		// subtraction below turns it into a shortfall.
		int newVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, elapsed);
		// May be null. Then every spawn in this update draws from the full route storage.
		VehiclePathStorage gravityCenter = levelHelper.getGravityCenter(pSecondsElapsed, elapsed);
		Log.d(TD.APP, "total="+totalVehicles+" target="+newVehicles+" center="+gravityCenter);
		
		// Example: a target of 12 with 9 live vehicles leaves 3 to create.
		newVehicles = newVehicles - totalVehicles;
		if(newVehicles <= 0) {
			// At or above the target, the inherited getDiffForBlockedMap chooses the count
			// instead. A result of zero or less skips spawning for this update.
			newVehicles = getDiffForBlockedMap();
		}
		
		if(newVehicles > 0) {
			// Fetched once per spawning update. It is cleared after the first loop pass, so at
			// most the first vehicle created here receives it.
			SpecialVehicleModifier specialModifier = specialHelper.getModifier(pSecondsElapsed, elapsed);
			
			// vehicle difference is to big -> created only half of the vehicles in this update
			if(newVehicles > 3) {
				// Integer halving spreads a large shortfall over several updates. For example 7
				// becomes 3 and 4 becomes 2, while shortfalls of 1 to 3 are created in full.
				newVehicles = newVehicles / 2;
			}
			// Each pass picks a route, then tries a VIP vehicle, then a police vehicle, then a
			// normal one, stopping at the first non-null vehicle.
			for (int i = 0; i < newVehicles; i++) {
				Vehicle v = null;
				VehiclePath randomPath;
				// With a gravity centre present, a coin flip picks either its routes or the full
				// storage. So roughly half the spawns in such an update go through that centre's
				// junction.
				if(gravityCenter != null && TD.getRandom().nextBoolean()) {
					randomPath = gravityCenter.getRandomPath();
				} else {
					randomPath = vehiclePathStorage.getRandomPath();
				}
				
				// create special vehicles?
				if(randomPath.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
					v = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				}
				
				// nextInt(20) == 0 gives about a one-in-twenty chance of trying a police vehicle
				// when no VIP was obtained.
				if(v == null  &&  TD.getRandom().nextInt(20) == 0) {
					v = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					// The police vehicle gets a new modifier, built from a random value from
					// TD.getRndInt(30, 90) and the level's police sound, before it is started.
					if(v != null) {
						((PoliceSpecialVehicle)v).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
					}
				}
				
				// no special vehicle -> normal one
				if(v == null) {
					// Falls back to the normal pool, which is bounded by MAX_VEHICLES. It can also
					// return null.
					v = vehicleStorage.getVehicle();
				}
				
				// A vehicle starts only when both a vehicle and a route were obtained; otherwise
				// this pass creates nothing.
				if(v != null && randomPath != null) {
					startVehicleAtPath(v, randomPath, specialModifier);
				}
				// Clearing the modifier here limits it to one vehicle per update, whatever the
				// loop count.
				specialModifier = null;
			}
		}
	}

	/**
	 * Registers every road section. Each id is a junction's id plus a gate number, where odd gates
	 * (1, 3, 5, 7) are entries and even gates (2, 4, 6, 8) are exits. Crossings inside a junction
	 * are not registered here, but routes refer to them by larger offsets.
	 */
	@Override
	protected void onInitSections(final SectionRegister sectionRegister) {
		// initialize some junction to create sections
		junction1 = new Junction(sectionRegister, 200, 64, 206, 70, 70);
		// The other junctions are built the same way. Their x, y, width and height fields later
		// place lights and markers, and their getP1 to getP8 points anchor the sections below.
		junction2 = new Junction(sectionRegister, 400, 370, 62, 70, 70);
		junction3 = new Junction(sectionRegister, 600, 674, 62, 70, 70);
		junction4 = new Junction(sectionRegister, 800, 370, 205, 70, 70);
		junction5 = new Junction(sectionRegister, 1000, 64, 348, 70, 70);
		junction6 = new Junction(sectionRegister, 1200, 528, 348, 70, 70);
		junction7 = new Junction(sectionRegister, 1400, 674, 348, 70, 70);

		// Reused for each section in turn; each one is configured right after it is registered.
		Section s;
		
		/**
		 * JUNCTION 1
		 */
		s = sectionRegister.addSection(new Section(junction1.id + 1));
		// Starting 20 units past the top edge lets vehicles drive in from off-screen. The same
		// 20-unit margin is used on the left, right and bottom edges.
		s.addWaypoint(new PointF(junction1.getP1().x, -20));
		// Every section that enters a junction ends in a GatePoint. These gated entry sections are
		// the ones the lights handler states refer to.
		s.addWaypoint(new GatePoint(junction1.getP1())); // p1
		// The map is the first listener on map-edge entry sections. Exit sections register it as
		// the second listener instead, with null in the first slot.
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(junction1.id + 2));
		s.addWaypoint(junction1.getP2()); // p2
		// An EndPoint 20 units off-screen closes each exit section.
		s.addWaypoint(new EndPoint(junction1.getP2().x, -20));
		s.addSectionListener(null, this);
		
		s = sectionRegister.addSection(new Section(junction1.id + 3));
		// This link runs from junction 4's p8 point into junction 1's p3 gate. Links between
		// junctions have no listeners, so only map-edge sections report to the map.
		s.addWaypoint(junction4.getP8());
		s.addWaypoint(new GatePoint(junction1.getP3())); // p3

		s = sectionRegister.addSection(new Section(junction1.id + 5));
		s.addWaypoint(junction5.getP2());
		s.addWaypoint(new GatePoint(junction1.getP5())); // p5

		s = sectionRegister.addSection(new Section(junction1.id + 7));
		s.addWaypoint(new PointF(-20, junction1.getP7().y));
		s.addWaypoint(new GatePoint(junction1.getP7())); // p7
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(junction1.id + 8));
		s.addWaypoint(junction1.getP8()); // p8
		s.addWaypoint(new EndPoint(-20, junction1.getP8().y));
		s.addSectionListener(null, this);

		
		
		/**
		 * JUNCTION 2
		 */
		s = sectionRegister.addSection(new Section(junction2.id + 1));
		// Junction 2 has incoming sections only at gates 1, 3 and 5, which matches the three
		// lights its handler creates.
		s.addWaypoint(new PointF(junction2.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction2.getP1())); // p1
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(junction2.id + 2));
		s.addWaypoint(junction2.getP2()); // p2
		s.addWaypoint(new EndPoint(junction2.getP2().x, -20));
		s.addSectionListener(null, this);
		
		s = sectionRegister.addSection(new Section(junction2.id + 3));
		// Traffic leaving junction 3 at p8 reaches junction 2's right-hand gate.
		s.addWaypoint(junction3.getP8());
		s.addWaypoint(new GatePoint(junction2.getP3())); // p3

		s = sectionRegister.addSection(new Section(junction2.id + 5));
		s.addWaypoint(junction4.getP2());
		s.addWaypoint(new GatePoint(junction2.getP5())); // p5
		
		
		
		/**
		 * JUNCTION 3
		 */
		s = sectionRegister.addSection(new Section(junction3.id + 1));
		// Junction 3 is fed at gates 1, 5 and 7. Its right side connects only through links to and
		// from junction 7.
		s.addWaypoint(new PointF(junction3.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction3.getP1())); // p1
		s.addSectionListener(this, null);

		s = sectionRegister.addSection(new Section(junction3.id + 2));
		s.addWaypoint(junction3.getP2()); // p2
		s.addWaypoint(new EndPoint(junction3.getP2().x, -20));
		s.addSectionListener(null, this);

		s = sectionRegister.addSection(new Section(junction3.id + 5));
		// Comes up from junction 7's p2 into junction 3's bottom gate, so the two junctions are
		// joined in both directions with this section and junction 7's gate 1 link.
		s.addWaypoint(junction7.getP2());
		s.addWaypoint(new GatePoint(junction3.getP5())); // p5
		
		s = sectionRegister.addSection(new Section(junction3.id + 7));
		s.addWaypoint(junction2.getP4());
		s.addWaypoint(new GatePoint(junction3.getP7())); // p7
		
		
		
		/**
		 * JUNCTION 4
		 */
		s = sectionRegister.addSection(new Section(junction4.id + 1));
		// Junction 4 has no map-edge roads; all three of its gated entries are links from
		// junctions 2, 6 and 1.
		s.addWaypoint(junction2.getP6());
		s.addWaypoint(new GatePoint(junction4.getP1())); // p1
		
		s = sectionRegister.addSection(new Section(junction4.id + 3));
		s.addWaypoint(junction6.getP2()); 
		// These points bend the link from junction 6's p2 up into junction 4's p3 gate as a curve.
		// The opposite curve is built in the junction 6 section further down; change both together
		// if the road shape changes.
		s.addWaypoint(new PointF(569, 323)); 
		s.addWaypoint(new PointF(550, 291)); 
		s.addWaypoint(new PointF(522, 259)); 
		s.addWaypoint(new PointF(480, 236)); 
		s.addWaypoint(new PointF(448, 230)); 
		s.addWaypoint(new GatePoint(junction4.getP3())); // p3
		
		s = sectionRegister.addSection(new Section(junction4.id + 7));
		s.addWaypoint(junction1.getP4()); 
		s.addWaypoint(new GatePoint(junction4.getP7())); // p7
		
		

		/**
		 * JUNCTION 5
		 */
		s = sectionRegister.addSection(new Section(junction5.id + 1));
		// Traffic leaving junction 1 at p6 enters junction 5 from above.
		s.addWaypoint(junction1.getP6());
		s.addWaypoint(new GatePoint(junction5.getP1())); // p1
		
		s = sectionRegister.addSection(new Section(junction5.id + 3));
		s.addWaypoint(junction6.getP8());
		s.addWaypoint(new GatePoint(junction5.getP3())); // p3
		
		s = sectionRegister.addSection(new Section(junction5.id + 5));
		// height + 20 starts the section below the bottom screen edge.
		s.addWaypoint(new PointF(junction5.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(junction5.getP5())); // p5
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(junction5.id + 6));
		s.addWaypoint(junction5.getP6()); // p6
		s.addWaypoint(new EndPoint(junction5.getP6().x, height+20));
		s.addSectionListener(null, this);
		
		s = sectionRegister.addSection(new Section(junction5.id + 7));
		s.addWaypoint(new PointF(-20, junction5.getP7().y));
		s.addWaypoint(new GatePoint(junction5.getP7())); // p7
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(junction5.id + 8));
		s.addWaypoint(junction5.getP8()); // p8
		s.addWaypoint(new EndPoint(-20, junction5.getP8().y));
		s.addSectionListener(null, this);
		
		
		
		/**
		 * JUNCTION 6
		 */
		s = sectionRegister.addSection(new Section(junction6.id + 1));
		s.addWaypoint(junction4.getP4());
		// Mirror of the junction 4 curve. It carries traffic from junction 4's p4 down into
		// junction 6's p1 gate.
		s.addWaypoint(new PointF(459, 255)); 
		s.addWaypoint(new PointF(488, 268)); 
		s.addWaypoint(new PointF(512, 283)); 
		s.addWaypoint(new PointF(534, 308)); 
		s.addWaypoint(new PointF(548, 337)); 
		s.addWaypoint(new GatePoint(junction6.getP1())); // p1
		
		s = sectionRegister.addSection(new Section(junction6.id + 3));
		// Junction 7's p8 exit feeds junction 6's right-hand gate.
		s.addWaypoint(junction7.getP8());
		s.addWaypoint(new GatePoint(junction6.getP3())); // p3
		
		s = sectionRegister.addSection(new Section(junction6.id + 5));
		s.addWaypoint(new PointF(junction6.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(junction6.getP5())); // p5
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(junction6.id + 6));
		s.addWaypoint(junction6.getP6()); // p6
		s.addWaypoint(new EndPoint(junction6.getP6().x, height+20));
		s.addSectionListener(null, this);
		
		s = sectionRegister.addSection(new Section(junction6.id + 7));
		s.addWaypoint(junction5.getP4());
		s.addWaypoint(new GatePoint(junction6.getP7())); // p7
		
		
		
		/** 
		 * JUNCTION 7
		 */
		s = sectionRegister.addSection(new Section(junction7.id + 1));
		s.addWaypoint(junction3.getP6());
		s.addWaypoint(new GatePoint(junction7.getP1())); // p1
		
		s = sectionRegister.addSection(new Section(junction7.id + 3));
		// width + 20 starts the section beyond the right screen edge.
		s.addWaypoint(new PointF(width + 20, junction7.getP3().y));
		s.addWaypoint(new GatePoint(junction7.getP3())); // p3
		s.addSectionListener(this, null);
		
		s = sectionRegister.addSection(new Section(junction7.id + 4));
		s.addWaypoint(junction7.getP4()); // p4
		s.addWaypoint(new EndPoint(width+20, junction7.getP4().y));
		s.addSectionListener(null, this);
		
		s = sectionRegister.addSection(new Section(junction7.id + 7));
		// Junction 6's p4 exit feeds junction 7's left gate, continuing the bottom row to the
		// right.
		s.addWaypoint(junction6.getP4());
		s.addWaypoint(new GatePoint(junction7.getP7())); // p7

	}

	@Override
	protected String getBackgroundFilename() {
		// The asset path is loaded by the inherited base as this level's backdrop.
		return "gfx/map19.jpg";
	}

	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		// One handler per junction. Each reads its junction's fields and looks sections up by id,
		// so this hook depends on onInitSections having run.
		lightsHandlers.add(new Junction1LightsHandler(this, junction1));
		lightsHandlers.add(new Junction2LightsHandler(this, junction2));
		lightsHandlers.add(new Junction3LightsHandler(this, junction3));
		lightsHandlers.add(new Junction4LightsHandler(this, junction4));
		lightsHandlers.add(new Junction5LightsHandler(this, junction5));
		lightsHandlers.add(new Junction6LightsHandler(this, junction6));
		lightsHandlers.add(new Junction7LightsHandler(this, junction7));
	}
	

	@Override
	protected void onInitVehicles() {
		// Both pools are created before any route is added, and later spawns draw from them.
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		
		/**
		 * entering from the top
		 */
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction1.id + 1, junction1.id + 20 + 3,
				junction4.id + 7, junction4.id + 140 + 3,
				junction2.id + 5, junction2.id + 100 + 1,
				junction2.id + 2}));
		// Each route alternates sections: an entry section, then a crossing of that junction,
		// whose id is junction.id + 20 × entry gate + choice. For this route: enter junction 1 at
		// gate 1, cross (id + 23) to p4, link into junction 4 gate 7, cross (id + 143), link into
		// junction 2 gate 5, cross (id + 102), link into junction 3 gate 7, cross (id + 143), and
		// exit at junction 3's top (id + 2).
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction1.id + 1, junction1.id + 20 + 3,
				junction4.id + 7, junction4.id + 140 + 3,
				junction2.id + 5,
				junction2.id + 100 + 2, junction3.id + 7,
				junction3.id + 140 + 3, junction3.id + 2}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction1.id + 1, junction1.id + 20 + 3,
				junction4.id + 7, junction4.id + 140 + 1,
				junction6.id + 1, junction6.id + 20 + 3,
				junction7.id + 7, junction7.id + 140 + 1,
				junction7.id + 4}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction1.id + 1, junction1.id + 20 + 3,
				junction4.id + 7, junction4.id + 140 + 1,
				junction6.id + 1, junction6.id + 20 + 1,
				junction6.id + 6}));
		// The trailing 1 appears only on routes that run in a straight line across the map. Here
		// the route goes from junction 1's top entry straight down through junction 5 to its
		// bottom exit.
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction1.id + 1, junction1.id + 20 + 1,
				junction5.id + 1, junction5.id + 20 + 1,
				junction5.id + 6}, 1));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction1.id + 1, junction1.id + 20 + 1,
				junction5.id + 1, junction5.id + 20 + 2,
				junction5.id + 8}));
		// The shortest top route: it enters and leaves junction 1 without reaching another
		// junction, turning from gate 1 to the left exit p8.
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction1.id + 1, junction1.id + 20 + 2,
				junction1.id + 8}));
		// The first argument groups routes by map edge: 90 for routes entering from the top, 180
		// from the right, 270 from the bottom and 0 from the left.
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction2.id + 1, junction2.id + 20 + 1,
				junction4.id + 1, junction4.id + 20 + 2,
				junction1.id + 3, junction1.id + 60 + 2,
				junction1.id + 2}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction2.id + 1, junction2.id + 20 + 3,
				junction3.id + 7, junction3.id + 140 + 3,
				junction3.id + 2}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction2.id + 1, junction2.id + 20 + 3,
				junction3.id + 7, junction3.id + 140 + 2,
				junction7.id + 1, junction7.id + 20 + 3,
				junction7.id + 4}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction2.id + 1, junction2.id + 20 + 1,
				junction4.id + 1, junction4.id + 20 + 3,
				junction6.id + 1, junction6.id + 20 + 1,
				junction6.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction2.id + 1, junction2.id + 20 + 1,
				junction4.id + 1, junction4.id + 20 + 2,
				junction1.id + 3, junction1.id + 60 + 3,
				junction5.id + 1, junction5.id + 20 + 1,
				junction5.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction2.id + 1, junction2.id + 20 + 1,
				junction4.id + 1, junction4.id + 20 + 2,
				junction1.id + 3, junction1.id + 60 + 3,
				junction5.id + 1, junction5.id + 20 + 2,
				junction5.id + 8}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction2.id + 1, junction2.id + 20 + 1,
				junction4.id + 1, junction4.id + 20 + 2,
				junction1.id + 3, junction1.id + 60 + 1,
				junction1.id + 8}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction3.id + 1, junction3.id + 20 + 2,
				junction2.id + 3, junction2.id + 60 + 3,
				junction4.id + 1, junction4.id + 20 + 2,
				junction1.id + 3, junction1.id + 60 + 2,
				junction1.id + 2}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction3.id + 1, junction3.id + 20 + 2,
				junction2.id + 3, junction2.id + 60 + 2,
				junction2.id + 2}));
		// From junction 3's top, crossing choice 1 leads to junction 7 through the link that
		// starts at junction 3's p6.
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction3.id + 1, junction3.id + 20 + 1,
				junction7.id + 1, junction7.id + 20 + 3,
				junction7.id + 4}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction3.id + 1, junction3.id + 20 + 1,
				junction7.id + 1, junction7.id + 20 + 2,
				junction6.id + 3, junction6.id + 60 + 3,
				junction6.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction3.id + 1, junction3.id + 20 + 1,
				junction7.id + 1, junction7.id + 20 + 2,
				junction6.id + 3, junction6.id + 60 + 1,
				junction5.id + 3,
				junction5.id + 60 + 3, junction5.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction3.id + 1, junction3.id + 20 + 1,
				junction7.id + 1, junction7.id + 20 + 2,
				junction6.id + 3, junction6.id + 60 + 1,
				junction5.id + 3,
				junction5.id + 60 + 1, junction5.id + 8}));
		vehiclePathStorage.add(new VehiclePath(90, new int[]{
				junction3.id + 1, junction3.id + 20 + 2,
				junction2.id + 3, junction2.id + 60 + 3,
				junction4.id + 1, junction4.id + 20 + 2,
				junction1.id + 3, junction1.id + 60 + 1,
				junction1.id + 8}));
		
		
		/**
		 * entering from the right
		 */
		vehiclePathStorage.add(new VehiclePath(180, new int[]{
				junction7.id + 3, junction7.id + 60 + 1,
				junction6.id + 3, junction6.id + 60 + 2,
				junction4.id + 3, junction4.id + 60 + 1,
				junction1.id + 3, junction1.id + 60 + 2,
				junction1.id + 2}));
		// The first route from the right is numbered one above, at the entry comment. Routes from
		// junction 7's right gate use crossing ids junction.id + 60 + choice, because 3 × 20 = 60.
		vehiclePathStorage.add(new VehiclePath(180, new int[]{
				junction7.id + 3, junction7.id + 60 + 1,
				junction6.id + 3, junction6.id + 60 + 2,
				junction4.id + 3, junction4.id + 60 + 2,
				junction2.id + 5, junction2.id + 100 + 1,
				junction2.id + 2}));
		// Choice 2 at junction 7 turns up through the link from its p2 into junction 3's bottom
		// gate, then leaves at junction 3's top.
		vehiclePathStorage.add(new VehiclePath(180, new int[]{
				junction7.id + 3, junction7.id + 60 + 2,
				junction3.id + 5, junction3.id + 100 + 1,
				junction3.id + 2}));
		vehiclePathStorage.add(new VehiclePath(180, new int[]{
				junction7.id + 3, junction7.id + 60 + 1,
				junction6.id + 3, junction6.id + 60 + 3,
				junction6.id + 6}));
		vehiclePathStorage.add(new VehiclePath(180, new int[]{
				junction7.id + 3, junction7.id + 60 + 1,
				junction6.id + 3, junction6.id + 60 + 1,
				junction5.id + 3, junction5.id + 60 + 3,
				junction5.id + 6}));
		// The straight route from the right: through junctions 7, 6 and 5 and out at junction 5's
		// left exit, so it carries the trailing 1.
		vehiclePathStorage.add(new VehiclePath(180, new int[]{
				junction7.id + 3, junction7.id + 60 + 1,
				junction6.id + 3, junction6.id + 60 + 1,
				junction5.id + 3, junction5.id + 60 + 1,
				junction5.id + 8}, 1));
		vehiclePathStorage.add(new VehiclePath(180, new int[]{
				junction7.id + 3, junction7.id + 60 + 1,
				junction6.id + 3, junction6.id + 60 + 2,
				junction4.id + 3, junction4.id + 60 + 1,
				junction1.id + 3, junction1.id + 60 + 1,
				junction1.id + 8}));
		

		/**
		 * entering from the bottom
		 */
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction6.id + 5, junction6.id + 100 + 1,
				junction4.id + 3, junction4.id + 60 + 1,
				junction1.id + 3, junction1.id + 60 + 2,
				junction1.id + 2}));
		// Bottom entries at gate 5 use crossing ids junction.id + 100 + choice. Here choice 1 at
		// junction 6 takes the curved link up to junction 4.
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction6.id + 5, junction6.id + 100 + 1,
				junction4.id + 3, junction4.id + 60 + 2,
				junction2.id + 5, junction2.id + 100 + 1,
				junction2.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction6.id + 5, junction6.id + 100 + 2,
				junction7.id + 7, junction7.id + 140 + 3,
				junction3.id + 5, junction3.id + 100 + 1,
				junction3.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction6.id + 5, junction6.id + 100 + 2,
				junction7.id + 7, junction7.id + 140 + 1,
				junction7.id + 4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction6.id + 5, junction6.id + 100 + 3,
				junction5.id + 3, junction5.id + 60 + 3,
				junction5.id + 6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction6.id + 5, junction6.id + 100 + 3,
				junction5.id + 3, junction5.id + 60 + 1,
				junction5.id + 8}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction6.id + 5, junction6.id + 100 + 1,
				junction4.id + 3, junction4.id + 60 + 1,
				junction1.id + 3, junction1.id + 60 + 1,
				junction1.id + 8}));
		
		// The straight route from below: up through junction 5 and junction 1 to junction 1's top
		// exit.
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction5.id + 5, junction5.id + 100 + 1,
				junction1.id + 5, junction1.id + 100 + 1,
				junction1.id + 2}, 1));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction5.id + 5, junction5.id + 100 + 1,
				junction1.id + 5, junction1.id + 100 + 2,
				junction4.id + 7, junction4.id + 140 + 3,
				junction2.id + 5, junction2.id + 100 + 1,
				junction2.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction5.id + 5, junction5.id + 100 + 1,
				junction1.id + 5, junction1.id + 100 + 2,
				junction4.id + 7, junction4.id + 140 + 3,
				junction2.id + 5, junction2.id + 100 + 2,
				junction3.id + 7, junction3.id + 140 + 3,
				junction3.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction5.id + 5, junction5.id + 100 + 2,
				junction6.id + 7, junction6.id + 140 + 1,
				junction7.id + 7, junction7.id + 140 + 1,
				junction7.id + 4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction5.id + 5, junction5.id + 100 + 2,
				junction6.id + 7, junction6.id + 140 + 2,
				junction6.id + 6}));
		// Enters at junction 5's bottom gate and leaves at its left exit without reaching another
		// junction.
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction5.id + 5, junction5.id + 100 + 3,
				junction5.id + 8}));
		vehiclePathStorage.add(new VehiclePath(270, new int[]{
				junction5.id + 5, junction5.id + 100 + 1,
				junction1.id + 5, junction1.id + 100 + 3,
				junction1.id + 8}));

		
		/**
		 * entering from the left (junction 5)
		 */

		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction5.id + 7, junction5.id + 140 + 3,
				junction1.id + 5, junction1.id + 100 + 1,
				junction1.id + 2}));
		// Left entries at gate 7 use crossing ids junction.id + 140 + choice. This one goes
		// through junctions 5, 1, 4 and 2 and out at junction 2's top.
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction5.id + 7, junction5.id + 140 + 3,
				junction1.id + 5, junction1.id + 100 + 2,
				junction4.id + 7, junction4.id + 140 + 3,
				junction2.id + 5, junction2.id + 100 + 1,
				junction2.id + 2}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction5.id + 7, junction5.id + 140 + 3,
				junction1.id + 5, junction1.id + 100 + 2,
				junction4.id + 7, junction4.id + 140 + 3,
				junction2.id + 5,
				junction2.id + 100 + 2, junction3.id + 7,
				junction3.id + 140 + 3, junction3.id + 2}));
		// The straight route from the left: along the bottom row through junctions 5, 6 and 7 to
		// the right exit.
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction5.id + 7, junction5.id + 140 + 1,
				junction6.id + 7, junction6.id + 140 + 1,
				junction7.id + 7, junction7.id + 140 + 1,
				junction7.id + 4}, 1));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction5.id + 7, junction5.id + 140 + 1,
				junction6.id + 7, junction6.id + 140 + 2,
				junction6.id + 6}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction5.id + 7, junction5.id + 140 + 2,
				junction5.id + 6}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction5.id + 7, junction5.id + 140 + 3,
				junction1.id + 5, junction1.id + 100 + 3,
				junction1.id + 8}));
		
		/**
		 * entering from the left (junction 1)
		 */

		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction1.id + 7, junction1.id + 140 + 3,
				junction1.id + 2}));
		// Routes entering at junction 1's left gate. Choice 1 leads on to junction 4, choice 2
		// down to junction 5, and choice 3 straight out through junction 1's top exit.
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction1.id + 7, junction1.id + 140 + 1,
				junction4.id + 7, junction4.id + 140 + 3,
				junction2.id + 5, junction2.id + 100 + 1,
				junction2.id + 2}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction1.id + 7, junction1.id + 140 + 1,
				junction4.id + 7, junction4.id + 140 + 3,
				junction2.id + 5,
				junction2.id + 100 + 2, junction3.id + 7,
				junction3.id + 140 + 3, junction3.id + 2}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction1.id + 7, junction1.id + 140 + 1,
				junction4.id + 7, junction4.id + 140 + 1,
				junction6.id + 1, junction6.id + 20 + 3,
				junction7.id + 7, junction7.id + 140 + 1,
				junction7.id + 4}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction1.id + 7, junction1.id + 140 + 1,
				junction4.id + 7, junction4.id + 140 + 1,
				junction6.id + 1, junction6.id + 20 + 1,
				junction6.id + 6}));
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction1.id + 7, junction1.id + 140 + 2,
				junction5.id + 1, junction5.id + 20 + 1,
				junction5.id + 6}));
		// This is the last route. Every route in this method starts at a map-edge entry and ends
		// at a map-edge exit.
		vehiclePathStorage.add(new VehiclePath(0, new int[]{
				junction1.id + 7, junction1.id + 140 + 2,
				junction5.id + 1, junction5.id + 20 + 2,
				junction5.id + 8}));
	}

	/**
	 * Places one marker at each of the eight map-edge entry sections and registers it as both
	 * listeners on that section. Top, left, right and bottom markers each leave one third of the
	 * marker on-screen.
	 */
	@Override
	protected void onInitMarkers() {
		Marker m;
		float pos;
		
		/* MARKER junction1 */
		m = createMarker();
		// Centres the marker on the junction horizontally. For example, a junction at x 100 that
		// is 70 wide with a 30-wide marker gives (70 − 30) / 2 + 100 = 120.
		pos = (junction1.width - m.getWidth()) / 2 + junction1.x;
		// A y of minus two thirds of the marker width leaves only its lower third visible at the
		// top edge.
		m.setPosition(pos, -m.getWidth() / 3 * 2);
		m.setListener(this);
		// The marker listens on the entry section it sits beside, both when vehicles enter it and
		// when they leave it.
		sectionRegister.getSection(junction1.id + 1).addSectionListener(m, m);
		markers.add(m);

		
		/* MARKER junction2 */
		m = createMarker();
		pos = (junction2.width - m.getWidth()) / 2 + junction2.x;
		m.setPosition(pos, -m.getWidth() / 3 * 2);
		m.setListener(this);
		sectionRegister.getSection(junction2.id + 1).addSectionListener(m, m);
		markers.add(m);

		
		/* MARKER junction3 */
		m = createMarker();
		pos = (junction3.width - m.getWidth()) / 2 + junction3.x;
		m.setPosition(pos, -m.getWidth() / 3 * 2);
		m.setListener(this);
		sectionRegister.getSection(junction3.id + 1).addSectionListener(m, m);
		markers.add(m);
		
		
		/* MARKER junction7 */
		m = createMarker();
		pos = (junction7.height - m.getHeight()) / 2 + junction7.y;
		// width − one third of the marker width puts only the marker's left third on-screen at the
		// right edge, centred vertically on junction 7.
		m.setPosition(width - m.getWidth() / 3, pos);
		m.setListener(this);
		// Must be an entry section registered in onInitSections; junction 7's right-hand entry is
		// gate 3.
		sectionRegister.getSection(junction7.id + 3).addSectionListener(m, m);
		markers.add(m);
		
		
		/* MARKER junction 6 */
		m = createMarker();
		pos = (junction6.width - m.getWidth()) / 2 + junction6.x;
		// height − one third of the marker width leaves only the marker's top third visible at the
		// bottom edge.
		m.setPosition(pos, height - m.getWidth() / 3);
		m.setListener(this);
		sectionRegister.getSection(junction6.id + 5).addSectionListener(m, m);
		markers.add(m);
		
		
		/* MARKER junction 5 */
		m = createMarker();
		pos = (junction5.width - m.getWidth()) / 2 + junction5.x;
		m.setPosition(pos, height - m.getWidth() / 3);
		m.setListener(this);
		sectionRegister.getSection(junction5.id + 5).addSectionListener(m, m);
		markers.add(m);

		
		/* MARKER junction 5 (left) */
		m = createMarker();
		pos = (junction5.height - m.getHeight()) / 2 + junction5.y;
		// Minus two thirds of the width leaves only the right third visible at the left edge,
		// centred vertically on junction 5.
		m.setPosition(-m.getWidth() / 3 * 2, pos);
		m.setListener(this);
		sectionRegister.getSection(junction5.id + 7).addSectionListener(m, m);
		markers.add(m);

		
		/* MARKER junction 1 (left) */
		m = createMarker();
		pos = (junction1.height - m.getHeight()) / 2 + junction1.y;
		m.setPosition(-m.getWidth() / 3 * 2, pos);
		m.setListener(this);
		sectionRegister.getSection(junction1.id + 7).addSectionListener(m, m);
		markers.add(m);

		
	}

	/**
	 * Each sub-storage is built from the route storage filled in onInitVehicles, using one
	 * junction's entry-section ids. Junction 4 lists three ids because it has no gate 5 section.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		gravityCenters.add(vehiclePathStorage.createSubStorage(
				new int[]{
						junction4.id + 1, // from above
						junction4.id + 3, // from right
						junction4.id + 7  // from left
		}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(
				new int[]{
						junction5.id + 1, // from above
						junction5.id + 3, // from right
						junction5.id + 5, // from below
						junction5.id + 7  // from left
		}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(
				new int[]{
						junction6.id + 1, // from above
						junction6.id + 3, // from right
						junction6.id + 5, // from below
						junction6.id + 7  // from left
		}));
	}
	
	
	/**
	 * Junction 1 has lights at all four gated approaches. Its two states each open one pair: top
	 * and bottom (gates 1 and 5) or right and left (gates 3 and 7).
	 */
	private class Junction1LightsHandler extends LightsHandler {

		public Junction1LightsHandler(final AbstractCityMap map, final Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			// Each light is placed just outside the junction box beside its gate. The map key is
			// the gate number that the state entries below refer to.
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}
		

		@Override
		protected void onInitLightsStates(final List<State> stateList) {
			State state;
			state = new State();
			// Each entry gives the gate key, a 1 or 0 value, that gate's entry section and a
			// matching boolean. In this state gates 1 and 5 get 1 and true, and gates 3 and 7 get
			// 0 and false.
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			stateList.add(state);
			
			// The second state inverts every entry of the first, so no gate has the same value in
			// both states.
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			stateList.add(state);
		}
	}
	
	
	/**
	 * Junction 2 has three lights; gates 1 and 5 are grouped together against gate 3.
	 */
	private class Junction2LightsHandler extends LightsHandler {

		public Junction2LightsHandler(final AbstractCityMap map, final Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
		}
		
		@Override
		protected void onInitLightsStates(final List<State> stateList) {
			State state;
			state = new State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			stateList.add(state);
			
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			stateList.add(state);
		}
	}
	
	
	/**
	 * Junction 3 pairs its top and bottom gates (1 and 5) against its left gate 7.
	 */
	private class Junction3LightsHandler extends LightsHandler {

		public Junction3LightsHandler(final AbstractCityMap map, final Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}
		
		@Override
		protected void onInitLightsStates(final List<State> stateList) {
			State state;
			state = new State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			stateList.add(state);
			
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			stateList.add(state);
		}
	}
	
	
	/**
	 * Junction 4 gives gate 1 a state of its own and groups gates 3 and 7 together.
	 */
	private class Junction4LightsHandler extends LightsHandler {

		public Junction4LightsHandler(final AbstractCityMap map, final Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}
		
		@Override
		protected void onInitLightsStates(final List<State> stateList) {
			State state;
			state = new State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			stateList.add(state);
			
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			stateList.add(state);
		}
	}
	
	
	/**
	 * Junction 5 uses the same four-gate layout and pairing as junction 1.
	 */
	private class Junction5LightsHandler extends LightsHandler {

		public Junction5LightsHandler(final AbstractCityMap map, final Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}
		
		@Override
		protected void onInitLightsStates(final List<State> stateList) {
			State state;
			state = new State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			stateList.add(state);
			
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			stateList.add(state);
		}
	}
	
	
	private class Junction6LightsHandler extends LightsHandler {

		public Junction6LightsHandler(final AbstractCityMap map, final Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			// Gate 1's light sits 5 units further left than at the other junctions; the rest of
			// the layout matches junction 1.
			map.put(1, createLights(junction.x - 5, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}
		
		@Override
		protected void onInitLightsStates(final List<State> stateList) {
			State state;
			state = new State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			stateList.add(state);
			
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			stateList.add(state);
		}
	}
	
	
	/**
	 * Junction 7 sets gate 1 against gates 3 and 7, like junction 4.
	 */
	private class Junction7LightsHandler extends LightsHandler {

		public Junction7LightsHandler(final AbstractCityMap map, final Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}
		
		@Override
		protected void onInitLightsStates(final List<State> stateList) {
			State state;
			state = new State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			stateList.add(state);
			
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			stateList.add(state);
		}
	}
	
	/**
	 * Text is drawn black at 60% alpha. The score sits directly below the name, offset by the
	 * name's height.
	 */
	@Override
	protected void onInitTextfields() {
		super.onInitTextfields();
		txtName.setColor(0, 0, 0, 0.6f);
		txtScore.setColor(0, 0, 0, 0.6f);
		txtHighscore.setColor(0, 0, 0, 0.6f);
		txtName.setPosition(145, 285);
		txtScore.setPosition(145, 285 + txtName.getHeight());
		// Right-aligns the highscore to x 500 by subtracting its own width, on the same row as the
		// score.
		txtHighscore.setPosition(500 - txtHighscore.getWidth(), txtScore.getY());
	}
}
