/*
 * Contract for a scenario's victory rules. It reports whether and how the game ended through its
 * type, level, victor and message. It also keeps end-game and victory-lap flags, and holds
 * starting and current points for the attacker and the defender.
 */
package com.norroren.valorandvictory.SetUp;

import com.norroren.valorandvictory.Units.Nationality;

public interface IVictory {

    public GameVictoryType getGameVictoryType();

    public GameVictoryLevel getGameVictoryLevel();

    public boolean checkForGameEnd();

    public boolean isGameOver();

    public boolean isVictory();

    public void setVictoryLap(boolean turn);

    public boolean isVictoryLap();

    public void setEndGame(boolean turn);

    public boolean isEndGame();

    public String getVictoryMessage();

    public String getVictoryLevelText();

    public Nationality getAttacker();

    public Nationality getDefender();

    public Nationality getVictor();

    public void setStartingPointsForSide(Nationality side, int points);

    public int getStartingPointsForSide(Nationality side);

    public int getCurrentPointsForSide(Nationality side);

    public String getVictoryConditions();

    public float getTournamentPointsPercentageForSide(Nationality side);
}
