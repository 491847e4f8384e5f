/*
 * Starts the woods scenario before each test and finishes it after, so merges, removals and loads
 * never carry over between tests. The tests check stacking room in hexes with known contents, and
 * merging past the limit and trimming back. They check which side's stacks stay listed when one is
 * emptied and the other moves onto its hex. They also unload a carrier through the HUD and follow
 * its towed gun.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.norroren.valorandvictory.HeadlessGdx;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A hex holds four squads, and each vehicle in it takes the room of two.
 */
class StackingTest {

	@BeforeEach
	void play() throws Exception {
		start(WOODS);
	}

	@AfterEach
	void quit() {
		finish();
	}

	@Test
	void vehiclesTakeTheRoomOfTwoSquads() {
		VirtualStack infantry = stack("6,1");
		// Hex 6,1 holds 3 squads under a limit of 4. Reading the arguments as (vehicles, squads),
		// one more squad fits, two would make 5, and one vehicle counts as two.
		assertEquals(3, infantry.getInfantryStack().getStackCount());
		assertEquals(4, infantry.getInfantryStackLimit());
		assertTrue(infantry.canAddToVirtualStack(0, 1));
		assertFalse(infantry.canAddToVirtualStack(0, 2));
		assertFalse(infantry.canAddToVirtualStack(1, 0));

		VirtualStack carrier = stack("5,2");
		// The carrier's vehicle leaves room for 2 squads: two squads or one more vehicle fit, two
		// vehicles needing 4 do not.
		assertEquals(2, carrier.getInfantryStackLimit());
		assertTrue(carrier.canAddToVirtualStack(0, 2));
		assertTrue(carrier.canAddToVirtualStack(1, 0));
		assertFalse(carrier.canAddToVirtualStack(2, 0));
	}

	@Test
	void anOverstackedHexLosesItsWeakestSquads() {
		VirtualStack hex = stack("6,1");
		UnitStack arriving = stack("6,3").getInfantryStack();
		// The arriving stack is taken off the units layer before the merge, so only the merged hex
		// holds it.
		stateEngine.getUnitsLayer().removeStack(arriving);
		hex.mergeStack(arriving);
		// The single squad from 6,3 brings 6,1 to 3 + 1 = 4, exactly its limit.
		assertEquals(4, hex.getInfantryStack().getStackCount());

		VirtualStack carrier = stack("5,2");
		// Four squads put into room for 2 exceed the limit, and the elimination trims the stack
		// back to 2.
		carrier.mergeStack(hex.getInfantryStack());
		assertTrue(carrier.isOverStackingLimit());
		carrier.eliminateUnitsToComplyWithStackingLimits();
		assertEquals(2, carrier.getInfantryStack().getStackCount());
		assertFalse(carrier.isOverStackingLimit());
	}

	@Test
	void aSidesStackEmptiedInCloseCombatGoesButTheOtherSidesStackOnItsHexStays() {
		// A failed assault that wipes the defenders out leaves their emptied stack listed, and the
		// attackers move into its hex, as CloseCombat does.
		wipeOutAndMoveIn("6,3", "1,2");
		// The emptied Allied stack at 6,3 leaves the Allied list, while the Axis stack moved in
		// from 1,2 is listed there; the second call checks the same with the sides swapped.
		assertTrue(stateEngine.getUnitsLayer().getUnitsInPlayForSide(Nationality.AXIS).containsKey("6,3"));
		assertFalse(stateEngine.getUnitsLayer().getUnitsInPlayForSide(Nationality.ALLIED).containsKey("6,3"));

		wipeOutAndMoveIn("2,2", "6,1");
		assertFalse(stateEngine.getUnitsLayer().getUnitsInPlayForSide(Nationality.AXIS).containsKey("2,2"));
		assertTrue(stateEngine.getUnitsLayer().getUnitsInPlayForSide(Nationality.ALLIED).containsKey("2,2"));
	}

	@Test
	void aTowedGunShownOnTheCarriersPanelStaysOnTheMapWhenNoPassengersRide() throws Exception {
		banner();
		nextPhase();
		nextPhase();
		// The carrier's crew gets off and the 6-pdr stays hooked up behind it.
		clickHex("5,2");
		for (Button button : stateEngine.getHudUI().getUnitSelection().getButtons()) {
			if (button.getName().equals("towedGun")) click(button);
		}
		click(stateEngine.getHudUI().getBottomMenu().getLoadTransport());
		// Before the crew is unloaded, hex 5,3 has no stack; clicking it puts the crew there with
		// british_h1 on top.
		assertNull(stack("5,3"));
		clickHex("5,3");
		assertEquals("british_h1", stack("5,3").getInfantryStack().getTopUnitInStack().getFileID());
		TransportUnit carrier = (TransportUnit) stack("5,2").getVehicleStack(0).getTopVehicleInStack();
		assertFalse(carrier.hasPassengers());
		assertTrue(carrier.hasTowedGun());
		GunUnit gun = carrier.getTowedGun();

		// Holding the right button on the carrier shows its panel with the gun; letting go hides it.
		Group panel = (Group) HeadlessGdx.field(stateEngine.getHudUI().getT1Popup(), "group");
		rightPress("5,2");
		assertTrue(panel.isVisible());
		assertSame(panel, gun.getUnitGraphics().getParent());
		rightRelease("5,2");
		assertFalse(panel.isVisible());
		// After release the gun's graphics are back on the unit stage, not left inside the panel.
		assertSame(stateEngine.getStages().getUnitStage(), gun.getUnitGraphics().getStage());
	}

	/**
	 * Empties the defenders' infantry stack and moves the attackers' infantry stack onto its hex.
	 * Units are copied to a list first so removal does not change the collection being iterated.
	 * The attackers are taken off the units layer before their hex changes and added back after.
	 */
	private static void wipeOutAndMoveIn(String defenders, String attackers) {
		UnitStack defending = stack(defenders).getInfantryStack();
		for (Unit unit : new ArrayList<>(defending.getUnits().values())) defending.removeUnitFromStack(unit.getID());
		UnitStack attacking = stack(attackers).getInfantryStack();
		stateEngine.getUnitsLayer().removeStack(attacking);
		attacking.setUnitStackandUnitsInStackHexLocation(defenders);
		stateEngine.getUnitsLayer().addStack(attacking);
	}
}
