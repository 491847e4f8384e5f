/*
 * Builds replay players, either filled from a recorder's actions or empty.
 */
package com.norroren.valorandvictory.Replay.ReplayPlayer;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.Replay.Recorder.Recorder;

import java.util.Iterator;

public class ReplayPlayerFactory
{
    /**
     * Copies the recorder's actions into the new player's queue in iteration order, so the replay
     * follows the recorder's sequence.
     */
    public ReplayPlayer createPlayerFactory(Stage s, Recorder recorder)
    {
        ReplayPlayer player = new ReplayPlayer(s);
        Iterator itt = recorder.getActions().iterator();
        while (itt.hasNext())
        {
            IAction action= (IAction) itt.next();
            player.addAction(action);
        }
        return player;
    }




    /**
     * Returns a player with no actions; hasReplay() stays false until actions are added.
     */
    public ReplayPlayer createPlayerFactory(Stage s)
    {
        ReplayPlayer player = new ReplayPlayer(s);
        return player;
    }
}
