package com.norroren.valorandvictory.AITasks.CommandPhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Array;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.StateEngine;

/**
 * Fills per-hex caches the AI reads later, then marks precompute as done. The flag is set only
 * after every step has run.
 */
public class PreComputeAIData extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        if (this.getObject().getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_EXIT)) {
            precomputeDistanceAndLOSToNearestExitHex();
        }
        precomputeHexesWithBestLOS();

        if (this.getObject().getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_HEX)) {
            //precompute the distance to the nearest objective hex for every hex on the board
            precomputeDistanceToNearestObjectiveHex();
        }


        this.getObject().getAiGameStatus().setPrecomputeDone(true);
        return Status.SUCCEEDED;
    }

    /**
     * Stores on each hex its range to the nearest exit hex and whether any exit hex is in LOS.
     * Nothing changes when the map has no exit hexes.
     */
    private void precomputeDistanceAndLOSToNearestExitHex() {

        Array<Hex> exitHexes = new Array<>();
        //step 1 - find all exit hexes
        for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
            if (hex.isExit()) {
                exitHexes.add(hex);
            }
        }

        //step 2 - calculate hex range to nearest exit hex for every hex
        if (exitHexes.size > 0) {
            for (Hex hex : this.getObject().getHexLayer().getHexes().values()) { //for every hex
                for (Hex exitHex : exitHexes) {
                    float range = HexHelper.findRange(hex, exitHex);
                    // 0 means "not set yet". Ranges 3, 5, 2 in turn give 3, then 3, then 2. An
                    // exit hex's range to itself is 0, so its own value stays 0.
                    if (hex.getRangeToExitHex() == 0 && range > 0 && !hex.isExit()) {
                        hex.setRangeToExitHex(range);
                    } else {
                        if (hex.getRangeToExitHex() > range) {
                            hex.setRangeToExitHex(range);
                        }
                    }
                    //now store whether any exit hex is in LOS
                    if (this.getObject().getHexLayer().getLineOfSight().isLOS(hex.getHexCoords(), exitHex.getHexCoords())) {
                        hex.setLosToExitHex(true);
                    }
                }
            }
        }

    }

    /**
     * Only objectives not owned by the AI's nationality count as targets. Once the AI holds all of
     * them, every hex keeps its old range.
     */
    private void precomputeDistanceToNearestObjectiveHex() {

        Array<Hex> objectiveHexes = new Array<>();
        //step 1 - find all objective hexes not owned by the AI nationality
        for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
            if (hex.isObjective() && !hex.getObjectiveOwner().equals(this.getObject().getAINationality())) {
                objectiveHexes.add(hex);
            }
        }

        //step 2 - calculate hex range to nearest enemy objective hex for every hex -- find hex range to all objective hexes and pick the one with lowest range
        if (objectiveHexes.size > 0) {
            for (Hex hex : this.getObject().getHexLayer().getHexes().values()) { //for every hex
                for (Hex objectiveHex : objectiveHexes) {
                    float range = HexHelper.findRange(hex, objectiveHex);
                    // Same minimum rule as for exit hexes: 0 means unset, and a range of 0 never
                    // overwrites.
                    if (hex.getRangeToObjectiveHex() == 0 && range > 0 && !objectiveHexes.contains(hex, true)) {
                        hex.setRangeToObjectiveHex(range);
                    } else {
                        if (hex.getRangeToObjectiveHex() > range) {
                            hex.setRangeToObjectiveHex(range);
                        }
                    }
                }
            }
        }

    }

    /**
     * Stores how many hexes each hex can see, so hexes with wider views can be ranked later.
     */
    private void precomputeHexesWithBestLOS() {
        for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
            int i = this.getObject().getHexLayer().getLineOfSight().getLOSHexes(hex.getHexCoords()).size();
            hex.setHexesInLOS(i);
        }
    }



    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

}
