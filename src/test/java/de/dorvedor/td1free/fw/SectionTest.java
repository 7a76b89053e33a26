/*
 * Drives Vehicles along a two-section road in a SectionRegister by calling onUpdate in steps of
 * 0.02 seconds. It checks the gate at the entry's end, the following distance, and when a section
 * accepts a new car. Entry runs from x 0 to a gate at x 200, and exit from x 200 to an end point
 * at x 400, both at y 100. Each car gets section ids 1 and 2 before it is added, so it goes on
 * from entry to exit.
 */
package de.dorvedor.td1free.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import de.dorvedor.td1free.fw.Section.SectionDependency;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A road of two sections: an entry ending at a gate, and an exit beyond it. */
@RunWith(RobolectricTestRunner.class)
public class SectionTest {

	private final SectionRegister register = new SectionRegister();
	private Section entry;
	private Section exit;
	private GatePoint gate;

	@Before
	public void road() {
		entry = register.addSection(new Section(1));
		entry.addWaypoint(new PointF(0, 100));
		gate = (GatePoint) entry.addWaypoint(new GatePoint(new PointF(200, 100)));
		exit = register.addSection(new Section(2));
		exit.addWaypoint(new PointF(200, 100));
		exit.addWaypoint(new EndPoint(400, 100));
	}

	static Vehicle car() {
		return new Vehicle(0, 0, new TiledTextureRegion(new Texture(32, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA), 25, 60, 1, 3));
	}

	/**
	 * Adding the car to a section sets its first waypoint. setPosition places the top-left corner,
	 * so half the width and height are taken off to put the car's centre on that waypoint.
	 */
	private Vehicle start(Section section) {
		Vehicle car = car();
		car.mySectionIds = new int[] { 1, 2 };
		section.addVehicle(car);
		car.setPosition(car.myWaypoint.x - car.getWidth() / 2, car.myWaypoint.y - car.getHeight() / 2);
		return car;
	}

	/**
	 * Fixed steps of 0.02 seconds, so 20 seconds is about 1000 updates.
	 */
	private static void drive(Vehicle car, float seconds) {
		for (float t = 0; t < seconds; t += 0.02f) {
			car.onUpdate(0.02f);
		}
	}

	@Test
	public void aClosedGateHoldsTheCarAndAnOpenOneHandsItOver() {
		List<Vehicle> left = new ArrayList<>();
		exit.addSectionListener(null, (section, vehicle) -> left.add(vehicle));
		Vehicle car = start(entry);
		drive(car, 20);
		// Against the closed gate, the car stops with its centre between x 150 and x 200, still in
		// entry and at zero speed.
		assertSame(entry, car.mySection);
		assertEquals(0, car.myAbsVelocity, 0f);
		assertTrue(car.myPosition.x > 150 && car.myPosition.x < 200);

		// Once the gate opens, the car moves into exit within three seconds and entry empties. At
		// exit's end point, the car leaves all sections, and the exit listener reports it once.
		gate.setOpen(true);
		drive(car, 3);
		assertSame(exit, car.mySection);
		assertFalse(entry.hasVehicles());
		drive(car, 20);
		assertNull(car.mySection);
		assertEquals(1, left.size());
		assertFalse(exit.hasVehicles());
	}

	@Test
	public void aCarFollowsTheOneAheadWithoutRunningIntoIt() {
		Vehicle first = start(entry);
		drive(first, 20);
		// The second car starts after the first has stopped at the gate, so it takes the first as
		// the car ahead. It must stop with the gap between centres at least the sum of both radii,
		// less one unit.
		Vehicle second = start(entry);
		assertSame(first, second.myAheadVehicle);
		drive(second, 20);
		assertTrue(first.myPosition.x - second.myPosition.x >= second.myRADIUS + first.myRADIUS - 1);
	}

	@Test
	public void aSectionAcceptsACarOnlyWithRoomAndNoBlockingDependency() {
		Section shortOne = register.addSection(new Section(3));
		shortOne.addWaypoint(new PointF(0, 0));
		shortOne.addWaypoint(new EndPoint(20, 0));
		Vehicle car = car();
		// A section only 20 units long has no room for a car, while the 200-unit exit takes one.
		assertFalse(shortOne.isVehicleAccepted(car));
		assertTrue(exit.isVehicleAccepted(car));

		// A dependency on entry makes exit refuse cars once entry holds one.
		exit.addDependencies(new SectionDependency(entry));
		assertTrue(exit.isVehicleAccepted(car));
		start(entry);
		assertFalse(exit.isVehicleAccepted(car));

		Section other = register.addSection(new Section(4));
		other.addWaypoint(new PointF(0, 300));
		other.addWaypoint(new EndPoint(200, 300));
		// With the value 150 on exit, the other section accepts while exit is empty and refuses
		// once a car stands in exit at x 300.
		other.addDependencies(new SectionDependency(exit, 150));
		assertTrue(other.isVehicleAccepted(car));
		Vehicle inExit = car();
		inExit.mySectionIds = new int[] { 2 };
		exit.addVehicle(inExit);
		inExit.setPosition(300 - inExit.getWidth() / 2, 100 - inExit.getHeight() / 2);
		assertFalse(other.isVehicleAccepted(car));
	}
}
