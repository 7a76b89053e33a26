/*
 * Moves a car sprite along the waypoints of road sections, one frame at a time. onManagedUpdate
 * checks whether the current waypoint has been reached or passed. It then either moves on to the
 * next waypoint or, at an EndPoint, asks handOverToNextSection to move the vehicle into the
 * following section. After that it picks a speed from its braking distance and the free distance
 * the section reports, and points the velocity at the waypoint. myPosition holds the sprite's
 * centre and is refreshed whenever the sprite moves, because every distance and angle is measured
 * from it. The turn-signal animation follows the blinking state of the next section.
 */
package de.dorvedor.td1free.fw;

import android.graphics.PointF;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Vehicle extends AnimatedSprite
{
   public static final float MAX_VELOCITY = 50f;
   /**
    * Distance below which a waypoint counts as reached.
    */
   private static final float THRESHOLD = 2f;
   private static final int HANDOVER_YES = 1;
   private static final int HANDOVER_NO = 2;
   private static final int HANDOVER_END_OF_PATH = 3;
   public final float myRADIUS;
   public final float myACC;
   public final float myDEC;
   public float myVEL_MAX;
   public PointF myPosition;
   public float myAbsVelocity;
   public int[] mySectionIds;
   public Section mySection;
   public PointF myWaypoint;
   /**
    * Distance to the waypoint in the previous frame; starting at Float.MAX_VALUE means the first
    * frame can never look like the waypoint was passed.
    */
   private float lastDistanceToWaypoint = Float.MAX_VALUE;
   /**
    * Latest SpecialVehicleModifier added, cleaned up when the vehicle leaves its path.
    */
   private SpecialVehicleModifier vehicleModifier;
   public Vehicle myAheadVehicle;
   private int blinking = Section.BLINKING_OFF;

   /**
    * Lets subclasses set size, radius and the acceleration and deceleration used in
    * onManagedUpdate.
    */
   protected Vehicle(float pX, float pY, float width, float height, TiledTextureRegion pTiledTextureRegion, float radius, float acc, float dec)
   {
      super(pX, pY, width, height, pTiledTextureRegion);
      myRADIUS = radius;
      myACC = acc;
      myDEC = dec;
      myVEL_MAX = MAX_VELOCITY;
      myPosition = new PointF();
      updatePosition();
   }
   
   public Vehicle(float pX, float pY, TiledTextureRegion pTiledTextureRegion)
   {
      // Default car: 25 by 20 (32 × 0.625), accelerating at 10 and braking at 20 per second.
      super(pX, pY, 25f, 32f * 0.625f, pTiledTextureRegion);
      myRADIUS = 15f;
      myACC = 10f;
      myDEC = 20f;
      myVEL_MAX = MAX_VELOCITY;
      myPosition = new PointF();
      updatePosition();
   }   
   
   void initAfterAddToSection(Section section, PointF waypoint, Vehicle ahead)
   {
      mySection = section;
      myWaypoint = waypoint;
      // Reset so the overshoot check starts fresh for the new waypoint.
      lastDistanceToWaypoint = Float.MAX_VALUE;
      myAheadVehicle = ahead;
      updateBlinking();
   }

   /**
    * The signal is cleared first, so it stays off when there is no next section or that section
    * blinks neither right nor left.
    */
   protected void updateBlinking()
   {
      stopBlinking();
      Section next = mySection.getNextSection(this);
      if (next != null)
      {
         switch (next.getBlinking())
         {
         case Section.BLINKING_RIGHT:
            startBlinking(true);
            break;
         case Section.BLINKING_LEFT:
            startBlinking(false);
            break;
         }
      }
   }
   
   @Override
   protected void onManagedUpdate(float pSecondsElapsed)
   {
      if (isIgnoreUpdate() || myWaypoint == null || mySection == null)
      {
         return;
      }
      
      // Caps the time step at 0.05 s, so a single long frame moves and accelerates the car by no
      // more than 0.05 s worth.
      if (pSecondsElapsed > 0.05)
      {
         pSecondsElapsed = 0.05f;
      }
      
      float distanceToWaypoint = getDistanceTo(myWaypoint);
      
      // A waypoint counts as reached when it is closer than THRESHOLD, or when the distance starts
      // growing again, which means it was overshot between frames.
      if (distanceToWaypoint < THRESHOLD || distanceToWaypoint > lastDistanceToWaypoint)
      {
         if (myWaypoint instanceof EndPoint)
         {
            PointF lastWaypoint = myWaypoint;
            int res = handOverToNextSection();
            if (res == HANDOVER_NO) 
            {
               // wait at the end point
               setVelocity(0);
               myAbsVelocity = 0;
               super.onManagedUpdate(pSecondsElapsed);
               return;
            }
            else if (res == HANDOVER_END_OF_PATH)
            {
               mySection.removeVehicle(this);
               mySection = null;
               myWaypoint = null;
               setVelocity(0);
               myAbsVelocity = 0;
               resetVehicle();
               return;
            }
            else
            {
               // If the waypoint after the handover has the same coordinates as before, skip to
               // the following one so the car does not aim at a point it is already on.
               if (lastWaypoint.x == myWaypoint.x && lastWaypoint.y == myWaypoint.y)
               {
                  myWaypoint = mySection.getNextWaypoint(myWaypoint);
                  lastDistanceToWaypoint = Float.MAX_VALUE;
               }
            }
         }
         else
         {
            myWaypoint = mySection.getNextWaypoint(myWaypoint);
            lastDistanceToWaypoint = Float.MAX_VALUE;
         }
      }
      else
      {
         lastDistanceToWaypoint = distanceToWaypoint;
      }
      
      // Braking distance v²/(2·dec): at speed 50 with dec 20 that is 2500/40 = 62.5.
      float breakingDistance = (myAbsVelocity*myAbsVelocity)/(2*myDEC);
      float freeDistance = mySection.getFreeDistance(this, breakingDistance);
      float rotation = getRotationTo(myWaypoint);
      // More free road than needed to stop, so speed up: from 0 this adds 10 × 0.05 = 0.5 per
      // frame, capped at myVEL_MAX.
      if (freeDistance > breakingDistance)
      {
         // accelerate
         float vel = myACC * pSecondsElapsed + myAbsVelocity; 
         setAbsVelocity(Math.min(vel, myVEL_MAX), rotation);
      }
      else if (freeDistance > 0) // within the breaking distance
      {
        // decelerate with constant deceleration
        setAbsVelocity(Math.max(-myDEC * pSecondsElapsed + myAbsVelocity, 0), rotation);
      }
      else // standstill
      {
         setAbsVelocity(0, rotation);
      }
      super.onManagedUpdate(pSecondsElapsed);
      // Re-centres myPosition after the engine has applied the velocity.
      updatePosition();
   }



   /**
    * Returns HANDOVER_NO for a closed gate or a next section that refuses the vehicle, and
    * HANDOVER_END_OF_PATH when there is no next section. Otherwise it moves the vehicle across and
    * returns HANDOVER_YES.
    */
   private int handOverToNextSection()
   {
      if (myWaypoint instanceof GatePoint && !((GatePoint)myWaypoint).isOpen())
      {
         return HANDOVER_NO;
      }
      
      Section nextSection = mySection.getNextSection(this);
      if (nextSection == null)
      {
         return HANDOVER_END_OF_PATH;
      }
      
      if (nextSection.isVehicleAccepted(this))
      {
         mySection.removeVehicle(this);
         nextSection.addVehicle(this);
         return HANDOVER_YES;
      }
      else
      {
         return HANDOVER_NO;
      }
   }


   /**
    * Rotation is in degrees, with 0 pointing right and 90 down; speed 10 at 90 gives a velocity of
    * about (0, 10).
    */
   private void setAbsVelocity(float velocity, float rotation)
   {
      myAbsVelocity = velocity;
      float velX = (float) (velocity * Math.cos(rotation * Math.PI / 180));
      float velY = (float) (velocity * Math.sin(rotation * Math.PI / 180));
      setVelocity(velX, velY);
      setRotation(rotation);
   }
   
   /**
    * Remembers the latest SpecialVehicleModifier so resetVehicle can call its cleanup when the
    * vehicle leaves its path.
    */
   public void addShapeModifier(IModifier<IShape> pShapeModifier) 
   {
      super.addShapeModifier(pShapeModifier);
      if (pShapeModifier instanceof SpecialVehicleModifier)
      {
         vehicleModifier = (SpecialVehicleModifier) pShapeModifier;
      }
   }
   
   private void resetVehicle()
   {
      if (vehicleModifier != null)
      {
         vehicleModifier.cleanup(this);
      }
      clearShapeModifiers();
   }

   
   /**
    * myPosition is the sprite's centre, since getX and getY give the top-left corner.
    */
   private void updatePosition()
   {
      myPosition.x = getX() + getWidth()/2;
      myPosition.y = getY() + getHeight()/2;
   }
   
   public int getBlinking()
   {
      return blinking;
   }


   public float getRotationTo(PointF p)
   {
      // atan2 yields -180 to 180, and negatives are shifted into 0 to 360: a point straight up
      // gives -90, which becomes 270.
      float rot = (float) (Math.atan2(p.y - myPosition.y, p.x - myPosition.x) * 180 / Math.PI);
      if (rot < 0) rot += 360;
      return rot;
   }
   
   public float getDistanceTo(PointF p)
   {
      return Section.getDistance(myPosition, p);
   }


   /**
    * Keeps myPosition in sync when the sprite is placed directly.
    */
   @Override
   public void setPosition(float pX, float pY)
   {
      super.setPosition(pX, pY);
      updatePosition();
   }


   
   // frame durations: frame 0 is the plain car, frame 1 the right and frame 2 the left indicator
   private void startBlinking(boolean right)
   {
      // A duration of 0 skips that frame.
      if (right)
      {
         blinking = Section.BLINKING_RIGHT;
         animate(new long[]{500, 250, 0});
      }
      else
      {
         blinking = Section.BLINKING_LEFT;
         animate(new long[]{500, 0, 250});
      }  
   }
   
   private void stopBlinking()
   {
      blinking = Section.BLINKING_OFF;
      // Stops on frame 0, the plain car.
      stopAnimation(0);
   }
   
}
