/*
 * Finds a soft-transport vehicle stack that one of the current side's infantry stacks can fire on,
 * as a behaviour-tree leaf over the shared game state. execute resets the soft-transport flag,
 * runs the search, and on success highlights the target and firing hexes and sets the flag again.
 * The search makes each infantry hex the current stack in turn, asks AIHelper for enemy hexes with
 * visible transports, and lets findBestVehicleTarget choose a target while leaving the firing
 * units selected.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;
import java.util.Map;

public class FindInfantryWithTransportTargets extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        Status status = Status.SUCCEEDED;

        // Reset before the search so that a failed run leaves the flag false; it is set true only
        // on the success path below.
        getObject().getAiFireObject().setSoftTransport(false);
        findDefensiveFirePhaseTarget();
        // On failure the current stack can still point at the last infantry stack examined,
        // because the search sets it for each infantry hex.
        if (getObject().getAiTargetVehicleStack() == null) {
            return Status.FAILED;
        }
            Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAiTargetVehicleStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showTarget(hex);
            hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
            getObject().getAiFireObject().setSoftTransport(true);
        return status;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return this;
    }

    /**
     * Scans the current alignment's hexes, and only infantry fires. Each infantry stack becomes
     * the current stack until one finds a target, which stops the scan. Both the current stack
     * and the target therefore come from the first infantry hex that finds one, and HashSet
     * order is unspecified.
     */
    public void findDefensiveFirePhaseTarget() {
        getObject().setAiTargetVehicleStack(null);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        getObject().getHudUI().getAiActionPopUp().hide();

        VehicleStack enemyVehicleStackToFireOn = null;
        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            // we wont defend with any vehcles.
            if (vStack.hasInfantry()) {
                getObject().setCurrentStack(vStack.getInfantryStack());
                // Enemy hexes are looked up again for every infantry stack, after that stack has
                // been made current.
                Map<String, Hex> enemyHexes = AIHelper.findEnemyHexesThatHaveTransportsWeCanSee(getObject(), getObject().getCurrentPlayerAlignment().getEnemy());
                VehicleStack possibleVehicleStackToFireOn = findBestVehicleTarget(enemyHexes, vStack.getInfantryStack());
                if (possibleVehicleStackToFireOn != null) {
                    enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                    break;
                }
            }
        }
        getObject().setAiTargetVehicleStack(enemyVehicleStackToFireOn);
    }

    /**
     * Later hexes overwrite earlier picks, and slot 1 is checked after slot 0, so slot 1 wins when
     * both hold soft transports. Selections are reset for the range of the chosen target.
     */
    private VehicleStack findBestVehicleTarget(Map<String, Hex> enemyHexes, UnitStack AIStack) {
        VehicleStack targetStack = null;
        float targetRange = 0;
        // A hex is skipped when the stack has no units available to fire or has already attacked
        // it. Nearer hexes get no preference, so the pick depends on the map's iteration order.
        for (Hex hexlocation : enemyHexes.values()) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation.getHexCoords());
            if (AIStack.hasUnitsAvailableToFire() && !AIStack.getUnitStackProperties().getHexesAttacked().contains(hexlocation.getHexCoords())) {
                float range = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(hexlocation.getHexCoords()));
                // Each slot check needs a non-leader unit in range, and the second call reselects
                // for the same range before slot 1 is tested.
                if (selectAllUnitsInStack(AIStack, range)) {
                    if (vStack.hasVehicle(0) && vStack.getVehicleStack(0).isSoftTransportStack()) {
                        targetStack = vStack.getVehicleStack(0);
                        targetRange = range;
                    }
                }
                if (selectAllUnitsInStack(AIStack, range)) {
                    if (vStack.hasVehicle(1) && vStack.getVehicleStack(1).isSoftTransportStack()) {
                        targetStack = vStack.getVehicleStack(1);
                        targetRange = range;
                    }
                }
            }
        }

        // The loop leaves selections set for the last hex examined, so they are rebuilt here for
        // the chosen target's range.
        if (targetStack != null) {
            selectAllUnitsInStack(AIStack, targetRange);
        }
        return targetStack;
    }

    /**
     * Returns true only when an unfired non-leader reaches the range; a stack whose only unfired
     * unit is a leader returns false but still leaves that leader selected. Example: an unfired
     * leader and an unfired squad of range 4, firing at range 6, selects only the leader and
     * returns false.
     */
    private boolean selectAllUnitsInStack(UnitStack AIStack, float range) {
        boolean hasUnitsToFire = false;
        for (Unit unit : AIStack.getUnits().values()) {
            unit.setSelected(false);
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false);
            }
        }
        //leaders are always selected; only other units in range count as able to fire.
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
                hasUnitsToFire = true;
            }
        }
        return hasUnitsToFire;
    }
}
