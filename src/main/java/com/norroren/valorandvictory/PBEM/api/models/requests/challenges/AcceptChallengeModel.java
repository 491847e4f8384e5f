package com.norroren.valorandvictory.PBEM.api.models.requests.challenges;

public class AcceptChallengeModel {
    public int ChallengeID;
    public int SideNum;
    public String Password;

    /**
     * Creates a model representing a request for accepting a challenge.
     * @param challengeID The ID of the challenge.
     * @param sideNum The side chosen by the player to play.
     * @param password The password. Null for not using one.
     */
    public AcceptChallengeModel(int challengeID, int sideNum, String password) {
        ChallengeID = challengeID;
        SideNum = sideNum;
        // Stored as given. Unlike the challenge builder, an empty string is not turned into null
        // here.
        Password = password;
    }

}
