/*
 * Behaviour-tree leaf that moves the base stack one hex closer to the nearest enemy, choosing
 * among the hexes connected to the advance start hex. A candidate must be free of both sides'
 * stacks, passable, in cover or seen by no enemy stack, and strictly nearer the enemy than the
 * base stack's hex; the nearest such hex wins. On success execute selects the stack's movable
 * units and raises the advance flag on the shared AIAdvanceObject.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;

public class FindInfantryHexCloserToEnemyTask extends LeafTask<StateEngine> {

	@Override
	public Status execute() {

		// Setup data for the Advance Phase
		if (findPath()) {

			Logger.writeLogs("* AI Finding a hex to move to in FindInfantryHexCloserToEnemyTask *");
			selectAllUnitsInStack((UnitStack) getObject().getAiAdvanceObject().getBaseStack());
			getObject().getAiAdvanceObject().setAdvance(true);
			return Status.SUCCEEDED;

		}

		return Status.FAILED;

	}

	private boolean findPath() {

		Hex choosenHex = null;
		// Clearing the destination first leaves null, not a stale hex, when nothing qualifies.
		getObject().getAiAdvanceObject().setDestinationHex(choosenHex);

		// Despite its name, playerUnits holds the stacks of the AI nationality's enemy, and its
		// keys are tested as hex coordinates.
		Map<String, UnitStack> playerUnits = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
		HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

		Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes(getObject().getAiAdvanceObject().getStartHex());
		Iterator<Hex> iter = adjacentHexes.iterator();
		while (iter.hasNext()) {
			Hex hex = iter.next();

			// A range of 0 never qualifies, and the comparison uses the range stored on the base
			// stack's own hex, so a hex at equal range is rejected.
			if (!occupiedHexes.contains(hex.getHexCoords()) && !playerUnits.containsKey(hex.getHexCoords()) && !hex.isImpassableFeature() && (hexInCover(hex) || hex.getAiHexInformation().getNumberEnemyStacksCanSee() == 0)
					&& hex.getAiHexInformation().getRangeToClosestEnemy() > 0.0f && hex.getAiHexInformation().getRangeToClosestEnemy() < getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()).getAiHexInformation().getRangeToClosestEnemy()) {

				if (choosenHex == null) {
					choosenHex = hex;
					getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
					continue;
				}

				// The test is less-or-equal, so on a tie the later hex wins: with the base stack
				// at range 5 and neighbours at 4, 3 and 3, the last one is chosen.
				if (hex.getAiHexInformation().getRangeToClosestEnemy() <= choosenHex.getAiHexInformation().getRangeToClosestEnemy()) {
					choosenHex = hex;
					getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
				}

			}

		}

		if (choosenHex == null) { return false; }

		return true;

	}

	/**
	 * All selections are cleared before any are set, so only units neither pinned nor already
	 * moved this turn, with their support weapons, end up selected.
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

		// Unlike FindInfantryFiringHexCloserToEnemyTask, this cover set includes foxholes,
		// orchards and haystacks and leaves out streams.
		if (hex.isSandBags() || hex.isTrench() || hex.isFoxholes() || hex.isBunker() || hex.isWoods() || hex.isOrchard() || hex.isBuilding() || hex.isHaystack()) { return true; }

		return false;
	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {

		return task;
	}

}
