package com.norroren.valorandvictory.Replay.Recorder;

import com.norroren.valorandvictory.Replay.Actions.AssaultAction;
import com.norroren.valorandvictory.Replay.Actions.IAction;

public class AssaultActionXmlWriter extends ActionXmlWriter implements IActionXmlWriter {
	
	public AssaultActionXmlWriter(IAction action){
		super(action);
	}

	@Override
	public String save() {
		// This cast throws unless the action is an AssaultAction. The factory only pairs this
		// writer with ASSAULT_ACTION.
		AssaultAction assault = (AssaultAction) getAction();
		
		String xml = "";
		
		// Example: start "3_4" and end "3_5" give <assault starthex="3_4" endhex="3_5"/> followed
		// by a newline.
		xml = "<assault starthex=\"" + assault.getStartHexLocation() + "\" endhex=\"" + assault.getEndHexLocation()  + "\""+ "/>\n";
		
		return xml;
	}

}
