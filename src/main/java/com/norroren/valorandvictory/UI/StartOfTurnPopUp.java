/*
 * Shows a centred, clickable banner announcing whose turn begins, and advances the game to its
 * next phase when the player clicks it. The banner image is created once at construction, hidden
 * and shrunk to 1x1, and added to the given stage. show() picks the axis or allied image from the
 * current player's alignment, resizes it to 404x271 and reveals it. The click handler hides and
 * shrinks it again before asking the state engine for the next phase. As an observer it reacts to
 * exactly one event message, START_AI_COMMAND_PHASE, by calling show().
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;

import java.util.Observable;
import java.util.Observer;

public class StartOfTurnPopUp implements Observer{

	private StateEngine stateEngine;
	/**
	 * The one image reused for both sides; only its drawable, size and position change between
	 * showings.
	 */
	private Image backGround;
	private boolean firstTimeShow = true;

	public StartOfTurnPopUp(StateEngine s, Stage st) {
		this.stateEngine = s;
		initializeImage(st);
	}

	/**
	 * displays the start of turn pop up
	 */
	public void show(){
		// Any alignment other than AXIS gets the allied image.
		if(this.stateEngine.getCurrentPlayerAlignment()==Nationality.AXIS) {
			backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("axisturn"))));
			backGround.setWidth(404);
			backGround.setHeight(271);
			// Centring uses the integer half of the window size minus half the float image size,
			// e.g. an 800x600 window gives x = 400 - 202 = 198 and y = 300 - 135.5 = 164.5.
			backGround.setPosition(Gdx.graphics.getWidth()/2-(backGround.getWidth()/2), Gdx.graphics.getHeight()/2-(backGround.getHeight()/2));
			backGround.setVisible(true);
		} else {
			backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("alliedturn"))));
			backGround.setWidth(404);
			backGround.setHeight(271);
			backGround.setPosition(Gdx.graphics.getWidth()/2-(backGround.getWidth()/2), Gdx.graphics.getHeight()/2-(backGround.getHeight()/2));
			backGround.setVisible(true);
		}
	}

	/**
	 * initializes the popup image
	 * @param stage to add the image to
	 */
	private void initializeImage(Stage stage) {
		backGround = new Image();
		backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("axisturn"))));
		// The 1x1 size is the hidden resting state; show() always restores the full 404x271 size
		// before making the image visible, and the click handler returns it to 1x1.
		backGround.setWidth(1);
		backGround.setHeight(1);
		backGround.setPosition(Gdx.graphics.getWidth()/2-(backGround.getWidth()/2), Gdx.graphics.getHeight()/2-(backGround.getHeight()/2));
		backGround.setVisible(false);
		backGround.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (!event.getType().equals("touchUp")) {
					SoundsManager.getInstance().playMouseClick();
					// The banner is hidden and shrunk before the phase changes, so it is already
					// out of the way when nextPhase() runs.
					backGround.setVisible(false);
					backGround.setWidth(1);
					backGround.setHeight(1);
					stateEngine.getNextPhase().nextPhase();
					// Cancelling the scene2d event stops it propagating to other listeners once
					// the click has advanced the phase.
					event.cancel();
				}
			}
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				// Entering the banner switches to the hand cursor and calls setIgnore(true) on
				// MouseImage; exit() undoes both.
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});	
		stage.addActor(backGround);		
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// Identity comparison against the enum constant; every other message is ignored.
		if(arg1 == EventMessages.START_AI_COMMAND_PHASE) {
			this.show();
		}
	}
}
