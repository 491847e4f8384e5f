/*
 * Picks where a transport carrying a gun and passengers should move and where each should unload.
 * It first takes as target the enemy stack with the largest summed potential APFP. It then scans
 * every hex for one with positive movement cost, seen by no enemy stack and free of friendly
 * units, that has an adjacent gun unload hex, ranking candidates by range to the target and by
 * whether their gun unload hex has enemy LOS. Destination and gun unload hex are written to the AI
 * move object during the scan; the passenger unload hex is picked only afterwards, so it can avoid
 * the gun's hex.
 */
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

/*
  Find the best position for Gun to fire at that stack as an enemy
  --- Cannot be within enemy LOS
  --- Closest to the enemy
  Best position has a hex with LOS to the enemy we can unload to
*/

public class FindAFVWithPassengersAndGunHexToUnloadTo extends LeafTask<StateEngine> {

  @Override
  public Status execute() {
    if (findHexToMoveTo()) {
      Logger.writeLogs("* AI Finding a hex to move to in FindAFVWithPassengersAndGunHexToUnloadTo - SUCCEEDED");
      return Status.SUCCEEDED;
    } else {
      Logger.writeLogs("* AI Finding a hex to move to in FindAFVWithPassengersAndGunHexToUnloadTo - FAILED");
      return Status.FAILED;
    }
  }

  private boolean findHexToMoveTo() {
    Hex choosenHex = null;
    Hex unloadHex = null;
    // Clears the destination and passenger unload hex so a failed search leaves no stale choice;
    // the gun unload hex is not cleared here and is only overwritten when a hex is chosen.
    getObject().getAiMoveObject().setDestinationHex(choosenHex);
    getObject().getAiMoveObject().setUnloadHex(unloadHex);

    HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
    HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());

    int enemyTotalAPFP = 0;
    VirtualStack targetStack = null;
    for (String hexLocation : enemyOccupiedHexes) {
      int tempEnemyTotalAPFP = 0;
      VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexLocation, getObject().getCurrentPlayerAlignment().getEnemy());
      if (vStack.hasInfantry()) {
        tempEnemyTotalAPFP += vStack.getInfantryStack().getStackPotentialAPFP(1);
      }
      if (vStack.hasVehicle(0)) {
        tempEnemyTotalAPFP += vStack.getVehicleStack(0).getStackPotentialAPFP(1);
      }
      if (vStack.hasVehicle(1)) {
        tempEnemyTotalAPFP += vStack.getVehicleStack(1).getStackPotentialAPFP(1);
      }
      // Strict comparison: a stack whose sum is 0 is never picked, and on equal sums the stack met
      // first in HashSet iteration order stays. Example: sums 4, 9, 9 give the first stack with 9.
      if (tempEnemyTotalAPFP > enemyTotalAPFP) {
        enemyTotalAPFP = tempEnemyTotalAPFP;
        targetStack = vStack;
      }
    }

    // With no enemy stack, or none with positive potential, there is no target and the task fails.
    if (targetStack == null) {
      return false;
    }

    // now find a firing position to fire at the target

    float choosenRange = 0;
    for (Hex hex : getObject().getHexLayer().getHexes().values()) {
      // Hexes any enemy stack can see are never destinations, whatever their range to the target.
      if (hex.getAiHexInformation().getMovementCost() > 0
          && hex.getAiHexInformation().getNumberEnemyStacksCanSee() == 0
          && !occupiedHexes.contains(hex.getHexCoords())) {
        //find the range
        float range = HexHelper.findRange(hex, getObject().getHexLayer().getHexes().get(targetStack.getHexLocation()));

        // The first eligible hex that has a gun unload hex is taken, together with that hex.
        if (choosenHex == null) {
          // The first eligible hex with a gun unload hex is accepted at any range; if it has none,
          // choosenHex stays null and the next eligible hex is tried.
          unloadHex = findGunUnloadhex(hex, occupiedHexes);
          if (unloadHex != null) {
            choosenHex = hex;
            getObject().getAiMoveObject().setDestinationHex(choosenHex);
            getObject().getAiMoveObject().setGunUnloadHex(unloadHex);
            choosenRange = range;
          }
        } else {
          // Once the current gun unload hex has enemy LOS, a candidate wins if it is no farther
          // (ties replace) and has its own gun unload hex with enemy LOS.
          if (getObject().getAiMoveObject().getGunUnloadHex() != null && getObject().getAiMoveObject().getGunUnloadHex().getAiHexInformation().isEnemyLOS() && range <= choosenRange) {
            unloadHex = findGunUnloadhex(hex, occupiedHexes);
            if (unloadHex != null && unloadHex.getAiHexInformation().isEnemyLOS()) {
              getObject().getAiMoveObject().setGunUnloadHex(unloadHex);
              choosenHex = hex;
              choosenRange = range;
              getObject().getAiMoveObject().setDestinationHex(choosenHex);
            }
          } else if (range < choosenRange && (getObject().getAiMoveObject().getGunUnloadHex() == null || !getObject().getAiMoveObject().getGunUnloadHex().getAiHexInformation().isEnemyLOS())) {
            // The current gun unload hex lacks enemy LOS, so any strictly closer hex with a gun
            // unload hex replaces it, even if the new unload hex also lacks LOS.
            unloadHex = findGunUnloadhex(hex, occupiedHexes);
            if (unloadHex != null) {
              getObject().getAiMoveObject().setGunUnloadHex(unloadHex);
              choosenHex = hex;
              choosenRange = range;
              getObject().getAiMoveObject().setDestinationHex(choosenHex);
            }
          } else if (getObject().getAiMoveObject().getGunUnloadHex() != null && !getObject().getAiMoveObject().getGunUnloadHex().getAiHexInformation().isEnemyLOS()) {
            // if the current unload hex cannot see any enemy stacks, we want an unload hex that can see one
            unloadHex = findGunUnloadhex(hex, occupiedHexes);
            // The current gun unload hex lacks LOS and the candidate is not closer, yet it still
            // wins at any range if its own unload hex has enemy LOS. Example: chosen at range 5
            // with a no-LOS unload hex; a hex at range 7 with a LOS unload hex replaces it and
            // choosenRange becomes 7; a later hex at range 6 with a LOS unload hex then wins
            // through the first branch.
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

    // Success rests only on the destination and gun unload hex; the passenger unload hex may come
    // back null and is stored as null.
    if (choosenHex != null && getObject().getAiMoveObject().getGunUnloadHex() != null) {
      // The passenger search runs once, around the final destination, and is given the gun unload
      // hex so the two never share a hex.
      getObject().getAiMoveObject().setUnloadHex(findPassengerUnloadhex(choosenHex, getObject().getAiMoveObject().getGunUnloadHex(), occupiedHexes));
      return true;
    } else {
      return false;
    }
  }

  /**
   * Scans the six neighbours of hex in the order of the offsets from getAllowableMoveHexChoice,
   * skipping off-map neighbours, the gun unload hex and friendly-occupied hexes. The first
   * building or woods hex with enemy LOS is returned at once; otherwise the last building seen
   * wins, and woods counts only until a building is found. Example: neighbours woods, building,
   * woods, none with LOS, yield the building.
   */
  private Hex findPassengerUnloadhex(Hex hex, Hex gunUnloadHex, HashSet<String> occupiedHexes) {
    MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
    Hex unloadHex = null;
    ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);
    boolean foundBuilding = false;

    for (int i = 0; i < 6; i++) {
      Vector3 hexRowCol = adjacentHexes.get(i);
      int hexRow = (int) (hex.getRow() + hexRowCol.x);
      int hexCol = (int) (hex.getColumn() + hexRowCol.y);

      // Neighbours are looked up by a "row,col" key built from the offset added to hex's row and
      // column; a key with no hex gives null and the neighbour is skipped.
      Hex connectinghex = getObject().getHexLayer().getHexes().get(hexRow + "," + hexCol);
      if (connectinghex != null) {
        if (!connectinghex.getHexCoords().equals(gunUnloadHex.getHexCoords())) {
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
    }
    return unloadHex;
  }

  /**
   * Looks for the gun's unload hex among the same six neighbours. The first unoccupied woods hex
   * with enemy LOS is returned at once; otherwise the last unoccupied haystack or orchard seen is
   * returned, with no LOS needed. Woods without LOS never qualify, and null means no neighbour
   * matched.
   */
  private Hex findGunUnloadhex(Hex hex, HashSet<String> occupiedHexes) {
    MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
    Hex unloadHex = null;
    ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);
    boolean foundWoods = false;

    for (int i = 0; i < 6; i++) {
      Vector3 hexRowCol = adjacentHexes.get(i);
      int hexRow = (int) (hex.getRow() + hexRowCol.x);
      int hexCol = (int) (hex.getColumn() + hexRowCol.y);

      Hex connectinghex = getObject().getHexLayer().getHexes().get(hexRow + "," + hexCol);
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

  /**
   * Returns the task unchanged; the class declares no fields, so nothing needs copying.
   */
  @Override
  protected Task<StateEngine> copyTo(Task<StateEngine> task) {
    return task;
  }

}
