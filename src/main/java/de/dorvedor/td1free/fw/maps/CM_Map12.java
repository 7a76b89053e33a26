/*
 * Sets up and runs one city level: six junctions are linked by entry, exit and connecting
 * sections, and each junction gets a traffic-light handler with its phases. A fixed list of routes
 * is registered as section id sequences, and one marker is placed at each of the eight entry
 * sections. The later init hooks read the junction fields assigned in onInitSections, so that hook
 * must run first. The gravity centers are cut from the path list filled in onInitVehicles. On each
 * update, onLevelUpdate compares the helper's target count with totalVehicles and spawns the
 * shortfall on random paths.
 */
package de.dorvedor.td1free.fw.maps;

import android.graphics.PointF;
import android.util.Log;

import de.dorvedor.td1free.TD;
import de.dorvedor.td1free.fw.EndPoint;
import de.dorvedor.td1free.fw.GatePoint;
import de.dorvedor.td1free.fw.Junction;
import de.dorvedor.td1free.fw.JunctionH3V2;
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
 * All geometry is in map pixels, and section ends at -20, width + 20 or height + 20 lie just
 * outside the map bounds.
 */
public class CM_Map12 extends AbstractLevelCityMap
{
	/**
	 * Capacity handed to initializeVehicleStorage; once that storage returns null, onLevelUpdate
	 * spawns nothing for that iteration.
	 */
	private static final int MAX_VEHICLES = 100;

	/**
	 * The junction fields are assigned only in onInitSections and then read by the lights,
	 * vehicle, marker and gravity-center hooks, which would dereference null if they ran earlier.
	 */
	private Junction northWestJunction;
	private Junction northJunction;
	/**
	 * The two JunctionH3V2 fields are the junctions whose extra gates P3L and P7L get their own
	 * sections below.
	 */
	private JunctionH3V2 westJunction;
	private JunctionH3V2 eastNorthJunction;
	private Junction southJunction;
	private Junction eastSouthJunction;

	/**
	 * Supplies both spawn inputs: onLevelUpdate asks it on every call for the target vehicle count
	 * and an optional gravity center.
	 */
	private LevelHelper levelHelper = new LevelHelper(150, 50, 600, 80, 120, 20);
	private SpecialVehicleHelper specialHelper;

	public CM_Map12(BaseGameActivity context, int width, int height)
	{
		super(context, width, height);

		// Configured once in the constructor, before any update can ask for a gravity center.
		levelHelper.initGravityCenter(300, 30, 0.2f);

		// Supplies a SpecialVehicleModifier per update, which onLevelUpdate hands to at most one
		// new vehicle.
		specialHelper = new SpecialVehicleHelper(60, 600, 90, 20);
	}

	/**
	 * Centres the name, score and highscore texts inside a fixed rectangle after the superclass
	 * has created them.
	 */
	@Override
	protected void onInitTextfields()
	{
		super.onInitTextfields();

		// The rectangle runs from (293, 129) to (508, 345), so pw = 215 and ph = 216.
		float px = 293, pw = 508 - px;
		float py = 129, ph = 345 - py;

		// A text 100 pixels wide gets x = (215 - 100) / 2 + 293 = 350.5, and the first line starts
		// a quarter down at 216 / 4 + 129 = 183.
		txtName.setPosition((pw - txtName.getWidth()) / 2 + px, ph / 4 + py);
		// Score and highscore are pushed down by one and two of their own heights, so the three
		// lines are evenly spaced only while the texts share a height.
		txtScore.setPosition((pw - txtScore.getWidth()) / 2 + px, ph / 4 + py + txtScore.getHeight());
		txtHighscore.setPosition((pw - txtHighscore.getWidth()) / 2 + px, ph / 4 + py + txtHighscore.getHeight()
				* 2);
	}

	/**
	 * Runs on every update tick: it computes how many vehicles are missing, caps the number
	 * started at once, and picks a path and a vehicle type for each one.
	 */
	@Override
	protected void onLevelUpdate(float pSecondsElapsed, float totalTime)
	{
		int targetVehicles = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTime);
		VehiclePathStorage gravityCenter = levelHelper.getGravityCenter(pSecondsElapsed, totalTime);

		// Debug output on every call, with the current count, the target and the active gravity
		// center (which may be null).
		Log.d(TD.APP, "total=" + totalVehicles + " target=" + targetVehicles + " center=" + gravityCenter);

		// Example: a target of 12 with 5 vehicles running gives diff = 7.
		int diff = targetVehicles - totalVehicles;
		// When there is no shortfall, getDiffForBlockedMap supplies the count instead; only a
		// positive result leads to any spawn.
		if (diff <= 0)
			diff = getDiffForBlockedMap();

		if (diff > 0)
		{
			// Fetched once per update, before the cap, even if no vehicle can be obtained
			// afterwards.
			SpecialVehicleModifier modifier = specialHelper.getModifier(pSecondsElapsed, totalTime);
			
			// don't start too many vehicles at once!
			if (diff > 3)
				diff = diff / 2; // only half of them
			
			// After halving, a shortfall of 7 starts 3 vehicles (integer division) and 4 starts 2,
			// while 1 to 3 start in full; the rest is recomputed on later updates.
			for (int i = 0; i < diff; i++)
			{
				// Stays null unless a storage hands out a vehicle, and every getVehicle call here
				// may return null, so each later step checks it.
				Vehicle vehicle = null;
				VehiclePath path;

				// With an active gravity center, a coin flip sends about half the spawns onto one
				// of its paths; otherwise any registered path is drawn. A VIP is then tried only
				// on paths with FLAG_STRAIGHT, with another 50% chance.
				if (gravityCenter != null && TD.getRandom().nextBoolean())
					path = gravityCenter.getRandomPath();
				else
					path = vehiclePathStorage.getRandomPath();

				// Vip
				if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean())
					vehicle = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);

				// Police
				if (vehicle == null && TD.getRandom().nextInt(20) == 0)
				{	
					// Reached on about 1 in 20 spawns (nextInt(20) yields 0 to 19) and only when
					// no VIP was taken.
					vehicle = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
					// The modifier is attached only if a police vehicle was actually available;
					// its first argument is drawn by TD.getRndInt(30, 90).
					if (vehicle != null)
						((PoliceSpecialVehicle) vehicle).addNewPoliceModifier(TD.getRndInt(30, 90), soundPolice);
				}

				// if no special vehicles are available, start a normal one
				if (vehicle == null)
					vehicle = vehicleStorage.getVehicle();

				// If every storage came up empty, this iteration starts nothing, but the loop
				// still counts it.
				if (vehicle != null && path != null)
					startVehicleAtPath(vehicle, path, modifier);
				
				// Cleared even when the first iteration started nothing, so in that case no
				// vehicle of this update gets the modifier.
				modifier = null; // apply to first spawned vehicle only!
			}
		}
	}

	/**
	 * Builds the road network: six junctions, then the sections that enter, leave and connect
	 * them. Section ids are junction.id plus the gate number (P1 gives +1, P7 gives +7), with +11
	 * for P3L and +13 for P7L.
	 */
	@Override
	protected void onInitSections(SectionRegister register)
	{
		// Width and height handed to the four plain Junction constructors; JunctionH3V2 takes only
		// a position.
		final float SW = 70, SH = 70;

		// Bases are 200 apart, so each junction's ids, including path ids up to id + 20 * 7 + 3 =
		// id + 143, cannot collide with the next junction's.
		northWestJunction = new Junction(register, 1 * 200, 65, 65, SW, SH);
		northJunction = new Junction(register, 2 * 200, 365, 88, SW, SH);
		westJunction = new JunctionH3V2(register, 3 * 200, 65, 228);
		eastNorthJunction = new JunctionH3V2(register, 4 * 200, 666, 159);
		southJunction = new Junction(register, 5 * 200, 365, 324, SW, SH);
		eastSouthJunction = new Junction(register, 6 * 200, 666, 346, SW, SH);

		Section s;

		// Entry section: it starts 20 pixels above the map at the x of gate P1 and ends at a
		// GatePoint on the junction. Entry sections pass this map as the first listener and exit
		// sections pass it as the second.
		s = register.addSection(new Section(northWestJunction.id + 1));
		s.addWaypoint(new PointF(northWestJunction.getP1().x, -20));
		s.addWaypoint(new GatePoint(northWestJunction.getP1()));
		s.addSectionListener(this, null);

		// Exit section: it runs from gate P2 to an EndPoint 20 pixels beyond the top edge.
		s = register.addSection(new Section(northWestJunction.id + 2));
		s.addWaypoint(northWestJunction.getP2());
		s.addWaypoint(new EndPoint(northWestJunction.getP2().x, -20));
		s.addSectionListener(null, this);

		// Connector from westJunction gate P2 up to northWest gate P5; connectors register no
		// listener, so only entry and exit sections report to the map.
		s = register.addSection(new Section(northWestJunction.id + 5));
		s.addWaypoint(westJunction.getP2());
		s.addWaypoint(new GatePoint(northWestJunction.getP5()));

		// Entry from the left edge at the y of gate P7.
		s = register.addSection(new Section(northWestJunction.id + 7));

		s.addWaypoint(new PointF(-20, northWestJunction.getP7().y));
		s.addWaypoint(new GatePoint(northWestJunction.getP7()));
		s.addSectionListener(this, null);

		// Exit to the left edge at the y of gate P8.
		s = register.addSection(new Section(northWestJunction.id + 8));
		s.addWaypoint(northWestJunction.getP8());
		s.addWaypoint(new EndPoint(-20, northWestJunction.getP8().y));
		s.addSectionListener(null, this);

		// The north junction has a top entry and exit like northWest.
		s = register.addSection(new Section(northJunction.id + 1));
		s.addWaypoint(new PointF(northJunction.getP1().x, -20));
		s.addWaypoint(new GatePoint(northJunction.getP1()));
		s.addSectionListener(this, null);

		s = register.addSection(new Section(northJunction.id + 2));
		s.addWaypoint(northJunction.getP2());
		s.addWaypoint(new EndPoint(northJunction.getP2().x, -20));
		s.addSectionListener(null, this);

		// Curved connector from eastNorth gate P8 to north gate P3, with the intermediate points
		// shaping the bend.
		s = register.addSection(new Section(northJunction.id + 3));
		s.addWaypoint(eastNorthJunction.getP8());
		s.addWaypoint(new PointF(553, 181));
		s.addWaypoint(new PointF(537, 162));
		s.addWaypoint(new PointF(515, 139));
		s.addWaypoint(new PointF(485, 121));
		s.addWaypoint(new PointF(461, 113));
		s.addWaypoint(new GatePoint(northJunction.getP3()));

		// Ends in an EndPoint inside the map at (264, 243) instead of off-screen. Paths continue
		// from it with west+3 or west+11, whose first waypoints lie a few pixels away.
		s = register.addSection(new Section(northJunction.id + 8));
		s.addWaypoint(northJunction.getP8());
		s.addWaypoint(new PointF(342, 113));
		s.addWaypoint(new PointF(308, 127));
		s.addWaypoint(new PointF(287, 155));
		s.addWaypoint(new PointF(270, 188));
		s.addWaypoint(new EndPoint(264, 243));

		// Connector from northWest gate P6 down to west gate P1.
		s = register.addSection(new Section(westJunction.id + 1));
		s.addWaypoint(northWestJunction.getP6());
		s.addWaypoint(new GatePoint(westJunction.getP1()));

		// Two parallel lanes lead into westJunction from the north curve, ending at P3 and at P3L
		// (section +11). Separate sections let the lights open each lane on its own.
		s = register.addSection(new Section(westJunction.id + 3));
		s.addWaypoint(new PointF(256, 247));
		s.addWaypoint(new PointF(242, 252));
		s.addWaypoint(new GatePoint(westJunction.getP3()));

		s = register.addSection(new Section(westJunction.id + 11));
		s.addWaypoint(new PointF(257, 264));
		s.addWaypoint(new PointF(243, 273));
		s.addWaypoint(new GatePoint(westJunction.getP3L()));

		// Bottom entry and exit use height + 20 so that vehicles appear and vanish below the map.
		s = register.addSection(new Section(westJunction.id + 5));
		s.addWaypoint(new PointF(westJunction.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(westJunction.getP5()));
		s.addSectionListener(this, null);

		s = register.addSection(new Section(westJunction.id + 6));
		s.addWaypoint(westJunction.getP6());
		s.addWaypoint(new EndPoint(westJunction.getP6().x, height + 20));
		s.addSectionListener(null, this);

		// eastNorth has a top entry and exit at the x of its gates P1 and P2.
		s = register.addSection(new Section(eastNorthJunction.id + 1));
		s.addWaypoint(new PointF(eastNorthJunction.getP1().x, -20));
		s.addWaypoint(new GatePoint(eastNorthJunction.getP1()));
		s.addSectionListener(this, null);

		s = register.addSection(new Section(eastNorthJunction.id + 2));
		s.addWaypoint(eastNorthJunction.getP2());
		s.addWaypoint(new EndPoint(eastNorthJunction.getP2().x, -20));
		s.addSectionListener(null, this);

		// Connector from eastSouth gate P2 up to eastNorth gate P5.
		s = register.addSection(new Section(eastNorthJunction.id + 5));
		s.addWaypoint(eastSouthJunction.getP2());
		s.addWaypoint(new GatePoint(eastNorthJunction.getP5()));

		// Two lanes from the south curve's end near (538, 240) into eastNorth, at P7 and at P7L
		// (section +13).
		s = register.addSection(new Section(eastNorthJunction.id + 7));
		s.addWaypoint(new PointF(552, 226));
		s.addWaypoint(new GatePoint(eastNorthJunction.getP7()));

		s = register.addSection(new Section(eastNorthJunction.id + 13));
		s.addWaypoint(new PointF(539, 227));
		s.addWaypoint(new PointF(543, 210));
		s.addWaypoint(new PointF(555, 205));
		s.addWaypoint(new GatePoint(eastNorthJunction.getP7L()));

		// Curves from south gate P4 up to an EndPoint inside the map at (538, 240), which is
		// continued by eastNorth+7 or eastNorth+13.
		s = register.addSection(new Section(southJunction.id + 4));
		s.addWaypoint(southJunction.getP4());
		s.addWaypoint(new PointF(457, 367));
		s.addWaypoint(new PointF(490, 353));
		s.addWaypoint(new PointF(516, 323));
		s.addWaypoint(new PointF(532, 286));
		s.addWaypoint(new EndPoint(538, 240));

		// South bottom entry.
		s = register.addSection(new Section(southJunction.id + 5));
		s.addWaypoint(new PointF(southJunction.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(southJunction.getP5()));
		s.addSectionListener(this, null);

		// South bottom exit.
		s = register.addSection(new Section(southJunction.id + 6));
		s.addWaypoint(southJunction.getP6());
		s.addWaypoint(new EndPoint(southJunction.getP6().x, height + 20));
		s.addSectionListener(null, this);

		// Curved connector from west gate P4 down and across to south gate P7.
		s = register.addSection(new Section(southJunction.id + 7));
		s.addWaypoint(westJunction.getP4());
		s.addWaypoint(new PointF(248, 298));
		s.addWaypoint(new PointF(268, 326));
		s.addWaypoint(new PointF(299, 351));
		s.addWaypoint(new PointF(327, 364));
		s.addWaypoint(new GatePoint(southJunction.getP7()));

		// Connector from eastNorth gate P6 down to eastSouth gate P1.
		s = register.addSection(new Section(eastSouthJunction.id + 1));
		s.addWaypoint(eastNorthJunction.getP6());
		s.addWaypoint(new GatePoint(eastSouthJunction.getP1()));

		// Right-edge entry at width + 20, level with gate P3.
		s = register.addSection(new Section(eastSouthJunction.id + 3));
		s.addWaypoint(new PointF(width + 20, eastSouthJunction.getP3().y));
		s.addWaypoint(new GatePoint(eastSouthJunction.getP3()));
		s.addSectionListener(this, null);

		// Right-edge exit, level with gate P4.
		s = register.addSection(new Section(eastSouthJunction.id + 4));
		s.addWaypoint(eastSouthJunction.getP4());
		s.addWaypoint(new EndPoint(width + 20, eastSouthJunction.getP4().y));
		s.addSectionListener(null, this);

		// eastSouth also has a bottom entry and exit.
		s = register.addSection(new Section(eastSouthJunction.id + 5));
		s.addWaypoint(new PointF(eastSouthJunction.getP5().x, height + 20));
		s.addWaypoint(new GatePoint(eastSouthJunction.getP5()));
		s.addSectionListener(this, null);

		s = register.addSection(new Section(eastSouthJunction.id + 6));
		s.addWaypoint(eastSouthJunction.getP6());
		s.addWaypoint(new EndPoint(eastSouthJunction.getP6().x, height + 20));
		s.addSectionListener(null, this);
	}

	/**
	 * Liefert den Namen des Hintergrundbilds.
	 */
	@Override
	protected String getBackgroundFilename()
	{
		return "gfx/map12.jpg";
	}

	/**
	 * Adds one handler per junction. Each handler's states look sections up through
	 * sectionRegister, so every section they name must already be registered by onInitSections.
	 */
	@Override
	protected void onInitLightsHandlers(List<LightsHandler> lightsHandlers)
	{
		lightsHandlers.add(new Junction1LightsHandler(this, northWestJunction));
		lightsHandlers.add(new Junction2LightsHandler(this, northJunction));
		lightsHandlers.add(new Junction3LightsHandler(this, westJunction));
		lightsHandlers.add(new Junction4LightsHandler(this, eastNorthJunction));
		lightsHandlers.add(new Junction5LightsHandler(this, southJunction));
		lightsHandlers.add(new Junction6LightsHandler(this, eastSouthJunction));
	}

	/**
	 * Two phases at northWest: entries 1 and 5 open together, then entry 7 alone.
	 */
	private class Junction1LightsHandler extends LightsHandler
	{
		public Junction1LightsHandler(AbstractCityMap map, Junction junction)
		{
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map)
		{
			// Light keys equal the section offsets used in the states. Positions are relative to
			// the junction box: gate 1 above it, 5 below its right part, 7 at its lower left.
			map.put(1, createLights(junction.x - 3, junction.y - 15));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states)
		{
			State s;

			s = new State();
			// Entry arguments are the light key, 1 or 0, the section, and a flag; in every state
			// here 1 is paired with true and 0 with false, and each state lists every key from
			// onInitLightsMap.
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);

			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s);
		}
	}

	/**
	 * Two phases at the north junction: entry 1, then the curve entry 3.
	 */
	private class Junction2LightsHandler extends LightsHandler
	{
		public Junction2LightsHandler(AbstractCityMap map, Junction junction)
		{
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map)
		{
			map.put(1, createLights(junction.x - 3, junction.y - 15));
			// Light 3 sits at the top-right corner of the junction box.
			map.put(3, createLights(junction.x + junction.width, junction.y));
		}

		@Override
		protected void onInitLightsStates(List<State> states)
		{
			State s;

			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			states.add(s);

			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			states.add(s);
		}
	}

	/**
	 * Three phases at westJunction: 1 and 5 together, then lane 3, then lane 11, so the two
	 * parallel lanes are never open in the same phase.
	 */
	private class Junction3LightsHandler extends LightsHandler
	{
		public Junction3LightsHandler(AbstractCityMap map, Junction junction)
		{
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map)
		{
			map.put(1, createLights(junction.x - 3, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			// Light 11 sits 15 pixels right of light 3, beside its own lane.
			map.put(11, createLights(junction.x + junction.width + 15, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
		}

		@Override
		protected void onInitLightsStates(List<State> states)
		{
			State s;

			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(11, 0, sectionRegister.getSection(junction.id + 11), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			states.add(s);

			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(11, 0, sectionRegister.getSection(junction.id + 11), false);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			states.add(s);

			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(11, 1, sectionRegister.getSection(junction.id + 11), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			states.add(s);
		}
	}

	/**
	 * Three phases at eastNorth: 1 and 5 together, then lane 7, then lane 13.
	 */
	private class Junction4LightsHandler extends LightsHandler
	{
		public Junction4LightsHandler(AbstractCityMap map, Junction junction)
		{
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map)
		{
			map.put(1, createLights(junction.x - 3, junction.y - 15));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
			// Light 13 sits 15 pixels left of light 7, beside its own lane.
			map.put(13, createLights(junction.x - 15 - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states)
		{
			State s;

			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			s.addEntry(13, 0, sectionRegister.getSection(junction.id + 13), false);
			states.add(s);

			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			s.addEntry(13, 0, sectionRegister.getSection(junction.id + 13), false);
			states.add(s);

			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			s.addEntry(13, 1, sectionRegister.getSection(junction.id + 13), true);
			states.add(s);
		}
	}

	/**
	 * The south junction has only entries 5 and 7 in this map, so it alternates between those two.
	 */
	private class Junction5LightsHandler extends LightsHandler
	{
		public Junction5LightsHandler(AbstractCityMap map, Junction junction)
		{
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map)
		{
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
			map.put(7, createLights(junction.x - 15, junction.y + junction.height - 15));
		}

		@Override
		protected void onInitLightsStates(List<State> states)
		{
			State s;

			s = new State();
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			s.addEntry(7, 0, sectionRegister.getSection(junction.id + 7), false);
			states.add(s);

			s = new State();
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			s.addEntry(7, 1, sectionRegister.getSection(junction.id + 7), true);
			states.add(s);
		}
	}

	/**
	 * Two phases at eastSouth: vertical entries 1 and 5 together, then the right-edge entry 3.
	 */
	private class Junction6LightsHandler extends LightsHandler
	{
		public Junction6LightsHandler(AbstractCityMap map, Junction junction)
		{
			super(map, junction);
		}

		@Override
		protected void onInitLightsMap(Map<Integer, Lights> map)
		{
			map.put(1, createLights(junction.x - 3, junction.y - 15));
			map.put(3, createLights(junction.x + junction.width, junction.y));
			map.put(5, createLights(junction.x + junction.width - 15, junction.y + junction.height));
		}

		@Override
		protected void onInitLightsStates(List<State> states)
		{
			State s;

			s = new State();
			s.addEntry(1, 1, sectionRegister.getSection(junction.id + 1), true);
			s.addEntry(3, 0, sectionRegister.getSection(junction.id + 3), false);
			s.addEntry(5, 1, sectionRegister.getSection(junction.id + 5), true);
			states.add(s);

			s = new State();
			s.addEntry(1, 0, sectionRegister.getSection(junction.id + 1), false);
			s.addEntry(3, 1, sectionRegister.getSection(junction.id + 3), true);
			s.addEntry(5, 0, sectionRegister.getSection(junction.id + 5), false);
			states.add(s);
		}
	}

	/**
	 * Registers every route as a sequence of section ids. For gates 1, 3, 5 and 7, the route
	 * through a junction is id + 20 * gate + k, and lanes 11 and 13 continue with +60 + 3 and +140
	 * + 3. The first argument is 90 for paths starting at the top edge, 180 for the right, 270 for
	 * the bottom and 0 for the left.
	 */
	@Override
	protected void onInitVehicles()
	{
		// Both storages are set up before the paths, and onLevelUpdate draws from vehicleStorage
		// and specialVehicleStorage.
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();

		// Trace: enter northWest+1, route +21, down west+1, route west+23, curve south+7, route
		// south+141, curve south+4, lane eastNorth+13, route +143, exit at the top through
		// eastNorth+2.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { northWestJunction.id + 1, northWestJunction.id + 20 + 1,
				westJunction.id + 1, westJunction.id + 20 + 3, southJunction.id + 7, southJunction.id + 140 + 1,
				southJunction.id + 4, eastNorthJunction.id + 13, eastNorthJunction.id + 140 + 3,
				eastNorthJunction.id + 2 }));

		vehiclePathStorage.add(new VehiclePath(90, new int[] { northWestJunction.id + 1, northWestJunction.id + 20 + 1,
				westJunction.id + 1, westJunction.id + 20 + 3, southJunction.id + 7, southJunction.id + 140 + 1,
				southJunction.id + 4, eastNorthJunction.id + 7, eastNorthJunction.id + 140 + 2,
				eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 3, eastSouthJunction.id + 4 }));

		vehiclePathStorage.add(new VehiclePath(90, new int[] { northWestJunction.id + 1, northWestJunction.id + 20 + 1,
				westJunction.id + 1, westJunction.id + 20 + 3, southJunction.id + 7, southJunction.id + 140 + 1,
				southJunction.id + 4, eastNorthJunction.id + 7, eastNorthJunction.id + 140 + 2,
				eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 1, eastSouthJunction.id + 6 }));

		// Same start, but route south+142 leaves at the bottom through south+6.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { northWestJunction.id + 1, northWestJunction.id + 20 + 1,
				westJunction.id + 1, westJunction.id + 20 + 3, southJunction.id + 7, southJunction.id + 140 + 2,
				southJunction.id + 6 }));

		// A trailing 1 appears only on the four paths that run top to bottom or bottom to top
		// within one column (x 65 or 666).
		vehiclePathStorage.add(new VehiclePath(90, new int[] { northWestJunction.id + 1, northWestJunction.id + 20 + 1,
				westJunction.id + 1, westJunction.id + 20 + 1, westJunction.id + 6 }, 1));

		// Shortest northWest route: enter at the top, take route +22 and leave at the left.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { northWestJunction.id + 1, northWestJunction.id + 20 + 2,
				northWestJunction.id + 8 }));

		// north+1 and route +22 lead into the in-map curve north+8, then west+3, route west+62, up
		// northWest+5, route +101 and out at the top.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { northJunction.id + 1, northJunction.id + 20 + 2,
				northJunction.id + 8, westJunction.id + 3, westJunction.id + 60 + 2, northWestJunction.id + 5,
				northWestJunction.id + 100 + 1, northWestJunction.id + 2 }));

		// The lane picked after north+8 decides the route: west+3 continues with +62 northward,
		// while west+11 continues with +63 to the bottom exit west+6.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { northJunction.id + 1, northJunction.id + 20 + 2,
				northJunction.id + 8, westJunction.id + 11, westJunction.id + 60 + 3, westJunction.id + 6 }));

		vehiclePathStorage.add(new VehiclePath(90, new int[] { northJunction.id + 1, northJunction.id + 20 + 2,
				northJunction.id + 8, westJunction.id + 3, westJunction.id + 60 + 2, northWestJunction.id + 5,
				northWestJunction.id + 100 + 3, northWestJunction.id + 8 }));

		// From the eastNorth top entry, route +22 leads into the curve north+3 and route north+61
		// onward to the west side.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { eastNorthJunction.id + 1, eastNorthJunction.id + 20 + 2,
				northJunction.id + 3, northJunction.id + 60 + 1, northJunction.id + 8, westJunction.id + 3,
				westJunction.id + 60 + 2, northWestJunction.id + 5, northWestJunction.id + 100 + 1,
				northWestJunction.id + 2 }));

		// Route north+62 instead leaves at the north junction's top exit.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { eastNorthJunction.id + 1, eastNorthJunction.id + 20 + 2,
				northJunction.id + 3, northJunction.id + 60 + 2, northJunction.id + 2 }));

		// eastNorth+1 with route +21 goes down to eastSouth, where route +23 leaves at the right
		// edge.
		vehiclePathStorage.add(new VehiclePath(90, new int[] { eastNorthJunction.id + 1, eastNorthJunction.id + 20 + 1,
				eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 3, eastSouthJunction.id + 4 }));

		vehiclePathStorage.add(new VehiclePath(90, new int[] { eastNorthJunction.id + 1, eastNorthJunction.id + 20 + 1,
				eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 1, eastSouthJunction.id + 6 }, 1));

		vehiclePathStorage.add(new VehiclePath(90, new int[] { eastNorthJunction.id + 1, eastNorthJunction.id + 20 + 2,
				northJunction.id + 3, northJunction.id + 60 + 1, northJunction.id + 8, westJunction.id + 11,
				westJunction.id + 60 + 3, westJunction.id + 6 }));

		vehiclePathStorage.add(new VehiclePath(90, new int[] { eastNorthJunction.id + 1, eastNorthJunction.id + 20 + 2,
				northJunction.id + 3, northJunction.id + 60 + 1, northJunction.id + 8, westJunction.id + 3,
				westJunction.id + 60 + 2, northWestJunction.id + 5, northWestJunction.id + 100 + 3,
				northWestJunction.id + 8 }));

		// Right-edge entries (180) go through eastSouth route +62 up to eastNorth+5 and its route
		// +103 toward the north curve.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { eastSouthJunction.id + 3, eastSouthJunction.id + 60 + 2,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 3, northJunction.id + 3,
				northJunction.id + 60 + 1, northJunction.id + 8, westJunction.id + 3, westJunction.id + 60 + 2,
				northWestJunction.id + 5, northWestJunction.id + 100 + 1, northWestJunction.id + 2 }));

		vehiclePathStorage.add(new VehiclePath(180, new int[] { eastSouthJunction.id + 3, eastSouthJunction.id + 60 + 2,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 3, northJunction.id + 3,
				northJunction.id + 60 + 2, northJunction.id + 2 }));

		// Route eastNorth+101 leaves at eastNorth's top exit.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { eastSouthJunction.id + 3, eastSouthJunction.id + 60 + 2,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 1, eastNorthJunction.id + 2 }));

		// Shortest right-edge route: eastSouth route +63 straight to its bottom exit.
		vehiclePathStorage.add(new VehiclePath(180, new int[] { eastSouthJunction.id + 3, eastSouthJunction.id + 60 + 3,
				eastSouthJunction.id + 6 }));

		vehiclePathStorage.add(new VehiclePath(180, new int[] { eastSouthJunction.id + 3, eastSouthJunction.id + 60 + 2,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 3, northJunction.id + 3,
				northJunction.id + 60 + 1, northJunction.id + 8, westJunction.id + 11, westJunction.id + 60 + 3,
				westJunction.id + 6 }));

		vehiclePathStorage.add(new VehiclePath(180, new int[] { eastSouthJunction.id + 3, eastSouthJunction.id + 60 + 2,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 3, northJunction.id + 3,
				northJunction.id + 60 + 1, northJunction.id + 8, westJunction.id + 3, westJunction.id + 60 + 2,
				northWestJunction.id + 5, northWestJunction.id + 100 + 3, northWestJunction.id + 8 }));

		// Bottom entries (270) at eastSouth use route +101 to go up toward eastNorth.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { eastSouthJunction.id + 5, eastSouthJunction.id + 100 + 1,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 3, northJunction.id + 3,
				northJunction.id + 60 + 1, northJunction.id + 8, westJunction.id + 3, westJunction.id + 60 + 2,
				northWestJunction.id + 5, northWestJunction.id + 100 + 1, northWestJunction.id + 2 }));

		vehiclePathStorage.add(new VehiclePath(270, new int[] { eastSouthJunction.id + 5, eastSouthJunction.id + 100 + 1,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 3, northJunction.id + 3,
				northJunction.id + 60 + 2, northJunction.id + 2 }));

		vehiclePathStorage.add(new VehiclePath(270, new int[] { eastSouthJunction.id + 5, eastSouthJunction.id + 100 + 1,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 1, eastNorthJunction.id + 2 }, 1));

		// Route eastSouth+102 turns to the right-edge exit.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { eastSouthJunction.id + 5, eastSouthJunction.id + 100 + 2,
				eastSouthJunction.id + 4 }));

		vehiclePathStorage.add(new VehiclePath(270, new int[] { eastSouthJunction.id + 5, eastSouthJunction.id + 100 + 1,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 3, northJunction.id + 3,
				northJunction.id + 60 + 1, northJunction.id + 8, westJunction.id + 11, westJunction.id + 60 + 3,
				westJunction.id + 6 }));

		vehiclePathStorage.add(new VehiclePath(270, new int[] { eastSouthJunction.id + 5, eastSouthJunction.id + 100 + 1,
				eastNorthJunction.id + 5, eastNorthJunction.id + 100 + 3, northJunction.id + 3,
				northJunction.id + 60 + 1, northJunction.id + 8, westJunction.id + 3, westJunction.id + 60 + 2,
				northWestJunction.id + 5, northWestJunction.id + 100 + 3, northWestJunction.id + 8 }));

		// South bottom entry: route +102 into the curve south+4, then a choice of eastNorth lane
		// 13 or 7.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { southJunction.id + 5, southJunction.id + 100 + 2,
				southJunction.id + 4, eastNorthJunction.id + 13, eastNorthJunction.id + 140 + 3,
				eastNorthJunction.id + 2 }));

		vehiclePathStorage.add(new VehiclePath(270, new int[] { southJunction.id + 5, southJunction.id + 100 + 2,
				southJunction.id + 4, eastNorthJunction.id + 7, eastNorthJunction.id + 140 + 2,
				eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 3, eastSouthJunction.id + 4 }));

		vehiclePathStorage.add(new VehiclePath(270, new int[] { southJunction.id + 5, southJunction.id + 100 + 2,
				southJunction.id + 4, eastNorthJunction.id + 7, eastNorthJunction.id + 140 + 2,
				eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 1, eastSouthJunction.id + 6 }));

		// West bottom entry: route +101 goes straight up through northWest and out at the top.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { westJunction.id + 5, westJunction.id + 100 + 1,
				northWestJunction.id + 5, northWestJunction.id + 100 + 1, northWestJunction.id + 2 }, 1));

		// Route west+102 instead takes the curve south+7 toward the south and east junctions.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { westJunction.id + 5, westJunction.id + 100 + 2,
				southJunction.id + 7, southJunction.id + 140 + 1, southJunction.id + 4, eastNorthJunction.id + 13,
				eastNorthJunction.id + 140 + 3, eastNorthJunction.id + 2 }));

		vehiclePathStorage.add(new VehiclePath(270, new int[] { westJunction.id + 5, westJunction.id + 100 + 2,
				southJunction.id + 7, southJunction.id + 140 + 1, southJunction.id + 4, eastNorthJunction.id + 7,
				eastNorthJunction.id + 140 + 2, eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 3,
				eastSouthJunction.id + 4 }));

		vehiclePathStorage.add(new VehiclePath(270, new int[] { westJunction.id + 5, westJunction.id + 100 + 2,
				southJunction.id + 7, southJunction.id + 140 + 1, southJunction.id + 4, eastNorthJunction.id + 7,
				eastNorthJunction.id + 140 + 2, eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 1,
				eastSouthJunction.id + 6 }));

		// Via south route +142 back out at the south bottom exit.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { westJunction.id + 5, westJunction.id + 100 + 2,
				southJunction.id + 7, southJunction.id + 140 + 2, southJunction.id + 6 }));

		// Route northWest+103 leaves at the left edge.
		vehiclePathStorage.add(new VehiclePath(270, new int[] { westJunction.id + 5, westJunction.id + 100 + 1,
				northWestJunction.id + 5, northWestJunction.id + 100 + 3, northWestJunction.id + 8 }));

		// Left-edge entries (0): route northWest+143 turns to the top exit, while +142 heads down
		// to westJunction.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { northWestJunction.id + 7, northWestJunction.id + 140 + 3,
				northWestJunction.id + 2 }));

		vehiclePathStorage.add(new VehiclePath(0, new int[] { northWestJunction.id + 7, northWestJunction.id + 140 + 2,
				westJunction.id + 1, westJunction.id + 20 + 3, southJunction.id + 7, southJunction.id + 140 + 1,
				southJunction.id + 4, eastNorthJunction.id + 13, eastNorthJunction.id + 140 + 3,
				eastNorthJunction.id + 2 }));

		vehiclePathStorage.add(new VehiclePath(0, new int[] { northWestJunction.id + 7, northWestJunction.id + 140 + 2,
				westJunction.id + 1, westJunction.id + 20 + 3, southJunction.id + 7, southJunction.id + 140 + 1,
				southJunction.id + 4, eastNorthJunction.id + 7, eastNorthJunction.id + 140 + 2,
				eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 3, eastSouthJunction.id + 4 }));

		vehiclePathStorage.add(new VehiclePath(0, new int[] { northWestJunction.id + 7, northWestJunction.id + 140 + 2,
				westJunction.id + 1, westJunction.id + 20 + 3, southJunction.id + 7, southJunction.id + 140 + 1,
				southJunction.id + 4, eastNorthJunction.id + 7, eastNorthJunction.id + 140 + 2,
				eastSouthJunction.id + 1, eastSouthJunction.id + 20 + 1, eastSouthJunction.id + 6 }));

		vehiclePathStorage.add(new VehiclePath(0, new int[] { northWestJunction.id + 7, northWestJunction.id + 140 + 2,
				westJunction.id + 1, westJunction.id + 20 + 3, southJunction.id + 7, southJunction.id + 140 + 2,
				southJunction.id + 6 }));

		// Left entry down to westJunction, where route +21 leaves at its bottom exit.
		vehiclePathStorage.add(new VehiclePath(0, new int[] { northWestJunction.id + 7, northWestJunction.id + 140 + 2,
				westJunction.id + 1, westJunction.id + 20 + 1, westJunction.id + 6 }));
	}

	/**
	 * Places one marker at each of the eight entry sections. Each marker is both listeners on its
	 * section, and the map listens to the marker. About a third of each marker lies inside the map
	 * edge: with a marker 30 pixels wide, top markers sit at y = -20 and bottom markers at height
	 * - 10.
	 */
	@Override
	protected void onInitMarkers()
	{
		Marker m;
		float x, y;

		m = createMarker();
		// Centres the marker horizontally over the junction box.
		x = (northWestJunction.width - m.getWidth()) / 2 + northWestJunction.x;
		m.setPosition(x, -m.getWidth() / 3f * 2);
		m.setListener(this);
		sectionRegister.getSection(northWestJunction.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (northJunction.width - m.getWidth()) / 2 + northJunction.x;
		m.setPosition(x, -m.getWidth() / 3f * 2);
		m.setListener(this);
		sectionRegister.getSection(northJunction.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (eastNorthJunction.width - m.getWidth()) / 2 + eastNorthJunction.x;
		m.setPosition(x, -m.getWidth() / 3f * 2);
		m.setListener(this);
		sectionRegister.getSection(eastNorthJunction.id + 1).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		// The right-edge marker is centred vertically on eastSouth, with its left third inside the
		// map.
		y = (eastSouthJunction.height - m.getHeight()) / 2 + eastSouthJunction.y;
		m.setPosition(width - m.getWidth() / 3f, y);
		m.setListener(this);
		sectionRegister.getSection(eastSouthJunction.id + 3).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (eastSouthJunction.width - m.getWidth()) / 2 + eastSouthJunction.x;
		// Bottom markers use height - width / 3, so their top third shows.
		m.setPosition(x, height - m.getWidth() / 3f);
		m.setListener(this);
		sectionRegister.getSection(eastSouthJunction.id + 5).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (southJunction.width - m.getWidth()) / 2 + southJunction.x;
		m.setPosition(x, height - m.getWidth() / 3f);
		m.setListener(this);
		sectionRegister.getSection(southJunction.id + 5).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		x = (westJunction.width - m.getWidth()) / 2 + westJunction.x;
		m.setPosition(x, height - m.getWidth() / 3f);
		m.setListener(this);
		sectionRegister.getSection(westJunction.id + 5).addSectionListener(m, m);
		markers.add(m);

		m = createMarker();
		y = (northWestJunction.height - m.getHeight()) / 2 + northWestJunction.y;
		// The left-edge marker is centred vertically on northWest and placed two thirds
		// off-screen.
		m.setPosition(-m.getWidth() / 3f * 2, y);
		m.setListener(this);
		sectionRegister.getSection(northWestJunction.id + 7).addSectionListener(m, m);
		markers.add(m);
	}

	/**
	 * Each center is a sub-storage of vehiclePathStorage selected by four section ids of one
	 * junction, so it needs the paths added in onInitVehicles. When onLevelUpdate is handed a
	 * center, it draws about half its spawns from it.
	 */
	@Override
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters)
	{
		// The first center is keyed by northWest offsets 1, 3, 5 and 7.
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { northWestJunction.id + 1, northWestJunction.id + 3,
				northWestJunction.id + 5, northWestJunction.id + 7 }));

		// The second center uses the same offsets on eastSouth.
		gravityCenters.add(vehiclePathStorage.createSubStorage(new int[] { eastSouthJunction.id + 1, eastSouthJunction.id + 3,
				eastSouthJunction.id + 5, eastSouthJunction.id + 7 }));
	}
}
