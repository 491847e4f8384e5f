/*
 * Base writer that stores one action; each concrete subclass casts it to its own action class and
 * overrides save.
 */
package com.norroren.valorandvictory.Replay.Recorder;

import com.norroren.valorandvictory.Replay.Actions.IAction;

public class ActionXmlWriter implements IActionXmlWriter {
	
	private IAction action;
	
	public ActionXmlWriter(IAction action){
		this.action = action;
	}
	
	public IAction getAction(){
		return action;
	}

	@Override
	public String save() {
		return null;
	}
	
}
