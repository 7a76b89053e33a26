// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.audio.sound;

/** The engine's sound manager; sounds need no shared player here. */
public class SoundManager {
}
