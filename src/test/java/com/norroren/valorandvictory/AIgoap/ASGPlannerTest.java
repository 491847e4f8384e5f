/*
 * Tests the goal planner: a fresh planner gets a state of named boolean keys and an ordered list
 * of goals, and the chosen goal is read from the plan. The cases show that the earliest matching
 * goal wins, that keys never set read as false, that a goal named none comes back when nothing
 * matches, and that goals compare by name.
 */
package com.norroren.valorandvictory.AIgoap;

import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.AIgoap.astar.node.planner.ASGPlanner;
import com.norroren.valorandvictory.AIgoap.domain.GGoal;
import com.norroren.valorandvictory.AIgoap.domain.GState;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ASGPlannerTest {

	private final Goals goals = new Goals();

	/**
	 * Each call builds a new planner, so no goal carries over between cases; goals go in after the
	 * state and in argument order, which decides among matching goals.
	 */
	private GGoal plan(GState state, GGoal... added) {
		ASGPlanner planner = new ASGPlanner();
		planner.setState(state);
		for (GGoal goal : added) {
			planner.addGoal(goal);
		}
		return planner.plan().getGoal();
	}

	@Test
	void firstMatchingGoalInTheOrderAddedWins() {
		GState state = new GState();
		state.set("in_cover", true);
		state.set("can_use_max_apfp", true);
		state.set("can_fire", true);
		state.set("has_target", true);
		state.set("hasHexCanMoveTo", true);
		// DesperationCharge does not match this state, so Fire, added before Move, is chosen; with
		// Move added first, Move wins instead.
		assertEquals(goals.getFire(), plan(state, goals.getDesperationCharge(), goals.getFire(), goals.getMove()));
		assertEquals(goals.getMove(), plan(state, goals.getMove(), goals.getFire()));
	}

	@Test
	void unsetKeyReadsFalse() {
		// fire_or_move expects hasHexCanRetreatTo false, which an empty state never set.
		assertEquals(goals.getFireOrMove(), plan(new GState(), goals.getFire(), goals.getFireOrMove()));
	}

	@Test
	void noMatchingGoalGivesNoneGoal() {
		GState state = new GState();
		state.set("hasHexCanRetreatTo", true);
		// With only hasHexCanRetreatTo true, none of the four goals matches, and the planner gives
		// a goal named none rather than the last goal it tried.
		GGoal goal = plan(state, goals.getFire(), goals.getRetreat(), goals.getMove(), goals.getFireOrMove());
		assertEquals("none", goal.getName());
		assertNotEquals(goals.getFireOrMove(), goal);
	}

	@Test
	void goalsAreEqualByName() {
		// Game goals kept on stacks are compared with goals from a fresh Goals.
		assertEquals(goals.getDefendObjective(), new Goals().getDefendObjective());
		// Matching hash codes keep equal goals interchangeable as keys in hashed collections, not
		// only under equals.
		assertEquals(goals.getDefendObjective().hashCode(), new Goals().getDefendObjective().hashCode());
		assertNotEquals(goals.getDefendObjective(), goals.getCaptureObjective());
	}
}
