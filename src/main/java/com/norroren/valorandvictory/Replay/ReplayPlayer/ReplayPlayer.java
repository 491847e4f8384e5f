/*
 * Collects recorded actions in a queue and, when asked, draws all of them onto the stage in the
 * order they were added.
 */
package com.norroren.valorandvictory.Replay.ReplayPlayer;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Queue;
import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.StateEngine;

import java.util.Iterator;

public class ReplayPlayer
{
    private Stage stage;
    private boolean showReplay;
    private Queue<IAction> actions = new Queue<IAction>();

    public ReplayPlayer(Stage s)
    {
        stage = s;
    }


    public void addAction(IAction a)
    {
        actions.addLast(a);
    }

    public boolean hasReplay()
    {
        // True once at least one action is queued; clear() makes it false again.
        return (actions.size>0);
    }

    public void clear()
    {
        actions.clear();
    }

    /**
     * Builds a fresh factory on each call and leaves the queue untouched, so every call adds
     * another full set of actors to the stage.
     */
    public void show(StateEngine stateEngine)
    {
        DisplayFactory factory = new DisplayFactory(stage, stateEngine);
        Iterator itt = actions.iterator();
        IAction action;
        while(itt.hasNext())
        {
            action = (IAction) itt.next();
            IActionDisplay actionDisplay  = factory.createActionDisplay(action);
            actionDisplay.displayAction();
        }
    }
}
