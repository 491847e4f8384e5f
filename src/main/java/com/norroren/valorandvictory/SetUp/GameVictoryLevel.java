/*
 * Grades a game result from major victory to major defeat. Each grade carries a victory flag and
 * string keys for the generic, elimination, hex objective and exit messages.
 */
package com.norroren.valorandvictory.SetUp;

public enum GameVictoryLevel
	{
	
	MAJOR_VICTORY(true,"majorvictory","eliminationmajorvictory","hexmajorvictory","exitmajorvictory"),
	MINOR_VICTORY(true,"minorvictory","eliminationminorvictory","hexminorvictory","exitminorvictory"),
	DRAW(false,"draw","eliminationdraw","hexdraw","exitdraw"),
	MINOR_DEFEAT(false,"minordefeat","eliminationminordefeat","hexminordefeat","exitminordefeat"),
	MAJOR_DEFEAT(false,"majordefeat","eliminationmajordefeat","hexmajordefeat","exitmajordefeat"),
	;
	/**
	 * The flag is true only for the two victory grades, so a caller that tests isVictory treats a
	 * draw as not a win; EliminationVictory gives the draw to the defender.
	 */
	private boolean isVictory;
	private String victoryLevelString;
	private String eliminationVictoryString;
	/**
	 * This is the key returned by getHexVictoryString.
	 */
	private String objectiveVictoryString;
	private String exitVictoryString;

	GameVictoryLevel(boolean victory, String victoryLevel, String elimination, String objective, String exit)
		{
		isVictory = victory;
		victoryLevelString = victoryLevel;
		eliminationVictoryString = elimination;
		objectiveVictoryString = objective;
		exitVictoryString = exit;
		}

	public boolean isVictory()
		{ return isVictory; }
	public String getVictoryLevelString()
		{ return victoryLevelString; }
	public String getEliminationVictoryString()
		{ return eliminationVictoryString; }
	public String getHexVictoryString()
		{ return objectiveVictoryString; }
	public String getExitVictoryString()
		{ return exitVictoryString; }

	}
