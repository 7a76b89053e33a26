/*
 * Wraps one fire-style particle effect that can be parked hidden and later shown following a
 * moving point. The constructor only loads the texture. addToScene builds the emitter and particle
 * system, adds it to the scene's top layer and hides it, so setPosition and isActive need that
 * call first. show and hide switch drawing and simulation together, so a hidden system neither
 * renders nor spawns particles.
 */
package de.dorvedor.td1free.fw;

import android.opengl.GLES20;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class ParticleSystemHandler {

	private PointParticleEmitter emitter;
	private ParticleSystem particleSystem;
	private TextureRegion particleTextureRegion;

	public ParticleSystemHandler(BaseGameActivity context) {
		final Texture particleTexture = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		particleTextureRegion = TextureRegionFactory.createFromAsset(particleTexture, context, "gfx/particle_fire2.png", 0, 0);
		context.getEngine().getTextureManager().loadTexture(particleTexture);
	}
	
	public void setPosition(float x, float y) {
		emitter.setCenter(x, y);
	}
	
	public boolean isActive() {
		return !particleSystem.isIgnoreUpdate();
	}
	
	public void show() {
		if (particleSystem != null) {
			particleSystem.setVisible(true);
			particleSystem.setIgnoreUpdate(false);
		}
	}

	public void hide() {
		if (particleSystem != null) {
			particleSystem.setVisible(false);
			particleSystem.setIgnoreUpdate(true);
		}
	}
	
	public void addToScene(Scene scene) {
		// Starts off-screen at (-10, -10) until setPosition moves it.
		this.emitter = new PointParticleEmitter(-10, -10);
		// Emits 5 particles per second with at most 10 alive at once.
		particleSystem = new ParticleSystem(this.emitter, 5, 5, 10, this.particleTextureRegion);
		// Additive blending, so overlapping particles brighten instead of covering each other.
		particleSystem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		// Random drift of -5..5 horizontally and -30..-10 vertically per second, so particles
		// mostly rise in screen coordinates.
		particleSystem.addParticleInitializer(new VelocityInitializer(-5, 5, -30, -10));
		particleSystem.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
		particleSystem.addParticleInitializer(new ColorInitializer(1, 1, 1));
		// Each particle grows from 0.5 to 1.25 scale over its first 2 seconds, dies at 2 seconds
		// and fades out between seconds 1 and 2.
		particleSystem.addParticleModifier(new ScaleModifier(0.5f, 1.25f, 0, 2));
		particleSystem.addParticleModifier(new ExpireModifier(2));
		particleSystem.addParticleModifier(new AlphaModifier(1, 0, 1, 2));
		scene.getTopLayer().addEntity(particleSystem);
		hide();
	}
}
