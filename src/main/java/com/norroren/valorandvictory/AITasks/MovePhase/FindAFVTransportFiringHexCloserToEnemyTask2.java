/*
 * When the AI move object reports an AFV transport, this behaviour-tree leaf scans every hex for
 * one with positive movement cost, zero cumulative AT kill risk, a range of at least 6 to the
 * nearest visible enemy infantry stack and no friendly units, and keeps the one with the smallest
 * range to the closest enemy as the destination. The task succeeds only if such a hex is found.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class FindAFVTransportFiringHexCloserToEnemyTask2 extends LeafTask<StateEngine> {

  @Override
  public Status execute() {
    // The && short-circuits, so for a non-transport the search never runs and the destination from
    // an earlier run is left as it was.
    if (getObject().getAiMoveObject().isAFVTransport() && findHexToMoveTo()) {
      Logger.writeLogs("* AI Finding a hex to move to in FindAFVFiringHex - SUCCEEDED");
      return Status.SUCCEEDED;
    } else {
      Logger.writeLogs("* AI Finding a hex to move to in FindAFVFiringHex - FAILED");
      return Status.FAILED;
    }
  }

  private boolean findHexToMoveTo() {
    Hex choosenHex = null;
    // The destination is cleared first, so a failed search leaves it null.
    getObject().getAiMoveObject().setDestinationHex(choosenHex);

    HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

    for (Hex hex : getObject().getHexLayer().getHexes().values()) {
      if (hex.getAiHexInformation().getMovementCost() > 0
          && hex.getAiHexInformation().getCumulativeATKillRisk() == 0
          && hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack() >= 6
          && !occupiedHexes.contains(hex.getHexCoords())) {

        if (choosenHex == null) {
          choosenHex = hex;
          getObject().getAiMoveObject().setDestinationHex(choosenHex);
        } else {
          // Strict comparison: on equal ranges the hex met first in map iteration order is kept.
          if (hex.getAiHexInformation().getRangeToClosestEnemy() < choosenHex.getAiHexInformation().getRangeToClosestEnemy()) {
            choosenHex = hex;
            getObject().getAiMoveObject().setDestinationHex(choosenHex);
          }
        }
      }
    }

    if (choosenHex == null) {
      return false;
    } else {
      return true;
    }

  }

  @Override
  protected Task<StateEngine> copyTo(Task<StateEngine> task) {
    return task;
  }

}
