/*
 * Names the actions a stack can be given; NONE is the default.
 */
package com.norroren.valorandvictory.AI.AIGOAP;

public enum Action {
	
	NONE,
	
	FIRE,
	MOVE,
	ASSAULT,
	
	MERGE
	

}
