/*
 * Chooses the XML writer class for an action by comparing its action type with each known type,
 * and returns null when none matches; the recorder skips null writers.
 */
package com.norroren.valorandvictory.Replay.Recorder;

import com.norroren.valorandvictory.Replay.Actions.ActionType;
import com.norroren.valorandvictory.Replay.Actions.IAction;

public class RecorderXmlWriterFactory {

	public IActionXmlWriter getXmlWriter(IAction action){
		
		IActionXmlWriter writer = null;
		
		if (action.getActionType() == ActionType.MOVE_ACTION){
			writer = new MoveActionXmlWriter(action);
		}
		else if (action.getActionType() == ActionType.ATTACK_ACTION){
			writer = new AttackActionXmlWriter(action);
		}
		else if (action.getActionType() == ActionType.ASSAULT_ACTION){
			writer = new AssaultActionXmlWriter(action);
		}
		
		return writer;
		
	}
	
}
