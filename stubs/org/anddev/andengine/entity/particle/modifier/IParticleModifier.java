// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.particle.modifier;

/** Changes a particle over its life; no particles are simulated. */
public interface IParticleModifier {
}
