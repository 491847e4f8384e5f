/*
 * Shows the units of one stack side by side on a background panel on the pop-up stage, then puts
 * their graphics back on the unit stage. In scene2d an actor has only one parent, so when populate
 * adds a unit's graphics (and any support weapon's) to this group, they leave the unit stage. hide
 * reverses that move. Calls should pair populate with hide.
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
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

public class InfantryPopup {

	private Image backGround;
	private Group group;
	private boolean visible;
	private StateEngine stateEngine;
	private UnitStack unitStack;
	public InfantryPopup(Stage stage, StateEngine stateEngine) {
		this.stateEngine=stateEngine;
		group = new Group();
		group.setVisible(false);
		stage.addActor(group);
	}

	/**
	 * Each populate starts from an empty group and builds a new background. Units are placed left
	 * to right in 104-pixel steps from a 14-pixel margin: with three units, x is background x plus
	 * 14, 118 and 222. Units sit 171 above the panel's bottom and support weapons 60 above it.
	 */
	public void populate(int numberOfInfantryUnit,UnitStack unitStack) {
		this.unitStack=unitStack;
		group.clear();
		group.setVisible(true);
		visible = true;
		
		initializeBackGroundImage(numberOfInfantryUnit);
		int padding = 14;
		for(Unit u:unitStack.getUnits().values()){
			u.setUIPosition(new Vector2(Math.round(backGround.getX())+padding, Math.round(backGround.getY())+171));
			if(u.getSupportWeapon() != null){
			u.getSupportWeapon().setUIPosition(new Vector2(Math.round(backGround.getX())+padding, Math.round(backGround.getY())+60));
			group.addActor(u.getSupportWeapon().getWeaponsGraphics());	
			}
		
			group.addActor(u.getUnitGraphics());
			padding += 104;
		}
	
	}

	/**
	 * The panel is a fixed 442x337. With one unit it is centered horizontally; with more than one,
	 * its right edge sits on the screen's center line. Vertically it starts 168 below the screen's
	 * center in both cases, so it is about centered.
	 */
	private void initializeBackGroundImage(int numberOfInfantryUnit) {
		backGround = new Image();
		backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("s0"))));
		backGround.setWidth(442f);
		backGround.setHeight(337f);
		if(numberOfInfantryUnit>1){
			backGround.setPosition(Gdx.graphics.getWidth()/2-backGround.getWidth(), (Gdx.graphics.getHeight()/2)-168);	
		}else
		backGround.setPosition((Gdx.graphics.getWidth()/2)-(backGround.getWidth()/2), (Gdx.graphics.getHeight()/2)-168);		
		// Added before the unit graphics, so the panel is drawn beneath them.
		group.addActor(backGround);
	}

	/**
	 * Does nothing unless a stack is held. Clearing unitStack at the end makes a second hide, or a
	 * hide before any populate, a no-op. Graphics are re-added to the unit stage before
	 * group.clear() so they are not left without a parent.
	 */
	public void hide() {
			if(unitStack!=null){
			for(Unit u:unitStack.getUnits().values()){
				if(u.getSupportWeapon() != null){
					stateEngine.getStages().getUnitStage().addActor(u.getSupportWeapon().getWeaponsGraphics());
				}
				stateEngine.getStages().getUnitStage().addActor(u.getUnitGraphics());
			}
			unitStack.hideContentsOfStack();
			group.clear();
		    group.setVisible(false);
		    unitStack=null;
		}
	}
	
}
