/*
 * Decides the end of a scenario by who holds objective hexes, on top of the elimination rules of
 * the parent class. Objective counts come from scanning the hex layer of the shared state:
 * starting counts when starting points are stored, and the total plus current counts on each
 * victory-state update. isVictory reads those cached counts, so updateVictoryState must have run
 * for the current position. If no objective rule settles the game, the parent's elimination check
 * decides. Each held objective also adds a fixed bonus to a side's starting and current points.
 */
package com.norroren.valorandvictory.SetUp;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;

public class HexVictory extends EliminationVictory {

    private int attackerCurrentObjectives = 0;
    private int defenderCurrentObjectives = 0;
    private int totalObjectives = 0;
    private int attackerStartingObjectives;
    private int defenderStartingObjectives;
    /**
     * Points added per held objective; a side holding 3 objectives gets 300 on top of the parent's
     * points.
     */
    private int OBJECTIVE_POINTS = 100;

    public HexVictory(StateEngine state, Nationality attacker, Nationality defender) {
        super(state, attacker, defender);
        calculateTotalObjectiveCount();
    }

    /**
     * Any side other than the defender reads the attacker's count.
     */
    private int getStartingObjectiveCountForSide(Nationality side) {
        int count = attackerStartingObjectives;
        if (side == defender) {
            count = defenderStartingObjectives;
        }
        return count;
    }

    private int getCurrentObjectiveCountForSide(Nationality side) {
        int count = attackerCurrentObjectives;
        if (side == defender) {
            count = defenderCurrentObjectives;
        }
        return count;
    }

    private int getTotalObjectiveCount() {
        return totalObjectives;
    }

    private int calculateTotalObjectiveCount() {
        int objectives = 0;
        for (Hex hex : state.getHexLayer().getHexes().values()) {
            if (hex.isObjective()) {
                objectives++;
            }
        }
        return objectives;
    }

    private int calculateObjectiveCountForSide(Nationality side) {
        int objectives = 0;
        for (Hex hex : state.getHexLayer().getHexes().values()) {
            if (hex.isObjective() && hex.getObjectiveOwner() == side) {
                objectives++;
            }
        }
        return objectives;
    }

    private void storeStartingObjectives() {
        totalObjectives = calculateTotalObjectiveCount();
    }

    private void updateCurrentObjectives() {
        attackerCurrentObjectives = calculateObjectiveCountForSide(attacker);
        defenderCurrentObjectives = calculateObjectiveCountForSide(defender);
    }

    private boolean attackerOwnsAllObjectives() {
        return (attackerCurrentObjectives == totalObjectives);
    }

    private boolean defenderOwnsAllObjectives() {
        return (defenderCurrentObjectives == totalObjectives);
    }

    /**
     * The division is done in integers before the float conversion, so rounding never changes the
     * result: 2 of 3 objectives gives 200 / 3 = 66.
     */
    private int getPercentOfObjectivesOwnedForSide(Nationality side) {
        int countForSide = calculateObjectiveCountForSide(side);
        float percent = (countForSide * 100) / getTotalObjectiveCount();
        return Math.round(percent);
    }

    private boolean attackerOwnsMajorityOfObjectives() {
        int percentageOwned = getPercentOfObjectivesOwnedForSide(attacker);
        // The attacker needs strictly more than half, so 2 of 4 objectives (50) is no majority.
        return (percentageOwned > 50);
    }

    private boolean defenderOwnsMajorityOfObjectives() {
        int percentageOwned = getPercentOfObjectivesOwnedForSide(defender);
        // Exactly half counts for the defender, so a 50 percent split favours the defender.
        return (percentageOwned >= 50);
    }

    @Override
    protected void storeStartingPoints() {
        super.storeStartingPoints();
        // Runs after the parent so its starting points are already in place, then records who owns
        // each objective at setup.
        storeStartingObjectives();
        attackerStartingObjectives = calculateObjectiveCountForSide(attacker);
        defenderStartingObjectives = calculateObjectiveCountForSide(defender);
    }

    @Override
    protected void updateVictoryState() {
        super.updateVictoryState();
        // Recounts the total as well as each side's holdings, so the cached values that isVictory
        // compares match the current map.
        storeStartingObjectives();
        updateCurrentObjectives();
    }

    @Override
    public boolean isVictory() {
        // Once the game is decided, the result is kept and nothing is re-evaluated.
        if (gameOver) {
            return gameOver;
        }
        int deltaP = getDeltaPercentagePointsRemaining();

        // Taking every objective ends the game on any call; the sign of the remaining-points delta
        // only chooses between major and minor.
        if (attackerOwnsAllObjectives()) {
            // attacker wins by occupying all objectives
            gameOver = true;
            victor = attacker;
            if (deltaP >= 0) {
                level = GameVictoryLevel.MAJOR_VICTORY;
            } else {
                level = GameVictoryLevel.MINOR_VICTORY;
            }

        } else if (state.isGameOver()) {
            // When the state reports the game over, the result starts as a draw with the defender
            // as victor, unless a branch below overrides it.
            victor = defender;
            gameOver = true;
            level = GameVictoryLevel.DRAW;

            if (attackerOwnsAllObjectives()) {
                // attacker wins by occupying all objectives
                victor = attacker;
                gameOver = true;
                if (deltaP >= 0) {
                    level = GameVictoryLevel.MAJOR_VICTORY;
                } else {
                    level = GameVictoryLevel.MINOR_VICTORY;
                }

            } else if (defenderOwnsAllObjectives()) {
                // defender wins by occupying all objectives
                victor = defender;
                gameOver = true;
                level = GameVictoryLevel.MAJOR_DEFEAT;

            } else if (attackerOwnsMajorityOfObjectives() && (deltaP >= 0)) {
                victor = attacker;
                gameOver = true;
                level = GameVictoryLevel.MINOR_VICTORY;

            } else if (defenderOwnsMajorityOfObjectives() && (deltaP <= 0)) {
                // defender holds at least half the objectives and the point delta does not favour the attacker
                victor = defender;
                gameOver = true;
                level = GameVictoryLevel.MINOR_DEFEAT;
            }
        }

        // Only outcomes from the hex rules, including the draw, get the hex type; otherwise the
        // parent's elimination rules decide.
        if (gameOver) {
            type = GameVictoryType.VICTORY_TYPE_HEX;
            customizeVictoryForPlayer();
        } else{
            gameOver = super.isVictory();
        }

        return gameOver;
    }

    @Override
    public int getStartingPointsForSide(Nationality side) {
        int points = super.getStartingPointsForSide(side);
        points += (getStartingObjectiveCountForSide(side) * OBJECTIVE_POINTS);
        return points;
    }

    @Override
    public int getCurrentPointsForSide(Nationality side) {
        int points = super.getCurrentPointsForSide(side);
        // Uses the counts cached by the last updateVictoryState, not a fresh scan of the map.
        points += (getCurrentObjectiveCountForSide(side) * OBJECTIVE_POINTS);
        return points;
    }

    @Override
    public String getVictoryConditions() {
        return "objectiveconditions";
    }

    @Override
    public String getVictoryMessage() {
        // Only outcomes decided by the hex rules use the hex text of the victory level.
        if (type != GameVictoryType.VICTORY_TYPE_HEX) {
            return super.getVictoryMessage();
        }
        String message = level.getHexVictoryString();
        return message;
    }
}
