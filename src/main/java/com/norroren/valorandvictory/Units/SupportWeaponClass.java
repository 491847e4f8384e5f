/*
 * Support weapon classes; the XML class value must match one of these names exactly.
 */
package com.norroren.valorandvictory.Units;

public enum SupportWeaponClass {
	MACHINE_GUN,
	MORTAR,
	EXPENDABLE,
	ANTI_TANK,
	DEMOLITION
}
