package com.norroren.valorandvictory;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;

/**
 * Starts the game in a desktop window. Run it with the game's data folder as the working
 * directory.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Valor & Victory");
		// The stages are sized to the first window, so it opens in the mode and size that the
		// game options saved; the game sets them again when it is created.
		Graphics.DisplayMode mode = Lwjgl3ApplicationConfiguration.getDisplayMode();
		Preferences prefs = new Lwjgl3Preferences("valorandvictory/valorandvictory_prefs", ".prefs/");
		if (prefs.getBoolean("fullscreen", true)) {
			config.setFullscreenMode(mode);
		} else {
			config.setWindowedMode(prefs.getInteger("screensize_width", mode.width), prefs.getInteger("screensize_height", mode.height));
		}
		new Lwjgl3Application(new ValorandVictoryGame(), config);
	}
}
