/*
 * Shows a recorded move on the replay stage. Start and end locations become hexes through the hex
 * layer, and the facing from start to end is derived from them. An arrow actor from ReplayGraphics
 * is placed at the start hex, pointing that way.
 */
package com.norroren.valorandvictory.Replay.ReplayPlayer;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.Replay.Actions.MoveAction;
import com.norroren.valorandvictory.Replay.ReplayGraphics;
import com.norroren.valorandvictory.StateEngine;

public class MoveActionDisplay extends ActionDisplay implements IActionDisplay
{
    private MoveAction action;
    private ReplayGraphics replayGraphics;
    private StateEngine stateEngine;
    /**
     * Kept here because the base class field is private; it is the same stage passed to super.
     */
    private Stage stage;

    public MoveActionDisplay(Stage s, IAction a, StateEngine stateEngine)
    {
        super(s);
        // Fails with ClassCastException unless the action is a MoveAction.
        this.action = (MoveAction) a;
        this.stateEngine = stateEngine;
        this.replayGraphics = new ReplayGraphics(stateEngine);
        this.stage = s;
    }

    @Override
    public void displayAction()
    {
        Hex startHex = stateEngine.getHexLayer().getHexFromHexLocation(action.getStartHexLocation());
        Hex endHex  = stateEngine.getHexLayer().getHexFromHexLocation(action.getEndHexLocation());
        int facing = stateEngine.getHexLayer().getFacingFromHex(startHex, endHex);
        stage.addActor(replayGraphics.getArrow(startHex, facing));
    }

}
