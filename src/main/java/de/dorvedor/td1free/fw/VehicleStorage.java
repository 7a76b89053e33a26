/*
 * Pool of idle vehicles, handed out in reverse order of adding; parked vehicles have updates
 * switched off.
 */
package de.dorvedor.td1free.fw;

import java.util.Stack;

public class VehicleStorage
{
   public Stack<Vehicle> vehicles;
   
   public VehicleStorage()
   {
      vehicles = new Stack<Vehicle>();
   }
   
   public void addVehicle(Vehicle vehicle)
   {
      vehicles.push(vehicle);
      vehicle.setIgnoreUpdate(true);
   }
   
   /**
    * Returns null when the pool is empty.
    */
   public Vehicle getVehicle()
   {
      Vehicle vehicle = null;
      if (vehicles.size() > 0)
      {
      vehicle = vehicles.pop();
      vehicle.setIgnoreUpdate(false);
      }
      return vehicle;
   }
}
