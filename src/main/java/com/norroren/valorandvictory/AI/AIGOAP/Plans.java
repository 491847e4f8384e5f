/*
 * Builds its ASGPlanner lazily on the first getMoveOrFirePlan call, adding the fire goal before
 * the move goal and running plan once; later calls return that same planner.
 */
package com.norroren.valorandvictory.AI.AIGOAP;

import com.norroren.valorandvictory.AIgoap.astar.node.planner.ASGPlanner;

public class Plans {
	
	ASGPlanner moveOrFirePlan;
	Actions actions = new Actions();
	Goals goals = new Goals();
	
	
	private void initializeMoveOrFirePlan() {
		
		moveOrFirePlan = new ASGPlanner();
		moveOrFirePlan.addGoal(goals.getFire());
		moveOrFirePlan.addGoal(goals.getMove());

		moveOrFirePlan.plan().getGoal();
		
	}

	public ASGPlanner getMoveOrFirePlan() {
		if (moveOrFirePlan == null) initializeMoveOrFirePlan();
		return moveOrFirePlan;
	}
}
