/*
 * Holds the inputs and outcome of one close assault as a mutable object. A caller fills in the die
 * roll, leader modifiers, grenade values and casualty figures. CombatTables.CloseAssaultTable then
 * reads the roll, the attacking leader modifier, the grenade value, the defending leader modifier
 * and the defender grenade modifier. It writes the kill number, odds label and success flag back
 * into the same instance. The grenade-modifier methods turn a stored count into a capped negative
 * adjustment. Results stay on the object until overwritten, so a fresh instance gives a clean
 * record for each assault.
 */
package com.norroren.valorandvictory.Combat;

public class CloseCombatModifiers {

    /**
     * Raw roll before modifiers; CloseAssaultTable subtracts the attacking leader modifier and the
     * grenade value from it before comparing the result with the kill number.
     */
    private int dieRoll;
    private int coverModifier = 0;
    private int attackingLeaderModifier = 0;
    private int defendingLeaderModifier = 0;
    private int attackingCasualtyPoints = 0;
    private int defendingCasualtyPoints = 0;
    private int attackerGrenadeCount = 0;
    private int defenderGrenadeCount = 0;
    private int attackingAPFP;
    private int defendingAPFP;
    private boolean unitsPinned;
    private boolean unitsDestroyed;
    private boolean defenderWipedOut;
    /**
     * Written by CombatTables after the table lookup and the defending-side adjustments, so it is
     * the final threshold the modified roll was compared against, not the raw table value.
     */
    private int killNumber;
    /**
     * Starts false; CloseAssaultTable overwrites it with the result of the roll-versus-kill
     * comparison.
     */
    private boolean attackSucceeded = false;
    /**
     * Filled with the text label the close-assault table gives for the numeric odds; the numeric
     * ratio itself is not stored here.
     */
    private String ratio;
    /**
     * Subtracted directly from the die roll in CloseAssaultTable; it is separate from
     * attackerGrenadeCount and its capped modifier.
     */
    private int grenade;

    public int getDieRoll() {
        return dieRoll;
    }

    public void setDieRoll(int dieRoll) {
        this.dieRoll = dieRoll;
    }

    public int getCoverModifier() {
        return coverModifier;
    }

    public void setCoverModifier(int coverModifier) {
        this.coverModifier = coverModifier;
    }

    public int getAttackingCasualtyPoints() {
        return attackingCasualtyPoints;
    }

    public void setAttackingCasualtyPoints(int casualtyPoints) {
        this.attackingCasualtyPoints = casualtyPoints;
    }

    public int getDefendingCasualtyPoints() {
        return defendingCasualtyPoints;
    }

    public void setDefendingCasualtyPoints(int defendingCasualtyPoints) {
        this.defendingCasualtyPoints = defendingCasualtyPoints;
    }

    public boolean isUnitsPinned() {
        return unitsPinned;
    }

    public void setUnitsPinned(boolean unitsPinned) {
        this.unitsPinned = unitsPinned;
    }

    public boolean isUnitsDestroyed() {
        return unitsDestroyed;
    }

    public void setUnitsDestroyed(boolean unitsDestroyed) {
        this.unitsDestroyed = unitsDestroyed;
    }

    public boolean isDefenderWipedOut() {
        return defenderWipedOut;
    }

    public void setDefenderWipedOut(boolean defenderWipedOut) {
        this.defenderWipedOut = defenderWipedOut;
    }

    public int getAttackingLeaderModifier() {
        return attackingLeaderModifier;
    }

    public void setAttackingLeaderModifier(int attackingLeaderModifier) {
        this.attackingLeaderModifier = attackingLeaderModifier;
    }

    public int getDefendingLeaderModifier() {
        return defendingLeaderModifier;
    }

    public void setDefendingLeaderModifier(int defendingLeaderModifier) {
        this.defendingLeaderModifier = defendingLeaderModifier;
    }

    public int getAttackingAPFP() {
        return attackingAPFP;
    }

    public void setAttackingAPFP(int attackingAPFP) {
        this.attackingAPFP = attackingAPFP;
    }

    public int getDefendingAPFP() {
        return defendingAPFP;
    }

    public void setDefendingAPFP(int defendingAPFP) {
        this.defendingAPFP = defendingAPFP;
    }

    public int getKillNumber() {
        return killNumber;
    }

    public void setKillNumber(int killNumber) {
        this.killNumber = killNumber;
    }

    public boolean isAttackSucceeded() {
        return attackSucceeded;
    }

    public void setAttackSucceeded(boolean attackSucceeded) {
        this.attackSucceeded = attackSucceeded;
    }

    public String getRatio() {

        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getGrenade() {
        return grenade;
    }

    public void setGrenade(int grenade) {
        this.grenade = grenade;
    }

    public void setAttackerGrenadeCount(int grenadeCount) {
        this.attackerGrenadeCount = grenadeCount;
    }

    public int getAttackerGrenadeCoount() {
        return this.attackerGrenadeCount;
    }

    /**
     * Gives minus one per attacker grenade, capped at -4: a count of 2 gives -2, a count of 7
     * gives -4, and a zero or negative count gives 0.
     */
    public int getAttackerGrenadeModifier() {
        int modifier = 0;
        if ( this.getAttackerGrenadeCoount() > 0) {
            modifier = -1 * this.getAttackerGrenadeCoount();
            if (modifier < -4) {
                modifier = -4;
            }
        }
        return modifier;
    }

    public void setDefenderGrenadeCount(int grenadeCount) {
        this.defenderGrenadeCount = grenadeCount;
    }

    public int getDefenderGrenadeCount() {
        return this.defenderGrenadeCount;
    }

    /**
     * Same capping as the attacker version. CombatTables adds this value to the kill number, so
     * each defender grenade lowers the threshold by one, e.g. kill 6 with 3 grenades becomes 3.
     */
    public int getDefenderGrenadeModifier() {
        int modifier = 0;
        if (this.getDefenderGrenadeCount() > 0) {
            modifier = -1 * this.getDefenderGrenadeCount();
            if (modifier < -4) {
                modifier = -4;
            }
        }
        return modifier;
    }


}
