/*
 * Chooses a stack of the AI nationality to fire at an enemy infantry stack whose APFP target value
 * is 0, then highlights both. AI stacks are visited in map order, and each eligible stack tests
 * every enemy-occupied hex, in shuffled order, that it can see and has not already attacked.
 * TargetManager supplies the targets in that hex and the first AP target is kept; among qualifying
 * hexes the nearest wins. The first AI stack that yields a target ends the search, and a new stack
 * holding only the units able to reach the target is built. That stack and the target are stored
 * in StateEngine, and execute fails when the target is null.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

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
        Status status;
        if (getObject().getAITarget() != null) {
            status = Status.SUCCEEDED;
            Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAITarget().getHexLocation());
            getObject().getHudUI().getStackSelection().showTarget(hex);
            hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
        } else {
            status = Status.FAILED;
        }
        return status;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return this;
    }

    public void findFirePhaseTarget() {
        Map<String, UnitStack> AIPlayer = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality());
        // Clears the infantry target field, while the chosen target is stored through setAITarget
        // at the end.
        getObject().setAiTargetInfantryStack(null);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        // Because replacement needs a strictly shorter range, the shuffle decides which hex wins
        // among those at the same shortest range.
        occupiedHexes = randomize(occupiedHexes);

        TargetManager targetManager = new TargetManager(getObject());
        Target target = null;
        Target enemyTargetFireOn = null;
        float enemyTargetFireOnRange = 0;
        UnitStack stackToFire = null;

        for (UnitStack AIStack : AIPlayer.values()) {
            // Skips stacks with no unit able to fire, and stacks whose turn goal is "retreat"
            // while their desperationCharge flag is set.
            if (AIStack.hasUnitsAvailableToFire() && !(AIStack.getStackStatus().getTurnGoal().getName().equals("retreat") && AIStack.getStackStatus().getCurrentStatus().get("desperationCharge"))) {
                for (String hexlocation : occupiedHexes) {
                    if (AIStack.getUnitStackProperties().getHexesAttacked().contains(hexlocation)) {
                        continue;
                    }
                    if (getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(hexlocation))) {
                        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(hexlocation));
                        // Selections are reset to the units and weapons that reach this hex's
                        // range before targets are looked up for it.
                        selectAllUnitsInStack(AIStack, attackRange);
                        targetManager.findTargetsInHex(AIStack, hexlocation);
                        target = getAPTFTarget(targetManager);
                        // Keeps only infantry-stack targets whose APFP value is exactly 0; null
                        // results, non-infantry targets and nonzero values move on to the next
                        // hex.
                        if (target == null || !target.isInfantryStack() || (target.isInfantryStack() && target.getTargetAPFPValue() != 0)) {
                            continue;
                        } else if (enemyTargetFireOn == null) {
                            enemyTargetFireOn = target;
                            enemyTargetFireOnRange = attackRange;
                        } else if (enemyTargetFireOn != null && attackRange < enemyTargetFireOnRange) {
                            enemyTargetFireOn = target;
                            enemyTargetFireOnRange = attackRange;
                        }
                    }
                }
            }
            if (enemyTargetFireOn == null) {
                AIStack.getUnitStackProperties().setMovedInTurn(true);
                continue;
            } else {
                // A fresh stack at the firer's hex holds only the units that will fire; the AI
                // stack itself is hidden and is not made current.
                stackToFire = new UnitStack(AIStack.getHexLocation(), getObject());
                float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(enemyTargetFireOn.getHexLocation()));
                // Clears the range-probe selections left by the hex loop so that only the units
                // picked below stay selected.
                deselectAllUnitsInStack(AIStack);
                for (Unit unit : AIStack.getUnits().values()) {
                    // Unfired leaders always join whatever their own range, while fired units are
                    // skipped.
                    if (unit.getUnitType().equals("leader") || unit.isFired()) {
                        if (unit.getUnitType().equals("leader") && !unit.isFired()) {
                            unit.setSelected(true);
                            if (unit.hasSupportWeapon()) {
                                // Support weapons are selected only when their APFP is above 0 and
                                // their range reaches the target.
                                if (unit.getSupportWeapon().getApfp() > 0) {
                                    if (unit.getSupportWeapon().getRange() >= attackRange) {
                                        unit.getSupportWeapon().setSelected(true);
                                    }
                                }
                            }
                            stackToFire.addUnitToStack(unit);
                        }
                        continue;
                    } else {
                        if (unit.getRange() >= attackRange) {
                            unit.setSelected(true);
                            if (unit.hasSupportWeapon()) {
                                if (unit.getSupportWeapon().getApfp() > 0) {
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
                    }
                }
                AIStack.hideContentsOfStack();
                break;
            }
        }
        // Both values are null when no stack found a target.
        getObject().setAITarget(enemyTargetFireOn);
        getObject().setCurrentStack(stackToFire);
    }

    /**
     * Clears all selections, then selects unfired leaders in every case and any unfired unit whose
     * own range or whose support weapon's range reaches. Unlike the final firing stack, weapons
     * here are chosen by range alone, without the APFP check.
     */
    private void selectAllUnitsInStack(UnitStack AIStack, float range) {
        for (Unit unit : AIStack.getUnits().values()) {
            unit.setSelected(false);
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false);
            }
        }
        for (Unit unit : AIStack.getUnits().values()) {
            if (unit.getUnitType().equals("leader") && !unit.isFired()) {
                unit.setSelected(true);
                if (unit.hasSupportWeapon() && unit.getSupportWeapon().getRange() >= range) {
                    unit.getSupportWeapon().setSelected(true);
                }
            } else if (!unit.isFired() && unit.getRange() >= range) {
                unit.setSelected(true);
                if (unit.hasSupportWeapon() && unit.getSupportWeapon().getRange() >= range) {
                    unit.getSupportWeapon().setSelected(true);
                }
            } else if (!unit.isFired() && unit.hasSupportWeapon() && unit.getSupportWeapon().getRange() >= range) {
                unit.setSelected(true);
                unit.getSupportWeapon().setSelected(true);
            }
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

    /**
     * Returns the first target, in TargetManager order, that is flagged as an AP target, or null
     * when there is none.
     */
    private Target getAPTFTarget(TargetManager targetManager) {
        Target target = null;
        if (targetManager.getTargetCount() > 0) {
            for (int i = 0; i < targetManager.getTargetCount(); i++) {
                if (targetManager.getTarget(i).isAPTarget()) {
                    target = targetManager.getTarget(i);
                    break;
                }
            }
        }
        return target;
    }

    /**
     * LinkedHashSet keeps the shuffled iteration order while still matching the HashSet type the
     * caller uses.
     */
    private HashSet<String> randomize(HashSet<String> occupiedHexes) {
        List<String> shuffleMe = new ArrayList<>(occupiedHexes);
        Collections.shuffle(shuffleMe);
        return new LinkedHashSet<>(shuffleMe);
    }
}
