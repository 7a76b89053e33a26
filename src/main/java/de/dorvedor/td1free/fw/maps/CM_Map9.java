/*
 * Defines one city-map level built around five junctions. onInitSections creates the road sections
 * between the junctions and the screen edges, and the later init hooks use the junction fields to
 * attach traffic lights, vehicle routes, edge markers and route subsets. The junction fields are
 * filled only in onInitSections, so the other init hooks rely on running after it. During play,
 * onLevelUpdate compares the live vehicle count with a target from LevelHelper and spawns vehicles
 * on random routes. Section ids are a junction id plus a small offset, and routes, light keys and
 * marker hooks all refer back to those ids, so they must change together.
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

public class CM_Map9 extends AbstractLevelCityMap {
	/**
	 * Passed to initializeVehicleStorage in onInitVehicles; it is the size of the ordinary vehicle
	 * pool that vehicleStorage.getVehicle draws from.
	 */
	private static final int MAX_VEHICLES = 100;
	
	/**
	 * Every junction field stays null until onInitSections runs. onInitLightsHandlers,
	 * onInitVehicles, onInitMarkers and onInitVehiclePathGravityCenters all dereference these
	 * fields.
	 */
	private Junction topCenterJunction;
	private Junction topRightJunction;
	private Junction centerJunction;
	private Junction leftJunction;
	private Junction bottomCenterJunction;

	/**
	 * onLevelUpdate asks this helper for the target vehicle count and the gravity center on each
	 * update, so it is built once in the constructor and keeps its settings for the whole level.
	 */
	private LevelHelper levelHelper;
	/**
	 * onLevelUpdate asks this helper for at most one special-vehicle modifier per batch of spawned
	 * vehicles.
	 */
	private SpecialVehicleHelper specialHelper;
	
	public CM_Map9(BaseGameActivity context, int width, int height) {
		super(context, width, height);
		
		levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);
		// The gravity center must be initialised here, before the first update. onLevelUpdate
		// calls getGravityCenter on every tick and treats a null result as "use the whole path
		// storage".
		levelHelper.initGravityCenter(300, 30, 0.2f);
		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}
	
	@Override
	protected void onLevelUpdate(float secondsElapsed, float totalTime) {
		// The target depends on both the time since the last update and the total elapsed time, so
		// it can rise as the level goes on.
		int targetVehicles = levelHelper.getNumberOfTargetVehicles(secondsElapsed, totalTime);
		VehiclePathStorage gravityCenter = levelHelper.getGravityCenter(secondsElapsed, totalTime);
		
		// Debug log of the live count, the target and the chosen gravity center, written on every
		// update.
		Log.d(TD.APP, "total="+totalVehicles+" target="+targetVehicles+" center="+gravityCenter);

		// A negative or zero difference means the map already holds at least as many vehicles as
		// the target.
		int vehiclesToCreate = targetVehicles - totalVehicles;

		// fallback for a blocked map
		if (vehiclesToCreate <= 0)
			vehiclesToCreate = getDiffForBlockedMap();
		
		// Nothing is spawned when neither the target nor the blocked-map fallback asks for more
		// vehicles.
		if (vehiclesToCreate <= 0) {
			return;
		}
		
		// Fetched once per batch, not once per vehicle. The loop hands it only to the first
		// vehicle it starts.
		SpecialVehicleModifier modifier = specialHelper.getModifier(secondsElapsed, totalTime);
		
		// Large batches are halved with integer division so vehicles don't all appear at once. For
		// example, 7 becomes 3 and 4 becomes 2, while 3 or fewer are kept as they are. The
		// remainder is left for later updates, which will see a still-positive difference.
		if (vehiclesToCreate > 3)
			vehiclesToCreate /= 2;
		
		// Each pass picks a route first, then a vehicle type, falling back from VIP to police to
		// an ordinary vehicle.
		for(int i = 0; i < vehiclesToCreate; ++i) {
			Vehicle v = null;
			
			VehiclePath p = null;
			// When a gravity center is active, half of the routes come from that subset and half
			// from the full storage, which biases traffic toward one junction.
			if (gravityCenter != null && TD.getRandom().nextBoolean()) {
				p = gravityCenter.getRandomPath();
			} else {
				p = vehiclePathStorage.getRandomPath();
			}
			
			// Only routes flagged straight can get a VIP, and then only half the time. If no VIP
			// is available, v stays null and the police and ordinary branches still run.
			if (p.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
				v = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
			}
			
			// Police vehicles are a one-in-twenty chance, checked only when no VIP was taken.
			if (v == null && TD.getRandom().nextInt(20) == 0) {
				v = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
				// The special storage can return null when none is available. The police modifier
				// is added only to a real vehicle, with a random value between 30 and 90 and the
				// police sound.
				if (v != null) {
					((PoliceSpecialVehicle)v).addNewPoliceModifier(
							TD.getRndInt(30, 90), soundPolice);
				}
			}
			
			// An ordinary vehicle is the last fallback. If the pool also returns null, this pass
			// spawns nothing.
			if (v == null) {
				v = vehicleStorage.getVehicle();
			}
			
			// A vehicle is started only when both a vehicle and a route were found. Otherwise the
			// pass is simply skipped.
			if (v != null && p != null) {
				startVehicleAtPath(v, p, modifier);
			}
			// Clearing the modifier after the first pass gives it to only one vehicle per batch.
			// Later vehicles are started with null.
			modifier = null;
		}
	}
	
	@Override
	protected void onInitSections(SectionRegister reg) {
		// The values after reg are 200 apart, which is more than the largest offset (140 + 3)
		// added to a junction id anywhere in this file.
		topCenterJunction = new Junction(reg, 200, 365, 64, 70, 70);
		topRightJunction = new Junction(reg, 400, 647, 64, 70, 70);
		centerJunction = new Junction(reg, 600, 363, 205, 70, 70);
		leftJunction = new Junction(reg, 800, 78, 349, 70, 70);
		bottomCenterJunction = new Junction(reg, 1000, 365, 349, 70, 70);
		
		// Offsets 1, 3, 5 and 7 name sections that end at a junction's matching gate point.
		// Offsets 2, 4, 6 and 8 name sections that leave from the matching point. The light keys
		// and route arrays below use the same numbering.
		Section s = null;
		
		// Entry section: it starts 20 pixels above the screen, so vehicles drive in from
		// off-screen and stop at the gate point in front of the junction.
		s = reg.addSection(new Section(topCenterJunction.id + 1));
		s.addWaypoint(new PointF(topCenterJunction.getP1().x, -20));
		s.addWaypoint(new GatePoint(topCenterJunction.getP1()));
		// Entry sections register this map as the first listener and leave the second null. Exit
		// sections below do the reverse, so the map is told of both arrivals and departures.
		s.addSectionListener(this, null);
		
		// Exit section: it runs from the junction point to an EndPoint 20 pixels past the screen
		// edge, where vehicles leave the map.
		s = reg.addSection(new Section(topCenterJunction.id + 2));
		s.addWaypoint(topCenterJunction.getP2());
		s.addWaypoint(new EndPoint(topCenterJunction.getP2().x, -20));
		s.addSectionListener(null, this);
		
		// Link section: it runs from the top-right junction's point 8 into the top-center gate 3.
		// It has no listener because vehicles neither enter nor leave the map here.
		s = reg.addSection(new Section(topCenterJunction.id + 3));
		s.addWaypoint(topRightJunction.getP8());
		s.addWaypoint(new GatePoint(topCenterJunction.getP3()));
		
		s = reg.addSection(new Section(topCenterJunction.id + 5));
		s.addWaypoint(centerJunction.getP2());
		s.addWaypoint(new GatePoint(topCenterJunction.getP5()));
		
		// Corner link: the two middle waypoints sit 5 pixels off the corner on each axis, so the
		// route bends with a short chamfer instead of a sharp right angle.
		s = reg.addSection(new Section(topCenterJunction.id + 7));
		s.addWaypoint(leftJunction.getP2());
		s.addWaypoint(new PointF(leftJunction.getP2().x, topCenterJunction.getP7().y + 5));
		s.addWaypoint(new PointF(leftJunction.getP2().x + 5, topCenterJunction.getP7().y));
		s.addWaypoint(new GatePoint(topCenterJunction.getP7()));
		
		s = reg.addSection(new Section(topRightJunction.id + 1));
		s.addWaypoint(new PointF(topRightJunction.getP1().x, -20));
		s.addWaypoint(new GatePoint(topRightJunction.getP1()));
		s.addSectionListener(this, null);
		
		s = reg.addSection(new Section(topRightJunction.id + 2));
		s.addWaypoint(topRightJunction.getP2());
		s.addWaypoint(new EndPoint(topRightJunction.getP2().x, -20));
		s.addSectionListener(null, this);
		
		s = reg.addSection(new Section(topRightJunction.id + 3));
		// Entry from the right edge: the start point is 20 pixels beyond the map width, level with
		// the gate.
		s.addWaypoint(new PointF(width + 20, topRightJunction.getP3().y));
		s.addWaypoint(new GatePoint(topRightJunction.getP3()));
		s.addSectionListener(this, null);
		
		s = reg.addSection(new Section(topRightJunction.id + 4));
		s.addWaypoint(topRightJunction.getP4());
		s.addWaypoint(new EndPoint(width + 20, topRightJunction.getP4().y));
		s.addSectionListener(null, this);
		
		// Corner link from the center junction's point 4 up to top-right gate 5, using the same
		// 5-pixel chamfer as the other turns.
		s = reg.addSection(new Section(topRightJunction.id + 5));
		s.addWaypoint(centerJunction.getP4());
		s.addWaypoint(new PointF(topRightJunction.getP5().x - 5, centerJunction.getP4().y));
		s.addWaypoint(new PointF(topRightJunction.getP5().x, centerJunction.getP4().y - 5));
		s.addWaypoint(new GatePoint(topRightJunction.getP5()));
		
		s = reg.addSection(new Section(topRightJunction.id + 7));
		s.addWaypoint(topCenterJunction.getP4());
		s.addWaypoint(new GatePoint(topRightJunction.getP7()));
		
		
		// The center junction registers only offsets 1, 3 and 5. This matches CenterLightsHandler,
		// which creates lights only for those three keys.
		s = reg.addSection(new Section(centerJunction.id + 1));
		s.addWaypoint(topCenterJunction.getP6());
		s.addWaypoint(new GatePoint(centerJunction.getP1()));
		
		s = reg.addSection(new Section(centerJunction.id + 3));
		s.addWaypoint(topRightJunction.getP6());
		s.addWaypoint(new PointF(topRightJunction.getP6().x, centerJunction.getP3().y - 5));
		s.addWaypoint(new PointF(topRightJunction.getP6().x - 5, centerJunction.getP3().y));
		s.addWaypoint(new GatePoint(centerJunction.getP3()));
		
		s = reg.addSection(new Section(centerJunction.id + 5));
		s.addWaypoint(bottomCenterJunction.getP2());
		s.addWaypoint(new GatePoint(centerJunction.getP5()));
		
		
		s = reg.addSection(new Section(leftJunction.id + 1));
		s.addWaypoint(topCenterJunction.getP8());
		s.addWaypoint(new PointF(leftJunction.getP1().x + 5, topCenterJunction.getP8().y));
		s.addWaypoint(new PointF(leftJunction.getP1().x, topCenterJunction.getP8().y + 5));
		s.addWaypoint(new GatePoint(leftJunction.getP1()));
		
		s = reg.addSection(new Section(leftJunction.id + 3));
		s.addWaypoint(bottomCenterJunction.getP8());
		s.addWaypoint(new GatePoint(leftJunction.getP3()));
		
		s = reg.addSection(new Section(leftJunction.id + 5));
		// Entry from below: it starts 20 pixels beyond the map height.
		s.addWaypoint(new PointF(leftJunction.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(leftJunction.getP5()));
		s.addSectionListener(this, null);
		
		s = reg.addSection(new Section(leftJunction.id + 6));
		s.addWaypoint(leftJunction.getP6());
		s.addWaypoint(new EndPoint(leftJunction.getP6().x, height + 20));
		s.addSectionListener(null, this);
		
		s = reg.addSection(new Section(leftJunction.id + 7));
		// Entry from the left edge: it starts at x = -20.
		s.addWaypoint(new PointF(-20, leftJunction.getP7().y));
		s.addWaypoint(new GatePoint(leftJunction.getP7()));
		s.addSectionListener(this, null);
		
		s = reg.addSection(new Section(leftJunction.id + 8));
		s.addWaypoint(leftJunction.getP8());
		s.addWaypoint(new EndPoint(-20, leftJunction.getP8().y));
		s.addSectionListener(null, this);
		
		
		// The bottom-center junction registers no offset-3 section, and its lights handler has no
		// key 3 either.
		s = reg.addSection(new Section(bottomCenterJunction.id + 1));
		s.addWaypoint(centerJunction.getP6());
		s.addWaypoint(new GatePoint(bottomCenterJunction.getP1()));
		
		s = reg.addSection(new Section(bottomCenterJunction.id + 5));
		s.addWaypoint(new PointF(bottomCenterJunction.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(bottomCenterJunction.getP5()));
		s.addSectionListener(this, null);
		
		s = reg.addSection(new Section(bottomCenterJunction.id + 6));
		s.addWaypoint(bottomCenterJunction.getP6());
		s.addWaypoint(new EndPoint(bottomCenterJunction.getP6().x, height + 20));
		s.addSectionListener(null, this);
		
		s = reg.addSection(new Section(bottomCenterJunction.id + 7));
		s.addWaypoint(leftJunction.getP4());
		s.addWaypoint(new GatePoint(bottomCenterJunction.getP7()));
	}
	
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		lightsHandlers.add(new TopCenterLightsHandler(this, topCenterJunction));
		lightsHandlers.add(new TopRightLightsHandler(this, topRightJunction));
		lightsHandlers.add(new CenterLightsHandler(this, centerJunction));
		lightsHandlers.add(new LeftLightsHandler(this, leftJunction));
		lightsHandlers.add(new BottomCenterLightsHandler(this, bottomCenterJunction));
	}
	
	@Override
	protected void onInitVehicles() {
		// Both storages must exist before any spawning. onLevelUpdate draws from vehicleStorage
		// and specialVehicleStorage.
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		
		// top center junction:
		// 1
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topCenterJunction.id + 1, topCenterJunction.id + 20 + 3, topRightJunction.id + 7, topRightJunction.id + 140 + 3, topRightJunction.id + 2}));
		// Each route alternates a section id with a junction-internal id. After entering through
		// gate 1, 3, 5 or 7, the internal id uses base 20, 60, 100 or 140, plus 1 to 3 to pick the
		// way out. The next id must be the section that starts at that exit. For example,
		// top-center + 1, then + 20 + 1, then center + 1, which begins at the top-center
		// junction's point 6.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topCenterJunction.id + 1, topCenterJunction.id + 20 + 3, topRightJunction.id + 7, topRightJunction.id + 140 + 1, topRightJunction.id + 4}));
		// The trailing 1 is the flag checked by hasFlags(VehiclePath.FLAG_STRAIGHT), which makes this
		// path eligible for a VIP.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topCenterJunction.id + 1, topCenterJunction.id + 20 + 1, centerJunction.id + 1, centerJunction.id + 20 + 1, bottomCenterJunction.id + 1, bottomCenterJunction.id + 20 + 1, bottomCenterJunction.id + 6}, 1));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topCenterJunction.id + 1, topCenterJunction.id + 20 + 2, leftJunction.id + 1, leftJunction.id + 20 + 1, leftJunction.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topCenterJunction.id + 1, topCenterJunction.id + 20 + 2, leftJunction.id + 1, leftJunction.id + 20 + 2, leftJunction.id + 8}));
		
		// 2
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topRightJunction.id + 1, topRightJunction.id + 20 + 2, topCenterJunction.id + 3, topCenterJunction.id + 60 + 2, topCenterJunction.id + 2}));
		// Shortest routes pass through a single junction: enter at top-right gate 1 and leave
		// straight through its exit section 4.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topRightJunction.id + 1, topRightJunction.id + 20 + 3, topRightJunction.id + 4}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topRightJunction.id + 1, topRightJunction.id + 20 + 1, centerJunction.id + 3, centerJunction.id + 60 + 3, bottomCenterJunction.id + 1, bottomCenterJunction.id + 20 + 1, bottomCenterJunction.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topRightJunction.id + 1, topRightJunction.id + 20 + 2, topCenterJunction.id + 3, topCenterJunction.id + 60 + 1, leftJunction.id + 1, leftJunction.id + 20 + 1, leftJunction.id + 6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {
				topRightJunction.id + 1, topRightJunction.id + 20 + 2, topCenterJunction.id + 3, topCenterJunction.id + 60 + 1, leftJunction.id + 1, leftJunction.id + 20 + 2, leftJunction.id + 8}));
		
		// 3
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				topRightJunction.id + 3, topRightJunction.id + 60 + 1, topCenterJunction.id + 3, topCenterJunction.id + 60 + 2, topCenterJunction.id + 2}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				topRightJunction.id + 3, topRightJunction.id + 60 + 2, topRightJunction.id + 2}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				topRightJunction.id + 3, topRightJunction.id + 60 + 3, centerJunction.id + 3, centerJunction.id + 60 + 3, bottomCenterJunction.id + 1, bottomCenterJunction.id + 20 + 1, bottomCenterJunction.id + 6}));
		// The longest route crosses four junctions: top-right, center, bottom-center and left. It
		// ends at the left junction's bottom exit.
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				topRightJunction.id + 3, topRightJunction.id + 60 + 3, centerJunction.id + 3, centerJunction.id + 60 + 3, bottomCenterJunction.id + 1, bottomCenterJunction.id + 20 + 2, leftJunction.id + 3, leftJunction.id + 60 + 3, leftJunction.id + 6}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				topRightJunction.id + 3, topRightJunction.id + 60 + 1, topCenterJunction.id + 3, topCenterJunction.id + 60 + 1, leftJunction.id + 1, leftJunction.id + 20 + 1, leftJunction.id + 6}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {
				topRightJunction.id + 3, topRightJunction.id + 60 + 1, topCenterJunction.id + 3, topCenterJunction.id + 60 + 1, leftJunction.id + 1, leftJunction.id + 20 + 2, leftJunction.id + 8}));
		
		// 4
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				bottomCenterJunction.id + 5, bottomCenterJunction.id + 100 + 1, centerJunction.id + 5, centerJunction.id + 100 + 1, topCenterJunction.id + 5, topCenterJunction.id + 100 + 1, topCenterJunction.id + 2}, 1));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				bottomCenterJunction.id + 5, bottomCenterJunction.id + 100 + 1, centerJunction.id + 5, centerJunction.id + 100 + 2, topRightJunction.id + 5, topRightJunction.id + 100 + 1, topRightJunction.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				bottomCenterJunction.id + 5, bottomCenterJunction.id + 100 + 1, centerJunction.id + 5, centerJunction.id + 100 + 2, topRightJunction.id + 5, topRightJunction.id + 100 + 2, topRightJunction.id + 4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				bottomCenterJunction.id + 5, bottomCenterJunction.id + 100 + 3, leftJunction.id + 3, leftJunction.id + 60 + 3, leftJunction.id + 6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				bottomCenterJunction.id + 5, bottomCenterJunction.id + 100 + 3, leftJunction.id + 3, leftJunction.id + 60 + 1, leftJunction.id + 8}));
		
		// 5
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				leftJunction.id + 5, leftJunction.id + 100 + 1, topCenterJunction.id + 7, topCenterJunction.id + 140 + 3, topCenterJunction.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				leftJunction.id + 5, leftJunction.id + 100 + 1, topCenterJunction.id + 7, topCenterJunction.id + 140 + 1, topRightJunction.id + 7, topRightJunction.id + 140 + 3, topRightJunction.id + 2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				leftJunction.id + 5, leftJunction.id + 100 + 1, topCenterJunction.id + 7, topCenterJunction.id + 140 + 1, topRightJunction.id + 7, topRightJunction.id + 140 + 1, topRightJunction.id + 4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				leftJunction.id + 5, leftJunction.id + 100 + 2, bottomCenterJunction.id + 7, bottomCenterJunction.id + 140 + 2, bottomCenterJunction.id + 6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {
				leftJunction.id + 5, leftJunction.id + 100 + 3, leftJunction.id + 8}));
	
		// 6
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				leftJunction.id + 7, leftJunction.id + 140 + 3, topCenterJunction.id + 7, topCenterJunction.id + 140 + 3, topCenterJunction.id + 2}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				leftJunction.id + 7, leftJunction.id + 140 + 3, topCenterJunction.id + 7, topCenterJunction.id + 140 + 1, topRightJunction.id + 7, topRightJunction.id + 140 + 3, topRightJunction.id + 2}));
		// This route loops back up through the center junction from below, entering center gate 5
		// via bottom-center + 140 + 3.
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				leftJunction.id + 7, leftJunction.id + 140 + 1, bottomCenterJunction.id + 7, bottomCenterJunction.id + 140 + 3, centerJunction.id + 5, centerJunction.id + 100 + 2, topRightJunction.id + 5, topRightJunction.id + 100 + 1, topRightJunction.id + 2}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				leftJunction.id + 7, leftJunction.id + 140 + 3, topCenterJunction.id + 7, topCenterJunction.id + 140 + 1, topRightJunction.id + 7, topRightJunction.id + 140 + 1, topRightJunction.id + 4}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				leftJunction.id + 7, leftJunction.id + 140 + 1, bottomCenterJunction.id + 7, bottomCenterJunction.id + 140 + 2, bottomCenterJunction.id + 6}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {
				leftJunction.id + 7, leftJunction.id + 140 + 2, leftJunction.id + 6}));
	}
	
	@Override
	protected void onInitMarkers() {
		// Six markers are created, one over each entry section. Each is registered on that section
		// as both listeners, and this map is set as its listener.
		Marker m = null;
		float x = 0;
		float y = 0;
		
		m = createMarker();
		// The marker is centred on the junction's width. For example, with a junction 70 wide and
		// a marker 40 wide, it sits 15 pixels in from the junction's left edge.
		x = ((topCenterJunction.width - m.getWidth()) / 2) + topCenterJunction.x;
		// A y of minus two thirds of the marker width puts two thirds of it above the top edge, so
		// only the lower third shows.
		m.setPosition(x, -(m.getWidth() / 3) * 2);
		m.setListener(this);
		sectionRegister.getSection(topCenterJunction.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = ((topRightJunction.width - m.getWidth()) / 2) + topRightJunction.x;
		m.setPosition(x, -(m.getWidth() / 3) * 2);
		m.setListener(this);
		sectionRegister.getSection(topRightJunction.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		y = ((topRightJunction.height - m.getHeight()) / 2) + topRightJunction.y;
		// On the right edge the marker starts one third of its width inside the map, and the rest
		// lies past the edge. It is centred vertically on the junction's height.
		m.setPosition(width - (m.getWidth() / 3), y);
		m.setListener(this);
		sectionRegister.getSection(topRightJunction.id + 3).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = ((bottomCenterJunction.width - m.getWidth()) / 2) + bottomCenterJunction.x;
		// On the bottom edge the top of the marker sits one third of its width above the map
		// height, so again one third shows. The marker width is used for the vertical extent as
		// well.
		m.setPosition(x, height - (m.getWidth() / 3));
		m.setListener(this);
		sectionRegister.getSection(bottomCenterJunction.id + 5).addSectionListener(m, m);
		markers.add(m);
		
		m = createMarker();
		x = ((leftJunction.width - m.getWidth()) / 2) + leftJunction.x;
		m.setPosition(x, height - (m.getWidth() / 3));
		m.setListener(this);
		sectionRegister.getSection(leftJunction.id + 5).addSectionListener(m, m);
		markers.add(m);
		
		m = createMarker();
		y = ((leftJunction.height - m.getHeight()) / 2) + leftJunction.y;
		// On the left edge the marker is shifted left by two thirds of its width, leaving one
		// third visible.
		m.setPosition(-(m.getWidth() / 3) * 2, y);
		m.setListener(this);
		sectionRegister.getSection(leftJunction.id + 7).addSectionListener(m, m);
		markers.add(m);
	}
	
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		// Each gravity center is a subset of the main route storage, chosen by the four inbound
		// offsets of one junction. onLevelUpdate draws from such a subset half the time when
		// LevelHelper returns one. The subsets can only be built after onInitVehicles has filled
		// vehiclePathStorage.
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				topRightJunction.id + 1, topRightJunction.id + 3, topRightJunction.id + 5, topRightJunction.id + 7}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				centerJunction.id + 1, centerJunction.id + 3, centerJunction.id + 5, centerJunction.id + 7}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] {
				leftJunction.id + 1, leftJunction.id + 3, leftJunction.id + 5, leftJunction.id + 7}));
	}

	@Override
	protected String getBackgroundFilename() {
		return "gfx/map9.jpg";
	}
	
	@Override
	protected void onInitTextfields() {
		// The base call has to run first, since the positions below read the text fields' widths
		// and heights.
		super.onInitTextfields();
		
		float px = 150;
		float pw = 217;
		// Each text is centred in a 217-pixel band starting at x = 150. For example, a text 117
		// wide gets x = 150 + 50 = 200.
		txtName.setPosition(px + (pw - txtName.getWidth()) / 2, 200);
		txtScore.setPosition(px + (pw - txtScore.getWidth()) / 2, 250);
		// The highscore line goes directly below the score, one score height further down.
		txtHighscore.setPosition(px + (pw - txtHighscore.getWidth()) / 2, 250 + txtScore.getHeight());
	}
	

	/**
	 * Each lights handler maps light keys equal to the inbound section offsets to lights placed
	 * around its junction's bounds, then defines two alternating states over those same keys.
	 */
	private class TopCenterLightsHandler extends LightsHandler {
		public TopCenterLightsHandler(AbstractCityMap map, Junction j) {
			super(map, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			// Light positions are offsets from the junction's rectangle: 15 pixels above or left
			// of an edge, or on the right or bottom edge, so each light sits beside its gate.
			lightsMap.put(1, CM_Map9.this.createLights(junction.x, junction.y - 15));
			lightsMap.put(3, CM_Map9.this.createLights(junction.x + junction.width, junction.y));
			lightsMap.put(5, CM_Map9.this.createLights(junction.x + junction.width - 15, junction.y + junction.height));
			lightsMap.put(7, CM_Map9.this.createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// In the first state keys 1 and 5 carry 1 and true, and keys 3 and 7 carry 0 and
			// false. The second state swaps the two pairs, so opposite gates always share a
			// setting. Each entry is paired with the inbound section of the same offset.
			State s = new State();
			s.addEntry(1, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			State s2 = new State();
			s2.addEntry(1, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 7), true);
			states.add(s2);
		}
	}

	/**
	 * Same two states as the top-center handler. Only the light positions differ, shifted by 7 or
	 * 8 pixels at gates 1, 3 and 5.
	 */
	private class TopRightLightsHandler extends LightsHandler {
		public TopRightLightsHandler(AbstractCityMap map, Junction j) {
			super(map, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, CM_Map9.this.createLights(junction.x - 7, junction.y - 15));
			lightsMap.put(3, CM_Map9.this.createLights(junction.x + junction.width, junction.y - 7));
			lightsMap.put(5, CM_Map9.this.createLights(junction.x + junction.width - 8, junction.y + junction.height));
			lightsMap.put(7, CM_Map9.this.createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = new State();
			s.addEntry(1, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			State s2 = new State();
			s2.addEntry(1, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 7), true);
			states.add(s2);
		}
	}

	
	/**
	 * The center junction has only gates 1, 3 and 5. Its map and states therefore leave out key 7,
	 * since the states may reference only keys present in the lights map.
	 */
	private class CenterLightsHandler extends LightsHandler {
		public CenterLightsHandler(AbstractCityMap map, Junction j) {
			super(map, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, CM_Map9.this.createLights(junction.x, junction.y - 15));
			lightsMap.put(3, CM_Map9.this.createLights(junction.x + junction.width, junction.y));
			lightsMap.put(5, CM_Map9.this.createLights(junction.x + junction.width - 8, junction.y + junction.height));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// With three gates, the first state gives 1 and true to gates 1 and 5, and the second
			// state gives it to gate 3 alone.
			State s = new State();
			s.addEntry(1, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 5), true);
			states.add(s);
			
			State s2 = new State();
			s2.addEntry(1, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 5), false);
			states.add(s2);
		}
	}

	
	/**
	 * Same states as the top-center handler. Gate 3's light is placed 7 pixels higher.
	 */
	private class LeftLightsHandler extends LightsHandler {
		public LeftLightsHandler(AbstractCityMap map, Junction j) {
			super(map, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, CM_Map9.this.createLights(junction.x, junction.y - 15));
			lightsMap.put(3, CM_Map9.this.createLights(junction.x + junction.width, junction.y - 7));
			lightsMap.put(5, CM_Map9.this.createLights(junction.x + junction.width - 15, junction.y + junction.height));
			lightsMap.put(7, CM_Map9.this.createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = new State();
			s.addEntry(1, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			State s2 = new State();
			s2.addEntry(1, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(3, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 3), true);
			s2.addEntry(5, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 7), true);
			states.add(s2);
		}
	}

	/**
	 * The bottom-center junction has gates 1, 5 and 7 but no gate 3, so key 3 is absent from both
	 * its map and its states.
	 */
	private class BottomCenterLightsHandler extends LightsHandler {
		public BottomCenterLightsHandler(AbstractCityMap map, Junction j) {
			super(map, j);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, CM_Map9.this.createLights(junction.x - 3, junction.y - 15));
			lightsMap.put(5, CM_Map9.this.createLights(junction.x + junction.width - 15, junction.y + junction.height));
			lightsMap.put(7, CM_Map9.this.createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// Gates 1 and 5 share the first state, and gate 7 alone gets 1 and true in the second.
			State s = new State();
			s.addEntry(1, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(5, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 7), false);
			states.add(s);
			
			State s2 = new State();
			s2.addEntry(1, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 1), false);
			s2.addEntry(5, 0, CM_Map9.this.sectionRegister.getSection(junction.id + 5), false);
			s2.addEntry(7, 1, CM_Map9.this.sectionRegister.getSection(junction.id + 7), true);
			states.add(s2);
		}
	}
}
