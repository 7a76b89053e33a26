/*
 * Static helpers shared by the activities: intent extra keys, logging gated by constant flags, a
 * sound flag stored in private SharedPreferences, a time-seeded Random, scaling of sizes from an
 * 800x480 design to the screen, a slide-in animation and banner-ad loading. The preferences object
 * and the sound flag are process-wide static state, so every activity sees the same values.
 */
package de.dorvedor.td1free;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

/*****************************************************************************************/
public class TD {

	/**********************************
	 * static members
	 *********************************/	
	
	// ---------------------------------------------------------------
	public static String 		APP					= "TD";		
	public static String 		KEY_MAPID		= "KEY_MAP_ID";
	public static String 		KEY_SCORE		= "KEY_SCORE";
	public static String 		KEY_REASON	= "KEY_REASON";
	
	// ---------------------------------------------------------------
	private static final boolean 				LOG_DEBUG			= false;	
	private static final boolean 				LOG_INFO			= false;
	private static final boolean 				LOG_ERROR			= true;
	
	// ---------------------------------------------------------------
	private static SharedPreferences    _preferences		= null;	
	/**
	 * Cached copy of the stored sound setting; it holds a real value only after isPlaySound or
	 * setPlaySound has run.
	 */
	private static boolean							_isPlaySound;
	
	// ---------------------------------------------------------------
	private static Random 			random = new Random(System.currentTimeMillis());
	
	// ---------------------------------------------------------------
	public enum Reason {
		
		USER_ABORT,
		TRAFFIC_COLLAPSED
	};
	
	// ---------------------------------------------------------------
	public enum AppType {
		
		FREE,
		FULL,
		FULL_KOREA,
	};	
	
	/*******************************************************************
	 * Preferences handling
	 ******************************************************************/		
	
	// ---------------------------------------------------------------
	private static SharedPreferences getPreferences(Context context) { 
		
		if (_preferences == null) {
			// The instance is cached from the first context passed and used for the rest of the
			// process.
			_preferences = context.getSharedPreferences(APP, Context.MODE_PRIVATE);
		}
		
		return _preferences;
	}		
	
	// ---------------------------------------------------------------
	public static boolean isPlaySound(Context context) { 
		
		// The preference is read only while the preferences object is unset, i.e. on the first
		// call; after that the cached field is returned. If setPlaySound ran first, it has already
		// filled the field.
		if (_preferences == null) {
			_isPlaySound = getPreferences(context).getBoolean("TD.isPlaySound", true); // default sound on
		}		
		return _isPlaySound;
	}
	
	// ---------------------------------------------------------------
	public static void setPlaySound(Context context, boolean state) {
		
		// persist the sound setting
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean("TD.isPlaySound", state);
		// commit writes synchronously and its result is ignored; the cached field is updated
		// afterwards in either case.
		editor.commit();
		_isPlaySound = state;
	}
	
	// ---------------------------------------------------------------
	public static AppType getAppType() {
		// Fixed to FREE, so loadAdView always shows and loads the ad.
		return AppType.FREE;
	}	
	
	// ---------------------------------------------------------------
	public static Random getRandom() {
		return random;
	}
	
	// ---------------------------------------------------------------
	public static int getRndInt(int pMin, int pMax) { 
	
		// Inclusive at both ends: getRndInt(3, 5) calls nextInt(3) and adds 3, giving 3, 4 or 5. A
		// pMax below pMin makes the bound zero or negative, which Random.nextInt rejects with
		// IllegalArgumentException.
		return random.nextInt((pMax - pMin) + 1) + pMin;
	}	
	
	// ---------------------------------------------------------------
	public static Point calculateSize(Context context, int width, int height) {
		
		// calculate button width factors
		final DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
		
		// scale size
		Point size = new Point();
		// Width and height scale separately against the 800x480 design, so the aspect ratio can
		// change. For example, 325x93 on a 1280x720 screen gives 520x139 (139.5 truncated).
		size.x = (int) (dMetrics.widthPixels / 800f * width);
		size.y = (int) (dMetrics.heightPixels / 480f * height);
		
		return size;
	}	
	
	// ---------------------------------------------------------------
	public static void attachSlideAnimation(View view, long startOffset) {
		
		// initialize animation
		Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.button_slide);
		// The offset delays the start, which lets callers stagger several views that use the same
		// animation resource.
		anim.setStartOffset(startOffset);
		view.startAnimation(anim);		
	}
	
	// ---------------------------------------------------------------
	public static void loadAdView(Activity activity, int pId) {			
		
		try {
			
			// load view with given id
			AdView av = (AdView) activity.findViewById(pId);
			
			// check which app
			if (TD.getAppType() == TD.AppType.FREE) {			
				// A missing view or a failed cast throws inside the try block and is only logged
				// with the id.
				av.setVisibility(View.VISIBLE);
				av.loadAd(new AdRequest.Builder().build());			
			} else {
				av.setVisibility(View.GONE);
			}
			
		} catch (Exception cause) {
			Log.e(TD.APP, "Error loading adview "+pId);
		}
	}		
	
	// ---------------------------------------------------------------
	public static void logDebug(String msg) {
		if (LOG_DEBUG) {
			Log.d(APP, msg);
		}
	}	
	
	// ---------------------------------------------------------------
	public static void logInfo(String msg) {
		if (LOG_INFO) {
			Log.i(APP, msg);
		}
	}

	// ---------------------------------------------------------------
	public static void logError(String msg) {
		if (LOG_ERROR) {
			Log.e(APP, msg);
		}
	}
	
	// ---------------------------------------------------------------
	public static void logError(String msg, Throwable cause) {
		if (LOG_ERROR) {
			Log.e(APP, msg, cause);
		}
	}	
}
