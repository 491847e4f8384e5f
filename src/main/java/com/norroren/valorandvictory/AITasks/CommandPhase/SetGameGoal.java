/*
 * Picks one goal from the scenario's victory type and whether the current player is the attacker,
 * then writes it into the stack status of the infantry and vehicle stacks in each hex the current
 * side occupies. Elimination, hex and exit victories map to eliminate-target or avoid-elimination,
 * capture or defend-objective, and exit or block-exit goals. Any other victory type falls back to
 * the elimination pair. Goals is rebuilt on each execute, and the task always succeeds.
 */
package com.norroren.valorandvictory.AITasks.CommandPhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.AIgoap.domain.GGoal;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;

public class SetGameGoal extends LeafTask<StateEngine> {

    /**
     * Assigned at the start of each execute, so the goal helpers depend on execute having run
     * first.
     */
    private Goals goals;

    @Override
    public Status execute() {
        goals = new Goals();
        setGameGoal();
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    private void setGameGoal() {

        // The victory type is compared with equals against the GameVictoryType constants; the
        // final else catches any other value, while a null type would throw on this call.
        if(this.getObject().getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_ELIMINATION)) {
            eliminationGoal();
        }else if(this.getObject().getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_HEX)){
            captureGoal();
        }else if(this.getObject().getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_EXIT)){
            exitGoal();
        }else{
            //default to elimination if we don't have a game type
            eliminationGoal();
        }
    }

    private void eliminationGoal(){

        GGoal goal;
        // Attacker status comes from comparing the current player's name with the attacker's
        // nationality name after lowercasing both. For example, "Red" and "RED" match, so that
        // player gets eliminate-target, while any other name gets avoid-elimination.
        if(this.getObject().getCurrentPlayer().toLowerCase().equals(this.getObject().getVictoryChecker().getAttacker().getNationalityName().toLowerCase())) {
            goal = goals.getEliminateTarget();
        }else{
            // defender tries to stay alive
            goal  = goals.getAvoidElimination();
        }
        // Hexes are taken for the current side's alignment. In each hex's virtual stack, the
        // infantry stack and the vehicle stacks at indexes 0 and 1 are each checked for presence
        // before they receive the goal.
        HashSet<String> occupiedHexes = this.getObject().getUnitsLayer().getOccupiedHexes(this.getObject().getCurrentPlayerAlignment());
        for(String hexlocation : occupiedHexes){
            VirtualStack vStack = this.getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if(vStack.hasInfantry()) {
                vStack.getInfantryStack().getStackStatus().setGameGoal(goal);
            }
            if(vStack.hasVehicle(0)) {
                vStack.getVehicleStack(0).getStackStatus().setGameGoal(goal);
            }
            if(vStack.hasVehicle(1)) {
                vStack.getVehicleStack(1).getStackStatus().setGameGoal(goal);
            }
        }
    }

    private void captureGoal(){
        GGoal goal;
        // Same case-insensitive attacker test and hex walk as eliminationGoal; only the goal pair
        // differs, with capture for the attacker and defend for the other side.
        if(this.getObject().getCurrentPlayer().toLowerCase().equals(this.getObject().getVictoryChecker().getAttacker().getNationalityName().toLowerCase())) {
            goal = goals.getCaptureObjective();
        }else{
            goal  = goals.getDefendObjective();
        }
        HashSet<String> occupiedHexes = this.getObject().getUnitsLayer().getOccupiedHexes(this.getObject().getCurrentPlayerAlignment());
        for(String hexlocation : occupiedHexes){
            VirtualStack vStack = this.getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if(vStack.hasInfantry()) {
                vStack.getInfantryStack().getStackStatus().setGameGoal(goal);
            }
            if(vStack.hasVehicle(0)) {
                vStack.getVehicleStack(0).getStackStatus().setGameGoal(goal);
            }
            if(vStack.hasVehicle(1)) {
                vStack.getVehicleStack(1).getStackStatus().setGameGoal(goal);
            }
        }
    }

    private void exitGoal(){

        GGoal goal;
        // The attacker is sent to exit the map, and the other side gets block-exit-map; the goal
        // is then applied to the same stacks as in the other helpers.
        if(this.getObject().getCurrentPlayer().toLowerCase().equals(this.getObject().getVictoryChecker().getAttacker().getNationalityName().toLowerCase())) {
            goal = goals.getExitMap();
        }else{
            goal  = goals.getBlockExitMap();
        }

        HashSet<String> occupiedHexes = this.getObject().getUnitsLayer().getOccupiedHexes(this.getObject().getCurrentPlayerAlignment());
        for(String hexlocation : occupiedHexes){
           VirtualStack vStack = this.getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if(vStack.hasInfantry()) {
                vStack.getInfantryStack().getStackStatus().setGameGoal(goal);
            }
            if(vStack.hasVehicle(0)) {
                vStack.getVehicleStack(0).getStackStatus().setGameGoal(goal);
            }
            if(vStack.hasVehicle(1)) {
                vStack.getVehicleStack(1).getStackStatus().setGameGoal(goal);
            }
        }
    }
}
