/*
 * Picks which AI stack should take opportunity fire against the current stack and stores the
 * choice on the shared StateEngine through setAIopportunityFireStack. execute gathers the
 * candidate hexes from AIHelper. It then runs the anti-armor selector when the current stack is a
 * vehicle stack and the anti-personnel selector when it is an infantry stack. Each selector scores
 * every candidate hex's infantry stack and up to two vehicle stacks from their precomputed
 * opportunity-fire assessment data, and keeps one running best across all hexes. The
 * anti-personnel path can also split off a subset of infantry units to fire.
 */
package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Map;

public class AssignUnitStackToFireWithTask extends LeafTask<StateEngine> {
	
	@Override
	public Status execute() {
		Map<String, Hex> opportunityFireHexes = AIHelper.findHexesThatHaveUnitsThatCanFire(getObject());
		if (getObject().getCurrentStack().isInfantryStack()) {
			decideStackToFireAPFP(opportunityFireHexes);
		}
		if (getObject().getCurrentStack().isVehicleStack()) {
			decideStackToFireATFP(opportunityFireHexes);
		}
		// The task succeeds even when nothing was chosen; in that case the AI fire stack has been
		// set to null.
		return Status.SUCCEEDED;
	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {
		// The class holds no fields, so there is nothing to copy into the target task.
		return task;
	}
		
	/**
	 * Scores candidates by armor kill value with a strictly greater test against a running best
	 * that starts at 0. Candidates whose value is 0 or less never win, and on a tie the one met
	 * earlier in the map's iteration keeps its place.
	 */
	private void decideStackToFireATFP(Map<String, Hex> opportunityFireHexes) {
		if (getObject().getCurrentStack() == null) {
			getObject().setAIopportunityFireStack(null);
		}
		UnitStack unitStackToFire = null;
		VehicleStack vehicleStackToFire= null;
		float currentArmorKillValue = 0;
		// Within each hex the infantry stack, vehicle slot 0 and vehicle slot 1 are checked in
		// that order against the same running best, so a later slot must beat every earlier
		// candidate.
		for (Hex hex: opportunityFireHexes.values()) {
			VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
			//infantry stack assessment
			if (virtualStack.hasInfantry()) {
				if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
					currentArmorKillValue = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getArmorKillValue();
					unitStackToFire = virtualStack.getInfantryStack();
				}
			}
			//first vehicle stack assessment
			if (virtualStack.hasVehicle(0)) {	
				if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
					currentArmorKillValue = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getArmorKillValue();
					vehicleStackToFire = virtualStack.getVehicleStack(0);
				}
			}
			//second vehicle stack assessment
			if (virtualStack.hasVehicle(1)) {		
				if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
					currentArmorKillValue = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getArmorKillValue();
					vehicleStackToFire = virtualStack.getVehicleStack(1);
				}
			}
		}
		UnitStack AIStack = null;
		if (unitStackToFire != null) {
			if (unitStackToFire.isInfantryStack()) {
			}
		}
		// A chosen vehicle stack becomes the AI fire stack, and its hex is looked up by the
		// stack's hex location key so the HUD can highlight it.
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
	 * Only stacks with a threat value above 0 and an opportunity fire bonus above 0 are scored.
	 * The threat band picks both the precomputed APFP figure used as potential and the APFP target
	 * for an infantry split. For example, threat 0.22 is not above 0.25 but is above 0.20, so the
	 * potential is get20Values and the target is 19. Threat 0.10 falls through to get10Values with
	 * target 1.
	 */
	private void decideStackToFireAPFP(Map<String, Hex> opportunityFireHexes) {
		if (getObject().getCurrentStack() == null) {
			getObject().setAIopportunityFireStack(null);
		}
		UnitStack unitStackToFire = null;
		VehicleStack vehicleStackToFire= null;
		// These are overwritten in every branch before use, so values from one candidate never
		// carry over into the next comparison.
		float existingPotential = 0, newPotential = 0;
		int mostEffectiveAPFP_ToHitWith = 0;
		int infantryAPFP_ToHitWith = 0;
		for (Hex hex: opportunityFireHexes.values()) {
			VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
			//infantry stack assessment
			if (virtualStack.hasInfantry()) {
				if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > 0 && virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getOpportunityFireBonus() > 0) {
					if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > .25f) {
						newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getTotalAPFPValues();
						mostEffectiveAPFP_ToHitWith = 29;
					}
					else if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > .20f) {
						newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get20Values();
						mostEffectiveAPFP_ToHitWith = 19;
					}
					else if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > .15f) {
						newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get15Values();
						mostEffectiveAPFP_ToHitWith = 11;
					}
					else {
						newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get10Values();
						mostEffectiveAPFP_ToHitWith = 1;
					}
					// An infantry win clears any vehicle pick and records the APFP target. The
					// target is kept only for infantry, because only infantry stacks are split
					// into a firing subset below.
					if (newPotential > existingPotential) {
						existingPotential = newPotential;
						unitStackToFire = virtualStack.getInfantryStack();
						vehicleStackToFire = null;
						infantryAPFP_ToHitWith = mostEffectiveAPFP_ToHitWith;
					}
				}
			}
			//first vehicle stack assessment
			if (virtualStack.hasVehicle(0)) {
				if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > 0 && virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getOpportunityFireBonus() > 0) {
					if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > .25f) {
						newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getTotalAPFPValues();
						mostEffectiveAPFP_ToHitWith = 29;
					}
					else if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > .20f) {
						newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().get20Values();
						mostEffectiveAPFP_ToHitWith = 19;
					}
					else if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > .15f) {
						newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().get15Values();
						mostEffectiveAPFP_ToHitWith = 11;
					}
					else {
						newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().get10Values();
						mostEffectiveAPFP_ToHitWith = 1;
					}
					// A vehicle win clears the infantry candidate, so exactly one kind of stack is
					// chosen after the loop.
					if (newPotential > existingPotential) {
						existingPotential = newPotential;
						vehicleStackToFire = virtualStack.getVehicleStack(0);
						unitStackToFire = null;
					}
				}
			}
			//second vehicle stack assessment
			if (virtualStack.hasVehicle(1)) {
				if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > 0 && virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getOpportunityFireBonus() > 0) {
					if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > .25f) {
						newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getTotalAPFPValues();
						mostEffectiveAPFP_ToHitWith = 29;
					}
					else if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > .20f) {
						newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().get20Values();
						mostEffectiveAPFP_ToHitWith = 19;
					}
					else if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > .15f) {
						newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().get15Values();
						mostEffectiveAPFP_ToHitWith = 11;
					}
					else {
						newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().get10Values();
						mostEffectiveAPFP_ToHitWith = 1;
					}
					if (newPotential > existingPotential) {
						existingPotential = newPotential;
						vehicleStackToFire = virtualStack.getVehicleStack(1);
						unitStackToFire = null;
					}
				}
			}			
		}
		
		//Now Assign units to task
		UnitStack AIStack = null;
		// The stack's opportunity APFP at the current attack range is recomputed after every added
		// unit. Example: with target 11, a first unit giving 6 is added, then a second bringing
		// the total to 12 is added, and later non-leaders are skipped. Because every target is at
		// least 1 and the total starts at 0, the first unfired non-leader is always taken.
		if (unitStackToFire != null) {
			if (unitStackToFire.isInfantryStack()) {
				//non-leaders are added until the wanted APFP is reached; unfired leaders are always added
				int firingUnitsAPFPValue = 0;
				for (Unit unit : unitStackToFire.getUnits().values()) {
					if (!unit.getUnitType().equals("leader") && !unit.isFired()) {
						if (firingUnitsAPFPValue < infantryAPFP_ToHitWith) {
							// Units are marked selected here; the infantry stack is only kept
							// when no vehicle stack is picked.
							unit.setSelected(true);
							if (AIStack == null) {
								// The firing subset is a new UnitStack placed at the first added
								// unit's hex position, separate from the stack it was drawn from.
								AIStack = new UnitStack(unit.getHexPosition(), getObject());
								AIStack.addUnitToStack(unit);
								firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());
							}
							else {
								AIStack.addUnitToStack(unit);
								firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());
							}
						}
					}
					if (unit.getUnitType().equals("leader") && !unit.isFired()) {
						unit.setSelected(true);
						if (AIStack == null) {
							AIStack = new UnitStack(unit.getHexPosition(), getObject());
							AIStack.addUnitToStack(unit);
							firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());
						}
						else {
							AIStack.addUnitToStack(unit);
							firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());
						}
					}
				}
			}
		}
		// The selections are exclusive, so at most one of these is set. This path stores the fire
		// stack without highlighting a hex.
		if (vehicleStackToFire != null) {
			getObject().setAIopportunityFireStack(vehicleStackToFire);
		}
		else if (AIStack != null) {
			getObject().setAIopportunityFireStack(AIStack);
		}
		else {
			getObject().setAIopportunityFireStack(null);
		}
	}
}
