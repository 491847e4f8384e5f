/*
 * Builds every AI behavior tree and phase handler for one state engine and drives the AI turn
 * through notifier events. start shows the command-phase pop-up and starts the HUD timer with
 * START_AI_COMMAND_PHASE. update then runs the command phase and, on each FINISHED_AI_* message,
 * asks the state engine for the next phase. Only the command and after-action phases are started
 * from this class; the advance phase reacts to events through its own observer.
 */
package com.norroren.valorandvictory.AI;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.utils.BehaviorTreeLibraryManager;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;

import java.util.Observable;
import java.util.Observer;

public class AIController implements Observer
{
    private StateEngine stateEngine;
    private AICommandPhase aiCommandPhase;
    private AIFirePhase aiFirePhase;
    private AIAdvancePhase aiAdvancePhase;
    private AIMovePhase aiMovePhase;
    private AIAfterActionPhase aiAfterActionPhase;
    private AITacticalDecisions aiTacticalDecisions;
    private AIDefendersFirePhase aiDefendersFirePhase;

    private BehaviorTree<StateEngine> commandBehaviorTree;
    private BehaviorTree<StateEngine> firePhaseBehaviorTree;
    private BehaviorTree<StateEngine> defendersFirePhaseBehaviorTree;
    private BehaviorTree<StateEngine> opportunityFirePhaseBehaviorTree;
    private BehaviorTree<StateEngine> generateData;
    private BehaviorTree<StateEngine> movePhaseBehaviorTree;
    private BehaviorTree<StateEngine> advancePhaseBehaviorTree;

    public AIController(StateEngine stateEngine)
    {
        this.stateEngine = stateEngine;
        EventNotifier.getInstance().addObserver(this);

        // Each tree is loaded by name from the shared library manager with the state engine as its
        // blackboard, and each phase gets its own tree instance.
        BehaviorTreeLibraryManager btlm = BehaviorTreeLibraryManager.getInstance();
        advancePhaseBehaviorTree = btlm.createBehaviorTree("aiscripts/ai_advancephase", stateEngine);
        movePhaseBehaviorTree = btlm.createBehaviorTree("aiscripts/ai_movephase", stateEngine);
        commandBehaviorTree = btlm.createBehaviorTree("aiscripts/ai_command", stateEngine);
        firePhaseBehaviorTree = btlm.createBehaviorTree("aiscripts/ai_firephase", stateEngine);
        defendersFirePhaseBehaviorTree = btlm.createBehaviorTree("aiscripts/ai_defensivefirephase", stateEngine);
        opportunityFirePhaseBehaviorTree = btlm.createBehaviorTree("aiscripts/ai_opportunityfire", stateEngine);
        generateData = btlm.createBehaviorTree("aiscripts/ai_datagenerator", stateEngine);

        aiCommandPhase = new AICommandPhase(stateEngine, commandBehaviorTree);
        aiFirePhase = new AIFirePhase(stateEngine, firePhaseBehaviorTree);
        aiMovePhase = new AIMovePhase(stateEngine, movePhaseBehaviorTree);
        // Building AIAdvancePhase registers it as an observer, so from here on it reacts to
        // START_AI_ADVANCE_PHASE by itself.
        aiAdvancePhase = new AIAdvancePhase(stateEngine, advancePhaseBehaviorTree);
        aiAfterActionPhase = new AIAfterActionPhase(stateEngine);
        aiTacticalDecisions = new AITacticalDecisions(stateEngine);
        aiDefendersFirePhase = new AIDefendersFirePhase(stateEngine, defendersFirePhaseBehaviorTree);
    }

    public void start()
    {
        stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.get("aicommandphase"));
        stateEngine.getHudUI().getAiActionPopUp().show();
        // The command phase does not start at once; it begins when the timer fires
        // START_AI_COMMAND_PHASE after the AI movement-speed delay.
        stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getAIMovementSpeed(), EventMessages.START_AI_COMMAND_PHASE);
    }

    public void getAIOpportunityFirePhase()
    {
        // Steps the opportunity-fire tree once and returns nothing.
        opportunityFirePhaseBehaviorTree.step();
    }


    public AITacticalDecisions getAiTacticalDecisions()
    {
        return aiTacticalDecisions;
    }

    public AIFirePhase getAiFirePhase()
    {
        return aiFirePhase;
    }

    public AIMovePhase getAiMovePhase()
    {
        return aiMovePhase;
    }

    public AIAfterActionPhase getAiAfterActionPhase()
    {
        return aiAfterActionPhase;
    }

    @Override
    public void update(Observable observable, Object o)
    {
        // Notifications that are not EventMessages values are ignored, and messages not listed in
        // the switch do nothing.
        if (o instanceof EventMessages)
        {
            switch ((EventMessages) o)
            {
                case START_AI_COMMAND_PHASE:
                    aiCommandPhase.start();
                    break;
                case FINISHED_AI_COMMAND_PHASE:
                    stateEngine.getNextPhase().nextPhase();
                    break;
                case FINISHED_AI_FIRE_PHASE:
                    stateEngine.getNextPhase().nextPhase();
                    break;
                case FINISHED_AI_MOVE_PHASE:
                    stateEngine.getNextPhase().nextPhase();
                    break;
                case FINISHED_AI_DEFENSIVE_FIRE_PHASE:
                    stateEngine.getNextPhase().nextPhase();

                    break;
                // The phase is advanced first, then the after-action phase runs at once for the AI
                // nationality; its finish message comes back through this same method.
                case FINISHED_AI_ADVANCE_PHASE:
                    stateEngine.getNextPhase().nextPhase();
                    aiAfterActionPhase.start(stateEngine.getAINationality());
                    break;
                case FINISHED_AI_AFTER_ACTION_PHASE:
                    // Showing the start-of-turn pop-up ends the chain, and nothing further is
                    // started here.
                    stateEngine.getHudUI().getStartOfTurnPopUp().show();
                    break;
            }
        }
    }
}
