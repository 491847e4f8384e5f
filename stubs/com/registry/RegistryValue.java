// Stand-in for the Windows-registry library's base value type (see RegistryKey).
package com.registry;

public abstract class RegistryValue {
}
