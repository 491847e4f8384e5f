/*
 * Behaviour-tree leaf that picks, among the hexes connected to the advance start hex, an
 * unoccupied cover hex where the base stack scores the highest APFP percentage against the nearest
 * visible enemy infantry stack. findPath writes each pick to the shared AIAdvanceObject as it
 * goes; on success execute raises the advance flag and selects the stack's movable units for the
 * move that follows.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;

public class FindInfantryFiringHexCloserToEnemyTask extends LeafTask<StateEngine> {

	@Override
	public Status execute() {

		// Setup data for the Advance Phase
		if (findPath()) {

			Logger.writeLogs("* AI Finding a hex to move to in FindInfantryFiringHexCloserToEnemyTask *");
			getObject().getAiAdvanceObject().setAdvance(true);
			selectAllUnitsInStack((UnitStack) getObject().getAiAdvanceObject().getBaseStack());
			return Status.SUCCEEDED;

		}

		return Status.FAILED;

	}

	private boolean findPath() {

		Hex choosenHex = null;
		// Clearing the destination first leaves null, not a stale hex, when nothing qualifies.
		getObject().getAiAdvanceObject().setDestinationHex(choosenHex);

		HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

		float highestPercentageAPFP = 0.0f;

		Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes(getObject().getAiAdvanceObject().getStartHex());
		Iterator<Hex> iter = adjacentHexes.iterator();
		while (iter.hasNext()) {
			Hex hex = iter.next();

			// The percentage is computed for every connecting hex, including ones later rejected,
			// at that hex's range to the nearest visible enemy infantry stack.
			float percentageAPFPUsed = AIHelper.getPercentageAPFPUsed((UnitStack) getObject().getAiAdvanceObject().getBaseStack(), hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack());

			// Example: with unoccupied cover hexes at 60, 40 and 75 percent in queue order, the
			// first is taken at 60, the second is skipped and the third replaces it at 75. The
			// destination is written on each pick, so the advance object always holds the best so
			// far.
			if (choosenHex == null && hexInCover(hex) && !occupiedHexes.contains(hex.getHexCoords()) && percentageAPFPUsed > 50.0f) {

				choosenHex = hex;
				highestPercentageAPFP = percentageAPFPUsed;
				getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
				continue;
			}

			// A later unoccupied cover hex replaces the choice only when its percentage is higher
			// than the best one seen so far.
			if (!occupiedHexes.contains(hex.getHexCoords()) && hexInCover(hex) && percentageAPFPUsed > highestPercentageAPFP) {
				choosenHex = hex;
				highestPercentageAPFP = percentageAPFPUsed;
				getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
				continue;
			}

		}

		if (choosenHex == null) { return false; }

		return true;

	}

	/**
	 * All selections are cleared before any are set, so units from an earlier selection never stay
	 * selected; only units neither pinned nor already moved this turn, with their support weapons,
	 * are selected.
	 */
	private void selectAllUnitsInStack(UnitStack AIStack) {

		for (Unit unit : AIStack.getUnits().values()) {
			unit.setSelected(false);
			if (unit.hasSupportWeapon()) {
				unit.getSupportWeapon().setSelected(false);
			}
		}

		for (Unit unit : AIStack.getUnits().values()) {

			if (!unit.isPinned() && !unit.hasMovedInTurn()) {

				unit.setSelected(true);

				if (unit.hasSupportWeapon()) {

					unit.getSupportWeapon().setSelected(true);
				}
			}

		}

	}

	private boolean hexInCover(Hex hex) {

		// Sandbags, trench, bunker, stream, woods and building count as cover here.
		if (hex.isSandBags() || hex.isTrench() || hex.isBunker() || hex.isStream() || hex.isWoods() || hex.isBuilding()) { return true; }

		return false;
	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {

		return task;
	}

}
