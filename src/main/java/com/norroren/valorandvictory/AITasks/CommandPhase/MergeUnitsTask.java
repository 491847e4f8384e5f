/*
 * For each unit stack the current side has in play that contains a leader, picks two half units
 * and merges them into one unit through MergeUnits. On success it swaps the pair for the merged
 * unit in the stack and on the unit stage, hides the selected stack's contents and shows a merge
 * icon on the stack's hex. The task always returns SUCCEEDED; mergeUnits only reports whether any
 * merge happened, which picks the log line.
 */
package com.norroren.valorandvictory.AITasks.CommandPhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Player.MergeUnits;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.Map;

public class MergeUnitsTask extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        if(mergeUnits()){
            Logger.writeLogs("* AI AutoRallyPinnedUnitsTask - SUCCEEDED");
        }else{
            Logger.writeLogs("* AI AutoRallyPinnedUnitsTask - NONE");
        }
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    private boolean mergeUnits(){

        boolean tookAction = false;
        Map<String,UnitStack> AIPlayer = this.getObject().getUnitsLayer().getUnitsInPlayForSide(this.getObject().getCurrentPlayerAlignment());
        Unit unit1 = null;
        Unit unit2 = null;
        for(UnitStack unitStack : AIPlayer.values()){

            // A stack qualifies only if at least one of its units is a leader; the scan does not
            // stop at the first leader found.
            boolean isLeaderPresent = false;
            for(Unit unit : unitStack.getUnits().values()){
                if(unit.isLeader()){isLeaderPresent = true;}
            }
            if(isLeaderPresent) {
                // unit1 takes the first half unit found, and each later half unit overwrites unit2
                // unless both it and unit1 have a support weapon. Example: half units A, B, C with
                // A and C armed gives unit1 = A and unit2 = B, since C is skipped.
                for (Unit unit : unitStack.getUnits().values()) {
                    if (unit.isHalfUnit()) {
                        if (unit1 == null) {
                            unit1 = unit;
                        } else {
                            if(unit1.hasSupportWeapon() && unit.hasSupportWeapon()) {
                                // do nothing
                            }else{
                            unit2 = unit;}
                        }
                    }
                }

                //we now have 2 units to be merged
                if (unit1 != null && unit2 != null) {
                    // Merges only when both halves report the same full unit ID; a non-null result
                    // from mergeUnits signals success.
                    if (unit1.getFullUnitID() == unit2.getFullUnitID()) {
                        MergeUnits merge = new MergeUnits();
                        Unit unit = merge.mergeUnits(unit1,unit2,this.getObject());
                        if(unit != null){ //we have merged a new unit successfully
                            // Both halves leave the stack before the merged unit joins it, and its
                            // graphics are added to the unit stage so it is drawn.
                            unitStack.removeUnitFromStack(unit1.getID());
                            unitStack.removeUnitFromStack(unit2.getID());

                            this.getObject().getStages().getUnitStage().addActor(unit.getUnitGraphics());
                            unitStack.addUnitToStack(unit);

                            if(this.getObject().getSelectedStack() != null){this.getObject().getSelectedStack().hideContentsOfStack();}

                            tookAction =true;

                            this.getObject().getEffectsManager().getCombatIcons().displayMergeImage(this.getObject().getHexLayer().getHexes().get(unitStack.getHexLocation()));

                        }
                    }
                }
                // Clearing both picks keeps half units from one leader stack from pairing with
                // those of the next.
                unit1= null; unit2 = null; //reset for next stack
            }//end of isLeaderPresent
        }

        return tookAction;
    }
}
