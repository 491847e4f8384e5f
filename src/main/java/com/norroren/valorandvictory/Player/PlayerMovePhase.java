/*
 * Runs the human player's move phase. Hex clicks enter through move, which selects the virtual
 * stack on a friendly hex, switches to the stack picked in the unit selection panel, or moves the
 * current stack onto a hex whose movement cost is shown. Infantry go through Move and vehicles
 * through vehicleMove. Each step records the move, captures the hex and starts a timer that raises
 * either a fire-lane attack or AI opportunity fire event. update handles the events that come
 * back, while newFinishMove and endMove put stacks back on the map and reset the UI. Shared state
 * lives in stateEngine: the current stack taken from the panel and the selected infantry stack
 * taken out of the units-in-play map while it moves.
 */
package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.UnitType;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The constructor registers each instance with the EventNotifier singleton, so turn buttons, stack
 * changes and combat results all arrive through update.
 */
public class PlayerMovePhase implements Observer {
	private StateEngine stateEngine;
	/**
	 * Prefix for this class's log lines.
	 */
	private String tag = "PlayerMovePhase::";
	/**
	 * Set true just before the AI opportunity fire timer starts, and set false when no opportunity
	 * fire takes place; readable through isOpportunityFire().
	 */
	private boolean opportunityFire = false;

	/**
	 * Holds the id returned by playVehicleMovementSound, so the previous vehicle sound can be
	 * stopped before a new one starts and again in endMove.
	 */
	private long soundID = 9999;

	public PlayerMovePhase(StateEngine stateEngine) {
		this.stateEngine = stateEngine;

		EventNotifier.getInstance().addObserver(this);
	}

	/**
	 * Looks through every hex the current player's side occupies for an infantry stack or a
	 * vehicle stack in slot 0 or 1 that still has units able to move. If none is found, the
	 * message popup is given the text key "message1".
	 */
	public void checkHaveUnitsCanMove() {

		boolean canMove = false;

		HashSet<String> hexes = stateEngine.getUnitsLayer().getOccupiedHexes(stateEngine.getCurrentPlayerAlignment());

		for (String hex : hexes) {

			VirtualStack virtualStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex);
			// The first movable stack found ends the scan, because one is enough to set canMove.
			if (virtualStack.hasInfantry() && virtualStack.getInfantryStack().hasUnitsAvailableToMove()) {
				canMove = true;
				break;

			} else if (virtualStack.hasVehicle(0) && virtualStack.getVehicleStack(0).hasUnitsAvailableToMove()) {
				canMove = true;
				break;

			} else if (virtualStack.hasVehicle(1) && virtualStack.getVehicleStack(1).hasUnitsAvailableToMove()) {
				canMove = true;
				break;
			}

		}

		if (!canMove) {
			stateEngine.getHudUI().getMessagePopUp().updateText("message1");
		}

	}

	/**
	 * Order matters: checkForNewHexSelection may hide the selection dialog when the click lands
	 * away from the current stack, so the second visibility check below sees that updated state.
	 * The method returns executeMove's result when a current stack exists, otherwise true.
	 */
	public boolean move(Hex hex, Nationality nationality) {

		if (isSelectionDialogVisible()) {
			checkForNewHexSelection(hex);
		}

		// select a virtualStack to move (first click)
		if (!isSelectionDialogVisible()) {
			if (hexContainsFriendlyUnits(hex, nationality)) {
				displayVirtualStackAtHex(hex, nationality);
			} else {
				// A click on a hex with no friendly stack and no displayed cost cancels the move:
				// the selected stack is merged back first, then both stack references and the cost
				// overlay are cleared.
				if (!isMovementCostsDisplayed(hex)) {
					// cancel whole move when faulty move option selected
					if (stateEngine.getSelectedStack() != null) {
						finishMove(stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getSelectedStack().getAlignment()));
					}
					stateEngine.setCurrentStack(null);

					stateEngine.setSelectedStack(null);
					stateEngine.getHexLayer().hideMovementCosts();
				}
			}
		}

		// This also runs right after the first-click branch opened the panel, so one click on a
		// friendly hex both shows the panel and makes the panel's stack current.
		if (hexContainsFriendlyUnits(hex, nationality) && !isMovementCostsDisplayed(hex)) {
			// switch stack active means switching stack for movement (second
			// click of a VirtualStack)
			switchSelectedStack();
		}

		if (stateEngine.getCurrentStack() != null) {
			return executeMove(hex, nationality);
		} else {
			return true;
		}

	}

	// UI buttons, switching stack active means switching stack for movement
	// (second click of a VirtualStack)
	private void switchSelectedStack() {

		// A reference comparison: nothing changes while the panel still shows the stack that is
		// already current.
		if (stateEngine.getCurrentStack() != stateEngine.getHudUI().getUnitSelection().getStack()) {
			if (stateEngine.getSelectedStack() != null) {
				finishMove(stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getSelectedStack().getAlignment()));
			}

			stateEngine.setSelectedStack(null);
			stateEngine.getHexLayer().hideMovementCosts();
			stateEngine.setCurrentStack(stateEngine.getHudUI().getUnitSelection().getStack());
		}

	}

	private boolean executeMove(Hex hex, Nationality nationality) {

		// Infantry moves get the units-in-play maps for both sides. Any other stack type is
		// treated as a vehicle stack.
		if (stateEngine.getCurrentStack().isInfantryStack()) {
			boolean result = Move(hex, stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality), stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality.getEnemy()));
			return result;
		} else {
			return vehicleMove(hex);
		}

	}

	private boolean isMovementCostsDisplayed(Hex hex) {
		return stateEngine.getHexLayer().hexHasMovementCostDisplayed(hex);
	}

	private void displayVirtualStackAtHex(Hex hex, Nationality nationality) {

		// The click sound uses the AFV type when any vehicle is in the virtual stack and the
		// infantry type otherwise; the panel is then shown for that stack and the bottom menu is
		// set up for it.
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords(), nationality);
		if (vStack.hasVehicles()) {
			SoundsManager.getInstance().selectUnitClick(UnitType.AFV);
		} else {
			SoundsManager.getInstance().selectUnitClick(UnitType.INFANTRY);
		}
		if (vStack != null) {
			stateEngine.getHudUI().getUnitSelection().show(true, vStack);
			configureBottomMenu();
		}
	}

	private boolean isSelectionDialogVisible() {
		return stateEngine.getHudUI().getUnitSelection().isVisible();
	}

	private boolean hexContainsFriendlyUnits(Hex hex, Nationality nationality) {
		return stateEngine.getUnitsLayer().containsStack(hex.getHexCoords(), nationality);
	}

	/**
	 * The click cancels the operation only when it is on a different Hex object than the current
	 * stack's hex and shows no movement cost. A stack that has already moved is finished and
	 * merged. An unmoved non-vehicle selection is put back through replaceStack. Either way the
	 * panels close and the assault and smoke buttons are reset.
	 */
	private void checkForNewHexSelection(Hex hex) {

		if (stateEngine.getCurrentStack() != null) {
			Hex oldHex = stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation());
			if (hex != oldHex
					&& !isMovementCostsDisplayed(hex)) { // cancel the whole
															// operation

				if (stateEngine.getCurrentStack().getUnitStackProperties().isMovedInTurn()) {
					newFinishMove();
				} else {

					if (!stateEngine.getCurrentStack().isVehicleStack()) { // re-center
																			// stack

						if (stateEngine.getSelectedStack() != null) {

							stateEngine.getUnitsLayer().replaceStack(stateEngine.getSelectedStack());
						}

					}
					stateEngine.setSelectedStack(null);

				}

				stateEngine.getHudUI().getStackSelection().hide();
				stateEngine.getHudUI().getUnitSelection().hide();
				stateEngine.getHudUI().getBottomMenu().getAssault().setChecked(false);
				stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(true);
				stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
				stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);

			}
		}
	}

	/**
	 * Moves the current vehicle stack to the given hex when movement costs are
	 * displayed there, otherwise finishes the move or shows the movement costs.
	 */

	public boolean vehicleMove(Hex hex) {

		if (isMovementCostsDisplayed(hex)) {

			// The cast relies on executeMove sending only non-infantry stacks here.
			VehicleStack vehicle = (VehicleStack) stateEngine.getCurrentStack();
			stateEngine.setSelectedStack(null);

			// The vehicle moves only when its top vehicle is selected; a reachable hex clicked
			// without that selection ends the move instead.
			if (vehicle.getTopVehicleInStack().isSelected()) {
				// Recorded before the stack's location changes, so the recorder gets the old and
				// new hex.
				stateEngine.getRecorder().recordMove(vehicle.getHexLocation(), hex.getHexCoords());
				// turn the vehicle to face the destination hex before moving
				Hex currentHex = stateEngine.getHexLayer().getHexFromHexLocation(vehicle.getHexLocation());
				// The facing is computed from the current hex toward the destination, so it must
				// happen before the location is overwritten.
				int bearing = stateEngine.getHexLayer().getFacingFromHex(currentHex, hex);
				vehicle.turnToFacing(bearing);
				stateEngine.getUnitsLayer().removeStack(vehicle);
				vehicle.setUnitStackandUnitsInStackHexLocation(hex.getHexCoords());
				SoundsManager.getInstance().stopPlayingSound(soundID);
				soundID = SoundsManager.getInstance().playVehicleMovementSound(vehicle.getTopVehicleInStack().getType());

				int movementPoints = hex.getMovementCost();
				vehicle.setMovementPointsRemaining(movementPoints);

				// Both the stack and its top vehicle are marked as moved. checkForNewHexSelection
				// and vehicleMove test isMovedInTurn to decide whether a later click finishes the
				// move.
				vehicle.getUnitStackProperties().setMovedInTurn(true);
				vehicle.getTopVehicleInStack().setHasMovedInTurn(true);
				stateEngine.setCurrentStack(vehicle);
				updateLoadButtonState();
				stateEngine.getUnitsLayer().addStack(stateEngine.getCurrentStack());
				stateEngine.getHexLayer().calculateMovementCosts(hex, stateEngine.getCurrentStack());

				// capture the hex for the moving side
				hex.captureHex(stateEngine.getCurrentStack().getAlignment());


				// A soft transport or gun ending in a firing lane starts a fire-lane attack. Every
				// other vehicle move sets the opportunity fire flag and schedules AI opportunity
				// fire, both after the player movement speed delay.
				if (isSoftTransportOrGunInFireLane(hex)) {
					stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getPlayerMovementSpeed(), EventMessages.START_FIRE_LANE_ATTACK);
				} else {
					setOpportunityFire(true);
					stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getPlayerMovementSpeed(), EventMessages.AI_OPPORTUNITY_FIRE);
				}
			} else {
				newFinishMove();
			}

		} else {
			// For a click without a displayed cost, a vehicle that has already moved is finished.
			// An unmoved stack with movable units instead gets movement costs calculated from the
			// clicked hex.
			if (stateEngine.getCurrentStack() != null) {
				if (stateEngine.getCurrentStack().getUnitStackProperties().isMovedInTurn()) {
					newFinishMove();
				} else {

					if (stateEngine.getCurrentStack().hasUnitsAvailableToMove()) {
						stateEngine.getHexLayer().calculateMovementCosts(hex, stateEngine.getCurrentStack());

					}
				}

			}

		}

		// Every path through vehicleMove returns true.
		return true;
	}

	/**
	 * True only when the hex is in a firing lane and the current stack is a soft transport stack
	 * or a gun stack; other transports and other vehicles give false.
	 */
	private boolean isSoftTransportOrGunInFireLane(Hex hex) {
		boolean isSoftTransportOrGunInFireLane = false;

		if (stateEngine.getFiringLanes().isInFiringLane(hex)) {

			if (stateEngine.getCurrentStack().isTransportStack()) {

				VehicleStack transportStack = (VehicleStack) stateEngine.getCurrentStack();
				if (transportStack.isSoftTransportStack()) {
					isSoftTransportOrGunInFireLane = true;
				}

			} else if (stateEngine.getCurrentStack().isGunStack()) {
				isSoftTransportOrGunInFireLane = true;
			}
		}
		return isSoftTransportOrGunInFireLane;
	}

	/**
	 * While the current stack still has movable units, it is marked turn finished if it moved. It
	 * is then merged into the virtual stack at its hex, or into a new one when the hex has none,
	 * and stored back at that hex. endMove runs whether or not a merge happened, including when
	 * there is no current stack.
	 */
	private void newFinishMove() {
		if (stateEngine.getCurrentStack() != null) {
			if (stateEngine.getCurrentStack().hasUnitsAvailableToMove()) {

				// set turn finished
				if (stateEngine.getCurrentStack().getUnitStackProperties().isMovedInTurn()) {
					stateEngine.getCurrentStack().setTurnFinished();
				}

				// merge the stack into the virtual stack at its hex
				VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation());
				if (vStack == null) {
					vStack = new VirtualStack(stateEngine);
				}
				vStack.mergeStack(stateEngine.getCurrentStack());


				// A merge can put more units on the hex than the stacking limits allow, so the
				// excess is eliminated before the virtual stack is stored back.
				vStack.eliminateUnitsToComplyWithStackingLimits();

				// put the virtual stack back in the index at the stack's
				// location to complete move
				stateEngine.getUnitsLayer().replaceVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation(), vStack);

			}

		}
		endMove(); // move cleanup

	}

	/**
	 * Clears both stack references and the cost overlay, hides the unit panel, unchecks and
	 * disables assault, reverse and smoke, disables the turn and load buttons, and stops both
	 * movement sounds.
	 */
	public void endMove() {
		stateEngine.getHexLayer().hideMovementCosts();
		stateEngine.getHudUI().getUnitSelection().hide();
		stateEngine.setSelectedStack(null);
		stateEngine.setCurrentStack(null);
		stateEngine.getHudUI().getBottomMenu().getAssault().setChecked(false);
		stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(true);
		stateEngine.getHudUI().getBottomMenu().getReverse().setChecked(false);
		stateEngine.getHudUI().getBottomMenu().getReverse().setDisabled(true);
		stateEngine.getHudUI().getBottomMenu().getRightTurn().setDisabled(true);
		stateEngine.getHudUI().getBottomMenu().getLeftTurn().setDisabled(true);
		stateEngine.getHudUI().getBottomMenu().getLoadTransport().setDisabled(true);
		stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
		stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
		SoundsManager.getInstance().stopPlayingSound(soundID);
		SoundsManager.getInstance().stopArmourMoveSound();

	}

	/**
	 * Infantry move: selects a stack on the first click, then moves the
	 * selected units to a hex with displayed movement costs, otherwise
	 * finishes the move.
	 */

	public boolean Move(Hex hex, Map<String, UnitStack> UnitsInPlay, Map<String, UnitStack> EnemyUnitsInPlay) {

		// ignore a move to the hex the selected stack is already on
		if (stateEngine.getSelectedStack() != null && stateEngine.getSelectedStack().getHexLocation().equals(hex.getHexCoords())) {
			// Clicking the hex the selected stack already stands on changes nothing.
			return true;
		}

		Logger.getInstance().writeLogs(tag + "Entered Move");
		// Clicking another friendly stack that still has moves, on a hex outside the shown costs,
		// finishes the current move first, so the selection step below can pick up the new stack.
		if (isNewUnitOutsideOfMoveRangeSelected(hex, UnitsInPlay)) {
			finishMove(UnitsInPlay);
		}

		// A stack is selected only when no stack is already selected and the hex's stack has
		// movement points above zero and units able to move.
		if (stateEngine.getSelectedStack() == null && UnitsInPlay.containsKey(hex.getHexCoords()) && UnitsInPlay.get(hex.getHexCoords()).getMovementPointsRemaining() > 0 && UnitsInPlay.get(hex.getHexCoords()).hasUnitsAvailableToMove()) { // Select
																																																			// stack
																																																			// to
																																																			// move
			stateEngine.setSelectedStack(UnitsInPlay.get(hex.getHexCoords()));
			// While the stack is out of the map, later lookups at this hex, such as
			// isNewUnitOutsideOfMoveRangeSelected, do not see it.
			UnitsInPlay.remove(hex.getHexCoords()); // mark that this selected
													// unit is still under
													// operation

			// show movement costs for the selected stack
			stateEngine.getHexLayer().calculateMovementCosts(hex, stateEngine.getSelectedStack());

			configureBottomMenu();

			return true;
		}

		if (isMovementCostsDisplayed(hex) && stateEngine.getSelectedStack() != null) {

			// Nothing moves when the destination could overstack and the remaining points are no
			// more than the hex's cost. For example, with 2 points left and a hex cost of 2, the
			// click is ignored and true is returned.
			if (moveResultsInOverstack(hex, UnitsInPlay) && stateEngine.getSelectedStack().getMovementPointsRemaining() <= hex.getMovementCost()) {
			} else {

				// The starting hex is saved before the units layer moves the units, because the
				// recorder needs it afterwards.
				String originalHexLocation = stateEngine.getSelectedStack().getHexLocation();
				// moveOnlySelectedUnitsInStack can leave no selected stack. The check below then
				// closes the UI and returns before the recorder and location updates run.
				stateEngine.getUnitsLayer().moveOnlySelectedUnitsInStack(hex, UnitsInPlay);
				if (stateEngine.getSelectedStack() == null) {
					stateEngine.getHexLayer().hideMovementCosts();
					stateEngine.getHudUI().getUnitSelection().hide();
					stateEngine.getHudUI().getBottomMenu().getAssault().setChecked(false);
					stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(true);
					stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
					stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
					return true;
				}

				stateEngine.getRecorder().recordMove(originalHexLocation, hex.getHexCoords());
				SoundsManager.getInstance().playMovementSound(hex);
				for (Unit unit : stateEngine.getSelectedStack().getUnits().values()) {
					unit.setHexPosition(hex.getHexCoords());
				}

				// mark stack as moved
				stateEngine.getSelectedStack().getUnitStackProperties().setMovedInTurn(true);

				stateEngine.getSelectedStack().setHexLocation(hex.getHexCoords());
				// Both references are moved, since the current stack from the panel can be a
				// separate object from the selected stack.
				stateEngine.getCurrentStack().setHexLocation(hex.getHexCoords());
				stateEngine.getHexLayer().calculateMovementCosts(hex, stateEngine.getSelectedStack());

				hex.captureHex(stateEngine.getSelectedStack().getAlignment());


				// Unlike vehicles, any infantry move into a firing lane starts a fire-lane attack;
				// otherwise AI opportunity fire is scheduled.
				if (stateEngine.getFiringLanes().isInFiringLane(hex)) {
					stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getPlayerMovementSpeed(), EventMessages.START_FIRE_LANE_ATTACK);
				} else {

					setOpportunityFire(true);
					stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getPlayerMovementSpeed(), EventMessages.AI_OPPORTUNITY_FIRE);
				}

			}
			return true;
		} else {

			// The click fell outside the displayed costs or no stack is selected, so assault and
			// smoke are reset and the move is finished.
			stateEngine.getHudUI().getBottomMenu().getAssault().setChecked(false);
			stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(true);
			stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
			stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
			return finishMove(UnitsInPlay);

		}
	}

	/**
	 * With no current stack, the vehicle smoke check is skipped and the exit button is disabled.
	 */
	private void configureBottomMenu() {

		// Assault is enabled only for a current infantry stack that has not moved this turn.
		if (stateEngine.getCurrentStack() != null && stateEngine.getCurrentStack().isInfantryStack()) {
			if (stateEngine.getCurrentStack().getUnitStackProperties().isMovedInTurn()) {
				stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(true);
			} else {
				stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(false);
			}
		} else {
			stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(true);
		}

		// (re-)enable the smoke attack button for a stack
		stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);

		// Smoke is enabled only while the player has smoke left. A vehicle stack also needs the
		// fire phase and units able to fire; otherwise the selected stack must hold selected units
		// that can fire smoke.
		if (stateEngine.getCurrentPlayerSmoke() > 0) {

			if (stateEngine.getCurrentStack() != null && stateEngine.getCurrentStack().isVehicleStack()) {
				if (stateEngine.getPhase().isFirePhase() && stateEngine.getCurrentStack().hasUnitsAvailableToFire()) {
					stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(false);
				}
			} else if (stateEngine.getSelectedStack() != null && stateEngine.getSelectedStack().hasSelectedUnitsThatCanFireSmoke()) {
				stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(false);
			}

		}

		// line of sight should always work
		stateEngine.getHudUI().getBottomMenu().getLos().setDisabled(false);

		// The turn buttons need a vehicle stack with movement points left; reverse also requires
		// that it is not a gun stack.
		if (isaMovableVehicleStack(stateEngine.getCurrentStack())) {
			stateEngine.getHudUI().getBottomMenu().getLeftTurn().setDisabled(false);
			stateEngine.getHudUI().getBottomMenu().getRightTurn().setDisabled(false);
			if (!stateEngine.getCurrentStack().isGunStack()) {
				stateEngine.getHudUI().getBottomMenu().getReverse().setDisabled(false);
			}
		} else { // else disable buttons
			stateEngine.getHudUI().getBottomMenu().getLeftTurn().setDisabled(true);
			stateEngine.getHudUI().getBottomMenu().getRightTurn().setDisabled(true);
			stateEngine.getHudUI().getBottomMenu().getReverse().setDisabled(true);
		}
		Hex hex = stateEngine.getCurrentStack() == null ? null : stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation());
		if (hex != null && hex.isExit()) {
			stateEngine.getHudUI().getBottomMenu().getExit().setDisabled(false);
		} else {
			stateEngine.getHudUI().getBottomMenu().getExit().setDisabled(true);
		}

		stateEngine.getHudUI().getBottomMenu().getLoadTransport().setDisabled(!canLoadOrUnloadPassengers());

	}

	/**
	 * A transport can act when it can unload passengers. Infantry or a gun can act only when the
	 * virtual stack at its hex holds a transport: infantry are checked using the units selected in
	 * the panel, and a gun using its own vehicle stack.
	 */
	private boolean canLoadOrUnloadPassengers() {
		boolean canLoadOrUnload = false;
		if (stateEngine.getCurrentStack() != null) {
			if (stateEngine.getCurrentStack().isTransportStack()) {
				canLoadOrUnload = stateEngine.getCurrentStack().canUnloadPassengers();
			} else if (stateEngine.getCurrentStack().isInfantryStack() || stateEngine.getCurrentStack().isGunStack()) {
				VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation());
				if (vStack != null && vStack.hasTransport()) {
					if (stateEngine.getCurrentStack().isInfantryStack()) {
						canLoadOrUnload = vStack.canLoadUnits(stateEngine.getHudUI().getUnitSelection().getSelectedInfantry());
					} else if (stateEngine.getCurrentStack().isGunStack()) {
						canLoadOrUnload = vStack.canLoadGun((VehicleStack) stateEngine.getCurrentStack());
					}
				}

			}
		}

		return canLoadOrUnload;
	}

	private boolean isaMovableVehicleStack(BaseStack currentStack) {
		return currentStack != null && currentStack.isVehicleStack() && currentStack.getMovementPointsRemaining() > 0;
	}

	/**
	 * True when a stack is already selected and the click is on a hex outside the displayed costs
	 * that holds another friendly stack with movement points above zero and units able to move.
	 */
	private boolean isNewUnitOutsideOfMoveRangeSelected(Hex hex, Map<String, UnitStack> UnitsInPlay) {
		return stateEngine.getSelectedStack() != null && !isMovementCostsDisplayed(hex) && UnitsInPlay.containsKey(hex.getHexCoords())
				&& UnitsInPlay.get(hex.getHexCoords()).getMovementPointsRemaining() > 0 && UnitsInPlay.get(hex.getHexCoords()).hasUnitsAvailableToMove();
	}

	/**
	 * The units layer is asked whether putting the current stack on the hex could overstack.
	 */
	public boolean moveResultsInOverstack(Hex hex, Map<String, UnitStack> UnitsInPlay) {
		boolean overStack = false;

		overStack = stateEngine.getUnitsLayer().isOverstackPossible(hex, stateEngine.getCurrentStack());
		return overStack;
	}

	/**
	 * Delegates to newFinishMove and always returns true.
	 */
	public boolean finishMove() {
		newFinishMove();
		return true;
	}

	/**
	 * Same as finishMove(): delegates to newFinishMove and always returns true.
	 */
	public boolean finishMove(Map<String, UnitStack> UnitsInPlay) {

		newFinishMove();
		return true;

	}

	/**
	 * After opportunity fire, a vehicle stack simply gets the unit panel again. For a selected
	 * infantry stack, each pinned unit stays at the stack's current hex, joining the friendly
	 * stack already there or a new stack put into the units-in-play map.
	 */
	private void checkStateAfterOpportunityFire() {
		Logger.getInstance().writeLogs(tag + "Entered checkStateAfterOpportunityFire");

		if (stateEngine.getCurrentStack() != null && stateEngine.getCurrentStack().isVehicleStack()) { // for
																										// vehicle
																										// opportunity
																										// fire,
																										// just
																										// display
																										// movement
																										// options
																										// again

			stateEngine.getHudUI().getUnitSelection().show(true, stateEngine.getCurrentStack());

		} else if (stateEngine.getSelectedStack() != null && stateEngine.getSelectedStack().isInfantryStack()) { // for
																													// infantry
																													// opportunity
																													// fire,
																													// pinned
																													// units
																													// are
																													// split
																													// off
																													// the
																													// stack

			ArrayList<Unit> removeList = new ArrayList<Unit>();
			if (stateEngine.getSelectedStack().getStackCount() > 0) {

				for (Unit unit : stateEngine.getSelectedStack().getUnits().values()) {
					if (unit.isPinned()) {

						// pinned unit stays at the stack's current hex
						unit.setHexPosition(stateEngine.getSelectedStack().getHexLocation());
						removeList.add(unit);

						// check for an existing stack at the hex to merge with
						UnitStack existingStack = stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getCurrentPlayerAlignment()).get(stateEngine.getSelectedStack().getHexLocation());
						if (existingStack != null) {
							// merge pinned unit into the existing stack
							boolean success = existingStack.addUnitToStack(unit);
							if (!success) {
								Logger.getInstance().writeLogs("Unit exceeded stack limit and was destroyed");
							}
						} else {

							// create new stack for the pinned unit
							UnitStack unitStack = new UnitStack(unit.getHexPosition(), stateEngine);
							unitStack.addUnitToStack(unit);
							stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getCurrentPlayerAlignment()).put(unitStack.getHexLocation(), unitStack);

						}

					}
				}
			}

			// Pinned units are removed after the loop, because removing them inside it would
			// change the collection being iterated.
			for (Unit unit : removeList) {
				stateEngine.getSelectedStack().removeUnitFromStack(unit.getID(), false); // remove
																							// pinned
																							// units
			}

			// show the unit selection for the remaining units, or finish the
			// move when no units are left
			stateEngine.getSelectedStack().hideContentsOfStack();
			// If pinning emptied the stack, the move is finished; otherwise the panel shows the
			// units that remain.
			if (stateEngine.getSelectedStack() != null && !stateEngine.getSelectedStack().isEmpty()) {
				stateEngine.getHudUI().getUnitSelection().show(true, stateEngine.getSelectedStack());
			} else {
				finishMove(stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getCurrentPlayerAlignment()));
			}

		}

	}

	/*
	 * 
	 * Controller methods
	 */

	public boolean isOpportunityFire() {
		return opportunityFire;
	}

	public void setOpportunityFire(boolean opportunityFire) {
		this.opportunityFire = opportunityFire;
	}

	/**
	 * Turns left on VEHICLE_LEFT_TURN and right on any other event passed in. Only AFV stacks pay
	 * one movement point per turn, and an AFV that reaches zero is finished, e.g. an AFV with 1
	 * point left turns and then newFinishMove runs.
	 */
	private void turnVehicle(Object o) {
		BaseStack stack = stateEngine.getCurrentStack();

		if (isaMovableVehicleStack(stack)) {
			VehicleStack vehicle = (VehicleStack) stateEngine.getCurrentStack();
			if (vehicle.hasUnitsAvailableToMove()) {
				if (o == EventMessages.VEHICLE_LEFT_TURN) {
					vehicle.turnLeft();
				} else {
					vehicle.turnRight();
				}

				SoundsManager.getInstance().stopPlayingSound(soundID);
				soundID = SoundsManager.getInstance().playVehicleMovementSound(vehicle.getTopVehicleInStack().getType());

				if (vehicle.isAFVStack()) {
					vehicle.setMovementUsed(1); // turning costs one movement
												// point
				}
				vehicle.getUnitStackProperties().setMovedInTurn(true);
				vehicle.getTopVehicleInStack().setHasMovedInTurn(true);
				Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(vehicle.getHexLocation());
				// This overload takes only the hex, which refreshes the displayed costs after the
				// facing change.
				stateEngine.getHexLayer().calculateMovementCosts(hex); // to
																		// refresh
																		// view
																		// for
																		// turning

				if (vehicle.isAFVStack() && vehicle.getMovementPointsRemaining() == 0) {
					newFinishMove();
				}
			}

		}

	}

	/**
	 * Runs when the active stack changes during the move phase. If the new current stack and the
	 * selected stack share a hex, a separate selected stack is put back when the virtual stack has
	 * no infantry stack. If they are the same object and that virtual stack's infantry is this
	 * stack, the stack is taken out of the index. A stack with no movable units only has its costs
	 * hidden.
	 */
	private void updateStateWhenStackSelectionChanges() {
		BaseStack currentStack = stateEngine.getCurrentStack();
		UnitStack selectedStack = stateEngine.getSelectedStack();

		VirtualStack vStack = null;
		if (currentStack != null) {
			// check if stack has units available to move
			if (currentStack.hasUnitsAvailableToMove()) {
				vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(currentStack.getHexLocation());
				if (selectedStack != null) {
					String selectedHex = selectedStack.getHexLocation();
					String currentHex = currentStack.getHexLocation();
					if (selectedHex.matches(currentHex)) {
						if (selectedStack != currentStack && vStack != null && vStack.getInfantryStack() == null) { // re-center stack
							stateEngine.getUnitsLayer().replaceStack(selectedStack);
						} else if (selectedStack == currentStack && vStack != null && vStack.getInfantryStack() == selectedStack) {
							// take the selected stack out of the index while
							// it is being moved
							stateEngine.getUnitsLayer().removeStack(selectedStack);
						}

					}
				}
				stateEngine.getHexLayer().hideMovementCosts();
				Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(currentStack.getHexLocation());
				// Costs are recomputed from the current stack's hex after the old overlay is
				// hidden, then the bottom menu is rebuilt for the new stack.
				stateEngine.getHexLayer().calculateMovementCosts(hex);

				configureBottomMenu();
			} else {
				stateEngine.getHexLayer().hideMovementCosts();

			}

		}

	}

	// opportunity fire takes place when the AI has a stack to fire with
	private boolean isOpportunityFire(BaseStack opportunityStack) {

		// True whenever the AI returned a stack to fire with.
		return opportunityStack != null;
	}

	/**
	 * The cast assumes the top vehicle of a transport stack is a TransportUnit. The load button is
	 * reset when that transport has no passengers it can unload.
	 */
	private void updateLoadButtonState() {
		if (stateEngine.getCurrentStack() != null && stateEngine.getCurrentStack().isTransportStack()) { // reset
																											// load
																											// button
																											// when
																											// no
																											// passengers
																											// can
																											// be
																											// unloaded
			TransportUnit transport = (TransportUnit) ((VehicleStack) stateEngine.getCurrentStack()).getTopVehicleInStack();
			if (!transport.canUnloadPassengers()) {
				stateEngine.getHudUI().getBottomMenu().resetLoadButton();
			}
		}

	}

	@Override
	public void update(Observable observable, Object o) {

		Logger.getInstance().writeLogs(tag + "Entered update");
		if (o instanceof EventMessages) {
			// Only a human player's move phase reacts to FINISHED_COMBAT. The stack state is
			// restored, a current stack with zero points left is finished, and endCombat is called
			// last.
			if (o == EventMessages.FINISHED_COMBAT && stateEngine.getPhase().isMovePhase() && stateEngine.getCurrentPlayerAlignment() != stateEngine.getAINationality()) { // opportunity
																																														// fire
																																														// just
																																														// ended
																																														// or
																																														// canceled
				checkStateAfterOpportunityFire();
				if (stateEngine.getCurrentStack() != null && stateEngine.getCurrentStack().getMovementPointsRemaining() == 0) {
					newFinishMove();
				}

				stateEngine.endCombat();

			} else if (o == EventMessages.AI_OPPORTUNITY_FIRE) {

				// The move may already be over when the timer fires, so the flag is cleared and
				// FINISHED_COMBAT is sent so the normal after-combat path still runs.
				if (stateEngine.getCurrentStack() == null) { // safety check: the move may already be finished
					setOpportunityFire(false);
					EventNotifier.getInstance().sendNotification(EventMessages.FINISHED_COMBAT);
				} else {

					launchAIOpportunityFire();
				}

			} else if (o == EventMessages.NEW_ACTIVE_STACK) {
				if (stateEngine.getPhase().isMovePhase()) {
					updateStateWhenStackSelectionChanges();
				}

			} else if (o == EventMessages.VEHICLE_LEFT_TURN || o == EventMessages.VEHICLE_RIGHT_TURN) { // turn
																										// stack
				if (stateEngine.getPhase().isMovePhase()) {
					turnVehicle(o);
				}

			}
		}
	}

	/**
	 * The AI controller is run first so it can choose a firing stack, which is then read back from
	 * stateEngine. An infantry target is checked first. APFV-against-transport fire targets the
	 * AI's chosen target, AT-against-transport and vehicle targets use anti-tank combat, and with
	 * no firing stack the flag is cleared and FINISHED_COMBAT is sent.
	 */
	private void launchAIOpportunityFire() {

		stateEngine.getAiController().getAIOpportunityFirePhase();

		BaseStack opportunityStack = stateEngine.getAIopportunityFireStack();

		// The moving stack's contents are hidden before any combat begins.
		stateEngine.getCurrentStack().hideContentsOfStack();
		if (isOpportunityFire(opportunityStack) && stateEngine.getCurrentStack().isInfantryStack()) {

			stateEngine.getCombat().combat(opportunityStack, stateEngine.getCurrentStack(), true);

		} else if (isOpportunityFire(opportunityStack) && opportunityStack.getAiOpportunityFireAssessmentData().isAPFVvTransport()) {

			stateEngine.getCombat().combat(opportunityStack, stateEngine.getAITarget(), true);
		}

		else if (isOpportunityFire(opportunityStack) && opportunityStack.getAiOpportunityFireAssessmentData().isATvTransport()) {

			stateEngine.getAntiTankCombat().combat(stateEngine.getAIopportunityFireStack(), stateEngine.getCurrentStack(), true);
		}

		else if (isOpportunityFire(opportunityStack) && stateEngine.getCurrentStack().isVehicleStack()) {

			stateEngine.getAntiTankCombat().combat(stateEngine.getAIopportunityFireStack(), stateEngine.getCurrentStack(), true);
		} else {
			setOpportunityFire(false);
			EventNotifier.getInstance().sendNotification(EventMessages.FINISHED_COMBAT);

		}

	}

}
