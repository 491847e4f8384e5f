/*
 * Picks the AI's defensive fire target. Each AI stack with units able to fire is scored against
 * every human stack. AIFireAssessment computes the target number's dice probabilities per
 * fire-power band, and as a side effect it rewrites the human stack's threat share. A pair's score
 * is that threat share times one band's probability. The first AI stack (in map iteration order)
 * that finds a target gets its unfired units split into a new stack. That stack and the target are
 * stored on the StateEngine for later tasks to read.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIAttackProbabilities;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.Map;

public class FindDefensiveFireTargetTask extends LeafTask<StateEngine> {

    @Override
    public Status execute(){

        System.out.println("Executing FindDefensiveFireTargetTask");

        // Succeeds unless the search below leaves no target.
        Status status = Status.SUCCEEDED;

        // The current alignment is treated as the human side and its enemy as the AI side.
        Map<String, UnitStack> aiSide = this.getObject().getUnitsLayer().getUnitsInPlayForSide(this.getObject().getCurrentPlayerAlignment().getEnemy());
        Map<String, UnitStack> HumanSide = this.getObject().getUnitsLayer().getUnitsInPlayForSide(this.getObject().getCurrentPlayerAlignment());
        findFirePhaseTarget(aiSide, HumanSide);

        // A null target means no AI stack chose to fire, so the task fails and the tree can take
        // another branch.
        if(this.getObject().getAiTargetInfantryStack() == null){
            return Status.FAILED;
        }

        return status;
    }

    @Override
    protected  Task<StateEngine> copyTo(Task<StateEngine> task){
        return  this;
    }

    //Calculate good defensive fire target
    public void findFirePhaseTarget(Map<String, UnitStack> AIPlayer, Map<String, UnitStack> HumanPlayer) {
        // Cleared at the start. The final result, possibly null, is written at the end of this
        // method.
        getObject().setAiTargetInfantryStack(null);
        // Never changed, so each band check below only requires a probability above 0.
        float FireCriteria = 0;

        getObject().getHudUI().getAiActionPopUp().hide();

        UnitStack enemyStackToFireOn = null;
        UnitStack stackToFire = null;

        //for each stack
        for (UnitStack AIStack : AIPlayer.values()) {
            // A stack with nothing available to fire skips scoring. It still reaches the "decided
            // not to fire" log below while no target has been chosen.
            if (AIStack.hasUnitsAvailableToFire()) {
                // Best score (threat times probability) found so far for this AI stack. It starts
                // at 0, so only a positive product can select a target.
                float threatAssessment = 0;

                for (UnitStack HumanStack : HumanPlayer.values()) {

                    // This call zeroes and then recomputes HumanStack's threat share, so the reads
                    // below see the value for this exact pair. A target out of range or sight
                    // keeps a threat of 0, so its product can never beat the running best.
                    AIAttackProbabilities aiAttackProbabilities = AIFireAssessment(AIStack, HumanStack, HumanPlayer);
                    //where aiAttackProbabilities stores result of firephase damage assessment
                    if(aiAttackProbabilities.getAPFP41orMore() > 0){
                        // The bands are tried from highest to lowest, and the first with a
                        // probability above 0 supplies the score. For example, with the 41+ and
                        // 29to40 bands at 0, 19to28 at 0.4 and a threat of 0.3, the score is 0.12.
                        if(HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore() > threatAssessment){
                            if(aiAttackProbabilities.getAPFP41orMore() > FireCriteria){
                                threatAssessment = (HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore());
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    }else if(aiAttackProbabilities.getAPFP29to40() > 0){
                        if(HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40() > threatAssessment){
                            if(aiAttackProbabilities.getAPFP29to40() > FireCriteria){
                                threatAssessment = (HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40());
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    }else if(aiAttackProbabilities.getAPFP19to28() > 0){
                        if(HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28() > threatAssessment){
                            if(aiAttackProbabilities.getAPFP19to28() > FireCriteria){
                                threatAssessment = (HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28());
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    }else if(aiAttackProbabilities.getAPFP11to18() > 0){
                        if(HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18() > threatAssessment){
                            if(aiAttackProbabilities.getAPFP11to18() > FireCriteria){
                                threatAssessment = (HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18());
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    }else if(aiAttackProbabilities.getAPFP5to10() > 0){
                        if(HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10() > threatAssessment){
                            if(aiAttackProbabilities.getAPFP5to10() > FireCriteria){
                                threatAssessment = (HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10());
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    }else if(HumanStack.getThreatAssessment() > 0){
                        // Reached only when no higher band is above 0. Here the gate is the
                        // target's threat rather than a band probability, and the 1to4 probability
                        // must pass both tests together.
                        if(aiAttackProbabilities.getAPFP1to4() > FireCriteria && HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4() > threatAssessment){
                            threatAssessment = (HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4());
                            enemyStackToFireOn = HumanStack;
                        }
                    }
                }

            }
            // The target is not reset per AI stack, but the loop breaks as soon as one is set. So
            // a non-null value here belongs to this AI stack.
            if(enemyStackToFireOn == null){//Ai Decided not to fire
                Logger.getInstance().writeLogs("Stack at Hex " + AIStack.getHexLocation() + " decided not to fire");
            }else{//Fire with the units of this stack that have not fired yet
                // The new stack at the same hex holds only units that have not fired, each marked
                // selected.
                stackToFire = new UnitStack(AIStack.getHexLocation(), this.getObject());
                for(Unit unit : AIStack.getUnits().values()){
                    if(!unit.isFired()){
                        unit.setSelected(true);
                        stackToFire.addUnitToStack(unit);
                    }
                }
                AIStack.hideContentsOfStack();
                // Only one AI stack fires per run of this task.
                break;
            }
        }
        getObject().setAiTargetInfantryStack(enemyStackToFireOn);
        // Stays null when no target was found, matching the null target above.
        getObject().setCurrentStack(stackToFire);
    }

    //AIFire Assessment
    private AIAttackProbabilities AIFireAssessment(UnitStack AIStack, UnitStack HumanStack, Map<String, UnitStack> HumanPlayer) {
        //USE OPPORTUNITY FIRE ASSESSMENT

        CombatModifiers combatModifiers = new CombatModifiers();
        float modifiersTotal = 0;
        AIAttackProbabilities aiAttackProbabilities = new AIAttackProbabilities();
        // Zeroed first so a pair failing the range, line-of-sight or availability test contributes
        // no threat.
        HumanStack.setThreatAssessment(0);


        // Range between the two stacks' hexes, looked up by location. To be assessed, a target
        // must be within the stack's fire range and within range of every available unit. The
        // stack must also have units able to fire, and the target must be in line of sight.
        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()));

        //IF ENEMY IN RANGEE and in line of sight and units available to fire
        if(attackRange <= AIStack.getStackFireRange() && (AIStack.areAllAvailiableUnitsInRange(attackRange)) && AIStack.hasUnitsAvailableToFire() &&
                getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()))) {

            //CHECK STACK ATTACK LOS MODIFIERS & WALLS/CROPS
            if(getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isBuilding()){//if hex has cover, and los passes through more cover then apply modifiers
                // Building and woods add to whatever value the modifier already holds. The other
                // cover types below overwrite with fixed values.
                combatModifiers.setBuildingModifier(3 + combatModifiers.getBuildingModifier());
                combatModifiers.setBuilding(true);
            }
            //Woods LOS Combat Modifiers
            if(getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isWoods()){//if hex has cover, and los passes through more cover then apply modifiers
                combatModifiers.setWoodsModifier(2 + combatModifiers.getWoodsModifier());
                combatModifiers.setWoods(true);
            }

            // Trench 2, sandbags 2, foxholes 1, bunker 3 and stream 1. Several can apply to the
            // same hex, and each raises the target number.
            if(getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isTrench()){
                combatModifiers.setTrenchModifier(2);
                combatModifiers.setTrench(true);
            }

            if(getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isSandBags()){
                combatModifiers.setSandBagsModifier(2);
                combatModifiers.setSandBags(true);
            }

            if(getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isFoxholes()){
                combatModifiers.setFoxholesModifier(1);
                combatModifiers.setFoxholes(true);
            }

            if(getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isBunker()){
                combatModifiers.setBunkerModifier(3);
                combatModifiers.setBunker(true);
            }

            if(getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isStream()){
                combatModifiers.setStreamModifier(1);
                combatModifiers.setStream(true);
            }

            //Leader LOS Combat Modifiers
            combatModifiers.setLeaderModifier(AIStack.getLeaderModifierForOpportunityFire());

            // The returned object replaces the local one and supplies the crops, wall and smoke
            // line-of-sight values used in the total. In that total, every cover and LOS modifier
            // adds and the leader modifier subtracts. For example, woods 2 plus foxholes 1 minus
            // leader 1 gives 2.
            combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, false);

            //Modifier Total
            modifiersTotal = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier() + combatModifiers.getSandBagsModifier() +
                    combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier() + combatModifiers.getStreamModifier() + combatModifiers.getWoodsModifier() +
                    combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() - combatModifiers.getLeaderModifier();


            //calculate OpportunityFP Assessment for each stack against Enemy Hex

            if(AIStack.getStackOpportunityAPFP(attackRange) >= 1){//stack opportunity fire power of 1 or more
                // Each band's target number is one higher than the band below, less the rounded
                // modifier total. For example, a building 3 plus a wall 1 minus a leader 1 gives
                // 3, so the 5to10 band asks for 7-3=4. A stack fire power of 0 fills no
                // band.
                aiAttackProbabilities.setAPFP1to4(AIHelper.getDiceProbability(6-Math.round(modifiersTotal)));
            }

            // The bands are cumulative. A stack fire power of 12 fills 1to4, 5to10 and 11to18 but
            // not the higher bands. Math.round rounds halves up, so a total of 2.5 counts as 3.
            if(AIStack.getStackOpportunityAPFP(attackRange) > 4){//stack opportunity fire power above 4
                aiAttackProbabilities.setAPFP5to10(AIHelper.getDiceProbability(7-Math.round(modifiersTotal)));
            }

            if(AIStack.getStackOpportunityAPFP(attackRange) > 10){//stack opportunity fire power above 10
                aiAttackProbabilities.setAPFP11to18(AIHelper.getDiceProbability(8-Math.round(modifiersTotal)));
            }

            if(AIStack.getStackOpportunityAPFP(attackRange) > 18){//stack opportunity fire power above 18
                aiAttackProbabilities.setAPFP19to28(AIHelper.getDiceProbability(9-Math.round(modifiersTotal)));
            }

            if(AIStack.getStackOpportunityAPFP(attackRange) > 28){//stack opportunity fire power above 28
                aiAttackProbabilities.setAPFP29to40(AIHelper.getDiceProbability(10-Math.round(modifiersTotal)));
            }

            if(AIStack.getStackOpportunityAPFP(attackRange) > 40){//stack opportunity fire power above 40
                aiAttackProbabilities.setAPFP41orMore(AIHelper.getDiceProbability(11-Math.round(modifiersTotal)));
            }

            //threat is this stack's share of the total enemy fire power
            int totalFP = 0;
            // The total enemy fire power is summed again for every AI/human pair.
            for (UnitStack unitStack:  HumanPlayer.values()) {
                totalFP += unitStack.getEnemyStackAPFPFire();
            }


            // For example, human fire powers of 6, 4 and 10 give a total of 20, so the first
            // stack's share is 0.3. A total of 0 makes this float division yield NaN or an
            // infinity rather than throw.
            HumanStack.setThreatAssessment((float)HumanStack.getEnemyStackAPFPFire()/ (float) totalFP);
        }

        // Only the bands reached by the stack's fire power were set on this object.
        return aiAttackProbabilities;
    }

}
