/*
 * Defines the four transport ratings. Each one pairs a text label with how many half squads,
 * leaders and support weapons it carries and the largest gun type it can tow. fromString maps a
 * label back to its rating, ignoring case.
 */
package com.norroren.valorandvictory.Units;

public enum TransportRating {
	NONE ("0", 0, 0, 0, GunType.NONE),
	HALF ("TH", 1, 1, 1, GunType.LIGHT),
	ONE ("T1", 2, 1, 1, GunType.HEAVY),
	TWO ("T2", 4, 2, 2, GunType.HEAVY);

	private String label;
	private int halfUnitCapacity;
	private int leaderCapacity;
	private int supportWeaponCapacity;
	private GunType towCapacity;
	
	TransportRating(String label, int halfUnitCapacity, int leaderCapacity, int supportWeaponCapacity, GunType towCapacity) {
		this.label = label;
		this.halfUnitCapacity = halfUnitCapacity;
		this.leaderCapacity = leaderCapacity;
		this.supportWeaponCapacity = supportWeaponCapacity;
		this.towCapacity = towCapacity;
	}

	// Capacity counted in half squads
	public int getHalfSquadCapacity() {
		return halfUnitCapacity;
	}

	// 2 half squads = 1 squad
	public int getSquadCapacity() {
		// Integer division: HALF's 1 half squad gives 0 whole squads, and TWO's 4 gives 2.
		return halfUnitCapacity/2;
	}

	public int getLeaderCapacity() {
		return leaderCapacity;
	}
	
	public int getSupportWeaponCapacity() {
		return supportWeaponCapacity;
	}
	
	public GunType getTowCapacity() {
		return towCapacity;
	}
	
	public static TransportRating fromString(String text) {
		// Text that matches no label, including null, leaves the NONE default, because
		// equalsIgnoreCase returns false for null.
		TransportRating result = TransportRating.NONE;
		for (TransportRating rating : TransportRating.values()) {
			if (rating.label.equalsIgnoreCase(text)) {
				result = rating;
				break;
			}
		}
		return result;
	}
}
