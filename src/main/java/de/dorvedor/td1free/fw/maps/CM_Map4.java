/*
 * Defines a city traffic level with six junctions. It lays out roads as waypoint sections, lists
 * the routes vehicles may take as chains of section ids, places spawn markers and traffic lights,
 * and starts vehicles on each update. The init hooks share the junction fields and the section
 * register: the route, marker, lights and gravity-center setup all look sections up by id, so
 * onInitSections must run before them. Section ids are a junction id plus an arm offset. Inside a
 * route, each entry section is followed by the junction id plus 20 times that entry's arm offset
 * plus 1, 2 or 3. During play, onLevelUpdate compares the vehicle count with a target from
 * levelHelper and tops it up with ordinary, VIP or police vehicles on randomly drawn paths.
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
 * Level map that fills in the hooks of AbstractLevelCityMap. The hooks are tied together by the
 * six junction fields and by id arithmetic, so renumbering a section means changing its routes,
 * markers, lights states and gravity centers as well.
 */
public class CM_Map4 extends AbstractLevelCityMap {

    /**
     * Capacity passed to initializeVehicleStorage in onInitVehicles. When the storage gives back
     * no vehicle, onLevelUpdate skips that spawn instead of failing.
     */
    private static final int MAX_VEHICLES = 100;

    /**
     * The six junctions are assigned in onInitSections and read by every later hook and by the
     * lights handlers, which keep references to them. They have no field initialiser, so values
     * set by a hook that the base constructor calls are kept once that constructor returns.
     */
    private Junction junction1;
    private Junction junction2;
    private Junction junction3;
    private Junction junction4;
    private Junction junction5;
    private Junction junction6;
    
    /**
     * Gives the per-update target vehicle count and the optional path sub-storage that
     * onLevelUpdate prefers half the time. Its arguments are passed through unchanged.
     */
    private LevelHelper levelHelper = new LevelHelper(
            150, 50,
            600, 80,
            120, 20
            );
    /**
     * Supplies the SpecialVehicleModifier that onLevelUpdate hands to the first vehicle start
     * attempt of each batch.
     */
    private SpecialVehicleHelper specialHelper;

    public CM_Map4(BaseGameActivity activity, int width, int height) {
        super(activity, width, height);
        // Field initialisers of this class run only after super(...) returns, so levelHelper is
        // null inside the base constructor and gets its gravity-center setup here.
        levelHelper.initGravityCenter(300, 30, 0.2f);

        // Built here, after the base constructor, for the same reason; it stays null during any
        // hook that the base constructor calls.
        specialHelper = new SpecialVehicleHelper(
                60,
                600, 90, 20
                );
    }

    /**
     * Tops up traffic once per update. The gap between the levelHelper target and totalVehicles
     * sets how many start attempts to make, and large gaps are halved. Each attempt picks a path,
     * then tries a VIP vehicle, then a police vehicle, then an ordinary one, and starts whichever
     * it obtains on that path.
     */
    @Override
    protected void onLevelUpdate(float pSecondsElapsed, float elapsedTotal) {
        // Both helper calls receive the frame time and the total elapsed time, so their results
        // can change over the course of the level.
        int target = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, elapsedTotal);
        // May be null. In that case every path below comes from the full vehiclePathStorage.
        VehiclePathStorage spawnCenter = levelHelper.getGravityCenter(pSecondsElapsed, elapsedTotal);
        
        // This string is built on every update, before Log.d decides whether to print it.
        Log.d(TD.APP, new StringBuilder()
        .append("total=")
        .append(totalVehicles)
        .append(" target=")
        .append(target)
        .append(" center=")
        .append(spawnCenter)
        .toString());
        
        // With target 12 and totalVehicles 5 the gap is 7. A gap of zero or below means the map is
        // already at or over its target.
        int diff = (target - totalVehicles);
        if (diff <= 0) {
            // When the map is at or over its target, getDiffForBlockedMap can still ask for more
            // vehicles. Its result goes through the same halving and spawn loop as a normal gap.
            diff = getDiffForBlockedMap();
        }
        
        if (diff > 0) {
            Vehicle vehicle;
            VehiclePath vehiclePath;
            // Fetched once per batch and cleared after the first iteration, so at most one vehicle
            // per update gets it.
            SpecialVehicleModifier modifier = specialHelper.getModifier(pSecondsElapsed, elapsedTotal);
            
            // Integer halving caps a single update's burst: a gap of 7 gives 3 attempts, 4 gives
            // 2, and 3 or less is used as is. A large shortfall is therefore closed over several
            // updates.
            if (diff > 3) {
                diff /= 2;
            }
            
            // Each iteration is one start attempt. An attempt that gets no vehicle or no path
            // simply lapses, so fewer vehicles than diff may start.
            for (int i = 0; i < diff; ++i) {
                // Reset so that a vehicle from the previous iteration never carries over into the
                // VIP, police and ordinary fallbacks below.
                vehicle = null;
                
                // The second condition is evaluated only when a gravity center exists, so the
                // random stream is drawn from only in that case. When it is drawn, half the paths
                // come from the center's sub-storage.
                if ((spawnCenter != null) && TD.getRandom().nextBoolean()) {
                    vehiclePath = spawnCenter.getRandomPath();
                } else {
                    vehiclePath = vehiclePathStorage.getRandomPath();
                }
                
                // A VIP vehicle is tried only on paths flagged straight, and then with even odds.
                // getVehicle can return null, which leaves the police and ordinary fallbacks to
                // run.
                if (vehiclePath.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
                    vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
                }
                
                // A roughly 1 in 20 chance, rolled only when no VIP vehicle was obtained.
                if ((vehicle == null) && (TD.getRandom().nextInt(20) == 0)) {
                    vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);                    
                    // Only a police vehicle actually obtained gets the modifier, with a random
                    // value from TD.getRndInt(30, 90) and the map's police sound.
                    if (vehicle != null) {
                        ((PoliceSpecialVehicle) vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
                    }
                }
                
                // Ordinary vehicles are the last fallback. They come from the pool sized by
                // MAX_VEHICLES.
                if (vehicle == null) {
                    vehicle = vehicleStorage.getVehicle();
                }

                // Both checks are needed because either storage lookup can come back empty; in
                // that case the attempt is dropped without starting anything.
                if ((vehicle != null) && (vehiclePath != null)) {
                    startVehicleAtPath(vehicle, vehiclePath, modifier);
                }
                // Cleared even when the attempt above started nothing, so the batch modifier is
                // used by the first attempt or not at all.
                modifier = null;
            }
        }
    }
    
    /**
     * Builds the road graph. Each section is numbered after the junction point it ends at with a
     * GatePoint; for example, junction1.id + 3 runs from junction2 into junction1's point 3. The
     * exits that leave the map are numbered after the even point they start from. Sections that
     * enter from the map edge start 20 units outside the screen and notify this map when a vehicle
     * enters. Exit sections end in an EndPoint 20 units outside and notify it on the other
     * listener slot.
     */
    @Override
    protected void onInitSections(SectionRegister register) {
        Section section;
        
        // All six junctions must exist before any section is added, because the connecting
        // sections below read points of junctions that are declared later, such as
        // junction2.getP2() here.
        junction1 = new Junction(register, 200, 180, 60, 70, 70);
        junction2 = new Junction(register, 400, 405, 211, 70, 70);
        junction3 = new Junction(register, 600, 585, 74, 70, 70);
        junction4 = new Junction(register, 800, 180, 313, 70, 70);
        junction5 = new Junction(register, 1000, 443, 352, 70, 70);
        junction6 = new Junction(register, 1200, 666, 264, 70, 70);
        
        // ====== junction 1 ======
        
        // junction1 - start position from north
        section = register.addSection(new Section(junction1.id + 1));
        // Starts 20 units above the top edge in line with point 1, so a vehicle appears off screen
        // and drives in. Ending in a GatePoint marks where the section meets the junction.
        section.addWaypoint(new PointF(junction1.getP1().x, -20));
        section.addWaypoint(new GatePoint(junction1.getP1()));        
        // Listener only in the first slot, which is the slot every entry-from-edge section uses;
        // the exit sections use the second slot.
        section.addSectionListener(this, null);
        
        // from junction1 - to exit
        section = register.addSection(new Section(junction1.id + 2));
        // Exit sections start exactly at a junction point and end in an EndPoint past the edge.
        // They are the even-numbered sections that also appear last in routes.
        section.addWaypoint(junction1.getP2());
        section.addWaypoint(new EndPoint(junction1.getP2().x, -20));
        section.addSectionListener(null, this);
        
        // from junction2 - to junction1
        section = register.addSection(new Section(junction1.id + 3));
        // Connector sections carry no listener. Their first waypoint is the other junction's
        // point, which ties the two junctions together in the route chains.
        section.addWaypoint(junction2.getP2());
        section.addWaypoint(new PointF(436, 176));
        section.addWaypoint(new PointF(367, 102));
        section.addWaypoint(new PointF(314, 85));
        section.addWaypoint(new GatePoint(junction1.getP3()));
        
        // from junction4 - to junction1
        section = register.addSection(new Section(junction1.id + 5));
        // Junction1 and junction4 are joined by straight two-point sections in both directions:
        // junction4.id + 1 runs the other way, from junction1's point 6.
        section.addWaypoint(junction4.getP2());
        section.addWaypoint(new GatePoint(junction1.getP5()));
        
        // from west
        section = register.addSection(new Section(junction1.id + 7));
        // Starts 20 units left of the screen at the height of point 7.
        section.addWaypoint(new PointF(-20, junction1.getP7().y));
        section.addWaypoint(new GatePoint(junction1.getP7()));
        section.addSectionListener(this, null);

        // to west
        section = register.addSection(new Section(junction1.id + 8));
        section.addWaypoint(junction1.getP8());
        // Mirrors the west entry on point 8's height, 20 units outside the left edge.
        section.addWaypoint(new EndPoint(-20, junction1.getP8().y));
        section.addSectionListener(null, this);
        
        // ====== junction 2 ======

        // from junction1 - to junction2
        section = register.addSection(new Section(junction2.id + 1));
        // Sections junction2.id + 1 and junction1.id + 3 run in opposite directions between the
        // two junctions. Each has its own bend waypoints, so editing one curve does not move the
        // other.
        section.addWaypoint(junction1.getP4());
        section.addWaypoint(new PointF(320, 107));        
        section.addWaypoint(new PointF(339, 112));        
        section.addWaypoint(new PointF(357, 124));        
        section.addWaypoint(new PointF(417, 189));        
        section.addWaypoint(new PointF(424, 201));
        // Junction2 gets only the four arriving sections 1, 3, 5 and 7. Its leaving points 2, 4, 6
        // and 8 are used as first waypoints by sections registered under junctions 1, 3, 4 and 5.
        section.addWaypoint(new GatePoint(junction2.getP1()));
        
        // from junction3 - to junction2
        section = register.addSection(new Section(junction2.id + 3));
        section.addWaypoint(junction3.getP8());
        section.addWaypoint(new PointF(576, 101));
        section.addWaypoint(new PointF(548, 115));
        section.addWaypoint(new PointF(529, 136));
        section.addWaypoint(new PointF(518, 177));
        section.addWaypoint(new PointF(511, 203));
        section.addWaypoint(new PointF(492, 225));
        section.addWaypoint(new GatePoint(junction2.getP3()));
        
        // from junction5 - to junction2
        section = register.addSection(new Section(junction2.id + 5));
        section.addWaypoint(junction5.getP2());
        section.addWaypoint(new PointF(485, 343));
        section.addWaypoint(new PointF(469, 312));
        section.addWaypoint(new PointF(453, 289));
        section.addWaypoint(new GatePoint(junction2.getP5()));
        
        // from junction4 - to junction2
        section = register.addSection(new Section(junction2.id + 7));
        section.addWaypoint(junction4.getP4());
        section.addWaypoint(new PointF(277, 347));
        section.addWaypoint(new PointF(378, 271));
        section.addWaypoint(new PointF(395, 259));
        section.addWaypoint(new GatePoint(junction2.getP7()));

        // ====== junction 3 ======
        
        // from north
        section = register.addSection(new Section(junction3.id + 1));
        // Same pattern as junction1's north entry, 20 units above the top edge at point 1's x.
        section.addWaypoint(new PointF(junction3.getP1().x, -20));
        section.addWaypoint(new GatePoint(junction3.getP1()));
        section.addSectionListener(this, null);

        // to north
        section = register.addSection(new Section(junction3.id + 2));
        section.addWaypoint(junction3.getP2());
        section.addWaypoint(new EndPoint(junction3.getP2().x, -20));
        section.addSectionListener(null, this);

        // from east
        section = register.addSection(new Section(junction3.id + 3));
        // width + 20 puts the start 20 units past the right edge at the height of point 3.
        section.addWaypoint(new PointF(width +20, junction3.getP3().y));
        section.addWaypoint(new GatePoint(junction3.getP3()));
        section.addSectionListener(this, null);

        // to east
        section = register.addSection(new Section(junction3.id + 4));
        section.addWaypoint(junction3.getP4());
        // The east exit ends 20 units past the right edge at point 4's height.
        section.addWaypoint(new EndPoint(width + 20, junction3.getP4().y));
        section.addSectionListener(null, this);
        
        // from junction6 - to junction3
        section = register.addSection(new Section(junction3.id + 5));
        section.addWaypoint(junction6.getP2());
        section.addWaypoint(new PointF(710, 248));
        section.addWaypoint(new PointF(654, 179));
        section.addWaypoint(new PointF(633, 150));
        section.addWaypoint(new GatePoint(junction3.getP5()));        
        
        // from junction2 - to junction3
        section = register.addSection(new Section(junction3.id + 7));
        section.addWaypoint(junction2.getP4());
        section.addWaypoint(new PointF(502, 245));
        section.addWaypoint(new PointF(525, 223));
        section.addWaypoint(new PointF(540, 180));
        section.addWaypoint(new PointF(549, 148));
        section.addWaypoint(new PointF(572, 126));
        section.addWaypoint(new GatePoint(junction3.getP7()));        
        
        // ====== junction 4 ======
        
        // from junction1 - to junction4
        section = register.addSection(new Section(junction4.id + 1));
        // Counterpart of junction1.id + 5, which runs from junction4's point 2 back into
        // junction1.
        section.addWaypoint(junction1.getP6());
        section.addWaypoint(new GatePoint(junction4.getP1()));
        
        // from junction2 - to junction4
        section = register.addSection(new Section(junction4.id + 3));
        section.addWaypoint(junction2.getP8());
        section.addWaypoint(new PointF(372, 247));
        section.addWaypoint(new PointF(328, 281));
        section.addWaypoint(new PointF(263, 329));
        section.addWaypoint(new GatePoint(junction4.getP3()));
        
        // from south
        section = register.addSection(new Section(junction4.id + 5));
        // height + 20 starts the vehicle 20 units below the bottom edge, under point 5.
        section.addWaypoint(new PointF(junction4.getP5().x, height + 20));
        section.addWaypoint(new GatePoint(junction4.getP5()));
        section.addSectionListener(this, null);

        // to south
        section = register.addSection(new Section(junction4.id + 6));
        section.addWaypoint(junction4.getP6());
        section.addWaypoint(new EndPoint(junction4.getP6().x, height + 20));
        section.addSectionListener(null, this);

        // from south-west
        section = register.addSection(new Section(junction4.id + 7));
        // The south-west entry does not line up with a junction point. It starts at a fixed x
        // below the screen and bends through two waypoints before reaching point 7.
        section.addWaypoint(new PointF(19, height + 20));
        section.addWaypoint(new PointF(148, 377));
        section.addWaypoint(new PointF(167, 360));
        section.addWaypoint(new GatePoint(junction4.getP7()));        
        section.addSectionListener(this, null);
        
        // to south-west
        section = register.addSection(new Section(junction4.id + 8));
        section.addWaypoint(junction4.getP8());
        section.addWaypoint(new PointF(161, 340));
        section.addWaypoint(new PointF(117, 377));
        // The exit ends below the screen at x = -1, mirroring the entry path's bends in reverse.
        section.addWaypoint(new EndPoint(-1, height + 20));
        section.addSectionListener(null, this);
        
        // ====== junction 5 ======
        
        // from junction2 - to junction5
        section = register.addSection(new Section(junction5.id + 1));
        // Junction5 only has arriving sections 1, 3 and 5. Its exits to other junctions start from
        // its points 2 and 4 in sections registered under junctions 2 and 6.
        section.addWaypoint(junction2.getP6());
        section.addWaypoint(new PointF(435, 301));
        section.addWaypoint(new PointF(461, 338));
        section.addWaypoint(new GatePoint(junction5.getP1()));
        
        // from junction6 - to junction5
        section = register.addSection(new Section(junction5.id + 3));
        section.addWaypoint(junction6.getP8());
        section.addWaypoint(new PointF(653, 293));
        section.addWaypoint(new PointF(623, 313));
        section.addWaypoint(new PointF(563, 367));
        section.addWaypoint(new PointF(535, 374));
        section.addWaypoint(new GatePoint(junction5.getP3()));
        
        // from south
        section = register.addSection(new Section(junction5.id + 5));
        // Vehicles entering junction5 from below start here. Section junction5.id + 5 is also the
        // one the south marker listens on.
        section.addWaypoint(new PointF(junction5.getP5().x, height + 20));
        section.addWaypoint(new GatePoint(junction5.getP5()));
        section.addSectionListener(this, null);

        // to south
        section = register.addSection(new Section(junction5.id + 6));
        section.addWaypoint(junction5.getP6());
        section.addWaypoint(new EndPoint(junction5.getP6().x, height + 20));
        section.addSectionListener(null, this);
        
        // ====== junction 6 ======
        
        // from junction3 - to junction6
        section = register.addSection(new Section(junction6.id + 1));
        // Junction6 is fed from junction3 and junction5 through this section and junction6.id + 7,
        // and from the right and bottom edges.
        section.addWaypoint(junction3.getP6());
        section.addWaypoint(new PointF(619, 171));
        section.addWaypoint(new PointF(663, 221));
        section.addWaypoint(new PointF(686, 247));
        section.addWaypoint(new GatePoint(junction6.getP1()));
        
        // from east
        section = register.addSection(new Section(junction6.id + 3));
        // Vehicles entering junction6 from the right edge start here. The east (second) marker and
        // a gravity center refer to this section id.
        section.addWaypoint(new PointF(width +20, junction6.getP3().y));
        section.addWaypoint(new GatePoint(junction6.getP3()));
        section.addSectionListener(this, null);

        // to east
        section = register.addSection(new Section(junction6.id + 4));
        section.addWaypoint(junction6.getP4());
        section.addWaypoint(new EndPoint(width + 20, junction6.getP4().y));
        section.addSectionListener(null, this);

        // from south
        section = register.addSection(new Section(junction6.id + 5));
        // No route in onInitVehicles starts with this section, yet the junction6 gravity center
        // includes its id.
        section.addWaypoint(new PointF(junction6.getP5().x, height + 20));
        section.addWaypoint(new GatePoint(junction6.getP5()));
        section.addSectionListener(this, null);

        // to south
        section = register.addSection(new Section(junction6.id + 6));
        section.addWaypoint(junction6.getP6());
        section.addWaypoint(new EndPoint(junction6.getP6().x, height + 20));
        section.addSectionListener(null, this);

        // from junction5 - to junction6
        section = register.addSection(new Section(junction6.id + 7));
        // Leaves junction5 at point 4 and arrives at junction6's point 7. Routes name it as
        // junction6.id + 7 and follow it with junction6.id + 140 plus 1, 2 or 3.
        section.addWaypoint(junction5.getP4());
        section.addWaypoint(new PointF(539, 397));
        section.addWaypoint(new PointF(584, 378));
        section.addWaypoint(new PointF(655, 317));
        section.addWaypoint(new GatePoint(junction6.getP7()));
    }

    /**
     * Adds one lights handler per junction. Each handler reads its junction and looks sections up
     * by id, so this hook must run after onInitSections.
     */
    @Override
    protected void onInitLightsHandlers(List<LightsHandler> handlers) {
        handlers.add(new Junction1LightsHandler(this, junction1));
        handlers.add(new Junction2LightsHandler(this, junction2));
        handlers.add(new Junction3LightsHandler(this, junction3));
        handlers.add(new Junction4LightsHandler(this, junction4));
        handlers.add(new Junction5LightsHandler(this, junction5));
        handlers.add(new Junction6LightsHandler(this, junction6));
    }

    /**
     * Registers every route a vehicle may be started on. Each route alternates a section id from
     * onInitSections with a junction id plus 20 times that section's arm offset plus 1, 2 or 3,
     * and ends with an exit section. Consecutive sections must connect: junction2.id + 1, for
     * example, starts at junction1.getP4(). The first constructor argument is shared within each
     * entry group: 90 for the north entries, 180 for the east, 270 for the south and south-west,
     * and 0 for the west.
     */
    @Override
    protected void onInitVehicles() {
        // Both storages are set up before any path is added, and onLevelUpdate relies on them.
        initializeVehicleStorage(MAX_VEHICLES);
        initSpecialVehicleStorage();
        
        // ----- enter from junction1 (north)

        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction1.id + 1, junction1.id + 20 + 3,
                junction2.id + 1, junction2.id + 20 + 3,
                junction3.id + 7, junction3.id + 140 + 3,
                junction3.id + 2
        }));

        // Trace of this route: it enters at junction1.id + 1 (arm 1, so 20 + 3 follows) and goes
        // into junction2.id + 1 (20 + 3). It then enters junction3.id + 7, which gives 140 + 1
        // because 7 × 20 = 140, and leaves through junction3.id + 4. The route before it differs
        // only in the last choice and exit.
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction1.id + 1, junction1.id + 20 + 3,
                junction2.id + 1, junction2.id + 20 + 3,
                junction3.id + 7, junction3.id + 140 + 1,
                junction3.id + 4
        }));
        
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction1.id + 1, junction1.id + 20 + 3,
                junction2.id + 1, junction2.id + 20 + 1,
                junction5.id + 1, junction5.id + 20 + 3,
                junction6.id + 7, junction6.id + 140 + 1,
                junction6.id + 4
        }));
        
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction1.id + 1, junction1.id + 20 + 3,
                junction2.id + 1, junction2.id + 20 + 1,
                junction5.id + 1, junction5.id + 20 + 1,
                junction5.id + 6
        }));
        
        // One of only two routes that pass an extra trailing argument, 1, to VehiclePath. The
        // other starts at junction4.id + 5.
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction1.id + 1, junction1.id + 20 + 1,
                junction4.id + 1, junction4.id + 20 + 1,
                junction4.id + 6
        }, 1));

        
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction1.id + 1, junction1.id + 20 + 1,
                junction4.id + 1, junction4.id + 20 + 2,
                junction4.id + 8
        }));

        // ----- enter from junction3

        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction3.id + 1, junction3.id + 20 + 2,
                junction2.id + 3, junction2.id + 60 + 2,
                junction1.id + 3, junction1.id + 60 + 2,
                junction1.id + 2
        }));
        
        // From junction3's north arm, choice 1 leads into junction6.id + 1, while choice 2 in the
        // routes around it leads to junction2.id + 3.
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction3.id + 1, junction3.id + 20 + 1,
                junction6.id + 1, junction6.id + 20 + 3,
                junction6.id + 4
        }));

        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction3.id + 1, junction3.id + 20 + 1,
                junction6.id + 1, junction6.id + 20 + 2,
                junction5.id + 3, junction5.id + 60 + 3,
                junction5.id + 6
        }));
        
        // Four sections deep: junction3's arm 1, then junction2's arm 3 (so 60 + k), then
        // junction4's arm 3 (again 60 + k), then exit junction4.id + 6.
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction3.id + 1, junction3.id + 20 + 2,
                junction2.id + 3, junction2.id + 60 + 1,
                junction4.id + 3, junction4.id + 60 + 3,
                junction4.id + 6
        }));
        
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction3.id + 1, junction3.id + 20 + 2,
                junction2.id + 3, junction2.id + 60 + 1,
                junction4.id + 3, junction4.id + 60 + 1,
                junction4.id + 8
        }));
        
        vehiclePathStorage.add(new VehiclePath(90, new int[] {
                junction3.id + 1, junction3.id + 20 + 2,
                junction2.id + 3, junction2.id + 60 + 2,
                junction1.id + 3, junction1.id + 60 + 1,
                junction1.id + 8
        }));
        
        // ----- enter junction3 from east

        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction3.id + 3, junction3.id + 60 + 1,
                junction2.id + 3, junction2.id + 60 + 2,
                junction1.id + 3, junction1.id + 60 + 2,
                junction1.id + 2
        }));

        // Routes entering through junction3.id + 3 use 60 + k at junction3, since arm 3 times 20
        // is 60. Here choice 3 leads into junction6.id + 1.
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction3.id + 3, junction3.id + 60 + 3,
                junction6.id + 1, junction6.id + 20 + 3,
                junction6.id + 4
        }));
        
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction3.id + 3, junction3.id + 60 + 3,
                junction6.id + 1, junction6.id + 20 + 2,
                junction5.id + 3, junction5.id + 60 + 3,
                junction5.id + 6
        }));
        
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction3.id + 3, junction3.id + 60 + 1,
                junction2.id + 3, junction2.id + 60 + 1,
                junction4.id + 3, junction4.id + 60 + 3,
                junction4.id + 6
        }));

        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction3.id + 3, junction3.id + 60 + 1,
                junction2.id + 3, junction2.id + 60 + 1,
                junction4.id + 3, junction4.id + 60 + 1,
                junction4.id + 8
        }));
        
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction3.id + 3, junction3.id + 60 + 1,
                junction2.id + 3, junction2.id + 60 + 2,
                junction1.id + 3, junction1.id + 60 + 1,
                junction1.id + 8
        }));
        
        // ----- enter junction6 from east
        
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction6.id + 3, junction6.id + 60 + 1,
                junction5.id + 3, junction5.id + 60 + 2,
                junction2.id + 5, junction2.id + 100 + 1,
                junction1.id + 3, junction1.id + 60 + 2,
                junction1.id + 2
        }));
        
        // The shortest east route. Junction6 arm 3 with choice 2 leads into junction3.id + 5, and
        // 100 + 1 follows because 5 × 20 = 100; it leaves through junction3.id + 2.
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction6.id + 3, junction6.id + 60 + 2,
                junction3.id + 5, junction3.id + 100 + 1,
                junction3.id + 2
        }));
        
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction6.id + 3, junction6.id + 60 + 1,
                junction5.id + 3, junction5.id + 60 + 3,
                junction5.id + 6
        }));
        
        // Passes through four junctions: 6, 5, 2 and 4, with offsets 60, 60, 100 and 60 chosen by
        // the arm through which each junction is entered.
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction6.id + 3, junction6.id + 60 + 1,
                junction5.id + 3, junction5.id + 60 + 2,
                junction2.id + 5, junction2.id + 100 + 3,
                junction4.id + 3, junction4.id + 60 + 3,
                junction4.id + 6
        }));
        
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction6.id + 3, junction6.id + 60 + 1,
                junction5.id + 3, junction5.id + 60 + 2,
                junction2.id + 5, junction2.id + 100 + 3,
                junction4.id + 3, junction4.id + 60 + 1,
                junction4.id + 8
        }));
        
        vehiclePathStorage.add(new VehiclePath(180, new int[] {
                junction6.id + 3, junction6.id + 60 + 1,
                junction5.id + 3, junction5.id + 60 + 2,
                junction2.id + 5, junction2.id + 100 + 1,
                junction1.id + 3, junction1.id + 60 + 1,
                junction1.id + 8
        }));
        
        // ----- enter junction5 from south
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction5.id + 5, junction5.id + 100 + 1,
                junction2.id + 5, junction2.id + 100 + 1,
                junction1.id + 3, junction1.id + 60 + 2,
                junction1.id + 2
        }));
        
        // From the bottom at junction5, choice 2 heads to junction6.id + 7 (hence 140 + k next),
        // and choice 1 in the neighbouring routes heads to junction2.id + 5.
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction5.id + 5, junction5.id + 100 + 2,
                junction6.id + 7, junction6.id + 140 + 3,
                junction3.id + 5, junction3.id + 100 + 1,
                junction3.id + 2
        }));
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction5.id + 5, junction5.id + 100 + 2,
                junction6.id + 7, junction6.id + 140 + 3,
                junction3.id + 5, junction3.id + 100 + 2,
                junction3.id + 4
        }));
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction5.id + 5, junction5.id + 100 + 1,
                junction2.id + 5, junction2.id + 100 + 3,
                junction4.id + 3, junction4.id + 60 + 3,
                junction4.id + 6
        }));
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction5.id + 5, junction5.id + 100 + 1,
                junction2.id + 5, junction2.id + 100 + 3,
                junction4.id + 3, junction4.id + 60 + 1,
                junction4.id + 8
        }));
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction5.id + 5, junction5.id + 100 + 1,
                junction2.id + 5, junction2.id + 100 + 1,
                junction1.id + 3, junction1.id + 60 + 1,
                junction1.id + 8
        }));
        
        // ----- enter junction4 from south
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 5, junction4.id + 100 + 1,
                junction1.id + 5, junction1.id + 100 + 1,
                junction1.id + 2
        }, 1));
        
        // Junction4's arm 5 takes 100 + k. Choice 2 reaches junction2.id + 7, and choice 1 in the
        // route before it reaches junction1.id + 5.
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 5, junction4.id + 100 + 2,
                junction2.id + 7, junction2.id + 140 + 1,
                junction3.id + 7, junction3.id + 140 + 3,
                junction3.id + 2
        }));
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 5, junction4.id + 100 + 2,
                junction2.id + 7, junction2.id + 140 + 1,
                junction3.id + 7, junction3.id + 140 + 1,
                junction3.id + 4
        }));
        
        // The longest route from the bottom edge: junctions 4, 2, 3 and 6 in turn, ending at the
        // east exit junction6.id + 4.
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 5, junction4.id + 100 + 2,
                junction2.id + 7, junction2.id + 140 + 1,
                junction3.id + 7, junction3.id + 140 + 2,
                junction6.id + 1, junction6.id + 20 + 3,
                junction6.id + 4
        }));
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 5, junction4.id + 100 + 2,
                junction2.id + 7, junction2.id + 140 + 2,
                junction5.id + 1, junction5.id + 20 + 1,
                junction5.id + 6
        }));
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 5, junction4.id + 100 + 1,
                junction1.id + 5, junction1.id + 100 + 3,
                junction1.id + 8
        }));
        
        // ----- enter junction4 from south-west
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 7, junction4.id + 140 + 3,
                junction1.id + 5, junction1.id + 100 + 1,
                junction1.id + 2
        }));

        // The south-west entry is arm 7 of junction4, so the next value is 140 + k. Choice 1 leads
        // to junction2 and choice 3 to junction1.
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 7, junction4.id + 140 + 1,
                junction2.id + 7, junction2.id + 140 + 1,
                junction3.id + 7, junction3.id + 140 + 3,
                junction3.id + 2
        }));
        
        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 7, junction4.id + 140 + 1,
                junction2.id + 7, junction2.id + 140 + 1,
                junction3.id + 7, junction3.id + 140 + 1,
                junction3.id + 4
        }));

        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 7, junction4.id + 140 + 1,
                junction2.id + 7, junction2.id + 140 + 2,
                junction5.id + 1, junction5.id + 20 + 3,
                junction6.id + 7, junction6.id + 140 + 1,
                junction6.id + 4
        }));

        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 7, junction4.id + 140 + 1,
                junction2.id + 7, junction2.id + 140 + 2,
                junction5.id + 1, junction5.id + 20 + 1,
                junction5.id + 6
        }));

        vehiclePathStorage.add(new VehiclePath(270, new int[] {
                junction4.id + 7, junction4.id + 140 + 3,
                junction1.id + 5, junction1.id + 100 + 3,
                junction1.id + 8
        }));
        
        
        // ----- enter junction1 from west
        
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
                junction1.id + 7, junction1.id + 140 + 1,
                junction2.id + 1, junction2.id + 20 + 3,
                junction3.id + 7, junction3.id + 140 + 3,
                junction3.id + 2
        }));

        vehiclePathStorage.add(new VehiclePath(0, new int[] {
                junction1.id + 7, junction1.id + 140 + 1,
                junction2.id + 1, junction2.id + 20 + 3,
                junction3.id + 7, junction3.id + 140 + 1,
                junction3.id + 4
        }));

        // West entries use arm 7 of junction1 (140 + k). Choice 1 continues to junction2.id + 1
        // and choice 2 to junction4.id + 1, as in the last route.
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
                junction1.id + 7, junction1.id + 140 + 1,
                junction2.id + 1, junction2.id + 20 + 1,
                junction5.id + 1, junction5.id + 20 + 3,
                junction6.id + 7, junction6.id + 140 + 1,
                junction6.id + 4
        }));

        vehiclePathStorage.add(new VehiclePath(0, new int[] {
                junction1.id + 7, junction1.id + 140 + 1,
                junction2.id + 1, junction2.id + 20 + 1,
                junction5.id + 1, junction5.id + 20 + 1,
                junction5.id + 6
        }));
        
        vehiclePathStorage.add(new VehiclePath(0, new int[] {
                junction1.id + 7, junction1.id + 140 + 2,
                junction4.id + 1, junction4.id + 20 + 1,
                junction4.id + 6
        }));
    }

    /**
     * Places one spawn marker per map-edge entry section, pushed partly off screen on that side.
     * Each marker is its own listener on both slots of its section and reports to this map through
     * setListener.
     */
    @Override
    protected void onInitMarkers() {
        Marker marker;
        float x, y;
        
        // spawn north
        marker = createMarker();
        // Centres the marker on the junction horizontally: a junction 70 wide and a marker 40 wide
        // give an offset of 15 from junction1.x.
        x = junction1.x + ((junction1.width - marker.getWidth()) / 2f);
        // A negative y of two thirds of the marker's width leaves one third of it showing below
        // the top edge.
        marker.setPosition(x, -(marker.getWidth() / 3f * 2f));
        marker.setListener(this);
        // The id must match an entry section registered in onInitSections; here it is the north
        // entry of junction1.
        sectionRegister.getSection(junction1.id + 1).addSectionListener(marker, marker);
        markers.add(marker);
        
        // spawn north (second)
        marker = createMarker();
        x = junction3.x + ((junction3.width - marker.getWidth()) / 2f);
        marker.setPosition(x, -(marker.getWidth() / 3f * 2f));
        marker.setListener(this);
        sectionRegister.getSection(junction3.id + 1).addSectionListener(marker, marker);
        markers.add(marker);
        
        // spawn east
        marker = createMarker();
        y = junction3.y + ((junction3.height - marker.getHeight()) / 2f);
        // Subtracting a third of the width from the right edge leaves one third of the marker on
        // screen.
        marker.setPosition(width - (marker.getWidth() / 3f), y);
        marker.setListener(this);
        sectionRegister.getSection(junction3.id + 3).addSectionListener(marker, marker);
        markers.add(marker);
        
        // spawn east (second)
        marker = createMarker();
        y = junction6.y + ((junction6.height - marker.getHeight()) / 2f);
        marker.setPosition(width - marker.getWidth() / 3f, y);
        marker.setListener(this);
        sectionRegister.getSection(junction6.id + 3).addSectionListener(marker, marker);
        markers.add(marker);
        
        // spawn south
        marker = createMarker();
        x = junction5.x + ((junction5.width - marker.getWidth()) / 2f);
        // The vertical offset uses the marker's width, not its height, the same as for the other
        // bottom-edge markers.
        marker.setPosition(x, height - marker.getWidth() / 3f);
        marker.setListener(this);
        sectionRegister.getSection(junction5.id + 5).addSectionListener(marker, marker);
        markers.add(marker);
        
        // spawn south (second)
        marker = createMarker();
        x = junction4.x + ((junction4.width - marker.getWidth()) / 2f);
        marker.setPosition(x, height - marker.getWidth() / 3f);
        marker.setListener(this);
        sectionRegister.getSection(junction4.id + 5).addSectionListener(marker, marker);
        markers.add(marker);
        
        // spawn south-west
        marker = createMarker();
        // Centres the marker within the first 55 units from the left edge rather than on a
        // junction, since the south-west entry comes in at a fixed x.
        x = (55f - marker.getWidth()) / 2f;
        marker.setPosition(x, height - marker.getWidth() / 3f);
        marker.setListener(this);
        sectionRegister.getSection(junction4.id + 7).addSectionListener(marker, marker);
        markers.add(marker);
        
        // spawn west
        marker = createMarker();
        y = junction1.y + ((junction1.height - marker.getHeight()) / 2f);
        // Mirror of the east markers: two thirds of the width hang past the left edge.
        marker.setPosition(-(marker.getWidth() / 3f * 2f), y);
        marker.setListener(this);
        sectionRegister.getSection(junction1.id + 7).addSectionListener(marker, marker);
        markers.add(marker);
    }

    /**
     * Builds four path sub-storages from sets of section ids around junctions 1, 3, 4 and 6. Each
     * set includes arms 1, 3, 5 and 7, whether those sections come from the map edge or from
     * another junction.
     */
    @Override
    protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
        // junction1.id + 3 and + 5 are connectors from junction2 and junction4, so this set is not
        // limited to map-edge entries.
        gravityCenters.add(vehiclePathStorage.createSubStorage(new int [] {
                junction1.id + 1,
                junction1.id + 3,
                junction1.id + 5,
                junction1.id + 7
        }));
        
        gravityCenters.add(vehiclePathStorage.createSubStorage(new int [] {
                junction3.id + 1,
                junction3.id + 3,
                junction3.id + 5,
                junction3.id + 7
        }));
        
        gravityCenters.add(vehiclePathStorage.createSubStorage(new int [] {
                junction4.id + 1,
                junction4.id + 3,
                junction4.id + 5,
                junction4.id + 7
        }));
        
        gravityCenters.add(vehiclePathStorage.createSubStorage(new int [] {
                junction6.id + 1,
                junction6.id + 3,
                junction6.id + 5,
                junction6.id + 7
        }));
    }

    @Override
    protected String getBackgroundFilename() {
        // Path of the background image in the assets; the section and marker coordinates in this
        // class are laid out against it.
        return "gfx/map4.jpg";
    }

    @Override
    protected void onInitTextfields() {
        // The base call runs first, so the colours and positions set below replace whatever the
        // base class set.
        super.onInitTextfields();
        
        // Black at 0.9 alpha for all three fields.
        txtName.setColor(0, 0, 0, .9f);
        txtScore.setColor(0, 0, 0, .9f);
        txtHighscore.setColor(0, 0, 0, .9f);
        
        // Centres the name within a 170-wide span that starts at x 239: a name 100 wide lands at
        // 239 + 35 = 274.
        txtName.setPosition(239 + (170 - txtName.getWidth()) / 2, 194);
        txtScore.setPosition(310, 345);
        txtHighscore.setPosition(376, 66);
    }
        
    /**
     * Traffic lights for junction1. Light keys 1, 3, 5 and 7 match the section offsets, and each
     * state entry ties a light key to the section with the same offset.
     */
    private class Junction1LightsHandler extends LightsHandler {

        public Junction1LightsHandler(AbstractCityMap controller, Junction junction) {
            super(controller, junction);
        }

        @Override
        protected void onInitLightsMap(Map<Integer, Lights> mapOfLights) {
            // Each light sits just outside the junction next to its arm; offsets of 15 move it
            // past the top or left edge.
            mapOfLights.put(1, createLights(junction.x, junction.y - 15));
            mapOfLights.put(3, createLights(junction.x + junction.width, junction.y));
            mapOfLights.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
            mapOfLights.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
        }
        
        @Override
        protected void onInitLightsStates(List<State> states) {
            // Two alternating states: arms 1 and 5 together get 1 and true, then arms 3 and 7 do.
            // Each entry pairs 1 with true and 0 with false.
            State state = new State();
            state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
            state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
            state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
            state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
            states.add(state);
            
            state = new State();
            state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
            state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
            state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
            state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
            states.add(state);
        }
    }
    
    private class Junction2LightsHandler extends LightsHandler {

        public Junction2LightsHandler(AbstractCityMap controller, Junction junction) {
            super(controller, junction);
        }

        @Override
        protected void onInitLightsMap(Map<Integer, Lights> mapOfLights) {
            // Same layout as junction1 with small shifts of 7 or 8 for this junction's geometry.
            mapOfLights.put(1, createLights(junction.x - 7, junction.y - 15));
            mapOfLights.put(3, createLights(junction.x + junction.width, junction.y - 7));
            mapOfLights.put(5, createLights(junction.x + junction.width - 8, junction.y + junction.height));
            mapOfLights.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
        }
        
        @Override
        protected void onInitLightsStates(List<State> states) {
            // Same two-phase pattern as junction1: arms 1 and 5 against arms 3 and 7.
            State state = new State();
            state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
            state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
            state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
            state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
            states.add(state);
            
            state = new State();
            state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
            state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
            state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
            state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
            states.add(state);
        }
    }
    
    private class Junction3LightsHandler extends LightsHandler {

        public Junction3LightsHandler(AbstractCityMap controller, Junction junction) {
            super(controller, junction);
        }

        @Override
        protected void onInitLightsMap(Map<Integer, Lights> mapOfLights) {
            // Positions match junction1 except the arm 5 light, which is shifted by 8 instead of
            // 15.
            mapOfLights.put(1, createLights(junction.x, junction.y - 15));
            mapOfLights.put(3, createLights(junction.x + junction.width, junction.y));
            mapOfLights.put(5, createLights(junction.x + junction.width - 8, junction.y + junction.height));
            mapOfLights.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
        }
        
        @Override
        protected void onInitLightsStates(List<State> states) {
            // Same two-phase pattern. Arms 5 and 7 here are connector sections from junction6 and
            // junction2.
            State state = new State();
            state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
            state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
            state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
            state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
            states.add(state);
            
            state = new State();
            state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
            state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
            state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
            state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
            states.add(state);
        }
    }
    
    private class Junction4LightsHandler extends LightsHandler {

        public Junction4LightsHandler(AbstractCityMap controller, Junction junction) {
            super(controller, junction);
        }

        @Override
        protected void onInitLightsMap(Map<Integer, Lights> mapOfLights) {
            // Arm 3 is shifted up by 7; the other lights match junction1.
            mapOfLights.put(1, createLights(junction.x, junction.y - 15));
            mapOfLights.put(3, createLights(junction.x + junction.width, junction.y - 7));
            mapOfLights.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
            mapOfLights.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
        }
        
        @Override
        protected void onInitLightsStates(List<State> states) {
            // Same two-phase pattern. Arms 1 and 3 are connectors from junction1 and junction2,
            // and arms 5 and 7 come from the map edges.
            State state = new State();
            state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
            state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
            state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
            state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
            states.add(state);
            
            state = new State();
            state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
            state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
            state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
            state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
            states.add(state);
        }
    }
    
    /**
     * Junction5 has only arms 1, 3 and 5, matching the sections registered for it, so only three
     * lights are created.
     */
    private class Junction5LightsHandler extends LightsHandler {
    
        public Junction5LightsHandler(AbstractCityMap controller, Junction junction) {
            super(controller, junction);
        }
    
        @Override
        protected void onInitLightsMap(Map<Integer, Lights> mapOfLights) {
            mapOfLights.put(1, createLights(junction.x - 3, junction.y - 15));
            mapOfLights.put(3, createLights(junction.x + junction.width, junction.y));
            mapOfLights.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
        }
        
        @Override
        protected void onInitLightsStates(List<State> states) {
            // Arms 1 and 5 share the first phase. In the second phase only arm 3 gets 1 and true,
            // while arm 5 stays at 0 and false.
            State state = new State();
            state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
            state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
            state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
            states.add(state);
            
            state = new State();
            state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
            state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
            state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
            states.add(state);
        }
    }
    
    /**
     * Lights for junction6 cover arms 1, 3 and 7. Its arm 5 section from the bottom edge has no
     * light or state entry.
     */
    private class Junction6LightsHandler extends LightsHandler {
    
        public Junction6LightsHandler(AbstractCityMap controller, Junction junction) {
            super(controller, junction);
        }
    
        @Override
        protected void onInitLightsMap(Map<Integer, Lights> mapOfLights) {
            mapOfLights.put(1, createLights(junction.x, junction.y - 15));
            mapOfLights.put(3, createLights(junction.x + junction.width, junction.y));
            mapOfLights.put(7, createLights(junction.x - 15, junction.y + junction.height - 8));
        }
        
        @Override
        protected void onInitLightsStates(List<State> states) {
            // Arm 1 alone gets 1 and true in the first phase, and arms 3 and 7 share the second
            // phase.
            State state = new State();
            state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
            state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
            state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
            states.add(state);
            
            state = new State();
            state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
            state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
            state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
            states.add(state);
        }
    }
}
