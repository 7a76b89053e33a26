/*
 * Describes one route a vehicle can take: the heading in degrees it starts with, the ordered
 * section ids it drives through, and a bitmask of flags used for filtering.
 */
package de.dorvedor.td1free.fw;

public class VehiclePath
{
   private final int startRotation;
   private final int[] sectionIds;
   private final int flags;
   
   public static final int ROT_RIGHT = 0;
   public static final int ROT_DOWN = 90;
   public static final int ROT_LEFT = 180;
   public static final int ROT_TOP = 270;
   
   public static final int FLAG_NONE = 0;
   public static final int FLAG_STRAIGHT  = 1<<0;

   public VehiclePath(int startRotation, int[] sectionIds)
   {
      this.startRotation = startRotation;
      this.sectionIds = sectionIds;
      this.flags = FLAG_NONE;
   }
   
   public VehiclePath(int startRotation, int[] sectionIds, int flags)
   {
      this.startRotation = startRotation;
      this.sectionIds = sectionIds;
      this.flags = flags;
   }

   public int getStartRotation()
   {
      return startRotation;
   }

   public int[] getSectionIds()
   {
      // Returns the stored array itself, not a copy.
      return sectionIds;
   }
   
   public boolean containsSectionId(int id)
   {
      boolean res = false;
      for (int sectionId : sectionIds)
      {
         if (sectionId == id)
         {
            res = true;
            break;
         }
      }
      return res;
   }

   /**
    * @param flags see FLAG_XYZ constants
    */
   public boolean hasFlags(int flags)
   {
      // True when any of the requested bits is set, not necessarily all of them;
      // hasFlags(FLAG_NONE) is always false.
      return (this.flags & flags) > 0;
   }

}
