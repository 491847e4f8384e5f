/*
 * Runs one behaviour-tree leaf step in which the AI looks for an enemy infantry target whose AP
 * firepower value is 0 and picks one of its own stacks to fire on it. findFirePhaseTarget walks
 * the AI's stacks in map order. For each stack with units able to fire, it checks every hex held
 * by the current player's side, in shuffled order, for line of sight, range and a suitable target,
 * keeping the closest. The first AI stack that finds any candidate gets a new stack built from its
 * units that can reach the target, and the search stops; stacks passed over before it are marked
 * as moved this turn. execute() highlights the result or returns FAILED.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class FindPinnedStackToTarget extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        findFirePhaseTarget();
        // getAITarget is null when nothing was found, since findFirePhaseTarget always writes its
        // result, null included.
        if (getObject().getAITarget()== null){
            return Status.FAILED;
        }
        Hex hex;
        hex = getObject().getHexLayer().getHexes().get(getObject().getAITarget().getHexLocation());
        getObject().getHudUI().getStackSelection().showTarget(hex);
        hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
        getObject().getHudUI().getStackSelection().showSelection(hex);
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return this;
    }
    public void findFirePhaseTarget() { // The AI attacks
        Map<String, UnitStack> AIPlayer = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality());
        // Clears the infantry target field; this search reports its result through setAITarget
        // instead.
        getObject().setAiTargetInfantryStack(null);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        // Shuffling varies the visiting order between runs; since only a strictly closer target
        // replaces the kept one, the first of several targets at equal range wins, so ties resolve
        // differently from run to run.
        occupiedHexes = randomize(occupiedHexes);
        // One manager is reused for every stack and hex; findTargetsInHex fills it for each hex
        // before getAPTFTarget reads it.
        TargetManager targetManager = new TargetManager(getObject());
        Target target = null;
        Target enemyTargetFireOn = null;
        float enemyTargetFireOnRange = 0;
        UnitStack stackToFire = null;
        for (UnitStack AIStack : AIPlayer.values()) {
            if (AIStack.hasUnitsAvailableToFire()) {
                for (String hexlocation : occupiedHexes) {
                    if (!AIStack.getUnitStackProperties().getHexesAttacked().contains(hexlocation)) { // Only pass through once per hex
                        if (getObject().getHexLayer().getLineOfSight().checkLOS( // do we have LOS
                                getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(hexlocation))) {
                            float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),
                                    getObject().getHexLayer().getHexes().get(hexlocation));
                            // Units are selected for this particular range before targets in the
                            // hex are gathered; the selection is redone for each hex.
                            selectAllUnitsInStack(AIStack, attackRange);
                            targetManager.findTargetsInHex(AIStack, hexlocation);
                            target = getAPTFTarget(targetManager); // get the first unit we can fire on
                            if (target != null) {
                                // Now we are just looking for pins
                                if (target.isInfantryStack()) {
                                    // Only targets with an APFP value of 0 are kept, closest
                                    // first: candidates met at ranges 5, 3 and 3 leave the first
                                    // range-3 one kept.
                                    if (target.getTargetAPFPValue()==0) {
                                        if (enemyTargetFireOn == null) {
                                            enemyTargetFireOn = target; // put it aside to fire on later
                                            enemyTargetFireOnRange = attackRange; // range of the firing
                                        } else { // find one closer
                                            if (attackRange < enemyTargetFireOnRange) {
                                                enemyTargetFireOn = target; // put it aside to fire on later
                                                enemyTargetFireOnRange = attackRange;
                                            }
                                        }
                                    }
                                } // infantry only
                            } // end has target
                        } // end LOS
                    } // end check of hex attacked
                } // end enemy stacks
            }// end has ap
            // enemyTargetFireOn is never reset between stacks, but the break below ends the outer
            // loop once it is set, so it is non-null here only for the stack that found it. A
            // stack with no units able to fire, or no candidate, takes the else branch.
            if (enemyTargetFireOn != null) {
                stackToFire = new UnitStack(AIStack.getHexLocation(),getObject());
                // Range is worked out again because the kept target may lie in a different hex
                // from the last one checked.
                float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),
                        getObject().getHexLayer().getHexes().get(enemyTargetFireOn.getHexLocation()));

                 // The selection from the per-hex scan is dropped and units are chosen again for
                 // the kept target's range, now only using support weapons with APFP above 0.
                 deselectAllUnitsInStack(AIStack);
                for (Unit unit : AIStack.getUnits().values()) {
                    // An unfired non-leader joins if its own range reaches, adding its AP weapon
                    // when that also reaches. Out of its own range, it still joins through an AP
                    // weapon that does reach: range 2 with a weapon of range 4 joins at range 3;
                    // without the weapon it does not.
                    if (!unit.getUnitType().equals("leader") && !unit.isFired()) {
                        if (unit.getRange() >= attackRange) {
                            unit.setSelected(true);
                            if (unit.hasSupportWeapon()) {
                                if (unit.getSupportWeapon().getApfp() > 0) {
                                    // With support weapon
                                    if (unit.getSupportWeapon().getRange() >= attackRange) {
                                        unit.getSupportWeapon().setSelected(true);
                                    }
                                }
                            }
                            stackToFire.addUnitToStack(unit);
                        } else {
                            if (unit.hasSupportWeapon()) {
                                if (unit.getSupportWeapon().getApfp() > 0) {
                                    if (unit.getSupportWeapon().getRange() >= attackRange) {
                                        unit.setSelected(true);
                                        unit.getSupportWeapon().setSelected(true);
                                        stackToFire.addUnitToStack(unit);
                                    }
                                }
                            }
                        }
                    } else { // is a leader
                        // An unfired leader always joins whatever the range, its weapon only when
                        // AP-capable and in range. Fired units of any type stay out of the new
                        // stack.
                        if (unit.getUnitType().equals("leader") && !unit.isFired()) {
                            unit.setSelected(true);
                            if (unit.hasSupportWeapon()) {
                                if (unit.getSupportWeapon().getApfp() > 0) {
                                    if (unit.getSupportWeapon().getRange() >= attackRange) {
                                        unit.getSupportWeapon().setSelected(true);
                                    }
                                }
                            }
                            stackToFire.addUnitToStack(unit);
                        }
                    }
                }
                AIStack.hideContentsOfStack();
                break;
            } else {
                // This stack has no targets in range.
                AIStack.getUnitStackProperties().setMovedInTurn(true);
            }
        }
        // Both are null when no stack found a candidate.
        getObject().setAITarget(enemyTargetFireOn);
        getObject().setCurrentStack(stackToFire);
    }

    /**
     * Clears all selections first so units chosen for an earlier hex do not stay selected. Unlike
     * the final selection in findFirePhaseTarget, a support weapon here needs only the range, not
     * APFP above 0.
     */
    private void selectAllUnitsInStack(UnitStack AIStack, float range) {
        for (Unit unit : AIStack.getUnits().values()) {
            unit.setSelected(false); // clear it
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false); // clear it
            }
        }
        for (Unit unit : AIStack.getUnits().values()) {
            if (unit.getUnitType().equals("leader") && !unit.isFired()) {
                unit.setSelected(true);
                if (unit.hasSupportWeapon()) {
                    if (unit.getSupportWeapon().getRange() >= range) {
                        unit.getSupportWeapon().setSelected(true);
                    }
                }
            }
            else if (!unit.isFired() && unit.getRange() >= range) {
                unit.setSelected(true);
                if (unit.hasSupportWeapon()) {
                    if (unit.getSupportWeapon().getRange() >= range) {
                        unit.getSupportWeapon().setSelected(true);
                    }
                }
            } else { // below infantry range
                if (!unit.isFired() && unit.hasSupportWeapon()) {
                    if (unit.getSupportWeapon().getRange() >= range) {
                        unit.setSelected(true);
                        unit.getSupportWeapon().setSelected(true);
                    }
                }
            }
        }
    }

    private void deselectAllUnitsInStack(UnitStack AIStack) {
        for (Unit unit : AIStack.getUnits().values()) {
            unit.setSelected(false); // clear it
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false); // clear it
            }
        }
    }

    /**
     * Returns the first target, in the manager's index order, flagged as an AP target, or null
     * when there is none.
     */
    private Target getAPTFTarget(TargetManager targetManager) {
        Target target = null;
        if (targetManager.getTargetCount() > 0) {
            for (int targetCount = 0; targetCount < targetManager.getTargetCount(); targetCount++) {
                if (targetManager.getTarget(targetCount).isAPTarget()) {
                    target = targetManager.getTarget(targetCount);
                    break;
                }
            }
        }
        return target;
    }

    private HashSet<String> randomize(HashSet<String> occupiedHexes) {
        // A LinkedHashSet keeps the shuffled order, which a plain HashSet would replace with its
        // own hash-based order.
        List<String> shuffleMe = new ArrayList<String>(occupiedHexes);
        Collections.shuffle(shuffleMe);
        return new LinkedHashSet<String>(shuffleMe);
    }



}
