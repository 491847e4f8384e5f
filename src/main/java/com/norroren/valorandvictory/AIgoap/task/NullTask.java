/*
 * Task that does nothing and always reports failure from perform.
 */
package com.norroren.valorandvictory.AIgoap.task;

public class NullTask implements IGTask {

	public NullTask(){
	}

	@Override
	public boolean perform() {
		return false;
	}

}
