/*
 * Loads every battle from the battle factory, except one whose path contains "valorandvictory",
 * and opens each of its scenarios in the game screen. For each scenario it records the objective
 * type and checks that the two line-of-sight queries agree on every hex of the map. The game and
 * its state engine are built once for the class and reused by the loop. A scenario is chosen by
 * setting its data path before showGameScreen, and restartGame returns the game to the start
 * before the next one. The collected types must then match a fixed table of the four scenarios.
 */
package com.norroren.valorandvictory.SetUp;

import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.LineOfSight;
import com.norroren.valorandvictory.SetUp.Battle.Battle;
import com.norroren.valorandvictory.SetUp.Battle.BattleFactory;
import com.norroren.valorandvictory.SetUp.Battle.Battles;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.ValorandVictoryGame;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.*;

class ShippedScenariosTest {

	private static ValorandVictoryGame game;
	private static StateEngine stateEngine;

	@BeforeAll
	static void start() throws Exception {
		game = HeadlessGdx.game();
		// The state engine is the game's private field of that name, reached by reflection.
		stateEngine = (StateEngine) HeadlessGdx.field(game, "stateEngine");
	}

	@Test
	void everyShippedScenarioLoadsWithItsObjectiveAndTheLineOfSightOfItsMap() {
		// Keyed by scenario folder path, so each shipped scenario must appear exactly once for the
		// map to equal the four-entry table below.
		Map<String, GameVictoryType> types = new TreeMap<>();
		Battles battles = new BattleFactory().loadBattles(stateEngine);
		// The loop treats the battle list as a ring and stops when nextBattle comes back to this
		// same object.
		Battle first = battles.getBattle();
		do {
			// the custom battle in the home folder is not shipped
			if (!battles.getBattle().getPath().contains("valorandvictory")) {
				for (String scenario : battles.getBattle().getScenarios()) {
					// The data file is named after the folder's last part:
					// "assets/scenarios/Village/woods" gives "/woods", so the path becomes
					// "assets/scenarios/Village/woods/woods.dat".
					stateEngine.setScenario(scenario + scenario.substring(scenario.lastIndexOf('/')) + ".dat");
					game.showGameScreen(false, false);
					types.put(scenario, stateEngine.getVictoryConditions().getGameVictoryType());
					LineOfSight lineOfSight = stateEngine.getHexLayer().getLineOfSight();
					for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
						// Both results become sets, so order and repeats are ignored, and a
						// mismatch reports the hex's coordinates.
						assertEquals(new HashSet<>(lineOfSight.checkLOS(hex).keySet()), new HashSet<>(lineOfSight.getLOSHexes(hex.getHexCoords())), hex.getHexCoords());
					}
					game.restartGame();
				}
			}
			battles.nextBattle();
		} while (battles.getBattle() != first);
		assertEquals(Map.of("assets/scenarios/Tutorial/tutorial", GameVictoryType.VICTORY_TYPE_HEX,
				"assets/scenarios/Village/assault", GameVictoryType.VICTORY_TYPE_HEX,
				"assets/scenarios/Village/breakout", GameVictoryType.VICTORY_TYPE_EXIT,
				"assets/scenarios/Village/woods", GameVictoryType.VICTORY_TYPE_ELIMINATION), types);
	}
}
