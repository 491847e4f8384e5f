/*
 * Models a vehicle that carries passenger units, keyed by ID, and at most one towed gun. It reads
 * its transport rating and machine-gun values from XML. Its cargo is folded into saving, points,
 * pinning, status resets, close-assault defence and fire strength. Room checks add the candidates
 * to the current passengers and compare the totals with the rating's capacities. Three flags
 * govern the move phase: loading or unloading after moving blocks further movement, moving after
 * loading or unloading blocks another load, and resetMoveStatus clears all three.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TransportUnit extends VehicleUnit implements Cloneable {

	/**
	 * Range limit shared by both machine guns; initializeUnit sets it to 8.
	 */
	private int mgRange;
	
	private boolean hasAAmg;
	/**
	 * Fire strengths of the two machine guns. The FF value counts only against targets in the
	 * front arc, while the AA value counts at any facing; both count only within mgRange.
	 */
	private int AAmgAPFP;

	private int FFmgAPFP;
	
	/**
	 * Name of the XML child whose value attribute holds the transport rating label.
	 */
	private String transportRatingXMLLabel = "transportrating";
	private TransportRating transportRating;

	/**
	 * Keyed by unit ID, so adding a unit whose ID is already present replaces the earlier entry.
	 */
	private HashMap<Integer, Unit> passengers;
	
	/**
	 * Null when no gun is attached; addTowedGun ignores a second gun while this is set.
	 */
	private GunUnit towedGun;
	
	// Only one load or unload move per move phase
	private boolean hasLoadedOrUnloaded;
	// Cleared when loading/unloading after having moved
	private boolean canLegallyMove;
	// Cleared when moving after having loaded/unloaded
	private boolean canLegallyLoadOrUnload;
	
	/**
	 * Lets passengers of transport-type vehicles fire; passengers of AFV-type vehicles may fire
	 * regardless of this flag.
	 */
	private boolean passengersCanFireFromTransports = false;
	
	public TransportUnit() {
		passengers = new HashMap<Integer, Unit>();
		hasLoadedOrUnloaded = false;
		canLegallyMove = true;
		towedGun = null;
		// Stays in effect only until initializeUnit reads the aamg value from XML.
		hasAAmg = true; // default
		AAmgAPFP = 0;
		FFmgAPFP = 0;
	}

	@Override
	public void initializeUnit(XmlReader.Element unitDetails) {
		super.initializeUnit(unitDetails);
		mgRange = 8;
		// The rating falls back to NONE when the element is absent or its label is not recognised.
		transportRating = TransportRating.NONE;
		if (unitDetails.hasChild(transportRatingXMLLabel)) {
			String transportRatingString = unitDetails
					.getChildByName(transportRatingXMLLabel)
					.getAttribute("value");
			transportRating = TransportRating.fromString(transportRatingString);
		}
		// The aamg, aamgapfp and ffmgapfp children must be present with parsable values, since
		// each is read without a presence check.
		hasAAmg = Boolean.parseBoolean(unitDetails.getChildByName("aamg").getAttribute("value"));
		AAmgAPFP = Integer.parseInt(unitDetails.getChildByName("aamgapfp").getAttribute("value"));
		FFmgAPFP = Integer.parseInt(unitDetails.getChildByName("ffmgapfp").getAttribute("value"));
	}
	
	public String dumpUnit() {
		// Prefixes "Vehicle ", puts each passenger's own dump on a new line, then names any towed
		// gun.
		String result = super.dumpUnit();
		result = "Vehicle " + result;
		if (this.hasPassengers()) {
			result += " with passengers:";
			for (Unit passenger : this.getPassengerList()) {
				result += "\n" + passenger.dumpUnit();
			}
			result += "\n";
		}
		if (this.hasTowedGun()) {
			result += "with towed gun: ";
			result += this.getTowedGun().getUnitName();
		}
		return result;
	}
	
	@Override
	public String saveUnit() {
		String result = super.saveUnit();
		// Appends passenger and towed-gun blocks after the vehicle's own XML; each unit is
		// referenced by its file ID.
		result += savePassengers();

		result += saveTowedGun();
		
		return result;
	}

	private String saveTowedGun() {
		String result = "";
		
		// Written only when the rating can tow at all and a gun is attached.
		if ((this.getTransportRating().getTowCapacity() != GunType.NONE) && (this.hasTowedGun())) {
			result += "<towed>\n";
			result += "<unitID value=\""
					+ this.getTowedGun().getFileID()
					+ "\"/>\n";
			result += "</towed>\n";
		}
		
		return result;
	}
	
	private String savePassengers() {
		String result = "";

		// Skipped for a NONE rating even if the map holds passengers.
		if ((this.transportRating != TransportRating.NONE) 
				&& (this.hasPassengers())) {
			result += "<passengers>\n";
			for (Unit passenger : passengers.values()) {
				result += "<passenger>\n";
				result += "<unitID value=\""
						+ passenger.getFileID()
						+ "\"/>\n";
				if (passenger.hasSupportWeapon()) {
					result += "<supportweaponID value=\""
							+ passenger.getSupportWeapon().getID()
							+ "\"/>\n";
				} else {
					// A value of 0 records a passenger without a support weapon.
					result += "<supportweaponID value=\"0\"/>\n";
				}
				result += "</passenger>\n";
			}
			result += "</passengers>\n";
		}
		
		return result;
	}
	
	@Override
	public void setPinned(boolean isPinned) {
		// Only non-AFV vehicles take the pin, and it then spreads to every passenger and to the
		// towed gun, each of which is also hidden.
		if (!this.isAFVType()) {
			super.setPinned(isPinned);
			if (this.hasPassengers()) {
				for (Unit passenger : this.getPassengerList()) {
					passenger.setPinned(isPinned);
					passenger.hideUnit();
				}
			}
			if (this.hasTowedGun()) {
				this.getTowedGun().setPinned(isPinned);
				this.getTowedGun().hideUnit();
			}
		}
	}
	
	@Override
	public void resetAllStatus() {
		super.resetAllStatus();
		if (this.hasPassengers()) {
			for (Unit passenger : passengers.values()) {
				passenger.resetAllStatus();				
			}
		}
	}
	
	@Override
	public void resetMoveStatus() {
		super.resetMoveStatus();
		// Starting a new move phase also restores the move and load permissions and clears the
		// loaded flag.
		this.clearLoadedOrUnloaded();
	}
	
	@Override
	public void delete() {
		// Deletes the cargo before the vehicle itself, then drops the gun reference and empties
		// the map.
		for (Unit passenger : this.getPassengerList()) {
			passenger.delete();
		}
		if (this.hasTowedGun()) {
			this.getTowedGun().delete();
			this.removeTowedGun();
		}
		passengers.clear();
		super.delete();
	}
	
	public void setAAmg (boolean AA) {
		this.hasAAmg = AA;
	}
	
	public boolean getAAmg() {
		return this.hasAAmg;
	}
	
	public void setAAmgApfp(int apfp) {
		this.AAmgAPFP = apfp;
	}
	
	public int getAAmgApfp() {
		return this.AAmgAPFP;
	}
	
	public void setFFmgApfp(int apfp) {
		this.FFmgAPFP = apfp;
	}
	
	public int getFFmgApfp() {
		return this.FFmgAPFP;
	}
	
	protected int getMgRange() {
		return this.mgRange;
	}
	
	@Override
	public int getCloseAssaultDefendingApfp() {
		// Sums both machine guns, using 2 when that sum is 0, then adds each passenger's
		// close-assault value; e.g. guns of 0 and 0 with passengers worth 3 and 1 give 2 + 4 = 6.
		int result = this.getAAmgApfp() + this.getFFmgApfp();
		if (result == 0)
			result = 2;
		if (this.hasPassengers()) {
			result += getTotalPassengersCloseAssaultDefendingApfp();
		}
		return result;
	}
	
	private int getTotalPassengersCloseAssaultDefendingApfp() {
		int result = 0;
		for (Unit passenger : this.getPassengerList()) {
			result += passenger.getPassengerCloseAssaultApfp();
		}
		return result;
	}
	
	public void selectAllPassengers() {
		for (Unit passenger : this.getPassengerList()) {
			passenger.setSelected(true);
			if (passenger.hasSupportWeapon()) {
				passenger.getSupportWeapon().setSelected(true);
			}
		}
	}
	
	public TransportRating getTransportRating () {
		return this.transportRating;
	}
	
	public boolean canCarryPassengers() {
		return this.transportRating != TransportRating.NONE;
	}
	
	public void addPassenger(Unit passenger) {
		// Performs no capacity check; hasRoomForUnit and hasRoomForUnits answer that question
		// separately.
		this.passengers.put(passenger.getID(), passenger);
	}
	
	public void removePassenger(Unit passenger) {
		// Removing a unit that is not aboard does nothing.
		if (this.passengers.containsKey(passenger.getID())) {
			this.passengers.remove(passenger.getID());
		}
	}
	
	public Collection<Unit> getPassengerList() {
		// Returns a live view of the map's values, so later additions and removals show through
		// it.
		return passengers.values(); 
	}
	
	public int getPassengerCount() {
		// An attached towed gun counts as one extra passenger.
		int result = passengers.size();
		if (towedGun != null)
			result++;
		return result;
	}
	
	public ArrayList<Unit> getSquadsList() {
		ArrayList<Unit> result = new ArrayList<Unit>();
		for (Unit passenger : this.getPassengerList()) {
			if (passenger.isLeader() == false) {
				result.add(passenger);
			}
		}
		return result;
	}
	
	public ArrayList<Unit> getLeadersList() {
		ArrayList<Unit> result = new ArrayList<Unit>();
		for (Unit passenger : this.getPassengerList()) {
			if (passenger.isLeader() == true) {
				result.add(passenger);
			}
		}
		return result;
	}

	public boolean hasPassengers() {
		return this.passengers.size() > 0;
	}
	
	private int squadPassengers() {
		int result = 0;
		for (Unit passenger : this.getPassengerList()) {
			if (passenger.isLeader() == false) {
				result++;
			}
		}
		return result;
	}
	
	/**
	 * Full squads count as two half squads and half units as one, while leaders are excluded; e.g.
	 * one squad, one half squad and a leader give 3.
	 */
	private int halfSquadPassengers() {
		int result = 0;
		for (Unit passenger : this.getPassengerList()) {
			if (passenger.isLeader() == false) {
				result++;
				if (!passenger.isHalfUnit())
					result++;
			}
		}
		return result;
	}
	
	private int leaderPassengers() {
		int result = 0;
		for (Unit passenger : this.getPassengerList()) {
			if (passenger.isLeader() == true) {
				result++;
			}
		}
		return result;
	}

	private int supportWeaponPassengers() {
		int result = 0;
		for (Unit passenger : this.getPassengerList()) {
			if (passenger.hasSupportWeapon()) {
				result++;
			}
		}
		return result;
	}

	public boolean hasRoomForGun(GunUnit gun) {
		if (this.hasTowedGun()) 
			return false;
		return true;
	}
	
	public boolean hasRoomForUnit(Unit unit) {
		ArrayList<Unit> squads = new ArrayList<Unit>();
		squads.add(unit);
		return this.hasRoomForUnits(squads);
	}
	
	public boolean hasRoomForUnits(ArrayList<Unit> squads) {
		boolean result = false;
		// HALF-rated vehicles are measured in half squads, since their whole-squad capacity rounds
		// down to 0; all other ratings count whole squads.
		if (transportRating == TransportRating.HALF) {
			result = hasRoomForUnitsInJeep(squads);
		} else {
			result = hasRoomForUnitsInTransport(squads);
		}
		return result;
	}
	
	private boolean hasRoomForUnitsInJeep(ArrayList<Unit> squads) {
		// Fails if any of the three totals exceeds the rating; e.g. an empty HALF vehicle accepts
		// a half squad (1 ≤ 1) but not a full squad (2 > 1).
		boolean result = true;
		int halfSquadsCount = halfSquadPassengers();
		int leaderCount = leaderPassengers();
		int supportWeaponsCount = supportWeaponPassengers();
		for (Unit squad : squads) {
			if (squad.isLeader()) {
				leaderCount++;
			} else {
				halfSquadsCount++;
				if (!squad.isHalfUnit())
					halfSquadsCount++;
				if (squad.hasSupportWeapon()) {
					supportWeaponsCount++;
				}
			}
		}
		if ((halfSquadsCount > transportRating.getHalfSquadCapacity())
				|| (leaderCount > transportRating.getLeaderCapacity())
				|| (supportWeaponsCount > transportRating.getSupportWeaponCapacity())) {
			result = false;
		}
		return result;		
	}

	private boolean hasRoomForUnitsInTransport(ArrayList<Unit> squads) {
		boolean result = true;
		// Every squad counts as 1 whatever its size; e.g. a TWO vehicle with one squad aboard
		// accepts one more squad (2 ≤ 2) but not two (3 > 2). With NONE every capacity is 0, so
		// any candidate fails.
		int squadsCount = squadPassengers();
		int leaderCount = leaderPassengers();
		int supportWeaponsCount = supportWeaponPassengers();
		for (Unit squad : squads) {
			if (squad.isLeader()) {
				leaderCount++;
			} else {
				squadsCount++;
				if (squad.hasSupportWeapon()) {
					supportWeaponsCount++;
				}
			}
		}
		if ((squadsCount > transportRating.getSquadCapacity())
				|| (leaderCount > transportRating.getLeaderCapacity())
				|| (supportWeaponsCount > transportRating.getSupportWeaponCapacity())) {
			result = false;
		}
		return result;		
	}

	public void setHasMovedInTurn(boolean hasMoved) {
		// Moving after a load or unload this phase forbids a further load or unload.
		super.setHasMovedInTurn(hasMoved);
		if (hasMoved) {
			if (this.hasLoadedOrUnloaded()) {
				this.cannotLegallyLoadOrUnload();
			}
		}
	}
	
	public boolean hasLoadedOrUnloaded() {
		return this.hasLoadedOrUnloaded;
	}
	
	public void setLoadedOrUnloaded() {
		this.hasLoadedOrUnloaded = true;
		// Loading or unloading after the vehicle has moved ends its movement, so canMove returns
		// false until the flags are reset.
		if (this.hasMovedInTurn()) {
			this.cannotLegallyMove();
		}
	}
	
	public void clearLoadedOrUnloaded() {
		this.hasLoadedOrUnloaded = false;
		this.canLegallyMove = true;
		this.canLegallyLoadOrUnload = true;
	}

	private void cannotLegallyMove() {
		this.canLegallyMove = false;
	}
	
	private boolean canLegallyMove() {
		return this.canLegallyMove;
	}

	@Override
	public boolean canMove() {
		// A load or unload after moving ends the transport's movement for this phase.
		return super.canMove() && this.canLegallyMove();
	}

	private void cannotLegallyLoadOrUnload() {
		this.canLegallyLoadOrUnload = false;
	}
	
	private boolean canLegallyLoadOrUnload() {
		return this.canLegallyLoadOrUnload;
	}
	
	public boolean canUnloadPassengers() {
		boolean result = false;
		
		// Requires permission this phase and some cargo; a towed gun alone counts as cargo.
		if ((this.canLegallyLoadOrUnload()
				&& (this.hasTowedGun() || this.hasPassengers()))) {
			result = true;
		}
		
		return result;
	}
	
	private boolean hasPassengersThatCanAttack() {
		// AFV passengers may always fire, while transport passengers fire only when
		// passengersCanFireFromTransports is set.
		return this.hasPassengers() 
				&& (this.isAFVType()
						|| (this.isTransportType() && this.passengersCanFireFromTransports));
	}

	/**
	 * Totals each passenger's strength at the given distance, skipping unselected passengers when
	 * selectedOnly is true; returns 0 when the passengers cannot attack.
	 */
	protected int getPassengerSelectedApfpInRange(boolean selectedOnly, float dist) {
		int result = 0;
		if (this.hasPassengersThatCanAttack()) {
			for (Unit passenger : this.getPassengerList()) {
				boolean doIt = true;
				if (selectedOnly) {
					if (!(passenger.isSelected()))
						doIt = false;
				}
				if (doIt) {
					result += passenger.getPassengerApfpInRange(dist);
				}
			}
		}
		return result;
	}

	@Override
	protected int getPassengerApfpInRange(float dist) {
		return this.getPassengerSelectedApfpInRange(false, dist);
	}
	
	@Override
	protected int getPassengerSelectedApfpInRange(float dist) {
		return this.getPassengerSelectedApfpInRange(true, dist);
	}
	
	protected void setSelectedPassengersAsFired(boolean hasFired) {
		// Marks and hides only selected passengers, and only when passengers may attack.
		if (this.hasPassengersThatCanAttack()) {
			for (Unit passenger : this.getPassengerList()) {
				if (passenger.isSelected()) {
					passenger.setFired(hasFired);
					passenger.hideUnit();
				}
			}
		}
	}
	
	@Override
	public int getUnitAPFPInRange(float dist, int facing) {
		int result = super.getUnitAPFPInRange(dist, facing);
		// Adds the strength of all passengers, selected or not, to the base value.
		result += this.getPassengerApfpInRange(dist);
		return result;
	}

	/**
	 * Example with FF 4, AA 2 and mgRange 8: a target at distance 6 in the front arc gives 6, one
	 * outside the arc gives 2, and one at 9 gives 0. A vehicle that cannot attack gives 0.
	 */
	private int getVehicleAPFPInRange(float dist, int facing) {
		int result = 0;
		if (this.canAttack()) {
			if (this.isFacingInFrontArc(facing) && (this.getMgRange() >= dist)) {
				result += this.getFFmgApfp();
			}
			if (this.getMgRange() >= dist) {
				result += this.getAAmgApfp();
			}
		}
		return result;
	}
	
	@Override
	public int getUnitSelectedAPFPInRange(float dist, int facing) {
		int result = this.getVehicleAPFPInRange(dist, facing);
		result += this.getPassengerSelectedApfpInRange(dist);
		return result;
	}

	@Override
	public int getUnitSelectedAPFPInRange(float dist) {
		// Passes facing 0 to the front-arc test.
		int result = this.getVehicleAPFPInRange(dist, 0);
		result += this.getPassengerSelectedApfpInRange(dist);
		return result;
	}
	
	public void addTowedGun(GunUnit gun) {
		if (this.towedGun == null) {
			this.towedGun = gun;
		}
	}
	
	public void removeTowedGun() {
		this.towedGun = null;
	}
	
	public GunUnit getTowedGun() {
		return this.towedGun;
	}
	
	public boolean hasTowedGun() {
		return this.towedGun != null;
	}
	
	public boolean canTowGun(GunUnit gun) {
		boolean result = false;
		
		if (!this.hasTowedGun()) {
			// Needs no gun already attached and the gun's type to pass isSmaller against the
			// rating's tow capacity.
			if (gun.getGunType().isSmaller(this.getTransportRating().getTowCapacity())) {
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Picks the lowest priority value and breaks ties by the highest casualty rating; on a full
	 * tie the first passenger in map iteration order is kept. Returns null when there are no
	 * passengers.
	 */
	public Unit getLowestPriorityPassengerWithHighestCasualtyRating() {
		Unit LowestPassenger = null;

		for (Unit passenger : this.passengers.values()) {
			if (LowestPassenger == null) {
				LowestPassenger = passenger;
			} else if (passenger.getPriority() < LowestPassenger.getPriority()) {
				LowestPassenger = passenger;
			} else if (passenger.getPriority() 
					== LowestPassenger.getPriority()) {
				if (passenger.getCasualtyRating() 
						> LowestPassenger.getCasualtyRating()) {
					LowestPassenger = passenger;
				}
			}
		}

		return LowestPassenger;

	}
	
	public int getTotalPassengerGrenades() {
		int grenades = 0;
		for (Unit passenger : passengers.values()) {
			// Counts one for each passenger whose support weapon is a grenade.
			if (passenger.hasSupportWeapon() && passenger.getSupportWeapon().isGrenade()) {
				grenades++;
			}
		}
		return grenades;
	}
	
	public int getPassengerLeaderModifier(boolean onlySelectedUnits) {
		int result = 0;
		for (Unit passenger : passengers.values()) {
			// Keeps the largest leader modifier among leader passengers, or only the selected ones
			// when requested; returns 0 if none qualify.
			if (passenger.isLeader() && (!onlySelectedUnits || passenger.isSelected())) {
				if (passenger.getLeaderModifier() > result) {
					result = passenger.getLeaderModifier();
				}
			}
		}
		return result;
	}
	
	public int getPassengerLeaderModifier() {
		return this.getPassengerLeaderModifier(true);
	}
	
	@Override
	public int getPoints() {
		// The total covers the vehicle, every passenger and any towed gun.
		int result = super.getPoints();
		
		if (this.hasPassengers()) {
			result += this.getPassengerPoints();
		}
		if (this.hasTowedGun()) {
			result += this.getTowedGun().getPoints();
		}
		
		return result;
		
	}
	
	private int getPassengerPoints() {
		int result = 0;
		
		for (Unit passenger : this.getPassengerList()) {
			result += passenger.getPoints();
		}
		
		return result;
	}
	

}
