/*
 * Drives the human fire and defensive-fire phases through map clicks and EventNotifier messages.
 * combat() handles a hex click: an empty hex clears everything, and a friendly hex becomes the
 * attacker. An enemy hex that is in LOS and can be hit with an AP or AT attack is stored and
 * announced with SELECT_TARGET. update() answers that message by finding targets in the hex and
 * then launching combat, showing a chooser or clearing the selection. TARGET_SELECTED fires on the
 * chosen target, and FINISHED_COMBAT resets the highlight and checks whether the side can still
 * fire.
 */
package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.UnitType;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Observable;
import java.util.Observer;

public class PlayerFirePhase implements Observer {

    private StateEngine stateEngine;
    private String tag = "PlayerFirePhase::";

    /**
     * Stack that will fire. It is copied from the engine's current stack on each combat() click
     * and nulled by clearSelection.
     */
    private BaseStack attacker;
    /**
     * Enemy hex chosen by the last valid combat() click; it is read when SELECT_TARGET is handled.
     */
    private Hex targetHex;

    public PlayerFirePhase(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        // Registers with the notifier so that update() receives its messages.
        EventNotifier.getInstance().addObserver(this);
    }

    public void combat(Hex hex, Nationality attackerAlignment) {

        VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
        // Read before the branches, so a click on an enemy hex uses whichever stack an earlier
        // friendly click made current.
        attacker = stateEngine.getCurrentStack();

        if (vStack == null) {
            clearSelection();
        } else if (vStack.getAlignment() == attackerAlignment) {
            selectAttacker(hex, attackerAlignment, vStack);
            configureBottomMenu();
        } else if (
                // enemy hex: attack only with a selected attacker that has LOS and a matching attack type
                attacker != null
                        && attacker.hasSelectedUnits()
                        && stateEngine.getHexLayer().getLineOfSight().checkLOS(
                        stateEngine.getHexLayer().getHexFromHexLocation(attacker.getHexLocation()),
                        hex)
                        &&
                        ((vStack.hasAPTargets() && attacker.canMakeAPAttack(hex.getHexCoords()))
                                ||
                                (vStack.hasATTargets() && attacker.canMakeATAttack(hex.getHexCoords())))

        ) {
            targetHex = hex;
            // Combat does not start here; the target search runs in update() when SELECT_TARGET is
            // handled, using attacker and targetHex.
            EventNotifier.getInstance().sendNotification(EventMessages.SELECT_TARGET);
        }
    }

    /**
     * AP targets go to the normal combat resolver and all others to anti-tank combat; false is
     * passed to both.
     */
    private void launchCombat(BaseStack attacker, Target target) {
        if (target.isAPTarget())
            stateEngine.getCombat().combat(attacker, target, false);
        else
            stateEngine.getAntiTankCombat().combat(attacker, target, false);

    }

    /**
     * Clears any prior selection, shows the hex and its units, then takes the stack that the unit
     * panel reports as the current stack. For a UnitStack, the side's units-in-play entry for this
     * hex becomes the selected stack. For any other stack type the AFV click plays and the
     * selected stack stays null.
     */
    private void selectAttacker(Hex hex, Nationality attackerAlignment, VirtualStack vStack) {
        clearSelection();
        stateEngine.getHudUI().getStackSelection().showSelection(hex);
        stateEngine.getHudUI().getUnitSelection().show(true, vStack);
        stateEngine.setSelectedStack(null);

        BaseStack stack = stateEngine.getHudUI().getUnitSelection().getStack();
        stateEngine.setCurrentStack(stack);
        if (stateEngine.getCurrentStack() instanceof UnitStack) {
            SoundsManager.getInstance().selectUnitClick(UnitType.INFANTRY);
            stateEngine.setSelectedStack(
                    (UnitStack) stateEngine.getUnitsLayer().getUnitsInPlayForSide(attackerAlignment).get(hex.getHexCoords()));
        } else {
            SoundsManager.getInstance().selectUnitClick(UnitType.AFV);
        }
        if (stateEngine.getSelectedStack() != null
                && !hex.getHexCoords().equals(stateEngine.getSelectedStack().getHexLocation())) {

        }

        configureBottomMenu();
    }

    /**
     * Resets the engine's combat state, both engine stack references and the local attacker and
     * target. It hides the selection, both combat pop-ups and the target chooser, refreshes the
     * menu, then disables smoke.
     */
    private void clearSelection() {
        stateEngine.endCombat();
        attacker = null;
        targetHex = null;
        stateEngine.getHudUI().getStackSelection().hide();
        stateEngine.getHudUI().getUnitSelection().hide();
        stateEngine.setSelectedStack(null);
        stateEngine.setCurrentStack(null);
        configureBottomMenu();
        stateEngine.getHudUI().getArmorCombatPopUp().hide(0.5f);
        stateEngine.getHudUI().getCombatPopUp().hide(0.5f);
        stateEngine.getHudUI().getTargetSelectionManager().hide(0f);

        // until able to deploy again
        stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
    }

    /**
     * Acts only while the current stack still has units able to fire. It then adopts the panel's
     * stack as current, and also as selected when that stack is a UnitStack.
     */
    private void updateStateWhenStackSelectionChanges() {
        BaseStack currentStack = stateEngine.getCurrentStack();
        if (currentStack != null && currentStack.hasUnitsAvailableToFire()) {
            BaseStack stack = stateEngine.getHudUI().getUnitSelection().getStack();
            stateEngine.setCurrentStack(stack);
            if (stateEngine.getCurrentStack() instanceof UnitStack) {
                stateEngine.setSelectedStack((UnitStack) stateEngine.getCurrentStack());
            }
            configureBottomMenu();
        }
    }

    /**
     * Shows the "message2" pop-up when, in a fire or defensive phase, the human side has no unit
     * able to fire. The AI side is neither checked nor messaged.
     */
    public void checkHaveUnitsCanFire() {
        boolean canFire = false;

        if (stateEngine.getPhase().isFireOrDefensivePhase()) {

            if (stateEngine.getCurrentPlayerAlignment()!=stateEngine.getAINationality()) {      // skip the AI side
                canFire = stateEngine.getUnitsLayer().sideHasUnitsToFire(stateEngine.getCurrentPlayerAlignment());

            }

            if (
                    !canFire && stateEngine.getCurrentPlayerAlignment()!=stateEngine.getAINationality()  // again skip the AI side
            ) {

                    stateEngine.getHudUI().getMessagePopUp().updateText("message2");
            }
        }

    }

    /**
     * LOS is enabled whenever a stack is current. Smoke starts disabled and is enabled only in the
     * fire phase, for a vehicle stack whose AT rating is not NONE, with more than one smoke left.
     * For example, a smoke count of 1 keeps it disabled.
     */
    private void configureBottomMenu() {
        BaseStack stack = stateEngine.getCurrentStack();
        if (stack != null) {
            stateEngine.getHudUI().getBottomMenu().getLos().setDisabled(false);
            stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);

            if (stateEngine.getPhase().isFirePhase()
                    && stateEngine.getCurrentStack().isVehicleStack()
                    && stateEngine.getCurrentStack().getStackATFP() != ATFPRating.NONE
                    && stateEngine.getCurrentPlayerSmoke() > 1) {
                stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(false);
            }

        } else {
            stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
        }


    }

    private boolean isFiringSmoke() {
        return stateEngine.getHudUI().getBottomMenu().isDeployingSmoke();
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventMessages) {
            // NEW_ACTIVE_STACK is acted on only in the fire phase, not in defensive fire.
            if (
                    o == EventMessages.NEW_ACTIVE_STACK
                            && stateEngine.getPhase().isFirePhase()) {
                updateStateWhenStackSelectionChanges();
                configureBottomMenu();
            }

            // Needs both attacker and targetHex to be set, so a SELECT_TARGET that comes without
            // an earlier valid enemy-hex click does nothing.
            if (
                    o == EventMessages.SELECT_TARGET
                            && (stateEngine.getPhase().isFirePhase() || stateEngine.getPhase().isDefensiveFirePhase())
                            && attacker != null
                            && targetHex != null) {


                // A new TargetManager is built for each request. If it reports a selected target,
                // combat starts. If more than one target is found, the chooser is shown and the
                // flow continues on TARGET_SELECTED. Otherwise the selection is cleared.
                TargetManager targetManager = new TargetManager(stateEngine);
                targetManager.findTargetsInHex(attacker, targetHex.getHexCoords());
                if (targetManager.hasSelectedTarget()) {

                    launchCombat(attacker, targetManager.getSelectedTarget());
                } else if (targetManager.getTargetCount() > 1) {
                    stateEngine.getHudUI().getTargetSelectionManager().show(targetManager);
                } else {
                    clearSelection();
                }
            }

            if (
                    o == EventMessages.TARGET_SELECTED && stateEngine.getPhase().isFireOrDefensivePhase()
            ) {
                // The chooser's pick is read before the chooser is hidden. A null target, or one
                // with zero stacks, cancels the selection instead of firing.
                Target target = stateEngine.getHudUI().getTargetSelectionManager().getSelectedTarget();
                stateEngine.getHudUI().getTargetSelectionManager().hide(0.5f);
                if (target != null && target.numberOfStacks() > 0) {
                    launchCombat(attacker, target);
                } else {
                    clearSelection();
                }
            }

            // Handled in every phase. It removes the highlight, ends combat in the engine and then
            // refreshes fire availability and the menu.
            if (
                    o == EventMessages.FINISHED_COMBAT) {
                stateEngine.getHudUI().getStackSelection().hide();
                stateEngine.endCombat();
                checkHaveUnitsCanFire();
                configureBottomMenu();
            }

            if (
                    o == Phase.AXIS_DEFENSIVE_FIRE_PHASE || o == Phase.AXIS_FIRE_PHASE || o == Phase.ALLIED_DEFENSIVE_FIRE_PHASE || o == Phase.ALLIED_FIRE_PHASE) {
                checkHaveUnitsCanFire();
            }
        }

    }

}
