package com.norroren.valorandvictory.PBEM.api.models.requests.challenges;

public class LeaveChallengeModel {
    public int ChallengeID;
    public int SideNum;

    /**
     * Represents a request to leave a challenge.
     * @param challengeID The ID of the challenge to leave.
     * @param sideNum The selected side to be released.
     */
    public LeaveChallengeModel(int challengeID, int sideNum) {
        // Both values are stored unchecked.
        ChallengeID = challengeID;
        SideNum = sideNum;
    }
}
