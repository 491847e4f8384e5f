package com.norroren.valorandvictory.UI.UIAssets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Holds the one font the menus and popups share. It is built on the first getInstance, so that
 * call must come after libGDX graphics are ready.
 */
public class Fonts {

	private static Fonts instance;
	private static BitmapFont font24;

	/**
	 * 24 px from fonts/wqy-microhei.ttc, with the default characters plus every character of the
	 * language bundles, so Cyrillic and Chinese text has its glyphs.
	 */
	private Fonts() {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/wqy-microhei.ttc"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = 24;
		String characters = FreeTypeFontGenerator.DEFAULT_CHARS;
		for (FileHandle bundle : Gdx.files.internal("i18n").list(".properties")) characters += bundle.readString("UTF-8");
		// Each character once: the generator compares every pair of them.
		parameter.characters = characters.chars().distinct().collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
		font24 = generator.generateFont(parameter);
		generator.dispose();
	}

	public static Fonts getInstance() {
		if (instance == null) instance = new Fonts();
		return instance;
	}

	public static BitmapFont getFont24() {
		getInstance();
		return font24;
	}
}
