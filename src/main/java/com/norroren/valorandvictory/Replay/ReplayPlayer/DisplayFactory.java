/*
 * Maps each replay action to the display class for its type, handing each display the stage and
 * state engine this factory was built with.
 */
package com.norroren.valorandvictory.Replay.ReplayPlayer;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.Replay.Actions.ActionType;
import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.StateEngine;

public class DisplayFactory
{
    private Stage stage;
    private StateEngine stateEngine;

    public DisplayFactory(Stage s, StateEngine stateEngine)
    {
        this.stateEngine = stateEngine;
        this.stage = s;
    }

    /**
     * Tests the type against the move, attack and assault cases in turn; for any other type the
     * result stays null and is returned as null.
     */
    public IActionDisplay createActionDisplay(IAction a)
    {
        IActionDisplay actionDisplay = null;
        if (a.getActionType() == ActionType.MOVE_ACTION)
        {
            actionDisplay = new MoveActionDisplay(stage, a, stateEngine);
        }

        if (a.getActionType() == ActionType.ATTACK_ACTION)
        {
            actionDisplay = new AttackActionDisplay(stage, a, stateEngine);
        }

        if (a.getActionType() == ActionType.ASSAULT_ACTION)
        {
            actionDisplay = new AssaultActionDisplay(stage, a, stateEngine);
        }

        return actionDisplay;
    }
}
