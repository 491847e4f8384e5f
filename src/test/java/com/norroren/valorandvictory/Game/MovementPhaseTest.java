package com.norroren.valorandvictory.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.norroren.valorandvictory.Combat.Combat;
import com.norroren.valorandvictory.Combat.CombatTables;
import com.norroren.valorandvictory.Hexes.FiringLane;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.BottomMenu;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VehicleUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The Allied move phase of the test skirmish. Its movers stand where no German unit can reach
 * them, so no opportunity fire interrupts a move.
 */
class MovementPhaseTest {

	private StateEngine se;
	private BottomMenu menu;
	/** The scenario a case wrote for itself, if any. */
	private FileHandle scenario;

	@BeforeEach
	void movePhase() throws Exception {
		movePhase(SKIRMISH);
	}

	private void movePhase(String scenario) throws Exception {
		se = start(scenario);
		menu = se.getHudUI().getBottomMenu();
		banner();
		nextPhase();
		nextPhase();
		assertEquals(Phase.ALLIED_MOVE_PHASE, se.getPhase());
	}

	@AfterEach
	void quit() {
		finish();
		if (scenario != null) scenario.delete();
	}

	/**
	 * Leaves the skirmish for the Allied move phase of the skirmish with two 57mm guns: one on
	 * its own at 8,2, and one that the halftrack at 7,0 tows behind its squad.
	 */
	private void skirmishWithGuns() throws Exception {
		String text = Gdx.files.local(SKIRMISH).readString();
		text = text.replace("<alliedunits>", "<alliedunits>\n\t\t<unit><unitID value=\"us_57mm\"/><startlocation value=\"8,2\"/><facing value=\"1\"/></unit>");
		text = text.replace("</passengers></unit>", "</passengers><towed><unitID value=\"us_57mm\"/></towed></unit>");
		scenario = Gdx.files.external("valorandvictory/skirmish_guns.dat");
		scenario.writeString(text, false);
		finish();
		movePhase(scenario.path());
	}

	/** The next anti-personnel table look-up gives these casualty points; later ones read the table. */
	private void nextCasualtyPoints(int points) throws Exception {
		Field tables = Combat.class.getDeclaredField("combatTables");
		tables.setAccessible(true);
		tables.set(se.getCombat(), new CombatTables() {
			private boolean used;

			@Override
			public int APCombatTable(int diceRoll, int APFP) {
				if (used) return super.APCombatTable(diceRoll, APFP);
				used = true;
				return points;
			}
		});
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

	@Test
	void aGunEnteringAFiringLaneIsPinnedAndTheAttackEnds() throws Exception {
		skirmishWithGuns();
		se.getFiringLanes().addFiringLane(new FiringLane(se, hex("2,8"), hex("7,2"), "vickers"));
		// The lane, which has no attacking stack, scores a casualty point: a gun takes it by being
		// pinned.
		nextCasualtyPoints(1);
		clickHex("8,2");
		assertTrue(se.getCurrentStack().isGunStack());
		VehicleStack gun = (VehicleStack) se.getCurrentStack();
		clickHex("7,2");
		frames(5);
		assertTrue(se.getCombat().isFireLaneAttack());
		settle();
		assertFalse(se.getCombat().isFireLaneAttack());
		assertEquals("7,2", gun.getHexLocation());
		assertTrue(gun.getTopGunInStack().isPinned());
	}

	@Test
	void aTransportThatUnloadsAfterMovingMovesNoFurther() throws Exception {
		skirmishWithGuns();
		clickHex("7,0");
		VehicleStack halftrack = (VehicleStack) se.getCurrentStack();
		TransportUnit transport = (TransportUnit) halftrack.getTopVehicleInStack();
		clickHex("7,1");
		settle();
		assertEquals("7,1", halftrack.getHexLocation());
		assertTrue(halftrack.getMovementPointsRemaining() > 0);
		assertTrue(se.getHexLayer().hexHasMovementCostDisplayed(hex("7,2")));

		// The squad gets off and the gun stays hooked up, so the halftrack still has a load.
		for (Button button : se.getHudUI().getUnitSelection().getButtons()) {
			if (button.getName().equals("towedGun")) click(button);
		}
		click(menu.getLoadTransport());
		assertTrue(se.getHexLayer().isUnloadHex(hex("8,1")));
		clickHex("8,1");
		assertEquals(3, stack("8,1").getInfantryStack().getStackCount());
		assertFalse(transport.hasPassengers());
		assertTrue(transport.hasTowedGun());

		// The unload ends its movement: no hex shows a cost, and a click on one it could reach
		// before leaves it where it is.
		for (Hex hex : se.getHexLayer().getHexes().values()) {
			assertFalse(se.getHexLayer().hexHasMovementCostDisplayed(hex), hex.getHexCoords());
		}
		assertFalse(halftrack.hasUnitsAvailableToMove());
		// Its own button in the selection, clicked off and on again, brings no costs back either.
		Button own = se.getHudUI().getUnitSelection().getButtons().get(0);
		assertSame(transport, own.getUserObject());
		click(own);
		click(own);
		assertFalse(se.getHexLayer().hexHasMovementCostDisplayed(hex("7,2")));
		clickHex("7,2");
		settle();
		assertEquals("7,1", halftrack.getHexLocation());
	}
}
