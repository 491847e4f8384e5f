/*
 * Holds one recorded move from a start hex to an end hex as location strings and reports itself as
 * a move action.
 */
package com.norroren.valorandvictory.Replay.Actions;

public class MoveAction implements IAction {
	
	private String startHexLocation;
	private String endHexLocation;
	
	public MoveAction(String startHexLocation, String endHexLocation){
		this.startHexLocation = startHexLocation;
		this.endHexLocation = endHexLocation;
	}
	
	public String getStartHexLocation(){
		return startHexLocation;
	}
	
	public String getEndHexLocation(){
		return endHexLocation;
	}
	
	@Override
	public ActionType getActionType(){
		return ActionType.MOVE_ACTION;
	}

}
