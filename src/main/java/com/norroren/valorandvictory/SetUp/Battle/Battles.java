package com.norroren.valorandvictory.SetUp.Battle;

import java.util.ArrayList;

/**
 * Keeps the battles in insertion order with a cursor that wraps at both ends.
 */
public class Battles {
    private ArrayList<Battle> battles;
    int currentBattle = 0;

    /**
     * Constructor for Battles
     */
    public Battles() {
        battles = new ArrayList<Battle>();
    }

    /**
     * Adds a battle to the list of battles
     * 
     * @param battle Battle
     */
    public void addBattle(Battle battle) {
        battles.add(battle);
    }

    /**
     * Gets the current battle
     * 
     * @return Battle
     */
    public Battle getBattle() {
        return getBattle(currentBattle);
    }

    /**
     * Gets the next battle in the seqeunce
     * 
     * @return Battle
     */
    public Battle getNextBattle() {
        return getBattle(setBattleIndex(currentBattle + 1));
    }

    /**
     * Gets the last battle in the sequence
     * 
     * @return Battle
     */
    public Battle getLastBattle() {
        return getBattle(setBattleIndex(currentBattle - 1));
    }

    /**
     * Returns null for an out-of-range index, which includes any index when the list is empty.
     */
    private Battle getBattle(int battleIndex) {
        Battle battle = null;
        if (battleIndex >= 0 && battles.size() > battleIndex)
            battle = battles.get(battleIndex);
        return battle;
    }

    /**
     * Wraps around. With 3 battles, 3 becomes 0 and -1 becomes 2. With no battles, -1 stays -1 and
     * getBattle then returns null.
     */
    private int setBattleIndex(int battleIndex) {
        if (battleIndex >= battles.size()) {
            battleIndex = 0;
        } else if (battleIndex < 0) {
            battleIndex = battles.size() - 1;
        }
        return battleIndex;
    }

    /**
     * Moves to the next battle in the sequence
     */
    public void nextBattle() {
        currentBattle = setBattleIndex(currentBattle + 1);
    }

    /**
     * Moves to the previous battle in sequence
     */
    public void lastBattle() {
        currentBattle = setBattleIndex(currentBattle - 1);
    }

    /**
     * Gets the current battle in the sequence
     * 
     * @return Battle
     */
    public Battle getCurrentBattle() {
        return getBattle();
    }
}
