/*
 * A panel listing seven localized keyboard-control lines in the lower-left corner of the HUD
 * stage, hidden at first. It can be shown or hidden four ways: show() toggles it, show(boolean)
 * sets it, clicking the panel closes it, and a HIDE_POPUPS event sent through the EventNotifier
 * singleton hides it. Clicking also unchecks the top menu's keyboard button so that toggle stays
 * in step. All seven labels share one 24-point style and are placed from the background's
 * position, so the background must be built first.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.Observable;
import java.util.Observer;

public class KeyBoardControlsPopUp implements Observer {

	private Image backGroundImage;
	private Label HKey;
	private Label IKey;
	private Label MKey;
	private Label OKey;
	private Label PKey;
	private Label UKey;
	private Label EscKey;
	private final StateEngine stateEngine;
	private final LabelStyle style;
	private Group group;
	
	/**
	 * The group is added to the stage before its children are built, so later additions to the
	 * group appear without touching the stage again.
	 */
	public KeyBoardControlsPopUp(StateEngine stateEngine, Stage stage) {
		this.stateEngine = stateEngine;	
		this.group=new Group();
		group.setVisible(false);
		stage.addActor(group);
		this.style=new LabelStyle();
		style.font=Fonts.getFont24();
		
		initializeImageBackGround();
		
		initializeHKeyLabel();
		initializeIKeyLabel();
		initializeMKeyLabel();
		initializeOKeyLabel();
		initializePKeyLabel();
		initializeUKeyLabel();
		initializeEscKeyLabel();
		
		// Registers for HIDE_POPUPS; this instance stays registered with the shared notifier.
		EventNotifier.getInstance().addObserver(this);
		
	}
	
	public void show(){
		// Flips the current visibility, so two calls in a row leave the panel as it was.
		group.setVisible(!group.isVisible());
	}
	
	public void show(boolean visible){
		group.setVisible(visible);
	}
	
	private void initializeImageBackGround(){
		// The 12-pixel nine-patch borders keep their size while the center stretches to the panel
		// size.
		NinePatch np = new NinePatch(
				AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
		backGroundImage = new Image();
		backGroundImage.setDrawable(new NinePatchDrawable(np));
		// The size and 10-pixel margin are divided by the camera zoom read once, at construction;
		// later zoom changes do not resize the panel. At zoom 2 the panel is 275x127.5 at (5, 5).
		backGroundImage.setHeight(255f / stateEngine.getCamera().zoom);
		backGroundImage.setWidth(550f / stateEngine.getCamera().zoom);
		backGroundImage.setPosition(10* (1/stateEngine.getCamera().zoom), 10* (1/stateEngine.getCamera().zoom));
		backGroundImage.addListener(new ClickListener(){
			       @Override
					public void clicked(InputEvent event, float x, float y) {
					show(false);
					// Reaches the top menu through the StateEngine's HudUI at click time.
					// Unchecking its keyboard button keeps it matching the now-hidden panel.
					stateEngine.getHudUI().getTopMenu().getKeyBoardButton().setChecked(false);
			       }
			}
		);
		
		group.addActor(backGroundImage);
	}
	
	private void initializeHKeyLabel(){		
		HKey = new Label(GameMenuLoader.instance.localization.get("hkey"), style);	
		// Lines step down by 30 pixels from the panel's top. These offsets are fixed pixels, not
		// divided by zoom. At zoom 1, with height 255, the first line's bottom edge is 225 above
		// the panel's bottom, and the Esc line's is 45 above it.
		HKey.setPosition(backGroundImage.getX()+10, backGroundImage.getY() + (backGroundImage.getHeight())-30);
		group.addActor(HKey);
	}
	
	private void initializeIKeyLabel(){		
		IKey = new Label(GameMenuLoader.instance.localization.get("ikey"), style);	
		IKey.setPosition(backGroundImage.getX()+10, backGroundImage.getY() + (backGroundImage.getHeight())-60);
		group.addActor(IKey);
	}
	
	private void initializeMKeyLabel(){		
		MKey = new Label(GameMenuLoader.instance.localization.get("mkey"), style);	
		MKey.setPosition(backGroundImage.getX()+10, backGroundImage.getY() + (backGroundImage.getHeight())-90);
		group.addActor(MKey);
	}
	
	private void initializeOKeyLabel(){		
		OKey = new Label(GameMenuLoader.instance.localization.get("okey"), style);	
		OKey.setPosition(backGroundImage.getX()+10, backGroundImage.getY() + (backGroundImage.getHeight())-120);
		group.addActor(OKey);
	}
	
	private void initializePKeyLabel(){		
		PKey = new Label(GameMenuLoader.instance.localization.get("pkey"), style);	
		PKey.setPosition(backGroundImage.getX()+10, backGroundImage.getY() + (backGroundImage.getHeight())-150);
		group.addActor(PKey);
	}
	
	private void initializeUKeyLabel(){		
		UKey = new Label(GameMenuLoader.instance.localization.get("ukey"), style);	
		UKey.setPosition(backGroundImage.getX()+10, backGroundImage.getY() + (backGroundImage.getHeight())-180);
		group.addActor(UKey);
	}
	
	private void initializeEscKeyLabel(){		
		EscKey = new Label(GameMenuLoader.instance.localization.get("esckey"), style);	
		EscKey.setPosition(backGroundImage.getX()+10, backGroundImage.getY() + (backGroundImage.getHeight())-210);
		group.addActor(EscKey);
	}
	
	@Override
	public void update(Observable observable, Object arg) {
		if (arg instanceof EventMessages) {
			switch ((EventMessages) arg) {
			case HIDE_POPUPS:
					show(false);
				break;

			default:
				break;
			}
		}
		
	}

}
