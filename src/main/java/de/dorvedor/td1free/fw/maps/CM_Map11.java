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

public class CM_Map11 extends AbstractLevelCityMap {
	/**
	 * Used only for the size passed to initializeVehicleStorage.
	 */
	private static final int MAX_VEHICLES = 100;
	
	// TOP
	private Junction junctionTopLeft;
	private Junction junctionTopCenter;
	private Junction junctionTopRight;
	
	// MIDDLE
	private JunctionH3V2 junctionMidLeft;
	private JunctionH3V2 junctionMidCenter;
	private JunctionH3V2 junctionMidRight;
	
	// BOTTOM
	private Junction junctionBottomLeft;
	private Junction junctionBottomCenter;
	private Junction junctionBottomRight;
	
	/**
	 * levelHelper supplies both the target vehicle count and the gravity center used in
	 * onLevelUpdate, so these numbers set this map's traffic pacing.
	 */
	private LevelHelper levelHelper = new LevelHelper(
					150f,
					50,
					600f,
					80,
					120f,
					20);
	
	private SpecialVehicleHelper specialHelper;
	
	public CM_Map11(BaseGameActivity activity, int width, int height) {
		super(activity, width, height);
		// The gravity-center parameters are set before any update can ask levelHelper for a
		// center.
		this.levelHelper.initGravityCenter(
				300f,
				30f,
				0.2f);
		// specialHelper yields the modifier handed to the first vehicle of each spawning update.
		this.specialHelper = new SpecialVehicleHelper(
				60f,
				600f,
				90f,
				20f);
	}
	
	/**
	 * Spawns vehicles until the count catches up with levelHelper's target, choosing for each one
	 * a path, a vehicle kind and, for the first only, the special modifier.
	 */
	protected void onLevelUpdate(float pSecondsElapsed, float totalTime) {
		int target = levelHelper.getNumberOfTargetVehicles(pSecondsElapsed, totalTime);
		VehiclePathStorage gravityCenter = levelHelper.getGravityCenter(pSecondsElapsed, totalTime);
		Log.d(TD.APP, "total=" + this.totalVehicles + " target=" + target + " center=" + gravityCenter);
		int diff = target - this.totalVehicles;
		// With no shortfall against the target, getDiffForBlockedMap gives a second chance to
		// spawn. Only if that is also not positive does the update return.
		if (diff <= 0) {
			diff = getDiffForBlockedMap();
		}
		if (diff <= 0)
			return;
		// Fetched after the early return, so getModifier is not called on updates that spawn
		// nothing.
		SpecialVehicleModifier mod = this.specialHelper.getModifier(pSecondsElapsed, totalTime);
		// Large gaps are halved to spread spawning over several updates. A diff of 4 or 5 spawns
		// 2, 7 spawns 3 and 10 spawns 5. A diff of 3 or less spawns in full.
		if(diff > 3)
			diff = (int)(diff / 2.0f);
		for (int i = 0; i < diff; i++) {
			Vehicle v = null;
			VehiclePath path = null;
			// When a gravity center is active, half of the spawns draw their path from it and the
			// rest from the full storage.
			if (gravityCenter != null && TD.getRandom().nextBoolean()) { // employ gravity sometimes
				path = gravityCenter.getRandomPath();
			} else {
				path = vehiclePathStorage.getRandomPath(); // or not
			}
			// A VIP is requested only on flag-1 paths, and then with a one-in-two chance. A null
			// result falls through to the police roll.
			if (path.hasFlags(VehiclePath.FLAG_STRAIGHT) && TD.getRandom().nextBoolean()) {
				v = specialVehicleStorage.getVehicle(VipSpecialVehicle.class);
			}
			// Police is rolled only when no VIP was taken, at one chance in twenty per spawn slot.
			if (v == null && TD.getRandom().nextInt(20) == 0) {
				v = specialVehicleStorage.getVehicle(PoliceSpecialVehicle.class);
				if (v != null) {
					((PoliceSpecialVehicle) v).addNewPoliceModifier(TD.getRndInt(30, 90),
							soundPolice);
				}
			}
			if (v == null) {
				v = vehicleStorage.getVehicle();
			}
			// A slot with no vehicle or no path starts nothing and is not retried. One update may
			// therefore start fewer vehicles than diff.
			if (v != null && path != null) {
				this.startVehicleAtPath(v, path, mod);
			}
			// Set to null after the first pass whether or not a vehicle started. If the first slot
			// is skipped, no vehicle gets this update's modifier.
			mod = null; // ensure only first vehicle receives modifier
		}
	};

	protected void onInitSections(SectionRegister sectionRegister) {
		// Three columns by three rows. The x argument grows by 2 * 150 per column (65, 365,
		// 665), and the y argument is shared by a row (42, 182, 345). Section ids here add up to 140 +
		// 3 to a junction id, so two junctions whose ids differ by 143 or less could yield the
		// same section id.
		this.junctionTopLeft = new Junction(sectionRegister,
				200, 65, 42, 70, 70);
		this.junctionTopCenter = new Junction(sectionRegister,
				400, 65 + 2 * 150, 42, 70, 70);
		this.junctionTopRight = new Junction(sectionRegister,
				600, 65 + 4 * 150, 42, 70, 70);

		// The middle row uses JunctionH3V2, which has extra lower-lane points (P3L, P7L) and takes
		// fewer size arguments than Junction.
		this.junctionMidLeft = new JunctionH3V2(sectionRegister,
				800, 65, 182);
		this.junctionMidCenter = new JunctionH3V2(sectionRegister,
				1000, 65 + 2 * 150, 182);
		this.junctionMidRight = new JunctionH3V2(sectionRegister,
				1200, 65 + 4 * 150, 182);

		this.junctionBottomLeft = new Junction(sectionRegister,
				1400, 65, 345, 70, 70);
		this.junctionBottomCenter = new Junction(sectionRegister,
				1600, 65 + 2 * 150, 345, 70, 70);
		this.junctionBottomRight = new Junction(sectionRegister,
				1800, 65 + 4 * 150, 345, 70, 70);

		Section section = null;

		// top left 1 / out / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionTopLeft.id + 1));
		// Entry sections start off-screen at -20 and end on a GatePoint at the junction. They
		// register this map as first listener, and onInitMarkers attaches a marker to the same
		// section.
		section.addWaypoint(new PointF(this.junctionTopLeft.getP1().x, -20));
		section.addWaypoint(new GatePoint(this.junctionTopLeft.getP1()));
		section.addSectionListener(this, null);

		// top left 2 / in / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionTopLeft.id + 2));
		section.addWaypoint(this.junctionTopLeft.getP2());
		// Exit sections end on an EndPoint off-screen and register this map as second listener.
		// Sections that only link two junctions register no listener.
		section.addWaypoint(new EndPoint(this.junctionTopLeft.getP2().x, -20));
		section.addSectionListener(null, this);

		// top left 3 / in / right
		section = sectionRegister.addSection(new Section(
				this.junctionTopLeft.id + 3));
		// On the top and bottom rows one section runs straight from the neighbour junction's point
		// to this junction's gate. On the middle row each link is split at a joint (x 250 or 550),
		// which lets traffic pick the main or the lower lane there.
		section.addWaypoint(this.junctionTopCenter.getP8());
		section.addWaypoint(new GatePoint(this.junctionTopLeft.getP3()));

		// top left 5 / in / mid left
		section = sectionRegister.addSection(new Section(
				this.junctionTopLeft.id + 5));
		section.addWaypoint(this.junctionMidLeft.getP2());
		section.addWaypoint(new GatePoint(this.junctionTopLeft.getP5()));

		// top center 1 / out / mid top
		section = sectionRegister.addSection(new Section(
				this.junctionTopCenter.id + 1));
		section.addWaypoint(new PointF(this.junctionTopCenter.getP1().x, -20));
		section.addWaypoint(new GatePoint(this.junctionTopCenter.getP1()));
		section.addSectionListener(this, null);

		// top center 2 / in / mid top
		section = sectionRegister.addSection(new Section(
				this.junctionTopCenter.id + 2));
		section.addWaypoint(this.junctionTopCenter.getP2());
		section.addWaypoint(new EndPoint(this.junctionTopCenter.getP2().x, -20));
		section.addSectionListener(null, this);

		// top center 3 / in / right
		section = sectionRegister.addSection(new Section(
				this.junctionTopCenter.id + 3));
		section.addWaypoint(this.junctionTopRight.getP8());
		section.addWaypoint(new GatePoint(this.junctionTopCenter.getP3()));

		// top center 5 / in / mid right
		section = sectionRegister.addSection(new Section(
				this.junctionTopCenter.id + 5));
		section.addWaypoint(this.junctionMidCenter.getP2());
		section.addWaypoint(new GatePoint(this.junctionTopCenter.getP5()));

		// top center 7 / in / left
		section = sectionRegister.addSection(new Section(
				this.junctionTopCenter.id + 7));
		section.addWaypoint(this.junctionTopLeft.getP4());
		section.addWaypoint(new GatePoint(this.junctionTopCenter.getP7()));

		// top right 1 / out / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionTopRight.id + 1));
		section.addWaypoint(new PointF(this.junctionTopRight.getP1().x, -20));
		section.addWaypoint(new GatePoint(this.junctionTopRight.getP1()));
		section.addSectionListener(this, null);

		// top right 2 / in / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionTopRight.id + 2));
		section.addWaypoint(this.junctionTopRight.getP2());
		section.addWaypoint(new EndPoint(this.junctionTopRight.getP2().x, -20));
		section.addSectionListener(null, this);

		// top right 5 / in / mid right
		section = sectionRegister.addSection(new Section(
				this.junctionTopRight.id + 5));
		section.addWaypoint(this.junctionMidRight.getP2());
		section.addWaypoint(new GatePoint(this.junctionTopRight.getP5()));

		// top right 7 / in / center
		section = sectionRegister.addSection(new Section(
				this.junctionTopRight.id + 7));
		section.addWaypoint(this.junctionTopCenter.getP4());
		section.addWaypoint(new GatePoint(this.junctionTopRight.getP7()));

		// mid left 1 / in / top
		section = sectionRegister.addSection(new Section(
				this.junctionMidLeft.id + 1));
		section.addWaypoint(this.junctionTopLeft.getP6());
		section.addWaypoint(new GatePoint(this.junctionMidLeft.getP1()));

		// mid left 3 / in-1 / left
		section = sectionRegister.addSection(new Section(
				this.junctionMidLeft.id + 3));
		// Westbound traffic picks its lane at x 250, where mid center 8 ends. Section 3 keeps the
		// main lane and section 11 moves to the lower one.
		section.addWaypoint(new PointF(250, this.junctionMidLeft.getP3().y));
		section.addWaypoint(new GatePoint(this.junctionMidLeft.getP3()));

		// mid left 11 / in-2 / left lower lane
		section = sectionRegister.addSection(new Section(
				this.junctionMidLeft.id + 11));
		// The lower-lane entry starts at the same joint as section 3, then drifts 5 across and 5
		// down before reaching P3L.y. Its x runs 250, 245, 230, then on to the gate, giving a
		// 20-unit lane change.
		section.addWaypoint(new PointF(250, this.junctionMidLeft.getP3().y));
		section.addWaypoint(new PointF(245, this.junctionMidLeft.getP3().y + 5));
		section.addWaypoint(new PointF(230, this.junctionMidLeft.getP3L().y));
		section.addWaypoint(new GatePoint(this.junctionMidLeft.getP3L()));		

		// mid left 4 / out / left
		section = sectionRegister.addSection(new Section(
				this.junctionMidLeft.id + 4));
		section.addWaypoint(this.junctionMidLeft.getP4());
		// This EndPoint at x 250 is not a map exit, so the section gets no listener. It stops at
		// the joint between mid left and mid center, where mid center 7 and 13 begin at the same
		// point. The x here and their first waypoint must stay equal.
		section.addWaypoint(new EndPoint(250, this.junctionMidLeft.getP4().y));

		// mid left 5 / in / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionMidLeft.id + 5));
		section.addWaypoint(this.junctionBottomLeft.getP2());
		section.addWaypoint(new GatePoint(this.junctionMidLeft.getP5()));

		// mid left 7 / in / right
		section = sectionRegister.addSection(new Section(
				this.junctionMidLeft.id + 7));
		// The left-side entries start at x -20 on their own lane's y, for the main lane and the
		// lower lane 13 alike.
		section.addWaypoint(new PointF(-20, this.junctionMidLeft.getP7().y));
		section.addWaypoint(new GatePoint(this.junctionMidLeft.getP7()));
		section.addSectionListener(this, null);

		// mid left 13 / in / right lower lane
		section = sectionRegister.addSection(new Section(
				this.junctionMidLeft.id + 13));
		// Lower lane 13 enters directly on P7L.y from off-screen, which is why it gets the map
		// listener and a marker of its own.
		section.addWaypoint(new PointF(-20, this.junctionMidLeft.getP7L().y));
		section.addWaypoint(new GatePoint(this.junctionMidLeft.getP7L()));
		section.addSectionListener(this, null);
				
		// mid left 8 / out / right
		section = sectionRegister.addSection(new Section(
				this.junctionMidLeft.id + 8));
		section.addWaypoint(this.junctionMidLeft.getP8());
		section.addWaypoint(new EndPoint(-20, this.junctionMidLeft.getP8().y));
		section.addSectionListener(null, this);

		// mid center 1 / in / top
		section = sectionRegister.addSection(new Section(
				this.junctionMidCenter.id + 1));
		section.addWaypoint(this.junctionTopCenter.getP6());
		section.addWaypoint(new GatePoint(this.junctionMidCenter.getP1()));

		// mid center 3 / in 1 / left 
		section = sectionRegister.addSection(new Section(
				this.junctionMidCenter.id + 3));
		section.addWaypoint(new PointF(550, this.junctionMidCenter.getP3().y));
		section.addWaypoint(new GatePoint(this.junctionMidCenter.getP3()));
		
		// mid center 11 / in 2 / left lower lane
		section = sectionRegister.addSection(new Section(
				this.junctionMidCenter.id + 11));
		section.addWaypoint(new PointF(550, this.junctionMidCenter.getP3().y));
		section.addWaypoint(new PointF(545, this.junctionMidCenter.getP3().y + 5));
		section.addWaypoint(new PointF(530, this.junctionMidCenter.getP3L().y));
		section.addWaypoint(new GatePoint(this.junctionMidCenter.getP3L()));
				
		// mid center 4 / out / left 
		section = sectionRegister.addSection(new Section(
				this.junctionMidCenter.id + 4));
		section.addWaypoint(this.junctionMidCenter.getP4());
		section.addWaypoint(new EndPoint(550, this.junctionMidCenter
				.getP4().y));

		// mid center 5 / in / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionMidCenter.id + 5));
		section.addWaypoint(this.junctionBottomCenter.getP2());
		section.addWaypoint(new GatePoint(this.junctionMidCenter.getP5()));

		// mid center 7 / in / right
		section = sectionRegister.addSection(new Section(
				this.junctionMidCenter.id + 7));
		// This section starts at the x 250 joint where mid left 4 ends, and it uses mid left's
		// P4.y so both sections meet exactly. Moving the joint means changing all three sections.
		section.addWaypoint(new PointF(250, this.junctionMidLeft.getP4().y));
		section.addWaypoint(new GatePoint(this.junctionMidCenter.getP7()));

		// mid center 13 / in 1 / right lower
		section = sectionRegister.addSection(new Section(
				this.junctionMidCenter.id + 13));
		section.addWaypoint(new PointF(250, this.junctionMidLeft.getP4().y));
		section.addWaypoint(new PointF(255, this.junctionMidLeft.getP4().y - 5));
		// The eastbound lower-lane change starts at the 250 joint, moves 5 ahead and 5 up, then
		// settles on P7L.y at 270.
		section.addWaypoint(new PointF(270, this.junctionMidCenter.getP7L().y));
		section.addWaypoint(new GatePoint(this.junctionMidCenter.getP7L()));
				
		// mid center 8 / out / right
		section = sectionRegister.addSection(new Section(
				this.junctionMidCenter.id + 8));
		section.addWaypoint(this.junctionMidCenter.getP8());
		section.addWaypoint(new EndPoint(250, this.junctionMidCenter
				.getP8().y));

		// mid right 1 / in / top
		section = sectionRegister.addSection(new Section(
				this.junctionMidRight.id + 1));
		section.addWaypoint(this.junctionTopRight.getP6());
		section.addWaypoint(new GatePoint(this.junctionMidRight.getP1()));

		// mid right 3 / in 1 / left
		section = sectionRegister.addSection(new Section(
				this.junctionMidRight.id + 3));
		// The right-side entry starts at width + 20, just outside the right edge, and carries this
		// map's listener like the other entries.
		section.addWaypoint(new PointF(width + 20, this.junctionMidRight
				.getP3().y));
		section.addWaypoint(new GatePoint(this.junctionMidRight.getP3()));
		section.addSectionListener(this, null);

		// mid right 11 / in 2 / left lower lane 
		section = sectionRegister.addSection(new Section(
				this.junctionMidRight.id + 11));
		// The right lower lane enters straight from off-screen on P3L.y, so unlike the lower-lane
		// sections at the joints it needs no lane change.
		section.addWaypoint(new PointF(width + 20, this.junctionMidRight
				.getP3L().y));
		section.addWaypoint(new GatePoint(this.junctionMidRight.getP3L()));
		section.addSectionListener(this, null); 
		 
		// mid right 4 / out / left
		section = sectionRegister.addSection(new Section(
				this.junctionMidRight.id + 4));
		section.addWaypoint(this.junctionMidRight.getP4());
		section.addWaypoint(new EndPoint(width + 20,
				this.junctionMidRight.getP4().y));
		section.addSectionListener(null, this);

		// mid right 5 / in / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionMidRight.id + 5));
		section.addWaypoint(this.junctionBottomRight.getP2());
		section.addWaypoint(new GatePoint(this.junctionMidRight.getP5()));

		// mid right 7 / in 1 / right
		section = sectionRegister.addSection(new Section(
				this.junctionMidRight.id + 7));
		// The mid right entries begin at the x 550 joint where mid center 4 ends, on mid center's
		// P4.y. Both junctions share row 182.
		section.addWaypoint(new PointF(550, this.junctionMidCenter.getP4()
				.y));
		section.addWaypoint(new GatePoint(this.junctionMidRight.getP7()));

		// mid right 13 / in 2 / right lower lane
		section = sectionRegister.addSection(new Section(
				this.junctionMidRight.id + 13));
		section.addWaypoint(new PointF(550, this.junctionMidCenter.getP4()
				.y));
		section.addWaypoint(new PointF(555, this.junctionMidCenter.getP4()
				.y - 5));
		section.addWaypoint(new PointF(570, this.junctionMidRight.getP7L().y));
		section.addWaypoint(new GatePoint(this.junctionMidRight.getP7L()));
				
		// mid right 8 / out / right 
		section = sectionRegister.addSection(new Section(
				this.junctionMidRight.id + 8));
		section.addWaypoint(this.junctionMidRight.getP8());
		// Ends at the 550 joint where mid center 3 and 11 start, so this is a link, not an exit,
		// and gets no listener.
		section.addWaypoint(new EndPoint(550, this.junctionMidRight.getP8()
				.y));

		// bottom left 1 / in / top
		section = sectionRegister.addSection(new Section(
				this.junctionBottomLeft.id + 1));
		section.addWaypoint(this.junctionMidLeft.getP6());
		section.addWaypoint(new GatePoint(this.junctionBottomLeft.getP1()));

		// bottom left 3 / in / left
		section = sectionRegister.addSection(new Section(
				this.junctionBottomLeft.id + 3));
		section.addWaypoint(this.junctionBottomCenter.getP8());
		section.addWaypoint(new GatePoint(this.junctionBottomLeft.getP3()));

		// bottom left 5 / out / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionBottomLeft.id + 5));
		// Bottom entries start 20 below the map at height + 20, mirroring the -20 used on the top
		// edge.
		section.addWaypoint(new PointF(this.junctionBottomLeft.getP5().x,
				this.height + 20));
		section.addWaypoint(new GatePoint(this.junctionBottomLeft.getP5()));
		section.addSectionListener(this, null);

		// bottom left 6 / in / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionBottomLeft.id + 6));
		section.addWaypoint(this.junctionBottomLeft.getP6());
		section.addWaypoint(new EndPoint(this.junctionBottomLeft.getP6().x,
				this.height + 20));
		section.addSectionListener(null, this);

		// bottom center 1 / in / top
		section = sectionRegister.addSection(new Section(
				this.junctionBottomCenter.id + 1));
		section.addWaypoint(this.junctionMidCenter.getP6());
		section.addWaypoint(new GatePoint(this.junctionBottomCenter.getP1()));

		// bottom center 3 / in / left
		section = sectionRegister.addSection(new Section(
				this.junctionBottomCenter.id + 3));
		section.addWaypoint(this.junctionBottomRight.getP8());
		section.addWaypoint(new GatePoint(this.junctionBottomCenter.getP3()));

		// bottom center 5 / out / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionBottomCenter.id + 5));
		section.addWaypoint(new PointF(this.junctionBottomCenter.getP5().x,
				this.height + 20));
		section.addWaypoint(new GatePoint(this.junctionBottomCenter.getP5()));
		section.addSectionListener(this, null);

		// bottom center 6 / in / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionBottomCenter.id + 6));
		section.addWaypoint(this.junctionBottomCenter.getP6());
		section.addWaypoint(new EndPoint(this.junctionBottomCenter.getP6().x,
				this.height + 20));
		section.addSectionListener(null, this);

		// bottom center 7 / in / right
		section = sectionRegister.addSection(new Section(
				this.junctionBottomCenter.id + 7));
		section.addWaypoint(this.junctionBottomLeft.getP4());
		section.addWaypoint(new GatePoint(this.junctionBottomCenter.getP7()));

		// bottom right 1 / in / top
		section = sectionRegister.addSection(new Section(
				this.junctionBottomRight.id + 1));
		section.addWaypoint(this.junctionMidRight.getP6());
		section.addWaypoint(new GatePoint(this.junctionBottomRight.getP1()));

		// bottom right 5 / out / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionBottomRight.id + 5));
		section.addWaypoint(new PointF(this.junctionBottomRight.getP5().x,
				this.height + 20));
		section.addWaypoint(new GatePoint(this.junctionBottomRight.getP5()));
		section.addSectionListener(this, null);

		// bottom right 6 / in / bottom
		section = sectionRegister.addSection(new Section(
				this.junctionBottomRight.id + 6));
		section.addWaypoint(this.junctionBottomRight.getP6());
		section.addWaypoint(new EndPoint(this.junctionBottomRight.getP6()
				.x, this.height + 20));
		section.addSectionListener(null, this);

		// bottom right 7 / in / right
		section = sectionRegister.addSection(new Section(
				this.junctionBottomRight.id + 7));
		section.addWaypoint(this.junctionBottomCenter.getP4());
		section.addWaypoint(new GatePoint(this.junctionBottomRight.getP7()));
	};

	/**
	 * Each handler receives a junction field set in onInitSections, so sections must be built
	 * before this runs or the handlers get null.
	 */
	protected void onInitLightsHandlers(List<LightsHandler> handlers) {
		handlers.add(new LightsHandlerTopLeft(this, this.junctionTopLeft));
		handlers.add(new LightsHandlerTopCenter(this, this.junctionTopCenter));
		handlers.add(new LightsHandlerTopRight(this, this.junctionTopRight));
		handlers.add(new LightsHandlerMidLeft(this, this.junctionMidLeft));
		handlers.add(new LightsHandlerMidCenter(this, this.junctionMidCenter));
		handlers.add(new LightsHandlerMidRight(this, this.junctionMidRight));
		handlers.add(new LightsHandlerBottomLeft(this, this.junctionBottomLeft));
		handlers.add(new LightsHandlerBottomCenter(this,
				this.junctionBottomCenter));
		handlers
				.add(new LightsHandlerBottomRight(this, this.junctionBottomRight));
	};

	/**
	 * Section ids in the path arrays below follow one scheme. Plain offsets 1 to 13 are the
	 * sections added in onInitSections. The id that follows an entry section is junction.id + 20 ×
	 * entry offset + choice, so entry 1 is followed by 20 + n, entry 3 by 60 + n, entry 5 by 100 +
	 * n and entry 7 by 140 + n. The lower lanes reuse the routes of their side: 11 is followed by
	 * 60 + n and 13 by 140 + n. For example, mid left 3 leads into mid left 60 + 1, and mid left
	 * 13 leads into mid left 140 + 3.
	 */
	protected void onInitVehicles() {
		initializeVehicleStorage(MAX_VEHICLES);
		initSpecialVehicleStorage();
		/**
		 * Full circle from top back to top
		 */
		int path1[] = new int[] { 
				this.junctionTopLeft.id + 1, // top left / out / bottom
				this.junctionTopLeft.id + 20 + 3, // top left / go right
				this.junctionTopCenter.id + 7, // top center / left
				this.junctionTopCenter.id + 140 + 3, // top center / right
				this.junctionTopCenter.id + 2 // top center / in / bottom
		};
		/**
		 * Straight ahead from top to bottom
		 */
		int path2[] = new int[] {
				this.junctionTopLeft.id + 1, // top left / out / bottom
				this.junctionTopLeft.id + 20 + 3, // top left / go right
				this.junctionTopCenter.id + 7, // top center / left
				this.junctionTopCenter.id + 140 + 1, // top center / go straight
				this.junctionTopRight.id + 7, // top right / left
				this.junctionTopRight.id + 140 + 3, // top right / right
				this.junctionTopRight.id + 2 // top right / in / bottom
		};

		/**
		 * Top left to middle island to middle right to top right
		 */
		int path3[] = new int[] {
				this.junctionTopLeft.id + 1, // top left / out / bottom
				this.junctionTopLeft.id + 20 + 1, // top left / go straight
				this.junctionMidLeft.id + 1, // mid left / in-1 / top
				this.junctionMidLeft.id + 20 + 3, // mid left / out / right
				this.junctionMidLeft.id + 4, // mid left / out / right
				this.junctionMidCenter.id + 7, // mid center / left
				this.junctionMidCenter.id + 140 + 1, // mid center / go straight
				this.junctionMidCenter.id + 4, // mid center / out / right
				this.junctionMidRight.id + 7, // mid right / left
				this.junctionMidRight.id + 140 + 1, // mid right / straight
				this.junctionMidRight.id + 4, // mid right / out / right
		};

		/**
		 * Top left to middle island to middle center to middle right to bottom
		 * right
		 */
		int path4[] = new int[] {
				this.junctionTopLeft.id + 1, // top left / out / bottom
				this.junctionTopLeft.id + 20 + 1, // top left / go straight
				this.junctionMidLeft.id + 1, // mid left / in-1 / top
				this.junctionMidLeft.id + 20 + 3, // mid left / out / right
				this.junctionMidLeft.id + 4, // mid left / out / right
				this.junctionMidCenter.id + 7, // mid center / in / left
				this.junctionMidCenter.id + 140 + 1, // mid center / go straight
				this.junctionMidCenter.id + 4, // mid center / out / right
				this.junctionMidRight.id + 7, // mid right / left
				this.junctionMidRight.id + 140 + 2, // mid right / right
				this.junctionBottomRight.id + 1, // bottom right / in / top
				this.junctionBottomRight.id + 20 + 1, // bottom right / straight across
				this.junctionBottomRight.id + 6, // bottom right / in / bottom
		};
		/**
		 * Top to bottom 
		 */
		int path5[] = new int[] {
				this.junctionTopLeft.id + 1, // top left / out / bottom
				this.junctionTopLeft.id + 20 + 1, // top left / go straight
				this.junctionMidLeft.id + 1, // mid left / in-1 / top
				this.junctionMidLeft.id + 20 + 3, // mid left / out / right
				this.junctionMidLeft.id + 4, // mid left / out / right
				this.junctionMidCenter.id + 7, // mid center / in / left
				this.junctionMidCenter.id + 140 + 2, // mid center / straight across
				this.junctionBottomCenter.id + 1, // bottom center / in / top
				this.junctionBottomCenter.id + 20 + 1, // bottom center / straight across
				this.junctionBottomCenter.id + 6, // bottom center / bottom
		};
		/**
		 * Top to middle island to bottom left to bottom 
		 */
		int path6[] = new int[] {
				this.junctionTopLeft.id + 1, // top left / out / bottom
				this.junctionTopLeft.id + 20 + 1, // top left / go straight
				this.junctionMidLeft.id + 1, // mid left / in-1 / top
				this.junctionMidLeft.id + 20 + 1, // mid left / go straight
				this.junctionBottomLeft.id + 1, // bottom left / in / top
				this.junctionBottomLeft.id + 20 + 1, // bottom left / straight across
				this.junctionBottomLeft.id + 6, // bottom left / in / bottom
		};
		/**
		 * Top to middle island to middle island to bottom 
		 */
		int path7[] = new int[] {
				this.junctionTopLeft.id + 1, // top left / out / bottom
				this.junctionTopLeft.id + 20 + 1, // top left / go straight
				this.junctionMidLeft.id + 1, // mid left / in-1 / top
				this.junctionMidLeft.id + 20 + 2, // mid left / in-2 / lower lane
				this.junctionMidLeft.id + 8, // mid left / in / right
		};
		/**
		 * Bottom to top to top to top 
		 */
		int path8[] = new int[] {
				this.junctionTopCenter.id + 1, // top center / out / top
				this.junctionTopCenter.id + 20 + 2, // top center / go straight
				this.junctionTopLeft.id + 3, // top left / in / right
				this.junctionTopLeft.id + 60 + 2, // top left / in-2 / lower lane
				this.junctionTopLeft.id + 2, // top left / in / bottom
		};
		/**
		 * Bottom to top to top to top-right
		 */
		int path9[] = new int[] {
				this.junctionTopCenter.id + 1, // top center / out / top
				this.junctionTopCenter.id + 20 + 3, // top center / go right
				this.junctionTopRight.id + 7, // top right / left
				this.junctionTopRight.id + 140 + 3, // top right / right
				this.junctionTopRight.id + 2, // top right / in / bottom
		};
		/**
		 * Bottom to top to top to top
		 */
		int path10[] = new int[] {
				this.junctionTopCenter.id + 1, // top center / out / top
				this.junctionTopCenter.id + 20 + 1, // top center / go straight
				this.junctionMidCenter.id + 1, // mid center / in-1 / top
				this.junctionMidCenter.id + 20 + 3, // mid center / out / right
				this.junctionMidCenter.id + 4, // mid center / out / right
				this.junctionMidRight.id + 7, // mid right / left
				this.junctionMidRight.id + 140 + 1, // mid right / straight
				this.junctionMidRight.id + 4, // mid right / out / right
		};
		/**
		 * Bottom to top to top to bottom-right
		 */
		int path11[] = new int[] {
				this.junctionTopCenter.id + 1, // top center / out / top
				this.junctionTopCenter.id + 20 + 1, // top center / go straight
				this.junctionMidCenter.id + 1, // mid center / in-1 / top
				this.junctionMidCenter.id + 20 + 3, // mid center / out / right
				this.junctionMidCenter.id + 4, // mid center / out / right
				this.junctionMidRight.id + 7, // mid right / left
				this.junctionMidRight.id + 140 + 2, // mid right / go right
				this.junctionBottomRight.id + 1, // bottom right / in / top
				this.junctionBottomRight.id + 20 + 1, // bottom right / straight across
				this.junctionBottomRight.id + 6, // bottom right / in / bottom
		};
		/**
		 * Top center straight down to bottom center
		 */
		int path12[] = new int[] {
				this.junctionTopCenter.id + 1, // top center / out / top
				this.junctionTopCenter.id + 20 + 1, // top center / go straight
				this.junctionMidCenter.id + 1, // mid center / in-1 / top
				this.junctionMidCenter.id + 20 + 1, // mid center / go straight
				this.junctionBottomCenter.id + 1, // bottom center / in / top
				this.junctionBottomCenter.id + 20 + 1, // bottom center / straight across
				this.junctionBottomCenter.id + 6, // bottom center / bottom
		};
		/**
		 * Bottom to top to bottom bottom
		 */
		int path14[] = new int[] {
				this.junctionTopCenter.id + 1, // top center / out / top
				this.junctionTopCenter.id + 20 + 1, // top center / go straight
				this.junctionMidCenter.id + 1, // mid center / in-1 / top
				this.junctionMidCenter.id + 20 + 2, // mid center / in-2 / lower lane
				this.junctionMidCenter.id + 8, // mid center / go straight
				this.junctionMidLeft.id + 11, // mid left / in-2 / lower lane
				this.junctionMidLeft.id + 60 + 3, // mid left / out / bottom
				this.junctionBottomLeft.id + 1, // bottom left / in / top
				this.junctionBottomLeft.id + 20 + 1, // bottom left / top
				this.junctionBottomLeft.id + 6, // bottom left / bottom
		};
		/**
		 * Bottom to top to bottom to right
		 */
		int path15[] = new int[] {
				this.junctionTopCenter.id + 1, // top center / out / top
				this.junctionTopCenter.id + 20 + 1, // top center / go straight
				this.junctionMidCenter.id + 1, // mid center / in-1 / top
				this.junctionMidCenter.id + 20 + 2, // mid center / in-2 lower lane
				this.junctionMidCenter.id + 8, // mid center / go straight
				this.junctionMidLeft.id + 3, // mid left / in-1 / left
				this.junctionMidLeft.id + 60 + 1, // mid left / out / right
				this.junctionMidLeft.id + 8, // mid right / left
		};
		
		
		// Paths are the section ids a vehicle follows in order. Each one starts on an off-screen
		// entry section and finishes on an off-screen exit, with junction routes and link sections
		// in between.
		int path16[] = new int[] {
				this.junctionTopRight.id + 1, // top right / out / top
				this.junctionTopRight.id + 20 + 2, // top right / in-2 / lower
				this.junctionTopCenter.id + 3, // top center / in-1 / left
				this.junctionTopCenter.id + 60 + 1, // top center / out / go straight
				this.junctionTopLeft.id + 3, // top left / in-1 / left
				this.junctionTopLeft.id + 60 + 2, // top left / in-2 / lower
				this.junctionTopLeft.id + 2, // top left / in / bottom
		};
		int path17[] = new int[] {
				this.junctionTopRight.id + 1, // top right / out / top
				this.junctionTopRight.id + 20 + 2, // top right / in-2 / lower
				this.junctionTopCenter.id + 3, // top center / in-1 / left
				this.junctionTopCenter.id + 60 + 2, // top center / in-2 / lower
				this.junctionTopCenter.id + 2, // top center / in / bottom
		};
		int path18[] = new int[] {
				this.junctionTopRight.id + 1, // top right / out / top
				this.junctionTopRight.id + 20 + 1, // top right / out / straight
				this.junctionMidRight.id + 1, // mid right / in-1 / top
				this.junctionMidRight.id + 20 + 3, // mid right / out / right
				this.junctionMidRight.id + 4, // mid right / out / right
		};
		int path19[] = new int[] {
				this.junctionTopRight.id + 1, // top right / out / top
				this.junctionTopRight.id + 20 + 1, // top right / out / straight
				this.junctionMidRight.id + 1, // mid right / in-1 / top
				this.junctionMidRight.id + 20 + 1, // mid right / out / straight
				this.junctionBottomRight.id + 1, // bottom right / in / top
				this.junctionBottomRight.id + 20 + 1, // bottom right / straight across
				this.junctionBottomRight.id + 6, // bottom right / bottom
		};
		int path20[] = new int[] {
				this.junctionTopRight.id + 1, // top right / out / top
				this.junctionTopRight.id + 20 + 1, // top right / out / straight
				this.junctionMidRight.id + 1, // mid right / in-1 / top
				this.junctionMidRight.id + 20 + 2, // mid right / in-2 / lower 
				this.junctionMidRight.id + 8, // mid right / out / right
				this.junctionMidCenter.id + 11, // mid center / in-2 / lower
				this.junctionMidCenter.id + 60 + 3, // mid center  / out / bottom
				this.junctionBottomCenter.id + 1, // bottom center / in / top
				this.junctionBottomCenter.id + 20 + 1, // bottom center / straight across
				this.junctionBottomCenter.id + 6, // bottom center / bottom
		};
		int path21[] = new int[] {
				this.junctionTopRight.id + 1, // top right / out / top
				this.junctionTopRight.id + 20 + 1, // top right / out / top
				this.junctionMidRight.id + 1, // mid right / in-1 / top
				this.junctionMidRight.id + 20 + 2, // mid right / in-2 / lower 
				this.junctionMidRight.id + 8, // mid right / out / left
				this.junctionMidCenter.id + 3, // mid center / in-1 / left
				this.junctionMidCenter.id + 60 + 1, // mid center / go straight
				this.junctionMidCenter.id + 8,
				this.junctionMidLeft.id + 11,
				this.junctionMidLeft.id + 60 + 3,
				this.junctionBottomLeft.id + 1,
				this.junctionBottomLeft.id + 20 + 1,
				this.junctionBottomLeft.id + 6,
		};
		int path22[] = new int[] {
				this.junctionTopRight.id + 1, // top right / out / top
				this.junctionTopRight.id + 20 + 1, // top right / out / top
				this.junctionMidRight.id + 1, // mid right / in-1 / top
				this.junctionMidRight.id + 20 + 2, // mid right / in-2 / lower 
				this.junctionMidRight.id + 8, // mid right / out / left
				this.junctionMidCenter.id + 3, // mid center / in-1 / left
				this.junctionMidCenter.id + 60 + 1, // mid center / go straight
				this.junctionMidCenter.id + 8,
				this.junctionMidLeft.id + 3,
				this.junctionMidLeft.id + 60 + 1,
				this.junctionMidLeft.id + 8,
		};
		int path23[] = new int[] {
				this.junctionMidRight.id + 3, // mid right / in-1 / left
				this.junctionMidRight.id + 60 + 1, // mid right / in-2 / lower LEFT
				this.junctionMidRight.id + 8, // mid right / out / left
				this.junctionMidCenter.id + 3, // mid center / in-1 / left
				this.junctionMidCenter.id + 60 + 1, // mid center / go straight
				this.junctionMidCenter.id + 8, // mid center / out / left
				this.junctionMidLeft.id + 3, // mid left / in-1 / left
				this.junctionMidLeft.id + 60 + 2, // mid left / in-2 / lower lane LE
				this.junctionTopLeft.id + 5, // top left / in-1 / mid
				this.junctionTopLeft.id + 100 + 1, // top left / out / straight
				this.junctionTopLeft.id + 2, // top left / in / bottom
		};
		int path24[] = new int[] {
				this.junctionMidRight.id + 3, // mid right / in-1 / left
				this.junctionMidRight.id + 60 + 1, // mid right / in-2 / lower LEFT
				this.junctionMidRight.id + 8, // mid right / out / left
				this.junctionMidCenter.id + 3, // mid center / in-1 / left
				this.junctionMidCenter.id + 60 + 2, // mid center / in-2 / lower lane LE
				this.junctionTopCenter.id + 5, // top center / in / mid
				this.junctionTopCenter.id + 100 + 1, // top center / out / straight
				this.junctionTopCenter.id + 2, // top center / in / bottom
		};
		int path26[] = new int[] {
				this.junctionMidRight.id + 3, // mid right / in-1 / left
				this.junctionMidRight.id + 60 + 2, // mid right / in-2 / lower lane RI
				this.junctionTopRight.id + 5, // top right / in / mid
				this.junctionTopRight.id + 100 + 1, // top right / out / straight
				this.junctionTopRight.id + 2, // top right / in / bottom
		};
		
		// Starts on the right lower lane entry 11, so its route id is 60 + n like entry 3.
		int path27[] = new int[] {
				this.junctionMidRight.id + 11, // mid right / in-2 / lower lane
				this.junctionMidRight.id + 60 + 3, // mid right / out / bottom
				this.junctionBottomRight.id + 1, // bottom right / in / top
				this.junctionBottomRight.id + 20 + 1, // bottom right / straight
				this.junctionBottomRight.id + 6, // bottom right / bottom
		};
		int path28[] = new int[] {
				this.junctionMidRight.id + 3, // mid right / in-1 / left
				this.junctionMidRight.id + 60 + 1, // mid right / in-2 / lower LEFT
				this.junctionMidRight.id + 8, // mid right / out / left
				this.junctionMidCenter.id + 11, // mid center / in-2 / lower lane
				this.junctionMidCenter.id + 60 + 3, // mid center / out / bottom
				this.junctionBottomCenter.id + 1, // bottom center / in / top
				this.junctionBottomCenter.id + 20 + 1, // bottom center / straight
				this.junctionBottomCenter.id + 6, // bottom center / bottom  
		};
		int path29[] = new int[] {
				this.junctionMidRight.id + 3, // mid right / in-1 / left
				this.junctionMidRight.id + 60 + 1, // mid right / in-2 / lower LEFT
				this.junctionMidRight.id + 8, // mid right / out / left
				this.junctionMidCenter.id + 3, // mid center / in-1 / left
				this.junctionMidCenter.id + 60 + 1, // mid center / go straight
				this.junctionMidCenter.id + 8, // mid center / out / left 
				this.junctionMidLeft.id + 11, // mid left / in-2 / lower lane
				this.junctionMidLeft.id + 60 + 3, // mid left / out / bottom
				this.junctionBottomLeft.id + 1, // bottom left / in / top
				this.junctionBottomLeft.id + 20 + 1, // bottom left  / straight
				this.junctionBottomLeft.id + 6, // bottom left /  bottom
		};
		
		int path30[] = new int[] {
				this.junctionMidRight.id + 3, // mid right / in-1 / left
				this.junctionMidRight.id + 60 + 1, // mid right / in-2 / lower LEFT
				this.junctionMidRight.id + 8, // mid right / out / left
				this.junctionMidCenter.id + 3, // mid center / in-1 / left
				this.junctionMidCenter.id + 60 + 1, // mid center / go straight
				this.junctionMidCenter.id + 8, // mid center / out / left 
				this.junctionMidLeft.id + 3, // mid left / in-1 / left
				this.junctionMidLeft.id + 60 + 1, // mid left / in-2 / lower lane
				this.junctionMidLeft.id + 8, // mid left / out / bottom
		};
		
		int path31[] = new int[] {
				this.junctionBottomRight.id + 5, // bottom right / in / top
				this.junctionBottomRight.id + 100 + 1, // bottom right / out / straight
				this.junctionMidRight.id + 5, // mid right / in / bottom
				this.junctionMidRight.id + 100 + 3, // mid right / out / bottom
				this.junctionMidRight.id + 8, // mid right / out / right
				this.junctionMidCenter.id + 3, // mid center / in-1 / left
				this.junctionMidCenter.id + 60 + 1, // mid center / in-2 / lower lane
				this.junctionMidCenter.id + 8, //  mid center / out / right
				this.junctionMidLeft.id + 3, // mid left / in-1 / left
				this.junctionMidLeft.id + 60 + 2, // mid left / in-2 / lower lane
				this.junctionTopLeft.id + 5, // top left / in / bottom
				this.junctionTopLeft.id + 100 + 1, // top left / out / straight
				this.junctionTopLeft.id + 2, // top left / in / bottom
		};
		int path32[] = new int[] {
				this.junctionBottomRight.id + 5, // bottom right / in / top
				this.junctionBottomRight.id + 100 + 1, // bottom right / out / straight
				this.junctionMidRight.id + 5, // mid right / in / bottom
				this.junctionMidRight.id + 100 + 3, // mid right / out / bottom
				this.junctionMidRight.id + 8, // mid right / out / right
				this.junctionMidCenter.id + 3, // mid center / in-1 / left
				this.junctionMidCenter.id + 60 + 2, // mid center / in-2 / lower lane
				this.junctionTopCenter.id + 5, //  top center / in / mid
				this.junctionTopCenter.id + 100 + 1, // top center / out / straight
				this.junctionTopCenter.id + 2, // top center / in / bottom
		};
		int path33[] = new int[] {
				this.junctionBottomRight.id + 5, // bottom right / in / top
				this.junctionBottomRight.id + 100 + 1, // bottom right / out / straight
				this.junctionMidRight.id + 5, // mid right / in / bottom
				this.junctionMidRight.id + 100 + 1, // mid right / out / straight
				this.junctionTopRight.id + 5, // top right / in / mid
				this.junctionTopRight.id + 100 + 1, // top center / out / straight
				this.junctionTopRight.id + 2, // top center / in / bottom
		};
		
		int path34[] = new int[] {
				this.junctionBottomRight.id + 5, // bottom right / in / top
				this.junctionBottomRight.id + 100 + 1, // bottom right / out / straight
				this.junctionMidRight.id + 5, // mid right / in / bottom
				this.junctionMidRight.id + 100 + 2, // mid right / out / in-2 lower lane
				this.junctionMidRight.id + 4, // mid right / out / right
		};
		
		int path35[] = new int[] {
				this.junctionBottomRight.id + 5, // bottom right / in / top
				this.junctionBottomRight.id + 100 + 3, // bottom right / out / bottom
				this.junctionBottomCenter.id + 3, // bottom center / in-1 / left
				this.junctionBottomCenter.id + 60 + 3, // bottom center / out / bottom
				this.junctionBottomCenter.id + 6, // bottom center / bottom
		};
		
		int path36[] = new int[] {
				this.junctionBottomRight.id + 5, // bottom right / in / top
				this.junctionBottomRight.id + 100 + 3, // bottom right / out / bottom
				this.junctionBottomCenter.id + 3, // bottom center / in-1 / left
				this.junctionBottomCenter.id + 60 + 1, // bottom center / in-2 lower lane
				this.junctionBottomLeft.id + 3, // bottom left / in-1 / left
				this.junctionBottomLeft.id + 60 + 3, // bottom left / out / bottom
				this.junctionBottomLeft.id + 6, // bottom left / bottom
		};
		
		int path37[] = new int[] {
				this.junctionBottomRight.id + 5, // bottom right / in / top
				this.junctionBottomRight.id + 100 + 3, // bottom right / out / bottom
				this.junctionBottomCenter.id + 3, // bottom center / in-1 / left
				this.junctionBottomCenter.id + 60 + 1, // bottom center / in-2 lower lane
				this.junctionBottomLeft.id + 3, // bottom left / in-1 / left
				this.junctionBottomLeft.id + 60 + 2, // bottom left / in-2 / lower lane 
				this.junctionMidLeft.id + 5, // mid left / in-bottom
				this.junctionMidLeft.id + 100 + 3, // mid left / out / bottom
				this.junctionMidLeft.id + 8, // mid left / out / right
		};
		
		int path38[] = new int[] {
				this.junctionBottomCenter.id + 5, // bottom center / in / top
				this.junctionBottomCenter.id + 100 + 1, // bottom center / out / straight
				this.junctionMidCenter.id + 5, // mid center / in / bottom
				this.junctionMidCenter.id + 100 + 3, // mid center / out / bottom
				this.junctionMidCenter.id + 8, // mid center / out / right
				this.junctionMidLeft.id + 3, // mid left / in-1 / left
				this.junctionMidLeft.id + 60 + 2, // mid left / in-2 / lower lane
				this.junctionTopLeft.id + 5, // top left / in / bottom
				this.junctionTopLeft.id + 100 + 1, // top left / out / straight
				this.junctionTopLeft.id + 2, // top left / in / bottom
		};
		
		int path39[] = new int[] {
				this.junctionBottomCenter.id + 5, // bottom center / in / top
				this.junctionBottomCenter.id + 100 + 1, // bottom center / out / straight
				this.junctionMidCenter.id + 5, // mid center / in / bottom
				this.junctionMidCenter.id + 100 + 1, // mid center / out / straight
				this.junctionTopCenter.id + 5, // top center / in / bottom
				this.junctionTopCenter.id + 100 + 1, // top center / out / straight
				this.junctionTopCenter.id + 2, // top center / in / bottom
		};
		
		int path40[] = new int[] {
				this.junctionBottomCenter.id + 5, // bottom center / in / top
				this.junctionBottomCenter.id + 100 + 1, // bottom center / out / straight
				this.junctionMidCenter.id + 5, // mid center / in / bottom
				this.junctionMidCenter.id + 100 + 2, // mid center / out / in-2 lower lane
				this.junctionMidCenter.id + 4, // mid center / out / right
				this.junctionMidRight.id + 13, // mid right / in-2 / right lower lane
				this.junctionMidRight.id + 140 + 3, // mid right / go right
				this.junctionTopRight.id + 5, // top right / in / bottom
				this.junctionTopRight.id + 100 + 1, // top right / out / straight
				this.junctionTopRight.id + 2, // top right / in / bottom
		};
		
		int path41[] = new int[] {
				this.junctionBottomCenter.id + 5, // bottom center / in / top
				this.junctionBottomCenter.id + 100 + 1, // bottom center / out / straight
				this.junctionMidCenter.id + 5, // mid center / in / bottom
				this.junctionMidCenter.id + 100 + 2, // mid center / out / in-2 lower lane
				this.junctionMidCenter.id + 4, // mid center / out / right
				this.junctionMidRight.id + 7, // mid right / in-1 / left
				this.junctionMidRight.id + 140 + 1, // mid right / go straight
				this.junctionMidRight.id + 4, //mid right / out / right 
		};
		
		int path42[] = new int[] {
				this.junctionBottomCenter.id + 5, // bottom center / in / top
				this.junctionBottomCenter.id + 100 + 2, // bottom center / out / in-2 lower lane
				this.junctionBottomRight.id + 7, // bottom right / in-1 / left
				this.junctionBottomRight.id + 140 + 2, // bottom right / in-2 / right lower lane
				this.junctionBottomRight.id + 6, // bottom right / in / bottom
		};
		
		int path43[] = new int[] {
				this.junctionBottomCenter.id + 5, // bottom center / in / top
				this.junctionBottomCenter.id + 100 + 3, // bottom center / out / bottom
				this.junctionBottomLeft.id + 3, // bottom left / in / left
				this.junctionBottomLeft.id + 60 + 3, // bottom left / out / bottom
				this.junctionBottomLeft.id + 6, // bottom left / bottom
		};
		
		int path44[] = new int[] {
				this.junctionBottomCenter.id + 5, // bottom center / in / top
				this.junctionBottomCenter.id + 100 + 3, // bottom center / out / bottom
				this.junctionBottomLeft.id + 3, // bottom left / in / left
				this.junctionBottomLeft.id + 60 + 2, // bottom left / in-2 / lower lane
				this.junctionMidLeft.id + 5, // mid left / in
				this.junctionMidLeft.id + 100 + 3, // mid left / out / bottom
				this.junctionMidLeft.id + 8, // mid left / out / right
		};
		
		int path45[] = new int[] {
				this.junctionBottomLeft.id + 5, // bottom left  / in / top
				this.junctionBottomLeft.id + 100 + 1, // bottom left  / out / straight
				this.junctionMidLeft.id + 5, // mid left / in
				this.junctionMidLeft.id + 100 + 1, // mid left / out / straight
				this.junctionTopLeft.id + 5, // top left / in / bottom
				this.junctionTopLeft.id + 100 + 1, // top left / out / straight
				this.junctionTopLeft.id + 2, // top left / in / bottom
		};
		int path46[] = new int[] {
				this.junctionBottomLeft.id + 5, // bottom left  / in / top
				this.junctionBottomLeft.id + 100 + 1, // bottom left  / out / straight
				this.junctionMidLeft.id + 5, // mid left / in
				this.junctionMidLeft.id + 100 + 2, // mid left / out / r-2 lower lane
				this.junctionMidLeft.id + 4, // mid left / out / right 
				this.junctionMidCenter.id + 13, // mid center / in / r-2 lower lane
				this.junctionMidCenter.id + 140 + 3, // mid center / out / straight
				this.junctionTopCenter.id + 5, // top center / in / bottom
				this.junctionTopCenter.id + 100 + 1, // top center / out / straight
				this.junctionTopCenter.id + 2, // top center / in / bottom
				
		};
		int path47[] = new int[] {
				this.junctionBottomLeft.id + 5, // bottom left  / in / top
				this.junctionBottomLeft.id + 100 + 1, // bottom left  / out / straight
				this.junctionMidLeft.id + 5, // mid left / in
				this.junctionMidLeft.id + 100 + 2, // mid left / out / r-2 lower lane
				this.junctionMidLeft.id + 4, // mid left / out / right 
				this.junctionMidCenter.id + 7, // mid center / in / r-2 lower lane
				this.junctionMidCenter.id + 140 + 1, // mid center / out / straight
				this.junctionMidCenter.id + 4, // mid center / out / right 
				this.junctionMidRight.id + 13, // mid center / in / r-2 lower lane
				this.junctionMidRight.id + 140 + 3, // mid center / out / straight
				this.junctionTopRight.id + 5, // top center / in / bottom
				this.junctionTopRight.id + 100 + 1, // top center / out / straight
				this.junctionTopRight.id + 2, // top center / in / bottom
		};
		int path48[] = new int[] {
				this.junctionBottomLeft.id + 5, // bottom left  / in / top
				this.junctionBottomLeft.id + 100 + 1, // bottom left  / out / straight
				this.junctionMidLeft.id + 5, // mid left / in
				this.junctionMidLeft.id + 100 + 2, // mid left / out / r-2 lower lane
				this.junctionMidLeft.id + 4, // mid left / out / right 
				this.junctionMidCenter.id + 7, // mid center / in / r-2 lower lane
				this.junctionMidCenter.id + 140 + 1, // mid center / out / straight
				this.junctionMidCenter.id + 4, // mid center / out / right 
				this.junctionMidRight.id + 7, // mid center / in / r-2 lower lane
				this.junctionMidRight.id + 140 + 1, // mid center / out / straight
				this.junctionMidRight.id + 4, // mid center / out / right 
		};
		
		int path49[] = new int[] {
				this.junctionBottomLeft.id + 5, // bottom left  / in / top
				this.junctionBottomLeft.id + 100 + 2, // bottom left  / out / straight
				this.junctionBottomCenter.id + 7, // bottom center / in-1 / left 
				this.junctionBottomCenter.id + 140 + 1, // bottom center / go straight
				this.junctionBottomRight.id + 7, // bottom right / in-1 / left
				this.junctionBottomRight.id + 140 + 2, // bottom right / in-2 / lower lane
				this.junctionBottomRight.id + 6, // bottom right / out / bottom
		};
		
		int path50[] = new int[] {
				this.junctionBottomLeft.id + 5, // bottom left  / in / top
				this.junctionBottomLeft.id + 100 + 2, // bottom left  / out / straight
				this.junctionBottomCenter.id + 7, // bottom center / in-1 / left 
				this.junctionBottomCenter.id + 140 + 2, // bottom center / in-2 bottom lane
				this.junctionBottomCenter.id + 6, // bottom left / out / bottom
		};
		
		int path51[] = new int[] {
				this.junctionBottomLeft.id + 5, // bottom left  / in / top
				this.junctionBottomLeft.id + 100 + 1, // bottom left  / out / straight
				this.junctionMidLeft.id + 5, // mid left / in / bottom
				this.junctionMidLeft.id + 100 + 3, // mid left / out / bottom
				this.junctionMidLeft.id + 8, // mid left / out / right
		};
		
		int path52[] = new int[] {
				this.junctionMidLeft.id + 13, // mid left / in-2 lower lane in
				this.junctionMidLeft.id + 140 + 3, // mid left / out / straight
				this.junctionTopLeft.id + 5, // top left / in / bottom
				this.junctionTopLeft.id + 100 + 1, // top left / out / straight
				this.junctionTopLeft.id + 2, // top left / in / bottom
		};
		int path53[] = new int[] {
				this.junctionMidLeft.id + 7, // mid left / in
				this.junctionMidLeft.id + 140 + 1, // mid left / go straight
				this.junctionMidLeft.id + 4, // mid left / out / right
				this.junctionMidCenter.id + 13, // mid center / in / r-2 lower
				this.junctionMidCenter.id + 140 + 3, // mid center / out / straight
				this.junctionTopCenter.id + 5, // top center / in / bottom
				this.junctionTopCenter.id + 100 + 1, // top center / out / straight
				this.junctionTopCenter.id + 2, // top center / in / bottom
		};
		int path54[] = new int[] {
				this.junctionMidLeft.id + 7, // mid left / in-1 / right
				this.junctionMidLeft.id + 140 + 1, // mid left / go straight
				this.junctionMidLeft.id + 4, // mid left / out / right
				this.junctionMidCenter.id + 7, // mid center / in / r-2 lower
				this.junctionMidCenter.id + 140 + 1, // mid center / out / straight
				this.junctionMidCenter.id + 4, // mid center / out / right
				this.junctionMidRight.id + 13, // mid right / in-2 / right lower lane
				this.junctionMidRight.id + 140 + 3, // mid right / go right
				this.junctionTopRight.id + 5, // top right / in / bottom
				this.junctionTopRight.id + 100 + 1, // top right / out / straight
				this.junctionTopRight.id + 2, // top right / in / bottom
		};
		int path55[] = new int[] {
				this.junctionMidLeft.id + 7, // mid left / in
				this.junctionMidLeft.id + 140 + 1, // mid left / go straight
				this.junctionMidLeft.id + 4, // mid left / out / right 
				this.junctionMidCenter.id + 7, // mid center / in / r-2 lower lane
				this.junctionMidCenter.id + 140 + 1, // mid center / out / straight
				this.junctionMidCenter.id + 4, // mid center / out / right 
				this.junctionMidRight.id + 7, // mid center / in / r-2 lower lane
				this.junctionMidRight.id + 140 + 1, // mid center / out / straight
				this.junctionMidRight.id + 4, // mid center / out / right 
		}; 
		int path56[] = new int[] {
				this.junctionMidLeft.id + 7, // mid left
				this.junctionMidLeft.id + 140 + 1, // mid left / out / right
				this.junctionMidLeft.id + 4, // mid left / out / right 
				this.junctionMidCenter.id + 7, // mid center / in / r-2 lower lane
				this.junctionMidCenter.id + 140 + 1, // mid center / out / straight
				this.junctionMidCenter.id + 4, // mid center / out / right 
				this.junctionMidRight.id + 7, // mid center / in / r-2 lower lane
				this.junctionMidRight.id + 140 + 2, // mid center / out / straight
				this.junctionBottomRight.id + 1, // bottom right / in / top
				this.junctionBottomRight.id + 20 + 1, // bottom right / straight across
				this.junctionBottomRight.id + 6, // bottom right / bottom
		};
		int path57[] = new int[] {
				this.junctionMidLeft.id + 7, // mid left / in
				this.junctionMidLeft.id + 140 + 1, // mid left / out / right
				this.junctionMidLeft.id + 4, // mid left / out / right 
				this.junctionMidCenter.id + 7, // mid center / in / r-2 lower lane
				this.junctionMidCenter.id + 140 + 2, // mid center / out / straight / right lower
				this.junctionBottomCenter.id + 1, // bottom center / in / top
				this.junctionBottomCenter.id + 20 + 1, // bottom center / straight across
				this.junctionBottomCenter.id + 6, // bottom center / bottom
		};
		int path58[] = new int[] { 
				this.junctionMidLeft.id + 7,
				this.junctionMidLeft.id + 140 + 2, // mid left / in-2 lower lane
				this.junctionBottomLeft.id + 1, // bottom left / in / top
				this.junctionBottomLeft.id + 20 + 1, // bottom left / straight
				this.junctionBottomLeft.id + 6,  // bottom left / bottom
		};		
		// The first VehiclePath argument follows the side a path enters from. Paths starting at a
		// top entry use 90, those entering from the right use 180, those from the bottom use 270
		// and those from the left use 0. A new path should use the value of its starting side.
		this.vehiclePathStorage.add(new VehiclePath(90, path1)); // 0
		this.vehiclePathStorage.add(new VehiclePath(90, path2)); // 1
		this.vehiclePathStorage.add(new VehiclePath(90, path3)); // 2
		this.vehiclePathStorage.add(new VehiclePath(90, path4)); // 3
		this.vehiclePathStorage.add(new VehiclePath(90, path5)); // 4
		this.vehiclePathStorage.add(new VehiclePath(90, path6));
		this.vehiclePathStorage.add(new VehiclePath(90, path7));
		this.vehiclePathStorage.add(new VehiclePath(90, path8));
		this.vehiclePathStorage.add(new VehiclePath(90, path9));
		this.vehiclePathStorage.add(new VehiclePath(90, path10));

		this.vehiclePathStorage.add(new VehiclePath(90, path11)); // 10
		this.vehiclePathStorage.add(new VehiclePath(90, path12));
		this.vehiclePathStorage.add(new VehiclePath(90, path14));
		this.vehiclePathStorage.add(new VehiclePath(90, path15));
		this.vehiclePathStorage.add(new VehiclePath(90, path16));
		this.vehiclePathStorage.add(new VehiclePath(90, path17));
		this.vehiclePathStorage.add(new VehiclePath(90, path18));
		this.vehiclePathStorage.add(new VehiclePath(90, path19));
		this.vehiclePathStorage.add(new VehiclePath(90, path20));
		
		this.vehiclePathStorage.add(new VehiclePath(90, path21));
		this.vehiclePathStorage.add(new VehiclePath(90, path22)); 
		// From here through path30 the paths enter from the right edge and use 180.
		this.vehiclePathStorage.add(new VehiclePath(180, path23)); 
		this.vehiclePathStorage.add(new VehiclePath(180, path24));
		this.vehiclePathStorage.add(new VehiclePath(180, path26));
		this.vehiclePathStorage.add(new VehiclePath(180, path27));
		this.vehiclePathStorage.add(new VehiclePath(180, path28));
		this.vehiclePathStorage.add(new VehiclePath(180, path29));
		// Flag 1 is what onLevelUpdate checks before trying a VIP vehicle. Here it marks the
		// straight run right to left across the whole middle row. Path55 marks the same run left
		// to right.
		this.vehiclePathStorage.add(new VehiclePath(180, path30, 1));
		// From here through path51 the paths enter from the bottom edge and use 270.
		this.vehiclePathStorage.add(new VehiclePath(270, path31));
		
		this.vehiclePathStorage.add(new VehiclePath(270, path32));
		this.vehiclePathStorage.add(new VehiclePath(270, path33));
		this.vehiclePathStorage.add(new VehiclePath(270, path34));
		this.vehiclePathStorage.add(new VehiclePath(270, path35));
		this.vehiclePathStorage.add(new VehiclePath(270, path36)); 
		this.vehiclePathStorage.add(new VehiclePath(270, path37)); 
		this.vehiclePathStorage.add(new VehiclePath(270, path38)); 
		this.vehiclePathStorage.add(new VehiclePath(270, path39)); 
		this.vehiclePathStorage.add(new VehiclePath(270, path40)); 
		this.vehiclePathStorage.add(new VehiclePath(270, path41)); 
		
		this.vehiclePathStorage.add(new VehiclePath(270, path42));
		this.vehiclePathStorage.add(new VehiclePath(270, path43));
		this.vehiclePathStorage.add(new VehiclePath(270, path44));
		this.vehiclePathStorage.add(new VehiclePath(270, path45));
		this.vehiclePathStorage.add(new VehiclePath(270, path46));
		this.vehiclePathStorage.add(new VehiclePath(270, path47));
		this.vehiclePathStorage.add(new VehiclePath(270, path48));
		this.vehiclePathStorage.add(new VehiclePath(270, path49));
		this.vehiclePathStorage.add(new VehiclePath(270, path50));
		this.vehiclePathStorage.add(new VehiclePath(270, path51)); 
		
		// Paths 52 to 58 enter from the left edge, through mid left 7 or 13, and so use 0.
		this.vehiclePathStorage.add(new VehiclePath(0, path52));
		this.vehiclePathStorage.add(new VehiclePath(0, path53));
		this.vehiclePathStorage.add(new VehiclePath(0, path54));
		// Second flag-1 path: straight left to right through mid left, mid center and mid right.
		// Only this path and path30 can receive a VIP.
		this.vehiclePathStorage.add(new VehiclePath(0, path55, 1));
		this.vehiclePathStorage.add(new VehiclePath(0, path56));
		this.vehiclePathStorage.add(new VehiclePath(0, path57));
		this.vehiclePathStorage.add(new VehiclePath(0, path58)); 
	};
	
	protected void onInitVehiclePathGravityCenters(List<VehiclePathStorage> gravityCenters) {
		// Three gravity centers, around top left, bottom right and mid center. Each is built from
		// one junction's entry-side offsets 1, 3, 5 and 7.
		gravityCenters.add(this.vehiclePathStorage.createSubStorage(new int[] {
				this.junctionTopLeft.id + 1,
				this.junctionTopLeft.id + 3, 
				this.junctionTopLeft.id + 5,
				this.junctionTopLeft.id + 7
		}));
		gravityCenters.add(this.vehiclePathStorage.createSubStorage(new int[] {
				this.junctionBottomRight.id + 1,
				this.junctionBottomRight.id + 3, 
				this.junctionBottomRight.id + 5,
				this.junctionBottomRight.id + 7
		}));
		gravityCenters.add(this.vehiclePathStorage.createSubStorage(new int[] {
				this.junctionMidCenter.id + 1,
				this.junctionMidCenter.id + 3, 
				this.junctionMidCenter.id + 5,
				this.junctionMidCenter.id + 7
		}));
	}

	/**
	 * Places one marker per off-screen entry section along the map edge nearest to that entry.
	 */
	protected void onInitMarkers() {
		Marker marker = createMarker();
		// The marker is centred over the junction and sits two thirds above the top edge. A
		// 70-wide junction with a 30-wide marker gives an inset of 20, and py = -20 leaves 10 of
		// the marker on screen.
		float px = this.junctionTopLeft.x + (this.junctionTopLeft.width - marker.getWidth()) / 2.0f;
		float py = -marker.getWidth() / 3.0f * 2.0f;
		marker.setPosition(px, py);
		marker.setListener(this);
		// Each marker hangs on one off-screen entry section, as both of its listeners. The ten
		// markers cover exactly the ten sections that register this map as first listener in
		// onInitSections. An added entry section needs its own marker here.
		this.sectionRegister.getSection(this.junctionTopLeft.id + 1)
				.addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		px = this.junctionTopCenter.x + (this.junctionTopCenter.width - marker.getWidth()) / 2.0f;
		py = -marker.getWidth() / 3.0f * 2.0f;
		marker.setPosition(px, py);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionTopCenter.id + 1)
				.addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		px = this.junctionTopRight.x + (this.junctionTopRight.width - marker.getWidth()) / 2.0f;
		py = -marker.getWidth() / 3.0f * 2.0f;
		marker.setPosition(px, py);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionTopRight.id + 1)
				.addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		// Mirrors the top markers on the right edge: px = width - 10 for a 30-wide marker, so one
		// third shows.
		px = this.width - marker.getWidth() / 3.0f;
		py = this.junctionMidRight.y;
		marker.setPosition(px, py);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionMidRight.id + 3)
				.addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		px = this.width - marker.getWidth() / 3.0f;
		// The lower-lane marker is aligned with the bottom of the junction, so it sits below the
		// main-lane marker placed at junction.y.
		py = this.junctionMidRight.y + this.junctionMidRight.height
				- marker.getHeight();
		marker.setPosition(px, py);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionMidRight.id + 11)
				.addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		px = this.junctionBottomRight.x
				+ (this.junctionBottomRight.width - marker.getWidth()) / 2.0f;
		// At the bottom edge only one third of the marker, measured by its width, lies above
		// height.
		py = this.height - (marker.getWidth() / 3.0f);
		marker.setPosition(px, py);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionBottomRight.id + 5)
				.addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		px = this.junctionBottomCenter.x
				+ (this.junctionBottomCenter.width - marker.getWidth()) / 2.0f;
		py = this.height - (marker.getWidth() / 3.0f);
		marker.setPosition(px, py);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionBottomCenter.id + 5)
				.addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		px = this.junctionBottomLeft.x
				+ (this.junctionBottomLeft.width - marker.getWidth()) / 2.0f;
		py = this.height - (marker.getWidth() / 3.0f);
		marker.setPosition(px, py);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionBottomLeft.id + 5)
				.addSectionListener(marker, marker);
		markers.add(marker);

		marker = createMarker();
		// At the left edge the marker starts at -20 for a 30-wide marker, again leaving one third
		// visible.
		px = -marker.getWidth() / 3.0f * 2.0f;
		py = this.junctionMidLeft.y;
		marker.setPosition(px, py);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionMidLeft.id + 7)
				.addSectionListener(marker, marker);
		markers.add(marker);
		
		marker = createMarker();
		px = -marker.getWidth() / 3.0f * 2.0f;
		py = this.junctionMidLeft.y + this.junctionMidLeft.height
				- marker.getHeight();
		marker.setPosition(px, py);
		marker.setListener(this);
		this.sectionRegister.getSection(this.junctionMidLeft.id + 13)
				.addSectionListener(marker, marker);
		markers.add(marker);
	};

	protected String getBackgroundFilename() {
		return "gfx/map11.jpg";
	}

	protected void onInitTextfields() {
		super.onInitTextfields();
		// The three text lines are centred in the band from 131 to 367, which is 236 wide. A
		// 100-wide name lands at x = (236 - 100) / 2 + 131 = 199. Each following line moves down
		// by one text height less 2.
		float px = 131.0f;
		float pw = 367.0f - px;
		float py = 108.0f;
		txtName.setPosition((pw - txtName.getWidth()) / 2.0f + px, py);
		txtScore.setPosition((pw - txtScore.getWidth()) / 2.0f + px,
				txtScore.getHeight() + py - 2.0f);
		txtHighscore.setPosition((pw - txtHighscore.getWidth()) / 2.0f + px,
				txtHighscore.getHeight() * 2.0f + py - 4.0f);
	}

	/**
	 * Top left has entries from the top, right and bottom only, and two phases: vertical pair,
	 * then right.
	 */
	private class LightsHandlerTopLeft extends LightsHandler {
		public LightsHandlerTopLeft(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		/**
		 * Light keys match this junction's entry-section offsets. Top left has no left arm, so it
		 * has keys 1, 3 and 5 and no 7.
		 */
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15)); // top
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y)); // right
			lightsMap.put(5, createLights(junction.x + junction.width - 15,
					junction.y + junction.height)); // bottom
		}

		protected void onInitLightsStates(List<State> states) {
			State state = null;
			state = new State();
			// The arguments are the light key, a value, the section with the same offset, and a
			// boolean. Throughout this file a value of 1 goes with true and 0 with false.
			state.addEntry(1, 1,
					sectionRegister.getSection(junction.id + 1), true); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(5, 1,
					sectionRegister.getSection(junction.id + 5), true); // bottom
			states.add(state);

			// The second phase swaps the pairs: right (and left, on junctions that have one) get
			// 1/true while top and bottom get 0/false.
			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 1,
					sectionRegister.getSection(junction.id + 3), true); // right
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			states.add(state);
		};
	}

	private class LightsHandlerTopCenter extends LightsHandler {
		public LightsHandlerTopCenter(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15)); // top
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y)); // right
			lightsMap.put(5, createLights(junction.x + junction.width - 15,
					junction.y + junction.height)); // bottom
			lightsMap.put(7, createLights(junction.x - 15, junction.y
					+ junction.height - 15)); // left
		}

		protected void onInitLightsStates(List<State> states) {
			State state = null;
			state = new State();
			state.addEntry(1, 1,
					sectionRegister.getSection(junction.id + 1), true); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(5, 1,
					sectionRegister.getSection(junction.id + 5), true); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 1,
					sectionRegister.getSection(junction.id + 3), true); // right
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 1,
					sectionRegister.getSection(junction.id + 7), true); // left
			states.add(state);
		}
	}

	private class LightsHandlerTopRight extends LightsHandler {
		public LightsHandlerTopRight(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		/**
		 * Top right has no right arm, so it has no key 3 and its phases switch only between the
		 * top/bottom pair and left.
		 */
		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15)); // top
			lightsMap.put(5, createLights(junction.x + junction.width - 15,
					junction.y + junction.height)); // bottom
			lightsMap.put(7, createLights(junction.x - 15, junction.y
					+ junction.height - 15)); // left
		}

		protected void onInitLightsStates(List<State> states) {
			State state = null;
			state = new State();
			state.addEntry(1, 1,
					sectionRegister.getSection(junction.id + 1), true); // top
			state.addEntry(5, 1,
					sectionRegister.getSection(junction.id + 5), true); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 1,
					sectionRegister.getSection(junction.id + 7), true); // left
			states.add(state);
		}
	}

	private class LightsHandlerMidLeft extends LightsHandler {
		public LightsHandlerMidLeft(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15)); // top
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y)); // right
			// The lower-lane lights sit a further 15 outward from the main-lane lights.
			// Right-lower is at width + 15, and left-lower is at x - 30.
			lightsMap.put(11, createLights(junction.x + junction.width + 15,
					junction.y)); // right-lower
			lightsMap.put(5, createLights(junction.x + junction.width - 15,
					junction.y + junction.height)); // bottom
			lightsMap.put(7, createLights(junction.x - 15, junction.y
					+ junction.height - 15)); // left
			lightsMap.put(13, createLights(junction.x - 15 - 15, junction.y
					+ junction.height - 15)); // left-lower
		}

		/**
		 * The H3V2 junctions cycle through three phases: vertical pair, main horizontal lanes,
		 * then lower lanes.
		 */
		protected void onInitLightsStates(List<State> states) {
			State state = null;
			state = new State();
			state.addEntry(1, 1,
					sectionRegister.getSection(junction.id + 1), true); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(11, 0,
					sectionRegister.getSection(junction.id + 11), false); // right-lower
			state.addEntry(5, 1,
					sectionRegister.getSection(junction.id + 5), true); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			state.addEntry(13, 0,
					sectionRegister.getSection(junction.id + 13), false); // left-lower
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 1,
					sectionRegister.getSection(junction.id + 3), true); // right
			state.addEntry(11, 0,
					sectionRegister.getSection(junction.id + 11), false); // right-lower
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 1,
					sectionRegister.getSection(junction.id + 7), true); // left
			state.addEntry(13, 0,
					sectionRegister.getSection(junction.id + 13), false); // left-lower 
			states.add(state);

			// A third phase serves the lower lanes 11 and 13 alone, with the main lanes 3 and 7 at
			// 0/false. The lower lanes therefore never share a phase with the main horizontal
			// lanes.
			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(11, 1,
					sectionRegister.getSection(junction.id + 11), true); // right-lower 
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			state.addEntry(13, 1,
					sectionRegister.getSection(junction.id + 13), true); // left-lower 
			states.add(state);
		}
	}

	/**
	 * Same lights and three-phase cycle as mid left; the keys match the mid center sections 1, 3,
	 * 5, 7, 11 and 13.
	 */
	private class LightsHandlerMidCenter extends LightsHandler {
		public LightsHandlerMidCenter(AbstractCityMap cityMap,
				Junction junction) {
			super(cityMap, junction);
		}

		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15)); // top
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y)); // right
			lightsMap.put(11, createLights(junction.x + junction.width + 15, 
					junction.y)); // right-lower
			lightsMap.put(5, createLights(junction.x + junction.width - 15,
					junction.y + junction.height)); // bottom
			lightsMap.put(7, createLights(junction.x - 15, junction.y
					+ junction.height - 15)); // left
			lightsMap.put(13, createLights(junction.x - 15 - 15, junction.y
					+ junction.height - 15)); // left-lower 
		}

		protected void onInitLightsStates(List<State> states) {
			State state = null;
			state = new State();
			state.addEntry(1, 1,
					sectionRegister.getSection(junction.id + 1), true); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(11, 0,
					sectionRegister.getSection(junction.id + 11), false); // right-lower 
			state.addEntry(5, 1,
					sectionRegister.getSection(junction.id + 5), true); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			state.addEntry(13, 0,
					sectionRegister.getSection(junction.id + 13), false); // left-lower 
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 1,
					sectionRegister.getSection(junction.id + 3), true); // right
			state.addEntry(11, 0,
					sectionRegister.getSection(junction.id + 11), false); // right-lower 
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 1,
					sectionRegister.getSection(junction.id + 7), true); // left
			state.addEntry(13, 0,
					sectionRegister.getSection(junction.id + 13), false); // left-lower 
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(11, 1,
					sectionRegister.getSection(junction.id + 11), true); // right-lower 
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			state.addEntry(13, 1,
					sectionRegister.getSection(junction.id + 13), true); // left-lower 
			states.add(state);
		}
	}

	private class LightsHandlerMidRight extends LightsHandler {
		public LightsHandlerMidRight(AbstractCityMap cityMap, Junction junction) {
			super(cityMap, junction);
		}

		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15)); // top
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y)); // right
			lightsMap.put(11, createLights(junction.x + junction.width + 15, 
					junction.y)); // right-lower
			lightsMap.put(5, createLights(junction.x + junction.width - 15,
					junction.y + junction.height)); // bottom
			lightsMap.put(7, createLights(junction.x - 15, junction.y
					+ junction.height - 15)); // left
			lightsMap.put(13, createLights(junction.x - 15 - 15, junction.y
					+ junction.height - 15)); // left-lower 
		}

		protected void onInitLightsStates(List<State> states) {
			State state = null;
			state = new State();
			state.addEntry(1, 1,
					sectionRegister.getSection(junction.id + 1), true); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(11, 0,
					sectionRegister.getSection(junction.id + 11), false); // right-lower 
			state.addEntry(5, 1,
					sectionRegister.getSection(junction.id + 5), true); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			state.addEntry(13, 0,
					sectionRegister.getSection(junction.id + 13), false); // left-lower 
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 1,
					sectionRegister.getSection(junction.id + 3), true); // right
			state.addEntry(11, 0,
					sectionRegister.getSection(junction.id + 11), false); // right-lower 
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 1,
					sectionRegister.getSection(junction.id + 7), true); // left
			state.addEntry(13, 0,
					sectionRegister.getSection(junction.id + 13), false); // left-lower 
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(11, 1,
					sectionRegister.getSection(junction.id + 11), true); // right-lower 
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			state.addEntry(13, 1,
					sectionRegister.getSection(junction.id + 13), true); // left-lower 
			states.add(state);
		}
	}

	private class LightsHandlerBottomLeft extends LightsHandler {
		public LightsHandlerBottomLeft(AbstractCityMap cityMap,
				Junction junction) {
			super(cityMap, junction);
		}

		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15)); // top
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y)); // right
			lightsMap.put(5, createLights(junction.x + junction.width - 15,
					junction.y + junction.height)); // bottom
		}

		protected void onInitLightsStates(List<State> states) {
			State state = null;
			state = new State();
			state.addEntry(1, 1,
					sectionRegister.getSection(junction.id + 1), true); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(5, 1,
					sectionRegister.getSection(junction.id + 5), true); // bottom
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 1,
					sectionRegister.getSection(junction.id + 3), true); // right
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			states.add(state);
		}
	}

	private class LightsHandlerBottomCenter extends LightsHandler {
		public LightsHandlerBottomCenter(AbstractCityMap cityMap,
				Junction junction) {
			super(cityMap, junction);
		}

		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15)); // top
			lightsMap.put(3, createLights(junction.x + junction.width,
					junction.y)); // right
			lightsMap.put(5, createLights(junction.x + junction.width - 15,
					junction.y + junction.height)); // bottom
			lightsMap.put(7, createLights(junction.x - 15, junction.y
					+ junction.height - 15)); // left
		}

		protected void onInitLightsStates(List<State> states) {
			State state = null;
			state = new State();
			state.addEntry(1, 1,
					sectionRegister.getSection(junction.id + 1), true); // top
			state.addEntry(3, 0,
					sectionRegister.getSection(junction.id + 3), false); // right
			state.addEntry(5, 1,
					sectionRegister.getSection(junction.id + 5), true); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(3, 1,
					sectionRegister.getSection(junction.id + 3), true); // right
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 1,
					sectionRegister.getSection(junction.id + 7), true); // left
			states.add(state);
		}
	}

	/**
	 * Bottom right has entries from the top, bottom and left only, and two phases: vertical pair,
	 * then left.
	 */
	private class LightsHandlerBottomRight extends LightsHandler {
		public LightsHandlerBottomRight(AbstractCityMap cityMap,
				Junction junction) {
			super(cityMap, junction);
		}

		protected void onInitLightsMap(Map<Integer, Lights> lightsMap) {
			lightsMap.put(1, createLights(junction.x - 3, junction.y - 15)); // top
			lightsMap.put(5, createLights(junction.x + junction.width - 15,
					junction.y + junction.height)); // bottom
			lightsMap.put(7, createLights(junction.x - 15, junction.y
					+ junction.height - 15)); // left
		}

		protected void onInitLightsStates(List<State> states) {
			State state = null;
			state = new State();
			state.addEntry(1, 1,
					sectionRegister.getSection(junction.id + 1), true); // top
			state.addEntry(5, 1,
					sectionRegister.getSection(junction.id + 5), true); // bottom
			state.addEntry(7, 0,
					sectionRegister.getSection(junction.id + 7), false); // left
			states.add(state);

			state = new State();
			state.addEntry(1, 0,
					sectionRegister.getSection(junction.id + 1), false); // top
			state.addEntry(5, 0,
					sectionRegister.getSection(junction.id + 5), false); // bottom
			state.addEntry(7, 1,
					sectionRegister.getSection(junction.id + 7), true); // left
			states.add(state);
		}
	}
}
