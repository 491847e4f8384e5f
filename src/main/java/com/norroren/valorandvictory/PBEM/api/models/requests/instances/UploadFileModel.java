/*
 * Turn-upload request for an instance: the step number, the sender's side, who plays next, a
 * game-over flag, the file and misc data as Base64 strings, and per-player points. The nested
 * Builder keeps one model, and each chained setter writes into it and returns itself. Unset fields
 * keep Java defaults, so GameOver is false and PlayerPoints is null unless set.
 */
package com.norroren.valorandvictory.PBEM.api.models.requests.instances;

/**
 * Represents a request for uploading a file to an instance.
 */
public class UploadFileModel {
	public int InstanceID;// of the instance the user is playing
	public int StepNum;
	public int ThisSideNum;
	public int NextUserID;
	public int NextSideNum;
	public boolean GameOver;
	public String FileB64;
	/**
	 * Field initializer default, kept unless miscDataB64 is called; a reset recreates it.
	 */
	public String MiscDataB64 = "dGVzdA==";
	public PlayerPoints[] PlayerPoints;// points of each player

	public static class Builder {
		private UploadFileModel model;

		public Builder() {
			reset();
		}

		/**
		 * getModel returns this same object, so later setter calls alter a model already handed
		 * out until reset replaces it; playerPoints likewise stores the caller's array reference.
		 */
		public void reset() {
			model = new UploadFileModel();
		}

		public UploadFileModel getModel() {
			return model;
		}

		public Builder instanceID(int instanceID) {
			model.InstanceID = instanceID;
			return this;
		}

		public Builder stepNum(int stepNum) {
			model.StepNum = stepNum;
			return this;
		}

		public Builder thisSideNum(int thisSideNum) {
			model.ThisSideNum = thisSideNum;
			return this;
		}

		public Builder nextUserID(int nextUserID) {
			model.NextUserID = nextUserID;
			return this;
		}

		public Builder nextSideNum(int nextSideNum) {
			model.NextSideNum = nextSideNum;
			return this;
		}

		public Builder gameOver(boolean gameOver) {
			model.GameOver = gameOver;
			return this;
		}

		public Builder fileB64(String fileB64) {
			model.FileB64 = fileB64;
			return this;
		}

		public Builder miscDataB64(String miscDataB64) {
			model.MiscDataB64 = miscDataB64;
			return this;
		}

		public Builder playerPoints(PlayerPoints[] playerPoints) {
			model.PlayerPoints = playerPoints;
			return this;
		}
	}
}
