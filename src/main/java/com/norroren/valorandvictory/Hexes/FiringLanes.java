/*
 * Keeps the active firing lanes and answers, for any hex, whether it is covered, which lane covers
 * it first, how many lanes cover it and the crossfire modifier that count gives. reset must be
 * called to drop both the lanes and their drawn markers together.
 */
package com.norroren.valorandvictory.Hexes;

import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;

public class FiringLanes {
    private StateEngine state;
    private ArrayList<FiringLane> lanes;

    public FiringLanes(StateEngine state) {
        this.state = state;
        lanes = new ArrayList<FiringLane>();
    }

    public void reset() {
        lanes.clear();
        // Clearing the stage as well removes every marker actor the discarded lanes drew, so no
        // markers linger without a lane behind them.
        state.getStages().getFiringLaneMarkerStage().clear();
    }

    public void addFiringLane(FiringLane lane) {
        lanes.add(lane);
    }

    public boolean isInFiringLane(Hex hex) {
        boolean inLane = false;
        if (countOfIncludingFireLanes(hex) > 0) {
            inLane = true;
        }
        return inLane;
    }

    /**
     * Searches in the order lanes were added and returns the earliest match, or null when no lane
     * covers the hex.
     */
    public FiringLane getContainingFiringLane(Hex hex) {
        FiringLane lane = null;
        for (int i = 0; i < lanes.size(); i++) {
            if (lanes.get(i).isInFireLane(hex)) {
                lane = lanes.get(i);
                break;
            }
        }
        return lane;
    }

    public int countOfIncludingFireLanes(Hex hex) {
        int laneCount = 0;
        for (int i = 0; i < lanes.size(); i++) {
            if (lanes.get(i).isInFireLane(hex)) {
                laneCount++;
            }
        }
        return laneCount;
    }

    /**
     * Adds one for each lane beyond the first, with the lane count capped at four. One lane gives
     * 0, two give 1, three give 2, and five or more give 3, so the result stays between 0 and 3.
     */
    public int getCrossfireModifier(Hex hex) {
        int modifier = 0;
        int countOfAttackingMgs = countOfIncludingFireLanes(hex);
        if (countOfAttackingMgs > 4) {
            countOfAttackingMgs = 4;
        }
        if (countOfIncludingFireLanes(hex) > 1) {
            modifier = countOfAttackingMgs - 1;
        }
        return modifier;
    }
}
