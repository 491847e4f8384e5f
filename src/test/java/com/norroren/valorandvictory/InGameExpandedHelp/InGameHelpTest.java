/*
 * Boots the headless game on the woods scenario with no AI side and checks that each way into the
 * in-game help shows its panel, and that the panel's localized close button hides it again. The
 * command-phase panel is reached from the start-of-turn banner and from the H key. Three combat
 * pop-ups each have a help image that opens its own panel. Private fields are read by name through
 * HeadlessGdx, so renaming them in the UI classes breaks this test.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.ValorandVictoryGame;
import org.junit.jupiter.api.Test;

import static com.norroren.valorandvictory.HeadlessGdx.*;
import static org.junit.jupiter.api.Assertions.*;

class InGameHelpTest {

	@Test
	void theTurnZeroInstructionsTheHKeyAndTheCombatHelpIconsOpenTheirPanelsAndCloseClosesThem() throws Exception {
		ValorandVictoryGame game = game();
		StateEngine stateEngine = (StateEngine) field(game, "stateEngine");
		// The instructions preference is set explicitly here rather than left to whatever an
		// earlier test stored.
		GamePreferences.hideAdvancedInstructions(false);
		stateEngine.setScenario("assets/scenarios/Village/woods/woods.dat");
		// NONE hands no side to the AI, so both sides stay with the human between the clicks.
		stateEngine.setAINationality(Nationality.NONE);
		game.showGameScreen(false, false);
		InGameHelpController help = stateEngine.getHudUI().getInGameHelpController();
		HelpTemplate command = (HelpTemplate) field(help, "commandPhaseHelp");

		// Clicking the start-of-turn banner's background is expected to bring up the command-phase
		// help.
		click((Actor) field(stateEngine.getHudUI().getStartOfTurnPopUp(), "backGround"));
		assertTrue(command.outerTable.isVisible());
		click(close(command));
		assertFalse(command.outerTable.isVisible());
		// Sent straight to the game's input processor, so no real keyboard is needed.
		stateEngine.getUserInput().keyDown(Input.Keys.H);
		assertTrue(command.outerTable.isVisible());
		click(close(command));

		// Each row pairs a combat pop-up with the name of the controller field holding the panel
		// its help image opens; the names must match those private fields exactly, spelling
		// included.
		Object[][] icons = {{stateEngine.getHudUI().getCombatPopUp(), "combatPopUpHelp"},
				{stateEngine.getHudUI().getArmorCombatPopUp(), "armorCombatPopUpHelp"},
				{stateEngine.getHudUI().getCloseCombatPopUp(), "closeAssualtPopUpHelp"}};
		for (Object[] icon : icons) {
			HelpTemplate panel = (HelpTemplate) field(help, (String) icon[1]);
			click((Actor) field(icon[0], "helpImage"));
			// The field name doubles as the failure message, so a failing row names itself.
			assertTrue(panel.outerTable.isVisible(), (String) icon[1]);
			click(close(panel));
			assertFalse(panel.outerTable.isVisible(), (String) icon[1]);
		}
		game.restartGame();
	}

	/**
	 * Finds the close button by its localized label, so the lookup does not depend on the language
	 * loaded; it takes the first matching TextButton anywhere under the outer table and fails if
	 * there is none.
	 */
	private static Actor close(HelpTemplate panel) {
		String close = GameMenuLoader.instance.localization.get("close");
		return all(panel.outerTable).select(a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(close)).iterator().next();
	}
}
