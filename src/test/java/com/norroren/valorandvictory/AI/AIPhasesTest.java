package com.norroren.valorandvictory.AI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.AITasks.AdvancePhase.CalculateInfantryDataTask;
import com.norroren.valorandvictory.AITasks.MovePhase.SetAFVMoveTurnGoal;
import com.norroren.valorandvictory.AIgoap.domain.GState;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.ValorandVictoryGame;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The AI's phases on the shipped Village scenarios, some with stacks moved by hand, stepped frame
 * by frame as GameScreen renders them, with the human's clicks sent to the program's own actors.
 */
class AIPhasesTest {

	private static ValorandVictoryGame game;
	private static StateEngine stateEngine;
	private static Field deltaTime;
	private final List<Object> events = new ArrayList<>();
	private final Set<String> popUpTexts = new LinkedHashSet<>();

	@BeforeAll
	static void start() throws Exception {
		game = HeadlessGdx.game();
		stateEngine = (StateEngine) HeadlessGdx.field(game, "stateEngine");
		// A quarter second a frame, so the delayed events, the camera moves and the dice play out.
		deltaTime = MockGraphics.class.getDeclaredField("deltaTime");
		deltaTime.setAccessible(true);
		deltaTime.setFloat(Gdx.graphics, 0.25f);
	}

	@AfterAll
	static void stop() throws Exception {
		deltaTime.setFloat(Gdx.graphics, 0f);
	}

	@AfterEach
	void restart() throws Exception {
		// A delayed event still pending would reach the next game.
		Field pending = EventNotifier.class.getDeclaredField("started");
		pending.setAccessible(true);
		pending.setBoolean(EventNotifier.getInstance(), false);
		game.restartGame();
	}

	private void play(String scenario, Nationality ai) {
		stateEngine.setScenario("assets/scenarios/Village/" + scenario + "/" + scenario + ".dat");
		stateEngine.setAINationality(ai);
		game.showGameScreen(false, false);
		EventNotifier.getInstance().addObserver((observable, event) -> events.add(event));
	}

	/**
	 * Renders frames until the condition holds. A clicking human clicks the start-of-turn banner
	 * and, in the human's phases, the next-phase button as a player would.
	 */
	private void stepUntil(BooleanSupplier done, boolean clicking) throws Exception {
		Image banner = (Image) HeadlessGdx.field(stateEngine.getHudUI().getStartOfTurnPopUp(), "backGround");
		for (int frame = 0; frame < 20000; frame++) {
			if (done.getAsBoolean()) return;
			game.render();
			Group popUp = (Group) HeadlessGdx.field(stateEngine.getHudUI().getAiActionPopUp(), "group");
			if (popUp.isVisible()) popUpTexts.add(((Label) HeadlessGdx.field(stateEngine.getHudUI().getAiActionPopUp(), "phaseText")).getText().toString());
			if (clicking && banner.isVisible()) HeadlessGdx.click(banner);
			else if (clicking && frame % 8 == 0 && stateEngine.isHumanPlayerPhase() && !stateEngine.isCombatInProgress()) {
				HeadlessGdx.click(stateEngine.getHudUI().getBottomMenu().getNextPhase());
			}
		}
		fail("stalled in " + stateEngine.getPhase());
	}

	/** Sets the infantry stack, or with none the vehicle, standing at one hex down at another. */
	private void moveStack(String from, String to) {
		VirtualStack standing = stateEngine.getUnitsLayer().getVirtualStackAtHex(from);
		BaseStack stack = standing.hasInfantry() ? standing.getInfantryStack() : standing.getVehicleStack(0);
		stateEngine.getUnitsLayer().removeStack(stack);
		stack.setUnitStackandUnitsInStackHexLocation(to);
		stateEngine.getUnitsLayer().addStack(stack);
	}

	private Hex hex(String location) {
		return stateEngine.getHexLayer().getHexFromHexLocation(location);
	}

	@Test
	void firePhaseFiresFromCoverAtTheEnemyInRangeAndHandsOnToTheMove() throws Exception {
		play("woods", Nationality.ALLIED);
		// The British squads of 6,3 hold the building at 7,7, a German squad stands in the open two
		// hexes from them, and the other Germans are out of their range, in the far corner.
		moveStack("6,3", "7,7");
		moveStack("1,2", "6,5");
		moveStack("1,1", "0,11");
		moveStack("2,2", "1,11");
		stepUntil(() -> stateEngine.getPhase() == Phase.ALLIED_FIRE_PHASE && stateEngine.isCombatInProgress(), true);
		assertEquals("7,7", stateEngine.getCurrentStack().getHexLocation());
		assertEquals("6,5", stateEngine.getAITarget().getHexLocation());
		stepUntil(() -> stateEngine.getPhase() == Phase.ALLIED_MOVE_PHASE, true);
		assertTrue(events.contains(EventMessages.FINISHED_COMBAT));
	}

	@Test
	void movePhaseMovesTheAttackersTowardsTheObjectives() throws Exception {
		play("assault", Nationality.ALLIED);
		int before = rangeOfAlliedInfantryToObjectives();
		// The human lets the moving stacks go without opportunity fire.
		stepUntil(() -> stateEngine.getPhase() == Phase.AXIS_DEFENSIVE_FIRE_PHASE, true);
		assertTrue(events.contains(EventMessages.FINISHED_AI_STACK_MOVEMENT));
		assertTrue(rangeOfAlliedInfantryToObjectives() < before);
	}

	private int rangeOfAlliedInfantryToObjectives() {
		int total = 0;
		for (UnitStack stack : stateEngine.getUnitsLayer().getUnitsInPlayForSide(Nationality.ALLIED).values()) {
			total += (int) Math.min(HexHelper.findRange(hex(stack.getHexLocation()), hex("3,9")), HexHelper.findRange(hex(stack.getHexLocation()), hex("6,10")));
		}
		return total;
	}

	@Test
	void movePhaseHoldsTheVehiclesWhenNoHumanStackHasFireLeft() throws Exception {
		play("woods", Nationality.ALLIED);
		// The German MG and leader are gone and the squads hide in the far woods. The Cromwell
		// starts in the far corner, where no hex it can reach sees them.
		stateEngine.getUnitsLayer().removeStack(stateEngine.getUnitsLayer().getVirtualStackAtHex("1,1").getInfantryStack());
		moveStack("2,2", "9,10");
		moveStack("1,2", "9,11");
		moveStack("7,0", "0,0");
		stepUntil(() -> stateEngine.getPhase() == Phase.ALLIED_MOVE_PHASE, true);
		// The squads have spent their fire, so no German stack has anti-personnel fire left.
		for (UnitStack stack : stateEngine.getUnitsLayer().getUnitsInPlayForSide(Nationality.AXIS).values()) {
			for (Unit unit : stack.getUnits().values()) unit.setFired(true);
		}
		stepUntil(() -> events.contains(EventMessages.FINISHED_AI_MOVE_PHASE), true);
		// With no stack to head for, the Cromwell and the carrier, towing its gun with the
		// half-squad aboard, stay where they are.
		assertTrue(stateEngine.getUnitsLayer().getVirtualStackAtHex("0,0").hasVehicle(0));
		assertTrue(stateEngine.getUnitsLayer().getVirtualStackAtHex("5,2").hasVehicle(0));
	}

	@Test
	void advancePhaseCloseAssaultsALoneSquadNextToIt() throws Exception {
		play("woods", Nationality.ALLIED);
		// A lone German squad is set down next to the British squads, leader and Bren at 6,1.
		String lone = emptyNeighbours("6,1").get(0);
		moveStack("1,2", lone);
		stateEngine.setPhase(Phase.ALLIED_ADVANCE_PHASE);
		EventNotifier.getInstance().sendNotification(EventMessages.START_AI_ADVANCE_PHASE);
		stepUntil(() -> stateEngine.isCombatInProgress(), false);
		assertTrue(stateEngine.getAiAdvanceObject().isAssault());
		assertEquals(lone, stateEngine.getAiAdvanceObject().getDestinationHex().getHexCoords());
		assertEquals("6,1", stateEngine.getAiAdvanceObject().getStartHex().getHexCoords());
		stepUntil(() -> events.contains(EventMessages.FINISHED_CLOSE_COMBAT), false);
	}

	@Test
	void opportunityFireAtTheHumansMoveNextToIt() throws Exception {
		play("woods", Nationality.AXIS);
		// The British squads of 6,3 are set down two hexes from the Germans at 2,2, and the human
		// moves them next to them, two clicks as on the map.
		String from = null, to = null;
		for (String next : emptyNeighbours("2,2")) {
			for (String start : emptyNeighbours(next)) {
				if (from == null && HexHelper.findRange(hex(start), hex("2,2")) == 2) {
					from = start;
					to = next;
				}
			}
		}
		moveStack("6,3", from);
		stepUntil(() -> stateEngine.getPhase() == Phase.ALLIED_MOVE_PHASE, true);
		stateEngine.getPlayerController().getPlayerMovePhase().move(hex(from), Nationality.ALLIED);
		stateEngine.getPlayerController().getPlayerMovePhase().move(hex(to), Nationality.ALLIED);
		stepUntil(() -> stateEngine.isCombatInProgress(), false);
		assertEquals(Nationality.AXIS, stateEngine.getAIopportunityFireStack().getAlignment());
		assertEquals(to, stateEngine.getCurrentStack().getHexLocation());
	}

	@Test
	void opportunityFireAtAMovingCarrierHitsTheCarrier() throws Exception {
		play("woods", Nationality.AXIS);
		// The British squads of 6,3 move where only the Germans at 1,1 see them, and draw their fire.
		moveStack("6,3", "0,0");
		stepUntil(() -> stateEngine.getPhase() == Phase.ALLIED_MOVE_PHASE, true);
		stateEngine.getPlayerController().getPlayerMovePhase().move(hex("0,0"), Nationality.ALLIED);
		stateEngine.getPlayerController().getPlayerMovePhase().move(hex("1,0"), Nationality.ALLIED);
		stepUntil(() -> stateEngine.isCombatInProgress(), false);
		stepUntil(() -> !stateEngine.isCombatInProgress(), false);
		// Then the carrier moves where the Germans at 2,2 see it, and they fire at it.
		stateEngine.getPlayerController().getPlayerMovePhase().move(hex("5,2"), Nationality.ALLIED);
		stateEngine.getPlayerController().getPlayerMovePhase().move(hex("4,2"), Nationality.ALLIED);
		stepUntil(() -> !stateEngine.getPlayerController().getPlayerMovePhase().isOpportunityFire(), false);
		stateEngine.getPlayerController().getPlayerMovePhase().move(hex("4,1"), Nationality.ALLIED);
		stepUntil(() -> stateEngine.isCombatInProgress(), false);
		assertTrue(stateEngine.getAIopportunityFireStack().getAiOpportunityFireAssessmentData().isAPFVvTransport());
		// The casualties go to the carrier, not to the squads fired at before.
		assertNull(HeadlessGdx.field(stateEngine.getCombat(), "defendingStack"));
	}

	private List<String> emptyNeighbours(String location) {
		List<String> empty = new ArrayList<>();
		for (Object connecting : stateEngine.getHexLayer().getConnectingHexes(hex(location))) {
			String neighbour = ((Hex) connecting).getHexCoords();
			if (stateEngine.getUnitsLayer().getVirtualStackAtHex(neighbour) == null) empty.add(neighbour);
		}
		return empty;
	}

	/** Runs one AI task on the game, as the behaviour tree scripts run it. */
	private void run(Task<StateEngine> task) {
		new BehaviorTree<>(task, stateEngine).step();
	}

	/**
	 * Picks the infantry stack at a hex to advance, as IsInfantryToMove picks it, with all its
	 * units selected as the advance tasks select them, and works out the advance data for it.
	 */
	private void advanceDataFor(String location) {
		UnitStack stack = stateEngine.getUnitsLayer().getVirtualStackAtHex(location).getInfantryStack();
		for (Unit unit : stack.getUnits().values()) unit.setSelected(true);
		AIAdvanceObject advance = new AIAdvanceObject();
		advance.setBaseStack(stack);
		advance.setStartHex(hex(location));
		stateEngine.setAiAdvanceObject(advance);
		stateEngine.setCurrentStack(stack);
		stateEngine.setSelectedStack(stack);
		run(new CalculateInfantryDataTask());
	}

	@Test
	void afvTurnGoalSeesOnlyInfantryWhenTheEnemyHasNoGun() throws Exception {
		play("woods", Nationality.ALLIED);
		// The Germans have infantry only, and one squad stands next to the Cromwell.
		moveStack("1,2", emptyNeighbours("7,0").get(0));
		run(new SetAFVMoveTurnGoal());
		GState status = stateEngine.getUnitsLayer().getVirtualStackAtHex("7,0").getVehicleStack(0).getStackStatus().getCurrentStatus();
		assertTrue(status.get("enemy_infantry_exist"));
		assertFalse(status.get("enemy_at_exist"));
		assertFalse(status.get("enemy_at_nearest"));
		assertTrue(status.get("enemy_infantry_nearest"));
	}

	@Test
	void advanceDataTakesTheEnemyLeaderOffTheDefenceOnce() throws Exception {
		play("woods", Nationality.ALLIED);
		// The German MG and leader stand next to the British squads of 6,1, in the open, and no
		// other German stack is left to see them.
		stateEngine.getUnitsLayer().removeStack(stateEngine.getUnitsLayer().getVirtualStackAtHex("2,2").getInfantryStack());
		stateEngine.getUnitsLayer().removeStack(stateEngine.getUnitsLayer().getVirtualStackAtHex("1,2").getInfantryStack());
		String next = emptyNeighbours("6,1").get(0);
		moveStack("1,1", next);
		advanceDataFor("6,1");
		UnitStack germans = stateEngine.getUnitsLayer().getVirtualStackAtHex(next).getInfantryStack();
		int leader = germans.getLeaderModifierForOpportunityFire();
		assertTrue(leader > 0 && !hex("6,1").isBuilding() && !hex("6,1").isWoods());
		// Their APFP at range 1 is in the 11-18 band, 5 x P(8 - defence), the defence being 0 less
		// the leader.
		assertTrue(germans.getStackAPFPForAIUse(1) >= 11 && germans.getStackAPFPForAIUse(1) <= 18);
		assertEquals(5f * AIHelper.getDiceProbability(8 + leader) / 100f, hex("6,1").getAiHexInformation().getPotentialLosses(), 0.001f);
	}

	@Test
	void theAIPlaysItsSideToAVictory() throws Exception {
		play("breakout", Nationality.AXIS);
		stepUntil(() -> stateEngine.getVictoryChecker().isGameOver(), true);
		for (EventMessages finished : new EventMessages[] {EventMessages.FINISHED_AI_COMMAND_PHASE, EventMessages.FINISHED_AI_FIRE_PHASE,
				EventMessages.FINISHED_AI_MOVE_PHASE, EventMessages.FINISHED_AI_DEFENSIVE_FIRE_PHASE, EventMessages.FINISHED_AI_ADVANCE_PHASE,
				EventMessages.FINISHED_AI_AFTER_ACTION_PHASE}) {
			assertTrue(events.contains(finished), finished.toString());
		}
		assertTrue(events.contains(EventMessages.FINISHED_AI_STACK_MOVEMENT));
		assertTrue(events.contains(EventMessages.FINISHED_COMBAT));
		assertTrue(popUpTexts.containsAll(List.of(GameMenuLoader.instance.localization.get("aicommandphase"),
				GameMenuLoader.instance.localization.get("aifirephase"), GameMenuLoader.instance.localization.get("aidefensivephase"),
				GameMenuLoader.instance.localization.get("aiadvancephase"))), popUpTexts.toString());
	}
}
