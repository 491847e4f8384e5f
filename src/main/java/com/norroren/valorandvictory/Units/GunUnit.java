/*
 * Turns a vehicle unit into a gun: initializeUnit adds gun type, anti-tank rating and shield flag
 * to the base details. The overrides then tie fire and anti-tank capability to facing, fix the
 * close-assault values and use a looser rally roll.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.utils.XmlReader;

import java.util.Random;

public class GunUnit extends VehicleUnit{
	
	private GunType gunType;
	private boolean gunShield;
	private ATFPRating atfpRating;
	private int gunAPFP;
	
    public void initializeUnit(XmlReader.Element unitDetails) {
    	
    	super.initializeUnit(unitDetails);
    	
    	// Read after the superclass has parsed the details, so it holds the loaded apfp.
    	gunAPFP = super.getApfp();
    	
    	String type = unitDetails.getChildByName("guntype").getAttribute("value");
    	gunType = GunType.fromString(type);
    	
    	String atfp = unitDetails.getChildByName("gunATFPRating").getAttribute("value");
    	atfpRating = ATFPRating.fromString(atfp);
    	
    	gunShield = Boolean.parseBoolean(unitDetails.getChildByName("gunshield").getAttribute("value"));
    	}
    
    public String getWeaponSound() {
    	return "VV_SFX_Weapons_Armour-Fire";
    	}
    
    protected void loadUnitImages() {
    	
    	super.loadUnitImages();
    }
    
    public GunType getGunType() {
    	return gunType;
    }
    
    public boolean isHeavyGun() {
    	return gunType == GunType.HEAVY;
    }
    
    public boolean hasGunShield() {
    	return gunShield;
    }
    
    public String saveUnit() {
    	
    	String saveString = super.saveUnit();
    	
		saveString += "<unittype value=\"Gun\"/>\n";
		
		return saveString;
    	}  
    
    public int getUnitAPFPInRange(float range, int facing) {
    	
    	int apfp = 0;
    	
		// The facing check comes first, then the one-argument call rechecks canAttack and compares
		// range, so a range-3 gun asked about range 4 adds nothing.
		if (canAttack() && isFacingInFrontArc(facing))
			apfp += getUnitAPFPInRange(range);
		
		return apfp;
    	}
    
	public ATFPRating getAtfp() {
		return atfpRating;
	}
	
    public boolean hasAtfp() {
    	return atfpRating != ATFPRating.NONE;
    	}
    
    public ATFPRating getAtfp(int facing) {
    	ATFPRating atfp = getAtfp();
    	
    	if (!hasAtfp(facing))
    		atfp = ATFPRating.NONE;
    	
    	return atfp;
    	}
    
    public boolean hasAtfp(int facing) {
    	boolean hasAtfp = hasAtfp();
    	
    	// Only non-turreted guns lose anti-tank capability outside the front arc; a NONE rating
    	// stays false for any facing.
    	if (hasAtfp && !isTurreted())
    		hasAtfp = isFacingInFrontArc(facing);
    	
    	return hasAtfp;
    }
    
    /**
     * Close-assault values are fixed, 0 attacking and 2 defending, whatever the loaded apfp.
     */
    public int getCloseAssaultAttackingApfp() {
    	
    	int apfp = 0;
    	
    	return apfp;
    	}
    
    public int getCloseAssaultDefendingApfp() {
    	int apfp = 2;
    	
    	return apfp;
    }
    
    public boolean rally(int leaderModifier) {
    	
		final Random die1 = new Random();
		final Random die2 = new Random();
		int result;
		boolean rallied = false;
		
		// Two dice give 2 to 12, and only elite status lowers the roll. Success comes at 7 or
		// less, one more than the base unit's 6, so a roll of 8 with modifier 1 rallies.
		if (isPinned()){
			result = die1.nextInt(6) + die2.nextInt(6) + 2;
			result -= leaderModifier;
			
			if (isElite())
				result--;
			
			if (result <= 7) {
				setPinned(false);
				rallied = true;
			}
		}
		
		return rallied;
    	}
    
    public void load() {
    	// Facing resets to 0 before the base load hides the unit; unload reapplies the given
    	// facing after showing it.
    	setFacing(0);
    	super.load();
    }
    
    public void unload(int facing) {
    	super.unload();
    	setFacing(facing);
    }
}
