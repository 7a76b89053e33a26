package de.dorvedor.td1free.fw;

import android.graphics.PointF;

import de.dorvedor.td1free.fw.Section.SectionDependency;

/**
 * Defines a special junction with three lane points on its left and on its
 * right side.
 * 
 */
public class JunctionH3V2 extends Junction {
	/**
	 * Extra entry points between the outer gates, used only by the left turns from the sides.
	 */
	protected PointF p3L;
	protected PointF p7L;

	public JunctionH3V2(SectionRegister sr, int id, float x, float y) {
		// The size is fixed at 70 by 90. The lanes are 23.3 wide with a 10 margin, so p3, p3L and
		// p4 sit 21.65, 44.95 and 68.25 below y.
		super(sr, id, x, y, 70, 90);
	}

	/**
	 * @return the point of the extra lane on the right side, below the 3. gate
	 */
	public PointF getP3L() {
		return p3L;
	}

	/**
	 * @return the point of the extra lane on the left side, above the 7. gate
	 */
	public PointF getP7L() {
		return p7L;
	}

	/**
	 * super is not called, so only these twelve sections are registered for this junction and none
	 * from Junction.
	 */
	@Override
	protected void createSections(SectionRegister sr) {
		float gapSideway = 10;
		float gapLane = 23.3f;
		float gapHalfLane = gapLane / 2;
		// One eighth of a lane, about 2.91. Curve points are placed in multiples of it, unlike the
		// sixths used in Junction.
		float gapCurve = gapLane / 8;

		// gate points, clockwise starting at the top edge
		p1 = new PointF(x + gapSideway + 0 * gapLane + gapHalfLane, y);

		p2 = new PointF(x + gapSideway + 1 * gapLane + gapHalfLane, y);

		p3 = new PointF(x + width, y + gapSideway + 0 * gapLane + gapHalfLane);

		p3L = new PointF(x + width, y + gapSideway + 1 * gapLane + gapHalfLane);

		p4 = new PointF(x + width, y + gapSideway + 2 * gapLane + gapHalfLane);

		p5 = new PointF(x + gapSideway + 1 * gapLane + gapHalfLane, y + height);

		p6 = new PointF(x + gapSideway + 0 * gapLane + gapHalfLane, y + height);

		p7 = new PointF(x, y + gapSideway + 2 * gapLane + gapHalfLane);

		p7L = new PointF(x, y + gapSideway + 1 * gapLane + gapHalfLane);

		p8 = new PointF(x, y + gapSideway + 0 * gapLane + gapHalfLane);

		// section id = junction id + 20 * point number + track
		Section s11 = sr.addSection(new Section(id + FACTOR_GATE + ID_STRAIGHT));
		s11.addWaypoint(p1);
		s11.addWaypoint(new EndPoint(p6));
		// section id = junction id + 20 * point number + track
		Section s12 = sr.addSection(new Section(id + FACTOR_GATE + ID_RIGHT, Section.BLINKING_RIGHT));
		s12.addWaypoint(p1);
		s12.addWaypoint(new PointF(p1.x - 1 * gapCurve, p1.y + 3 * gapCurve));
		s12.addWaypoint(new PointF(p8.x + 3 * gapCurve, p8.y - 1 * gapCurve));
		s12.addWaypoint(new EndPoint(p8));
		// section id = junction id + 20 * point number + track
		Section s13 = sr.addSection(new Section(id + FACTOR_GATE + ID_LEFT, Section.BLINKING_LEFT));
		s13.addWaypoint(p1);
		// The left turns from the top and bottom get two extra points on the lane line, 2 *
		// gapCurve from the gates. The curve therefore leaves and enters along the lane.
		s13.addWaypoint(new PointF(p1.x + 0 * gapCurve, p1.y + 2 * gapCurve));
		s13.addWaypoint(new PointF(p1.x + 1 * gapCurve, p1.y + 4 * gapCurve));
		s13.addWaypoint(new PointF(p4.x - 4 * gapCurve, p4.y - 1 * gapCurve));
		s13.addWaypoint(new PointF(p4.x - 2 * gapCurve, p4.y - 0 * gapCurve));
		s13.addWaypoint(new EndPoint(p4));

		// section id = junction id + 20 * point number + track
		Section s31 = sr.addSection(new Section(id + 3 * FACTOR_GATE + ID_STRAIGHT));
		s31.addWaypoint(p3);
		s31.addWaypoint(new EndPoint(p8));
		// section id = junction id + 20 * point number + track
		Section s32 = sr.addSection(new Section(id + 3 * FACTOR_GATE + ID_RIGHT, Section.BLINKING_RIGHT));
		s32.addWaypoint(p3);
		s32.addWaypoint(new PointF(p3.x - 3 * gapCurve, p3.y - 1 * gapCurve));
		s32.addWaypoint(new PointF(p2.x + 1 * gapCurve, p2.y + 3 * gapCurve));
		s32.addWaypoint(new EndPoint(p2));
		// section id = junction id + 20 * point number + track
		Section s3L3 = sr.addSection(new Section(id + 3 * FACTOR_GATE + ID_LEFT, Section.BLINKING_LEFT));
		s3L3.addWaypoint(p3L);
		s3L3.addWaypoint(new PointF(p3L.x - 3 * gapCurve, p3L.y + 1 * gapCurve));
		s3L3.addWaypoint(new PointF(p6.x + 1 * gapCurve, p6.y - 3 * gapCurve));
		s3L3.addWaypoint(new EndPoint(p6));

		// section id = junction id + 20 * point number + track
		Section s51 = sr.addSection(new Section(id + 5 * FACTOR_GATE + ID_STRAIGHT));
		s51.addWaypoint(p5);
		s51.addWaypoint(new EndPoint(p2));
		// section id = junction id + 20 * point number + track
		Section s52 = sr.addSection(new Section(id + 5 * FACTOR_GATE + ID_RIGHT, Section.BLINKING_RIGHT));
		s52.addWaypoint(p5);
		s52.addWaypoint(new PointF(p5.x + 1 * gapCurve, p5.y - 3 * gapCurve));
		s52.addWaypoint(new PointF(p4.x - 3 * gapCurve, p4.y + 1 * gapCurve));
		s52.addWaypoint(new EndPoint(p4));
		// section id = junction id + 20 * point number + track
		Section s53 = sr.addSection(new Section(id + 5 * FACTOR_GATE + ID_LEFT, Section.BLINKING_LEFT));
		s53.addWaypoint(p5);
		s53.addWaypoint(new PointF(p5.x + 0 * gapCurve, p5.y - 2 * gapCurve));
		s53.addWaypoint(new PointF(p5.x - 1 * gapCurve, p5.y - 4 * gapCurve));
		s53.addWaypoint(new PointF(p8.x + 4 * gapCurve, p8.y + 1 * gapCurve));
		s53.addWaypoint(new PointF(p8.x + 2 * gapCurve, p8.y - 0 * gapCurve));
		s53.addWaypoint(new EndPoint(p8));

		// section id = junction id + 20 * point number + track
		Section s71 = sr.addSection(new Section(id + 7 * FACTOR_GATE + ID_STRAIGHT));
		s71.addWaypoint(p7);
		s71.addWaypoint(new EndPoint(p4));
		// section id = junction id + 20 * point number + track
		Section s72 = sr.addSection(new Section(id + 7 * FACTOR_GATE + ID_RIGHT, Section.BLINKING_RIGHT));
		s72.addWaypoint(p7);
		s72.addWaypoint(new PointF(p7.x + 3 * gapCurve, p7.y + 1 * gapCurve));
		s72.addWaypoint(new PointF(p6.x - 1 * gapCurve, p6.y - 3 * gapCurve));
		s72.addWaypoint(new EndPoint(p6));
		// section id = junction id + 20 * point number + track
		Section s7L3 = sr.addSection(new Section(id + 7 * FACTOR_GATE + ID_LEFT, Section.BLINKING_LEFT));
		s7L3.addWaypoint(p7L);
		s7L3.addWaypoint(new PointF(p7L.x + 3 * gapCurve, p7L.y - 1 * gapCurve));
		s7L3.addWaypoint(new PointF(p2.x - 1 * gapCurve, p2.y + 3 * gapCurve));
		s7L3.addWaypoint(new EndPoint(p2));

		/** gap of the free space in which no car can drive */
		float FREE_SPACE_HOR = (width / 3) * 1;
		float FREE_SPACE_VER = (height / 3) * 1;

		// add dependencies
		s11.addDependencies(new SectionDependency(s31), new SectionDependency(s3L3), new SectionDependency(s53), new SectionDependency(s71, FREE_SPACE_HOR), new SectionDependency(s72),
				new SectionDependency(s7L3));
		s12.addDependencies(new SectionDependency(s31), new SectionDependency(s53));
		s13.addDependencies(new SectionDependency(s31), new SectionDependency(s3L3), new SectionDependency(s51), new SectionDependency(s52), new SectionDependency(s71),
				new SectionDependency(s7L3));
		s31.addDependencies(new SectionDependency(s11, FREE_SPACE_VER), new SectionDependency(s12), new SectionDependency(s13, FREE_SPACE_VER), new SectionDependency(s51),
				new SectionDependency(s53), new SectionDependency(s7L3));
		s32.addDependencies(new SectionDependency(s51), new SectionDependency(s7L3));
		s3L3.addDependencies(new SectionDependency(s11), new SectionDependency(s13), new SectionDependency(s51, FREE_SPACE_VER), new SectionDependency(s53, FREE_SPACE_VER),  new SectionDependency(s71), new SectionDependency(s72));
		s51.addDependencies(new SectionDependency(s13), new SectionDependency(s31, FREE_SPACE_HOR), new SectionDependency(s32), new SectionDependency(s3L3), new SectionDependency(s71),
				new SectionDependency(s7L3));
		s52.addDependencies(new SectionDependency(s13), new SectionDependency(s71));
		s53.addDependencies(new SectionDependency(s11), new SectionDependency(s12), new SectionDependency(s31), new SectionDependency(s3L3), new SectionDependency(s71),
				new SectionDependency(s7L3));
		s71.addDependencies(new SectionDependency(s11), new SectionDependency(s13), new SectionDependency(s3L3), new SectionDependency(s51, FREE_SPACE_VER), new SectionDependency(s52),
				new SectionDependency(s53));
		s72.addDependencies(new SectionDependency(s11), new SectionDependency(s3L3));
		s7L3.addDependencies(new SectionDependency(s11), new SectionDependency(s13), new SectionDependency(s31), new SectionDependency(s32), new SectionDependency(s51),
				new SectionDependency(s53));
	}
}
