package com.norroren.valorandvictory.UI.UIAssets;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Holds the one font the menus and popups share. It is built on the first getInstance, so that
 * call must come after libGDX graphics are ready.
 */
public class Fonts {

	private static Fonts instance;
	private static BitmapFont font24;

	private Fonts() {
		font24 = new BitmapFont();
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
