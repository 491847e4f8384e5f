/*
 * Tags how a game was decided: no result, time expired, hex objectives, a hex draw, elimination or
 * exits.
 */
package com.norroren.valorandvictory.SetUp;

public enum GameVictoryType
	{
	VICTORY_TYPE_NONE,
	VICTORY_TYPE_TIME_EXPIRED,
	VICTORY_TYPE_HEX,
	VICTORY_TYPE_HEX_DRAW,
	VICTORY_TYPE_ELIMINATION,
	VICTORY_TYPE_EXIT,
	}
