/*
 * Serialises an attack action as one self-closing attack element with sourcehex and targethex
 * attributes and a trailing newline.
 */
package com.norroren.valorandvictory.Replay.Recorder;

import com.norroren.valorandvictory.Replay.Actions.AttackAction;
import com.norroren.valorandvictory.Replay.Actions.IAction;

public class AttackActionXmlWriter extends ActionXmlWriter implements IActionXmlWriter {

	public AttackActionXmlWriter(IAction action){
		super(action);
	}
	
	@Override
	public String save() {
		// The cast requires an AttackAction; the factory picks this writer for ATTACK_ACTION.
		AttackAction attack = (AttackAction) getAction();
		
		String xml = "";
		
		xml = "<attack sourcehex=\"" + attack.getSourceHexLocation() + "\" targethex=\"" + attack.getTargetHexLocation()  + "\""+ "/>\n";
		
		return xml;
	}

}
