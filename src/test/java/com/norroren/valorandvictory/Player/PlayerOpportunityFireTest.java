package com.norroren.valorandvictory.Player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.ValorandVictoryGame;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static com.norroren.valorandvictory.HeadlessGdx.*;
import static org.junit.jupiter.api.Assertions.*;

class PlayerOpportunityFireTest {

	@Test
	@SuppressWarnings("unchecked")
	void theHumanFiresAtAMovingAiStackAndTheAiMoveGoesOn() throws Exception {
		ValorandVictoryGame game = game();
		StateEngine stateEngine = (StateEngine) field(game, "stateEngine");
		stateEngine.setScenario("assets/scenarios/Village/woods/woods.dat");
		stateEngine.setAINationality(Nationality.AXIS);
		game.showGameScreen(false, false);
		Field deltaTime = MockGraphics.class.getDeclaredField("deltaTime");
		deltaTime.setAccessible(true);
		deltaTime.setFloat(Gdx.graphics, 0.25f);
		try {
			// the British turn is passed; then the German AI commands, fires and moves
			run(game, stateEngine, () -> stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE);
			PlayerOpportunityFire opportunityFire = stateEngine.getPlayerController().getPlayerOpportunityFire();
			// the British squads at 6,1 may fire as well as the Cromwell, though none of their units is selected
			Hex firer = ((Map<String, Hex>) field(opportunityFire, "opportunityFireHexes")).get("6,1");
			assertNotNull(firer);
			Hex target = stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation());
			// the first click puts the opportunity fire instructions away
			tap(stateEngine, firer);
			tap(stateEngine, firer);
			assertEquals(Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT, stateEngine.getPhase());
			tap(stateEngine, target);
			assertTrue(stateEngine.isCombatInProgress());
			// later chances to fire are passed up with the next phase button until the AI has moved
			run(game, stateEngine, () -> stateEngine.getPhase() == Phase.ALLIED_DEFENSIVE_FIRE_PHASE);
		} finally {
			deltaTime.setFloat(Gdx.graphics, 0f);
			game.restartGame();
		}
	}

	private static void run(ValorandVictoryGame game, StateEngine stateEngine, java.util.function.BooleanSupplier until) throws Exception {
		Actor turnBanner = (Actor) field(stateEngine.getHudUI().getStartOfTurnPopUp(), "backGround");
		for (int frame = 0; !until.getAsBoolean(); frame++) {
			assertTrue(frame < 5000, "stuck in " + stateEngine.getPhase());
			game.render();
			if (turnBanner.isVisible()) {
				click(turnBanner);
			} else if (frame % 8 == 0 && stateEngine.isHumanPlayerPhase() && !stateEngine.isCombatInProgress()) {
				click(stateEngine.getHudUI().getBottomMenu().getNextPhase());
			}
		}
	}

	/** A left click released on the hex, as the map input takes it. */
	private static void tap(StateEngine stateEngine, Hex hex) {
		for (int x = 0; x < Gdx.graphics.getWidth(); x += 10) {
			for (int y = 0; y < Gdx.graphics.getHeight(); y += 10) {
				if (HexHelper.getSelectedHexagonEdgeTop(x, y, stateEngine.getScreenMovement(), stateEngine.getCamera(), stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition()) == hex) {
					stateEngine.getUserInput().touchUp(x, y, 0, 0);
					return;
				}
			}
		}
		fail("hex not on the screen " + hex.getHexCoords());
	}
}
