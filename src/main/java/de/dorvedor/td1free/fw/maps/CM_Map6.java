/*
 * Builds a traffic level of six junctions in two rows of three and links them with road sections,
 * traffic lights, vehicle routes, entry markers and score text, then starts vehicles while the
 * level runs. onInitSections creates the junctions and registers every road section under its
 * junction id plus an offset. The lights handlers, the route lists, the gravity-center
 * sub-storages and the markers all find sections again with that same id arithmetic. Every hook
 * after onInitSections reads the junction fields and looks sections up in the register, so each
 * one depends on onInitSections having run before it. onLevelUpdate then draws routes from the
 * shared path storage and hands pooled vehicles to startVehicleAtPath.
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
 * The junction fields stay null until onInitSections assigns them, and the lights handlers,
 * routes, gravity centers and markers all read their id or position. The ids run from 200 to 1200
 * in steps of 200. That leaves room for every offset used in this class, the largest being 140 + 3
 * = 143, so no section id of one junction reaches into the next junction's range. Keep a gap above
 * 143 if ids are ever changed.
 */
public class CM_Map6 extends AbstractLevelCityMap {
    /* Constants */
	private static final int MAX_VEHICLES = 100; /* Maximum number of vehicles on the map at the same time  */
	/* Attributes */
	// LevelHelper
	private LevelHelper levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);
	// SpecialVehicleHelper
	private SpecialVehicleHelper specialHelper;
	/* Junctions */
	private Junction j1;
	private Junction j2;
	private Junction j3;
	private Junction j4;
	private Junction j5;
	private Junction j6;

	/**
	 * Apart from the super call, this only configures the two spawn helpers. levelHelper already
	 * exists through its field initializer when this body runs, so initGravityCenter can be called
	 * on it here.
	 */
	public CM_Map6(final BaseGameActivity activity, final int width, final int height) {
		super(activity, width, height);

		levelHelper.initGravityCenter(300f, 30f, 0.2f);
		// The only use of specialHelper in this class is the modifier that onLevelUpdate fetches
		// from it.
		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}

	/**
	 * Runs on every update with the frame time and the total level time, and tops the map up
	 * toward the vehicle count that levelHelper asks for. Each loop pass starts at most one
	 * vehicle. It asks the VIP pool first, then the police pool, then the regular pool, and stops
	 * at the first pool that yields a vehicle.
	 */
	@Override
    protected void onLevelUpdate(final float pSecondsElapsed, final float elapsedTotal) {
        // This is the target count for the current moment, and its difference to totalVehicles
        // below decides how many passes run.
        final int targetVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, elapsedTotal);
        // This is null when levelHelper offers no gravity center at the moment, and the path
        // choice in the loop checks for that before using it.
        final VehiclePathStorage vehiclePathGravityCenter = this.levelHelper.getGravityCenter(pSecondsElapsed, elapsedTotal);
        // Logs the current count, the target and the chosen center on every update, which helps
        // when tuning the levelHelper numbers.
        Log.d(TD.APP, "total=" + this.totalVehicles + " target=" + targetVehicles + " center=" + vehiclePathGravityCenter);
        
        // The value is positive when the map is below target; for example, a target of 20 with 12
        // vehicles on the map gives 8.
        int deviation = targetVehicles - this.totalVehicles;
        if(deviation <= 0) {
			// At or above target, the value from getDiffForBlockedMap replaces the deviation and
			// goes through the same checks. Vehicles can therefore still start when that call
			// returns a positive number.
			deviation = this.getDiffForBlockedMap();
		}
        
        // A final deviation of zero or less ends the update here, so specialHelper is only queried
        // on updates that actually start vehicles.
        if(deviation > 0) {
			SpecialVehicleModifier specialModifier = specialHelper.getModifier(pSecondsElapsed, elapsedTotal);
			// Large gaps are closed over several updates. Above 3, the count is halved with
			// integer division, so 8 starts 4, 7 starts 3 and 4 starts 2, while gaps of 1 to 3
			// start in full.
			if(deviation > 3) {
				deviation /= 2;
			}

			// Every pass counts toward deviation even when no vehicle starts, so a pass that finds
			// all pools empty is not retried within this update.
			for(int i = 0; i < deviation; i++) {
				// v starts as null, and each later pool is asked only while it is still null,
				// which gives the order VIP, police, regular.
				Vehicle v = null;
				VehiclePath path;
				// If there is a gravity center, take the path from it half of the time
				if(vehiclePathGravityCenter != null && TD.getRandom().nextBoolean()) {
					path = vehiclePathGravityCenter.getRandomPath();
				} else {
					path = this.vehiclePathStorage.getRandomPath();
				}
				// Check some requirements for creating a police or vip vehicle
				if(path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
					// A VIP vehicle only goes onto a path carrying FLAG_STRAIGHT, and then only on
					// a coin flip. If no VIP is handed out, v stays null and the police and
					// regular checks still run.
					v = this.specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				}
				// About one pass in twenty asks for a police vehicle, since nextInt(20) returns 0
				// with a chance of 1/20. This only happens when no VIP was taken.
				if(v == null && TD.getRandom().nextInt(20) == 0) {
					v = this.specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					// A police vehicle gets a new police modifier, built from TD.getRndInt(30, 90)
					// and the police sound, before it starts. If the police pool hands out
					// nothing, v stays null and the regular pool is asked next.
					if(v != null) {
						((PoliceSpecialVehicle) v).addNewPoliceModifier(TD.getRndInt(30, 90), this.soundPolice);
					}
				}
				// The regular pool is set up with MAX_VEHICLES in onInitVehicles, and the check
				// below covers the case where it hands out nothing.
				if(v == null) {
					v = this.vehicleStorage.getVehicle();
				}

				// When no vehicle comes from any pool, nothing starts on this pass. The modifier
				// is still cleared right after, so it is not carried over to the next vehicle.
				if(v != null && path != null) {
					this.startVehicleAtPath(v, path, specialModifier);
				}
				// Only the first vehicle of this update gets the modifier
				specialModifier = null;
			}
		}
    }

    /**
     * Creates the six junctions and registers the sections between them and the map edges. The
     * offset names the side of the junction a section serves: 1 is top, 3 is right, 5 is bottom
     * and 7 is left for arrivals, and 2, 4, 6 and 8 are exits on those same sides. A link between
     * two junctions is registered only once per direction, under the receiving junction's odd id.
     * For example, j1.id + 3 runs from j2's point 8 into j1's point 3.
     */
    @Override
    protected void onInitSections(final SectionRegister sectReg) {
		// j1 and j3 reach the top edge and j4, j5 and j6 the bottom edge. j4 is the only junction
		// that reaches the left edge, and j3 and j6 reach the right edge, as the padding points
		// below show.
		this.j1 = new Junction(sectReg, 200, 84, 85, 70, 70);
		this.j2 = new Junction(sectReg, 400, 430, 85, 70, 70);
		this.j3 = new Junction(sectReg, 600, 641, 85, 70, 70);
		this.j4 = new Junction(sectReg, 800, 84, 321, 70, 70);
		this.j5 = new Junction(sectReg, 1000, 430, 321, 70, 70);
		this.j6 = new Junction(sectReg, 1200, 641, 321, 70, 70);
		
		// Odd offsets lead into a junction side, even offsets leave the map;
		// sections at the map border get a padding point outside the screen
        
        Section s;
        // This is the map entry from above. It starts 20 units above the top edge at the x of
        // point 1 and ends at a GatePoint on that point. The map is the first listener of every
        // edge entry, the second listener of every edge exit, and no listener of any link between
        // junctions.
        s = sectReg.addSection(new Section(this.j1.id + 1));
        s.addWaypoint(new PointF(this.j1.getP1().x, -20)); // Padding
        s.addWaypoint(new GatePoint(this.j1.getP1()));
        s.addSectionListener(this, null);
        
        s = sectReg.addSection(new Section(this.j1.id + 2));
        // Edge exits start on the junction's even point and run out to an EndPoint 20 units past
        // the edge. They keep that point's x, or its y for side exits, so the road leaves straight
        // across the border.
        s.addWaypoint(this.j1.getP2());
        s.addWaypoint(new EndPoint(this.j1.getP2().x, -20)); // Padding
        s.addSectionListener(null, this);
        
        // This link runs from j2's left exit point 8 into j1's right gate point 3 and has no
        // listener.
        s = sectReg.addSection(new Section(this.j1.id + 3));
        s.addWaypoint(this.j2.getP8());
        s.addWaypoint(new GatePoint(this.j1.getP3()));
        
        // This link runs upward from j4's top exit point 2 into j1's bottom gate point 5. j1 gets
        // no section on its left side, which is why LH1 places no light there.
        s = sectReg.addSection(new Section(this.j1.id + 5));
        s.addWaypoint(this.j4.getP2());
        s.addWaypoint(new GatePoint(this.j1.getP5()));

        // This is westward traffic from j3's left exit point 8 into j2's right side.
        s = sectReg.addSection(new Section(this.j2.id + 3));
        s.addWaypoint(this.j3.getP8());
        s.addWaypoint(new GatePoint(this.j2.getP3()));

        s = sectReg.addSection(new Section(this.j2.id + 5));
        s.addWaypoint(this.j5.getP2());
        s.addWaypoint(new GatePoint(this.j2.getP5()));
        
        // j2's left arrival comes from j1's right exit point 4. j2 has no top section at all,
        // matching LH2, which has no light on side 1.
        s = sectReg.addSection(new Section(this.j2.id + 7));
        s.addWaypoint(this.j1.getP4());
        s.addWaypoint(new GatePoint(this.j2.getP7()));
        
        s = sectReg.addSection(new Section(this.j3.id + 1));
        s.addWaypoint(new PointF(this.j3.getP1().x, -20)); // Padding
        s.addWaypoint(new GatePoint(this.j3.getP1()));
        s.addSectionListener(this, null);
        
        s = sectReg.addSection(new Section(this.j3.id + 2));
        s.addWaypoint(this.j3.getP2());
        s.addWaypoint(new EndPoint(this.j3.getP2().x, -20)); // Padding
        s.addSectionListener(null, this);
        
        s = sectReg.addSection(new Section(this.j3.id + 3));
        // This is a right-edge entry whose padding starts 20 units beyond this.width at the height
        // of point 3.
        s.addWaypoint(new PointF(this.width+20, this.j3.getP3().y)); // Padding
        s.addWaypoint(new GatePoint(this.j3.getP3()));
        s.addSectionListener(this, null);
        
        s = sectReg.addSection(new Section(this.j3.id + 4));
        s.addWaypoint(this.j3.getP4());
        s.addWaypoint(new EndPoint(this.width+20, this.j3.getP4().y)); // Padding
        s.addSectionListener(null, this);
        
        s = sectReg.addSection(new Section(this.j3.id + 5));
        s.addWaypoint(this.j6.getP2());
        s.addWaypoint(new GatePoint(this.j3.getP5()));
        
        s = sectReg.addSection(new Section(this.j3.id + 7));
        s.addWaypoint(this.j2.getP4());
        s.addWaypoint(new GatePoint(this.j3.getP7()));

        // This link runs downward from j1's bottom exit point 6 into j4's top gate. Together with
        // j1.id + 5, it gives the j1–j4 pair one section for each direction.
        s = sectReg.addSection(new Section(this.j4.id + 1));
        s.addWaypoint(this.j1.getP6());
        s.addWaypoint(new GatePoint(this.j4.getP1()));

        s = sectReg.addSection(new Section(this.j4.id + 3));
        s.addWaypoint(this.j5.getP8());
        s.addWaypoint(new GatePoint(this.j4.getP3()));
        
        // This is a bottom-edge entry whose padding starts 20 units below this.height.
        s = sectReg.addSection(new Section(this.j4.id + 5));
        s.addWaypoint(new PointF(this.j4.getP5().x, this.height+20)); // Padding
        s.addWaypoint(new GatePoint(this.j4.getP5()));
        s.addSectionListener(this, null);
        
        s = sectReg.addSection(new Section(this.j4.id + 6));
        s.addWaypoint(this.j4.getP6());
        s.addWaypoint(new EndPoint(this.j4.getP6().x, this.height+20)); // Padding
        s.addSectionListener(null, this);
        
        // This left-edge entry at x = -20 is the only one on the map, and it belongs to j4.
        s = sectReg.addSection(new Section(this.j4.id + 7));
        s.addWaypoint(new PointF(-20, this.j4.getP7().y)); // Padding
        s.addWaypoint(new GatePoint(this.j4.getP7()));
        s.addSectionListener(this, null);
        
        s = sectReg.addSection(new Section(this.j4.id + 8));
        s.addWaypoint(this.j4.getP8());
        s.addWaypoint(new EndPoint(-20, this.j4.getP8().y)); // Padding
        s.addSectionListener(null, this);
        
        // This link runs from j2's bottom exit point 6 into j5's top.
        s = sectReg.addSection(new Section(this.j5.id + 1));
        s.addWaypoint(this.j2.getP6());
        s.addWaypoint(new GatePoint(this.j5.getP1()));
        
        s = sectReg.addSection(new Section(this.j5.id + 3));
        s.addWaypoint(this.j6.getP8());
        s.addWaypoint(new GatePoint(this.j5.getP3()));
        
        s = sectReg.addSection(new Section(this.j5.id + 5));
        s.addWaypoint(new PointF(this.j5.getP5().x, this.height+20)); // Padding
        s.addWaypoint(new GatePoint(this.j5.getP5()));
        s.addSectionListener(this, null);
        
        s = sectReg.addSection(new Section(this.j5.id + 6));
        s.addWaypoint(this.j5.getP6());
        s.addWaypoint(new EndPoint(this.j5.getP6().x, this.height+20)); // Padding
        s.addSectionListener(null, this);

        s = sectReg.addSection(new Section(this.j5.id + 7));
        s.addWaypoint(this.j4.getP4());
        s.addWaypoint(new GatePoint(this.j5.getP7()));
        
        // This link runs from j3's bottom exit point 6 into j6's top.
        s = sectReg.addSection(new Section(this.j6.id + 1));
        s.addWaypoint(this.j3.getP6());
        s.addWaypoint(new GatePoint(this.j6.getP1()));
        
        s = sectReg.addSection(new Section(this.j6.id + 3));
        s.addWaypoint(new PointF(this.width+20, this.j6.getP3().y)); // Padding
        s.addWaypoint(new GatePoint(this.j6.getP3()));
        s.addSectionListener(this, null);
        
        s = sectReg.addSection(new Section(this.j6.id + 4));
        s.addWaypoint(this.j6.getP4());
        s.addWaypoint(new EndPoint(this.width+20, this.j6.getP4().y)); // Padding
        s.addSectionListener(null, this);
        
        s = sectReg.addSection(new Section(this.j6.id + 5));
        s.addWaypoint(new PointF(this.j6.getP5().x, this.height+20)); // Padding
        s.addWaypoint(new GatePoint(this.j6.getP5()));
        s.addSectionListener(this, null);
        
        s = sectReg.addSection(new Section(this.j6.id + 6));
        s.addWaypoint(this.j6.getP6());
        s.addWaypoint(new EndPoint(this.j6.getP6().x, this.height+20)); // Padding
        s.addSectionListener(null, this);
        
        s = sectReg.addSection(new Section(this.j6.id + 7));
        s.addWaypoint(this.j5.getP4());
        s.addWaypoint(new GatePoint(this.j6.getP7()));
    }
    
    /**
     * Registers one lights handler per junction. LH1 and LH2 cover three sides each, and LH3 to
     * LH6 cover all four.
     */
    @Override
    protected void onInitLightsHandlers(final List<LightsHandler> lightsHandlers) {
    	// Nord
    	lightsHandlers.add(new LH1(this, this.j1));
    	lightsHandlers.add(new LH2(this, this.j2));
    	lightsHandlers.add(new LH3(this, this.j3));
    	// Süd
    	lightsHandlers.add(new LH4(this, this.j4));
    	lightsHandlers.add(new LH5(this, this.j5));
    	lightsHandlers.add(new LH6(this, this.j6));
    }

    /**
     * Sets up the vehicle pools and the route table. Each route is the ordered list of section ids
     * a vehicle drives. It starts with an edge entry with an odd offset. Then, for each junction,
     * it holds a pass-through id equal to the junction id + 20 × the arrival side + a choice,
     * followed by the next junction's arrival section. It ends with an edge exit with an even
     * offset. For example, j1.id + 20 + 3 means j1 entered on side 1 with choice 3.
     */
    @Override
    protected void onInitVehicles() {
    	// The regular pool is created with MAX_VEHICLES, which is 100, and onLevelUpdate falls
    	// back to it when no special vehicle is taken.
    	this.initializeVehicleStorage(MAX_VEHICLES);
    	// This special pool is what onLevelUpdate asks, by class, for VIP and police vehicles.
    	this.initSpecialVehicleStorage();
    	
    	// Each path lists the sections a vehicle drives through, from map entry to map exit
    	
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J1
        		this.j1.id + 1,
        		this.j1.id + 20 + 3,
        		// J2
        		this.j2.id + 7,
        		this.j2.id + 140 + 1,
        		// J3
        		this.j3.id + 7,
        		this.j3.id + 140 + 3,
        		// Ausfahrt
        		this.j3.id + 2
        }));
        // Across all routes here, choice 1 goes straight on, 2 turns right and 3 turns left, as
        // seen in the direction of travel. Entering j1 from the top (heading down the screen), + 1
        // leads to j4 and + 3 leads to j2 toward the right of the screen. For j3, + 20 + 2 leads
        // to j2 toward the left. This route crosses the top row and turns right at j3, leaving
        // through j3.id + 4.
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J1
        		this.j1.id + 1,
        		this.j1.id + 20 + 3,
        		// J2
        		this.j2.id + 7,
        		this.j2.id + 140 + 1,
        		// J3
        		this.j3.id + 7,
        		this.j3.id + 140 + 1,
        		// Ausfahrt
        		this.j3.id + 4
        }));
        // This route turns right at j2 (140 + 2) down into j5, turns left there toward j6, and
        // goes straight out at j6's right edge.
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J1
        		this.j1.id + 1,
        		this.j1.id + 20 + 3,
        		// J2
        		this.j2.id + 7,
        		this.j2.id + 140 + 2,
        		// J5
        		this.j5.id + 1,
        		this.j5.id + 20 + 3,
        		// J6
        		this.j6.id + 7,
        		this.j6.id + 140 + 1,
        		// Ausfahrt
        		this.j6.id + 4
        }));
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J1
        		this.j1.id + 1,
        		this.j1.id + 20 + 3,
        		// J2
        		this.j2.id + 7,
        		this.j2.id + 140 + 2,
        		// J5
        		this.j5.id + 1,
        		this.j5.id + 20 + 3,
        		// J6
        		this.j6.id + 7,
        		this.j6.id + 140 + 2,
        		// Ausfahrt
        		this.j6.id + 6
            })
        );
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J1
        		this.j1.id + 1,
        		this.j1.id + 20 + 3, 
        		// J2
        		this.j2.id + 7,
        		this.j2.id + 140 + 2,
        		// J5
        		this.j5.id + 1,
        		this.j5.id + 20 + 1,
        		// Ausfahrt
        		this.j5.id + 6
        }));
        // The trailing 1 matches the hasFlags(VehiclePath.FLAG_STRAIGHT) test in onLevelUpdate, so
        // this path can carry a VIP vehicle. Paths without it never do.
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J1
        		this.j1.id + 1,
        		this.j1.id + 20 + 1,
        		// J4
        		this.j4.id + 1,
        		this.j4.id + 20 + 1,
        		// Ausfahrt
        		this.j4.id + 6
        }, 1));
        // A right turn at j4 when heading down (20 + 2) leads straight out of the left edge
        // through j4.id + 8.
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J1
        		this.j1.id + 1,
        		this.j1.id + 20 + 1,
        		// J4
        		this.j4.id + 1,
        		this.j4.id + 20 + 2,
        		// Ausfahrt
        		this.j4.id + 8
        }));
        
        // This route turns right at j3 into the top row heading west, goes straight through j2,
        // and turns right at j1 up to its top exit.
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J3
        		this.j3.id + 1,
        		this.j3.id + 20 + 2,
        		// J2
        		this.j2.id + 3,
        		this.j2.id + 60 + 1,
        		// J1
        		this.j1.id + 3,
        		this.j1.id + 60 + 2,
        		// Ausfahrt
        		this.j1.id + 2
        }));
        // This route goes straight down from j3 into j6 and turns left there, out through j6's
        // right edge.
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J3
        		this.j3.id + 1,
        		this.j3.id + 20 + 1,
        		// J6
        		this.j6.id + 1,
        		this.j6.id + 20 + 3,
        		// Ausfahrt
        		this.j6.id + 4
        }));
        // This route runs straight down the right column, from j3's top entry to j6's bottom exit,
        // with choice 1 at both junctions.
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J3
        		this.j3.id + 1,
        		this.j3.id + 20 + 1,
        		// J6
        		this.j6.id + 1,
        		this.j6.id + 20 + 1,
        		// Ausfahrt
        		this.j6.id + 6
        }, 1));
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J3
        		this.j3.id + 1,
        		this.j3.id + 20 + 1,
        		// J6
        		this.j6.id + 1,
        		this.j6.id + 20 + 2,
        		// J5
        		this.j5.id + 3,
        		this.j5.id + 60 + 3,
        		// Ausfahrt
        		this.j5.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J3
        		this.j3.id + 1,
        		this.j3.id + 20 + 1,
        		// J6
        		this.j6.id + 1,
        		this.j6.id + 20 + 2,
        		// J5
        		this.j5.id + 3,
        		this.j5.id + 60 + 1,
        		// J4
        		this.j4.id + 3,
        		this.j4.id + 60 + 3,
        		// Ausfahrt
        		this.j4.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(90, new int[] {
        		// J3
        		this.j3.id + 1,
        		this.j3.id + 20 + 1,
        		// J6
        		this.j6.id + 1,
        		this.j6.id + 20 + 2,
        		// J5
        		this.j5.id + 3,
        		this.j5.id + 60 + 1,
        		// J4
        		this.j4.id + 3,
        		this.j4.id + 60 + 1,
        		// Ausfahrt
        		this.j4.id + 8
        }));
        // From here on the first argument is 180 instead of 90. It follows the entry edge: 90 for
        // routes that enter from the top, 180 from the right, 270 from the bottom and 0 from the
        // left.
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		// J3
        		this.j3.id + 3,
        		this.j3.id + 60 + 1, 
        		// J2
        		this.j2.id + 3,
        		this.j2.id + 60 + 1,
        		// J1
        		this.j1.id + 3,
        		this.j1.id + 60 + 2,
        		// Ausfahrt
        		this.j1.id + 2
        }));
        // Entering j3 from the right and turning left (60 + 3) leads down into j6's top side.
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		// J3
        		this.j3.id + 3,
        		this.j3.id + 60 + 3,
        		// J6
        		this.j6.id + 1,
        		this.j6.id + 20 + 3,
        		// Ausfahrt
        		this.j6.id + 4
        }));
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		// J3
        		this.j3.id + 3,
        		this.j3.id + 60 + 3,
        		// J6
        		this.j6.id + 1,
        		this.j6.id + 20 + 1,
        		// Ausfahrt
        		this.j6.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		// J3
        		this.j3.id + 3,
        		this.j3.id + 60 + 1,
        		// J2
        		this.j2.id + 3,
        		this.j2.id + 60 + 3,
        		// J5
        		this.j5.id + 1,
        		this.j5.id + 20 + 1,
        		// Ausfahrt
        		this.j5.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		// J3
        		this.j3.id + 3,
        		this.j3.id + 60 + 1,
        		// J2
        		this.j2.id + 3,
        		this.j2.id + 60 + 1,
        		// J1
        		this.j1.id + 3,
        		this.j1.id + 60 + 3,
        		// J4
        		this.j4.id + 1,
        		this.j4.id + 20 + 1,
        		// Ausfahrt
        		this.j4.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		// J3
        		this.j3.id + 3,
        		this.j3.id + 60 + 1,
        		// J2
        		this.j2.id + 3,
        		this.j2.id + 60 + 1,
        		// J1
        		this.j1.id + 3,
        		this.j1.id + 60 + 3,
        		// J4
        		this.j4.id + 1,
        		this.j4.id + 20 + 2,
        		// Ausfahrt
        		this.j4.id + 8
        }));
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		// J6
        		this.j6.id + 3,
        		this.j6.id + 60 + 1,
        		// J5
        		this.j5.id + 3,
        		this.j5.id + 60 + 1,
        		// J4
        		this.j4.id + 3,
        		this.j4.id + 60 + 2,
        		// J1
        		this.j1.id + 5,
        		this.j1.id + 100 + 1,
        		// Ausfahrt
        		this.j1.id + 2
        }));
        // The shorter routes below drop the junction labels but keep the same order. Here j6,
        // entered from the right, turns right (60 + 2) up into j3's bottom side and then goes
        // straight out at the top.
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		this.j6.id + 3,
        		this.j6.id + 60 + 2,
        		this.j3.id + 5,
        		this.j3.id + 100 + 1,
        		this.j3.id + 2
        }));
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		this.j6.id + 3,
        		this.j6.id + 60 + 2,
        		this.j3.id + 5,
        		this.j3.id + 100 + 2,
        		this.j3.id + 4
        }));
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		this.j6.id + 3,
        		this.j6.id + 60 + 1,
        		this.j5.id + 3,
        		this.j5.id + 60 + 3,
        		this.j5.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		this.j6.id + 3,
        		this.j6.id + 60 + 1,
        		this.j5.id + 3,
        		this.j5.id + 60 + 1,
        		this.j4.id + 3,
        		this.j4.id + 60 + 3,
        		this.j4.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(180, new int[] {
        		this.j6.id + 3,
        		this.j6.id + 60 + 1,
        		this.j5.id + 3,
        		this.j5.id + 60 + 1,
        		this.j4.id + 3,
        		this.j4.id + 60 + 1,
        		this.j4.id + 8
        }, 1));
        
        // This route climbs from j6's bottom entry and turns left at once (100 + 3) into j5. It
        // then turns right up into j2, left into j1, and right out at j1's top.
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j6.id + 5,
        		this.j6.id + 100 + 3,
        		this.j5.id + 3,
        		this.j5.id + 60 + 2,
        		this.j2.id + 5,
        		this.j2.id + 100 + 3,
        		this.j1.id + 3,
        		this.j1.id + 60 + 2,
        		this.j1.id + 2
        }));
        // This route runs straight up the right column, from j6's bottom entry to j3's top exit.
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j6.id + 5,
        		this.j6.id + 100 + 1,
        		this.j3.id + 5,
        		this.j3.id + 100 + 1,
        		this.j3.id + 2
        }, 1));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j6.id + 5,
        		this.j6.id + 100 + 1,
        		this.j3.id + 5,
        		this.j3.id + 100 + 2,
        		this.j3.id + 4
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j6.id + 5,
        		this.j6.id + 100 + 3,
        		this.j5.id + 3,
        		this.j5.id + 60 + 3,
        		this.j5.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j6.id + 5,
        		this.j6.id + 100 + 3,
        		this.j5.id + 3,
        		this.j5.id + 60 + 1,
        		this.j4.id + 3,
        		this.j4.id + 60 + 3,
        		this.j4.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j6.id + 5,
        		this.j6.id + 100 + 3,
        		this.j5.id + 3,
        		this.j5.id + 60 + 1,
        		this.j4.id + 3,
        		this.j4.id + 60 + 1,
        		this.j4.id + 8
        }));
        
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j5.id + 5,
        		this.j5.id + 100 + 1,
        		this.j2.id + 5,
        		this.j2.id + 100 + 3,
        		this.j1.id + 3,
        		this.j1.id + 60 + 2,
        		this.j1.id + 2
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j5.id + 5,
        		this.j5.id + 100 + 1,
        		this.j2.id + 5,
        		this.j2.id + 100 + 2,
        		this.j3.id + 7,
        		this.j3.id + 140 + 3,
        		this.j3.id + 2
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j5.id + 5,
        		this.j5.id + 100 + 1,
        		this.j2.id + 5,
        		this.j2.id + 100 + 2,
        		this.j3.id + 7,
        		this.j3.id + 140 + 1,
        		this.j3.id + 4
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j5.id + 5,
        		this.j5.id + 100 + 2,
        		this.j6.id + 7,
        		this.j6.id + 140 + 1,
        		this.j6.id + 4
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j5.id + 5,
        		this.j5.id + 100 + 2,
        		this.j6.id + 7,
        		this.j6.id + 140 + 2,
        		this.j6.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
            	this.j5.id + 5,
            	this.j5.id + 100 + 3,
            	this.j4.id + 3,
            	this.j4.id + 60 + 3,
            	this.j4.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
            	this.j5.id + 5,
            	this.j5.id + 100 + 3,
            	this.j4.id + 3,
            	this.j4.id + 60 + 1,
            	this.j4.id + 8
        }));
        
        // This route runs straight up the left column, from j4's bottom entry to j1's top exit.
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j4.id + 5,
        		this.j4.id + 100 + 1,
        		this.j1.id + 5,
        		this.j1.id + 100 + 1,
        		this.j1.id + 2
        }, 1));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j4.id + 5,
        		this.j4.id + 100 + 1,
        		this.j1.id + 5,
        		this.j1.id + 100 + 2,
        		this.j2.id + 7,
        		this.j2.id + 140 + 1,
        		this.j3.id + 7,
        		this.j3.id + 140 + 3,
        		this.j3.id + 2
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j4.id + 5,
        		this.j4.id + 100 + 1,
        		this.j1.id + 5,
        		this.j1.id + 100 + 2,
        		this.j2.id + 7,
        		this.j2.id + 140 + 1,
        		this.j3.id + 7,
        		this.j3.id + 140 + 1,
        		this.j3.id + 4
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j4.id + 5,
        		this.j4.id + 100 + 2,
        		this.j5.id + 7,
        		this.j5.id + 140 + 1,
        		this.j6.id + 7,
        		this.j6.id + 140 + 1,
        		this.j6.id + 4
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j4.id + 5,
        		this.j4.id + 100 + 2,
        		this.j5.id + 7,
        		this.j5.id + 140 + 1,
        		this.j6.id + 7,
        		this.j6.id + 140 + 2,
        		this.j6.id + 6
        }));
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j4.id + 5,
        		this.j4.id + 100 + 2,
        		this.j5.id + 7,
        		this.j5.id + 140 + 2,
        		this.j5.id + 6
        }));
        // This is the shortest route: it enters j4 from below and turns left (100 + 3) straight
        // out through the left edge.
        this.vehiclePathStorage.add(new VehiclePath(270, new int[] {
        		this.j4.id + 5,
        		this.j4.id + 100 + 3,
        		this.j4.id + 8
        }));
        
        // Left-edge entries use 0, and since j4 holds the only one, every remaining route starts
        // at j4.id + 7. This one turns left into j1 and carries on straight to j1's top exit.
        this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		this.j4.id + 7,
        		this.j4.id + 140 + 3,
        		this.j1.id + 5,
        		this.j1.id + 100 + 1,
        		this.j1.id + 2
        }));
        this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		this.j4.id + 7,
        		this.j4.id + 140 + 3,
        		this.j1.id + 5,
        		this.j1.id + 100 + 2,
        		this.j2.id + 7,
        		this.j2.id + 140 + 1,
        		this.j3.id + 7,
        		this.j3.id + 140 + 3,
        		this.j3.id + 2
        }));
        this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		this.j4.id + 7,
        		this.j4.id + 140 + 3,
        		this.j1.id + 5,
        		this.j1.id + 100 + 2,
        		this.j2.id + 7,
        		this.j2.id + 140 + 1,
        		this.j3.id + 7,
        		this.j3.id + 140 + 1,
        		this.j3.id + 4
        }));
        // This route runs straight along the bottom row from j4 through j5 to j6 and out at the
        // right edge.
        this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		this.j4.id + 7,
        		this.j4.id + 140 + 1,
        		this.j5.id + 7,
        		this.j5.id + 140 + 1,
        		this.j6.id + 7,
        		this.j6.id + 140 + 1,
        		this.j6.id + 4
        }));
        this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		this.j4.id + 7,
        		this.j4.id + 140 + 1,
        		this.j5.id + 7,
        		this.j5.id + 140 + 1,
        		this.j6.id + 7,
        		this.j6.id + 140 + 2,
        		this.j6.id + 6
        }));
        // This route turns right at j5 (140 + 2) and leaves through j5's bottom exit.
        this.vehiclePathStorage.add(new VehiclePath(0, new int[] {
        		this.j4.id + 7,
        		this.j4.id + 140 + 1,
        		this.j5.id + 7,
        		this.j5.id + 140 + 2,
        		this.j5.id + 6
        }));
    }
    
    /**
     * Builds four alternative path pools for onLevelUpdate, one each for j1, j2, j4 and j5, and j3
     * and j6 get none. Each pool is created from vehiclePathStorage with the four odd arrival ids
     * of its junction. Which pool is active at a given moment is left to
     * levelHelper.getGravityCenter.
     */
    @Override
	protected void onInitVehiclePathGravityCenters(final List<VehiclePathStorage> list) {
    	list.add(
            this.vehiclePathStorage.createSubStorage(new int[] {
                    // J1
                    this.j1.id + 1, this.j1.id + 3, this.j1.id + 5, this.j1.id + 7
            }));
        list.add(this.vehiclePathStorage.createSubStorage(new int[] {
                // J2
                this.j2.id + 1, this.j2.id + 3, this.j2.id + 5, this.j2.id + 7
        }));
        list.add(this.vehiclePathStorage.createSubStorage(new int[] {
                // J4
                this.j4.id + 1, this.j4.id + 3, this.j4.id + 5, this.j4.id + 7
        }));
        list.add(this.vehiclePathStorage.createSubStorage(new int[] {
                // J5
                this.j5.id + 1, this.j5.id + 3, this.j5.id + 5, this.j5.id + 7
        }));
	}
    
    /**
     * Places one marker for each map-edge entry section, eight in all. Each marker is registered
     * as both listeners of its section, gets the map as its own listener, and is kept in
     * this.markers. On every edge, one third of the marker's width reaches into the screen: top
     * and left markers sit two thirds of their width outside, and right and bottom markers sit at
     * the edge minus one third.
     */
    @Override
    protected void onInitMarkers() {
    	// J1
    	Marker m = this.createMarker();
        // This centres the marker horizontally on the junction; for a junction 70 wide and a
        // marker 30 wide, it lands at the junction's x + 20.
        float mX = this.j1.x + (this.j1.width - m.getWidth()) / 2;
        // The vertical offset is measured with getWidth as well. A 30-wide marker lands at y =
        // -20, so only its lower 10 units show if it is also 30 high.
        float mY = - (m.getWidth() / 3) * 2;
        m.setPosition(mX, mY);
        m.setListener(this);
        // The section is looked up by id, so j1.id + 1 must already be registered by
        // onInitSections.
        this.sectionRegister.getSection(this.j1.id + 1).addSectionListener(m, m);
        this.markers.add(m);
        // J3
        m = this.createMarker();
    	mX = this.j3.x + (this.j3.width - m.getWidth()) / 2;
        mY = - (m.getWidth() / 3) * 2;
        m.setPosition(mX, mY);
        m.setListener(this);
        this.sectionRegister.getSection(this.j3.id + 1).addSectionListener(m, m);
        this.markers.add(m);
        // J3_E
        m = this.createMarker();
    	// Right-edge markers sit at this.width minus a third of their width, for example 800 - 10
    	// = 790 for a 30-wide marker. They are centred vertically on the junction using getHeight.
    	mX = this.width - m.getWidth() / 3;
        mY = this.j3.y + (this.j3.height - m.getHeight()) / 2;
        m.setPosition(mX, mY);
        m.setListener(this);
        this.sectionRegister.getSection(this.j3.id + 3).addSectionListener(m, m);
        this.markers.add(m);
        // J6_E
        m = this.createMarker();
    	mX = this.width - m.getWidth() / 3;
        mY = this.j6.y + (this.j6.height - m.getHeight()) / 2;
        m.setPosition(mX, mY);
        m.setListener(this);
        this.sectionRegister.getSection(this.j6.id + 3).addSectionListener(m, m);
        this.markers.add(m);
        // J6_S
        m = this.createMarker();
    	mX = this.j6.x + (this.j6.width - m.getWidth()) / 2;
        // Bottom-edge markers sit at this.height minus a third of their width, the mirror of the
        // top case.
        mY = this.height - m.getWidth() / 3;
        m.setPosition(mX, mY);
        m.setListener(this);
        this.sectionRegister.getSection(this.j6.id + 5).addSectionListener(m, m);
        this.markers.add(m);
        // J5_S
        m = this.createMarker();
    	mX = this.j5.x + (this.j5.width - m.getWidth()) / 2;
        mY = this.height - m.getWidth() / 3;
        m.setPosition(mX, mY);
        m.setListener(this);
        this.sectionRegister.getSection(this.j5.id + 5).addSectionListener(m, m);
        this.markers.add(m);
        // J4_S
        m = this.createMarker();
    	mX = this.j4.x + (this.j4.width - m.getWidth()) / 2;
        mY = this.height - m.getWidth() / 3;
        m.setPosition(mX, mY);
        m.setListener(this);
        this.sectionRegister.getSection(this.j4.id + 5).addSectionListener(m, m);
        this.markers.add(m);
        // J4_W
        m = this.createMarker();
    	// This is the mirror of the top case on the left edge, two thirds of the marker's width
    	// left of x = 0.
    	mX = - (m.getWidth() / 3) * 2;
        mY = this.j4.y + (this.j4.height - m.getHeight()) / 2;
        m.setPosition(mX, mY);
        m.setListener(this);
        this.sectionRegister.getSection(this.j4.id + 7).addSectionListener(m, m);
        this.markers.add(m);
    }
    

    @Override
	protected String getBackgroundFilename() {
		// This is the asset path of this level's background image.
		return "gfx/map6.jpg";
	}
    
    /**
     * Centres the name, score and highscore texts horizontally in the box noted below. It stacks
     * them one text height apart, starting a quarter of the way down the box.
     */
    @Override
	protected void onInitTextfields() {
		// The base setup runs first. The positions below read each text's current width and
		// height, so they centre whatever the texts hold at this moment.
		super.onInitTextfields();
		// Position: Top-Left      X: 154 Y: 160
		// Position: Bottom-Right  X: 436 Y: 325
		final float left = 154;
		final float top = 160;
		// The box is 436 - 154 = 282 wide and 325 - 160 = 165 high.
		final float width = 436 - left;
		final float heigth = 325 - top;
		
		// x = (282 - text width) / 2 + 154, so a 100-wide name starts at x = 245, and y = 165 / 4
		// + 160 = 201.25.
		this.txtName.setPosition(((width - this.txtName.getWidth()) / 2) + left, (heigth / 4) + top);
		// The score sits one of its own heights below that line, and the highscore below it sits
		// two of its own heights down.
		this.txtScore.setPosition(((width - this.txtScore.getWidth()) / 2) + left, (heigth / 4) + top + this.txtScore.getHeight());
		this.txtHighscore.setPosition(((width - this.txtHighscore.getWidth()) / 2) + left, (heigth / 4) + top + (this.txtHighscore.getHeight() * 2));
	}
    
    /**
     * This is the lights handler for j1, which lights only sides 1, 3 and 5, matching the three
     * arrival sections registered for j1. It is an inner class so it can reach the map's
     * createLights and sectionRegister.
     */
    private class LH1 extends LightsHandler {
		public LH1(final AbstractCityMap map, final Junction j) {
			super(map, j);
		}
		
		@Override
        protected void onInitLightsMap(final Map<Integer, Lights> lightsMap) {
        	// Each light is placed as an offset from the junction's corner. Side 1 sits 3 left and
        	// 15 above the top-left corner. Side 3 sits just past the right edge at the top. Side
        	// 5 sits 15 in from the right, on the bottom edge. For a junction at x 84 and y 85,
        	// side 1 lands at (81, 70).
        	lightsMap.put(1, CM_Map6.this.createLights(this.junction.x - 3, this.junction.y - 15));
        	lightsMap.put(3, CM_Map6.this.createLights(this.junction.x + this.junction.width, this.junction.y));
        	lightsMap.put(5, CM_Map6.this.createLights(this.junction.x + this.junction.width - 15, this.junction.y + this.junction.height));
        }
        
        /**
         * Each entry keys a light by side and refers to the arrival section with the same offset,
         * so these lookups also need onInitSections to have run.
         */
        @Override
        protected void onInitLightsStates(final List<State> list) {
        	// The first state marks sides 1 and 5 with 1 and true and side 3 with 0 and false. The
        	// second state reverses every entry, so the vertical and the horizontal approaches are
        	// never marked together.
        	State s = new State();
            s.addEntry(1, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), true);
            s.addEntry(3, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), false);
            s.addEntry(5, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), true);
            list.add(s);

            s = new State();
            s.addEntry(1, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), false);
            s.addEntry(3, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), true);
            s.addEntry(5, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), false);
            list.add(s);
        }
    }
    
    /**
     * This is the lights handler for j2, with lights on sides 3, 5 and 7, since j2 has no top
     * section.
     */
    private class LH2 extends LightsHandler {
		public LH2(final AbstractCityMap map, final Junction j) {
			super(map, j);
		}
		
		@Override
        protected void onInitLightsMap(final Map<Integer, Lights> lightsMap) {
        	lightsMap.put(3, CM_Map6.this.createLights(this.junction.x + this.junction.width, this.junction.y));
        	lightsMap.put(5, CM_Map6.this.createLights(this.junction.x + this.junction.width - 15, this.junction.y + this.junction.height));
        	// Side 7 sits 15 left of the junction and 15 above its bottom edge.
        	lightsMap.put(7, CM_Map6.this.createLights(this.junction.x - 15, this.junction.y + this.junction.height - 15));
        }
        
        @Override
        protected void onInitLightsStates(final List<State> list) {
        	// This uses the same alternation as LH1, with side 7 paired with side 3 instead of
        	// side 1.
        	State s = new State();
            s.addEntry(3, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), false);
            s.addEntry(5, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), true);
            s.addEntry(7, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), false);
            list.add(s);

            s = new State();
            s.addEntry(3, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), true);
            s.addEntry(5, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), false);
            s.addEntry(7, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), true);
            list.add(s);
        }
    }
    
    /**
     * LH3 to LH6 share one layout, with lights on all four sides, since j3 to j6 each have a
     * section arriving on every side. The two states again alternate sides 1 and 5 against sides 3
     * and 7.
     */
    private class LH3 extends LightsHandler {
		public LH3(final AbstractCityMap map, final Junction j) {
			super(map, j);
		}
		
		@Override
        protected void onInitLightsMap(final Map<Integer, Lights> lightsMap) {
        	lightsMap.put(1, CM_Map6.this.createLights(this.junction.x - 3, this.junction.y - 15));
        	lightsMap.put(3, CM_Map6.this.createLights(this.junction.x + this.junction.width, this.junction.y));
        	lightsMap.put(5, CM_Map6.this.createLights(this.junction.x + this.junction.width - 15, this.junction.y + this.junction.height));
        	lightsMap.put(7, CM_Map6.this.createLights(this.junction.x - 15, this.junction.y + this.junction.height - 15));
        }
        
        @Override
        protected void onInitLightsStates(final List<State> list) {
        	State s = new State();
            s.addEntry(1, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), true);
            s.addEntry(3, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), false);
            s.addEntry(5, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), true);
            s.addEntry(7, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), false);
            list.add(s);

            s = new State();
            s.addEntry(1, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), false);
            s.addEntry(3, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), true);
            s.addEntry(5, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), false);
            s.addEntry(7, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), true);
            list.add(s);
        }
    }
    
    /**
     * This handler has the same four-light layout and two alternating states as LH3, applied to
     * j4.
     */
    private class LH4 extends LightsHandler {
		public LH4(final AbstractCityMap map, final Junction j) {
			super(map, j);
		}
		
		@Override
        protected void onInitLightsMap(final Map<Integer, Lights> lightsMap) {
        	lightsMap.put(1, CM_Map6.this.createLights(this.junction.x - 3, this.junction.y - 15));
        	lightsMap.put(3, CM_Map6.this.createLights(this.junction.x + this.junction.width, this.junction.y));
        	lightsMap.put(5, CM_Map6.this.createLights(this.junction.x + this.junction.width - 15, this.junction.y + this.junction.height));
        	lightsMap.put(7, CM_Map6.this.createLights(this.junction.x - 15, this.junction.y + this.junction.height - 15));
        }
        
        @Override
        protected void onInitLightsStates(final List<State> list) {
        	State s = new State();
            s.addEntry(1, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), true);
            s.addEntry(3, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), false);
            s.addEntry(5, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), true);
            s.addEntry(7, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), false);
            list.add(s);

            s = new State();
            s.addEntry(1, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), false);
            s.addEntry(3, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), true);
            s.addEntry(5, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), false);
            s.addEntry(7, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), true);
            list.add(s);
        }
    }
    
    /**
     * This handler has the same four-light layout and two alternating states as LH3, applied to
     * j5.
     */
    private class LH5 extends LightsHandler {
		public LH5(final AbstractCityMap map, final Junction j) {
			super(map, j);
		}
		
		@Override
        protected void onInitLightsMap(final Map<Integer, Lights> lightsMap) {
        	lightsMap.put(1, CM_Map6.this.createLights(this.junction.x - 3, this.junction.y - 15));
        	lightsMap.put(3, CM_Map6.this.createLights(this.junction.x + this.junction.width, this.junction.y));
        	lightsMap.put(5, CM_Map6.this.createLights(this.junction.x + this.junction.width - 15, this.junction.y + this.junction.height));
        	lightsMap.put(7, CM_Map6.this.createLights(this.junction.x - 15, this.junction.y + this.junction.height - 15));
        }
        
        @Override
        protected void onInitLightsStates(final List<State> list) {
        	State s = new State();
            s.addEntry(1, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), true);
            s.addEntry(3, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), false);
            s.addEntry(5, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), true);
            s.addEntry(7, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), false);
            list.add(s);

            s = new State();
            s.addEntry(1, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), false);
            s.addEntry(3, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), true);
            s.addEntry(5, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), false);
            s.addEntry(7, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), true);
            list.add(s);
        }
    }
    
    /**
     * This handler has the same four-light layout and two alternating states as LH3, applied to
     * j6.
     */
    private class LH6 extends LightsHandler {
		public LH6(final AbstractCityMap map, final Junction j) {
			super(map, j);
		}
		
		@Override
        protected void onInitLightsMap(final Map<Integer, Lights> lightsMap) {
        	lightsMap.put(1, CM_Map6.this.createLights(this.junction.x - 3, this.junction.y - 15));
        	lightsMap.put(3, CM_Map6.this.createLights(this.junction.x + this.junction.width, this.junction.y));
        	lightsMap.put(5, CM_Map6.this.createLights(this.junction.x + this.junction.width - 15, this.junction.y + this.junction.height));
        	lightsMap.put(7, CM_Map6.this.createLights(this.junction.x - 15, this.junction.y + this.junction.height - 15));
        }
        
        @Override
        protected void onInitLightsStates(final List<State> list) {
        	State s = new State();
            s.addEntry(1, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), true);
            s.addEntry(3, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), false);
            s.addEntry(5, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), true);
            s.addEntry(7, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), false);
            list.add(s);

            s = new State();
            s.addEntry(1, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 1), false);
            s.addEntry(3, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 3), true);
            s.addEntry(5, 0, CM_Map6.this.sectionRegister.getSection(this.junction.id + 5), false);
            s.addEntry(7, 1, CM_Map6.this.sectionRegister.getSection(this.junction.id + 7), true);
            list.add(s);
        }
    }
}
