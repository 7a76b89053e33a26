/*
 * Provides a vehicle that waits until it is on screen, then runs a one-off operation of flashing
 * animation and sound for a set time. The inner PoliceModifier does the work, driving the outer
 * vehicle's animation and sharing the operationActive flag that isOperationActive reports.
 */
package de.dorvedor.td1free.fw;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.ShapeModifier;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class PoliceSpecialVehicle extends Vehicle implements SpecialVehicleStorage.ISpecialStorageVehicle {

	private boolean operationActive = false;

	public PoliceSpecialVehicle(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		// Stays on the first tile until an operation starts.
		this.stopAnimation(0);
	}

	@Override
	protected void updateBlinking() {
		// no action, since no blinking wanted, is already handled in modifier
	}
	
	public class PoliceModifier extends ShapeModifier {
		
		private float updateTime;
		private float updateInterval = 1.0f;
		private float operationDuration;
		private float operationTime;
		private boolean active;
		private Sound sound;
		
		public PoliceModifier(float operationDuration, Sound sound) {
			super();
			this.operationDuration = operationDuration;
			this.operationTime = 0;
			this.active = false;
			operationActive = false;
			this.sound = sound;
		}
		
		@Override
		public void reset() {
			
		}

		@Override
		public float getDuration() {
			return 0;
		}

		@Override
		public void onUpdate(float pSecondsElapsed, IShape pItem) {
			updateTime += pSecondsElapsed;
			// Example with operationDuration 3: the first on-screen check starts the operation,
			// and each later on-screen check adds 1, so it stops on the fifth check, when
			// operationTime reaches 4. Time spent off screen is not counted.
			if (updateTime > updateInterval) {
				updateTime = 0;
				if (!active && isOnScreen()) {
					active  = true;
					animate(new long[] { 500, 250, 250 } );
					operationActive = true;
					if (this.sound != null) {
						this.sound.play();
					}
				} else if (active && isOnScreen()) {
					operationTime += updateInterval;
					// Dropping the sound and leaving active true means the operation never
					// restarts on this modifier.
					if (operationTime > operationDuration && operationActive) {
						operationActive = false;
						stopAnimation(0);
						if (this.sound != null) {
							this.sound.stop();
							this.sound = null;
						}
					}
				}
			}
		}
		
		private boolean isOnScreen() {
			return getX() > 10 && getX() < 790 && getY() > 10 && getY() < 470;
		}

		@Override
		public IModifier<IShape> clone() {
			// Passes the current sound, which is null once an operation has ended.
			return new PoliceModifier(operationDuration, sound);
		}
	}
	
	public boolean isOperationActive() {
		return operationActive;
	}
	
	public void addNewPoliceModifier(float operationDuration, Sound sound) {
		operationActive = false;
		addShapeModifier(new PoliceModifier(operationDuration, sound));
	}
}
