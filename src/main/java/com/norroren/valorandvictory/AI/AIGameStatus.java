/*
 * Holds AI scenario status: how many squads and AFVs are to exit the map, how many game turns are
 * left, whether the game is an exit game, and whether precomputation has been done. Every value
 * starts at zero or false and changes only through its setter.
 */
package com.norroren.valorandvictory.AI;

public class AIGameStatus {

    private int numberSquadsToExitMap = 0;
    private int numberAFVToExitMap = 0;
    private int gameTurnsLeft = 0;
    private boolean isExitGame = false;
    /**
     * This flag changes only through setPrecomputeDone, and no code shown here clears it
     * automatically.
     */
    private boolean precomputeDone = false;

    public int getNumberSquadsToExitMap() {
        return numberSquadsToExitMap;
    }

    public void setNumberSquadsToExitMap(int numberSqaudsToExitMap) {
        this.numberSquadsToExitMap = numberSqaudsToExitMap;
    }

    public int getNumberAFVToExitMap() {
        return numberAFVToExitMap;
    }

    public void setNumberAFVToExitMap(int numberAFVToExitMap) {
        this.numberAFVToExitMap = numberAFVToExitMap;
    }

    public int getGameTurnsLeft() {
        return gameTurnsLeft;
    }

    public void setGameTurnsLeft(int gameTurnsLeft) {
        this.gameTurnsLeft = gameTurnsLeft;
    }

    public boolean isExitGame() {
        return isExitGame;
    }

    public void setExitGame(boolean exitGame) {
        isExitGame = exitGame;
    }

    public boolean isPrecomputeDone() {
        return precomputeDone;
    }

    public void setPrecomputeDone(boolean precomputeDone) {
        this.precomputeDone = precomputeDone;
    }
}
