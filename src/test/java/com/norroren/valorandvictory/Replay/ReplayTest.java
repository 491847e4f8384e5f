/*
 * Runs a play-by-email game twice to check that recorded actions survive the turn file and can be
 * replayed. The first game, with nothing recorded, shows the no-replay message on R. Then a move,
 * an attack and an assault are recorded, and the save's PBEM block is spliced into a copy of the
 * woods scenario. The second game loads that copy, and the test checks that the replay queue holds
 * the three actions in recording order and that R toggles the history overlay on and off.
 * startPbem sets up both games the same way.
 */
package com.norroren.valorandvictory.Replay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Queue;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Replay.Actions.ActionType;
import com.norroren.valorandvictory.Replay.Actions.AssaultAction;
import com.norroren.valorandvictory.Replay.Actions.AttackAction;
import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.SetUp.SaveGame;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.ValorandVictoryGame;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Method;

import static com.norroren.valorandvictory.HeadlessGdx.*;
import static org.junit.jupiter.api.Assertions.*;

class ReplayTest {

	/**
	 * The shipped scenario that the first game starts on; it is also the text the turn file is
	 * built from.
	 */
	private static final String WOODS = "assets/scenarios/Village/woods/woods.dat";

	@Test
	@SuppressWarnings("unchecked")
	void recordedActionsGoIntoThePbemSaveAndAreReadBackAndShownWithR() throws Exception {
		ValorandVictoryGame game = game();
		StateEngine stateEngine = (StateEngine) field(game, "stateEngine");
		startPbem(game, stateEngine, WOODS);
		// Nothing has been recorded yet, so R is expected to show a localized message in the HUD
		// popup rather than a replay.
		stateEngine.getUserInput().keyDown(Input.Keys.R);
		Label message = (Label) field(stateEngine.getHudUI().getMessagePopUp(), "textLabel");
		assertEquals(GameMenuLoader.instance.localization.get("pbemnoreplay"), message.getText().toString());

		// The three records are checked later by queue index, so this order (move 0, attack 1,
		// assault 2) must match the asserts after the reload.
		stateEngine.getRecorder().recordMove("6,3", "5,3");
		stateEngine.getRecorder().recordAttack("6,1", "2,2");
		stateEngine.getRecorder().recordAssault("5,3", "4,3", false);
		// the turn file as the PBEM save writes it: the scenario with its pbem block
		Method pbem = SaveGame.class.getDeclaredMethod("savePBEMInformation");
		// setAccessible lets reflection invoke the method whatever its access modifier; it is
		// called on the running game's SaveGame, so it sees the actions recorded above.
		pbem.setAccessible(true);
		// Every closing scenario tag gets the PBEM block inserted just before it, so the block
		// ends up inside the scenario element.
		String turn = Gdx.files.local(WOODS).readString().replace("</scenario>", pbem.invoke(stateEngine.getSaveGame()) + "</scenario>");
		FileHandle file = Gdx.files.external("valorandvictory/pbem/replaytest.dat");
		// false overwrites any file left from an earlier run instead of appending to it.
		file.writeString(turn, false);
		// Restarting drops the live recorder, so the second game can only get its actions from the
		// file.
		game.restartGame();

		startPbem(game, stateEngine, file.path());
		Queue<IAction> actions = (Queue<IAction>) field(stateEngine.getReplayPlayer(), "actions");
		assertEquals(ActionType.MOVE_ACTION, actions.get(0).getActionType());
		assertEquals("2,2", ((AttackAction) actions.get(1)).getTargetHexLocation());
		assertEquals(ActionType.ASSAULT_ACTION, actions.get(2).getActionType());
		assertFalse(((AssaultAction) actions.get(2)).isSuccess());
		// The first R draws the replay of the loaded actions onto the history overlay.
		stateEngine.getUserInput().keyDown(Input.Keys.R);
		// an arrow, a shot (its fire and its line) and an assault
		assertEquals(4, stateEngine.getStages().getHistoryOverlay().getActors().size);
		// A second R clears the overlay again.
		stateEngine.getUserInput().keyDown(Input.Keys.R);
		assertEquals(0, stateEngine.getStages().getHistoryOverlay().getActors().size);
		game.restartGame();
		// The file is deleted only after the restart, so the game is no longer using it.
		file.delete();
	}

	/**
	 * Sets the scenario path, turns the AI off with Nationality.NONE and marks the game as PBEM
	 * before the game screen is shown with both flags false.
	 */
	private static void startPbem(ValorandVictoryGame game, StateEngine stateEngine, String scenario) {
		stateEngine.setScenario(scenario);
		stateEngine.setAINationality(Nationality.NONE);
		stateEngine.setPBEMGame(true);
		game.showGameScreen(false, false);
	}
}
