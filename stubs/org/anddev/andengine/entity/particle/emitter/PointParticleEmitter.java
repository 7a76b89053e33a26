// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.particle.emitter;

/** Where particles would be emitted; none are. */
public class PointParticleEmitter {
	public PointParticleEmitter(float pCenterX, float pCenterY) {
	}

	public void setCenter(float pCenterX, float pCenterY) {
	}
}
