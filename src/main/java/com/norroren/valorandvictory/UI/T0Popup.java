/*
 * Shows the top vehicle of a vehicle stack on a 208x337 "t0" background panel inside a group of
 * its own on the given stage. populate() clears and rebuilds the group on each call and moves the
 * vehicle's graphics actor into it. hide() moves that actor back to the state engine's vehicle
 * stage, hides the stack's contents and clears the group. hide() does nothing until populate() has
 * stored a stack.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VehicleStack;

public class T0Popup {

private Image backGround;
private VehicleStack vehicleStack;
private StateEngine stateEngine;
private Group group;
	
	public T0Popup(Stage stage, StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		group = new Group();
		group.setVisible(false);
		stage.addActor(group);
	}
	
	/**
	 * counter is this panel's index among totalTransportsToShow panels and decides its horizontal
	 * offset.
	 */
	public void populate(int counter, int totalTransportsToShow, VehicleStack vehicleStack) {
		this.vehicleStack = vehicleStack;
		group.clear();
		group.setVisible(true);
		initializeBackGroundImage(counter, totalTransportsToShow);
		// The vehicle sits 22 pixels right of and 86 pixels above the panel's lower-left corner.
		this.vehicleStack.getTopVehicleInStack().getUnitGraphics().setPosition(backGround.getX()+22, backGround.getY()+86);
		this.group.addActor(this.vehicleStack.getTopVehicleInStack().getUnitGraphics());
	}

	private void initializeBackGroundImage(int counter, int totalTransportsToShow) {
		backGround = new Image();
		backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("t0"))));
		backGround.setWidth(208);
		backGround.setHeight(337);
		if(totalTransportsToShow>1) {
			// Several panels are laid out side by side starting one panel width left of centre,
			// e.g. a 1280-wide window gives x = 432 for counter 0 and x = 640 for counter 1.
			backGround.setPosition(Gdx.graphics.getWidth()/2-(backGround.getWidth()) +(208*counter), Gdx.graphics.getHeight()/2-(backGround.getHeight()/2));
		} else {
			backGround.setPosition(Gdx.graphics.getWidth()/2-(backGround.getWidth()/2), Gdx.graphics.getHeight()/2-(backGround.getHeight()/2));
		}
		group.addActor(backGround);		
	}
	
	public void hide () {
		if(vehicleStack!=null) {
			// Adding the graphics to the vehicle stage takes them out of the popup group, since a
			// scene2d actor has one parent, so this comes before group.clear().
			stateEngine.getStages().getVehicleStage().addActor(vehicleStack.getTopVehicleInStack().getUnitGraphics());
			vehicleStack.hideContentsOfStack();
			group.clear();
			group.setVisible(false);
			// Clearing the stack makes any further hide() calls do nothing until the next
			// populate().
			vehicleStack = null;
		}
	}
}
