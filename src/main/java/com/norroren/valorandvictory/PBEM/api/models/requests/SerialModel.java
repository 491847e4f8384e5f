/*
 * One game ID and serial number pair, stored exactly as given.
 */
package com.norroren.valorandvictory.PBEM.api.models.requests;

public class SerialModel {
	public int GameID;
	public String SerialNum;

	public SerialModel(int gameID, String serialNum) {
		this.GameID = gameID;
		this.SerialNum = serialNum;
	}
}
