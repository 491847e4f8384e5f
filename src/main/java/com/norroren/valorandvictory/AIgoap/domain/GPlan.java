package com.norroren.valorandvictory.AIgoap.domain;

/**
 * The outcome of ASGPlanner.plan(): the goal chosen for the state.
 */
public class GPlan {

	private final GGoal goal;

	public GPlan(GGoal goal) {
		this.goal = goal;
	}

	public GGoal getGoal() {
		return goal;
	}
}
