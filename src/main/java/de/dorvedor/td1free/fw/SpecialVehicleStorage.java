/*
 * Parks vehicles with updates switched off and hands them back by exact runtime class, not
 * subclass. getVehicle removes the first match and turns its updates on again, or returns null
 * when none matches.
 */
package de.dorvedor.td1free.fw;

import java.util.ArrayList;

public class SpecialVehicleStorage {

	private ArrayList<Vehicle> vehicles;
	
	public SpecialVehicleStorage() {
		vehicles = new ArrayList<Vehicle>();
	}
	
	public void addVehicle(Vehicle vehicle) {
		vehicles.add(vehicle);
		vehicle.setIgnoreUpdate(true);
	}
	
	public Vehicle getVehicle(Class clazz) {
		Vehicle result = null;
		for (Vehicle vehicle: vehicles) {
			if (vehicle.getClass().equals(clazz)) {
				result = vehicle;
				break;
			}
		}
		if (result != null) {
			vehicles.remove(result);
			result.setIgnoreUpdate(false);
		} 
		return result;
	}
	
	/**
	 * Declares no methods; PoliceSpecialVehicle implements it.
	 */
	public interface ISpecialStorageVehicle {
		
	}
}
