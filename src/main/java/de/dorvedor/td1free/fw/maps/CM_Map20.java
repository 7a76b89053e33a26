/*
 * Builds one playable city map: eight signal-controlled junctions, the road sections that link
 * them or leave the screen, the routes vehicles may follow, entry markers, two route subsets used
 * as gravity centers, and a two-state light cycle for each junction. The base class calls the
 * onInit hooks, and every hook except the background and text ones reads the junction fields set
 * in onInitSections, so that hook has to run before them. Section ids are a junction's base id
 * plus an arm number, and each route is a list of such ids. At run time onLevelUpdate compares the
 * count levelHelper asks for with totalVehicles and starts the shortfall on random routes, mixing
 * in VIP and police vehicles.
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
 * The private handler classes at the bottom each pair one junction with its lights and look up
 * this map's sections through sectionRegister, so they only work once onInitSections has filled
 * it.
 */
public class CM_Map20 extends AbstractLevelCityMap {

	/**
	 * Handed to initializeVehicleStorage in onInitVehicles as the size of the ordinary vehicle
	 * pool that onLevelUpdate falls back to when no special vehicle is taken.
	 */
	private static final int MAX_VEHICLES = 110;

	/**
	 * Set once in onInitSections and null before that; onInitLightsHandlers, onInitVehicles,
	 * onInitMarkers and onInitVehiclePathGravityCenters all dereference these fields.
	 */
	private Junction junction1;
	private Junction junction2;
	private Junction junction3;
	private Junction junction4;
	private Junction junction5;
	private Junction junction6;
	private Junction junction7;
	private Junction junction8;
	
	/**
	 * Tuning object queried on every update for the target vehicle count and the current gravity
	 * center; the constructor numbers are fixed for this map.
	 */
	private LevelHelper levelHelper = new LevelHelper(
		150, 50,
		600, 80,
		120, 20
	);
	
	/**
	 * Supplies the SpecialVehicleModifier that onLevelUpdate hands to the vehicle started in the
	 * first loop pass of an update.
	 */
	private SpecialVehicleHelper specialHelper;

	public CM_Map20(BaseGameActivity context, int width, int height) {
		super(context, width, height);
		
		// Must be configured before the first onLevelUpdate, because getGravityCenter is called on
		// every update and its result may be null, which the spawn loop handles.
		levelHelper.initGravityCenter(300, 30, 0.2f);
		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}

	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalSeconds) {
		// Both helpers receive the same elapsed and total seconds, so the target count and the
		// gravity center are evaluated for the same moment.
		int target = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalSeconds);
		VehiclePathStorage center = levelHelper.getGravityCenter(pSecondsElapsed, totalSeconds);
		
		// Debug log on every update; it prints the current count, the target and the chosen
		// center.
		Log.d(TD.APP,"total="+totalVehicles+" target="+target+" center="+center);
		
		// Shortfall between wanted and present vehicles. Example: target 12 with totalVehicles 5
		// gives diff 7, which the halving below turns into 3.
		int diff = target - this.totalVehicles;
		if (diff <= 0 ) { // map is blocked
			// Whatever getDiffForBlockedMap returns replaces the shortfall; if that value is zero
			// or negative the spawn block is skipped for this update.
			diff = getDiffForBlockedMap();
		}
		
		if (diff > 0) {
			// Fetched once per update, before the loop, so at most one modifier is passed on per
			// update.
			SpecialVehicleModifier modifier = specialHelper.getModifier(pSecondsElapsed, totalSeconds);
			// Integer halving caps how fast the map fills: a diff of 4 or 5 becomes 2, 7 becomes
			// 3, while 1 to 3 are kept as they are.
			if (diff > 3) {
				diff = diff / 2;
			}
			// Each pass tries to start one vehicle; a pass that finds no vehicle or no path still
			// counts, so fewer than diff vehicles may appear.
			for (int i=0; i< diff; i++) {
				Vehicle vehicle = null;
				VehiclePath path;
	
				// With a gravity center present, about half the paths come from it and the rest
				// from the full storage; with no center every path comes from the full storage.
				if (center != null && TD.getRandom().nextBoolean()) {
					path = center.getRandomPath();
				} else {
					path = vehiclePathStorage.getRandomPath();
				}
				
				// A VIP vehicle is tried only on paths carrying FLAG_STRAIGHT, and then only on
				// half the draws.
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean())
					vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				
				// nextInt(20) == 0 gives a one-in-twenty chance, and it is only tried when no VIP
				// vehicle was obtained.
				if (vehicle == null && TD.getRandom().nextInt(20) == 0) {
					vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					// The police modifier is added only when the storage actually returned a
					// police vehicle, using a random value from getRndInt(30, 90) and the police
					// sound.
					if (vehicle != null)
						((PoliceSpecialVehicle)vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
				}
				
				// Ordinary vehicles fill in whenever neither special kind was taken.
				if (vehicle == null)
					vehicle = vehicleStorage.getVehicle();
				
				// A vehicle is started only when both a vehicle and a path are available;
				// otherwise this pass ends without starting anything.
				if (vehicle != null && path != null)
					startVehicleAtPath(vehicle, path, modifier);
				
				// Only the first started vehicle gets the modifier.
				modifier = null;
			}
		}
		
	}

	@Override
	protected void onInitSections(SectionRegister sectionRegister) {
		// Junction base ids are spaced 200 apart, and the largest offset used in any section or
		// route is 20*7+3 = 143, so ids of different junctions never overlap; for example
		// junction1 uses ids from 201 up to 343, below junction2's 400.
		junction1 = new Junction(sectionRegister, 200, 365, 36, 70, 70);
		junction2 = new Junction(sectionRegister, 400, 567, 78, 70, 70);
		junction3 = new Junction(sectionRegister, 600, 38, 206, 70, 70);
		junction4 = new Junction(sectionRegister, 800, 301, 206, 70, 70);
		junction5 = new Junction(sectionRegister, 1000, 432, 206, 70, 70);
		junction6 = new Junction(sectionRegister, 1200, 691, 206, 70, 70);
		junction7 = new Junction(sectionRegister, 1400, 171, 339, 70, 70);
		junction8 = new Junction(sectionRegister, 1600, 365, 373, 70, 70);
		
		Section s;
		
		// Junction 1	
		s = sectionRegister.addSection(new Section(junction1.id + 1));
		// Entry for arm 1 of junction 1: it starts 20 px above the top edge at the gate's x and
		// ends on a GatePoint at P1. In every section here the odd arms end on a GatePoint and the
		// even arms are the ones that start from a junction point.
		s.addWaypoint(new PointF( junction1.getP1().x, -20)); // Add start point
		s.addWaypoint(new GatePoint( junction1.getP1()));
		// Registering the map as the first listener only on entry sections, and as the second
		// listener only on exit sections, lets it react to vehicles entering and leaving the
		// screen.
		s.addSectionListener(this, null);
		// Exit for arm 2, ending on an EndPoint 20 px above the screen, directly opposite the
		// entry above.
		s = sectionRegister.addSection(new Section(junction1.id + 2));
		s.addWaypoint(junction1.getP2());
		s.addWaypoint(new EndPoint( junction1.getP2().x, -20)); // Add end point
		s.addSectionListener(null, this);
		// Two-point link from junction 2's P8 to junction 1's arm-3 gate, so vehicles run in a
		// straight line between the two junctions.
		s = sectionRegister.addSection(new Section(junction1.id + 3));
		s.addWaypoint(junction2.getP8());		
		s.addWaypoint(new GatePoint(junction1.getP3()));
		// Curved link from junction 5's P2 to junction 1's arm 5; the middle points are fixed
		// pixel coordinates, so moving either junction means editing them too.
		s = sectionRegister.addSection(new Section(junction1.id + 5));
		s.addWaypoint(junction5.getP2());
		s.addWaypoint(new PointF(476f, 195f));
		s.addWaypoint(new PointF(466f, 174f));
		s.addWaypoint(new PointF(451f, 164f));
		s.addWaypoint(new PointF(422f, 161f));
		s.addWaypoint(new PointF(416f, 159f));
		s.addWaypoint(new PointF(412f, 150f));
		s.addWaypoint(new GatePoint(junction1.getP5()));
		// Curved link from junction 3's P2 to junction 1's arm 7, again through fixed pixel
		// points.
		s = sectionRegister.addSection(new Section(junction1.id + 7));
		s.addWaypoint(junction3.getP2());
		s.addWaypoint(new PointF(86f, 164f));
		s.addWaypoint(new PointF(101f, 138f));
		s.addWaypoint(new PointF(132f, 116f));
		s.addWaypoint(new PointF(200f, 93f));
		s.addWaypoint(new PointF(272f, 82f));
		s.addWaypoint(new GatePoint(junction1.getP7()));
		
		// Junction 2
		s = sectionRegister.addSection(new Section(junction2.id + 1));
		// Top entry for junction 2, built the same way as junction 1's arm 1.
		s.addWaypoint(new PointF( junction2.getP1().x, -20)); // Add start point
		s.addWaypoint(new GatePoint( junction2.getP1()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction2.id + 2));
		s.addWaypoint(junction2.getP2());
		s.addWaypoint(new EndPoint( junction2.getP2().x, -20)); // Add end point
		s.addSectionListener(null, this);
		// Curved link from junction 6's P2 into junction 2's arm 3.
		s = sectionRegister.addSection(new Section(junction2.id + 3));
		s.addWaypoint(junction6.getP2());		
		s.addWaypoint(new PointF(734f, 182f));
		s.addWaypoint(new PointF(719f, 145f));
		s.addWaypoint(new PointF(689f, 117f));
		s.addWaypoint(new PointF(655f, 102f));
		s.addWaypoint(new GatePoint(junction2.getP3()));
		// Curved link from junction 5's P4 into junction 2's arm 5.
		s = sectionRegister.addSection(new Section(junction2.id + 5));
		s.addWaypoint(junction5.getP4());
		s.addWaypoint(new PointF(565f, 252f));
		s.addWaypoint(new PointF(588f, 243f));
		s.addWaypoint(new PointF(603f, 228f));
		s.addWaypoint(new PointF(613f, 206f));
		s.addWaypoint(new GatePoint(junction2.getP5()));
		// Straight link from junction 1's P4 into junction 2's arm 7, the reverse of the section
		// with id junction1.id + 3.
		s = sectionRegister.addSection(new Section(junction2.id + 7));		
		s.addWaypoint(junction1.getP4());
		s.addWaypoint(new GatePoint(junction2.getP7()));
		
		// Junction 3
		s = sectionRegister.addSection(new Section(junction3.id + 1));
		// Curved link from junction 1's P8 into junction 3's arm 1.
		s.addWaypoint(junction1.getP8());	
		s.addWaypoint(new PointF(266f, 60f));
		s.addWaypoint(new PointF(178f, 74f));
		s.addWaypoint(new PointF(102f, 104f));
		s.addWaypoint(new PointF(68f, 139f));
		s.addWaypoint(new PointF(61f, 173f));
		s.addWaypoint(new GatePoint(junction3.getP1()));
		s = sectionRegister.addSection(new Section(junction3.id + 3));
		// Straight link from junction 4's P8 into junction 3's arm 3.
		s.addWaypoint(junction4.getP8());	
		s.addWaypoint(new GatePoint(junction3.getP3()));
		s = sectionRegister.addSection(new Section(junction3.id + 5));
		// Curved link from junction 7's P8 into junction 3's arm 5.
		s.addWaypoint(junction7.getP8());	
		s.addWaypoint(new PointF(142f, 358f));
		s.addWaypoint(new PointF(112f, 339f));
		s.addWaypoint(new PointF(95f, 317f));
		s.addWaypoint(new PointF(86f, 292f));
		s.addWaypoint(new GatePoint(junction3.getP5()));
		s = sectionRegister.addSection(new Section(junction3.id + 7));
		// Junction 3 is the left-edge entry, so its start point is 20 px left of x = 0 at the
		// gate's y.
		s.addWaypoint(new PointF( -20, junction3.getP7().y)); // Add start point
		s.addWaypoint(new GatePoint( junction3.getP7()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction3.id + 8));
		s.addWaypoint(junction3.getP8());
		// Matching left-edge exit on arm 8.
		s.addWaypoint(new EndPoint( -20, junction3.getP8().y)); // Add end point
		s.addSectionListener(null, this);
		
		// Junction 4	
		s = sectionRegister.addSection(new Section(junction4.id + 1));
		// Junction 4 has no arm-3 section; its lights handler likewise defines no light for arm 3.
		s.addWaypoint(junction1.getP6());
		s.addWaypoint(new PointF(389f, 148f));
		s.addWaypoint(new PointF(384f, 158f));
		s.addWaypoint(new PointF(375f, 162f));
		s.addWaypoint(new PointF(349f, 166f));		
		s.addWaypoint(new PointF(335f, 176f));
		s.addWaypoint(new PointF(326f, 193f));
		s.addWaypoint(new GatePoint(junction4.getP1()));
		s = sectionRegister.addSection(new Section(junction4.id + 5));
		// Curved link from junction 5's P6 into junction 4's arm 5.
		s.addWaypoint(junction5.getP6());	
		s.addWaypoint(new PointF(454f, 284f));
		s.addWaypoint(new PointF(444f, 295f));
		s.addWaypoint(new PointF(401f, 299f));
		s.addWaypoint(new PointF(359f, 294f));
		s.addWaypoint(new PointF(350f, 285f));
		s.addWaypoint(new GatePoint(junction4.getP5()));
		s = sectionRegister.addSection(new Section(junction4.id + 7));
		// Straight link from junction 3's P4 into junction 4's arm 7.
		s.addWaypoint(junction3.getP4());
		s.addWaypoint(new GatePoint(junction4.getP7()));
				
		// Junction 5
		s = sectionRegister.addSection(new Section(junction5.id + 1));
		// Junction 5 gets only arms 1, 3 and 5 as inputs, matching the three lights its handler
		// creates.
		s.addWaypoint(junction4.getP2());
		s.addWaypoint(new PointF(349f, 197f));
		s.addWaypoint(new PointF(356f, 187f));
		s.addWaypoint(new PointF(400f, 182f));		
		s.addWaypoint(new PointF(443f, 186f));
		s.addWaypoint(new PointF(453f, 194f));
		s.addWaypoint(new GatePoint(junction5.getP1()));
		s = sectionRegister.addSection(new Section(junction5.id + 3));
		// Curved link from junction 2's P6 into junction 5's arm 3.
		s.addWaypoint(junction2.getP6());	
		s.addWaypoint(new PointF(589f, 203f));
		s.addWaypoint(new PointF(582f, 217f));
		s.addWaypoint(new PointF(566f, 229f));
		s.addWaypoint(new GatePoint(junction5.getP3()));
		s = sectionRegister.addSection(new Section(junction5.id + 5));
		// Curved link from junction 8's P2 into junction 5's arm 5.
		s.addWaypoint(junction8.getP2());	
		s.addWaypoint(new PointF(413f, 332f));
		s.addWaypoint(new PointF(416f, 323f));
		s.addWaypoint(new PointF(423f, 320f));
		s.addWaypoint(new PointF(446f, 317f));
		s.addWaypoint(new PointF(464f, 307f));
		s.addWaypoint(new PointF(476f, 288f));
		s.addWaypoint(new GatePoint(junction5.getP5()));
		
		// Junction 6
		s = sectionRegister.addSection(new Section(junction6.id + 1));
		// Curved link from junction 2's P4 into junction 6's arm 1.
		s.addWaypoint(junction2.getP4());
		s.addWaypoint(new PointF(653f, 127f));
		s.addWaypoint(new PointF(680f, 139f));
		s.addWaypoint(new PointF(704f, 165f));		
		s.addWaypoint(new GatePoint(junction6.getP1()));
		s = sectionRegister.addSection(new Section(junction6.id + 3));
		// Right-edge entry: starts 20 px beyond the map width, so it depends on the width passed
		// to the constructor.
		s.addWaypoint(new PointF(width + 20, junction6.getP3().y)); // Add start point
		s.addWaypoint(new GatePoint( junction6.getP3()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction6.id + 4));
		s.addWaypoint(junction6.getP4());
		// Right-edge exit on arm 4, also 20 px past the width.
		s.addWaypoint(new EndPoint( width + 20, junction6.getP4().y)); // Add end point
		s.addSectionListener(null, this);
		s = sectionRegister.addSection(new Section(junction6.id + 5));
		// Curved link from junction 8's P4 into junction 6's arm 5.
		s.addWaypoint(junction8.getP4());	
		s.addWaypoint(new PointF(608f, 420f));
		s.addWaypoint(new PointF(665f, 401f));
		s.addWaypoint(new PointF(705f, 367f));
		s.addWaypoint(new PointF(732f, 315f));
		s.addWaypoint(new GatePoint(junction6.getP5()));
		
		// Junction 7
		s = sectionRegister.addSection(new Section(junction7.id + 3));
		// Junction 7 has no arm-1 input; its inputs are arms 3, 5 and 7, as in its lights handler.
		s.addWaypoint(junction8.getP8());		
		s.addWaypoint(new GatePoint(junction7.getP3()));
		s = sectionRegister.addSection(new Section(junction7.id + 5));
		// Bottom entry: starts 20 px below the map height.
		s.addWaypoint(new PointF( junction7.getP5().x, height + 20)); // Add start point
		s.addWaypoint(new GatePoint( junction7.getP5()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction7.id + 6));
		s.addWaypoint(junction7.getP6());
		// Bottom exit on arm 6, also 20 px below the map height.
		s.addWaypoint(new EndPoint( junction7.getP6().x, height + 20)); // Add end point
		s.addSectionListener(null, this);
		s = sectionRegister.addSection(new Section(junction7.id + 7));
		// Curved link from junction 3's P6 into junction 7's arm 7.
		s.addWaypoint(junction3.getP6());	
		s.addWaypoint(new PointF(64f, 306f));
		s.addWaypoint(new PointF(78f, 338f));
		s.addWaypoint(new PointF(105f, 365f));
		s.addWaypoint(new PointF(143f, 384f));
		s.addWaypoint(new GatePoint(junction7.getP7()));
		
		// Junction 8
		s = sectionRegister.addSection(new Section(junction8.id + 1));
		// Curved link from junction 4's P6 into junction 8's arm 1.
		s.addWaypoint(junction4.getP6());
		s.addWaypoint(new PointF(327f, 290f));
		s.addWaypoint(new PointF(334f, 303f));
		s.addWaypoint(new PointF(353f, 316f));
		s.addWaypoint(new PointF(377f, 319f));
		s.addWaypoint(new PointF(385f, 323f));		
		s.addWaypoint(new PointF(388f, 330f));
		s.addWaypoint(new GatePoint(junction8.getP1()));
		s = sectionRegister.addSection(new Section(junction8.id + 3));
		// Curved link from junction 6's P6 into junction 8's arm 3.
		s.addWaypoint(junction6.getP6());
		s.addWaypoint(new PointF(709f, 308f));
		s.addWaypoint(new PointF(684f, 352f));
		s.addWaypoint(new PointF(651f, 380f));
		s.addWaypoint(new PointF(605f, 396f));		
		s.addWaypoint(new GatePoint(junction8.getP3()));
		s = sectionRegister.addSection(new Section(junction8.id + 5));
		// Second bottom entry, on junction 8's arm 5.
		s.addWaypoint(new PointF( junction8.getP5().x, height + 20)); // Add start point
		s.addWaypoint(new GatePoint( junction8.getP5()));
		s.addSectionListener(this, null);
		s = sectionRegister.addSection(new Section(junction8.id + 6));
		s.addWaypoint(junction8.getP6());
		s.addWaypoint(new EndPoint( junction8.getP6().x, height + 20)); // Add end point
		s.addSectionListener(null, this);
		s = sectionRegister.addSection(new Section(junction8.id + 7));
		// Straight link from junction 7's P4 into junction 8's arm 7.
		s.addWaypoint(junction7.getP4());
		s.addWaypoint(new GatePoint(junction8.getP7()));
		
	}

	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		// One handler per junction; each handler's constructor only stores the junction, and its
		// lights and states are built from this map's sections.
		lightsHandlers.add(new Junction1LightsHandler(this, junction1));
		lightsHandlers.add(new Junction2LightsHandler(this, junction2));
		lightsHandlers.add(new Junction3LightsHandler(this, junction3));
		lightsHandlers.add(new Junction4LightsHandler(this, junction4));
		lightsHandlers.add(new Junction5LightsHandler(this, junction5));
		lightsHandlers.add(new Junction6LightsHandler(this, junction6));
		lightsHandlers.add(new Junction7LightsHandler(this, junction7));
		lightsHandlers.add(new Junction8LightsHandler(this, junction8));
	}
	
	@Override
	protected void onInitVehicles() {
		// Both vehicle pools are set up before any route is added, in the same hook.
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		
		// Each route runs through the entry section, then for every junction it crosses an id of
		// base + 20*arm + a choice from 1 to 3 for the arm it came in on, then the next inbound
		// section, and it ends on an exit section. Example: junction1 = 200 and junction2 = 400
		// give 201, 223, 407, 543, 402. The first argument is 90 for every route starting at a top
		// entry.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
					junction1.id + 1, 	// Start
					junction1.id+20+3, 
					junction2.id+7,
					junction2.id+140+3, 	
					junction2.id + 2
			}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction1.id + 1, 
				junction1.id+20+3, 
				junction2.id+7,
				junction2.id+140+1, 
				junction6.id+1,
				junction6.id+20+3, 
				junction6.id + 4
		}));
		// Crosses three junctions down the middle of the map, from the top entry of junction 1 to
		// the bottom exit of junction 8.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction1.id + 1, 
				junction1.id+20+1, 
				junction4.id+1, 	
				junction4.id+20+1, 
				junction8.id+1, 
				junction8.id+20+1, 
				junction8.id + 6
		}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction1.id + 1, 
				junction1.id+20+2, 
				junction3.id+1, 
				junction3.id+20+1, 
				junction7.id+7,
				junction7.id+140+2, 
				junction7.id + 6
		}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction1.id + 1, 
				junction1.id+20+2, 
				junction3.id+1, 
				junction3.id+20+2, 
				junction3.id + 8
		}));
		// Enters at junction 2's top and leaves at junction 1's top, turning back through junction
		// 1.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction2.id + 1, 
				junction2.id+20+2, 
				junction1.id+3, 
				junction1.id+60+2, 
				junction1.id + 2
		}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction2.id + 1, 
				junction2.id+20+3, 
				junction6.id+1, 
				junction6.id+20+3, 
				junction6.id + 4
		}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction2.id + 1, 
				junction2.id+20+3, 
				junction6.id+1, 
				junction6.id+20+1, 
				junction8.id+3, 
				junction8.id+60+3, 
				junction8.id + 6
		}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction2.id + 1, 
				junction2.id+20+3, 
				junction6.id+1, 
				junction6.id+20+1, 
				junction8.id+3, 
				junction8.id+60+1, 
				junction7.id+3, 
				junction7.id+60+3, 
				junction7.id + 6
		}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction2.id + 1, 
				junction2.id+20+2, 
				junction1.id+3, 
				junction1.id+60+1, 
				junction3.id+1, 
				junction3.id+20+2, 
				junction3.id + 8
		}));
		// One of the longest routes, crossing junctions 2, 5, 4 and 3 before leaving on the left.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				junction2.id + 1, 
				junction2.id+20+1, 
				junction5.id+3, 
				junction5.id+60+3, 
				junction4.id+5, 
				junction4.id+100+3, 
				junction3.id+3, 
				junction3.id+60+1, 
				junction3.id + 8
		}));
		// Routes starting at the right-edge entry (junction6.id + 3) all use 180 as the first
		// argument.
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				junction6.id + 3, 
				junction6.id+60+2, 
				junction2.id+3, 
				junction2.id+60+1, 
				junction1.id+3, 
				junction1.id+60+2, 
				junction1.id + 2
		}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				junction6.id + 3, 
				junction6.id+60+2, 
				junction2.id+3, 
				junction2.id+60+2, 
				junction2.id + 2
		}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				junction6.id + 3, 
				junction6.id+60+3, 
				junction8.id+3, 
				junction8.id+60+3, 
				junction8.id + 6
		}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				junction6.id + 3, 
				junction6.id+60+3, 
				junction8.id+3, 
				junction8.id+60+1, 
				junction7.id+3, 
				junction7.id+60+3, 
				junction7.id + 6
		}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				junction6.id + 3, 
				junction6.id+60+2, 
				junction2.id+3, 
				junction2.id+60+1, 
				junction1.id+3, 
				junction1.id+60+1, 
				junction3.id+1, 
				junction3.id+20+2, 
				junction3.id + 8
		}));
		// Routes from the two bottom entries, junction 8 arm 5 and junction 7 arm 5, all use 270.
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction8.id + 5, 
				junction8.id+100+1, 
				junction5.id+5, 
				junction5.id+100+1, 
				junction1.id+5, 
				junction1.id+100+1, 
				junction1.id + 2
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction8.id + 5, 
				junction8.id+100+1, 
				junction5.id+5, 
				junction5.id+100+2, 
				junction2.id+5, 
				junction2.id+100+1, 
				junction2.id + 2
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction8.id + 5, 
				junction8.id+100+2, 
				junction6.id+5, 
				junction6.id+100+2, 
				junction6.id + 4
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction8.id + 5, 
				junction8.id+100+3, 
				junction7.id+3, 
				junction7.id+60+3, 
				junction7.id + 6
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction8.id + 5, 
				junction8.id+100+3, 
				junction7.id+3, 
				junction7.id+60+1, 
				junction3.id+5, 
				junction3.id+100+3, 
				junction3.id + 8
		}));
		// Junction 7 bottom entry; choice 3 at arm 5 leads into junction 3's arm 5.
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction7.id + 5, 
				junction7.id+100+3, 
				junction3.id+5, 
				junction3.id+100+1, 
				junction1.id+7,
				junction1.id+140+3, 
				junction1.id + 2
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction7.id + 5, 
				junction7.id+100+2, 
				junction8.id+7, 
				junction8.id+140+3, 
				junction5.id+5, 
				junction5.id+100+2, 
				junction2.id+5, 
				junction2.id+100+1, 
				junction2.id + 2
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction7.id + 5, 
				junction7.id+100+2, 
				junction8.id+7,
				junction8.id+140+1, 
				junction6.id+5, 
				junction6.id+100+2, 
				junction6.id + 4
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction7.id + 5, 
				junction7.id+100+2, 
				junction8.id+7, 
				junction8.id+140+2, 
				junction8.id + 6
		}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				junction7.id + 5, 
				junction7.id+100+3, 
				junction3.id+5, 
				junction3.id+100+3, 
				junction3.id + 8
		}));
		// Routes from the left entry, junction3.id + 7, all use 0.
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				junction3.id + 7, 
				junction3.id+140+3, 
				junction1.id+7,
				junction1.id+140+3, 
				junction1.id + 2
		}));
		// Crosses junctions 3, 4, 5 and 2 before leaving at the top of junction 2.
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				junction3.id + 7, 
				junction3.id+140+1, 
				junction4.id+7, 
				junction4.id+140+3, 
				junction5.id+1, 
				junction5.id+20+3, 
				junction2.id+5, 
				junction2.id+100+1, 
				junction2.id + 2
		}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				junction3.id + 7, 
				junction3.id+140+2,
				junction7.id+7, 
				junction7.id+140+1, 
				junction8.id+7, 
				junction8.id+140+1, 
				junction6.id+5, 
				junction6.id+100+2, 
				junction6.id + 4
		}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				junction3.id + 7, 
				junction3.id+140+2, 
				junction7.id+7, 
				junction7.id+140+1, 
				junction8.id+7, 
				junction8.id+140+2, 
				junction8.id + 6
		}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				junction3.id + 7, 
				junction3.id+140+2, 
				junction7.id+7, 
				junction7.id+140+2, 
				junction7.id + 6
		}));
	}

	@Override
	protected void onInitMarkers() {
		Marker marker;
		float x; float y;
		
		marker = createMarker();
		// Centres the marker horizontally on the junction: (junction width - marker width)/2 +
		// junction x. With y = -w/3*2 a 30 px wide marker sits at y = -20, so only its lower third
		// shows above the top edge.
		x = ((junction1.width - marker.getWidth())/2) + junction1.x;
		marker.setPosition(x, -marker.getWidth()/3*2);
		marker.setListener(this);
		// The marker is registered as both listeners on the entry section it belongs to, so it
		// hears about the same events the map does there.
		sectionRegister.getSection(junction1.id + 1).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = ((junction2.width - marker.getWidth())/2) + junction2.x;
		marker.setPosition(x, -marker.getWidth()/3*2);
		marker.setListener(this);
		sectionRegister.getSection(junction2.id + 1).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		y = ((junction6.height - marker.getHeight())/2) + junction6.y;
		// Right-edge marker: x = width - w/3 leaves one third of it on screen, vertically centred
		// on junction 6.
		marker.setPosition(width - (marker.getWidth()/3), y);
		marker.setListener(this);
		sectionRegister.getSection(junction6.id + 3).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = ((junction8.width - marker.getWidth())/2) + junction8.x ;
		// Bottom markers use the marker's width, not its height, for the off-screen offset, so a
		// non-square marker shows a third of its width in height.
		marker.setPosition(x, height - (marker.getWidth()/3));
		marker.setListener(this);
		sectionRegister.getSection(junction8.id + 5).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = ((junction7.width - marker.getWidth())/2) + junction7.x;
		marker.setPosition(x, height - (marker.getWidth()/3));
		marker.setListener(this);
		sectionRegister.getSection(junction7.id + 5).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		y = ((junction3.height - marker.getHeight())/2) + junction3.y;
		// Left-edge marker: x = -(w/3)*2, mirroring the right-edge case.
		marker.setPosition(-(marker.getWidth()/3)*2, y);
		marker.setListener(this);
		sectionRegister.getSection(junction3.id + 7).addSectionListener(marker, marker);
		markers.add(marker);
		
	}

	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> centers) {
		// Gravity center built from the three inbound sections of junction 1 that vehicles can
		// reach from the top and the left; the selection logic belongs to createSubStorage.
		centers.add(vehiclePathStorage.createSubStorage(new int[] {
				junction1.id + 1, junction1.id + 3, junction1.id + 7
		}));
		
		// Second center built from junction 8's inbound arms 5, 3 and 7.
		centers.add(vehiclePathStorage.createSubStorage(new int[] {
				junction8.id + 5, junction8.id + 3, junction8.id + 7
		}));
		
	}

	@Override
	protected String getBackgroundFilename() {
		// Asset path of the background image for this map.
		return "gfx/map20.jpg";
	}
	
	@Override
	protected void onInitTextfields() {
		// The base layout runs first, and the lines below override its colours and positions.
		super.onInitTextfields();
		// Black text at 60% alpha for the score and highscore fields.
		this.txtScore.setColor(0f, 0f, 0f, 0.6f);
		this.txtHighscore.setColor(0f, 0f, 0f, 0.6f);
		// Right-aligns the name so that it ends at x = 360.
		this.txtName.setPosition(360f - this.txtName.getWidth(), 109);
		// Puts the bottom of the highscore field at y = 209.
		this.txtHighscore.setPosition(115f, 209f - this.txtHighscore.getHeight());
		// Right-aligns the score with the highscore and places it one highscore height higher.
		// Example: a highscore field at y = 189 that is 20 high gives the score y = 169.
		this.txtScore.setPosition(
				this.txtHighscore.getX() + this.txtHighscore.getWidth() - this.txtScore.getWidth(), 
				this.txtHighscore.getY() - this.txtHighscore.getHeight());
	}

	// --- HANDLERS ---
	
	private class Junction1LightsHandler extends LightsHandler {

		public Junction1LightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// Lights sit just outside the junction box, 15 px off its corners. With junction x =
			// 365, y = 36 and a size of 70, the arm-1 light is at (365, 21), arm 3 at (435, 36),
			// arm 5 at (420, 106) and arm 7 at (350, 91).
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
			
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State state;
			
			// State 1: In from North and South
			state = new State();
			// In every entry here the second argument is 1 exactly when the last is true, and the
			// two states flip every arm, so the opposing arm pairs 1/5 and 3/7 always alternate.
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);
			
			// State 2: In from East and West
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}
		
	}
	
	private class Junction2LightsHandler extends LightsHandler {

		public Junction2LightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// Same corner offsets as junction 1's lights, applied to junction 2.
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
			
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State state;
			
			// State 1: In from North and South
			state = new State();
			// Same two-state cycle as junction 1.
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);
			
			// State 2: In from East and West
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}
		
	}

	private class Junction3LightsHandler extends LightsHandler {
		
		public Junction3LightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// Same corner offsets, applied to junction 3.
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
			
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State state;
			
			// State 1: In from North and South
			state = new State();
			// Same two-state cycle; arm 7 is the left-edge entry of the map.
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);
			
			// State 2: In from East and West
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}
	}


	private class Junction4LightsHandler extends LightsHandler {
		
		public Junction4LightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// No arm-3 light, because junction 4 has no section with id + 3 and its getSection
			// lookup is never needed.
			map.put(1, createLights(junction.x, junction.y - 15));
			// The arm-5 light is shifted 5 px right and 5 px up from the usual corner spot.
			map.put(5, createLights(junction.x + junction.width - 15 + 5, junction.y + junction.height - 5));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
			
		}
	
		@Override
		protected void onInitLightsStates(List<State> states) {
			State state;
			
			state = new State();
			// Arms 1 and 5 switch together against arm 7.
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);
			
			state = new State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}
	}
	
	private class Junction5LightsHandler extends LightsHandler {
		
		public Junction5LightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// The arm-1 light is shifted 5 px left and 5 px down from the usual corner spot.
			map.put(1, createLights(junction.x - 5, junction.y - 15 + 5));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			
		}
	
		@Override
		protected void onInitLightsStates(List<State> states) {
			State state;
			
			state = new State();
			// Arms 1 and 5 alternate with arm 3, the only other input this junction has.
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
	
	private class Junction6LightsHandler extends LightsHandler {
		
		public Junction6LightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// Standard positions for the three inputs 1, 3 and 5.
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			
		}
	
		@Override
		protected void onInitLightsStates(List<State> states) {
			State state;
			
			state = new State();
			// Arm 3 is the right-edge entry, so it alternates with arms 1 and 5.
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
	
	private class Junction7LightsHandler extends LightsHandler {
		
		public Junction7LightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// No arm-1 light, matching junction 7's missing arm-1 section.
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
			
		}
	
		@Override
		protected void onInitLightsStates(List<State> states) {
			State state;
			
			state = new State();
			// Arm 5, the bottom entry, runs against arms 3 and 7.
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);
			
			state = new State();
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}
	}
	
	private class Junction8LightsHandler extends LightsHandler {
		
		public Junction8LightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// All four arms have inputs here, so the layout matches junction 1.
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
			
		}
	
		@Override
		protected void onInitLightsStates(List<State> states) {
			State state;
			
			state = new State();
			// Same four-arm cycle; arm 5 is the bottom entry and feeds one of the gravity centers.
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

}
