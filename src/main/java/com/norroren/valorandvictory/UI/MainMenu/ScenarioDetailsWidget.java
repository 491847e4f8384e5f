/*
 * Builds an 840x600 panel that shows one scenario's picture, description and summary facts (type,
 * attacker, defender, length, starting player, victory conditions) under a row of three tab
 * labels. The constructor lays out the nine-patch background first, because every tab and fact
 * label is positioned from its y and height, and then hides the panel. initializeScenario puts in
 * the scenario's picture and rewrites the description and fact labels from localized strings.
 * Clicking the second or third tab plays a click sound and posts a menu event; any listener of
 * that event handles the panel switch.
 */
package com.norroren.valorandvictory.UI.MainMenu;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.SetUp.ScenarioDescription;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

public class ScenarioDetailsWidget extends Group{
	private Image backgroundImage;
	private Image scenarioImage;
	private Label scenarioDescLabel;
	private Label scenarioTypeLabel;
	private Label scenarioLengthLabel;
	private Label scenarioAttackerLabel;
	private Label scenarioDefenderLabel;
	private Label scenarioStartingPlayerLabel;
	private Label scenarioVictoryConditionsLabel;
	

	/**
	 * tab1 marks this panel's own tab, so no click listener is added to it here.
	 */
	private Label tab1;
	private Label tab2;
	private Label tab3;

	public ScenarioDetailsWidget(){	
		this.setSize(840, 600);
		
		// The background must exist before initializeLables runs, because the label positions read
		// its y and height (0 and 600, which puts the tabs at y=560).
		initializeImageBackGround();
		initializeLables();
		setVisible(false);
	}
	
	public void initializeScenario(ScenarioDescription scenarioDescription){
		// Removes the previous scenario's picture so repeated calls leave only one picture in the
		// group.
		if(scenarioImage!=null){
			scenarioImage.remove();
		}
		scenarioImage = scenarioDescription.getPicture();
		// The description label is placed from this y, so moving the picture also moves the text
		// below it.
		scenarioImage.setPosition(10,250);
		// Detaches the picture from any group that already holds it before adding it here.
		scenarioImage.remove();
		addActor(scenarioImage);
		initializeScenarioTextLabel(scenarioDescription);
	}
	
	
	private void initializeScenarioTextLabel(ScenarioDescription scenarioDescription){
		// A fresh style is built on every call but is only used when the description label is
		// first created.
		Label.LabelStyle style= new Label.LabelStyle();
		style.font=Fonts.getInstance().getFont24();
		// The description label is created on the first call and reused afterwards with new text;
		// it is 800x260, wraps, and anchors its text at the top left.
		if(scenarioDescLabel==null){
			scenarioDescLabel = new Label(scenarioDescription.getScenarioDescription(),style);
			scenarioDescLabel.setWidth(800);
			scenarioDescLabel.setHeight(260);
			scenarioDescLabel.setWrap(true);
			scenarioDescLabel.setAlignment(Align.topLeft);
		}else{
			scenarioDescLabel.setText(scenarioDescription.getScenarioDescription());
		}

		// 250 - 270 = -20, so the 260-high text box spans y -20 to 240, just under the picture.
		scenarioDescLabel.setPosition(10, scenarioImage.getY()-270);
		addActor(scenarioDescLabel);
		
		// Only the exact strings "elimination", "exit" and "hex" are matched; any other type
		// leaves the type and victory labels with their previous text.
		if(scenarioDescription.getScenarioType().equals("elimination")){
			scenarioTypeLabel.setText(GameMenuLoader.instance.localization.get("scenariotypeelimination"));
			scenarioVictoryConditionsLabel.setText(GameMenuLoader.instance.localization.get("eliminatevictory"));
		}
		else if (scenarioDescription.getScenarioType().equals("exit")){
			scenarioTypeLabel.setText(GameMenuLoader.instance.localization.get("scenariotypeexit"));
			// The exit victory text fills the scenario's exit unit count into the localized
			// pattern.
			scenarioVictoryConditionsLabel.setText(  GameMenuLoader.instance.localization.format("exitvictory" ,scenarioDescription.getExitUnitsNumber()));
		}
		else if (scenarioDescription.getScenarioType().equals("hex")){
			scenarioTypeLabel.setText(GameMenuLoader.instance.localization.get("scenariotypeobjective"));
			scenarioVictoryConditionsLabel.setText(GameMenuLoader.instance.localization.get("objectivevictory"));
		}
		// Only an exact, case-sensitive "axis" makes the axis the attacker; null or any other
		// value makes the allied side attack and the axis defend.
		if (scenarioDescription.getAttacker()!=null && scenarioDescription.getAttacker().equals("axis") ){
			scenarioAttackerLabel.setText(GameMenuLoader.instance.localization.get("attacker")  + " " +GameMenuLoader.instance.localization.get("axis"));
			scenarioDefenderLabel.setText(GameMenuLoader.instance.localization.get("defender")  + " " + GameMenuLoader.instance.localization.get("allied"));
			
		}else{
			scenarioAttackerLabel.setText(GameMenuLoader.instance.localization.get("attacker")  + " " + GameMenuLoader.instance.localization.get("allied") );
			scenarioDefenderLabel.setText(GameMenuLoader.instance.localization.get("defender")  + " " + GameMenuLoader.instance.localization.get("axis"));
		}
		
		scenarioLengthLabel.setText(GameMenuLoader.instance.localization.get("scenarioLength")  + " " +scenarioDescription.getScenarioLength() );
		
		// The starting player is lowercased before comparing, so "Axis" or "AXIS" also count; null
		// or any other value shows allied.
		if (scenarioDescription.getScenarioStartingPlayer()!=null &&  scenarioDescription.getScenarioStartingPlayer().toLowerCase().equals("axis")){
			scenarioStartingPlayerLabel.setText(GameMenuLoader.instance.localization.get("startingplayer") + " " + GameMenuLoader.instance.localization.get("axis"));
		}else{
			scenarioStartingPlayerLabel.setText(GameMenuLoader.instance.localization.get("startingplayer") + " " + GameMenuLoader.instance.localization.get("allied"));
		}
	}
	
	/**
	 * Tabs are 265 wide at x offsets 15, 290 and 570, 40 below the background's top; the fact
	 * labels form a column at x=475, stepping down 30 at a time from 75 to 195 below the top, with
	 * the victory label a further 50 lower at 245.
	 */
	private void initializeLables(){
		tab1 = CustomUIElements.getInstance().createLabel("scenariodetail",backgroundImage.getX()+15,backgroundImage.getY()+backgroundImage.getHeight()- 40);
		tab1.setSize(265, 40);
		tab1.setVisible(true);
		addActor(tab1);
		
		tab2 = CustomUIElements.getInstance().createLabel("axisorderofbattle",backgroundImage.getX()+290,backgroundImage.getY()+backgroundImage.getHeight()- 40);
		tab2.setSize(265, 40);
		addActor(tab2);
		tab2.setVisible(true);
		tab2.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				EventNotifier.getInstance().sendNotification(MenuEventTypes.SHOWAXISUNITSTAB);
			}
		});
		
		tab3 = CustomUIElements.getInstance().createLabel("alliedorderofbattle",backgroundImage.getX()+570,backgroundImage.getY()+backgroundImage.getHeight()- 40);
		tab3.setSize(265, 40);
		addActor(tab3);
		tab3.setVisible(true);
		tab3.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				EventNotifier.getInstance().sendNotification(MenuEventTypes.SHOWALLIEDUNITSTAB);
			}
		});
		
		scenarioTypeLabel = CustomUIElements.getInstance().createLabel("scenarioType",backgroundImage.getX()+475,backgroundImage.getY()+backgroundImage.getHeight()- 75);
		scenarioAttackerLabel = CustomUIElements.getInstance().createLabel("attacker",backgroundImage.getX()+475,backgroundImage.getY()+backgroundImage.getHeight()- 105);
		scenarioDefenderLabel = CustomUIElements.getInstance().createLabel("defender",backgroundImage.getX()+475,backgroundImage.getY()+backgroundImage.getHeight()- 135);
		scenarioLengthLabel = CustomUIElements.getInstance().createLabel("scenarioLength",backgroundImage.getX()+475,backgroundImage.getY()+backgroundImage.getHeight()- 165);
		scenarioStartingPlayerLabel = CustomUIElements.getInstance().createLabel("startingplayer",backgroundImage.getX()+475,backgroundImage.getY()+backgroundImage.getHeight()- 195);
		// This label starts with the starting-player key's text and only changes when
		// initializeScenario sees one of the three known scenario types.
		scenarioVictoryConditionsLabel = CustomUIElements.getInstance().createLabel("startingplayer",backgroundImage.getX()+475,backgroundImage.getY()+backgroundImage.getHeight()- 245);
		
		scenarioTypeLabel .setVisible(true);
		scenarioAttackerLabel .setVisible(true);
		scenarioDefenderLabel .setVisible(true);
		scenarioLengthLabel .setVisible(true);
		scenarioStartingPlayerLabel .setVisible(true);
		scenarioVictoryConditionsLabel.setVisible(true);
		
		addActor(scenarioTypeLabel );
		addActor(scenarioAttackerLabel );
		addActor(scenarioDefenderLabel );
		addActor(scenarioLengthLabel );
		addActor(scenarioStartingPlayerLabel );
		addActor(scenarioVictoryConditionsLabel );
	}
	
	private void initializeImageBackGround(){
		// The numbers are the left, right, top and bottom margins of the nine-patch; the corners
		// keep their size while the middle stretches to fill 840x600.
		NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tab1"),
				22, 22, 42, 22);
		backgroundImage = new Image();
		backgroundImage.setDrawable(new NinePatchDrawable(np));
		backgroundImage.setHeight(600);
		backgroundImage.setWidth(840);
		addActor(backgroundImage);
	}
}
