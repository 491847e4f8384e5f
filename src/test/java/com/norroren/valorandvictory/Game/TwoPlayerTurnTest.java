package com.norroren.valorandvictory.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.norroren.valorandvictory.Combat.CloseCombatModifiers;
import com.norroren.valorandvictory.Combat.Combat;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Combat.CombatTables;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.BottomMenu;
import com.norroren.valorandvictory.Units.BaseUnit;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Unit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A turn between two players, phase by phase, on the test skirmish: a US squad with a machine gun
 * and a leader next to a German squad, two Shermans, one of them facing a Panzer IV.
 */
class TwoPlayerTurnTest {

	@AfterEach
	void quit() {
		finish();
	}

	@Test
	void playShowsTheMapTheCountersAndTheStartOfTurnBanner() throws Exception {
		StateEngine se = start(WOODS);
		assertTrue(se.isTwoPlayerGame());
		assertEquals(120, se.getHexLayer().getHexes().size());
		assertEquals(4, se.getUnitsLayer().getOccupiedHexes(Nationality.ALLIED).size());
		assertTrue(se.getStages().getUnitStage().getActors().size > 0);
		Actor banner = (Actor) HeadlessGdx.field(se.getHudUI().getStartOfTurnPopUp(), "backGround");
		assertTrue(banner.isVisible());
		banner();
		assertFalse(banner.isVisible());
		assertEquals(Phase.ALLIED_COMMAND_PHASE, se.getPhase());
	}

	@Test
	void commandPhaseRalliesSplitsMergesSwapsWeaponsAndShowsLineOfSight() throws Exception {
		StateEngine se = start(SKIRMISH);
		BottomMenu menu = se.getHudUI().getBottomMenu();
		assertTrue(unit("2,7", "us_s1").isPinned());
		banner();
		assertFalse(unit("2,7", "us_s1").isPinned());

		clickHex("2,7");
		click(button("us_s1"));
		click(menu.getSplitUnit());
		assertEquals(List.of("us_h1", "us_h1", "us_l1"), ids("2,7"));

		click(button("us_h1"));
		click(buttons("us_h1").get(1));
		click(menu.getMergeUnits());
		assertEquals(List.of("us_l1", "us_s1"), ids("2,7"));

		click(button("us_s1"));
		click(button("us_l1"));
		assertFalse(menu.getWeaponSwap().isDisabled());
		click(menu.getWeaponSwap());
		assertEquals("us_30calmg", unit("2,7", "us_l1").getSupportWeapon().getID());
		assertNull(unit("2,7", "us_s1").getSupportWeapon());

		click(menu.getLos());
		clickHex("6,3");
		assertTrue(se.getHexLayer().getLineOfSight().isShowLOS());
	}

	@Test
	void twoFullSquadsDoNotMerge() throws Exception {
		start(WOODS);
		banner();
		clickHex("6,1");
		click(buttons("british_s1").get(0));
		click(buttons("british_s1").get(1));
		assertTrue(stateEngine.getHudUI().getBottomMenu().getMergeUnits().isDisabled());
	}

	@Test
	void firePhaseRunsApAndAntiTankCombatAndFiresSmoke() throws Exception {
		StateEngine se = start(SKIRMISH);
		banner();
		nextPhase();
		assertEquals(Phase.ALLIED_FIRE_PHASE, se.getPhase());

		clickHex("2,7");
		clickHex("2,8");
		assertTrue(((Group) HeadlessGdx.field(se.getHudUI().getCombatPopUp(), "group")).isVisible());
		settle();
		// The casualty points are the AP table's entry for the dice plus the modifiers (the leader's -1 here).
		CombatModifiers ap = (CombatModifiers) HeadlessGdx.field(se.getCombat(), "combatModifiers");
		Method modifiers = Combat.class.getDeclaredMethod("getCombatModifiers");
		modifiers.setAccessible(true);
		assertEquals(-1, modifiers.invoke(se.getCombat()));
		int roll = Math.max(2, Math.min(12, ap.getToHitDieRoll() - 1));
		assertEquals(new CombatTables().APCombatTable(roll, ap.getAPFP()), ap.getCasualtyPoints());
		assertTrue(unit("2,7", "us_s1").isFired());

		clickHex("6,3");
		clickHex("6,8");
		assertTrue(se.isATCombat());
		settle();
		CombatModifiers at = (CombatModifiers) HeadlessGdx.field(se.getAntiTankCombat(), "combatModifiers");
		// Five hexes over open ground: hit on 10 or less.
		assertEquals(10, at.getAntiTankToHitNumber());
		assertEquals(at.getToHitDieRoll() <= 10, at.isEnemyArmorHit());
		assertTrue(stack("6,3").getVehicleStack(0).getTopVehicleInStack().isFired());

		clickHex("9,3");
		click(se.getHudUI().getBottomMenu().getSmoke());
		clickHex("8,4");
		assertTrue(hex("8,4").isSmoke());
		assertEquals(2, hex("8,4").getSmokeLOSModifier());
		assertEquals(0, se.getAlliedSmoke());
	}

	@Test
	void defensiveFireIsTheOtherSidesFire() throws Exception {
		StateEngine se = start(SKIRMISH);
		banner();
		nextPhase();
		nextPhase();
		nextPhase();
		assertEquals(Phase.AXIS_DEFENSIVE_FIRE_PHASE, se.getPhase());
		assertEquals(Nationality.ALLIED, se.getCurrentPlayerAlignment());
		clickHex("2,8");
		clickHex("2,7");
		assertTrue(se.isAPCombat());
		settle();
		assertTrue(unit("2,8", "german_s1").isFired());
	}

	@Test
	void advancingIntoTheEnemyHexIsACloseAssault() throws Exception {
		StateEngine se = start(SKIRMISH);
		List<Object> events = new ArrayList<>();
		banner();
		for (int i = 0; i < 4; i++) nextPhase();
		assertEquals(Phase.ALLIED_ADVANCE_PHASE, se.getPhase());
		EventNotifier.getInstance().addObserver((o, message) -> events.add(message));
		clickHex("2,7");
		clickHex("2,8");
		settle();
		assertTrue(events.contains(EventMessages.FINISHED_CLOSE_COMBAT));
		CloseCombatModifiers assault = (CloseCombatModifiers) HeadlessGdx.field(se.getCloseCombat(), "combatModifiers");
		assertEquals(new CombatTables().CloseAssaultTable((float) assault.getAttackingAPFP() / assault.getDefendingAPFP()), assault.getKillNumber());
		// A successful assault wipes the defenders out.
		if (assault.isAttackSucceeded()) assertTrue(stack("2,8") == null || stack("2,8").getAlignment() == Nationality.ALLIED);
	}

	@Test
	void defenderGrenadesDoNotRaiseTheCostOfAFailedAssault() throws Exception {
		// the skirmish with four German squads holding Panzerfausts (grenades to an assault) at 2,8 and no machine gun at 2,7:
		// the kill number, 4 less 4 for the grenades, is below any roll, so the assault fails
		FileHandle scenario = Gdx.files.external("valorandvictory/grenadiers.dat");
		scenario.writeString(skirmishWithGrenadiers().replace("us_30calmg", "0"), false);
		StateEngine se = start(scenario.path());
		banner();
		for (int i = 0; i < 4; i++) nextPhase();
		clickHex("2,7");
		clickHex("2,8");
		settle();
		CloseCombatModifiers assault = (CloseCombatModifiers) HeadlessGdx.field(se.getCloseCombat(), "combatModifiers");
		int kill = new CombatTables().CloseAssaultTable((float) assault.getAttackingAPFP() / assault.getDefendingAPFP());
		assertEquals(-4, assault.getDefenderGrenadeModifier());
		assertFalse(assault.isAttackSucceeded());
		// the attacker loses the cover, one point a defender and the roll over the table's kill number, grenades or not
		assertEquals(assault.getCoverModifier() + 4 + assault.getDieRoll() - kill, assault.getAttackingCasualtyPoints());
		assertEquals(kill, assault.getKillNumber());
		scenario.delete();
	}

	@Test
	void aFailedAssaultLeavesTheAttackerOnItsHexNextToItsTransport() throws Exception {
		// The skirmish with four German squads holding Panzerfausts at 2,8 and, at 2,7, three US
		// squads (no leader, no machine gun) beside an empty halftrack. 18 APFP against 20 is 1-2,
		// kill number 5, less 4 for the grenades: 1, below any roll, so the assault fails. The
		// attackers take the cover plus 4 plus the roll less 5, at most cover + 11, which three
		// squads survive; the defenders take 3, which four squads survive.
		String attackers = "<unit><unitID value=\"us_s1\"/><startlocation value=\"2,7\"/><supportweaponID value=\"0\"/></unit>".repeat(3)
				+ "<unit><unitID value=\"us_halftrack\"/><startlocation value=\"2,7\"/><facing value=\"1\"/></unit>";
		String skirmish = skirmishWithGrenadiers();
		String original = skirmish.substring(skirmish.indexOf("<unit><unitID value=\"us_s1\"/><startlocation value=\"2,7\"/>"),
				skirmish.indexOf("<unit><unitID value=\"us_sherman\"/><startlocation value=\"6,3\"/>"));
		FileHandle scenario = Gdx.files.external("valorandvictory/transported.dat");
		scenario.writeString(skirmish.replace(original, attackers), false);
		StateEngine se = start(scenario.path());
		assertEquals(List.of("us_s1", "us_s1", "us_s1"), ids("2,7"));
		assertTrue(stack("2,7").hasTransport());
		banner();
		for (int i = 0; i < 4; i++) nextPhase();
		assertEquals(Phase.ALLIED_ADVANCE_PHASE, se.getPhase());
		clickHex("2,7");
		clickHex("2,8");
		settle();
		CloseCombatModifiers assault = (CloseCombatModifiers) HeadlessGdx.field(se.getCloseCombat(), "combatModifiers");
		assertEquals(5, assault.getKillNumber());
		assertEquals(-4, assault.getDefenderGrenadeModifier());
		assertFalse(assault.isAttackSucceeded());
		assertTrue(assault.getAttackingCasualtyPoints() < 16, "the attackers survive " + assault.getAttackingCasualtyPoints() + " points");
		// both sides survived: the Germans hold 2,8 and the attackers are back on 2,7, as the
		// hex's infantry stack beside the halftrack
		assertEquals(Nationality.AXIS, stack("2,8").getAlignment());
		assertTrue(stack("2,7").hasTransport());
		assertNotNull(stack("2,7").getInfantryStack(), "the attacking squads are gone from 2,7");
		assertFalse(ids("2,7").isEmpty());
		for (String id : ids("2,7")) assertTrue(id.equals("us_s1") || id.equals("us_h1"), id);
		assertSame(stack("2,7").getInfantryStack(), se.getUnitsLayer().getUnitsInPlayForSide(Nationality.ALLIED).get("2,7"));
		scenario.delete();
	}

	@Test
	void afterActionAgesSmokeCountsTheTurnAndSwitchesThePlayer() throws Exception {
		StateEngine se = start(SKIRMISH);
		smokeThenEndTheAlliedTurn();
		assertEquals(Phase.ALLIED_AFTERACTION_PHASE, se.getPhase());
		assertEquals(Nationality.AXIS, se.getCurrentPlayerAlignment());
		assertEquals(1, hex("8,4").getSmokeLOSModifier());
		assertEquals(0, se.getGameTurn());
		assertTrue(((Actor) HeadlessGdx.field(se.getHudUI().getStartOfTurnPopUp(), "backGround")).isVisible());

		banner();
		assertEquals(Phase.AXIS_COMMAND_PHASE, se.getPhase());
		for (int i = 0; i < 5; i++) nextPhase();
		assertEquals(1, se.getGameTurn());
		assertEquals(Nationality.ALLIED, se.getCurrentPlayerAlignment());
		assertFalse(hex("8,4").isSmoke());
	}

	/**
	 * The skirmish as text, with four German squads holding Panzerfausts (grenades to an assault)
	 * at 2,8.
	 */
	private static String skirmishWithGrenadiers() {
		String squad = "<unit><unitID value=\"german_s1\"/><startlocation value=\"2,8\"/><supportweaponID value=\"german_panzerfaust\"/></unit>";
		HeadlessGdx.start();
		return Gdx.files.local(SKIRMISH).readString().replace(squad.replace("german_panzerfaust", "0"), squad.repeat(4));
	}

	private static List<String> ids(String coords) {
		List<String> ids = new ArrayList<>();
		for (Unit unit : stack(coords).getInfantryStack().getUnits().values()) ids.add(unit.getFileID());
		ids.sort(null);
		return ids;
	}

	private static Unit unit(String coords, String id) {
		for (Unit unit : stack(coords).getInfantryStack().getUnits().values()) {
			if (unit.getFileID().equals(id)) return unit;
		}
		throw new AssertionError("no " + id + " at " + coords);
	}

	private static Button button(String id) {
		return buttons(id).get(0);
	}

	/** The unit buttons of the selection panel showing units of this template. */
	private static List<Button> buttons(String id) {
		List<Button> buttons = new ArrayList<>();
		for (Button button : stateEngine.getHudUI().getUnitSelection().getButtons()) {
			if (button.getName().equals("unit") && ((BaseUnit) button.getUserObject()).getFileID().equals(id)) buttons.add(button);
		}
		return buttons;
	}
}
