/*
 * Estimates for the AI how well one stack's fire at an enemy stack would do. The constructor first
 * checks range, units able to fire and line of sight; if any check fails, every value stays 0.
 * Otherwise it stores the range in the StateEngine and sums the terrain and line-of-sight
 * modifiers. It then fills one dice probability per APFP fire-table bracket the stack reaches,
 * adds a kill chance when the target is a vehicle, and sets a threat value. The getters sum
 * bracket probabilities that pass thresholds rising by 0.1 per bracket, or return the lowest
 * passing bracket.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.Combat.AntiTankToHitCombatTable;
import com.norroren.valorandvictory.Combat.ArmorEliminationCombatTable;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.ArmorRating;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.VehicleStack;

public class AIFireAssessmentData {

    /**
     * Cover and line-of-sight modifiers raise this total, while leader and opportunity-fire
     * modifiers lower it; each bracket's target number is reduced by its rounded value.
     */
    private float modifiersTotal;
    /**
     * Each bracket holds the dice probability of fire on that fire-table column, or 0 if the
     * stack's APFP does not reach it.
     */
    private float APFP1to4;
    private float APFP5to10;
    private float APFP11to18;
    private float APFP19to28;
    private float APFP29to40;
    private float APFP41orMore;
    private float threatValue;
    /**
     * The chance to destroy a vehicle target: to-hit probability times to-kill probability.
     */
    private float armorKillValue;
    private CombatModifiers combatModifiers;

    public AIFireAssessmentData(BaseStack defendingStack, BaseStack enemyStack, StateEngine stateEngine) {
        float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()), stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()));
        combatModifiers = new CombatModifiers();
        int defendingStackRange = 0;
        boolean defendingStackhasUnitsAvailableToFire = false;

        // Both branches make the same calls; a stack that is neither infantry nor vehicle keeps
        // range 0 and no units to fire, so the check below fails.
        if (defendingStack.isInfantryStack()) {
            defendingStackRange = defendingStack.getStackFireRange();
            defendingStackhasUnitsAvailableToFire = defendingStack.hasUnitsAvailableToFire();
        }

        if (defendingStack.isVehicleStack()) {
            defendingStackRange = defendingStack.getStackFireRange();
            defendingStackhasUnitsAvailableToFire = defendingStack.hasUnitsAvailableToFire();
        }

        if (range <= defendingStackRange && defendingStackhasUnitsAvailableToFire && stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()), stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()))) {
            // This must happen before the calculate methods run, because they read the range back
            // from the StateEngine.
            stateEngine.setAttackRange(range);

            // The target hex's terrain is applied in turn: a building adds 3 to the current value
            // and woods add 2, while trench, sandbags, foxholes, bunker and stream set fixed
            // values.
            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isBuilding()) {
                combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier() + 3);
                combatModifiers.setBuilding(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isWoods()) {
                combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier() + 2);
                combatModifiers.setWoods(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isTrench()) {
                combatModifiers.setTrenchModifier(2);
                combatModifiers.setTrench(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isSandBags()) {
                combatModifiers.setSandBagsModifier(2);
                combatModifiers.setSandBags(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isFoxholes()) {
                combatModifiers.setFoxholesModifier(1);
                combatModifiers.setFoxholes(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isBunker()) {
                combatModifiers.setBunkerModifier(3);
                combatModifiers.setBunker(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isStream()) {
                combatModifiers.setStreamModifier(1);
                combatModifiers.setStream(true);
            }

           // Only infantry gets a leader modifier, the opportunity-fire one, which is subtracted
           // in the total below.
           if (defendingStack.isInfantryStack()) {
              combatModifiers.setLeaderModifier(defendingStack.getLeaderModifierForOpportunityFire());
           }

            // The returned modifiers replace the local object, and its crops, wall and smoke
            // line-of-sight values go into the sum below.
            combatModifiers = stateEngine.getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, true);

            // Example: a target in a building (+3) fired on by infantry with leader modifier 1
            // gives 3 - 1 = 2, and that is all when no other modifier is set.
            modifiersTotal = combatModifiers.getAssaultMovementModifier() + combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier() + combatModifiers.getSandBagsModifier() + combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier() + combatModifiers.getStreamModifier() + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() - combatModifiers.getLeaderModifier() - combatModifiers.getOpportunityFire();

            // Infantry is scored on opportunity APFP and vehicles on plain stack APFP; the armor
            // facing comes from the bearing of the firing hex to the target hex.
            if (defendingStack.isInfantryStack()) {
                calculateInfantryAPFPData(defendingStack, stateEngine);
                if (enemyStack.isVehicleStack()) {
                    int facingFromAttacker = stateEngine.getHexLayer().getBearing(defendingStack.getHexLocation(), enemyStack.getHexLocation());
                    armorKillValue = calculatePercentageChanceToDestroyArmorTarget(range, modifiersTotal, defendingStack.getStackATFP(), ((VehicleStack) enemyStack).getArmorRating(facingFromAttacker));
                }
            }
            if (defendingStack.isVehicleStack()) {
                calculateVehicleAPFPData(defendingStack, stateEngine);
                if (enemyStack.isVehicleStack()) {
                    int facingFromAttacker = stateEngine.getHexLayer().getBearing(defendingStack.getHexLocation(), enemyStack.getHexLocation());
                    armorKillValue = calculatePercentageChanceToDestroyArmorTarget(range, modifiersTotal, defendingStack.getStackATFP(), ((VehicleStack) enemyStack).getArmorRating(facingFromAttacker));
                }
            }

                // Threat is the enemy's fire APFP plus the index of its ATFP rating.
                threatValue = (float) enemyStack.getEnemyStackAPFPFire() + enemyStack.getStackATFP().getIndex();
        }
    }

        /**
         * A bracket is filled once the stack's opportunity APFP at the attack range reaches its
         * lowest value, so an APFP of 0 fills none and 12 fills the first three. The target number
         * starts at 6 and rises by one per bracket, less the rounded modifiers: with 2.4 the 5-10
         * bracket uses 5.
         */
        private void calculateInfantryAPFPData(BaseStack defendingStack, StateEngine stateEngine) {

            // Each test asks again for the opportunity APFP at the stored attack range; a bracket
            // that is not reached keeps its initial 0.
            if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) >= 1) {
                APFP1to4 = AIHelper.getDiceProbability(6 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 4) {
                APFP5to10 = AIHelper.getDiceProbability(7 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 10) {
                APFP11to18 = AIHelper.getDiceProbability(8 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 18) {
                APFP19to28 = AIHelper.getDiceProbability(9 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 28) {
                APFP29to40 = AIHelper.getDiceProbability(10 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 40) {
                APFP41orMore = AIHelper.getDiceProbability(11 - Math.round(modifiersTotal));
            }
        }

        /**
         * The same brackets as for infantry, but from plain stack APFP at the attack range. For
         * example, APFP 20 with modifiers 0 fills four brackets with target numbers 6, 7, 8 and 9.
         */
        private void calculateVehicleAPFPData(BaseStack defendingStack, StateEngine stateEngine) {

            if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) >= 1) {
                APFP1to4 = AIHelper.getDiceProbability(6 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 4) {
                APFP5to10 = AIHelper.getDiceProbability(7 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 10) {
                APFP11to18 = AIHelper.getDiceProbability(8 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 18) {
                APFP19to28 = AIHelper.getDiceProbability(9 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 28) {
                APFP29to40 = AIHelper.getDiceProbability(10 - Math.round(modifiersTotal));
            }

            if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 40) {
                APFP41orMore = AIHelper.getDiceProbability(11 - Math.round(modifiersTotal));
            }
        }

        /**
         * A filled bracket counts only if its probability beats that bracket's threshold, 0.5 for
         * the first and 0.1 more for each after. For example, 0.58, 0.72 and 0.58 pass, pass and
         * fail, giving 1.30.
         */
        public float getTotalAPFPValues() {
            float returnValue = 0;

            if (APFP1to4 > 0.5f) {
                returnValue += APFP1to4;
            }

            if (APFP5to10 > 0.6f) {
                returnValue += APFP5to10;
            }

            if (APFP11to18 > 0.7f) {
                returnValue += APFP11to18;
            }

            if (APFP19to28 > 0.8f) {
                returnValue += APFP19to28;
            }

            if (APFP29to40 > 0.9f) {
                returnValue += APFP29to40;
            }

            if (APFP41orMore > 1.0f) {
                returnValue += APFP41orMore;
            }

            return returnValue;
        }


    /**
     * The same test limited to the first three brackets; get15Values uses the first two and
     * get10Values only the first.
     */
    public float get20Values() {
        float returnValue = 0;

        if (APFP1to4 > 0.5f) {
            returnValue += APFP1to4;
        }

        if (APFP5to10 > 0.6f) {
            returnValue += APFP5to10;
        }

        if (APFP11to18 > 0.7f) {
            returnValue += APFP11to18;
        }


        return returnValue;
    }

    public float get15Values() {
        float returnValue = 0;

        if (APFP1to4 > 0.5f) {
            returnValue += APFP1to4;
        }

        if (APFP5to10 > 0.6f) {
            returnValue += APFP5to10;
        }

        return returnValue;
    }

    public float get10Values() {
        float returnValue = 0;

        if (APFP1to4 > 0.5f) {
            returnValue += APFP1to4;
        }

        return returnValue;
    }

    /**
     * Returns the starting APFP of the lowest bracket that passes its threshold, or 0 if none
     * does; with APFP1to4 0.4 and APFP5to10 0.65 it returns 5.
     */
    public int attackNumber() {

        int returnValue = 0;

        if (APFP1to4 > 0.5f) {
            returnValue = 1;

        } else if (APFP5to10 > 0.6f) {
            returnValue = 5;

        } else if (APFP11to18 > 0.7f) {
            returnValue = 11;

        } else if (APFP19to28 > 0.8f) {
            returnValue = 19;

        } else if (APFP29to40 > 0.9f) {
            returnValue = 29;

        } else if (APFP41orMore > 1.0f) {
            returnValue = 41;
        }

        return returnValue;
    }

    /**
     * 0 when the constructor's range, fire or line-of-sight check failed.
     */
    public float getThreatValue() {
        return threatValue;
    }

    public float getArmorKillValue() {
        return armorKillValue;
    }

    /**
     * A gun rating of NONE returns 0 without reading either table. The to-hit number depends only
     * on range, and the kill number on gun against armor. For example, chances of 0.5 to hit and
     * 0.4 to kill give 0.2.
     */
    private float calculatePercentageChanceToDestroyArmorTarget(float range, float modifiers, ATFPRating gunRating, ArmorRating armorRating) {
        if (gunRating == ATFPRating.NONE) return 0.0f;

        AntiTankToHitCombatTable antiTankToHitCombatTable = new AntiTankToHitCombatTable();
        int tohit = antiTankToHitCombatTable.getAntiTankToHitNumber(range);
        float toHitPercentage = AIHelper.getDiceProbability(tohit);

        ArmorEliminationCombatTable armorEliminationCombatTable = new ArmorEliminationCombatTable();
        int tokill = armorEliminationCombatTable.getKillNumber(gunRating,armorRating);
        float toKillPercentage = AIHelper.getDiceProbability(tokill);

        return toHitPercentage * toKillPercentage;
    }
}
