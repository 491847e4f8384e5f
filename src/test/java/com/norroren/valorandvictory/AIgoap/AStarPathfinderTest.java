/*
 * Tests that findShortestPath builds its result only from the links the AI movement search leaves
 * on hexes, each hex pointing to the hex it was entered from. The list starts at the destination
 * and follows links back, stopping before the start hex. It is empty when the chain never reaches
 * the start or when start and destination are the same hex. A map case loads a scenario, blocks
 * one hex, fills the links and checks that the path detours in single-hex steps.
 */
package com.norroren.valorandvictory.AIgoap;

import com.norroren.valorandvictory.AStarPathfinder;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Hexes.HexLayer;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.ValorandVictoryGame;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AStarPathfinderTest {

	/**
	 * Builds a bare hex whose AI information links to linkedFrom; null marks a hex with no
	 * predecessor.
	 */
	private static Hex hex(String coords, Hex linkedFrom) {
		Hex hex = new Hex();
		hex.setHexCoords(coords);
		hex.getAiHexInformation().setLinkedHex(linkedFrom);
		return hex;
	}

	@Test
	void pathRunsFromDestinationBackToTheHexAfterStart() {
		// Links as the AI movement search leaves them, each hex pointing to the hex it was entered from.
		Hex start = hex("5,5", null);
		Hex first = hex("5,6", start);
		Hex second = hex("6,6", first);
		Hex dest = hex("6,7", second);
		// Trace: dest links to second, second to first, and first to start, where the walk ends.
		// Start is left out, so three hexes come back.
		assertEquals(List.of(dest, second, first), new AStarPathfinder().findShortestPath(start, dest));
	}

	@Test
	void emptyWhenTheSearchDidNotReachTheDestination() {
		Hex start = hex("5,5", null);
		Hex other = hex("1,1", null);
		Hex dest = hex("1,2", other);
		// The chain from dest ends at other, which has no link and is not start, so nothing is
		// returned. From start to start there is no step at all.
		assertTrue(new AStarPathfinder().findShortestPath(start, dest).isEmpty());
		assertTrue(new AStarPathfinder().findShortestPath(start, start).isEmpty());
	}

	@Test
	void pathOnTheMapGoesAroundAnImpassableHex() throws Exception {
		ValorandVictoryGame game = HeadlessGdx.game();
		// The engine is a private field of the game and is read reflectively; the scenario and AI
		// side are set before showGameScreen builds the map.
		StateEngine stateEngine = (StateEngine) HeadlessGdx.field(game, "stateEngine");
		stateEngine.setScenario("assets/scenarios/Village/woods/woods.dat");
		stateEngine.setAINationality(Nationality.NONE);
		game.showGameScreen(false, false);
		HexLayer hexLayer = stateEngine.getHexLayer();
		// Open ground: from 2,4 to a hex two away in a straight line, which only one hex joins.
		Hex start = hexLayer.getHexFromHexLocation("2,4");
		Hex middle = null, dest = null;
		// Walks neighbours of neighbours for a hex at range 2 that shares exactly one neighbour
		// with start, so blocking that one hex forces a detour. The dest == null check keeps the
		// first match.
		for (Object first : hexLayer.getConnectingHexes(start)) {
			for (Object second : hexLayer.getConnectingHexes((Hex) first)) {
				if (dest == null && HexHelper.findRange(start, (Hex) second) == 2 && common(hexLayer, start, (Hex) second).size() == 1) {
					middle = (Hex) first;
					dest = (Hex) second;
				}
			}
		}
		// Blocked only for the search below and reset right after, so restartGame and later tests
		// see the map as loaded.
		middle.setImpassableFeature(true);
		// Fills the hexes' AI links outward from start with 20 movement points, using the infantry
		// stack at 6,1 as the mover; findShortestPath only reads these links.
		hexLayer.setAllPossibleAIMovementHexes(start, 20, new HashSet<>(), stateEngine.getUnitsLayer().getVirtualStackAtHex("6,1").getInfantryStack());
		List<Hex> path = new AStarPathfinder().findShortestPath(start, dest);
		middle.setImpassableFeature(false);
		game.restartGame();

		// With the shared neighbour blocked, the two-step straight line is impossible, so the path
		// takes three steps.
		assertEquals(3, path.size());
		assertFalse(path.contains(middle));
		assertEquals(dest, path.get(0));
		// Appending start lets the loop check every step, including the last one from the hex
		// after start, is between adjacent hexes at range 1.
		path.add(start);
		for (int i = 0; i < path.size() - 1; i++) {
			assertEquals(1f, HexHelper.findRange(path.get(i), path.get(i + 1)));
		}
	}

	/**
	 * Neighbours of one that are also neighbours of other, kept in the order of one's
	 * connecting-hex list.
	 */
	private static List<Hex> common(HexLayer hexLayer, Hex one, Hex other) {
		List<Hex> common = new ArrayList<>();
		for (Object hex : hexLayer.getConnectingHexes(one)) {
			if (hexLayer.getConnectingHexes(other).contains(hex)) common.add((Hex) hex);
		}
		return common;
	}
}
