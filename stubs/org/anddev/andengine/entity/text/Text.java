// Stand-in for the AndEngine game engine: no drawing; runs frames, entities, modifiers and touches under Robolectric.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;

/** A line of text. Its size is estimated: half the font size per character, by the font size. */
public class Text extends Shape {
	private final Font mFont;
	private String mText;

	public Text(float pX, float pY, Font pFont, String pText) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		mText = pText;
	}

	public String getText() {
		return mText;
	}

	protected void setText(String pText) {
		mText = pText;
	}

	@Override
	public float getWidth() {
		return mText.length() * mFont.getSize() / 2;
	}

	@Override
	public float getHeight() {
		return mFont.getSize();
	}
}
