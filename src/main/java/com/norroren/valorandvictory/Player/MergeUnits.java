/*
 * Builds a new Unit from two units with the same full unit ID, initialized from that ID's template
 * and keeping unit1's ID and hex position; returns null when they cannot merge.
 */
package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;

public class MergeUnits {

	public Unit mergeUnits(Unit unit1, Unit unit2, StateEngine stateEngine) {
		Unit newUnit = null;
		if (canMerge(unit1, unit2)) {
			newUnit = new Unit();
			newUnit.initializeUnit(stateEngine.getUnitsLayer().getUnitTemplates().getTemplate(unit1.getFullUnitID()).getUnitDetails());
			newUnit.setID(unit1.getID());
			newUnit.setHexPosition(unit1.getHexPosition());
			// unit1's support weapon goes first; unit2's is moved only if the new unit still has
			// none.
			unit1.transferSupportWeaponToUnit(newUnit);
			if (!newUnit.hasSupportWeapon()) {
				unit2.transferSupportWeaponToUnit(newUnit);
			}
			
		}
		return newUnit;
	}

	private boolean canMerge(Unit unit1, Unit unit2) {
		Boolean canMerge = true;
		if (!unit1.getFullUnitID().equals(unit2.getFullUnitID())) {
			canMerge = false;
		}
		
		// A full unit ID of "0" on either unit blocks the merge, even when both IDs match.
		if (unit1.getFullUnitID().equals("0") || unit2.getFullUnitID().equals("0")) {
			canMerge = false;
		}
		
		return canMerge;
	}
	
	private boolean isUnitsSameType(String type1, String type2) {
		
		return type1 == type2;
	}
}
