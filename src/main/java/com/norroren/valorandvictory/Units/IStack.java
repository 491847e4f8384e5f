/*
 * Declares what a stack of units on one hex must offer: showing and hiding its contents, its hex
 * location and alignment, movement points and path, and per-turn status resets. It also asks for
 * fire-power totals, with or without range, facing, selection or opportunity filters.
 */
package com.norroren.valorandvictory.Units;

import com.norroren.valorandvictory.Hexes.Hex;

import java.util.ArrayList;

public interface IStack {
	
	public boolean isEmpty();
	public int getStackCount();
	public int getStackSelectedCount();
	public float showContentsOfStack();
	public void hideContentsOfStack();
	public void dumpContents();
	public void remove();
	public void setHexLocation(String hexID);
	public String getHexLocation();
	public void setUnitStackandUnitsInStackHexLocation(String hexID);
	public Nationality getAlignment();
	public void resetAllStatus();
	public void resetMoveStatus();
	public boolean hasUnitsAvailableToMove();
	public void setMovementPointsRemaining(int movementPointsRemaining);
	public int getMovementPointsRemaining();
	public int getCombatMovementRange();
	public void setMovementPath(ArrayList<Hex> movementPathHexes);
	public ArrayList<Hex> getMovementPath();
	public void setTurnFinished();
	public void setReverse(boolean reverse);
	public boolean isReversing();
	public boolean hasUnitsAvailableToFire();
	public int getStackFireRange();
	public int getStackAPFP();
	/**
	 * These overloads take the same range and facing arguments as the unit-level
	 * getUnitAPFPInRange variants.
	 */
	public int getStackAPFP(float range);
	public int getStackAPFP(float range, int facing);
	public int getStackSelectedUnitsAPFP(float range);
	public int getStackOpportunityAPFP(float range);
	public int getStackPotentialAPFP(float range);
	public int getStackCloseAssaultAPFP(boolean attack);
	public boolean areAllAvailiableUnitsInRange(float range);
	public void deselectUnitsNotInRange(float range);
	public void markSelectedUnitsAsFired();
	public int getEnemyStackAPFPFire();
}
