/*
 * Holds one recorded attack from a source hex to a target hex as location strings and reports
 * itself as an attack action.
 */
package com.norroren.valorandvictory.Replay.Actions;

public class AttackAction implements IAction {
	
	private String sourceHexLocation;
	private String targetHexLocation;
	
	public AttackAction(String sourceHexLocation, String targetHexLocation){
		this.sourceHexLocation = sourceHexLocation;
		this.targetHexLocation = targetHexLocation;
	}
	
	public String getSourceHexLocation(){
		return sourceHexLocation;
	}
	
	public String getTargetHexLocation(){
		return targetHexLocation;
	}
	
	@Override
	public ActionType getActionType(){
		return ActionType.ATTACK_ACTION;
	}

}
