package com.norroren.valorandvictory;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window. The game itself switches to full screen or to the saved
 * window size when it is created. Run it with the game's data folder as the working directory.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Valor & Victory");
		new Lwjgl3Application(new ValorandVictoryGame(), config);
	}
}
