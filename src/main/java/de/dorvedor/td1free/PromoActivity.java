/*
 * Shows a promotion screen, which MainActivity's Exit button starts in the free app. It has a
 * title, two clickable info panels side by side below the title, and an Exit button in the
 * bottom-right corner. Each panel opens a store page for another app and then closes this screen;
 * Exit only closes it. onStart makes sure the TDGameHelper singleton exists and starts it, and
 * onActivityResult forwards results to it.
 */
package de.dorvedor.td1free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class PromoActivity extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TD.logInfo("PromoActivity->onCreate");

		setContentView(R.layout.promo);
		View titel = findViewById(R.id.promo_title);
		Point size = TD.calculateSize(this, 800, 85);
		LayoutParams layoutParams1 = new LayoutParams(size.x, size.y);
		layoutParams1.leftMargin = 0;
		layoutParams1.topMargin = 0;
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titel.setLayoutParams(layoutParams1);
		TD.attachSlideAnimation(titel, 200);

		int delta = 0;
		// promo_info_left
		View info = findViewById(R.id.promo_info_left);
		size = TD.calculateSize(this, 400, 280);
		// One thirtieth of the panel height, truncated; a height of 280 gives 9, used as the gap
		// below the title.
		delta = (int) (size.y / 30.0f);
		LayoutParams layoutParams = new LayoutParams(size.x, size.y);
		layoutParams.topMargin = delta;
		layoutParams.addRule(RelativeLayout.BELOW, R.id.promo_title);
		// Both panels use the same size and rules except for the side they align to, so they sit
		// in one row.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		info.setLayoutParams(layoutParams);
		info.setOnClickListener(this);
		TD.attachSlideAnimation(info, 400);

		// promo_info_right
		info = findViewById(R.id.promo_info_right);
		size = TD.calculateSize(this, 400, 280);
		delta = (int) (size.y / 30.0f);
		layoutParams = new LayoutParams(size.x, size.y);
		layoutParams.topMargin = delta;
		layoutParams.addRule(RelativeLayout.BELOW, R.id.promo_title);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		info.setLayoutParams(layoutParams);
		info.setOnClickListener(this);
		TD.attachSlideAnimation(info, 400);

		// promo_button_exit
		Button button = (Button) findViewById(R.id.promo_button_exit);
		size = TD.calculateSize(this, 325, 93);
		// delta is recomputed as one twentieth of the button width, for example 16 for 325, so
		// Exit overhangs the right edge.
		delta = (int) (size.x / 20.0f);
		LayoutParams layoutParams2 = new LayoutParams(size.x, size.y);
		layoutParams2.rightMargin = -delta;
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setLayoutParams(layoutParams2);
		button.setOnClickListener(this);
		TD.attachSlideAnimation(button, 600);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (TDGameHelper.getInstance() == null) {
			TDGameHelper.createInstance(this);
		}
		// Unlike MainActivity, no listener is registered here before the helper is started.
		TDGameHelper.getInstance().onStart(this, 0);
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		if (TDGameHelper.getInstance() != null) {
			TDGameHelper.getInstance().onActivityResult(request, response, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promo_button_exit:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			finish();
			break;
		case R.id.promo_info_left:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.games.fliphero"));
			startActivity(goToMarket);
			// The promo screen closes after the store page opens, so going back does not return to
			// it.
			finish();
			break;
		case R.id.promo_info_right:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.games.phb"));
			startActivity(goToMarket);
			finish();
			break;
		}
	}

}
