/*
 * Defines one city level: nine junctions, the road sections that link them and lead on and off the
 * screen edges, the traffic lights at each junction, a fixed list of routes, the entry markers and
 * the score text layout. During play, onLevelUpdate compares the vehicle count with a target from
 * LevelHelper and starts new vehicles on random routes. Some routes come from a gravity center
 * sub-storage, and some vehicles are VIP or police vehicles. The init callbacks share state
 * through the junction fields and section ids. Sections are built from j1..j9, and the lights,
 * routes, markers and gravity centers all look sections up by junction id plus an offset. So the
 * junctions and sections must exist before those other init methods run.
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

public class CM_Map17 extends AbstractLevelCityMap {

	/**
	 * Passed to initializeVehicleStorage in onInitVehicles as the size of the standard vehicle
	 * pool.
	 */
	private final static int MAX_VEHICLES = 100;
	/**
	 * Supplies onLevelUpdate with the target vehicle count and the current gravity center on each
	 * call; the constructor adds the gravity center settings before any update runs.
	 */
	private LevelHelper levelHelper = new LevelHelper(150f, 50, 600f, 80, 120f, 20);
	/**
	 * Created in the constructor; asked once per update for a modifier that only the first vehicle
	 * of that update receives.
	 */
	private SpecialVehicleHelper specialHelper;
	
	/**
	 * Assigned in onInitSections and read by every other init method for positions and ids, so
	 * they are null until sections are initialised.
	 */
	private Junction j1, j2, j3, j4, j5, j6, j7, j8, j9;
	
	/**
	 * Adds the gravity center to levelHelper and creates specialHelper after super returns, so
	 * both are set before onLevelUpdate reads them.
	 */
	public CM_Map17(final BaseGameActivity context, final int width, final int height) {
		super(context, width, height);
		levelHelper.initGravityCenter(300f, 30f, 0.2f);
		specialHelper = new SpecialVehicleHelper(60f, 600f, 90f, 20f);
	}
	
	/**
	 * Starts vehicles on each update. The count is the gap between LevelHelper's target and
	 * totalVehicles, or, when the level needs none, the value of getDiffForBlockedMap. More than
	 * three is halved, so a gap of 7 starts 3 (integer division) and a gap of 3 starts all 3. Each
	 * vehicle takes a route from the gravity center or the full path storage, then tries VIP,
	 * police and standard storage in that order.
	 */
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalTime) {
		// Recomputed each call from the elapsed and total time; the difference to totalVehicles
		// below goes negative when more vehicles are on the map than the level currently asks for.
		final int targetNumber = 
			levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTime);
		// May be null; then every vehicle in this update draws from the full path storage.
		final VehiclePathStorage center = 
			levelHelper.getGravityCenter(pSecondsElapsed, totalTime);
		
		// Writes a debug line on every call of this method.
		Log.d(TD.APP, "total="+totalVehicles+" target="+targetNumber+" center="+center);
		
		// how many vehicles should we start?
		int diff = targetNumber - totalVehicles;
		
		// no vehicles needed by the level: use the amount needed to
		// resolve a blocked map instead
		if (diff <= 0) {
			// Also covers a negative gap: a target of 5 with 8 vehicles on the map gives -3 and
			// falls through to this value.
			diff = getDiffForBlockedMap();
		}
		
		// Returning here also means getModifier is not called in an update that starts nothing.
		if (diff <= 0)
			return;
		
		// only the first vehicle started in this update gets the modifier
		SpecialVehicleModifier svModifier = 
			specialHelper.getModifier(pSecondsElapsed, totalTime);
		
		// do not add all possible vehicles in a single update
		if (diff > 3) diff /= 2;
		
		// Worked example: target 12 and totalVehicles 4 give diff 8, halved to 4, so four vehicles
		// are tried. An iteration that gets no vehicle starts nothing, but the loop still counts
		// it.
		for (int i=0; i<diff; i++) {
			VehiclePath path = null;
			Vehicle vehicle = null;
			
			// decide if to start at a random path or a center path
			if (center != null && TD.getRandom().nextBoolean()) {
				// While a gravity center is active, about half of the vehicles take a route from
				// its sub-storage; the rest use the storage filled in onInitVehicles.
				path = center.getRandomPath();
			} else {
				path = vehiclePathStorage.getRandomPath();
			}
									
			// decide if to start a vip vehicle with 50:50 if the path
			// has flag 1 set
			if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
				// Only paths flagged straight can get a VIP vehicle, and then with a 1 in 2
				// chance. A null from the storage lets the police and standard checks below run.
				vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
			}
			
			// decide if to start a police vehicle
			if (vehicle == null && TD.getRandom().nextInt(20) == 0) {
				// Reached with a 1 in 20 chance (nextInt(20) returns 0 to 19), and only when no
				// VIP vehicle was obtained.
				vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
				// The modifier gets a value from TD.getRndInt(30, 90) and the police sound, and is
				// only added when the storage actually returned a vehicle.
				if (vehicle != null) {
					((PoliceSpecialVehicle)vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), 
																		 soundPolice);
				}
			}
			
			// retrieve a standard vehicle otherwise
			if (vehicle == null) {
				// Fallback for every case where no special vehicle was handed out; a null result
				// is caught by the check below.
				vehicle = vehicleStorage.getVehicle();
			}
			
			// A null vehicle skips the start for this iteration, but the modifier is still cleared
			// below.
			if (vehicle != null && path != null) {
				startVehicleAtPath(vehicle, path, svModifier);
			}
			// Clearing it after the first iteration means only that iteration passes svModifier
			// on, whether or not it started a vehicle.
			svModifier = null;
		}
	}

	/**
	 * Registers every road section. Junction ids run from 200 to 1800 in steps of 200, and the
	 * largest offset used anywhere is 143 (140 + 3 in onInitVehicles). So j1's ids stay within 201
	 * to 343 and never reach j2's 401 and up; keep the spacing larger than the offsets if
	 * junctions change. Sections with offsets 1, 3, 5 and 7 lead into a junction and end at a
	 * GatePoint on it. Offsets 2, 4, 6 and 8 are used only for sections that leave the screen.
	 */
	@Override
	protected void onInitSections(SectionRegister register) {
		// define junctions of the map
		j1 = new Junction(register, 200, 163, 103, 70, 70);
		// Junctions are created before any section because the sections below read their points,
		// including points of junctions further down the list.
		j2 = new Junction(register, 400, 564, 103, 70, 70);
		j3 = new Junction(register, 600, 60, 203, 70, 70);
		j4 = new Junction(register, 800, 265, 203, 60, 70);
		j5 = new Junction(register, 1000, 369, 203, 60, 70);
		j6 = new Junction(register, 1200, 470, 203, 60, 70);
		j7 = new Junction(register, 1400, 665, 203, 70, 70);
		j8 = new Junction(register, 1600, 163, 306, 70, 70);
		j9 = new Junction(register, 1800, 564, 306, 70, 70);
		
		// append all sections to the sectionregister and make sure a 
		// junction and its id is relative foundation of the sections
		// id. For example a section id is junction id + 4.
		Section s = null;
		
		// section 1: j1 top start
		s = register.addSection(new Section(j1.id+1));
		// Start sections begin 20 beyond the top edge (y -20) at the x of the junction's P1 and
		// end at a gate on P1, so vehicles drive in from off screen.
		s.addWaypoint(new PointF(j1.getP1().x, -20f));
		s.addWaypoint(new GatePoint(j1.getP1()));
		// Start sections register the map in the first listener position and null in the second;
		// the end sections below use the opposite position.
		s.addSectionListener(this, null);
		
		// section 2: j1 top end
		s = register.addSection(new Section(j1.id+2));
		s.addWaypoint(j1.getP2());
		// The EndPoint lies 20 beyond the top edge straight above P2, where a leaving vehicle's
		// section ends.
		s.addWaypoint(new EndPoint(j1.getP2().x, -20f));
		s.addSectionListener(null, this);
		
		// section 3: j1 right to j4 top
		s = register.addSection(new Section(j1.id+3));
		// Waypoints run from j4's P2 along the curve to a gate at j1's P3, so traffic on this
		// section enters j1 at side 3.
		s.addWaypoint(j4.getP2());
		s.addWaypoint(new PointF(308f, 191f));
		s.addWaypoint(new PointF(303f, 165f));
		s.addWaypoint(new PointF(281f, 142f));
		s.addWaypoint(new PointF(254f, 129f));
		s.addWaypoint(new GatePoint(j1.getP3()));
		
		// section 7: j3 to j1 left
		s = register.addSection(new Section(j1.id+7));
		// Runs from j3's P2 to a gate at j1's P7; routes from the left and bottom reach j1 through
		// this section.
		s.addWaypoint(j3.getP2());
		s.addWaypoint(new PointF(108f, 198f));
		s.addWaypoint(new PointF(117f, 176f));
		s.addWaypoint(new PointF(133f, 161f));
		s.addWaypoint(new PointF(152f, 152f));
		s.addWaypoint(new GatePoint(j1.getP7()));
		
		// section 1: j2 top start
		s = register.addSection(new Section(j2.id+1));
		s.addWaypoint(new PointF(j2.getP1().x, -20f));
		s.addWaypoint(new GatePoint(j2.getP1()));
		s.addSectionListener(this, null);
		
		// section 2: j2 top end
		s = register.addSection(new Section(j2.id+2));
		s.addWaypoint(j2.getP2());
		s.addWaypoint(new EndPoint(j2.getP2().x, -20f));
		s.addSectionListener(null, this);
		
		// section 3: j2 right to j7 top
		s = register.addSection(new Section(j2.id+3));
		s.addWaypoint(j7.getP2());
		s.addWaypoint(new PointF(712f, 194f));
		s.addWaypoint(new PointF(703f, 165f));
		s.addWaypoint(new PointF(679f, 139f));
		s.addWaypoint(new PointF(653f, 128f));
		s.addWaypoint(new GatePoint(j2.getP3()));
		
		// section 7: j6 to j2 left
		s = register.addSection(new Section(j2.id+7));
		s.addWaypoint(j6.getP2());
		s.addWaypoint(new PointF(512f, 193f));
		s.addWaypoint(new PointF(520f, 174f));
		s.addWaypoint(new PointF(535f, 158f));
		s.addWaypoint(new PointF(556f, 151f));
		s.addWaypoint(new GatePoint(j2.getP7()));
		
		// section 1: j1 to j3 top
		s = register.addSection(new Section(j3.id+1));
		// Leaves j1 at P8 and enters j3 at side 1; routes reach it through the crossing id
		// j1.id+20+2.
		s.addWaypoint(j1.getP8());
		s.addWaypoint(new PointF(152f, 127f));
		s.addWaypoint(new PointF(125f, 136f));
		s.addWaypoint(new PointF(99f, 153f));
		s.addWaypoint(new PointF(86f, 189f));
		s.addWaypoint(new GatePoint(j3.getP1()));
		
		// section 5: j3 bottom to j8 left
		s = register.addSection(new Section(j3.id+5));
		// Runs from j8's P8 into j3 at side 5 and is used by routes coming up from j8 via
		// j8.id+100+3.
		s.addWaypoint(j8.getP8());
		s.addWaypoint(new PointF(156f, 328f));
		s.addWaypoint(new PointF(139f, 321f));
		s.addWaypoint(new PointF(120f, 306f));
		s.addWaypoint(new PointF(109f, 283f));
		s.addWaypoint(new GatePoint(j3.getP5()));
		
		// section 7: j3 left start
		s = register.addSection(new Section(j3.id+7));
		// Left-edge start: x is 20 beyond the left edge, at P7's height.
		s.addWaypoint(new PointF(-20f, j3.getP7().y));
		s.addWaypoint(new GatePoint(j3.getP7()));
		s.addSectionListener(this, null);
		
		// section 8: j3 left end
		s = register.addSection(new Section(j3.id+8));
		s.addWaypoint(j3.getP8());
		s.addWaypoint(new EndPoint(-20f, j3.getP8().y));
		s.addSectionListener(null, this);
		
		// section 1: j1 to j4 top
		s = register.addSection(new Section(j4.id+1));
		s.addWaypoint(j1.getP4());
		s.addWaypoint(new PointF(245f, 151f));
		s.addWaypoint(new PointF(268f, 163f));
		s.addWaypoint(new PointF(284f, 186f));
		s.addWaypoint(new GatePoint(j4.getP1()));
		
		// section 3: j4 right to j5 left
		s = register.addSection(new Section(j4.id+3));
		// Adjacent junctions j4 and j5 are joined by a single hop from j5's P8 to a gate on j4's
		// P3, with no curve points between them.
		s.addWaypoint(j5.getP8());
		s.addWaypoint(new GatePoint(j4.getP3()));
		
		// section 5: j4 bottom to j8 top
		s = register.addSection(new Section(j4.id+5));
		s.addWaypoint(j8.getP4());
		s.addWaypoint(new PointF(248f, 352f));
		s.addWaypoint(new PointF(277f, 340f));
		s.addWaypoint(new PointF(301f, 317f));
		s.addWaypoint(new PointF(309f, 291f));
		s.addWaypoint(new GatePoint(j4.getP5()));
				
		// section 1: j5 top start
		s = register.addSection(new Section(j5.id+1));
		s.addWaypoint(new PointF(j5.getP1().x, -20));
		s.addWaypoint(new GatePoint(j5.getP1()));
		s.addSectionListener(this, null);
		
		// section 2: j5 top end
		s = register.addSection(new Section(j5.id+2));
		s.addWaypoint(j5.getP2());
		s.addWaypoint(new EndPoint(j5.getP2().x, -20f));
		s.addSectionListener(null, this);
		
		// section 3: j5 right to j6 left
		s = register.addSection(new Section(j5.id+3));
		s.addWaypoint(j6.getP8());
		s.addWaypoint(new GatePoint(j5.getP3()));
		
		// section 5: j5 bottom start
		s = register.addSection(new Section(j5.id+5));
		// Bottom starts use height+20, with the map height passed to the constructor, so they stay
		// off screen for any height.
		s.addWaypoint(new PointF(j5.getP5().x, height+20f));
		s.addWaypoint(new GatePoint(j5.getP5()));
		s.addSectionListener(this, null);
		
		// section 6: j5 bottom end
		s = register.addSection(new Section(j5.id+6));
		s.addWaypoint(j5.getP6());
		s.addWaypoint(new EndPoint(j5.getP6().x, height+20f));
		s.addSectionListener(null, this);
		
		// section 7: j5 left to j4 right
		s = register.addSection(new Section(j5.id+7));
		s.addWaypoint(j4.getP4());
		s.addWaypoint(new GatePoint(j5.getP7()));
		
		// section 1: j2 to j6 top
		s = register.addSection(new Section(j6.id+1));
		s.addWaypoint(j2.getP8());
		s.addWaypoint(new PointF(555f, 128f));
		s.addWaypoint(new PointF(530f, 136f));
		s.addWaypoint(new PointF(504f, 155f));
		s.addWaypoint(new PointF(489f, 185f));
		s.addWaypoint(new GatePoint(j6.getP1()));
		
		// section 5: j6 bottom to j9
		s = register.addSection(new Section(j6.id+5));
		s.addWaypoint(j9.getP8());
		s.addWaypoint(new PointF(550f, 327f));
		s.addWaypoint(new PointF(528f, 312f));
		s.addWaypoint(new PointF(514f, 293f));
		s.addWaypoint(new GatePoint(j6.getP5()));

		// section 7: j6 left to j5 right
		s = register.addSection(new Section(j6.id+7));
		s.addWaypoint(j5.getP4());
		s.addWaypoint(new GatePoint(j6.getP7()));
		
		// section 1: j2 to j7 top
		s = register.addSection(new Section(j7.id+1));
		s.addWaypoint(j2.getP4());
		s.addWaypoint(new PointF(650f, 155f));
		s.addWaypoint(new PointF(669f, 164f));
		s.addWaypoint(new PointF(684f, 182f));
		s.addWaypoint(new PointF(689f, 200f));
		s.addWaypoint(new GatePoint(j7.getP1()));

		// section 3: j7 right start
		s = register.addSection(new Section(j7.id+3));
		// Right-edge start and end use width+20, so they sit just outside the map width given to
		// the constructor.
		s.addWaypoint(new PointF(width+20, j7.getP3().y));
		s.addWaypoint(new GatePoint(j7.getP3()));
		s.addSectionListener(this, null);
		
		// section 4: j7 right end
		s = register.addSection(new Section(j7.id+4));
		s.addWaypoint(j7.getP4());
		s.addWaypoint(new EndPoint(width+20, j7.getP4().y));
		s.addSectionListener(null, this);
		
		// section 5: j7 bottom to j9
		s = register.addSection(new Section(j7.id+5));
		s.addWaypoint(j9.getP4());
		s.addWaypoint(new PointF(652f, 353f));
		s.addWaypoint(new PointF(678f, 339f));
		s.addWaypoint(new PointF(699f, 320f));
		s.addWaypoint(new PointF(711f, 294f));
		s.addWaypoint(new GatePoint(j7.getP5()));

		// section 3: j8 right to j4 bottom
		s = register.addSection(new Section(j8.id+3));
		// j8 has no top section; traffic from j4's P6 enters j8 at side 3, which is why LH8 has no
		// light for side 1.
		s.addWaypoint(j4.getP6());
		s.addWaypoint(new PointF(287f, 285f));
		s.addWaypoint(new PointF(280f, 301f));
		s.addWaypoint(new PointF(268f, 317f));
		s.addWaypoint(new PointF(246f, 329f));
		s.addWaypoint(new GatePoint(j8.getP3()));
		
		// section 5: j8 bottom start
		s = register.addSection(new Section(j8.id+5));
		s.addWaypoint(new PointF(j8.getP5().x, height+20));
		s.addWaypoint(new GatePoint(j8.getP5()));
		s.addSectionListener(this, null);
		
		// section 6: j8 bottom end
		s = register.addSection(new Section(j8.id+6));
		s.addWaypoint(j8.getP6());
		s.addWaypoint(new EndPoint(j8.getP6().x, height+20));
		s.addSectionListener(null, this);
		
		// section 7: j8 left to j3
		s = register.addSection(new Section(j8.id+7));
		s.addWaypoint(j3.getP6());
		s.addWaypoint(new PointF(86f, 288f));
		s.addWaypoint(new PointF(99f, 320f));
		s.addWaypoint(new PointF(120f, 340f));
		s.addWaypoint(new PointF(150f, 354f));
		s.addWaypoint(new GatePoint(j8.getP7()));

		// section 3: j9 right to j7 bottom
		s = register.addSection(new Section(j9.id+3));
		s.addWaypoint(j7.getP6());
		s.addWaypoint(new PointF(687f, 285f));
		s.addWaypoint(new PointF(677f, 309f));
		s.addWaypoint(new PointF(656f, 326f));
		s.addWaypoint(new GatePoint(j9.getP3()));
				
		// section 5: j9 bottom start
		s = register.addSection(new Section(j9.id+5));
		s.addWaypoint(new PointF(j9.getP5().x, height+20f));
		s.addWaypoint(new GatePoint(j9.getP5()));
		s.addSectionListener(this, null);
		
		// section 6: j9 bottom end
		s = register.addSection(new Section(j9.id+6));
		s.addWaypoint(j9.getP6());
		s.addWaypoint(new EndPoint(j9.getP6().x, height+20f));
		s.addSectionListener(null, this);
		
		// section 7: j9 left to j6 bottom
		s = register.addSection(new Section(j9.id+7));
		s.addWaypoint(j6.getP6());
		s.addWaypoint(new PointF(488f, 280f));
		s.addWaypoint(new PointF(496f, 306f));
		s.addWaypoint(new PointF(516f, 333f));
		s.addWaypoint(new PointF(544f, 350f));
		s.addWaypoint(new GatePoint(j9.getP7()));
	}

	/**
	 * Adds one handler per junction, each bound to the junction field it controls; the fields must
	 * already hold the junctions created in onInitSections.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		lightsHandlers.add(new LH1(this, j1));
		lightsHandlers.add(new LH2(this, j2));
		lightsHandlers.add(new LH3(this, j3));
		lightsHandlers.add(new LH4(this, j4));
		lightsHandlers.add(new LH5(this, j5));
		lightsHandlers.add(new LH6(this, j6));
		lightsHandlers.add(new LH7(this, j7));
		lightsHandlers.add(new LH8(this, j8));
		lightsHandlers.add(new LH9(this, j9));
	}
	
	/**
	 * Lights for j1: one light per side that has an inbound section (1, 3 and 7), switched between
	 * two states.
	 */
	private class LH1 extends LightsHandler {
		public LH1(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}
	
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// Keys are side numbers that match the section offsets. Each light is placed relative
			// to the junction rectangle; this one is 15 above the top-left corner.
			map.put(1, 
					createLights(junction.x,
								 junction.y-15f));
			
			// The side 3 light sits at the right edge, level with the top.
			map.put(3, 
					createLights(junction.x+junction.width,
								 junction.y));
			
			// The side 7 light sits 15 left of the junction and 15 above its bottom edge.
			map.put(7, 
					createLights(junction.x-15f,
								 junction.y+junction.height-15f));
		}
		
		/**
		 * Two states: every side that has 1/true in the first has 0/false in the second, and the
		 * reverse. So side 1 never has 1/true at the same time as sides 3 and 7.
		 */
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = null;
			
			s = new State();
			// The section looked up is junction.id plus the side, for example 201 for j1's side 1,
			// which must have been registered in onInitSections.
			s.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(s);
						
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(s);
			
		}	
	}
	
	/**
	 * Same light layout and states as LH1, applied to j2, whose inbound sections are also 1, 3 and
	 * 7.
	 */
	private class LH2 extends LightsHandler {
		public LH2(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}
	
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, 
					createLights(junction.x,
								 junction.y-15f));
			
			map.put(3, 
					createLights(junction.x+junction.width,
								 junction.y));
			
			map.put(7, 
					createLights(junction.x-15f,
								 junction.y+junction.height-15f));
		}
		
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = null;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(s);
						
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(s);
			
		}	
	}
	
	/**
	 * j3 has inbound sections 1, 5 and 7. Sides 1 and 5 share the first state, and side 7 has
	 * 1/true alone in the second.
	 */
	private class LH3 extends LightsHandler {
		public LH3(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}
	
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, 
					createLights(junction.x,
								 junction.y-15f));
			
			// The side 5 light sits just below the bottom edge, 15 in from the right.
			map.put(5, 
					createLights(junction.x+junction.width-15f,
								 junction.y+junction.height));
			
			map.put(7, 
					createLights(junction.x-15f,
					 			 junction.y+junction.height-15f));
		}
		
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = null;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(s);
						
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(s);
			
		}	
	}
	
	/**
	 * j4 has inbound sections 1, 3 and 5. Sides 1 and 5 share the first state, and side 3 has the
	 * second alone.
	 */
	private class LH4 extends LightsHandler {
		public LH4(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}
	
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			// Sides 1 and 3 are placed 5 further out than in LH1; side 5 is only 5 in from the
			// right edge.
			map.put(1, 
					createLights(junction.x-5f,
								 junction.y-15f));
			
			map.put(3, 
					createLights(junction.x+junction.width+5f,
								 junction.y));
			
			map.put(5, 
					createLights(junction.x+junction.width-5f,
								 junction.y+junction.height));			
		}
		
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = null;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			states.add(s);
						
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			states.add(s);
			
		}	
	}
	
	/**
	 * The only handler with four lights: sides 1 and 5 alternate with sides 3 and 7, matching j5's
	 * four inbound sections.
	 */
	private class LH5 extends LightsHandler {
		public LH5(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}
	
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, 
					createLights(junction.x-5f,
								 junction.y-15f));
			
			map.put(3, 
					createLights(junction.x+junction.width+5f,
								 junction.y));
			
			// The side 5 light is 10 in from the right edge here, not 15 as on j3, j7, j8 and j9.
			map.put(5, 
					createLights(junction.x+junction.width-10f,
								 junction.y+junction.height));
			
			map.put(7, 
					createLights(junction.x-15f,
			 					 junction.y+junction.height-15f));
		}
		
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = null;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(s);
						
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(s);
			
		}	
	}
	
	/**
	 * j6 has inbound sections 1, 5 and 7. Sides 1 and 5 share the first state, and side 7 has the
	 * second alone.
	 */
	private class LH6 extends LightsHandler {
		public LH6(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}
	
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, 
					createLights(junction.x-5f,
								 junction.y-15f));
			
			map.put(5, 
					createLights(junction.x+junction.width-10f,
								 junction.y+junction.height));
			
			map.put(7, 
					createLights(junction.x-15f,
			 					 junction.y+junction.height-15f));
		}
		
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = null;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(s);
						
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(s);
			
		}	
	}
	
	/**
	 * j7 has inbound sections 1, 3 and 5. Sides 1 and 5 share the first state, and side 3 has the
	 * second alone.
	 */
	private class LH7 extends LightsHandler {
		public LH7(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}
	
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(1, 
					createLights(junction.x,
								 junction.y-15f));
			
			map.put(3, 
					createLights(junction.x+junction.width,
								 junction.y));
			
			map.put(5, 
					createLights(junction.x+junction.width-15f,
								 junction.y+junction.height));
		}
		
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = null;
			
			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			states.add(s);
						
			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			states.add(s);
			
		}	
	}
	
	/**
	 * j8 has no side 1 section, so only sides 3, 5 and 7 get lights. Side 5 has one state alone,
	 * and sides 3 and 7 share the other.
	 */
	private class LH8 extends LightsHandler {
		public LH8(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}
	
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(3, 
					createLights(junction.x+junction.width,
								 junction.y));
			
			map.put(5, 
					createLights(junction.x+junction.width-15f,
								 junction.y+junction.height));
			
			map.put(7, 
					createLights(junction.x-15f,
			 					 junction.y+junction.height-15f));
		}
		
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = null;
			
			s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(s);
						
			s = new State();
			s.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(s);
			
		}	
	}
	
	/**
	 * Same layout and states as LH8, applied to j9, which also lacks a side 1 section.
	 */
	private class LH9 extends LightsHandler {
		public LH9(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}
	
		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map) {
			map.put(3, 
					createLights(junction.x+junction.width,
								 junction.y));
			
			map.put(5, 
					createLights(junction.x+junction.width-15f,
								 junction.y+junction.height));
			
			map.put(7, 
					createLights(junction.x-15f,
			 					 junction.y+junction.height-15f));
		}
		
		@Override
		protected void onInitLightsStates(List<State> states) {
			State s = null;
			
			s = new State();
			s.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(s);
						
			s = new State();
			s.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(s);
			
		}	
	}
	
	/**
	 * Fills the vehicle pools and the route list. Each route is a list of section ids that starts
	 * at an off-screen start section and ends at an end section. Each junction crossed appears as
	 * an inbound id junction.id+k followed by junction.id+20*k+n, for example j5.id+7 then
	 * j5.id+140+3. The n selects the onward section: j1.id+20+3 is followed by j4.id+1, which
	 * starts at j1's P4, while j1.id+20+2 is followed by j3.id+1, which starts at j1's P8.
	 */
	@Override
	protected void onInitVehicles() {
		// Pool size comes from MAX_VEHICLES. The special storage is prepared here too, before
		// onLevelUpdate asks it for VIP and police vehicles.
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		
		// The first argument is 90 for every route from a top-edge start, 180 from the right edge,
		// 270 from the bottom and 0 from the left; new routes should follow that grouping. This
		// route enters at j1's top, passes j4 and leaves by j5's top end section.
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j1.id+1,
												j1.id+20+3,
												j4.id+1,
												j4.id+20+3,
												j5.id+7,
												j5.id+140+3,
												j5.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j1.id+1,
												j1.id+20+3,
												j4.id+1,
												j4.id+20+3,
												j5.id+7,
												j5.id+140+1,
												j6.id+7,
												j6.id+140+3,
												j2.id+7,
												j2.id+140+3,
												j2.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j1.id+1,
												j1.id+20+3,
												j4.id+1,
												j4.id+20+3,
												j5.id+7,
												j5.id+140+1,
												j6.id+7,
												j6.id+140+3,
												j2.id+7,
												j2.id+140+1,
												j7.id+1,
												j7.id+20+3,
												j7.id+4 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j1.id+1,
												j1.id+20+3,
												j4.id+1,
												j4.id+20+3,
												j5.id+7,
												j5.id+140+1,
												j6.id+7,
												j6.id+140+2,
												j9.id+7,
												j9.id+140+2,
												j9.id+6 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j1.id+1,
												j1.id+20+3,
												j4.id+1,
												j4.id+20+3,
												j5.id+7,
												j5.id+140+2,
												j5.id+6 }));
		
		// Turns off at j1 via 20+2 towards j3, leaves j3 via 20+1 into j8's side 7 and exits at
		// j8's bottom end section.
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j1.id+1,
												j1.id+20+2,
												j3.id+1,
												j3.id+20+1,
												j8.id+7,
												j8.id+140+2,
												j8.id+6 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j1.id+1,
												j1.id+20+2,
												j3.id+1,
												j3.id+20+2,
												j3.id+8 }));
		
		// Shortest route: in at j5's top, across with 20+1, out at j5's bottom end section.
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j5.id+1,
												j5.id+20+1,
												j5.id+6 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j2.id+1,
												j2.id+20+2,
												j6.id+1,
												j6.id+20+2,
												j5.id+3,
												j5.id+60+1,
												j4.id+3,
												j4.id+60+2,
												j1.id+3,
												j1.id+60+2,
												j1.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j2.id+1,
												j2.id+20+2,
												j6.id+1,
												j6.id+20+2,
												j5.id+3,
												j5.id+60+2,
												j5.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j2.id+1,
												j2.id+20+3,
												j7.id+1,
												j7.id+20+3,
												j7.id+4 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j2.id+1,
												j2.id+20+2,
												j6.id+1,
												j6.id+20+1,
												j9.id+7,
												j9.id+140+2,
												j9.id+6 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j2.id+1,
												j2.id+20+2,
												j6.id+1,
												j6.id+20+2,
												j5.id+3,
												j5.id+60+3,
												j5.id+6 }));
		
		vehiclePathStorage.add(new VehiclePath(90,
									new int[] { j2.id+1,
												j2.id+20+2,
												j6.id+1,
												j6.id+20+2,
												j5.id+3,
												j5.id+60+1,
												j4.id+3,
												j4.id+60+3,
												j8.id+3,
												j8.id+60+3,
												j8.id+6 }));
	
		vehiclePathStorage.add(new VehiclePath(90,
				new int[] { j2.id+1,
							j2.id+20+2,
							j6.id+1,
							j6.id+20+2,
							j5.id+3,
							j5.id+60+1,
							j4.id+3,
							j4.id+60+2,
							j1.id+3,
							j1.id+60+1,
							j3.id+1,
							j3.id+20+2,
							j3.id+8 }));
		
		// Right-edge routes enter j7 at side 3, so their first crossing id uses offset 60 (20
		// times 3).
		vehiclePathStorage.add(new VehiclePath(180,
									new int[] { j7.id+3,
												j7.id+60+2,
												j2.id+3,
												j2.id+60+1,
												j6.id+1,
												j6.id+20+2,
												j5.id+3,
												j5.id+60+1,
												j4.id+3,
												j4.id+60+2,
												j1.id+3,
												j1.id+60+2,
												j1.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(180,
									new int[] { j7.id+3,
												j7.id+60+2,
												j2.id+3,
												j2.id+60+1,
												j6.id+1,
												j6.id+20+2,
												j5.id+3,
												j5.id+60+2,
												j5.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(180,
									new int[] { j7.id+3,
												j7.id+60+2,
												j2.id+3,
												j2.id+60+1,
												j6.id+1,
												j6.id+20+2,
												j5.id+3,
												j5.id+60+1,
												j4.id+3,
												j4.id+60+2,
												j1.id+3,
												j1.id+60+1,
												j3.id+1,
												j3.id+20+2,
												j3.id+8 }));
		
		// Bottom-edge routes enter at side 5, so their crossing ids use offset 100.
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j9.id+5,
												j9.id+100+3,
												j6.id+5,
												j6.id+100+3,
												j5.id+3,
												j5.id+60+1,
												j4.id+3,
												j4.id+60+2,
												j1.id+3,
												j1.id+60+2,
												j1.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j9.id+5,
												j9.id+100+3,
												j6.id+5,
												j6.id+100+3,
												j5.id+3,
												j5.id+60+2,
												j5.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j9.id+5,
												j9.id+100+2,
												j7.id+5,
												j7.id+100+1,
												j2.id+3,
												j2.id+60+2,
												j2.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j9.id+5,
												j9.id+100+2,
												j7.id+5,
												j7.id+100+2,
												j7.id+4 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j9.id+5,
												j9.id+100+3,
												j6.id+5,
												j6.id+100+3,
												j5.id+3,
												j5.id+60+3,
												j5.id+6 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j9.id+5,
												j9.id+100+3,
												j6.id+5,
												j6.id+100+3,
												j5.id+3,
												j5.id+60+1,
												j4.id+3,
												j4.id+60+3,
												j8.id+3,
												j8.id+60+3,
												j8.id+6 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j9.id+5,
												j9.id+100+3,
												j6.id+5,
												j6.id+100+3,
												j5.id+3,
												j5.id+60+1,
												j4.id+3,
												j4.id+60+2,
												j1.id+3,
												j1.id+60+1,
												j3.id+1,
												j3.id+20+2,
												j3.id+8 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j5.id+5,
												j5.id+100+1,
												j5.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j8.id+5,
												j8.id+100+3,
												j3.id+5,
												j3.id+100+1,
												j1.id+7,
												j1.id+140+3,
												j1.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j8.id+5,
												j8.id+100+2,
												j4.id+5,
												j4.id+100+2,
												j5.id+7,
												j5.id+140+3,
												j5.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j8.id+5,
												j8.id+100+2,
												j4.id+5,
												j4.id+100+2,
												j5.id+7,
												j5.id+140+1,
												j6.id+7,
												j6.id+140+3,
												j2.id+7,
												j2.id+140+3,
												j2.id+2 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
									new int[] { j8.id+5,
												j8.id+100+2,
												j4.id+5,
												j4.id+100+2,
												j5.id+7,
												j5.id+140+1,
												j6.id+7,
												j6.id+140+2,
												j9.id+7,
												j9.id+140+1,
												j7.id+5,
												j7.id+100+2,
												j7.id+4 }));
	
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { j8.id+5,
							j8.id+100+2,
							j4.id+5,
							j4.id+100+2,
							j5.id+7,
							j5.id+140+1,
							j6.id+7,
							j6.id+140+2,
							j9.id+7,
							j9.id+140+2,
							j9.id+6 }));
		
		vehiclePathStorage.add(new VehiclePath(270,
				new int[] { j8.id+5,
							j8.id+100+2,
							j4.id+5,
							j4.id+100+2,
							j5.id+7,
							j5.id+140+2,
							j5.id+6 }));
		
		// Left-edge routes enter j3 at side 7 (offset 140) and head down to j8 before crossing the
		// map.
		vehiclePathStorage.add(new VehiclePath(0,
				new int[] { j3.id+7,
							j3.id+140+2,
							j8.id+7,
							j8.id+140+1,
							j4.id+5,
							j4.id+100+2,
							j5.id+7,
							j5.id+140+1,
							j6.id+7,
							j6.id+140+2,
							j9.id+7,
							j9.id+140+1,
							j7.id+5,
							j7.id+100+2,
							j7.id+4 }));
		
		vehiclePathStorage.add(new VehiclePath(0,
				new int[] { j3.id+7,
							j3.id+140+2,
							j8.id+7,
							j8.id+140+1,
							j4.id+5,
							j4.id+100+2,
							j5.id+7,
							j5.id+140+1,
							j6.id+7,
							j6.id+140+2,
							j9.id+7,
							j9.id+140+2,
							j9.id+6 }));
		
		vehiclePathStorage.add(new VehiclePath(0,
				new int[] { j3.id+7,
							j3.id+140+2,
							j8.id+7,
							j8.id+140+1,
							j4.id+5,
							j4.id+100+2,
							j5.id+7,
							j5.id+140+2,
							j5.id+6 }));
	}

	/**
	 * Places one marker next to each of the eight start sections. Each marker is registered in
	 * both listener positions of its section, with the map as the marker's own listener.
	 */
	@Override
	protected void onInitMarkers() {
		Marker marker = null;
		float x, y;
		
		marker = createMarker();
		// Centres the marker horizontally on the junction: with a junction width of 70 and a
		// marker width of 30, x is j1.x + 20.
		x = j1.x+(j1.width-marker.getWidth())/2f;
		// y is minus two thirds of the marker width, for example -20 for a width of 30, so one
		// third shows at the top edge. The width, not the height, sets this vertical offset.
		marker.setPosition(x, (-marker.getWidth()/3f)*2f);
		marker.setListener(this);
		// The section is j1.id+1, the top start section, so this marker follows the same section
		// that routes from j1's top begin with.
		sectionRegister.getSection(j1.id+1).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = j5.x+(j5.width-marker.getWidth())/2f;
		marker.setPosition(x, (-marker.getWidth()/3f)*2f);
		marker.setListener(this);
		sectionRegister.getSection(j5.id+1).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = j2.x+(j2.width-marker.getWidth())/2f;
		marker.setPosition(x, (-marker.getWidth()/3f)*2f);
		marker.setListener(this);
		sectionRegister.getSection(j2.id+1).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		// Centres vertically on j7 using the marker height, the counterpart of the horizontal
		// centring used for top and bottom markers.
		y = j7.y+(j7.height-marker.getHeight())/2f;
		// Right-edge marker: x is width minus a third of the marker width, so two thirds lie past
		// the right edge.
		marker.setPosition(width-marker.getWidth()/3f, y);
		marker.setListener(this);
		sectionRegister.getSection(j7.id+3).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = j9.x+(j9.width-marker.getWidth())/2f;
		// Bottom markers sit at height minus a third of the marker width, so two thirds hang below
		// the edge.
		marker.setPosition(x, height-marker.getWidth()/3f);
		marker.setListener(this);
		sectionRegister.getSection(j9.id+5).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = j5.x+(j5.width-marker.getWidth())/2f;
		marker.setPosition(x, height-marker.getWidth()/3f);
		marker.setListener(this);
		sectionRegister.getSection(j5.id+5).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		x = j8.x+(j8.width-marker.getWidth())/2f;
		marker.setPosition(x, height-marker.getWidth()/3f);
		marker.setListener(this);
		sectionRegister.getSection(j8.id+5).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		y = j3.y+(j3.height-marker.getHeight())/2f;
		// The left-edge marker mirrors the top ones: x is minus two thirds of its width, centred
		// vertically on j3.
		marker.setPosition((-marker.getWidth()/3f)*2f, y);
		marker.setListener(this);
		sectionRegister.getSection(j3.id+7).addSectionListener(marker, marker);
		markers.add(marker);	
	}

	/**
	 * Builds three sub-storages that onLevelUpdate can favour. Each one gets the ids of sections
	 * leading into one junction: all three inbound sections for j3 and j7, but only the top and
	 * bottom starts for j5.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> list) {
		list.add(vehiclePathStorage.createSubStorage(new int[] {j3.id+1,
															   j3.id+7,
															   j3.id+5}));
		
		list.add(vehiclePathStorage.createSubStorage(new int[] {j7.id+1,
															   j7.id+3,
															   j7.id+5}));
		
		// j5's sides 3 and 7 are left out, so only routes through j5.id+1 or j5.id+5 are passed
		// for this center.
		list.add(vehiclePathStorage.createSubStorage(new int[] {j5.id+1,
															   j5.id+5}));
	}

	@Override
	protected String getBackgroundFilename() {
		return "gfx/map17.jpg";
	}

	/**
	 * Right-aligns the three text fields against x 795 and stacks them from y 5 in steps of
	 * txtHighscore's height. A field 120 wide lands at x 675, and the rows start at 5, 5+h and
	 * 5+2h.
	 */
	@Override
	protected void onInitTextfields() {
		super.onInitTextfields();
		
		float px = 795f, py = 5f;
		txtHighscore.setPosition(px-txtHighscore.getWidth(), py);
		txtScore.setPosition(px-txtScore.getWidth(), py+txtHighscore.getHeight());
		// The third row also uses txtHighscore's height, so all rows are spaced evenly by the
		// first field's height, whatever the heights of the other fields.
		txtName.setPosition(px-txtName.getWidth(), py+2f*txtHighscore.getHeight());
	}
	
}
