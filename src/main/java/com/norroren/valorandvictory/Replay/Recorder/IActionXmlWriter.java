/*
 * Contract for turning one action into its XML fragment string.
 */
package com.norroren.valorandvictory.Replay.Recorder;

public interface IActionXmlWriter {

	public String save();

}
