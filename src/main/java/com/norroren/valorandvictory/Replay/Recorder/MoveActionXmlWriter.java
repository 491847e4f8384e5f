/*
 * Serialises a move action as one self-closing move element with starthex and endhex attributes,
 * ending in a newline.
 */
package com.norroren.valorandvictory.Replay.Recorder;

import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.Replay.Actions.MoveAction;

public class MoveActionXmlWriter extends ActionXmlWriter implements IActionXmlWriter {

	public MoveActionXmlWriter(IAction action){
		super(action);
	}
	
	@Override
	public String save() {
		MoveAction move = (MoveAction) getAction();
		
		String xml = "";
		
		// Example: a move from "2_3" to "2_4" gives <move starthex="2_3" endhex="2_4"/> followed
		// by a newline.
		xml = "<move starthex=\"" + move.getStartHexLocation() + "\" endhex=\"" + move.getEndHexLocation()  + "\""+ "/>\n";
		
		return xml;
	}

}
