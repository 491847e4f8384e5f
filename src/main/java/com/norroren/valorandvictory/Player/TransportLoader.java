/*
 * Loads passengers and towed guns onto a transport and unloads them, driven mostly by event
 * messages. START_UNLOAD_PASSENGER puts the state engine into unload mode and shows the unload
 * hexes. A later call to unloadPassengers moves the chosen units into new stacks on the target
 * hex, merging with any stack already there, and endUnload then refreshes the bottom menu and
 * leaves unload mode. START_LOAD_PASSENGER goes to loadPassengers or loadGun, depending on whether
 * the current stack is infantry or a gun.
 */
package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.GunUnit;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TransportLoader implements Observer {

    private StateEngine state;
    private String tag = "TransportLoader::";

    /**
     * Registers for event messages and makes the same unloadFinished call that ends every unload,
     * so the engine starts outside unload mode.
     */
    public TransportLoader(StateEngine state) {
        this.state = state;
        EventNotifier.getInstance().addObserver(this);
        state.unloadFinished();
    }

    /**
     * Simple unload of the gun and infantry currently selected in the unit selection UI.
     */
    public void unloadPassengers(BaseStack stack, Hex hex) {

        // The gun and the infantry come from whatever is chosen in the unit selection, and either
        // may be absent.
        unloadPassengers(stack, hex, this.state.getHudUI().getUnitSelection().getSelectedTowedGun(),
                this.state.getHudUI().getUnitSelection().getSelectedInfantry());
    }

    /**
     * The stack must be a vehicle stack whose top vehicle is a transport, or the casts fail.
     * Passengers loaded this turn stay aboard; for example, with two squads of which one boarded
     * this turn, only the other leaves and unloaded becomes true.
     */
    public void unloadPassengers(BaseStack stack, Hex hex, GunUnit gun, ArrayList<Unit> units) {

        boolean unloaded = false;
        VehicleStack vehicle = (VehicleStack) stack;
        TransportUnit transport = (TransportUnit) vehicle.getTopVehicleInStack();

        if (gun != null) {
            unloaded = !gun.isLoadedInTurn();
            unloadGun(hex, transport, gun);
        }
        if(units != null && units.size() > 0){
            for (Unit unit : units) {
                if (!unit.isLoadedInTurn()) {
                    unloaded = true;
                }
            }
            unloadSquads(hex, transport, units);
        }

        // Capturing the hex and refreshing movement happen only if something actually left, but
        // endUnload runs in every case.
        if(unloaded){
            endTransportMovementIfAlreadyMoved(vehicle, transport);
            hex.captureHex(stack.getAlignment());
        }

        endUnload();
    }


    /**
     * The gun gets its own vehicle stack on the target hex and takes the transport's facing.
     */
    private void unloadGun(Hex hex, TransportUnit transport, GunUnit gun){
        if (!gun.isLoadedInTurn()) {
            gun.setHexPosition(hex.getHexCoords());
            gun.unload(transport.getFacing());
            transport.removeTowedGun();
            VehicleStack vehicleStack = new VehicleStack(hex.getHexCoords(),state);
            vehicleStack.addVehicleToStack(gun);
            placeNewStack(hex, transport, vehicleStack);
        }
    }

    private void unloadSquads(Hex hex, TransportUnit transport,  ArrayList<Unit> units) {
        // Unloaded infantry are marked as moved and finished, so they can't act again this turn;
        // an empty stack is never placed.
        UnitStack infantry = new UnitStack(hex.getHexCoords(), state);

        if (units.size() > 0) {
            for (Unit unit : units) { // iterate over all the units user made selection with .
                if (!unit.isLoadedInTurn()) {
                    unit.setHexPosition(hex.getHexCoords());
                    unit.unload();
                    infantry.addUnitToStack(unit);
                    transport.removePassenger(unit);
                }

            }
            infantry.getUnitStackProperties().setMovedInTurn(true);
            infantry.setTurnFinished();
            if (infantry.getStackCount() > 0) {
                placeNewStack(hex, transport, infantry);
            }
        }
    }


    /**
     * With no stack on the hex the new stack is added on its own; otherwise it is merged into the
     * existing virtual stack, which is stored back and collapsed. Unloading a gun and squads
     * together marks the transport twice.
     */
    private void placeNewStack(Hex hex, TransportUnit transport, BaseStack stack){
        /* get virtual stack at the hex we unload onto */
        VirtualStack vStack =
                state.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
        if (vStack == null) {
            state.getUnitsLayer().addStack(stack);
        } else {
            vStack.mergeStack(stack);
            state.getUnitsLayer().replaceVirtualStackAtHex(vStack.getHexLocation(), vStack);
            vStack.hideContentsOfStack();
        }
        // mark the transport as having loaded or unloaded this turn
        transport.setLoadedOrUnloaded();
    }


    /**
     * Redraws the unit selection for the vehicle. For a human player whose transport has finished
     * its move, movement costs are recalculated from the vehicle's hex.
     */
    private void endTransportMovementIfAlreadyMoved(VehicleStack vehicle, TransportUnit transport) {
            this.state.getHexLayer().hideMovementCosts();
            this.state.getHudUI().getUnitSelection().show(true, vehicle);
            if (transport.isFinishedMove() && !this.state.isCurrentPlayerAI()) {
                Hex hex = this.state.getHexLayer().getHexFromHexLocation(vehicle.getHexLocation());
                this.state.getHexLayer().calculateMovementCosts(hex);
            }
            SoundsManager.getInstance().stopArmourMoveSound();
    }

    /**
     * Unchecks the load button and disables it once no passengers remain. A stack that has already
     * moved loses turning and reversing, and if it is also empty its turn ends.
     */
    public void endUnload() {
        this.state.getHudUI().getBottomMenu().getLoadTransport().setChecked(false);
        if (!this.state.getCurrentStack().canUnloadPassengers())
            this.state.getHudUI().getBottomMenu().getLoadTransport().setDisabled(true);

        /* If the stack already moved this turn, turning and reversing are disabled.
           Once no passengers remain, its turn is finished.
         */
        if (this.state.getCurrentStack().getUnitStackProperties().isMovedInTurn()) {
            this.state.getHudUI().getBottomMenu().getLeftTurn().setDisabled(true);
            this.state.getHudUI().getBottomMenu().getRightTurn().setDisabled(true);
            this.state.getHudUI().getBottomMenu().getReverse().setDisabled(true);
            if (!this.state.getCurrentStack().canUnloadPassengers()) { // empty and already moved in turn, you're done
                this.state.getCurrentStack().setTurnFinished();
                this.state.getHexLayer().hideMovementCosts();
            }
        }
        this.state.unloadFinished();
    }

    /**
     * Load passenger(s) onto a transport.
     * @param infantry infantry stack to load from.
     * @param units or units selected to be loaded which are a subset of the
     *              infantry stacks units.
     */
    public void loadPassengers(UnitStack infantry, ArrayList<Unit> units){

        /* Get the virtual stack from the hex we are currently on */
        VirtualStack vStack =
                this.state.getUnitsLayer().getVirtualStackAtHex(this.state.getCurrentStack().getHexLocation());
        // Loading only happens when the first vehicle stack on the hex is a transport; otherwise
        // nothing changes.
        if (vStack.hasVehicles() && vStack.getVehicleStack(0).isTransportStack()) {
            VehicleStack vehicle = vStack.getVehicleStack(0);
            TransportUnit transport = (TransportUnit) vehicle.getTopVehicleInStack();
            for (Unit unit : units) {
                unit.load();
                transport.addPassenger(unit);
                infantry.removeUnitFromStack(unit.getID(), false);
            }
            transport.setLoadedOrUnloaded();
            // The remaining infantry are passed back to addStack, so a stack that boarded
            // completely leaves the board.
            if (infantry.getStackCount() > 0) { // if every single unit was loaded then no stack to add back to game.
                this.state.getUnitsLayer().addStack(infantry);
            }
            this.state.getHudUI().getUnitSelection().hide();
            this.state.getHudUI().getBottomMenu().resetLoadButton();
            this.state.getHexLayer().hideMovementCosts();
            // Both the current and selected stacks are cleared, so nothing stays selected after
            // loading.
            this.state.setCurrentStack(null);
            this.state.setSelectedStack(null);
        }
    }

    public void loadGun(GunUnit gun){
        /* Get the virtual stack from the hex we are currently on */
        VirtualStack vStack =
                this.state.getUnitsLayer().getVirtualStackAtHex(this.state.getCurrentStack().getHexLocation());

        VehicleStack transportStack = null;
        VehicleStack gunStack = null;
        TransportUnit transport = null;

        // Exactly two vehicle stacks are required, one transport and one gun, in either order.
        // With three stacks, or two without that pairing, the method does nothing.
        if (vStack.vehicles() == 2) { // must have exactly 2 vehicles
            if (vStack.getVehicleStack(0).isTransportStack() && vStack.getVehicleStack(1).isGunStack()) {
                transportStack = vStack.getVehicleStack(0);
                gunStack = vStack.getVehicleStack(1);
            } else if (vStack.getVehicleStack(1).isTransportStack() && vStack.getVehicleStack(0).isGunStack()) {
                transportStack = vStack.getVehicleStack(1);
                gunStack = vStack.getVehicleStack(0);
            }
            if (transportStack != null) { // must have a transport to even continue, then provide gun.
                transport = (TransportUnit) transportStack.getTopVehicleInStack();
            }
        }

        if (transport != null && gun != null && gunStack != null) {
            transport.addTowedGun(gun);
            // The whole gun stack is taken off the hex once the gun is attached to the transport.
            vStack.removeStack(gunStack);
            gun.load();
            transport.setLoadedOrUnloaded();
            this.state.getHudUI().getUnitSelection().hide();
            this.state.getHudUI().getBottomMenu().resetLoadButton();
            this.state.getHexLayer().hideMovementCosts();
            this.state.setCurrentStack(null);
            this.state.setSelectedStack(null);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        Logger.getInstance().writeLogs(tag + "Entered update");

        if (o instanceof EventMessages) {
            // Exit is disabled during unloading, and movement costs are swapped for the hexes that
            // can be unloaded onto.
            if (o == EventMessages.START_UNLOAD_PASSENGER) {
                this.state.startUnload();

                this.state.getHudUI().getBottomMenu().getExit().setDisabled(true);
                this.state.getHexLayer().hideMovementCosts();
                this.state.getHexLayer().showUnloadHexes();

            } else if (o == EventMessages.START_LOAD_PASSENGER && this.state.getCurrentStack() != null) {
                // A current stack that is neither infantry nor a gun ignores the load request.
                if (this.state.getCurrentStack().isInfantryStack())
                    loadPassengers((UnitStack) this.state.getCurrentStack(),
                            this.state.getHudUI().getUnitSelection().getSelectedInfantry());
                else if (this.state.getCurrentStack().isGunStack())
                    loadGun(this.state.getHudUI().getUnitSelection().getSelectedTowedGun());
            }
        }
    }

}
