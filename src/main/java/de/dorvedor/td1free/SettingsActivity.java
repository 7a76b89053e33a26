/*
 * Shows a settings screen with buttons for sound on/off, game-service sign-in/out and exit, each
 * sized from an 800x480 design through TD.calculateSize. Each pair of buttons shares one screen
 * slot, and updateSoundUI and updateSignInOutUI keep only one of each pair visible, going by the
 * stored sound flag and TDGameHelper's sign-in state. onStart makes sure the shared TDGameHelper
 * exists and connects it. Clicks go through onClick, and sign-in results come back through the
 * SettingsGHL listener, which may sync leaderboards and achievements before it refreshes the
 * buttons.
 */
package de.dorvedor.td1free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry;
import de.dorvedor.td1free.ggs.KeepInSyncHandler;

import java.util.List;

/*****************************************************************************************/
public class SettingsActivity extends Activity implements View.OnClickListener {

	// ---------------------------------------------------------------
	private SettingsGHL	_ghl;

	// ---------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Lifecycle start
		super.onCreate(savedInstanceState);
		TD.logInfo("SettingsActivity->onCreate");

		// Configure layout
		setContentView(R.layout.settings);
		
		// Initialize member
		_ghl = new SettingsGHL();
		
		// Update UI
		updateSignInOutUI();
		// At this point TDGameHelper may not exist yet, because onStart creates it later. In that
		// case the updateSignInOutUI call above leaves both sign buttons as the layout defines
		// them, while the sound buttons depend only on the stored preference.
		updateSoundUI();
		
		/*************************
		 * title 800x85
		 ************************/
		View titel = findViewById(R.id.settings_title);
		// The title spans the full 800-unit design width, so it covers the screen width; e.g. on a
		// 1280x720 screen, 800x85 becomes 1280x127.
		Point size = TD.calculateSize(this, 800, 85);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size.x, size.y);
		params.leftMargin = 0;
		params.topMargin = 0;
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titel.setLayoutParams(params);
	
		/*************************
		 * exit 325x93
		 ************************/
		Button next = (Button) findViewById(R.id.settings_button_exit);
		size = TD.calculateSize(this, 325, 93);
		
		// One twentieth of the scaled button width, e.g. 520 px gives 26. It is used as a negative
		// side margin so the buttons hang slightly past the screen edge. It is derived from the
		// exit button and reused for the others, which have the same 325x93 design size.
		int wOneTwentiethPixel = (int) (size.x / 20f);
		params = new RelativeLayout.LayoutParams(size.x, size.y);
		params.rightMargin = -1 * wOneTwentiethPixel;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		next.setLayoutParams(params);
		next.setOnClickListener(this);
		
		/*************************
		 * sign in 325x93
		 ************************/
		next = (Button) findViewById(R.id.settings_button_signIn);
		size = TD.calculateSize(this, 325, 93);
		params = new RelativeLayout.LayoutParams(size.x, size.y);
		params.rightMargin = -1 * wOneTwentiethPixel;
		// Sign-in and sign-out get the same slot above exit on the right, so they overlap;
		// updateSignInOutUI keeps only one of them visible.
		params.addRule(RelativeLayout.ABOVE,R.id.settings_button_exit);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		next.setLayoutParams(params);
		next.setOnClickListener(this);
		
		/*************************
		 * sign out 325x93
		 ************************/
		next = (Button) findViewById(R.id.settings_button_signOut);
		size = TD.calculateSize(this, 325, 93);
		params = new RelativeLayout.LayoutParams(size.x, size.y);
		params.rightMargin = -1 * wOneTwentiethPixel;
		params.addRule(RelativeLayout.ABOVE,R.id.settings_button_exit);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		next.setLayoutParams(params);
		next.setOnClickListener(this);

		/*************************
		 * sound on 325x93
		 ************************/
		next = (Button) findViewById(R.id.settings_button_soundOn);
		size = TD.calculateSize(this, 325, 93);
		params = new RelativeLayout.LayoutParams(size.x, size.y);
		params.leftMargin = -1 * wOneTwentiethPixel;
		// The sound pair sits on the left above exit's row, in the same overlapping arrangement,
		// managed by updateSoundUI.
		params.addRule(RelativeLayout.ABOVE,R.id.settings_button_exit);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		next.setLayoutParams(params);
		next.setOnClickListener(this);
		
		/*************************
		 * sound off 325x93
		 ************************/
		next = (Button) findViewById(R.id.settings_button_soundOff);
		size = TD.calculateSize(this, 325, 93);
		params = new RelativeLayout.LayoutParams(size.x, size.y);
		params.leftMargin = -1 * wOneTwentiethPixel;
		params.addRule(RelativeLayout.ABOVE,R.id.settings_button_exit);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		next.setLayoutParams(params);
		next.setOnClickListener(this);
	}
	
	// ---------------------------------------------------------------
	@Override
	protected void onStart() {
		super.onStart();
		
		// Creates the shared helper only when no activity has done so yet. The zero delay passed
		// below makes the connect step run immediately.
		if (TDGameHelper.getInstance() == null) {
			TDGameHelper.createInstance(this);
		}

		TDGameHelper.getInstance().onStart(this, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                    Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Results of activities launched from here arrive at this activity and are passed on, so
	    // the game helper can finish flows it started.
	    if (TDGameHelper.getInstance() != null) {
	    	TDGameHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	    }
	}	
	
	// ---------------------------------------------------------------
	public void onClick(View v) {
		
		TDGameHelper gh = TDGameHelper.getInstance();  		
		
		switch (v.getId()) {

			// ---------------------------------------------------------------
			case R.id.settings_button_soundOn:
				// The click plays only if sound was on before the change, so turning sound on is
				// silent and turning it off still clicks.
				if (TD.isPlaySound(this)) {
					TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
				}				
				TD.setPlaySound(this, true);
				updateSoundUI();
				break;
				
			case R.id.settings_button_soundOff:
				if (TD.isPlaySound(this)) {
					TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
				}				
				TD.setPlaySound(this, false);
				updateSoundUI();
				break;	
				
			case R.id.settings_button_signIn:
				if (TD.isPlaySound(this)) {
					TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
				}				
				if (gh != null) {
					// Registering the listener before sign-in starts makes the asynchronous
					// success or failure reach SettingsGHL, which refreshes the buttons at that
					// point; nothing is updated here directly.
					gh.setListener(_ghl);
					gh.beginUserInitiatedSignIn();
				}
				break;

			case R.id.settings_button_signOut:
				if (TD.isPlaySound(this)) {
					TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
				}
				if (gh != null) {
					gh.setListener(_ghl);
					gh.signOut();
					// Unlike sign-in, the buttons refresh right after signOut returns, using
					// whatever isSignedIn reports at that moment.
					updateSignInOutUI();					
				}
				break;				
				
			case R.id.settings_button_exit:
				
				if (TD.isPlaySound(this)) {
					TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
				}				
				
				finish();				
				break;
	
			default:
				break;
		}
	}
	
	// ---------------------------------------------------------------
	private void updateSignInOutUI() {		
		// Does nothing when no helper exists. Otherwise the sign-out button shows while signed in
		// and the sign-in button shows while signed out.
		TDGameHelper gh = TDGameHelper.getInstance();
		if (gh != null) {
			if (gh.isSignedIn()) {
				Button bIn = (Button) findViewById(R.id.settings_button_signIn);
				Button bOut = (Button) findViewById(R.id.settings_button_signOut);
				bIn.setVisibility(View.INVISIBLE);
				bOut.setVisibility(View.VISIBLE);				
			} else {
				Button bIn = (Button) findViewById(R.id.settings_button_signIn);
				Button bOut = (Button) findViewById(R.id.settings_button_signOut);
				bOut.setVisibility(View.INVISIBLE);		
				bIn.setVisibility(View.VISIBLE);								
			}
		}
	}	
	
	// ---------------------------------------------------------------
	private void updateSoundUI() {		
		// The visible button is the action to take: with sound on, only the sound-off button
		// shows.
		if (TD.isPlaySound(this)) {
			Button bOn = (Button) findViewById(R.id.settings_button_soundOn);
			Button bOff = (Button) findViewById(R.id.settings_button_soundOff);
			bOn.setVisibility(View.INVISIBLE);
			bOff.setVisibility(View.VISIBLE);
		} else {
			Button bOn = (Button) findViewById(R.id.settings_button_soundOn);
			Button bOff = (Button) findViewById(R.id.settings_button_soundOff);
			bOff.setVisibility(View.INVISIBLE);		
			bOn.setVisibility(View.VISIBLE);								
		}
	}
	
	/*******************************************************************
	 * Subclasses
	 ******************************************************************/	

	// ---------------------------------------------------------------
	private class SettingsGHL implements TDGameHelper.TDGameHelperListener {
	
		/**
		 * Runs when the helper forwards a successful sign-in. The buttons are refreshed last so
		 * they reflect the new state.
		 */
		@Override
		public void onSignInSuccess() {
			
			TD.logInfo("SettingsGHL->onSignInSuccess");
			
			// update local leaderboards and achievements
			if (KeepInSyncHandler.isSyncRequired()) {
	
				// When a sync is pending, every map descriptor from the registry is passed to the
				// leaderboard sync and then to the achievement sync. The pending flag is cleared
				// only after both calls return, so an exception in either leaves it set.
				TD.logInfo("SettingsGHL->onSignInSuccess->syncRequired");	
				
				// read map descriptors for which we need to update achievements and leaderboards
				List<MapDescriptorRegistry.MapDescriptor> descriptors = MapDescriptorRegistry.initInstance(SettingsActivity.this).getDescriptors();
				// syncronize leaderboards and ahievements
				KeepInSyncHandler.synchronizeLeaderboards(descriptors);
				KeepInSyncHandler.synchronizeAchievements(descriptors);
				// reset flag
				KeepInSyncHandler.setSyncRequired(false);
				
			}
				
			// update UI
			updateSignInOutUI();
		}
		
		@Override
		public void onSignInFailure() {
			// A failed sign-in still refreshes the buttons so they match the helper's current
			// state.
			TD.logInfo("SettingsGHL->onSignInFailure");
			updateSignInOutUI();
		}
	}	
}
