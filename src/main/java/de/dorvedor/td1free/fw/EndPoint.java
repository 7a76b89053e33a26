package de.dorvedor.td1free.fw;

import android.graphics.PointF;

/**
 * End point of a section/route.
 * 
 */
public class EndPoint extends PointF {
	/**
	 * Creates an end point from a given waypoint.
	 * 
	 * @param wp the given waypoint
	 */
	public EndPoint(PointF wp) {
		// Only the coordinates are copied, so later changes to the waypoint do not move this end
		// point.
		super(wp.x, wp.y);
	}

	/**
	 * Creates an end point by the given coordinates.
	 * 
	 * @param x the x coordinate
	 * @param y the y coordinate
	 */
	public EndPoint(float x, float y) {
		super(x, y);
	}
}
