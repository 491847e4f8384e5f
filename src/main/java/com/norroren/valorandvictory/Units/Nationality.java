/*
 * Names the two sides plus NONE, each with a label used for lookup.
 */
package com.norroren.valorandvictory.Units;

public enum Nationality {
	
	NONE("none"),
	ALLIED("Allied"),
	AXIS("Axis");

	private String nationality;
	
	Nationality(String nationality){
		this.nationality = nationality;
		}
	
	public Nationality getEnemy(){
		Nationality enemy;
		
		// Any value other than AXIS, NONE included, gets AXIS as its enemy.
		enemy = Nationality.AXIS;
		
		if (this == Nationality.AXIS)
			enemy = Nationality.ALLIED;
			
		return enemy;
	}
	
	public static Nationality getNationality(String nationality){
		
		Nationality nation;
		
		nation = NONE;
		
		// Matches labels with case ignored; unmatched or null text gives NONE.
		for(Nationality e : values()) {
			if (e.nationality.equalsIgnoreCase(nationality))
				nation = e;
		}
		
		return nation;
		
	}

	public String getNationalityName() {
		return nationality;
	}
}
