// Stand-in for Google Mobile Ads: a placeholder banner, no ad network. It reads "Ad" once
// loaded: loadAd reports onAdLoaded later on the main looper; a click on a loaded banner reports
// onAdOpened, onAdLeftApplication and onAdClosed, in that order. It never refreshes, so pause and
// resume have nothing to hold; once destroyed it reports nothing more.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener adListener;
	private boolean loaded;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setClickable(true);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				setText("Ad");
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		adListener = null;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (loaded && adListener != null) {
			adListener.onAdOpened();
			adListener.onAdLeftApplication();
			adListener.onAdClosed();
		}
		return handled;
	}
}
