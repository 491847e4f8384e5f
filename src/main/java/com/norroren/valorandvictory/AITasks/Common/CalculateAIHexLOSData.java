/*
 * Incremental leaf that runs the line-of-sight check from every hex on the map, handling up to 100
 * hexes per tick. start snapshots the hex list and sets the index to -1, and execute advances the
 * index and reports RUNNING until the last hex is done.
 */
package com.norroren.valorandvictory.AITasks.Common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;
import java.util.List;

public class CalculateAIHexLOSData extends LeafTask<StateEngine>
{

    private int i = 0;
    private int total;
    List<Hex> list;

    public CalculateAIHexLOSData()
    {

    }

    @Override
    public void start()
    {
        i = -1;
        total = getObject().getHexLayer().getHexes().size();
        list = new ArrayList<Hex>(getObject().getHexLayer().getHexes().values());

    }

    @Override
    public Status execute()
    {

        /**
         * Runs the task in chunks so a single tick of the game does not freeze
         */
        for (int loop = 0; loop < 100; loop++)
        {
            i += 1;
            if (i == total)
            {
                break;
            }
            else
            {
                list.get(i).getHexCoords();
                getObject().getHexLayer().getLineOfSight().checkLOS(list.get(i), false);
                getObject().getHexLayer().getLineOfSight().getLOSHexes().size();
            }
        }

        // Example with 250 hexes: ticks end at i = 99 and 199 (RUNNING), then the third tick
        // breaks at i = 250 and succeeds. With 200 hexes, the second tick ends at 199, which
        // equals total - 1, so it succeeds.
        return (i < total - 1 ? Status.RUNNING : Status.SUCCEEDED);
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task)
    {
        return this;
    }

    @Override
    public void reset()
    {
        i = 0;
        total = 0;
        super.reset();
    }
}
