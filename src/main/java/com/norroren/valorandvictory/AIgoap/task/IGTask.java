/*
 * Contract for a task whose perform call reports its outcome as a boolean.
 */
package com.norroren.valorandvictory.AIgoap.task;

public interface IGTask {

	boolean perform();

}
