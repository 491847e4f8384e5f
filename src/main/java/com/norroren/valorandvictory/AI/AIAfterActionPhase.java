/*
 * Ends the AI turn sequence. start rallies the given side's units, hides the AI pop-up and sends
 * FINISHED_AI_AFTER_ACTION_PHASE with no delay; AIController answers that message by showing the
 * start-of-turn pop-up.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;

public class AIAfterActionPhase
{
    private StateEngine stateEngine;

    public AIAfterActionPhase(StateEngine stateEngine)
    {
        this.stateEngine = stateEngine;
    }

    public void start(Nationality currentSide)
    {
        stateEngine.getUnitsLayer().rallyUnitsForSide(currentSide, false);
        stateEngine.getHudUI().getAiActionPopUp().hide();
        EventNotifier.getInstance().sendNotification(EventMessages.FINISHED_AI_AFTER_ACTION_PHASE);
    }
}
