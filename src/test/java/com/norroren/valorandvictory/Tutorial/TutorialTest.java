/*
 * Plays the tutorial scenario from its start-of-turn popup through five phases by clicking. After
 * each phase's help panel is closed, exactly one overlay must be visible, the one whose child
 * index equals the step number. After the last step the exit-tutorial confirmation must be
 * showing.
 */
package com.norroren.valorandvictory.Tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.ValorandVictoryGame;
import org.junit.jupiter.api.Test;

import static com.norroren.valorandvictory.HeadlessGdx.*;
import static org.junit.jupiter.api.Assertions.*;

class TutorialTest {

	@Test
	void theTutorialShowsItsFivePhaseOverlaysAndEndsAtTheExitConfirmation() throws Exception {
		ValorandVictoryGame game = game();
		StateEngine stateEngine = (StateEngine) field(game, "stateEngine");
		stateEngine.setScenario("assets/scenarios/Tutorial/tutorial/tutorial.dat");
		game.showGameScreen(false, false);
		assertTrue(stateEngine.isTutorial());
		// The start-of-turn popup is dismissed by clicking its private background actor.
		click((Actor) field(stateEngine.getHudUI().getStartOfTurnPopUp(), "backGround"));
		Group overlays = stateEngine.getStages().getTutorialStageFixed().getRoot();
		for (int step = 0; step < 5; step++) {
			// each phase opens with its help; closing it shows the phase's overlay
			click(visibleClose(stateEngine.getHudUI().getStage().getRoot()));
			// At step 2, for example, child 2 must be visible and every other child hidden.
			for (int i = 0; i < overlays.getChildren().size; i++) {
				assertEquals(i == step, overlays.getChild(i).isVisible(), "step " + step + " overlay " + i);
			}
			click(stateEngine.getHudUI().getBottomMenu().getNextPhase());
			// A frame is rendered after each phase change, before the next help panel is searched
			// for.
			game.render();
		}
		assertTrue(((Group) field(stateEngine.getHudUI().getExitTutorialConfirmationPopUp(), "group")).isVisible());
		game.restartGame();
	}

	/**
	 * Returns the first TextButton labelled with the localized "close" text whose ancestors are
	 * all visible, which skips close buttons of hidden panels. It fails the test if none is found.
	 */
	static Actor visibleClose(Group root) {
		String close = GameMenuLoader.instance.localization.get("close");
		for (Actor actor : all(root)) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(close) && actor.ascendantsVisible()) return actor;
		}
		throw new AssertionError("no help panel open");
	}
}
