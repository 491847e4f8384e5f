package com.norroren.valorandvictory.AIgoap.astar.node.planner;

import com.norroren.valorandvictory.AIgoap.domain.GGoal;
import com.norroren.valorandvictory.AIgoap.domain.GPlan;
import com.norroren.valorandvictory.AIgoap.domain.GState;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses a goal for a state from the goals added, in the order they were added.
 */
public class ASGPlanner {

	private final List<GGoal> goals = new ArrayList<>();
	private GState state = new GState();

	public void setState(GState state) {
		this.state = state;
	}

	public void addGoal(GGoal goal) {
		goals.add(goal);
	}

	/**
	 * The plan's goal is the first goal added that the state matches. When none matches it is a
	 * goal named "none", which equals none of the Goals, so no caller takes it for fire or retreat.
	 */
	public GPlan plan() {
		for (GGoal goal : goals) {
			if (goal.matches(state)) {
				return new GPlan(goal);
			}
		}
		return new GPlan(new GGoal("none"));
	}
}
