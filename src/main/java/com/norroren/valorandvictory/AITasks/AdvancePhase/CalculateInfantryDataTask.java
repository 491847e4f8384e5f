package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIAttackProbabilities;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;
import java.util.Map;

public class CalculateInfantryDataTask extends LeafTask<StateEngine> {
    /**
     * Always succeeds; the task only fills per-hex AI data for later tasks to read.
     */
    public Status execute() {
        generateData();
        return Status.SUCCEEDED;
    }

    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        // Holds no state of its own, so there is nothing to copy.
        return task;
    }

    // Generates Hex Information for determining best hex location for firing
    private void generateData() {
        // Wipes all per-hex AI data so values from an earlier run are not mixed into this
        // evaluation.
        clearOldData();

        for(Hex hex : getObject().getHexLayer().getHexes().values()) {
            // Make sure the default HexInformation is set up
            hex.resetAiHexInformation();
        }

        // Calculate the Hexes the Unit can go to.
        getObject().getHexLayer().calculateAdvanceHexes(getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()), false);
        // Automatically make the current hex a valid move hex, no matter the outstanding conditions
        getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()).setMovementCost(1);
        getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()).getAiHexInformation().setHexesMoved(1);

        // The scoring passes only look at hexes with movement cost above 0, so the origin must be
        // marked before they run.
        assessChanceToHitEnemyFromEveryHexLocation(getObject().getAiAdvanceObject().getBaseStack(), getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getCurrentPlayerAlignment().getEnemy()));
        // Must run after assessChanceToHitEnemyFromEveryHexLocation. Both write
        // RangeToClosestEnemy, and this pass zeroes it and refills it for every hex from enemy
        // positions without a line-of-sight test, so its values are the ones that last.
        assessEnemyChanceToHitHexValues(getObject().getAiAdvanceObject().getBaseStack());
        // The origin's cumulative hit risk below copies its PotentialLosses, so it must come after
        // assessEnemyChanceToHitHexValues has summed them.
        setRangeToNearestVisibleEnemyInfantry();

        // Current Hex is also the origin hex
        getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()).getAiHexInformation().setCumulativeHitRisk(getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()).getAiHexInformation().getPotentialLosses());
    }

    /**
     * Scores each hex for the fire it would draw. Every enemy infantry stack and each of up to two
     * vehicle stacks per hex is run through calculateData.
     */
    private void assessEnemyChanceToHitHexValues(BaseStack aiStackToMove) {
        // First clear old values from Hexes
        for(Hex hex : getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().setPotentialLosses(0f);
            hex.getAiHexInformation().setEnemyChanceToHit(0f);
            hex.getAiHexInformation().setNumberEnemyStacksCanSee(0);
            hex.getAiHexInformation().setRangeToClosestEnemy(0f);
        }

        // For all Occupied Hexes in the Enemy Player Units, see if any AdvanceHexes are visible to them
        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        // Loop through occupied hexes of the enemy player
        for (String hexLocation : enemyOccupiedHexes) {
            // Get the Virtual Stack at that hex, and run calculations for each stack type in that location
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexLocation, getObject().getCurrentPlayerAlignment().getEnemy());
            if (vStack.hasInfantry()){
                calculateData(vStack.getInfantryStack(), aiStackToMove);
            }
            if (vStack.hasVehicle(0)){
                calculateData(vStack.getVehicleStack(0), aiStackToMove);
            }
            if (vStack.hasVehicle(1)){
                calculateData(vStack.getVehicleStack(1), aiStackToMove);
            }
        }
    }

    /**
     * Adds one enemy stack's expected hits to every advance hex it can reach and see. Results
     * build up across calls, which is why the four fields are zeroed before the first call.
     */
    private void calculateData(BaseStack enemyStack, BaseStack aiStackToMove){
        // For each hex in the game
        for(Hex hex : getObject().getHexLayer().getHexes().values()) {
            float expectedHits;
            // For each AdvanceHexes, check to see if it visible from the enemy unit location
            expectedHits = 0f;
            // Set the Range to the closest enemy
            float attackRange = HexHelper.findRange(hex, getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()));
            // 0 marks an unset range, so the first enemy always sets it and later ones only
            // shorten it. Every hex gets this, whether in fire range or not.
            if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0f || hex.getAiHexInformation().getRangeToClosestEnemy() > attackRange) {
                hex.getAiHexInformation().setRangeToClosestEnemy(attackRange);
            }

            if (attackRange <= enemyStack.getStackFireRange()){
                // Only advance hexes and the stack's own hex are scored; all other hexes keep zero
                // losses.
                if (hex.getMovementCost() > 0 || hex.getHexCoords().equals(aiStackToMove.getHexLocation())){
                    if(getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()), hex)){
                        // Need to factor in additional modifiers to the hex
                        CombatModifiers combatModifiers = new CombatModifiers();
                        // Defence values of the target hex: building 3, woods 2, trench 2,
                        // sandbags 2, foxholes 1, bunker 3. They add up, so a building with
                        // sandbags counts 5.
                        if (hex.isBuilding()){
                            combatModifiers.setBuilding(true);
                            combatModifiers.setBuildingModifier(3);
                        }
                        if (hex.isWoods()){
                            combatModifiers.setWoods(true);
                            combatModifiers.setWoodsModifier(2);
                        }
                        if (hex.isTrench()){
                            combatModifiers.setTrench(true);
                            combatModifiers.setTrenchModifier(2);
                        }
                        if (hex.isSandBags()){
                            combatModifiers.setSandBags(true);
                            combatModifiers.setSandBagsModifier(2);
                        }
                        if (hex.isFoxholes()){
                            combatModifiers.setFoxholes(true);
                            combatModifiers.setFoxholesModifier(1);
                        }
                        if (hex.isBunker()){
                            combatModifiers.setBunker(true);
                            combatModifiers.setBunkerModifier(3);
                        }
                        // Add the modifiers from the line of sight for relevant terrain features
                        combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, true);
                        // The enemy leader modifier works against the defence total.
                        combatModifiers.setLeaderModifier(enemyStack.getLeaderModifierForOpportunityFire());
                        // Adjust defense modifiers for the total to subtract from dice roll
                        float defModifierTotal = (float)combatModifiers.getCropsLOS() + (float)combatModifiers.getWallLOS() + (float)combatModifiers.getWoodsModifier() + (float)combatModifiers.getSmokeLOSModifier() + (float)combatModifiers.getBuildingModifier() + (float)combatModifiers.getTrenchModifier() + (float)combatModifiers.getHaystackLOS() + (float)combatModifiers.getOrchardLOS() + (float)combatModifiers.getSandBagsModifier() + (float)combatModifiers.getFoxholesModifier() + (float)combatModifiers.getBunkerModifier() - (float)combatModifiers.getLeaderModifier();
                        // Bands of enemy APFP at this range: 0 gives 1 × P(6 − mods), 1–4 gives 3
                        // × P(6), 5–10 gives 4 × P(7), 11–18 gives 5 × P(8), 19–28 gives 6 × P(9),
                        // 29–40 gives 7 × P(10), 41 or more gives 8 × P(11). P is a percentage.
                        // Example: woods 2 plus foxholes 1 with no other modifiers and APFP 7 uses
                        // getDiceProbability(7 − 3 = 4); a result of 50 adds 4 × 0.5 = 2.0
                        // expected hits.
                        float chanceToHit = 0f;
                        // Expected hits depend on the APFP band of the enemy stack
                        if (enemyStack.getStackAPFPForAIUse(attackRange) == 0){
                            chanceToHit = AIHelper.getDiceProbability(6 - Math.round(defModifierTotal));
                            expectedHits = expectedHits + (1f * (chanceToHit/100f));
                        }
                        else if (enemyStack.getStackAPFPForAIUse(attackRange) < 5){
                            chanceToHit = AIHelper.getDiceProbability(6 - Math.round(defModifierTotal));
                            expectedHits = expectedHits + (3f * (chanceToHit/100f));
                        }
                        else if (enemyStack.getStackAPFPForAIUse(attackRange) < 11){
                            chanceToHit = AIHelper.getDiceProbability(7 - Math.round(defModifierTotal));
                            expectedHits = expectedHits + (4f * (chanceToHit/100f));
                        }
                        else if (enemyStack.getStackAPFPForAIUse(attackRange) < 19){
                            chanceToHit = AIHelper.getDiceProbability(8 - Math.round(defModifierTotal));
                            expectedHits = expectedHits + (5f * (chanceToHit/100f));
                        }
                        else if (enemyStack.getStackAPFPForAIUse(attackRange) < 29){
                            chanceToHit = AIHelper.getDiceProbability(9 - Math.round(defModifierTotal));
                            expectedHits = expectedHits + (6f * (chanceToHit/100f));
                        }
                        else if (enemyStack.getStackAPFPForAIUse(attackRange) < 41){
                            chanceToHit = AIHelper.getDiceProbability(10 - Math.round(defModifierTotal));
                            expectedHits = expectedHits + (7f * (chanceToHit/100f));
                        }
                        else if (enemyStack.getStackAPFPForAIUse(attackRange) > 40){
                            chanceToHit = AIHelper.getDiceProbability(11 - Math.round(defModifierTotal));
                            expectedHits = expectedHits + (8f * (chanceToHit/100f));
                        }
                        // Set the Infantry Hex Values so we can do a weighted decision on location
                        hex.getAiHexInformation().setPotentialLosses(expectedHits + hex.getAiHexInformation().getPotentialLosses());
                        // Potential losses sum over all enemy stacks that can hit the hex, but
                        // only the last such stack's chance to hit is kept here.
                        hex.getAiHexInformation().setEnemyChanceToHit(chanceToHit);
                        // CanAdvanceOutOfSightTask reads this count to find hexes no enemy can
                        // see.
                        hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee() + 1);
                    }
                }
            }
        }
    }

    /**
     * Scores each advance hex for the fire the AI stack could put on the enemy from there. Only
     * the best single target counts, not the sum over targets.
     */
    private void assessChanceToHitEnemyFromEveryHexLocation(BaseStack aiStack, Map<String, UnitStack> enemyPlayer) {
        // For Infantry, this just needs to be the probability to kill each HUMAN unit by itself, not multiple units
        // First clear old values from Hexes
        for(Hex hex : getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().setPotentialLossesInflicted(0f);
            hex.getAiHexInformation().setPotentialTargets(0);
            hex.getAiHexInformation().setRangeToClosestEnemy(0f);
            hex.getAiHexInformation().setAPFP(0); // This will hold the APFP that can be achieved in this location
        }
        // For Each Human Unit, determine the chance to hit for each hex location to see if they are worth crap
        for(UnitStack humanStack : enemyPlayer.values()){
            // For each hex in the game
            for(Hex hex : getObject().getHexLayer().getHexes().values()) {
                // Unlike the enemy-fire pass, the origin hex qualifies here only through the
                // movement cost set in generateData.
                if (hex.getMovementCost() > 0) {
                    float expectedHits;
                    expectedHits = 0f;
                    // Create AttackProbabilities object for the AI.
                    AIAttackProbabilities aiAttackProbabilities = new AIAttackProbabilities();
                    // Create Combat Modifiers, because we need factor this for modifiers
                    CombatModifiers combatModifiers = new CombatModifiers();
                    // Range to target hex
                    float attackRange = HexHelper.findRange(hex, getObject().getHexLayer().getHexes().get(humanStack.getHexLocation()));
                    // Does the AI stack have a potential target
                    if ((attackRange <= aiStack.getStackFireRange()) && aiStack.hasUnitsAvailableToFire()) {
                        // Make sure the AI stack can fire on the enemy target from this target hex location
                        if (getObject().getHexLayer().getLineOfSight().checkLOS(hex, getObject().getHexLayer().getHexes().get(humanStack.getHexLocation()))) {
                            // Here 0 means unset and only targets in range and sight count.
                            // generateData overwrites this in the next pass.
                            if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0f){
                                hex.getAiHexInformation().setRangeToClosestEnemy(attackRange);
                            } else if (hex.getAiHexInformation().getRangeToClosestEnemy() > attackRange){
                                hex.getAiHexInformation().setRangeToClosestEnemy(attackRange);
                            }
                            // Check to see for any LOS modifiers from terrain factored into the LOS path
                            combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, false);
                            // Need the hex that the human stack is located on to get its modifiers
                            // First check the terrain the enemy stack is on and factor that
                            if (getObject().getHexLayer().getHexes().get(humanStack.getHexLocation()).isBuilding()){
                                // Building and woods add to the value from the LOS path; trench,
                                // sandbags, foxholes and bunker replace it.
                                combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier() + 3);
                                combatModifiers.setBuilding(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(humanStack.getHexLocation()).isWoods()){
                                combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier() + 2);
                                combatModifiers.setWoods(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(humanStack.getHexLocation()).isTrench()){
                                combatModifiers.setTrenchModifier(2);
                                combatModifiers.setTrench(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(humanStack.getHexLocation()).isSandBags()){
                                combatModifiers.setSandBagsModifier(2);
                                combatModifiers.setSandBags(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(humanStack.getHexLocation()).isFoxholes()){
                                combatModifiers.setFoxholesModifier(1);
                                combatModifiers.setFoxholes(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(humanStack.getHexLocation()).isBunker()){
                                combatModifiers.setBunkerModifier(3);
                                combatModifiers.setBunker(true);
                            }
                            combatModifiers.setLeaderModifier(aiStack.getLeaderModifierForOpportunityFire());
                            // Adjust defense modifiers for the total to subtract from dice roll
                            float defModifierTotal = (float)combatModifiers.getCropsLOS() + (float)combatModifiers.getWallLOS() + (float)combatModifiers.getTrenchModifier() + (float)combatModifiers.getSandBagsModifier() + (float)combatModifiers.getFoxholesModifier() + (float)combatModifiers.getBunkerModifier() + (float)combatModifiers.getWoodsModifier() + (float)combatModifiers.getSmokeLOSModifier() + (float)combatModifiers.getBuildingModifier() - (float)combatModifiers.getLeaderModifier();
                            // Set the Chance to Hit the Defender in the Yard of Death
                            if (aiStack.getStackOpportunityAPFP(attackRange) >= 1) {
                                // These checks are not exclusive. Every band at or below the
                                // stack's APFP gets its probability, and the hex APFP is rewritten
                                // with the same value each time. An APFP of 0 sets no band
                                // and leaves the hex APFP at 0.
                                aiAttackProbabilities.setAPFP1to4(AIHelper.getDiceProbability(6 - Math.round(defModifierTotal)));
                                hex.getAiHexInformation().setAPFP(aiStack.getStackOpportunityAPFP(attackRange));
                            }
                            if (aiStack.getStackOpportunityAPFP(attackRange) > 4) {
                                aiAttackProbabilities.setAPFP5to10(AIHelper.getDiceProbability(7 - Math.round(defModifierTotal)));
                                hex.getAiHexInformation().setAPFP(aiStack.getStackOpportunityAPFP(attackRange));
                            }
                            if (aiStack.getStackOpportunityAPFP(attackRange) > 10) {
                                aiAttackProbabilities.setAPFP11to18(AIHelper.getDiceProbability(8 - Math.round(defModifierTotal)));
                                hex.getAiHexInformation().setAPFP(aiStack.getStackOpportunityAPFP(attackRange));
                            }
                            if (aiStack.getStackOpportunityAPFP(attackRange) > 18) {
                                aiAttackProbabilities.setAPFP19to28(AIHelper.getDiceProbability(9 - Math.round(defModifierTotal)));
                                hex.getAiHexInformation().setAPFP(aiStack.getStackOpportunityAPFP(attackRange));
                            }
                            if (aiStack.getStackOpportunityAPFP(attackRange) > 28) {
                                aiAttackProbabilities.setAPFP29to40(AIHelper.getDiceProbability(10 - Math.round(defModifierTotal)));
                                hex.getAiHexInformation().setAPFP(aiStack.getStackOpportunityAPFP(attackRange));
                            }
                            if (aiStack.getStackOpportunityAPFP(attackRange) > 40) {
                                aiAttackProbabilities.setAPFP41orMore(AIHelper.getDiceProbability(11 - Math.round(defModifierTotal)));
                                hex.getAiHexInformation().setAPFP(aiStack.getStackOpportunityAPFP(attackRange));
                            }
                            // Now do we FP this target from this hex??
                            if (getObject().getFiringLanes().isInFiringLane(hex)){
                                // Extra expected hits for a hex in a firing lane
                                expectedHits = expectedHits + (3f * (aiAttackProbabilities.getAPFP1to4()/100f));
                            }
                            // APFP 1–4 gives 3 × P(6 − mods), rising to 8 × P(11 − mods) for 41 or
                            // more, added to any firing-lane bonus. Example: APFP 12 against a
                            // bunker (3) with no other modifiers uses getDiceProbability(8 − 3 =
                            // 5); a result of 40 gives 5 × 0.4 = 2.0.
                            if (aiStack.getStackOpportunityAPFP(attackRange) < 5){
                                expectedHits = expectedHits + (3f * (aiAttackProbabilities.getAPFP1to4()/100f));
                            }
                            else if (aiStack.getStackOpportunityAPFP(attackRange) < 11){
                                expectedHits = expectedHits + (4f * (aiAttackProbabilities.getAPFP5to10()/100f));
                            }
                            else if (aiStack.getStackOpportunityAPFP(attackRange) < 19){
                                expectedHits = expectedHits + (5f * (aiAttackProbabilities.getAPFP11to18()/100f));
                            }
                            else if (aiStack.getStackOpportunityAPFP(attackRange) < 29){
                                expectedHits = expectedHits + (6f * (aiAttackProbabilities.getAPFP19to28()/100f));
                            }
                            else if (aiStack.getStackOpportunityAPFP(attackRange) < 41){
                                expectedHits = expectedHits + (7f * (aiAttackProbabilities.getAPFP29to40()/100f));
                            }
                            else if (aiStack.getStackOpportunityAPFP(attackRange) > 40){
                                expectedHits = expectedHits + (8f * (aiAttackProbabilities.getAPFP41orMore()/100f));
                            }
                            // If the expected hits is greate than the current hitValue then reset it to add this value
                            if (hex.getAiHexInformation().getPotentialLossesInflicted() < expectedHits){
                                // Keeps the maximum over targets, so targets worth 1.2 and 0.8
                                // leave 1.2.
                                hex.getAiHexInformation().setPotentialLossesInflicted(expectedHits);
                            }
                            // Set the Infantry Hex Values so we take only rounds that will benefit us
                            if (expectedHits > 0f){
                                // A flag, not a count: it stays 1 however many targets are found.
                                hex.getAiHexInformation().setPotentialTargets(1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For every hex, records the range to the closest enemy stack with line of sight to it. A hex
     * with no visible enemy keeps its value.
     */
    private void setRangeToNearestVisibleEnemyInfantry(){
        Map<String, UnitStack> enemyUnits = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        // For all hexes on the board
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            // for all enemy stacks on the Board
            for (UnitStack unitStack : enemyUnits.values()) {
                if (getObject().getHexLayer().getLineOfSight().isLOS(unitStack.getHexLocation(), hex.getHexCoords())) {
                    float range = HexHelper.findRange(hex, getObject().getHexLayer().getHexFromHexLocation(unitStack.getHexLocation()));
                    // 0 marks an unset range. The first visible stack sets it and later ones only
                    // shorten it, for every stack in the enemy map.
                    if (hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack() > 0f) {
                        if (range < hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack()) {
                            hex.getAiHexInformation().setRangeToNearestVisibleEnemyInfantryStack(range);
                        }
                    } else {
                        hex.getAiHexInformation().setRangeToNearestVisibleEnemyInfantryStack(range);
                    }
                }
            }
        }
    }

    private void clearOldData(){
        // In the case we already have a hex, clear it as we are reevaluating the situation
        for(Hex hex : getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().reset();
        }
    }
}
