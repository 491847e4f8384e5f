/*
 * Plain data holder naming a tournament and nesting one RoundModel.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.instances;

public class TournamentModel {
	public int TournamentID;
	public String Title;
	public RoundModel Round;
}
