/*
 * Maps a close-assault odds ratio to one of seven columns, each with a kill number and an odds
 * label.
 */
package com.norroren.valorandvictory.Combat;

public class CloseAssaultCombatTable {
    private int[] CloseAssaultCombatTable = {3, 4, 5, 6, 8, 9, 10};
    private String[] closeAssaultLabels = {"1-4", "1-3", "1-2", "1-1", "2-1", "3-1", "4-1"};

    /**
     * Counts how many thresholds the ratio meets, giving columns 0 to 6. A ratio of 2.5 meets four
     * and gives column 4: kill number 8, label "2-1". Below 0.33 gives column 0.
     */
    private int getCombatRatioColumn(float oddsRatio) {
        int column = 0;

        if (oddsRatio >= 0.33f)
            column++;
        if (oddsRatio >= 0.5f)
            column++;
        if (oddsRatio >= 1f)
            column++;
        if (oddsRatio >= 2f)
            column++;
        if (oddsRatio >= 3f)
            column++;
        if (oddsRatio >= 4f)
            column++;


        return column;
    }

    public int getKillNumber(float oddsRatio) {
        return CloseAssaultCombatTable[getCombatRatioColumn(oddsRatio)];
    }

    public String getOddsRatioLabel(float oddsRatio) {
        return closeAssaultLabels[getCombatRatioColumn(oddsRatio)];
    }
}
