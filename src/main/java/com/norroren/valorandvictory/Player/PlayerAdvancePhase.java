/*
 * Runs the human player's advance phase. Each hex click enters advance, which settles the unit
 * selection dialog, picks the current stack and sends it through executeAdvance to infantryAdvance
 * or vehicleAdvance. Events from the shared EventNotifier arrive through update and act on the
 * same state: close combat finishing, a new active stack, and vehicle turns. All state lives in
 * the StateEngine (current and selected stack, the hex layer's movement-cost overlay, HUD
 * widgets), so each step reads what the previous click left behind. newFinishAdvance is the common
 * tear-down: it flags moved stacks as finished, merges the stack into its hex's virtual stack, and
 * clears both stack references and the turn buttons.
 */
package com.norroren.valorandvictory.Player;

import com.badlogic.gdx.Gdx;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.UnitType;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Observable;
import java.util.Observer;

public class PlayerAdvancePhase implements Observer
{
    StateEngine stateEngine;
    /**
     * Prefix for this class's log lines, as in "PlayerAdvancePhase::Entered update".
     */
    private String tag = "PlayerAdvancePhase::";
    private long soundID;

    public PlayerAdvancePhase(StateEngine stateEngine)
    {
        // need this so we can access state engine to most things
        this.stateEngine = stateEngine;
        // Registering means update receives every notification the EventNotifier sends, so update
        // filters by message type and by phase before acting.
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * Handles one click on a hex in the advance phase. It first closes or keeps the dialog, then
     * opens or cancels a selection, then syncs the current stack with the dialog. Only when a
     * current stack remains does it go on to executeAdvance. It returns false when nothing was
     * moved or no stack is current.
     */
    public boolean advance(Hex hex)
    {
        boolean result = false;

        // checkForNewHexSelection may hide the dialog, so visibility is read again below instead
        // of being reused.
        if (isSelectionDialogVisible())
        {
            checkForNewHexSelection(hex);
        }

        if (isSelectionDialogVisible() == false  )
        {
            // A click on the player's own units opens the dialog for that hex. A click on any hex
            // without a movement cost cancels: the current stack is cleared and a held infantry
            // selection is put back through finishAdvance.
            if (hexContainsFriendlyUnits(hex, stateEngine.getCurrentPlayerAlignment()))
            {
                displayVirtualStackAtHex(hex, stateEngine.getCurrentPlayerAlignment());
            }
            else if (isMovementCostsDisplayed(hex) == false)
            {
                stateEngine.setCurrentStack(null);
                if (stateEngine.getSelectedStack() != null)
                {
                    finishAdvance(hex);
                }
                stateEngine.setSelectedStack(null);
                stateEngine.getHexLayer().hideMovementCosts();
            }
        }

        // The side comes from the phase, not from the current player's alignment:
        // ALLIED_ADVANCE_PHASE gives ALLIED, and every other phase gives AXIS.
        Nationality nationality = Nationality.AXIS;

        if (stateEngine.getPhase() == Phase.ALLIED_ADVANCE_PHASE)
            nationality = Nationality.ALLIED;

        // A click on friendly units outside the overlay makes the stack shown in the dialog the
        // current stack.
        if (hexContainsFriendlyUnits(hex, nationality) &&
                !isMovementCostsDisplayed(hex))
        {
            switchSelectedStack();
        }


        // so there is a stack selected, move on
        if (stateEngine.getCurrentStack() != null)
        {
            result = executeAdvance(hex);
        }

        return result;
    } // advance

    /**
     * Needs a non-null current stack. Any stack that is not infantry is treated as a vehicle stack
     * and cast to VehicleStack further on.
     */
    public boolean executeAdvance(Hex hex)
    {
        boolean result = false;
        if (stateEngine.getCurrentStack().isInfantryStack())
        {
            SoundsManager.getInstance().selectUnitClick(UnitType.INFANTRY);
            result = infantryAdvance(hex);
        }
        else  // must be vehicle / artillery
        {
            SoundsManager.getInstance().selectUnitClick(UnitType.AFV);
            result = vehicleAdvance(hex);
        }
        return result;
    }

    /**
     * A click on a highlighted hex moves the stack when its top vehicle is selected; otherwise it
     * ends the advance. A click elsewhere ends the advance if the stack has already moved, or else
     * shows reachable hexes when units can still move. The stack stays current after a move, so a
     * further click is needed to finish. It always returns true.
     */
    public boolean vehicleAdvance(Hex hex)
    {
        if (isMovementCostsDisplayed(hex) )
        {
            VehicleStack vehicle = (VehicleStack) stateEngine.getCurrentStack();
            // move vehicle, move to new hex
            if (vehicle.getTopVehicleInStack().isSelected())
            {
                // The stack leaves the units layer while it is still at its old location and is
                // added back only after its location has changed.
                stateEngine.getUnitsLayer().removeStack(vehicle);
                vehicle.setUnitStackandUnitsInStackHexLocation(hex.getHexCoords());
                SoundsManager.getInstance().playVehicleMovementSound(vehicle.getTopVehicleInStack().getType());
                vehicle.getUnitStackProperties().setMovedInTurn(true);
                // The moved vehicle stays the current stack so the dialog and later clicks keep
                // working on it.
                stateEngine.setCurrentStack(vehicle);
                stateEngine.getUnitsLayer().addStack(vehicle);
                stateEngine.getHudUI().getUnitSelection().show(true, vehicle);
                stateEngine.getHexLayer().hideMovementCosts();
            }
            else
            {
                newFinishAdvance();
            }
        }
        else if (stateEngine.getCurrentStack() != null)
        {
            if (stateEngine.getCurrentStack().getUnitStackProperties().isMovedInTurn() )
            {
                // if the vehicle stack has moved, then finish
                newFinishAdvance();
            }
            else if (stateEngine.getCurrentStack().hasUnitsAvailableToMove())  // show a fresh vehicle
            {
                stateEngine.getHexLayer().calculateAdvanceHexes(hex, stateEngine.getCurrentStack(), true);

            }
        }
        return true;
    }

    /**
     * The advance phase has finished, update units
     * tell the end hex there are units in it now
     */
    private void newFinishAdvance() {
        SoundsManager.getInstance().stopArmourMoveSound();

        if (stateEngine.getCurrentStack() != null) {
            if (stateEngine.getCurrentStack().hasUnitsAvailableToMove()) {
                if (stateEngine.getCurrentStack().getUnitStackProperties().isMovedInTurn()) {
                    stateEngine.getCurrentStack().getUnitStackProperties().setMovedInAdvancePhase(true);
                    stateEngine.getCurrentStack().setTurnFinished();
                }

                // get the units layer to update the stack for the player
                // create a virtual stack if it is null
                // merge, and re-eliminate units to comply with stacking limits
                VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation());
                // No virtual stack exists at this hex yet, so a new one is created to merge into.
                if (vStack == null) {
                    vStack = new VirtualStack(stateEngine);
                }

                vStack.mergeStack(stateEngine.getCurrentStack());
                vStack.eliminateUnitsToComplyWithStackingLimits();
                stateEngine.getUnitsLayer().replaceVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation(), vStack);
                stateEngine.getCurrentStack().hideContentsOfStack();

            }
        }

        // This clean-up runs even when there is no current stack, so calling it at any time clears
        // the overlay, both dialogs and both stack references.
        stateEngine.getHexLayer().hideMovementCosts();
        stateEngine.getHudUI().getStackSelection().hide();
        stateEngine.getHudUI().getUnitSelection().hide();
        stateEngine.setSelectedStack(null);
        stateEngine.setCurrentStack(null);

        // The turn buttons stay disabled until configureBottomMenu enables them again for a
        // movable vehicle stack.
        stateEngine.getHudUI().getBottomMenu().getRightTurn().setDisabled(true);
        stateEngine.getHudUI().getBottomMenu().getLeftTurn().setDisabled(true);

        // Combat is ended on every finish, including a plain move with no enemy involved.
        stateEngine.endCombat();
        SoundsManager.getInstance().stopPlayingSound(soundID);

    }



    /**
     * Turning only applies to a vehicle stack that isaMovableVehicleStack accepts. A turn counts
     * as the stack's move: it is flagged moved and then newFinishAdvance runs at once, which ends
     * that stack's advance.
     */
    private void turnVehicle(Object message)
    {
        BaseStack stack = stateEngine.getCurrentStack();
        if (isaMovableVehicleStack(stack))
        {
            VehicleStack vehicle = (VehicleStack) stateEngine.getCurrentStack();

            // has the vehicle already move this turn?
            if (vehicle.hasUnitsAvailableToMove())
            {
                // Any message other than VEHICLE_LEFT_TURN turns right. update passes only the two
                // turn messages here.
                if (message == EventMessages.VEHICLE_LEFT_TURN)
                {
                    vehicle.turnLeft();
                }
                else
                {
                    vehicle.turnRight();
                }
                SoundsManager.getInstance().playVehicleMovementSound(vehicle.getTopVehicleInStack().getType());
                vehicle.getUnitStackProperties().setMovedInTurn(true);
                vehicle.getTopVehicleInStack().setHasMovedInTurn(true);

                Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(vehicle.getHexLocation());
                stateEngine.getHexLayer().calculateAdvanceHexes(hex, stateEngine.getCurrentStack(), true);
                newFinishAdvance();
            }
        }

    }


    /**
     * The branches are tested in order: a click on the selected stack's own hex, a drop onto a
     * friendly stack, picking up a stack, a move onto a highlighted hex (with or without enemies),
     * and otherwise finishAdvance. The method returns false only when the target hex holds enemy
     * units.
     */
    public boolean infantryAdvance(Hex hex)
    {
        // A click on the hex the selected stack already occupies changes nothing.
        if (stateEngine.getSelectedStack() != null)
        {
            if (stateEngine.getSelectedStack().getHexLocation().equals(hex.getHexCoords()))
            {
                return true;
            }
        }

        Logger.getInstance().writeLogs(tag+"Entered advance");

        Nationality nationality = stateEngine.getCurrentPlayerAlignment();
        Nationality enemy = stateEngine.getCurrentPlayerAlignment().getEnemy();

        // Holding a selection and clicking a friendly stack that can still move hands off to
        // finishAdvance, which merges into that stack or puts the selection back.
        if (stateEngine.getSelectedStack() != null &&
                stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).containsKey(hex.getHexCoords()) &&
                ((UnitStack) stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).get(hex.getHexCoords())).hasUnitsAvailableToMove() )
        {
            return finishAdvance(hex);
        }

        // clicking on another stack with unselected stack displayed
        if (stateEngine.getSelectedStack() == null &&
                stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).containsKey(hex.getHexCoords()) &&
                ((UnitStack) stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).get(hex.getHexCoords())).hasUnitsAvailableToMove() )
        {
            stateEngine.setSelectedStack((UnitStack) stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).get(hex.getHexCoords()));
            // The picked-up stack is taken out of the side's map while it moves. finishAdvance
            // puts it back under its hex location.
            stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).remove(hex.getHexCoords());
            stateEngine.getHexLayer().calculateAdvanceHexes(hex, true);
            stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(false);
            stateEngine.getHudUI().getBottomMenu().getLos().setDisabled(false);
            return true;
        }


        // The target must show a movement cost, at least one unit must be selected, and the hex
        // must hold no friendly stack.
        if (stateEngine.getHexLayer().hexHasMovementCostDisplayed(hex)
                && stateEngine.getSelectedStack() != null &&
                stateEngine.getSelectedStack().getStackSelectedCount() > 0 &&
                stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).containsKey(hex.getHexCoords()) == false)
        {
            // The starting hex is kept for the move and assault records, because the stack's
            // location changes below.
            String originalHex = stateEngine.getSelectedStack().getHexLocation();

            if (stateEngine.getUnitsLayer().containsStack(hex.getHexCoords(), enemy) == false)
            {
                // no enemy at the target hex, so just move there
                stateEngine.getRecorder().recordMove(originalHex, hex.getHexCoords());
                // Moving only the selected units can leave no selected stack. In that case only
                // the UI is torn down and the click counts as handled.
                stateEngine.getUnitsLayer().moveOnlySelectedUnitsInStack(hex, stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality));

                if (stateEngine.getSelectedStack() == null) {
                    stateEngine.getHexLayer().hideMovementCosts();
                    stateEngine.getHudUI().getUnitSelection().hide();
                    stateEngine.getHexLayer().hideMovementCosts();
                    return true;
                }

                SoundsManager.getInstance().playMovementSound(hex);

                // Each unit, the stack itself and the hex's ownership are updated to the target
                // before newFinishAdvance merges the stack there.
                for (Unit u : stateEngine.getSelectedStack().getUnits().values())
                {
                    u.setHexPosition(hex.getHexCoords());
                }

                stateEngine.getSelectedStack().getUnitStackProperties().setMovedInTurn(true);

                stateEngine.getSelectedStack().setHexLocation(hex.getHexCoords());
                hex.captureHex(stateEngine.getSelectedStack().getAlignment());

                stateEngine.getHexLayer().hideMovementCosts();

                newFinishAdvance();

                return true;
            }
            else // there are enemy units in the target hex, so move only the selected units and put it in combat
            {
                // The selected units are moved into their own current hex, not the target, so they
                // stay put until the assault is resolved.
                stateEngine.getUnitsLayer().moveOnlySelectedUnitsInStack(
                        (Hex) stateEngine.getHexLayer().getHexes().get(stateEngine.getSelectedStack().getHexLocation()),
                        stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality));

                if (stateEngine.getSelectedStack() == null) {
                    stateEngine.getHexLayer().hideMovementCosts();
                    stateEngine.getHudUI().getUnitSelection().hide();
                    stateEngine.getHexLayer().hideMovementCosts();
                    return true;
                }
                stateEngine.startAPCombat();
                stateEngine.getHexLayer().hideMovementCosts();
                stateEngine.getSelectedStack().getUnitStackProperties().setMovedInTurn(true);

                // Pinned enemy units are removed before the check. If none remain, the hex is
                // emptied and the move finishes as an uncontested assault, recorded with true.
                VirtualStack enemyVirtualStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords(), enemy);

                enemyVirtualStack.removePinnedUnits();

                if (enemyVirtualStack.getNumberOfUnits() < 1)
                {
                    stateEngine.getUnitsLayer().removeVirtualStack(hex.getHexCoords());
                    enemyVirtualStack.remove();
                    enemyVirtualStack = null;
                    stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage((Hex) stateEngine.getHexLayer().getHexes().get(hex.getHexCoords()));
                }

                if (enemyVirtualStack != null) {
                    // When enemies remain, close combat starts against the current stack. The
                    // tear-down then waits for FINISHED_CLOSE_COMBAT in update.
                    stateEngine.getCloseCombat().startCombat(hex, originalHex, (UnitStack) stateEngine.getCurrentStack());
                } else {
                    stateEngine.getRecorder().recordAssault(originalHex, hex.getHexCoords(), true);
                    stateEngine.getCurrentStack().setUnitStackandUnitsInStackHexLocation(hex.getHexCoords());
                    hex.captureHex(stateEngine.getCurrentStack().getAlignment());
                    newFinishAdvance();
                }

                return false;
            }
        }
        else
        {
            return finishAdvance(hex);
        }
    }

    /**
     * Public entry that always ends the advance through newFinishAdvance and reports true.
     */
    public boolean finishAdvance()
    {
        newFinishAdvance();
        return true;
    }

    /**
     * If a stack is selected and the click is on a highlighted hex holding a friendly stack, the
     * selected units merge into it. The merged stack becomes the selection and is put back into
     * the side's map. It returns false only when the stacking limit blocks the merge.
     */
    public boolean finishAdvance(Hex hex)
    {
        Nationality nationality = stateEngine.getCurrentPlayerAlignment();

        if (stateEngine.getSelectedStack() != null)
        {
            if (stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).containsKey(hex.getHexCoords()) && stateEngine.getHexLayer().hexHasMovementCostDisplayed(hex))
            {
                if (stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).containsKey(hex.getHexCoords()) &&
                        stateEngine.getHexLayer().hexHasMovementCostDisplayed(hex))
                {
                    // The stacking limit is 4 units. For example, 2 selected plus 3 already in the
                    // hex makes 5, which is rejected with "error2" and leaves the selection in
                    // place. 1 selected plus 3 makes 4, which is allowed.
                    if (stateEngine.getUnitsLayer().returnNumberOfSelectedUnitsInStack() +
                            ((UnitStack) stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).get(hex.getHexCoords())).getStackCount() > 4) {
                        stateEngine.getHudUI().getMessagePopUp().updateText("error2");
                        return false;
                    }

                    stateEngine.getUnitsLayer().moveOnlySelectedUnitsInStack(hex, stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality));
                    for (Unit unit : stateEngine.getSelectedStack().getUnits().values()) {
                        unit.setHexPosition(hex.getHexCoords());
                        unit.setFinishedMove(true);
                    }

                    stateEngine.setSelectedStack(stateEngine.getUnitsLayer().mergeStacks( (UnitStack) stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).get(hex.getHexCoords()),stateEngine.getSelectedStack(), stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality)));
                }
            }

            // Returns the stack picked up in infantryAdvance to the side's map, keyed by its
            // current location, which may be its original hex.
            stateEngine.getUnitsLayer().getUnitsInPlayForSide(nationality).put(stateEngine.getSelectedStack().getHexLocation(), stateEngine.getSelectedStack());
        }

        stateEngine.getHexLayer().hideMovementCosts();
        stateEngine.getHudUI().getUnitSelection().hide();
        stateEngine.setSelectedStack(null);
        return true;
    }





    private boolean isSelectionDialogVisible()
    {
        return stateEngine.getHudUI().getUnitSelection().isVisible();
    }

    private boolean hexContainsFriendlyUnits(Hex hex, Nationality nationality)
    {
        return stateEngine.getUnitsLayer().containsStack(hex.getHexCoords(), nationality);
    }

    private void displayVirtualStackAtHex(Hex hex, Nationality nationality)
    {
        VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords(), nationality);
        if (vStack != null)
        {
            stateEngine.getHudUI().getUnitSelection().show(true, vStack);
            configureBottomMenu();
        }

    }

    /**
     * Assault and line-of-sight are always enabled. The turn buttons are enabled only while the
     * current stack is a movable vehicle stack with something selected.
     */
    private void configureBottomMenu()
    {
        stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(false);
        stateEngine.getHudUI().getBottomMenu().getLos().setDisabled(false);

        // if current stack is a vehicle
        // need to be careful here as currentstack can change!
        if (isaMovableVehicleStack(stateEngine.getCurrentStack()))
        {
            stateEngine.getHudUI().getBottomMenu().getLeftTurn().setDisabled(false);
            stateEngine.getHudUI().getBottomMenu().getRightTurn().setDisabled(false);
        }
        else
        {
            stateEngine.getHudUI().getBottomMenu().getLeftTurn().setDisabled(true);
            stateEngine.getHudUI().getBottomMenu().getRightTurn().setDisabled(true);
        }
    }

    /**
     * False for null. All four conditions must hold: a vehicle stack, units still able to move,
     * and at least one selected unit.
     */
    private boolean isaMovableVehicleStack(BaseStack currentStack)
    {
        return currentStack != null &&
                currentStack.isVehicleStack() &&
                currentStack.hasUnitsAvailableToMove() &&
                currentStack.getStackSelectedCount() > 0;
    }

    private boolean isMovementCostsDisplayed(Hex hex)
    {
        return stateEngine.getHexLayer().hexHasMovementCostDisplayed(hex);

    }

    /**
     * Acts only when the click is on a different hex (compared by reference) that shows no
     * movement cost. A stack that has already moved is finished; otherwise selected infantry is
     * returned to the units layer and the selection is dropped.
     */
    private void checkForNewHexSelection(Hex hex)
    {
        if (stateEngine.getCurrentStack() != null)
        {
            Hex oldHex = stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation());

            // newly selected stack, hide the PopUp
            // reset the select stack
            if (hex != oldHex && isMovementCostsDisplayed(hex) == false)
            {
                if (stateEngine.getCurrentStack().getUnitStackProperties().isMovedInTurn())
                {
                    newFinishAdvance();
                }
                else
                {
                    if (stateEngine.getCurrentStack().isInfantryStack())
                    {
                        // returning infantry to the unit layer for player
                        stateEngine.getUnitsLayer().replaceStack(stateEngine.getSelectedStack());
                    }
                    stateEngine.setSelectedStack(null);
                }

                stateEngine.getHudUI().getStackSelection().hide();
                stateEngine.getHudUI().getUnitSelection().hide();
            }
        }
    }

    /**
     * Acts only when the dialog's stack differs from the current stack. A held selection is
     * finished first, so merging happens before the current stack changes.
     */
    private void switchSelectedStack()
    {
        // switching between different stacks in the same hex
        if (stateEngine.getCurrentStack() != stateEngine.getHudUI().getUnitSelection().getStack())
        {
            if (stateEngine.getSelectedStack() != null)
            {
                newFinishAdvance();
            }

            stateEngine.setSelectedStack(null);
            stateEngine.getHexLayer().hideMovementCosts();
            stateEngine.setCurrentStack(stateEngine.getHudUI().getUnitSelection().getStack());
        }
    }


    /**
     * Called on NEW_ACTIVE_STACK. For a current stack that can still move, it reconciles the
     * selected stack with the virtual stack at the same hex, then shows reachable hexes and sets
     * the bottom menu. For a stack that cannot move, it only hides the overlay.
     */
    private void updateStateWhenStackSelectionChanges()
    {
        BaseStack currentStack = stateEngine.getCurrentStack();
        UnitStack selectedStack = stateEngine.getSelectedStack();



        if (currentStack != null)
        {
            VirtualStack vStack = null;

            if (currentStack.hasUnitsAvailableToMove())
            {
                vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(currentStack.getHexLocation());

                if (selectedStack != null)
                {
                    String selectedHex = selectedStack.getHexLocation();
                    String currentHex = currentStack.getHexLocation();

                    // the selected stack is in the same hex as the current stack
                    if (selectedHex.matches(currentHex) )
                    {
                        // so we have different stacks in the same hex
                        if (selectedStack != currentStack)
                        {
                            // A different stack became active in the hex and the virtual stack
                            // holds no infantry, so the held selection is put back into the units
                            // layer.
                            if (vStack != null && vStack.getInfantryStack() == null)
                            {
                                stateEngine.getUnitsLayer().replaceStack(selectedStack);
                            }

                        }
                        else if (selectedStack == currentStack)
                        {
                            // The selection itself became active and is the virtual stack's
                            // infantry, so it is taken out of the units layer while it moves.
                            if (vStack != null && vStack.getInfantryStack() == selectedStack )
                            {
                                stateEngine.getUnitsLayer().removeStack(selectedStack);
                            }
                        }
                    }
                }

                Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(currentStack.getHexLocation());
                stateEngine.getHexLayer().calculateAdvanceHexes(hex, currentStack, true);
                configureBottomMenu();
            }
            else
            {
                stateEngine.getHexLayer().hideMovementCosts();
            }
        }
    }

    /**
     * Messages that are not EventMessages are ignored. Stack and turn events are handled only
     * during an advance phase, and close-combat completion only when the current player is human.
     */
    @Override
    public void update(Observable observable, Object message) {
        Logger.getInstance().writeLogs(tag+"Entered update");

        if (message instanceof EventMessages)
        {
            if (message == EventMessages.FINISHED_CLOSE_COMBAT)
            {
                if (stateEngine.isCurrentPlayerHuman())
                {
                    Gdx.app.log("FINISHED_CLOSE_COMBAT", "");
                    newFinishAdvance();
                    stateEngine.endCombat();
                }
            }
            else if (message == EventMessages.NEW_ACTIVE_STACK)
            {
                if (stateEngine.getPhase().isAdvancePhase())
                {
                    Gdx.app.log("NEW_ACTIVE_STACK", "");
                    updateStateWhenStackSelectionChanges();
                }
            }
            else if (message == EventMessages.VEHICLE_LEFT_TURN ||
                    message == EventMessages.VEHICLE_RIGHT_TURN)
            {
                if (stateEngine.getPhase().isAdvancePhase())
                {
                    turnVehicle(message);
                }
            }
            else if (message == EventMessages.VEHICLE_LEFT_TURN)
            {
                if (stateEngine.getPhase().isAdvancePhase())
                {
                    turnVehicle(message);
                }

            }

        }
    }
}
