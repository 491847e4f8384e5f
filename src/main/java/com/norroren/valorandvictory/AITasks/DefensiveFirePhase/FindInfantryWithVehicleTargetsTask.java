/*
 * Runs one behaviour-tree leaf step of the AI's defensive fire against vehicles. It scans infantry
 * stacks of the side opposite the current player that still hold an unfired anti-tank support
 * weapon, and for each one scores the vehicles it can see and reach. execute() builds a new shared
 * AIFireObject and runs the search. On success it highlights the chosen vehicle's hex as the
 * target and the chosen infantry stack's hex as the selection. The search leaves its result in the
 * StateEngine: the current stack becomes the chosen attacker, and the AI target vehicle stack
 * becomes the best vehicle, or null when nothing qualifies, which makes execute() return FAILED.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIFireAssessmentData;
import com.norroren.valorandvictory.AI.AIFireObject;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;
import java.util.Map;

public class FindInfantryWithVehicleTargetsTask extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        Status status = Status.SUCCEEDED;
        // A fresh fire object is needed before the search, because the search records the chosen
        // attacker in it and later copies that attacker back into the current stack.
        getObject().setAiFireObject(new AIFireObject());
        findDefensiveFirePhaseTarget();
        if (getObject().getAiTargetVehicleStack() == null) {
            return Status.FAILED;
        }
        Hex hex;
        // The target hex comes from the vehicle's location; the selection hex on the next lines
        // comes from the current stack, which the search has just set to the chosen attacker.
        hex = getObject().getHexLayer().getHexes().get(getObject().getAiTargetVehicleStack().getHexLocation());
        getObject().getHudUI().getStackSelection().showTarget(hex);
        hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
        getObject().getHudUI().getStackSelection().showSelection(hex);
        return status;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        // Returns this task itself instead of filling the given copy, so a cloned tree reuses this
        // instance; the class has no fields of its own.
        return this;
    }

    //region Enemy Phase Attacks

    public void findDefensiveFirePhaseTarget() { // The AI defense attacks
        // Cleared first so a run that finds nothing leaves null behind, which is what execute()
        // tests for failure.
        getObject().setAiTargetVehicleStack(null);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        getObject().getHudUI().getAiActionPopUp().hide();
        VirtualStack vStack;
        VehicleStack possibleVehicleStackToFireOn; // latest result
        VehicleStack enemyVehicleStackToFireOn = null; // saved
        double savedTargetPotential = 0; // score of the saved target, kept apart from the vehicle
        AIFireAssessmentData savedAssessmentData = null; // assessment of the saved target
        BaseStack stackToFire = null;

        for (String hexlocation : occupiedHexes) {
            vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (hasUnitsWithATWeaponsAvailable(vStack)) {
                // The current stack is switched to each candidate attacker in turn and is restored
                // to the chosen one after the loop.
                getObject().setCurrentStack(vStack.getInfantryStack());
                // Only need to show fire using AT weapons
                selectAllUnitsInStack(vStack.getInfantryStack(), true);
                Map<String, Hex> enemyHexes = AIHelper.findEnemyHexesThatHaveVehicleWeCanSee(getObject(), getObject().getCurrentPlayerAlignment());

                if (!enemyHexes.isEmpty()) {
                    possibleVehicleStackToFireOn = findBestVehicleTarget(enemyHexes, vStack.getInfantryStack());
                    // Scores are compared against savedTargetPotential rather than the saved
                    // vehicle's own field, because findBestVehicleTarget writes scores onto the
                    // vehicle, and a later attacker scoring the same vehicle overwrites them. Only
                    // a strictly higher score replaces the saved pick, so on a tie the attacker
                    // met first keeps it.
                    if (enemyVehicleStackToFireOn == null && possibleVehicleStackToFireOn != null) { // first one found
                        getObject().getAiFireObject().setAiStack((UnitStack) getObject().getCurrentStack());
                        enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                        savedTargetPotential = possibleVehicleStackToFireOn.getTargetPotential();
                        savedAssessmentData = possibleVehicleStackToFireOn.getAiFireAssessmentData();
                    } else if (possibleVehicleStackToFireOn != null && possibleVehicleStackToFireOn.getTargetPotential() > savedTargetPotential) {
                        getObject().getAiFireObject().setAiStack((UnitStack) getObject().getCurrentStack());
                        enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                        savedTargetPotential = possibleVehicleStackToFireOn.getTargetPotential();
                        savedAssessmentData = possibleVehicleStackToFireOn.getAiFireAssessmentData();
                    }
                } // end enemy hexes at distance
            } // end infantry check
        } // end enemy stacks

        // Takes the attacker of the best pick from the fire object; when no pick was made, it
        // takes whatever the new fire object was created with.
        getObject().setCurrentStack(getObject().getAiFireObject().getAiStack());
        if (enemyVehicleStackToFireOn != null) {
            // The saved assessment and score are written back, since a later attacker may have
            // rescored this same vehicle. The score is kill value times (APFP + ATFP index): kill
            // value 0.5, APFP 4 and ATFP index 2 give 0.5 × 6 = 3.0.
            enemyVehicleStackToFireOn.setAiFireAssessmentData(savedAssessmentData);
            enemyVehicleStackToFireOn.setTargetPotential(savedAssessmentData.getArmorKillValue() *
                    (enemyVehicleStackToFireOn.getStackAPFP() + enemyVehicleStackToFireOn.getStackATFP().getIndex()));
        }

        getObject().setAiTargetVehicleStack( enemyVehicleStackToFireOn);

    }

    /**
     * Returns the highest-scoring vehicle stack within reach of the attacker's unfired AT weapons,
     * or null. The score is written onto the vehicle stack itself, so scoring the same vehicle for
     * a later attacker overwrites the stored value; the caller keeps its own copy to compare.
     */
    private VehicleStack findBestVehicleTarget(Map<String, Hex> enemyHexes, UnitStack attackingStack) {
        VehicleStack targetStack = null;
        VirtualStack vStack;
        float attackRange;
        for (Hex hexlocation : enemyHexes.values()) {
            vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation.getHexCoords());
            attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(attackingStack.getHexLocation()), getObject().getHexLayer().getHexes().get(hexlocation.getHexCoords()));
            // Longest range among unfired units carrying a support weapon with an AT rating,
            // rebuilt for every hex though it does not depend on the hex. Weapons of range 3 and 5
            // give 5, so a hex at range 4 qualifies and one at 6 does not; with no such unit it
            // stays 0.
            int weaponRange = 0;
            for (Unit unit : attackingStack.getUnits().values()) {
                if (!unit.isFired() && unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE) {
                    if (unit.getSupportWeapon().getRange() > weaponRange) {
                        weaponRange = unit.getSupportWeapon().getRange();
                    }
                }
            } // end compare attack range

            if (weaponRange >= attackRange) {
                // Only vehicle slots 0 and 1 of the hex are scored, each with its own assessment
                // of this attacker against that vehicle.
                if (vStack.hasVehicle(0)) {
                    AIFireAssessmentData aiFireAssessmentData = new AIFireAssessmentData(attackingStack, // attacker
                            vStack.getVehicleStack(0),  // defender
                            getObject());

                    vStack.getVehicleStack(0).setAiFireAssessmentData(aiFireAssessmentData);
                    vStack.getVehicleStack(0).setTargetPotential(vStack.getVehicleStack(0).getAiFireAssessmentData().getArmorKillValue() *
                            (vStack.getVehicleStack(0).getStackAPFP() + vStack.getVehicleStack(0).getStackATFP().getIndex()));

                    // The first vehicle in reach is taken whatever its score, so a reachable
                    // vehicle scoring 0 is still returned; after that only a strictly higher score
                    // replaces it.
                    if (targetStack == null) { // first run through
                        targetStack = vStack.getVehicleStack(0);
                    } else {
                        if (vStack.getVehicleStack(0).getTargetPotential() > targetStack.getTargetPotential()) {
                            targetStack = vStack.getVehicleStack(0);
                        }
                    }
                } // end if vehicles
            }
            if (weaponRange >= attackRange) { // have range
                if (vStack.hasVehicle(1)) {
                    AIFireAssessmentData aiFireAssessmentData = new AIFireAssessmentData(attackingStack, // attacker
                            vStack.getVehicleStack(1),  // defender
                            getObject());

                    vStack.getVehicleStack(1).setAiFireAssessmentData(aiFireAssessmentData);
                    vStack.getVehicleStack(1).setTargetPotential(vStack.getVehicleStack(1).getAiFireAssessmentData().getArmorKillValue() * (vStack.getVehicleStack(1).getStackAPFP() + vStack.getVehicleStack(1).getStackATFP().getIndex()));

                    if (targetStack == null) { // first run through
                        targetStack = vStack.getVehicleStack(1);
                    } else {
                        if (vStack.getVehicleStack(1).getTargetPotential() > targetStack.getTargetPotential()) {
                            targetStack = vStack.getVehicleStack(1);
                        }
                    }
                } // end if vehicles
            } //range

        } // end hex of targets
        return targetStack;
    }



    /**
     * Marks every unit with an AT-rated support weapon, and that weapon, with the given flag;
     * fired units are included, as nothing here checks isFired.
     */
    private void selectAllUnitsInStack(UnitStack AIStack, boolean selected) {
        for (Unit unit : AIStack.getUnits().values()) {
            if (unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE) {
                unit.getSupportWeapon().setSelected(selected);
                unit.setSelected(selected);
            }
        }
    }

    //endregion

    //region Utility


    private boolean hasUnitsWithATWeaponsAvailable(VirtualStack vStack) {
        // True when there is infantry, its stack reports AT firepower, and at least one unfired
        // unit carries an AT-rated support weapon; the loop runs on after a match, but the result
        // cannot change.
        boolean canfire = false;
        if (vStack.hasInfantry()) {
            if (vStack.getInfantryStack().hasATFP()) {
                for (Unit unit : vStack.getInfantryStack().getUnits().values()) {
                    if (!unit.isFired() && unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE) {
                        canfire = true;
                    }
                }
            }
        }
        return canfire;
    }

}
