/*
 * Checks that the L key in a newly opened scenario editor shows the logging pop-up on the editor's
 * stage, and that its two check boxes switch the file and console logging preferences on and off.
 * Gdx.app is swapped for a proxy that reports a desktop application type and passes every other
 * call through to the headless one. The logger singleton is cleared so it is created again under
 * that type. The original Gdx.app is put back and the game restarted in the finally block, even
 * when an assertion fails.
 */
package com.norroren.valorandvictory.Logging;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioDATA;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.ValorandVictoryGame;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;

import static com.norroren.valorandvictory.HeadlessGdx.*;
import static org.junit.jupiter.api.Assertions.*;

class LoggingLevelPopUpTest {

	@Test
	void theLKeyOfAFreshEditorOpensTheLoggingOptionsWhichSwitchFileAndConsoleLogging() throws Exception {
		ValorandVictoryGame game = game();
		StateEngine stateEngine = (StateEngine) field(game, "stateEngine");
		Application headless = Gdx.app;
		// logging only works on the desktop
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
				(proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : method.invoke(headless, args));
		// Cleared so that Logger.getInstance creates a new logger while the proxied application is
		// in place.
		Logger.instance = null;
		try {
			ScenarioDATA.getInstance().setMapNumber("village");
			// The second flag opens the editor screen, which the lines below use.
			game.showGameScreen(false, true);
			stateEngine.getEditorScreen().getEditorUserInput().keyDown(Input.Keys.L);
			LoggingLevelPopUp popup = (LoggingLevelPopUp) field(stateEngine.getEditorScreen().getEditorUserInput(), "loggingLevelPopUp");
			assertTrue(popup.isVisible());
			CheckBox toFile = (CheckBox) field(popup, "checkBoxToFile");
			CheckBox toConsole = (CheckBox) field(popup, "checkBoxToConsole");
			// The pop-up must have been added to the editor's stage, not to another one.
			assertSame(stateEngine.getEditorScreen().getStage(), toFile.getStage());

			// One click on each box is expected to turn both on, so both must start unchecked; the
			// second pair of clicks turns them off again.
			click(toFile);
			click(toConsole);
			assertTrue(GamePreferences.isLogToFile());
			assertTrue(GamePreferences.isLogToConsole());
			// Turning file logging on writes this line into the log file, which is read back here.
			assertTrue(Logger.getInstance().returnLogFilePath().readString().contains("Logging to file enabled"));
			click(toFile);
			click(toConsole);
			assertFalse(GamePreferences.isLogToFile());
			assertFalse(GamePreferences.isLogToConsole());
		} finally {
			Gdx.app = headless;
			game.restartGame();
		}
	}
}
