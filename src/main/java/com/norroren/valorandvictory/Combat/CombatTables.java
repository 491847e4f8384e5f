/*
 * Fronts four combat tables, each built once per instance, with most methods forwarding their
 * arguments to one of them. Only the close-assault path adds logic: it modifies the roll and the
 * kill number from a CloseCombatModifiers, compares them and writes the outcome back into that
 * object.
 */
package com.norroren.valorandvictory.Combat;

import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.ArmorRating;

public class CombatTables {
    private float diceRollProbabilities[] = {2.78f, 5.56f, 8.33f, 11.11f, 13.89f, 16.67f, 13.89f, 11.11f, 8.33f, 5.56f, 2.78f};
    /**
     * Cumulative values indexed by roll minus 2, so index 0 is roll 2 and the last of the 11
     * entries, 100.0, is roll 12.
     */
    private float cumulativeDiceRollProbabilities[] = {2.78f, 8.33f, 16.70f, 27.80f, 41.70f, 58.30f, 72.20f, 83.30f, 91.70f, 97.20f, 100.0f};
    private AntiPersonnelCombatTable apTable = new AntiPersonnelCombatTable();
    private CloseAssaultCombatTable closeAssaultCombatTable = new CloseAssaultCombatTable();
    private AntiTankToHitCombatTable atHitTable = new AntiTankToHitCombatTable();
    private ArmorEliminationCombatTable atKillTable = new ArmorEliminationCombatTable();

    public int APCombatTable( int diceRoll, int APFP) {
        int result = apTable.getResult( APFP, diceRoll);
        return result;
    }

    public int ATToHitNumber( float range) {

        return atHitTable.getAntiTankToHitNumber( range);
    }

    public boolean ATHitTable(int diceRoll, float range) {


        return atHitTable.getResult( range, diceRoll);
    }

    public ArmorEliminationResult ATKillTable(ATFPRating attackerATFPRating, ArmorRating defenderArmorRating, int roll) {

        return atKillTable.getResult(attackerATFPRating, defenderArmorRating, roll);
    }

    public int CloseAssaultTable (float ratio) {


        return closeAssaultCombatTable.getKillNumber( ratio);
    }

    public CloseCombatModifiers CloseAssaultTable(float ratio, CloseCombatModifiers closeCombatModifiers) {
        boolean result = false;
        // Modifiers lower the roll, and lower is better because success means roll <= kill.
        // Example: roll 8, leader 1, grenade 1 gives 6; kill 7 minus defending leader 1 plus two
        // defender grenades (-2) gives 4, so the attack fails.
        int diceRoll = closeCombatModifiers.getDieRoll() - closeCombatModifiers.getAttackingLeaderModifier() - closeCombatModifiers.getGrenade();


        int kill = closeAssaultCombatTable.getKillNumber( ratio);

        closeCombatModifiers.setRatio( closeAssaultCombatTable.getOddsRatioLabel(ratio));

        kill = updateKillNumber( kill, closeCombatModifiers);

        if ( diceRoll <= kill) {
            result = true;
        }

        closeCombatModifiers.setKillNumber( kill);
        closeCombatModifiers.setAttackSucceeded( result);
        return closeCombatModifiers;
    }

    private int updateKillNumber( int kill, CloseCombatModifiers closeCombatModifiers) {

        kill = kill - closeCombatModifiers.getDefendingLeaderModifier();
        kill = kill + closeCombatModifiers.getDefenderGrenadeModifier();

        return kill;

    }

    public float getAPCasualtyProbability(int firePower, int modifiers) {
        int maxRoll = 0;
            maxRoll = apTable.getMaxRollForCasualties( firePower);
            // The threshold minus the modifiers picks the array entry: a threshold of 7 with
            // modifiers of 1 gives 6, which is index 4, or 41.70. A result outside 2 to 12 throws
            // ArrayIndexOutOfBoundsException.
            maxRoll = maxRoll - modifiers;
        return cumulativeDiceRollProbabilities[maxRoll - 2];
    }
}
