/*
 * Runs the AI side's movement phase as an event-driven loop over the shared StateEngine. start
 * steps the behavior tree, which fills the shared AI move object, then either ends the phase,
 * turns a vehicle in place, or moves the chosen stack one hex. Each hex step sends a delayed
 * fire-lane or opportunity-fire notification, and update takes the next step when FINISHED_COMBAT
 * or AI_MOVEMENT_IN_PROGRESS arrives. When a stack is done, FINISHED_AI_STACK_MOVEMENT makes
 * update call start again, until start ends the phase. Infantry steps read the selected stack,
 * vehicle steps the current stack.
 */
package com.norroren.valorandvictory.AI;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Player.TransportLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.GunUnit;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.UnitType;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.CenterScreen;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public class AIMovePhase implements Observer{

    private StateEngine stateEngine;
    /**
     * Gates update's AI_MOVEMENT_IN_PROGRESS and FINISHED_AI_STACK_MOVEMENT handling so they act
     * only after start has begun a turn, a move or a wait for the next stack; it is cleared just
     * before start runs again.
     */
    private boolean startedMovement = false;
    /**
     * Records whether any stack moved or turned since the last phase end, choosing the
     * finished-move message over the no-action message; it is reset when that message is shown.
     */
    private boolean movedSomeUnits = false;
    private BehaviorTree<StateEngine> behaviorTree;
    /**
     * Performs passenger and towed-gun unloading for vehicles that end their move short of an exit
     * hex.
     */
    private TransportLoader transportLoader;

    /**
     * Registering with the shared notifier means update receives every event sent from now on, so
     * update filters by message, phase and flag.
     */
    public AIMovePhase(StateEngine stateEngine, BehaviorTree<StateEngine> behaviorTree ) {
        this.stateEngine = stateEngine;
        this.behaviorTree = behaviorTree;
        transportLoader = new TransportLoader(stateEngine);
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * Called once per stack; a stack chosen by the tree leads into a turn or a step-by-step move,
     * otherwise the phase either waits for remaining stacks or ends with a popup message.
     */
    public void start() {
        Logger.writeLogs("** AI ENTERED COMMAND PHASE");
        stateEngine.getHudUI().getAiActionPopUp().hide();
        // Clearing the stack first lets the checks after the step tell whether this step chose
        // one; a stack left from the previous order would otherwise look like a new choice.
        if(stateEngine.getAiMoveObject() != null) {
            stateEngine.getAiMoveObject().setBaseStack(null);
        }
        behaviorTree.step();
        // A failed step with no stack chosen ends the phase at once with the no-action message,
        // even if movedSomeUnits is true.
        if(behaviorTree.getStatus() == Task.Status.FAILED && stateEngine.getAiMoveObject() != null && stateEngine.getAiMoveObject().getBaseStack() == null) {
            stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.format("ainoaction", GameMenuLoader.instance.localization.get("defensivephase")));
            EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_MOVE_PHASE);
            stateEngine.getHudUI().getAiActionPopUp().show();
        }
        else {
            // A failed step that still chose a stack retires that stack and cancels its move, so
            // control falls to the turn branch if a turn was ordered, or else to the
            // remaining-stacks checks.
            if (behaviorTree.getStatus() == Task.Status.FAILED && stateEngine.getAiMoveObject() != null && stateEngine.getAiMoveObject().getBaseStack() != null) {
                stateEngine.getAiMoveObject().setMove(false);
                stateEngine.getAiMoveObject().getBaseStack().setTurnFinished();
                stateEngine.setCurrentStack(null);
            }

            // Turn-only order: the base stack must be a VehicleStack or the cast fails; the stack
            // is finished and FINISHED_AI_STACK_MOVEMENT brings update back into start for the
            // next stack.
            if(stateEngine.getAiMoveObject() != null && stateEngine.getAiMoveObject().isMove() == false && stateEngine.getAiMoveObject().isTurn() == true) {
                ((VehicleStack)stateEngine.getAiMoveObject().getBaseStack()).turnToFacing(stateEngine.getAiMoveObject().getFacing());
                movedSomeUnits = true;
                startedMovement = true;
                stateEngine.getAiMoveObject().getBaseStack().setTurnFinished();
                EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_STACK_MOVEMENT);
            }
            else if(stateEngine.getAiMoveObject() != null && stateEngine.getAiMoveObject().isMove() == true) {
                //Remove the Stack from the UnitsLayer so it can be re-added in continue movement
                stateEngine.getUnitsLayer().removeStack(stateEngine.getAiMoveObject().getBaseStack());
                // Both flags are set before the first step so the events that step sends are
                // handled by update.
                movedSomeUnits = true;
                startedMovement = true;
                // An infantry stack assaults when its combat movement range covers the
                // destination's movement cost; for example a range of 2 against a cost of 1 gives
                // 2 >= 1, so the assault icon goes on the last path entry, which is the first hex
                // entered because paths are consumed from the end.
                if(stateEngine.getAiMoveObject().getBaseStack().isInfantryStack()) {
                    if(stateEngine.getAiMoveObject().getBaseStack().getCombatMovementRange() >= stateEngine.getAiMoveObject().getDestinationHex().getAiHexInformation().getMovementCost()) {
                        Hex hex = stateEngine.getSelectedStack().getMovementPath().get(stateEngine.getSelectedStack().getMovementPath().size() - 1);
                        stateEngine.getEffectsManager().getCombatIcons().displayAssaultImage(stateEngine.getHexLayer().getHexes().get(hex.getHexCoords()));
                        stateEngine.getAiMoveObject().getBaseStack().getUnitStackProperties().setAssaultMove(true);
                    } else {
                        stateEngine.getAiMoveObject().getBaseStack().getUnitStackProperties().setAssaultMove(false);
                    }
                    continueMovement();
                }
                else {
                    continueAFVMovement();
                }
            }
            else if(stacksLeftToMove()) {
                startedMovement = true;
                EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_STACK_MOVEMENT);
            }
            else if(movedSomeUnits) {
                movedSomeUnits = false;
                stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.format("aifinishedmoveaction", GameMenuLoader.instance.localization.get("defensivephase")));
                EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_MOVE_PHASE);
                stateEngine.getHudUI().getAiActionPopUp().show();
            }
            else {
                stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.format("ainoaction", GameMenuLoader.instance.localization.get("defensivephase")));
                EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_MOVE_PHASE);
                stateEngine.getHudUI().getAiActionPopUp().show();
            }
        }
    }

    /**
     * Moves the selected infantry stack by one hex per call and then waits; the notification it
     * sends leads to fire resolution, and update calls back here on FINISHED_COMBAT or
     * AI_MOVEMENT_IN_PROGRESS.
     */
    private void continueMovement() {

        Logger.writeLogs("Continuing AI Infantry Movement");
        if(stateEngine.getSelectedStack() != null) {

            // The path and the stack must both be non-empty; pinned units are split off after each
            // step, so a stack can run out of units before its path does.
            if (stateEngine.getSelectedStack().getMovementPath().size() > 0 && stateEngine.getSelectedStack().getUnits().size() > 0) {

                // The path is stored with the next hex last, so each step takes and removes the
                // final entry; a three-hex path therefore takes three calls.
                Hex hex = stateEngine.getSelectedStack().getMovementPath().get(stateEngine.getSelectedStack().getMovementPath().size() - 1);
                CenterScreen.getInstance().start(hex, stateEngine);
                SoundsManager.getInstance().playMovementSound(hex);
                stateEngine.getSelectedStack().getMovementPath().remove(stateEngine.getSelectedStack().getMovementPath().size() - 1);
                stateEngine.getSelectedStack().setUnitStackandUnitsInStackHexLocation(hex.getHexCoords());
                stateEngine.getSelectedStack().setMovementPointsRemaining(hex.getMovementCost());

                // Each hex entered is captured for the moving side, not only the last one.
                hex.captureHex(stateEngine.getSelectedStack().getAlignment());

                // A hex in a firing lane triggers a fire-lane attack; any other hex offers the
                // player opportunity fire, both after the AI movement delay.
                if(stateEngine.getFiringLanes().isInFiringLane(hex)) {
                    EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIMovementSpeed(), EventMessages.START_FIRE_LANE_ATTACK);
                }
                else {
                    EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIMovementSpeed(), EventMessages.PLAYER_OPPORTUNITY_FIRE);
                }
            }
            else {
                // If the Stack is in an Exit Hex, it has finished moving
                if (stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation()).isExit()) {
                    // Exiting infantry is handed on through AI_INFANTRY_EXIT_MAP, sent without a
                    // delay, and is not merged back into the units layer here.
                    EventNotifier.getInstance().sendNotification(EventMessages.AI_INFANTRY_EXIT_MAP);
                }
                else {
                    // If the Stack has finished movement then update the UnitsLayer.
                    stateEngine.getSelectedStack().setTurnFinished();

                    // Merging puts the stack back into the units layer after start removed it; a
                    // virtual stack is created when the hex holds none, and the merge may drop
                    // units to meet stacking limits.
                    VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation());
                    if (vStack == null) {
                        vStack = new VirtualStack(stateEngine);
                    }
                    vStack.mergeStack((UnitStack)stateEngine.getCurrentStack());

                    vStack.eliminateUnitsToComplyWithStackingLimits();
                    stateEngine.getUnitsLayer().replaceVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation(), vStack);
                    // The hex is captured only if units survive the stacking-limit trim.
                    if(stateEngine.getSelectedStack().getUnits().size() > 0) {
                        Hex hex = stateEngine.getHexLayer().getHexes().get(stateEngine.getSelectedStack().getHexLocation());
                        hex.captureHex(stateEngine.getSelectedStack().getAlignment());
                    }
                }
                // Sent whether the stack exited or stopped, ending this stack's movement.
                EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_STACK_MOVEMENT);
            }
        }
        else {
            // No selected stack, as when every unit was pinned, ends this stack's movement.
            EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_STACK_MOVEMENT);
        }
    }

    /**
     * Vehicle counterpart: steps the current stack one hex per call, turning it to face each hex
     * before entering it; the current stack must be a VehicleStack.
     */
    private void continueAFVMovement() {

        Logger.writeLogs("Continuing AI AFV Movement");
        // An immobile or pinned vehicle ends its movement at once, without the final turn, merge
        // or unloading below.
        if(stateEngine.getCurrentStack() != null && isImmobile() == false) {
            if (stateEngine.getCurrentStack().getMovementPath().size() > 0) {

                Hex hex = stateEngine.getCurrentStack().getMovementPath().get(stateEngine.getCurrentStack().getMovementPath().size() - 1);
                CenterScreen.getInstance().start(hex, stateEngine);
                VehicleStack vehicle = (VehicleStack)stateEngine.getCurrentStack();
                SoundsManager.getInstance().playVehicleMovementSound(vehicle.getTopVehicleInStack().getType());
                Hex currentHex = stateEngine.getHexLayer().getHexFromHexLocation(vehicle.getHexLocation());
                // The bearing is taken from the vehicle's hex before its location is updated;
                // setting the location first would compare the new hex with itself.
                int bearing = stateEngine.getHexLayer().getFacingFromHex(currentHex, hex);
                vehicle.turnToFacing(bearing);
                stateEngine.getCurrentStack().getMovementPath().remove(stateEngine.getCurrentStack().getMovementPath().size() - 1);
                stateEngine.getCurrentStack().setUnitStackandUnitsInStackHexLocation(hex.getHexCoords());

                if(stateEngine.getFiringLanes().isInFiringLane(hex)) {
                    EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIMovementSpeed(), EventMessages.START_FIRE_LANE_ATTACK);
                }
                else {
                    EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIMovementSpeed(), EventMessages.PLAYER_OPPORTUNITY_FIRE);
                }
            }
            else {
                // If the Stack hasn't been ordered to turn, it stays facing the direction it
                // was last moving in.
                if(stateEngine.getAiMoveObject().isTurn() == true) {
                    ((VehicleStack)stateEngine.getAiMoveObject().getBaseStack()).turnToFacing(stateEngine.getAiMoveObject().getFacing());
                }

                // If the Stack is in an Exit Hex, it has finished moving
                if (stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation()).isExit()) {
                    // Exiting vehicles are handed on through AI_AFV_EXIT_MAP and skip merging,
                    // capture and unloading.
                    EventNotifier.getInstance().sendNotification(EventMessages.AI_AFV_EXIT_MAP);
                }
                else {
                    // A stopped vehicle rejoins the units layer at its hex the same way infantry
                    // does, then takes the hex.
                    stateEngine.getCurrentStack().setTurnFinished();
                    VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation());
                    if (vStack == null) {
                        vStack = new VirtualStack(stateEngine);
                    }
                    vStack.mergeStack((VehicleStack)stateEngine.getCurrentStack());
                    vStack.eliminateUnitsToComplyWithStackingLimits();
                    stateEngine.getUnitsLayer().replaceVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation(), vStack);

                    Hex hex = stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation());
                    hex.captureHex(stateEngine.getCurrentStack().getAlignment());

                    // Passengers unload before the gun; unloadPassengers restores the current
                    // stack so unloadGun still sees the vehicle.
                    unloadPassengers();
                    unloadGun();

                }
                // Cleared in both branches so no later step acts on this vehicle.
                stateEngine.setCurrentStack(null);
                SoundsManager.getInstance().stopArmourMoveSound();
                EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_STACK_MOVEMENT);
            }
        }
        else {
            SoundsManager.getInstance().stopArmourMoveSound();
            EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_STACK_MOVEMENT);
        }
    }

    /**
     * Scans every hex the current side occupies and reports true when its infantry stack, first
     * vehicle stack or, if present, second vehicle stack still has units able to move; each
     * occupied hex must have a virtual stack, and the loop does not stop at the first match.
     */
    private boolean stacksLeftToMove() {
        boolean unitsStillToMove = false;
        HashSet<String> occupiedHexes = stateEngine.getUnitsLayer().getOccupiedHexes(stateEngine.getCurrentPlayerAlignment());
        for(String hexlocation : occupiedHexes) {
            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if(vStack.hasInfantry() && vStack.getInfantryStack().hasUnitsAvailableToMove()) {
                unitsStillToMove = true;
            }
            if(vStack.hasVehicles()) {
                if (vStack.getVehicleStack(0).hasUnitsAvailableToMove()) {
                    unitsStillToMove = true;
                }
                if (vStack.hasVehicle(1) && vStack.getVehicleStack(1).hasUnitsAvailableToMove()) {
                    unitsStillToMove = true;
                }
            }
        }
        return unitsStillToMove;
    }

    /**
     * True when the current vehicle stack is immobile or pinned; the current stack must be a
     * VehicleStack.
     */
    private boolean isImmobile() {
        VehicleStack vehicle = (VehicleStack)stateEngine.getCurrentStack();
        if(vehicle.isImmobile() == true || vehicle.isPinned() == true) {
            return true;
        }
        return false;
    }

    /**
     * Splits pinned units off the selected stack after fire, leaving them at its hex in the side's
     * units map, either added to the stack already there when it holds fewer than 4 units or
     * placed in a new UnitStack.
     */
    private void checkStateAfterOpportunityFire() {
        if(stateEngine.getSelectedStack() != null) {
            // Pinned units are collected here and removed after the scan, since removing from the
            // stack's units while iterating its values would break the iteration.
            ArrayList<Unit> removeList = new ArrayList<>();
            if (stateEngine.getSelectedStack().getStackCount() > 0) {
                for (Unit unit : stateEngine.getSelectedStack().getUnits().values()) {
                    if (unit.isPinned()) {
                        unit.setHexPosition(stateEngine.getSelectedStack().getHexLocation());
                        removeList.add(unit);

                        if (stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getCurrentPlayerAlignment()).containsKey(stateEngine.getSelectedStack().getHexLocation())) {
                            if (stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getCurrentPlayerAlignment()).get(stateEngine.getSelectedStack().getHexLocation()).getStackCount() < 4) {
                                stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getCurrentPlayerAlignment()).get(stateEngine.getSelectedStack().getHexLocation()).addUnitToStack(unit);
                            }
                        } else {
                            UnitStack unitStack = new UnitStack(unit.getHexPosition(), stateEngine);
                            unitStack.addUnitToStack(unit);
                            stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getCurrentPlayerAlignment()).put(unit.getHexPosition(), unitStack);
                        }
                    }
                }
            }
            // Remove pinned units from Selected Stack
            for(Unit unit : removeList) {
                stateEngine.getSelectedStack().removeUnitFromStack(unit.getID(), false);
                stateEngine.getSelectedStack().hideContentsOfStack();
            }
            // An emptied stack is dropped so the next step ends this stack's movement instead of
            // stepping it.
            if(stateEngine.getSelectedStack().isEmpty()) {
                stateEngine.setSelectedStack(null);
            }
        }
        else {
            // Without a selected stack nothing is split off and FINISHED_AI_STACK_MOVEMENT is
            // sent.
            EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_STACK_MOVEMENT);
        }
    }

    /**
     * Runs only when the order has an unload hex; the top vehicle must then be a TransportUnit.
     * The passengers are copied into a new list so the loader works on a list apart from the
     * transport's own, and the current stack is saved and restored around the call.
     */
    private void unloadPassengers() {
        if(stateEngine.getAiMoveObject().getUnloadHex() != null) {
            TransportUnit transport = (TransportUnit) ((VehicleStack) stateEngine.getCurrentStack()).getTopVehicleInStack();
            ArrayList<Unit> units = new ArrayList<>();
            units.addAll(transport.getPassengerList());
            BaseStack baseStack = stateEngine.getCurrentStack();
            transportLoader.unloadPassengers(stateEngine.getCurrentStack(), stateEngine.getAiMoveObject().getUnloadHex(), null, units);
            stateEngine.setCurrentStack(baseStack);
        }
    }

    /**
     * Drops the towed gun at the gun unload hex through the same loader call, passing the gun and
     * no passenger list.
     */
    private void unloadGun() {
        if(stateEngine.getAiMoveObject().getGunUnloadHex() != null) {
            TransportUnit transport = (TransportUnit) ((VehicleStack) stateEngine.getCurrentStack()).getTopVehicleInStack();
            GunUnit gunUnit = transport.getTowedGun();
            transportLoader.unloadPassengers(stateEngine.getCurrentStack(), stateEngine.getAiMoveObject().getGunUnloadHex(), gunUnit, null);
        }
    }

    /**
     * FINISHED_COMBAT resumes movement only during the move phase on the AI's side and then ends
     * combat; AI_MOVEMENT_IN_PROGRESS and FINISHED_AI_STACK_MOVEMENT act only while
     * startedMovement is set. Each resumption needs a non-null base stack in the AI move object.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventMessages) {
            if (o == EventMessages.FINISHED_COMBAT && stateEngine.getPhase().isMovePhase() == true && stateEngine.getCurrentPlayerAlignment() == stateEngine.getAINationality()) {
                stateEngine.getHudUI().getBottomMenu().disable(true);
                checkStateAfterOpportunityFire();
                if(stateEngine.getAiMoveObject().getBaseStack().isInfantryStack()) {
                    continueMovement();
                }
                else {
                    continueAFVMovement();
                }
                stateEngine.endCombat();
            }
            if (startedMovement) {
                if (o == EventMessages.AI_MOVEMENT_IN_PROGRESS) {
                    stateEngine.getHudUI().getBottomMenu().disable(true);
                    checkStateAfterOpportunityFire();
                    if(stateEngine.getAiMoveObject().getBaseStack().isInfantryStack()) {
                        continueMovement();
                    }
                    else {
                        continueAFVMovement();
                    }
                }
                if (o == EventMessages.FINISHED_AI_STACK_MOVEMENT) {
                    // Clearing the flag before start means only a branch of start that begins a
                    // turn, a move or a wait sets it again.
                    startedMovement = false;
                    start();
                }
            }
        }
    }
}
