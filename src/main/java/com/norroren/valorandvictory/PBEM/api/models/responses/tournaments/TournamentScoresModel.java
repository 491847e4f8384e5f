/*
 * Holds one score row in four private fields, with no methods.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.tournaments;

public class TournamentScoresModel {
	private int UserID;
	private String Username;
	private int PlayingStatus;
	private int Points;
}
