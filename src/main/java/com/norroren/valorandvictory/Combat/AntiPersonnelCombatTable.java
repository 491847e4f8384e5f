/*
 * Anti-personnel combat lookup in which total firepower selects one of six rows by threshold, and
 * a roll of 2 to 12 picks a column giving casualty points. The other methods reuse that row to
 * report the first-column maximum and a per-row maximum roll from a separate array. They also
 * report the highest roll that still yields at least a given number of points.
 */
package com.norroren.valorandvictory.Combat;

public class AntiPersonnelCombatTable {

    private int[] MaxAPFPCasualtyRolls = new int[]{5,6,7,9,11,12};

    private int[][] APCombatTable = new int[][]{
            {5,4,3,2,1,0,0,0,0,0,0},
            {6,5,4,3,2,1,0,0,0,0,0},
            {7,6,5,4,3,2,1,0,0,0,0},
            {8,7,6,5,4,3,2,1,0,0,0},
            {9,8,7,6,5,4,3,2,1,0,0},
            {10,9,8,7,6,5,4,3,2,1,0},
    };

    /**
     * Rows step up at 5, 11, 19, 29 and 41, so a total of 20 passes three thresholds and gives row
     * 3.
     */
    private int getAPFPTableRow(int totalAPFP){
        int r = 0;

        if(totalAPFP >= 5) {
            r++;
        }
        if(totalAPFP >= 11) {
            r++;
        }
        if(totalAPFP >= 19) {
            r++;
        }
        if(totalAPFP >= 29) {
            r++;
        }
        if(totalAPFP >= 41) {
            r++;
        }

        return r;
    }

    public int getResult(int totalAPFP, int roll){
        int row = getAPFPTableRow(totalAPFP);

        // Clamping keeps roll-2 within columns 0 to 10: with total 12 and roll 4, row 2 column 2
        // gives 5.
        if(roll < 2){
            roll = 2;
        }
        if(roll > 12){
            roll = 12;
        }

        return APCombatTable[row][roll-2];
    }

    public int getMaxRollForCasualties(int totalAPFP){
        int row = getAPFPTableRow(totalAPFP);
        return MaxAPFPCasualtyRolls[row];
    }

    public int getMaxCasualtyPoints(int totalAPFP){
        int row = getAPFPTableRow(totalAPFP);
        return APCombatTable[row][0];
    }

    public int getRollRequiredForDamage(int totalAPFP, int casualtyPoints){
        int row = getAPFPTableRow(totalAPFP);
        int roll = 0;

        // Stops at the first column below casualtyPoints. With row 0 and 3 points, columns 0 to 2
        // qualify and 4 is returned, and if none qualify the result is 2.
        for(int i = 0; i < 10; i++){
            if(APCombatTable[row][i] >= casualtyPoints){
                roll = i;
            }else{break;}
        }
        return roll + 2;
    }


}
