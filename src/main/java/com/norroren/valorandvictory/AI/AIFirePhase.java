/*
 * Runs the AI player's fire phase as a loop that is driven by events. start() clears the AI's
 * chosen target stacks, steps the behaviour tree once and, if the tree succeeds, starts a combat
 * against whatever target the tree left in the state engine. If the tree does not succeed,
 * finish() is called instead. Each FINISHED_COMBAT notice received during an AI fire phase ends
 * that combat and calls start() again, so the tree is stepped once per finished combat until it
 * stops succeeding. tookAction records whether any combat was started since the last finish, and
 * it chooses the popup text.
 */
package com.norroren.valorandvictory.AI;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetType;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.Observable;
import java.util.Observer;

public class AIFirePhase implements Observer {

    private StateEngine stateEngine;
    private boolean tookAction = false;

    BehaviorTree<StateEngine> behaviorTree;

    public AIFirePhase(StateEngine stateEngine, BehaviorTree<StateEngine> behaviorTree) {
        this.stateEngine = stateEngine;
        this.behaviorTree = behaviorTree;
        // Registering in the constructor lets update() receive events from the notifier as soon as
        // the object exists.
        EventNotifier.getInstance().addObserver(this);
    }

    public void start() {
        Logger.writeLogs("** AI ENTERED FIRE PHASE");

        // Both target stacks are cleared before the step, so the branches below see only targets
        // set during this step. A stack left over from an earlier combat would otherwise steer the
        // choice between anti-tank and normal combat.
        stateEngine.setAiTargetVehicleStack(null);
        stateEngine.setAiTargetInfantryStack(null);

        behaviorTree.step();

        if (behaviorTree.getStatus() == Task.Status.SUCCEEDED) {
            tookAction = true;

            // stop the ambient sound
            SoundsManager.getInstance().stopAmbientSound();

            // if infantry and currentStack on soft transport
            if (stateEngine.getCurrentStack().isInfantryStack() && stateEngine.getAiFireObject().isSoftTransport()) {
                // create target in that hex, attack stack in that hex, not the selected stack
                Target target = new Target(TargetType.TARGET_AP, stateEngine.getAiTargetVehicleStack().getHexLocation());
                // The AP target is built on the hex of the AI's target vehicle stack, so the
                // combat is aimed at that hex as a whole.
                stateEngine.getCombat().combat(stateEngine.getCurrentStack(), target, false);

            } else if (stateEngine.getCurrentStack().isInfantryStack() && stateEngine.getAiTargetVehicleStack() != null) {
                stateEngine.getAntiTankCombat().combat(stateEngine.getCurrentStack(), stateEngine.getAiTargetVehicleStack(), false);

            } else if (stateEngine.getCurrentStack().isInfantryStack()) {
                stateEngine.getCombat().combat(stateEngine.getCurrentStack(), stateEngine.getAITarget(), false);

            }

            // This block is checked on its own after the infantry branches. A vehicle stack fires
            // normal combat only when the tree picked an AP target, and otherwise fires anti-tank
            // at the target vehicle stack.
            if (stateEngine.getCurrentStack().isVehicleStack() && stateEngine.getAITarget() != null && stateEngine.getAITarget().isAPTarget()) {
                stateEngine.getCombat().combat(stateEngine.getCurrentStack(), stateEngine.getAITarget(), false);

            } else if (stateEngine.getCurrentStack().isVehicleStack()) {
                stateEngine.getAntiTankCombat().combat(stateEngine.getCurrentStack(), stateEngine.getAiTargetVehicleStack(), false);

            }


        } else {
            // A tree status other than SUCCEEDED ends the phase. This is the only path from
            // start() to finish().
            finish();
        }
    }

    public void finish() {
        if (tookAction) {
            stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.get("aimovephase"));
        } else {
            stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.format("ainoaction", GameMenuLoader.instance.localization.get("movephase")));
        }
        stateEngine.getHudUI().getAiActionPopUp().show();

        // The flag is cleared before the end-of-phase message is sent, so the next fire phase
        // begins with no action recorded.
        tookAction = false;
        // The AI end-of-phase speed from the game properties is passed along with the message.
        EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(), EventMessages.FINISHED_AI_FIRE_PHASE);
    }

    @Override
    public void update(Observable observable, Object o) {
        // only deals with notifications when AI is doing its fire phase
        if (o instanceof EventMessages && o == EventMessages.FINISHED_COMBAT && stateEngine.getPhase().isFirePhase() && stateEngine.isCurrentPlayerAI()) {
            EventNotifier.getInstance().sendNotification(EventMessages.HIDE_POPUPS);
            stateEngine.getHudUI().getStackSelection().hide();
            // The combat is ended before start() runs again, so the next tree step works on a
            // finished combat.
            stateEngine.endCombat();
            this.start();
        }
    }
}
