/*
 * Singleton holding a SoundPool for short UI sounds. init loads the click sample and records the
 * system stream volume, and playSound plays at that volume. playSound has no effect until init has
 * run, and the volume is captured once in init rather than read again on each play.
 */
package de.dorvedor.td1free;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/*****************************************************************************************/
public class TDEffects {

	/**********************************
	 * numeric values
	 *********************************/
	public static final int 	SOUND_CLICK		= 1;
	
	/**********************************
	 * static members
	 *********************************/
	private static final TDEffects INSTANCE = new TDEffects();

	/**********************************
	 * attributes of the class
	 *********************************/	
	private SoundPool 						soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private int 							volume;	
	private int 							priority = 1;
	private int								no_loop = 0;
	private float							normal_playback_rate = 1f;
	
	private int								maxVolume;
	
	// ---------------------------------------------------------------
	private TDEffects() {
		
	}
	
	// ---------------------------------------------------------------
	public static TDEffects getInstance() {
	
		return INSTANCE;
	}	

	// ---------------------------------------------------------------
	public void init(Context context) {
		
		// Create the soundpool to playback our sounds
		soundPool 		= new SoundPool(4, AudioManager.STREAM_MUSIC, 100);		
		// Maps the public SOUND_CLICK constant to the sample id that load returns.
		soundPoolMap 	= new HashMap<Integer, Integer>();
		
		// click
		soundPoolMap.put(SOUND_CLICK, soundPool.load(context, R.raw.click, 1));		
		
		// Get the system volume
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		volume = mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);		
	}
	
	// ---------------------------------------------------------------
	public void playSound(int pSoundId) {
		
		// check valid soundpool
		if (soundPool != null) {
			// Start playing back the sound
			float scaledVolume = (float) volume / maxVolume;
			// Volume is the system stream level captured in init relative to its maximum; e.g. 5
			// of 7 plays both channels at about 0.71. Without init the pool is null and nothing
			// plays.
			soundPool.play(pSoundId, scaledVolume, scaledVolume, priority, no_loop, normal_playback_rate);
		}
	}		
}
