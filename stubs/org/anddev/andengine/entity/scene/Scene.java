// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Layers of shapes, touch areas and an optional child scene shown over it. A frame first runs the
 * posted runnables, then updates the layers from bottom to top, then the child scene. While a
 * child scene with modal update is set, only the child is updated; with modal touch, only the
 * child gets touches.
 */
public class Scene {
	private final Layer[] mLayers;
	private final List<Shape> mTouchAreas = new ArrayList<>();
	private final List<Runnable> mRunnables = new ArrayList<>();
	private SpriteBackground mBackground;
	private Scene mParentScene;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	public Scene(int pLayerCount) {
		mLayers = new Layer[pLayerCount];
		for (int i = 0; i < pLayerCount; i++) {
			mLayers[i] = new Layer();
		}
	}

	public ILayer getBottomLayer() {
		return mLayers[0];
	}

	public ILayer getTopLayer() {
		return mLayers[mLayers.length - 1];
	}

	public SpriteBackground getBackground() {
		return mBackground;
	}

	public void setBackground(SpriteBackground pBackground) {
		mBackground = pBackground;
	}

	/** The shape gets every touch inside its rectangle through onAreaTouched. */
	public void registerTouchArea(Shape pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	/** Runs pRunnable at the start of the scene's next frame. */
	public void postRunnable(Runnable pRunnable) {
		mRunnables.add(pRunnable);
	}

	public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
		pChildScene.mParentScene = this;
		mChildScene = pChildScene;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
	}

	public boolean hasChildScene() {
		return mChildScene != null;
	}

	/** Takes this scene away from its parent. */
	public void back() {
		if (mParentScene != null) {
			mParentScene.mChildScene = null;
			mParentScene = null;
		}
	}

	/** One frame. */
	public void onUpdate(float pSecondsElapsed) {
		if (mChildScene == null || !mChildSceneModalUpdate) {
			List<Runnable> runnables = new ArrayList<>(mRunnables);
			mRunnables.clear();
			for (Runnable runnable : runnables) {
				runnable.run();
			}
			for (Layer layer : mLayers) {
				layer.onUpdate(pSecondsElapsed);
			}
		}
		if (mChildScene != null) {
			mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * A touch in camera coordinates. The touch areas holding the point get it in the order they were
	 * registered, until one returns that it handled the touch.
	 */
	public void onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (mChildScene != null) {
			mChildScene.onSceneTouchEvent(pSceneTouchEvent);
			if (mChildSceneModalTouch) {
				return;
			}
		}
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		for (Shape touchArea : mTouchAreas) {
			if (touchArea.contains(x, y)
					&& touchArea.onAreaTouched(pSceneTouchEvent, x - touchArea.getX(), y - touchArea.getY())) {
				return;
			}
		}
	}
}
