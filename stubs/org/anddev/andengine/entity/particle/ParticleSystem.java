// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** A particle system that emits no particles; only its visibility and update flag matter. */
public class ParticleSystem extends Shape {
	public ParticleSystem(PointParticleEmitter pParticleEmitter, float pMinRate, float pMaxRate,
			int pMaxParticles, TextureRegion pTextureRegion) {
		super(0, 0, 0, 0);
	}

	public void addParticleInitializer(IParticleInitializer pParticleInitializer) {
	}

	public void addParticleModifier(IParticleModifier pParticleModifier) {
	}
}
