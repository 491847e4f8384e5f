/*
 * Behavior-tree action that, for each friendly vehicle stack on the map, derives situation flags
 * into the stack's status and then asks a planner for a turn goal based on those flags. execute
 * builds the goals. setMoveTurnGoal walks the friendly hexes and calls setStatus then setGoal on
 * each occupied vehicle slot. setStatus reads the enemy hex set that setMoveTurnGoal stores in a
 * field beforehand. The task always reports success, even when no friendly vehicle exists.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.AIgoap.astar.node.planner.ASGPlanner;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;
import java.util.Map;

/**
 * Set the turn goal taking a look at all the units in that stack
 */
public class SetAFVMoveTurnGoal extends LeafTask<StateEngine> {

    /**
     * Rebuilt on each execute and read by setGoal for the fire and move goals.
     */
    private Goals goals;
    /**
     * Enemy-occupied hex keys, filled before the friendly loop so that setStatus can scan them for
     * every stack.
     */
    private HashSet<String> enemyOccupiedHexes;

    @Override
    public Status execute() {
        goals = new Goals();
        setMoveTurnGoal();
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    private void setMoveTurnGoal() {
        //set the vstack for all my units on map
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(
                getObject().getCurrentPlayerAlignment());
        //set all enemy occupied hexes
        enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        // Only vehicle slots 0 and 1 are examined, so infantry in a friendly hex gets no status or
        // goal here.
        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            //mark the status for all units in this vstack
            //does it have any vehicles?
            if (vStack.hasVehicle(0)) {
                setStatus(vStack.getVehicleStack(0));
                // setGoal must follow setStatus because the planner starts from the status flags
                // just written.
                setGoal(vStack.getVehicleStack(0));
            }
            if (vStack.hasVehicle(1)) {
                setStatus(vStack.getVehicleStack(1));
                setGoal(vStack.getVehicleStack(1));
            }
        }
    }

    private void setStatus(BaseStack stack) {
        //do i have cc or defensive, or normal affect?
        Hex hex = (Hex) getObject().getHexLayer().getHexes().get(stack.getHexLocation());
        //are we in cover
        stack.getStackStatus().setStatus("in_cover", !isInClearHex(hex));
        // LOS is computed from this stack's hex first. getLOSHexes then returns the hexes seen
        // from it, which replaces the previous stack's result.
        getObject().getHexLayer().getLineOfSight().checkLOS(hex, false);
        Map<String, Hex> losHexes = getObject().getHexLayer().getLineOfSight().getLOSHexes();
        // Running sum of anti-tank fire sources across all enemy hexes in LOS, with each hex
        // adding 0 to 3 via getEnemyATFP.
        int ATFP = 0;
        // 999 serves as the "none seen" range for each enemy type.
        float nearestInfantryStackRange = 999f;
        float nearestAFVStackRange = 999f;
        float nearestGunStackRange = 999f;

        for (String hexlocation : enemyOccupiedHexes) {
            // Stays 999 when this enemy hex is outside LOS. The existence flags below are still
            // set, but since 999 is not less than 999 the nearest range is not updated.
            float range = 999f;
            VirtualStack enemyVStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (losHexes.containsKey(enemyVStack.getHexLocation())) {
                //i have to add code to tests if hindered or not
                range = HexHelper.findRange(hex, losHexes.get(enemyVStack.getHexLocation()));
                ATFP += getEnemyATFP(enemyVStack, range);
            }
            // Checked inside the loop, so the flag trips as soon as the running total reaches 2.
            // For example, one enemy hex whose infantry and slot-0 vehicle both have ATFP at that
            // range is enough. The flag is only ever set to true here.
            if (ATFP > 1)
                stack.getStackStatus().setStatus("enemy_ATFP_high", true);
            //track which enemy types exist and their range
            if (enemyVStack.hasInfantry()) {
                stack.getStackStatus().setStatus("enemy_infantry_exist", true);
                if (nearestInfantryStackRange > range)
                    nearestInfantryStackRange = range;
            }
            // A slot holding a gun marks enemy_at_exist.
            if ((enemyVStack.hasVehicle(0)) && enemyVStack.getVehicleStack(0).isAFVStack()) {
                stack.getStackStatus().setStatus("enemy_afv_exist", true);
                if (nearestAFVStackRange > range)
                    nearestAFVStackRange = range;
            } else if ((enemyVStack.hasVehicle(0)) && enemyVStack.getVehicleStack(0).isGunStack()) {
                stack.getStackStatus().setStatus("enemy_at_exist", true);
                if (nearestGunStackRange > range)
                    nearestGunStackRange = range;
            }
            if ((enemyVStack.hasVehicle(1)) && enemyVStack.getVehicleStack(1).isAFVStack()) {
                stack.getStackStatus().setStatus("enemy_afv_exist", true);
                if (nearestAFVStackRange > range)
                    nearestAFVStackRange = range;
            } else if ((enemyVStack.hasVehicle(1)) && enemyVStack.getVehicleStack(1).isGunStack()) {
                stack.getStackStatus().setStatus("enemy_at_exist", true);
                if (nearestGunStackRange > range)
                    nearestGunStackRange = range;
            }

        }
        // Ties favour AFV, then gun, then infantry. With AFV 5, gun 3 and infantry 3, the gun
        // branch wins. With no enemy in LOS all three stay 999 and enemy_afv_nearest is set.
        // Exactly one of the three nearest flags ends true.
        if (nearestAFVStackRange <= nearestGunStackRange && nearestAFVStackRange <= nearestInfantryStackRange) {
            stack.getStackStatus().setStatus("enemy_afv_nearest", true);
            stack.getStackStatus().setStatus("enemy_at_nearest", false);
            stack.getStackStatus().setStatus("enemy_infantry_nearest", false);
        } else if (nearestGunStackRange <= nearestAFVStackRange && nearestGunStackRange <= nearestInfantryStackRange) {
            stack.getStackStatus().setStatus("enemy_afv_nearest", false);
            stack.getStackStatus().setStatus("enemy_at_nearest", true);
            stack.getStackStatus().setStatus("enemy_infantry_nearest", false);
        } else {
            stack.getStackStatus().setStatus("enemy_afv_nearest", false);
            stack.getStackStatus().setStatus("enemy_at_nearest", false);
            stack.getStackStatus().setStatus("enemy_infantry_nearest", true);

        }

    }

    /**
     * Counts how many of the enemy hex's infantry stack and two vehicle slots have anti-tank fire
     * power at the given range, giving a result from 0 to 3.
     */
    private int getEnemyATFP(VirtualStack enemyVStack, float range) {
        int ATFP = 0;
        //does the enemy has ATFP ?
        if (enemyVStack.hasInfantry() && enemyVStack.getInfantryStack().hasATFP(range))
            ATFP++;
        if (enemyVStack.hasVehicle(0) && enemyVStack.getVehicleStack(0).hasATFP(range))
            ATFP++;
        if (enemyVStack.hasVehicle(1) && enemyVStack.getVehicleStack(1).hasATFP(range))
            ATFP++;
        //return the enemyATFP - too many ATFP for the stack will be a bad situation
        return ATFP;
    }

    /**
     * Feeds the stack's current status into a new planner with fire and move as candidate goals,
     * then stores the goal of the resulting plan as the stack's turn goal.
     */
    private void setGoal(BaseStack stack) {

        ASGPlanner planner = new ASGPlanner();
        planner.setState(stack.getStackStatus().getCurrentStatus());
        planner.addGoal(this.goals.getFire());
        planner.addGoal(this.goals.getMove());

        stack.getStackStatus().setTurnGoal(planner.plan().getGoal());
    }

    /**
     * Any of the eight listed terrain features makes the hex not clear, which setStatus records as
     * in_cover.
     */
    private boolean isInClearHex(Hex hex) {
        if ((hex.isBuilding()) || (hex.isWoods()) || (hex.isSandBags()) || (hex.isFoxholes()) || (hex.isBunker()) ||
                (hex.isTrench()) || (hex.isOrchard()) || (hex.isHaystack()))
            return false;
        else
            return true;
    }

}
