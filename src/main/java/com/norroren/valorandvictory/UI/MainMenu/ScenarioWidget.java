/*
 * Builds the scenario selection screen: a centred background panel, a scrollable list of the
 * current battle's scenarios, three overlapping panels (details, Axis units, Allied units) shown
 * one at a time as tabs, play and back buttons, and three checkboxes that set which side the AI
 * plays in the state engine. Nothing is listed until setBattle is called; it reads each scenario
 * folder's .dat XML and .png picture, selects the first entry and pushes that choice to the panels
 * and the state engine. Clicking a list entry repeats the same updates. This class keeps the
 * scenario picture textures and disposes them when a later reload succeeds.
 */
package com.norroren.valorandvictory.UI.MainMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.SetUp.Battle.Battle;
import com.norroren.valorandvictory.SetUp.ScenarioDescription;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Utilities.Language;

import org.apache.commons.text.StringEscapeUtils;

/*<VV_REMOVE_FOR_SIMULATOR_BEGIN>*/
public class ScenarioWidget extends Group {
	
	private Image backgroundImage;
	private ScrollPane scrollPane;
	private ScenarioDetailsWidget detailsWidget;
	private ScenarioUnitsWidget axisUnitsWidget;
	private ScenarioUnitsWidget alliedUnitsWidget;
	private ScenarioDescription scenarioDescription;
	private StateEngine stateEngine;
	private CheckBox playAsAllies;
	private CheckBox playAsAxis;
	private CheckBox twoPlayer;
	private ButtonGroup buttonGroup;
	private TextButton playButton;
	private TextButton backButton;
	private Battle currentBattle;
	/**
	 * One texture per scenario picture loaded by loadScenarioDetailsXMLFile; kept here so the
	 * previous set can be disposed when the list is rebuilt.
	 */
	private Array<Texture> scenarioTextures = new Array<Texture>();
	
	/**
	 * The background is created first because the buttons, panels and checkboxes all take their
	 * positions from it, and the button group is built last because it needs all three checkboxes.
	 * The widget starts hidden and adds itself to the given stage.
	 */
	public ScenarioWidget(Stage stage, StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		initializeBackground();
		initializeButtons();
		initializeWidgets();
		initializePlayAsAlliesCheckBox();
		initializePlayAsAxisCheckBox();
		initializeTwoPlayersCheckBox();
		initializeButtonGroup();
		this.setVisible(false);
		stage.addActor(this);
	}
	
	/**
	 * The unit panels are always hidden, so showing the screen opens on the details tab.
	 */
	public void show(boolean visible) {
		this.setVisible(visible);
		detailsWidget.setVisible(visible);
		axisUnitsWidget.setVisible(false);
		alliedUnitsWidget.setVisible(false);
	}

	/**
	 * Leaves exactly one of the three panels visible; any other event type leaves visibility
	 * unchanged.
	 */
	public void changeTab(MenuEventTypes menuEventTypes) {
		switch (menuEventTypes) {
		case SHOWDETAILSTAB:
			detailsWidget.setVisible(true);
			axisUnitsWidget.setVisible(false);
			alliedUnitsWidget.setVisible(false);
			break;
		case SHOWALLIEDUNITSTAB:
			detailsWidget.setVisible(false);
			axisUnitsWidget.setVisible(false);
			alliedUnitsWidget.setVisible(true);
			break;
		case SHOWAXISUNITSTAB:
			detailsWidget.setVisible(false);
			axisUnitsWidget.setVisible(true);
			alliedUnitsWidget.setVisible(false);
			break;
		default:
			break;
		}
		
	}
	
	public ScenarioDescription getScenarioDescription() {
		return scenarioDescription;
	}
	
	private void initializeBackground() {
		// Nine-patch with 13 px borders, so the corners keep their size while the 1280x720 panel
		// stretches.
		NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("scenariobackground"), 13, 13, 13, 13);
		backgroundImage = new Image();
		backgroundImage.setDrawable(new NinePatchDrawable(np));
		backgroundImage.setHeight(720);
		backgroundImage.setWidth(1280);
		// Centres the panel on screen: on a 1920x1080 display it lands at (1920/2 - 640, 1080/2 -
		// 360) = (320, 180). The halves use integer division.
		backgroundImage.setPosition(Gdx.graphics.getWidth() / 2 - 640, Gdx.graphics.getHeight() / 2 - 360);
		addActor(backgroundImage);
	}

	private void initializeButtons() {
		// Play sits 20 px inside the right edge (right edge minus button width minus 20), back
		// sits 20 px inside the left edge, both 10 px above the bottom; each is given this group
		// and the menu event it raises.
		playButton = CustomUIElements.getInstance().createTextButton(backgroundImage.getX() + backgroundImage.getWidth() - CustomUIElements.TEXTBUTTON_WIDTH - 20, backgroundImage.getY() + 10, "play", true, this, MenuEventTypes.PLAY);
		backButton = CustomUIElements.getInstance().createTextButton(backgroundImage.getX() + 20, backgroundImage.getY() + 10, "backbutton", true, this, MenuEventTypes.NEWGAME);
	}
	
	/**
	 * Rebuilds both buttons with the same keys and positions so their labels are fetched again;
	 * the old ones are removed first so they are not drawn twice.
	 */
	public void changeLanguage() {
		playButton.remove();
		backButton.remove();
		playButton = CustomUIElements.getInstance().createTextButton(backgroundImage.getX() + backgroundImage.getWidth() - CustomUIElements.TEXTBUTTON_WIDTH - 20, backgroundImage.getY() + 10, "play", true, this, MenuEventTypes.PLAY);
		backButton = CustomUIElements.getInstance().createTextButton(backgroundImage.getX() + 20, backgroundImage.getY() + 10, "backbutton", true, this, MenuEventTypes.NEWGAME);
	}

	private void initializeWidgets() {
		detailsWidget = new ScenarioDetailsWidget();
		// All three panels share the same spot, 430 px right of the panel's left edge, just past
		// the 400 px scroll pane at x + 10, and they overlap; changeTab decides which is visible.
		detailsWidget.setPosition(backgroundImage.getX() + 430, backgroundImage.getY() + 100);
		
		axisUnitsWidget = new ScenarioUnitsWidget(Nationality.AXIS);
		axisUnitsWidget.setPosition(backgroundImage.getX() + 430, backgroundImage.getY() + 100);
		alliedUnitsWidget = new ScenarioUnitsWidget(Nationality.ALLIED);
		alliedUnitsWidget.setPosition(backgroundImage.getX() + 430, backgroundImage.getY() + 100);
		
		addActor(detailsWidget);
		addActor(axisUnitsWidget);
		addActor(alliedUnitsWidget);
	}
	
	private void initializeScrollPane() {
		// setBattle can run more than once, so the previous list is removed before a new one is
		// added.
		if (scrollPane != null)
			scrollPane.remove();
		
		// Both selected and unselected text are white; the selection is shown only by the
		// nine-patch behind the entry, padded 5 px on each side and at least 300 px wide.
		List.ListStyle listStyle = new List.ListStyle();
		listStyle.font = Fonts.getInstance().getFont24();
		listStyle.fontColorSelected.set(Color.WHITE);
		listStyle.fontColorUnselected.set(Color.WHITE);
		NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("unselectedbutton"), 5, 5, 5, 5);
		listStyle.selection = new NinePatchDrawable(np);
		listStyle.down = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("selectedbutton")));
		listStyle.selection.setTopHeight(5);
		listStyle.selection.setBottomHeight(5);
		listStyle.selection.setLeftWidth(5);
		listStyle.selection.setRightWidth(5);
		listStyle.selection.setMinWidth(300);
		
		List<ScenarioDescription> list = new List<ScenarioDescription>(listStyle);
		// The old textures are copied aside before getScenarios refills scenarioTextures, so they
		// can be freed or restored depending on whether anything loaded.
		Array<Texture> oldTextures = new Array<Texture>(scenarioTextures);
		scenarioTextures.clear();
		list.setItems(getScenarios());
		
		// With at least one scenario, the first is selected and pushed to the details panel, both
		// unit panels, the state engine's scenario file and the side checkboxes, the same steps
		// the click listener takes; only then are the old pictures disposed.
		if (list.getItems().size > 0) {
			list.setSelected(list.getItems().get(0));
			scenarioDescription = list.getSelected();
			detailsWidget.initializeScenario(list.getSelected());
			axisUnitsWidget.loadScenarioDetailsXMLFile(currentBattle, list.getSelected().getScenarioName());
			alliedUnitsWidget.loadScenarioDetailsXMLFile(currentBattle, list.getSelected().getScenarioName());
			stateEngine.setScenario(list.getSelected().getScenarioDataFile());
			setStartingPlayer(getScenarioDescription().getStartingPlayer());
			for (int i = 0; i < oldTextures.size; i++)
				oldTextures.get(i).dispose();
		} else {
			// Nothing loaded, so the previous textures are kept in the list to be handled on a
			// later reload.
			scenarioTextures.addAll(oldTextures);
		}
		
		scrollPane = new ScrollPane(list, getScrollPaneStyle());
		scrollPane.setFadeScrollBars(false);
		scrollPane.setSmoothScrolling(false);
		scrollPane.setWidth(400);
		scrollPane.setHeight(600);
		scrollPane.setPosition(backgroundImage.getX() + 10, backgroundImage.getY() + 100);
		scrollPane.setVisible(true);
		// In scene2d the List changes its selection on touch down, before this clicked callback
		// fires on release, so getSelected already returns the entry that was clicked.
		scrollPane.getActor().addListener(new ClickListener() {	
			@SuppressWarnings("unchecked")
			public void clicked(InputEvent inputEvent, float x, float y) {
				SoundsManager.getInstance().playSound("VV_SFX_UI_Choose-Scenario", false);
				List<ScenarioDescription> list = (List<ScenarioDescription>) scrollPane.getActor();
				scenarioDescription = list.getSelected();
				// Guarded so a click that leaves nothing selected keeps the panels and state
				// engine on their last scenario.
				if (scenarioDescription != null) {
					detailsWidget.initializeScenario(list.getSelected());
					axisUnitsWidget.loadScenarioDetailsXMLFile(currentBattle, list.getSelected().getScenarioName());
					alliedUnitsWidget.loadScenarioDetailsXMLFile(currentBattle, list.getSelected().getScenarioName());
					stateEngine.setScenario(list.getSelected().getScenarioDataFile());
					setStartingPlayer(getScenarioDescription().getStartingPlayer());
				}
			}
		});
		
		addActor(scrollPane);
		
		// Fires a bare touchDown event at the scroll pane after it is added.
		InputEvent event = new InputEvent();
		event.setType(InputEvent.Type.touchDown);
		scrollPane.fire(event);
	}
	
	private ScrollPane.ScrollPaneStyle getScrollPaneStyle() {
		ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
		
		// The scroll knob comes from the scenario editor assets and the pane background from the
		// game menu's tooltip image, both as 5 px nine-patches.
		NinePatch np = new NinePatch(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("vscrollknob")), 5, 5, 5, 5);
		scrollPaneStyle.vScrollKnob = new NinePatchDrawable(np);
		np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tooltip"), 5, 5, 5, 5);
		scrollPaneStyle.background = new NinePatchDrawable(np);
		return scrollPaneStyle;
	}

	private ScenarioDescription loadScenarioDetailsXMLFile(String path, String fileName) {
		// Builds folder/name.dat, e.g. "scenarios/Kursk" and "Kursk" give
		// "scenarios/Kursk/Kursk.dat"; the picture is read from the same path with .png.
		String filePath = path + "/" + fileName + ".dat";
		FileHandle fileHandle = getFileHandle(filePath);         
	    XmlReader reader = new XmlReader();
	    XmlReader.Element root = reader.parse(fileHandle);
	    ScenarioDescription scenarioDescription = new ScenarioDescription();
	    
	    //scenario internal name (e.g. battle of Kursk)
	    scenarioDescription.setScenarioName(fileHandle.nameWithoutExtension());
	    
	    //scenario folder path
	    scenarioDescription.setFilepath(path + "/");
	    
	    // Set when a translated introduction exists for the current language; if it stays false
	    // the untranslated introduction and name are used.
	    boolean hasLanguageSupport = false;
	    
	    // For each language the introduction is searched anywhere in the document, while the title
	    // is read from the name_xx attribute under scenariodetails/description.
	    if (stateEngine.getLanguage() == Language.GERMAN)
	    	if (root.hasChildRecursive("introduction_de")) {
	    		scenarioDescription.setScenarioDescription(StringEscapeUtils.unescapeXml(root.getChildByNameRecursive("introduction_de").getText()));
	    		scenarioDescription.setScenarioTitle(StringEscapeUtils.unescapeXml(root.getChildByName("scenariodetails").getChildByName("description").getChildByName("name_de").getAttribute("value")));
	    		hasLanguageSupport = true;
	    	}
	    
	    if (stateEngine.getLanguage() == Language.SPANISH)
	    	if (root.hasChildRecursive("introduction_es")) {
				scenarioDescription.setScenarioDescription(StringEscapeUtils.unescapeXml(root.getChildByNameRecursive("introduction_es").getText()));
	    		scenarioDescription.setScenarioTitle(StringEscapeUtils.unescapeXml(root.getChildByName("scenariodetails").getChildByName("description").getChildByName("name_es").getAttribute("value")));
	    		hasLanguageSupport = true;
	    	}
	    
	    if (stateEngine.getLanguage() == Language.FRENCH)
	    	if (root.hasChildRecursive("introduction_fr")) {
				scenarioDescription.setScenarioDescription(StringEscapeUtils.unescapeXml(root.getChildByNameRecursive("introduction_fr").getText()));
	    		scenarioDescription.setScenarioTitle(StringEscapeUtils.unescapeXml(root.getChildByName("scenariodetails").getChildByName("description").getChildByName("name_fr").getAttribute("value")));
	    		hasLanguageSupport = true;
	    	}
	    
	    if (stateEngine.getLanguage() == Language.RUSSIAN)
	    	if (root.hasChildRecursive("introduction_ru")) {
				scenarioDescription.setScenarioDescription(StringEscapeUtils.unescapeXml(root.getChildByNameRecursive("introduction_ru").getText()));
	    		scenarioDescription.setScenarioTitle(StringEscapeUtils.unescapeXml(root.getChildByName("scenariodetails").getChildByName("description").getChildByName("name_ru").getAttribute("value")));
	    		hasLanguageSupport = true;
	    	}
	    
	    if (stateEngine.getLanguage() == Language.CHINESE)
	    	if (root.hasChildRecursive("introduction_cn")) {
				scenarioDescription.setScenarioDescription(StringEscapeUtils.unescapeXml(root.getChildByNameRecursive("introduction_cn").getText()));
	    		scenarioDescription.setScenarioTitle(StringEscapeUtils.unescapeXml(root.getChildByName("scenariodetails").getChildByName("description").getChildByName("name_cn").getAttribute("value")));
	    		hasLanguageSupport = true;
	    	}
	    
	    // Fallback when the language is not one of the five handled or its introduction element is
	    // missing.
	    if (!hasLanguageSupport) {
	    	scenarioDescription.setScenarioDescription(StringEscapeUtils.unescapeXml(root.getChildByNameRecursive("introduction").getText()));
			scenarioDescription.setScenarioTitle(StringEscapeUtils.unescapeXml(root.getChildByName("scenariodetails").getChildByName("description").getChildByName("name").getAttribute("value")));
	    }
			
	    // These lookups walk fixed element paths; libGDX's getChildByName returns null for a
	    // missing element, so a missing node throws here and getScenarios skips the scenario.
	    scenarioDescription.setAttacker(root.getChildByName("scenariodetails").getChildByName("objective").getChildByName("attacker").getAttribute("value"));
	    scenarioDescription.setScenarioType(root.getChildByName("scenariodetails").getChildByName("objective").getChildByName("type").getAttribute("value"));
	    // exitunit is optional; when present its value must parse as an int or loading fails with
	    // NumberFormatException.
	    if (root.getChildByName("scenariodetails").getChildByName("objective").hasChild("exitunit")) {
	    	scenarioDescription.setExitUnitsNumber(Integer.parseInt(root.getChildByName("scenariodetails").getChildByName("objective").getChildByName("exitunit").getAttribute("value")));
	    }
	    scenarioDescription.setScenarioLength(root.getChildByName("scenariodetails").getChildByName("game").getChildByName("length").getAttribute("value"));
	    FileHandle imageFile = getFileHandle(filePath.replace(".dat", ".png"));
	    // The texture joins scenarioTextures as soon as it is created, so it is owned by this
	    // class.
	    Texture texture = new Texture(imageFile);
	    scenarioTextures.add(texture);
	    scenarioDescription.setPicture(new Image(new TextureRegionDrawable(new TextureRegion(texture))));
	    // The raw attribute is stored as text and also converted to a Nationality, which drives
	    // setStartingPlayer.
	    String startingPlayer = root.getChildByNameRecursive("startingplayer").getAttribute("value");
	    scenarioDescription.setScenarioStartingPlayer(startingPlayer);
	    scenarioDescription.setStartingPlayer(Nationality.getNationality(startingPlayer));
	    
	    return scenarioDescription;
	}
	
	private FileHandle getFileHandle(String path) {
		FileHandle folder;
		// Paths containing "valorandvictory" resolve against external storage; any other path
		// resolves against local storage.
		if (path.contains("valorandvictory"))
			folder = Gdx.files.external(path);
		else
			folder = Gdx.files.local(path);
		return folder;
	}
	
	/**
	 * Uses currentBattle, so setBattle must have set it before this runs.
	 */
	private Array<ScenarioDescription> getScenarios() {
		Array<ScenarioDescription> scenarios = new Array<ScenarioDescription>();
		
		Array<String> scenarioNames = currentBattle.getScenarios();
		
		for (int i = 0; i < scenarioNames.size; i++) {
			String scenarioPath = scenarioNames.get(i);
			FileHandle scenarioFolder = getFileHandle(scenarioPath);
			// Only folders count, and only if they hold a .dat named after the folder; other paths
			// are skipped silently.
			if (scenarioFolder.isDirectory()) {
				//get scenario name
				String scenarioName = getScenarioName(scenarioFolder);
				
				//make sure the .dat file exists
				String scenarioDataFile = scenarioName + ".dat";
				if (exists(scenarioFolder, scenarioDataFile)) {
					// Any exception while parsing one scenario is printed and that scenario is
					// left out, so the list shows only those that loaded completely.
					try {
						scenarios.add(loadScenarioDetailsXMLFile(scenarioPath, scenarioName));
					} catch (Exception e) {
						System.out.println("Failed to load details for scenario " + scenarioName);
						System.out.println(e.getMessage());
					}
				}
			}
		}
		
		return scenarios;   
	}
	
	private boolean exists(FileHandle folder, String fileName) {
		boolean exists = false;
		// The full file path goes back through getFileHandle, so the external or local choice is
		// made on the folder plus file name.
		FileHandle file = getFileHandle(folder.path() + "/" + fileName);
		if (file.exists())
			exists = true;
		
		return exists;
	}

	private String getScenarioName(FileHandle scenarioFolder) {
		// The folder name without extension is the scenario name, e.g. ".../Kursk" gives "Kursk",
		// which also names its .dat and .png.
		String scenarioName = scenarioFolder.nameWithoutExtension();
		return scenarioName;
	}
	
	private void initializePlayAsAlliesCheckBox() {
		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		style.checkboxOn = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkboxselected")));
		style.checkboxOff = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkbox")));
		style.font = Fonts.getInstance().getFont24();
		
		// The two leading spaces separate the label text from the box image; the label fills the
		// "playas" pattern with the localized side name.
		playAsAllies = new CheckBox("  " + GameMenuLoader.instance.localization.format("playas",GameMenuLoader.instance.localization.get("allied")), style);
		playAsAllies.setPosition(backgroundImage.getX() + 330, backgroundImage.getY() + 10);
		playAsAllies.setVisible(true);
		// Default before any scenario is loaded: the human plays Allies and the AI plays Axis.
		stateEngine.setAINationality(Nationality.AXIS);
		playAsAllies.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				// Acts only when the click leaves this box checked; the button group unchecks the
				// other boxes.
				if (playAsAllies.isChecked()) {
					stateEngine.setAINationality(Nationality.AXIS);
				}
			}
		});
		
		addActor(playAsAllies);
	}
	
	private void initializePlayAsAxisCheckBox() {
		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		style.checkboxOn = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkboxselected")));
		style.checkboxOff = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkbox")));
		style.font = Fonts.getInstance().getFont24();
		
		playAsAxis = new CheckBox("  " + GameMenuLoader.instance.localization.format("playas",GameMenuLoader.instance.localization.get("axis")), style);
		// Placed 200 px right of the Allies checkbox on the same row, 10 px above the panel
		// bottom.
		playAsAxis.setPosition(backgroundImage.getX() + 530, backgroundImage.getY() + 10);
		playAsAxis.setVisible(true);
		playAsAxis.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				if (playAsAxis.isChecked()) {
					// Playing as Axis hands the AI the Allied side.
					stateEngine.setAINationality(Nationality.ALLIED);
				}
			}
		});
		
		addActor(playAsAxis);
	}
	
	private void initializeTwoPlayersCheckBox() {
		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		style.checkboxOn = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkboxselected")));
		style.checkboxOff = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("checkbox")));
		style.font = Fonts.getInstance().getFont24();
		
		twoPlayer = new CheckBox("  " + GameMenuLoader.instance.localization.get("twoplayer"), style);
		twoPlayer.setPosition(backgroundImage.getX() + 740, backgroundImage.getY() + 10);
		twoPlayer.setVisible(true);
		twoPlayer.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				SoundsManager.getInstance().playMouseClick();
				if (twoPlayer.isChecked()) {
					// NONE means no side is AI-controlled, so both sides are played by people.
					stateEngine.setAINationality(Nationality.NONE);
				}
			}
		});
		
		addActor(twoPlayer);
	}
	
	private void initializeButtonGroup() {
		buttonGroup = new ButtonGroup();
		buttonGroup.add(playAsAllies);
		buttonGroup.add(playAsAxis);
		buttonGroup.add(twoPlayer);
		// At most one of the three boxes can be checked; checking one unchecks whichever was
		// checked before.
		buttonGroup.setMaxCheckCount(1);
	}

	/**
	 * The human is given the side that moves first: an Allied start checks Play as Allies with the
	 * AI on Axis, and any other value, NONE included, checks Play as Axis with the AI on Allies.
	 */
	public void setStartingPlayer(Nationality nation) {
		playAsAllies.setChecked(false);
		playAsAllies.setChecked(false);
		if (nation == Nationality.ALLIED) {
			playAsAllies.setChecked(true);
			stateEngine.setAINationality(Nationality.AXIS);
		} else {
			playAsAxis.setChecked(true);
			stateEngine.setAINationality(Nationality.ALLIED);
		}
	}
	
	/**
	 * Stores the battle that getScenarios and the unit panels read from, then rebuilds the
	 * scenario list for it.
	 */
	public void setBattle(Battle battle) {
		currentBattle = battle;
		initializeScrollPane();
	}
}
/*<VV_REMOVE_FOR_SIMULATOR_END>*/
