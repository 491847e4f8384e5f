/*
 * Read-only record of one ongoing game: the constructor stores each value once, and the getters
 * return those values unchanged.
 */
package com.norroren.valorandvictory.PBEM.models;

public class Instance implements IGame {

    private int instanceID;
    private String gameName;
    private boolean tournamentGame;
    private int stepNum;
    /**
     * GameRepository sets this when the user's own player entry has a nonzero PlayingStatus.
     */
    private boolean isPlayerTurn;
    /**
     * Empty when GameRepository finds no player other than the user; with several other players it
     * holds the last one listed.
     */
    private String opponentName;

    public Instance(int instanceID, String gameName, boolean tournamentGame, int stepNum,
                    boolean isPlayerTurn, String opponentName) {

        this.instanceID = instanceID;
        this.gameName = gameName;
        this.tournamentGame = tournamentGame;
        this.stepNum = stepNum;
        this.isPlayerTurn = isPlayerTurn;
        this.opponentName = opponentName;
    }

    public int getInstanceID() {
        return instanceID;
    }

    public String getGameName() {
        return gameName;
    }

    public boolean isTournamentGame() {
        return tournamentGame;
    }

    public int getStepNum() {
        return stepNum;
    }

    public boolean isPlayerTurn() {
        return isPlayerTurn;
    }

    public String getOpponentName() {
        return opponentName;
    }
}
