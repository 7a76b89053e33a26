/*
 * Shows a sponsor screen with two banner ads and a start button. The button launches the game on a
 * random full-version-only map once an ad has been opened, has taken the user out of the app and
 * has been closed. Both AdViews report to one AdManager, whose AdState moves through UNDEF,
 * RECEIVED, PRESENTED, LEFT and DISMISSED, each step allowed only from the one before; the footer
 * texts tell the user each stage. The lifecycle methods pause, resume and destroy both ad views
 * along with the activity.
 */
package de.dorvedor.td1free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry;

/*****************************************************************************************/
public class SponsorActivity extends Activity implements View.OnClickListener {

	// ---------------------------------------------------------------
	private AdManager		adManager;
	private TextView 		titel; 
	private TextView 	info;		
	/**
	 * The footer views and startButton are kept as fields because AdManager callbacks rewrite them
	 * after onCreate.
	 */
	private TextView 	footer1;
	private TextView 	footer2;	
	private Button 			startButton;
	
	// ---------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Lifecycle start
		super.onCreate(savedInstanceState);    
		// createInstance binds the game helper to this activity only if no instance exists yet;
		// otherwise the existing one is kept.
		TD.logInfo("SponsorActivity->onCreate");
		
		// Initialize gamehelper
		TDGameHelper.createInstance(this);		
		
		// Configure layout
		setContentView(R.layout.sponsor);
		
		// initialize ad manager 
		adManager = new AdManager();
		
		/*************************
		 * title
		 ************************/
		titel = (TextView) findViewById(R.id.sponsor_text_titel);
		// Slide-in offsets are staggered (200 ms for title and info, then 300, 400, 500 and 600
		// ms) so the elements arrive one after another.
		TD.attachSlideAnimation(titel, 200L);
		
		/*************************
		 * info
		 ************************/
		info = (TextView) findViewById(R.id.sponsor_text_info1);
		TD.attachSlideAnimation(info, 200L);
				
		/*************************
		 * exit 325x140
		 ************************/		
		Button next = (Button) findViewById(R.id.sponsor_button_exit);
		Point size = TD.calculateSize(this, 325, 140);
		// One twentieth of the scaled width, e.g. 520 px gives 26, used as a negative margin so
		// exit (left) and start (right) overhang the screen edges. Start has the same design size
		// and reuses the value.
		int wOneTwentiethPixel = (int) (size.x / 20f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size.x, size.y);
		params.leftMargin = -1 * wOneTwentiethPixel;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		next.setLayoutParams(params);
		next.setOnClickListener(this);
		TD.attachSlideAnimation(next, 300L);
		
		/*************************
		 * start
		 ************************/		
		next = (Button) findViewById(R.id.sponsor_button_start);
		size = TD.calculateSize(this, 325, 140);
		params = new RelativeLayout.LayoutParams(size.x, size.y);
		params.rightMargin = -1 * wOneTwentiethPixel;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		next.setLayoutParams(params);
		next.setOnClickListener(this);
		TD.attachSlideAnimation(next, 400L);		
		// Kept so onAdClosed can switch its background to the start image when the map unlocks.
		startButton = next;
		
		/*************************
		 * footer1
		 ************************/	
		footer1 = (TextView) findViewById(R.id.sponsor_text_footer);
		footer1.setText("Loading banner, please wait...");
		TD.attachSlideAnimation(footer1, 500L);	
		
		/*************************
		 * footer2
		 ************************/	
		footer2 = (TextView) findViewById(R.id.sponsor_text_footer2);
		footer2.setText("");
		TD.attachSlideAnimation(footer2, 600L);			
		
		/*************************
		 * Try to display ad 
		 ************************/		
		try {
			
			  // ad view #1
			AdView adView = (AdView) findViewById(R.id.sponsor_adView1);        
			// Both views share adManager, so events from either one advance the same single state.
			// The try block covers only this ad setup, and an exception in it is only logged.
			adView.setAdListener(adManager);
			adView.loadAd(new AdRequest.Builder().build());
			
			// ad view #2
			adView = (AdView) findViewById(R.id.sponsor_adView2);        
			adView.setAdListener(adManager);
			adView.loadAd(new AdRequest.Builder().build());
			
		} catch (Exception exc) {
			
			Log.e(TD.APP,"error loading sponsor ad "+exc);
		}
	}

	// ---------------------------------------------------------------
	@Override
	protected void onPause() {
		((AdView) findViewById(R.id.sponsor_adView1)).pause();
		((AdView) findViewById(R.id.sponsor_adView2)).pause();
		// The ad views are paused before the superclass pause; onResume does the reverse, with the
		// superclass first.
		super.onPause();
	}

	// ---------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		((AdView) findViewById(R.id.sponsor_adView1)).resume();
		((AdView) findViewById(R.id.sponsor_adView2)).resume();
	}

	// ---------------------------------------------------------------
	@Override
	protected void onDestroy() {
		((AdView) findViewById(R.id.sponsor_adView1)).destroy();
		((AdView) findViewById(R.id.sponsor_adView2)).destroy();
		// Both ad views are released before the activity itself is torn down.
		super.onDestroy();
	}

	// ---------------------------------------------------------------
	public void onClick(View v) {
		switch (v.getId()) {

			// ---------------------------------------------------------------
			case R.id.sponsor_button_exit:
				
				if (TD.isPlaySound(this)) {
					TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
				}				
				
				finish();				
				break;

			// ---------------------------------------------------------------
			case R.id.sponsor_button_start:

				if (TD.isPlaySound(this)) {
					TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
				}				
							
				// only accept click if enabled
				if (adManager.isUnlocked()) {
					
					// Reached only after an ad was closed following a leave-application event;
					// clicks before that only play the click sound. The chosen map's id is sent as
					// the TD.KEY_MAPID extra, and finish removes this screen from the back stack.
					MapDescriptorRegistry registry = MapDescriptorRegistry.initInstance(this);
					MapDescriptorRegistry.MapDescriptor selected = registry.findRandomFullVersionOnlyMapDescriptor();				
					Intent intent = new Intent(this, GameActivity.class);
					intent.putExtra(TD.KEY_MAPID, selected.getId());
					startActivity(intent);
					finish();
				}
				break;
	
			default:
				break;
		}
	}	
	
	/*******************************************************************
	 * Subclasses
	 ******************************************************************/	
	
	// ---------------------------------------------------------------
	private enum AdState {
		
		UNDEF,
		RECEIVED,
		PRESENTED,
		LEFT,
		DISMISSED,
	}	
	
	// ---------------------------------------------------------------
	public class AdManager extends AdListener {
		
		// ---------------------------------------------------------------
		private AdState state = AdState.UNDEF;
		
		// ---------------------------------------------------------------
		public boolean isUnlocked() {			
			// Start unlocks only in the final state, which needs the full sequence after a load:
			// opened, left the app, closed.
			return state == AdState.DISMISSED;			
		}
				
		// ---------------------------------------------------------------
		@Override
		public void onAdClosed() {
			
			super.onAdClosed();
			// Only a close after the user left the app unlocks the map. Closing an ad that was
			// merely opened leaves the state at PRESENTED until a leave-application event arrives.
			if (state == AdState.LEFT) {
				
				state = AdState.DISMISSED;
				
				footer1.setText("Thank you for supporting this game.");
				footer2.setText("Click start to play a random premium map.");
				startButton.setBackgroundResource(R.drawable.button_start);				
			}			
		}
		
		// ---------------------------------------------------------------
		@Override
		public void onAdFailedToLoad(int errorCode) {
			
			super.onAdFailedToLoad(errorCode);
			// The state is not changed, so one view's failure does not undo progress made through
			// the other view. Whichever callback runs last decides the footer text.
			footer1.setText("Error loading banner!");
			footer2.setText("Please check your internet connection.");
		}
		
		// ---------------------------------------------------------------
		@Override
		public void onAdLeftApplication() {
			
			super.onAdLeftApplication();			
			// Counted only after an ad was opened; leaving the app from an ad that was never
			// opened keeps the state at RECEIVED.
			if (state == AdState.PRESENTED) {				
				state = AdState.LEFT; 
			}			
		}	
		
		// ---------------------------------------------------------------
		@Override
		public void onAdLoaded() {
			
			super.onAdLoaded();
			
			// Only the first load moves the state past UNDEF, but the instruction text is written
			// on every load, whatever the current state.
			if (state == AdState.UNDEF) {
				state = AdState.RECEIVED;
			}
			footer1.setText("After clicking the ad of a sponsor");
			footer2.setText("a random premium map will be unlocked.");
		}		 
		
		// ---------------------------------------------------------------
		@Override
		public void onAdOpened() {
			
			super.onAdOpened();
			// Opening counts only once a load has been seen; opens in any later state change
			// nothing.
			if (state == AdState.RECEIVED) {				
				state = AdState.PRESENTED;
			}
		}
	}
}
