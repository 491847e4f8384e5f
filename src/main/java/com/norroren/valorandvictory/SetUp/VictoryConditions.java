package com.norroren.valorandvictory.SetUp;

import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseUnit;
import com.norroren.valorandvictory.Units.Nationality;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the victory rules for a scenario. Exit counting and target checks are handed to the
 * ExitTracker created in the constructor.
 */
public class VictoryConditions {
    
    private GameVictoryType gameVictoryType;
    
    private Nationality whoToEliminate;
    
    private Nationality whoToHoldObjectives;
    private StateEngine stateEngine;
    private Set<String> objectiveHexes;
    private ExitTracker tracker;
    
    /**
     * Constructor for VictoryConditions
     * @param stateEngine StateEngine for the current game
     */
    public VictoryConditions(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        this.objectiveHexes = new HashSet<>();
        this.tracker = new ExitTracker();
    }

    /**
     * Sets the victory type
     * @param gameVictoryType GameVictoryType
     */
    public void setGameVictoryType(GameVictoryType gameVictoryType) {
        this.gameVictoryType = gameVictoryType;
    }
    
    /**
     * Gets the victory type
     * @return GameVictoryType
     */
    public GameVictoryType getGameVictoryType() {
        return gameVictoryType;
    }

    /**
     * Sets who must be eliminated
     * @param whoToEliminate Nationality of who to eliminate
     */
    public void setWhoToEliminate(Nationality whoToEliminate) {
        this.whoToEliminate = whoToEliminate;
    }
    
    /**
     * Gets who must be eliminated
     * @return Nationality of who to eliminate
     */
    public Nationality getWhoToEliminate() {
        return whoToEliminate;
    }
    
    /**
     * Sets who must hold the objectives
     * @param whoToHoldObjectives Nationality of who to hold objectives
     */
    public void setWhoToHoldObjectives(Nationality whoToHoldObjectives) {
        this.whoToHoldObjectives = whoToHoldObjectives;
    }
    
    /**
     * Gets who must hold the objectives
     * @return Nationality of who to hold objectives
     */
    public Nationality getWhoToHoldObjectives() {
        return whoToHoldObjectives;
    }
    
    /**
     * Adds an objective hex
     * @param hex String of objective hex
     */
    public void addObjectiveHex(String hex) {
        objectiveHexes.add(hex);
    }
    
    /**
     * Gets the objective hexes
     * @return Set<String> of objective hexes
     */
    public Set<String> getObjectiveHexes() {
        return objectiveHexes;
    }

    /**
     * Sets the target exit number for unit type
     * @param type ExitType
     * @param target int number to exit
     */
    public void setExitTarget(ExitType type, int target) {
        tracker.setTarget(type, target);
    }

    /**
     * Gets the target exit number for unit type
     * @param type ExitType
     * @return int number to exit
     */
    public int getExitTarget(ExitType type) {
        return tracker.getTarget(type);
    }

    /**
     * Sets the current number for unit type
     * @param type ExitType
     * @param count int number
     */
    public void setCount(ExitType type, int count) {
        tracker.setCount(type, count);
    }
    
    /**
     * Gets the current number for unit type
     * @param type ExitType
     * @return int number
     */
    public int getCount(ExitType type) {
        return tracker.getCount(type);
    }
    
    /**
     * Tracks exiting unit 
     * @param unit BaseUnit that exited
     */
    public void exitUnit(BaseUnit unit) {
        tracker.exitUnit(unit);
    }
    
    /**
     * Checks if all targets are met
     * @return boolean all targets met
     */
    public boolean isAllTargetsMet() {
        return tracker.isAllTargetsMet();
    }
    
    /**
     * Gets the percent of targets met
     * @return int percent of targets met
     */
    public int getPercentTargetsMet() {
        return tracker.getPercentTargetsMet();
    }

}
