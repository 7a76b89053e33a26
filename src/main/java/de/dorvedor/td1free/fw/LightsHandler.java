package de.dorvedor.td1free.fw;

import de.dorvedor.td1free.fw.maps.AbstractCityMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Handles any kind of lights and its states.
 * 
 */
public abstract class LightsHandler extends Rectangle {
	/**
	 * The gap around the junction which belongs to the touch area.
	 */
	private static final float GAP = 28f;

	private Sound sound;
	protected Junction junction;
	private Rectangle visibleRect;
	private Map<Integer, Lights> lightsMap;
	private List<State> lightsState;
	private int stateIndex;

	/**
	 * Creates a new lights handler.
	 * 
	 * @param map the city map
	 * @param junction the junction
	 */
	public LightsHandler(AbstractCityMap map, Junction junction) {
		// The touch area reaches GAP beyond the junction on every side. A 70 by 90 junction gives
		// a 126 by 146 area at x - 28, y - 28.
		super(junction.x - GAP, junction.y - GAP, junction.width + (2 * GAP), junction.height + (2 * GAP));
		this.junction = junction;

		initVisibleRect(junction);

		// The touch rectangle is fully transparent. Only visibleRect, at alpha 0.1, marks the
		// junction.
		this.setAlpha(0);
		this.setColor(1, 1, 1);
		lightsMap = new HashMap<Integer, Lights>();
		lightsState = new ArrayList<State>();
		// Starting at -1 makes the first setNextState select state 0.
		stateIndex = -1;

		// These abstract hooks run from the constructor, before any subclass field is initialized.
		onInitLightsMap(lightsMap);
		onInitLightsStates(lightsState);
		// Both lists must be filled first. An empty state list makes lightsState.get(0) throw.
		// sound is still null here, so the initial activation plays no sound.
		setNextState();

		sound = map.getSoundForLights();
	}

	private void initVisibleRect(Junction junction) {
		visibleRect = new Rectangle(junction.x, junction.y, junction.width, junction.height);
		visibleRect.setAlpha(0.1f);
		visibleRect.setColor(1, 1, 1);
	}

	/**
	 * Adds the lights to the scene.
	 * 
	 * @param layer the base layer
	 */
	public void addToScene(ILayer layer) {
		layer.addEntity(visibleRect);
		layer.addEntity(this);
		for (Lights light : lightsMap.values()) {
			layer.addEntity(light);
		}
	}

	public void setNextState() {
		stateIndex++;
		// States cycle: after the last one, the index wraps back to the first.
		if (stateIndex >= lightsState.size()) {
			stateIndex = 0;
		}
		// switch to the next state
		State state = lightsState.get(stateIndex);
		state.activate();
		if (sound != null) {
			sound.play();
		}
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only the initial press advances the state. Every touch action is reported as handled.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			setNextState();
		}
		return true;
	}

	/**
	 * To define the lights.
	 * 
	 * @param lightsMap the lights
	 */
	protected abstract void onInitLightsMap(Map<Integer, Lights> lightsMap);

	/**
	 * To define the lights states.
	 * 
	 * @param lightsState the states
	 */
	protected abstract void onInitLightsStates(List<State> lightsState);

	/**
	 * Describes one state in all lights.
	 * 
	 */
	public class State {
		private List<StateEntry> entries;

		public State() {
			entries = new ArrayList<StateEntry>();
		}

		/**
		 * Adds a new state entry.
		 * 
		 * @param lightsId the lights id which should be modified
		 * @param lightsState the state
		 * @param gatePointInSection the gate/section at which the gate state
		 *            should be modified
		 * @param gateState the gate state
		 */
		public void addEntry(int lightsId, int lightsState, Section gatePointInSection, boolean gateState) {
			if (gatePointInSection == null) {
				throw new IllegalStateException("section not found");
			}
			// Only the section's last point is checked. The gate opened or closed is always that
			// end point.
			if (!(gatePointInSection.getEndPoint() instanceof GatePoint)) {
				throw new IllegalStateException("last point in section '" + gatePointInSection + "' is no gate");
			}
			GatePoint gate = (GatePoint) gatePointInSection.getEndPoint();
			entries.add(new StateEntry(lightsId, lightsState, gate, gateState));
		}

		/**
		 * Activates the states.
		 */
		public void activate() {
			for (StateEntry entry : entries) {
				// Every entry id must be a key in lightsMap, or get returns null and setState
				// throws.
				Lights lights = lightsMap.get(entry.id);
				lights.setState(entry.state);
				entry.gate.setOpen(entry.gateState);
			}
		}

		/**
		 * The state entry for one lights or gate.
		 * 
		 */
		private class StateEntry {
			public final int id;
			public final int state;
			public final GatePoint gate;
			public final boolean gateState;

			public StateEntry(int id, int state, GatePoint gate, boolean gateState) {
				this.id = id;
				this.state = state;
				this.gate = gate;
				this.gateState = gateState;
			}
		}
	}
}
