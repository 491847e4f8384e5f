// Stand-in for the Windows-registry library's string value (see RegistryKey).
package com.registry;

public class RegStringValue extends RegistryValue {
	private final String value;

	public RegStringValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
