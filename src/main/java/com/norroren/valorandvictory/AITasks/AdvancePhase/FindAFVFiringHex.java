/*
 * Behaviour-tree leaf that tries to move the AI's base stack, treated as a vehicle, into a
 * neighbouring woods hex that has enemy line of sight and lies in the vehicle's facing direction.
 * findPath clears and then sets the destination on the shared AIAdvanceObject, and execute raises
 * the advance flag on success. On failure the base stack is flagged as moved in the advance phase,
 * so CheckWeHaveUnitsToMoveTask no longer offers it.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector3;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.MovementCalculateAdjacentHexes;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class FindAFVFiringHex extends LeafTask<StateEngine> {

	@Override
	public Status execute() {

		// Setup data for the Advance Phase
		if (findPath()) {

			Logger.writeLogs("* AI Finding a hex to move to in FindAFVFiringHex *");
			getObject().getAiAdvanceObject().setAdvance(true);
			return Status.SUCCEEDED;

		}

		// NOtify that the unit has already been moved
		getObject().getAiAdvanceObject().getBaseStack().getUnitStackProperties().setMovedInAdvancePhase(true);
		return Status.FAILED;

	}

	private boolean findPath() {

		Hex choosenHex = null;
		// Clearing the destination first leaves null, not a hex from an earlier run, when the
		// search fails.
		getObject().getAiAdvanceObject().setDestinationHex(choosenHex);

		// Enemy stacks come from the AI nationality's enemy, while own occupied hexes come from
		// the current player alignment.
		Map<String, UnitStack> enemyUnits = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
		HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
		Hex currentHex = getObject().getHexLayer().getHexFromHexLocation(getObject().getAiAdvanceObject().getBaseStack().getHexLocation());

		// if my hex can not see the enemy already find a good hex to try to see the
		// enemy
		if (!currentHex.getAiHexInformation().isEnemyLOS()) {

			choosenHex = findFiringhex(currentHex, occupiedHexes, enemyUnits);

		}

		// choosenHex stays null either when the current hex already has enemy line of sight or
		// when no neighbour qualifies; both cases fail.
		if (choosenHex == null) {
			return false;
		}

		getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
		return true;

	}

	private boolean hexInCover(Hex hex) {

		if (hex.isWoods()) { return true; }

		return false;
	}

	private Hex findFiringhex(Hex hex, HashSet<String> occupiedHexes, Map<String, UnitStack> enemyUnits) {

		Hex choosenHex = null;

		MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
		ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);
		
	    // Exactly six offsets are read, so getAllowableMoveHexChoice must return at least six or
	    // get throws IndexOutOfBoundsException. Offset x is added to the row and y to the column
	    // to build the "row,col" key: from hex 4,7 an offset of (-1, 0) looks up "3,7".
	    for(int i = 0; i < 6; i++){
	    	
	    	//This can get the distance and direction
	  		Vector3 hexRowCol = adjacentHexes.get(i);
	  		
	  		int hexRow = (int) (hex.getRow() + hexRowCol.x);
	  		int hexCol = (int) (hex.getColumn() + hexRowCol.y);
	  		
	  		Hex  connectinghex = getObject().getHexLayer().getHexes().get(hexRow + "," + hexCol);

			// The null check covers keys off the map; the first neighbour meeting every condition
			// wins and the loop stops.
			if (connectinghex != null && connectinghex.isWoods() && !occupiedHexes.contains(connectinghex.getHexCoords()) && !enemyUnits.containsKey(connectinghex.getHexCoords())
					&& connectinghex.getAiHexInformation().isEnemyLOS() && isFacingHex(hex.getHexCoords(), connectinghex.getHexCoords())) {

				choosenHex = connectinghex;

				break;
			}

		}

		return choosenHex;
	}

	/**
	 * The cast throws ClassCastException unless the base stack is a VehicleStack; the bearing is
	 * taken from the base stack's own location.
	 */
	private boolean isFacingHex(String startHex, String endHex) {

		// facing is one of six hex sides, so compare it with the bearing in 60 degree steps
		return ((VehicleStack) getObject().getAiAdvanceObject().getBaseStack()).getFacing() == getObject().getHexLayer().getBearing(getObject().getAiAdvanceObject().getBaseStack().getHexLocation(), endHex) / 60;

	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {

		return task;
	}

}
