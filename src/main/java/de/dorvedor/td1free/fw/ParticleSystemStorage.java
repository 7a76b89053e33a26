/*
 * Keeps a last-in-first-out pool of hidden particle handlers: getHandler pops one or returns null
 * when empty, and addHandler takes one back and hides it. addToScene only reaches handlers
 * currently in the pool.
 */
package de.dorvedor.td1free.fw;

import java.util.Stack;

import org.anddev.andengine.entity.scene.Scene;

public class ParticleSystemStorage {
	private Stack<ParticleSystemHandler> handlers;
	
	public ParticleSystemStorage() {
		this.handlers = new Stack<ParticleSystemHandler>();
	}
	
	public void addHandler(ParticleSystemHandler handler) {
		this.handlers.push(handler);
		handler.hide();
	}
	
	public ParticleSystemHandler getHandler() {
		return (this.handlers.size() > 0) ? this.handlers.pop() : null;
	}
	
	public void addToScene(Scene scene) {
		for (ParticleSystemHandler h: this.handlers) {
			h.addToScene(scene);
		}
	}
}
