/*
 * Builds the main menu: a title and six buttons in two stacks of three, anchored to the
 * bottom-left and bottom-right corners, each with a slide animation, plus an ad view. Button
 * clicks go to other activities. The leaderboards and achievements buttons either open the Games
 * screen at once when signed in, or store the wanted screen in the MainGHL listener's action field
 * and start sign-in. The listener is registered with the TDGameHelper singleton in onCreate and
 * again in onStart. On sign-in success it runs any pending sync, then opens the stored screen and
 * resets action to NULL.
 */
package de.dorvedor.td1free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;

import de.dorvedor.td1free.TD.AppType;
import de.dorvedor.td1free.TDGameHelper.TDGameHelperListener;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry.MapDescriptor;
import de.dorvedor.td1free.ggs.KeepInSyncHandler;

import java.util.List;

/**
 * 
 * @dependencies MainGHL->TDGameHelper
 */
public class MainActivity extends Activity implements OnClickListener {

	/**
	 * Which Games screen to open once a user-started sign-in succeeds; NULL means nothing is
	 * pending.
	 */
	public enum SignInAction {
		NULL, SHOW_LEADERBOARDS, SHOW_ACHIEVEMENTS;
	}

	/**
	 * Created once in onCreate; onStart registers this same object again, so a pending action set
	 * before sign-in stays with it.
	 */
	private MainGHL _listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TD.logInfo("MainActivity->onCreate");
		// Initialised here because every onClick branch may play the click sound through this
		// singleton.
		TDEffects.getInstance().init(this);

		// create an instance of the game helper
		TDGameHelper.createInstance(this);
		// create the listener and assign it to the game helper.
		_listener = new MainGHL();
		// The listener has to be in place before onStart asks the helper to sign in, or the
		// success callback would not reach MainGHL.
		TDGameHelper.getInstance().setListener(_listener);

		setContentView(R.layout.main);

		// title
		View titel = findViewById(R.id.main_title);
		// Asks TD.calculateSize for the pixel size matching an 800x85 reference size; the returned
		// Point feeds the layout params directly.
		Point size = TD.calculateSize(this, 800, 85);
		LayoutParams layoutParams1 = new LayoutParams(size.x, size.y);
		layoutParams1.leftMargin = 0;
		layoutParams1.topMargin = 0;
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titel.setLayoutParams(layoutParams1);
		// The second argument differs per view: 200 for the title, then 400, 600 and 800 from the
		// top to the bottom button of each stack.
		TD.attachSlideAnimation(titel, 200);

		int delta = 0;
		int width = 0, height = 0;

		// main_button_achievements
		Button button = (Button) findViewById(R.id.main_button_achievements);
		size = TD.calculateSize(this, 325, 93);
		// One twentieth of the button width, truncated; for a width of 325 this gives 16. As a
		// negative margin it pushes each button slightly past the screen edge.
		delta = (int) (size.x / 20.0f);
		LayoutParams layoutParams = new LayoutParams(size.x, size.y);
		layoutParams.leftMargin = -delta;
		// Bottom of the left stack; leaderboards is placed ABOVE this id and new game ABOVE
		// leaderboards, so renaming an id breaks the chain.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(this);
		TD.attachSlideAnimation(button, 800);

		// main_button_leaderboard
		button = (Button) findViewById(R.id.main_button_leaderboards);
		size = TD.calculateSize(this, 325, 93);
		// Every button uses the same 325x93 reference size, so all six come out the same size.
		width = size.x;
		height = size.y;
		layoutParams = new LayoutParams(width, height);
		layoutParams.leftMargin = -delta;
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.main_button_achievements);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(this);
		TD.attachSlideAnimation(button, 600);

		// main_button_newgame
		button = (Button) findViewById(R.id.main_button_newgame);
		size = TD.calculateSize(this, 325, 93);
		width = size.x;
		height = size.y;
		layoutParams = new LayoutParams(width, height);
		layoutParams.leftMargin = -delta;
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.main_button_leaderboards);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(this);
		TD.attachSlideAnimation(button, 400);

		// main_button_exit
		button = (Button) findViewById(R.id.main_button_exit);
		size = TD.calculateSize(this, 325, 93);
		width = size.x;
		height = size.y;
		layoutParams = new LayoutParams(width, height);
		// The right stack reuses delta from the achievements button, so both stacks overhang their
		// edge by the same amount, here on the right.
		layoutParams.rightMargin = -delta;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(this);
		TD.attachSlideAnimation(button, 800);

		// main_button_settings
		button = (Button) findViewById(R.id.main_button_settings);
		size = TD.calculateSize(this, 325, 93);
		width = size.x;
		height = size.y;
		layoutParams = new LayoutParams(width, height);
		layoutParams.rightMargin = -delta;
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.main_button_exit);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(this);
		TD.attachSlideAnimation(button, 600);

		// main_button_info
		button = (Button) findViewById(R.id.main_button_info);
		size = TD.calculateSize(this, 325, 93);
		width = size.x;
		height = size.y;
		layoutParams = new LayoutParams(width, height);
		layoutParams.rightMargin = -delta;
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.main_button_settings);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(this);
		TD.attachSlideAnimation(button, 400);

		// Fills main_adView, which onPause, onResume and onDestroy later cast to AdView.
		TD.loadAdView(this, R.id.main_adView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TD.logInfo("MainActivity->onStart");
		// MapActivity.onCreate calls createInstance without setting a listener, so the helper is
		// recreated when missing and _listener is registered again before starting it.
		if (TDGameHelper.getInstance() == null) {
			TDGameHelper.createInstance(this);
		}
		TDGameHelper.getInstance().setListener(_listener);
		TDGameHelper.getInstance().onStart(this, 500);
	}

	@Override
	protected void onPause() {
		((AdView) findViewById(R.id.main_adView)).pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((AdView) findViewById(R.id.main_adView)).resume();
	}

	@Override
	protected void onDestroy() {
		((AdView) findViewById(R.id.main_adView)).destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		// Passes every result to the helper when one exists, including those from the Games
		// screens started with request code 0.
		super.onActivityResult(request, response, data);
		if (TDGameHelper.getInstance() != null) {
			TDGameHelper.getInstance().onActivityResult(request, response, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_button_newgame:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			Intent i = new Intent(this, MapActivity.class);
			startActivity(i);
			break;
		case R.id.main_button_exit:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			// In the free app the promo screen is started first; finish runs in both cases, so the
			// menu closes either way.
			if (TD.getAppType() == AppType.FREE) {
				i = new Intent(this, PromoActivity.class);
				startActivity(i);
			}
			finish();
			break;
		case R.id.main_button_settings:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			break;
		case R.id.main_button_info:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			i = new Intent(this, InfoActivity.class);
			startActivity(i);
			break;
		case R.id.main_button_leaderboards:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			if (TDGameHelper.getInstance() != null) {
				if (TDGameHelper.getInstance().isSignedIn()) {
					i = Games.Leaderboards.getAllLeaderboardsIntent(TDGameHelper.getInstance().getApiClient());
					this.startActivityForResult(i, 0);
				} else {
					// Set before starting sign-in so that onSignInSuccess knows to open the
					// leaderboards once the user is signed in.
					_listener.action = SignInAction.SHOW_LEADERBOARDS;
					TDGameHelper.getInstance().beginUserInitiatedSignIn();
				}
			} else {
				TD.logError("TDGameHelper not initialized", null);
			}

			break;
		case R.id.main_button_achievements:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			if (TDGameHelper.getInstance() != null) {
				if (TDGameHelper.getInstance().isSignedIn()) {
					i = Games.Achievements.getAchievementsIntent(TDGameHelper.getInstance().getApiClient());
					this.startActivityForResult(i, 0);
				} else {
					_listener.action = SignInAction.SHOW_ACHIEVEMENTS;
					TDGameHelper.getInstance().beginUserInitiatedSignIn();
				}
			} else {
				// Without a helper the click only plays the sound and logs an error.
				TD.logError("TDGameHelper not initialized", null);
			}
			break;
		}
	}

	private class MainGHL implements TDGameHelperListener {

		/**
		 * Written by onClick and read by the sign-in callbacks; each callback that acts on it
		 * resets it to NULL.
		 */
		private SignInAction action = SignInAction.NULL;

		public void onSignInSuccess() {
			TD.logInfo("MainGHL->onSignInSuccess");
			// synchronize required?
			if (KeepInSyncHandler.isSyncRequired()) {
				TD.logInfo("MainGHL->onSignInSuccess->syncRequired");
				Toast.makeText(MainActivity.this, "Synchronisation of local and online data...", Toast.LENGTH_LONG).show();
				// Loads the map descriptors so that leaderboards and achievements are synced for
				// every registered map.
				List<MapDescriptor> mapDescriptors = MapDescriptorRegistry.initInstance(MainActivity.this)
						.getDescriptors();
				KeepInSyncHandler.synchronizeLeaderboards(mapDescriptors);
				KeepInSyncHandler.synchronizeAchievements(mapDescriptors);
				KeepInSyncHandler.setSyncRequired(false);
			}
			// show leaderboards
			if (action == SignInAction.SHOW_LEADERBOARDS) {
				// Cleared before launching, so a later sign-in success does not open the screen
				// again unasked.
				action = SignInAction.NULL;
				Intent i = Games.Leaderboards.getAllLeaderboardsIntent(TDGameHelper.getInstance().getApiClient());
				MainActivity.this.startActivityForResult(i, 0);
			} else
			// show achievements
			if (action == SignInAction.SHOW_ACHIEVEMENTS) {
				action = SignInAction.NULL;
				Intent i = Games.Achievements.getAchievementsIntent(TDGameHelper.getInstance().getApiClient());
				MainActivity.this.startActivityForResult(i, 0);
			}
		}

		public void onSignInFailure() {
			TD.logInfo("MainGHL->onSignInFailure");
			// Drops the pending screen, so a later sign-in that succeeds does not open
			// leaderboards or achievements on its own.
			action = SignInAction.NULL;
		}

	}

}
