/*
 * Server entry: host name, game, server type, service version and PriorityASC value.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.authentication;

public class PBEMFQDNModel {
	public int PriorityASC;
	public String FQDN;
	public int GameID;
	public int ServerType;
	public String WebServiceVersion;
}
