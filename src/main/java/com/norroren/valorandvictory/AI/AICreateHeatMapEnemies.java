/*
 * Builds an enemy threat heat map over every hex on the map. Each hex is reset to zero, then for
 * every hex occupied by the current player's enemy it adds that stack's combined potential APFP
 * divided by the hex distance. Values add up across all enemy hexes, so a hex near several strong
 * stacks scores highest.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;

public class AICreateHeatMapEnemies {

    public void generateHeatMap(StateEngine stateEngine) {

        // Enemy hex keys are fetched once and reused for every map hex.
        HashSet<String> enemyOccupiedHexes = stateEngine.getUnitsLayer().getOccupiedHexes(stateEngine.getCurrentPlayerAlignment().getEnemy());
        VirtualStack vStack;

        for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {
            // The loop below only adds, so without this reset values from an earlier call would
            // pile up.
            hex.setHeatMapValue(0.0f);

            for (String enemyHex : enemyOccupiedHexes) {
                vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(enemyHex,stateEngine.getCurrentPlayerAlignment().getEnemy());
                // Both hexes are looked up in the hex layer by key, so range is the hex distance
                // between this map hex and the enemy stack.
                float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(hex.getHexCoords()), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));

                int enemyTotalAPFP = 0;

                // Infantry and both vehicle slots (0 and 1) are summed, each at full strength
                // (factor 1.0).
                if (vStack.hasInfantry()) {
                    enemyTotalAPFP = enemyTotalAPFP + vStack.getInfantryStack().getStackPotentialAPFP(1.0f);
                }

                if (vStack.hasVehicle(0)) {
                    enemyTotalAPFP = enemyTotalAPFP + vStack.getVehicleStack(0).getStackPotentialAPFP(1.0f);
                }

                if (vStack.hasVehicle(1)) {
                    enemyTotalAPFP = enemyTotalAPFP + vStack.getVehicleStack(1).getStackPotentialAPFP(1.0f);
                }

                // Range 0 is the enemy's own hex; dividing there would divide by zero, so the full
                // APFP is added instead.
                if (range == 0) {
                    hex.setHeatMapValue(hex.getHeatMapValue() + (float) enemyTotalAPFP);
                } else {

                    if (enemyTotalAPFP > 0 && range > 0) {
                        // Heat falls off with distance: APFP 12 adds 12.0 on the enemy's own hex,
                        // 6.0 at range 2 and 4.0 at range 3.
                        float heatMapValue = (float) enemyTotalAPFP / range;
                        hex.setHeatMapValue(hex.getHeatMapValue() + heatMapValue);
                    }
                }
            }
        }
    }
}
