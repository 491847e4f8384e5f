/*
 * A per-hex record that the AI fills in while weighing moves. It holds enemy hit chances and
 * counts, expected losses suffered and inflicted, ranges to enemies, objectives and the exit, the
 * hex's own APFP and ATFP, path and movement costs, and two linked hexes. Three values are derived
 * rather than stored: a ratio of inflicted losses to targets, and two identical move and advance
 * scores. reset() returns every field to zero, false or null, so the same instance can be reused
 * for another evaluation.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.Hexes.Hex;

public class AIHexInformation {

    private float enemyChanceToHit = 0f;
    private float enemyChanceToHitAssaultMove = 0f;
    private int numberEnemyStacksCanSee = 0;
    private float cumulativeHitRisk = 0f;
    private float potentialLossesCombatMove = 0f;
    private float potentialLosses = 0f;
    private float potentialLossesInflicted = 0f;
    private int potentialTargets = 0;
    private float maxPossiblePotentialLosses = 0f;
    /**
     * movementCost has no initializer, but an int field defaults to 0, which matches reset(). That
     * 0 makes getHexMoveToValue and getHexAdvanceToValue return 0.
     */
    private int movementCost;
    private float pathCost;
    private int hexesMoved;
    private float rangeToClosestEnemy;
    private float rangeToClosestObjectiveHex;
    private float rangeToNearestVisibleEnemyInfantryStack;
    private int APFP;
    private int ATFP;
    /**
     * Both linked hexes start as null and are set back to null by reset(), so callers must allow
     * for null.
     */
    private Hex linkedHex;
    private Hex cumulativeHitRiskLinkedHex;
    private boolean enemyLOS = false;
    private float rangeToExitHex;
    private float combatModifiers;

    /**
     * These two floats default to 0 without an initializer, the same value reset() gives them.
     */
    private float percentageOfATKill;
    private float cumulativeATKillRisk;


    public float getEnemyChanceToHit() {
        return enemyChanceToHit;
    }

    public void setEnemyChanceToHit(float enemyChanceToHit) {
        this.enemyChanceToHit = enemyChanceToHit;
    }

    public float getEnemyChanceToHitAssaultMove() {
        return enemyChanceToHitAssaultMove;
    }

    public void setEnemyChanceToHitAssaultMove(float enemyChanceToHitAssaultMove) {
        this.enemyChanceToHitAssaultMove = enemyChanceToHitAssaultMove;
    }

    public float getPotentialLossesCombatMove() {
        return potentialLossesCombatMove;
    }

    public void setPotentialLossesCombatMove(float potentialLossesCombatMove) {
        this.potentialLossesCombatMove = potentialLossesCombatMove;
    }

    /**
     * potentialTargets is an int and is promoted to float for the division. For example, 3.0
     * inflicted over 2 targets gives 1.5. With 0 targets the result is Infinity, or NaN when
     * nothing was inflicted either.
     */
    public float getPotentialLossesInflictedasRatioPotentialTargets() {
        return (getPotentialLossesInflicted() / getPotentialTargets());
    }

    public float getPotentialLosses() {
        return potentialLosses;
    }

    public void setPotentialLosses(float potentialLosses) {
        this.potentialLosses = potentialLosses;
    }

    public float getPotentialLossesInflicted() {
        return potentialLossesInflicted;
    }

    public void setPotentialLossesInflicted(float potentialLossesInflicted) {
        this.potentialLossesInflicted = potentialLossesInflicted;
    }

    public int getPotentialTargets() {
        return potentialTargets;
    }

    public void setPotentialTargets(int potentialTargets) {
        this.potentialTargets = potentialTargets;
    }

    public int getNumberEnemyStacksCanSee() {
        return numberEnemyStacksCanSee;
    }

    public void setNumberEnemyStacksCanSee(int numberEnemyStacksCanSee) {
        this.numberEnemyStacksCanSee = numberEnemyStacksCanSee;
    }

    public float getCumulativeHitRisk() {
        return cumulativeHitRisk;
    }

    public void setCumulativeHitRisk(float cumulativeHitRisk) {
        this.cumulativeHitRisk = cumulativeHitRisk;
    }

    public float getMaxPossiblePotentialLosses() {
        return maxPossiblePotentialLosses;
    }

    public void setMaxPossiblePotentialLosses(float maxPossiblePotentialLosses) {
        this.maxPossiblePotentialLosses = maxPossiblePotentialLosses;
    }

    /**
     * The score is losses inflicted minus losses suffered, but only when movementCost is above 0.
     * For example, 4 inflicted and 1.5 suffered at cost 2 gives 2.5, while any hex with cost 0
     * scores 0 whatever its losses.
     */
    public float getHexMoveToValue() {
        if (movementCost > 0) {
            return getPotentialLossesInflicted() - getPotentialLosses();
        } else {
            return 0f;
        }
    }

    /**
     * Uses exactly the same formula and cost check as getHexMoveToValue.
     */
    public float getHexAdvanceToValue() {
        if (movementCost > 0) {
            return getPotentialLossesInflicted() - getPotentialLosses();
        } else {
            return 0f;
        }
    }

    public void setMovementCost(int movementCost) {
        this.movementCost = movementCost;
    }

    public int getMovementCost() {
        return movementCost;
    }

    public int getHexesMoved() {
        return hexesMoved;
    }

    public void setHexesMoved(int hexesMoved) {
        this.hexesMoved = hexesMoved;
    }

    public float getRangeToClosestEnemy() {
        return rangeToClosestEnemy;
    }

    public void setRangeToClosestEnemy(float rangeToClosestEnemy) {
        this.rangeToClosestEnemy = rangeToClosestEnemy;
    }

    public int getAPFP() {
        return APFP;
    }

    public void setAPFP(int APFP) {
        this.APFP = APFP;
    }

    public int getATFP() {
        return ATFP;
    }

    public void setATFP(int ATFP) {
        this.ATFP = ATFP;
    }

    public Hex getLinkedHex() {
        return linkedHex;
    }

    public void setLinkedHex(Hex linkedHex) {
        this.linkedHex = linkedHex;
    }

    public Hex getCumulativeHitRiskLinkedHex() {
        return cumulativeHitRiskLinkedHex;
    }

    public void setCumulativeHitRiskLinkedHex(Hex cumulativeHitRiskLinkedHex) {
        this.cumulativeHitRiskLinkedHex = cumulativeHitRiskLinkedHex;
    }

    public float getPathCost() {
        return pathCost;
    }

    public void setPathCost(float pathCost) {
        this.pathCost = pathCost;
    }

    public float getRangeToClosestObjectiveHex() {
        return rangeToClosestObjectiveHex;
    }

    public void setRangeToClosestObjectiveHex(float rangeToClosestObjectiveHex) {
        this.rangeToClosestObjectiveHex = rangeToClosestObjectiveHex;
    }

    public boolean isEnemyLOS() {
        return enemyLOS;
    }

    public void setEnemyLOS(boolean enemyLOS) {
        this.enemyLOS = enemyLOS;
    }

    public float getRangeToExitHex() {
        return rangeToExitHex;
    }

    public void setRangeToExitHex(float rangeToExitHex) {
        this.rangeToExitHex = rangeToExitHex;
    }

    public float getRangeToNearestVisibleEnemyInfantryStack() {
        return rangeToNearestVisibleEnemyInfantryStack;
    }

    public void setRangeToNearestVisibleEnemyInfantryStack(float rangeToNearestVisibleEnemyInfantryStack) {
        this.rangeToNearestVisibleEnemyInfantryStack = rangeToNearestVisibleEnemyInfantryStack;
    }

    public float getCombatModifiers() {
        return combatModifiers;
    }

    public void setCombatModifiers(float combatModifiers) {
        this.combatModifiers = combatModifiers;
    }

    public float getPercentageOfATKill() {
        return percentageOfATKill;
    }

    public void setPercentageOfATKill(float percentageOfATKill) {
        this.percentageOfATKill = percentageOfATKill;
    }

    public float getCumulativeATKillRisk() {
        return cumulativeATKillRisk;
    }

    public void setCumulativeATKillRisk(float cumulativeATKillRisk) {
        this.cumulativeATKillRisk = cumulativeATKillRisk;
    }

    /**
     * Clears every declared field, including pathCost and rangeToClosestObjectiveHex, which sit
     * outside the order of the other assignments. After a reset both hex values are 0 and the
     * losses-to-targets ratio is 0/0, which is NaN.
     */
    public void reset() {
        enemyChanceToHit = 0f;
        enemyChanceToHitAssaultMove = 0f;
        numberEnemyStacksCanSee = 0;
        cumulativeHitRisk = 0f;
        potentialLossesCombatMove = 0f;
        potentialLosses = 0f;
        potentialLossesInflicted = 0f;
        potentialTargets = 0;
        maxPossiblePotentialLosses = 0f;
        movementCost = 0;
        hexesMoved = 0;
        rangeToClosestEnemy = 0f;
        rangeToNearestVisibleEnemyInfantryStack = 0f;
        APFP = 0;
        ATFP = 0;
        linkedHex = null;
        cumulativeHitRiskLinkedHex = null;
        pathCost = 0f;
        rangeToClosestObjectiveHex = 0f;
        enemyLOS = false;
        rangeToExitHex = 0f;
        combatModifiers = 0f;

        percentageOfATKill = 0f;
        cumulativeATKillRisk = 0f;
    }

}
