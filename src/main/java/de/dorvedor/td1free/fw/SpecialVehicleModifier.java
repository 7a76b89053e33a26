/*
 * Attaches a smoke effect to a vehicle and slows it once it comes on screen. The framework calls
 * onUpdate every frame. About once a second the modifier tries to take a handler from the shared
 * pool, and every frame it moves a held effect to the vehicle. cleanup gives the handler back and
 * restores full speed, after which the modifier does nothing.
 */
package de.dorvedor.td1free.fw;

import de.dorvedor.td1free.TD;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.ShapeModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class SpecialVehicleModifier extends ShapeModifier {
	
	private ParticleSystemHandler handler;
	private ParticleSystemStorage storage;
	private final float updateInterval = 1.0f; 
	private float lastUpdate = 0;
	private float totalTime = 0;
	private boolean done = false;

	public SpecialVehicleModifier(ParticleSystemStorage storage) {
		this.storage = storage;
	}
	
	/**
	 * A copy shares the pool but starts with no handler and fresh timers.
	 */
	private SpecialVehicleModifier(SpecialVehicleModifier pShapeModifier) {
		super(pShapeModifier);
		this.storage = pShapeModifier.storage;
	}
	
	/**
	 * Only acts if a handler was taken; otherwise the modifier keeps running and may still take
	 * one later.
	 */
	public void cleanup(Vehicle vehicle) {
		if (this.handler != null) {
			this.storage.addHandler(this.handler);
			this.storage = null;
			this.handler = null;
			vehicle.myVEL_MAX = Vehicle.MAX_VELOCITY;
			done = true;
		}
	}
	
	@Override
	public void reset() { }

	@Override
	public float getDuration() {
		return 0;
	}

	@Override
	public final void onUpdate(float pSecondsElapsed, IShape pItem) {
		if (!done) {
			lastUpdate += pSecondsElapsed;
			totalTime += pSecondsElapsed;
			if (lastUpdate > updateInterval) {
				lastUpdate = 0;
				onUpdate((Vehicle)pItem, totalTime);
			}
			if (handler != null) {
				handler.setPosition(pItem.getX(), pItem.getY());
			}
		}
	}

	protected void onUpdate(Vehicle vehicle, float totalTime) {
		// Without a free handler the vehicle keeps its speed, and the pool is asked again on the
		// next check.
		if (this.handler == null && vehicle.getX() > 10 && vehicle.getX() < 790 && vehicle.getY() > 10 && vehicle.getY() < 470) {
			this.handler = storage.getHandler();
			if (this.handler != null) {
				// slow down to a random fraction of the normal speed
				vehicle.myVEL_MAX = Vehicle.MAX_VELOCITY / TD.getRndInt(2, 4);
				this.handler.show();
			}
		}
	}

	@Override
	public IModifier<IShape> clone() {
		return new SpecialVehicleModifier(this);
	}
}
