/*
 * Reacts to scenario-editor events sent through the shared EventNotifier: it registers itself when
 * built and, in update, acts only on ScenarioEditorMessagePackage arguments. A support pop-up
 * request for a hex fills the support pop-up for whichever side has infantry there. It then opens
 * one vehicle pop-up per vehicle on the hex, numbered by a single running index. A place-unit
 * request first broadcasts a hide-pop-up message, then hands the hex to each placement rule whose
 * mode flag is set. All hex contents and placement modes are read from the ScenarioDATA singleton.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;

import java.util.Observable;
import java.util.Observer;

public class ScenarioEditorPopUpManager implements Observer {
	private StateEngine stateEngine;
	
	/**
	 * Registering here means an instance starts receiving every notification as soon as it is
	 * built, and update does the filtering.
	 */
	public ScenarioEditorPopUpManager(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		EventNotifier.getInstance().addObserver(this);
	}
	
	/**
	 * Builds the pop-ups for one hex. iteration is the slot index handed to each pop-up and
	 * vehicles is the total slot count, so each pop-up can place itself among the others. Example:
	 * axis infantry plus two axis vehicles gives iteration 1 after the support pop-up and vehicles
	 * 1 + 2 = 3, so the vehicle pop-ups get slots 1 and 2 of 3. Two vehicles with no infantry get
	 * slots 0 and 1 of 2.
	 */
	private void showPopUp(Hex hex) {
		int iteration = 0;
		// Axis infantry takes precedence: allied infantry is considered only when the hex holds no
		// axis units.
		if (ScenarioDATA.getInstance().getAxisUnitsInPlay().get(hex.getHexCoords()) !=null) {
			if (ScenarioDATA.getInstance().getAxisVehicleInPlay().get(hex.getHexCoords()) !=null) {
				// When a vehicle of the same side shares the hex, slot 0 goes to the support
				// pop-up, so the vehicle pop-ups start from 1.
				iteration = 1;
				stateEngine.getEditorScreen().getScenarioEditorSupportWeaponPopUp().populate(1, ScenarioDATA.getInstance().getAxisUnitsInPlay().get(hex.getHexCoords()));
			}
			else
				stateEngine.getEditorScreen().getScenarioEditorSupportWeaponPopUp().populate(0, ScenarioDATA.getInstance().getAxisUnitsInPlay().get(hex.getHexCoords()));
			// Swaps the German side panel from its unit table to its support table while the
			// pop-up is open.
			stateEngine.getEditorScreen().getScenarioEditorSidePanel().getGermanSupportTable().setVisible(true);
			stateEngine.getEditorScreen().getScenarioEditorSidePanel().getGermanUnitTable().setVisible(false);
		}
        else if (ScenarioDATA.getInstance().getAlliedUnitsInPlay().get(hex.getHexCoords()) !=null){
        	if (ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(hex.getHexCoords()) !=null) {
        		iteration = 1;
				stateEngine.getEditorScreen().getScenarioEditorSupportWeaponPopUp().populate(0, ScenarioDATA.getInstance().getAlliedUnitsInPlay().get(hex.getHexCoords()));
			}
        	else
				stateEngine.getEditorScreen().getScenarioEditorSupportWeaponPopUp().populate(1, ScenarioDATA.getInstance().getAlliedUnitsInPlay().get(hex.getHexCoords()));
             stateEngine.getEditorScreen().getScenarioEditorSidePanel().getBritishSupportTable().setVisible(true);
             stateEngine.getEditorScreen().getScenarioEditorSidePanel().getBritishUnitTable().setVisible(false);
        }
		
		
    // Total slots: the support slot, if one was reserved above, plus every axis and allied vehicle
    // on the hex.
    int vehicles = iteration;
	
	
    if (ScenarioDATA.getInstance().getAxisVehicleInPlay().get(hex.getHexCoords()) !=null) {
  	  vehicles += ScenarioDATA.getInstance().getAxisVehicleInPlay().get(hex.getHexCoords()).getUnits().size();
    }
    if (ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(hex.getHexCoords()) !=null) {
  	  vehicles += ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(hex.getHexCoords()).getUnits().size();
    }

      if (ScenarioDATA.getInstance().getAxisVehicleInPlay().get(hex.getHexCoords()) !=null){
         for (ScenarioEditorVehicle vehicle:ScenarioDATA.getInstance().getAxisVehicleInPlay().get(hex.getHexCoords()).getUnits().values()) {
        	  // The transport rating picks the pop-up type: TH and T1 share the T1 template, T2
        	  // has its own, and an empty rating gets the plain vehicle pop-up. Any other rating
        	  // opens nothing but still uses up a slot, because iteration is incremented
        	  // regardless.
        	  if ((vehicle.getTransportrating().equals("TH") || vehicle.getTransportrating().equals("T1"))) {
        		  ScenarioEditorT1Template template = new ScenarioEditorT1Template(stateEngine.getStages().getHudUIStage(), stateEngine);
        		  template.populate(iteration, vehicles, vehicle );
        	  }
        	  if ((vehicle.getTransportrating().equals("T2"))) {
        		  ScenarioEditorT2Template template = new ScenarioEditorT2Template(stateEngine.getStages().getHudUIStage(), stateEngine);
        		  template.populate(iteration, vehicles, vehicle );
        	  }
        	  if (vehicle.getTransportrating().equals("")) {
        		  ScenarioEditorVehiclePopUp temp = new ScenarioEditorVehiclePopUp(stateEngine.getStages().getHudUIStage(), stateEngine);
        		  temp.populate(iteration, vehicles, vehicle );
        	  }
          iteration++;
         }
      }
     
  

   // Allied vehicles continue the same running index after the axis ones, so the two sides'
   // vehicle pop-ups get distinct slots.
   if (ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(hex.getHexCoords()) !=null){
   
       for (ScenarioEditorVehicle vehicle:ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(hex.getHexCoords()).getUnits().values()) {
    	 
    	 
    	  if ((vehicle.getTransportrating().equals("TH") || vehicle.getTransportrating().equals("T1"))) {
    		  ScenarioEditorT1Template template = new ScenarioEditorT1Template(stateEngine.getStages().getHudUIStage(), stateEngine);
    		  template.populate(iteration, vehicles, vehicle);
    	  }
    	 
    	  if ((vehicle.getTransportrating().equals("T2"))) {
    		  ScenarioEditorT2Template template = new ScenarioEditorT2Template(stateEngine.getStages().getHudUIStage(), stateEngine);
    		  template.populate(iteration, vehicles, vehicle );
    	  }
    	  
    	  if (vehicle.getTransportrating().equals("")) {
    		  ScenarioEditorVehiclePopUp temp = new ScenarioEditorVehiclePopUp(stateEngine.getStages().getHudUIStage(), stateEngine);
    		  temp.populate(iteration, vehicles, vehicle );
    	  }
        iteration++;
       }
  }
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Other payload types are ignored, and only the two messages below do anything.
		if (arg instanceof ScenarioEditorMessagePackage) {
			EventMessages message = ((ScenarioEditorMessagePackage)arg).getEventMessage();
			switch (message) {
            case SHOW_SCENARIO_EDITOR_SUPPORT_POPUP:
                showPopUp(((ScenarioEditorMessagePackage)arg).getHex()); 
                break;
			case SCENARIO_EDITOR_PLACE_UNIT:
				// The support pop-up is told to close before any placement, through a package that
				// carries no hex.
				ScenarioEditorMessagePackage pack = new ScenarioEditorMessagePackage(null, EventMessages.HIDE_SCENARIO_EDITOR_SUPPORT_POPUP);
				EventNotifier.getInstance().sendNotification(pack);
			    // Each placement mode is checked on its own. If ScenarioDATA has several flags
			    // set, the same hex goes to each matching rule in this order, with a click for
			    // each one. A null hex places nothing.
			    if (((ScenarioEditorMessagePackage)arg).getHex() !=null && ScenarioDATA.getInstance().isPlacingUnit()){
			    	SoundsManager.getInstance().playMouseClick();
			    	 stateEngine.getEditorScreen().getScenarioEditorPlacementRules().placeUnit(((ScenarioEditorMessagePackage)arg).getHex());
			    }
			    if (((ScenarioEditorMessagePackage)arg).getHex() !=null && ScenarioDATA.getInstance().isPlacingVehicle()){
			    	SoundsManager.getInstance().playMouseClick();
			    	stateEngine.getEditorScreen().getScenarioEditorPlacementRules().placeVehicle(((ScenarioEditorMessagePackage)arg).getHex());
			    }
			    if (((ScenarioEditorMessagePackage)arg).getHex() !=null && ScenarioDATA.getInstance().isPlacingGun()){
			    	SoundsManager.getInstance().playMouseClick();
			    	stateEngine.getEditorScreen().getScenarioEditorPlacementRules().placeGun(((ScenarioEditorMessagePackage)arg).getHex());
			    }
			    if (((ScenarioEditorMessagePackage)arg).getHex() !=null && ScenarioDATA.getInstance().isPlacingMapAddition()){
			    	SoundsManager.getInstance().playMouseClick();
			    	stateEngine.getEditorScreen().getScenarioEditorPlacementRules().placeMapAddition(((ScenarioEditorMessagePackage)arg).getHex());
			    }
			    if (((ScenarioEditorMessagePackage)arg).getHex() !=null && ScenarioDATA.getInstance().isPlacingObjective()){
			    	SoundsManager.getInstance().playMouseClick();
			    	stateEngine.getEditorScreen().getScenarioEditorPlacementRules().placeMapObjective(((ScenarioEditorMessagePackage)arg).getHex());
			    }
			    if (((ScenarioEditorMessagePackage)arg).getHex() !=null && ScenarioDATA.getInstance().isPlacingExitHex() ){
			    	SoundsManager.getInstance().playMouseClick();
			    	stateEngine.getEditorScreen().getScenarioEditorPlacementRules().placeMapExitHex(((ScenarioEditorMessagePackage)arg).getHex());
			    }
			  
				break;

			default:
				break;
			}
		}
		
	}

}
