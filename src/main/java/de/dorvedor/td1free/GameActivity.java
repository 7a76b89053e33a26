/*
 * Runs one round of a map on AndEngine's BaseGameActivity. onCreate stores the map id from the
 * intent. The engine then calls onLoadEngine, onLoadResources and onLoadScene in turn.
 * onLoadResources picks the concrete map class from the descriptor id and initializes it.
 * onLoadScene adds the map to the main scene, makes each of its lights handlers touchable and
 * registers the map as the per-frame update handler. The menu key toggles a modal pause overlay.
 * The back key ends the round through callEndOfGameActivity, which passes the map id, score and
 * reason to EndOfGameActivity.
 */
package de.dorvedor.td1free;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import de.dorvedor.td1free.fw.LightsHandler;
import de.dorvedor.td1free.fw.maps.AbstractCityMap;
import de.dorvedor.td1free.fw.maps.CM_Map1;
import de.dorvedor.td1free.fw.maps.CM_Map10;
import de.dorvedor.td1free.fw.maps.CM_Map11;
import de.dorvedor.td1free.fw.maps.CM_Map12;
import de.dorvedor.td1free.fw.maps.CM_Map13;
import de.dorvedor.td1free.fw.maps.CM_Map14;
import de.dorvedor.td1free.fw.maps.CM_Map15;
import de.dorvedor.td1free.fw.maps.CM_Map16;
import de.dorvedor.td1free.fw.maps.CM_Map17;
import de.dorvedor.td1free.fw.maps.CM_Map18;
import de.dorvedor.td1free.fw.maps.CM_Map19;
import de.dorvedor.td1free.fw.maps.CM_Map2;
import de.dorvedor.td1free.fw.maps.CM_Map20;
import de.dorvedor.td1free.fw.maps.CM_Map3;
import de.dorvedor.td1free.fw.maps.CM_Map4;
import de.dorvedor.td1free.fw.maps.CM_Map5;
import de.dorvedor.td1free.fw.maps.CM_Map6;
import de.dorvedor.td1free.fw.maps.CM_Map7;
import de.dorvedor.td1free.fw.maps.CM_Map8;
import de.dorvedor.td1free.fw.maps.CM_Map9;
import de.dorvedor.td1free.fw.maps.MapDescriptorRegistry;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class GameActivity extends BaseGameActivity {
	/**
	 * The logical resolution is a fixed 800x480. RatioResolutionPolicy scales it to the screen
	 * while keeping the 5:3 ratio.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	private Camera mCamera;
	private Scene mMainScene;

	private Texture mPauseTexture;
	private TextureRegion mPauseTextureRegion;
	private MenuScene mPauseScene;

	private AbstractCityMap mCityMap;

	private String mMapID;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		mMapID = getIntent().getExtras().getString(TD.KEY_MAPID);
	}

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// Full-screen, landscape, with sound enabled. LimitedFPSEngine caps updates at 50 frames
		// per second.
		return new LimitedFPSEngine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera)
				.setNeedsSound(true), 50);

	}

	@Override
	public void onLoadResources() {
		// A 512x256 power-of-two texture that holds the resume button image at its origin.
		this.mPauseTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPauseTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPauseTexture, this, "gfx/resume_game_button.png", 0, 0);

		// The texture must be loaded through the texture manager before the pause menu's sprite
		// can draw it.
		this.mEngine.getTextureManager().loadTexture(this.mPauseTexture);

		MapDescriptorRegistry registry = MapDescriptorRegistry
				.initInstance(this);

		MapDescriptorRegistry.MapDescriptor descriptor = registry.findDescriptor(mMapID);
		// Ids "M01" to "M20" each select the matching CM_Map class, built with the camera size.
		// Any other id calls finish().
		if (descriptor.getId().equals("M01"))
			mCityMap = new CM_Map1(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M02"))
			mCityMap = new CM_Map2(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M03"))
			mCityMap = new CM_Map3(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M04"))
			mCityMap = new CM_Map4(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M05"))
			mCityMap = new CM_Map5(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M06"))
			mCityMap = new CM_Map6(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M07"))
			mCityMap = new CM_Map7(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M08"))
			mCityMap = new CM_Map8(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M09"))
			mCityMap = new CM_Map9(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M10"))
			mCityMap = new CM_Map10(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M11"))
			mCityMap = new CM_Map11(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M12"))
			mCityMap = new CM_Map12(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M13"))
			mCityMap = new CM_Map13(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M14"))
			mCityMap = new CM_Map14(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M15"))
			mCityMap = new CM_Map15(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M16"))
			mCityMap = new CM_Map16(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M17"))
			mCityMap = new CM_Map17(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M18"))
			mCityMap = new CM_Map18(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M19"))
			mCityMap = new CM_Map19(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else if (descriptor.getId().equals("M20"))
			mCityMap = new CM_Map20(this, CAMERA_WIDTH, CAMERA_HEIGHT);
		else
			finish();
		// The map is initialized from the descriptor here, before onLoadScene adds it to the
		// scene.
		mCityMap.initialize(descriptor);

	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		// The pause scene is built first; it needs mPauseTextureRegion from onLoadResources.
		this.createPauseScene();

		// get and setup game scene
		this.mMainScene = new Scene(2);

		mCityMap.addToScene(mMainScene);
		// Each lights handler is registered as a touch area, so taps on the scene are passed to
		// it.
		for (LightsHandler h : mCityMap.getLightsHandlers()) {
			this.mMainScene.registerTouchArea(h);
		}
		// The map itself is an update handler, so the engine advances it every frame.
		mEngine.registerUpdateHandler(mCityMap);

		return this.mMainScene;
	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the round as a user abort with the current score. Returning true keeps the
			// default back handling from also running.
			callEndOfGameActivity(mMapID, mCityMap.getScore(), TD.Reason.USER_ABORT);
			processed = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the pause overlay. If a child scene is showing, back() closes
			// it. Otherwise the pause scene is attached with modal update and touch but not modal
			// draw, so the game stays visible but frozen and untouchable.
			if (this.mMainScene.hasChildScene() ) {
				this.mPauseScene.back();
			} else {
				this.mMainScene.setChildScene(this.mPauseScene, false, true,
						true);
			}
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	/**
	 * Starts the end screen with the extras that EndOfGameActivity.init reads, clears the buffer
	 * objects held by AndEngine's active manager, then finishes this activity.
	 */
	public void callEndOfGameActivity(String mapid, int score, TD.Reason reason) {
		Intent intent = new Intent(this, EndOfGameActivity.class);
		intent.putExtra(TD.KEY_MAPID, mapid);
		intent.putExtra(TD.KEY_SCORE, score);
		intent.putExtra(TD.KEY_REASON, reason);
		
		startActivity(intent);

		BufferObjectManager.getActiveInstance().clear();

		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void createPauseScene() {
		this.mPauseScene = new MenuScene(this.mCamera);

		// The pause menu has one item, with id 0, drawn from the resume button texture.
		final SpriteMenuItem resumeMenuItem = new SpriteMenuItem(0,
				this.mPauseTextureRegion);
		resumeMenuItem
				.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mPauseScene.addMenuItem(resumeMenuItem);

		this.mPauseScene
				.setOnMenuItemClickListener(new MenuScene.IOnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClicked(MenuScene pMenuScene,
							IMenuItem pMenuItem, float pMenuItemLocalX,
							float pMenuItemLocalY) {
						// A click on the only item closes the overlay, so the main scene updates
						// and takes touches again.
						GameActivity.this.mPauseScene.back();
						return true;
					}
				});

		// With the background off, the frozen game stays visible behind the button.
		this.mPauseScene.setBackgroundEnabled(false);

		// The animator does no animation. prepareAnimations only centres each item on the camera;
		// e.g. a 200x100 item on 800x480 is placed at (300, 190).
		this.mPauseScene.setMenuAnimator(new IMenuAnimator() {
			@Override
			public void buildAnimations(
					final ArrayList<IMenuItem> pMenuItems,
					final float pCameraWidth, final float pCameraHeight) {
			}

			@Override
			public void prepareAnimations(
					final ArrayList<IMenuItem> pMenuItems,
					final float pCameraWidth, final float pCameraHeight) {
				for (IMenuItem item : pMenuItems) {
					item.setPosition((pCameraWidth - item.getWidth()) / 2,
							(pCameraHeight - item.getHeight()) / 2);
				}
			}
		});

		// Applies the animator's layout to the menu items.
		this.mPauseScene.buildAnimations();
	}

}
