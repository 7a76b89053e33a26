/*
 * Models one lane segment as an ordered list of waypoints plus a queue of vehicles, front first,
 * and answers spacing questions for driving and admission. Distances are measured along the
 * waypoint polyline and adjusted by each vehicle's distance to its next waypoint and by its
 * radius. A section needs at least one waypoint, and a SectionRegister set by
 * SectionRegister.addSection, before distances, next sections or alternates are queried. Add and
 * remove listeners are notified after the queue changes, and dependencies on other sections can
 * block admission.
 */
package de.dorvedor.td1free.fw;

import android.graphics.PointF;
import android.util.Log;

import de.dorvedor.td1free.TD;

import java.util.ArrayList;
import java.util.List;

public class Section {

	public static final int BLINKING_OFF = 0;
	public static final int BLINKING_RIGHT = 1;
	public static final int BLINKING_LEFT = 2;
	
	/**
	 * Section ids; SectionRegister adds these to a junction's id to look up that junction's
	 * inbound sections.
	 */
	public static final int ID1_TOP_INBOUND = 1;
	public static final int ID1L_TOP_INBOUND = 10;
	public static final int ID2_TOP_OUTBOUND = 2;
	
	public static final int ID3_RIGHT_INBOUND = 3;
	public static final int ID3L_RIGHT_INBOUND = 11;
	public static final int ID4_RIGHT_OUTBOUND = 4;
	
	public static final int ID5_BOTTOM_INBOUND = 5;
	public static final int ID5L_BOTTOM_INBOUND = 12;
	public static final int ID6_BOTTOM_OUTBOUND = 6;
	
	public static final int ID7_LEFT_INBOUND = 7;
	public static final int ID7L_LEFT_INBOUND = 13;
	public static final int ID8_LEFT_OUTBOUND = 8;
	
	private int id;
	private int blinking;
	private List<PointF> waypoints;
	
	/**
	 * Entry order: index 0 is the front vehicle, and the last element is the one nearest the start
	 * point.
	 */
	private List<Vehicle> vehicles;
	private List<IAddToSectionListener> addToSectionListeners;
	private List<IRemoveFromSectionListener> removeFromSectionListeners;
	private List<SectionDependency> dependencies;
	private SectionRegister register;
	
	public Section(int id, int blinking) {
		this.id = id;
		this.waypoints = new ArrayList<PointF>();
		this.vehicles = new ArrayList<Vehicle>();
		this.blinking = blinking;
	}
	
	public Section(int id) {
		this(id, BLINKING_OFF);
	}

	public int getBlinking() {
		return blinking;
	}
	
	public void addSectionListener(IAddToSectionListener add, IRemoveFromSectionListener remove) {
		if (add != null) {
			addAddToSectionListener(add);
		}
		if (remove != null) {
			addRemoveFromSectionListener(remove);
		}
	}
	
	public void addAddToSectionListener(IAddToSectionListener listener) {
		if (this.addToSectionListeners == null) {
			this.addToSectionListeners = new ArrayList<IAddToSectionListener>();
		}
		this.addToSectionListeners.add(listener);
	}
	
	public void addRemoveFromSectionListener(IRemoveFromSectionListener listener) {
		if (this.removeFromSectionListeners == null) {
			this.removeFromSectionListeners = new ArrayList<IRemoveFromSectionListener>();
		}
		this.removeFromSectionListeners.add(listener);
	}
	
	public void addDependencies(SectionDependency... dependency) {
		if (this.dependencies == null) {
			this.dependencies = new ArrayList<SectionDependency>();
		}
		for (SectionDependency d: dependency) {
			this.dependencies.add(d);
		}
	}
	
	public int getId() {
		return this.id;
	}
	
	public PointF getStartPoint() {
		return this.waypoints.get(0);
	}
	
	public PointF getEndPoint() {
		return this.waypoints.get(this.waypoints.size() - 1);
	}
	
	public void setRegister(SectionRegister register) {
		this.register = register;
	}
	
	public PointF addWaypoint(PointF p) {
		this.waypoints.add(p);
		return p;
	}
	
	public PointF getNextWaypoint(PointF point) {
		int index = this.waypoints.indexOf(point);
		return (index >= 0 && index < this.waypoints.size() - 1) ? this.waypoints.get(index + 1) : null;
	}
	
	/**
	 * Free road in front of a vehicle, up to requestedDistance. With a vehicle ahead it is the gap
	 * between them. Otherwise it is the distance to the section end, extended into the vehicle's
	 * next route section when that is not enough and the end is not a closed gate. With no next
	 * section the result is requestedDistance + 1, reported as enough room.
	 */
	public float getFreeDistance(Vehicle vehicle, float requestedDistance) {
		if (vehicle.myAheadVehicle != null) {
			return getDistance(vehicle, vehicle.myAheadVehicle);
		} else {
			float distance = 0;
			PointF endPoint = getEndPoint();
			distance += getDistanceOnPath(vehicle.myWaypoint, endPoint);
			distance += vehicle.getDistanceTo(vehicle.myWaypoint);
			distance -= vehicle.myRADIUS;
			
			if (distance > requestedDistance || (endPoint instanceof GatePoint && !((GatePoint)endPoint).isOpen())) {
				return distance;
			}
			Section nextSection = getNextSection(vehicle);
			if (nextSection != null) {
				return distance + nextSection.getFreeDistance();
			}
			return requestedDistance + 1;
		}
	}
	
	
	/**
	 * Free length from the start point up to the back of the last vehicle, or the whole path
	 * length when empty; it can be negative while the last vehicle still overlaps the start.
	 */
	public float getFreeDistance() {
		float distance;
		if (vehicles.size() == 0) {
			distance = getDistanceOnPath(getStartPoint(), getEndPoint());
		} else {
			distance = 0;
			Vehicle lastVehicle = vehicles.get(vehicles.size() - 1);
			distance += getDistanceOnPath(getStartPoint(), lastVehicle.myWaypoint);
			distance -= lastVehicle.getDistanceTo(lastVehicle.myWaypoint);
			distance -= lastVehicle.myRADIUS;
		}
		return distance;
	}
	
	/**
	 * True when the front vehicle of the paired opposite section is not blinking left, is heading
	 * for this section's end point and is less than 20 away from it.
	 */
	public boolean isAlternatePriorityVehicle() {
		boolean result = false;
		Section alternate = register.findAlternate(this.id);
		if (alternate != null && alternate.hasVehicles()) {
			Log.d(TD.APP, "find alternate " + alternate);
			Vehicle priority = alternate.vehicles.get(0);
			if (priority != null && priority.getBlinking() != Section.BLINKING_LEFT) {
				Log.d(TD.APP, "find prioity vehicle " + priority);
				if (priority.myWaypoint.equals(this.getEndPoint())) {
					float distance = Section.getDistance(priority.myPosition, priority.myWaypoint);
					Log.d(TD.APP, "distance " + distance);
					if (distance < 20) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Gap from v1 behind to v2 ahead, edge to edge. Example on waypoints (0,0), (100,0), (200,0)
	 * with radius 10: v1 at (30,0) heading for (100,0) and v2 at (150,0) heading for (200,0) give
	 * 100 + 70 - 10 - 50 - 10 = 100.
	 */
	private float getDistance(Vehicle v1, Vehicle v2) {
		float distance = 0;
		distance += getDistanceOnPath(v1.myWaypoint, v2.myWaypoint);
		distance += v1.getDistanceTo(v1.myWaypoint);
		distance -= v1.myRADIUS;
		distance -= v2.getDistanceTo(v2.myWaypoint);
		distance -= v2.myRADIUS;
		return distance;
	}
	
	/**
	 * Sums straight segments between the two waypoints by list position; the result is 0 when p2
	 * does not come after p1.
	 */
	private float getDistanceOnPath(PointF p1, PointF p2) {
		int startIndex = this.waypoints.indexOf(p1);
		int endIndex = this.waypoints.indexOf(p2);
		float distance = 0;
		for (int i = startIndex; i < endIndex; i++) {
			distance += getDistance(this.waypoints.get(i), this.waypoints.get(i + 1));
		}
		return distance;
	}
	
	public static float getDistance(PointF p1, PointF p2) {
		float dx = Math.abs(p2.x - p1.x);
		float dy = Math.abs(p2.y - p1.y);
		return (float)Math.sqrt((dx * dx) + (dy * dy));
	}
	
	public Section getNextSection(Vehicle vehicle) {
		int nextId = getNextId(this.id, vehicle.mySectionIds); 
		return nextId >= 0 ? this.register.getSection(nextId) : null;
	}

	/**
	 * Returns the id following the first occurrence of baseId in the route, or -1 when baseId is
	 * missing or last. Example: route {1, 4, 12} gives 12 for 4 and -1 for 12.
	 */
	private int getNextId(int baseId, int[] path) {
		for (int index = 0; index < path.length - 1; index++) {
			if (path[index] == baseId) {
				return path[index + 1];
			}
		}
		return -1;
	}
	
	/**
	 * Any blocked dependency refuses the vehicle. Otherwise it needs more than its diameter of
	 * free entry space, counting the room the last vehicle still has to move up: with radius 10, 5
	 * free at the entry plus 18 in front of the last vehicle gives 23 > 20, so it is accepted.
	 */
	public boolean isVehicleAccepted(Vehicle vehicle) {
		boolean result = false;
 		if (this.dependencies != null) {
			for(SectionDependency d: this.dependencies) {
				if(d.isBlocked()){
					return result;
				}
			}
		}
		
		float freeDistance = this.getFreeDistance();
		if (freeDistance > vehicle.myRADIUS * 2) {
			result = true;
		} else if (this.vehicles.size() > 0) {
			Vehicle lastVehicle = this.vehicles.get(vehicles.size() - 1);
			float freeInFront = this.getFreeDistance(lastVehicle, vehicle.myRADIUS * 2);
			if (freeDistance + freeInFront > vehicle.myRADIUS * 2) {
				result = true;
			}
		}
		return result;
	}
	
	public boolean hasVehicles() {
		return this.vehicles.size() > 0;
	}

	public void removeVehicle(Vehicle vehicle) {
		this.vehicles.remove(vehicle);
		if (this.vehicles.size() > 0) {
			// The new front vehicle loses its ahead link, so its free distance is measured to the
			// section end.
			this.vehicles.get(0).myAheadVehicle = null;
		}
		if (this.removeFromSectionListeners != null) {
			fireOnRemoveVehicle(this, vehicle);
		}
	}
	
	private void fireOnRemoveVehicle(Section section, Vehicle vehicle) {
		for (IRemoveFromSectionListener l: this.removeFromSectionListeners) {
			l.onRemoveVehicle(section, vehicle);
		}
	}


	public void addVehicle(Vehicle vehicle) {
		Vehicle ahead = null;
		if (vehicles.size() > 0) {
			ahead = vehicles.get(vehicles.size() - 1);
		}
		// Initialised before it joins the list, so its ahead vehicle is the previous last one and
		// never itself.
		vehicle.initAfterAddToSection(this, getStartPoint(), ahead);
		this.vehicles.add(vehicle);
		if (this.addToSectionListeners != null) {
			fireOnAddVehicle(this, vehicle);
		}
	}
	
	private void fireOnAddVehicle(Section section, Vehicle vehicle) {
		for (IAddToSectionListener l: this.addToSectionListeners) {
			l.onAddVehicle(section, vehicle);
		}
	}
	
	public static interface IAddToSectionListener {
		void onAddVehicle(Section section, Vehicle vehicle);
	}
	public static interface IRemoveFromSectionListener {
		void onRemoveVehicle(Section section, Vehicle vehicle);
	}
	
	public static class SectionDependency {
		private final float requiredSpace;
		private final Section section;
		
		public SectionDependency(Section section) {
			this(section, -1);
		}
		
		public SectionDependency(Section section, float requiredSpace) {
			this.section = section;
			this.requiredSpace = requiredSpace;
		}
		
		public boolean isBlocked() {
			// A negative requiredSpace, the default -1, blocks whenever the other section holds
			// any vehicle; otherwise it blocks while that section's free entry space is below
			// requiredSpace.
			return requiredSpace < 0 ? this.section.hasVehicles() : this.section.getFreeDistance() < requiredSpace;
		}
	}
	
}
