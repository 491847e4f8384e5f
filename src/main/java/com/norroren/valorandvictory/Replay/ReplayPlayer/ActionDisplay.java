/*
 * Base display that only holds the stage; its displayAction draws nothing, so subclasses override
 * it.
 */
package com.norroren.valorandvictory.Replay.ReplayPlayer;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class ActionDisplay implements IActionDisplay {

    private Stage stage;

    public ActionDisplay(Stage s)
    {
        stage = s;
    }

    @Override
    public void displayAction() {
    }
}
