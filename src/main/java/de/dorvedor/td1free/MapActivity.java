/*
 * Shows the map selection screen: a Gallery of map previews fed by ImageAdapter, a title and
 * footer describing the selected map, and Exit and Start buttons. onCreate initialises the
 * MapDescriptorRegistry and refreshes its locks before the gallery adapter reads the descriptor
 * list. The selection listener stores the chosen descriptor in selected, rewrites both texts and
 * swaps the Start background according to the map state. onClick acts on selected: a free map
 * starts GameActivity with its id, a sponsored one starts SponsorActivity, and a full-version-only
 * map opens a store page.
 */
package de.dorvedor.td1free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import de.dorvedor.td1free.TD.AppType;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry.MapAward;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry.MapDescriptor;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry.SponsoredMapDescriptor;

import java.util.List;

/**
 * Activity to select a map.
 * 
 * ImageAdapter is used in MapActivity to display the map previews
 */
public class MapActivity extends Activity implements OnClickListener {

	/**
	 * The adapter and the selection listener both read getDescriptors() from this registry, so
	 * gallery positions line up with list indices.
	 */
	private MapDescriptorRegistry mapRegistry;
	/**
	 * Null before the first selection and after onNothingSelected; the Start button does nothing
	 * while it is null.
	 */
	private MapDescriptor selected;

	private TextView titel, footer;

	private Button startButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TD.logInfo("MapActivity->onCreate");

		// create an instance of the game helper
		TDGameHelper.createInstance(this);

		mapRegistry = MapDescriptorRegistry.initInstance(this);
		// Lock states are refreshed before the gallery is built, so the first selection shows each
		// map's current state.
		mapRegistry.updateLocks();

		setContentView(R.layout.map);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();

		// init titel view
		titel = (TextView) findViewById(R.id.map_text_titel);
		TD.attachSlideAnimation(titel, 200);

		// init gallery
		Gallery g = (Gallery) findViewById(R.id.map_gallery);
		initGallery(g);

		Point size = TD.calculateSize(this, 325, 180);
		// The gallery spans the full screen width; only its height comes from the 325x180
		// reference size.
		int width = dm.widthPixels;
		int height = size.y;
		LayoutParams layoutParams1 = new LayoutParams(width, height);
		layoutParams1.leftMargin = 0;
		layoutParams1.topMargin = 0;
		layoutParams1.addRule(RelativeLayout.BELOW, R.id.map_text_titel);
		g.setLayoutParams(layoutParams1);
		TD.attachSlideAnimation(g, 400);
		if (TD.getAppType() == AppType.FREE) {
			// In the free app the gallery starts at index 1 instead of 0.
			g.setSelection(1);
		}

		// init footer view
		footer = (TextView) findViewById(R.id.map_text_footer);
		TD.attachSlideAnimation(footer, 600);

		int delta = 0;

		// map_button_exit
		Button button = (Button) findViewById(R.id.map_button_exit);
		size = TD.calculateSize(this, 325, 140);
		// One twentieth of the button width, truncated; a 325 width gives 16. Both buttons
		// overhang their screen edge by this amount.
		delta = (int) (size.x / 20.0f);
		LayoutParams layoutParams2 = new LayoutParams(size.x, size.y);
		layoutParams2.leftMargin = -delta;
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		button.setLayoutParams(layoutParams2);
		button.setOnClickListener(this);
		TD.attachSlideAnimation(button, 800);

		// map_button_start
		button = (Button) findViewById(R.id.map_button_start);
		size = TD.calculateSize(this, 325, 140);
		width = size.x;
		height = size.y;
		layoutParams1 = new RelativeLayout.LayoutParams(width, height);
		layoutParams1.rightMargin = -delta;
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setLayoutParams(layoutParams1);
		button.setOnClickListener(this);
		TD.attachSlideAnimation(button, 800);
		// Kept so the selection listener can swap its background to match the selected map's
		// state.
		startButton = button;

		TD.loadAdView(this, R.id.map_adView);
	}

	@Override
	protected void onPause() {
		((AdView) findViewById(R.id.map_adView)).pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((AdView) findViewById(R.id.map_adView)).resume();
	}

	@Override
	protected void onDestroy() {
		((AdView) findViewById(R.id.map_adView)).destroy();
		super.onDestroy();
	}

	private void initGallery(Gallery g) {
		g.setAdapter(new ImageAdapter(this, mapRegistry.getDescriptors()));

		g.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// position indexes the same descriptor list the adapter copied its preview ids
				// from.
				selected = mapRegistry.getDescriptors().get(position);

				titel.setText(selected.getName());
				switch (selected.getState()) {
				case FREE:
					// A sponsored map is tested before the score branch, so it always gets the
					// premium text.
					if (selected instanceof SponsoredMapDescriptor) {
						footer.setText("Click 'Start' to play a premium map");
					} else if (selected.getLocalHighScore() == 0) {
						footer.setText("Click 'Start' to play this map");
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append("Last Score: ");
						sb.append(selected.getLastLocalScore());
						sb.append(" - High Score: ");
						sb.append(selected.getLocalHighScore());
						// With last score 120 and high score 300 the footer reads "Last Score: 120
						// - High Score: 300", and the award label is appended in parentheses
						// unless the award is NONE.
						if (selected.getLocalHighScoreAward() != MapAward.NONE) {
							sb.append(" (");
							sb.append(selected.getLocalHighScoreAward().getLabel());
							sb.append(" Award)");
						}
						footer.setText(sb.toString());
					}
					startButton.setBackgroundResource(R.drawable.button_start);
					break;
				case LOCKED:
					// For a locked map the footer shows the descriptor's own unlock message.
					footer.setText(selected.getUnlockMessage());
					startButton.setBackgroundResource(R.drawable.button_locked);
					break;
				case FULL_VERSION_ONLY:
					footer.setText("Map only available in full version or via 'Sponsored Map'.");
					startButton.setBackgroundResource(R.drawable.button_cart);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d("TD", "nothing selected");
				selected = null;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_button_exit:
			if (TD.isPlaySound(this)) {
				TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
			}
			this.finish();
			break;
		case R.id.map_button_start:
			if (selected != null) {
				if (TD.isPlaySound(this)) {
					TDEffects.getInstance().playSound(TDEffects.SOUND_CLICK);
				}
				// LOCKED has no case here, so Start on a locked map only plays the click sound.
				switch (selected.getState()) {
				case FREE:
					// sponsoredMapHandling
					if (selected instanceof SponsoredMapDescriptor) {
						Intent i = new Intent(this, SponsorActivity.class);
						startActivity(i);
						// Finishing after the launch keeps this screen from staying underneath the
						// next one.
						finish();
					} else {
						Intent i = new Intent(this, GameActivity.class);
						// GameActivity reads the map to load from the TD.KEY_MAPID extra.
						i.putExtra(TD.KEY_MAPID, selected.getId());
						startActivity(i);
						finish();
					}
					break;
				// Goto-Market handling
				case FULL_VERSION_ONLY:
					// Opens a store page through the market scheme; this screen is not finished,
					// so the user comes back to it.
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.games.td1"));
					startActivity(goToMarket);
					break;
				}
			}
			break;
		}
	}

	// ******************************************************************************
	// *** ImageAdapter class
	// ******************************************************************************

	// references backgroundDrawable and imagesIds
	private class ImageAdapter extends BaseAdapter {
		/**
		 * Filled once in the constructor, so later registry changes do not reach the gallery.
		 */
		private Integer[] mImageIds;
		/**
		 * Item background taken from the MapGallery style; 0 if the attribute is not set.
		 */
		int mGalleryItemBackground;
		private Context mContext;

		public ImageAdapter(Context c, List<MapDescriptor> descriptors) {
			mContext = c;
			mImageIds = new Integer[descriptors.size()];
			for (int i = 0; i < mImageIds.length; i++) {
				mImageIds[i] = descriptors.get(i).getPreviewId();
			}

			TypedArray a = c.obtainStyledAttributes(R.styleable.MapGallery);
			mGalleryItemBackground = a.getResourceId(R.styleable.MapGallery_android_galleryItemBackground, 0);
			// The TypedArray has to be recycled after the id is read.
			a.recycle();
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			// Returns the position rather than the descriptor; the selection listener looks the
			// descriptor up itself.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView on every call; convertView is not reused.
			ImageView iv = new ImageView(mContext);
			// Every preview is sized from a 300x180 reference, and FIT_XY stretches the image to
			// fill it.
			Point size = TD.calculateSize(MapActivity.this, 300, 180);
			iv.setImageResource(mImageIds[position]);
			iv.setLayoutParams(new Gallery.LayoutParams(size.x, size.y));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setBackgroundResource(mGalleryItemBackground);
			return iv;
		}
	}
}
