// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/** A text revealed character by character while it is updated. */
public class TickerText extends Text {
	private final float mCharactersPerSecond;
	private float mSecondsElapsed;

	public TickerText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign,
			float pCharactersPerSecond) {
		super(pX, pY, pFont, pText);
		mCharactersPerSecond = pCharactersPerSecond;
	}

	/** Starts the reveal again. */
	public void reset() {
		mSecondsElapsed = 0;
	}

	public int getCharactersVisible() {
		return (int) Math.min(getText().length(), mSecondsElapsed * mCharactersPerSecond);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		mSecondsElapsed += pSecondsElapsed;
	}
}
