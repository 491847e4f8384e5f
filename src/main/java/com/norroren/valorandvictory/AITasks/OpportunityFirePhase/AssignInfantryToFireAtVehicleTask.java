package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Map;

/**
 * Task to Look for units that have ATFP weapons and match them up with enemy stacks. The infantry stack with the
 * highest armor kill value is chosen and a single unit with an AT weapon in it is selected to fire.
 * TODO: Specifically choose AT weapon versus light, medium, and heavy vs hard target to ROLL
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
public class AssignInfantryToFireAtVehicleTask extends LeafTask<StateEngine> {

	@Override
	public Status execute() {
		decideStackToFireATFP();
		
		// Returns FAILED when no stack was chosen, so a selector or sequence above can react,
		// unlike the APFP tasks.
		if (getObject().getAIopportunityFireStack() == null)
			return Status.FAILED;
		return Status.SUCCEEDED;
	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {
		return task;
	}

	/**
	 * Passed Hexes from earlier stop. Find all look at all units in each and
	 * determine by AT Strength: (some sort of log scale?) How many more will
	 * die by firing now than by saving them to fire later?
	 * 
	 * We should also look at the best time to use artillery & air for
	 * opportunity
	 */
	private void decideStackToFireATFP() {
		Map<String,Hex> opportunityFireHexes = AIHelper.findHexesThatHaveUnitsThatCanFire(getObject());

		if (getObject().getCurrentStack() == null) {
			getObject().setAIopportunityFireStack(null);
			return;
		}

		UnitStack infantryStackToFire = null;
		// Starting at 0 means a stack with no armor kill value is never chosen. Because the
		// comparison is strict, the first stack in map order wins ties.
		float currentArmorKillValue = 0;

		for (Hex hex : opportunityFireHexes.values()) {
			VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
			// A stack is compared only if it has at least one unfired, unpinned unit carrying an
			// AT support weapon.
			if (hasUnitsWithATWeaponsAvailable(virtualStack) && virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
				currentArmorKillValue = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getArmorKillValue();
				infantryStackToFire = virtualStack.getInfantryStack();
			}
		}

		UnitStack AIStack = null;

		if (infantryStackToFire != null) {
			AIStack = selectInfantryUnitToFire(infantryStackToFire);
		}

		if (AIStack != null) {
			// The flag is set on the chosen stack's own assessment data.
			AIStack.getAiOpportunityFireAssessmentData().setATvTransport(true);
			getObject().setAIopportunityFireStack(AIStack);
			Hex hex = getObject().getHexLayer().getHexes().get(AIStack.getHexLocation());
			getObject().getHudUI().getStackSelection().showSelection(hex);
		} else {
			getObject().setAIopportunityFireStack(null);
		}
	}

	private boolean hasUnitsWithATWeaponsAvailable(VirtualStack vStack) {
		boolean canfire = false;
		//TODO: check if defending AT rating, is best weapon, etc.
		float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(vStack.getHexLocation()), getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation()));
		// The stack-level ATFP at this range must not be NONE before units are scanned.
		if (vStack.hasInfantry() && vStack.getInfantryStack().hasATFP()  && !vStack.getInfantryStack().getStackATFP(attackRange).equals(ATFPRating.NONE)) {
			for (Unit unit : vStack.getInfantryStack().getUnits().values()) {
				if (!unit.isFired() && !unit.isPinned() && unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE) {
					canfire = true;
				}
			}
		}
			
		return canfire;
	}

	/**
	 * Selects only the first eligible unit and returns the original stack, not a copy. Other units
	 * keep whatever selection flags they already had.
	 */
	private UnitStack selectInfantryUnitToFire(UnitStack uStack) {
		for (Unit unit : uStack.getUnits().values()) {
			if (!unit.isFired() && !unit.isPinned() && unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE) { 
				unit.setSelected(true);
				unit.getSupportWeapon().setSelected(true);
				break; //Only the first available unit is selected
			}
		}
		return uStack;
	}
}
