/*
 * Runs the AI command phase in a single call. start steps the command tree once and builds the
 * enemy heat map from the state engine. finish then shows the AI pop-up with the fire-phase text
 * and posts FINISHED_AI_COMMAND_PHASE after the end-of-phase delay; AIController turns that
 * message into the next phase.
 */
package com.norroren.valorandvictory.AI;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

public class AICommandPhase
{
    private StateEngine stateEngine;
    private BehaviorTree<StateEngine> commandPhaseBehaviorTree;
    private AICreateHeatMapEnemies aiCreateHeatMapEnemies;

    public AICommandPhase(StateEngine stateEngine, BehaviorTree<StateEngine> commandPhaseBehaviorTree)
    {
        this.stateEngine = stateEngine;
        this.commandPhaseBehaviorTree = commandPhaseBehaviorTree;
        this.aiCreateHeatMapEnemies = new AICreateHeatMapEnemies();
    }

    public void start()
    {
        Logger.writeLogs("** AI ENTERED COMMAND PHASE");
        commandPhaseBehaviorTree.step();
        // The heat map is generated after the tree step, so it reads the state as the step left
        // it.
        aiCreateHeatMapEnemies.generateHeatMap(stateEngine);
        finish();
    }

    public void finish()
    {
        // The pop-up shows the next phase's text while the delayed finish message is still
        // pending.
        stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.get("aifirephase"));
        stateEngine.getHudUI().getAiActionPopUp().show();
        EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(),
                EventMessages.FINISHED_AI_COMMAND_PHASE);
    }
}
