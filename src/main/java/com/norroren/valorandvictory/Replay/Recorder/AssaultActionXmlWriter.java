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
		
		// Example: a failed assault from "3_4" to "3_5" gives <assault starthex="3_4" endhex="3_5"
		// success="false"/> followed by a newline.
		xml = "<assault starthex=\"" + assault.getStartHexLocation() + "\" endhex=\"" + assault.getEndHexLocation()  + "\" success=\"" + assault.isSuccess() + "\""+ "/>\n";
		
		return xml;
	}

}
