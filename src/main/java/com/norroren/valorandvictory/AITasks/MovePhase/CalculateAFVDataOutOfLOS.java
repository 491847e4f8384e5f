package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

/***
 * Gets the hexes occupied by enemy units.
 * From here for each possible hex it calculates combat related details so that actual movement choice can be more intelligent
 * The following data is updated into each hex
 * - Total number of enemy LOS for this possible hex
 * - Total ATFP for all enemy units for this possible hex
 */
public class CalculateAFVDataOutOfLOS extends LeafTask<StateEngine>{

    /**
     * Same order as CalculateAFVData: reset, then the movement pass, then calculateData. Here the
     * movement pass is the OutOfLOS variant, and no exit-hex or visible-infantry passes follow.
     */
    @Override
    public Status execute() {

        HashSet<String> enemyOccupiedHexes = this.getObject().getUnitsLayer().getOccupiedHexes(this.getObject().getCurrentPlayerAlignment().getEnemy());
        for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
            hex.resetAiHexInformation();
        }
        this.getObject().getHexLayer().setAllPossibleAIAFVMovementHexesOutOfLOS(this.getObject().getHexLayer().getHexes().get(this.getObject().getAiMoveObject().getBaseStack().getHexLocation()), this.getObject().getAiMoveObject().getBaseStack().getMovementPointsRemaining(false), enemyOccupiedHexes, this.getObject().getAiMoveObject().getBaseStack());
        calculateData(this.getObject().getAiMoveObject().getBaseStack(), enemyOccupiedHexes);

        Logger.writeLogs("* AI CalculateAFVData - SUCCEEDED");
        return Status.SUCCEEDED;
    }

    /**
     * Only hexes in LOS of an enemy-occupied hex are updated. Hexes no enemy sees keep their reset
     * values.
     */
    private void calculateData(BaseStack AIStackToMove, HashSet<String> enemyOccupiedHexes) {

        //loop through each enemy stack and calculate for every hex
        for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().setATFP(0);
        }

        for (String hexlocation : enemyOccupiedHexes) {
            VirtualStack vStack = this.getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            //loop through every hex that the stack can move to
            for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {

                //if hex is unit occupied then ignore it
                if (hex.getMovementCost() > 0) {

                    if (this.getObject().getHexLayer().getLineOfSight().isLOS(hexlocation, hex.getHexCoords())) {

                        //range to enemy hex
                        float range = HexHelper.findRange(this.getObject().getHexLayer().getHexes().get(hex.getHexCoords()),
                                this.getObject().getHexLayer().getHexes().get(vStack.getHexLocation()));

                        //Now we need to assess if this chosen hex location can HAVE A CHANCE to inflict any damage on these units
                        assessChanceToHitEnemyFromEveryHexLocation(AIStackToMove, vStack, hex, range);

                        // ourRange is measured from this hex to the enemy stack's hex. It
                        // is stored only when an enemy stack here can fire ATFP, with 0 meaning
                        // unset.
                        float ourRange = HexHelper.findRange(this.getObject().getHexLayer().getHexes().get(hex.getHexCoords()),
                                this.getObject().getHexLayer().getHexes().get(vStack.getHexLocation()));

                        // Each enemy stack able to fire ATFP at this range adds one to ATFP and to
                        // the stacks-can-see count.
                        if (vStack.hasInfantry() && vStack.getInfantryStack().hasATFP(range)) {
                            hex.getAiHexInformation().setATFP(hex.getAiHexInformation().getATFP() + 1);
                            hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee() + 1);

                            if (hex.getAiHexInformation().getRangeToClosestEnemy() > 0 && ourRange < hex.getAiHexInformation().getRangeToClosestEnemy()) {
                                hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                            } else if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0) {
                                hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                            }
                        }

                        if (vStack.hasVehicles()) {
                            // Vehicle stacks count here with no facing check. Units available to
                            // fire and ATFP at this range are enough.
                            if (vStack.hasVehicle(0) && vStack.getVehicleStack(0).hasUnitsAvailableToFire() && vStack.getVehicleStack(0).hasATFP(range)) {
                                hex.getAiHexInformation().setATFP(hex.getAiHexInformation().getATFP() + 1);
                                hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee() + 1);

                                if (hex.getAiHexInformation().getRangeToClosestEnemy() > 0 && ourRange < hex.getAiHexInformation().getRangeToClosestEnemy()) {
                                    hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                                } else if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0) {
                                    hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                                }
                            }
                            if (vStack.hasVehicle(1) && vStack.getVehicleStack(1).hasUnitsAvailableToFire() && vStack.getVehicleStack(1).hasATFP(range)) {
                                hex.getAiHexInformation().setATFP(hex.getAiHexInformation().getATFP() + 1);
                                hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee() + 1);

                                if (hex.getAiHexInformation().getRangeToClosestEnemy() > 0 && ourRange < hex.getAiHexInformation().getRangeToClosestEnemy()) {
                                    hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                                } else if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0) {
                                    hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                                }
                            }
                        }
                    }
                } // end movement cost > 0
            }
        }
    }

    /***
     * Potential Targets will be made up by how many enemy stacks can be attacked
     */
    private void assessChanceToHitEnemyFromEveryHexLocation(BaseStack AIStackToMove, VirtualStack vStack, Hex hex, float range) {

        // Adds one target for enemy infantry if our stack has APFP above 0, plus one per enemy
        // vehicle stack if our stack has ATFP at this range.
        if (vStack.hasInfantry() && AIStackToMove.getStackAPFP(range) > 0) {
            hex.getAiHexInformation().setPotentialTargets(hex.getAiHexInformation().getPotentialTargets() + 1);
        }

        if (vStack.hasVehicles()) {
            if (vStack.hasVehicle(0) && AIStackToMove.hasATFP(range)) {
                hex.getAiHexInformation().setPotentialTargets(hex.getAiHexInformation().getPotentialTargets() + 1);
            }
            if (vStack.hasVehicle(1) && AIStackToMove.hasATFP(range)) {
                hex.getAiHexInformation().setPotentialTargets(hex.getAiHexInformation().getPotentialTargets() + 1);
            }
        }
    }

    /**
     * The task has no fields, so there is nothing to copy.
     */
    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
