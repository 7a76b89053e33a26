/*
 * Builds a six-junction city level. It lays out the road sections, the lights, the entry markers
 * and the vehicle paths, then adds vehicles onto those paths while the level runs. onInitSections
 * must run before the other init hooks, because they read the junction fields it assigns and look
 * sections up by the ids it registers; the gravity-center sub-storages are built from
 * vehiclePathStorage, which onInitVehicles fills. A section id is a junction id plus a port
 * number: odd ports end at a GatePoint on the junction, and even ports leave the map at an
 * EndPoint 20 px past an edge. A way through a junction has the id junction id + 20 × entry port +
 * 1..3. onLevelUpdate compares levelHelper's target count with totalVehicles, then chooses a path
 * and a VIP, police or normal vehicle for each vehicle it adds.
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
 * Fills the hooks of AbstractLevelCityMap. The fields used but not declared here (totalVehicles,
 * vehiclePathStorage, vehicleStorage, specialVehicleStorage, sectionRegister, markers, width,
 * height and the txt fields) are inherited.
 */
public class CM_Map15 extends AbstractLevelCityMap {
	/**
	 * Its only use is the capacity passed to initializeVehicleStorage in onInitVehicles.
	 */
	private static final int MAX_VEHICLES = 100;
	
	/**
	 * The Helper to compute the target number of vehicles.
	 */
	private LevelHelper levelHelper = new LevelHelper(150f, 50, 600f, 80, 120f, 20);
	
	/**
	 * The Helper to compute the special vehicle modifier.
	 */
	private SpecialVehicleHelper specialHelper;
	
	/**
	 * The junctions.
	 */
	private Junction junction1, junction2, junction3, junction4, junction5, junction6;

	
	/**
	 * levelHelper is already built by its field initializer when this body runs, so it can be
	 * configured here. specialHelper is assigned only here, and onLevelUpdate calls getModifier on
	 * it each time it adds vehicles.
	 */
	public CM_Map15(final BaseGameActivity context, int width, int height) {
		super(context, width, height);
		
		this.levelHelper.initGravityCenter(300f, 30f, 0.2f);
		this.specialHelper = new SpecialVehicleHelper(60f, 600f, 90f, 20f);
	}
	
	
	/**
	 * Runs on each level update. It works out how many vehicles are missing, falls back to
	 * getDiffForBlockedMap when none are, caps large counts and adds vehicles one by one. For
	 * example, target 10 with 3 vehicles present gives 7 missing; 7 is above 3, so 7 / 2 = 3
	 * vehicles are added this update. Target 5 with 8 present gives -3, so the count comes from
	 * getDiffForBlockedMap instead.
	 */
	@Override protected void onLevelUpdate(float pSecondsElapsed, float totalTime) { 
		/*
		 * how many vehicles should be in the map?
		 */
		final int target = this.levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTime);
		
		/*
		 * compute the center of the map (vehicle-path-gravity-center)
		 */
		final VehiclePathStorage gravityCenter = this.levelHelper.getGravityCenter(pSecondsElapsed, totalTime);
		
		// Built and logged on every update, including updates that add no vehicle. gravityCenter
		// may print as null.
		Log.d(TD.APP, "total=" + this.totalVehicles + " target=" + target + " center=" + gravityCenter);
		
		/*
		 * how many new vehicles should added?
		 */
		int createVehicles = target - this.totalVehicles;
		
		/*
		 * when no vehicles are needed, ask the blocked-map handling for a count instead
		 */
		if (createVehicles <= 0)
			createVehicles = getDiffForBlockedMap();
		
		/*
		 * create new vehicles if needed
		 */
		if (createVehicles > 0) {
			// Declared outside the loop but reset at the top of each pass. The modifier below is
			// fetched once per update, not once per vehicle.
			Vehicle vehicle = null;
			
			/*
			 * a special-vehicle modifier... maybe we need few of them
			 */
			SpecialVehicleModifier specialModifier = this.specialHelper.getModifier(pSecondsElapsed, totalTime);
			
			/*
			 * halve the number of new vehicles when more than 3 are missing
			 */
			if (createVehicles > 3)
				createVehicles /= 2;
				
			// Integer halving means 4 missing gives 2 vehicles and 5 gives 2, while counts of 1 to
			// 3 are added in full.
			for (int i = 0; i < createVehicles; i++) {
				// Without this reset, the vehicle from the previous pass would still be non-null.
				// The VIP, police and normal choices below would then all be skipped, and the same
				// vehicle would be started again.
				vehicle = null;
				
				/*
				 * try to get a random path first -> the "vip" needs it!
				 */
				VehiclePath path;
				// When a gravity center exists, nextBoolean sends about half of the picks to its
				// sub-storage; otherwise every pick comes from the full storage. The path is
				// chosen before the vehicle because the VIP choice depends on the path's flags.
				if (null != gravityCenter && TD.getRandom().nextBoolean()) // use sub-storage for "gravity"
					path = gravityCenter.getRandomPath();
				else // or the full-storage
					path = this.vehiclePathStorage.getRandomPath();
				
				/*
				 * maybe we use a vip?
				 * only when the path has flag 1
				 */
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT))
					if(TD.getRandom().nextBoolean())
						vehicle = this.specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				
				/*
				 * maybe we use a police-car?
				 */
				if (vehicle == null) {
					// nextInt(20) returns 0 to 19, so this is a 1 in 20 chance. It is only tried
					// when no VIP was taken for this pass.
					if (TD.getRandom().nextInt(20) == 0) {
						// getVehicle can return null, for example when no police vehicle is
						// available. In that case the pass falls through to a normal vehicle.
						vehicle = this.specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
						if (null != vehicle) {
							((PoliceSpecialVehicle)vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), this.soundPolice);
						}
					}
				}
				
				/*
				 * otherwise use a normal vehicle
				 */
				if (null == vehicle)
					vehicle = this.vehicleStorage.getVehicle();
				
				/*
				 * now add the vehicle and go away baby go!
				 */
				if (null != vehicle && null != path) {
					// Runs only when both the vehicle and the path are non-null; otherwise nothing
					// is started in this pass.
					startVehicleAtPath(vehicle, path, specialModifier);
				}
				// If the first pass starts nothing because its vehicle or path was null, the
				// modifier from getModifier goes unused for this update.
				specialModifier = null; // the modifier is only offered in the first iteration
			}
		}
	}

	/**
	 * Registers every road piece. Sections running from a map edge into a junction pass this as
	 * the first listener argument, sections leaving the map pass it as the second, and sections
	 * between two junctions get no listener. Section ids must match those used by the lights
	 * handlers, markers, paths and gravity centers.
	 */
	@Override protected void onInitSections(final SectionRegister register) {
		           // The junction ids are 200 apart. The largest offset used anywhere is 140 + 3 =
		           // 143, so junction1's ids (201..208 for sections, 221..343 for ways) never
		           // reach junction2's 400. Junctions 1 to 3 share y 142 and junctions 4 to 6
		           // share y 270, all 70 × 70.
		           this.junction1 = new Junction(register, 200,  60f, 142f, 70f, 70f);
		           this.junction2 = new Junction(register, 400, 200f, 142f, 70f, 70f);
		           this.junction3 = new Junction(register, 600, 524f, 142f, 70f, 70f);
		           this.junction4 = new Junction(register, 800, 200f, 270f, 70f, 70f);
		           this.junction5 = new Junction(register, 1000, 524f, 270f, 70f, 70f);
		           this.junction6 = new Junction(register, 1200, 668f, 270f, 70f, 70f);
		
		// var needs Java 10 or later. s is reassigned for each new section and is used only to add
		// waypoints and listeners. Section 201 enters junction1 from 20 px above the top edge, at
		// the x of its P1.
		var s = register.addSection(new Section(junction1.id + 1));
		s.addWaypoint(new PointF(junction1.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction1.getP1()));
		s.addSectionListener(this, null);
		
		// Section 202 leaves junction1 at P2 and ends 20 px above the top edge.
		s = register.addSection(new Section(junction1.id + 2));
		s.addWaypoint(junction1.getP2());
		s.addWaypoint(new EndPoint(junction1.getP2().x, -20));
		s.addSectionListener(null, this);
		
		// Section 203 joins two junctions: it starts at junction2's P8 and ends at the gate on
		// junction1's P3, so cars coming from junction2 enter junction1 on port 3.
		s = register.addSection(new Section(junction1.id + 3));
		s.addWaypoint(junction2.getP8());
		s.addWaypoint(new GatePoint(junction1.getP3()));
		
		// Section 207 enters from 20 px left of the map at the height of junction1's P7. Junction1
		// has no port-5 section, so its lights handler has no bottom light.
		s = register.addSection(new Section(junction1.id + 7));
		s.addWaypoint(new PointF(-20, junction1.getP7().y));
		s.addWaypoint(new GatePoint(junction1.getP7()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction1.id + 8));
		s.addWaypoint(junction1.getP8());
		s.addWaypoint(new EndPoint(-20, junction1.getP8().y));
		s.addSectionListener(null, this);
		
		// Section 403 feeds junction2 from junction3's P8. No section 401 exists, so junction2 has
		// no top arm.
		s = register.addSection(new Section(junction2.id + 3));
		s.addWaypoint(junction3.getP8());
		s.addWaypoint(new GatePoint(junction2.getP3()));
		
		// Section 405 runs from junction4's P2 to junction2's P5, linking the lower row to the
		// upper row.
		s = register.addSection(new Section(junction2.id + 5));
		s.addWaypoint(junction4.getP2());
		s.addWaypoint(new GatePoint(junction2.getP5()));
		
		s = register.addSection(new Section(junction2.id + 7));
		s.addWaypoint(junction1.getP4());
		s.addWaypoint(new GatePoint(junction2.getP7()));
		
		// Junction3 is the only upper junction with all four entries: 601 from the top, 603 from
		// the right, 605 from junction5 and 607 from junction2.
		s = register.addSection(new Section(junction3.id + 1));
		s.addWaypoint(new PointF(junction3.getP1().x, -20));
		s.addWaypoint(new GatePoint(junction3.getP1()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction3.id + 2));
		s.addWaypoint(junction3.getP2());
		s.addWaypoint(new EndPoint(junction3.getP2().x, -20));
		s.addSectionListener(null, this);
		
		// width is read here, so the map size must be set before this hook runs. Section 603
		// enters from 20 px right of the map.
		s = register.addSection(new Section(junction3.id + 3));
		s.addWaypoint(new PointF(width + 20, junction3.getP3().y));
		s.addWaypoint(new GatePoint(junction3.getP3()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction3.id + 4));
		s.addWaypoint(junction3.getP4());
		s.addWaypoint(new EndPoint(width + 20, junction3.getP4().y));
		s.addSectionListener(null, this);
		
		s = register.addSection(new Section(junction3.id + 5));
		s.addWaypoint(junction5.getP2());
		s.addWaypoint(new GatePoint(junction3.getP5()));
		
		s = register.addSection(new Section(junction3.id + 7));
		s.addWaypoint(junction2.getP4());
		s.addWaypoint(new GatePoint(junction3.getP7()));

		// Section 801 runs from junction2's P6 down into junction4. Together with 405 it forms the
		// two-way link between those two junctions.
		s = register.addSection(new Section(junction4.id + 1));
		s.addWaypoint(junction2.getP6());
		s.addWaypoint(new GatePoint(junction4.getP1()));
		
		s = register.addSection(new Section(junction4.id + 3));
		s.addWaypoint(junction5.getP8());
		s.addWaypoint(new GatePoint(junction4.getP3()));
		
		// Section 805 enters from 20 px below the bottom edge, which is read from height.
		s = register.addSection(new Section(junction4.id + 5));
		s.addWaypoint(new PointF(junction4.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(junction4.getP5()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction4.id + 6));
		s.addWaypoint(junction4.getP6());
		s.addWaypoint(new EndPoint(junction4.getP6().x, height + 20));
		s.addSectionListener(null, this);
		
		s = register.addSection(new Section(junction4.id + 7));
		s.addWaypoint(new PointF(-20, junction4.getP7().y));
		s.addWaypoint(new GatePoint(junction4.getP7()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction4.id + 8));
		s.addWaypoint(junction4.getP8());
		s.addWaypoint(new EndPoint(-20, junction4.getP8().y));
		s.addSectionListener(null, this);
		
		// Section 1001 runs from junction3's P6 into junction5. No section 1005 exists, so
		// junction5 has no bottom arm and no bottom light.
		s = register.addSection(new Section(junction5.id + 1));
		s.addWaypoint(junction3.getP6());
		s.addWaypoint(new GatePoint(junction5.getP1()));
		
		s = register.addSection(new Section(junction5.id + 3));
		s.addWaypoint(junction6.getP8());
		s.addWaypoint(new GatePoint(junction5.getP3()));
		
		s = register.addSection(new Section(junction5.id + 7));
		s.addWaypoint(junction4.getP4());
		s.addWaypoint(new GatePoint(junction5.getP7()));
		
		// Junction6 has edge entries on the right (1203) and the bottom (1205), one inner entry
		// (1207) from junction5, and no top arm.
		s = register.addSection(new Section(junction6.id + 3));
		s.addWaypoint(new PointF(width + 20, junction6.getP3().y));
		s.addWaypoint(new GatePoint(junction6.getP3()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction6.id + 4));
		s.addWaypoint(junction6.getP4());
		s.addWaypoint(new EndPoint(width + 20, junction6.getP4().y));
		s.addSectionListener(null, this);
		
		s = register.addSection(new Section(junction6.id + 5));
		s.addWaypoint(new PointF(junction6.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(junction6.getP5()));
		s.addSectionListener(this, null);
		
		s = register.addSection(new Section(junction6.id + 6));
		s.addWaypoint(junction6.getP6());
		s.addWaypoint(new EndPoint(junction6.getP6().x, height + 20));
		s.addSectionListener(null, this);
		
		s = register.addSection(new Section(junction6.id + 7));
		s.addWaypoint(junction5.getP4());
		s.addWaypoint(new GatePoint(junction6.getP7()));
	}

	/**
	 * The handlers are built from the junction fields and look up sections by id, so
	 * onInitSections must already have run. Each handler's light keys are the port numbers of its
	 * junction's entry sections.
	 */
	@Override protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		lightsHandlers.add(new Junction1LightsHandler(this, junction1));
		lightsHandlers.add(new Junction2LightsHandler(this, junction2));
		lightsHandlers.add(new Junction3LightsHandler(this, junction3));
		lightsHandlers.add(new Junction4LightsHandler(this, junction4));
		lightsHandlers.add(new Junction5LightsHandler(this, junction5));
		lightsHandlers.add(new Junction6LightsHandler(this, junction6));
	}

	/**
	 * Storage setup comes before any path is added. Each path array alternates entry section id
	 * and way id and ends with an exit section id, so its length is always odd. The first
	 * constructor argument is 90 for paths entering at the top edge (201, 601), 180 for the right
	 * edge (603, 1203), 270 for the bottom edge (805, 1205) and 0 for the left edge (207, 807).
	 */
	@Override protected void onInitVehicles() {
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		
		// each path alternates section ids with the id of the way through the next junction
		
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction1.id + 1, junction1.id + 20 + 3,
			junction2.id + 7, junction2.id + 140 + 1,
			junction3.id + 7, junction3.id + 140 + 3,
			junction3.id + 2
		}));
		
		// Shows the meaning of the last digit of a way id: entering junction3 by 607, way +1 leads
		// on to 604, way +2 to 1001 and way +3 to 602, as the paths in this list show.
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction1.id + 1, junction1.id + 20 + 3,
			junction2.id + 7, junction2.id + 140 + 1,
			junction3.id + 7, junction3.id + 140 + 1,
			junction3.id + 4
		}));

		// The longest kind of path runs through four junctions: top of junction1, junction2,
		// junction3 down to junction5, then junction6 and out to the right edge at 1204.
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction1.id + 1, junction1.id + 20 + 3,
			junction2.id + 7, junction2.id + 140 + 1,
			junction3.id + 7, junction3.id + 140 + 2,
			junction5.id + 1, junction5.id + 20 + 3,
			junction6.id + 7, junction6.id + 140 + 1,
			junction6.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction1.id + 1, junction1.id + 20 + 3,
			junction2.id + 7, junction2.id + 140 + 1,
			junction3.id + 7, junction3.id + 140 + 2,
			junction5.id + 1, junction5.id + 20 + 3,
			junction6.id + 7, junction6.id + 140 + 2,
			junction6.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction1.id + 1, junction1.id + 20 + 3,
			junction2.id + 7, junction2.id + 140 + 2,
			junction4.id + 1, junction4.id + 20 + 1,
			junction4.id + 6
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction1.id + 1, junction1.id + 20 + 3,
			junction2.id + 7, junction2.id + 140 + 2,
			junction4.id + 1, junction4.id + 20 + 2,
			junction4.id + 8
		}));
		
		// The shortest kind of path: three ids, entering junction1 at 201, taking way 222 and
		// leaving at 208.
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction1.id + 1, junction1.id + 20 + 2,
			junction1.id + 8
		}));
		
		// Ways through junction2 entered on port 3 use 400 + 60 + k; here k = 1 carries on to
		// junction1's port 3.
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction3.id + 1, junction3.id + 20 + 2,
			junction2.id + 3, junction2.id + 60 + 1,
			junction1.id + 3, junction1.id + 60 + 2,
			junction1.id + 2
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction3.id + 1, junction3.id + 20 + 3,
			junction3.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction3.id + 1, junction3.id + 20 + 1,
			junction5.id + 1, junction5.id + 20 + 3,
			junction6.id + 7, junction6.id + 140 + 1,
			junction6.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction3.id + 1, junction3.id + 20 + 1,
			junction5.id + 1, junction5.id + 20 + 3,
			junction6.id + 7, junction6.id + 140 + 2,
			junction6.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction3.id + 1, junction3.id + 20 + 1,
			junction5.id + 1, junction5.id + 20 + 2,
			junction4.id + 3, junction4.id + 60 + 3,
			junction4.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction3.id + 1, junction3.id + 20 + 1,
			junction5.id + 1, junction5.id + 20 + 2,
			junction4.id + 3, junction4.id + 60 + 1,
			junction4.id + 8
		}));

		this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
			junction3.id + 1, junction3.id + 20 + 2,
			junction2.id + 3, junction2.id + 60 + 1,
			junction1.id + 3, junction1.id + 60 + 1,
			junction1.id + 8
		}));
		
		// Starts the right-edge group, whose first argument is 180. These paths enter by 603 or
		// 1203 and use the 60 ways, because 3 × 20 = 60.
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction3.id + 3, junction3.id + 60 + 1,
			junction2.id + 3, junction2.id + 60 + 1,
			junction1.id + 3, junction1.id + 60 + 2,
			junction1.id + 2
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction3.id + 3, junction3.id + 60 + 2,
			junction3.id + 2
		}));

		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction3.id + 3, junction3.id + 60 + 3,
			junction5.id + 1, junction5.id + 20 + 3,
			junction6.id + 7, junction6.id + 140 + 1,
			junction6.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction3.id + 3, junction3.id + 60 + 3,
			junction5.id + 1, junction5.id + 20 + 3,
			junction6.id + 7, junction6.id + 140 + 2,
			junction6.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction3.id + 3, junction3.id + 60 + 1,
			junction2.id + 3, junction2.id + 60 + 3,
			junction4.id + 1, junction4.id + 20 + 1,
			junction4.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction3.id + 3, junction3.id + 60 + 1,
			junction2.id + 3, junction2.id + 60 + 3,
			junction4.id + 1, junction4.id + 20 + 2,
			junction4.id + 8
		}));

		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction3.id + 3, junction3.id + 60 + 1,
			junction2.id + 3, junction2.id + 60 + 1,
			junction1.id + 3, junction1.id + 60 + 1,
			junction1.id + 8
		}));

		// Section 605 is entered from junction5, so the way through junction3 uses 600 + 100 + k
		// (5 × 20 = 100).
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction6.id + 3, junction6.id + 60 + 1,
			junction5.id + 3, junction5.id + 60 + 2,
			junction3.id + 5, junction3.id + 100 + 3,
			junction2.id + 3, junction2.id + 60 + 1,
			junction1.id + 3, junction1.id + 60 + 2,
			junction1.id + 2
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction6.id + 3, junction6.id + 60 + 1,
			junction5.id + 3, junction5.id + 60 + 2,
			junction3.id + 5, junction3.id + 100 + 1,
			junction3.id + 2
		}));

		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction6.id + 3, junction6.id + 60 + 1,
			junction5.id + 3, junction5.id + 60 + 2,
			junction3.id + 5, junction3.id + 100 + 2,
			junction3.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction6.id + 3, junction6.id + 60 + 3,
			junction6.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction6.id + 3, junction6.id + 60 + 1,
			junction5.id + 3, junction5.id + 60 + 1,
			junction4.id + 3, junction4.id + 60 + 3,
			junction4.id + 6
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction6.id + 3, junction6.id + 60 + 1,
			junction5.id + 3, junction5.id + 60 + 1,
			junction4.id + 3, junction4.id + 60 + 1,
			junction4.id + 8
		}));

		this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
			junction6.id + 3, junction6.id + 60 + 1,
			junction5.id + 3, junction5.id + 60 + 1,
			junction4.id + 3, junction4.id + 60 + 2,
			junction2.id + 5, junction2.id + 100 + 3,
			junction1.id + 3, junction1.id + 60 + 1,
			junction1.id + 8
		}));
		
		// Starts the bottom-edge group, whose first argument is 270. These paths enter by 1205 or
		// 805 and use the 100 ways.
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction6.id + 5, junction6.id + 100 + 3,
			junction5.id + 3, junction5.id + 60 + 2,
			junction3.id + 5, junction3.id + 100 + 3,
			junction2.id + 3, junction2.id + 60 + 1,
			junction1.id + 3, junction1.id + 60 + 2,
			junction1.id + 2
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction6.id + 5, junction6.id + 100 + 3,
			junction5.id + 3, junction5.id + 60 + 2,
			junction3.id + 5, junction3.id + 100 + 1,
			junction3.id + 2
		}));

		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction6.id + 5, junction6.id + 100 + 3,
			junction5.id + 3, junction5.id + 60 + 2,
			junction3.id + 5, junction3.id + 100 + 2,
			junction3.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction6.id + 5, junction6.id + 100 + 2,
			junction6.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction6.id + 5, junction6.id + 100 + 3,
			junction5.id + 3, junction5.id + 60 + 1,
			junction4.id + 3, junction4.id + 60 + 3,
			junction4.id + 6
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction6.id + 5, junction6.id + 100 + 3,
			junction5.id + 3, junction5.id + 60 + 1,
			junction4.id + 3, junction4.id + 60 + 1,
			junction4.id + 8
		}));

		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction6.id + 5, junction6.id + 100 + 3,
			junction5.id + 3, junction5.id + 60 + 1,
			junction4.id + 3, junction4.id + 60 + 2,
			junction2.id + 5, junction2.id + 100 + 3,
			junction1.id + 3, junction1.id + 60 + 1,
			junction1.id + 8
		}));

		// Section 805 leads into junction4, and way 901 continues up through 405 into junction2.
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction4.id + 5, junction4.id + 100 + 1,
			junction2.id + 5, junction2.id + 100 + 3,
			junction1.id + 3, junction1.id + 60 + 2,
			junction1.id + 2
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction4.id + 5, junction4.id + 100 + 1,
			junction2.id + 5, junction2.id + 100 + 2,
			junction3.id + 7, junction3.id + 140 + 3,
			junction3.id + 2
		}));

		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction4.id + 5, junction4.id + 100 + 1,
			junction2.id + 5, junction2.id + 100 + 2,
			junction3.id + 7, junction3.id + 140 + 1,
			junction3.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction4.id + 5, junction4.id + 100 + 2,
			junction5.id + 7, junction5.id + 140 + 1,
			junction6.id + 7, junction6.id + 140 + 1,
			junction6.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction4.id + 5, junction4.id + 100 + 2,
			junction5.id + 7, junction5.id + 140 + 1,
			junction6.id + 7, junction6.id + 140 + 2,
			junction6.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction4.id + 5, junction4.id + 100 + 3,
			junction4.id + 8
		}));

		this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
			junction4.id + 5, junction4.id + 100 + 1,
			junction2.id + 5, junction2.id + 100 + 3,
			junction1.id + 3, junction1.id + 60 + 1,
			junction1.id + 8
		}));

		// Starts the left-edge group, whose first argument is 0. These paths enter by 807 or 207
		// and use the 140 ways, because 7 × 20 = 140.
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction4.id + 7, junction4.id + 140 + 3,
			junction2.id + 5, junction2.id + 100 + 3,
			junction1.id + 3, junction1.id + 60 + 2,
			junction1.id + 2
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction4.id + 7, junction4.id + 140 + 3,
			junction2.id + 5, junction2.id + 100 + 2,
			junction3.id + 7, junction3.id + 140 + 3,
			junction3.id + 2
		}));

		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction4.id + 7, junction4.id + 140 + 3,
			junction2.id + 5, junction2.id + 100 + 2,
			junction3.id + 7, junction3.id + 140 + 1,
			junction3.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction4.id + 7, junction4.id + 140 + 1,
			junction5.id + 7, junction5.id + 140 + 1,
			junction6.id + 7, junction6.id + 140 + 1,
			junction6.id + 4
		}));

		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction4.id + 7, junction4.id + 140 + 1,
			junction5.id + 7, junction5.id + 140 + 1,
			junction6.id + 7, junction6.id + 140 + 2,
			junction6.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction4.id + 7, junction4.id + 140 + 2,
			junction4.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction4.id + 7, junction4.id + 140 + 3,
			junction2.id + 5, junction2.id + 100 + 3,
			junction1.id + 3, junction1.id + 60 + 1,
			junction1.id + 8
		}));

		// Entering junction1 at 207, way 343 goes straight out to the top at 202.
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction1.id + 7, junction1.id + 140 + 3,
			junction1.id + 2
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction1.id + 7, junction1.id + 140 + 1,
			junction2.id + 7, junction2.id + 140 + 1,
			junction3.id + 7, junction3.id + 140 + 3,
			junction3.id + 2
		}));

		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction1.id + 7, junction1.id + 140 + 1,
			junction2.id + 7, junction2.id + 140 + 1,
			junction3.id + 7, junction3.id + 140 + 1,
			junction3.id + 4
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction1.id + 7, junction1.id + 140 + 1,
			junction2.id + 7, junction2.id + 140 + 1,
			junction3.id + 7, junction3.id + 140 + 2,
			junction5.id + 1, junction5.id + 20 + 3,
			junction6.id + 7, junction6.id + 140 + 1,
			junction6.id + 4
		}));
		
		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction1.id + 7, junction1.id + 140 + 1,
			junction2.id + 7, junction2.id + 140 + 1,
			junction3.id + 7, junction3.id + 140 + 2,
			junction5.id + 1, junction5.id + 20 + 3,
			junction6.id + 7, junction6.id + 140 + 2,
			junction6.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction1.id + 7, junction1.id + 140 + 1,
			junction2.id + 7, junction2.id + 140 + 2,
			junction4.id + 1, junction4.id + 20 + 1,
			junction4.id + 6
		}));

		this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
			junction1.id + 7, junction1.id + 140 + 1,
			junction2.id + 7, junction2.id + 140 + 2,
			junction4.id + 1, junction4.id + 20 + 2,
			junction4.id + 8
		}));
	}
	
	
	/**
	 * Places one marker at each of the eight map-edge entry sections. Each marker is centred along
	 * its junction's side and pushed partly off screen. Each marker is passed as both listener
	 * arguments of its section, so sectionRegister must already hold those sections. Each marker
	 * is also added to markers.
	 */
	@Override protected void onInitMarkers() {
		// Both variables are overwritten before use. x is used for the top and bottom markers, and
		// y for the left and right ones.
		var x = 0f;
		var y = 0f;
		
		Marker marker = createMarker();
		x = this.junction1.x + ((this.junction1.width - marker.getWidth()) / 2f); // center
		// The marker sits two thirds of its width above the top edge. With a width of 48, y is -48
		// / 3 * 2 = -32, so 16 px remain on screen.
		marker.setPosition(x, - marker.getWidth() / 3 * 2);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junction1.id + 1).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		x = this.junction3.x + ((this.junction3.width - marker.getWidth()) / 2f); // center
		marker.setPosition(x, - marker.getWidth() / 3 * 2);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junction3.id + 1).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		y = this.junction3.y + ((this.junction3.height - marker.getHeight()) / 2f); // center
		// Right-edge markers are placed so that one third of their width is on screen. With a
		// width of 48 and a map width of 800, x is 800 - 16 = 784.
		marker.setPosition(width - (marker.getWidth() / 3f), y);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junction3.id + 3).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		y = this.junction6.y + ((this.junction6.height - marker.getHeight()) / 2f); // center
		marker.setPosition(width - (marker.getWidth() / 3f), y);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junction6.id + 3).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = this.junction6.x + ((this.junction6.width - marker.getWidth()) / 2f); // center
		// The bottom offset uses getWidth, not getHeight, so it matches the top markers only for
		// square markers.
		marker.setPosition(x, height - (marker.getWidth() / 3));
		marker.setListener(this);
		this.sectionRegister.getSection(this.junction6.id + 5).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		x = this.junction4.x + ((this.junction4.width - marker.getWidth()) / 2f); // center
		marker.setPosition(x, height - (marker.getWidth() / 3));
		marker.setListener(this);
		this.sectionRegister.getSection(this.junction4.id + 5).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		y = this.junction4.y + ((this.junction4.height - marker.getHeight()) / 2f); // center
		// Left-edge markers mirror the top ones along x, at minus two thirds of their width.
		marker.setPosition(- marker.getWidth() / 3 * 2, y);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junction4.id + 7).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		y = this.junction1.y + ((this.junction1.height - marker.getHeight()) / 2f); // center
		marker.setPosition(- marker.getWidth() / 3 * 2, y);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junction1.id + 7).addSectionListener(marker, marker);
		markers.add(marker);
	}
	
	
	/**
	 * Adds four sub-storages, each built from vehiclePathStorage with a list of section ids. The
	 * first two use the inner entries 3 and 7 of junctions 2 and 5; the last two use all four
	 * entries of junctions 3 and 4. onLevelUpdate gets one of them, or null, from
	 * levelHelper.getGravityCenter.
	 */
	@Override protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {junction2.id + 3, junction2.id + 7}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {junction5.id + 3, junction5.id + 7}));
		
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {junction3.id + 1, junction3.id + 3, junction3.id + 5, junction3.id + 7}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {junction4.id + 1, junction4.id + 3, junction4.id + 5, junction4.id + 7}));
	}
	

	/**
	 * Path of the background image, relative to the asset root.
	 */
	@Override protected String getBackgroundFilename() { return "gfx/map15.jpg"; }
	
	
	/**
	 * The base method runs first, then name, score and highscore are placed in a column centred on
	 * a 270 px band starting at x 356.
	 */
	@Override protected void onInitTextfields() {
		super.onInitTextfields();
		
		var px = 356f;
		var pw = 270f;
		var py = 397f;
		
		// Centring within the band: a field 100 px wide gets x = 356 + (270 - 100) / 2 = 441.
		this.txtName.setPosition(px + (pw- this.txtName.getWidth()) / 2f, py);
		// Rows are spaced by the field heights minus 2 px per row. With a height of 20, score sits
		// at 397 + 20 - 2 = 415 and highscore at 397 + 40 - 4 = 433.
		this.txtScore.setPosition(px + (pw- this.txtScore.getWidth()) / 2f, py + this.txtScore.getHeight() -2f);
		this.txtHighscore.setPosition(px + (pw- this.txtHighscore.getWidth()) / 2f, py + this.txtHighscore.getHeight() * 2f -4f);
	}
	

	/**
	 * ##############################################################################################################
	 * LIGHTS HANDLERS
	 * ##############################################################################################################
	 */
	
	private class Junction1LightsHandler extends LightsHandler {

		/**
		 * Passes the map and the junction to LightsHandler, where the inherited junction field
		 * used by the init methods below is kept.
		 */
		public Junction1LightsHandler(final AbstractCityMap cityMap, final Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			// The map keys are port numbers, matching the section ids junction.id + key. For
			// junction1 at (60, 142), the lights go to (60, 127) on top, (130, 142) on the right
			// and (45, 197) on the left.
			map.put(1, createLights(junction.x, junction.y -15f)); // top
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(7, createLights(junction.x -15f, junction.y + junction.height -15f)); // left
		}

		@Override
		protected void onInitLightsStates(final List<State> states) {
			// Each addEntry call takes a port, a 0 or 1 value, the entry section for that port and
			// a flag that is true exactly when the value is 1. In this state only port 1 has
			// 1/true.
			var s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			// The second state inverts the first: ports 3 and 7 get 1/true and port 1 gets
			// 0/false. Each port's value is 1 in exactly one of the two states.
			var s1 = new State();
			s1.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s1.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s1.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s1);
		}
	}
	
	
	private class Junction2LightsHandler extends LightsHandler {

		public Junction2LightsHandler(final AbstractCityMap cityMap, final Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			// There is no key 1 because junction2 has no top entry section. Ports 3, 5 and 7 match
			// sections 403, 405 and 407.
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(5, createLights(junction.x + junction.width -15f, junction.y + junction.height)); // bottom
			map.put(7, createLights(junction.x -15f, junction.y + junction.height -15f)); // left
		}

		@Override
		protected void onInitLightsStates(final List<State> states) {
			// Here port 5, the entry from junction4, is the only one with 1/true. Ports 3 and 7
			// get it in the second state.
			var s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			var s1 = new State();
			s1.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s1.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s1.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s1);
		}
	}
	
	
	private class Junction3LightsHandler extends LightsHandler {

		public Junction3LightsHandler(final AbstractCityMap cityMap, final Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			// Junction3 has all four entries, so it has four lights. The 15 px offsets place each
			// light just outside the junction's top, left and bottom edges.
			map.put(1, createLights(junction.x, junction.y -15f)); // top
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(5, createLights(junction.x + junction.width -15f, junction.y + junction.height)); // bottom
			map.put(7, createLights(junction.x -15f, junction.y + junction.height -15f)); // left
		}

		@Override
		protected void onInitLightsStates(final List<State> states) {
			// Ports 1 and 5 share 1/true in the first state, and ports 3 and 7 share it in the
			// second, so opposite entries always carry the same value.
			var s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			var s1 = new State();
			s1.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s1.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s1.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s1.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s1);
		}
	}
	
	
	private class Junction4LightsHandler extends LightsHandler {

		public Junction4LightsHandler(final AbstractCityMap cityMap, final Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			// Uses the same layout as junction3. For junction4 at (200, 270), the bottom light
			// lands at (255, 340).
			map.put(1, createLights(junction.x, junction.y -15f)); // top
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(5, createLights(junction.x + junction.width -15f, junction.y + junction.height)); // bottom
			map.put(7, createLights(junction.x -15f, junction.y + junction.height -15f)); // left
		}

		@Override
		protected void onInitLightsStates(final List<State> states) {
			// Same two-state pattern as junction3, applied to sections 801, 803, 805 and 807.
			var s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			var s1 = new State();
			s1.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s1.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s1.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s1.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s1);
		}
	}
	
	
	private class Junction5LightsHandler extends LightsHandler {

		public Junction5LightsHandler(final AbstractCityMap cityMap, final Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			// There is no key 5 because no section 1005 exists. The lights cover ports 1, 3 and 7.
			map.put(1, createLights(junction.x, junction.y -15f)); // top
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(7, createLights(junction.x -15f, junction.y + junction.height -15f)); // left
		}

		@Override
		protected void onInitLightsStates(final List<State> states) {
			// Port 1, the entry from junction3, has 1/true alone in the first state. Ports 3 and 7
			// have it together in the second.
			var s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			var s1 = new State();
			s1.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s1.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s1.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s1);
		}
	}
	
	
	private class Junction6LightsHandler extends LightsHandler {

		public Junction6LightsHandler(final AbstractCityMap cityMap, final Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(final Map<Integer, Lights> map) {
			// Like junction2, junction6 has no top arm, so only the right, bottom and left lights
			// are created.
			map.put(3, createLights(junction.x + junction.width, junction.y)); // right
			map.put(5, createLights(junction.x + junction.width -15f, junction.y + junction.height)); // bottom
			map.put(7, createLights(junction.x -15f, junction.y + junction.height -15f)); // left
		}

		@Override
		protected void onInitLightsStates(final List<State> states) {
			// Port 5, the bottom-edge entry 1205, has 1/true alone in the first state. Ports 3 and
			// 7 have it in the second.
			var s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			var s1 = new State();
			s1.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s1.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s1.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s1);
		}
	}

}
