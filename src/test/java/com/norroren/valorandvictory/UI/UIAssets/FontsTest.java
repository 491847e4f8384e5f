/*
 * Loads the default language file and the five suffixed ones as UTF-8, and collects every
 * character for which the font from getFont24 has no glyph, skipping line breaks. Each file must
 * leave nothing missing, and the failing file is named in the message.
 */
package com.norroren.valorandvictory.UI.UIAssets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.norroren.valorandvictory.HeadlessGdx;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FontsTest {

	@Test
	void theFontHasAGlyphForEveryCharacterOfTheSixLanguages() {
		HeadlessGdx.start();
		BitmapFont font = Fonts.getFont24();
		for (String language : new String[] {"", "_cn", "_de", "_es", "_fr", "_ru"}) {
			String text = Gdx.files.internal("i18n/language" + language + ".properties").readString("UTF-8");
			StringBuilder missing = new StringBuilder();
			for (char c : text.toCharArray()) if (c != '\n' && c != '\r' && font.getData().getGlyph(c) == null) missing.append(c);
			assertEquals("", missing.toString(), "language" + language);
		}
	}
}
