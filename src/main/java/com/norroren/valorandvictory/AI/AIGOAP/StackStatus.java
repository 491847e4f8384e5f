/*
 * Holds one stack's AI status: the assigned Action, starting at NONE, two goal slots, and a GState
 * of named boolean flags. The constructor seeds in_cover, enemy_APFP_high and enemy_ATFP_high as
 * false. setStatus adds or overwrites flags by name, and getCurrentStatus returns the live GState
 * itself.
 */
package com.norroren.valorandvictory.AI.AIGOAP;

import com.norroren.valorandvictory.AIgoap.domain.GGoal;
import com.norroren.valorandvictory.AIgoap.domain.GState;

public class StackStatus {
	
	private Action action = Action.NONE;
	private GGoal gameGoal;
	private GGoal turnGoal;
	
	private GState currentStatus = new GState();

	public StackStatus() {
		
		currentStatus.set("in_cover", false);
		currentStatus.set("enemy_APFP_high", false);
		currentStatus.set("enemy_ATFP_high", false);
	}
	
	public Action getAction() {
		return action;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	public GGoal getGameGoal() {
		return gameGoal;
	}
	public void setGameGoal(GGoal gameGoal) {
		this.gameGoal = gameGoal;
	}
	public GGoal getTurnGoal() {
		return turnGoal;
	}
	public void setTurnGoal(GGoal turnGoal) {
		this.turnGoal = turnGoal;
	}	
	
	public void setStatus(String statusName, boolean value) {
		currentStatus.set(statusName, value);
	}
	
	public GState getCurrentStatus() {
		return currentStatus;
	}
	
	
	
	
}
