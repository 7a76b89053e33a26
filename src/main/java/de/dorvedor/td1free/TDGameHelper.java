/*
 * Process-wide singleton around a BaseGameUtils GameHelper configured for the games client.
 * createInstance builds it once, bound to the first activity passed, and activities then forward
 * onStart and onActivityResult so the wrapped helper can connect and finish sign-in flows. Sign-in
 * results go to the single registered TDGameHelperListener, which callers set before starting
 * sign-in or sign-out. The other methods pass straight through to the GameHelper when it exists.
 */
package de.dorvedor.td1free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;

/*****************************************************************************************/
public class TDGameHelper {

	/**********************************
	 * static members
	 *********************************/	
	// ---------------------------------------------------------------
	private static TDGameHelper _INSTANCE = null;
	
	/**********************************
	 * attributes of the class
	 *********************************/
	private Context          				_context;
	private GameHelper       				_gameHelper;	
	private TDGameHelperListener		_listener = null;
	
	// ---------------------------------------------------------------	
	// singleton creation
	public static TDGameHelper createInstance(Activity activity) {
		
		TD.logInfo("TDGameHelper->createInstance");
		
		// Later calls ignore their activity and return the existing instance, so the helper stays
		// tied to its first creator until onStart switches the context.
		if (TDGameHelper._INSTANCE==null) {
			TDGameHelper._INSTANCE = new TDGameHelper(activity);
		}
		
		return TDGameHelper._INSTANCE;		
	}
	
	// ---------------------------------------------------------------
	// singleton access from anywhere in code
	public static TDGameHelper getInstance() {
		
		return TDGameHelper._INSTANCE;
	}
	
	// ---------------------------------------------------------------
	private TDGameHelper(Activity activity) {

		TD.logInfo("TDGameHelper->create");
		
		_context = activity;
		// setup runs in the constructor, so the wrapped helper is configured before any onStart
		// call can connect it.
		_gameHelper = new GameHelper(activity, GameHelper.CLIENT_GAMES);		
		_gameHelper.setup(new GameHelper.GameHelperListener() {
			
			// ---------------------------------------------------------------
			public void onSignInSucceeded() {
				
				TD.logInfo("TDGameHelper->onSignInSucceeded");
				
				// forward event to listener if signin was initiated by calling class
				if (_listener != null) {
					// With no listener registered the result is dropped; only the most recently
					// set listener receives it.
					_listener.onSignInSuccess();
				}
			}
	
			// ---------------------------------------------------------------
			public void onSignInFailed() {
				
				TD.logInfo("TDGameHelper->onSignInFailed");
				
				// forward event to listener if signin was initiated by calling class
				if (_listener != null) {
					_listener.onSignInFailure();
				}				
			}
		});
	}	
	
	// ---------------------------------------------------------------
	public void onStop() {
		
		TD.logInfo("TDGameHelper->onStop..request");
		
		// check if instance and gamehelper available
		if (_gameHelper != null) {
			TD.logInfo("TDGameHelper->onStop..done");
			_gameHelper.onStop();			
		}
		
	}
	
	// ---------------------------------------------------------------
	public void onStart(final Activity activity, long delayMillis) {
		
		// check if instance and gamehelper available
		if (_gameHelper != null) {
			
			// we have to check the currently connected client
			if (_gameHelper.getApiClient().isConnected()) {
				
				TD.logInfo("TDGameHelper->onStart->already connected");
				
				// check if it's the same activity -> ignore call to reconnect
				if (activity.equals(_context)) {
					
					// A connected client started by this same activity needs nothing more, so the
					// method returns before connecting again.
					TD.logInfo("TDGameHelper->onStart->same activity->return");
					return;
					
					// if it's a different activity -> reconnect and update context reference
				} else {
					
					// For another activity, the context is switched and the wrapped helper is
					// started with it. There is no return here, so execution continues to the
					// connect step below, which starts it again.
					TD.logInfo("TDGameHelper->onStart->other activity->update");
					
					_context = activity;
					_gameHelper.onStart(activity);
				}
			}
	
			// connect
			if (delayMillis > 0) {
				
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one, such as the main thread; the captured activity is used when the
				// delay ends.
				new Handler().postDelayed(new Runnable() {
					
					public void run() {
						
						TD.logInfo("TDGameHelper->onStart->connect delayed");
						_gameHelper.onStart(activity);
					}
				}, delayMillis);				
				
			} else {
				
				TD.logInfo("TDGameHelper->onStart->connect");
				_gameHelper.onStart(activity);				
			}
		
			
		} else {
			// Reached only if construction left no GameHelper; no connect happens then.
			TD.logError("TDGameHelper not initalized");
		}
	}
	
	// ---------------------------------------------------------------
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// dispatch to current client
		if (_gameHelper != null) {
			_gameHelper.onActivityResult(requestCode, resultCode, data);
		}
	}	
	
	// ---------------------------------------------------------------
	public void setListener(TDGameHelperListener listener) {
		
		// Replaces any previous listener, so only one receives sign-in results.
		_listener = listener;
	}
	
	// ---------------------------------------------------------------
	public GoogleApiClient getApiClient() {
		TD.logDebug("TDGameHelper->getApiClient");
		// Without a GameHelper this returns null, and isSignedIn likewise returns false.
		return (_gameHelper == null) ? null : _gameHelper.getApiClient();
	}	
	
	// ---------------------------------------------------------------
	public Context getContext() {
		TD.logDebug("TDGameHelper->getContext");		
		return _context;
	}	
	
	// ---------------------------------------------------------------
	public boolean isSignedIn() {
		
		TD.logDebug("TDGameHelper->isSignedIn");
		return (_gameHelper == null) ? false : _gameHelper.isSignedIn();
	}
	
	// ---------------------------------------------------------------
	public void signOut() {
		
		TD.logDebug("TDGameHelper->signOut");		
		if (_gameHelper != null) {
			_gameHelper.signOut();
		}		
	}
	
	// ---------------------------------------------------------------
	public void beginUserInitiatedSignIn() {
		
		TD.logDebug("TDGameHelper->beginUserInitiatedSignIn");		
		if (_gameHelper != null) {
			_gameHelper.beginUserInitiatedSignIn();
		}		
	}
	
	/*******************************************************************
	 * Internal types
	 ******************************************************************/
	
	// ---------------------------------------------------------------
	public interface TDGameHelperListener {
		
		public void onSignInSuccess();
		public void onSignInFailure();
	}
}
