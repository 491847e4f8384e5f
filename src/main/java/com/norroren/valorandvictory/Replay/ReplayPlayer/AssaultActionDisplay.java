/*
 * Shows a recorded assault on the replay stage. The hex layer turns the action's start and end
 * locations into hexes and derives the facing from start toward end. The assault actor built by
 * ReplayGraphics is then added at the start hex.
 */
package com.norroren.valorandvictory.Replay.ReplayPlayer;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Replay.Actions.AssaultAction;
import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.Replay.ReplayGraphics;
import com.norroren.valorandvictory.StateEngine;

public class AssaultActionDisplay extends ActionDisplay implements IActionDisplay
{
    private AssaultAction action;
    private StateEngine stateEngine;
    /**
     * Kept separately because the base class field is private; it holds the same stage passed to
     * super.
     */
    private Stage stage;
    private ReplayGraphics replayGraphics;

    public AssaultActionDisplay(Stage s, IAction a, StateEngine stateEngine)
    {
        super(s);
        // Throws ClassCastException if the factory hands over any action that is not an
        // AssaultAction.
        this.action = (AssaultAction) a;
        this.stateEngine = stateEngine;
        this.replayGraphics = new ReplayGraphics(stateEngine);
        this.stage = s;
    }

    @Override
    public void displayAction()
    {
        Hex startHex = stateEngine.getHexLayer().getHexFromHexLocation(action.getStartHexLocation());
        Hex endHex  = stateEngine.getHexLayer().getHexFromHexLocation(action.getEndHexLocation());
        // Facing is computed from the start hex toward the end hex, so the assault graphic points
        // along the move.
        int facing = stateEngine.getHexLayer().getFacingFromHex(startHex, endHex);
        stage.addActor(replayGraphics.getAssault(startHex, facing));
    }

}
