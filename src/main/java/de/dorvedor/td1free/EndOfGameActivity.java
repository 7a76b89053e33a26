/*
 * Shows the outcome of a finished round. init() reads the map id, score and reason from the
 * launching intent, records the score on the map's descriptor, persists the registry and hands the
 * score to KeepInSyncHandler for submission. While that runs, a wait message is shown, which
 * onScoreSubmit later replaces with the result. The award images and footer text come from the
 * descriptor's award for this score and its local high score. The exit button closes the screen;
 * restart starts GameActivity again on the same map and then closes this screen.
 */
package de.dorvedor.td1free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry;
import de.dorvedor.td1free.ggs.KeepInSyncHandler;

public class EndOfGameActivity extends Activity implements View.OnClickListener, KeepInSyncHandler.OnScoreSubmitObserver {

	private TextView txtTitle;
	private TextView txtCause;
	private TextView txtScore;
	private TextView txtHighScore;
	private TextView txtFooter;
	private TextView txtFooter2;

	private View imgAwardLeft;
	private View imgAwardRight;

	private MapDescriptorRegistry.MapDescriptor descriptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TD.logInfo("EndOfGameActivity->onCreate");
		
		TDGameHelper.createInstance(this);
		
		setContentView(R.layout.end);
		
		TD.loadAdView(this, R.id.end_adView);

		// Registered before init() calls onGamePlayEnded, so the outcome of that submission can
		// reach onScoreSubmit on this activity.
		KeepInSyncHandler.setOnScoreSubmitObserver(this);

		this.txtTitle = (TextView) findViewById(R.id.end_text_titel);
		TD.attachSlideAnimation(txtTitle, 100);

		this.txtCause = (TextView) findViewById(R.id.end_text_cause);
		TD.attachSlideAnimation(txtCause, 100);
		
		View table = findViewById(R.id.end_table);
		TD.attachSlideAnimation(table, 200);
		
		this.txtScore = (TextView) findViewById(R.id.end_score_value);
		this.txtHighScore = (TextView) findViewById(R.id.end_highscore_value);

		this.txtFooter = (TextView) findViewById(R.id.end_text_footer);
		TD.attachSlideAnimation(txtFooter, 300);
		
		this.txtFooter2 = (TextView) findViewById(R.id.end_text_footer2);
		TD.attachSlideAnimation(txtFooter2, 300);
		
		this.imgAwardLeft = findViewById(R.id.end_award_left);
		// The award is scaled from a 120x120 reference; half the scaled width becomes the inset
		// from the edge, e.g. a 180-pixel-wide award gets a 90-pixel margin.
		Point dim = TD.calculateSize(this, 120, 120);
		int leftoffset = dim.x / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dim.x, dim.y);
		params.leftMargin = leftoffset;
		// Bottom-aligned with the score table, so both awards sit level with its lower edge.
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.end_table);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgAwardLeft.setLayoutParams(params);
		TD.attachSlideAnimation(imgAwardLeft, 500);
		
		this.imgAwardRight = findViewById(R.id.end_award_right);
		dim = TD.calculateSize(this, 120, 120);
		int rightoffset = dim.x / 2;
		params = new RelativeLayout.LayoutParams(dim.x, dim.y);
		params.rightMargin = rightoffset;
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.end_table);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgAwardRight.setLayoutParams(params);
		TD.attachSlideAnimation(imgAwardRight, 500);

		Button btnExit = (Button) findViewById(R.id.end_button_exit);
		dim = TD.calculateSize(this, 325, 140);
		// One twentieth of the scaled width, used as a negative margin that pushes each button
		// slightly past the screen edge; e.g. 325 wide gives 16 by integer division. The restart
		// button reuses this value, which matches because both buttons are scaled from the same
		// 325x140 reference.
		int offset = dim.x / 20;
		params = new RelativeLayout.LayoutParams(dim.x, dim.y);
		params.leftMargin = -offset;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnExit.setLayoutParams(params);
		btnExit.setOnClickListener(this);

		TD.attachSlideAnimation(btnExit, 400);

		Button btnRestart = (Button) findViewById(R.id.end_button_restart);
		dim = TD.calculateSize(this, 325, 140);
		params = new RelativeLayout.LayoutParams(dim.x, dim.y);
		params.rightMargin = -offset;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnRestart.setLayoutParams(params);
		btnRestart.setOnClickListener(this);

		TD.attachSlideAnimation(btnRestart, 400);

		init();
	}

	@Override
	protected void onPause() {
		((AdView) findViewById(R.id.end_adView)).pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((AdView) findViewById(R.id.end_adView)).resume();
	}

	@Override
	protected void onDestroy() {
		((AdView) findViewById(R.id.end_adView)).destroy();
		super.onDestroy();
	}

	private void init() {
		// The extras must hold the map id, score and reason that
		// GameActivity.callEndOfGameActivity puts into the intent.
		String id = getIntent().getExtras().getString(TD.KEY_MAPID);
		MapDescriptorRegistry registry = MapDescriptorRegistry.initInstance(this);
		descriptor = registry.findDescriptor(id);
		
		int score = getIntent().getExtras().getInt(TD.KEY_SCORE);
		TD.Reason reason = (TD.Reason) getIntent().getExtras().getSerializable(TD.KEY_REASON);

		txtTitle.setText(descriptor.getName() + " : Game Over");
		// Any reason other than these two leaves the cause text as the layout defines it.
		switch(reason) {
		case TRAFFIC_COLLAPSED:
			txtCause.setText("Traffic collapsed");
			break;
		case USER_ABORT:
			txtCause.setText("Game aborted");
			break;
		}

		// The score is set before the registry is stored, so the saved state includes this round.
		// The getLocalHighScore and getAward calls below also read the descriptor after this
		// update.
		descriptor.setScore(score);
			
		// persist
		MapDescriptorRegistry.initInstance(this).store();

		// submit score via GGS
		txtFooter2.setText("Please wait, submitting your score...");
		KeepInSyncHandler.onGamePlayEnded(score, descriptor);
		
		txtScore.setText(String.valueOf(score));
		txtHighScore.setText(String.valueOf(descriptor.getLocalHighScore()));
		// Each award level picks a matching drawable. NONE and any other value fall to the
		// default, which shows the empty award.
		switch(descriptor.getAward(score)) {
		case BRONZE:
			imgAwardLeft.setBackgroundResource(R.drawable.award_bronze2);
			imgAwardRight.setBackgroundResource(R.drawable.award_bronze2);
			break;
		case SILVER:
			imgAwardLeft.setBackgroundResource(R.drawable.award_silver2);
			imgAwardRight.setBackgroundResource(R.drawable.award_silver2);
			break;
		case GOLD:
			imgAwardLeft.setBackgroundResource(R.drawable.award_gold2);
			imgAwardRight.setBackgroundResource(R.drawable.award_gold2);
			break;
		case PLATINUM:
			imgAwardLeft.setBackgroundResource(R.drawable.award_platin2);
			imgAwardRight.setBackgroundResource(R.drawable.award_platin2);
			break;
		default:
			imgAwardLeft.setBackgroundResource(R.drawable.award_null2);
			imgAwardRight.setBackgroundResource(R.drawable.award_null2);
		}
		
		String infotext = "";
		// A score counts as a new high score only if it is positive and equal to the stored high
		// score. A score of 0 therefore never shows "New High Score"; with a high score of 0 it
		// falls through to the award text.
		if (score == descriptor.getLocalHighScore() && score > 0) {
			infotext = "New High Score";
		} else {
			MapDescriptorRegistry.MapAward award = descriptor.getAward(score);
			if (award == MapDescriptorRegistry.MapAward.NONE) {
				infotext = "Try it again.";
			} else {
				infotext = "You win the '" + award.getLabel() + " Award'";
			}
		}
		txtFooter.setText(infotext);
		
	}

	@Override
	public void onScoreSubmit(int status, Exception e) {
		// Every other code, 1 included, shows the error text.
		switch(status) {
		case STATUS_SUCCESS_SCORE:
			txtFooter2.setText("Your score has been submitted.");
			break;
		case STATUS_SUCCESS_LOCAL_SCORE:
			txtFooter2.setText("Your score has been stored locally.");
			break;
		case STATUS_ERROR_NETWORK:
			txtFooter2.setText("Sorry no network found, can't submit score.");
			break;
		default:
			txtFooter2.setText("Error submitting score.");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_button_exit:
			if (TD.isPlaySound(this))
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			// Exit only closes this screen, returning to whatever activity is below it.
			finish();
			break;
		case R.id.end_button_restart:
			if (TD.isPlaySound(this))
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			Intent intent = new Intent(this, GameActivity.class);
			// Restart reuses the same map id. finish() removes this screen so Back from the new
			// round does not return here.
			intent.putExtra(TD.KEY_MAPID, descriptor.getId());
			startActivity(intent);
			finish();
			break;
		}
	}

}
