/*
 * Collects game actions in the order they happen and turns them into a replay XML document. Each
 * record call builds the matching action object and appends it to the end of one queue. save walks
 * that queue front to back, asks the factory for a writer per action and joins the fragments
 * between replay tags. clear empties the queue so a new recording can start.
 */
package com.norroren.valorandvictory.Replay.Recorder;

import com.badlogic.gdx.utils.Queue;
import com.norroren.valorandvictory.Replay.Actions.AssaultAction;
import com.norroren.valorandvictory.Replay.Actions.AttackAction;
import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.Replay.Actions.MoveAction;

public class Recorder {
	private Queue<IAction> actions = new Queue<IAction>(); 
	
	public Recorder(){
		
	}
	
	public void recordMove(String startHexLocation, String endHexLocation){
		MoveAction move = new MoveAction(startHexLocation, endHexLocation);
		actions.addLast(move);
	}
	
	public void recordAttack(String sourceHexLocation, String targetHexLocation){
		AttackAction attack = new AttackAction(sourceHexLocation, targetHexLocation);
		actions.addLast(attack);
	}
	
	public void recordAssault(String startHexLocation, String endHexLocation, boolean succeeded){
		AssaultAction assault = new AssaultAction(startHexLocation, endHexLocation, succeeded);
		actions.addLast(assault);
	}
	
	public void clear(){
		actions.clear();
	}
	
	/**
	 * An empty queue still yields the opening and closing replay tags.
	 */
	public String save(){
		String save = "";
		RecorderXmlWriterFactory factory = new RecorderXmlWriterFactory();
		
		save += "<replay>\n";
		
		for (IAction action : actions){
			IActionXmlWriter writer = factory.getXmlWriter(action);
			
			// Actions whose type has no writer are skipped instead of failing the save.
			if (writer != null){
				save += writer.save();
			}
		}
		
		save += "</replay>\n";
		
		return save;
	}
	
	/**
	 * Returns the live queue, so changes made by callers show up in later saves.
	 */
	public Queue<IAction> getActions(){
		return actions;
	}
}
