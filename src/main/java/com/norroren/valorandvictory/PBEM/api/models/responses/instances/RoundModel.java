/*
 * Plain data holder for a round; its expiration stays unparsed text.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.instances;

public class RoundModel {
	public int RoundNum;
	public String RoundExpirationDateTime;
}
