/*
 * Keeps the units of one map hex in the inherited units map, keyed by unit ID, with the
 * renderOrder deque deciding draw order and which unit is on top: leaders are appended at the
 * tail, other units are pushed at the head, and the tail entry is the top unit. New units go
 * through addUnitToStack, which caps the stack at four units by eliminating the weakest and then
 * re-lays out the collapsed stack; removal drops the ID from both collections so they stay in
 * step. The layout methods give each unit graphic, and each support weapon graphic, its own slot.
 * The query methods combine per-unit values: movement from ranges, anti-personnel firepower as a
 * sum, anti-tank rating as the highest index, leader modifier as the best leader's. Several
 * methods change unit and weapon selection before an attack, so the selection-filtered firepower
 * queries give different results once those have run.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AI.AIOpportunityFireAssessmentData;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every value in the inherited units map is cast to Unit throughout, so only Unit instances should
 * be put into it.
 */
public class UnitStack extends BaseStack {

	/**
	 * Held only for outside callers through its getter and setter; nothing in this class reads it.
	 */
	private float threatAssessment;
	
	public UnitStack(String hexLocation, StateEngine stateEngine) {
		super(hexLocation, stateEngine);
		// Replaces the units map after the base constructor so the stack starts with an empty
		// HashMap keyed by unit ID.
		units = new HashMap<Integer, BaseUnit>();
	}
	
	@Override
	public boolean isEqual(BaseStack stack) {
		boolean isEqual = false;
		if (stack !=null && stack.isInfantryStack()) {
			UnitStack infantry = (UnitStack) stack;
			if (getTopUnitInStack() != null && infantry.getTopUnitInStack() != null && getTopUnitInStack().getID() == infantry.getTopUnitInStack().getID()) isEqual = true;
		}
		return isEqual;
	}
	
	public float showContentsOfStack() {
		return showContentsOfStack(0);
	}
	
	/**
	 * Spreads the stack out in a horizontal row. Each unit, and each support weapon before its
	 * unit, takes the next slot i, moving 105 pixels left: in column 3 slot 0 is at x = 29 + 351 =
	 * 380 and slot 1 at 275. Odd columns sit half a hex (68) higher than even ones. With 10 hex
	 * rows and row 2, an even column gives y = 8*136 - 136 + 60 = 1012 and an odd column gives
	 * 1080, each minus the yPosition returned by the base class.
	 */
	public float showContentsOfStack(float yPosition) {
		int i = 0;
		float x, y;
		yPosition = super.showContentsOfStack(yPosition);
		 // Walks renderOrder from the head, so non-leaders are placed first and leaders, kept at
		 // the tail, end up furthest left.
		 for( int pos : renderOrder ){
			if (getUnit(pos).getSupportWeapon() != null) {
				if (unitStackProperties.getColumn()%2==0){
					x = 29 + ((unitStackProperties.getColumn() * 117)-(i*105));
					y = (numberHexRows - (unitStackProperties.getRow()))*136 -136  + 60 - yPosition;
					getUnit(pos).getSupportWeapon().setUIPosition(new Vector2(x, y));
					// A large z-index raises the graphic within its parent's draw order so it is
					// drawn over the map.
					getUnit(pos).getSupportWeapon().getWeaponsGraphics().setZIndex(100);
				} else {
					x = 29 + ((unitStackProperties.getColumn() * 117)-(i*105));
					y = ((numberHexRows - (unitStackProperties.getRow()))*136) -68 + 60 - yPosition;
					getUnit(pos).getSupportWeapon().setUIPosition(new Vector2(x, y));
					getUnit(pos).getSupportWeapon().getWeaponsGraphics().setZIndex(100);
				}
				i++;
			}
			
			
			if (unitStackProperties.getColumn()%2==0){
				x = 29 + ((unitStackProperties.getColumn() * 117)-(i*105));
				y = (numberHexRows - (unitStackProperties.getRow()))*136 -136  + 60 - yPosition;
				getUnit(pos).setUIPosition(new Vector2(x, y));
			} else {
				x = 29 + ((unitStackProperties.getColumn() * 117)-(i*105));
				y = ((numberHexRows - (unitStackProperties.getRow()))*136) -68 + 60 - yPosition;
				getUnit(pos).setUIPosition(new Vector2(x, y));
			}
			i++;
			getUnit(pos).getUnitGraphics().setZIndex(100);
		}
		return yPosition;
	}
	
	/**
	* Gets the Unit whose ID is pos.
	* @param pos
	* 	<p>The Unit ID to retrieve.</p>
	* @return Unit
	* 	<p>The Unit whose ID is pos.</p>
	*/
	private Unit getUnit(int pos){
		// Returns null when no unit has this ID; the cast is needed because the map is declared
		// with BaseUnit values.
		return (Unit) units.get(pos);
	}
	
	public void hideContentsOfStack() {
		hideContentsOfStack(0);
	}
	
	/**
	 * Collapses the stack into a diagonal pile. Slot i starts at yPosition and each step moves a
	 * graphic STACKSPACING left and STACKSPACING up, so later entries in renderOrder, leaders
	 * included, are drawn up and to the left. The column parity test is the reverse of
	 * showContentsOfStack's, but it gives the same half-hex offset: odd columns -68, even columns
	 * -136.
	 */
	public void hideContentsOfStack(int yPosition) {
		float x, y;
		super.hideContentsOfStack(yPosition);
		int i = yPosition;
		Logger.getInstance().writeLogs("Hide contents of stack at " + getHexLocation());
		for( int pos : renderOrder ) {
			if (!units.containsKey(pos)) {
				Logger.getInstance().writeLogs("Hide contents of stack at " + getHexLocation());				
			}
		}
		for( int pos : renderOrder ){
			// Skips render-order IDs that have no unit in the map, so the layout does not
			// dereference a missing unit.
			if (getUnit(pos) == null) continue;
			if (getUnit(pos).getSupportWeapon() != null) {
				if (unitStackProperties.getColumn()%2==1){
					x = 29 + ((unitStackProperties.getColumn() * 117)-(i*STACKSPACING));
					y = (((numberHexRows - (unitStackProperties.getRow()))*136) + 14 -68) + (i*STACKSPACING) - yPosition;
					getUnit(pos).getSupportWeapon().setUIPosition(new Vector2(x, y));
					getUnit(pos).getSupportWeapon().getWeaponsGraphics().setZIndex(100);
				} else {
					x = 29 + ((unitStackProperties.getColumn() * 117)-(i*STACKSPACING));
					y = (((numberHexRows - (unitStackProperties.getRow()))*136) + 14 -136) + (i*STACKSPACING) - yPosition;
					getUnit(pos).getSupportWeapon().setUIPosition(new Vector2(x, y));
					getUnit(pos).getSupportWeapon().getWeaponsGraphics().setZIndex(100);
				}
				i++;
			}
			if (unitStackProperties.getColumn()%2==1){
				x = 29 + ((unitStackProperties.getColumn() * 117)-(i*STACKSPACING));
				y = (((numberHexRows - (unitStackProperties.getRow()))*136) + 14 -68) + (i*STACKSPACING) - yPosition;
				getUnit(pos).setUIPosition(new Vector2(x, y));
			} else {
				x = 29 + ((unitStackProperties.getColumn() * 117)-(i*STACKSPACING));
				y = (((numberHexRows - (unitStackProperties.getRow()))*136) + 14 -136) + (i*STACKSPACING) - yPosition;
				getUnit(pos).setUIPosition(new Vector2(x, y));
			}
			getUnit(pos).getUnitGraphics().setZIndex(100);
			i++;
		}
	}


	/**
	 * Prints out a verbose dump of each unit in the UnitStack.
	 */
	public void dumpContents() {
		super.dumpContents();
		Unit unit;
		// HashMap iteration order is unspecified, so units are printed in no particular order.
		Iterator iter = units.values().iterator();
		while (iter.hasNext()) {
			unit = (Unit) iter.next();
			System.out.println(unit.dumpUnit());
		}
	}

	public Nationality getAlignment() {
		// Takes the nationality of the top unit only; throws NullPointerException on an empty
		// stack because getTopUnitInStack returns null.
		return getTopUnitInStack().getAlignment();
	}

	public void resetAllStatus() {
		for (Unit unit : getUnits().values()) {
			unit.resetAllStatus();
		}
	}

	public void resetMoveStatus() {
		for (Unit unit : getUnits().values()) {
			unit.resetMoveStatus();
		}
	}

	public String saveStack() {
		// Wraps each unit's saveUnit text in unit tags, in map iteration order; an empty stack
		// yields an empty string.
		String saveGame = "";
		for (Unit unit : getUnits().values()) {
			saveGame += "<unit>\n";
			saveGame += unit.saveUnit();
			saveGame += "</unit>\n";
		}
		return saveGame;
	}

	/**
	 * Returns the movement range of the Unit in the UnitStack with the highest
	 * movement range. But if any unit has a heavy support weapon, that -1 is
	 * deducted.
	 *
	 * @return int The movement rating of the unit with the highest movement
	 *         range.
	 */
	public int getMovementPointsRemaining(boolean selected) {
		// With selected false every unit counts; with true only selected units do. Example: ranges
		// 4 and 6 with one heavy weapon during an assault move give 6, then 5, then 5/2 = 2. An
		// assault move with a range of 1 gives 0, and a result of 0 skips the penalties.
		int movementRange = 0;
		boolean hasHeavyWeapon = false;
		for (BaseUnit base : units.values()) {
			Unit unit = (Unit) base;
			if ((selected && unit.isSelected()) || !selected) {
				if (unit.getMovementRange() > movementRange) {
					movementRange = unit.getMovementRange();
				}
				if (unit.hasHeavySupportWeapon()) {
					hasHeavyWeapon = true;
				}
			}
		}
		if (movementRange > 0) {
			if (hasHeavyWeapon) {
				movementRange = movementRange - 1;
			}
			if (unitStackProperties.isAssaultMove() && movementRange > 1) {
				movementRange = (int) Math.floor((movementRange / 2));
			} else if (unitStackProperties.isAssaultMove()) {
				movementRange = 0;
			}
		}
		return movementRange;
	}

	/**
	 * @return int The Stack's combat movement range.
	 */
	public int getCombatMovementRange() {

		// Starts from 100 so the first unit sets the minimum; an empty stack keeps 100 and returns
		// 50.
		int movementRange = 100;

		for (BaseUnit unit : units.values()) {
			if (unit.getMovementRange() < movementRange) {
				movementRange = unit.getMovementRange();
			}
		}
		// Each leader raises the running value in turn, so two leaders can compound. Example: a
		// minimum of 4 with a range-6 leader becomes 6, which the halving turns into 3.
		for (BaseUnit unit : units.values()) {
			if (unit.getUnitType().equals("leader")
					&& unit.getMovementRange() >= (movementRange + 2)) {
				movementRange = movementRange + 2;
			} else if (unit.getUnitType().equals("leader")
					&& unit.getMovementRange() >= (movementRange + 1)) {
				movementRange++;
			}
		}
		// The division is already integer, so Math.floor has nothing left to round.
		movementRange = (int) Math.floor(movementRange / 2);

		return movementRange;
	}

	public boolean canAdvance() {
		boolean canAdvance = false;
		for (BaseUnit unit : units.values()) {
			// One selected, unpinned unit is enough for the stack to advance.
			if (unit.isSelected() && !unit.isPinned()) {
				canAdvance = true;
				break;
			}
		}
		return canAdvance;
	}

	/**
	 * Adds a Unit to this UnitStack.
	 *
	 * @param unit
	 *            <p>The Unit to add.</p>
	 * @return boolean
	 *            <p>True if the Unit is successfully added.</p>
	 */
	public boolean addUnitToStack(Unit unit) {
		
		// Runs before the duplicate check, so support weapon properties are updated even when the
		// unit is already in the stack.
		unitStackProperties.updateSupportWeaponsProperties(unit.getSupportWeapon());

		// Duplicates are detected through renderOrder rather than the map, so both must hold the
		// same IDs.
		if (!renderOrder.contains(unit.getID())) {
			units.put(unit.getID(), unit);
			if (unit.getUnitType().equals("leader")) {
				// Leaders go to the tail, which makes a leader the top unit whenever one is
				// present.
				renderOrder.addLast(unit.getID());
			} else {
				renderOrder.addFirst(unit.getID());
			}
			// keep only best four units
			if (getStackCount() > 4) {
				// A fifth unit triggers one elimination, which can remove the unit just added if
				// it is the weakest.
				eliminateWeakestUnit();
			}
			hideContentsOfStack();
		} else {
			Gdx.app.log("", "");
		}
		
		Logger.getInstance().writeLogs("Successfully added unit to Stack");
		// Returns true in every case, including when the unit was already present.
		return true;
	}

	/**
	 * Finds weakest non leader unit in a stack. if equal cps, then return non SW unit.
	 * 
	 * @return weakest Unit
	 */
	private Unit findWeakestUnit() {
		// Skips leaders. The lowest casualty rating wins; on a tie a unit without a support weapon
		// replaces one that has one, and otherwise the first found in map order stays. Returns
		// null when only leaders are present.
		Unit weakest = null;
		Iterator<Unit> iter = getUnits().values().iterator();
		while (iter.hasNext()) {
			Unit unit = (Unit) iter.next();
			if (!unit.isLeader()) {
				if (weakest == null || unit.getCasualtyRating() < weakest.getCasualtyRating()) {
					weakest = unit;
				} else if (unit.getCasualtyRating() == weakest.getCasualtyRating()) {
					// prefer to remove non SW units
					if (!unit.hasSupportWeapon() && weakest.hasSupportWeapon()) {
						weakest = unit;
					}
				}
			}
		}
		return weakest;
	}

	/**
	 * Lowest leader modifier wins, ties keeping the first in map order; returns null when there is
	 * no leader.
	 */
	private Unit findWeakestLeader() {
		Unit weakest = null;
		Iterator<Unit> iter = getUnits().values().iterator();
		while (iter.hasNext()) {
			Unit unit = (Unit) iter.next();
			if (unit.isLeader()) {
				if (weakest == null || unit.getLeaderModifier() < weakest.getLeaderModifier()) {
					weakest = unit;
				}
			}
		}
		return weakest;
	}

	public void eliminateWeakestUnit() {
		// Falls back from the weakest non-leader to the weakest leader. As a last resort it looks
		// up the unit whose ID equals the stack count minus one.
		Unit weakest = findWeakestUnit();
		if (weakest == null){
			weakest = findWeakestLeader();
		}
		if (weakest == null){
			weakest = getUnit(getStackCount()-1);
		}
		
		removeUnitFromStack(weakest.getID());
		weakest.delete();
	}


	/**
	 *
	 * Adds a unit stack to this stack, then clears the other stack.
	 */
	public void addStacktoStack(UnitStack unitStack) {
		// Merging a stack into itself would end with clearing this stack, so it returns early.
		if (unitStack == this)
			return;

		getStackCount();

		// Iterates over the copy from getUnits, and each addUnitToStack may trigger the four-unit
		// cap and eliminate a unit, so merging two full stacks keeps at most four.
		Iterator<Unit> iter = unitStack.getUnits().values().iterator();
		while (iter.hasNext()) {
			Unit unit = (Unit) iter.next();
			addUnitToStack(unit);

		}

		unitStack.clear();
	}

	/**
	 * Removes a Unit from this UnitStack and deletes it if requested.
	 *
	 * @param unitID
	 *            <p>The id of the Unit to remove.</p>
	 */
	public void removeUnitFromStack(int unitID, boolean delete) {
		Unit unit = getUnit(unitID);
		units.remove(unitID);
		// ArrayDeque has only remove(Object), so the int is boxed and the first matching ID is
		// removed by value, not by position.
		renderOrder.remove(unitID);
		// When the ID is absent, unit is null and deleting it throws NullPointerException.
		if (delete) unit.delete();
	}

	public void removeUnitFromStack(int unitID) {
		removeUnitFromStack(unitID, true);
	}


	public Map<Integer, Unit> getUnits() {
		// Only the map is copied; the Unit objects inside are the ones the stack holds. The raw
		// Map cast bridges the BaseUnit-valued field to the Unit-valued copy.
		HashMap<Integer, Unit> copy = new HashMap<Integer, Unit>((Map) units);
		return copy;
	}

	public Unit getTopUnitInStack() {
		// The tail of renderOrder is the top unit; an empty deque gives null.
		Integer topID = renderOrder.peekLast();
		return topID == null ? null : getUnit(topID);
	}


	public ArrayDeque<Integer> getRenderOrder(){
		// Returns the live deque, so changes to it alter the layout order and the top unit.
		return renderOrder;
	}

	public void setAssaultMove(boolean assaultMove) {
		// Once the stack has already moved using an assault move, this setter has no effect.
		if (! unitStackProperties.isAlreadyMoveUsingAssaultMove())  unitStackProperties.setAssaultMove(assaultMove);
	}

	/**
	 * Does at least one Unit in the stack have a smoke round that can be
	 * fired?
	 *
	 * @return boolean True if the stack has a smoke round that can be fired. False, otherwise.
	 */
	public boolean hasSelectedUnitsThatCanFireSmoke() {
		boolean canFireSmoke = false;
		for (BaseUnit base : units.values()) {
			Unit unit = (Unit) base;
			// A unit qualifies only if it is selected, has not moved this turn and reports a smoke
			// round.
			if (unit.isSelected() && !unit.hasMovedInTurn
				&& unit.canFireSmoke()) {
				canFireSmoke = true;
				break;
			}
		}
		return canFireSmoke;
	}

	/**
	 * Marks the first selected, unmoved Unit that can fire smoke as having fired smoke.
	 */
	public void firedSmoke() {
		// Marks just the first qualifying unit in map order, so one call spends one smoke round.
		if (hasSelectedUnitsThatCanFireSmoke()) {
			for (BaseUnit base : units.values()) {
				Unit unit = (Unit) base;
				if (unit.isSelected() && !unit.hasMovedInTurn
					&& unit.canFireSmoke()) {
					unit.setFiredSmoke();
					break;
				}
			}
		}
	}

	public boolean hasLeader() {
		boolean hasLeader = false;
		for (BaseUnit base : units.values()) {
			Unit unit = (Unit) base;
			if (unit.isLeader()) {
				hasLeader = true;
				break;
			}
		}
		return hasLeader;
	}

	/**
	 * The best leader modifier in the stack
	 *
	 * @return int Best leader modifier
	 */
	public int getLeaderModifier(boolean selected) {
		// Starts at 0, so a stack with no qualifying leader, or only leaders with modifiers of 0
		// or below, returns 0. With selected false all leaders count.
		int leaderModifier = 0;
		for (BaseUnit base : units.values()) {
			Unit unit = (Unit) base;
			if (unit.isLeader() && ((selected && unit.isSelected()) || !selected)) {
				// can only use the best leader's LM
				if (unit.getLeaderModifier() > leaderModifier) {
					leaderModifier = unit.getLeaderModifier();
				}
			}
		}
		return leaderModifier;
	}

	public int getLeaderModifier() {
		// The no-argument form counts only selected leaders.
		return getLeaderModifier(true);
	}

	public int getLeaderModifierForOpportunityFire() {
		int leaderModifier = 0;
		for (BaseUnit base : units.values()) {
			Unit unit = (Unit) base;
			// Counts every leader that has not fired, selected or not.
			if (unit.isLeader() && !unit.isFired()) {
				// can only use the best leader's LM
				if (unit.getLeaderModifier() > leaderModifier) {
					leaderModifier = unit.getLeaderModifier();
				}
			}
		}
		return leaderModifier;
	}

	public String getFireLaneWeaponSound() {
		Map<String, String> sounds = new HashMap<>();
		String weaponSound = "";
		// The sound of the last unit with a support weapon in map order wins; when none has one,
		// the last unit's own sound is used, and an empty stack gives an empty string.
		for (BaseUnit unit : units.values()) {
			Unit infantry = (Unit) unit;
			if (infantry.hasSupportWeapon()) {
				weaponSound = infantry.getSupportWeapon().getWeaponSound();
				sounds.put(infantry.getSupportWeapon().getWeaponSound(), infantry.getSupportWeapon().getWeaponSound());
			}
		}
		// if the weapon sound is an empty string, then use the weapon sound of the infantry
		if (weaponSound.length() < 1) {
			for (BaseUnit unit : units.values()) {
				weaponSound = unit.getWeaponSound();
				sounds.put(unit.getWeaponSound(), unit.getWeaponSound());
			}
		}
		return weaponSound;
	}

	public boolean hasMachineGun() {
		// Reads properties kept up to date by addUnitToStack through
		// updateSupportWeaponsProperties.
		return unitStackProperties.hasMachineGun();
	}

	public void removePinnedUnits() {
		boolean removedUnit = false;
		for (BaseUnit unit : units.values()) {
			// Stops the loop after one removal, then restarts by recursion, so the map is never
			// changed mid-iteration; recursion depth equals the number of pinned units.
			if (unit.isPinned()) {
				removeUnitFromStack(unit.getID());
				unit.delete();
				removedUnit = true;
				break;
			}
		}
		if (removedUnit) removePinnedUnits();
	}

	/**
	 *
	 * @return int - Fire range of the stack
	 */
	public int getStackFireRange() {
		int range = 0;
		for (Unit unit : getUnits().values()) {
			// A unit counts only if canAttackRange accepts the range found so far; it then sets
			// the result to its own range, or to its support weapon's range when that is longer.
			if (unit.canAttackRange(range)) {
				range = unit.getRange();
				if (unit.getSupportWeapon() != null && unit.getSupportWeapon().getRange() > range) range = unit.getSupportWeapon().getRange();
			}
		}
		return range;
	}

	public int getStackAPFP() {
		int APFP = 0;
		for (Unit unit : getUnits().values()) {
			// Sums only selected units that can attack.
			if (unit.canAttack() && unit.isSelected()) {
				APFP += unit.getUnitAPFP();
			}
		}
		return APFP;
	}

	public ATFPRating getStackATFP() {
		// Considers every unit, selected or not, and keeps the rating with the highest index; NONE
		// when none has one.
		ATFPRating rating = ATFPRating.NONE;
		for (Unit unit : getUnits().values()) {
			ATFPRating newRating = unit.getUnitATFP();
			if (newRating.getIndex() > rating.getIndex()) rating = newRating;
		}
		return rating;
	}

	public boolean hasATFP() {
		return getStackATFP() != ATFPRating.NONE;
	}

	public boolean hasATFP(float range) {
		return getStackATFP(range) != ATFPRating.NONE;
	}

	public boolean hasATFP(Hex target) {
		// Measures the hex distance from this stack's hex to the target and checks the rating at
		// that range.
		Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(getHexLocation());
		float range = HexHelper.findRange(hex, target);
		return hasATFP(range);
	}

	public int getStackAPFP(float range) {
		int APFP = 0;
		for (Unit unit : getUnits().values()) {
			// Counts selected units whether or not they have already fired.
			if (unit.isSelected()) {
				APFP += unit.getUnitAPFPInRange(range);
			}
		}
		return APFP;
	}

	public int getStackAPFPForAIUse(float range) {
		int APFP = 0;
		for (Unit unit : getUnits().values()) {
			// For AI estimates: counts units that have neither fired nor been pinned, ignoring
			// selection.
			if (!unit.isFired() && !unit.isPinned()) {
				APFP += unit.getUnitAPFPInRange(range);
			}
		}
		return APFP;
	}

	public ATFPRating getStackATFP(float range, int facing) {
		return getStackSelectedUnitsATFP(range);
	}


	public ATFPRating getStackATFP(float range) {
		ATFPRating rating = ATFPRating.NONE;
		// Considers all units regardless of selection, keeping the highest rating index.
		for (Unit unit : getUnits().values()) {
			ATFPRating newRating = unit.getUnitATFPInRange(range);
			if (newRating.getIndex() > rating.getIndex()) rating = newRating;
		}
		return rating;
	}

	public int getStackAPFP(float range, int facing) {
		return getStackAPFP(range);
	}

	public int getStackSelectedUnitsAPFP(float range, int facing) {
		return getStackSelectedUnitsAPFP(range);
	}

	public int getStackSelectedUnitsAPFP(float range) {
		int APFP = 0;
		for (Unit unit : getUnits().values()) {
			// Counts selected units that have not fired, using each unit's selected-weapon
			// firepower at the range.
			if (unit.isSelected() && !unit.isFired()) {
				APFP += unit.getUnitSelectedAPFPInRange(range);
			}
		}
		return APFP;
	}

	public ATFPRating getStackSelectedUnitsATFP() {
		ATFPRating rating = ATFPRating.NONE;
		for (Unit unit : getUnits().values()) {
			// Uses range 0, so each unit's selected anti-tank rating is taken at point-blank
			// range.
			if (unit.isSelected() && unit.getUnitSelectedATFPInRange(0).getIndex() > rating.getIndex()) rating = unit.getUnitSelectedATFPInRange(0);
		}
		return rating;
	}

	public ATFPRating getStackSelectedUnitsATFP(float range) {
		ATFPRating rating = ATFPRating.NONE;
		for (Unit unit : getUnits().values()) {
			if (unit.isSelected() && unit.getUnitSelectedATFPInRange(range).getIndex() > rating.getIndex()) rating = unit.getUnitSelectedATFPInRange(range);
		}
		return rating;
	}


	/**
	 * Find the best AT support weapon and compare it to all AT weapons. If weapon is expendable,
	 * deselect it for later use.
	 *
	 * @param range - range to target
	 */
	public void selectBestATSupportWeapon(float range) {
		// Each selected unit whose selected support weapon has an anti-tank rating competes. A
		// lower rating than the best is shown a popup message and deselected. An equal rating
		// replaces the best, deselecting the old best only when its weapon is expendable. A higher
		// rating deselects the old best. Example: indexes 2 then 3 leave only the second selected.
		Unit bestUnit = null;
		ATFPRating bestRating = ATFPRating.NONE;

		for (Unit unit : getUnits().values()) {
			if (unit.isSelected()) {
				if (unit.hasSupportWeapon() && unit.getSupportWeapon().isSelected() &&
					unit.getUnitSelectedATFPInRange(range) != ATFPRating.NONE) {
					ATFPRating rating = unit.getUnitSelectedATFPInRange(range);
					if (rating.getIndex() < bestRating.getIndex()) {
						stateEngine.getHudUI().getMessagePopUp().updateText("message4");
						unit.deselectUnitAndWeapon();
					} else if (rating != ATFPRating.NONE && rating.getIndex() == bestRating.getIndex()) {
						if (bestUnit.getSupportWeapon().isExpendableWeapon()) {
							stateEngine.getHudUI().getMessagePopUp().updateText("message4");
							bestUnit.deselectUnitAndWeapon();
						}
						bestUnit = unit;
					} else {
						bestRating = rating;
						if (bestUnit != null) bestUnit.deselectUnitAndWeapon();
						bestUnit = unit;
					}
				} else if (!unit.isLeader()) {
					// Selected non-leaders without a rated weapon are deselected; leaders keep
					// their selection.
					unit.deselectUnitAndWeapon();
				}
			}
		}
	}

	/**
	 * After an AT Attack, the expendable weapon should be removed.
	 */
	public void removeSelectedExpendableWeapons() {
		for (Unit unit : getUnits().values()) {
			// Applies to every unit; each Unit decides whether it has a selected expendable weapon
			// to remove.
			unit.removeSelectedExpendableWeapon();
		}
	}

	/**
	 * After a close combat attack, the expendable close combat weapon should be removed.
	 */
	public void removeCloseCombatExpendables() {
		for (Unit unit : getUnits().values()) {
			unit.removeCloseCombatExpendableWeapon();
		}
	}


	public int getStackOpportunityAPFP(float range) {
		int APFP = 0;
		for (Unit unit : getUnits().values()) {
			// Sums every unit's firepower at the range, ignoring selection, firing and pinned
			// state.
			APFP += unit.getUnitAPFPInRange(range);
		}
		return APFP;
	}

	public int getStackPotentialAPFP(float range) {
		int APFP = 0;
		for (Unit unit : getUnits().values()) {
			// Sums all units at the range with no filter, so it gives the same total as
			// getStackOpportunityAPFP.
			APFP += unit.getUnitAPFPInRange(range);
		}
		return APFP;
	}


	public boolean areAllAvailiableUnitsInRange(float range) {
		// Non-leaders that have not fired and are not pinned must reach the range. Any support
		// weapon, even one carried by a leader or a fired unit, must reach it too; an empty stack
		// returns true.
		boolean inRange = true;
		for (Unit unit : getUnits().values()) {
			if (!unit.isLeader() && !unit.isFired()) {
				if (!unit.isPinned() && unit.getRange() < range) inRange = false;
			}
			if (unit.getSupportWeapon() != null && unit.getSupportWeapon().getRange() < range) inRange = false;
		}
		return inRange;
	}

	public void deselectUnitsNotInRange(float range) {
		for (Unit unit : getUnits().values()) {
			boolean unitCanFire = false;
			if (unit.isSelected()) {

				// A unit stays selected if it can reach the range itself or its selected weapon
				// can. Example: unit range 4, weapon range 8, target 6 keeps both selected; target
				// 9 deselects the weapon and then the unit.
				if (unit.canAttackRange(range)) unitCanFire = true;
				if (unit.hasSupportWeapon() && unit.getSupportWeapon().isSelected()) {
					if (unit.getSupportWeapon().getRange() >= range) {
						unitCanFire = true;
					} else {
						unit.getSupportWeapon().setSelected(false);
					}
				}
			}
			// Leaders are recognised by unit type and are never deselected here.
			if (!unitCanFire && unit.isSelected() && !unit.getUnitType().equals("leader")) {
				unit.setSelected(false);
				if (unit.hasSupportWeapon()) unit.getSupportWeapon().setSelected(false);
			}
		}
	}

	public boolean hasGrenade() {
		boolean grenade = false;
		for (Unit unit : getUnits().values()) {
			if (unit.hasSupportWeapon() && unit.getSupportWeapon().isGrenade()) grenade = true;
		}
		return grenade;
	}

	public int getTotalGrenades() {
		int grenades = 0;
		for (Unit unit : getUnits().values()) {
			if (unit.hasSupportWeapon() && unit.getSupportWeapon().isGrenade()) grenades++;
		}
		// Counts units carrying grenade support weapons, capped at 4.
		if (grenades > 4) grenades = 4;
		return grenades;
	}

	public int getTotalGrenadesInUse() {
		int grenadesInUse = 0;
		for (Unit unit : getUnits().values()) {
			if (unit.isSelected() && unit.isUsingGrenade()) grenadesInUse++;
		}
		// Counts selected units currently using a grenade, capped at 4.
		if (grenadesInUse > 4) grenadesInUse = 4;
		return grenadesInUse;
	}

	public void markSelectedUnitsAsFired() {
		for (Unit unit : getUnits().values()) {
			if (unit.isSelected()) {
				unit.setFired(true);
			}
		}
	}

	public int getEnemyStackAPFPFire() {
		int APFP = 0;
		for (Unit unit : getUnits().values()) {
			// Counts every unit that can attack, selected or not.
			if (unit.canAttack()) {
				APFP += unit.getUnitAPFP();
			}
		}
		return APFP;
	}

	public String getAPWeaponSound() {
		return getWeaponSound(true);
	}

	public String getATWeaponSound() {
		return  getWeaponSound(false);
	}

	public String getWeaponSound() {
		return getWeaponSound(true);
	}


	public String getWeaponSound(boolean apSound) {
		String weaponSound = "";
		for (Unit unit : getUnits().values()) {
			// The search stops at the first selected support weapon of an unfired unit in map
			// order. When AP sounds are wanted and that weapon is not an AP weapon, its sound is
			// dropped, and the first unit's own sound is used instead.
			if (unit.hasSupportWeapon()) {
				if (unit.getSupportWeapon().isSelected() && !unit.isFired()) {
					weaponSound = unit.getSupportWeapon().getWeaponSound();
					SupportWeapon weapon = unit.getSupportWeapon();
					if (!apSound || weapon.isApfpWeapon()) {
						break;
					} else {
						// don't return at-support weapon sounds if unit only wants ap weapon sounds
						weaponSound = "";
						break;
					}
				}
			}
		}
		if (weaponSound.length() < 1) {
			for (Unit unit : getUnits().values()) {
				weaponSound = unit.getWeaponSound();
				break;
			}
		}
		return weaponSound;
	}

	public AIOpportunityFireAssessmentData getAiOpportunityFireAssessmentData() {
		return aiOpportunityFireAssessmentData;
	}

	public void setAiOpportunityFireAssessmentData(AIOpportunityFireAssessmentData aiOpportunityFireAssessmentData) {
		this.aiOpportunityFireAssessmentData = aiOpportunityFireAssessmentData;
	}

	public float getThreatAssessment() {
		return threatAssessment;
	}

	public void setThreatAssessment(float threatAssessment) {
		this.threatAssessment = threatAssessment;
	}

	public Image getTopUnitImage() {
		// Builds a new Image and TextureRegion on each call; throws on an empty stack because
		// there is no top unit.
		return new Image( new TextureRegionDrawable(new TextureRegion(getTopUnitInStack().getUnitTextureRegion())));
	}

	/**
	 * Check if AP Attackable Units in StackCanAttack. Does not account for leader rule.
	 * @param targetHex
	 * @return
	 */
	public boolean canMakeAPAttack(String targetHex) {
		boolean canAttack = false;

		Hex defenderHex = stateEngine.getHexLayer().getHexFromHexLocation(targetHex);
		Hex attackerHex = stateEngine.getHexLayer().getHexFromHexLocation(getHexLocation());
		// Range runs from the target hex to this stack's hex; the attack is possible when
		// selected, unfired units have positive anti-personnel firepower there.
		float range = HexHelper.findRange(defenderHex, attackerHex);

		if (getStackSelectedUnitsAPFP(range) > 0) canAttack = true;

		return canAttack;
	}

	/**
	 * Check if defending Units in StackCanAttack. Does not account for leader rule.
	 * @param targetHex
	 * @return
	 */
	public boolean canMakeATAttack(String targetHex) {
		boolean canAttack = false;

		Hex defenderHex = stateEngine.getHexLayer().getHexFromHexLocation(targetHex);
		Hex attackerHex = stateEngine.getHexLayer().getHexFromHexLocation(getHexLocation());
		float range = HexHelper.findRange(defenderHex, attackerHex);

		// The attack is possible when any selected unit's anti-tank rating at that range is above
		// NONE.
		if (getStackSelectedUnitsATFP(range) != ATFPRating.NONE) canAttack = true;

		return canAttack;
	}


	public Unit findLowestPriorityUnit() {
		return findLowestPriorityUnit(false, false);
	}

	public Unit findLowestPriorityUnitWithHighestCasualtyRating() {
		return findLowestPriorityUnit(true, false);
	}

	public Unit findLowestPriorityUnitWithHighestCasualtyRating(boolean includePinnedUnits) {
		return findLowestPriorityUnit(true, includePinnedUnits);
	}

	public Unit findLowestPriorityUnit(boolean highestCP, boolean includePinnedUnits) {
		// Lowest priority value wins. Ties go to the higher casualty rating when highestCP is set
		// and to the lower one otherwise, and pinned units are skipped unless included. Example:
		// priorities 1, 1 and 2 with casualty ratings 3 and 5 on the priority-1 units pick the
		// rating-5 unit when highestCP is true. Returns null when nothing qualifies.
		Unit lowestPriorityUnit = null;

		for (BaseUnit base : units.values()) {
			Unit unit = (Unit)base;

			if (!includePinnedUnits && unit.isPinned()) continue;

			if(lowestPriorityUnit == null) {
				lowestPriorityUnit = unit;
				continue;
			}

			if(unit.getPriority() < lowestPriorityUnit.getPriority()) {
				lowestPriorityUnit = unit;
			} else if(unit.getPriority() == lowestPriorityUnit.getPriority()) {
				if (highestCP) {
					if(unit.getCasualtyRating() > lowestPriorityUnit.getCasualtyRating()) {
						lowestPriorityUnit = unit;
					}
				} else {
					if(unit.getCasualtyRating() < lowestPriorityUnit.getCasualtyRating()) {
						lowestPriorityUnit = unit;
					}
				}
			}
		}
		return lowestPriorityUnit;
	}

	/**
	 *
	 * @return The sum of the Unit's points in a unit stack.
	 */
	public int getPoints() {
		int points = 0;
		// Adds every unit's points, with no filter on selection or state; an empty stack gives 0.
		for(BaseUnit base : units.values()) {
			Unit unit = (Unit)base;
			points += unit.getPoints();
		}
		return points;
	}



}
