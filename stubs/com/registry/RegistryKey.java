// Stand-in for the Windows-registry library's RegistryKey. This OS has no registry, so no root
// holds any sub-key: getSubKey always answers null and every lookup finds nothing.
package com.registry;

public class RegistryKey {

	public static RegistryKey[] listRoots() {
		return new RegistryKey[] { new RegistryKey(), new RegistryKey(), new RegistryKey(), new RegistryKey(), new RegistryKey() };
	}

	public boolean isViewing64BitRegistry() {
		return System.getProperty("os.arch").contains("64");
	}

	public RegistryKey getSubKey(String path) {
		return null;
	}

	public RegistryValue getValue(String name) {
		return null;
	}
}
