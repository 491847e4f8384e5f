package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetType;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Task to Look for units that have APFP weapons and match them up with enemy stacks. This task attacks the stack with one or more
 * units, depending on how much FP is being brought to the table.
 *
 */
//
// We should sort by range first, to determine priority for stack (obviously if you could be attacked by more than one stack)
//
// Then sort by AP Values within that range.
//
// We should favor worst case first- special weapons, then leaders... then regular infantry.
//
// Finally select all qualifying units at that level (qualifying by ability to hit, not expending unit too early).
//
public class AssignInfantryToFireAtSoftVehicle extends LeafTask<StateEngine> {

	@Override
	public Status execute() {
		// Always reports SUCCEEDED. Whether anything fires is signalled only by the AI opportunity
		// fire stack being set or null.
		Logger.writeLogs("** Opportunity Fire AssignInfantryToFireAtSoftVehicle **");
		decideStackToFireAPFP();
		return Status.SUCCEEDED;
	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {
		return task;
	}

	/**
	 * Passed Hexes from earlier stop. Find all look at all units in each and
	 * determine by FP Strength: (some sort of log scale?) How many more will
	 * die by firing now than by saving them to fire later?
	 * 
	 * We should also look at the best time to use artillery & air for
	 * opportunity
	 */
	private void decideStackToFireAPFP() {
		HashSet<String> opportunityFireHexes = AIHelper.returnHexesThatHaveUnitsThatCanFire(getObject());
		// Ties in potential go to whichever hex comes first after shuffling, because the
		// comparison below is strict.
		opportunityFireHexes = randomize(opportunityFireHexes); // Randomize the order that AI checks hexes
		if (getObject().getCurrentStack() == null) {
			getObject().setAIopportunityFireStack(null);
			return;
		}

		VehicleStack vehicleStackToFire = null;
		UnitStack unitStackToFire = null;
		// Starting at 0 means a stack whose potential is not above 0 is never picked.
		float existingPotential = 0;
		float newPotential = 0;
		
		int mostEffectiveAPFP_ToHitWith =0;
		int infantryAPFP_ToHitWith = 0;

		Logger.writeLogs(opportunityFireHexes.size()+" Hexes Identified that can see and have range to moving enemy stack");
		for (String hex : opportunityFireHexes) {
			VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex);
			// Only infantry stacks are scored here. Bands: threat above .25 gives total APFP with
			// a target of 29, above .20 gives 20 values with 19, above .15 gives 15 values with
			// 11, and otherwise 10 values with 1.
			if (virtualStack.hasInfantry() && virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > 0) {
				
				if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > .25f) {
					newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getTotalAPFPValues();
					mostEffectiveAPFP_ToHitWith = 29;
					Logger.writeLogs("Infantry Stack at "+virtualStack.getHexLocation()+" Hit Probability: "+virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getTotalAPFPValues());
					}
				else
				if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > .20f) {
					newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get20Values();
					mostEffectiveAPFP_ToHitWith = 19;
					Logger.writeLogs("Infantry Stack at "+virtualStack.getHexLocation()+" Hit Probability: "+virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get20Values());
					}
				else
				if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > .15f) {
					newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get15Values();
					mostEffectiveAPFP_ToHitWith = 11;
					Logger.writeLogs("Infantry Stack at "+virtualStack.getHexLocation()+" Hit Probability: "+virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get15Values());
					}
				else {
					newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get10Values();
					mostEffectiveAPFP_ToHitWith = 1;
					Logger.writeLogs("Infantry Stack at "+virtualStack.getHexLocation()+" Hit Probability: "+virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get10Values());
				}
				
				if (newPotential > existingPotential) {
					existingPotential = newPotential;
					unitStackToFire = virtualStack.getInfantryStack();
					infantryAPFP_ToHitWith = mostEffectiveAPFP_ToHitWith;
				}
			} 
		}
		 
		UnitStack AIStack = null;
		
		if (unitStackToFire != null && unitStackToFire.isInfantryStack()) {
			// The firing stack is a new stack at the source hex that shares the source's
			// assessment data object.
			AIStack = new UnitStack(unitStackToFire.getHexLocation(), getObject());
			AIStack.setAiOpportunityFireAssessmentData(unitStackToFire.getAiOpportunityFireAssessmentData());

			int firingUnitsAPFPValue = 0;
			Logger.writeLogs("Target Threat Value: "+unitStackToFire.getAiOpportunityFireAssessmentData().getThreatValue());
			float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(unitStackToFire.getHexLocation()), 
					getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation()));
			
			// Selection flags are reset first so that isSelected below reflects only this pass.
			deselectAllUnitsInStack(unitStackToFire);
			
			//Continue to add units to firing stack until OK with threat level versus stack strength
			for (Unit unit : unitStackToFire.getUnits().values()) {

				// Non-leaders join only while the firing stack's APFP is under the band's target.
				// Fired units are never added.
				if (!unit.getUnitType().equals("leader") && !unit.isFired() && firingUnitsAPFPValue < infantryAPFP_ToHitWith) {
					//Unless it's a leader, Select support weapons and units that either have better range OR can reach with same
					if (unit.getRange() >= attackRange) {
							unit.setSelected(true);
					}
					
					// A support weapon with APFP and enough range qualifies a unit even when the
					// unit's own range is too short.
					if (unit.hasSupportWeapon()&&unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= attackRange) {
						unit.setSelected(true);
						unit.getSupportWeapon().setSelected(true);
					} 
					
					if (unit.isSelected()) {
						AIStack.addUnitToStack(unit);
						firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());

					}
					// Skips the leader check for non-leaders.
					continue;
				}
				
				//Leaders that have not fired are always added to firing stack
				if (unit.getUnitType().equals("leader") && !unit.isFired()) {					
						unit.setSelected(true);
						if (unit.hasSupportWeapon() && unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= attackRange) {
							unit.getSupportWeapon().setSelected(true);
						}
						AIStack.addUnitToStack(unit);
						// Unlike the gun task, a leader here always refreshes the APFP total, even
						// if it cannot reach the target.
						firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());
				}
			}
			
		}
		
		
		// Land Defend Stack selected
		if (vehicleStackToFire != null) {
			vehicleStackToFire.getTopVehicleInStack().setSelected(true);
			getObject().setAIopportunityFireStack(vehicleStackToFire);
			Logger.writeLogs("Target Threat Value: "+vehicleStackToFire.getAiOpportunityFireAssessmentData().getThreatValue());
			Hex hex = getObject().getHexLayer().getHexes().get(vehicleStackToFire.getHexLocation());
			getObject().getHudUI().getStackSelection().showSelection(hex);
		}
		else if (AIStack != null) {
				unitStackToFire.hideContentsOfStack();
				AIStack.getAiOpportunityFireAssessmentData().setAPFVvTransport(true);
				// The target is an AP target on the moving stack, set before the firing stack is
				// published.
				Target target = new Target(TargetType.TARGET_AP,getObject().getCurrentStack().getHexLocation());
				target.addStack(getObject().getCurrentStack());
				getObject().setAITarget(target);
				getObject().setAIopportunityFireStack(AIStack);
				Hex hex = getObject().getHexLayer().getHexes().get(AIStack.getHexLocation());
				getObject().getHudUI().getStackSelection().showSelection(hex);
				
			} 
		else {
				getObject().setAIopportunityFireStack(null);
		}
	}

	
	private void deselectAllUnitsInStack(UnitStack AIStack) {
		
		for (Unit unit : AIStack.getUnits().values()) {
			unit.setSelected(false);
			if (unit.hasSupportWeapon()) {
				unit.getSupportWeapon().setSelected(false);
			}
		}
		
	}

	private HashSet<String> randomize(HashSet<String> occupiedHexes) {
		List<String> shuffleMe = new ArrayList<String>(occupiedHexes);
		Collections.shuffle(shuffleMe);
		// LinkedHashSet preserves the shuffled iteration order.
		return new LinkedHashSet<String>(shuffleMe);
	}

}
