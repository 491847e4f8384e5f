/*
 * Behavior-tree leaf task that fills each hex's AI data for the stack the AI is about to move,
 * then returns SUCCEEDED. It resets per-hex AI data and marks the hexes the stack can reach. It
 * then scores every hex for the hits the stack could inflict from it and for the enemy fire it
 * would draw there. Depending on the victory type it adds the range to the nearest enemy-held
 * objective or exit, and for every game it records the range to the nearest enemy stack with line
 * of sight. All results live in each hex's AI information object, and step 2 rewrites the
 * rangeToClosestEnemy values that step 1 writes, so the order of steps matters.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Array;
import com.norroren.valorandvictory.AI.AIAttackProbabilities;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;
import java.util.Map;

public class CalculateInfantryData extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        Map<String, UnitStack> enemyUnits;
        HashSet<String> enemyOccupiedHexes;

        enemyUnits = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        // Enemy-occupied hex locations go to the reachable-hex search below, together with the
        // moving stack and its remaining movement points.
        enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());

        // Clears every hex's AI data before anything is written, so the accumulating and
        // minimum-tracking loops below start from cleared values rather than from an earlier
        // evaluation.
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            hex.resetAiHexInformation();
        }

        // Marks the hexes reachable from the stack's current hex with its remaining movement
        // points; the false flag is passed unchanged to getMovementPointsRemaining.
        getObject().getHexLayer().setAllPossibleAIMovementHexes(getObject().getHexLayer().getHexes().get(getObject().getAiMoveObject().getBaseStack().getHexLocation()),
                getObject().getAiMoveObject().getBaseStack().getMovementPointsRemaining(false), enemyOccupiedHexes,
                getObject().getAiMoveObject().getBaseStack());

        //step 1 - assess all possible attack hex values for the current selected stack
        assessChanceToHitEnemyFromEveryHexLocation(getObject().getAiMoveObject().getBaseStack(), enemyUnits);

        //step 2-assess all possible hex values for AI avoiding
        assessEnemyChanceToHitHexValues(getObject().getAiMoveObject().getBaseStack());

        //step3 - set range to objective hexes held by enemy for all hexes
        if (getObject().getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_HEX)) {
            // Only hex-objective games compute objective ranges; in any other game this field is
            // not written here.
            setRangeToObjectiveHexesHeldByEnemy();
        }

        //step4 - set range to exit hexes for all hexes only for VICTORY_TYPE_EXIT
        if (getObject().getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_EXIT)) {
            setRangeToClosestExitHex();
        }

        // Runs for every victory type; unlike the two range steps above, this one does not zero
        // its field itself before taking minimums.
        setRangeToNearestVisibleEnemyInfantry();
        // Repeats the reachable-hex computation with identical arguments, after every per-hex
        // value above has been written.
        getObject().getHexLayer().setAllPossibleAIMovementHexes(getObject().getHexLayer().getHexes().get(getObject().getAiMoveObject().getBaseStack().getHexLocation()),
                getObject().getAiMoveObject().getBaseStack().getMovementPointsRemaining(false), enemyOccupiedHexes,
                getObject().getAiMoveObject().getBaseStack());
        Logger.writeLogs("* AI CalculateInfantryData - SUCCEEDED");
        return Status.SUCCEEDED;
    }

    /**
     * Gives each hex its range to the nearest objective whose owner is not the current player's
     * alignment. It first zeroes the field on every hex while collecting those objectives, then
     * compares every hex against each objective, so the cost is objectives × hexes range lookups.
     * With no such objective, every hex keeps 0.
     */
    private void setRangeToObjectiveHexesHeldByEnemy() {
        Array<Hex> enemyHeldObjectives = new Array<>();

        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().setRangeToClosestObjectiveHex(0);
            if (hex.isObjective() && hex.getObjectiveOwner() != getObject().getCurrentPlayerAlignment()) {
                enemyHeldObjectives.add(hex);
            }
        }

        if (enemyHeldObjectives.size > 0) {
            for (Hex objHex : enemyHeldObjectives) {
                for (Hex hex : getObject().getHexLayer().getHexes().values()) {
                    float range = HexHelper.findRange(hex, objHex);
                    // Zero means no range is stored yet: the first objective's range is taken, and
                    // later ones replace it only when smaller. Example: objectives at ranges 4
                    // then 2 leave 2, and at 2 then 4 also leave 2.
                    if (hex.getAiHexInformation().getRangeToClosestObjectiveHex() == 0) {
                        hex.getAiHexInformation().setRangeToClosestObjectiveHex(range);
                    } else if (hex.getAiHexInformation().getRangeToClosestObjectiveHex() > range) {
                        hex.getAiHexInformation().setRangeToClosestObjectiveHex(range);
                    }
                }
            }
        }

    }

    /**
     * Same minimum-range pass as the objective version, but for hexes flagged as exits; with no
     * exit hexes, every hex stays at 0.
     */
    private void setRangeToClosestExitHex() {
        Array<Hex> exitHexes = new Array<>();
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().setRangeToExitHex(0);
            if (hex.isExit()) {
                exitHexes.add(hex);
            }
        }

        if (exitHexes.size > 0) {
            for (Hex objHex : exitHexes) {
                for (Hex hex : getObject().getHexLayer().getHexes().values()) {
                    float range = HexHelper.findRange(hex, objHex);
                    if (hex.getAiHexInformation().getRangeToExitHex() == 0) {
                        hex.getAiHexInformation().setRangeToExitHex(range);
                    } else if (hex.getAiHexInformation().getRangeToExitHex() > range) {
                        hex.getAiHexInformation().setRangeToExitHex(range);
                    }
                }
            }
        }

    }

    /**
     * For each hex, records the range to the closest enemy stack that has line of sight to it,
     * taking LOS from the enemy stack's hex to this hex. Hexes that no enemy stack can see are not
     * written. The cost is hexes × enemy stacks LOS checks.
     */
    private void setRangeToNearestVisibleEnemyInfantry() {
        float range;
        Map<String, UnitStack> enemyUnits;
        enemyUnits = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            for (UnitStack unitStack : enemyUnits.values()) {
                //check LOS from each enemy stack
                if (getObject().getHexLayer().getLineOfSight().isLOS(unitStack.getHexLocation(), hex.getHexCoords())) {
                    range = HexHelper.findRange(hex, getObject().getHexLayer().getHexFromHexLocation(unitStack.getHexLocation()));
                    // A stored value of zero or below counts as unset and takes the first visible
                    // stack's range; later stacks replace it only when strictly closer.
                    if (hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack() > 0) {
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

    /****
     * assess how exposed each hex is from  enemy gun fire
     */
    private void assessEnemyChanceToHitHexValues(BaseStack AIStackToMove) {
        // Zeroes the four enemy-fire fields so the calculateData calls below can add up losses and
        // sighting counts over all enemy shooters. Zeroing rangeToClosestEnemy also discards what
        // step 1 stored, so its final value is the range to the nearest enemy stack scored here.
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().setPotentialLosses(0);
            hex.getAiHexInformation().setEnemyChanceToHit(0);
            hex.getAiHexInformation().setNumberEnemyStacksCanSee(0);
            hex.getAiHexInformation().setRangeToClosestEnemy(0);
        }

        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        for (String hexLocation : enemyOccupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexLocation, getObject().getCurrentPlayerAlignment().getEnemy());
            // Infantry and the vehicle stacks in slots 0 and 1 are each scored as separate
            // shooters, so a hex holding infantry and one vehicle adds two contributions to every
            // hex they can hit and raises its sighting count by two.
            if (vStack.hasInfantry()) {
                calculateData(vStack.getInfantryStack(), AIStackToMove);
            }
            if (vStack.hasVehicle(0)) {
                calculateData(vStack.getVehicleStack(0), AIStackToMove);
            }
            if (vStack.hasVehicle(1)) {
                calculateData(vStack.getVehicleStack(1), AIStackToMove);
            }
        }

    }

    /**
     * Adds one enemy stack's threat to every hex. It first updates the minimum range to the enemy.
     * Then, for each hex the stack can fire on with line of sight, it builds a modifier total from
     * the hex's cover and the LOS effects, turns that total into a hit probability by the stack's
     * fire-strength bracket, and adds expected losses to the hex.
     */
    private void calculateData(BaseStack enemyStack, BaseStack AIStackToMove) {
        int weightedAverage;
        float potentialHits;
        float attackRange;
        float probabilityToHit;
        float modifiersTotal;
        float PotentialHitsExcludingAPFP;
        CombatModifiers combatModifiers;
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            if (hex.getHexCoords().equals("0,7")) {
                Gdx.app.log("", "");
            }
            //reset
            potentialHits = 0;
            // Range from this hex to the enemy stack's hex, used both for nearest-enemy tracking
            // and for the fire-range test.
            attackRange = HexHelper.findRange(hex, getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()));
            // Zero is treated as unset; otherwise only a strictly smaller range replaces the
            // stored one. This runs for every hex, before any range or LOS filter.
            if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0
                    || hex.getAiHexInformation().getRangeToClosestEnemy() > attackRange) {
                hex.getAiHexInformation().setRangeToClosestEnemy(attackRange);
            }
            // A hex qualifies if it lies in a firing lane at any range, or if it is within the
            // enemy's fire range and either costs movement to enter or is the moving stack's own
            // hex. The stack's current hex is therefore scored even when its movement cost is not
            // positive.
            if (getObject().getFiringLanes().isInFiringLane(hex)
                    || (attackRange <= enemyStack.getStackFireRange()
                    && (hex.getMovementCost() > 0 || hex.getHexCoords().equals(AIStackToMove.getHexLocation())))) {
                // LOS is checked from the enemy hex to this hex; a hex that fails gets no
                // modifiers, losses or sighting count from this shooter.
                if (getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()), hex)) {
                    // A fresh modifiers object for each hex. The hex's own cover sets fixed
                    // values: building 3, woods 2, trench 2, sandbags 2, foxholes 1, bunker 3.
                    // These stack when several flags are set, so woods plus foxholes gives 3.
                    combatModifiers = new CombatModifiers();
                    if (hex.isBuilding()) {
                        combatModifiers.setBuilding(true);
                        combatModifiers.setBuildingModifier(3);
                    }
                    if (hex.isWoods()) {
                        combatModifiers.setWoods(true);
                        combatModifiers.setWoodsModifier(2);
                    }
                    if (hex.isTrench()) {
                        combatModifiers.setTrench(true);
                        combatModifiers.setTrenchModifier(2);
                    }
                    if (hex.isSandBags()) {
                        combatModifiers.setSandBags(true);
                        combatModifiers.setSandBagsModifier(2);
                    }
                    if (hex.isFoxholes()) {
                        combatModifiers.setFoxholes(true);
                        combatModifiers.setFoxholesModifier(1);
                    }
                    if (hex.isBunker()) {
                        combatModifiers.setBunker(true);
                        combatModifiers.setBunkerModifier(3);
                    }

                    // Merges the LOS-path modifiers into the object and replaces the local
                    // reference with the result; the call takes no hex arguments and follows the
                    // checkLOS call for this same pair of hexes.
                    combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, true);
                    combatModifiers.setLeaderModifier(enemyStack.getLeaderModifierForOpportunityFire());

                    // Sums all cover and LOS terms and subtracts the firing stack's
                    // opportunity-fire leader modifier. Example: building 3 plus wall LOS 1, with
                    // leader 1, gives 3.
                    modifiersTotal = (combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getWoodsModifier()
                            + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() + combatModifiers.getTrenchModifier()
                            + combatModifiers.getHaystackLOS() + combatModifiers.getOrchardLOS()
                            + combatModifiers.getSandBagsModifier()
                            + combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier())
                            - combatModifiers.getLeaderModifier();
                    // The hex stores this total before any opportunity-fire or lane adjustment,
                    // and each later shooter overwrites it, so the hex keeps the last evaluated
                    // shooter's value.
                    hex.getAiHexInformation().setCombatModifiers(modifiersTotal);
                    // When cover totals under 1, the hex is outside any firing lane and it is
                    // within range, the opportunity-fire modifier is subtracted. If that modifier
                    // were 1, a total of 0 would become -1, raising the lowest bracket's number
                    // from 6 to 7.
                    if (modifiersTotal < 1 && !getObject().getFiringLanes().isInFiringLane(hex) && attackRange <= enemyStack.getStackFireRange()) {
                        modifiersTotal -= combatModifiers.getOpportunityFire();//take off the opportunity fire modifier
                    }
                    probabilityToHit = 0;
                    PotentialHitsExcludingAPFP = 0;
                    // Lane fire is scored on its own, with number 6 minus the rounded total and
                    // weight 3, and kept apart from potentialHits. Example: total 2 gives
                    // getDiceProbability(4); a result of 40 would give 3 × 0.40 = 1.2.
                    if (getObject().getFiringLanes().isInFiringLane(hex)) {
                        probabilityToHit = AIHelper.getDiceProbability(6 - Math.round(modifiersTotal));//6dice is base probability of roll per value
                        weightedAverage = 3;
                        PotentialHitsExcludingAPFP = weightedAverage * (probabilityToHit / 100);
                        // A hex covered by more than one lane has its total lowered by 1 after the
                        // lane score is taken, so only the strength-bracket roll below uses the
                        // reduced total.
                        if (getObject().getFiringLanes().countOfIncludingFireLanes(hex) > 1) {
                            modifiersTotal = modifiersTotal - 1;
                        }
                    }

                    // Picks a bracket from the stack's AI fire strength at this range; each
                    // bracket pairs a base number with a weight: 0 → 6 and 1, under 5 → 6 and 3,
                    // 5–10 → 7 and 4, 11–18 → 8 and 5, 19–28 → 9 and 6, 29–40 → 10 and 7, over 40
                    // → 11 and 8. Example: strength 12 with total 2 adds 5 × getDiceProbability(6)
                    // / 100. Negative strengths land in the under-5 branch.
                    if (enemyStack.getStackAPFPForAIUse(attackRange) == 0) {
                        probabilityToHit = AIHelper.getDiceProbability(6 - Math.round(modifiersTotal));//6dice is base probability of roll per value
                        weightedAverage = 1;
                        potentialHits += weightedAverage * (probabilityToHit / 100);
                    } else if (enemyStack.getStackAPFPForAIUse(attackRange) < 5) {
                        probabilityToHit = AIHelper.getDiceProbability(6 - Math.round(modifiersTotal));//6dice is base probability of roll per value
                        weightedAverage = 3;
                        potentialHits += weightedAverage * (probabilityToHit / 100);
                    } else if (enemyStack.getStackAPFPForAIUse(attackRange) < 11) {
                        probabilityToHit = AIHelper.getDiceProbability(7 - Math.round(modifiersTotal));//7dice is base probability of roll per value
                        weightedAverage = 4;
                        potentialHits += weightedAverage * (probabilityToHit / 100);
                    } else if (enemyStack.getStackAPFPForAIUse(attackRange) < 19) {
                        probabilityToHit = AIHelper.getDiceProbability(8 - Math.round(modifiersTotal));//8dice is base probability of roll per value
                        weightedAverage = 5;
                        potentialHits += weightedAverage * (probabilityToHit / 100);
                    } else if (enemyStack.getStackAPFPForAIUse(attackRange) < 29) {
                        probabilityToHit = AIHelper.getDiceProbability(9 - Math.round(modifiersTotal));//9dice is base probability of roll per value
                        weightedAverage = 6;
                        potentialHits += weightedAverage * (probabilityToHit / 100);
                    } else if (enemyStack.getStackAPFPForAIUse(attackRange) < 41) {
                        probabilityToHit = AIHelper.getDiceProbability(10 - Math.round(modifiersTotal));//10dice is base probability of roll per value
                        weightedAverage = 7;
                        potentialHits += weightedAverage * (probabilityToHit / 100);
                    } else if (enemyStack.getStackAPFPForAIUse(attackRange) > 40) {
                        probabilityToHit = AIHelper.getDiceProbability(11 - Math.round(modifiersTotal));//11dice is base probability of roll per value
                        weightedAverage = 8;
                        potentialHits += weightedAverage * (probabilityToHit / 100);
                    }

                    // The lane-only score is added only while the hex's stored losses are still
                    // zero, that is, for the first shooter here or after all earlier contributions
                    // were zero. Example: lane 1.2 plus bracket 0.6 gives 1.8, and a second
                    // shooter's 0.5 then gives 2.3.
                    if (hex.getAiHexInformation().getPotentialLosses() == 0) {
                        hex.getAiHexInformation().setPotentialLosses(PotentialHitsExcludingAPFP);
                    }
                    hex.getAiHexInformation().setPotentialLosses(potentialHits + hex.getAiHexInformation().getPotentialLosses());
                    // Overwritten rather than combined, so the hex holds the bracket probability
                    // of the last shooter evaluated against it.
                    hex.getAiHexInformation().setEnemyChanceToHit(probabilityToHit);
                    // Counts each shooter that passed the lane or range test and the LOS test,
                    // including infantry and vehicle stacks at one hex.
                    hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee() + 1);
                }//LOS

            }// in firing lane or within range of AP or Rifle FP
        }//for each hex

    }


    /****
     * assess how valuable each hex is for  my infantry stack to attack from (using firing range)
     */
    private void assessChanceToHitEnemyFromEveryHexLocation(BaseStack AIStack, Map<String, UnitStack> enemyPlayer) {
        // Scores each hex for how hard the moving stack could hit enemy stacks from there. For
        // each enemy stack and each hex with positive movement cost that is within the stack's
        // fire range and has LOS to the enemy, it builds modifiers from the enemy hex's cover. It
        // then turns the stack's opportunity fire strength at that range into bracket
        // probabilities and keeps, per hex, the best expected hits against any one enemy.
        float weightedAverage = 0;
        float potentialHits = 0;
        float attackRange;
        float modifiersTotal;
        AIAttackProbabilities aiAttackProbabilities;
        CombatModifiers combatModifiers;
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().setPotentialLossesInflicted(0);
            hex.getAiHexInformation().setPotentialTargets(0);
            hex.getAiHexInformation().setRangeToClosestEnemy(0);
            hex.getAiHexInformation().setAPFP(0);
        }
        // Enemy stacks form the outer loop and hexes the inner one, so every hex is tested against
        // every enemy and the max and min updates below combine across them.
        for (UnitStack HumanStack : enemyPlayer.values()) {
            for (Hex hex : getObject().getHexLayer().getHexes().values()) {
                if (hex.getMovementCost() > 0) {//cant attack from no mans land
                    //reset values
                    potentialHits = 0;
                    aiAttackProbabilities = new AIAttackProbabilities();
                    combatModifiers = new CombatModifiers();

                    attackRange = HexHelper.findRange(hex, getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()));

                    // Needs the enemy within the moving stack's fire range and at least one unit
                    // able to fire; otherwise the hex gets nothing from this enemy.
                    if (attackRange <= AIStack.getStackFireRange() && AIStack.hasUnitsAvailableToFire()) {
                        if (getObject().getHexLayer().getLineOfSight().checkLOS(hex, getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()))) {//must have LOS
                            // Minimum range among the enemies that pass the range and LOS tests,
                            // with zero meaning unset; step 2 later rezeroes and rewrites this
                            // field.
                            if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0) {
                                hex.getAiHexInformation().setRangeToClosestEnemy(attackRange);
                            } else if (hex.getAiHexInformation().getRangeToClosestEnemy() > attackRange) {
                                hex.getAiHexInformation().setRangeToClosestEnemy(attackRange);
                            }

                            // Starts from the LOS modifiers for the path just checked, passing
                            // false where the enemy-fire pass passes true, then adds the target
                            // hex's cover.
                            combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, false);

                            // Building and woods add +3 and +2 to any value checkLOSModifiers
                            // already set, while trench, sandbags, foxholes and bunker overwrite
                            // theirs with 2, 2, 1 and 3.
                            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isBuilding()) {
                                combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier() + 3);
                                combatModifiers.setBuilding(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isWoods()) {
                                combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier() + 2);
                                combatModifiers.setWoods(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isTrench()) {
                                combatModifiers.setTrenchModifier(2);
                                combatModifiers.setTrench(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isSandBags()) {
                                combatModifiers.setSandBagsModifier(2);
                                combatModifiers.setSandBags(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isFoxholes()) {
                                combatModifiers.setFoxholesModifier(1);
                                combatModifiers.setFoxholes(true);
                            }
                            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isBunker()) {
                                combatModifiers.setBunkerModifier(3);
                                combatModifiers.setBunker(true);
                            }
                            // The leader modifier is recorded on the object, but the total below
                            // sums only cover and LOS terms, so unlike calculateData it does not
                            // reduce the total.
                            combatModifiers.setLeaderModifier(AIStack.getLeaderModifierForOpportunityFire());
                            modifiersTotal = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getWoodsModifier()
                                    + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() + combatModifiers.getTrenchModifier()
                                    + combatModifiers.getHaystackLOS() + combatModifiers.getOrchardLOS()
                                    + combatModifiers.getSandBagsModifier()
                                    + combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier();

                            // These tests are cumulative, not exclusive: strength 12 fills the
                            // 1–4, 5–10 and 11–18 probabilities, using 6, 7 and 8 minus the
                            // rounded total, and sets the hex's APFP to 12 each time. A later
                            // enemy with strength of at least 1 overwrites the hex APFP.
                            if (AIStack.getStackOpportunityAPFP(attackRange) >= 1) {
                                aiAttackProbabilities.setAPFP1to4(AIHelper.getDiceProbability(6 - Math.round(modifiersTotal)));
                                hex.getAiHexInformation().setAPFP(AIStack.getStackOpportunityAPFP(attackRange));
                            }
                            if (AIStack.getStackOpportunityAPFP(attackRange) > 4) {
                                aiAttackProbabilities.setAPFP5to10(AIHelper.getDiceProbability(7 - Math.round(modifiersTotal)));
                                hex.getAiHexInformation().setAPFP(AIStack.getStackOpportunityAPFP(attackRange));

                            }
                            if (AIStack.getStackOpportunityAPFP(attackRange) > 10) {
                                aiAttackProbabilities.setAPFP11to18(AIHelper.getDiceProbability(8 - Math.round(modifiersTotal)));
                                hex.getAiHexInformation().setAPFP(AIStack.getStackOpportunityAPFP(attackRange));

                            }
                            if (AIStack.getStackOpportunityAPFP(attackRange) > 18) {
                                aiAttackProbabilities.setAPFP19to28(AIHelper.getDiceProbability(9 - Math.round(modifiersTotal)));
                                hex.getAiHexInformation().setAPFP(AIStack.getStackOpportunityAPFP(attackRange));

                            }
                            if (AIStack.getStackOpportunityAPFP(attackRange) > 28) {
                                aiAttackProbabilities.setAPFP29to40(AIHelper.getDiceProbability(10 - Math.round(modifiersTotal)));
                                hex.getAiHexInformation().setAPFP(AIStack.getStackOpportunityAPFP(attackRange));

                            }
                            if (AIStack.getStackOpportunityAPFP(attackRange) > 40) {
                                aiAttackProbabilities.setAPFP41orMore(AIHelper.getDiceProbability(11 - Math.round(modifiersTotal)));
                                hex.getAiHexInformation().setAPFP(AIStack.getStackOpportunityAPFP(attackRange));

                            }

                            // In a firing lane the 1–4 probability is added once with weight 3
                            // before the bracket score, so a lane hex with strength under 5 counts
                            // that probability twice.
                            if (getObject().getFiringLanes().isInFiringLane(hex)) {
                                weightedAverage = 3;
                                potentialHits += (weightedAverage) * (aiAttackProbabilities.getAPFP1to4() / 100f);
                            }

                            // Picks the single bracket that matches the strength, with weights 3,
                            // 4, 5, 6, 7 and 8 for under 5, 5–10, 11–18, 19–28, 29–40 and over 40.
                            // Example: strength 12 with a 50 in the 11–18 slot adds 5 × 0.50 =
                            // 2.5. Strength below 1 falls in the first branch, though the 1–4 slot
                            // was not filled above.
                            if (AIStack.getStackOpportunityAPFP(attackRange) < 5) {
                                weightedAverage = 3;
                                potentialHits += (weightedAverage) * (aiAttackProbabilities.getAPFP1to4() / 100f);
                            } else if (AIStack.getStackOpportunityAPFP(attackRange) < 11) {
                                weightedAverage = 4;
                                potentialHits += (weightedAverage) * (aiAttackProbabilities.getAPFP5to10() / 100f);
                            } else if (AIStack.getStackOpportunityAPFP(attackRange) < 19) {
                                weightedAverage = 5;
                                potentialHits += (weightedAverage) * (aiAttackProbabilities.getAPFP11to18() / 100f);
                            } else if (AIStack.getStackOpportunityAPFP(attackRange) < 29) {
                                weightedAverage = 6;
                                potentialHits += (weightedAverage) * (aiAttackProbabilities.getAPFP19to28() / 100f);
                            } else if (AIStack.getStackOpportunityAPFP(attackRange) < 41) {
                                weightedAverage = 7;
                                potentialHits += (weightedAverage) * (aiAttackProbabilities.getAPFP29to40() / 100f);
                            } else if (AIStack.getStackOpportunityAPFP(attackRange) > 40) {
                                weightedAverage = 8;
                                potentialHits += (weightedAverage) * (aiAttackProbabilities.getAPFP41orMore() / 100f);
                            }
                            // Keeps the best value against a single enemy rather than a sum: 2.5
                            // against one enemy and 1.2 against another leaves 2.5.
                            if (hex.getAiHexInformation().getPotentialLossesInflicted() < potentialHits) {
                                hex.getAiHexInformation().setPotentialLossesInflicted(potentialHits);
                            }
                            // Stored as a flag of 1, not as a count of targets.
                            if (potentialHits > 0) {
                                hex.getAiHexInformation().setPotentialTargets(1);
                            }

                        }//LOS check
                    }//fire range check
                }//mans landcheck
            }//each hex check
        }//each enemy stack
    }

    private void clearOldData() {
        //clear old data
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().reset();
        }

    }

    /**
     * Returns the given task unchanged; this task has no fields of its own to copy.
     */
    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
