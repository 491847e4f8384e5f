/*
 * Works out which neighbouring hexes a stack may move or advance into and at what cost, and draws
 * a cost overlay for each of them every frame. The player-facing calculations fill the shared
 * movementHexes map with one ring of neighbours and set showMovementCosts, and update() then draws
 * from that map through the engine's batch. The AI methods run a queue-based flood fill out from a
 * root hex and return the same map. All methods write costs straight onto the hex layer's Hex
 * objects, so each calculation overwrites what the last one left there. The AI searches and
 * calculateAdvanceHexes reset every hex first; the one-ring calculations reset only the neighbours
 * they touch.
 */
package com.norroren.valorandvictory.Hexes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

class MovementCostCalculations {

	private final StateEngine stateEngine;
	/**
	 * Supplies the six neighbour offsets for a hex and the hexside between two hexes; every search
	 * here depends on it.
	 */
	private final MovementCalculateAdjacentHexes movementCalculateAdjacentHexes;
	/**
	 * Keyed by "row,col" coordinate strings. Some methods replace this map with a new instance and
	 * others clear it in place, so a map obtained earlier from getMovementHexes may stop
	 * reflecting later results.
	 */
	private Map<String, Hex> movementHexes;
	/**
	 * Gates drawing in update(). It is set by the calculations and cleared by hideMovementCosts.
	 */
	private boolean showMovementCosts;
 	private Group group;

	/**
	 * Creates an empty map and group and attaches the group to the unit movement stage at
	 * construction time.
	 */
	public MovementCostCalculations(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		this.movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();

		movementHexes = new HashMap<String, Hex>();
		group = new Group();
		stateEngine.getStages().getUnitMovementStage().addActor(group);

	}

	/**
	 * Draws only when costs are shown and a stack is selected. The vehicle branch goes through
	 * displayVehicleMoveCostOverlays, which draws the same per-hex cost overlay as the other
	 * branch.
	 */
	public void update() {
		if (showMovementCosts) {
			if (stateEngine.getCurrentStack() != null) {
				if (stateEngine.getCurrentStack().isVehicleStack()) {
					displayVehicleMoveCostOverlays();
				} else {

					for (Hex hex : movementHexes.values()) {
						displayHexOverlay(hex, hex.getMovementCost());
					}
				}
			}
		}

	}

	private void displayVehicleMoveCostOverlays() {

		for (Hex hex : movementHexes.values()) {

			displayHexOverlay(hex,hex.getMovementCost());

		}
	}

	/**
	 * Hexes with a cost of 0 or less get no overlay. Subtracting the camera position turns the
	 * hex's UI position into a batch position, and the region is drawn at its own size with scale
	 * 1 and no rotation.
	 */
	private void displayHexOverlay(Hex hex, int movementCost) {
		if (movementCost > 0) {
			TextureRegion shadowHex = getHexMovementCostOverlay(hex);
			if (shadowHex != null) {
				stateEngine.getBatch().draw(shadowHex, hex.getHexUIPosition().x + 27 - stateEngine.getCameraPosition().x,
						hex.getHexUIPosition().y - 1 - stateEngine.getCameraPosition().y, 0, 0,
						shadowHex.getRegionWidth(), shadowHex.getRegionHeight(), 1, 1, 0);
			}
		}
	}

	/**
	 * Picks the overlay texture by key. In the advance phase the key is "cc" for an enemy-occupied
	 * hex and "highlighthex" otherwise. In the move phase, for a hex with no enemy, the key is the
	 * cost as text, so cost 3 gives "3". If a friendly virtual stack there cannot take the current
	 * stack, an "r" is added, giving "3r". In any other phase, or for an enemy hex in the move
	 * phase, the result is null and nothing is drawn.
	 */
	private TextureRegion getHexMovementCostOverlay(Hex hex) {
		TextureRegion shadowHex;
		boolean hexContainsEnemy = stateEngine.getUnitsLayer().containsStack(hex.getHexCoords(),
				stateEngine.getCurrentPlayerAlignment().getEnemy());
		if (stateEngine.getPhase().isAdvancePhase()) {
			if (hexContainsEnemy) {
				shadowHex = AssetLoader.instance.hexAssets.assets.get("cc");
			} else {
				shadowHex = AssetLoader.instance.hexAssets.assets.get("highlighthex");
			}
		} else if (stateEngine.getPhase().isMovePhase() && !hexContainsEnemy) {

			VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords(),
					stateEngine.getCurrentPlayerAlignment());

			if (vStack != null) {
				if (vStack.canAddToVirtualStack(stateEngine.getCurrentStack())) {
					shadowHex = AssetLoader.instance.hexAssets.assets.get("" + hex.getMovementCost());
				} else {
					shadowHex = AssetLoader.instance.hexAssets.assets.get("" + hex.getMovementCost() + "r");
				}
			} else {

				shadowHex = AssetLoader.instance.hexAssets.assets.get("" + hex.getMovementCost());
			}
		}

		else {
			shadowHex = null;
		}
		return shadowHex;
	}

	/**
	 * Resolves the neighbour in direction facing, but it looks only in movementHexes. A neighbour
	 * that is not currently in the map therefore comes back as null.
	 */
	private Hex getAdjacentHexByFacing(int facing, Hex hex, ArrayList<Vector3> adjacentHexes) {
		Vector3 hexRowCol = adjacentHexes.get(facing);
		int hexRow = (int) (hex.getRow() + hexRowCol.x);
		int hexCol = (int) (hex.getColumn() + hexRowCol.y);
		String newHexPosition = hexRow + "," + hexCol;
		Hex newHex = movementHexes.get(newHexPosition);
		return newHex;
	}

	/**
	 * Stops drawing and empties the current map instance. Costs already stored on the hexes are
	 * left as they are.
	 */
	public void hideMovementCosts() {
		showMovementCosts = false;
		movementHexes.clear();
	}

	/**
	 * Fills movementHexes with the neighbours this stack can afford to enter this turn. A heavy
	 * gun stack returns straight away with an empty map and leaves showMovementCosts unchanged.
	 */
	public void calculateMovementCosts(Hex hex, BaseStack stack) {
		movementHexes = new HashMap<String, Hex>();
		if (stack.isHeavyGunStack()) {
			return;
		}
		// The loop index i is both the position in this offset list and the direction passed to
		// getTurnCost below. The list's order therefore has to match the vehicle's facing
		// numbering.
		ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);

		for (int i = 0; i < 6; i++) {

			Vector3 hexRowCol = adjacentHexes.get(i);
			// The float offsets are truncated to ints. The key must match the hex layer's
			// "row,col" format, or the lookup misses and the neighbour is skipped as off-map.
			int hexRow = (int) (hex.getRow() + hexRowCol.x);
			int hexCol = (int) (hex.getColumn() + hexRowCol.y);
			Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);
			boolean hexContainsEnemy = false;

			if (connectinghex != null) {

                hexContainsEnemy = stateEngine.getUnitsLayer().containsStack(connectinghex.getHexCoords(),
						stack.getAlignment().getEnemy());
			}

			// A neighbour is rejected if it is off the map, impassable, refused by the stack's own
			// canEnterHex, or holds an enemy stack.
			if (connectinghex != null && !connectinghex.isImpassableFeature() && stack.canEnterHex(connectinghex) && !hexContainsEnemy) {
				connectinghex.setMovementCost(calculateMovementCostsForHex(hex, connectinghex, stack));
				// A cost of 0 means the terrain matched none of the categories in
				// returnMovementCost. Such hexes are never offered here.
				if (connectinghex.getMovementCost() > 0) {

					if (stack.isVehicleStack()) {
						if (stack.isAFVorTransportStack()) {
							VehicleStack vehicle = (VehicleStack) stack;
							// The turn cost for direction i is added first, and reversing then
							// doubles the total. For example, terrain 2 plus a turn cost of 1
							// gives 3, and 6 when reversing.
							connectinghex.setMovementCost(connectinghex.getMovementCost() + vehicle.getTurnCost(i));
							if (vehicle.isReversing()) {
								connectinghex.setMovementCost(connectinghex.getMovementCost() * 2);
							}
						} else if (stack.isGunStack()) {
							// A gun stack pays a flat 1 for any hex it may enter, whatever the
							// terrain.
							connectinghex.setMovementCost(1);
						}
					}
					// Only affordable hexes are offered. Unaffordable neighbours still keep the
					// cost set above on their Hex objects.
					if (stack.getMovementPointsRemaining() >= connectinghex.getMovementCost()) {
						movementHexes.put(connectinghex.getHexCoords(), connectinghex);
					}
				}
			}
		}

		showMovementCosts = true;

	}

	/**
	 * Builds the cost of one step. It starts from the terrain cost (vehicle table for vehicle
	 * stacks), sets it to 1 for road-to-road, and adds 1 each for a wall and a hedge on the
	 * crossed hexside. The barbed-wire rule then replaces the whole result, discarding those
	 * additions.
	 */
	public int calculateMovementCostsForHex(Hex hex, Hex connectingHex, BaseStack stack) {
		int movementCost = returnMovementCost(connectingHex, !stack.isVehicleStack());

		if (hex.isRoad() && connectingHex.isRoad()) {
			movementCost = 1; // road to road movement costs 1
		}
		if (movementCost > 0) {
			// The z component of the returned vector holds the hexside index, rounded here to the
			// int the edge checks expect.
			Vector3 hexside = movementCalculateAdjacentHexes.getHexSide(hex, connectingHex);

			if (connectingHex.isConnectingWallEdge(Math.round(hexside.z))) {
				movementCost++;
			}
			if (connectingHex.isConnectingHedgeEdge(Math.round(hexside.z))) {
				movementCost++;
			}
		}

		// infantry entering barbed wire use all remaining points, or at least terrain cost + 1
		if (stack.isInfantryStack() && connectingHex.isBarbedWire()) {
			int cost = returnMovementCost(connectingHex) + 1;

			if (stack.getMovementPointsRemaining() > cost) {
				movementCost = stack.getMovementPointsRemaining();
			} else {
				movementCost = cost;
			}
		}
		return movementCost;
	}

	/**
	 * A one-ring variant that takes enemy positions as a map keyed by coordinates. It uses the
	 * engine's current stack rather than a stack argument, and always applies the infantry terrain
	 * table.
	 */
	public void calculateAllowableAdjacentHexToMoveTo(Hex hex, float remainingMovement, Map<String, UnitStack> EnemyPlayer) {
		movementHexes = new HashMap<String, Hex>();
		ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);

		for (int i = 0; i < 6; i++) {

			Vector3 hexRowCol = adjacentHexes.get(i);
			int hexRow = (int) (hex.getRow() + hexRowCol.x);
			int hexCol = (int) (hex.getColumn() + hexRowCol.y);
			Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);

			if (connectinghex != null) {
				// Zeroing each existing neighbour first makes the road case below come out at
				// exactly 1, and stops a cost left by an earlier calculation from leaking in.
				connectinghex.setMovementCost(0);
			}

			if (connectinghex != null && !connectinghex.isImpassableFeature()
					&& !EnemyPlayer.containsKey(connectinghex.getHexCoords())) {
				if (hex.isRoad() && connectinghex.isRoad() && (!connectinghex.isBarbedWire() || !stateEngine.getCurrentStack().isInfantryStack())) {
					connectinghex.setMovementCost(connectinghex.getMovementCost() + 1);
				} else if (stateEngine.getCurrentStack().isInfantryStack() && connectinghex.isBarbedWire()) {
					int cost = returnMovementCost(connectinghex) + 1;
					if (remainingMovement > cost) {
						connectinghex.setMovementCost((int) remainingMovement);
					} else {
						connectinghex.setMovementCost(cost);
					}

				} else {
					connectinghex.setMovementCost(returnMovementCost(connectinghex));
				}
				Vector3 hexside = movementCalculateAdjacentHexes.getHexSide(hex, connectinghex);

				if (connectinghex.isConnectingWallEdge(Math.round(hexside.z))) {
					connectinghex.setMovementCost(connectinghex.getMovementCost() + 1);
				}
				if (connectinghex.isConnectingHedgeEdge(Math.round(hexside.z))) {
					connectinghex.setMovementCost(connectinghex.getMovementCost() + 1);
				}

				// A neighbour whose cost stays 0 also passes this check and enters the map, though
				// displayHexOverlay draws nothing for it.
				if (connectinghex.getMovementCost() <= remainingMovement) {
					movementHexes.put(connectinghex.getHexCoords(), connectinghex);
				}

			}

		}
		showMovementCosts = true;

	}

	/**
	 * Builds the one-hex advance choices. Every hex's movement values are reset first. Neighbours
	 * are added only when the stack can advance and has advance hexes left, and each accepted hex
	 * is priced at 1. showCosts lets a caller fill the map without turning on drawing.
	 */
	public void calculateAdvanceHexes(Hex hex, BaseStack stack, boolean showCosts) {
		clearMovementHexValues(hex);

		if (stack.canAdvance() && stack.getAdvanceHexes() > 0) {
			ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);
			for (int i = 0; i < 6; i++) {
				Vector3 hexRowCol = adjacentHexes.get(i);
				int hexRow = (int) (hex.getRow() + hexRowCol.x);
				int hexCol = (int) (hex.getColumn() + hexRowCol.y);
				boolean legalHex = true;

				Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);

				if (connectinghex != null && !connectinghex.isImpassableFeature() && stack.canEnterHex(connectinghex)) {
					// vehicles may only advance straight ahead
					if (stack.isVehicleStack()) {
						// The facing from this hex to the neighbour must equal the top vehicle's
						// current facing; any other direction is skipped.
						VehicleStack vehicle = (VehicleStack) stack;
						if (stateEngine.getHexLayer().getFacingFromHex(hex,
								connectinghex) != vehicle.getTopVehicleInStack().getFacing()) {
							continue;
						}
					}
					// The extra legality checks run only when the advancing side already has a
					// virtual stack in the target hex. Without one, the hex is accepted here even
					// if an enemy occupies it.
					VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(connectinghex.getHexCoords(),
							stack.getAlignment());

					if (vStack != null)

					{
						legalHex = isLegalAdvanceHex(hex, stack, vStack, connectinghex);
					}
					if (legalHex) addHexToMovementHexes(connectinghex);

				}
			}

		}
		showMovementCosts = showCosts;
	}

	/**
	 * Returns false if the friendly stack cannot take the advancing units, if the hex is
	 * impassable, or if a vehicle stack would enter a hex that holds an enemy stack.
	 */
	private boolean isLegalAdvanceHex(Hex hex, BaseStack stack, VirtualStack vStack, Hex connectinghex) {
		boolean legalHex;
		legalHex = true;
		if (!isLegalFriendlyAdvanceHex(vStack, stack)) {
			legalHex = false;
		}

		if (connectinghex.isImpassableFeature()) {
			legalHex = false;
		}
		if (stack.isVehicleStack() && stack.isVehicleStack() && stateEngine.getUnitsLayer()
				.containsStack(connectinghex.getHexCoords(), stack.getAlignment().getEnemy())) {
			{

				legalHex = false;
			}

		}
		return legalHex;
	}

	/**
	 * Returns true when there is no virtual stack, or when it belongs to another alignment than
	 * the current player. For the current player's stack it returns true only while the unit
	 * selection panel is visible and the selected count fits. That count goes in the first
	 * argument for vehicles and the second for others, so two selected infantry units check
	 * canAddToVirtualStack(0, 2).
	 */
	public boolean isLegalFriendlyAdvanceHex(VirtualStack vStack, BaseStack stack) {
		boolean canAddToVirtualStack = false;
		if(vStack != null && vStack.getAlignment() == stateEngine.getCurrentPlayerAlignment()) {
			if(vStack.getAlignment() == stateEngine.getCurrentPlayerAlignment()) {
				if(stateEngine.getHudUI().getUnitSelection().isVisible()) {
					int i = stateEngine.getHudUI().getUnitSelection().getSelectedUnits().size();
					if (stack.isVehicleStack()) {
						canAddToVirtualStack = vStack.canAddToVirtualStack(i, 0);
					} else {
						canAddToVirtualStack = vStack.canAddToVirtualStack(0, i);
					}
				}
			}

		}else {
			canAddToVirtualStack = true;
		}
		return canAddToVirtualStack;
	}

	/**
	 * An advance is always a single hex, so movement cost and hexes moved are both 1. The AI hit
	 * risk starts from that hex's own potential losses.
	 */
	private void addHexToMovementHexes(Hex connectinghex) {
		connectinghex.setMovementCost(1);
		connectinghex.getAiHexInformation().setMovementCost(1);
		connectinghex.getAiHexInformation().setHexesMoved(1);
		connectinghex.getAiHexInformation().setCumulativeHitRisk(connectinghex.getAiHexInformation().getPotentialLosses());
		movementHexes.put(connectinghex.getHexCoords(), connectinghex);
	}

	public void calculateAdvanceHexes(Hex hex, boolean showMovementCosts) {

		calculateAdvanceHexes(hex, stateEngine.getCurrentStack(), showMovementCosts);

	}

	/**
	 * Resets the cost, remaining points and AI move fields on every hex in the layer and empties
	 * the map. The visited flags, linked hexes and path costs are left untouched.
	 */
	private void clearMovementHexValues(Hex hex) {
		movementHexes.clear();
		for (Hex hexes : stateEngine.getHexLayer().getHexes().values()) {
            hexes.setMovementCost(0);
            hexes.setremainingMovementPoints(0);
            hexes.getAiHexInformation().setHexesMoved(0);
            hexes.getAiHexInformation().setMovementCost(0);


        }
	}

	////////// AI Logic stuff

	public Map<String, Hex> setAllPossibleAIMovementHexes(Hex rootHex, float movementAllowance,
			HashSet<String> enemyOccupiedHexes, BaseStack movingStack) {


		// Every hex is reset first because Case 3 below treats a movement cost of 0 as "not yet
		// reached". Values left by an earlier search would otherwise block or distort this one.
		for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
			hex.setMovementCost(0);
			hex.setremainingMovementPoints(0);
			hex.getAiHexInformation().setHexesMoved(0);
            hex.getAiHexInformation().setMovementCost(0);
            hex.setVisited(false);
            hex.getAiHexInformation().setLinkedHex(null);
            hex.getAiHexInformation().setPathCost(0);
			hex.getAiHexInformation().setCumulativeHitRisk(0);


		}

		movementHexes.clear();

		// A FIFO fringe. A hex is queued again whenever a better route to it is found, and each
		// dequeue re-expands it using its stored remaining points. The loop ends once no
		// relaxation queues anything more.
		Queue fringeHexes = new LinkedList();

		// Marking the root as visited keeps neighbours from stepping back into it, so its movement
		// cost stays 0 as the base of every route.
		rootHex.setVisited(true);
		rootHex.getAiHexInformation().setPotentialLosses(0);

		fringeHexes = calculateAllowableAdjacentHexes(rootHex, fringeHexes, movementAllowance, enemyOccupiedHexes,
				movingStack);

		while (!fringeHexes.isEmpty()) {
			Hex fringeHex = (Hex) fringeHexes.remove();

			// The hex's stored remaining points equal the allowance minus the cost of the best
			// route recorded to it so far.
			fringeHexes = calculateAllowableAdjacentHexes(fringeHex, fringeHexes, fringeHex.getremainingMovementPoints(),
					enemyOccupiedHexes, movingStack);

			// Re-queued hexes are put under the same key again, so the returned map holds each
			// reached hex once.
			movementHexes.put(fringeHex.getHexCoords(), fringeHex);

		}

		return movementHexes;
	}

	/**
	 * One relaxation step from hex to its six neighbours. Improved or newly reached neighbours are
	 * added to the queue passed in, which is also returned. The parameter named movementHexes is
	 * this queue, not the field.
	 */
	public Queue calculateAllowableAdjacentHexes(Hex hex, Queue movementHexes, float remainingMovement,
			HashSet<String> enemyOccupiedHexes, BaseStack movingStack) {

		//////////// Basic loop for AI

		ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);

		for (int i = 0; i < 6; i++) {
			Vector3 hexRowCol = adjacentHexes.get(i);
			int hexRow = (int) (hex.getRow() + hexRowCol.x);
			int hexCol = (int) (hex.getColumn() + hexRowCol.y);
			Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);

			// These are the conditions which are valid for the AI to consider all movement
			// conditions

			if (connectinghex != null && !connectinghex.isVisited() && !connectinghex.isImpassableFeature()
					&& !enemyOccupiedHexes.contains(connectinghex.getHexCoords())) {
				int movementCost;

				// The step cost follows the same rules as calculateAllowableAdjacentHexToMoveTo,
				// using the infantry terrain table.
				if (hex.isRoad() && connectinghex.isRoad() && (!connectinghex.isBarbedWire() || !movingStack.isInfantryStack())) {
					movementCost = 1;
				} else if (movingStack.isInfantryStack() && connectinghex.isBarbedWire()) {
					int cost = returnMovementCost(connectinghex) + 1;
					if (remainingMovement > cost) {
						movementCost = (int) remainingMovement;
					} else {
						movementCost = cost;
					}

				} else {
					movementCost = returnMovementCost(connectinghex);
				}
				Vector3 hexside = movementCalculateAdjacentHexes.getHexSide(hex, connectinghex);

				if (connectinghex.isConnectingWallEdge(Math.round(hexside.z))) {
					movementCost = movementCost + 1;
				}
				if (connectinghex.isConnectingHedgeEdge(Math.round(hexside.z))) {
					movementCost = movementCost + 1;
				}
 
				// AFVs and transports effectively can't enter building hexes

				if (connectinghex.isBuilding() && movingStack.isAFVorTransportStack()) {
					// With a cost of 999, the step fails Case 3's remaining-points test for any
					// allowance below 999, and it can hardly undercut an existing cost in Case 1.
					movementCost = 999;
				}

	

				// Case 1: a cheaper route to an already reached hex
				if (connectinghex.getMovementCost() > 0 && ((hex.getMovementCost() + movementCost) < connectinghex.getMovementCost())
						&& (connectinghex.getAiHexInformation()
                        .getPathCost() > (hex.getMovementCost() + movementCost + connectinghex.getAiHexInformation().getPotentialLosses() + hex.getAiHexInformation()
                        .getCumulativeHitRisk()))) {

                    // Path cost is movement cost plus the target's potential losses plus the
                    // source's cumulative hit risk. For example, source cost 2, step 1, losses 0.5
                    // and source risk 1 give 4.5. The update happens only if the old movement
                    // exceeds 3 and the old path cost exceeds 4.5. Cases 1 and 2 do not compare
                    // the step with remainingMovement.
                    connectinghex.setMovementCost(hex.getMovementCost() + movementCost);

                    connectinghex.getAiHexInformation().setPathCost((hex.getMovementCost() + movementCost
                            + connectinghex.getAiHexInformation().getPotentialLosses() + hex.getAiHexInformation().getCumulativeHitRisk()));

                    connectinghex.getAiHexInformation().setLinkedHex(hex);
                    connectinghex.getAiHexInformation().setMovementCost(hex.getMovementCost() + movementCost);
                    connectinghex.getAiHexInformation().setHexesMoved(hex.getAiHexInformation().getHexesMoved() + 1);

                    // The remaining points come from the source's remaining, so the later
                    // re-expansion of this hex uses the improved budget.
                    connectinghex.setremainingMovementPoints(remainingMovement - movementCost);

					// Hit risk adds up along the route: the target's own potential losses plus
					// everything the source had collected.
					connectinghex.getAiHexInformation().setCumulativeHitRisk(connectinghex.getAiHexInformation().getPotentialLosses() + hex.getAiHexInformation().getCumulativeHitRisk());

                    // Queuing the hex again makes its neighbours re-relax with the better values.
                    movementHexes.add(connectinghex);

				// Case 2: a route with the same movement cost but a lower path cost
				} else if (connectinghex.getMovementCost() > 0
						&& (hex.getMovementCost() + movementCost == connectinghex.getMovementCost())
						&& (connectinghex.getAiHexInformation()
                        .getPathCost() > (hex.getMovementCost() + movementCost + connectinghex.getAiHexInformation().getPotentialLosses() + hex.getAiHexInformation()
                        .getCumulativeHitRisk()))) {

					// Movement cost and remaining points are unchanged here. Only the predecessor,
					// path cost and hit risk move to the lower-risk route.
					connectinghex.getAiHexInformation().setPathCost((hex.getMovementCost() + movementCost
                            + connectinghex .getAiHexInformation().getPotentialLosses() + hex.getAiHexInformation().getCumulativeHitRisk()));

					connectinghex.getAiHexInformation().setLinkedHex(hex);

					connectinghex.getAiHexInformation().setCumulativeHitRisk(connectinghex.getAiHexInformation().getPotentialLosses() + hex.getAiHexInformation().getCumulativeHitRisk());

					movementHexes.add(connectinghex);

				// Case 3: first time this hex is reached
				} else if (connectinghex.getMovementCost() == 0 && remainingMovement > 0 && movementCost <= remainingMovement) {
					// First arrival requires points left and an affordable step. It records the
					// full route state, including hexes moved as the predecessor's count plus 1.
					connectinghex.setMovementCost(hex.getMovementCost() + movementCost);

					connectinghex.getAiHexInformation().setPathCost((hex.getMovementCost() + movementCost
                            + connectinghex.getAiHexInformation().getPotentialLosses() + hex.getAiHexInformation().getCumulativeHitRisk()));

					connectinghex.getAiHexInformation().setLinkedHex(hex);
                    connectinghex.getAiHexInformation().setMovementCost(hex.getMovementCost() + movementCost);
                    connectinghex.getAiHexInformation().setHexesMoved(hex.getAiHexInformation().getHexesMoved() + 1);

					connectinghex.setremainingMovementPoints(remainingMovement - movementCost);

					connectinghex.getAiHexInformation().setCumulativeHitRisk(connectinghex.getAiHexInformation().getPotentialLosses() + hex.getAiHexInformation().getCumulativeHitRisk());

					movementHexes.add(connectinghex);

				}

			}

		}

		return movementHexes;

	}

	public Map<String, Hex> setAllPossibleAIAFVMovementHexes(Hex rootHex, float movementAllowance,
			HashSet<String> enemyOccupiedHexes, BaseStack movingStack) {

		// The same reset as the infantry search. Unlike that search, the root's potential losses
		// are not zeroed here.
		for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
			hex.setMovementCost(0);
			hex.setremainingMovementPoints(0);
			hex.getAiHexInformation().setHexesMoved(0);
            hex.getAiHexInformation().setMovementCost(0);
			hex.setVisited(false);
            hex.getAiHexInformation().setLinkedHex(null);
            hex.getAiHexInformation().setPathCost(0);
			hex.getAiHexInformation().setCumulativeHitRisk(0);


		}

		movementHexes.clear();

		Queue fringeHexes = new LinkedList();

		rootHex.setVisited(true);

		fringeHexes = calculateAFVAllowableAdjacentHexes(rootHex, fringeHexes, movementAllowance, enemyOccupiedHexes,
				movingStack);

		while (!fringeHexes.isEmpty()) {
			Hex fringeHex = (Hex) fringeHexes.remove();

			fringeHexes = calculateAFVAllowableAdjacentHexes(fringeHex, fringeHexes,
					fringeHex.getremainingMovementPoints(), enemyOccupiedHexes, movingStack);

			movementHexes.put(fringeHex.getHexCoords(), fringeHex);

		}

		return movementHexes;
	}

	public Queue calculateAFVAllowableAdjacentHexes(Hex hex, Queue movementHexes, float remainingMovement,
			HashSet<String> enemyOccupiedHexes, BaseStack movingStack) {

		ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);

		for (int i = 0; i < 6; i++) {
			Vector3 hexRowCol = adjacentHexes.get(i);
			int hexRow = (int) (hex.getRow() + hexRowCol.x);
			int hexCol = (int) (hex.getColumn() + hexRowCol.y);
			Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);

			if (hex.getHexCoords().equals("5,10") && connectinghex != null && connectinghex.getHexCoords().equals("4,10")) {
				Gdx.app.log("", "");
			}

			// These are the conditions which are valid for the AI to consider all movement
			// conditions

			if (connectinghex != null && !connectinghex.isVisited() && !connectinghex.isImpassableFeature()
					&& !connectinghex.isBuilding() && (!connectinghex.isBarbedWire() || !movingStack.isTransportStack())
					&& !enemyOccupiedHexes.contains(connectinghex.getHexCoords())) {
				int movementCost;

				if (hex.isRoad() && connectinghex.isRoad()) {
					movementCost = 1;
				} else {
					movementCost = returnMovementCost(connectinghex);
				}
				Vector3 hexside = movementCalculateAdjacentHexes.getHexSide(hex, connectinghex);

				if (connectinghex.isConnectingWallEdge(Math.round(hexside.z))) {
					movementCost = movementCost + 1;
				}
				if (connectinghex.isConnectingHedgeEdge(Math.round(hexside.z))) {
					movementCost = movementCost + 1;
				}

				// The cast requires movingStack to be a VehicleStack; any other stack throws
				// ClassCastException.
				VehicleStack vehicle = (VehicleStack) movingStack;

				// save the vehicle facing
				int oldFacing = vehicle.getFacing();
				// At the root the vehicle's real facing is used. Further out, the facing is the
				// direction of arrival from the linked hex. The top vehicle's facing is set to it
				// just long enough for getTurnCost(i) to price the turn, then restored.
				int currentFacing = vehicle.getFacing();
				if (hex.getAiHexInformation().getLinkedHex() != null) {
					currentFacing = stateEngine.getHexLayer().getFacingFromHex(hex.getAiHexInformation().getLinkedHex(), hex);
				}

				vehicle.getTopVehicleInStack().setFacing(currentFacing);
				movementCost = movementCost + vehicle.getTurnCost(i);

				vehicle.getTopVehicleInStack().setFacing(oldFacing);

				// A cheaper route is taken only if the target's existing hit risk is not above the
				// source's. Here hit risk accumulates the target's ATFP instead of potential
				// losses.
				if (connectinghex.getMovementCost() > 0
						&& ((hex.getMovementCost() + movementCost) < connectinghex.getMovementCost())
						&& (connectinghex.getAiHexInformation()
                        .getCumulativeHitRisk() <= hex.getAiHexInformation().getCumulativeHitRisk())) {

					// Case 1: a cheaper route to an already reached hex

					connectinghex.setMovementCost(hex.getMovementCost() + movementCost);
                    connectinghex.getAiHexInformation().setMovementCost(hex.getMovementCost() + movementCost);
                    connectinghex.getAiHexInformation().setLinkedHex(hex);
					connectinghex.getAiHexInformation().setHexesMoved(hex.getAiHexInformation().getHexesMoved() + 1);
					connectinghex.getAiHexInformation().setCumulativeHitRisk(connectinghex.getAiHexInformation().getATFP() + hex.getAiHexInformation().getCumulativeHitRisk());
					// If the target has no kill percentage of its own, it inherits the larger of
					// the source's own and cumulative values, so 0.2 and 0.3 give 0.3. A non-zero
					// target percentage such as 0.1 replaces the inherited value.
					if(connectinghex.getAiHexInformation().getPercentageOfATKill() == 0) {
						connectinghex.getAiHexInformation().setCumulativeATKillRisk(Math.max(hex.getAiHexInformation().getPercentageOfATKill(), hex.getAiHexInformation().getCumulativeATKillRisk()));
					}else{
						connectinghex.getAiHexInformation().setCumulativeATKillRisk(connectinghex.getAiHexInformation().getPercentageOfATKill());
					}

					connectinghex.setremainingMovementPoints(remainingMovement - movementCost);

					movementHexes.add(connectinghex);

				} else if (connectinghex.getMovementCost() > 0
						&& (hex.getMovementCost() + movementCost == connectinghex.getMovementCost())
						&& (connectinghex.getAiHexInformation()
                        .getCumulativeHitRisk() < hex.getAiHexInformation().getCumulativeHitRisk())) {

					// Case 2: This is neighboring hex with a movingCost that is equal to the that of
					// the one repsonsible for setting the value.

					connectinghex.getAiHexInformation().setLinkedHex(hex);

					connectinghex.getAiHexInformation()
							.setCumulativeHitRisk(connectinghex.getAiHexInformation().getATFP() + hex.getAiHexInformation().getCumulativeHitRisk());

					if(connectinghex.getAiHexInformation().getPercentageOfATKill() == 0) {
						connectinghex.getAiHexInformation().setCumulativeATKillRisk(Math.max(hex.getAiHexInformation().getPercentageOfATKill(), hex.getAiHexInformation().getCumulativeATKillRisk()));
					}else{
						connectinghex.getAiHexInformation().setCumulativeATKillRisk(connectinghex.getAiHexInformation().getPercentageOfATKill());
					}


					movementHexes.add(connectinghex);

				} else if (connectinghex.getMovementCost() == 0 && movementCost <= remainingMovement) {
					// First arrival. Unlike the infantry search, there is no separate test that
					// remainingMovement is above 0.
					connectinghex.setMovementCost(hex.getMovementCost() + movementCost);

					connectinghex.getAiHexInformation().setLinkedHex(hex);
					connectinghex.getAiHexInformation().setMovementCost(hex.getMovementCost() + movementCost);
					connectinghex.getAiHexInformation().setHexesMoved(hex.getAiHexInformation().getHexesMoved() + 1);
					connectinghex.getAiHexInformation().setCumulativeHitRisk(connectinghex.getAiHexInformation().getATFP() + hex.getAiHexInformation().getCumulativeHitRisk());
					if(connectinghex.getAiHexInformation().getPercentageOfATKill() == 0) {
						connectinghex.getAiHexInformation().setCumulativeATKillRisk(Math.max(hex.getAiHexInformation().getPercentageOfATKill(), hex.getAiHexInformation().getCumulativeATKillRisk()));
					}else{
						connectinghex.getAiHexInformation().setCumulativeATKillRisk(connectinghex.getAiHexInformation().getPercentageOfATKill());
					}

					connectinghex.setremainingMovementPoints(remainingMovement - movementCost);

					movementHexes.add(connectinghex);

				}

			}

		}

		return movementHexes;

	}

	public Map<String, Hex> setAllPossibleAIAFVMovementHexesOutOfLOS(Hex rootHex, float movementAllowance,
																	 HashSet<String> enemyOccupiedHexes, BaseStack movingStack) {

		// The reset also clears each hex's enemy line-of-sight flag, so flags from a previous call
		// with other enemy positions do not carry over.
		for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
			hex.setMovementCost(0);
			hex.setremainingMovementPoints(0);
			hex.getAiHexInformation().setHexesMoved(0);
			hex.getAiHexInformation().setMovementCost(0);
			hex.setVisited(false);
			hex.getAiHexInformation().setLinkedHex(null);
			hex.getAiHexInformation().setPathCost(0);
			hex.getAiHexInformation().setCumulativeHitRisk(0);
			hex.getAiHexInformation().setEnemyLOS(false);


		}

		// Each hex is marked if any enemy-occupied hex has line of sight to it. The break stops at
		// the first enemy found, so the worst case is hexes times enemies LOS checks.
		for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {

			for(String enemyHex: enemyOccupiedHexes) {
				if(stateEngine.getHexLayer().getLineOfSight().isLOS(enemyHex, hex.getHexCoords())) {
					// is in line of sight of an enemy unit
					hex.getAiHexInformation().setEnemyLOS(true);
					break;
				}


			}

		}

		movementHexes.clear();

		Queue fringeHexes = new LinkedList();

		rootHex.setVisited(true);

		// The search then runs like the AFV search but only through hexes left unmarked.
		fringeHexes = calculateAFVAllowableAdjacentHexesOutOfLOS(rootHex, fringeHexes, movementAllowance, enemyOccupiedHexes,
				movingStack, rootHex);

		while (!fringeHexes.isEmpty()) {
			Hex fringeHex = (Hex) fringeHexes.remove();

			fringeHexes = calculateAFVAllowableAdjacentHexesOutOfLOS(fringeHex, fringeHexes,
					fringeHex.getremainingMovementPoints(), enemyOccupiedHexes, movingStack, rootHex);

			movementHexes.put(fringeHex.getHexCoords(), fringeHex);

		}

		return movementHexes;
	}

	/**
	 * Same relaxation as calculateAFVAllowableAdjacentHexes, except that neighbours in enemy line
	 * of sight are excluded and no AT kill risk is tracked.
	 */
	public Queue calculateAFVAllowableAdjacentHexesOutOfLOS(Hex hex, Queue movementHexes, float remainingMovement,
																HashSet<String> enemyOccupiedHexes, BaseStack movingStack, Hex roothex) {

		ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);

		for (int i = 0; i < 6; i++) {
			Vector3 hexRowCol = adjacentHexes.get(i);
			int hexRow = (int) (hex.getRow() + hexRowCol.x);
			int hexCol = (int) (hex.getColumn() + hexRowCol.y);
			Hex connectinghex = stateEngine.getHexLayer().getHexes().get(hexRow + "," + hexCol);



			// These are the conditions which are valid for the AI to consider all movement
			// conditions

			if (connectinghex != null && !connectinghex.isVisited() && !connectinghex.isImpassableFeature()
					&& !connectinghex.isBuilding() && (!connectinghex.isBarbedWire() || !movingStack.isTransportStack()) && !connectinghex.getAiHexInformation().isEnemyLOS()
					&& !enemyOccupiedHexes.contains(connectinghex.getHexCoords())) {
				int movementCost;

				if (hex.isRoad() && connectinghex.isRoad()) {
					movementCost = 1;
				} else {
					movementCost = returnMovementCost(connectinghex);
				}
				Vector3 hexside = movementCalculateAdjacentHexes.getHexSide(hex, connectinghex);

				if (connectinghex.isConnectingWallEdge(Math.round(hexside.z))) {
					movementCost = movementCost + 1;
				}
				if (connectinghex.isConnectingHedgeEdge(Math.round(hexside.z))) {
					movementCost = movementCost + 1;
				}

				VehicleStack vehicle = (VehicleStack) movingStack;

				// save the vehicle facing
				int oldFacing = vehicle.getFacing();
				int currentFacing = vehicle.getFacing();
				if (hex.getAiHexInformation().getLinkedHex() != null) {
					currentFacing = stateEngine.getHexLayer().getFacingFromHex(hex.getAiHexInformation().getLinkedHex(), hex);
				}

				vehicle.getTopVehicleInStack().setFacing(currentFacing);
				movementCost = movementCost + vehicle.getTurnCost(i);

				// The real facing is restored so that pricing many steps leaves the vehicle as it
				// was.
				vehicle.getTopVehicleInStack().setFacing(oldFacing);

				if (connectinghex.getMovementCost() > 0
						&& ((hex.getMovementCost() + movementCost) < connectinghex.getMovementCost())
						&& (connectinghex.getAiHexInformation()
						.getCumulativeHitRisk() <= hex.getAiHexInformation().getCumulativeHitRisk())) {

					// Case 1: a cheaper route to an already reached hex

					connectinghex.setMovementCost(hex.getMovementCost() + movementCost);
					connectinghex.getAiHexInformation().setMovementCost(hex.getMovementCost() + movementCost);
					connectinghex.getAiHexInformation().setLinkedHex(hex);
					connectinghex.getAiHexInformation().setHexesMoved(hex.getAiHexInformation().getHexesMoved() + 1);
					connectinghex.getAiHexInformation().setCumulativeHitRisk(connectinghex.getAiHexInformation().getATFP() + hex.getAiHexInformation().getCumulativeHitRisk());

					connectinghex.setremainingMovementPoints(remainingMovement - movementCost);

					movementHexes.add(connectinghex);

				} else if (connectinghex.getMovementCost() > 0
						&& (hex.getMovementCost() + movementCost == connectinghex.getMovementCost())
						&& (connectinghex.getAiHexInformation()
						.getCumulativeHitRisk() < hex.getAiHexInformation().getCumulativeHitRisk())) {

					// Case 2: This is neighboring hex with a movingCost that is equal to the that of
					// the one repsonsible for setting the value.

					connectinghex.getAiHexInformation().setLinkedHex(hex);

					connectinghex.getAiHexInformation()
							.setCumulativeHitRisk(connectinghex.getAiHexInformation().getATFP() + hex.getAiHexInformation().getCumulativeHitRisk());

					movementHexes.add(connectinghex);

				} else if (connectinghex.getMovementCost() == 0 && movementCost <= remainingMovement) {
					connectinghex.setMovementCost(hex.getMovementCost() + movementCost);

					connectinghex.getAiHexInformation().setLinkedHex(hex);
					connectinghex.getAiHexInformation().setMovementCost(hex.getMovementCost() + movementCost);
					connectinghex.getAiHexInformation().setHexesMoved(hex.getAiHexInformation().getHexesMoved() + 1);
					connectinghex.getAiHexInformation().setCumulativeHitRisk(connectinghex.getAiHexInformation().getATFP() + hex.getAiHexInformation().getCumulativeHitRisk());

					connectinghex.setremainingMovementPoints(remainingMovement - movementCost);

					movementHexes.add(connectinghex);

				}

			}

		}

		return movementHexes;

	}

	/**
	 * Callers pass !isVehicleStack(), so every non-vehicle stack is priced from the infantry
	 * table.
	 */
	private int returnMovementCost(Hex hex, boolean infantry) {

		int movementCost = 0;

		if (infantry) {
			movementCost = returnMovementCost(hex);
		} else {
			movementCost = returnVehicleMovementCost(hex);
		}

		return movementCost;

	}

	/**
	 * Vehicles pay a fixed 3 to enter a stream instead of 2; all other terrain costs the same as
	 * for infantry.
	 */
	private int returnVehicleMovementCost(Hex hex) {
		int movementCost = returnMovementCost(hex);

		if (hex.isStream()) {
			movementCost = 3;
		}

		return movementCost;
	}

	/**
	 * The first matching category wins, checked in the order written. A hex that is both road and
	 * woods therefore costs 1, because road is tested first. A hex matching no category costs 0,
	 * which the one-ring calculations treat as not enterable.
	 */
	private int returnMovementCost(Hex hex) {
		int movementCost = 0;

		if (hex.isStream()) {
			movementCost += 2;
		} else if (hex.isFarmland()) {
			movementCost += 1;
		} else if (hex.isBuilding()) {
			movementCost += 2;
		
		} else if (hex.isRoad()) {
			movementCost += 1;
		} else if (hex.isWoods()) {
			movementCost += 2;
		} else if (hex.isHillLevel1()) {
			movementCost += 1;
		} else if (hex.isHillLevel2()) {
			movementCost += 1;
		} else if (hex.isHaystack()) {
			movementCost += 1;
		} else if (hex.isOrchard()) {
			movementCost += 1;
		} else if (hex.isOpenGround()) {
			movementCost = movementCost + 1;
		}

		return movementCost;

	}

	/**
	 * Returns the live map rather than a copy; later calls that clear it in place change what the
	 * caller sees.
	 */
	public Map<String, Hex> getMovementHexes() {
		return movementHexes;
	}

	/**
	 * Empties the map in place but leaves showMovementCosts and the costs stored on the hexes
	 * unchanged.
	 */
	public void clear() {
		movementHexes.clear();
	}

}
