package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.Random;

/**
 * Removes the pinned state from Allied units in play, either by dice or unconditionally.
 */
public class RallyUnits {

    private StateEngine stateEngine;

    public RallyUnits(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    /**
     * Roll 2d6 for every pinned allied unit; a roll below 7 rallies it,
     *  leaders and elite units rally on a roll below 8.
     * @return success (true)
     */
    public boolean attemptRallyPinnedUnits() {
        Random diceRoller = new Random();
        int diceResult = 0;

        /* Iterate over Unit Stacks Allied units */
        for (UnitStack unitStack : stateEngine.getUnitsLayer().getAlliedUnitsInPlay().values()) {
            for (Unit unit : unitStack.getUnits().values()) {
                if (unit.isPinned()) {
                    // Sums two d6 for a total of 2 to 12. Below 7 (2 to 6) is 15 of 36 outcomes;
                    // below 8 adds the six ways to roll 7, giving 21 of 36.
                    diceResult = diceRoller.nextInt(6) + 1;
                    diceResult += diceRoller.nextInt(6) + 1;

                    /* leaders and elite units rally more easily */
                    if ((unit.getUnitType().equals("leader") || unit.isElite()) && diceResult < 8) {
                        unit.setPinned(false);
                    } else if (diceResult < 7) {
                        unit.setPinned(false);
                    }
                }
            }
        }
        return true;
    }

    /*
     * This will auto rally all pinned units.
     */
    public boolean autoRallyPinnedUnits() {
        Random diceRoller = new Random();
        int diceResult = 0;

        /* Iterate over Unit Stacks Allied units */
        for (UnitStack unitStack : stateEngine.getUnitsLayer().getAlliedUnitsInPlay().values()) {
            for (Unit unit : unitStack.getUnits().values()) {
                if (unit.isPinned()) {
                    unit.setPinned(false);
                }
            }
        }
        return true;
    }
}
