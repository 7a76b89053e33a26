/*
 * A larger vehicle (32 by 20, radius 19) that accelerates at 8 and brakes at 16, marked for use in
 * a SpecialVehicleStorage.
 */
package de.dorvedor.td1free.fw;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class VipSpecialVehicle extends Vehicle implements SpecialVehicleStorage.ISpecialStorageVehicle
{
   public VipSpecialVehicle(float pX, float pY, TiledTextureRegion pTiledTextureRegion)
   {
      super(pX, pY, 32f, 0.625f * 32f, pTiledTextureRegion, 19f, 8f, 16f);
   }

}
