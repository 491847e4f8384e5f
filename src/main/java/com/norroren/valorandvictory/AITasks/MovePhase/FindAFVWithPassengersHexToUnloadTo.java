/*
 * Chooses a destination for a transport carrying passengers and an adjacent hex for them to unload
 * into. A destination must have positive movement cost, be seen by no enemy stack, carry zero
 * cumulative AT kill risk, hold no friendly units and have an unload hex next to it; among such
 * hexes the one with the smallest range to the closest enemy wins. Destination and unload hex are
 * written to the AI move object during the scan.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector3;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.MovementCalculateAdjacentHexes;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public class FindAFVWithPassengersHexToUnloadTo extends LeafTask<StateEngine> {

  @Override
  public Status execute() {
    if (findHexToMoveTo()) {
      Logger.writeLogs("* AI Finding a hex to move to in FindAFVWithPassengersHexToUnloadTo - SUCCEEDED");
      return Status.SUCCEEDED;
    } else {
      Logger.writeLogs("* AI Finding a hex to move to in FindAFVWithPassengersHexToUnloadTo - FAILED");
      return Status.FAILED;
    }
  }

  private boolean findHexToMoveTo() {
    Hex choosenHex = null;
    Hex unloadHex = null;
    // Both are cleared first, so the final check sees null unless this run found a pair.
    getObject().getAiMoveObject().setDestinationHex(choosenHex);
    getObject().getAiMoveObject().setUnloadHex(unloadHex);

    HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
    HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());

    for (Hex hex : getObject().getHexLayer().getHexes().values()) {
      if (hex.getAiHexInformation().getMovementCost() > 0
          && hex.getAiHexInformation().getNumberEnemyStacksCanSee() == 0
          && hex.getAiHexInformation().getCumulativeATKillRisk() == 0
          && !occupiedHexes.contains(hex.getHexCoords())) {

        if (choosenHex == null) {
          // The set passed here holds enemy-occupied hexes, so the unload search excludes
          // neighbours holding enemy units rather than friendly ones.
          unloadHex = findUnloadhex(hex, enemyOccupiedHexes);
          if (unloadHex != null) {
            getObject().getAiMoveObject().setUnloadHex(unloadHex);
            getObject().getAiMoveObject().setDestinationHex(choosenHex);
            choosenHex = hex;
            getObject().getAiMoveObject().setDestinationHex(choosenHex);
          }
        } else {
          // The unload search runs only for a strictly closer hex; a closer hex with no unload hex
          // is passed over and the current choice stays.
          if (choosenHex != null && hex.getAiHexInformation().getRangeToClosestEnemy() < choosenHex.getAiHexInformation().getRangeToClosestEnemy()) {
            unloadHex = findUnloadhex(hex, enemyOccupiedHexes);
            if (unloadHex != null) {
              getObject().getAiMoveObject().setUnloadHex(unloadHex);
              getObject().getAiMoveObject().setDestinationHex(choosenHex);
              choosenHex = hex;
              getObject().getAiMoveObject().setDestinationHex(choosenHex);
            }
          }
        }
      }
    }

    // Success needs both a destination and an unload hex from this run.
    if (choosenHex != null && getObject().getAiMoveObject().getUnloadHex() != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Scans the six neighbours in offset order, skipping off-map hexes and those in the given set.
   * The first building or woods hex with enemy LOS is returned at once; otherwise the last
   * building seen wins, and woods counts only until a building is found. Example: woods, building,
   * woods without LOS give the building; woods alone gives the last woods hex.
   */
  private Hex findUnloadhex(Hex hex, HashSet<String> occupiedHexes) {
    MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
    Hex unloadHex = null;
    ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);
    boolean foundBuilding = false;

    for (int i = 0; i < 6; i++) {
      Vector3 hexRowCol = adjacentHexes.get(i);
      int hexRow = (int) (hex.getRow() + hexRowCol.x);
      int hexCol = (int) (hex.getColumn() + hexRowCol.y);

      Hex connectinghex = getObject().getHexLayer().getHexes().get(hexRow + "," + hexCol);
      if (connectinghex != null) {
        if (connectinghex.isBuilding() && connectinghex.getAiHexInformation().isEnemyLOS() && !occupiedHexes.contains(connectinghex.getHexCoords())) {
          unloadHex = connectinghex;
          return unloadHex;
        } else if (connectinghex.isWoods() && connectinghex.getAiHexInformation().isEnemyLOS() && !occupiedHexes.contains(connectinghex.getHexCoords())) {
          unloadHex = connectinghex;
          return unloadHex;
        } else if (connectinghex.isBuilding() && !occupiedHexes.contains(connectinghex.getHexCoords())) {
          unloadHex = connectinghex;
          foundBuilding = true;
        } else if (connectinghex.isWoods() && !foundBuilding && !occupiedHexes.contains(connectinghex.getHexCoords())) {
          unloadHex = connectinghex;
        }
      }
    }
    return unloadHex;
  }

  @Override
  protected Task<StateEngine> copyTo(Task<StateEngine> task) {
    return task;
  }

}
