/*
 * Incremental behaviour-tree leaf that estimates, for every pair of enemy stack and map hex, the
 * hits that stack could score on the hex, and adds them into the hex's AI information. start
 * clears all hex AI data and snapshots the hex list and the stacks of the AI nationality's enemy.
 * execute then walks every hex for one stack before moving to the next, returning RUNNING to
 * spread the work over ticks. For each pair, assessEnemyChanceToHitHexValues checks fire lane or
 * range plus line of sight, totals terrain and line-of-sight modifiers, and turns the stack's
 * potential APFP into a dice target and a hit multiplier.
 */
package com.norroren.valorandvictory.AITasks.Common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Involved CPU Task
 */
public class CalculateAIHexEnemyChanceToHitHexData extends LeafTask<StateEngine>
{

    /**
     * Snapshots taken in start; hexPos and stackPos index into them across ticks, so their order
     * must stay fixed while the task runs.
     */
    private List<Hex> hexList;
    private List<UnitStack> unitStackList;
    private Map<String, UnitStack> playerUnits;

    /**
     * Starts at -1 so the first increment in execute lands on index 0; total is the hex count.
     */
    private int hexPos;
    private int stackPos;
    private int total;

    @Override
    public void start()
    {
        hexPos = -1;
        stackPos = 0;
        total = getObject().getHexLayer().getHexes().size();
        hexList = new ArrayList<Hex>(getObject().getHexLayer().getHexes().values());
        playerUnits = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        unitStackList = new ArrayList<UnitStack>(playerUnits.values());

        // Clears results from earlier runs, because the values below are added to what the hex
        // already holds.
        for (Hex hex : getObject().getHexLayer().getHexes().values())
        {
            hex.resetAiHexInformation();
        }
    }

    @Override
    public Status execute()
    {
        /**
         * Runs the task in chunks so a single tick of the game does not freeze
         */
        int hexloop = 0;
        // With no enemy stacks there is nothing to assess, so the task succeeds at once.
        if (unitStackList.isEmpty())
        {
            return Status.SUCCEEDED;
        }
        // Up to 50 hex checks per tick. Passing the last hex moves to the next enemy stack and ends
        // the tick early. The task succeeds after the last stack.
        while (hexloop < 50)
        {
            hexPos += 1;
            if (hexPos == total)
            {
                stackPos += 1;
                hexPos = -1;
                if (stackPos == unitStackList.size())
                {
                    return Status.SUCCEEDED;
                }
                break;
            }
            else
            {
                assessEnemyChanceToHitHexValues(unitStackList.get(stackPos), hexList.get(hexPos), false);
                hexloop += 1;
            }
        }


        return Status.RUNNING;
    }

    /**
     * Adds the chance of the given player stack hitting the hex to the hex's AI information.
     *
     * @param playerStack
     * @param hex
     */
    private void assessEnemyChanceToHitHexValues(UnitStack playerStack, Hex hex, boolean assaultMove)
    {
        float potentialHits = 0;

        // Distance from the target hex to the firing stack's hex.
        float attackRange = HexHelper.findRange(hex, getObject().getHexLayer().getHexes().get(playerStack.getHexLocation()));

        /**
         * Check fire lane, stacks range and LOS
         */
        if ((getObject().getFiringLanes().isInFiringLane(hex) || (attackRange <= playerStack.getStackFireRange())) && getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(playerStack.getHexLocation()), hex))
        {
            // A fresh modifier set for each pair. Terrain values are building 3, woods 2, trench
            // 2, sandbags 2, foxholes 1 and bunker 3.
            CombatModifiers combatModifiers = new CombatModifiers();

            /**
             * Specialty terrain check
             */
            if (hex.isBuilding())
            {
                combatModifiers.setBuilding(true);
                combatModifiers.setBuildingModifier(3);
            }
            if (hex.isWoods())
            {
                combatModifiers.setWoods(true);
                combatModifiers.setWoodsModifier(2);
            }
            if (hex.isTrench())
            {
                combatModifiers.setTrench(true);
                combatModifiers.setTrenchModifier(2);
            }
            if (hex.isSandBags())
            {
                combatModifiers.setSandBags(true);
                combatModifiers.setSandBagsModifier(2);
            }
            if (hex.isFoxholes())
            {
                combatModifiers.setFoxholesModifier(1);
                combatModifiers.setFoxholes(true);
            }
            if (hex.isBunker())
            {
                combatModifiers.setBunkerModifier(3);
                combatModifiers.setBunker(true);
            }


            // The object returned by the line-of-sight modifier check replaces the local one, so
            // later reads use its values.
            combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, true);

            combatModifiers.setLeaderModifier(playerStack.getLeaderModifierForOpportunityFire());

            /**
             * Now can use cumulative data
             */
            float modifiersTotal = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getWoodsModifier()
                    + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier();

            // When hindrance is below 1 and the hex is reached by range rather than by a fire
            // lane, the opportunity-fire modifier is taken off the total.
            if (modifiersTotal < 1 && !getObject().getFiringLanes().isInFiringLane(hex) && attackRange <= playerStack.getStackFireRange())
            {
                modifiersTotal -= combatModifiers.getOpportunityFire();
            }

            // Fortifications raise the total and the leader modifier lowers it; a higher total
            // lowers the dice target below, because the target is base minus the rounded total.
            modifiersTotal += combatModifiers.getTrenchModifier();
            modifiersTotal += combatModifiers.getSandBagsModifier();
            modifiersTotal += combatModifiers.getFoxholesModifier();
            modifiersTotal += combatModifiers.getBunkerModifier();
            modifiersTotal -= combatModifiers.getLeaderModifier();

            float probabilityToHit = 0;
            /**
             * get APFP with modifiers
             */
            int fireLaneAPFPModifier = 0;
            // A hex in a fire lane gets 4 extra APFP, and a hex covered by more than one lane also
            // has its total reduced by 1.
            if (getObject().getFiringLanes().isInFiringLane(hex))
            {
                fireLaneAPFPModifier = 4;
                if (getObject().getFiringLanes().countOfIncludingFireLanes(hex) > 1)
                {
                    modifiersTotal -= 1;
                }
            }

            // APFP bands set the dice base and hit multiplier: 0 gives 6 and ×1, 1–4 gives 6 and
            // ×3, 5–10 gives 7 and ×4, 11–18 gives 8 and ×5, 19–28 gives 9 and ×6, 29–40 gives 10
            // and ×7, and over 40 gives 11 and ×8. Example: APFP 6 plus 4 for a lane is 10, so
            // with a total of 2 the call is getDiceProbability(5) and hits are 4 × p / 100.
            if (playerStack.getStackPotentialAPFP(attackRange) + fireLaneAPFPModifier == 0)
            {

                probabilityToHit = AIHelper.getDiceProbability((6 - Math.round(modifiersTotal)));

                potentialHits += (1f * (probabilityToHit / 100));


            }
            else if (playerStack.getStackPotentialAPFP(attackRange) + fireLaneAPFPModifier < 5)
            {

                probabilityToHit = AIHelper.getDiceProbability((6 - Math.round(modifiersTotal)));

                potentialHits += (3f * (probabilityToHit / 100));


            }
            else if (playerStack.getStackPotentialAPFP(attackRange) + fireLaneAPFPModifier < 11)
            {

                probabilityToHit = AIHelper.getDiceProbability((7 - Math.round(modifiersTotal)));

                potentialHits += (4f * (probabilityToHit / 100));


            }
            else if (playerStack.getStackPotentialAPFP(attackRange) + fireLaneAPFPModifier < 19)
            {

                probabilityToHit = AIHelper.getDiceProbability((8 - Math.round(modifiersTotal)));

                potentialHits += (5f * (probabilityToHit / 100));

            }
            else if (playerStack.getStackPotentialAPFP(attackRange) + fireLaneAPFPModifier < 29)
            {

                probabilityToHit = AIHelper.getDiceProbability((9 - Math.round(modifiersTotal)));

                potentialHits += (6f * (probabilityToHit / 100));

            }
            else if (playerStack.getStackPotentialAPFP(attackRange) + fireLaneAPFPModifier < 41)
            {

                probabilityToHit = AIHelper.getDiceProbability((10 - Math.round(modifiersTotal)));

                potentialHits += (7f * (probabilityToHit / 100));


            }
            else if (playerStack.getStackPotentialAPFP(attackRange) + fireLaneAPFPModifier > 40)
            {

                probabilityToHit = AIHelper.getDiceProbability((11 - Math.round(modifiersTotal)));

                potentialHits += (8f * (probabilityToHit / 100));

            }


            // The stored range is replaced only by a larger one, so it keeps the largest attack
            // range seen so far.
            if (hex.getAiHexInformation().getRangeToClosestEnemy() < attackRange)
            {
                hex.getAiHexInformation().setRangeToClosestEnemy(attackRange);
            }
            /**
             * Add all chances to hit
             */
            hex.getAiHexInformation().setPotentialLosses(potentialHits + hex.getAiHexInformation().getPotentialLosses());
            hex.getAiHexInformation().setEnemyChanceToHit(probabilityToHit);
            hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee() + 1);


        }

    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task)
    {
        return this;
    }

    /**
     * Zeroes the counters; start sets them again before the next run.
     */
    @Override
    public void reset()
    {
        hexPos = 0;
        stackPos = 0;
        total = 0;
        super.reset();
    }
}
