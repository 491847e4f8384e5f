/*
 * Runs the AI's defensive fire phase as an observer of the shared EventNotifier.
 * START_AI_DEFENSIVE_FIRE calls start(), which steps the behaviour tree and, if it succeeds, fires
 * the current stack at the targets the tree left in the StateEngine. Each FINISHED_COMBAT that
 * arrives in the defensive fire phase closes that combat and calls start() again, so fire repeats
 * stack by stack. This only happens while an AI nationality is set and differs from the current
 * player's alignment. When the tree does not succeed, finish() shows the end-of-phase popup and
 * sends FINISHED_AI_DEFENSIVE_FIRE_PHASE.
 */
package com.norroren.valorandvictory.AI;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetType;

import java.util.Observable;
import java.util.Observer;

public class AIDefendersFirePhase implements Observer {
    private StateEngine stateEngine;
    /**
     * Set once any fire happens in the current run; finish() uses it to pick the popup text and
     * then clears it for the next phase.
     */
    private boolean tookAction = false;
    private BehaviorTree<StateEngine> behaviorTree;

    public AIDefendersFirePhase(StateEngine stateEngine,BehaviorTree<StateEngine> behaviorTree) {
        this.stateEngine = stateEngine;
        this.behaviorTree = behaviorTree;

        // Registration happens in the constructor, so the instance receives every notification
        // from then on.
        EventNotifier.getInstance().addObserver(this);

    }

    public void start() {
        // The targets are cleared before the tree runs, so the branches below act only on targets
        // this step chose, never on those of an earlier shot.
        stateEngine.setAiTargetVehicleStack(null);
        stateEngine.setAITarget(null);
        stateEngine.getHudUI().getAiActionPopUp().hide();
        behaviorTree.step();

        if (behaviorTree.getStatus() == Task.Status.SUCCEEDED) {
            tookAction = true;
            SoundsManager.getInstance().stopAmbientSound();

                    // Infantry fire is checked in this order: a soft transport is attacked with
                    // regular combat as an AP target at the vehicle stack's hex, any other vehicle
                    // target uses anti-tank combat, and otherwise the AP target is used.
                    if (stateEngine.getCurrentStack().isInfantryStack() && stateEngine.getAiFireObject().isSoftTransport()) {
                        Target target = new Target(TargetType.TARGET_AP,stateEngine.getAiTargetVehicleStack().getHexLocation());
                        stateEngine.getCombat().combat(stateEngine.getCurrentStack(), target, false);
                    } else if (stateEngine.getCurrentStack().isInfantryStack() && stateEngine.getAiTargetVehicleStack() != null) {
                        stateEngine.getAntiTankCombat().combat(stateEngine.getCurrentStack(), stateEngine.getAiTargetVehicleStack(), false);
                    } else if (stateEngine.getCurrentStack().isInfantryStack()) {
                        stateEngine.getCombat().combat(stateEngine.getCurrentStack(), stateEngine.getAITarget(), false);
                    }

                    // A vehicle stack uses regular combat only when the AI target is an AP target;
                    // in every other case it fires anti-tank at the target vehicle stack.
                    if (stateEngine.getCurrentStack().isVehicleStack() && stateEngine.getAITarget() != null  && stateEngine.getAITarget().isAPTarget()) {
                        stateEngine.getCombat().combat(stateEngine.getCurrentStack(), stateEngine.getAITarget(), false);
                    } else if (stateEngine.getCurrentStack().isVehicleStack()) {
                        stateEngine.getAntiTankCombat().combat(stateEngine.getCurrentStack(), stateEngine.getAiTargetVehicleStack(), false);
                    }

        } else {
           // Any tree status other than SUCCEEDED ends the phase.
           finish();
        }
    }

    public void finish() {
        // With no action taken, the "ainoaction" message wraps the advance-phase text.
        if (tookAction) stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.get("advancephase"));
        else stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.format("ainoaction",GameMenuLoader.instance.localization.get("advancephase")));
        stateEngine.getHudUI().getAiActionPopUp().show();
        tookAction = false;
        // The AI end-of-phase speed from the game properties goes out with the message.
        EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(),EventMessages.FINISHED_AI_DEFENSIVE_FIRE_PHASE);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof EventMessages) {

            // The popups and stack selection are hidden and the combat ended before start() runs,
            // so the next AI shot begins with no combat open.
            if (arg == EventMessages.FINISHED_COMBAT && stateEngine.getPhase().isDefensiveFirePhase() && stateEngine.getAINationality() != Nationality.NONE && stateEngine.getAINationality() != stateEngine.getCurrentPlayerAlignment()) {
                EventNotifier.getInstance().sendNotification(EventMessages.HIDE_POPUPS);
                stateEngine.getHudUI().getStackSelection().hide();
                stateEngine.endCombat();
                start();

            }

            if (arg == EventMessages.START_AI_DEFENSIVE_FIRE) {
                start();
            }
        }
    }
}
