/*
 * Builds one traffic level: six signalised junctions, the road sections that join them and lead
 * off the map, a traffic-light handler per junction, thirty fixed vehicle routes, six edge markers
 * and the score text layout. The onInit hooks all read the junction fields, so onInitSections must
 * run before the others; everything after it refers to sections only as junction id plus offset.
 * Section offsets encode geometry: odd offsets 1, 3, 5, 7 enter a junction from the top, right,
 * bottom and left, and even offsets 2, 4, 6, 8 leave it on those sides. Each frame onLevelUpdate
 * compares the live vehicle count with a target from LevelHelper and spawns part of the shortfall,
 * choosing a path (sometimes from a corner junction's sub-storage) and a vehicle type.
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

public class CM_Map10 extends AbstractLevelCityMap {
	/**
	 * Capacity handed to initializeVehicleStorage in onInitVehicles; regular spawns stop whenever
	 * that storage returns null.
	 */
	private static final int MAX_VEHICLES = 100;
	
	/**
	 * Null until onInitSections assigns them, and every later init hook dereferences them. Ids run
	 * 200 to 1200 in steps of 200, and the highest offset used below is 143, so no two junctions'
	 * section or route ids overlap.
	 */
	private Junction junctionTopLeft;
	private Junction junctionTopRight;
	private Junction junctionMidLeft;
	private Junction junctionMidRight;
	private Junction junctionBottomLeft;
	private Junction junctionBottomRight;
	/**
	 * Built at field initialisation, so it already exists when the constructor calls
	 * initGravityCenter; each frame it supplies the target vehicle count and an optional
	 * gravity-center storage.
	 */
	private LevelHelper levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);
	private SpecialVehicleHelper specialHelper;

	public CM_Map10(BaseGameActivity activity, int width, int height) {
		super(activity, width, height);
		
		this.levelHelper.initGravityCenter(300, 30, 0.2f);
		// Asked once per spawning frame for a modifier that only the first vehicle of that batch
		// can receive.
		this.specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}
	
	/**
	 * Spawns vehicles each frame to narrow the gap between the vehicles on the map and
	 * LevelHelper's target; nothing is spawned when the gap and the blocked-map count are both
	 * zero or negative.
	 */
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float timeElapsed) {
		int targetTotalVehicles = this.levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, timeElapsed);
		// May be null, in which case every path in this call is drawn from the full storage.
		VehiclePathStorage gravityCenterCandidates = this.levelHelper.getGravityCenter(pSecondsElapsed, timeElapsed);
		Log.d(TD.APP, "total="+this.totalVehicles+" target="+targetTotalVehicles+" center="+gravityCenterCandidates);
		
		// Shortfall against the target, e.g. target 12 with 5 vehicles driving gives 7.
		int diff = targetTotalVehicles - this.totalVehicles;
		
		if (diff <= 0) {
			// With no shortfall the map still asks getDiffForBlockedMap for a count; only a
			// positive result leads to spawning.
			diff = getDiffForBlockedMap();
		}
		
		if (diff > 0) {
			// Fetched once before the loop, not per vehicle.
			SpecialVehicleModifier specialModifier = this.specialHelper.getModifier(pSecondsElapsed, timeElapsed);
			
			// Shortfalls above 3 are halved with integer division, so 7 becomes 3 and 4 becomes 2,
			// while 1 to 3 are kept; a large gap is therefore closed over several frames.
			if (diff > 3) {
				diff /= 2;
			}
			
			for (int i = 0; i < diff; i++) {
				Vehicle v = null;
				VehiclePath vp = null;
				
				// With a gravity center, nextBoolean sends half the picks to its sub-storage and
				// half to the full storage.
				if (gravityCenterCandidates != null && TD.getRandom().nextBoolean()) {
					vp = gravityCenterCandidates.getRandomPath();
				} else {
					vp = this.vehiclePathStorage.getRandomPath();
				}
				
				// paths flagged with 1 may get a VIP vehicle
				if (vp.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
					// Reached only for paths passing hasFlags(FLAG_STRAIGHT) plus a coin flip; a
					// null result falls through to the police and regular checks.
					v = this.specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				}
				
				// Police is tried only when no VIP was taken, with a 1-in-20 chance since
				// nextInt(20) yields 0 to 19.
				if (v == null && TD.getRandom().nextInt(20) == 0) {
					v = this.specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					
					// A null from the storage leaves v null for the regular fallback; otherwise
					// the police vehicle gets a modifier built from TD.getRndInt(30,90) and the
					// police sound.
					if (v != null) {
						((PoliceSpecialVehicle)v).addNewPoliceModifier(TD.getRndInt(30,90), soundPolice);
					}
				}
				
				// Last resort; if the regular storage also returns null, this iteration spawns
				// nothing but still uses up one of the diff slots.
				if (v == null) {
					v = this.vehicleStorage.getVehicle();
				}
				
				// Both must be present, so a missing vehicle or path just skips this slot.
				if (v != null && vp != null) {
					startVehicleAtPath(v, vp, specialModifier);
				}
		
				// Cleared after the first pass, so only the first iteration's vehicle can receive
				// the special modifier, even if that iteration spawned nothing.
				specialModifier = null;
			}
		}
	}

	/**
	 * Registers every road section; the later hooks look sections up by these ids and read the
	 * junction fields set here, so this has to run first.
	 */
	@Override
	protected void onInitSections(SectionRegister sectionRegister) {
		// Each id is the base for the section offsets 1 to 8 registered below and for the route
		// ids from id+21 to id+143 that the vehicle paths use.
		this.junctionTopLeft = new Junction(sectionRegister,200,  216,  65,  70,  70);
		this.junctionTopRight = new Junction(sectionRegister,400,  515,  65,  70,  70);
		this.junctionMidLeft = new Junction(sectionRegister,600,  65,  205,  70,  70);
		this.junctionMidRight = new Junction(sectionRegister,800,  665,  205,  70,  70);
		this.junctionBottomLeft = new Junction(sectionRegister,1000,  216,  346,  70,  70);
		this.junctionBottomRight = new Junction(sectionRegister,1200,  515,  346,  70,  70);
		
		// A section joining two junctions is registered under the junction it enters; off-map
		// exits use the even offset of the junction they leave. Every section ending at an entry
		// point ends in a GatePoint, and every off-map exit ends in an EndPoint 20 pixels past a
		// screen edge.
		Section sec1;
		
		// Top edge entry, starting 20 pixels above the screen at P1's x. Edge entries pass the map
		// as the first listener argument and edge exits pass it as the second.
		sec1 = sectionRegister.addSection(new Section(this.junctionTopLeft.id+1));
		sec1.addWaypoint(new PointF(this.junctionTopLeft.getP1().x, -20));
		sec1.addWaypoint(new GatePoint(this.junctionTopLeft.getP1()));
		sec1.addSectionListener(this, null);
		
		sec1 = sectionRegister.addSection(new Section(this.junctionTopLeft.id+2));
		sec1.addWaypoint(this.junctionTopLeft.getP2());
		sec1.addWaypoint(new EndPoint(this.junctionTopLeft.getP2().x, -20));
		sec1.addSectionListener(null, this);
		
		// Straight link from the top-right junction's left exit (P8) into this junction's right
		// entry (P3).
		sec1 = sectionRegister.addSection(new Section(this.junctionTopLeft.id+3));
		sec1.addWaypoint(this.junctionTopRight.getP8());
		sec1.addWaypoint(new GatePoint(this.junctionTopLeft.getP3()));

		sec1 = sectionRegister.addSection(new Section(this.junctionTopLeft.id+5));
		sec1.addWaypoint(this.junctionBottomLeft.getP2());
		sec1.addWaypoint(new GatePoint(this.junctionTopLeft.getP5()));

		// Bent link: from the mid-left junction's top exit it runs up to 5 pixels below P7's y,
		// steps 5 pixels right at that height, then reaches the gate, turning from northbound to
		// eastbound.
		sec1 = sectionRegister.addSection(new Section(this.junctionTopLeft.id+7));
		sec1.addWaypoint(this.junctionMidLeft.getP2());
		sec1.addWaypoint(new PointF(this.junctionMidLeft.getP2().x, this.junctionTopLeft.getP7().y+5));
		sec1.addWaypoint(new PointF(this.junctionMidLeft.getP2().x+5, this.junctionTopLeft.getP7().y));
		sec1.addWaypoint(new GatePoint(this.junctionTopLeft.getP7()));
		
		sec1 = sectionRegister.addSection(new Section(this.junctionTopRight.id+1));
		sec1.addWaypoint(new PointF(this.junctionTopRight.getP1().x, -20));
		sec1.addWaypoint(new GatePoint(this.junctionTopRight.getP1()));
		sec1.addSectionListener(this, null);

		sec1 = sectionRegister.addSection(new Section(this.junctionTopRight.id+2));
		sec1.addWaypoint(this.junctionTopRight.getP2());
		sec1.addWaypoint(new EndPoint(this.junctionTopRight.getP2().x, -20));
		sec1.addSectionListener(null, this);
		
		// Mirror of the bend above: up from the mid-right junction's top exit, then left into the
		// top-right junction's right entry (P3).
		sec1 = sectionRegister.addSection(new Section(this.junctionTopRight.id+3));
		sec1.addWaypoint(this.junctionMidRight.getP2());
		sec1.addWaypoint(new PointF(this.junctionMidRight.getP2().x, this.junctionTopRight.getP3().y+5));
		sec1.addWaypoint(new PointF(this.junctionMidRight.getP2().x-5, this.junctionTopRight.getP3().y));
		sec1.addWaypoint(new GatePoint(this.junctionTopRight.getP3()));

		sec1 = sectionRegister.addSection(new Section(this.junctionTopRight.id+5));
		sec1.addWaypoint(this.junctionBottomRight.getP2());
		sec1.addWaypoint(new GatePoint(this.junctionTopRight.getP5()));

		// Straight link from the top-left junction's right exit (P4) into this junction's left
		// entry.
		sec1 = sectionRegister.addSection(new Section(this.junctionTopRight.id+7));
		sec1.addWaypoint(this.junctionTopLeft.getP4());
		sec1.addWaypoint(new GatePoint(this.junctionTopRight.getP7()));

		// Bend from the top-left junction's left exit (P8) down into the mid-left junction's top
		// entry (P1).
		sec1 = sectionRegister.addSection(new Section(this.junctionMidLeft.id+1));
		sec1.addWaypoint(this.junctionTopLeft.getP8());
		sec1.addWaypoint(new PointF(this.junctionMidLeft.getP1().x+5, this.junctionTopLeft.getP8().y));
		sec1.addWaypoint(new PointF(this.junctionMidLeft.getP1().x, this.junctionTopLeft.getP8().y+5));
		sec1.addWaypoint(new GatePoint(this.junctionMidLeft.getP1()));

		// Bend from the bottom-left junction's left exit up into the mid-left junction's bottom
		// entry; the -5 on y makes the last step approach from below.
		sec1 = sectionRegister.addSection(new Section(this.junctionMidLeft.id+5));
		sec1.addWaypoint(this.junctionBottomLeft.getP8());
		sec1.addWaypoint(new PointF(this.junctionMidLeft.getP5().x+5, this.junctionBottomLeft.getP8().y));
		sec1.addWaypoint(new PointF(this.junctionMidLeft.getP5().x, this.junctionBottomLeft.getP8().y-5));
		sec1.addWaypoint(new GatePoint(this.junctionMidLeft.getP5()));

		// Mid-left has no offsets 3 or 4, so it only meets the map edge on its left, through this
		// entry and the exit that follows.
		sec1 = sectionRegister.addSection(new Section(this.junctionMidLeft.id+7));
		sec1.addWaypoint(new PointF(-20, this.junctionMidLeft.getP7().y));
		sec1.addWaypoint(new GatePoint(this.junctionMidLeft.getP7()));
		sec1.addSectionListener(this, null);
		
		sec1 = sectionRegister.addSection(new Section(this.junctionMidLeft.id+8));
		sec1.addWaypoint(this.junctionMidLeft.getP8());
		sec1.addWaypoint(new EndPoint(-20, this.junctionMidLeft.getP8().y));
		sec1.addSectionListener(null, this);
		
		sec1 = sectionRegister.addSection(new Section(this.junctionMidRight.id+1));
		sec1.addWaypoint(this.junctionTopRight.getP4());
		sec1.addWaypoint(new PointF(this.junctionMidRight.getP1().x-5, this.junctionTopRight.getP4().y));
		sec1.addWaypoint(new PointF(this.junctionMidRight.getP1().x, this.junctionTopRight.getP4().y+5));
		sec1.addWaypoint(new GatePoint(this.junctionMidRight.getP1()));

		// Mid-right mirrors mid-left: its edge is on the right, entered from width+20, and it has
		// no offsets 7 or 8.
		sec1 = sectionRegister.addSection(new Section(this.junctionMidRight.id+3));
		sec1.addWaypoint(new PointF(this.width+20, this.junctionMidRight.getP3().y));
		sec1.addWaypoint(new GatePoint(this.junctionMidRight.getP3()));
		sec1.addSectionListener(this, null);

		sec1 = sectionRegister.addSection(new Section(this.junctionMidRight.id+4));
		sec1.addWaypoint(this.junctionMidRight.getP4());
		sec1.addWaypoint(new EndPoint(this.width+20, this.junctionMidRight.getP4().y));
		sec1.addSectionListener(null, this);

		sec1 = sectionRegister.addSection(new Section(this.junctionMidRight.id+5));
		sec1.addWaypoint(this.junctionBottomRight.getP4());
		sec1.addWaypoint(new PointF(this.junctionMidRight.getP5().x-5, this.junctionBottomRight.getP4().y));
		sec1.addWaypoint(new PointF(this.junctionMidRight.getP5().x, this.junctionBottomRight.getP4().y-5));
		sec1.addWaypoint(new GatePoint(this.junctionMidRight.getP5()));
		
		// Vertical link from the top-left junction's bottom exit (P6) straight down to this
		// junction's top entry.
		sec1 = sectionRegister.addSection(new Section(this.junctionBottomLeft.id+1));
		sec1.addWaypoint(this.junctionTopLeft.getP6());
		sec1.addWaypoint(new GatePoint(this.junctionBottomLeft.getP1()));

		sec1 = sectionRegister.addSection(new Section(this.junctionBottomLeft.id+3));
		sec1.addWaypoint(this.junctionBottomRight.getP8());
		sec1.addWaypoint(new GatePoint(this.junctionBottomLeft.getP3()));

		// Bottom edge entries start 20 pixels below height.
		sec1 = sectionRegister.addSection(new Section(this.junctionBottomLeft.id+5));
		sec1.addWaypoint(new PointF(this.junctionBottomLeft.getP5().x, this.height+20));
		sec1.addWaypoint(new GatePoint(this.junctionBottomLeft.getP5()));
		sec1.addSectionListener(this, null);

		sec1 = sectionRegister.addSection(new Section(this.junctionBottomLeft.id+6));
		sec1.addWaypoint(this.junctionBottomLeft.getP6());
		sec1.addWaypoint(new EndPoint(this.junctionBottomLeft.getP6().x, this.height+20));
		sec1.addSectionListener(null, this);

		// Bend from the mid-left junction's bottom exit down and then right into the bottom-left
		// junction's left entry.
		sec1 = sectionRegister.addSection(new Section(this.junctionBottomLeft.id+7));
		sec1.addWaypoint(this.junctionMidLeft.getP6());
		sec1.addWaypoint(new PointF(this.junctionMidLeft.getP6().x, this.junctionBottomLeft.getP7().y-5));
		sec1.addWaypoint(new PointF(this.junctionMidLeft.getP6().x+5, this.junctionBottomLeft.getP7().y));
		sec1.addWaypoint(new GatePoint(this.junctionBottomLeft.getP7()));

		sec1 = sectionRegister.addSection(new Section(this.junctionBottomRight.id+1));
		sec1.addWaypoint(this.junctionTopRight.getP6());
		sec1.addWaypoint(new GatePoint(this.junctionBottomRight.getP1()));

		sec1 = sectionRegister.addSection(new Section(this.junctionBottomRight.id+3));
		sec1.addWaypoint(this.junctionMidRight.getP6());
		sec1.addWaypoint(new PointF(this.junctionMidRight.getP6().x, this.junctionBottomRight.getP3().y-5));
		sec1.addWaypoint(new PointF(this.junctionMidRight.getP6().x-5, this.junctionBottomRight.getP3().y));
		sec1.addWaypoint(new GatePoint(this.junctionBottomRight.getP3()));

		sec1 = sectionRegister.addSection(new Section(this.junctionBottomRight.id+5));
		sec1.addWaypoint(new PointF(this.junctionBottomRight.getP5().x, this.height+20));
		sec1.addWaypoint(new GatePoint(this.junctionBottomRight.getP5()));
		sec1.addSectionListener(this, null);

		sec1 = sectionRegister.addSection(new Section(this.junctionBottomRight.id+6));
		sec1.addWaypoint(this.junctionBottomRight.getP6());
		sec1.addWaypoint(new EndPoint(this.junctionBottomRight.getP6().x, this.height+20));
		sec1.addSectionListener(null, this);

		// Straight link from the bottom-left junction's right exit (P4) into this junction's left
		// entry.
		sec1 = sectionRegister.addSection(new Section(this.junctionBottomRight.id+7));
		sec1.addWaypoint(this.junctionBottomLeft.getP4());
		sec1.addWaypoint(new GatePoint(this.junctionBottomRight.getP7()));
	}

	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		// One handler per junction; each fetches its sections from sectionRegister, so the
		// sections must already be registered.
		lightsHandlers.add(new TopLeftLightsHandler(this, this.junctionTopLeft));
		lightsHandlers.add(new TopRightLightsHandler(this, this.junctionTopRight));
		lightsHandlers.add(new MidLeftLightsHandler(this, this.junctionMidLeft));
		lightsHandlers.add(new MidRightLightsHandler(this, this.junctionMidRight));
		lightsHandlers.add(new BottomLeftLightsHandler(this, this.junctionBottomLeft));
		lightsHandlers.add(new BottomRightLightsHandler(this, this.junctionBottomRight));
	}

	@Override
	protected void onInitVehicles() {
		// Storages are set up before any path is added.
		this.initializeVehicleStorage(MAX_VEHICLES);
		this.initSpecialVehicleStorage();
		
		// Each path alternates an entry section id with a route id id+20*n+k, where n is the entry
		// offset just used (20, 60, 100, 140 for entries 1, 3, 5, 7), and it ends with an off-map
		// exit. Traced through the sections above, k=1 leads straight across, k=2 to the driver's
		// right and k=3 to the left. The first argument follows the entry side: 90 top, 180 right,
		// 270 bottom, 0 left. Here: 201, then 223 left toward 407, then 543 left again, out at
		// 402.
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopLeft.id+1, this.junctionTopLeft.id+20+3, 
									this.junctionTopRight.id+7, this.junctionTopRight.id+140+3,
									this.junctionTopRight.id+2}));
		
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopLeft.id+1, this.junctionTopLeft.id+20+3, 
									this.junctionTopRight.id+7, this.junctionTopRight.id+140+1,
									this.junctionMidRight.id+1, this.junctionMidRight.id+20+3,
									this.junctionMidRight.id+4}));
		
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopLeft.id+1, this.junctionTopLeft.id+20+1, 
									this.junctionBottomLeft.id+1, this.junctionBottomLeft.id+20+3,
									this.junctionBottomRight.id+7, this.junctionBottomRight.id+140+2,
									this.junctionBottomRight.id+6}));
		
		// The trailing 1 marks this path; it is one of four with that argument, and each of them
		// takes only k=1 routes, going straight through every junction it crosses.
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopLeft.id+1, this.junctionTopLeft.id+20+1, 
									this.junctionBottomLeft.id+1, this.junctionBottomLeft.id+20+1,
									this.junctionBottomLeft.id+6},
									1));
		
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopLeft.id+1, this.junctionTopLeft.id+20+2, 
									this.junctionMidLeft.id+1, this.junctionMidLeft.id+20+2,
									this.junctionMidLeft.id+8}));
		
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopRight.id+1, this.junctionTopRight.id+20+2, 
									this.junctionTopLeft.id+3, this.junctionTopLeft.id+60+2,
									this.junctionTopLeft.id+2}));
		
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopRight.id+1, this.junctionTopRight.id+20+3, 
									this.junctionMidRight.id+1, this.junctionMidRight.id+20+3,
									this.junctionMidRight.id+4}));
		
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopRight.id+1, this.junctionTopRight.id+20+1, 
									this.junctionBottomRight.id+1, this.junctionBottomRight.id+20+1,
									this.junctionBottomRight.id+6},
									1));
		
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopRight.id+1, this.junctionTopRight.id+20+1, 
									this.junctionBottomRight.id+1, this.junctionBottomRight.id+20+2,
									this.junctionBottomLeft.id+3, this.junctionBottomLeft.id+60+3,
									this.junctionBottomLeft.id+6}));
		
		this.vehiclePathStorage.add(new VehiclePath(90,
							new int[] {
									this.junctionTopRight.id+1, this.junctionTopRight.id+20+2, 
									this.junctionTopLeft.id+3, this.junctionTopLeft.id+60+1,
									this.junctionMidLeft.id+1, this.junctionMidLeft.id+20+2,
									this.junctionMidLeft.id+8}));
		
		// Right edge traffic always starts at the mid-right entry (offset 3) and continues with
		// route id+60+k.
		this.vehiclePathStorage.add(new VehiclePath(180,
							new int[] {
									this.junctionMidRight.id+3, this.junctionMidRight.id+60+2, 
									this.junctionTopRight.id+3, this.junctionTopRight.id+60+1,
									this.junctionTopLeft.id+3, this.junctionTopLeft.id+60+2,
									this.junctionTopLeft.id+2}));
		
		this.vehiclePathStorage.add(new VehiclePath(180,
							new int[] {
									this.junctionMidRight.id+3, this.junctionMidRight.id+60+2, 
									this.junctionTopRight.id+3, this.junctionTopRight.id+60+2,
									this.junctionTopRight.id+2}));
		
		this.vehiclePathStorage.add(new VehiclePath(180,
							new int[] {
									this.junctionMidRight.id+3, this.junctionMidRight.id+60+3, 
									this.junctionBottomRight.id+3, this.junctionBottomRight.id+60+3,
									this.junctionBottomRight.id+6}));
		
		this.vehiclePathStorage.add(new VehiclePath(180,
							new int[] {
									this.junctionMidRight.id+3, this.junctionMidRight.id+60+3, 
									this.junctionBottomRight.id+3, this.junctionBottomRight.id+60+1,
									this.junctionBottomLeft.id+3, this.junctionBottomLeft.id+60+3,
									this.junctionBottomLeft.id+6}));
		
		// Longest route from the right, crossing mid-right, top-right, top-left and mid-left
		// before leaving on the left.
		this.vehiclePathStorage.add(new VehiclePath(180,
							new int[] {
									this.junctionMidRight.id+3, this.junctionMidRight.id+60+2, 
									this.junctionTopRight.id+3, this.junctionTopRight.id+60+1,
									this.junctionTopLeft.id+3, this.junctionTopLeft.id+60+1,
									this.junctionMidLeft.id+1, this.junctionMidLeft.id+20+2,
									this.junctionMidLeft.id+8}));
		
		// Bottom entries use route ids id+100+k.
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomRight.id+5, this.junctionBottomRight.id+100+1,
									this.junctionTopRight.id+5, this.junctionTopRight.id+100+3,
									this.junctionTopLeft.id+3, this.junctionTopLeft.id+60+2,
									this.junctionTopLeft.id+2}));
		
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomRight.id+5, this.junctionBottomRight.id+100+1,
									this.junctionTopRight.id+5, this.junctionTopRight.id+100+1,
									this.junctionTopRight.id+2},
									1));
		
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomRight.id+5, this.junctionBottomRight.id+100+2,
									this.junctionMidRight.id+5, this.junctionMidRight.id+100+2,
									this.junctionMidRight.id+4}));
		
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomRight.id+5, this.junctionBottomRight.id+100+3,
									this.junctionBottomLeft.id+3, this.junctionBottomLeft.id+60+3,
									this.junctionBottomLeft.id+6}));
		
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomRight.id+5, this.junctionBottomRight.id+100+3,
									this.junctionBottomLeft.id+3, this.junctionBottomLeft.id+60+1,
									this.junctionMidLeft.id+5, this.junctionMidLeft.id+100+3,
									this.junctionMidLeft.id+8}));
		
		// Straight run from the bottom-left edge up through the top-left junction and off the top.
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomLeft.id+5, this.junctionBottomLeft.id+100+1,
									this.junctionTopLeft.id+5, this.junctionTopLeft.id+100+1,
									this.junctionTopLeft.id+2},
									1));
		
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomLeft.id+5, this.junctionBottomLeft.id+100+1,
									this.junctionTopLeft.id+5, this.junctionTopLeft.id+100+2,
									this.junctionTopRight.id+7, this.junctionTopRight.id+140+3,
									this.junctionTopRight.id+2}));
		
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomLeft.id+5, this.junctionBottomLeft.id+100+2,
									this.junctionBottomRight.id+7, this.junctionBottomRight.id+140+1,
									this.junctionMidRight.id+5, this.junctionMidRight.id+100+2,
									this.junctionMidRight.id+4}));
		
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomLeft.id+5, this.junctionBottomLeft.id+100+2,
									this.junctionBottomRight.id+7, this.junctionBottomRight.id+140+2,
									this.junctionBottomRight.id+6}));
		
		this.vehiclePathStorage.add(new VehiclePath(270,
							new int[] {
									this.junctionBottomLeft.id+5, this.junctionBottomLeft.id+100+3,
									this.junctionMidLeft.id+5, this.junctionMidLeft.id+100+3,
									this.junctionMidLeft.id+8}));

		// Left edge traffic always starts at the mid-left entry (offset 7) and continues with
		// route id+140+k.
		this.vehiclePathStorage.add(new VehiclePath(0,
							new int[] {
									this.junctionMidLeft.id+7, this.junctionMidLeft.id+140+3,
									this.junctionTopLeft.id+7, this.junctionTopLeft.id+140+3,
									this.junctionTopLeft.id+2}));

		this.vehiclePathStorage.add(new VehiclePath(0,
							new int[] {
									this.junctionMidLeft.id+7, this.junctionMidLeft.id+140+3,
									this.junctionTopLeft.id+7, this.junctionTopLeft.id+140+1,
									this.junctionTopRight.id+7, this.junctionTopRight.id+140+3,
									this.junctionTopRight.id+2}));

		// Crosses four junctions, mid-left, bottom-left, bottom-right and mid-right, and leaves at
		// the right edge.
		this.vehiclePathStorage.add(new VehiclePath(0,
							new int[] {
									this.junctionMidLeft.id+7, this.junctionMidLeft.id+140+2,
									this.junctionBottomLeft.id+7, this.junctionBottomLeft.id+140+1,
									this.junctionBottomRight.id+7, this.junctionBottomRight.id+140+1,
									this.junctionMidRight.id+5, this.junctionMidRight.id+100+2,
									this.junctionMidRight.id+4}));

		this.vehiclePathStorage.add(new VehiclePath(0,
							new int[] {
									this.junctionMidLeft.id+7, this.junctionMidLeft.id+140+2,
									this.junctionBottomLeft.id+7, this.junctionBottomLeft.id+140+1,
									this.junctionBottomRight.id+7, this.junctionBottomRight.id+140+2,
									this.junctionBottomRight.id+6}));

		this.vehiclePathStorage.add(new VehiclePath(0,
							new int[] {
									this.junctionMidLeft.id+7, this.junctionMidLeft.id+140+2,
									this.junctionBottomLeft.id+7, this.junctionBottomLeft.id+140+2,
									this.junctionBottomLeft.id+6}));
	}

	
	
	@Override
	protected void onInitMarkers() {
		// One marker per off-map entry section, six in all; each is centred on its junction along
		// that edge and pushed mostly off the screen.
		Marker marker = this.createMarker();
		float x = this.junctionTopLeft.x+(this.junctionTopLeft.width-marker.getWidth())/2;
		// getWidth()/3*2 puts two thirds of the marker above the top edge, e.g. a 48-pixel marker
		// sits at y = -32; the vertical offsets here and on the bottom edge use the width, not the
		// height.
		marker.setPosition(x, -marker.getWidth()/3*2);
		marker.setListener(this);
		// The marker listens to the entry section it sits beside, given as both listener
		// arguments, and the map listens to the marker.
		this.sectionRegister.getSection(this.junctionTopLeft.id+1).addSectionListener(marker,marker);
		this.markers.add(marker);
		
		marker = this.createMarker();
		x = this.junctionTopRight.x+(this.junctionTopRight.width-marker.getWidth())/2;
		marker.setPosition(x, -marker.getWidth()/3*2);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionTopRight.id+1).addSectionListener(marker,marker);
		this.markers.add(marker);
		
		marker = this.createMarker();
		float y = this.junctionMidRight.y+(this.junctionMidRight.height-marker.getHeight())/2;
		// On the right edge x = width - markerWidth/3, so one third stays on screen.
		marker.setPosition(this.width-marker.getWidth()/3, y);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionMidRight.id+3).addSectionListener(marker,marker);
		this.markers.add(marker);
		
		marker = this.createMarker();
		x = this.junctionBottomRight.x+(this.junctionBottomRight.width-marker.getWidth())/2;
		// Bottom edge: y = height - markerWidth/3, one third visible.
		marker.setPosition(x, this.height-marker.getWidth()/3);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionBottomRight.id+5).addSectionListener(marker,marker);
		this.markers.add(marker);
		
		marker = this.createMarker();
		x = this.junctionBottomLeft.x+(this.junctionBottomLeft.width-marker.getWidth())/2;
		marker.setPosition(x, this.height-marker.getWidth()/3);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionBottomLeft.id+5).addSectionListener(marker,marker);
		this.markers.add(marker);
		
		marker = this.createMarker();
		y = this.junctionMidLeft.y+(this.junctionMidLeft.height-marker.getHeight())/2;
		// Left edge: x = -markerWidth*2/3, two thirds off screen.
		marker.setPosition(-marker.getWidth()/3*2, y);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionMidLeft.id+7).addSectionListener(marker,marker);
		this.markers.add(marker);
		
		
	}	

	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> vehiclePathGravityCenters) {
		// Four sub-storages, one per corner junction, each built from that junction's four entry
		// section ids; the mid junctions get none.
		vehiclePathGravityCenters.add(this.vehiclePathStorage.createSubStorage(
									new int[] {
											junctionTopLeft.id+1, junctionTopLeft.id+3, junctionTopLeft.id+5, junctionTopLeft.id+7
												}));
		
		vehiclePathGravityCenters.add(this.vehiclePathStorage.createSubStorage(
		  						new int[] {
		  								junctionTopRight.id+1, junctionTopRight.id+3, junctionTopRight.id+5, junctionTopRight.id+7
		  									}));

		vehiclePathGravityCenters.add(this.vehiclePathStorage.createSubStorage(
									new int[] {
										  junctionBottomLeft.id+1, junctionBottomLeft.id+3, junctionBottomLeft.id+5, junctionBottomLeft.id+7
										  		}));

		vehiclePathGravityCenters.add(this.vehiclePathStorage.createSubStorage(
									new int[] {
										junctionBottomRight.id+1, junctionBottomRight.id+3, junctionBottomRight.id+5, junctionBottomRight.id+7
												}));
	}

	@Override
	protected String getBackgroundFilename() {
		return "gfx/map10.jpg";
	}
	
	@Override
	protected void onInitTextfields() {
		// The positions below are set after the base call, so they override anything the base set.
		super.onInitTextfields();

		// Fixed pixel box, 236 wide and 215 high, in which the three texts are centred
		// horizontally.
		float l = 281;
		float r = 517;
		float w = r-l;
		float t = 134;
		float b = 349;
		float h = b-t;

		// The name starts a quarter of the way down: 134 + 215/4 = 187.75; score and highscore
		// follow one and two of their own heights lower.
		this.txtName.setPosition(l+(w-this.txtName.getWidth())/2, t+h/4);
		this.txtScore.setPosition(l+(w-this.txtScore.getWidth())/2, t+h/4+this.txtScore.getHeight());
		this.txtHighscore.setPosition(l+(w-this.txtHighscore.getWidth())/2, t+h/4+this.txtHighscore.getHeight()*2);
	}
	
	/**
	 * Four-way handler: a light at every entry and two alternating states.
	 */
	private class TopLeftLightsHandler extends LightsHandler {
		public TopLeftLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			// Light 1 sits just above the junction, 3 at its right edge, 5 below it and 7 to its
			// left, so each key matches the entry section with the same offset.
			lightsMap.put(1,CM_Map10.this.createLights(this.junction.x-3, this.junction.y-15));
			lightsMap.put(3,CM_Map10.this.createLights(this.junction.x+this.junction.width,this.junction.y));
			lightsMap.put(5,CM_Map10.this.createLights(this.junction.x+this.junction.width-15, this.junction.y+this.junction.height));
			lightsMap.put(7,CM_Map10.this.createLights(this.junction.x-15, this.junction.y+this.junction.height-15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// The first state gives the top and bottom entries (1, 5) the value 1 and true and the
			// side entries 0 and false; the second swaps them, so opposite approaches always match
			// and crossing ones never do.
			State state = new State();
			state.addEntry(1, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),true);
			state.addEntry(3, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),false);
			state.addEntry(5, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),true);
			state.addEntry(7, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),false);
			states.add(state);
			
			state = new State();
			state.addEntry(1, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),false);
			state.addEntry(3, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),true);
			state.addEntry(5, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),false);
			state.addEntry(7, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),true);
			states.add(state);
		}
	}

	/**
	 * Same lights and states as the top-left handler, applied to the junction it is given.
	 */
	private class TopRightLightsHandler extends LightsHandler {
		public TopRightLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1,CM_Map10.this.createLights(this.junction.x-3, this.junction.y-15));
			lightsMap.put(3,CM_Map10.this.createLights(this.junction.x+this.junction.width,this.junction.y));
			lightsMap.put(5,CM_Map10.this.createLights(this.junction.x+this.junction.width-15, this.junction.y+this.junction.height));
			lightsMap.put(7,CM_Map10.this.createLights(this.junction.x-15, this.junction.y+this.junction.height-15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State state = new State();
			state.addEntry(1, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),true);
			state.addEntry(3, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),false);
			state.addEntry(5, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),true);
			state.addEntry(7, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),false);
			states.add(state);
			
			state = new State();
			state.addEntry(1, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),false);
			state.addEntry(3, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),true);
			state.addEntry(5, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),false);
			state.addEntry(7, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),true);
			states.add(state);
		}
	}

	/**
	 * No light or state entry for offset 3, as mid-left has no right-side entry; its states still
	 * alternate vertical entries 1 and 5 against entry 7.
	 */
	private class MidLeftLightsHandler extends LightsHandler {
		public MidLeftLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1,CM_Map10.this.createLights(this.junction.x-3, this.junction.y-15));
			lightsMap.put(5,CM_Map10.this.createLights(this.junction.x+this.junction.width-15, this.junction.y+this.junction.height));
			lightsMap.put(7,CM_Map10.this.createLights(this.junction.x-15, this.junction.y+this.junction.height-15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State state = new State();
			state.addEntry(1, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),true);
			state.addEntry(5, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),true);
			state.addEntry(7, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),false);
			states.add(state);
			
			state = new State();
			state.addEntry(1, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),false);
			state.addEntry(5, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),false);
			state.addEntry(7, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),true);
			states.add(state);
		}
	}

	/**
	 * Mirror of the mid-left handler: entries 1, 3 and 5, with no offset 7 since mid-right has no
	 * left-side entry.
	 */
	private class MidRightLightsHandler extends LightsHandler {
		public MidRightLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1,CM_Map10.this.createLights(this.junction.x-3, this.junction.y-15));
			lightsMap.put(3,CM_Map10.this.createLights(this.junction.x+this.junction.width,this.junction.y));
			lightsMap.put(5,CM_Map10.this.createLights(this.junction.x+this.junction.width-15, this.junction.y+this.junction.height));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State state = new State();
			state.addEntry(1, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),true);
			state.addEntry(3, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),false);
			state.addEntry(5, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),true);
			states.add(state);
			
			state = new State();
			state.addEntry(1, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),false);
			state.addEntry(3, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),true);
			state.addEntry(5, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),false);
			states.add(state);
		}
	}

	/**
	 * Same lights and states as the top-left handler, applied to the junction it is given.
	 */
	private class BottomLeftLightsHandler extends LightsHandler {
		public BottomLeftLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1,CM_Map10.this.createLights(this.junction.x-3, this.junction.y-15));
			lightsMap.put(3,CM_Map10.this.createLights(this.junction.x+this.junction.width,this.junction.y));
			lightsMap.put(5,CM_Map10.this.createLights(this.junction.x+this.junction.width-15, this.junction.y+this.junction.height));
			lightsMap.put(7,CM_Map10.this.createLights(this.junction.x-15, this.junction.y+this.junction.height-15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State state = new State();
			state.addEntry(1, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),true);
			state.addEntry(3, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),false);
			state.addEntry(5, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),true);
			state.addEntry(7, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),false);
			states.add(state);
			
			state = new State();
			state.addEntry(1, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),false);
			state.addEntry(3, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),true);
			state.addEntry(5, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),false);
			state.addEntry(7, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),true);
			states.add(state);
		}
	}

	/**
	 * Same lights and states as the top-left handler, applied to the junction it is given.
	 */
	private class BottomRightLightsHandler extends LightsHandler {
		public BottomRightLightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1,CM_Map10.this.createLights(this.junction.x-3, this.junction.y-15));
			lightsMap.put(3,CM_Map10.this.createLights(this.junction.x+this.junction.width,this.junction.y));
			lightsMap.put(5,CM_Map10.this.createLights(this.junction.x+this.junction.width-15, this.junction.y+this.junction.height));
			lightsMap.put(7,CM_Map10.this.createLights(this.junction.x-15, this.junction.y+this.junction.height-15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State state = new State();
			state.addEntry(1, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),true);
			state.addEntry(3, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),false);
			state.addEntry(5, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),true);
			state.addEntry(7, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),false);
			states.add(state);
			
			state = new State();
			state.addEntry(1, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+1),false);
			state.addEntry(3, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+3),true);
			state.addEntry(5, 0,CM_Map10.this.sectionRegister.getSection(this.junction.id+5),false);
			state.addEntry(7, 1,CM_Map10.this.sectionRegister.getSection(this.junction.id+7),true);
			states.add(state);
		}
	}
}
