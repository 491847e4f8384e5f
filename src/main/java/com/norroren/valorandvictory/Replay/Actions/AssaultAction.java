/*
 * Holds one recorded assault from a start hex to an end hex, together with whether it succeeded,
 * and reports itself as an assault action.
 */
package com.norroren.valorandvictory.Replay.Actions;

public class AssaultAction implements IAction{
	private String startHexLocation;
	private String endHexLocation;
	private boolean success = false;
	
	public AssaultAction(String startHexLocation, String endHexLocation, boolean success){
		this.startHexLocation = startHexLocation;
		this.endHexLocation = endHexLocation;
		this.success = success;
	}
	
	/**
	 * The two-argument form records the assault as successful.
	 */
	public AssaultAction(String startHexLocation, String endHexLocation){
		this.startHexLocation = startHexLocation;
		this.endHexLocation = endHexLocation;
		success = true;
	}
	
	public String getStartHexLocation(){
		return startHexLocation;
	}
	
	public String getEndHexLocation(){
		return endHexLocation;
	}
	
	public boolean isSuccess(){
		return success;
	}
	
	@Override
	public ActionType getActionType(){
		return ActionType.ASSAULT_ACTION;
	}
	
	
}
