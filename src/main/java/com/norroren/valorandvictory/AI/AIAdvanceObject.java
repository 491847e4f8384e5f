/*
 * Holds one advance decision for the AI: the stack to move, its start and destination hexes, and
 * which of three outcomes was chosen. AIAdvancePhase reads it right after its behavior tree steps.
 * It checks advance, then stay-in-place, then assault, so if several flags are true only the first
 * one found applies. With all three false, the phase ends.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Units.BaseStack;

public class AIAdvanceObject
{
    /**
     * AIAdvancePhase.prepareToAdvance overwrites this with the split-off stack of selected units,
     * so after a split it may differ from the stack first chosen.
     */
    private BaseStack baseStack;
    private Hex destinationHex;
    private Hex startHex;
    private boolean assault = false;
    private boolean advance = false;
    private boolean stayInPlace = false;

    public BaseStack getBaseStack()
    {
        return baseStack;
    }

    public void setBaseStack(BaseStack baseStack)
    {
        this.baseStack = baseStack;
    }

    public Hex getDestinationHex()
    {
        return destinationHex;
    }

    public void setDestinationHex(Hex destinationHex)
    {
        this.destinationHex = destinationHex;
    }

    public boolean isAssault()
    {
        return assault;
    }

    public void setAssault(boolean assault)
    {
        this.assault = assault;
    }

    public boolean isAdvance()
    {
        return advance;
    }

    public void setAdvance(boolean advance)
    {
        this.advance = advance;
    }

    public boolean isStayInPlace()
    {
        return stayInPlace;
    }

    public void setStayInPlace(boolean stayInPlace)
    {
        this.stayInPlace = stayInPlace;
    }

    public Hex getStartHex()
    {
        return startHex;
    }

    public void setStartHex(Hex startHex)
    {
        this.startHex = startHex;
    }
}
