/*
 * Chooses one AI stack and one enemy target for defensive fire, and leaves both on the shared
 * StateEngine. findFirePhaseTarget walks the AI stacks and scores each occupied hex in shuffled
 * order. For each hex it selects the units that can reach it, asks a TargetManager for the first
 * AP target there, and weighs that target's share of enemy firepower against the hit chance from
 * AIFireAssessment. The first stack with an acceptable target has its firing units selected and
 * becomes the current stack, with the target stored as the AI target. execute runs this search,
 * then highlights both hexes, or fails when nothing was found.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIAttackProbabilities;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** Picks a defensive fire target for the first AI stack that has units able to fire on one,
 * and selects the units of that stack that will fire.
 */
public class FindDefensiveFireTargetsTask2 extends LeafTask<StateEngine>
{

    /**
     * findFirePhaseTarget sets the AI target and the current stack together, and when the target
     * is null the stack is null as well. The early FAILED return therefore keeps the highlight
     * calls from reading a missing stack.
     */
    public Status execute()
    {
        Status successOrFail = Status.SUCCEEDED;

        findFirePhaseTarget();

        if (getObject().getAITarget() == null)
        {
            return Status.FAILED;
        } else
        {
            Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAITarget().getHexLocation());
            getObject().getHudUI().getStackSelection().showTarget(hex);
            hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
            return Status.SUCCEEDED;
        }
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> objectStateEngineTask) {
        return this;
    }

    /**
     * The best-so-far values threatAssessment, fireCriteria and enemyTargetFireOn live outside the
     * stack loop. They only change when a target is taken, and the loop breaks right after that,
     * so every stack that gets scored starts from zero. When no stack finds a target, both stored
     * results end up null.
     */
    public void findFirePhaseTarget() {
        Map<String, UnitStack> AIPlayer =  getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality());
        // Clears the infantry target so it cannot keep a value from an earlier search.
        getObject().setAiTargetInfantryStack(null);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        // Shuffling changes which of two equally scored targets wins, because only a strictly
        // higher score replaces the current choice.
        occupiedHexes = randomize(occupiedHexes);
        // This total is the denominator of each target's threat share in AIFireAssessment.
        int enemyTotalAPFP = getEnemyTotalAPFP(occupiedHexes, getObject().getCurrentPlayerAlignment().getEnemy());
        TargetManager targetManager = new TargetManager(getObject());

        Target enemyTargetFireOn = null;
        Target target = null;
        UnitStack stackToFire = null;
        float threatAssessment = 0;
        float fireCriteria = 0;

        for (UnitStack AIStack : AIPlayer.values())
        {
            if (AIStack.hasUnitsAvailableToFire())
            {
                for (String hexlocation : occupiedHexes)
                {
                    if (!AIStack.getUnitStackProperties().getHexesAttacked().contains(hexlocation))
                    {
                        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),
                                getObject().getHexLayer().getHexes().get(hexlocation));
                        // Selection is reset and rebuilt for this hex's range before targets are
                        // looked up, so a selection made for an earlier, nearer hex does not carry
                        // over into this one.
                        selectAllUnitsInStack(AIStack,attackRange);
                        targetManager.findTargetsInHex(AIStack, hexlocation);

                        // Only the first AP target the manager lists for the hex is scored; other
                        // targets in the same hex are not considered.
                        target = getAPTFTarget(targetManager);

                        if (target != null)
                        {
                            Target potentialEnemyTarget = target;
                            // AIFireAssessment also overwrites the threat assessment that the
                            // comparisons below read. A target out of range or out of sight gets
                            // threat 0 and all-zero probabilities, so no branch can take it.
                            AIAttackProbabilities aiAttackProbabilities = AIFireAssessment(AIStack, target, enemyTotalAPFP);
                            // An adjacent target is compared by its raw threat share, with no
                            // hit-chance weighting, and does not update fireCriteria. If its raw
                            // threat is not higher, it still falls through to the weighted
                            // brackets below.
                            if (attackRange == 1 && potentialEnemyTarget.getThreatAssessment() > threatAssessment)
                            {
                                threatAssessment = potentialEnemyTarget.getThreatAssessment();
                                enemyTargetFireOn = potentialEnemyTarget;
                            } else if (aiAttackProbabilities.getAPFP41orMore() > 0){
                                if (potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP41orMore() > threatAssessment
                                && aiAttackProbabilities.getAPFP41orMore() > fireCriteria)
                                {
                                    threatAssessment = potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP41orMore();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP41orMore();
                                }

                            } else if (aiAttackProbabilities.getAPFP29to40() > 0){
                                if (potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP29to40() > threatAssessment
                                && aiAttackProbabilities.getAPFP29to40() > fireCriteria)
                                {
                                    threatAssessment = potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP29to40();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP29to40();
                                }

                            } else if (aiAttackProbabilities.getAPFP19to28() > 0){
                                if (potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP19to28() > threatAssessment
                                && aiAttackProbabilities.getAPFP19to28() > fireCriteria)
                                {
                                    threatAssessment = potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP19to28();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP19to28();
                                }

                            } else if (aiAttackProbabilities.getAPFP11to18() > 0){
                                if (potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP11to18() > threatAssessment
                                && aiAttackProbabilities.getAPFP11to18() > fireCriteria)
                                {
                                    threatAssessment = potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP11to18();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP11to18();
                                }

                            } else if (aiAttackProbabilities.getAPFP5to10() > 0){
                                if (potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP5to10() > threatAssessment
                                && aiAttackProbabilities.getAPFP5to10() > fireCriteria)
                                {
                                    threatAssessment = potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP5to10();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP5to10();
                                }

                            } else if (aiAttackProbabilities.getAPFP1to4() > 0){
                                if (potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP1to4() > threatAssessment
                                        && aiAttackProbabilities.getAPFP1to4() > fireCriteria)
                                {
                                    threatAssessment = potentialEnemyTarget.getThreatAssessment()*aiAttackProbabilities.getAPFP1to4();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP1to4();
                                }

                            }

                        }
                    }
                }
            }
            // This check runs for every stack, including those with no units able to fire, so each
            // stack passed over without a target is marked as moved in turn.
            if (enemyTargetFireOn == null)
            {
                AIStack.getUnitStackProperties().setMovedInTurn(true);
            } else
            {
                // A fresh stack at the same hex collects just the units that will fire, while the
                // selection flags are set on the units themselves.
                stackToFire = new UnitStack(AIStack.getHexLocation(), getObject());
                float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),
                        getObject().getHexLayer().getHexes().get(enemyTargetFireOn.getHexLocation()));
                // Clears the selection left from the last hex scored, which may have used a
                // different range from the chosen target.
                deselectAllUnitsInStack(AIStack);
                for (Unit unit : AIStack.getUnits().values())
                {
                    // A non-leader that reaches the range fires with its own weapon. Its support
                    // weapon joins if it has AP firepower and reach, or if it is a grenade at
                    // range 1. A non-leader that falls short joins only when its support weapon
                    // has AP firepower and reaches.
                    if (!unit.getUnitType().equals("leader") && !unit.isFired())
                    {
                        if (unit.getRange() >= attackRange)
                       {
                           unit.setSelected(true);
                           if (unit.hasSupportWeapon() && unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= attackRange)
                           {
                               unit.getSupportWeapon().setSelected(true);
                           }
                            else if (unit.hasSupportWeapon() && unit.getSupportWeapon().isGrenade() && attackRange == 1f)
                           {
                               unit.setSelected(true);
                               unit.getSupportWeapon().setSelected(true);
                           }
                           stackToFire.addUnitToStack(unit);
                       } else if (unit.hasSupportWeapon() && unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= attackRange)
                        {
                            unit.setSelected(true);
                            unit.getSupportWeapon().setSelected(true);
                            stackToFire.addUnitToStack(unit);
                       }
                    }
                    else if (unit.getUnitType().equals("leader") && !unit.isFired())
                    {
                        // Every unfired leader is selected and added whatever the range; its
                        // support weapon joins only if it passes the same firepower and reach
                        // test.
                        unit.setSelected(true);
                        if (unit.hasSupportWeapon() && unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= attackRange)
                        {
                            unit.getSupportWeapon().setSelected(true);
                        }
                        stackToFire.addUnitToStack(unit);
                    }
                }
                // Hides the original stack's contents; the break then ends the search, so only
                // this first stack with a target fires.
                AIStack.hideContentsOfStack();
                break;
            }
        }
        getObject().setAITarget(enemyTargetFireOn);
        getObject().setCurrentStack(stackToFire);
    }


    /**
     * Returns per-bracket hit chances and stores the target's threat share on the target. Both
     * stay zero unless the target is within the stack's fire range, the stack can still fire, and
     * line of sight is clear.
     */
    private AIAttackProbabilities AIFireAssessment(UnitStack AIStack, Target target, int enemyTotalAPFP)
    {
        CombatModifiers combatModifiers = new CombatModifiers();
        float modifiersTotal = 0;
        AIAttackProbabilities aiAttackProbabilities = new AIAttackProbabilities();
        // Reset first so a target that fails the range or sight test cannot keep a threat value
        // from an earlier assessment.
        target.setThreatAssessment(0f);

        //Has line of sight
        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),
                getObject().getHexLayer().getHexes().get(target.getHexLocation()));
        if (attackRange <= AIStack.getStackFireRange() && AIStack.hasUnitsAvailableToFire() &&
                getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),
                        getObject().getHexLayer().getHexes().get(target.getHexLocation())))
        {
            // Building and woods add to the starting value of the new CombatModifiers, while the
            // other terrain modifiers are set outright.
            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isBuilding())
            {
                combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier() + 3);
                combatModifiers.setBuilding(true);
            }

            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isWoods())
            {
                combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier() + 2);
                combatModifiers.setWoods(true);
            }

            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isTrench())
            {
                combatModifiers.setTrenchModifier(2);
                combatModifiers.setTrench(true);

            }

            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isSandBags())
            {
                combatModifiers.setSandBagsModifier(2);
                combatModifiers.setSandBags(true);

            }

            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isFoxholes())
            {
                combatModifiers.setFoxholesModifier(1);
                combatModifiers.setFoxholes(true);
            }

            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isBunker())
            {
                combatModifiers.setBunkerModifier(3);
                combatModifiers.setBunker(true);
            }

            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isStream())
            {
                combatModifiers.setStreamModifier(1);
                combatModifiers.setStream(true);
            }

            // The leader modifier is subtracted in the total below, so it offsets the terrain and
            // line-of-sight modifiers.
            combatModifiers.setLeaderModifier(AIStack.getLeaderModifierForOpportunityFire());

            // checkLOSModifiers returns the modifier object, and the total reads its crops, wall
            // and smoke values, so the reassignment keeps whatever it set.
            combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers,false);
            // For example, woods 2 plus foxholes 1 with a leader modifier of 1 gives 2 + 1 - 1 = 2
            // when crops, wall and smoke add nothing.
            modifiersTotal = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier() +
                    combatModifiers.getSandBagsModifier() + combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier()
                    + combatModifiers.getStreamModifier() + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier()
                    - combatModifiers.getLeaderModifier();

            // Each bracket that the stack's APFP exceeds fills its own field, so a stack of 30
            // fills every bracket up to 29 to 40; the caller uses the highest. An APFP of 0
            // fills none. The dice target rises by one per bracket and drops by the rounded
            // modifiers. For example, with modifiers of 3.4 and APFP 20, the 19 to 28 bracket uses
            // getDiceProbability(9 - 3 = 6). The result is divided by 100 to give a fraction.
            if (AIStack.getStackOpportunityAPFP(attackRange) >= 1)
            {
                aiAttackProbabilities.setAPFP1to4(AIHelper.getDiceProbability(6-Math.round(modifiersTotal))/100f);
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 4)
            {
                aiAttackProbabilities.setAPFP5to10(AIHelper.getDiceProbability(7-Math.round(modifiersTotal))/100f);
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 10)
            {
                aiAttackProbabilities.setAPFP11to18(AIHelper.getDiceProbability(8-Math.round(modifiersTotal))/100f);
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 18)
            {
                aiAttackProbabilities.setAPFP19to28(AIHelper.getDiceProbability(9-Math.round(modifiersTotal))/100f);
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 28)
            {
                aiAttackProbabilities.setAPFP29to40(AIHelper.getDiceProbability(10-Math.round(modifiersTotal))/100f);
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 40)
            {
                aiAttackProbabilities.setAPFP41orMore(AIHelper.getDiceProbability(11-Math.round(modifiersTotal))/100f);
            }
            // Threat is the target's share of total enemy APFP: a target worth 6 out of an enemy
            // total of 24 scores 0.25. With a total of 0, float division gives Infinity or NaN
            // instead of throwing.
            target.setThreatAssessment((float)target.getTargetAPFPValue()/(float)enemyTotalAPFP);
        }
        return aiAttackProbabilities;
    }

    /**
     * Sums, over the given hexes, the infantry stack's potential APFP and the APFP of vehicle
     * stacks 0 and 1, all at range 1. An empty set gives 0.
     */
    private int getEnemyTotalAPFP(HashSet<String> occupiedHexes, Nationality enemyNationality) {
        int enemyTotalAPFP = 0;
        for (String hex: occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex, enemyNationality);
            if (vStack.hasInfantry())
            {
                enemyTotalAPFP += vStack.getInfantryStack().getStackPotentialAPFP(1f);
            }
            if (vStack.hasVehicle(0))
            {
                enemyTotalAPFP += vStack.getVehicleStack(0).getStackAPFP(1f);
            }
            if (vStack.hasVehicle(1))
            {
                enemyTotalAPFP += vStack.getVehicleStack(1).getStackAPFP(1f);
            }
        }
        return enemyTotalAPFP;
    }

    /**
     * Clears every selection first, so units that have fired stay unselected. Unfired leaders are
     * then selected whatever the range, along with unfired units that reach it. An unfired unit
     * that falls short is selected together with a support weapon that reaches. Support weapons
     * here need only reach, with no AP firepower test.
     */
    private void selectAllUnitsInStack(UnitStack AIStack, float range)
    {
        for (Unit unit: AIStack.getUnits().values())
        {
            unit.setSelected(false);
            if (unit.hasSupportWeapon())
            {
                unit.getSupportWeapon().setSelected(false);
            }
        }
        for (Unit unit: AIStack.getUnits().values())
        {
            if (unit.getUnitType().equals("leader") && !unit.isFired())
            {
                unit.setSelected(true);
                if (unit.hasSupportWeapon())
                {
                    if (unit.getSupportWeapon().getRange() >= range)
                    {
                        unit.getSupportWeapon().setSelected(true);
                    }
                }
            }
            else if (!unit.isFired() && unit.getRange() >= range)
            {
                unit.setSelected(true);
                if (unit.hasSupportWeapon())
                {
                    if (unit.getSupportWeapon().getRange() >= range)
                    {
                        unit.getSupportWeapon().setSelected(true);
                    }
                }
            }
            else if (!unit.isFired() && unit.hasSupportWeapon())
            {
                if (unit.getSupportWeapon().getRange() >= range)
                {
                    unit.setSelected(true);
                    unit.getSupportWeapon().setSelected(true);
                }
            }
        }
    }

    private void deselectAllUnitsInStack(UnitStack AIStack)
    {
        for (Unit unit: AIStack.getUnits().values())
        {
            unit.setSelected(false);
            if (unit.hasSupportWeapon())
            {
                unit.getSupportWeapon().setSelected(false);
            }
        }

    }

    /**
     * Returns the first target in the manager's order that is an AP target, or null when there is
     * none.
     */
    private Target getAPTFTarget(TargetManager targetManager) {
        Target target = null;
        if (targetManager.getTargetCount() > 0)
        {
            for (int i = 0; i < targetManager.getTargetCount(); i++)
            {
                if (targetManager.getTarget(i).isAPTarget())
                {
                    target = targetManager.getTarget(i);
                    return target;
                }
            }
        }
        return target;
    }
    /**
     * Copies the hexes into a list to shuffle them, then into a LinkedHashSet, which keeps the
     * shuffled iteration order that a plain HashSet would lose.
     */
    private HashSet<String> randomize(HashSet<String> occupiedHexes) {
        List<String> shuffleMe = new ArrayList<String>(occupiedHexes);
        Collections.shuffle(shuffleMe);
        return new LinkedHashSet<String>(shuffleMe);
    }
}
