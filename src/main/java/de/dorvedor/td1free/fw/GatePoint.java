package de.dorvedor.td1free.fw;

import android.graphics.PointF;

/**
 * End point of a section that a lights state opens or closes. A car waits at a closed gate.
 */
public class GatePoint extends EndPoint {
	private boolean open;

	public GatePoint(PointF wp) {
		super(wp);
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
