/*
 * Shows a transport's top vehicle on a 425x337 "t2" panel with a two-column passenger area. It
 * holds up to two leaders, up to two squads with their support weapons, and any towed gun.
 * populate() clears and rebuilds the popup's own group on each call, moving each shown unit's
 * graphics actor into it. hide() sends the vehicle's actor back to the vehicle stage. It also
 * hides every passenger, support weapon and towed gun and moves their actors to the unit stage.
 * hide() does nothing until populate() has stored a stack.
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

public class T2Popup {

	private Image backGround;
	private VehicleStack vehicleStack;
	private StateEngine stateEngine;
	private Group group;

	public T2Popup(Stage stage, StateEngine stateEngine) {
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
		vehicleStack.getTopVehicleInStack().getUnitGraphics().setPosition(Math.round(backGround.getX()+22), Math.round(backGround.getY()+158));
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
		// Each list is handled only when non-empty, so get(0) below always has an element.
		if(transportUnit.getLeadersList().size()>0) {
			displayLeaders(transportUnit.getLeadersList());
		}
		if(transportUnit.getSquadsList().size()>0) {
			displaySquads(transportUnit.getSquadsList());
		}
	}
	
	private void displayLeaders(ArrayList<Unit> leaders) {
		// The first column is 194 pixels from the panel's left edge and the second is 302, 108
		// pixels further right; leaders use the top row at 217.
		leaders.get(0).setUIPosition(new Vector2(Math.round(backGround.getX()+194), Math.round(backGround.getY()+217)));
		leaders.get(0).showUnit();
		group.addActor(leaders.get(0).getUnitGraphics());
		// A second leader fills the right column; any leaders past the second are not shown.
		if(leaders.size()>1) {
			leaders.get(1).setUIPosition(new Vector2(Math.round(backGround.getX()+302), Math.round(backGround.getY()+217)));
			leaders.get(1).showUnit();
			group.addActor(leaders.get(1).getUnitGraphics());
		}
	}
	
	private void displaySquads(ArrayList<Unit> units) {
		// Squads use the middle row at 114, and each squad's support weapon goes directly below it
		// at 10.
		units.get(0).setUIPosition(new Vector2(Math.round(backGround.getX()+194), Math.round(backGround.getY()+114)));
		units.get(0).showUnit();
		group.addActor(units.get(0).getUnitGraphics());
		if(units.get(0).hasSupportWeapon()) {
			units.get(0).getSupportWeapon().setUIPosition(new Vector2(Math.round(backGround.getX()+194), Math.round(backGround.getY()+10)));
			units.get(0).getSupportWeapon().showWeapon();
			group.addActor(units.get(0).getSupportWeapon().getWeaponsGraphics());
		}
		// A second squad and its weapon fill the right column; any squads past the second are not
		// shown.
		if(units.size()>1) {
			units.get(1).setUIPosition(new Vector2(Math.round(backGround.getX()+302), Math.round(backGround.getY()+114)));
			units.get(1).showUnit();
			group.addActor(units.get(1).getUnitGraphics());
			if(units.get(1).hasSupportWeapon()) {
				units.get(1).getSupportWeapon().setUIPosition(new Vector2(Math.round(backGround.getX()+302), Math.round(backGround.getY()+10)));
				units.get(1).getSupportWeapon().showWeapon();
				group.addActor(units.get(1).getSupportWeapon().getWeaponsGraphics());
			}
		}	
	}

	private void initializeBackGroundImage(int counter, int totalTransportsToShow) {
		backGround = new Image();
		backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("t2"))));
		backGround.setWidth(425);
		backGround.setHeight(337);
		
		if(totalTransportsToShow>1) {
			// Positions are rounded to whole pixels. Several panels run side by side starting one
			// panel width left of centre, e.g. a 1280-wide window gives x = 215 for counter 0 and
			// x = 640 for counter 1.
			backGround.setPosition(Math.round(Gdx.graphics.getWidth()/2-(backGround.getWidth()) +(425*counter)), Math.round(Gdx.graphics.getHeight()/2-(backGround.getHeight()/2)));
		} else {
			backGround.setPosition(Math.round(Gdx.graphics.getWidth()/2-(backGround.getWidth()/2)), Math.round(Gdx.graphics.getHeight()/2-(backGround.getHeight()/2)));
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
				// Every passenger is returned, including any beyond the two per row that
				// populate() displays.
				for(Unit unit : transport.getPassengerList()) {
					unit.hideUnit();
					stateEngine.getStages().getUnitStage().addActor(unit.getUnitGraphics());
					if(unit.hasSupportWeapon()) {
						unit.getSupportWeapon().hideWeapon();
						stateEngine.getStages().getUnitStage().addActor(unit.getSupportWeapon().getWeaponsGraphics());
					}
				}
			}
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
