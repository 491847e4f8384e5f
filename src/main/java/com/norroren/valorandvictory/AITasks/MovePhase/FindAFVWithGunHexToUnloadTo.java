package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector3;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Hexes.MovementCalculateAdjacentHexes;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.HashSet;

/* Find the enemy stack with the highest attack potential

   Find the best position for Gun to fire at that stack as an enemy
    --- Cannot be within enemy LOS
    --- Closest to the enemy
   Best position has a hex to the enemy we can unload to

  */

public class FindAFVWithGunHexToUnloadTo extends LeafTask<StateEngine> {

  @Override
  public Status execute() {
    if (findHexToMoveTo()) {
      Logger.writeLogs("* AI Finding a hex to move to in FindAFVWithGunHexToUnloadTo - SUCCEEDED");
      return Status.SUCCEEDED;
    } else {
      Logger.writeLogs("* AI Finding a hex to move to in FindAFVWithGunHexToUnloadTo - FAILED");
      return Status.FAILED;
    }
  }

  /**
   * Two passes. First pick the enemy stack with the highest summed APFP, preferring stacks with
   * vehicles. Then pick a hex no enemy stack can see that is nearest that target and has an
   * adjacent hex the gun can unload to. The AI move object is updated as each better hex is found.
   */
  private boolean findHexToMoveTo() {
    Hex choosenHex = null;
    Hex unloadHex = null;
    getObject().getAiMoveObject().setDestinationHex(choosenHex);
    getObject().getAiMoveObject().setUnloadHex(unloadHex);

    HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
    HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());

    int enemyTotalAPFP = 0;
    boolean vehicleTarget = false;
    VirtualStack targetStack = null;
    for (String hexLocation : enemyOccupiedHexes) {
      int tempEnemyTotalAPFP = 0;
      boolean enemyVehicle = false;
      VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexLocation, getObject().getCurrentPlayerAlignment().getEnemy());
      if (vStack.hasInfantry()) {
        tempEnemyTotalAPFP += vStack.getInfantryStack().getStackPotentialAPFP(1);
      }
      if (vStack.hasVehicle(0)) {
        tempEnemyTotalAPFP += vStack.getVehicleStack(0).getStackPotentialAPFP(1);
        enemyVehicle = true;
      }
      if (vStack.hasVehicle(1)) {
        tempEnemyTotalAPFP += vStack.getVehicleStack(1).getStackPotentialAPFP(1);
        enemyVehicle = true;
      }
      // A vehicle stack replaces the target only when its total beats the best so far. Once one is
      // chosen, stacks without vehicles never replace it. Example: infantry 10 then vehicle 6
      // keeps the infantry. A later vehicle 12 takes over, and infantry 20 after that does not.
      if (enemyVehicle && tempEnemyTotalAPFP > enemyTotalAPFP) {
        // strongest stack with vehicles so far
        vehicleTarget = true;
        enemyTotalAPFP = tempEnemyTotalAPFP;
        targetStack = vStack;
      } else if (tempEnemyTotalAPFP > enemyTotalAPFP && !vehicleTarget) {
        // strongest stack without vehicles, only while no vehicle target is known
        enemyTotalAPFP = tempEnemyTotalAPFP;
        targetStack = vStack;
      }
    }

    if (targetStack == null) {
      return false;
    }

    // now find a firing position to fire at the target

    float choosenRange = 0;
    for (Hex hex : getObject().getHexLayer().getHexes().values()) {
      if (hex.getAiHexInformation().getMovementCost() > 0
          && hex.getAiHexInformation().getNumberEnemyStacksCanSee() == 0
          && !occupiedHexes.contains(hex.getHexCoords())) {
        //find the range
        float range = HexHelper.findRange(hex, getObject().getHexLayer().getHexes().get(targetStack.getHexLocation()));

        // The first eligible hex that has an unload hex is taken, together with that unload hex.
        if (choosenHex == null) {
          unloadHex = findUnloadhex(hex, occupiedHexes);
          if (unloadHex != null) {
            choosenHex = hex;
            getObject().getAiMoveObject().setDestinationHex(choosenHex);
            getObject().getAiMoveObject().setGunUnloadHex(unloadHex);
            choosenRange = range;
          }
        } else {
          // Once the current gun unload hex has enemy LOS, a candidate wins if it is no farther
          // (ties replace) and has its own unload hex with enemy LOS.
          if (getObject().getAiMoveObject().getGunUnloadHex() != null && getObject().getAiMoveObject().getGunUnloadHex().getAiHexInformation().isEnemyLOS() && range <= choosenRange) {
            unloadHex = findUnloadhex(hex, occupiedHexes);
            if (unloadHex != null && unloadHex.getAiHexInformation().isEnemyLOS()) {
              getObject().getAiMoveObject().setGunUnloadHex(unloadHex);
              choosenHex = hex;
              choosenRange = range;
              getObject().getAiMoveObject().setDestinationHex(choosenHex);
            }
          } else if (range < choosenRange && (getObject().getAiMoveObject().getGunUnloadHex() == null || !getObject().getAiMoveObject().getGunUnloadHex().getAiHexInformation().isEnemyLOS())) {
            // Reached when this hex is strictly closer and the current gun unload hex is null or
            // has no enemy LOS. Any unload hex found then wins.
            unloadHex = findUnloadhex(hex, occupiedHexes);
            if (unloadHex != null) {
              getObject().getAiMoveObject().setGunUnloadHex(unloadHex);
              choosenHex = hex;
              choosenRange = range;
              getObject().getAiMoveObject().setDestinationHex(choosenHex);
            }
          } else if (getObject().getAiMoveObject().getGunUnloadHex() != null && !getObject().getAiMoveObject().getGunUnloadHex().getAiHexInformation().isEnemyLOS()) {
            // if the current unload hex cannot see any enemy stacks, we want an unload hex that can see one
            unloadHex = findUnloadhex(hex, occupiedHexes);
            // Range is not checked here, so an unload hex with enemy LOS outranks distance.
            if (unloadHex != null && unloadHex.getAiHexInformation().isEnemyLOS()) {
              getObject().getAiMoveObject().setGunUnloadHex(unloadHex);
              choosenHex = hex;
              choosenRange = range;
              getObject().getAiMoveObject().setDestinationHex(choosenHex);
            }
          }
        }
      }
    }

    // Success needs both a destination and a gun unload hex.
    if (choosenHex != null && getObject().getAiMoveObject().getGunUnloadHex() != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the first unoccupied neighbouring woods hex with enemy LOS. Otherwise it returns the
   * last unoccupied haystack or orchard neighbour, with or without LOS, or null if there is none.
   * Reads six offsets from getAllowableMoveHexChoice.
   */
  private Hex findUnloadhex(Hex hex, HashSet<String> occupiedHexes) {
    MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
    Hex unloadHex = null;
    ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);
    boolean foundWoods = false;

    for (int i = 0; i < 6; i++) {
      Vector3 hexRowCol = adjacentHexes.get(i);
      // Offsets are added to row and column and truncated to int to build the "row,col" key of the
      // hex map.
      int hexRow = (int) (hex.getRow() + hexRowCol.x);
      int hexCol = (int) (hex.getColumn() + hexRowCol.y);

      Hex connectinghex = getObject().getHexLayer().getHexes().get(hexRow + "," + hexCol);
      // Neighbours off the map have no entry and are skipped.
      if (connectinghex != null) {
        if (connectinghex.isWoods() && connectinghex.getAiHexInformation().isEnemyLOS() && !occupiedHexes.contains(connectinghex.getHexCoords())) {
          unloadHex = connectinghex;
          return unloadHex;
        } else if (connectinghex.isHaystack() || connectinghex.isOrchard()) {
          if (!occupiedHexes.contains(connectinghex.getHexCoords())) {
            unloadHex = connectinghex;
          }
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
