/*
 * Four version strings: live, beta, test and a general version.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.authentication;

public class VersionModel {
	public String LiveVersion;
	public String BetaVersion;
	public String TestVersion;
	public String Version;
}
