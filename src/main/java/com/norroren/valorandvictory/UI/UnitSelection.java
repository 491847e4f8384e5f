/*
 * Coordinates three selection popups for a hex, one for infantry and two for vehicle slots, and
 * tracks which one is active. show wraps the chosen stack or the hex's stacks in a VirtualStack
 * and stacks the popups top to bottom. It then picks the active popup and deselects buttons on the
 * others. Callers read the active popup's stack and selected units through the getters. The class
 * observes EventNotifier and hides every popup on HIDE_POPUPS. newHex is raised on each show and
 * lowered only by clearNewHex.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.BaseUnit;
import com.norroren.valorandvictory.Units.GunUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class UnitSelection implements Observer {
    UnitsSelectionPopUp infantryPopUp;
    UnitsSelectionPopUp vehicle1PopUp;
    UnitsSelectionPopUp vehicle2PopUp;
    /**
     * Null at construction and after hide(); getStack, getSelectedTowedGun and getSelectedInfantry
     * return null or an empty list while it is null.
     */
    UnitsSelectionPopUp activePopUp; // the active popup
    /**
     * Set true by every three-argument show and reset only by clearNewHex, so callers can tell a
     * fresh selection from a repeated query.
     */
    private boolean newHex;
    private final StateEngine stateEngine;

    public UnitSelection(
            StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;
        // Registering here lets update() hide all popups when a HIDE_POPUPS message is broadcast.
        EventNotifier.getInstance().addObserver(this);
        infantryPopUp = new UnitsSelectionPopUp(stateEngine, stage, this);
        vehicle1PopUp = new UnitsSelectionPopUp(stateEngine, stage, this);
        vehicle2PopUp = new UnitsSelectionPopUp(stateEngine, stage, this);
        this.activePopUp = null;
    }


    /**
     * A null stack is ignored and the current popups stay as they are. In a move phase only the
     * tapped stack is offered. Otherwise the whole VirtualStack at its hex is used, with a
     * one-stack wrapper when the units layer has none.
     */
    public void show(boolean showit, BaseStack baseStack) {
        VirtualStack vStack = null;
        if (baseStack != null) {
            // Clears old popups and activePopUp before the new layout is built.
            hide();
            if (stateEngine.getPhase().isMovePhase()) {
                vStack = new VirtualStack(stateEngine);
                vStack.addStack(baseStack);
            } else {
                vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(baseStack.getHexLocation());
                if (vStack == null) {
                    vStack = new VirtualStack(stateEngine);
                    vStack.addStack(baseStack);
                }
            }

            this.show(showit, vStack, baseStack);
        }
    }

    public void show(boolean show, VirtualStack vStack, BaseStack selectedStack) {
        showPhaseSelectionContext(show, vStack);
        newHex = true;
        // A given stack gets its own popup preferred; without one, the choice is made from what
        // can act in the current phase.
        if (selectedStack != null)
            setInitialActivePopUp(vStack, selectedStack);
        else
            setInitialActivePopUp(vStack);
    }

    public void show(boolean show, VirtualStack vStack) {
        show(show, vStack, null);
    }

    private void showPhaseSelectionContext(boolean show, VirtualStack vStack) {
        // posY carries the vertical offset: each constructPopUP takes the current offset and
        // returns the next start, with 10 added between popups. With infantry and one vehicle,
        // that is 8, then the infantry end plus 10, then the vehicle start.
        float posY = 8f;
        UnitStack unitStack = vStack.getInfantryStack();
        VehicleStack vehicleStack1 = vStack.getVehicleStack(0);
        VehicleStack vehicleStack2 = vStack.getVehicleStack(1);

        if (unitStack != null) {
            posY = infantryPopUp.constructPopUP(show, posY, unitStack) + 10;
            // Infantry is made active provisionally; setInitialActivePopUp may replace this choice
            // afterwards.
            activePopUp = infantryPopUp;
        } else {
            infantryPopUp.clearStack();
        }

        if (vehicleStack1 != null) {
            posY = vehicle1PopUp.constructPopUP(show, posY, vehicleStack1) + 10;
        } else {
            vehicle1PopUp.clearStack();
        }

        if (vehicleStack2 != null) {
            posY = vehicle2PopUp.constructPopUP(show, posY, vehicleStack2);
        } else {
            vehicle2PopUp.clearStack();
        }
    }


    public void hide() {
        infantryPopUp.hide();
        vehicle1PopUp.hide();
        vehicle2PopUp.hide();
        this.activePopUp = null;
    }

    /**
     * Move and advance phases ask whether any unit can still move, and the fire phase whether any
     * can still fire. Every other phase returns false.
     */
    public boolean isAbleToActInPhase(BaseStack stack) {
        boolean isAbleToAct = false;
        if (stateEngine.getPhase().isMovePhase() || stateEngine.getPhase().isAdvancePhase()) {
            if (stack.hasUnitsAvailableToMove())
                isAbleToAct = true;
        } else if (stateEngine.getPhase().isFirePhase() && stack.hasUnitsAvailableToFire()) {
            isAbleToAct = true;
        }
        return isAbleToAct;
    }

    /**
     * Compares the given stack by identity with each popup's stack, checking the vehicle slots
     * before infantry. With no match it falls back to the phase-based overload.
     */
    public void setInitialActivePopUp(VirtualStack vStack, BaseStack stack) {
        if (activePopUp != null)
            activePopUp = null;
        if (vehicle1PopUp != null && vehicle1PopUp.getStack() == stack) {
            activePopUp = vehicle1PopUp;
        } else if (vehicle2PopUp != null && vehicle2PopUp.getStack() == stack) {
            activePopUp = vehicle2PopUp;
        } else if (infantryPopUp != null && infantryPopUp.getStack() == stack) {
            activePopUp = infantryPopUp;
        }
        if (activePopUp == null)
            setInitialActivePopUp(vStack);
        else {
            activePopUp.setActiveSelectionPopUp();
            deselectButtonsOnInactivePopUps();
        }
    }

    /**
     * Only the active popup keeps its button selections; every other popup is deselected.
     */
    private void deselectButtonsOnInactivePopUps() {
        if (vehicle1PopUp != activePopUp && vehicle1PopUp != null)
            vehicle1PopUp.deselectButtons();
        if (vehicle2PopUp != activePopUp && vehicle2PopUp != null)
            vehicle2PopUp.deselectButtons();
        if (infantryPopUp != activePopUp && infantryPopUp != null)
            infantryPopUp.deselectButtons();
    }

    /**
     * The checks run from lowest to highest priority and later matches overwrite earlier ones.
     * Infantry that can act wins, then vehicle 0, then vehicle 1. For example, spent infantry with
     * vehicle 0 still able to move picks vehicle1PopUp. If nothing can act, infantry is chosen
     * when present, else vehicle1PopUp.
     */
    public void setInitialActivePopUp(VirtualStack vStack) {
        UnitsSelectionPopUp popUp = null;
        if (vStack.hasVehicle(1) && isAbleToActInPhase(vStack.getVehicleStack(1))) {
            popUp = vehicle2PopUp;
        }
        if (vStack.hasVehicle(0) && isAbleToActInPhase(vStack.getVehicleStack(0))) {
            popUp = vehicle1PopUp;
        }
        if (vStack.hasInfantry() && isAbleToActInPhase(vStack.getInfantryStack())) {
            popUp = infantryPopUp;
        }

        if (popUp == null) {
            if (vStack.hasInfantry())
                popUp = infantryPopUp;
            else
                popUp = vehicle1PopUp;
        }
        popUp.setActiveSelectionPopUp();
        deselectButtonsOnInactivePopUps();

    }

    /**
     * Records the popup and makes its stack the StateEngine's current stack; that stack is null
     * when active is null.
     */
    public void setActiveSelectionPopUp(UnitsSelectionPopUp active) {
        this.activePopUp = active;
        stateEngine.setCurrentStack(getStack());
    }

    public BaseStack getStack() {
        BaseStack stack = null;
        if (activePopUp != null)
            stack = activePopUp.getStack();

        return stack;
    }

    public GunUnit getSelectedTowedGun() {
        GunUnit gun = null;
        if (activePopUp != null)
            gun = activePopUp.getSelectedTowedGun();

        return gun;
    }

    /**
     * These two delegate without a null check, so call them only while a popup is active.
     */
    public ArrayList<BaseUnit> getSelectedUnits() {
        return activePopUp.getSelectedUnits();
    }

    public ArrayList<BaseUnit> getSelectedUnitsWithWeapons() {
        return activePopUp.getSelectedUnitsWithWeapons();
    }

    public ArrayList<Unit> getSelectedInfantry() {
        ArrayList<Unit> list = new ArrayList<Unit>();
        if (activePopUp != null)
            list = activePopUp.getSelectedInfantry();

        return list;
    }

    public ArrayList<Button> getButtons() {
        return activePopUp.getButtons();

    }



    @Override
    public void update(Observable observable, Object object) {
        // Only HIDE_POPUPS is acted on; other messages and non-EventMessages notifications are
        // ignored.
        if (object instanceof EventMessages) {
            switch ((EventMessages) object) {
                case HIDE_POPUPS:
                    hide();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True when any of the three popups is showing.
     */
    public boolean isVisible() {
        boolean isVisible = infantryPopUp.isVisible() || vehicle1PopUp.isVisible() || vehicle2PopUp.isVisible();
        return isVisible;
    }

    public boolean isNewHex() {
        return newHex;
    }

    public void clearNewHex() {
        this.newHex = false;
    }


    public UnitsSelectionPopUp getActivePopUp() {
        return activePopUp;
    }

}
