/*
 * Groups the defending stacks in one hex that an attack can hit as a single anti-personnel or
 * anti-tank target. Stacks are added one at a time, and once a second arrives the first two may be
 * swapped at random. That changes which stack is first, and so whose top unit image is shown. AP
 * firepower is summed over all stacks, and a threat value set by a caller is stored alongside.
 */
package com.norroren.valorandvictory.Units.Targets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.ArrayList;
import java.util.Random;

// Each virtual target (hex) can be Anti-Personnel (AP) or Anti-Tank (AT)

public class Target
{
    private TargetType type;
    private String hexLocation;
    private ArrayList<BaseStack> stacks;
    /**
     * Stays 0 until setThreatAssessment is called; nothing here computes it.
     */
    private float threatAssessment;
    
    public Target(TargetType type, String hexLocation)
    {
        stacks = new ArrayList<>();
        this.type = type;
        this.hexLocation = hexLocation;
    }
    
    public TargetType getTargetType()
    {
        return type;
    }
    
    public String getHexLocation()
    {
        return hexLocation;
    }
    
    public boolean isAPTarget()
    {
        return (type == TargetType.TARGET_AP);
    }
    
    public boolean isATTarget()
    {
        return (type == TargetType.TARGET_AT);
    }
    
    public void addStack(BaseStack stack)
    {
        stacks.add(stack);
        // This runs on every add after the first, but randomizeStacks only touches indices 0 and
        // 1, so a third stack keeps its place while the first two may swap again.
        if(stacks.size() > 1)
            randomizeStacks();

    }
    
    private void randomizeStacks()
    {
        BaseStack temp1 = null;
        BaseStack temp2 = null;
        
        Random random = new Random();
        // nextInt(2) yields 0 or 1, and only 1 swaps, so about half the time.
        int coinFlip = random.nextInt(2);
        if(coinFlip == 1)
        {
            temp1 = stacks.get(0);
            temp2 = stacks.get(1);
            stacks.set(0, temp2);
            stacks.set(1, temp1);
        }
    }
    
    public BaseStack getStack(int index)
    {
        BaseStack stack = null;
        
        // Returns null for an index at or beyond the stack count.
        if(index < stacks.size())
            stack = stacks.get(index);
        
        return stack;
    }
    
    public int numberOfStacks()
    {
        return stacks.size();
    }
    
    public Image getTargetImage()
    {
        Image image = null;
        
        // Returns null when the target has no stacks.
        if(stacks.size() > 0)
            image = stacks.get(0).getTopUnitImage();
        
        return image;
    }
    
    public int getTargetAPFPValue()
    {
        int APFPValue = 0;
        
        // AT targets always report 0. For AP, each stack's potential firepower at factor 1.0f is
        // added, so stacks reporting 4 and 6 give 10.
        if(isAPTarget())
        {
            for(final BaseStack baseStack : stacks)
                APFPValue += baseStack.getStackPotentialAPFP(1.0f);
        }
        
        return APFPValue;
    }
    
    public UnitStack getInfantryStack()
    {
        UnitStack infantry = null;
        
        // Scanning continues after a match, so the last infantry stack wins; returns null when
        // there is none.
        for(int i=0;i<stacks.size();i++)
        {
            if(stacks.get(i).isInfantryStack())
                infantry = (UnitStack)stacks.get(i);
        }
        
        return infantry;
    }
    
    public boolean isInfantryStack()
    {
        boolean isInfantry = false;
        
        // True if any stack is infantry.
        for(int i=0;i<stacks.size();i++)
        {
            if(stacks.get(i).isInfantryStack())
                isInfantry = true;
        }
        
        return isInfantry;
    }

    public float getThreatAssessment()
    {
        return threatAssessment;
    }
    
    public void setThreatAssessment(float threatAssessment)
    {
        this.threatAssessment = threatAssessment;
    }
}
