/*
 * Treats everything in one hex as a single stack: at most one infantry stack plus a set of vehicle
 * stacks. It answers stacking-limit, combat, loading and rally questions by visiting the infantry
 * stack and then vehicle indexes 0 and 1. It also drives the HUD popups and the units layer
 * through the shared StateEngine. Vehicle stacks are reached by index through getVehicleStack,
 * which converts the set to an array on every call, so their order follows HashSet iteration. Most
 * queries look at no more than two vehicle stacks. The stacking rule throughout is four squad
 * slots, with each vehicle stack using two of them and at most two vehicles allowed.
 */
package com.norroren.valorandvictory.Units;

import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds references to stacks that also live on the units layer; removal methods here may detach a
 * stack, destroy it, or both, depending on which method is called.
 */
public class VirtualStack {

	/**
	 * Supplies the HUD popups, the units layer and the currently selected stack.
	 */
	private StateEngine state;
	/**
	 * Null means the hex has no infantry; hasInfantry and every infantry branch depend on that.
	 */
	private UnitStack infantryStack = null;
	/**
	 * Unordered set, so index positions used elsewhere come from toArray order rather than
	 * insertion order.
	 */
	private Set<VehicleStack> vehicleStacks = null;
	
	public VirtualStack(StateEngine state) {
		this.state = state;
		vehicleStacks = new HashSet<VehicleStack>();
	}
	
	/**
	 * Replaces any existing infantry stack rather than merging into it (compare mergeStack);
	 * anything that is not a UnitStack is cast to VehicleStack.
	 */
	public void addStack(BaseStack stack) {
		if (stack instanceof UnitStack) {
			setInfantryStack((UnitStack) stack);
		} else {
			addVehicleStack((VehicleStack) stack);
		}
	}
	
	/**
	 * A vehicle stack is only dropped from the set and is not told to remove itself, while an
	 * infantry stack is removed, and then only when it is this exact instance.
	 */
	public void removeStack(BaseStack stack) {
		if (stack != null) {
			if (stack.isVehicleStack()) {
				vehicleStacks.remove(stack);
			} else if (stack == infantryStack) {
				removeInfantryStack();
			}
		}
	}
	
	/**
	 * Precondition: infantryStack is non-null, since remove() is called on it before the field is
	 * cleared.
	 */
	private void removeInfantryStack() {
		infantryStack.remove();
		infantryStack = null;
	}
	
	
	/**
	 * Tears down the components in place: the infantry stack and up to two vehicle stacks have
	 * remove() called on them, and then the set is cleared.
	 */
	public void remove() {
		
		if (hasInfantry()){
			removeInfantryStack();
		}
		if (hasVehicles()) {
			getVehicleStack(0).remove();
			if (hasVehicle(1)) {
				getVehicleStack(1).remove();
			}
			vehicleStacks.clear();
		}
	}
	
	/**
	 * Null is ignored; a second infantry stack is folded into the existing one with
	 * addStacktoStack instead of replacing it.
	 */
	public void mergeStack(BaseStack stack) {
		
		if (stack != null) {
			if (!stack.isVehicleStack()) {
				if (infantryStack == null) {
					infantryStack = (UnitStack) stack;
				} else {
					infantryStack.addStacktoStack((UnitStack) stack);
				}
			} else {
				vehicleStacks.add((VehicleStack) stack);
			}
		}
	}
	
	public void setInfantryStack(UnitStack stack) {
		infantryStack = stack;
	}
	
	public UnitStack getInfantryStack() {
		return infantryStack;
	}
	
	public void addVehicleStack(VehicleStack stack) {
		vehicleStacks.add(stack);
	}
	
	/**
	 * Returns null for any index outside the set, e.g. with one vehicle stack index 1 gives null,
	 * which is what hasVehicle(1) relies on.
	 */
	public VehicleStack getVehicleStack(int number) {
		VehicleStack vehicle = null;
		if (number >= 0 && number < vehicleStacks.size()) {
			vehicle = (VehicleStack) vehicleStacks.toArray()[number];
			return vehicle;
		}
		return null;
	}
	
	/**
	 * Counts non-empty component stacks, so the result is between 0 and 3; a present stack with
	 * zero units does not count.
	 */
	public int size() {
		int size = 0;
		if (hasInfantry() && getInfantryStack().getStackCount() > 0) {
			size++;
		}
		if (hasVehicle(0) && getVehicleStack(0).getStackCount() > 0) {
			size++;
		}
		if (hasVehicle(1) && getVehicleStack(1).getStackCount() > 0) {
			size++;
		}
		return size;
	}
	
	/**
	 * Unit total across the infantry stack and the first two vehicle stacks.
	 */
	public int getNumberOfUnits() {
		int units = 0;
		if (hasInfantry()) {
			units = getInfantryStack().getStackCount();
		}
		if (hasVehicle(0)) {
			units += getVehicleStack(0).getStackCount();
		}
		if (hasVehicle(1)) {
			units += getVehicleStack(1).getStackCount();
		}
		return units;
	}
	
	/**
	 * Based on unit counts, so it can be true while empty stack objects are still held.
	 */
	public boolean isEmpty() {
		return size() ==0;
	}
	
	/**
	 * Number of vehicle stacks held, including empty ones.
	 */
	public int vehicles() {
		return vehicleStacks.size();
	}
	
	public boolean hasInfantry() {
		return infantryStack != null;
	}
	
	public boolean hasVehicle(int i) {
		return getVehicleStack(i) != null;
	}
	
	/**
	 * Checks vehicle 0 first; the else-if skips vehicle 1 once a gun is found.
	 */
	public boolean hasGun() {
		boolean hasGun = false;
		if (hasVehicle(0) && getVehicleStack(0).isGunStack()) {
			hasGun = true;
		} else if (hasVehicle(1) && getVehicleStack(1).isGunStack()) {
			hasGun = true;
		}
		return hasGun;
	}
	
	public boolean hasVehicles() {
		return vehicles() > 0;
	}
	
	/**
	 * Only soft transports count, unlike hasTransport; index 0 is safe here because hasVehicles
	 * guarantees at least one entry.
	 */
	public boolean hasSoftTransport() {
		boolean hasTransport = false;
		if (hasVehicles()) {
			if (getVehicleStack(0).isSoftTransportStack()) {
				hasTransport = true;
			} else if(hasVehicle(1) && getVehicleStack(1).isSoftTransportStack()) {
				hasTransport = true;
			}
		}
		return hasTransport;
	}
	
	public boolean hasTransport() {
		boolean hasTransport = false;
		if (hasVehicles()) {
			if (getVehicleStack(0).isTransportStack()) {
				hasTransport = true;
			} else if(hasVehicle(1) && getVehicleStack(1).isTransportStack()) {
				hasTransport = true;
			}
		}
		return hasTransport;
	}
	
	/**
	 * Four slots less two per vehicle stack: one vehicle leaves 2, two leave 0, and three would
	 * give -2.
	 */
	public int getInfantryStackLimit() {
		int limit = 4;
				
		limit -= 2* vehicles();
		
		return limit;
	}

	/**
	 * Vehicles decide the side when present; NONE is returned when no component has units.
	 */
	public Nationality getAlignment() {
		Nationality nation = Nationality.ALLIED;
		
		if (isEmpty()) {
			nation = Nationality.NONE;
		} else if (hasVehicles()) {
			nation = getVehicleStack(0).getAlignment();
		} else {
			nation = infantryStack.getAlignment();
		}
		
		return nation;
	}
	
	/**
	 * Fills the HUD popups by position: i is the slot index, and infantry takes slot 0. Vehicles
	 * therefore go to the second-slot popups (T12, T22, T02) when infantry is present and to the
	 * first-slot ones otherwise. For example, infantry plus a rating-TWO transport fills the
	 * infantry popup and then T22 at position 1. Returns true if any component was shown.
	 */
	public boolean showContentsOfStack() {
		
		boolean showStack = false;
		int count = size();
		
		int i = 0;
		if (infantryStack != null) {
			state.getHudUI().getInfantryPopup().populate(count, infantryStack);
			showStack = true;
			i++;
		}
		
		// Vehicles at slot 2 or above get no popup but still set showStack.
		Iterator<VehicleStack> iter = vehicleStacks.iterator();
		while (iter.hasNext()) {
			VehicleStack stack = iter.next();
			// HALF and ONE ratings share the T1 popup; TWO uses T2.
			if (stack.isTransportStack() && i == 0) {
				if (((TransportUnit) stack.getTopVehicleInStack()).getTransportRating().equals(TransportRating.HALF)) {
					state.getHudUI().getT1Popup().populate(i, count, stack);
				}
				if (((TransportUnit) stack.getTopVehicleInStack()).getTransportRating().equals(TransportRating.ONE)) {
					state.getHudUI().getT1Popup().populate(i, count, stack);
				}
				if (((TransportUnit) stack.getTopVehicleInStack()).getTransportRating().equals(TransportRating.TWO)) {
					state.getHudUI().getT2Popup().populate(i, count, stack);
				}				
			}if (stack.isTransportStack() && i == 1) {
				if (((TransportUnit) stack.getTopVehicleInStack()).getTransportRating().equals(TransportRating.HALF)) {
					state.getHudUI().getT12Popup().populate(i, count, stack);
				}
				if (((TransportUnit) stack.getTopVehicleInStack()).getTransportRating().equals(TransportRating.ONE)) {
					state.getHudUI().getT12Popup().populate(i, count, stack);
				}
				if (((TransportUnit) stack.getTopVehicleInStack()).getTransportRating().equals(TransportRating.TWO)) {
					state.getHudUI().getT22Popup().populate(i, count, stack);
				}				
			}
			// Non-transport vehicles use the T0/T02 popups by slot.
			if (!stack.isTransportStack() && i == 0) {
				state.getHudUI().getT0Popup().populate(i, count, stack);
			}
			if (!stack.isTransportStack() && i == 1) {
				state.getHudUI().getT02Popup().populate(i, count, stack);
			}
			i++;
			showStack = true;
		}
		return showStack;
	}
	
	/**
	 * Hides all seven popups whatever this stack populated, so stale popups from another stack are
	 * cleared too.
	 */
	public void hideContentsOfStack() {
		state.getHudUI().getInfantryPopup().hide();
		state.getHudUI().getT1Popup().hide();
		state.getHudUI().getT12Popup().hide();
		state.getHudUI().getT2Popup().hide();
		state.getHudUI().getT22Popup().hide();
		state.getHudUI().getT0Popup().hide();
		state.getHudUI().getT02Popup().hide();		
	}

	/**
	 * A vehicle stack already in the set passes at once, so it is not counted a second time
	 * against the limit.
	 */
	private boolean canAddVehicleStack(BaseStack stack) {
		boolean canAdd = false;
		
		// is the stack we are adding already in the virtual stack
		if (hasVehicles() && vehicleStacks.contains(stack)) {
			canAdd = true;
		}
		if (!canAdd) {
			// check that the stacking limits leave room for the stack being added
			canAdd = canAddStack(stack);	
		}	
		return canAdd;
	}
	
	/**
	 * Same idea for infantry: the stack already held passes without adding its units to the count
	 * again.
	 */
	private boolean canAddInfantryStack(BaseStack stack) {
		boolean canAdd = false;
		
		if (hasInfantry() && infantryStack == stack) {
			canAdd = true;
		}
		
		if (!canAdd) {
			// check that the stacking limits leave room for the stack being added
			canAdd = canAddStack(stack);			
		}
		return canAdd;
	}
	
	/**
	 * A vehicle stack counts as one vehicle; an infantry stack counts only its selected units, not
	 * its whole size.
	 */
	private boolean canAddStack(BaseStack stack) {
		boolean canAdd = false;
		int squads = 0;
		int vehicles = 0;
		
		if (stack.isVehicleStack()) {
			vehicles++;
		} else {
			squads += stack.getStackSelectedCount();
		}
		
		canAdd = canAddToVirtualStack(vehicles, squads);
		
		return canAdd;
	}
	
	/**
	 * Infantry and leaders each take one squad slot; any other unit type is treated as one
	 * vehicle.
	 */
	public boolean canAddToVirtualStack(BaseUnit base) {
		boolean canAdd = false;
		
		if (base.isInfantryType() || base.isLeaderType()) {
			canAdd = canAddToVirtualStack(0, 1);
		} else {
			canAdd = canAddToVirtualStack(1, 0);
		}
		return canAdd;
	}
	
	/**
	 * Example: with one vehicle and an infantry stack of 1, adding one squad gives newVehicleCount
	 * 1, squadLimit 2 and newSquadCount 2, so it is allowed. Adding a second vehicle instead gives
	 * squadLimit 0 against 1 existing squad, so it is refused.
	 */
	public boolean canAddToVirtualStack(int vehicles, int squads) {
		boolean canAdd = false;
		
		// how many vehicles there would be after adding
		int vehicleLimit = 2;
		int newVehicleCount = vehicles + vehicles();
		
		if (newVehicleCount <= vehicleLimit) {
			// how much room for squads is available by adding the new vehicles
			int squadLimit = 4 - 2 * newVehicleCount;
			int newSquadCount = squads;
			
			// if there is a stack already
			if (hasInfantry()) {
				// add the size of that stack
				newSquadCount += getInfantryStack().getStackCount();
			}
			
			if (newSquadCount <= squadLimit) {
				canAdd = true;
			}
		}
		return canAdd;
	}
	
	/**
	 * Dispatches on stack type to the checks that exempt stacks already held here.
	 */
	public boolean canAddToVirtualStack(BaseStack stack) {
		boolean canAdd = false;
		
		if (stack.isVehicleStack()) {
			canAdd = canAddVehicleStack(stack);
		} else {
			canAdd = canAddInfantryStack(stack);
		}
		
		return canAdd;
	}
	
	/**
	 * Checks the current contents against the same limits as canAddToVirtualStack: 4 squads, 2
	 * with one vehicle, 0 with two, and no more than two vehicles.
	 */
	public boolean isOverStackingLimit() {
		boolean exceedsStackingLimit = false;
		int infantryLimit = 4;
		
		if (infantryStack !=null) {
			if (vehicles() > 1) {
				infantryLimit = 0;
			} else if (vehicles() > 0) {
				infantryLimit = 2;
			}
			
			if (infantryStack.getStackCount() > infantryLimit) {
				exceedsStackingLimit = true;
			}
		}
		
		if (vehicles() > 2) {
			exceedsStackingLimit = true;
		}
	
		return exceedsStackingLimit;
	}
	
	/**
	 * Each pass removes one item until within limits: excess vehicle stacks go first, by detaching
	 * and destroying the highest-indexed one; otherwise the weakest infantry unit is eliminated.
	 * An infantry stack left empty is dropped here and from the units layer.
	 */
	public void eliminateUnitsToComplyWithStackingLimits() {
		
		while (isOverStackingLimit()) {
			if (isVehiclesOverStackLimit()) {
				BaseStack stack = getVehicleStack(vehicles() - 1);
				vehicleStacks.remove(stack);
				stack.remove();	
			} else {
				infantryStack.eliminateWeakestUnit();
				if (infantryStack.isEmpty()) {
					removeInfantryStack();
					state.getUnitsLayer().removeInfantryStack(getHexLocation());
				}
			}
		}
	}
	

	/**
	 * Vehicle part of the stacking check only.
	 */
	public boolean isVehiclesOverStackLimit() {
		boolean isOverStackLimit = false;
		
		if (vehicles() > 2) {
			isOverStackLimit = true;
		}
		
		return isOverStackLimit;
	}

	/**
	 * Debug output to standard out covering every component, including vehicles past index 1.
	 */
	public void dumpContents() {
		System.out.println("----- Contents of virtual stack -----");
		if (hasInfantry()) {
			getInfantryStack().dumpContents();
		}
		for (int i=0; i < vehicles(); i++) {
			((VehicleStack) vehicleStacks.toArray()[i]).dumpContents();
		}
	}
	
	/**
	 * Precondition: at least one component exists, since without infantry it reads vehicle 0
	 * directly.
	 */
	public String getHexLocation() {
		String hexLocation;
		
		if (hasInfantry()) {
			hexLocation = getInfantryStack().getHexLocation();
		} else {
			hexLocation = getVehicleStack(0).getHexLocation();
		}
		
		return hexLocation;
	}

	/**
	 * Sums anti-personnel close-assault strength of the infantry and the first two vehicle stacks.
	 */
	public int getTotalCloseCombatAPFP() {
		int apfp =0;
		if (hasInfantry()) {
			apfp = getInfantryStack().getStackCloseAssaultAPFP(false);
		}
		if (hasVehicle(0)) {
			apfp += getVehicleStack(0).getStackCloseAssaultAPFP(false);
		}
		if (hasVehicle(1)) {
			apfp += getVehicleStack(1).getStackCloseAssaultAPFP(false);
		}
		return apfp;
	}
	
	/**
	 * Applies the flag to each component stack's properties.
	 */
	public void setOpportunityFireProperty(boolean value) {
		if (hasInfantry()) {
			getInfantryStack().getUnitStackProperties().setOpportunityFire(value);
		}
		if (hasVehicle(0)) {
			getVehicleStack(0).getUnitStackProperties().setOpportunityFire(value);
		}
		if (hasVehicle(1)) {
			getVehicleStack(1).getUnitStackProperties().setOpportunityFire(value);
		}		
	}
	
	/**
	 * True if any component has opportunity fire set; later components are skipped once one is
	 * found.
	 */
	public boolean isOpportunityFireProperty() {
		boolean opFire = false;
		
		if (hasInfantry()) {
			opFire = getInfantryStack().getUnitStackProperties().isOpportunityFire();
		}
		if (hasVehicle(0) && !opFire) {
			opFire = getVehicleStack(0).getUnitStackProperties().isOpportunityFire();
		}
		if (hasVehicle(1) && !opFire) {
			opFire = getVehicleStack(1).getUnitStackProperties().isOpportunityFire();
		}		
		
		return opFire;
	}
	
	/**
	 * True as soon as any component reports a unit able to fire.
	 */
	public boolean hasStacksAvailableToFire() {
		boolean hasStacks = false;
		
		if (hasInfantry()) {
			hasStacks = getInfantryStack().hasUnitsAvailableToFire();
		}

		if (hasVehicle(0) && !hasStacks) {
			hasStacks = getVehicleStack(0).hasUnitsAvailableToFire();
		}

		if (hasVehicle(1) && !hasStacks) {
			hasStacks = getVehicleStack(1).hasUnitsAvailableToFire();
		}
		
		return hasStacks;
	}
	
	/**
	 * Anti-tank check: true if any component has an ATFP rating other than NONE at this range.
	 */
	public boolean hasATFPStacksInRange (float range) {
		boolean hasStacks = false;
		
		if (hasInfantry()) {
			hasStacks = getInfantryStack().getStackATFP(range) != ATFPRating.NONE;
		}
		if (hasVehicle(0) && !hasStacks) {
			hasStacks = getVehicleStack(0).getStackATFP(range) != ATFPRating.NONE;
		}
		if (hasVehicle(1) && !hasStacks) {
			hasStacks = getVehicleStack(1).getStackATFP(range) != ATFPRating.NONE;
		}
		
		return hasStacks;
	}
	
	/**
	 * Anti-personnel check: true if any component has positive APFP at this range.
	 */
	private boolean hasAPFPStacksInRange(float range) {
		boolean hasStacks = false;
		
		if (hasInfantry()) {
			hasStacks = getInfantryStack().getStackAPFP(range) >0;
		}
		if (hasVehicle(0) && !hasStacks) {
			hasStacks = getVehicleStack(0).getStackAPFP(range) >0;
		}
		if (hasVehicle(1) && !hasStacks) {
			hasStacks = getVehicleStack(1).getStackAPFP(range) >0;
		}
		
		return hasStacks;
	}

	/**
	 * Infantry, transport and gun targets are engaged with anti-personnel fire; every other target
	 * type uses anti-tank fire.
	 */
	public boolean hasStacksInRange(float range, BaseStack targetStack) {
		boolean hasStacks = false;
				
		if (targetStack.isInfantryStack() || targetStack.isTransportStack() || targetStack.isGunStack()) {
			hasStacks = hasAPFPStacksInRange(range);
		} else {
			hasStacks = hasATFPStacksInRange(range);
		}
		
		return hasStacks;
	}
	
	/**
	 * Only soft transports make the hex an anti-personnel target; other vehicles do not.
	 */
	public boolean hasAPTargets() {
		boolean target = false;
		
		if (hasInfantry() || hasGun() || hasSoftTransport()) {
			target = true;
		}
		
		return target;
	}
	
	/**
	 * Any vehicle stack makes the hex an anti-tank target.
	 */
	public boolean hasATTargets() {
		boolean target = false;
		
		if (hasVehicles()) {
			target = true;
		}
		
		return target;
	}
	

	/**
	 * Concatenates saves in the fixed order infantry, vehicle 0, vehicle 1; the empty string means
	 * nothing was saved.
	 */
	public String saveVirtualStack() {
		String saveGame = "";
		if (hasInfantry()) {
			saveGame = getInfantryStack().saveStack();
		}
		
		if (hasVehicle(0)) {
			saveGame +=getVehicleStack(0).saveStack();
		}
		
		if (hasVehicle(1)) {
			saveGame +=getVehicleStack(1).saveStack();
		}
		
		return saveGame;
	}
	
	/**
	 * Selects every infantry unit but only the top vehicle of each vehicle stack.
	 */
	public void toggleSelected(boolean value) {
		if (hasInfantry()) {
			for (Unit unit : getInfantryStack().getUnits().values()) {
				unit.setSelected(value);
			}
		}
		if (hasVehicle(0)) {
			getVehicleStack(0).getTopVehicleInStack().setSelected(value);
		}
		
		if (hasVehicle(1)) {
			getVehicleStack(1).getTopVehicleInStack().setSelected(value);
		}
	}
	
	/**
	 * The infantry leader modifier is reused for the vehicles, so vehicles rally with modifier 0
	 * when no infantry is present.
	 */
	public void rallyUnitsForSide(Nationality nationality, boolean autoRally) {

		int leaderModifier = 0;
		
		if (hasInfantry()) {
			leaderModifier = getInfantryStack().getLeaderModifier(false);
			getInfantryStack().rallyUnits(leaderModifier, autoRally);
		}
		
		if (hasVehicle(0)) {
			getVehicleStack(0).rallyUnits(leaderModifier, autoRally);;
		}
		
		if (hasVehicle(1)) {
			getVehicleStack(1).rallyUnits(leaderModifier, autoRally);;
		}
	}

	/**
	 * Adds grenades carried by passengers of transports; vehicle stacks that are absent or not
	 * transports contribute zero via the helper.
	 */
	public int getTotalGrenades() {
		int grenades = 0;
		
		if (hasInfantry()) {
			UnitStack stack = getInfantryStack();
			grenades = stack.getTotalGrenades();
		}
		
		if (hasTransport()) {
			grenades += getTotalPassengerGrenades(getVehicleStack(0));
			grenades += getTotalPassengerGrenades(getVehicleStack(1));
		}
		
		return grenades;
	}

	/**
	 * Null-tolerant, so callers can pass index 1 even when it does not exist.
	 */
	private int getTotalPassengerGrenades(VehicleStack vehicle) {
		int grenades = 0;
		if (vehicle != null && vehicle.isTransportStack()) {
			TransportUnit transport = (TransportUnit) vehicle.getTopVehicleInStack();
			grenades += transport.getTotalPassengerGrenades();
		}
		return grenades;
	}

	/**
	 * Removes pinned infantry, dropping the stack from the units layer first while getHexLocation
	 * can still read its location from it.
	 */
	public void removePinnedUnits() {
		if (hasInfantry()) {
			infantryStack.removePinnedUnits();
			if (infantryStack.isEmpty()) {
				state.getUnitsLayer().removeInfantryStack(getHexLocation());
				removeInfantryStack();
			}
		}
		
		if (hasGun()) {
			// Walks vehicle indexes from 1 down to 0; a pinned gun stack is taken off the units
			// layer, detached from this set and then cleared of pinned units.
			for (int i=1; i>=0; i--) {
				VehicleStack vehicle = getVehicleStack(i);
				if (vehicle !=null && vehicle.isGunStack() && vehicle.getTopGunInStack().isPinned()) {
					state.getUnitsLayer().removeStack(vehicle);
					removeStack(vehicle);
					vehicle.removePinnedUnits();
				}
			}
		}
	}

	/**
	 * Assault-move status is reset only on infantry; vehicle stacks reset status, attacked hexes
	 * and movement.
	 */
	public void resetAllStatus() {
		if (hasInfantry()) {
			getInfantryStack().resetAllStatus();
			getInfantryStack().getUnitStackProperties().resetHexesAttacked();
			getInfantryStack().getUnitStackProperties().setMovedInTurn(false);
			getInfantryStack().getUnitStackProperties().setAssaultMove(false);
		}
		
		if (hasVehicle(0)) {
			getVehicleStack(0).resetAllStatus();
			getVehicleStack(0).getUnitStackProperties().resetHexesAttacked();
			getVehicleStack(0).getUnitStackProperties().setMovedInTurn(false);
		}

		if (hasVehicle(1)) {
			getVehicleStack(1).resetAllStatus();
			getVehicleStack(1).getUnitStackProperties().resetHexesAttacked();
			getVehicleStack(1).getUnitStackProperties().setMovedInTurn(false);
		}
	}

	/**
	 * True as soon as any component has an unpinned unit.
	 */
	public boolean hasUnpinnedUnits() {
		boolean hasUnpinnedUnits = false;
		
		if (hasInfantry()) {
			hasUnpinnedUnits = getInfantryStack().hasUnpinnedUnits();
		}
		if (hasVehicle(0) && !hasUnpinnedUnits) {
			hasUnpinnedUnits = getVehicleStack(0).hasUnpinnedUnits();
		}
		if (hasVehicle(1) && !hasUnpinnedUnits) {
			hasUnpinnedUnits = getVehicleStack(1).hasUnpinnedUnits();
		}
		return hasUnpinnedUnits;
	}

	/**
	 * Takes the larger of the infantry leader modifier and the passenger leader modifier of the
	 * first transport carrying passengers, e.g. infantry 1 and passengers 2 gives 2.
	 */
	public int getLeaderModifier() {
		int leaderModifier = 0;
		
			if (hasInfantry()) {
				leaderModifier  = getInfantryStack().getLeaderModifier(false);	
			}
			
			if (hasTransport()) {
				int transportLeaderModifier = 0;
				
				if (getVehicleStack(0).hasPassengers()) {
					transportLeaderModifier = getPassengerLeaderModifier(getVehicleStack(0));
				} else if (hasVehicle(1) && getVehicleStack(1).hasPassengers()) {
					transportLeaderModifier = getPassengerLeaderModifier(getVehicleStack(1));
				}
				
				if (transportLeaderModifier > leaderModifier) {
					leaderModifier = transportLeaderModifier;
				}
			}
			
		return leaderModifier;
	}

	private int getPassengerLeaderModifier(VehicleStack vehicle) {
		int leaderModifier = 0;
		
		if (vehicle != null && vehicle.hasPassengers()) {
			TransportUnit transport = (TransportUnit) vehicle.getTopVehicleInStack();
			leaderModifier = transport.getPassengerLeaderModifier();
		}
		
		return leaderModifier;
	}		
	
	/**
	 * Loads units only, with no gun.
	 */
	public boolean canLoadUnits(ArrayList<Unit> units) {
		return canLoadUnits(units, null);
		
	}
	
	/**
	 * Requires a transport and that no unit has moved; the result is true if the units fit or the
	 * gun fits. An empty unit list depends on the gun alone.
	 */
	public boolean canLoadUnits(ArrayList<Unit> units, GunUnit gun) {
		boolean canLoadUnits  = false;
		boolean canLoadGun = false;
		
		boolean hasTransport = hasTransport();
		
		if (unitsHaveNotMoved(units) && hasTransport) {
			if (units.size() >0) {
				canLoadUnits = hasRoomForUnits(units);
			}
			if (gun != null) {
				canLoadGun = canLoadGun(gun);
			}
		}
		
		return (canLoadUnits || canLoadGun);
		
	}

	/**
	 * Only the transport at index 0 is checked, and it must not have loaded or unloaded already.
	 */
	private boolean hasRoomForUnits(ArrayList<Unit> units) {
		boolean hasRoomForUnits = false;
		
		if (hasTransport() && getVehicleStack(0).isTransportStack()) {
			TransportUnit transport = (TransportUnit) getVehicleStack(0).getTopVehicleInStack();	
			
			hasRoomForUnits = transport.hasRoomForUnits(units) && !transport.hasLoadedOrUnloaded();		
		}
		
		return hasRoomForUnits;
	}

	public boolean canLoadGun(VehicleStack gunStack) {
		boolean canLoadGun = false;
		if (gunStack != null && gunStack.isGunStack()) {
			GunUnit gunUnit = gunStack.getTopGunInStack();
			canLoadGun = canLoadGun(gunUnit);
		}
		return canLoadGun;
	}
	
	/**
	 * Also requires the engine's current stack to be a gun stack; when both vehicle stacks are
	 * transports, the result from index 1 is the one returned.
	 */
	public boolean canLoadGun(GunUnit gun) {
		boolean canLoad = false;
		if (gun !=null) {
			// make sure gun hasn't moved this turn
			canLoad = !gun.hasMovedInTurn();
			if (canLoad) {
				canLoad = false;
				if (state.getCurrentStack() != null && state.getCurrentStack().isGunStack()) {
					for (int i=0; i<2; i++) {
						VehicleStack vehicle = getVehicleStack(i);
						if (vehicle != null && vehicle.isTransportStack()) {
							TransportUnit transport = (TransportUnit) vehicle.getTopVehicleInStack();
							canLoad = transport.hasRoomForGun(gun) && !transport.hasLoadedOrUnloaded();
						}
					}
				}
			}
		}
		return canLoad;
	}
	
	
	/**
	 * Stops at the first unit that has moved; an empty list counts as not moved.
	 */
	private boolean unitsHaveNotMoved(ArrayList<Unit> units) {
		boolean hasNotMoved = true;
		for (Unit unit : units) {
			hasNotMoved = !unit.hasMovedInTurn();
			if (!hasNotMoved) {
				break;
			}
		}
		return hasNotMoved;
	}

	/**
	 * Sums point values of the infantry and the first two vehicle stacks.
	 */
	public int getPoints() {
		int points =0;
		
		if (hasInfantry()) {
			points += getInfantryStack().getPoints();
		}
		if (hasVehicle(0)) {
			points += getVehicleStack(0).getPoints();
		}
		if (hasVehicle(1)) {
			points += getVehicleStack(1).getPoints();
		}
		
		return points;
	}

}
