/*
 * Drives a 64x64 animated warning light from a count of vehicles in the sections it listens to.
 * Each section add or remove event moves the counter by one and re-derives one of four states from
 * three ascending thresholds. Only a change of state restarts the animation, plays that state's
 * sound and, on reaching the last state, notifies the end-of-game listener. setSounds and
 * setLimits should be called before vehicles arrive, since the state is only re-evaluated on the
 * next event.
 */
package de.dorvedor.td1free.fw;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Marker extends AnimatedSprite implements Section.IAddToSectionListener, Section.IRemoveFromSectionListener {

	private IEndOfGameListener listener;
	
	private int vehicleCounter;
	
	/**
	 * Defaults used unless setLimits replaces them; the checks in updateState rely on info <
	 * warning < endOfGame.
	 */
	private int infoThreshold = 10;
	private int warningThreshold = 15;
	private int endOfGameThreshold = 20;
	
	private Sound[] sounds = new Sound[3];
	
	private static final int STATE_OFF = 0;
	private static final int STATE_INFO = 1;
	private static final int STATE_WARNING = 2;
	private static final int STATE_END_OF_GAME = 3;
	
	private int state = STATE_OFF;
	
	public Marker(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, 64, 64, pTiledTextureRegion);
	}
	
	public void setSounds(Sound info, Sound warning, Sound endOfGame) {
		this.sounds[0] = info;
		this.sounds[1] = warning;
		this.sounds[2] = endOfGame;
		// The end-of-game sound must not be null, because its volume is set here without a check.
		// It plays at a quarter volume, unless sound is off and the map has silenced it.
		if (this.sounds[2].getVolume() > 0) {
			this.sounds[2].setVolume(0.25f);
		}
	}
	
	public void setLimits(int info, int warning, int endOfGame) {
		this.infoThreshold = info;
		this.warningThreshold = warning;
		this.endOfGameThreshold = endOfGame;
	}
	
	public void setListener(IEndOfGameListener listener) {
		this.listener = listener;
	}

	public void onRemoveVehicle(Section section, Vehicle vehicle) {
		vehicleCounter--;
		updateState();
	}

	public void onAddVehicle(Section section, Vehicle vehicle) {
		vehicleCounter++;
		updateState();
	}
	
	/**
	 * Upper bounds are exclusive: with the defaults 10/15/20, a count of 14 gives info, 15 gives
	 * warning and 20 or more gives end of game.
	 */
	private void updateState() {
		if (vehicleCounter < infoThreshold) {
			setState(STATE_OFF);
		} else if (vehicleCounter < warningThreshold) {
			setState(STATE_INFO);
		} else if (vehicleCounter < endOfGameThreshold) {
			setState(STATE_WARNING);
		} else {
			setState(STATE_END_OF_GAME);
		}
	}
	
	private void setState(int newState) {
		// Repeated events within the same band do nothing, so each sound plays once per entry into
		// a state; falling back below endOfGameThreshold and rising again fires the listener
		// again.
		if (newState != state) {
			state = newState;
			switch (state) {
				case STATE_OFF:
					this.stopAnimation(0);
					break;
				case STATE_INFO:
					// Frame durations in milliseconds, one entry for each of the four tiles.
					this.animate(new long[] { 500, 0, 500, 0 } );
					if (sounds[0] != null )
						sounds[0].play();
					break;
				case STATE_WARNING:
					this.animate(new long[] { 500, 0, 0, 500 } );
					if (sounds[1] != null )
						sounds[1].play();
					break;
				case STATE_END_OF_GAME:
					this.animate(new long[] { 0, 0, 125, 125 } );
					if (sounds[2] != null )
						sounds[2].play();
					fireEndOfGame();
					break;
			}
		}
	}
	
	private void fireEndOfGame() {
		if (this.listener != null) {
			this.listener.onEndOfGameThreshold(this);
		}
	}
	
	public interface IEndOfGameListener {
		void onEndOfGameThreshold(Marker marker);
	}
}
