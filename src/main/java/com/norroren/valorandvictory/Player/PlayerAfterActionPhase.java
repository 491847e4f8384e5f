/*
 * Rallies a side's units when the after-action phase starts, by passing that side and false to the
 * units layer's rallyUnitsForSide.
 */
package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;

public class PlayerAfterActionPhase
{
    private StateEngine stateEngine;

    public PlayerAfterActionPhase(StateEngine stateEngine)
    {
        this.stateEngine = stateEngine;
    }

    public void start(Nationality currentSide)
    {
        stateEngine.getUnitsLayer().rallyUnitsForSide(currentSide, false);
    }
}
