/*
 * Builds one city level: six junctions, the road sections that link them to each other and to the
 * screen edges, the routes vehicles may take, a light-phase list for each junction, a marker for
 * each entry from off-screen, and the rules for when new vehicles are spawned. The onInit hooks
 * fill shared base-class state (sectionRegister, vehiclePathStorage, markers, the lights-handler
 * list and the gravity-centre list). All of it is keyed by section ids made from a junction's id
 * plus a small offset, so paths, markers, light states and gravity centres all find sections by
 * the same numbers. The junction fields are assigned in onInitSections, and every later hook that
 * reads them needs that hook to have run first. On each level update, onLevelUpdate compares
 * levelHelper's target count with totalVehicles and starts part of the shortfall on randomly drawn
 * paths.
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
 * The map geometry is hard-coded in screen coordinates, and width and height are the base-class
 * map size. Vehicles enter and leave through sections that start or end 20 px beyond an edge.
 */
public class CM_Map18 extends AbstractLevelCityMap {
	// ===========================================================
	// Constants
	// ===========================================================
	
	private static final int MAX_VEHICLES = 100;
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	private Junction junction1;
	/**
	 * These junction fields, together with junction1 above, are all assigned in onInitSections.
	 * Each one's id is the base for its attached section ids (id+1 to id+8, named after the
	 * junction point they touch). It is also the base for the in-junction choice ids used in
	 * paths: id + 20 × entry point number + 1 to 3.
	 */
	private Junction junction2;
	private Junction junction3;
	private Junction junction4;
	private Junction junction5;
	private Junction junction6;
	
	/**
	 * Decides how many vehicles should be on the map at a given moment. Once initGravityCenter has
	 * run in the constructor, it also decides which path sub-storage, if any, is favoured. The
	 * products in the arguments are passed through to LevelHelper unchanged.
	 */
	private LevelHelper levelHelper = new LevelHelper(150, 50, 1*60*10, 8*10, 120f, 2*10);
	/**
	 * Supplies the optional SpecialVehicleModifier that onLevelUpdate offers to the first vehicle
	 * of each spawn batch.
	 */
	private SpecialVehicleHelper specialHelper; 
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public CM_Map18(BaseGameActivity context, int viewWidth, int viewHeight) {
		super(context, viewWidth, viewHeight);
		
		// Sets up the gravity-centre schedule that getGravityCenter reads on every update. The
		// candidate storages are the three built in onInitVehiclePathGravityCenters.
		levelHelper.initGravityCenter(1*300, 3*10, 0.2f);
		specialHelper = new SpecialVehicleHelper(1*60, 1*600, 9*10, 2*10);
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float seconds) {
		// The target for this moment. The gap between it and totalVehicles decides how many
		// vehicles to start in this batch.
		int targetVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, seconds);
		
		// May be null. In that case every vehicle in the batch draws from the full
		// vehiclePathStorage.
		VehiclePathStorage gravity = levelHelper.getGravityCenter(pSecondsElapsed, seconds);
		
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + targetVehicles + " center=" + gravity);
		
		// Example: a target of 12 with 7 vehicles on the map gives num = 5.
		int num = targetVehicles - totalVehicles;
		
		// When the map already holds the target or more, getDiffForBlockedMap may still ask for
		// extra vehicles. A result of zero or less from it skips spawning entirely.
		if (num <= 0) {
			num = getDiffForBlockedMap();
		}
		
		if (num > 0) {
			// Fetched once per batch, and only when at least one vehicle will be attempted.
			SpecialVehicleModifier specialModifier = specialHelper.getModifier(pSecondsElapsed, seconds);
		
			// Large gaps are closed gradually by integer halving: 5 becomes 2 and 9 becomes 4,
			// while gaps of 1 to 3 are spawned in full.
			if (num > 3) {
				num /= 2;
			}
			
			for (int i=0;i<num;++i) {
				Vehicle vehicle = null;
				VehiclePath path = null;
				
				// When a gravity centre is active, a coin flip sends about half of the batch onto
				// that centre's paths. The rest draw from all stored paths.
				if (gravity != null && TD.getRandom().nextBoolean()) {
					path = gravity.getRandomPath();
				} else {
					path = vehiclePathStorage.getRandomPath();
				}
				
				// VIP vehicles are only tried on paths flagged FLAG_STRAIGHT, and then only on
				// half the draws. getVehicle may return null, which leaves the choice to the
				// fallbacks below.
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
					vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
				}
				
				// When no VIP was obtained, about one spawn in twenty (nextInt(20) == 0) tries a
				// police vehicle instead.
				if (vehicle == null && TD.getRandom().nextInt(20) == 0) {
					vehicle =  specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					
					// The police modifier is attached before the vehicle starts. It gets a value
					// from getRndInt(30, 90) and the map's soundPolice.
					if (vehicle != null) {
						((PoliceSpecialVehicle)vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
					}
				}
				
				// An ordinary vehicle is the last fallback. It can still be null, and then this
				// iteration starts nothing.
				if (vehicle == null) {
					vehicle = vehicleStorage.getVehicle();
				}
				
				// A null vehicle or path skips the start, but the iteration still uses up its slot
				// and the special modifier.
				if (vehicle != null && path != null) {
					startVehicleAtPath(vehicle, path, specialModifier);
				}
				
				// the special modifier is only offered to the first vehicle of a batch
				specialModifier = null;
			}
		}
	}

	/**
	 * Builds the road graph. Each odd offset (1, 3, 5, 7) ends in a GatePoint at that junction's
	 * point of the same number. Each even offset (2, 4, 6, 8) starts at the junction point of the
	 * same number and ends in an EndPoint off-screen. Sections starting off-screen register this
	 * as their first listener and exit sections register it as their second. Links between two
	 * junctions register no listener.
	 */
	@Override
	protected void onInitSections(SectionRegister sectionRegister) {
		// The numeric arguments fix where each junction sits and its 70 by 70 size. getP1 to getP8
		// and the x, y, width and height fields read below all come from these.
		junction1 = new Junction(sectionRegister, 2*100, 163, 68, 70, 70);
		junction2 = new Junction(sectionRegister, 4*100, 363, 1*104, 70, 70);
		junction3 = new Junction(sectionRegister, 6*100, 566, 2*103, 70, 70);
		
		junction4 = new Junction(sectionRegister, 8*100, 162, 2*103, 70, 70);
		junction5 = new Junction(sectionRegister, 10*100, 364, 3*103, 70, 70);
		junction6 = new Junction(sectionRegister, 12*100, 566, 346, 70, 70);
		
		Section section;
		// Top entry into junction1's P7. The curve's x literals are written minus 162 (the first
		// point is 245-162 = 83), and it starts at y = -20, just above the screen.
		section = sectionRegister.addSection(new Section(junction1.id+7));
		section.addWaypoint(new PointF(245-162, -20));
		section.addWaypoint(new PointF(251-162, 17+7));
		section.addWaypoint(new PointF(266-162, 17+27+17));
		section.addWaypoint(new PointF(292-162, 17+27+46));
		section.addWaypoint(new PointF(312-162, 17+27+60));
		// GatePoint closes every inbound section at the junction's gate, while exit sections end
		// in an EndPoint instead.
		section.addWaypoint(new GatePoint(junction1.getP7()));
		section.addSectionListener(this, null);
		// Exit from junction1's P8, curving back up to an EndPoint 20 px above the top edge.
		section = sectionRegister.addSection(new Section(junction1.id+8));
		section.addWaypoint(junction1.getP8());
		section.addWaypoint(new PointF(302-162, 66));
		section.addWaypoint(new PointF(285-162, 47));
		section.addWaypoint(new PointF(273-162, 21));
		section.addWaypoint(new EndPoint(270-162, -20));
		section.addSectionListener(null, this);
		// Second top entry of junction1, into P3, using the same minus-162 literals.
		section = sectionRegister.addSection(new Section(junction1.id+3));
		section.addWaypoint(new PointF(448-162, -20));
		section.addWaypoint(new PointF(447-162, -20+33));
		section.addWaypoint(new PointF(441-162, -20+56));
		section.addWaypoint(new PointF(426-162, -20+82));
		section.addWaypoint(new PointF(406-162, -20+101));
		section.addWaypoint(new GatePoint(junction1.getP3()));
		section.addSectionListener(this, null);
		// Exit from P4 back over the top edge. Paths that enter at P7 and take choice 1 continue
		// here.
		section = sectionRegister.addSection(new Section(junction1.id+4));
		section.addWaypoint(junction1.getP4());
		section.addWaypoint(new PointF(404-162, 107));
		section.addWaypoint(new PointF(437-162, 85));
		section.addWaypoint(new PointF(458-162, 58));
		section.addWaypoint(new PointF(470-162, 22));
		section.addWaypoint(new EndPoint(472-162, -20));
		section.addSectionListener(null, this);
		// A link with no listeners, running straight from junction4's P2 into junction1's P5. It
		// is the only way into P5.
		section = sectionRegister.addSection(new Section(junction1.id+5));
		section.addWaypoint(junction4.getP2());
		section.addWaypoint(new GatePoint(junction1.getP5()));

		// A straight top entry that keeps P1's x, so the section is a vertical line from y = -20
		// into the gate.
		section = sectionRegister.addSection(new Section(junction2.id+1));
		section.addWaypoint(new PointF(junction2.getP1().x, -20));
		section.addWaypoint(new GatePoint(junction2.getP1()));
		section.addSectionListener(this, null);
		section = sectionRegister.addSection(new Section(junction2.id+2));
		section.addWaypoint(junction2.getP2());
		section.addWaypoint(new EndPoint(junction2.getP2().x, -20));
		section.addSectionListener(null, this);
		// A curved link from junction3's P8 into junction2's P3. Apart from the top entry, it is
		// junction2's only inbound section.
		section = sectionRegister.addSection(new Section(junction2.id+3));
		section.addWaypoint(junction3.getP8());
		section.addWaypoint(new PointF(520, 104+125));
		section.addWaypoint(new PointF(515, 104+120));
		section.addWaypoint(new PointF(509, 104+85));
		section.addWaypoint(new PointF(504, 104+67));
		section.addWaypoint(new PointF(494, 104+52));
		section.addWaypoint(new PointF(480, 104+37));
		section.addWaypoint(new PointF(454, 104+25));
		section.addWaypoint(new GatePoint(junction2.getP3()));
		
		// junction3 uses all four inbound points: a top entry at P1, a right-edge entry at P3, and
		// links from junction6 (P5) and junction5 (P7).
		section = sectionRegister.addSection(new Section(junction3.id+1));
		section.addWaypoint(new PointF(junction3.getP1().x, -20));
		section.addWaypoint(new GatePoint(junction3.getP1()));
		section.addSectionListener(this, null);
		section = sectionRegister.addSection(new Section(junction3.id+2));
		section.addWaypoint(junction3.getP2());
		section.addWaypoint(new EndPoint(junction3.getP2().x, -20));
		section.addSectionListener(null, this);
		section = sectionRegister.addSection(new Section(junction3.id+3));
		// Starting at width+20 at P3's y makes vehicles appear just past the right edge and drive
		// straight into the gate.
		section.addWaypoint(new PointF(width+20,junction3.getP3().y));
		section.addWaypoint(new GatePoint(junction3.getP3()));
		section.addSectionListener(this, null);
		section = sectionRegister.addSection(new Section(junction3.id+4));
		section.addWaypoint(junction3.getP4());
		section.addWaypoint(new EndPoint(width+20,junction3.getP4().y));
		section.addSectionListener(null, this);
		// A straight link from junction6's P2 into junction3's P5.
		section = sectionRegister.addSection(new Section(junction3.id+5));
		section.addWaypoint(junction6.getP2());
		section.addWaypoint(new GatePoint(junction3.getP5()));
		// A curved link from junction5's P4 into junction3's P7.
		section = sectionRegister.addSection(new Section(junction3.id+7));
		section.addWaypoint(junction5.getP4());
		section.addWaypoint(new PointF(444,355));
		section.addWaypoint(new PointF(473,344));
		section.addWaypoint(new PointF(501,319));
		section.addWaypoint(new PointF(511,283));
		section.addWaypoint(new PointF(514,263));
		section.addWaypoint(new PointF(524,253));
		section.addWaypoint(new GatePoint(junction3.getP7()));
		
		// A straight link from junction1's P6 into junction4's P1. Paths that leave junction1 by
		// choice 2 from P7 or choice 3 from P3 continue here.
		section = sectionRegister.addSection(new Section(junction4.id+1));
		section.addWaypoint(junction1.getP6());
		section.addWaypoint(new GatePoint(junction4.getP1()));
		// A curved link from junction2's P8 into junction4's P3. It is the only route out of
		// junction2 besides the exit at P2.
		section = sectionRegister.addSection(new Section(junction4.id+3));
		section.addWaypoint(junction2.getP8());
		section.addWaypoint(new PointF(353,128));
		section.addWaypoint(new PointF(320,139));
		section.addWaypoint(new PointF(298,163));
		section.addWaypoint(new PointF(288,195));
		section.addWaypoint(new PointF(286,219));
		section.addWaypoint(new PointF(275,229));
		section.addWaypoint(new GatePoint(junction4.getP3()));
		section = sectionRegister.addSection(new Section(junction4.id+5));
		// height+20 starts the section 20 px below the bottom edge, at P5's x.
		section.addWaypoint(new PointF(junction4.getP5().x, height+20));
		section.addWaypoint(new GatePoint(junction4.getP5()));
		section.addSectionListener(this, null);
		section = sectionRegister.addSection(new Section(junction4.id+6));
		section.addWaypoint(junction4.getP6());
		section.addWaypoint(new EndPoint(junction4.getP6().x,height+20));
		section.addSectionListener(null, this);
		section = sectionRegister.addSection(new Section(junction4.id+7));
		// The only entry from the left edge, starting at x = -20 at P7's height.
		section.addWaypoint(new PointF(-20, junction4.getP7().y));
		section.addWaypoint(new GatePoint(junction4.getP7()));
		section.addSectionListener(this, null);
		section = sectionRegister.addSection(new Section(junction4.id+8));
		section.addWaypoint(junction4.getP8());
		section.addWaypoint(new EndPoint(-20, junction4.getP8().y));
		section.addSectionListener(null, this);
		
		// junction5 has only two inbound sections: this bottom entry at P5 and the link from
		// junction4 at P7.
		section = sectionRegister.addSection(new Section(junction5.id+5));
		section.addWaypoint(new PointF(junction5.getP5().x, height+20));
		section.addWaypoint(new GatePoint(junction5.getP5()));
		section.addSectionListener(this, null);
		section = sectionRegister.addSection(new Section(junction5.id+6));
		section.addWaypoint(junction5.getP6());
		section.addWaypoint(new EndPoint(junction5.getP6().x,height+20));
		section.addSectionListener(null, this);
		// A curved link from junction4's P4 into junction5's P7.
		section = sectionRegister.addSection(new Section(junction5.id+7));
		section.addWaypoint(junction4.getP4());
		section.addWaypoint(new PointF(276,253));
		section.addWaypoint(new PointF(285,260));
		section.addWaypoint(new PointF(290,303));
		section.addWaypoint(new PointF(307,329));
		section.addWaypoint(new PointF(331,347));
		section.addWaypoint(new PointF(352,355));
		section.addWaypoint(new GatePoint(junction5.getP7()));
		
		// A straight link from junction3's P6 into junction6's P1.
		section = sectionRegister.addSection(new Section(junction6.id+1));
		section.addWaypoint(junction3.getP6());
		section.addWaypoint(new GatePoint(junction6.getP1()));
		// Bottom entry into junction6's P3. The x literals are written plus 116 and most y
		// literals minus 8.
		section = sectionRegister.addSection(new Section(junction6.id+3));
		section.addWaypoint(new PointF(116+600,height+20));
		section.addWaypoint(new PointF(116+594,463-8));
		section.addWaypoint(new PointF(116+585,441-8));
		section.addWaypoint(new PointF(116+568,413-8));
		section.addWaypoint(new PointF(116+537,387-8));
		section.addWaypoint(new GatePoint(junction6.getP3()));
		section.addSectionListener(this, null);
		// Exit from junction6's P4 down past the bottom edge, using the same plus-116 literals.
		section = sectionRegister.addSection(new Section(junction6.id+4));
		section.addWaypoint(junction6.getP4());
		section.addWaypoint(new PointF(116+524,399));
		section.addWaypoint(new PointF(116+548,420));
		section.addWaypoint(new PointF(116+565,444));
		section.addWaypoint(new PointF(116+573,465));
		section.addWaypoint(new EndPoint(116+573,height+20));
		section.addSectionListener(null, this);
		// Second bottom entry of junction6, into P7.
		section = sectionRegister.addSection(new Section(junction6.id+7));
		section.addWaypoint(new PointF(116+371,height+20));
		section.addWaypoint(new PointF(116+396,463));
		section.addWaypoint(new PointF(116+406,438));
		section.addWaypoint(new PointF(116+420,420));
		section.addWaypoint(new PointF(116+443,399));
		section.addWaypoint(new GatePoint(junction6.getP7()));
		section.addSectionListener(this, null);
		// Exit from junction6's P8. Its EndPoint x (116+397) differs from the last curve point's x
		// (116+373), so the final stretch runs diagonally off-screen.
		section = sectionRegister.addSection(new Section(junction6.id+8));
		section.addWaypoint(junction6.getP8());
		section.addWaypoint(new PointF(116+440,375));
		section.addWaypoint(new PointF(116+410,393));
		section.addWaypoint(new PointF(116+385,425));
		section.addWaypoint(new PointF(116+373,454));
		section.addWaypoint(new EndPoint(116+397, height+20));
		section.addSectionListener(null, this);
	}

	/**
	 * Reads the junction fields, so it needs onInitSections to have run. Each handler gets its own
	 * lights layout and phase list.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers) {
		// Handlers are added in junction order, one per junction.
		lightsHandlers.add(new Junction1LightsHandler(this, junction1));
		lightsHandlers.add(new Junction2LightsHandler(this, junction2));
		lightsHandlers.add(new Junction3LightsHandler(this, junction3));
		lightsHandlers.add(new Junction4LightsHandler(this, junction4));
		lightsHandlers.add(new Junction5LightsHandler(this, junction5));
		lightsHandlers.add(new Junction6LightsHandler(this, junction6));
	}

	/**
	 * Fills the shared vehiclePathStorage. onLevelUpdate draws random routes from it, and the
	 * gravity-centre sub-storages are built from it.
	 */
	@Override
	protected void onInitVehicles() {
		// Both storages must be ready before onLevelUpdate calls vehicleStorage.getVehicle and
		// specialVehicleStorage.getVehicle.
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		
		// A path lists ids in driving order: an entry section, a choice inside the junction
		// (junction id + 20 × entry point + 1 to 3), the section leaving from the chosen point,
		// and so on until an exit. Here junction1's P7 with choice 1 continues on junction1.id+4,
		// which starts at P4. The first argument is 90 for every entry starting above the screen,
		// 180 for the right-edge entry, 270 for bottom entries and 0 for the left entry.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+7, junction1.id+140+1, junction1.id+4}));
		// Choice 2 from junction1's P7 leads onto junction4.id+1, which starts at P6. Choice 3 at
		// junction4's P1 then follows junction5.id+7, which starts at P4, and junction5's P7
		// choice 1 reaches junction3 through its P4 link.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+7, junction1.id+140+2, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+1,
									junction3.id+7, junction3.id+140+3, junction3.id+2}));
		// Same route to junction3; choice 1 from its P7 leaves by P4 past the right edge.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+7, junction1.id+140+2, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+1,
									junction3.id+7, junction3.id+140+1, junction3.id+4}));
		// Choice 2 from junction3's P7 takes the P6 link down into junction6, and choice 3 from P1
		// there exits by P4.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+7, junction1.id+140+2, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+1,
									junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+3, junction6.id+4}));
		// Like the previous route, but choice 2 at junction6's P1 exits by P8.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+7, junction1.id+140+2, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+1,
									junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+2, junction6.id+8}));
		// Choice 2 from junction5's P7 leaves the map at once through its P6 exit.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+7, junction1.id+140+2, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+2, junction5.id+6}));
		// Choice 1 at junction4's P1 exits by P6 and choice 2 exits by P8, as the next route
		// shows.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+7, junction1.id+140+2, junction4.id+1, junction4.id+20+1, junction4.id+6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+7, junction1.id+140+2, junction4.id+1, junction4.id+20+2, junction4.id+8}));
		// From junction1's P3, choice 1 turns straight back out by P8, and choice 3 (next routes)
		// leads onto junction4.id+1 from P6.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+3, junction1.id+60+1, junction1.id+8}));
		// From junction4's P1 onward, this and the following six routes repeat the P7 group above;
		// only the first two ids differ.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+3, junction1.id+60+3, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+1,
									junction3.id+7, junction3.id+140+3, junction3.id+2}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+3, junction1.id+60+3, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+1,
									junction3.id+7, junction3.id+140+1, junction3.id+4}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+3, junction1.id+60+3, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+1,
									junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+3, junction6.id+4}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+3, junction1.id+60+3, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+1,
									junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+2, junction6.id+8}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+3, junction1.id+60+3, junction4.id+1, junction4.id+20+3, 
									junction5.id+7, junction5.id+140+2, junction5.id+6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+3, junction1.id+60+3, junction4.id+1, junction4.id+20+1, junction4.id+6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction1.id+3, junction1.id+60+3, junction4.id+1, junction4.id+20+2, junction4.id+8}));
		// Only choice 2 is used from junction2's P1. It heads out by P8 into junction4's P3.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction2.id+1, junction2.id+20+2, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+3, junction1.id+8}));
		// At junction1's P5, choice 2 exits by P4 and choice 3 by P8.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction2.id+1, junction2.id+20+2, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+2, junction1.id+4}));
		// At junction4's P3, choice 1 leaves by P8, choice 2 by P2 toward junction1 and choice 3
		// by P6.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction2.id+1, junction2.id+20+2, junction4.id+3, junction4.id+60+3, junction4.id+6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction2.id+1, junction2.id+20+2, junction4.id+3, junction4.id+60+1, junction4.id+8}));
		// From junction3's top entry, choice 2 leaves by P8 toward junction2, where choice 1 from
		// P3 continues by P8 into junction4.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction3.id+1, junction3.id+20+2, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+3, junction1.id+8}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction3.id+1, junction3.id+20+2, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+2, junction1.id+4}));
		// Choice 2 from junction2's P3 exits by P2 over the top edge.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction3.id+1, junction3.id+20+2, junction2.id+3, junction2.id+60+2, junction2.id+2}));
		// Choice 3 from junction3's P1 exits by P4 past the right edge, and choice 1 heads by P6
		// into junction6.
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction3.id+1, junction3.id+20+3, junction3.id+4}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction3.id+1, junction3.id+20+1, junction6.id+1, junction6.id+20+3, junction6.id+4}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction3.id+1, junction3.id+20+1, junction6.id+1, junction6.id+20+2, junction6.id+8}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction3.id+1, junction3.id+20+2, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+3, junction4.id+6}));
		vehiclePathStorage.add(new VehiclePath(90, new int[] {junction3.id+1, junction3.id+20+2, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+1, junction4.id+8}));
		// Routes from the right-edge entry at junction3's P3. Choice 1 leaves by P8 toward
		// junction2, choice 2 by P2 and choice 3 by P6 toward junction6.
		vehiclePathStorage.add(new VehiclePath(180, new int[] {junction3.id+3, junction3.id+60+1, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+3, junction1.id+8}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {junction3.id+3, junction3.id+60+1, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+2, junction1.id+4}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {junction3.id+3, junction3.id+60+1, junction2.id+3, junction2.id+60+2, junction2.id+2}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {junction3.id+3, junction3.id+60+2, junction3.id+2}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {junction3.id+3, junction3.id+60+3, junction6.id+1, junction6.id+20+3, junction6.id+4}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {junction3.id+3, junction3.id+60+3, junction6.id+1, junction6.id+20+2, junction6.id+8}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {junction3.id+3, junction3.id+60+1, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+3, junction4.id+6}));
		vehiclePathStorage.add(new VehiclePath(180, new int[] {junction3.id+3, junction3.id+60+1, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+1, junction4.id+8}));
		// Routes from junction6's bottom entry at P3. Choice 2 leaves by P2 into junction3's P5,
		// where choice 1 exits by P2, choice 2 by P4 and choice 3 by P8 toward junction2.
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+3, junction6.id+60+2, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+3, junction1.id+8}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+3, junction6.id+60+2, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+2, junction1.id+4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+3, junction6.id+60+2, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+2, junction2.id+2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+3, junction6.id+60+2, junction3.id+5, junction3.id+100+1, junction3.id+2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+3, junction6.id+60+2, junction3.id+5, junction3.id+100+2, junction3.id+4}));
		// The shortest route from this entry: in at junction6's P3, choice 1, out by P8.
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+3, junction6.id+60+1, junction6.id+8}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+3, junction6.id+60+2, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+3, junction4.id+6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+3, junction6.id+60+2, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+1, junction4.id+8}));
		// Routes from junction6's other bottom entry at P7. Choice 3 leaves by P2 into junction3,
		// so these mirror the P3 group above.
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+7, junction6.id+140+3, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+3, junction1.id+8}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+7, junction6.id+140+3, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+2, junction1.id+5, junction1.id+100+2, junction1.id+4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+7, junction6.id+140+3, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+2, junction2.id+2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+7, junction6.id+140+3, junction3.id+5, junction3.id+100+1, junction3.id+2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+7, junction6.id+140+3, junction3.id+5, junction3.id+100+2, junction3.id+4}));
		// Choice 1 from junction6's P7 exits straight away by P4.
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+7, junction6.id+140+1, junction6.id+4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+7, junction6.id+140+3, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+3, junction4.id+6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction6.id+7, junction6.id+140+3, junction3.id+5, junction3.id+100+3, junction2.id+3, junction2.id+60+1, junction4.id+3, junction4.id+60+1, junction4.id+8}));
		// Every route from junction5's bottom entry takes choice 2 at P5, continuing by P4 into
		// junction3's P7.
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction5.id+5, junction5.id+100+2, junction3.id+7, junction3.id+140+3, junction3.id+2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction5.id+5, junction5.id+100+2, junction3.id+7, junction3.id+140+1, junction3.id+4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction5.id+5, junction5.id+100+2, junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+3, junction6.id+4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction5.id+5, junction5.id+100+2, junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+2, junction6.id+8}));
		// Routes from junction4's bottom entry at P5. Choice 1 leaves by P2 into junction1, choice
		// 2 by P4 into junction5 and choice 3 by P8.
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction4.id+5, junction4.id+100+1, junction1.id+5, junction1.id+100+3, junction1.id+8}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction4.id+5, junction4.id+100+1, junction1.id+5, junction1.id+100+2, junction1.id+4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction4.id+5, junction4.id+100+2, junction5.id+7, junction5.id+140+1, junction3.id+7, junction3.id+140+3, junction3.id+2}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction4.id+5, junction4.id+100+2, junction5.id+7, junction5.id+140+1, junction3.id+7, junction3.id+140+1, junction3.id+4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction4.id+5, junction4.id+100+2, junction5.id+7, junction5.id+140+1, junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+3, junction6.id+4}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction4.id+5, junction4.id+100+2, junction5.id+7, junction5.id+140+1, junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+2, junction6.id+8}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction4.id+5, junction4.id+100+2, junction5.id+7, junction5.id+140+2, junction5.id+6}));
		vehiclePathStorage.add(new VehiclePath(270, new int[] {junction4.id+5, junction4.id+100+3, junction4.id+8}));
		// Routes from the left entry at junction4's P7. Choice 3 leaves by P2 into junction1,
		// choice 1 by P4 into junction5 and choice 2 by P6.
		vehiclePathStorage.add(new VehiclePath(0, new int[] {junction4.id+7, junction4.id+140+3, junction1.id+5, junction1.id+100+3, junction1.id+8}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {junction4.id+7, junction4.id+140+3, junction1.id+5, junction1.id+100+2, junction1.id+4}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {junction4.id+7, junction4.id+140+1, junction5.id+7, junction5.id+140+1, junction3.id+7, junction3.id+140+3, junction3.id+2}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {junction4.id+7, junction4.id+140+1, junction5.id+7, junction5.id+140+1, junction3.id+7, junction3.id+140+1, junction3.id+4}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {junction4.id+7, junction4.id+140+1, junction5.id+7, junction5.id+140+1, junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+3, junction6.id+4}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {junction4.id+7, junction4.id+140+1, junction5.id+7, junction5.id+140+1, junction3.id+7, junction3.id+140+2, junction6.id+1, junction6.id+20+2, junction6.id+8}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {junction4.id+7, junction4.id+140+1, junction5.id+7, junction5.id+140+2, junction5.id+6}));
		vehiclePathStorage.add(new VehiclePath(0, new int[] {junction4.id+7, junction4.id+140+2, junction4.id+6}));
	}

	/**
	 * Adds one marker for each section that starts off-screen, ten in all, each placed just
	 * outside the edge where its section begins. Each marker is registered on its section as both
	 * first and second listener, and this map listens to every marker.
	 */
	@Override
	protected void onInitMarkers() {
		Marker marker = createMarker();
		// Top-edge markers get y = -2/3 of the marker width, so most of the marker sits above the
		// view.
		marker.setPosition(60, -2/3f*marker.getWidth());
		marker.setListener(this);
		sectionRegister.getSection(junction1.id+7).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		marker.setPosition(263, -2/3f*marker.getWidth());
		marker.setListener(this);
		sectionRegister.getSection(junction1.id+3).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		// Centred over the junction. For example, a 40-wide marker over a 70-wide junction lands
		// at the junction's x plus (70 - 40) / 2 = 15.
		marker.setPosition((junction2.width - marker.getWidth()) / 2 + junction2.x, -2/3f*marker.getWidth());
		marker.setListener(this);
		sectionRegister.getSection(junction2.id+1).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		marker.setPosition((junction3.width - marker.getWidth()) / 2 + junction3.x, -2/3f*marker.getWidth());
		marker.setListener(this);
		sectionRegister.getSection(junction3.id+1).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		// Right-edge marker: a third of its width stays inside the view, and it is centred
		// vertically on junction3's box.
		marker.setPosition(width-marker.getWidth()/3f, (junction3.height - marker.getHeight()) / 2 + junction3.y);
		marker.setListener(this);
		sectionRegister.getSection(junction3.id+3).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		// Bottom-edge markers use height minus a third of the marker width; this one and the next
		// use fixed x values.
		marker.setPosition(665, height-marker.getWidth()/3f);
		marker.setListener(this);
		sectionRegister.getSection(junction6.id+3).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		marker.setPosition(465, height-marker.getWidth()/3f);
		marker.setListener(this);
		sectionRegister.getSection(junction6.id+7).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		marker.setPosition((junction5.width - marker.getWidth()) / 2 + junction5.x, height-marker.getWidth()/3f);
		marker.setListener(this);
		sectionRegister.getSection(junction5.id+5).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		marker.setPosition((junction4.width - marker.getWidth()) / 2 + junction4.x, height-marker.getWidth()/3f);
		marker.setListener(this);
		sectionRegister.getSection(junction4.id+5).addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		// Left-edge marker: moved left by two thirds of its width and centred vertically on
		// junction4's box.
		marker.setPosition(-2/3f*marker.getWidth(), (junction4.height - marker.getHeight()) / 2 + junction4.y);
		marker.setListener(this);
		sectionRegister.getSection(junction4.id+7).addSectionListener(marker, marker);
		markers.add(marker);
	}

	/**
	 * Builds three path sub-storages from vehiclePathStorage, each from two entry section ids. The
	 * pairs are junction2's top entry with junction5's bottom entry, junction4's bottom and left
	 * entries, and junction3's top and right entries. onLevelUpdate draws about half a batch from
	 * whichever storage getGravityCenter returns.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int [] {junction2.id+1, junction5.id+5}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int [] {junction4.id+5, junction4.id+7}));
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int [] {junction3.id+1, junction3.id+3}));
	}

	@Override
	protected String getBackgroundFilename() {
		// The asset path of the map's background image.
		return "gfx/map18.jpg";
	}
	
	@Override
	protected void onInitTextfields() {
		super.onInitTextfields();
		
		// The three text fields are right-aligned at x = 795 and stacked from y = 5 in steps of
		// txtHighscore's height (h): highscore at 5, score at 5 + h, name at 5 + 2h.
		final float x = 795;
		final float y = 5;
		
		txtHighscore.setPosition(x - txtHighscore.getWidth(), y);
		txtScore.setPosition(x - txtScore.getWidth(), txtHighscore.getHeight() + y);
		txtName.setPosition(x - txtName.getWidth(), 2*txtHighscore.getHeight() + y);
	}
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	private class Junction1LightsHandler extends LightsHandler {
		/**
		 * Three-phase handler for junction1, which has inbound sections only at points 3, 5 and 7.
		 */
		public Junction1LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			// Each key is the inbound point number. Light 3 sits at the box's right edge 15 px
			// above its top, light 5 at its bottom 15 px in from the right, and light 7 15 px left
			// of the box and 15 px above its bottom.
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y - 15));
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// A state entry holds the light key, a 0/1 value, the inbound section with the same
			// offset and a flag. Here the 1 always comes with true, and each of the three states
			// gives it to exactly one of points 5, 3 and 7 in turn.
			State state = new State();
			
			state.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			state.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			
			states.add(state);
			
			state = new State();
			
			state.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			state.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			
			states.add(state);
			
			state = new State();
			
			state.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			state.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			state.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			
			states.add(state);
			
		}
	}
	
	/**
	 * Two states alternate between junction2's top entry at P1 and the link from junction3 at P3.
	 */
	private class Junction2LightsHandler extends LightsHandler {
		public Junction2LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			// Light 1 sits 15 px above the box's top-left corner, and light 3 at the top-right
			// corner.
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// State 1 gives 1/true to point 1, and state 2 gives it to point 3.
			final State state1 = new State();
			
			state1.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			state1.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			
			states.add(state1);
			
			final State state2 = new State();
			
			state2.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			state2.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			
			states.add(state2);
		}
	}
	
	/**
	 * junction3 has all four inbound points, and its two states pair opposite points.
	 */
	private class Junction3LightsHandler extends LightsHandler {
		public Junction3LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			// The same four offsets from the junction box are used for lights 1, 3, 5 and 7 in
			// Junction4LightsHandler.
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// State 1 gives 1/true to points 1 and 5, and state 2 gives it to points 3 and 7, so
			// paired points always share a value.
			final State state1 = new State();
			
			state1.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			state1.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			state1.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			state1.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			
			states.add(state1);
			
			final State state2 = new State();
			
			state2.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			state2.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			state2.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			state2.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			
			states.add(state2);
		}
	}
	
	/**
	 * Same light layout and two-phase pairing as Junction3LightsHandler, applied to junction4.
	 */
	private class Junction4LightsHandler extends LightsHandler {
		public Junction4LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// Points 1 and 5 are marked together, then 3 and 7.
			final State state1 = new State();
			state1.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			state1.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			state1.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			state1.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(state1);
			
			final State state2 = new State();
			state2.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			state2.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			state2.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			state2.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(state2);
		}
	}
	
	/**
	 * Only points 5 and 7 have inbound sections at junction5, so two single-point states
	 * alternate.
	 */
	private class Junction5LightsHandler extends LightsHandler {
		public Junction5LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// State 1 gives 1/true to point 5, and state 2 gives it to point 7.
			final State state1 = new State();
			state1.addEntry(5, 1, sectionRegister.getSection(junction.id+5), true);
			state1.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(state1);
			
			final State state2 = new State();
			state2.addEntry(5, 0, sectionRegister.getSection(junction.id+5), false);
			state2.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(state2);
		}
	}
	
	/**
	 * Three single-point states cycle over junction6's inbound points 1, 3 and 7.
	 */
	private class Junction6LightsHandler extends LightsHandler {
		public Junction6LightsHandler(AbstractCityMap map, Junction junction) {
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			// Lights 1 and 3 use the same offsets as the other handlers, but light 7 sits at the
			// box's bottom edge rather than 15 px above it.
			lightsMap.put(1, createLights(junction.x, junction.y - 15));
			lightsMap.put(3, createLights(junction.x + junction.width, junction.y));
			lightsMap.put(7, createLights(junction.x - 15, junction.y + junction.height - 0));
		}

		@Override
		protected void onInitLightsStates(List<State> states) {
			// Each state gives 1/true to one point (1, then 3, then 7) and 0/false to the other
			// two.
			final State state1 = new State();
			state1.addEntry(1, 1, sectionRegister.getSection(junction.id+1), true);
			state1.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			state1.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(state1);
			
			final State state2 = new State();
			state2.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			state2.addEntry(3, 1, sectionRegister.getSection(junction.id+3), true);
			state2.addEntry(7, 0, sectionRegister.getSection(junction.id+7), false);
			states.add(state2);
			
			final State state3 = new State();
			state3.addEntry(1, 0, sectionRegister.getSection(junction.id+1), false);
			state3.addEntry(3, 0, sectionRegister.getSection(junction.id+3), false);
			state3.addEntry(7, 1, sectionRegister.getSection(junction.id+7), true);
			states.add(state3);
		}
	}
}
