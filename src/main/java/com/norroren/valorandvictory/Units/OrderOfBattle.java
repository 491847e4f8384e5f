/*
 * Tracks which hexes each side occupies, using four maps keyed by hex position: one infantry
 * UnitStack per hex per side, and one VirtualStack of vehicle stacks per hex per side. Stacks
 * enter through addStack, which routes them by type. Lookups such as getVirtualStackAtHex combine
 * a hex's vehicle VirtualStack with its infantry stack on each call. Empty stacks left in the maps
 * are pruned lazily: getInfantryByNationality and getOccupiedHexes drop them before use, and
 * getVirtualStackAtHex removes an empty combined stack. Removing a virtual stack also removes the
 * infantry stack at its hex.
 */
package com.norroren.valorandvictory.Units;

import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class OrderOfBattle {

	/**
	 * Passed to every VirtualStack this class creates.
	 */
	private StateEngine state;
	/**
	 * Infantry maps hold at most one stack per hex, so putting a second stack at the same hex
	 * replaces the first.
	 */
	private Map<String, UnitStack> alliedUnitsInPlay;
	private Map<String, UnitStack> axisUnitsInPlay;
	/**
	 * Vehicle maps store VirtualStack wrappers rather than the VehicleStack itself, so several
	 * vehicle stacks at one hex share one entry.
	 */
	private Map<String, VirtualStack> alliedVehiclesInPlay;
	private Map<String, VirtualStack> axisVehiclesInPlay;

	/**
	 * Prefix for log lines written by this class.
	 */
	private final String tag = "OrderOfBattle::";
	
	public OrderOfBattle(StateEngine state) {
		this.state = state;
		this.alliedUnitsInPlay = new HashMap<String, UnitStack>();
		this.axisUnitsInPlay = new HashMap<String, UnitStack>();

		this.alliedVehiclesInPlay = new HashMap<String, VirtualStack>();
		this.axisVehiclesInPlay = new HashMap<String, VirtualStack>();
	}

	public Map<String, UnitStack> getAlliedInfantryInPlay() {
		return alliedUnitsInPlay;
	}

	public Map<String, UnitStack> getAxisInfantryInPlay() {
		return axisUnitsInPlay;
	}

	public Map<String, VirtualStack> getAlliedVehiclesInPlay() {
		return alliedVehiclesInPlay;
	}

	public Map<String, VirtualStack> getAxisVehiclesInPlay() {
		return axisVehiclesInPlay;
	}
	
	/**
	 * Stacks of any other BaseStack subtype are ignored.
	 */
	public void addStack(BaseStack stack) {		
		if (stack instanceof UnitStack){
			addInfantryStack((UnitStack)stack);		
		}
		else if (stack instanceof VehicleStack){
			addVehicleStack((VehicleStack)stack);
		}
	}
	
	/**
	 * Null or empty stacks are not stored. Going through getInfantryByNationality also prunes that
	 * side's empty stacks before the put.
	 */
	private void addInfantryStack(UnitStack stack) {
		if (stack == null || stack.isEmpty()){
			return;
		}
		getInfantryByNationality(stack.getAlignment()).put(stack.getHexLocation(), stack);
	}
	
	private void addVehicleStack(VehicleStack stack) {
		if (stack == null || stack.isEmpty()){
			return;
		}
		
		// Finds out if there is already a virtual stack with vehicles at this hex.
		String hex = stack.getHexLocation();
		// The search checks the allied map first, then the axis map. Whatever it finds is reused
		// and then stored under the map for this stack's alignment.
		VirtualStack vStack = findVirtualStackAtHex(hex);
		
		// The first vehicle stack at this hex gets a fresh virtual stack.
		if (vStack == null){
			vStack = new VirtualStack(state);
		}
		
		vStack.addVehicleStack(stack);	
		getVehiclesByNationality(stack.getAlignment()).put(hex, vStack);
	}
	
	/**
	 * Any alignment other than ALLIED maps to the axis side. That side's empty infantry stacks are
	 * pruned first, so the returned map holds only non-empty ones.
	 */
	public Map<String, UnitStack> getInfantryByNationality(Nationality alignment){
		cleanZombieUnits(alignment);
		if (alignment == Nationality.ALLIED){
			return getAlliedInfantryInPlay();
		}
		else {
			return getAxisInfantryInPlay();
		}
	}
	
	/**
	 * Unlike the infantry version, this does no pruning.
	 */
	public Map<String, VirtualStack> getVehiclesByNationality(Nationality alignment){
		if (alignment == Nationality.ALLIED){
			return getAlliedVehiclesInPlay();
		}
		else {
			return getAxisVehiclesInPlay();
		}
	}
	
	public boolean containsStack(String hexPosition){
		boolean containsStack = false;
		if (containsInfantryStack(hexPosition) || containsVehicleStack(hexPosition)) {
			containsStack = true;
		}
		return containsStack;
	}
	
	public boolean containsInfantryStack(String hexPosition) {
		boolean containsStack = false;
		if (getAlliedInfantryInPlay().containsKey(hexPosition) || getAxisInfantryInPlay().containsKey(hexPosition)){
			containsStack = true;
		}
		return containsStack;
	}
	
	/**
	 * Returns false for any side other than ALLIED or AXIS.
	 */
	public boolean containsStack(String hexPosition, Nationality currentSide){
		boolean containsStack = false;
		if (currentSide == Nationality.ALLIED){
			if (getAlliedInfantryInPlay().containsKey(hexPosition) || getAlliedVehiclesInPlay().containsKey(hexPosition)){
				containsStack = true;
			}
		}
		else if (currentSide == Nationality.AXIS){
			if (getAxisInfantryInPlay().containsKey(hexPosition) || getAxisVehiclesInPlay().containsKey(hexPosition)){
				containsStack = true;
			}
		}
		return containsStack;
	}
	
	public boolean containsVehicleStack(String hexPosition){
		boolean containsStack = false;
		if (getAlliedVehiclesInPlay().containsKey(hexPosition) || getAxisVehiclesInPlay().containsKey(hexPosition)){
			containsStack = true;
		}
		return containsStack;
	}
	
	/**
	 * Checks allied first and returns null when neither side has infantry at the hex.
	 */
	public UnitStack getInfantryStackAtHex(String hexPosition){
		UnitStack stack = null;
		if (getAlliedInfantryInPlay().containsKey(hexPosition)) {
			stack = getAlliedInfantryInPlay().get(hexPosition);
		}
		else if (getAxisInfantryInPlay().containsKey(hexPosition)) {
			stack = getAxisInfantryInPlay().get(hexPosition);
		}
		return stack;
	}	
	
	/**
	 * Removes the stack from at most one side, checking allied first.
	 */
	public void removeInfantryStackAtHex(String hexPosition){
		if (getAlliedInfantryInPlay().containsKey(hexPosition)){
			getAlliedInfantryInPlay().remove(hexPosition);
		}
		else if (getAxisInfantryInPlay().containsKey(hexPosition)){
			getAxisInfantryInPlay().remove(hexPosition);
		}
		
		// Removes the stack from the virtual stack but leaves the virtual stack in case it contains
		// vehicles.
		VirtualStack vStack = getVirtualStackAtHex(hexPosition);
		if (vStack != null){
			vStack.setInfantryStack(null);
		}
	}
	
	/**
	 * Returns only the vehicle stack at index 0 of the combined stack, or null when the hex has
	 * none.
	 */
	public VehicleStack getVehicleStackAtHex(String hexPosition){
		VehicleStack stack = null;
		VirtualStack vStack = getVirtualStackAtHex(hexPosition);
		if (vStack != null){
			stack = vStack.getVehicleStack(0);
		}
		return stack;
	}
	
	/**
	 * Looks up the hex from the stack itself, and drops the virtual stack from the maps once
	 * removing this stack leaves it empty.
	 */
	public void removeVehicleStack(BaseStack stack){
		String key = stack.getHexLocation();
		VirtualStack vStack = getVirtualStackAtHex(key);
		if (vStack != null){
			vStack.removeStack(stack);
			if( vStack.isEmpty()){
				removeVirtualStack(vStack, key);
			}
		}
	}
	
	/**
	 * A plain map lookup for one side that does not attach infantry.
	 */
	protected VirtualStack findVirtualStackAtHex(String hexPosition, Nationality nation){
		VirtualStack stack = getVehiclesByNationality(nation).get(hexPosition);
		return stack;
	}
	
	protected VirtualStack findVirtualStackAtHex(String hexPosition){
		VirtualStack stack = findVirtualStackAtHex(hexPosition, Nationality.ALLIED);
		if (stack == null){
			stack = findVirtualStackAtHex(hexPosition, Nationality.AXIS);
		}
		return stack;
	}
	
	/**
	 * Builds the combined view of a hex: the stored vehicle VirtualStack, or a new unstored one
	 * when only infantry is present, with the current infantry stack attached. The infantry is
	 * re-read from the maps on every call. An empty result is removed from the maps and null is
	 * returned. Example: infantry at a hex with no vehicles gives a new VirtualStack holding that
	 * infantry, which is not added to any vehicle map.
	 */
	public VirtualStack getVirtualStackAtHex(String hexPosition){
		VirtualStack vStack = findVirtualStackAtHex(hexPosition);
		UnitStack infantry = getInfantryStackAtHex(hexPosition);
		if (vStack == null && infantry != null){
			vStack = new VirtualStack(state);
		}
		if (vStack != null){
			vStack.setInfantryStack(infantry);
		}
		if (vStack != null && vStack.isEmpty()){
			removeVirtualStackAtHex(hexPosition);
			vStack = null;
		}
		return vStack;
	}
	
	/**
	 * Removes all stacks, including the vehicle stack, from the virtual stack that shares the
	 * input hex position.
	 */
	public void removeVirtualStackAtHex(String hexPosition){
		VirtualStack vStack = findVirtualStackAtHex(hexPosition);	
		
		/* Remove the stack appropriately:
		 * - If the hex contains a virtual stack, use the key associated with the stack and remove properly
		 * - If it doesn't, then assume it contains an infantry stack and remove it.
		 * The removal process will also remove the passenger infantry if necessary.
		 */
		if (vStack != null){
			removeVirtualStack(vStack, hexPosition);
		} else {
			removeInfantryStackAtHex(hexPosition);
		}
		
	}
	
	/**
	 * The infantry stack is removed first, at its own hex location. The key is then removed only
	 * from the side map that contains this exact instance; containsValue scans that whole map.
	 */
	public void removeVirtualStack(VirtualStack vStack, String key){
		if (vStack != null){
			if (vStack.hasInfantry()){
				removeInfantryStackAtHex(vStack.getInfantryStack().getHexLocation());
			}
			if (alliedVehiclesInPlay.containsValue(vStack)){
				alliedVehiclesInPlay.remove(key);
			}
			else if (axisVehiclesInPlay.containsValue(vStack)){
				axisVehiclesInPlay.remove(key);
			}
		}
	}
	
	
	
	/**
	 * Same as addVirtualStackAtHex, so any entry at the hex for the vehicles' side is replaced.
	 */
	public void replaceVirtualStackAtHex(String hexPosition, VirtualStack vStack){
		addVirtualStackAtHex(hexPosition, vStack);
	}
	
	/**
	 * The side comes from the alignment of the vehicle stack at index 0. Infantry is stored under
	 * its own hex location rather than hexPosition, and only when its count is above zero. Empty
	 * virtual stacks are ignored.
	 */
	public void addVirtualStackAtHex(String hexPosition, VirtualStack vStack){
		if (!vStack.isEmpty()){
			if (vStack.hasInfantry()){
				if (vStack.getInfantryStack().getStackCount() > 0){
					addInfantryStack(vStack.getInfantryStack());
				}
			}
			if (vStack.hasVehicles()){
				VehicleStack vehicle = vStack.getVehicleStack(0);
				if (vehicle.getAlignment() == Nationality.ALLIED){
					alliedVehiclesInPlay.remove(hexPosition);
					alliedVehiclesInPlay.put(hexPosition, vStack);
				}
				else {
					axisVehiclesInPlay.remove(hexPosition);
					axisVehiclesInPlay.put(hexPosition, vStack);
				}
			}
		}
	}
	
	/**
	 * Iterator.remove drops entries during iteration without a ConcurrentModificationException.
	 */
	private void cleanZombieUnits(Nationality alignment){
		Iterator<String> iter;
		if (alignment == Nationality.ALLIED){
			iter = getAlliedInfantryInPlay().keySet().iterator();
		}
		else {
			iter = getAxisInfantryInPlay().keySet().iterator();
		}
		while (iter.hasNext()){
			String hexLocation = iter.next();
			UnitStack stack = (alignment == Nationality.ALLIED) ? getAlliedInfantryInPlay().get(hexLocation) : getAxisInfantryInPlay().get(hexLocation);
			if (stack.isEmpty()){
				Logger.getInstance().writeLogs(tag + "cleanZombieUnits. Removing a zombie unit @" + stack.getHexLocation());
				iter.remove();
			}
		}
	}
	
	/**
	 * Uses the same iterator pattern on one side's vehicle map and skips null values.
	 */
	private void cleanEmptyVirtualStacks(Nationality nation){
		Iterator<String> iter = alliedVehiclesInPlay.keySet().iterator();
		if (nation == Nationality.AXIS){
			iter = axisVehiclesInPlay.keySet().iterator();
		}
		while(iter.hasNext()){
			String hex = iter.next();
			VirtualStack vStack;
			if (nation == Nationality.ALLIED){
				vStack = alliedVehiclesInPlay.get(hex);
			}
			else {
				vStack = axisVehiclesInPlay.get(hex);
			}
			if (vStack != null && vStack.isEmpty()){
				iter.remove();
			}
		}
	}
	
	/**
	 * Prunes empty infantry stacks on both sides first, then empty virtual stacks.
	 */
	private void removeEmptyVirtualStacks(){
		cleanZombieUnits(Nationality.ALLIED);
		cleanZombieUnits(Nationality.AXIS);
		
		cleanEmptyVirtualStacks(Nationality.ALLIED);
		cleanEmptyVirtualStacks(Nationality.AXIS);
	}
	
	/**
	 * Returns a new set that is not linked to the maps, after pruning both sides. Example: allied
	 * infantry at h1 and allied vehicles at h1 and h2 give {h1, h2}, because the set keeps h1 only
	 * once.
	 */
	public HashSet<String> getOccupiedHexes(Nationality nationality){
		HashSet<String> hexSet = new HashSet<String>();

		removeEmptyVirtualStacks();
		if (nationality == Nationality.ALLIED){
			hexSet.addAll(alliedUnitsInPlay.keySet());
			hexSet.addAll(alliedVehiclesInPlay.keySet());
		} else {
			hexSet.addAll(axisUnitsInPlay.keySet());
			hexSet.addAll(axisVehiclesInPlay.keySet());
		}
		
		return hexSet;
	}
	
	/**
	 * Clears all four maps but keeps the state reference.
	 */
	public void reset(){
		alliedUnitsInPlay.clear();
		alliedVehiclesInPlay.clear();
		axisUnitsInPlay.clear();
		axisVehiclesInPlay.clear();
	}
	
	/**
	 * Returns the sum of the points of all stacks the given side has on the board.
	 */
	public int getPointsForSide(Nationality side){
		int points = 0;
		// Each hex appears once, so a hex holding both infantry and vehicles contributes its
		// combined stack's points once.
		HashSet<String> hexes = getOccupiedHexes(side);
		for (String hex : hexes){
			VirtualStack vStack = getVirtualStackAtHex(hex);
			points += vStack.getPoints();			
		}		
		return points;
	}
	
	/**
	 * Marks the infantry stack and the vehicle stacks at indices 0 and 1 of each occupied hex as
	 * finished for the turn.
	 */
	public void disableAllUnitsForSide(Nationality side){
		HashSet<String> hexes = getOccupiedHexes(side);
		for (String hex : hexes){
			VirtualStack vStack = getVirtualStackAtHex(hex);
			if (vStack.hasInfantry()){
				vStack.getInfantryStack().setTurnFinished();
			}
			if (vStack.hasVehicle(0)){
				vStack.getVehicleStack(0).setTurnFinished();
			}
			if (vStack.hasVehicle(1)){
				vStack.getVehicleStack(1).setTurnFinished();
			}
		}
	}
}
