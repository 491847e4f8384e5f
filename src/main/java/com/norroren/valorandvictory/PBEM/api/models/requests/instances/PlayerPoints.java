package com.norroren.valorandvictory.PBEM.api.models.requests.instances;

/**
 * Represents the points a player has scored.
 */
public class PlayerPoints {
	public int UserID;
	/**
	 * Stored as given. No range is checked here.
	 */
	public float PointsPercentage;

	/**
	 * Scores the player's points.
	 * @param UserID The ID of the user to modify points.
	 * @param PointsPercentage The percentage of points.
	 */
	public PlayerPoints(int UserID, float PointsPercentage) {
		this.UserID = UserID;
		this.PointsPercentage = PointsPercentage;
	}
}
