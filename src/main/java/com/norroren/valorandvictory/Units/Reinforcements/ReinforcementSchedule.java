/*
 * Holds one side's pending reinforcements, grouped by the turn they arrive, together with the set
 * of hexes they are placed in. addReinforcement files a unit under its turn and records its hex.
 * Callers check hasReinforcements, take the turn's list with getReinforcements, and then drop it
 * with clearReinforcementsForTurn. saveReinforcements writes each unit's own save text inside unit
 * tags, followed by a tag carrying its turn.
 */
package com.norroren.valorandvictory.Units.Reinforcements;

import com.norroren.valorandvictory.Units.BaseUnit;
import com.norroren.valorandvictory.Units.Nationality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ReinforcementSchedule
{
    private Nationality alignment;
    /**
     * Hex positions of every unit ever scheduled; clearing a turn does not remove them, so
     * isReinforcementHex stays true for hexes already used.
     */
    private HashSet<String> hexes;
    private HashMap<Integer, ArrayList<BaseUnit>> unitsByTurn;
    
    public ReinforcementSchedule(Nationality nation)
    {
        alignment = nation;
        hexes = new HashSet<>();
        unitsByTurn = new HashMap<>();
    }
    
    public void addReinforcement(BaseUnit base, int turn)
    {
        // The turn's list is created on first use, so later units for the same turn are appended
        // to it.
        if(!unitsByTurn.containsKey(turn))
            unitsByTurn.put(turn, new ArrayList<>());
                
        unitsByTurn.get(turn).add(base);
        hexes.add(base.getHexPosition());
    }
    
    public String saveReinforcements()
    {
        String saveString = "";
        // HashMap key order is unspecified, so turns may be written in any order; each unit block
        // carries its own turn tag, so order is not needed to read it back.
        for(int turn : unitsByTurn.keySet())
        {
            ArrayList<BaseUnit> units = unitsByTurn.get(turn);
            for(BaseUnit unit : units)
            {
                saveString += "<unit>\n";
                saveString += unit.saveUnit();
                saveString += "<turn value=\"" + turn + "\"/>\n";
                saveString += "</unit>\n";
            }
        }
        
        return saveString;
    }
    
    public boolean isReinforcementHex(String hexLocation)
    {
        return (hexes.contains(hexLocation));
    }
    
    public Nationality getAlignment()
    {
        return alignment;
    }
    
    public boolean hasReinforcements(int turn)
    {
        return unitsByTurn.containsKey(turn);
    }
    
    /**
     * Returns the stored list itself, or null when the turn has no entry.
     */
    public ArrayList<BaseUnit> getReinforcements(int turn)
    {
        ArrayList<BaseUnit> reinforcements = null;
        
        reinforcements = unitsByTurn.get(turn);
        
        return reinforcements;
    }
    
    public void clearReinforcementsForTurn(int turn)
    {
        // Removes the whole entry, so hasReinforcements(turn) is false afterwards.
        unitsByTurn.remove(turn);
    }
    
    public void dumpSchedule()
    {
        System.out.println("Reinforcement schedule for " + alignment.getNationalityName());
        
        for(int i : unitsByTurn.keySet())
        {
            System.out.println("Turn: " + i);
            for(BaseUnit base : unitsByTurn.get(i))
            {
                System.out.println(base.getUnitName());
            }
        }
    }
}
