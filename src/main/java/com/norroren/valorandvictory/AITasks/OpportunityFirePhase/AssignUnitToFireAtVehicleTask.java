/*
 * Chooses an AI stack to fire at a vehicle and stores it on the StateEngine as the opportunity
 * fire stack, highlighting its hex. Infantry stacks that hold an unfired unit with an
 * anti-tank-rated support weapon compete with vehicle stacks on armor kill value. The comparison
 * uses a strictly greater test from 0 across all candidate hexes. When infantry wins, its first
 * qualifying unit and that unit's support weapon are marked selected. The task always succeeds.
 */
package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Map;

public class AssignUnitToFireAtVehicleTask extends LeafTask<StateEngine> {
	
	@Override
	public Status execute() {
		decideStackToFireATFP();
		return Status.SUCCEEDED;
	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {
		return task;
	}
		
	private void decideStackToFireATFP() {
		Map<String, Hex> opportunityFireHexes = AIHelper.findHexesThatHaveUnitsThatCanFire(getObject());
		if (getObject().getCurrentStack() == null) {
			getObject().setAIopportunityFireStack(null);
		}
		UnitStack infantryStackToFire = null;
		VehicleStack vehicleStackToFire= null;
		float currentArmorKillValue = 0;
		for (Hex hex: opportunityFireHexes.values()) {
			VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
			// An infantry win clears any earlier vehicle pick. A later vehicle with a higher value
			// replaces it, so the last strict improvement decides the kind of stack chosen.
			if (hasUnitsWithATWeaponsAvailable(virtualStack)) {
				if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
					currentArmorKillValue = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getArmorKillValue();
					infantryStackToFire = virtualStack.getInfantryStack();
					vehicleStackToFire = null;
				}
			}			
			if (virtualStack.hasVehicle(0)) {	 
				if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
					currentArmorKillValue = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getArmorKillValue();
					vehicleStackToFire = virtualStack.getVehicleStack(0);
				}
			}			
			if (virtualStack.hasVehicle(1)) {
				if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
					currentArmorKillValue = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getArmorKillValue();
					vehicleStackToFire = virtualStack.getVehicleStack(1);
				}
			}
		}
		// An infantry unit is only marked selected when no vehicle stack wins.
		UnitStack AIStack = vehicleStackToFire == null ? selectInfantryUnitToFire(infantryStackToFire) : null;
		if (vehicleStackToFire != null) {
			getObject().setAIopportunityFireStack(vehicleStackToFire);
			Hex hex = getObject().getHexLayer().getHexes().get(vehicleStackToFire.getHexLocation());
			getObject().getHudUI().getStackSelection().showSelection(hex);
		}
		else if (AIStack != null) {
			getObject().setAIopportunityFireStack(AIStack);
			Hex hex = getObject().getHexLayer().getHexes().get(AIStack.getHexLocation());
			getObject().getHudUI().getStackSelection().showSelection(hex);
		}
		else {
			getObject().setAIopportunityFireStack(null);
		}
	}
	
	/**
	 * Returns true only when the hex has infantry, the stack reports ATFP, and at least one unit
	 * is unfired and carries a support weapon whose ATFP rating is not NONE. The loop does not
	 * stop early, but the result is the same.
	 */
	private boolean hasUnitsWithATWeaponsAvailable(VirtualStack vStack) {
		boolean canfire = false;
		if (vStack.hasInfantry() && vStack.getInfantryStack().hasATFP()) {
			for (Unit unit : vStack.getInfantryStack().getUnits().values()) {
				if (!unit.isFired() && unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE) {
					canfire = true;
				}
			}
		}
		return canfire;
	}
	
	/**
	 * Only the first qualifying unit in iteration order is marked, together with its weapon. The
	 * whole original stack is returned rather than a subset. A null input returns null, which
	 * leads the caller to clear the AI fire stack.
	 */
	private UnitStack selectInfantryUnitToFire(UnitStack uStack) {
		if (uStack == null) {
			return null;
		}
		for (Unit unit : uStack.getUnits().values()) {
			if (!unit.isFired() && unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE) {
				unit.setSelected(true);
				unit.getSupportWeapon().setSelected(true);
				break;
			}
		}
		return uStack;
	}
}
