/*
 * Collects the fire-combat inputs and results for a single attack in one mutable object. These
 * include terrain flags with their numeric modifiers, line-of-sight hindrances, leader and
 * casualty values, and the anti-tank to-hit and kill stages with their rolls and outcomes. Most
 * members are plain accessors, but several setters do more. The crops, orchard, wall and haystack
 * LOS setters add to running totals and mark a hindrance. The smoke setter also accumulates, and
 * zero casualty points mark the attack as having no losses. None of these flags or totals is ever
 * reset, so a fresh instance is needed for clean values on each resolution.
 */
package com.norroren.valorandvictory.Combat;

public class CombatModifiers {
    /**
     * Holds the to-hit roll and is reached only through getToHitDieRoll and setToHitDieRoll; the
     * kill stage uses toKillDieRoll instead.
     */
    private int dieRoll;
    private int toKillDieRoll;
    private int buildingModifier = 0;
    /**
     * Terrain flags like this one are stored apart from their numeric modifiers: setting a flag
     * changes no modifier, and no calculation in this class reads the flags.
     */
    private boolean building = false;
    private int woodsModifier = 0;
    private int trenchModifier = 0;
    private int sandBagsModifier = 0;
    private int foxholesModifier = 0;
    private int bunkerModifier = 0;
    private int streamModifier = 0;
    private boolean barbedwire = false;
    private boolean foxholes = false;
    private boolean bunker = false;
    private boolean stream = false;
    private boolean woods = false;
    private boolean orchard = false;
    private boolean haystack = false;
    private boolean crops = false;
    private boolean gunTarget = false;
    private boolean gunShield = false;
    private boolean defenderGrenade = false;
    private int attackerGrenadeCount = 0;
    private int gunShieldModifier = 0;
    /**
     * These LOS amounts start at 0 and act as running totals, because their setters add to the
     * stored value instead of replacing it.
     */
    private int cropsLOS;
    private int orchardLOS;
    private int haystackLOS;
    private int barbwireModifier;
    private int wallLOS;
    private boolean wall = false;
    /**
     * Replaced, not accumulated, by setLOSModifier. It is the only LOS value counted in
     * getTotalDefendersModifiers; the crops, orchard, wall, haystack and smoke totals are kept
     * apart from it.
     */
    private int LOSModifier = 0;
    private int leaderModifier = 0;
    private int casualtyPoints = 0;
    private int APFP;
    private String ATFPRating;
    private String armorRating;
    private float antiTankRange;
    private int antiTankToHitNumber;
    private boolean antiTankHitResult;
    private int facingToTarget;
    private int facingFromAttacker;
    /**
     * Outcome of the armor elimination lookup; it stays null until setArmorCombatResult is called.
     */
    private ArmorEliminationResult armorCombatResult;
    private boolean crewBailed;
    private boolean unitsPinned;
    private boolean unitsDestroyed;
    private boolean unitsWipedOut;
    /**
     * Becomes true when setCasualtyPoints receives 0. No member sets it back to false.
     */
    private boolean nolosses = false;
    private boolean casualties = false;
    private boolean assaultMovement;
    private int assaultMovementModifier;
    private boolean sandBags = false;
    private boolean trench = false;
    private int opportunityFire;
    private boolean smoke;
    private int smokeLOSModifier;
    /**
     * Set true by any of the crops, orchard, wall or haystack LOS setters, even when the amount
     * added is 0. setLOSModifier and the smoke setter leave it untouched, and nothing clears it.
     */
    private boolean LOSHinderance = false;
    private int fireLaneCrossFireModifier = 0;

    public int getToHitDieRoll() {
        return dieRoll;
    }

    public void setToHitDieRoll(int dieRoll) {
        this.dieRoll = dieRoll;
    }

    public int getToKillDieRoll() {
        return toKillDieRoll;
    }

    public void setToKillDieRoll(int dieRoll) {
        this.toKillDieRoll = dieRoll;
    }

    public int getBuildingModifier() {
        return buildingModifier;
    }

    public void setBuildingModifier(int buildingModifier) {
        this.buildingModifier = buildingModifier;
    }

    public int getWoodsModifier() {
        return woodsModifier;
    }

    public void setWoodsModifier(int woodsModifier) {
        this.woodsModifier = woodsModifier;
    }

    public int getTrenchModifier() {
        return trenchModifier;
    }

    public void setTrenchModifier(int trenchModifier) {
        this.trenchModifier = trenchModifier;
    }

    public int getSandBagsModifier() {
        return sandBagsModifier;
    }

    public void setSandBagsModifier(int sandBagsModifier) {
        this.sandBagsModifier = sandBagsModifier;
    }

    public int getFoxholesModifier() {
        return foxholesModifier;
    }

    public void setFoxholesModifier(int foxholesModifier) {
        this.foxholesModifier = foxholesModifier;
    }

    public int getBunkerModifier() {
        return bunkerModifier;
    }

    public void setBunkerModifier(int bunkerModifier) {
        this.bunkerModifier = bunkerModifier;
    }

    public int getStreamModifier() {
        return streamModifier;
    }

    public void setStreamModifier(int streamModifier) {
        this.streamModifier = streamModifier;
    }

    public int getLOSModifier() {
        return LOSModifier;
    }

    public void setLOSModifier(int LOSModifier) {
        this.LOSModifier = LOSModifier;
    }

    public int getLeaderModifier() {
        return leaderModifier;
    }

    public void setLeaderModifier(int leaderModifier) {
        this.leaderModifier = leaderModifier;
    }

    public int getCasualtyPoints() {
        return casualtyPoints;
    }

    public void setCasualtyPoints(int casualtyPoints) {
        this.casualtyPoints = casualtyPoints;
        // Example: setCasualtyPoints(0) followed by setCasualtyPoints(2) leaves casualtyPoints at
        // 2 while isNolosses still returns true.
        if (casualtyPoints == 0) {
            this.nolosses = true;
        }
    }

    /**
     * Adds only building, woods and LOSModifier. Trench, sandbag, foxhole, bunker, stream,
     * gun-shield, barbed-wire, assault-movement, fire-lane, the accumulated LOS totals and smoke
     * are not part of it. Example: building 2, woods 1 and LOS 1 give 4.
     */
    public int getTotalDefendersModifiers() {
        return this.buildingModifier + this.woodsModifier + this.LOSModifier;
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

    public boolean isUnitsWipedOut() {
        return unitsWipedOut;
    }

    public void setUnitsWipedOut(boolean unitsWipedOut) {
        this.unitsWipedOut = unitsWipedOut;
    }

    public int getAPFP() {
        return APFP;
    }

    public void setAPFP(int APFP) {
        this.APFP = APFP;
    }

    public boolean isNolosses() {
        return nolosses;
    }


    public boolean isBuilding() {
        return building;
    }

    public void setBuilding(boolean building) {
        this.building = building;
    }

    public boolean isWoods() {
        return woods;
    }

    public void setWoods(boolean woods) {
        this.woods = woods;
    }

    public boolean isOrchard() {
        return orchard;
    }

    public void setOrchard(boolean orchard) {
        this.orchard = orchard;
    }

    public boolean isCrops() {
        return crops;
    }

    public void setCrops(boolean crops) {
        this.crops = crops;
    }

    public boolean isWall() {
        return wall;
    }

    public void setWall(boolean wall) {
        this.wall = wall;
    }

    public int getCropsLOS() {
        return cropsLOS;
    }

    public void setCropsLOS(int cropsLOS) {
        // Adds to any earlier crops amount: calls with 1 and then 2 leave getCropsLOS returning 3,
        // and the hindrance flag is set on the first call.
        this.cropsLOS += cropsLOS;
        this.LOSHinderance = true;
    }

    public int getOrchardLOS() {
        return orchardLOS;
    }

    public void setOrchardLOS(int orchardLOS) {
        // Accumulates like the crops setter; two calls of 1 give an orchard total of 2.
        this.orchardLOS += orchardLOS;
        this.LOSHinderance = true;
    }

    public int getWallLOS() {
        return wallLOS;
    }

    public void setWallLOS(int wallLOS) {
        // Accumulates like the crops setter, so each wall crossed along the line can be added in a
        // separate call.
        this.wallLOS += wallLOS;
        this.LOSHinderance = true;
    }

    public boolean isAssaultMovement() {
        return assaultMovement;
    }

    public void setAssaultMovement(boolean assaultMovement) {
        this.assaultMovement = assaultMovement;
    }

    public int getAssaultMovementModifier() {
        return assaultMovementModifier;
    }

    public void setAssaultMovementModifier(int assaultMovementModifier) {
        this.assaultMovementModifier = assaultMovementModifier;
    }

    public boolean isSandBags() {
        return sandBags;
    }

    public void setSandBags(boolean sandBags) {
        this.sandBags = sandBags;
    }

    public boolean isTrench() {
        return trench;
    }

    public void setTrench(boolean trench) {
        this.trench = trench;
    }

    public boolean isFoxholes() {
        return foxholes;
    }

    public void setFoxholes(boolean foxholes) {
        this.foxholes = foxholes;
    }

    public boolean isBunker() {
        return bunker;
    }

    public void setBunker(boolean bunker) {
        this.bunker = bunker;
    }

    public boolean isStream() {
        return stream;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public int getOpportunityFire() {
        return opportunityFire;
    }

    public void setOpportunityFire(int opportunityFire) {
        this.opportunityFire = opportunityFire;
    }

    public boolean isSmoke() {
        return smoke;
    }

    public void setSmoke(boolean smoke) {
        this.smoke = smoke;
    }

    public int getSmokeLOSModifier() {
        return smokeLOSModifier;
    }

    public void setSmokeLOSModifier(int smokeLOSModifier) {
        // Accumulates like the LOS setters but does not set LOSHinderance, so smoke alone leaves
        // isLOSHinderance false.
        this.smokeLOSModifier += smokeLOSModifier;
    }

    public boolean isLOSHinderance() {
        return LOSHinderance;
    }

    public int getFireLaneCrossFireModifier() {
        return fireLaneCrossFireModifier;
    }

    public void setFireLaneCrossFireModifier(int fireLaneCrossFireModifier) {
        this.fireLaneCrossFireModifier = fireLaneCrossFireModifier;
    }

    public String getATFPRating() {
        return ATFPRating;
    }

    public void setATFPRating(String ATFPRating) {
        this.ATFPRating = ATFPRating;
    }

    public String getArmorRating() {
        return armorRating;
    }

    public void setArmorRating(String armorRating) {
        this.armorRating = armorRating;
    }

    public int getAntiTankToHitNumber() {
        return antiTankToHitNumber;
    }

    /**
     * Stored as given; the anti-tank lookups in CombatTables take range as a float too, so
     * fractional ranges pass through unchanged.
     */
    public void setAntiTankRange(float range) {

        this.antiTankRange = range;
    }

    public float getAntiTankRange() {
        return this.antiTankRange;
    }

    public void setFacingToTarget(int facing) {
        this.facingToTarget = facing;
    }

    public int getFacingToTarget() {
        return this.facingToTarget;
    }

    public void setFacingFromAttacker(int facing) {
        this.facingFromAttacker = facing;
    }

    public int getFacingFromAttacker() {
        return this.facingFromAttacker;
    }

    public void setAntiTankToHitNumber(int antiTankToHitNumber) {
        this.antiTankToHitNumber = antiTankToHitNumber;
    }

    /**
     * Written here and read back through isEnemyArmorHit; both use the antiTankHitResult field.
     */
    public void setArmorToHitResult(boolean hit) {
        this.antiTankHitResult = hit;
    }

    public boolean isEnemyArmorHit() {
        return this.antiTankHitResult;
    }

    public void setArmorCombatResult(ArmorEliminationResult result) {
        this.armorCombatResult = result;
    }

    public ArmorEliminationResult getArmorCombatResult() {
        return this.armorCombatResult;
    }

    public void setCrewBailed(boolean bailed) {
        this.crewBailed = bailed;
    }

    public boolean getCrewBailed() {
        return this.crewBailed;
    }

    public void setGunTarget(boolean gun) {
        this.gunTarget = gun;
    }

    public boolean isGunTarget() {
        return this.gunTarget;
    }

    public void setGunShield(boolean shield) {
        this.gunShield = shield;
    }

    public boolean getGunShield() {
        return this.gunShield;
    }

    /**
     * The gun-shield flag and this modifier are independent; setting the flag does not supply a
     * modifier value.
     */
    public void setGunShieldModifier(int modifier) {
        this.gunShieldModifier = modifier;
    }

    public int getGunShieldModifier() {
        return this.gunShieldModifier;
    }

    public boolean isCasualties() {
        return casualties;
    }

    public void setCasualties(boolean casualties) {
        this.casualties = casualties;
    }

    public void setAttackerGrenadeCount(int grenadeCount) {
        this.attackerGrenadeCount = grenadeCount;
    }

    public int getAttackerGrenadeCoount() {
        return this.attackerGrenadeCount;
    }

    /**
     * Same rule as the close-combat version: minus one per attacker grenade, floored at -4, and 0
     * when the count is 0 or negative, so a count of 3 gives -3.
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

    public boolean isHaystack() {
        return haystack;
    }

    public void setHaystack(boolean haystack) {
        this.haystack = haystack;
    }

    public int getHaystackLOS() {
        return haystackLOS;
    }

    public void setHaystackLOS(int haystackLOS) {
        // Accumulates like the other LOS setters and marks the hindrance, even for an amount of 0.
        this.haystackLOS += haystackLOS;
        this.LOSHinderance = true;
    }

    public boolean isBarbedwire() {
        return barbedwire;
    }

    public void setBarbedwire(boolean barbedwire) {
        this.barbedwire = barbedwire;
    }

    public int getBarbwireModifier() {
        return barbwireModifier;
    }

    /**
     * Replaces the stored value and is independent of the barbedwire flag; setting one does not
     * update the other.
     */
    public void setBarbwireModifier(int barbwireModifier) {
        this.barbwireModifier = barbwireModifier;
    }

}
