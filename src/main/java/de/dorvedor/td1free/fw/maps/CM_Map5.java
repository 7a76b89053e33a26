/*
 * Defines a traffic level of ten light-controlled junctions laid out on a grid. onInitSections
 * creates the junctions and the road sections that join them to each other and to points 20 px
 * beyond the screen edges. The other hooks (lights handlers, vehicle paths, markers and gravity
 * centers) read the j1–j10 fields and look sections up by junction.id plus an offset, so those
 * fields must be set first. onInitVehicles registers routes as lists of those ids, and
 * onLevelUpdate picks routes and vehicles from the storages each update to spawn traffic. Each
 * inner handler class switches one junction's approaches between two light states.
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

public class CM_Map5 extends AbstractLevelCityMap {

	/**
	 * Capacity passed to initializeVehicleStorage; when vehicleStorage.getVehicle() yields null in
	 * onLevelUpdate, that spawn slot is skipped.
	 */
	private final static int MAX_VEHICLES = 100;
	/**
	 * Assigned only in onInitSections, and dereferenced by the lights, path, marker and
	 * gravity-center hooks, so those hooks fail while these are still null. Ids run 200, 400, …
	 * 2000, and the largest offset added to any id in this file is 143 (140 + 3), so ids derived
	 * from different junctions never overlap.
	 */
	private Junction j1, j2, j3, j4, j5, j6, j7, j8, j9, j10;
	/**
	 * Supplies, on every update, the target number of vehicles and the current gravity center
	 * (possibly null) that drive spawning in onLevelUpdate.
	 */
	private LevelHelper levelHelper = new LevelHelper(150f, 50, 600f, 80, 120f, 20);
	/**
	 * Created in the constructor; onLevelUpdate asks it for a SpecialVehicleModifier only on
	 * updates that actually spawn vehicles.
	 */
	private SpecialVehicleHelper specialHelper;
	
	/**
	 * Java runs super(...) first and then the field initializers, so levelHelper already exists
	 * when the body calls initGravityCenter on it.
	 */
	public CM_Map5(BaseGameActivity context, final int width, final int height) {
		super(context, width, height);
		
		levelHelper.initGravityCenter(300f, 30f, 0.2f);
		specialHelper = new SpecialVehicleHelper(60f, 600f, 90f, 20f);
	}

	/**
	 * Spawns traffic for one tick. The shortfall between levelHelper's target and totalVehicles
	 * decides how many vehicles to start, falling back to getDiffForBlockedMap when the map
	 * already holds enough. Each vehicle gets a path, taken half the time from the current gravity
	 * center if one exists. Its type is tried in the order VIP, police, ordinary.
	 */
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalTime) {
		// Both helpers get the elapsed and total time on every call; the gravity center may come
		// back null, which the path choice below handles.
		int nTarget = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTime);		
		VehiclePathStorage gravityCenter = levelHelper.getGravityCenter(pSecondsElapsed, totalTime);
		
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + nTarget + " center=" + gravityCenter);
		
		// Example: a target of 12 with 7 vehicles on the map gives 5; a target of 7 with 9 on the
		// map gives -2, which hands the decision to getDiffForBlockedMap.
		int nextVehicles = nTarget - totalVehicles;
		
		/* if map is nearly blocked, find suitable number of vehicles to throw into the game to avoid blockings */
		if(nextVehicles <= 0)
			nextVehicles = getDiffForBlockedMap();
		
		// With zero or a negative result nothing spawns and no special modifier is requested this
		// update.
		if(nextVehicles > 0) {
			/* get special vehicle modifier */
			SpecialVehicleModifier svm = specialHelper.getModifier(pSecondsElapsed, totalTime);
			
			// Integer halving throttles large bursts: 4 becomes 2 and 9 becomes 4, while 1 to 3
			// pass unchanged.
			if(nextVehicles > 3) nextVehicles /=2;
			
			for(int i=0; i<nextVehicles; i++) {
				// Reset on each iteration so the VIP, police and ordinary checks below fall
				// through in that order until one yields a vehicle.
				Vehicle vehicle = null;
				VehiclePath path;
				
				/* determine the path for the next vehicle */
				if((gravityCenter != null) && TD.getRandom().nextBoolean()) {
					// Each branch has even odds when a gravity center exists; with none, every
					// path comes from the full storage.
					path = gravityCenter.getRandomPath();
				} else {
					path = vehiclePathStorage.getRandomPath();
				}
				
				// A VIP is only tried for paths carrying FLAG_STRAIGHT, and then with probability
				// 1/2; getVehicle can still return null, which the police check below picks up.
				if(path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
					/* paths with flag 1 get some VIPs */
					vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				} 
				// nextInt(20) returns 0 to 19, so a police vehicle is tried with a 1-in-20 chance
				// on iterations where no VIP was obtained.
				if(vehicle == null) {
					/* we found no vip -> look for police */
					if(TD.getRandom().nextInt(20) == 0) {
						vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
						// A police vehicle is started with a fresh modifier built from
						// getRndInt(30, 90) and the soundPolice effect.
						if(vehicle != null) {
							((PoliceSpecialVehicle)vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
						}
					}
				}
				// Ordinary vehicles are the fallback for every iteration in which neither special
				// type was obtained.
				if(vehicle == null) {
					/* otherwise take a normal vehicle */
					vehicle = vehicleStorage.getVehicle();
				}
				
				// A vehicle is only started when both it and a path exist; otherwise this
				// iteration adds nothing, and the next update recomputes the shortfall.
				if(vehicle != null) {
					if(path != null) {
						startVehicleAtPath(vehicle, path, svm);
					}
				}
				svm = null;	/* only the first iteration passes the special vehicle modifier */
			}
		}
	}

	/**
	 * Builds the road graph. The numbers after each junction id form a grid: first 65, 215, 515 or
	 * 665, then 65, 205 or 345, then 70 and 70. j1–j4 share 65 as the second value, j5 and j6
	 * share 205, and j7–j10 share 345. Every section id is junction.id + n. Sections with odd n
	 * end at a GatePoint on that junction's Pn, and sections with even n start at Pn. A link
	 * between neighbours therefore runs from one junction's even point to the next junction's odd
	 * gate; for example, j2.id + 7 goes from j1.getP4() to j2's P7 gate.
	 */
	@Override
	protected void onInitSections(SectionRegister sections) {
		/*
		 * Junction coordinates
		 */
		j1 = new Junction(sections, 200,	65f,	65f,	70f,	70f);
		j2 = new Junction(sections, 400,	215f,	65f,	70f,	70f);
		j3 = new Junction(sections, 600,	515f,	65f,	70f,	70f);
		j4 = new Junction(sections, 800,	665f,	65f,	70f,	70f);
		j5 = new Junction(sections, 1000,	215f,	205f,	70f,	70f);
		j6 = new Junction(sections, 1200,	515f,	205f,	70f,	70f);
		j7 = new Junction(sections, 1400,	65f,	345f,	70f,	70f);
		j8 = new Junction(sections, 1600,	215f,	345f,	70f,	70f);
		j9 = new Junction(sections, 1800,	515f,	345f,	70f,	70f);
		j10 = new Junction(sections, 2000,	665f,	345f,	70f,	70f);
		
		Section section;
		
		/*
		 * j1 section
		 */
		/* entry (top) */
		section = sections.addSection(new Section(j1.id + 1));
		// Starts 20 px above the top edge at the gate's x, so vehicles appear off-screen and drive
		// onto the P1 gate. The other entries use -20 or width/height + 20 on their axis in the
		// same way.
		section.addWaypoint(new PointF(j1.getP1().x, -20f));
		section.addWaypoint(new GatePoint(j1.getP1()));
		// Entry sections register the map as the first listener and exit sections register it as
		// the second. Internal links get no listener, and onInitMarkers later adds a marker to the
		// same entry sections.
		section.addSectionListener(this, null);
		
		/* exit (top) */
		section = sections.addSection(new Section(j1.id + 2));
		section.addWaypoint(j1.getP2());
		// Mirrors the entry: the EndPoint lies 20 px past the top edge, straight above P2.
		section.addWaypoint(new EndPoint(j1.getP2().x, -20f));
		section.addSectionListener(null, this);
		
		/* from j2 */
		section = sections.addSection(new Section(j1.id + 3));
		// Internal link: starts at j2's even point P8 and ends at j1's gate P3.
		section.addWaypoint(j2.getP8());
		section.addWaypoint(new GatePoint(j1.getP3()));
		
		/* from j7 */
		section = sections.addSection(new Section(j1.id + 5));
		section.addWaypoint(j7.getP2());
		section.addWaypoint(new GatePoint(j1.getP5()));
		
		/* entry (left) */
		section = sections.addSection(new Section(j1.id + 7));
		section.addWaypoint(new PointF(-20f, j1.getP7().y));
		section.addWaypoint(new GatePoint(j1.getP7()));
		section.addSectionListener(this, null);
		
		/* exit (left) */
		section = sections.addSection(new Section(j1.id + 8));
		section.addWaypoint(j1.getP8());
		section.addWaypoint(new EndPoint(-20f, j1.getP8().y));
		section.addSectionListener(null, this);
		
		/*
		 * j2 section
		 */
		/* from j3 */
		section = sections.addSection(new Section(j2.id + 3));
		section.addWaypoint(j3.getP8());
		section.addWaypoint(new GatePoint(j2.getP3()));
		
		/* bridge */
		section = sections.addSection(new Section(j2.id + 5));
		
		// Starts at (418, 226), where j6.id + 8 ends and where j5.id + 3 also starts, so traffic
		// arriving from j6 can continue here or toward j5. The route steps 5 px diagonally at each
		// corner: from (413, 221) it runs to (413, 171), then across at y 166 to 5 px from P5's x,
		// then onto the P5 gate.
		section.addWaypoint(new PointF(418f, 226f));
		section.addWaypoint(new PointF(413f, 221f));		
		section.addWaypoint(new PointF(413f, 171f));
		section.addWaypoint(new PointF(408f, 166f));		
		section.addWaypoint(new PointF(j2.getP5().x + 5f, 166f));
		section.addWaypoint(new PointF(j2.getP5().x, 161f));
		section.addWaypoint(new GatePoint(j2.getP5()));
		
		/* from j1 */
		section = sections.addSection(new Section(j2.id + 7));
		section.addWaypoint(j1.getP4());
		section.addWaypoint(new GatePoint(j2.getP7()));
		
		/*
		 * j3 section
		 */
		/* from j4 */
		section = sections.addSection(new Section(j3.id + 3));
		section.addWaypoint(j4.getP8());
		section.addWaypoint(new GatePoint(j3.getP3()));
		
		/* from j6 */
		section = sections.addSection(new Section(j3.id + 5));
		section.addWaypoint(j6.getP2());
		section.addWaypoint(new GatePoint(j3.getP5()));
		
		/*
		 * j4 section
		 */
		/* entry (top) */
		section = sections.addSection(new Section(j4.id + 1));
		section.addWaypoint(new PointF(j4.getP1().x, -20f));
		section.addWaypoint(new GatePoint(j4.getP1()));
		section.addSectionListener(this, null);
		
		/* exit (top) */
		section = sections.addSection(new Section(j4.id + 2));
		section.addWaypoint(j4.getP2());
		section.addWaypoint(new EndPoint(j4.getP2().x, -20f));
		section.addSectionListener(null, this);
		
		/* entry (right) */
		section = sections.addSection(new Section(j4.id + 3));
		// width + 20 puts the start 20 px right of the screen at the gate's y.
		section.addWaypoint(new PointF(width+20f, j4.getP3().y));
		section.addWaypoint(new GatePoint(j4.getP3()));
		section.addSectionListener(this, null);
		
		/* exit (right) */
		section = sections.addSection(new Section(j4.id + 4));
		section.addWaypoint(j4.getP4());
		section.addWaypoint(new EndPoint(width+20f, j4.getP4().y));
		section.addSectionListener(null, this);
		
		/* from j10 */
		section = sections.addSection(new Section(j4.id + 5));
		section.addWaypoint(j10.getP2());
		section.addWaypoint(new GatePoint(j4.getP5()));
				
		/* from j3 */
		section = sections.addSection(new Section(j4.id + 7));
		section.addWaypoint(j3.getP4());
		section.addWaypoint(new GatePoint(j4.getP7()));
		
		/*
		 * j5 section
		 */
		/* from j2 */
		section = sections.addSection(new Section(j5.id + 1));
		section.addWaypoint(j2.getP6());
		section.addWaypoint(new GatePoint(j5.getP1()));
		
		/* bridge */
		section = sections.addSection(new Section(j5.id + 3));
		
		// Shares its start (418, 226) with j2.id + 5; routes reach it right after j6.id + 8.
		section.addWaypoint(new PointF(418f, 226f));
		section.addWaypoint(new GatePoint(j5.getP3()));
		
		/* bridge */
		section = sections.addSection(new Section(j5.id + 4));
		
		section.addWaypoint(j5.getP4());
		// Ends at the interior point (383, 253) rather than off-screen. j6.id + 7 and j9.id + 1
		// both start there, and routes follow j5.id + 4 with one of them.
		section.addWaypoint(new EndPoint(383f, 253f));
		
		/* from j8 */
		section = sections.addSection(new Section(j5.id + 5));
		section.addWaypoint(j8.getP2());
		section.addWaypoint(new GatePoint(j5.getP5()));
		
		/*
		 * j6 section
		 */
		/* from j3 */
		section = sections.addSection(new Section(j6.id + 1));
		section.addWaypoint(j3.getP6());
		section.addWaypoint(new GatePoint(j6.getP1()));
		
		/* from j9 */
		section = sections.addSection(new Section(j6.id + 5));
		section.addWaypoint(j9.getP2());
		section.addWaypoint(new GatePoint(j6.getP5()));
		
		/* bridge */
		section = sections.addSection(new Section(j6.id + 7));
		// Continues from (383, 253), the end of j5.id + 4.
		section.addWaypoint(new PointF(383f, 253f));
		section.addWaypoint(new GatePoint(j6.getP7()));
		
		/* bridge */
		section = sections.addSection(new Section(j6.id + 8));
		section.addWaypoint(j6.getP8());
		// Ends at (418, 226), the start of both j2.id + 5 and j5.id + 3.
		section.addWaypoint(new EndPoint(418f, 226f));
		
		/*
		 * j7 section
		 */
		/* from j1 */
		section = sections.addSection(new Section(j7.id + 1));
		section.addWaypoint(j1.getP6());
		section.addWaypoint(new GatePoint(j7.getP1()));
		
		/* from j8 */
		section = sections.addSection(new Section(j7.id + 3));
		section.addWaypoint(j8.getP8());
		section.addWaypoint(new GatePoint(j7.getP3()));
		
		/* entry (bottom) */
		section = sections.addSection(new Section(j7.id + 5));
		// height + 20 starts the bottom entry 20 px below the screen at the gate's x.
		section.addWaypoint(new PointF(j7.getP5().x, height+20f));
		section.addWaypoint(new GatePoint(j7.getP5()));
		section.addSectionListener(this, null);
		
		/* exit (bottom) */
		section = sections.addSection(new Section(j7.id + 6));
		section.addWaypoint(j7.getP6());
		section.addWaypoint(new EndPoint(j7.getP6().x, height+20f));
		section.addSectionListener(null, this);
		
		/* entry (left) */
		section = sections.addSection(new Section(j7.id + 7));
		section.addWaypoint(new PointF(-20f, j7.getP7().y));
		section.addWaypoint(new GatePoint(j7.getP7()));
		section.addSectionListener(this, null);
		
		/* exit (left) */
		section = sections.addSection(new Section(j7.id + 8));
		section.addWaypoint(j7.getP8());
		section.addWaypoint(new EndPoint(-20f, j7.getP8().y));
		section.addSectionListener(null, this);
		
		/*
		 * j8 section
		 */
		/* from j5 */
		section = sections.addSection(new Section(j8.id + 1));
		section.addWaypoint(j5.getP6());
		section.addWaypoint(new GatePoint(j8.getP1()));
		
		/* from j7 */
		section = sections.addSection(new Section(j8.id + 7));
		section.addWaypoint(j7.getP4());
		section.addWaypoint(new GatePoint(j8.getP7()));
		
		/*
		 * j9 section
		 */
		/* bridge */
		section = sections.addSection(new Section(j9.id + 1));
		
		// Counterpart of j2.id + 5. From (383, 253) it steps 5 px diagonally at each corner, runs
		// along x 388 from y 258 to 308, crosses at y 313 to 5 px short of P1's x, then drops onto
		// j9's P1 gate.
		section.addWaypoint(new PointF(383f, 253f));		
		section.addWaypoint(new PointF(388f, 258f));
		section.addWaypoint(new PointF(388f, 308f));
		section.addWaypoint(new PointF(393f, 313f));
		section.addWaypoint(new PointF(j9.getP1().x-5f, 313f));
		section.addWaypoint(new PointF(j9.getP1().x, 318f));		
		section.addWaypoint(new GatePoint(j9.getP1()));
		
		/* from j10 */
		section = sections.addSection(new Section(j9.id + 3));
		section.addWaypoint(j10.getP8());
		section.addWaypoint(new GatePoint(j9.getP3()));
		
		/* from j8 */
		section = sections.addSection(new Section(j9.id + 7));
		section.addWaypoint(j8.getP4());
		section.addWaypoint(new GatePoint(j9.getP7()));
		
		/*
		 * j10 section
		 */
		/* from j4 */
		section = sections.addSection(new Section(j10.id + 1));
		section.addWaypoint(j4.getP6());
		section.addWaypoint(new GatePoint(j10.getP1()));

		/* entry (right) */
		section = sections.addSection(new Section(j10.id + 3));
		section.addWaypoint(new PointF(width + 20f, j10.getP3().y));
		section.addWaypoint(new GatePoint(j10.getP3()));
		section.addSectionListener(this, null);
		
		/* exit (right) */
		section = sections.addSection(new Section(j10.id + 4));
		section.addWaypoint(j10.getP4());
		section.addWaypoint(new EndPoint(width+20f, j10.getP4().y));
		section.addSectionListener(null, this);
		
		/* entry (bottom) */
		section = sections.addSection(new Section(j10.id + 5));
		section.addWaypoint(new PointF(j10.getP5().x, height + 20f));
		section.addWaypoint(new GatePoint(j10.getP5()));
		section.addSectionListener(this, null);
		
		/* exit (bottom) */
		section = sections.addSection(new Section(j10.id + 6));
		section.addWaypoint(j10.getP6());
		section.addWaypoint(new EndPoint(j10.getP6().x, height + 20f));
		section.addSectionListener(null, this);
		
		/* from j9 */
		section = sections.addSection(new Section(j10.id + 7));
		section.addWaypoint(j9.getP4());
		section.addWaypoint(new GatePoint(j10.getP7()));
	}

	/**
	 * One handler per junction, each given the map and its junction; the handlers look up sections
	 * through junction.id, so they rely on the sections registered in onInitSections.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		lightsHandlers.add(new Junction1LightsHandler(this, j1));
		lightsHandlers.add(new Junction2LightsHandler(this, j2));
		lightsHandlers.add(new Junction3LightsHandler(this, j3));
		lightsHandlers.add(new Junction4LightsHandler(this, j4));
		lightsHandlers.add(new Junction5LightsHandler(this, j5));
		lightsHandlers.add(new Junction6LightsHandler(this, j6));
		lightsHandlers.add(new Junction7LightsHandler(this, j7));
		lightsHandlers.add(new Junction8LightsHandler(this, j8));
		lightsHandlers.add(new Junction9LightsHandler(this, j9));
		lightsHandlers.add(new Junction10LightsHandler(this, j10));
	}

	/**
	 * Sizes the vehicle storages and registers 48 routes, six per entry section. Every route
	 * starts at an entry section and ends at an exit section. In between, each approach section id
	 * + n (n odd) is followed by id + 20·n + k with k from 1 to 3: approach 1 by 20 + k, 3 by 60 +
	 * k, 5 by 100 + k and 7 by 140 + k. Then comes the next section to drive. The first argument
	 * follows the entry side: 90 for top entries, 180 for right, 270 for bottom and 0 for left.
	 */
	@Override
	protected void onInitVehicles() {
		initializeVehicleStorage(MAX_VEHICLES); 	/* max. 100 vehicles */
		initSpecialVehicleStorage();

		/* register paths */
		
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j1.id + 1,
				j1.id + 20 + 3,
				j2.id + 7,
				j2.id + 140 + 2,
				j5.id + 1,
				j5.id + 20 + 3,
				j5.id + 4,
				j6.id + 7,
				j6.id + 140 + 3,
				j3.id + 5,
				j3.id + 100 + 2,
				j4.id + 7,
				j4.id + 140 + 3,
				j4.id + 2,
		}));

		// Differs from the route above only at j4: 140 + 1 instead of 140 + 3, leaving by j4.id +
		// 4 (right exit) instead of j4.id + 2 (top exit).
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j1.id + 1,
				j1.id + 20 + 3,
				j2.id + 7,
				j2.id + 140 + 2,
				j5.id + 1,
				j5.id + 20 + 3,
				j5.id + 4,
				j6.id + 7,
				j6.id + 140 + 3,
				j3.id + 5,
				j3.id + 100 + 2,
				j4.id + 7,
				j4.id + 140 + 1,
				j4.id + 4,
		}));
		
		// Leaves j1 downward via j7.id + 1 and then crosses the bottom row through j8 and j9 to
		// j10's right exit.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j1.id + 1,
				j1.id + 20 + 1,
				j7.id + 1,
				j7.id + 20 + 3,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 1,
				j10.id + 4,
		}));
		
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j1.id + 1,
				j1.id + 20 + 1,
				j7.id + 1,
				j7.id + 20 + 3,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 2,
				j10.id + 6,
		}));
		
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j1.id + 1,
				j1.id + 20 + 1,
				j7.id + 1,
				j7.id + 20 + 1,
				j7.id + 6,
		}));

		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j1.id + 1,
				j1.id + 20 + 1,
				j7.id + 1,
				j7.id + 20 + 2,
				j7.id + 8,
		}));

		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j4.id + 1,
				j4.id + 20 + 2,
				j3.id + 3,
				j3.id + 60 + 1,
				j2.id + 3,
				j2.id + 60 + 1,
				j1.id + 3,
				j1.id + 60 + 2,
				j1.id + 2,
		}));
		
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j4.id + 1,
				j4.id + 20 + 1,
				j10.id + 1,
				j10.id + 20 + 3,
				j10.id + 4,
		}));
		
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j4.id + 1,
				j4.id + 20 + 1,
				j10.id + 1,
				j10.id + 20 + 1,
				j10.id + 6,
		}));
		
		// Uses both bridge ends: j6.id + 8 stops at (418, 226), and j5.id + 3 continues from that
		// same point toward j5's approach 3.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j4.id + 1,
				j4.id + 20 + 2,
				j3.id + 3,
				j3.id + 60 + 3,
				j6.id + 1,
				j6.id + 20 + 2,
				j6.id + 8,
				j5.id + 3,
				j5.id + 60 + 3,
				j8.id + 1,
				j8.id + 20 + 2,
				j7.id + 3,
				j7.id + 60 + 3,
				j7.id + 6,
		}));
		
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j4.id + 1,
				j4.id + 20 + 2,
				j3.id + 3,
				j3.id + 60 + 3,
				j6.id + 1,
				j6.id + 20 + 2,
				j6.id + 8,
				j5.id + 3,
				j5.id + 60 + 3,
				j8.id + 1,
				j8.id + 20 + 2,
				j7.id + 3,
				j7.id + 60 + 1,
				j7.id + 8,
		}));

		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				j4.id + 1,
				j4.id + 20 + 2,
				j3.id + 3,
				j3.id + 60 + 1,
				j2.id + 3,
				j2.id + 60 + 1,
				j1.id + 3,
				j1.id + 60 + 1,
				j1.id + 8,
		}));
		
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j4.id + 3,
				j4.id + 60 + 1,
				j3.id + 3,
				j3.id + 60 + 1,
				j2.id + 3,
				j2.id + 60 + 1,
				j1.id + 3,
				j1.id + 60 + 2,
				j1.id + 2,
		}));
		
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j4.id + 3,
				j4.id + 60 + 3,
				j10.id + 1,
				j10.id + 20 + 3,
				j10.id + 4,
		}));

		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j4.id + 3,
				j4.id + 60 + 3,
				j10.id + 1,
				j10.id + 20 + 1,
				j10.id + 6,
		}));
		
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j4.id + 3,
				j4.id + 60 + 1,
				j3.id + 3,
				j3.id + 60 + 1,
				j2.id + 3,
				j2.id + 60 + 1,
				j1.id + 3,
				j1.id + 60 + 3,
				j7.id + 1,
				j7.id + 20 + 1,
				j7.id + 6,
		}));

		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j4.id + 3,
				j4.id + 60 + 1,
				j3.id + 3,
				j3.id + 60 + 1,
				j2.id + 3,
				j2.id + 60 + 1,
				j1.id + 3,
				j1.id + 60 + 3,
				j7.id + 1,
				j7.id + 20 + 2,
				j7.id + 8,
		}));
		
		// One of only two routes built with the extra argument 1; it crosses the whole top row
		// from j4's right entry through j3 and j2 to j1's left exit.
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j4.id + 3,
				j4.id + 60 + 1,
				j3.id + 3,
				j3.id + 60 + 1,
				j2.id + 3,
				j2.id + 60 + 1,
				j1.id + 3,
				j1.id + 60 + 1,
				j1.id + 8,
		}, 1));
		
		// At j9, 60 + 2 turns into j6 via j6.id + 5. There 100 + 3 leaves over the bridge by j6.id
		// + 8 and continues on j2.id + 5 into j2's approach 5.
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j10.id + 3,
				j10.id + 60 + 1,
				j9.id + 3,
				j9.id + 60 + 2,
				j6.id + 5,
				j6.id + 100 + 3,
				j6.id + 8,
				j2.id + 5,
				j2.id + 100 + 3,
				j1.id + 3,
				j1.id + 60 + 2,
				j1.id + 2,
		}));

		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j10.id + 3,
				j10.id + 60 + 2,
				j4.id + 5,
				j4.id + 100 + 1,
				j4.id + 2,
		}));

		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j10.id + 3,
				j10.id + 60 + 2,
				j4.id + 5,
				j4.id + 100 + 2,
				j4.id + 4,
		}));
		
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j10.id + 3,
				j10.id + 60 + 1,
				j9.id + 3,
				j9.id + 60 + 2,
				j6.id + 5,
				j6.id + 100 + 3,
				j6.id + 8,
				j5.id + 3,
				j5.id + 60 + 3,
				j8.id + 1,
				j8.id + 20 + 2,
				j7.id + 3,
				j7.id + 60 + 3,
				j7.id + 6,
		}));

		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j10.id + 3,
				j10.id + 60 + 1,
				j9.id + 3,
				j9.id + 60 + 2,
				j6.id + 5,
				j6.id + 100 + 3,
				j6.id + 8,
				j5.id + 3,
				j5.id + 60 + 3,
				j8.id + 1,
				j8.id + 20 + 2,
				j7.id + 3,
				j7.id + 60 + 1,
				j7.id + 8,
		}));
		
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				j10.id + 3,
				j10.id + 60 + 1,
				j9.id + 3,
				j9.id + 60 + 2,
				j6.id + 5,
				j6.id + 100 + 1,
				j3.id + 5,
				j3.id + 100 + 3,
				j2.id + 3,
				j2.id + 60 + 1,
				j1.id + 3,
				j1.id + 60 + 1,
				j1.id + 8,
		}));
		
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j10.id + 5,
				j10.id + 100 + 1,
				j4.id + 5,
				j4.id + 100 + 3,
				j3.id + 3,
				j3.id + 60 + 1,
				j2.id + 3,
				j2.id + 60 + 1,
				j1.id + 3,
				j1.id + 60 + 2,
				j1.id + 2,
		}));

		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j10.id + 5,
				j10.id + 100 + 1,
				j4.id + 5,
				j4.id + 100 + 1,
				j4.id + 2,
		}));
		
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j10.id + 5,
				j10.id + 100 + 1,
				j4.id + 5,
				j4.id + 100 + 2,
				j4.id + 4,
		}));

		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j10.id + 5,
				j10.id + 100 + 3,
				j9.id + 3,
				j9.id + 60 + 2,
				j6.id + 5,
				j6.id + 100 + 3,
				j6.id + 8,
				j5.id + 3,
				j5.id + 60 + 3,
				j8.id + 1,
				j8.id + 20 + 2,
				j7.id + 3,
				j7.id + 60 + 3,
				j7.id + 6,
		}));
		
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j10.id + 5,
				j10.id + 100 + 3,
				j9.id + 3,
				j9.id + 60 + 2,
				j6.id + 5,
				j6.id + 100 + 3,
				j6.id + 8,
				j5.id + 3,
				j5.id + 60 + 3,
				j8.id + 1,
				j8.id + 20 + 2,
				j7.id + 3,
				j7.id + 60 + 1,
				j7.id + 8,
		}));
		
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j10.id + 5,
				j10.id + 100 + 3,
				j9.id + 3,
				j9.id + 60 + 2,
				j6.id + 5,
				j6.id + 100 + 1,
				j3.id + 5,
				j3.id + 100 + 3,
				j2.id + 3,
				j2.id + 60 + 1,
				j1.id + 3,
				j1.id + 60 + 1,
				j1.id + 8,
		}));
		
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j7.id + 5,
				j7.id + 100 + 1,
				j1.id + 5,
				j1.id + 100 + 1,
				j1.id + 2,
		}));

		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j7.id + 5,
				j7.id + 100 + 2,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 3,
				j4.id + 5,
				j4.id + 100 + 1,
				j4.id + 2,
		}));

		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j7.id + 5,
				j7.id + 100 + 2,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 3,
				j4.id + 5,
				j4.id + 100 + 2,
				j4.id + 4,
		}));
		
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j7.id + 5,
				j7.id + 100 + 2,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 1,
				j10.id + 4,
		}));
		
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j7.id + 5,
				j7.id + 100 + 2,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 2,
				j10.id + 6,
		}));
		
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				j7.id + 5,
				j7.id + 100 + 1,
				j1.id + 5,
				j1.id + 100 + 3,
				j1.id + 8,
		}));
		
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j7.id + 7,
				j7.id + 140 + 3,
				j1.id + 5,
				j1.id + 100 + 1,
				j1.id + 2,
		}));

		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j7.id + 7,
				j7.id + 140 + 1,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 3,
				j4.id + 5,
				j4.id + 100 + 1,
				j4.id + 2,
		}));
		
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j7.id + 7,
				j7.id + 140 + 1,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 3,
				j4.id + 5,
				j4.id + 100 + 2,
				j4.id + 4,
		}));
		
		// The other route with the extra argument 1: the whole bottom row from j7's left entry to
		// j10's right exit.
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j7.id + 7,
				j7.id + 140 + 1,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 1,
				j10.id + 4,
		}, 1));
		
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j7.id + 7,
				j7.id + 140 + 1,
				j8.id + 7,
				j8.id + 140 + 1,
				j9.id + 7,
				j9.id + 140 + 1,
				j10.id + 7,
				j10.id + 140 + 2,
				j10.id + 6,
		}));
		
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j7.id + 7,
				j7.id + 140 + 3,
				j1.id + 5,
				j1.id + 100 + 3,
				j1.id + 8,
		}));

		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j1.id + 7,
				j1.id + 140 + 1,
				j2.id + 7,
				j2.id + 140 + 2,
				j5.id + 1,
				j5.id + 20 + 3,
				j5.id + 4,
				j6.id + 7,
				j6.id + 140 + 3,
				j3.id + 5,
				j3.id + 100 + 2,
				j4.id + 7,
				j4.id + 140 + 3,
				j4.id + 2,
		}));
		
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j1.id + 7,
				j1.id + 140 + 1,
				j2.id + 7,
				j2.id + 140 + 2,
				j5.id + 1,
				j5.id + 20 + 3,
				j5.id + 4,
				j6.id + 7,
				j6.id + 140 + 3,
				j3.id + 5,
				j3.id + 100 + 2,
				j4.id + 7,
				j4.id + 140 + 1,
				j4.id + 4,
		}));
		
		// Crosses the bridge the other way: j5.id + 4 ends at (383, 253), where j9.id + 1 starts
		// toward j9's approach 1.
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j1.id + 7,
				j1.id + 140 + 1,
				j2.id + 7,
				j2.id + 140 + 2,
				j5.id + 1,
				j5.id + 20 + 3,
				j5.id + 4,
				j9.id + 1,
				j9.id + 20 + 3,
				j10.id + 7,
				j10.id + 140 + 1,
				j10.id + 4,
		}));
		
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j1.id + 7,
				j1.id + 140 + 1,
				j2.id + 7,
				j2.id + 140 + 2,
				j5.id + 1,
				j5.id + 20 + 3,
				j5.id + 4,
				j9.id + 1,
				j9.id + 20 + 3,
				j10.id + 7,
				j10.id + 140 + 2,
				j10.id + 6,
		}));
		
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j1.id + 7,
				j1.id + 140 + 2,
				j7.id + 1,
				j7.id + 20 + 1,
				j7.id + 6,
		}));
		
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				j1.id + 7,
				j1.id + 140 + 2,
				j7.id + 1,
				j7.id + 20 + 2,
				j7.id + 8,
		}));
	}
	
	/**
	 * Places one marker at each of the eight entry sections with a third of it on screen. Markers
	 * at top or left entries sit at -(2/3)·width, and those at right or bottom entries sit at the
	 * screen size minus width/3. On the other axis each marker is centred on its junction. Each
	 * marker listens to its entry section in both listener slots and reports to the map through
	 * setListener(this).
	 */
	@Override
	protected void onInitMarkers() {
		Marker m;
		float x, y;

		m = createMarker();
		// Centres the marker on the junction's x span; for a junction at x 65 and 70 wide, a
		// 30-wide marker gets (70 - 30) / 2 + 65 = 85.
		x = (j1.width - m.getWidth())/2 + j1.x;
		
		// The vertical offset uses the marker's width: a 30-wide marker gets y = -20, leaving its
		// lower 10 px on screen.
		m.setPosition(x, -((m.getWidth() / 3f) * 2f));
		m.setListener(this);
		// The same top entry section the map already listens to as first listener in
		// onInitSections.
		sectionRegister.getSection(j1.id + 1).addSectionListener(m, m);
		markers.add(m);
		
		m = createMarker();
		x = (j4.width - m.getWidth())/2 + j4.x;
		
		m.setPosition(x, -((m.getWidth() / 3f) * 2f));
		m.setListener(this);
		sectionRegister.getSection(j4.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		y = (j4.height - m.getHeight())/2 + j4.y;

		// For a 30-wide marker x is width - 10, so its left 10 px show at the right edge.
		m.setPosition(width - m.getWidth() / 3f, y);
		m.setListener(this);
		sectionRegister.getSection(j4.id + 3).addSectionListener(m, m);
		markers.add(m);
		
		m = createMarker();
		y = (j10.height - m.getHeight())/2 + j10.y;

		m.setPosition(width - m.getWidth() / 3f, y);
		m.setListener(this);
		sectionRegister.getSection(j10.id + 3).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (j10.width - m.getWidth())/2 + j10.x;

		// Same rule on the vertical axis, again using the marker's width: the top third of the
		// marker shows above the bottom edge.
		m.setPosition(x, height - m.getWidth() / 3f);
		m.setListener(this);
		sectionRegister.getSection(j10.id + 5).addSectionListener(m, m);
		markers.add(m);
		
		m = createMarker();
		x = (j7.width - m.getWidth())/2 + j7.x;

		m.setPosition(x, height - m.getWidth() / 3f);
		m.setListener(this);
		sectionRegister.getSection(j7.id + 5).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		y = (j7.height - m.getHeight())/2 + j7.y;
		
		// Mirror of the right edge: -(2/3)·width leaves the right third visible at the left edge.
		m.setPosition(-((m.getWidth() / 3f) * 2f), y);
		m.setListener(this);
		sectionRegister.getSection(j7.id + 7).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		y = (j1.height - m.getHeight())/2 + j1.y;
		
		m.setPosition(-((m.getWidth() / 3f) * 2f), y);
		m.setListener(this);
		sectionRegister.getSection(j1.id + 7).addSectionListener(m, m);
		markers.add(m);
		

	}

	/**
	 * Four sub-storages of vehiclePathStorage, each chosen by the approach section ids (id + 1, 3,
	 * 5, 7) of one junction: j1, j5, j6 and j10. onLevelUpdate draws half its paths from whichever
	 * storage levelHelper.getGravityCenter returns, when that is non-null.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(
			List<VehiclePathStorage> gravityCenters) {
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				j1.id + 1, j1.id + 3, j1.id + 5, j1.id + 7
		}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				j5.id + 1, j5.id + 3, j5.id + 5, j5.id + 7
		}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				j6.id + 1, j6.id + 3, j6.id + 5, j6.id + 7
		}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				j10.id + 1, j10.id + 3, j10.id + 5, j10.id + 7
		}));
	}



	/**
	 * Lights for j1's four approaches. The two states alternate the pair 1 and 5 with the pair 3
	 * and 7, and every key matches a j1 approach section created in onInitSections.
	 */
	private class Junction1LightsHandler extends LightsHandler {
		
		public Junction1LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		/**
		 * Lights sit just outside the junction's corners: for a junction at x 65, y 65 and 70×70,
		 * light 1 is at (65, 50), 3 at (135, 65), 5 at (120, 135) and 7 at (50, 120).
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 1st section */
			lightsMap.put(1, createLights(junction.x, junction.y - 15));

			/** 3rd section */
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));

			/** 5th section */
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			
			/** 7th section */
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		/**
		 * In every entry the second argument is 1 exactly when the last one is true; keep the two
		 * in step when editing a state.
		 */
		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 1 */
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			/* 3 */
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			/* 5 */
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			/* 7 */
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 1 */
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			/* 3 */
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			/* 5 */
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			/* 7 */
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			lightsStates.add(state);
		}		
	}

	/**
	 * j2 has no key 1 because onInitSections creates no j2.id + 1 section. State one lets only the
	 * bridge approach 5 through, and state two releases 3 and 7 together.
	 */
	private class Junction2LightsHandler extends LightsHandler {
		public Junction2LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 3rd section */
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y - 7));

			/** 5th section */
			lightsMap.put(5, createLights(junction.x + junction.width - 8, junction.y + junction.height));
			
			/** 7th section */
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 3 */
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			/* 5 */
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			/* 7 */
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 3 */
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			/* 5 */
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			/* 7 */
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			lightsStates.add(state);
		}		
	}
	
	/**
	 * j3 has only approaches 3 and 5 (no j3.id + 1 or + 7 section), and the two states give each
	 * of them green in turn.
	 */
	private class Junction3LightsHandler extends LightsHandler {
		public Junction3LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 3rd section */
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));

			/** 5th section */
			lightsMap.put(5, createLights(junction.x + junction.width - 8, junction.y + junction.height));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 3 */
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			/* 5 */
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 3 */
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			/* 5 */
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			
			lightsStates.add(state);
		}		
	}
	
	/**
	 * Same layout and states as j1's handler, except that light 3 sits 7 px higher.
	 */
	private class Junction4LightsHandler extends LightsHandler {
		public Junction4LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 1st section */
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			
			/** 3rd section */
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y - 7));

			/** 5th section */
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			
			/** 7th section */
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 1 */
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			/* 3 */
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			/* 5 */
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			/* 7 */
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 1 */
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			/* 3 */
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			/* 5 */
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			/* 7 */
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			lightsStates.add(state);
		}		
	}
		
	/**
	 * j5 has approaches 1, 3 (the bridge from j6) and 5. State one opens 1 and 5, and state two
	 * opens only the bridge approach 3. Light 1 is shifted 3 px left of the corner.
	 */
	private class Junction5LightsHandler extends LightsHandler {
		public Junction5LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 1st section */
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15));
			
			/** 3rd section */
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y));

			/** 5th section */
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 1 */
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			/* 3 */
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			/* 5 */
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 1 */
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			/* 3 */
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			/* 5 */
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			
			lightsStates.add(state);
		}		
	}
	
	/**
	 * j6 has approaches 1, 5 and 7, where 7 is the bridge from (383, 253); no j6.id + 3 section
	 * exists, so no key 3 is defined.
	 */
	private class Junction6LightsHandler extends LightsHandler {
		public Junction6LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 1st section */
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			
			/** 5th section */
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			
			/** 7th section */
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 8));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 1 */
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			/* 5 */
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			/* 7 */
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 1 */
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			/* 5 */
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			/* 7 */
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			lightsStates.add(state);
		}		
	}
	
	/**
	 * Same two states as j1, but light 7 sits 8 px above the bottom edge instead of 15.
	 */
	private class Junction7LightsHandler extends LightsHandler {
		public Junction7LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 1st section */
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			
			/** 3rd section */
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));

			/** 5th section */
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			
			/** 7th section */
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 8));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 1 */
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			/* 3 */
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			/* 5 */
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			/* 7 */
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 1 */
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			/* 3 */
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			/* 5 */
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			/* 7 */
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			lightsStates.add(state);
		}		
	}
	
	/**
	 * Only approaches 1 and 7 feed j8, so the two states simply alternate them.
	 */
	private class Junction8LightsHandler extends LightsHandler {
		public Junction8LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 1st section */
			lightsMap.put(1, createLights(junction.x, junction.y - 15));

			/** 7th section */
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 8));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 1 */
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			/* 7 */
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 1 */
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			/* 7 */
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			lightsStates.add(state);
		}		
	}
	
	/**
	 * Approach 1 is the bridge from (383, 253). State one lets it through alone while 3 and 7
	 * wait, and state two releases 3 and 7 together.
	 */
	private class Junction9LightsHandler extends LightsHandler {
		public Junction9LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 1st section */
			lightsMap.put(1, createLights(junction.x, junction.y - 15));

			/** 3rd section */
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			
			/** 7th section */
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 8));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 1 */
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			/* 3 */
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			/* 7 */
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 1 */
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			/* 3 */
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			/* 7 */
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			lightsStates.add(state);
		}		
	}

	/**
	 * Four approaches like j1 with the same two-state cycle; light 7 uses the 8 px offset also
	 * used at j6 through j9.
	 */
	private class Junction10LightsHandler extends LightsHandler {
		public Junction10LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			/** 1st section */
			lightsMap.put(1, createLights(junction.x, junction.y - 15));

			/** 3rd section */
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			
			/** 5th section */
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			
			/** 7th section */
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 8));
		}

		@Override
		protected void onInitLightsStates(List<State> lightsStates) {
			/* create first state */
			State state = new State();
			/* 1 */
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			/* 3 */
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			/* 5 */
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			/* 7 */
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			
			lightsStates.add(state);

			/* create second state */
			state = new State();
			/* 1 */
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			/* 3 */
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			/* 5 */
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			/* 7 */
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			
			lightsStates.add(state);
		}		
	}


	/**
	 * Relative path of the background image for this map.
	 */
	@Override
	protected String getBackgroundFilename() {
		return "gfx/map5.jpg";
	}

	/**
	 * After the base setup, centres each text field within a fixed span. The name is centred in
	 * 147 px starting at x 253, so a 47-wide name lands at 303. Score and highscore are centred in
	 * 237 px starting at x 281, at y 117 and 343.
	 */
	@Override
	protected void onInitTextfields() {
		super.onInitTextfields();
		txtName.setPosition((147f - txtName.getWidth()) / 2 + 253f, 180f);
		txtScore.setPosition((237f - txtScore.getWidth()) / 2 + 281f, 117f);
		txtHighscore.setPosition((237f - txtHighscore.getWidth()) / 2 + 281f, 343f);
	}

}
