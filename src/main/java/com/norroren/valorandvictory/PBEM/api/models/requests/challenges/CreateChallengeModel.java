/*
 * Challenge-creation request whose no-argument constructor fills working defaults, with a nested
 * fluent Builder that edits one held instance field by field. A caller creates a Builder, chains
 * setters, then calls getModel; each setter writes directly into the held model and returns the
 * same Builder. Fields the constructor does not set stay at Java defaults: Paired false,
 * ChallengerSide and StartingSide 0. Only challengePassword changes its input before storing it;
 * every other setter assigns the value unchanged.
 */
package com.norroren.valorandvictory.PBEM.api.models.requests.challenges;

import com.norroren.valorandvictory.PBEM.api.GameType;

/**
 * Represents a request for creating a challenge.
 */
public class CreateChallengeModel {
	public String Title;
	public boolean Paired;
	public int Type;
	public int PlayersNum;
	public String MiscDataB64;
	public int SidesNum;
	public int ProductID;
	public int ChallengerSide;
	// The side that has to play the first turn
	public int StartingSide;
	// Maximum time for a turn, in seconds
	public int StepMaxTime;
	// Optional
	public String ChallengePassword;
	public String FileB64;

	/**
	 * Defaults give a two-player, two-side IGOUGO challenge with an 86400-second (one day) turn
	 * limit and no password, so the Builder only has to override what differs.
	 */
	public CreateChallengeModel() {
		Title = "test";
		Type = GameType.IGOUGO;
		PlayersNum = 2;
		MiscDataB64 = "dGVzdA==";
		SidesNum = 2;
		ProductID = 326;
		StepMaxTime = 86400;
		ChallengePassword = null;
		FileB64 = "dGVzdA==";
	}

	public static class Builder {
		private CreateChallengeModel model;

		public Builder() {
			reset();
		}

		/**
		 * getModel hands out the held instance itself, so setter calls made after getModel still
		 * change that returned object; call reset first to start a fresh model.
		 */
		public void reset() {
			model = new CreateChallengeModel();
		}

		public CreateChallengeModel getModel() {
			return model;
		}

		public Builder title(String title) {
			model.Title = title;
			return this;
		}

		public Builder paired(boolean paired) {
			model.Paired = paired;
			return this;
		}

		public Builder type(int type) {
			model.Type = type;
			return this;
		}

		public Builder playersNum(int playersNum) {
			model.PlayersNum = playersNum;
			return this;
		}

		public Builder miscDataB64(String miscDataB64) {
			model.MiscDataB64 = miscDataB64;
			return this;
		}

		public Builder sidesNum(int sidesNum) {
			model.SidesNum = sidesNum;
			return this;
		}

		public Builder productID(int productID) {
			model.ProductID = productID;
			return this;
		}

		public Builder challengerSide(int challengerSide) {
			model.ChallengerSide = challengerSide;
			return this;
		}

		public Builder startingSide(int startingSide) {
			model.StartingSide = startingSide;
			return this;
		}

		public Builder stepMaxTime(int stepMaxTime) {
			model.StepMaxTime = stepMaxTime;
			return this;
		}

		public Builder challengePassword(String challengePassword) {
			// An empty string is stored as null so the request carries no password; the argument
			// must be non-null because equals is called on it.
			if (challengePassword.equals("")) {
				model.ChallengePassword = null;
			} else {
				model.ChallengePassword = challengePassword;
			}
			return this;
		}

		public Builder fileB64(String fileB64) {
			model.FileB64 = fileB64;
			return this;
		}
	}
}
