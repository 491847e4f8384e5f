/*
 * Holds one challenge listing as values set once in the constructor and read back through getters.
 * toString joins the game name and the opponent name with a single space, so a title "Borodino"
 * with opponent "Blue" prints as "Borodino Blue".
 */
package com.norroren.valorandvictory.PBEM.models;

public class Challenge implements IGame {

    private int challengeID;
    private boolean hasPassword;
    /**
     * GameRepository sets this when the first player entry that matches the user is the
     * challenger; TestGameRepository passes false.
     */
    private boolean isPlayerChallenge;
    private String gameName;
    private String opponentName;
    /**
     * Copied from the SideNum of the first player listed in the challenge model.
     */
    private int opponentSide;

    public Challenge(int challengeID, boolean hasPassword, boolean isPlayerChallenge,
                    String gameName, String opponentName, int opponentSide) {

        this.challengeID = challengeID;
        this.hasPassword = hasPassword;
        this.isPlayerChallenge = isPlayerChallenge;
        this.gameName = gameName;
        this.opponentName = opponentName;
        this.opponentSide = opponentSide;
    }

    public int getChallengeID() {
        return challengeID;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public boolean isPlayerChallenge() {
        return isPlayerChallenge;
    }

    public String getGameName() {
        return gameName;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public int getOpponentSide() {
        return opponentSide;
    }

    @Override
    public String toString() {
        return gameName + " " + opponentName;
    }
}
