/*
 * Holds the routes of a map and hands out random ones. It also builds smaller storages that share
 * the same VehiclePath objects, filtered by flags or by the section ids a path passes through.
 */
package de.dorvedor.td1free.fw;

import de.dorvedor.td1free.TD;

import java.util.ArrayList;
import java.util.List;

public class VehiclePathStorage
{
   public enum SubMode
   {
      OR, AND
   }
   
   private List<VehiclePath> paths;
   
   public VehiclePathStorage()
   {
      paths = new ArrayList<VehiclePath>();
   }
   
   public VehiclePath add(VehiclePath path)
   {
      paths.add(path);
      return path;
   }
   
   public VehiclePath getRandomPath()
   {
      int index = TD.getRndInt(0, paths.size() - 1);
      return paths.get(index);
   }
   
   /**
    * Keeps paths that have any of the given flag bits; unlike createSubStorage, it returns an
    * empty storage without complaint.
    */
   public VehiclePathStorage createSubStoreage(int flags)
   {
      VehiclePathStorage storage = new VehiclePathStorage();
      for (VehiclePath path : paths)
      {
         if (path.hasFlags(flags))
         {
            storage.add(path);
         }
      }
      return storage;
   }

   public VehiclePathStorage createSubStorage(int[] sectionIds)
   {
      return createSubStorage(sectionIds, SubMode.OR);
   }

   /**
    * OR keeps a path that contains at least one of the ids, AND keeps one that contains every id:
    * a path over sections 1, 2, 3 with ids {2, 5} is kept by OR only. With an empty id array, OR
    * keeps nothing and AND keeps every path.
    */
   public VehiclePathStorage createSubStorage(int[] sectionIds, SubMode mode)
   {
      VehiclePathStorage storage = new VehiclePathStorage();
      for (VehiclePath path : paths)
      {
         if (mode == SubMode.OR) // if one sectionId matches
         {
            for (int id : sectionIds)
            {
               if (path.containsSectionId(id))
               {
                  storage.add(path);
                  break;
               }
            }
         }
         else // if all sectionIds match
         {
            boolean hit = true;
            for (int id : sectionIds)
            {
               if (!path.containsSectionId(id))
               {
                  hit = false;
                  break;
               }
            }
            if (hit) storage.add(path);
         }
      }
      
      // An empty result throws, so this method never returns an empty storage.
      if (storage.paths.size() == 0) 
         throw new IllegalStateException("empty gravity center");
      
      return storage;
   }
}
