/*
 * Sorts guns into NONE, LIGHT or HEAVY by declaration order, so isSmaller(LIGHT) is true for NONE
 * and for LIGHT itself.
 */
package com.norroren.valorandvictory.Units;

public enum GunType {
	
	NONE("", 0),
	LIGHT("light", 1),
	HEAVY("heavy", 0);
	
	private String label;
	private int movement;
	
	GunType(String label, int movement) {
		this.label = label;
		this.movement = movement;
	}
	
	public boolean isSmaller(GunType limit) {
		boolean isSmaller = false;
		
		if (this.ordinal() <= limit.ordinal())
			isSmaller = true;
		
		return isSmaller;
	}
	
	public static GunType fromString(String text) {
		// Any text other than "heavy", case ignored, yields LIGHT, so NONE never comes from here.
		GunType type = LIGHT;
		
		if(text.equalsIgnoreCase(HEAVY.label))
			type = HEAVY;
		
		return type;
	}
}
