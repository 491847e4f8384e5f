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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;

import static com.norroren.valorandvictory.HeadlessGdx.*;
import static org.junit.jupiter.api.Assertions.*;

class PlayerOpportunityFireTest {

	private ValorandVictoryGame game;
	private StateEngine stateEngine;
	private Map<String, Hex> opportunityFireHexes;

	@BeforeEach
	@SuppressWarnings("unchecked")
	void startWoodsAgainstTheGermanAi() throws Exception {
		game = game();
		stateEngine = (StateEngine) field(game, "stateEngine");
		stateEngine.setScenario("assets/scenarios/Village/woods/woods.dat");
		stateEngine.setAINationality(Nationality.AXIS);
		game.showGameScreen(false, false);
		deltaTime().setFloat(Gdx.graphics, 0.25f);
		opportunityFireHexes = (Map<String, Hex>) field(stateEngine.getPlayerController().getPlayerOpportunityFire(), "opportunityFireHexes");
	}

	@AfterEach
	void restart() throws Exception {
		deltaTime().setFloat(Gdx.graphics, 0f);
		game.restartGame();
		// restartGame keeps the last game's chosen firer, which a fresh start does not have
		stateEngine.setOpportunityFireSelectedStack(null);
	}

	@Test
	void theHumanFiresAtAMovingAiStackAndTheAiMoveGoesOn() throws Exception {
		fireFromTheSquads();
		// later chances to fire are passed up with the next phase button until the AI has moved
		run(game, stateEngine, () -> stateEngine.getPhase() == Phase.ALLIED_DEFENSIVE_FIRE_PHASE);
	}

	@Test
	void eachOfferStartsWithNoFirerAndAnEmptyHexLeavesTargetSelection() throws Exception {
		fireFromTheSquads();
		// the fire is finished and the AI moves on until it offers again
		run(game, stateEngine, () -> !stateEngine.isCombatInProgress() && stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE);
		Hex target = stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation());
		Hex secondFirer = opportunityFireHexes.values().iterator().next();
		Hex emptyHex = stateEngine.getHexLayer().getHexes().values().stream()
				.filter(hex -> stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords()) == null)
				.min(Comparator.comparingDouble(hex -> HexHelper.findRange(hex, secondFirer))).get();
		// one click on another stack that can fire chooses it: no firer is left from the first offer
		tap(stateEngine, secondFirer);
		assertEquals(Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT, stateEngine.getPhase());
		// an empty hex drops the firer, so a click on the mover then fires nothing
		tap(stateEngine, emptyHex);
		assertEquals(Phase.ALLIED_OPPORTUNITY_FIRE, stateEngine.getPhase());
		tap(stateEngine, target);
		assertEquals(Phase.ALLIED_OPPORTUNITY_FIRE, stateEngine.getPhase());
		assertFalse(stateEngine.isCombatInProgress());
		// and the offer goes on
		tap(stateEngine, secondFirer);
		tap(stateEngine, target);
		assertTrue(stateEngine.isCombatInProgress());
	}

	@Test
	void aSecondClickOnTheChosenFirerKeepsTheHumanOnTargetSelection() throws Exception {
		run(game, stateEngine, () -> stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE);
		Hex firer = opportunityFireHexes.get("6,1");
		Hex target = stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation());
		// the first click puts the instructions away, the second chooses the firer
		tap(stateEngine, firer);
		tap(stateEngine, firer);
		assertEquals(Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT, stateEngine.getPhase());
		// a second click on the chosen firer leaves the human selecting the target
		tap(stateEngine, firer);
		assertEquals(Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT, stateEngine.getPhase());
		tap(stateEngine, target);
		assertTrue(stateEngine.isCombatInProgress());
	}

	/** The British turn is passed; the German AI commands, fires and moves, and the squads fire at the mover. */
	private void fireFromTheSquads() throws Exception {
		run(game, stateEngine, () -> stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE);
		// the British squads at 6,1 may fire as well as the Cromwell, though none of their units is selected
		Hex firer = opportunityFireHexes.get("6,1");
		assertNotNull(firer);
		Hex target = stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation());
		// the first click puts the opportunity fire instructions away
		tap(stateEngine, firer);
		tap(stateEngine, firer);
		assertEquals(Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT, stateEngine.getPhase());
		tap(stateEngine, target);
		assertTrue(stateEngine.isCombatInProgress());
	}

	private static Field deltaTime() throws Exception {
		Field deltaTime = MockGraphics.class.getDeclaredField("deltaTime");
		deltaTime.setAccessible(true);
		return deltaTime;
	}

	private static void run(ValorandVictoryGame game, StateEngine stateEngine, java.util.function.BooleanSupplier until) throws Exception {
		Actor turnBanner = (Actor) field(stateEngine.getHudUI().getStartOfTurnPopUp(), "backGround");
		for (int frame = 0; !until.getAsBoolean(); frame++) {
			assertTrue(frame < 5000, "stuck in " + stateEngine.getPhase());
			game.render();
			if (until.getAsBoolean()) {
				return;
			} else if (turnBanner.isVisible()) {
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
