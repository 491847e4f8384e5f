/*
 * Holds game-wide fixed values: names, the files folder, the version string and a stack limit of
 * four.
 */
package com.norroren.valorandvictory;

public class CONSTANTS {

	public static final String GAME_NAME = "valorandvictory";
	public static final String GAME_FILES_FOLDER = "ValorandVictory";
	public static final int STACK_LIMIT = 4;
	public static final String GAME_VERSION = "1.00.00";
	
}
