/*
 * Shows a recorded attack on the replay stage. The source and target locations are resolved to
 * hexes through the hex layer, then two actors are added: a fire graphic on the target hex and a
 * ShapeRndererActor given both hexes, the state engine and the stage.
 */
package com.norroren.valorandvictory.Replay.ReplayPlayer;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Replay.Actions.AttackAction;
import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.Replay.ReplayGraphics;
import com.norroren.valorandvictory.Replay.ShapeRndererActor;
import com.norroren.valorandvictory.StateEngine;

public class AttackActionDisplay extends ActionDisplay implements IActionDisplay
{
    private AttackAction action;
    private StateEngine stateEngine;
    private Stage stage;
    private ReplayGraphics replayGraphics;

    public AttackActionDisplay(Stage s, IAction a, StateEngine stateEngine)
    {
        super(s);
        // Any action other than an AttackAction here throws ClassCastException.
        this.action = (AttackAction) a;
        this.stateEngine = stateEngine;
        this.replayGraphics = new ReplayGraphics(stateEngine);
        this.stage = s;
    }

    @Override
    public void displayAction()
    {
        Hex sourceHex = stateEngine.getHexLayer().getHexFromHexLocation(action.getSourceHexLocation());
        Hex targetHex  = stateEngine.getHexLayer().getHexFromHexLocation(action.getTargetHexLocation());
        ShapeRndererActor shapeRndererActor = new ShapeRndererActor(sourceHex, targetHex, stateEngine, stage);
        // The fire actor is added before the shape actor, so the stage draws the shape actor above
        // it.
        stage.addActor(replayGraphics.getFire(targetHex));
        stage.addActor(shapeRndererActor);
    }

}
