/*
 * Builds one city map out of five junctions, the road sections that link them to each other and to
 * the screen edges, one traffic-light handler per junction, a set of vehicle paths, entry markers
 * and text placement. The init callbacks share state in a fixed order: onInitSections assigns the
 * junction fields and registers every section, and the lights, vehicle, marker and gravity-center
 * setup then look up those junctions and section ids. On each update, onLevelUpdate compares the
 * live vehicle count with the level helper's target and starts the missing vehicles on random
 * paths, choosing VIP, police or ordinary vehicles.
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

public class CM_Map7 extends AbstractLevelCityMap {

	/**
	 * Pool size handed to initializeVehicleStorage; when that storage yields no vehicle,
	 * onLevelUpdate simply starts nothing for that slot.
	 */
	private static final int MAX_VEHICLES = 100;

	/**
	 * These stay null until onInitSections assigns them, and every later init callback and lights
	 * handler dereferences them.
	 */
	private Junction topLeftJunction;
	private Junction topMiddleJunction;
	private Junction bottomLeftJunction;
	private Junction bottomMiddleJunction;
	private Junction bottomRightJunction;

	// level
	private LevelHelper levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);
	/**
	 * Created in the constructor; onLevelUpdate asks it for the modifier given to the first
	 * vehicle of each update.
	 */
	private SpecialVehicleHelper specialHelper;

	public CM_Map7(BaseGameActivity context, int widthScreen, int heightScreen) {
		super(context, widthScreen, heightScreen);

		// The levelHelper field initializer has already run when the constructor body starts, so
		// its gravity center can be configured here; its tuning values come back to onLevelUpdate
		// only through getNumberOfTargetVehicles and getGravityCenter.
		levelHelper.initGravityCenter(300, 30, 0.2f);

		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}

	/**
	 * Called per update with the frame delta and total running time. It works out how many
	 * vehicles are missing, starts at most half of a larger shortfall, and for each slot picks a
	 * path first and then a vehicle in priority order: VIP, police, ordinary.
	 */
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalRunningTime) {

		// The target count and the gravity center both depend on the current time; the center may
		// be null, and then only the full path storage is used.
		int targetVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalRunningTime);
		VehiclePathStorage vehiclePathGravityCenter = levelHelper.getGravityCenter(pSecondsElapsed, totalRunningTime);

		// totalVehicles is inherited and holds the vehicles currently on the map; this debug line
		// is written on every update.
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + targetVehicles + " center=" + vehiclePathGravityCenter);

		// Example: a target of 10 with 4 vehicles on the map gives diff 6.
		int diff = targetVehicles - totalVehicles;

		// When the result of getDiffForBlockedMap is also zero or negative, the whole spawning
		// block below is skipped.
		if (diff <= 0) {
			// wenn level blockiert, dann versuche es nochmals mit der anzahl an wagen, die benoetigt werden, um aus
			// sackgassen zu kommen
			diff = getDiffForBlockedMap();
		}

		if (diff > 0) {

			// get current modifier
			SpecialVehicleModifier modifier = specialHelper.getModifier(pSecondsElapsed, totalRunningTime);

			// bei mehr als 3 wagen nur die haelfte starten
			if (diff > 3) {
				// Integer halving: diff 6 starts 3, diff 5 starts 2, while a diff of 1 to 3 starts
				// in full; the remainder is not started in this call.
				diff = diff / 2;
			}

			for (int i = 0; i < diff; i++) {
				Vehicle vehicle = null;

				// get path
				VehiclePath path;
				// With an active gravity center, a coin flip sends about half of the spawns to its
				// subset of paths.
				if (vehiclePathGravityCenter != null && TD.getRandom().nextBoolean()) {
					path = vehiclePathGravityCenter.getRandomPath();
				} else {
					// No center, or the coin came up false: draw from every path registered in
					// onInitVehicles.
					path = vehiclePathStorage.getRandomPath();
				}

				// bei pfaden mit flag 1 mit einer wahrscheinlichkeit von 1/2 auto fuer vip
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
					// Only paths that carry FLAG_STRAIGHT can get a VIP, and only on a second coin
					// flip; if the storage has none to give, vehicle stays null and the police and
					// ordinary checks below still run.
					vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				}

				// mit einer wahrscheinlichkeit von 1/20 auto fuer polizei
				if (vehicle == null && TD.getRandom().nextInt(20) == 0) {
					// Reached only when no VIP was taken: a one-in-twenty draw asks for a police
					// vehicle.
					vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					// A police vehicle gets a fresh police modifier with a value from
					// TD.getRndInt(30, 90) and the police sound; a null result falls through to
					// the ordinary pool.
					if (vehicle != null)
						((PoliceSpecialVehicle) vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);

				}

				// Fallback for the common case where neither special vehicle was chosen or
				// available.
				if (vehicle == null) {
					vehicle = vehicleStorage.getVehicle();
				}

				// A null vehicle or a null path starts nothing, yet the loop counter still
				// advances, so fewer than diff vehicles may start in one update.
				if (vehicle != null && path != null) {
					startVehicleAtPath(vehicle, path, modifier);
				}

				// Clearing the modifier after the first iteration means at most one vehicle per
				// update receives it, and it is lost if that first iteration started nothing.
				modifier = null;
			}
		}
	}

	/**
	 * Section ids follow one rule: junction.id + n, where an odd n (1, 3, 5, 7) is an approach
	 * that ends in a GatePoint at that junction's Pn, and an even n (2, 4, 6, 8) is an exit that
	 * starts at Pn. Edge sections reach 20 pixels past the screen border; entry ones register the
	 * map as the first listener argument and exit ones as the second. Internal links run from one
	 * junction's exit point to a neighbour's gate and take the destination junction's approach
	 * number.
	 */
	@Override
	protected void onInitSections(SectionRegister sectionRegister) {
		// Base ids are 200 apart, so the internal offsets the paths use (up to id + 143) never
		// reach the next junction's range.
		this.topLeftJunction = new Junction(sectionRegister, 200, 84, 85, 70, 70);
		this.topMiddleJunction = new Junction(sectionRegister, 400, 363, 85, 70, 70);
		this.bottomLeftJunction = new Junction(sectionRegister, 600, 84, 321, 70, 70);
		this.bottomMiddleJunction = new Junction(sectionRegister, 800, 363, 321, 70, 70);
		this.bottomRightJunction = new Junction(sectionRegister, 1000, 645, 320, 70, 70);

		Section s;

		// top left ( topLeftJunction.id + 1 - 8 )
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 1));
		// Starts 20 pixels above the screen at P1's x, so vehicles drive in from off-screen down
		// to the top gate.
		s.addWaypoint(new PointF(topLeftJunction.getP1().x, -20));
		// The gate at P1 ends the approach; the top-left lights handler controls this same section
		// through id + 1.
		s.addWaypoint(new GatePoint(topLeftJunction.getP1()));
		s.addSectionListener(this, null);
		//
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 2));
		s.addWaypoint(topLeftJunction.getP2());
		// EndPoint 20 pixels above the screen, where leaving vehicles drive off the map.
		s.addWaypoint(new EndPoint(topLeftJunction.getP2().x, -20));
		s.addSectionListener(null, this);
		//
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 3));
		// Internal approach from the top-middle junction's left exit P8; it is numbered by its
		// destination, top-left approach 3, so the lights on that side govern it.
		s.addWaypoint(topMiddleJunction.getP8());
		s.addWaypoint(new GatePoint(topLeftJunction.getP3()));
		//
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 5));
		// Vertical link from the bottom-left junction's top exit P2 up to top-left approach 5.
		s.addWaypoint(bottomLeftJunction.getP2());
		s.addWaypoint(new GatePoint(topLeftJunction.getP5()));
		//
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 7));
		// Left edge entry, level with P7 and 20 pixels left of the screen.
		s.addWaypoint(new PointF(-20, topLeftJunction.getP7().y));
		s.addWaypoint(new GatePoint(topLeftJunction.getP7()));
		s.addSectionListener(this, null);
		//
		s = sectionRegister.addSection(new Section(topLeftJunction.id + 8));
		s.addWaypoint(topLeftJunction.getP8());
		s.addWaypoint(new EndPoint(-20, topLeftJunction.getP8().y));
		s.addSectionListener(null, this);

		// top middle ( topMiddleJunction.id + 1 - 8 )
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 1));
		s.addWaypoint(new PointF(topMiddleJunction.getP1().x, -20));
		s.addWaypoint(new GatePoint(topMiddleJunction.getP1()));
		s.addSectionListener(this, null);
		//
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 2));
		s.addWaypoint(topMiddleJunction.getP2());
		s.addWaypoint(new EndPoint(topMiddleJunction.getP2().x, -20));
		s.addSectionListener(null, this);
		//
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 3));
		// Diagonal lane from the bottom-right junction's P2 up to top-middle approach 3; the two
		// fixed waypoints bend it, and bottomRightJunction.id + 1 further down is the lane in the
		// opposite direction.
		s.addWaypoint(bottomRightJunction.getP2());
		s.addWaypoint(new PointF(694, 237));
		s.addWaypoint(new PointF(565, 110));
		s.addWaypoint(new GatePoint(topMiddleJunction.getP3()));
		//
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 5));
		s.addWaypoint(bottomMiddleJunction.getP2());
		s.addWaypoint(new GatePoint(topMiddleJunction.getP5()));
		//
		s = sectionRegister.addSection(new Section(topMiddleJunction.id + 7));
		// Link from top-left P4 to top-middle approach 7, used by every path that crosses from
		// top-left to top-middle.
		s.addWaypoint(topLeftJunction.getP4());
		s.addWaypoint(new GatePoint(topMiddleJunction.getP7()));

		// bottom left ( bottomLeftJunction.id + 1 - 8 )
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 1));
		// Bottom-left gets only approaches 1, 3 and 7; no id + 5 section exists for it, which is
		// why its lights handler maps only those three keys.
		s.addWaypoint(topLeftJunction.getP6());
		s.addWaypoint(new GatePoint(bottomLeftJunction.getP1()));
		//
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 3));
		s.addWaypoint(bottomMiddleJunction.getP8());
		s.addWaypoint(new GatePoint(bottomLeftJunction.getP3()));
		//
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 7));
		s.addWaypoint(new PointF(-20, bottomLeftJunction.getP7().y));
		s.addWaypoint(new GatePoint(bottomLeftJunction.getP7()));
		s.addSectionListener(this, null);
		//
		s = sectionRegister.addSection(new Section(bottomLeftJunction.id + 8));
		s.addWaypoint(bottomLeftJunction.getP8());
		s.addWaypoint(new EndPoint(-20, bottomLeftJunction.getP8().y));
		s.addSectionListener(null, this);

		// bottom middle ( 800 )
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 1));
		// Top-middle's bottom exit P6 feeds bottom-middle approach 1, the straight north-south
		// link.
		s.addWaypoint(topMiddleJunction.getP6());
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP1()));
		//
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 3));
		s.addWaypoint(bottomRightJunction.getP8());
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP3()));
		//
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 5));
		// Uses the map's height field: the bottom entry begins 20 pixels below the screen.
		s.addWaypoint(new PointF(bottomMiddleJunction.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP5()));
		s.addSectionListener(this, null);
		//
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 6));
		s.addWaypoint(bottomMiddleJunction.getP6());
		s.addWaypoint(new EndPoint(bottomMiddleJunction.getP6().x, height + 20));
		s.addSectionListener(null, this);
		//
		s = sectionRegister.addSection(new Section(bottomMiddleJunction.id + 7));
		s.addWaypoint(bottomLeftJunction.getP4());
		s.addWaypoint(new GatePoint(bottomMiddleJunction.getP7()));

		// bottom right ( 1000 )
		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 1));
		// This is the other lane of the diagonal, from TM's right exit P4 down to BR's top gate.
		s.addWaypoint(topMiddleJunction.getP4());
		s.addWaypoint(new PointF(556, 135));
		s.addWaypoint(new PointF(669, 245));
		s.addWaypoint(new GatePoint(bottomRightJunction.getP1()));
		//
		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 3));
		// Right edge entry starts 20 pixels past the map's width; like bottom-left, bottom-right
		// has only approaches 1, 3 and 7.
		s.addWaypoint(new PointF(width + 20, bottomRightJunction.getP3().y));
		s.addWaypoint(new GatePoint(bottomRightJunction.getP3()));
		s.addSectionListener(this, null);
		//
		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 4));
		s.addWaypoint(bottomRightJunction.getP4());
		s.addWaypoint(new EndPoint(width + 20, bottomRightJunction.getP4().y));
		s.addSectionListener(null, this);
		//
		s = sectionRegister.addSection(new Section(bottomRightJunction.id + 7));
		// Bottom-middle's right exit P4 leads into bottom-right approach 7, the eastward link
		// along the bottom row.
		s.addWaypoint(bottomMiddleJunction.getP4());
		s.addWaypoint(new GatePoint(bottomRightJunction.getP7()));

	}

	/**
	 * One handler per junction, each built on a junction object from onInitSections; the handlers
	 * fetch sections by junction.id + n, so every key they use must have been registered there.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		lightsHandlers.add(new TopLeftLightsHandler(this, topLeftJunction));
		lightsHandlers.add(new TopMiddleLightsHandler(this, topMiddleJunction));
		lightsHandlers.add(new BottomLeftLightsHandler(this, bottomLeftJunction));
		lightsHandlers.add(new BottomMiddleLightsHandler(this, bottomMiddleJunction));
		lightsHandlers.add(new BottomRightLightsHandler(this, bottomRightJunction));
	}

	/**
	 * Each path is a sequence of section ids: an edge approach, then an internal id of the form
	 * junction.id + 20·n + k right after entering through approach n, then the next junction's
	 * approach, and so on until an even-numbered exit. The internal ids are not registered in
	 * onInitSections. In these paths k = 1 leads to the opposite side, k = 2 to the right and k =
	 * 3 to the left of the driving direction. Example: 201, 223, 407 enters top-left from the top,
	 * turns left out of P4 and reaches top-middle approach 7.
	 */
	@Override
	protected void onInitVehicles() {
		// The ordinary pool is sized by MAX_VEHICLES; the special pool supplies the VIP and police
		// vehicles that onLevelUpdate requests.
		initializeVehicleStorage(MAX_VEHICLES);
		// Paths are grouped by their first section, and every path in a group shares its first
		// argument: 90 for the two top entries, 180 for the right entry, 270 for the bottom entry
		// and 0 for the two left entries. The optional trailing 1 appears only on four
		// straight-through paths (top-middle down, right across, bottom up, bottom-left across).
		initSpecialVehicleStorage();

		// *************
		// VEHICLE FLOWS
		// *************

		// ******
		// 1 --- Start from TL1
		// ******

		// ->TM-> leave
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topLeftJunction.id + 1, topLeftJunction.id + 20 + 3, topMiddleJunction.id + 7, topMiddleJunction.id + 140 + 3,
				topMiddleJunction.id + 2 }));
		// ->TM->BR-> leave
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topLeftJunction.id + 1, topLeftJunction.id + 20 + 3, topMiddleJunction.id + 7, topMiddleJunction.id + 140 + 1,
				bottomRightJunction.id + 1, bottomRightJunction.id + 20 + 3, bottomRightJunction.id + 4 }));
		// ->TM->BM-> leave
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topLeftJunction.id + 1, topLeftJunction.id + 20 + 3, topMiddleJunction.id + 7, topMiddleJunction.id + 140 + 2,
				bottomMiddleJunction.id + 1, bottomMiddleJunction.id + 20 + 1, bottomMiddleJunction.id + 6 }));
		// ->BL-> leave
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topLeftJunction.id + 1, topLeftJunction.id + 20 + 1, bottomLeftJunction.id + 1, bottomLeftJunction.id + 20 + 2,
				bottomLeftJunction.id + 8 }));

		// ******
		// 2.1 --- Start from TM1
		// ******

		// ->TL-> leave
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topMiddleJunction.id + 1, topMiddleJunction.id + 20 + 2, topLeftJunction.id + 3, topLeftJunction.id + 60 + 2,
				topLeftJunction.id + 2 }));
		// ->BR-> leave
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topMiddleJunction.id + 1, topMiddleJunction.id + 20 + 3, bottomRightJunction.id + 1, bottomRightJunction.id + 20 + 3,
				bottomRightJunction.id + 4 }));
		// ->BM-> leave
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topMiddleJunction.id + 1, topMiddleJunction.id + 20 + 1, bottomMiddleJunction.id + 1,
				bottomMiddleJunction.id + 20 + 1, bottomMiddleJunction.id + 6 }, 1));
		// ->BM->BL-> leave
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topMiddleJunction.id + 1, topMiddleJunction.id + 20 + 1, bottomMiddleJunction.id + 1,
				bottomMiddleJunction.id + 20 + 2, bottomLeftJunction.id + 3, bottomLeftJunction.id + 60 + 1, bottomLeftJunction.id + 8 }));
		// ->TL-> leave
		vehiclePathStorage.add(new VehiclePath(90, new int[] { topMiddleJunction.id + 1, topMiddleJunction.id + 20 + 2, topLeftJunction.id + 3, topLeftJunction.id + 60 + 1,
				topLeftJunction.id + 8 }));

		// ******
		// 2.2 --- Start from BR3
		// ******

		// ->TM->TL-> leave
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id + 3, bottomRightJunction.id + 60 + 2, topMiddleJunction.id + 3,
				topMiddleJunction.id + 60 + 1, topLeftJunction.id + 3, topLeftJunction.id + 60 + 2, topLeftJunction.id + 2 }));
		// ->TM-> leave
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id + 3, bottomRightJunction.id + 60 + 2, topMiddleJunction.id + 3,
				topMiddleJunction.id + 60 + 2, topMiddleJunction.id + 2 }));
		// ->BM-> leave
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id + 3, bottomRightJunction.id + 60 + 1, bottomMiddleJunction.id + 3,
				bottomMiddleJunction.id + 60 + 3, bottomMiddleJunction.id + 6 }));
		// ->BM->BL-> leave
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id + 3, bottomRightJunction.id + 60 + 1, bottomMiddleJunction.id + 3,
				bottomMiddleJunction.id + 60 + 1, bottomLeftJunction.id + 3, bottomLeftJunction.id + 60 + 1, bottomLeftJunction.id + 8 }, 1));
		// ->TM->TL-> leave
		vehiclePathStorage.add(new VehiclePath(180, new int[] { bottomRightJunction.id + 3, bottomRightJunction.id + 60 + 2, topMiddleJunction.id + 3,
				topMiddleJunction.id + 60 + 1, topLeftJunction.id + 3, topLeftJunction.id + 60 + 1, topLeftJunction.id + 8 }));

		// ******
		// 3 --- Start from BM
		// ******

		// ->TM->TL-> leave
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id + 5, bottomMiddleJunction.id + 100 + 1, topMiddleJunction.id + 5,
				topMiddleJunction.id + 100 + 3, topLeftJunction.id + 3, topLeftJunction.id + 60 + 2, topLeftJunction.id + 2 }));
		// ->TM-> leave
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id + 5, bottomMiddleJunction.id + 100 + 1, topMiddleJunction.id + 5,
				topMiddleJunction.id + 100 + 1, topMiddleJunction.id + 2 }, 1));
		// ->BR-> leave
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id + 5, bottomMiddleJunction.id + 100 + 2, bottomRightJunction.id + 7,
				bottomRightJunction.id + 140 + 1, bottomRightJunction.id + 4 }));
		// ->BL-> leave
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id + 5, bottomMiddleJunction.id + 100 + 3, bottomLeftJunction.id + 3,
				bottomLeftJunction.id + 60 + 1, bottomLeftJunction.id + 8 }));
		// ->BL->TL-> leave
		vehiclePathStorage.add(new VehiclePath(270, new int[] { bottomMiddleJunction.id + 5, bottomMiddleJunction.id + 100 + 3, bottomLeftJunction.id + 3,
				bottomLeftJunction.id + 60 + 2, topLeftJunction.id + 5, topLeftJunction.id + 100 + 3, topLeftJunction.id + 8 }));

		// ******
		// 4.1 --- Start from BL7
		// ******

		// ->TL-> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id + 7, bottomLeftJunction.id + 140 + 3, topLeftJunction.id + 5, topLeftJunction.id + 100 + 1,
				topLeftJunction.id + 2 }));
		// ->BM->TM-> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id + 7, bottomLeftJunction.id + 140 + 1, bottomMiddleJunction.id + 7,
				bottomMiddleJunction.id + 140 + 3, topMiddleJunction.id + 5, topMiddleJunction.id + 100 + 1, topMiddleJunction.id + 2 }));
		// ->BM->BR-> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id + 7, bottomLeftJunction.id + 140 + 1, bottomMiddleJunction.id + 7,
				bottomMiddleJunction.id + 140 + 1, bottomRightJunction.id + 7, bottomRightJunction.id + 140 + 1, bottomRightJunction.id + 4 },
				1));
		// ->BM-> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id + 7, bottomLeftJunction.id + 140 + 1, bottomMiddleJunction.id + 7,
				bottomMiddleJunction.id + 140 + 2, bottomMiddleJunction.id + 6 }));
		// ->TL-> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { bottomLeftJunction.id + 7, bottomLeftJunction.id + 140 + 3, topLeftJunction.id + 5,
				topLeftJunction.id + 100 + 3, topLeftJunction.id + 8 }));

		// ******
		// 4.2 --- Start from TL7
		// ******

		// -> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id + 7, topLeftJunction.id + 140 + 3, topLeftJunction.id + 2 }));
		// ->TM-> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id + 7, topLeftJunction.id + 140 + 1, topMiddleJunction.id + 7, topMiddleJunction.id + 140 + 3,
				topMiddleJunction.id + 2 }));
		// ->TM->BR-> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id + 7, topLeftJunction.id + 140 + 1, topMiddleJunction.id + 7, topMiddleJunction.id + 140 + 1,
				bottomRightJunction.id + 1, bottomRightJunction.id + 20 + 3, bottomRightJunction.id + 4 }));
		// ->TM->BM-> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id + 7, topLeftJunction.id + 140 + 1, topMiddleJunction.id + 7, topMiddleJunction.id + 140 + 2,
				bottomMiddleJunction.id + 1, bottomMiddleJunction.id + 20 + 1, bottomMiddleJunction.id + 6 }));
		// ->BL-> leave
		vehiclePathStorage.add(new VehiclePath(0, new int[] { topLeftJunction.id + 7, topLeftJunction.id + 140 + 2, bottomLeftJunction.id + 1, bottomLeftJunction.id + 20 + 2,
				bottomLeftJunction.id + 8 }));

	}

	/**
	 * Places one marker at each of the six edge approaches and subscribes it as both listeners of
	 * that approach section; the getSection calls need the ids from onInitSections. Each marker is
	 * centered on its junction along the border and pushed partly off-screen.
	 */
	@Override
	protected void onInitMarkers() {
		Marker marker;

		marker = createMarker();
		// Worked example: a marker 30 wide over the top-left junction sits at (junction width −
		// 30) / 2 + junction x, centered on the junction, and at y = −20, so two thirds of it lie
		// above the screen.
		marker.setPosition((topLeftJunction.width - marker.getWidth()) / 2 + topLeftJunction.x, -marker.getWidth() / 3 * 2);
		// The map listens to the marker, and the next line makes the marker listen to the section,
		// so events pass from the section to the marker to the map.
		marker.setListener(this);
		sectionRegister.getSection(topLeftJunction.id + 1).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		marker.setPosition((topMiddleJunction.width - marker.getWidth()) / 2 + topMiddleJunction.x, -marker.getWidth() / 3 * 2);
		marker.setListener(this);
		sectionRegister.getSection(topMiddleJunction.id + 1).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		// Right edge: x = width − markerWidth / 3 leaves one third of the marker visible,
		// vertically centered on the bottom-right junction.
		marker.setPosition(width - marker.getWidth() / 3, (bottomRightJunction.height - marker.getHeight()) / 2 + bottomRightJunction.y);
		marker.setListener(this);
		sectionRegister.getSection(bottomRightJunction.id + 3).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		// Bottom edge: only the top third of the marker shows above the map's height.
		marker.setPosition((bottomMiddleJunction.width - marker.getWidth()) / 2 + bottomMiddleJunction.x, height - marker.getWidth() / 3);
		marker.setListener(this);
		sectionRegister.getSection(bottomMiddleJunction.id + 5).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		// Left edge: two thirds hang off-screen to the left, centered on bottom-left's vertical
		// extent.
		marker.setPosition(-marker.getWidth() / 3 * 2, (bottomLeftJunction.height - marker.getHeight()) / 2 + bottomLeftJunction.y);
		marker.setListener(this);
		sectionRegister.getSection(bottomLeftJunction.id + 7).addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		marker.setPosition(-marker.getWidth() / 3 * 2, (topLeftJunction.height - marker.getHeight()) / 2 + topLeftJunction.y);
		marker.setListener(this);
		sectionRegister.getSection(topLeftJunction.id + 7).addSectionListener(marker, marker);
		markers.add(marker);

	}

	/**
	 * Two path subsets, each given the four approach ids of one junction (top-left,
	 * bottom-middle). For top-left, only 201 and 207 start a path in onInitVehicles, while 203 and
	 * 205 occur only further along a path.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		// von TL
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { topLeftJunction.id + 1, topLeftJunction.id + 3, topLeftJunction.id + 5, topLeftJunction.id + 7 }));

		// von BM
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { bottomMiddleJunction.id + 1, bottomMiddleJunction.id + 3, bottomMiddleJunction.id + 5,
				bottomMiddleJunction.id + 7 }));

	}

	@Override
	protected String getBackgroundFilename() {
		return "gfx/map7.jpg";
	}

	/**
	 * Centers the three text fields horizontally inside the background rectangle from x 154 to 369
	 * and y 157 to 324, and stacks them down from a quarter of its height.
	 */
	@Override
	protected void onInitTextfields() {
		// The positions set below come after the super call, so they take precedence over any
		// placement it makes.
		super.onInitTextfields();

		float xFrom = 154;
		float xTo = 369;
		// These locals hide the map's width and height fields within this method: here width is
		// 215 and height 167, not the screen size.
		float width = xTo - xFrom;
		float yFrom = 157;
		float yTo = 324;
		// Worked example: the name's y is 167 / 4 + 157 = 198.75; score sits one score-text height
		// lower and highscore two highscore-text heights lower.
		float height = yTo - yFrom;

		// name
		txtName.setPosition((width - txtName.getWidth()) / 2 + xFrom, (height / 4) + yFrom);

		// score
		txtScore.setPosition((width - txtScore.getWidth()) / 2 + xFrom, ((height / 4) + yFrom) + txtScore.getHeight());
		// highscore
		txtHighscore.setPosition((width - txtHighscore.getWidth()) / 2 + xFrom, ((height / 4) + yFrom) + (txtHighscore.getHeight() * 2));
	}

	/* INNER CLASSES */

	private class TopLeftLightsHandler extends LightsHandler {

		/**
		 * Non-static inner class: it reads sectionRegister from the enclosing map, so only a
		 * CM_Map7 instance can create it, as onInitLightsHandlers does.
		 */
		public TopLeftLightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		/**
		 * Lights are keyed by approach number and placed just outside the junction box: key 1 is
		 * 15 pixels above the top edge, 3 at the right edge, 5 at the bottom edge and 7 15 pixels
		 * left of the left edge.
		 */
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, (junction.y + junction.height - 15)));
		}

		/**
		 * Two complementary states: the first gives approaches 1 and 5 the value 1 with true and
		 * approaches 3 and 7 the value 0 with false, and the second swaps them, so within a state
		 * the vertical and horizontal approaches never share a setting. Each entry pairs a lights
		 * key with the approach section of the same number.
		 */
		@Override
		protected void onInitLightsStates(List<LightsHandler.State> states) {
			LightsHandler.State state;

			state = new LightsHandler.State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);

			state = new LightsHandler.State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}

	}

	/**
	 * Same four-way, two-state pattern as the top-left handler; only the light positions differ,
	 * shifted by 7 or 8 pixels on approaches 1, 3 and 5.
	 */
	private class TopMiddleLightsHandler extends LightsHandler {

		public TopMiddleLightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x - 7, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y - 7));
			map.put(5, createLights(junction.x + junction.width - 8, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, (junction.y + junction.height - 15)));
		}

		@Override
		protected void onInitLightsStates(List<LightsHandler.State> states) {
			LightsHandler.State state;

			state = new LightsHandler.State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);

			state = new LightsHandler.State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}

	}

	/**
	 * Three-way junction: with no approach 5, the lights map and both states cover keys 1, 3 and 7
	 * only.
	 */
	private class BottomLeftLightsHandler extends LightsHandler {

		public BottomLeftLightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(7, createLights(junction.x - 15, (junction.y + junction.height - 15)));
		}

		@Override
		protected void onInitLightsStates(List<LightsHandler.State> states) {
			LightsHandler.State state;

			// Approach 1 runs alone in the first state; 3 and 7 share the second, so the two
			// horizontal approaches always get the same setting.
			state = new LightsHandler.State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);

			state = new LightsHandler.State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}

	}

	/**
	 * Four-way like top-left, with the right-hand light raised 7 pixels.
	 */
	private class BottomMiddleLightsHandler extends LightsHandler {

		public BottomMiddleLightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y - 7));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, (junction.y + junction.height - 15)));
		}

		@Override
		protected void onInitLightsStates(List<LightsHandler.State> states) {
			LightsHandler.State state;

			state = new LightsHandler.State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);

			state = new LightsHandler.State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}

	}

	/**
	 * Three-way like bottom-left, with the top light shifted 3 pixels left; approach 1 again runs
	 * alone while 3 and 7 share the second state.
	 */
	private class BottomRightLightsHandler extends LightsHandler {

		public BottomRightLightsHandler(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, createLights(junction.x - 3, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(7, createLights(junction.x - 15, (junction.y + junction.height - 15)));
		}

		@Override
		protected void onInitLightsStates(List<LightsHandler.State> states) {
			LightsHandler.State state;

			state = new LightsHandler.State();
			state.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			state.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(state);

			state = new LightsHandler.State();
			state.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			state.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(state);
		}

	}
}
