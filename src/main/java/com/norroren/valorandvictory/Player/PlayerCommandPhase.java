/*
 * Runs the human side's command phase. On start it shows the phase instructions and rallies the
 * side's units through the units layer, then responds to selection, split, merge and weapon-swap
 * actions. These actions work on the stack that StateEngine holds as the selected stack, so
 * selectStack must run first to set it. After changing units, each action redraws the
 * unit-selection panel for that stack. Splitting and merging pass the unit changes to their helper
 * objects, and this class then repairs the stack and the display.
 */
package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.SupportWeapon;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.UnitType;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Map;

public class PlayerCommandPhase {
	
	private StateEngine stateEngine;
	private final SplitUnit splitUnit;
	private final MergeUnits mergeUnits;
	private String tag = "PlayerCommandPhase::";
	private RallyUnits rallyUnits;

	public PlayerCommandPhase(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		splitUnit = new SplitUnit();
		mergeUnits = new MergeUnits();
	}

	public void start(Nationality nationality) {
		stateEngine.getHudUI().getTurnPhaseInstructions().commandPhaseInstructions();
		autoRallyPinnedUnits(nationality);
	}

	/**
	 * Splits only a full unit that is not a leader, and only while the selected stack holds fewer
	 * units than the hex's infantry stack limit. For example, with a limit of 3 and 3 units
	 * already in the stack, nothing happens. The selected stack must be non-null. Returns true
	 * whether or not a split took place.
	 */
	public boolean splitUnit(Unit unit, Map<String, UnitStack> HumanPlayer) {
			VirtualStack vStack =  stateEngine.getUnitsLayer().getVirtualStackAtHex(unit.getHexPosition());

			int stack_limit = vStack.getInfantryStackLimit();

			if (!unit.isHalfUnit() && !unit.isLeader() && stateEngine.getSelectedStack().getStackCount() < stack_limit) {
				splitUnit.splitUnit(unit,stateEngine);
				// Re-selecting the stack's own hex rebuilds the selection panel for the new units,
				// and it also disables the split and merge buttons again.
				selectStack(stateEngine.getHexLayer().getHexes().get(stateEngine.getSelectedStack().getHexLocation()),stateEngine.getCurrentPlayerAlignment());
				stateEngine.getHudUI().getBottomMenu().getSplitUnit().setChecked(false);
				stateEngine.getHudUI().getUnitSelection().show(true, stateEngine.getSelectedStack());
			}
		
		return true;
	}

	/**
	 * The helper returns the combined unit or null. Only when a unit comes back are both originals
	 * removed from the selected stack, the new unit's graphics added to the unit stage and the
	 * unit added to the stack. Returns true either way.
	 */
	public boolean mergeUnits(Unit unit1, Unit unit2) {
		
		Unit unit;
		unit = mergeUnits.mergeUnits(unit1, unit2,stateEngine);
		if(unit!=null) {
			stateEngine.getSelectedStack().removeUnitFromStack(unit1.getID());
			stateEngine.getSelectedStack().removeUnitFromStack(unit2.getID());
			// The merged unit's actor must be put on the unit stage, or the unit would not be
			// drawn.
			stateEngine.getStages().getUnitStage().addActor(unit.getUnitGraphics());
			stateEngine.getSelectedStack().addUnitToStack(unit);
			stateEngine.getHudUI().getUnitSelection().show(true, stateEngine.getSelectedStack());
			stateEngine.getSelectedStack().hideContentsOfStack();
			Logger.getInstance().writeLogs(tag + "merged Units");

		}
		return true;
	}

	/**
	 * Exchanges the two units' support weapons, and still works when only one of them carries a
	 * weapon. Both units are cleared first, then each captured weapon and its ID go to the other
	 * unit. A lone weapon therefore moves across and leaves its first holder empty.
	 */
	public boolean weaponSwap(Unit unit, Unit unit1) {
		SupportWeapon weapon = unit.getSupportWeapon();
		SupportWeapon weapon1 = unit1.getSupportWeapon();
		unit.setSupportWeapon(null);
		unit.setSupportWeaponID(null);
		unit1.setSupportWeapon(null);
		unit1.setSupportWeaponID(null);
		
		if(weapon!=null) {
			unit1.setSupportWeapon(weapon);
			unit1.setSupportWeaponID(weapon.getID());
		}
		if(weapon1!=null) {
			unit.setSupportWeapon(weapon1);
			unit.setSupportWeaponID(weapon1.getID());
		}
		stateEngine.getSelectedStack().hideContentsOfStack();
		stateEngine.getHudUI().getUnitSelection().show(true, stateEngine.getSelectedStack());

		return true;
	}


	/**
	 * If the side's virtual stack at the hex exists and belongs to currentSide, it plays a click
	 * chosen by whether the stack has vehicles. It then highlights the hex, enables LOS and, when
	 * legal, weapon swap, shows the units and makes the infantry stack the selected one. Otherwise
	 * all selection is cleared and weapon swap is disabled. Split and merge end up disabled in
	 * both branches. Always returns true.
	 */
	public boolean selectStack(Hex hex, Nationality currentSide) {
			VirtualStack vStack;
			vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords(), currentSide);
			
			stateEngine.getHudUI().getUnitSelection().hide();

			if(vStack!=null && currentSide == vStack.getAlignment()) {
				if(vStack.hasVehicles())
					SoundsManager.getInstance().selectUnitClick(UnitType.AFV);
				else
					SoundsManager.getInstance().selectUnitClick(UnitType.INFANTRY);
				stateEngine.getHudUI().getStackSelection().showSelection(hex);
				stateEngine.getHudUI().getBottomMenu().getLos().setDisabled(false);

				if (stateEngine.getHudUI().getBottomMenu().isWeaponSwapLegal()) {
					stateEngine.getHudUI().getBottomMenu().getWeaponSwap().setDisabled(false);
				}

				stateEngine.getHudUI().getUnitSelection().show(true, vStack);
				
				if(stateEngine.getSelectedStack()!=null && !stateEngine.getSelectedStack().getHexLocation().equals(hex.getHexCoords())) {

				}

				stateEngine.setSelectedStack(vStack.getInfantryStack());
				stateEngine.getHudUI().getBottomMenu().getSplitUnit().setDisabled(true);
				stateEngine.getHudUI().getBottomMenu().getMergeUnits().setDisabled(true);

			}
			else {
				stateEngine.getHudUI().getStackSelection().hide();
				stateEngine.getHudUI().getUnitSelection().hide();
				stateEngine.getHudUI().getBottomMenu().getWeaponSwap().setDisabled(true);
				stateEngine.setSelectedStack(null);
				stateEngine.getHudUI().getBottomMenu().getSplitUnit().setDisabled(true);
				stateEngine.getHudUI().getBottomMenu().getMergeUnits().setDisabled(true);
			}

		return true;
	}

	/**
	 * Passes true as the flag to the units layer's rally for the given side; start calls this
	 * right after showing the instructions.
	 */
	public void autoRallyPinnedUnits(Nationality nationality) {
		stateEngine.getUnitsLayer().rallyUnitsForSide(nationality, true);

	}

}
