/*
 * A fixed 600x300 dialog with one message and one button, centered on the screen and added hidden
 * to the HUD stage. show and hide only toggle the group's visibility. The button's click is wired
 * to the menu event given to the constructor.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class InformationalPopUp  {

	private Group group;
	private Image backgroundImage;
	/**
	 * Dialog size in pixels; the background, button and label positions are all derived from these
	 * two values.
	 */
	private int DIALOG_HEIGHT = 300;
	private int DIALOG_WIDTH = 600;
	private  float BUTTON_X_POS;
	private  float BUTTON_Y_POS;
	Label textLabel;
	private String labelString;
	private String buttonString;
	private MenuEventTypes buttonEvent;
	

	public InformationalPopUp(StateEngine stateEngine, String textLabel, String buttonText, MenuEventTypes event) {
		this.labelString=textLabel;
		this.buttonString=buttonText;
		this.buttonEvent=event;
		
		group = new Group();
		// The background must be built first, because the button and label positions are computed
		// from its position and size.
		initializeImageBackGround();
		initializeButtons();
		initializeTextLabel();
		group.setVisible(false);	
		stateEngine.getStages().getHudUIStage().addActor(group);
	}
	
	
	public void show() {
		group.setVisible(true);
	}
	
	public void hide(){
		group.setVisible(false);
	}

	private void initializeImageBackGround() {
		backgroundImage = CustomUIElements.getInstance().createBackGroundImage(DIALOG_HEIGHT, DIALOG_WIDTH, true, group);		
		// Integer division centers the dialog. On a 1920x1080 screen it is placed at (660, 390).
		backgroundImage.setPosition(Gdx.graphics.getWidth()/2-DIALOG_WIDTH/2, Gdx.graphics.getHeight()/2-DIALOG_HEIGHT/2);
		// Centers the button horizontally in the dialog and puts it one fifth of the way up. On
		// 1920x1080 its y is 390 + 300/5 = 450.
		BUTTON_X_POS = (backgroundImage.getX())+(backgroundImage.getWidth()/2-CustomUIElements.TEXTBUTTON_WIDTH/2f);
		BUTTON_Y_POS = backgroundImage.getY()+(backgroundImage.getHeight()/5);
	}

	private void initializeButtons() {
		CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS, buttonString, true, group, buttonEvent);
	}

	private void initializeTextLabel() {
		textLabel = CustomUIElements.getInstance().createLabel(labelString, backgroundImage.getX() + (backgroundImage.getWidth()/2), backgroundImage.getY() + (backgroundImage.getHeight())-40);		
		// The label is created first so its measured width is known, then moved so it is centered.
		// Its bottom edge lands at the dialog's vertical middle: y = 540 on 1920x1080.
		textLabel.setPosition(backgroundImage.getX() + (backgroundImage.getWidth()/2)-(textLabel.getWidth()/2), backgroundImage.getY() + (backgroundImage.getHeight()/2));
		textLabel.setVisible(true);
		group.addActor(textLabel);
	 }
}
