/*
 * Checks the movement costs the game computes on the village map, in one game started once for the
 * whole class and quit after every test has run. The cost calculator is the hex layer's private
 * field, read by reflection, and each cost call passes the hex left, the hex entered and the stack
 * that moves. The infantry stack at 6,3 and the first vehicle stack at 5,2 are the two movers. The
 * last test instead runs the hex layer's search with a budget of points, after setting the state
 * engine's current stack to the squad.
 */
package com.norroren.valorandvictory.Hexes;

import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * What entering a village hex costs, from the terrain and the hexside crossed.
 */
class MovementCostTest {

	/**
	 * The same object the hex layer holds, so the search in the last test fills the reachable map
	 * read back from it.
	 */
	private static MovementCostCalculations costs;
	private static BaseStack squad;
	private static BaseStack carrier;

	@BeforeAll
	static void play() throws Exception {
		StateEngine se = start(WOODS);
		costs = (MovementCostCalculations) HeadlessGdx.field(se.getHexLayer(), "movementCostCalculations");
		squad = stack("6,3").getInfantryStack();
		// From 6,7 into 6,6 this vehicle pays 3 where the squad pays 2.
		carrier = stack("5,2").getVehicleStack(0);
	}

	@AfterAll
	static void quit() {
		finish();
	}

	@Test
	void terrainSetsTheCostOnFootAndStreamsCostVehiclesMore() {
		assertEquals(1, costs.calculateMovementCostsForHex(hex("6,7"), hex("6,8"), squad));
		assertEquals(1, costs.calculateMovementCostsForHex(hex("6,7"), hex("5,7"), squad));
		assertEquals(2, costs.calculateMovementCostsForHex(hex("6,7"), hex("7,7"), squad));
		assertEquals(2, costs.calculateMovementCostsForHex(hex("3,1"), hex("2,1"), squad));
		assertEquals(2, costs.calculateMovementCostsForHex(hex("6,7"), hex("6,6"), squad));
		assertEquals(3, costs.calculateMovementCostsForHex(hex("6,7"), hex("6,6"), carrier));
		// Along the road, even over the bridge, a hex costs 1.
		assertEquals(1, costs.calculateMovementCostsForHex(hex("5,7"), hex("5,6"), carrier));
	}

	@Test
	void wallsAndHedgesCostOneMore() {
		assertEquals(2, costs.calculateMovementCostsForHex(hex("3,3"), hex("2,3"), squad));
		assertEquals(1, costs.calculateMovementCostsForHex(hex("2,2"), hex("2,3"), squad));
		assertEquals(2, costs.calculateMovementCostsForHex(hex("7,3"), hex("7,4"), squad));
	}

	@Test
	void onlyHexesThePointsLeftPayForAreOffered() {
		stateEngine.setCurrentStack(squad);
		// With one point from 3,1, 4,1 costs 1 and is offered, while 2,1 costs 2 and is not.
		stateEngine.getHexLayer().calculateMovementCosts(hex("3,1"), 1, stateEngine.getUnitsLayer().getAxisUnitsInPlay());
		Map<String, Hex> reachable = costs.getMovementHexes();
		assertTrue(reachable.containsKey("4,1"));
		assertFalse(reachable.containsKey("2,1"));
		// 2,2 holds German units.
		stateEngine.getHexLayer().calculateMovementCosts(hex("3,1"), 4, stateEngine.getUnitsLayer().getAxisUnitsInPlay());
		assertTrue(costs.getMovementHexes().containsKey("2,1"));
		assertFalse(costs.getMovementHexes().containsKey("2,2"));
		// Set back to null once the search has run.
		stateEngine.setCurrentStack(null);
	}
}
