package com.norroren.valorandvictory.PBEM.api.models.requests.instances;

/**
 * Represents a request for leaving an instance.
 */
public class LeaveInstanceModel {
	/**
	 * No constructor is declared, so every ID and side starts at 0 until its builder setter runs.
	 */
	public int InstanceID;
	public int ThisSideNum;
	public int NextUserID;
	public int NextSideNum;

	/**
	 * Setters change the same instance that getModel() returns. Use reset() to start a fresh one.
	 */
	public static class Builder {
		private LeaveInstanceModel model;

		public Builder() {
			reset();
		}

		public void reset() {
			model = new LeaveInstanceModel();
		}

		public LeaveInstanceModel getModel() {
			return model;
		}

		/**
		 * The ID of the instance to leave.
		 */
		public Builder instanceID(int instanceID) {
			model.InstanceID = instanceID;
			return this;
		}

		/**
		 * The side with which the user is participating in the instance.
		 */
		public Builder thisSideNum(int thisSideNum) {
			model.ThisSideNum = thisSideNum;
			return this;
		}

		/**
		 * The userID of the next player that will make his move on the instance.
		 */
		public Builder nextUserID(int nextUserID) {
			model.NextUserID = nextUserID;
			return this;
		}

		/**
		 * The side of the next player that will make his move on the turn.
		 */
		public Builder nextSideNum(int nextSideNum) {
			model.NextSideNum = nextSideNum;
			return this;
		}
	}
}
