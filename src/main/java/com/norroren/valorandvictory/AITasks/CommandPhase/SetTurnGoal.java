/*
 * Behaviour-tree leaf that gives every stack of the current player a turn goal by writing named
 * boolean facts into the stack's status and letting a planner pick a goal from them. execute
 * builds a new Goals object, runs one pass over the player's occupied hexes and always succeeds.
 * The enemy-occupied hex set is filled at the start of setTurnGoal and shared by every adjacency
 * and threat check, so those helpers only give meaningful results after it is set. For each stack
 * setStatus runs before setGoal because the planner's starting state is read from the status just
 * written.
 */
package com.norroren.valorandvictory.AITasks.CommandPhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.AIgoap.astar.node.planner.ASGPlanner;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;

public class SetTurnGoal extends LeafTask<StateEngine>
{

    /**
     * Goal definitions handed to every planner built in setGoal; replaced on each execute.
     */
    private Goals goals;
    /**
     * Coordinate strings of hexes holding enemy units, recomputed at the start of each setTurnGoal
     * pass and read by all neighbour and threat checks.
     */
    private HashSet<String> enemyOccupiedHexes;


    @Override
    public Status execute()
    {
        goals = new Goals();
        setTurnGoal();

        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task)
    {
        return task;
    }


    private void setTurnGoal()
    {

        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());


        // The enemy set uses the enemy of the current player's alignment, so it is always the
        // opposite side of occupiedHexes.
        enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());

        /**
         * I need to run through my units, get current stacks from hexlocations
         */
        for (String hexlocation : occupiedHexes)
        {
            /**
             * Do any action in each Hex
             */
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);

            // A hex can hold an infantry stack plus vehicle stacks in slots 0 and 1; each one
            // present is given its own status and goal, so one hex can yield up to three goals.
            if (vStack.hasInfantry())
            {
                setStatus(vStack.getInfantryStack());
                setGoal(vStack.getInfantryStack());
            }
            if (vStack.hasVehicle(0))
            {
                setStatus(vStack.getVehicleStack(0));
                setGoal(vStack.getVehicleStack(0));
            }
            if (vStack.hasVehicle(1))
            {
                setStatus(vStack.getVehicleStack(1));
                setGoal(vStack.getVehicleStack(1));
            }
        }


    }


    /**
     * Records terrain, adjacency, movement and last-turn facts under fixed string keys, then
     * totals threat from enemy hexes in line of sight. setGoal hands this status to the planner as
     * its state, so these keys are what the goals are matched against.
     */
    private void setStatus(BaseStack stack)
    {
        /**
         * Hex statuses
         */
        Hex hex = getObject().getHexLayer().getHexes().get(stack.getHexLocation());
        stack.getStackStatus().setStatus("in_cover", isCoverHex(hex));
        stack.getStackStatus().setStatus("adjacentToEnemyStack", isAdjacentToEnemyStack(hex));
        // The comparison baseline is this stack's own close-assault APFP, requested with the
        // argument false.
        stack.getStackStatus().setStatus("adjacentToLargerEnemyStack", isAdjacentToSuperiorForce(hex, stack.getStackCloseAssaultAPFP(false)));
        stack.getStackStatus().setStatus("hasHexCanRetreatTo", hasHexCanRetreatTo(hex));
        stack.getStackStatus().setStatus("objectiveHex", hex.isObjective());
        stack.getStackStatus().setStatus("allUnitsInStackCanMove", stack.allUnitsCanMove());
        stack.getStackStatus().setStatus("hasHexCanMoveTo", hasHexToMoveTo(hex));

        // True only on the final turn, for an infantry stack close enough to an objective; see
        // isInRangeToCaptureObjectiveHexandLastTurn.
        stack.getStackStatus().setStatus("desperationCharge", isInRangeToCaptureObjectiveHexandLastTurn(hex, stack));

        /**
         * Check against threat
         */
        ArrayList<String> losHexes = getObject().getHexLayer().getLineOfSight().getLOSHexes(hex.getHexCoords());
        // Totals accumulate over all enemy hexes in line of sight: APFP sums each enemy hex's
        // opportunity fire power at its range, and ATFP counts enemy stacks with anti-tank fire at
        // that range.
        int APFP = 0;
        int ATFP = 0;
        for (String hexlocation : enemyOccupiedHexes)
        {
            VirtualStack enemyVStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (losHexes.contains(enemyVStack.getHexLocation()))
            {
                float range = HexHelper.findRange(hex, getObject().getHexLayer().getHexFromHexLocation(enemyVStack.getHexLocation()));
                APFP += getEnemyAPFP(enemyVStack, range);
                ATFP += getEnemyATFP(enemyVStack, range);

            }

            // The thresholds are tested inside the loop, so a flag is set as soon as the running
            // total passes it. For example, enemy hexes giving 6 and then 5 APFP reach 11 and set
            // the flag on the second. This method only sets these flags to true. ATFP > 1 means at
            // least two enemy stacks with anti-tank fire.
            if (APFP > 10)
            {
                stack.getStackStatus().setStatus("enemy_APFP_high", true);
            }
            if (ATFP > 1)
            {
                stack.getStackStatus().setStatus("enemy_ATFP_high", true);
            }
        }

    }

    /**
     * Adds opportunity APFP at the given range from the infantry stack and both vehicle slots of
     * one enemy hex.
     */
    private int getEnemyAPFP(VirtualStack enemyVStack, float range)
    {
        int APFP = 0;
        if (enemyVStack.hasInfantry())
        {
            APFP += enemyVStack.getInfantryStack().getStackOpportunityAPFP(range);
        }
        if (enemyVStack.hasVehicle(0))
        {
            APFP += enemyVStack.getVehicleStack(0).getStackOpportunityAPFP(range);
        }
        if (enemyVStack.hasVehicle(1))
        {
            APFP += enemyVStack.getVehicleStack(1).getStackOpportunityAPFP(range);
        }

        return APFP;
    }


    /**
     * Counts rather than sums: each stack in the enemy hex with anti-tank fire at this range adds
     * one, so the result is 0 to 3.
     */
    private int getEnemyATFP(VirtualStack enemyVStack, float range)
    {
        int ATFP = 0;
        if (enemyVStack.hasInfantry())
        {
            if (enemyVStack.getInfantryStack().hasATFP(range))
            {
                ATFP++;
            }
        }
        if (enemyVStack.hasVehicle(0))
        {
            if (enemyVStack.getVehicleStack(0).hasATFP(range))
            {
                ATFP++;
            }
        }
        if (enemyVStack.hasVehicle(1))
        {
            if (enemyVStack.getVehicleStack(1).hasATFP(range))
            {
                ATFP++;
            }
        }

        return ATFP;
    }

    /**
     * Checks whether an adjacent enemy stack clearly outguns this stack in close combat
     * or holds a primary vehicle with anti-personnel fire power.
     */
    private boolean isAdjacentToSuperiorForce(Hex hex, int apfp)
    {
        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes(hex);
        Iterator<Hex> iter = adjacentHexes.iterator();
        boolean superiorForce = false;
        while (iter.hasNext())
        {
            Hex adjHex = iter.next();
            if (enemyOccupiedHexes.contains(adjHex.getHexCoords()))
            {
                VirtualStack enemyVStack = getObject().getUnitsLayer().getVirtualStackAtHex(adjHex.getHexCoords());
                // With apfp zero, any enemy close-combat power counts as superior, which also
                // avoids dividing by zero. Otherwise integer division means the enemy needs at
                // least four times our value: with apfp 3, enemy 12 gives 4 > 3 (true), enemy 11
                // gives 3 (false).
                if (apfp == 0 ? enemyVStack.getTotalCloseCombatAPFP() > 0 : enemyVStack.getTotalCloseCombatAPFP() / apfp > 3)
                {
                    superiorForce = true;
                    break;
                }
                // Regardless of the ratio, an adjacent slot-0 vehicle with any APFP marks the
                // force as superior.
                if (enemyVStack.hasVehicle(0))
                {
                    if (enemyVStack.getVehicleStack(0).getStackAPFP() > 0)
                    {
                        superiorForce = true;
                        break;
                    }
                }
            }

        }

        return superiorForce;
    }

    /**
     * True if some neighbour offers cover, holds no enemy and is not itself next to an enemy hex;
     * it stops at the first such neighbour.
     */
    private boolean hasHexCanRetreatTo(Hex hex)
    {
        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes(hex);
        Iterator<Hex> iter = adjacentHexes.iterator();
        boolean availableHex = false;
        while (iter.hasNext())
        {
            Hex adjHex = iter.next();
            if (isCoverHex(adjHex) && !enemyOccupiedHexes.contains(adjHex.getHexCoords()) && !isAdjacentToEnemyStack(adjHex))
            {
                availableHex = true;
                break;
            }
        }
        return availableHex;
    }

    /**
     * True if some neighbour is passable and not enemy-occupied; hexes held by our own units still
     * count.
     */
    private boolean hasHexToMoveTo(Hex hex)
    {
        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes(hex);
        Iterator<Hex> iter = adjacentHexes.iterator();
        boolean availableHex = false;
        while (iter.hasNext())
        {
            Hex adjHex = iter.next();
            if (!adjHex.isImpassableFeature() && !enemyOccupiedHexes.contains(adjHex.getHexCoords()))
            {
                availableHex = true;
                break;
            }
        }
        return availableHex;
    }


    /**
     * Each stack gets a fresh planner seeded with its own status and the five goals in this order;
     * the goal of the returned plan becomes the stack's turn goal.
     */
    private void setGoal(BaseStack stack)
    {
        ASGPlanner planner = new ASGPlanner();
        planner.setState(stack.getStackStatus().getCurrentStatus());
        planner.addGoal(goals.getDesperationCharge());
        planner.addGoal(goals.getFire());
        planner.addGoal(goals.getRetreat());
        planner.addGoal(goals.getMove());
        planner.addGoal(goals.getFireOrMove());

        stack.getStackStatus().setTurnGoal(planner.plan().getGoal());
        stack.getStackStatus();
    }


    /**
     * True only when the hex has none of the nine listed terrain features.
     */
    private boolean isInClearHex(Hex hex)
    {
        if (!hex.isBuilding() && !hex.isWoods() && !hex.isSandBags() && !hex.isTrench() && !hex.isFoxholes() && !hex.isBunker() && !hex.isStream() && !hex.isOrchard() && !hex.isHaystack())
        {
            return true;
        }
        return false;
    }

    /**
     * Cover means any of the seven listed features; orchard and haystack are not counted as cover
     * here.
     */
    private boolean isCoverHex(Hex hex)
    {
        if (hex.isBuilding() || hex.isWoods() || hex.isSandBags() || hex.isTrench() || hex.isFoxholes() || hex.isBunker() || hex.isStream())
        {
            return true;
        }
        return false;
    }


    /**
     * The last turn is the one where gameTurn + 1 equals the game length, e.g. turn 9 of a 10-turn
     * game. A range of 1 to 3 qualifies, and range 4 qualifies only with a positive leader
     * modifier. Range 0 is excluded. The stack must be infantry, have at least 3 units and have
     * some unpinned.
     */
    private boolean isInRangeToCaptureObjectiveHexandLastTurn(Hex hex, BaseStack baseStack)
    {
        /**
         * Last turn
         */
        if (getObject().getGameTurn() + 1 == getObject().getGameLength())
        {
            if (hex.getRangeToObjectiveHex() > 0 && ((hex.getRangeToObjectiveHex() < 5 && baseStack.getLeaderModifierForOpportunityFire() > 0) || hex.getRangeToObjectiveHex() < 4))
            {
                if (baseStack.isInfantryStack() && baseStack.getStackCount() > 2 && baseStack.hasUnpinnedUnits())
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * True when any connecting hex is in enemyOccupiedHexes; it stops at the first match.
     */
    private boolean isAdjacentToEnemyStack(Hex hex)
    {
        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes(hex);
        Iterator<Hex> iter = adjacentHexes.iterator();
        boolean adjToEnemy = false;
        while (iter.hasNext())
        {
            Hex adjHex = iter.next();
            if (enemyOccupiedHexes.contains(adjHex.getHexCoords()))
            {
                adjToEnemy = true;
                break;
            }
        }
        return adjToEnemy;
    }


}
