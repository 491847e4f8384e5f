/*
 * Builds the per-hex AI data an armoured vehicle stack uses to choose where to move. The data
 * covers enemy line of sight, how many enemy stacks can fire ATFP at each hex, the best chance of
 * an enemy armour kill there, how many targets the moving stack could engage, and ranges to
 * enemies and exit hexes. execute resets every hex's AI information and runs the movement-hex
 * pass. It then runs calculateData, the optional exit-range pass and the visible-enemy range pass,
 * and runs the movement-hex pass again once those ranges are set. All results live in each Hex's
 * AI information object.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Array;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Combat.AntiTankToHitCombatTable;
import com.norroren.valorandvictory.Combat.ArmorEliminationCombatTable;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.ArmorRating;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class CalculateAFVData extends LeafTask<StateEngine>{

    @Override
    public Status execute() {

        // The enemy of the current player's alignment supplies the hex coordinates that
        // calculateData loops over as firing sources.
        HashSet<String> enemyOccupiedHexes = this.getObject().getUnitsLayer().getOccupiedHexes(this.getObject().getCurrentPlayerAlignment().getEnemy());
        for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
            hex.resetAiHexInformation();
        }
        // The first movement pass takes the moving stack's start hex, its remaining movement
        // points, the enemy hexes and the stack itself; calculateData below reads each hex's
        // movement cost.
        this.getObject().getHexLayer().setAllPossibleAIAFVMovementHexes(this.getObject().getHexLayer().getHexes().get(this.getObject().getAiMoveObject().getBaseStack().getHexLocation()), this.getObject().getAiMoveObject().getBaseStack().getMovementPointsRemaining(false), enemyOccupiedHexes, this.getObject().getAiMoveObject().getBaseStack());
        calculateData(this.getObject().getAiMoveObject().getBaseStack(), enemyOccupiedHexes);

        // Exit ranges are only computed for exit-victory games; otherwise each hex keeps whatever
        // resetAiHexInformation left.
        if (this.getObject().getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_EXIT)){
            setRangeToClosestExitHex();
        }
        // Runs after calculateData, so it can only shorten ranges that calculateData already
        // stored.
        setRangeToNearestVisibleEnemyInfantry();

        //calculate including range values
        this.getObject().getHexLayer().setAllPossibleAIAFVMovementHexes(this.getObject().getHexLayer().getHexes().get(this.getObject().getAiMoveObject().getBaseStack().getHexLocation()), this.getObject().getAiMoveObject().getBaseStack().getMovementPointsRemaining(false), enemyOccupiedHexes, this.getObject().getAiMoveObject().getBaseStack());
        Logger.writeLogs("* AI CalculateAFVData - SUCCEEDED");
        return Status.SUCCEEDED;
    }

    /**
     * Loops over every enemy-occupied hex and, for each one, over every map hex with a positive
     * movement cost. The hex's AI information accumulates one entry per enemy stack, so the
     * results depend on all enemy hexes, not just the last one.
     */
    private void calculateData(BaseStack AIStackToMove, HashSet<String> enemyOccupiedHexes) {

        //loop through each enemy stack and calculate for every hex
        for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
            // ATFP is used as a counter of enemy firing stacks, so it must start at 0 before the
            // increments below.
            hex.getAiHexInformation().setATFP(0);
        }

        // Local to one call and keyed by hex coordinates, so kill chances are compared only within
        // this pass.
        Map<String, Float> highestATKill = new HashMap<String, Float>();
        for (String hexlocation : enemyOccupiedHexes) {
            VirtualStack vStack = this.getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            //loop through every hex that the stack can move to
            for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
                if (hex.getHexCoords().equals("4,16")) {
                    Gdx.app.log("","");
                }

                //if hex is unit occupied then ignore it
                if (hex.getMovementCost() > 0) {
                    //range to enemy hex
                    float range = HexHelper.findRange(this.getObject().getHexLayer().getHexes().get(hex.getHexCoords()),
                            this.getObject().getHexLayer().getHexes().get(vStack.getHexLocation()));

                    // Everything in this block needs the enemy hex to see the candidate hex; hexes
                    // out of sight still get their closest-enemy range set below.
                    if (this.getObject().getHexLayer().getLineOfSight().isLOS(hexlocation, hex.getHexCoords())) {

                        // A range of 0 means unset. For example, with 0 stored and ranges 5, then
                        // 3, then 7, the stored value becomes 5, then 3, and 7 is ignored.
                        if (hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack() > 0 &&
                           range < hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack()) {
                           hex.getAiHexInformation().setRangeToNearestVisibleEnemyInfantryStack(range);
                        } else if (hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack() == 0) {
                           hex.getAiHexInformation().setRangeToNearestVisibleEnemyInfantryStack(range);
                        }
                        // Set as soon as any one enemy stack has line of sight, whether or not it
                        // can fire.
                        hex.getAiHexInformation().setEnemyLOS(true);

                        //there are units on this hex location that we can target
                        if (vStack.hasInfantry() && vStack.getInfantryStack().hasATFP(range)) {
                            setHighestATKill(highestATKill, hex, calculatePercentageChanceToDestroyArmorTarget(range,
                                    hexlocation, hex.getHexCoords()));
                            hex.getAiHexInformation().setATFP(hex.getAiHexInformation().getATFP() + 1);
                            hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee() + 1);
                        }

                        //check for vehicles
                        if (vStack.hasVehicles()) {
                            // Vehicle slots 0 and 1 are checked separately, so a hex can be
                            // counted twice for one enemy hex when both vehicle stacks can fire on
                            // it.
                            if (vStack.hasVehicle(0) && hasBearingAndCanFireOnHex(vStack.getVehicleStack(0), range, hex)) {
                                setHighestATKill(highestATKill, hex, calculatePercentageChanceToDestroyArmorTarget(range,
                                        hexlocation, hex.getHexCoords()));
                                hex.getAiHexInformation().setATFP(hex.getAiHexInformation().getATFP() + 1);
                                hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee() + 1);

                            }

                            if (vStack.hasVehicle(1) && hasBearingAndCanFireOnHex(vStack.getVehicleStack(1), range,hex)) {
                                setHighestATKill(highestATKill, hex, calculatePercentageChanceToDestroyArmorTarget(range,
                                        hexlocation, hex.getHexCoords()));
                                hex.getAiHexInformation().setATFP(hex.getAiHexInformation().getATFP() + 1);
                                hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee() + 1);
                            }
                        }

                        //Now we need to assess if this chosen hex location can HAVE A CHANCE to inflict any damage on these units
                        assessChanceToHitEnemyFromEveryHexLocation(AIStackToMove, vStack, hex, range);
                    } // end los

                    //we still want to calculate the range if no line of sight
                    float ourRange = HexHelper.findRange(this.getObject().getHexLayer().getHexes().get(hex.getHexCoords()),
                            this.getObject().getHexLayer().getHexes().get(vStack.getHexLocation()));
                    // The same distance is offered once per stack type present. Because it is the
                    // same value, repeating it changes nothing after the first update.
                    if (vStack.hasInfantry()) {
                        if (hex.getAiHexInformation().getRangeToClosestEnemy() > 0 && ourRange < hex.getAiHexInformation().getRangeToClosestEnemy()) {
                            hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                        } else if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0) {
                            hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                        }
                    }
                    if (vStack.hasVehicles()) {
                        if (vStack.hasVehicle(0)) {
                            if (hex.getAiHexInformation().getRangeToClosestEnemy() > 0 && ourRange < hex.getAiHexInformation().getRangeToClosestEnemy()) {
                                hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                            } else if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0) {
                                hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                            }
                        }
                        if (vStack.hasVehicle(1)) {
                            if (hex.getAiHexInformation().getRangeToClosestEnemy() > 0 && ourRange < hex.getAiHexInformation().getRangeToClosestEnemy()) {
                                hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                            } else if (hex.getAiHexInformation().getRangeToClosestEnemy() == 0) {
                                hex.getAiHexInformation().setRangeToClosestEnemy(ourRange);
                            }
                        }
                    }
                } // end movement cost > 0
            }
        }
    }

    /**
     * Keeps the highest chance per hex and writes it to the hex only when it improves. Chances of
     * 10, 30 and 20 store 10, then 30, and skip 20.
     */
    private void setHighestATKill(Map<String, Float> highest, Hex hex, float chance) {
        Float current = highest.get(hex.getHexCoords());
        if (current == null || chance > current) {
            highest.put(hex.getHexCoords(), chance);
            hex.getAiHexInformation().setPercentageOfATKill(chance);
        }
    }

    /**
     * Uses the bearing from the vehicle's hex to the target hex. All three checks must pass: the
     * stack has units available to fire, it has ATFP at this range, and its top vehicle has that
     * bearing in its front arc.
     */
    public boolean hasBearingAndCanFireOnHex(VehicleStack vehicleStack, float range, Hex hex) {
        int facing = this.getObject().getHexLayer().getBearing(vehicleStack.getHexLocation(), hex.getHexCoords());
        if (vehicleStack.hasUnitsAvailableToFire() && vehicleStack.hasATFP(range) && vehicleStack.getTopVehicleInStack().isFacingInFrontArc(facing)){
            return true;
        }
        return false;
    }

    private void setRangeToNearestVisibleEnemyInfantry() {

        // Takes every enemy unit stack in play for the enemy of the AI nationality, of any type,
        // and lowers each hex's stored visible-enemy range to the nearest one with line of sight.
        Map<String, UnitStack> enemyUnits = this.getObject().getUnitsLayer().getUnitsInPlayForSide(this.getObject().getAINationality().getEnemy());
        for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
            //loop through each enemy unit to see if there is any line of sight
            for (UnitStack unitStack : enemyUnits.values()) {
                // Hexes that no enemy stack can see keep their current value, which may be 0 from
                // reset or a range from calculateData.
                if (this.getObject().getHexLayer().getLineOfSight().isLOS(unitStack.getHexLocation(), hex.getHexCoords())) {
                    float range = HexHelper.findRange(hex, this.getObject().getHexLayer().getHexFromHexLocation(unitStack.getHexLocation()));

                    //if this hex has a range attached to it already then we compare it to see which one is closer, then set it
                    if (hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack() > 0) {
                        if (range < hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack()) {
                            hex.getAiHexInformation().setRangeToNearestVisibleEnemyInfantryStack(range);
                        }
                    } else
                        //else we just attach the range
                        hex.getAiHexInformation().setRangeToNearestVisibleEnemyInfantryStack(range);
                }
            }
        }
    }

    /***
     * Sets on every hex the range to the closest exit hex
     */
    private void setRangeToClosestExitHex() {

        // Every hex's exit range is cleared first, so a map without exit hexes leaves all of them
        // at 0.
        Array<Hex> exitHexes = new Array<Hex>();
        for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {
            hex.getAiHexInformation().setRangeToExitHex(0);

            //identify all hexes that have exits on them and add it to a main list
            if (hex.isExit())
                exitHexes.add(hex);
        }

        //now we have a list of the exit hexes we can loop through each one and alter the hex information object
        if (exitHexes.size > 0) {
            for (Hex objHex : exitHexes) {
                //now loop through all the possible movement hexes
                for (Hex hex : this.getObject().getHexLayer().getHexes().values()) {

                    float range = HexHelper.findRange(hex, objHex);
                    // 0 means unset, so the first exit's range is taken as is and later exits only
                    // lower it. Exits at ranges 6 and 4 leave 4.
                    if (hex.getAiHexInformation().getRangeToExitHex() == 0)
                        hex.getAiHexInformation().setRangeToExitHex(range);
                    else if (hex.getAiHexInformation().getRangeToExitHex() > range)
                        hex.getAiHexInformation().setRangeToExitHex(range);
                } // end of hex for loop
            }
        }
    }

    /***
     * Potential Targets will be made up by how many enemy stacks can be attacked
     */
    private void assessChanceToHitEnemyFromEveryHexLocation(BaseStack AIStackToMove, VirtualStack vStack, Hex hex, float range) {

        // Adds at most three targets per enemy stack: one for infantry when our stack has APFP
        // above 0 at this range, and one for each occupied vehicle slot when our stack has ATFP at
        // this range.
        if (vStack.hasInfantry() && AIStackToMove.getStackAPFP(range) > 0) {
            hex.getAiHexInformation().setPotentialTargets(hex.getAiHexInformation().getPotentialTargets() + 1);
        }

        if (vStack.hasVehicles()) {
            if (vStack.hasVehicle(0) && AIStackToMove.hasATFP(range)) {
                hex.getAiHexInformation().setPotentialTargets(hex.getAiHexInformation().getPotentialTargets() + 1);
            }
            if (vStack.hasVehicle(1) && AIStackToMove.hasATFP(range)) {
                hex.getAiHexInformation().setPotentialTargets(hex.getAiHexInformation().getPotentialTargets() + 1);
            }
        }
    }
    
    /**
     * The to-hit number comes from the range table, with the terrain and line-of-sight modifiers
     * subtracted. The kill number always uses the fixed ratings C against C, so only range and
     * terrain change the result.
     */
    private float calculatePercentageChanceToDestroyArmorTarget(float range, String startHex, String endHex) {
        
        int diceModifier = getModifiers(startHex, endHex);
        AntiTankToHitCombatTable antiTankToHitCombatTable = new AntiTankToHitCombatTable();
        int tohit = antiTankToHitCombatTable.getAntiTankToHitNumber(range);
        float toHitPercentage = AIHelper.getDiceProbability(tohit - diceModifier);
        
        ArmorEliminationCombatTable armorEliminationCombatTable = new ArmorEliminationCombatTable();
        
        int tokill = armorEliminationCombatTable.getKillNumber(ATFPRating.C, ArmorRating.C);
        float toKillPercentage = AIHelper.getDiceProbability(tokill);
        
        // Dividing the product by 100 keeps the result on the percentage scale of the inputs. For
        // example, 50 to hit and 25 to kill give 50 × 25 / 100 = 12.5.
        return (toHitPercentage * toKillPercentage) / 100;
    }

    /***
     * Sums the line of sight and terrain modifiers between two hexes
     */
    private int getModifiers(String startingHex, String endHex) {
        
        CombatModifiers combatModifiers = new CombatModifiers();
        // checkLOS runs on the shared line-of-sight object before checkLOSModifiers is asked for
        // that line's modifiers.
        this.getObject().getHexLayer().getLineOfSight().checkLOS(this.getObject().getHexLayer().getHexes().get(startingHex), this.getObject().getHexLayer().getHexes().get(endHex));
        // Woods on the target hex adds a flat 2 before the line-of-sight modifiers are merged in.
        if (this.getObject().getHexLayer().getHexes().get(endHex).isWoods()){
            combatModifiers.setWoods(true);
            combatModifiers.setWoodsModifier(2);
        }
        combatModifiers = this.getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, true);
        // Woods 2 plus crops 1 gives 3, which lowers the to-hit number passed to the dice
        // probability by 3.
        int modifier = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getOrchardLOS() + combatModifiers.getHaystackLOS() + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier();
        return modifier;
     }

    /**
     * Carries no fields, so nothing needs copying.
     */
    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
    
}
