/*
 * Behaviour-tree leaf that succeeds when the AI's advance-phase move stack is rated to hit some
 * enemy stack in close assault with more than a 50% chance. execute gathers enemy-held passable
 * hexes, findAssaultHex scores each virtual stack found there through CloseAssaultTable, and
 * diceProbability turns the resulting hit number into a percentage. The task only reads the
 * StateEngine and writes nothing back; the hex found is used only for its null check.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class CanAssaultTask extends LeafTask<StateEngine> {

	@Override
	public Status execute() {

		// Succeeds if any enemy-occupied passable hex can be close assaulted with
		// a better than 50% hit chance

		Map<String, VirtualStack> adjacentEnemyStacks = isAdjacentToEnemyStack();

		// An empty map means no enemy-held passable hex exists, so the task fails without scoring
		// anything.
		if (adjacentEnemyStacks.size() > 0) {

			// pick the first of the enemy stacks that can be assaulted

			String assaultHex = findAssaultHex(adjacentEnemyStacks);

			if (assaultHex != null) {
				return Status.SUCCEEDED;
			}

		}
		return Status.FAILED;
	}

	/**
	 * The task holds no fields, so a cloned tree needs nothing copied into the new instance.
	 */
	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {

		return task;
	}

	/**
	 * Collects every hex on the map with positive movement cost that the current side's enemy
	 * occupies, keyed by hex coordinates, with the virtual stack found there; distance to the AI
	 * stack is not checked.
	 */
	private Map<String, VirtualStack> isAdjacentToEnemyStack() {

		HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
		Map<String, VirtualStack> adjacentEnemyStacks = new HashMap<String, VirtualStack>();

		for (Hex hex : getObject().getHexLayer().getHexes().values()) {

			if (hex.getMovementCost() > 0 && enemyOccupiedHexes.contains(hex.getHexCoords())) {
				adjacentEnemyStacks.put(hex.getHexCoords(), getObject().getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords()));

			}

		}

		return adjacentEnemyStacks;

	}

	private String findAssaultHex(Map<String, VirtualStack> adjacentEnemyStacks) {

		String assaultHex = null;

		// Values come in HashMap order, so when several stacks pass, hash order decides which hex
		// is returned.
		for (VirtualStack vStack : adjacentEnemyStacks.values()) {

			float ratio = CloseAssaultTable(getObject().getAIadvancePhaseMoveStack().getStackCloseAssaultAPFP(true), vStack.getInfantryStack().getStackCloseAssaultAPFP(false));

			// The value is a percentage, so the hit number must reach 7: a 7 gives 58.34 and
			// passes, a 6 gives 41.67 and fails.
			if (ratio > 50) {

				assaultHex = vStack.getInfantryStack().getHexLocation();
				break;

			}

		}

		return assaultHex;

	}

	private void selectAllUnitsInStack(UnitStack AIStack, float range) {

		for (Unit unit : AIStack.getUnits().values()) {
			unit.setSelected(false);
			if (unit.hasSupportWeapon()) {
				unit.getSupportWeapon().setSelected(false);
			}
		}

		for (Unit unit : AIStack.getUnits().values()) {

			if (!unit.isPinned()) {

				unit.setSelected(true);

				if (unit.hasSupportWeapon() && unit.getSupportWeapon().getRange() >= range) {

					unit.getSupportWeapon().setSelected(true);
				}
			}

		}

	}

	private float diceProbability(int maxNumberForHit) {

		// Percentage chance of rolling maxNumberForHit or less on two six-sided dice

		float probability = 0.00f;

		switch (maxNumberForHit) {
		case 2:
			probability = 2.78f;
			break;
		case 3:
			probability = 8.34f;
			break;
		case 4:
			probability = 16.67f;
			break;
		case 5:
			probability = 27.78f;
			break;
		case 6:
			probability = 41.67f;
			break;
		case 7:
			probability = 58.34f;
			break;
		case 8:
			probability = 72.23f;
			break;
		case 9:
			probability = 83.34f;
			break;
		case 10:
			probability = 91.67f;
			break;
		case 11:
			probability = 97.23f;
			break;
		case 12:
			probability = 100.00f;
			break;
		default:
			probability = 100.00f;
			break;

		}

		return probability;
	}

	/**
	 * Each band's lower bound repeats the upper bound of the branch before, which has already
	 * returned, so only the upper bounds decide. Example: ratio 0.4 falls in the 0.33 to 0.5 band
	 * for base 5, and a leaderBonus of 1 makes 6, giving 41.67; ratio 1.5 gives base 8, which with
	 * no bonus is 72.23. A base of 7 never occurs, so 7 is reached only through the bonus.
	 */
	public float CloseAssaultTable(float ratio, int leaderBonus) {

		// maps the ratio to a base hit number, adds the leader bonus and returns
		// the hit probability as a percentage
		int hitChance = 0;

		if (ratio <= 0.25f) {

			hitChance = 3;

			return diceProbability(hitChance + leaderBonus);

		} else if (ratio > 0.25f && ratio <= 0.33f) {
			hitChance = 4;

			return diceProbability(hitChance + leaderBonus);

		} else if (ratio > 0.33f && ratio <= 0.5f) {

			hitChance = 5;

			return diceProbability(hitChance + leaderBonus);

		} else if (ratio > 0.5f && ratio <= 1.0f) {

			hitChance = 6;
			return diceProbability(hitChance + leaderBonus);

		} else if (ratio > 1.0f && ratio <= 2.0f) {

			hitChance = 8;
			return diceProbability(hitChance + leaderBonus);

		} else if (ratio > 2.0f && ratio <= 3.0f) {
			hitChance = 9;

			return diceProbability(hitChance + leaderBonus);

		} else {

			// ratio > 3
			hitChance = 10;
			// Any ratio above 3.0 lands here, giving 91.67 with no bonus.
			return diceProbability(hitChance + leaderBonus);
		}

	}

}
