package de.dorvedor.td1free.fw;

import android.graphics.PointF;

import de.dorvedor.td1free.fw.Section.SectionDependency;

/**
 * Defines an abstract junction.
 * 
 */
public class Junction {
	/** Constant identifier for a straight section. */
	public static final int ID_STRAIGHT = 1;
	/** Constant identifier for a right turning section. */
	public static final int ID_RIGHT = 2;
	/** Constant identifier for a left turning section. */
	public static final int ID_LEFT = 3;

	/** Constant identifier factor for a gate point. */
	public static final int FACTOR_GATE = 20;
	/** Constant identifier factor for a junction point. */
	public static final int FACTOR_JUNCTION = 200;

	/** The id of the junction. */
	public final int id;
	/** The x value of the top left corner. */
	public final float x;
	/** The y value of the top left corner. */
	public final float y;
	/** The width. */
	public final float width;
	/** The height. */
	public final float height;

	/**
	 * Gate points run clockwise from the top edge. Sections only start at the odd points and only
	 * end at the even points.
	 */
	protected PointF p1;
	protected PointF p2;
	protected PointF p3;
	protected PointF p4;
	protected PointF p5;
	protected PointF p6;
	protected PointF p7;
	protected PointF p8;

	/**
	 * Creates a new junction.
	 * 
	 * @param sr the section register
	 * @param id the id of this junction
	 * @param x the top left x value
	 * @param y the top left y value
	 * @param width the width
	 * @param height the height
	 */
	public Junction(SectionRegister sr, int id, float x, float y, float width, float height) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// createSections runs inside this constructor after the fields are set. An override sees
		// x, y, width and height, but its own subclass fields are not initialized yet. Any field
		// initializer in a subclass would overwrite what the override assigned.
		createSections(sr);
	}

	/** @return the point of the 1. gate */
	public PointF getP1() { return p1; }

	/** @return the point of the 2. gate */
	public PointF getP2() { return p2; }

	/** @return the point of the 3. gate */
	public PointF getP3() { return p3; }

	/** @return the point of the 4. gate */
	public PointF getP4() { return p4; }

	/** @return the point of the 5. gate */
	public PointF getP5() { return p5; }

	/** @return the point of the 6. gate */
	public PointF getP6() { return p6; }

	/** @return the point of the 7. gate */
	public PointF getP7() { return p7; }

	/** @return the point of the 8. gate */
	public PointF getP8() { return p8; }

	protected void createSections(SectionRegister sr) {
		// Each edge is split into thirds and the gates sit on the inner thirds. Example: width 90
		// gives gapX 30 and gapX6tel 5, so p1 is at x + 30 and p2 at x + 60.
		float gapX = width / 3;
		float gapY = height / 3;
		float gapX6tel = gapX / 6;
		float gapY6tel = gapY / 6;

		// gate points, clockwise starting at the top edge
		p1 = new PointF(x + 1 * gapX, y + 0 * gapY);

		p2 = new PointF(x + 2 * gapX, y + 0 * gapY);

		p3 = new PointF(x + 3 * gapX, y + 1 * gapY);

		p4 = new PointF(x + 3 * gapX, y + 2 * gapY);

		p5 = new PointF(x + 2 * gapX, y + 3 * gapY);

		p6 = new PointF(x + 1 * gapX, y + 3 * gapY);

		p7 = new PointF(x + 0 * gapX, y + 2 * gapY);

		p8 = new PointF(x + 0 * gapX, y + 1 * gapY);

		// section id = junction id + 20 * point number + track
		Section s11 = sr.addSection(new Section(id + FACTOR_GATE + ID_STRAIGHT));
		// The same p1 instance starts s11, s12 and s13. Moving p1 later moves the start of all
		// three sections.
		s11.addWaypoint(p1);
		s11.addWaypoint(new EndPoint(p6));
		// section id = junction id + 20 * point number + track
		Section s12 = sr.addSection(new Section(id + FACTOR_GATE + ID_RIGHT, Section.BLINKING_RIGHT));
		s12.addWaypoint(p1);
		// The two inner waypoints bend the right turn, offset in sixths of a third. With width 90
		// and height 90 this point is 5 left of and 15 below p1.
		s12.addWaypoint(new PointF(p1.x - 1 * gapX6tel, p1.y + 3 * gapY6tel));
		s12.addWaypoint(new PointF(p8.x + 3 * gapX6tel, p8.y - 1 * gapY6tel));
		s12.addWaypoint(new EndPoint(p8));
		// section id = junction id + 20 * point number + track
		Section s13 = sr.addSection(new Section(id + FACTOR_GATE + ID_LEFT, Section.BLINKING_LEFT));
		s13.addWaypoint(p1);
		s13.addWaypoint(new PointF(p1.x + 1 * gapX6tel, p1.y + 4 * gapY6tel));
		s13.addWaypoint(new PointF(p4.x - 4 * gapX6tel, p4.y - 1 * gapY6tel));
		s13.addWaypoint(new EndPoint(p4));

		// section id = junction id + 20 * point number + track
		Section s31 = sr.addSection(new Section(id + 3 * FACTOR_GATE + ID_STRAIGHT));
		s31.addWaypoint(p3);
		s31.addWaypoint(new EndPoint(p8));
		// section id = junction id + 20 * point number + track
		Section s32 = sr.addSection(new Section(id + 3 * FACTOR_GATE + ID_RIGHT, Section.BLINKING_RIGHT));
		s32.addWaypoint(p3);
		s32.addWaypoint(new PointF(p3.x - 3 * gapX6tel, p3.y - 1 * gapY6tel));
		s32.addWaypoint(new PointF(p2.x + 1 * gapX6tel, p2.y + 3 * gapY6tel));
		s32.addWaypoint(new EndPoint(p2));
		// section id = junction id + 20 * point number + track
		Section s33 = sr.addSection(new Section(id + 3 * FACTOR_GATE + ID_LEFT, Section.BLINKING_LEFT));
		s33.addWaypoint(p3);
		s33.addWaypoint(new PointF(p3.x - 4 * gapX6tel, p3.y + 1 * gapY6tel));
		s33.addWaypoint(new PointF(p6.x + 1 * gapX6tel, p6.y - 4 * gapY6tel));
		s33.addWaypoint(new EndPoint(p6));

		// section id = junction id + 20 * point number + track
		Section s51 = sr.addSection(new Section(id + 5 * FACTOR_GATE + ID_STRAIGHT));
		s51.addWaypoint(p5);
		s51.addWaypoint(new EndPoint(p2));
		// section id = junction id + 20 * point number + track
		Section s52 = sr.addSection(new Section(id + 5 * FACTOR_GATE + ID_RIGHT, Section.BLINKING_RIGHT));
		s52.addWaypoint(p5);
		s52.addWaypoint(new PointF(p5.x + 1 * gapX6tel, p5.y - 3 * gapY6tel));
		s52.addWaypoint(new PointF(p4.x - 3 * gapX6tel, p4.y + 1 * gapY6tel));
		s52.addWaypoint(new EndPoint(p4));
		// section id = junction id + 20 * point number + track
		Section s53 = sr.addSection(new Section(id + 5 * FACTOR_GATE + ID_LEFT, Section.BLINKING_LEFT));
		s53.addWaypoint(p5);
		s53.addWaypoint(new PointF(p5.x - 1 * gapX6tel, p5.y - 4 * gapY6tel));
		s53.addWaypoint(new PointF(p8.x + 4 * gapX6tel, p8.y + 1 * gapY6tel));
		s53.addWaypoint(new EndPoint(p8));

		// section id = junction id + 20 * point number + track
		Section s71 = sr.addSection(new Section(id + 7 * FACTOR_GATE + ID_STRAIGHT));
		s71.addWaypoint(p7);
		s71.addWaypoint(new EndPoint(p4));
		// section id = junction id + 20 * point number + track
		Section s72 = sr.addSection(new Section(id + 7 * FACTOR_GATE + ID_RIGHT, Section.BLINKING_RIGHT));
		s72.addWaypoint(p7);
		s72.addWaypoint(new PointF(p7.x + 3 * gapX6tel, p7.y + 1 * gapY6tel));
		s72.addWaypoint(new PointF(p6.x - 1 * gapX6tel, p6.y - 3 * gapY6tel));
		s72.addWaypoint(new EndPoint(p6));
		// section id = junction id + 20 * point number + track
		Section s73 = sr.addSection(new Section(id + 7 * FACTOR_GATE + ID_LEFT, Section.BLINKING_LEFT));
		s73.addWaypoint(p7);
		s73.addWaypoint(new PointF(p7.x + 4 * gapX6tel, p7.y - 1 * gapY6tel));
		s73.addWaypoint(new PointF(p2.x - 1 * gapX6tel, p2.y + 4 * gapY6tel));
		s73.addWaypoint(new EndPoint(p2));

		/** gap of the free space in which no car can drive */
		float RIGHT_STRAIGH = gapX * 2;
		float RIGHT_LEFT = gapX * 2;
		float LEFT_STRAIGHT = gapX * 2;
		float LEFT_LEFT = gapX * 2;
		float OPPOSITE_STRAIGHT = gapX * 2;

		// add dependencies
		s11.addDependencies(new SectionDependency(s31), new SectionDependency(s33), new SectionDependency(s53), new SectionDependency(s71, RIGHT_STRAIGH), new SectionDependency(
				s72), new SectionDependency(s73, RIGHT_LEFT));

		// A right turn depends only on the two other sections that end at the same gate, here s31
		// and s53, which both end at p8.
		s12.addDependencies(new SectionDependency(s31), new SectionDependency(s53));

		s13.addDependencies(new SectionDependency(s31, LEFT_STRAIGHT), new SectionDependency(s33, LEFT_LEFT), new SectionDependency(s51, OPPOSITE_STRAIGHT), new SectionDependency(
				s52), new SectionDependency(s71), new SectionDependency(s73));

		s31.addDependencies(new SectionDependency(s11, RIGHT_STRAIGH), new SectionDependency(s12), new SectionDependency(s13, RIGHT_LEFT), new SectionDependency(s51),
				new SectionDependency(s53), new SectionDependency(s73));

		s32.addDependencies(new SectionDependency(s51), new SectionDependency(s73));

		s33.addDependencies(new SectionDependency(s11), new SectionDependency(s13), new SectionDependency(s51, LEFT_STRAIGHT), new SectionDependency(s53, LEFT_LEFT),
				new SectionDependency(s71, OPPOSITE_STRAIGHT), new SectionDependency(s72));

		s51.addDependencies(new SectionDependency(s13), new SectionDependency(s31, RIGHT_STRAIGH), new SectionDependency(s32), new SectionDependency(s33, RIGHT_LEFT),
				new SectionDependency(s71), new SectionDependency(s73));

		s52.addDependencies(new SectionDependency(s13), new SectionDependency(s71));

		s53.addDependencies(new SectionDependency(s11, OPPOSITE_STRAIGHT), new SectionDependency(s12), new SectionDependency(s31), new SectionDependency(s33),
				new SectionDependency(s71, LEFT_STRAIGHT), new SectionDependency(s73, LEFT_LEFT));

		s71.addDependencies(new SectionDependency(s11), new SectionDependency(s13), new SectionDependency(s33), new SectionDependency(s51, RIGHT_STRAIGH), new SectionDependency(
				s52), new SectionDependency(s53, RIGHT_LEFT));

		s72.addDependencies(new SectionDependency(s11), new SectionDependency(s33));

		s73.addDependencies(new SectionDependency(s11, LEFT_STRAIGHT), new SectionDependency(s13, LEFT_LEFT), new SectionDependency(s31, OPPOSITE_STRAIGHT), new SectionDependency(
				s32), new SectionDependency(s51), new SectionDependency(s53));
	}
}
