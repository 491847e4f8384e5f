package com.norroren.valorandvictory.Game;

import com.norroren.valorandvictory.Hexes.FiringLane;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.BottomMenu;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VehicleUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The Allied move phase of the test skirmish. Its movers stand where no German unit can reach
 * them, so no opportunity fire interrupts a move.
 */
class MovementPhaseTest {

	private StateEngine se;
	private BottomMenu menu;

	@BeforeEach
	void movePhase() throws Exception {
		se = start(SKIRMISH);
		menu = se.getHudUI().getBottomMenu();
		banner();
		nextPhase();
		nextPhase();
		assertEquals(Phase.ALLIED_MOVE_PHASE, se.getPhase());
	}

	@AfterEach
	void quit() {
		finish();
	}

	@Test
	void aMoveSpendsTheHexCostAndAnAssaultMoveHalvesThePoints() {
		clickHex("8,1");
		assertEquals(4, se.getSelectedStack().getMovementPointsRemaining());
		assertTrue(se.getHexLayer().hexHasMovementCostDisplayed(hex("8,2")));
		clickHex("8,2");
		settle();
		assertEquals(3, se.getSelectedStack().getMovementPointsRemaining());
		// A click on a hex out of reach ends the move.
		clickHex("5,0");
		assertEquals(2, stack("8,2").getInfantryStack().getStackCount());

		clickHex("9,1");
		click(menu.getAssault());
		assertTrue(se.getSelectedStack().getUnitStackProperties().isAssaultMove());
		assertEquals(2, se.getSelectedStack().getMovementPointsRemaining());
		clickHex("9,2");
		settle();
		assertEquals("9,2", se.getSelectedStack().getHexLocation());
		assertEquals(1, se.getSelectedStack().getMovementPointsRemaining());
	}

	@Test
	void squadsLoadIntoATransportAndPassengersUnload() {
		clickHex("9,0");
		click(menu.getLoadTransport());
		assertNull(stack("9,0").getInfantryStack());
		assertTrue(((TransportUnit) stack("9,0").getVehicleStack(0).getTopVehicleInStack()).hasPassengers());

		clickHex("7,0");
		clickHex("7,0");
		click(menu.getLoadTransport());
		assertTrue(se.getHexLayer().isUnloadHex(hex("8,0")));
		clickHex("8,0");
		assertEquals("us_s1", stack("8,0").getInfantryStack().getTopUnitInStack().getFileID());
		assertFalse(((TransportUnit) stack("7,0").getVehicleStack(0).getTopVehicleInStack()).hasPassengers());
	}

	@Test
	void anAfvTurnsForAMovementPointAndReverses() {
		clickHex("9,3");
		VehicleStack sherman = (VehicleStack) se.getCurrentStack();
		VehicleUnit tank = sherman.getTopVehicleInStack();
		assertEquals(1, tank.getFacing());
		click(menu.getRightTurn());
		assertEquals(2, tank.getFacing());
		assertEquals(7, sherman.getMovementPointsRemaining());
		int forward = hex("8,4").getMovementCost();
		click(menu.getReverse());
		assertTrue(sherman.isReversing());
		assertTrue(hex("8,4").getMovementCost() > forward);
	}

	@Test
	void aUnitOnAnExitHexLeavesTheMap() {
		clickHex("9,11");
		assertFalse(menu.getExit().isDisabled());
		click(menu.getExit());
		assertNull(stack("9,11"));
		assertEquals(100, se.getVictoryConditions().getPercentTargetsMet());
	}

	@Test
	void enteringAFiringLaneDrawsFire() {
		// The lane an MG leaves after opportunity fire, here from the German squad's hex.
		se.getFiringLanes().addFiringLane(new FiringLane(se, hex("2,8"), hex("7,2"), "vickers"));
		assertTrue(se.getFiringLanes().isInFiringLane(hex("7,2")));
		clickHex("8,1");
		clickHex("7,2");
		frames(5);
		assertTrue(se.getCombat().isFireLaneAttack());
		settle();
		assertFalse(se.getCombat().isFireLaneAttack());
	}
}
