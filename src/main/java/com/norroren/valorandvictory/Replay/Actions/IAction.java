/*
 * Common type for recorded actions; the action type drives writer selection.
 */
package com.norroren.valorandvictory.Replay.Actions;

public interface IAction {

	ActionType getActionType();
	
}
