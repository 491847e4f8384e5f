/*
 * Removes units that leave the map, reacting to messages from the EventNotifier singleton, which
 * the constructor subscribes it to. update sends EXIT_MAP to the player path, which exits the
 * selected units of the current stack, but only in the move phase when no unload is in progress.
 * The two AI messages exit every unit of the current infantry stack or the top vehicle of the
 * current vehicle stack. Every path reports each unit to the victory conditions before removing
 * it. Every path then clears the current and selected stack in the shared StateEngine.
 */
package com.norroren.valorandvictory.Player;

import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.BaseUnit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ExitHandler implements Observer {

	/**
	 * Shared game state: the exit paths read the current stack and layers from it and reset its
	 * current and selected stack.
	 */
	private StateEngine state;
	private String tag = "ExitHandler::";
	
	public ExitHandler(StateEngine state) {
		this.state = state;
		EventNotifier.getInstance().addObserver(this);
	}
	
	/**
	 * Any stack that is not infantry is cast to VehicleStack, so the caller must pass either an
	 * infantry stack or a VehicleStack.
	 */
	public void exitSelectedUnits(BaseStack stack, ArrayList<BaseUnit> selectedUnits) {
		if (stack.isInfantryStack()) {
			exitSelectedInfantryUnits(stack, selectedUnits);
		} else {
			exitSelectedVehicleUnits(stack, selectedUnits);
		}
	}
	
	private void exitSelectedVehicleUnits(BaseStack stack, ArrayList<BaseUnit> selectedUnits) {
		// The virtual stack is found at the hex of the state's current stack, not the stack passed
		// in, so the two should be the same stack or share a hex.
		VirtualStack vStack = state.getUnitsLayer().getVirtualStackAtHex(state.getCurrentStack().getHexLocation());
		VehicleStack vehicle = (VehicleStack) stack;

		for (BaseUnit b: selectedUnits) {
			state.getVictoryConditions().exitUnit(b);
			b.delete();
		}
		
		// Remove actor from virtual stack
		String hexLocation = vStack.getHexLocation();
		vStack.removeStack(stack);
		// Only an emptied virtual stack is removed from the units layer and taken off as an actor;
		// one that still holds other stacks stays in place.
		if (vStack.isEmpty()) {
			state.getUnitsLayer().removeVirtualStack(hexLocation);
			vStack.remove();
		}

		// The HUD is reset (selection hidden, exit button disabled, movement costs hidden) so
		// nothing stays pointed at the stack that was cleared.
		state.getHudUI().getUnitSelection().hide();
		state.getHudUI().getBottomMenu().getExit().setDisabled(true);
		state.getHexLayer().hideMovementCosts();
		state.setCurrentStack(null);
		state.setSelectedStack(null);
		
	}

	private void exitSelectedInfantryUnits(BaseStack stack, ArrayList<BaseUnit> selectedUnits) {
		UnitStack infantry = (UnitStack) stack;
		for (BaseUnit b: selectedUnits) {
			state.getVictoryConditions().exitUnit(b);
			infantry.removeUnitFromStack(b.getID(), true);
		}
		
		// A stack that still has units is added back to the units layer; an emptied one is not.
		if (infantry.getStackCount() > 0) {
			// Stack still has units left
			state.getUnitsLayer().addStack(infantry);
		}
		
		state.getHudUI().getUnitSelection().hide();
		state.getHudUI().getBottomMenu().getExit().setDisabled(true);
		state.getHexLayer().hideMovementCosts();
		state.setCurrentStack(null);
		state.setSelectedStack(null);
		
	}

	private void exitSelectedAIInfantryUnits() {
		// The AI path exits every unit of the current stack, which must be a UnitStack, and leaves
		// the HUD untouched.
		UnitStack infantry = (UnitStack) state.getCurrentStack();
		for (BaseUnit b: infantry.getUnits().values()) {
			state.getVictoryConditions().exitUnit(b);
			infantry.removeUnitFromStack(b.getID(), true);
		}

		if (infantry.getStackCount() > 0) {
			// Stack still has units left
			state.getUnitsLayer().addStack(infantry);
		}

		state.setCurrentStack(null);
		state.setSelectedStack(null);
		
	}

	private void exitSelectedAIAFV() {
		// Only the top vehicle is reported and deleted; unlike the player vehicle path, no
		// virtual-stack cleanup or HUD reset happens here.
		state.getVictoryConditions().exitUnit(((VehicleStack)state.getCurrentStack()).getTopVehicleInStack());
		((VehicleStack)state.getCurrentStack()).getTopVehicleInStack().delete();
		
		state.setCurrentStack(null);
		state.setSelectedStack(null);
		
	}
	
	
	
	@Override
	public void update(Observable o, Object arg) {
		// Arguments other than EventMessages are ignored. The three checks are separate ifs, so
		// each message runs only its matching handler.
		if (arg instanceof EventMessages) {
			if (arg == EventMessages.EXIT_MAP) {
				if (state.getPhase().isMovePhase() && !state.isUnloadInProgress()) {
					exitSelectedUnits(state.getCurrentStack(), state.getHudUI().getUnitSelection().getSelectedUnits());
				}
			}
			
			if (arg == EventMessages.AI_INFANTRY_EXIT_MAP) {
				exitSelectedAIInfantryUnits();
			}
			
			if (arg == EventMessages.AI_AFV_EXIT_MAP) {
				exitSelectedAIAFV();
			}
		}
		
	}	
	
}
