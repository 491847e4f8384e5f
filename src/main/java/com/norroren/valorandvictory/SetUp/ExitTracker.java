/*
 * Counts units leaving the map against per-category exit targets and sums their points. Counts and
 * targets live in two four-slot arrays indexed by ExitType.getIndex. exitUnit updates the counts
 * through exitInfantry and exitVehicles. isAllTargetsMet and getPercentTargetsMet compare those
 * counts with the targets.
 */
package com.norroren.valorandvictory.SetUp;

import com.norroren.valorandvictory.Units.BaseUnit;
import com.norroren.valorandvictory.Units.Unit;

public class ExitTracker
	{
	/**
	 * This must match the number of ExitType constants and the four-slot arrays below.
	 */
	private int EXIT_TARGET_TYPES = 4;
	private int[] targets   = {0,0,0,0};
	private int[] counts    = {0,0,0,0};
	private int targetPoints;
	private int points      = 0;

	public void setTargetPoints(int target)
		{
		targetPoints = target;
		}

	public int getPoints()
		{
		return points;
		}

	public void setTarget(ExitType type, int target)
		{
		targets[type.getIndex()] = target;
		}
	
	public int getTarget(ExitType type)
		{
		return targets[type.getIndex()];
		}
	
	public void setCount(ExitType type, int count)
		{
		counts[type.getIndex()] = count;
		}
	
	public int getCount(ExitType type)
		{
		return counts[type.getIndex()];
		}

	/**
	 * One exit can raise several counts. Example: an AFV of vehicle type adds one each to UNIT,
	 * VEHICLE and AFV, plus its points.
	 */
	public void exitUnit(BaseUnit base)
		{
		exitInfantry(base);
		exitVehicles(base);
		points += base.getPoints();
		}

	private void exitVehicles(BaseUnit base)
		{
		if (base.isVehicleType() || base.isGunType())
			{
			counts[ExitType.VEHICLE.getIndex()]++;
			if (base.isAFVType())
				counts[ExitType.AFV.getIndex()]++;
			}
		}

	private void exitInfantry(BaseUnit base)
		{
		// Infantry and leaders are cast to Unit, so those types must be Unit instances. A full
		// unit adds to both UNIT and SQUAD, and a half unit adds to neither. Every other type,
		// vehicles and guns included, adds one to UNIT.
		if (base.isInfantryType() || base.isLeaderType())
			{
			Unit squad = (Unit)base;
			if (!squad.isHalfUnit())
				{
				counts[ExitType.UNIT.getIndex()]++;
				counts[ExitType.SQUAD.getIndex()]++;
				}
			}
		else
			counts[ExitType.UNIT.getIndex()]++;
		}

	/**
	 * A category with target 0 is always met, so when all targets are zero this returns true.
	 */
	public boolean isAllTargetsMet()
		{
		boolean targetsMet = true;
		for (int i=0;i<EXIT_TARGET_TYPES;i++)
			{
			if (counts[i] < targets[i])
				targetsMet = false;
			}
		return targetsMet;
		}

	public int getUnitTarget()
		{
		return targets[ExitType.UNIT.getIndex()];
		}

	public int getAFVTarget()
		{
		return targets[ExitType.AFV.getIndex()];
		}

	public int getUnitCount()
		{
		return counts[ExitType.UNIT.getIndex()];
		}

	public int getAFVCount()
		{
		return counts[ExitType.AFV.getIndex()];
		}

	//Percentage of the unit exit target reached; only the unit target counts here.
	public int getPercentTargetsMet()
		{
		// The multiply and divide are integer, so the value is truncated before Math.round: 2 of 3
		// units gives 66. A target of 0 gives 0, and exits beyond the target can go past 100.
		int unitTarget = getUnitTarget();
		int unitCount = getUnitCount();
		float percent = 0;
		if (unitTarget > 0) percent = (unitCount * 100) / unitTarget;
		return Math.round(percent);
		}

	/**
	 * Prints each count by array index to standard output.
	 */
	public void dumpExitCounts()
		{
		for (int i=0;i<EXIT_TARGET_TYPES;i++)
			{
			System.out.print("Count["+i+"] = " + counts[i] + "\n");
			}
		}
	}
