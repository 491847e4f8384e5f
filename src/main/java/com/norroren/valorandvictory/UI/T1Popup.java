/*
 * Shows a transport's top vehicle on a 317x337 "t1" panel, along with what it carries: the first
 * leader, the first squad with its support weapon, and any towed gun. populate() clears and
 * rebuilds the popup's own group on each call, moving each shown unit's graphics actor into it.
 * hide() sends the vehicle's actor back to the vehicle stage. It also hides every passenger,
 * support weapon and towed gun and returns their actors to the unit stage. hide() does nothing
 * until populate() has stored a stack.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.GunUnit;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.VehicleStack;

import java.util.ArrayList;

public class T1Popup {

	private Image backGround;
	private VehicleStack vehicleStack;
	private StateEngine stateEngine;
	private Group group;

	public T1Popup(Stage stage, StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		group = new Group();
		group.setVisible(false);
		stage.addActor(group);
	}
	
	public void populate(int counter, int totalTransportsToShow, VehicleStack vehicleStack) {
		this.vehicleStack = vehicleStack;
		group.clear();
		group.setVisible(true);
		initializeBackGroundImage(counter, totalTransportsToShow);
		// The vehicle goes 22 pixels right of and 158 pixels above the panel's rounded corner, so
		// it lands on whole pixels.
		vehicleStack.getTopVehicleInStack().getUnitGraphics().setPosition(Math.round(backGround.getX())+22, Math.round(backGround.getY())+158);
		group.addActor(vehicleStack.getTopVehicleInStack().getUnitGraphics());
		// The cast requires the top vehicle to be a TransportUnit; any other type throws
		// ClassCastException here.
		TransportUnit transport = (TransportUnit) vehicleStack.getTopVehicleInStack();
		if(transport.hasPassengers()) {
			displayPassengers((TransportUnit) vehicleStack.getTopVehicleInStack());
		}
		if(transport.hasTowedGun()) {
			displayTowedGun(transport);
		}
	}
	
	private void displayTowedGun(TransportUnit transport) {
		GunUnit gun = transport.getTowedGun();
		// The towed gun sits just left of the panel's left edge, 8 pixels above its bottom.
		gun.setUIPosition(new Vector2(Math.round(backGround.getX()-1), Math.round(backGround.getY()+8)));
		gun.showUnit();
		group.addActor(gun.getUnitGraphics());
	}
	
	private void displayPassengers(TransportUnit transportUnit) {
		// Leaders and squads are each handled only when their list is non-empty, which keeps
		// get(0) below from failing on an empty list.
		if(transportUnit.getLeadersList().size()>0) {
			displayLeaders(transportUnit.getLeadersList());
		}
		if(transportUnit.getSquadsList().size()>0) {
			displaySquads(transportUnit.getSquadsList());
		}
	}
	
	private void displayLeaders(ArrayList<Unit> leaders) {
		// Only the first leader is shown in this one-column layout, at 194 pixels across and 217
		// up.
		leaders.get(0).setUIPosition(new Vector2(Math.round(backGround.getX()+194), Math.round(backGround.getY()+217)));
		leaders.get(0).showUnit();
		group.addActor(leaders.get(0).getUnitGraphics());
	}
	
	private void displaySquads(ArrayList<Unit> units) {
		// Only the first squad is shown, placed 103 pixels below the leader slot.
		units.get(0).setUIPosition(new Vector2(Math.round(backGround.getX()+194), Math.round(backGround.getY()+114)));
		units.get(0).showUnit();
		group.addActor(units.get(0).getUnitGraphics());
		// A squad's support weapon goes in the lowest slot of the same column, 10 pixels above the
		// panel's bottom.
		if(units.get(0).hasSupportWeapon()) {
			units.get(0).getSupportWeapon().setUIPosition(new Vector2(Math.round(backGround.getX()+194), Math.round(backGround.getY()+10)));
			units.get(0).getSupportWeapon().showWeapon();
			group.addActor(units.get(0).getSupportWeapon().getWeaponsGraphics());
		}	
	}


	private void initializeBackGroundImage(int counter, int totalTransportsToShow) {
		backGround = new Image();
		backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("t1"))));
		backGround.setWidth(317);
		backGround.setHeight(337);
		if(totalTransportsToShow>1) {
			// Side-by-side layout as for the other panels, e.g. a 1280-wide window gives x = 323
			// for counter 0 and x = 640 for counter 1.
			backGround.setPosition(Gdx.graphics.getWidth()/2-(backGround.getWidth()) +(317*counter), Gdx.graphics.getHeight()/2-(backGround.getHeight()/2));
		} else {
			backGround.setPosition(Gdx.graphics.getWidth()/2-(backGround.getWidth()/2), Gdx.graphics.getHeight()/2-(backGround.getHeight()/2));
		}
		group.addActor(backGround);		
	}
	
	public void hide () {
		if(vehicleStack!=null) {
			// The vehicle actor is moved back to the vehicle stage before group.clear(), so it is
			// moved to another parent rather than just dropped.
			stateEngine.getStages().getVehicleStage().addActor(vehicleStack.getTopVehicleInStack().getUnitGraphics());
			vehicleStack.hideContentsOfStack();
			TransportUnit transport = (TransportUnit) vehicleStack.getTopVehicleInStack();
			if(transport.getPassengerList().size()>0) {
				// The loop walks the whole passenger list, not only the units populate()
				// displayed, so every passenger ends up hidden on the unit stage.
				for(Unit unit : transport.getPassengerList()) {
					unit.hideUnit();
					stateEngine.getStages().getUnitStage().addActor(unit.getUnitGraphics());
					if(unit.hasSupportWeapon()) {
						unit.getSupportWeapon().hideWeapon();
						stateEngine.getStages().getUnitStage().addActor(unit.getSupportWeapon().getWeaponsGraphics());
					}
				}
			}
			// The towed gun's actor is likewise moved back to the unit stage before the group is
			// cleared.
			if(transport.hasTowedGun()) {
				GunUnit gun = transport.getTowedGun();
				gun.hideUnit();
				stateEngine.getStages().getUnitStage().addActor(gun.getUnitGraphics());
			}
			group.clear();
			group.setVisible(false);
			// Clearing the stack makes any further hide() calls do nothing until the next
			// populate().
			vehicleStack = null;
		}
	}


}
