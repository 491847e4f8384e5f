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
public class AssignInfantryToFireAPFPatGun extends LeafTask<StateEngine> {

	/**
	 * Choose which stack offers the best chance to hit. We want to preserve useful units, but move units that may be less useful up so they do not get eliminated.
	 * 
	 *  Possible options
	 *  
	 *  -Use the Reactive fire or Rear Opportunity fire
	 *  
	 *  -Use the Forward CATFP if weapon can be used to fire: Nobody may have reset CATFP at this point? May want to store highest CATFP and do that for th trheat value?
	 *  
	 *  -Roll Hit Chance
	 */
	@Override
	public Status execute() {
		// Always reports SUCCEEDED, even when nothing was chosen. The outcome is passed on through
		// setAIopportunityFireStack, which is null when no stack will fire.
		Logger.writeLogs("** Opportunity Fire AssignInfantryToFireAPFPatGun **");
		decideStackToFireAPFP();
		return Status.SUCCEEDED;
	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {
		return task;
	}

	/**
	 * Passed Hexes from earlier stop. Find all look at all units in each and determine by FP Strength: (some sort of log
	 * scale?) How many more will die by firing now than by saving them to fire later?
	 * 
	 * We should also look at the best time to use artillery & air for opportunity fire
	 */
	private void decideStackToFireAPFP() {
		HashSet<String> opportunityFireHexes = AIHelper.returnHexesThatHaveUnitsThatCanFire(getObject());
		// The shuffled order matters because potentials are compared with a strict greater-than.
		// When several hexes tie, the one that comes first in this random order is the one kept.
		opportunityFireHexes = randomize(opportunityFireHexes); // Randomize the order that AI checks hexes
		if (getObject().getCurrentStack() == null) {
			getObject().setAIopportunityFireStack(null);
			return;
		}

		VehicleStack vehicleStackToFire = null;
		UnitStack unitStackToFire = null;
		// The best potential starts at 0, so a stack whose potential is 0 or less can never be
		// chosen.
		float existingPotential = 0;
		float newPotential = 0;
		
		int mostEffectiveAPFP_ToHitWith =0;
		int infantryAPFP_ToHitWith = 0;

		Logger.writeLogs(opportunityFireHexes.size()+" Hexes Identified that can see and have range to moving enemy stack");
		for (String hex : opportunityFireHexes) {
			VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex);
			// Threat sets the band. Above .25 uses the total APFP values with a target of 29;
			// above .20 uses the 20 values with 19; above .15 uses the 15 values with 11; anything
			// else uses the 10 values with 1. For example, threat .22 scores the stack by
			// get20Values and adds firers until the stack APFP reaches 19.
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
				
				// Infantry and both vehicle slots share one running best. A vehicle stack must
				// beat the best infantry potential seen so far, and the reverse also holds.
				if (newPotential > existingPotential) {
					existingPotential = newPotential;
					unitStackToFire = virtualStack.getInfantryStack();
					infantryAPFP_ToHitWith = mostEffectiveAPFP_ToHitWith;
					vehicleStackToFire = null;
				}
			}
			if (virtualStack.hasVehicle(0) && virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > 0 && virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getOpportunityFireBonus() > 0) { //Opportunity Fire Bonus means modifier for moving/concealment/keyhole
				if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > .25f) {
					newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getTotalAPFPValues();
					mostEffectiveAPFP_ToHitWith = 29;
					}
				else
				if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > .20f) {
					newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().get20Values();
					mostEffectiveAPFP_ToHitWith = 19;
					}
				else
				if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > .15f) {
					newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().get15Values();
					mostEffectiveAPFP_ToHitWith = 11;
					}
				else {
					newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().get10Values();
					mostEffectiveAPFP_ToHitWith = 1;
				}
				
				if (newPotential > existingPotential) {
					existingPotential = newPotential;
					vehicleStackToFire = virtualStack.getVehicleStack(0);
					unitStackToFire = null;
				}
			}
			// The second vehicle slot is checked exactly like slot 0. Being scanned later, it
			// replaces slot 0 only with a strictly higher potential.
			if (virtualStack.hasVehicle(1) && virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > 0 && virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getOpportunityFireBonus() > 0) { //Opportunity Fire Bonus means modifier for moving/concealment/keyhole
				if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > .25f) {
					newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getTotalAPFPValues();
					mostEffectiveAPFP_ToHitWith = 29;
					}
				else
				if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > .20f) {
					newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().get20Values();
					mostEffectiveAPFP_ToHitWith = 19;
					}
				else
				if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > .15f) {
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
		 
		UnitStack AIStack = null;
		// We found some units to fire.
		// Land Attack Stack selected
		if (unitStackToFire != null && unitStackToFire.isInfantryStack()) {
			// Builds a separate firing stack at the same hex that holds only the selected units.
			// It is given the source stack's assessment data object.
			AIStack = new UnitStack(unitStackToFire.getHexLocation(), getObject());
			AIStack.setAiOpportunityFireAssessmentData(unitStackToFire.getAiOpportunityFireAssessmentData());

			int firingUnitsAPFPValue = 0;
			Logger.writeLogs("Target Threat Value: "+unitStackToFire.getAiOpportunityFireAssessmentData().getThreatValue());
			// Distance from the firing hex to the moving enemy stack. A unit or support weapon
			// with a shorter range is not selected by its own reach.
			float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(unitStackToFire.getHexLocation()), 
					getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation()));
			
			// Clears stale flags first. Otherwise a unit left selected by an earlier pass would
			// pass the isSelected check below and be added without reaching the target.
			deselectAllUnitsInStack(unitStackToFire);
			
			//Continue to add units to firing stack until OK with threat level versus stack strength
			for (Unit unit : unitStackToFire.getUnits().values()) {

				// Non-leaders are added only while the accumulated APFP is below the band's
				// target. Once it is reached, the remaining non-leaders are skipped.
				if (!unit.getUnitType().equals("leader") && !unit.isFired() && firingUnitsAPFPValue < infantryAPFP_ToHitWith) {
					//Unless it's a leader, Select support weapons and units that either have better range OR can reach with same
					if (unit.getRange() >= attackRange) {
							unit.setSelected(true);
					}
					
					// A unit that is out of range itself can still fire through an in-range
					// support weapon that has APFP.
					if (unit.hasSupportWeapon()&&unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= attackRange) {
						unit.setSelected(true);
						unit.getSupportWeapon().setSelected(true);
					} 
					
					if (unit.isSelected()) {
						AIStack.addUnitToStack(unit);
						// Recomputed from the whole firing stack rather than added per unit, so
						// the combined value decides when to stop.
						firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());

					}
					// Keeps non-leaders from reaching the leader branch below.
					continue;
				}
				
				//Leaders that have not fired are always added to firing stack
				if (unit.getUnitType().equals("leader") && !unit.isFired()) {					
						unit.setSelected(true);
						if (unit.hasSupportWeapon() && unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= attackRange) {
							unit.getSupportWeapon().setSelected(true);
						}
						AIStack.addUnitToStack(unit);
						
						if (unit.getRange() >= attackRange) {
							firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());
						}
				}
			}
		}
		
		
		// Land Defend Stack selected
		if (vehicleStackToFire != null) {
			// A chosen vehicle stack takes precedence; any infantry firing stack built above is
			// then not used.
			vehicleStackToFire.getTopVehicleInStack().setSelected(true);
			getObject().setAIopportunityFireStack(vehicleStackToFire);
			Logger.writeLogs("Target Threat Value: "+vehicleStackToFire.getAiOpportunityFireAssessmentData().getThreatValue());
			Hex hex = getObject().getHexLayer().getHexes().get(vehicleStackToFire.getHexLocation());
			getObject().getHudUI().getStackSelection().showSelection(hex);
		}
		else if (AIStack != null) {
				unitStackToFire.hideContentsOfStack();
				AIStack.getAiOpportunityFireAssessmentData().setAPFVvTransport(true);
				// The target is the current moving stack's hex, and it is registered before the
				// firing stack is published.
				Target target = new Target(TargetType.TARGET_AP,getObject().getCurrentStack().getHexLocation());
				target.addStack(getObject().getCurrentStack());
				getObject().setAITarget(target);
				getObject().setAIopportunityFireStack(AIStack);
				Hex hex = getObject().getHexLayer().getHexes().get(AIStack.getHexLocation());
				getObject().getHudUI().getStackSelection().showSelection(hex);
				
	} else {
		// Nothing qualified, so the previous firing stack is cleared.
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
		// A LinkedHashSet keeps the shuffled order; a plain HashSet would lose it.
		return new LinkedHashSet<String>(shuffleMe);
	}
	

}
