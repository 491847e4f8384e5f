/*
 * Builds and runs the scenario-editor panel where the user writes a scenario title and
 * description, all inside one Group that starts hidden and is added to the given stage. The
 * constructor lays out the background first, because the image, title field and description area
 * take their positions from it. show copies the texts in from ScenarioDATA when opening and writes
 * edits back when closing, and the save button writes them back on demand. The preview button
 * swaps the editable fields for read-only labels holding the same text. Text still equal to its
 * localized placeholder is not stored.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScenarioEditorScenarioTextCreation {
	private TextField scenarioTitle;
	private TextButton saveButton, closeButton, previewButton;	
	private TextArea scenarioDesc;
	private Group group;
    private Image backGroundImage, scenarioImage;	
    private StateEngine stateEngine;
    private Label scenarioTitleLabel, scenarioDescLabel;
    /**
     * Tracks whether the panel counts as open. show and the close button update it, but
     * hideScenarioDetails does not.
     */
    private boolean visible = false;
    private I18NBundle i18NBundle;
    /**
     * True while the preview labels are shown in place of the text fields; each preview press
     * flips it.
     */
    private boolean preview;
    
	public ScenarioEditorScenarioTextCreation(StateEngine stateEngine, Stage stage) {
		this.stateEngine = stateEngine;
    	i18NBundle = GameMenuLoader.instance.localization;
        group = new Group();
        group.setVisible(false);
        initializeImageBackGround();
        initializeScenarioImage();
        initializeScenarioTitleTextField();
        initializeScenarioDesc();
        
        // Clears the save name in the shared ScenarioDATA; saveText sets it again from a stored
        // title.
        ScenarioDATA.getInstance().setSaveGameName(null);
        stage.addActor(group);
	}
	
	public void show(boolean boo) {
		group.setVisible(boo);
		// A hidden field would keep the keyboard focus and take the editor's keys, such as P.
		group.getStage().setKeyboardFocus(null);
		visible = boo;
		if (boo) {
			scenarioDesc.setText(ScenarioDATA.getInstance().getScenarioDescText());
			scenarioTitle.setText(ScenarioDATA.getInstance().getScenarioTitleText());
		}
		else if (scenarioDesc.getText().equals(i18NBundle.get("scenariodesc")) && (scenarioTitle.getText().equals(i18NBundle.get("scenariotitle")))) {
			
		}
		else 
			saveText();
	}
	
	/**
	 * Hides the panel without saving and without clearing visible. Callers that need isVisible to
	 * turn false must clear it themselves, as the close button does.
	 */
	public void hideScenarioDetails() {
		group.setVisible(false);
		group.getStage().setKeyboardFocus(null);
	}
	
	/**
	 * Returns true when the text contains any of * : < > " / ? or |, characters not allowed in
	 * Windows file names. The title becomes the save name, so such titles are refused. Example:
	 * "Op: Dawn" returns true and "Op Dawn" returns false.
	 */
	public boolean containsIllegals(String toExamine) {
         Pattern pattern = Pattern.compile("[*:<>\"/?|]");
		 Matcher matcher = pattern.matcher(toExamine);
		 return matcher.find();
		}
	
	private void initializeImageBackGround() {
		 backGroundImage = CustomUIElements.getInstance().createBackGroundImage(640, 1000, true, group);
		 // The offsets 500 and 320 are half of the 1000 and 640 passed above, which centres the
		 // background on the screen. All other widgets are positioned from its corner.
		 backGroundImage.setPosition(Gdx.graphics.getWidth()/2-500, Gdx.graphics.getHeight()/2 -320);		 
		 // Save sits 300 px in from the background's right edge and close sits at its left edge,
		 // both 10 px above its bottom. Preview sits 350 px in from the left.
		 saveButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() + backGroundImage.getWidth()-300, backGroundImage.getY() + 10, "savescenario", true, group, MenuEventTypes.DONOTHING);
		 saveButton.addListener(new ClickListener() 
		    {
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	        		SoundsManager.getInstance().playMouseClick();
	        		saveText();
	            }    
		    });
		 closeButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() +10, backGroundImage.getY() + 10, "close", true, group, MenuEventTypes.SHOWMAINMENU);
		 closeButton.addListener(new ClickListener() 
		    {
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	        		SoundsManager.getInstance().playMouseClick();
	            	hideScenarioDetails();
	            	visible = false;
	            }    
		    });
		 
		 previewButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() +350, backGroundImage.getY() + 10, "preview", true, group, MenuEventTypes.SHOWMAINMENU);
		 previewButton.addListener(new ClickListener() 
		    {
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	        		SoundsManager.getInstance().playMouseClick();
	            	preview();
	            }    
		    });
		 
		 // Both preview labels start hidden and get their text and layout only when preview is
		 // switched on.
		 scenarioTitleLabel = CustomUIElements.getInstance().createLabel("scenariotext", 0, 0);
		 scenarioTitleLabel.setVisible(false);
		 group.addActor(scenarioTitleLabel);
		 
		 scenarioDescLabel = CustomUIElements.getInstance().createLabel("scenariotext", 0, 0);
		 scenarioDescLabel.setVisible(false);
		 group.addActor(scenarioDescLabel);
		 
		 
		 // Actors added to a Group later are drawn on top, so the image, title field and
		 // description area added after the background appear above it.
		 group.addActor(backGroundImage);
	}
	
	private boolean validateTitle(String title) {
		String  pattern = "[0-9A-Za-z' ]+";
		boolean test = title.matches(pattern);
		return test;
	}
	
	/**
	 * If the title contains an illegal character, nothing is stored and the invalid-title message
	 * is shown instead, even if the description changed. Otherwise the description and title are
	 * each stored only if they differ from their placeholders. Only a stored title also sets the
	 * save name and shows the confirmation. An empty title passes both checks and is stored.
	 */
	private void saveText() {
		
		if (!containsIllegals(scenarioTitle.getText())) {
		
			if (!scenarioDesc.getText().equals(i18NBundle.get("scenariodesc"))) {
				ScenarioDATA.getInstance().setScenarioDescText(scenarioDesc.getText());				
			}
			if (!scenarioTitle.getText().equals(i18NBundle.get("scenariotitle"))) {
				ScenarioDATA.getInstance().setScenarioTitleText(scenarioTitle.getText());
				ScenarioDATA.getInstance().setSaveGameName(scenarioTitle.getText());
				ScenarioEditorMessagePopUp.getInstance().updateText("newscenariotext");
			}
		}
		else
			ScenarioEditorMessagePopUp.getInstance().updateText("invalidtitle");
		
	}
	
	private void preview() {
		// Each press toggles between editing and previewing; previewing neither saves nor changes
		// the typed text.
		preview = !preview;
		if (preview) {
			scenarioTitle.setVisible(false);
			scenarioDesc.setVisible(false);
			// The labels are refilled on every switch into preview, so they show the current field
			// text.
			initializeScenarioTextLabels();
			scenarioDescLabel.setVisible(true);
			scenarioTitleLabel.setVisible(true);
			previewButton.getLabel().setText(GameMenuLoader.instance.localization.get("edit"));
		}
		else {
			scenarioTitle.setVisible(true);
			scenarioDesc.setVisible(true);
			scenarioDescLabel.setVisible(false);
			scenarioTitleLabel.setVisible(false);
			previewButton.getLabel().setText(GameMenuLoader.instance.localization.get("preview"));
		}
		
	}
	
	private void initializeScenarioTextLabels() {
		scenarioTitleLabel.setText(scenarioTitle.getText());
		// pack sizes the label to its text, so the glyph layout width is the rendered title width,
		// which is used for centring.
		scenarioTitleLabel.pack();
		GlyphLayout layout = scenarioTitleLabel.getGlyphLayout();
		float textHeight = layout.height; 
		float textWidth = layout.width;
		
		// Centred horizontally on the screen and placed below the scenario image's bottom edge, 20
		// px scaled by the camera zoom.
		scenarioTitleLabel.setPosition(Gdx.graphics.getWidth()/2 - textWidth /2, scenarioImage.getY() - 20 /stateEngine.getCamera().zoom);
		
		scenarioDescLabel.setText(scenarioDesc.getText());
		scenarioDescLabel.pack();
		layout = scenarioDescLabel.getGlyphLayout();
		textHeight = layout.height; 
		textWidth = layout.width;
		// Given the same size and position as the description area, with wrapping on, so the
		// preview text falls where the editable text was.
		scenarioDescLabel.setSize(656, 260);
		scenarioDescLabel.setPosition(backGroundImage.getX() + backGroundImage.getWidth()/2 - 328, backGroundImage.getY() + 55);
		scenarioDescLabel.setWrap(true);
	}

	private void initializeScenarioImage() {
		scenarioImage =  new Image();
		scenarioImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("default"))));
		// The size is 450 by 270 divided by the camera zoom: at zoom 1 it is 450 by 270, and at
		// zoom 0.5 it is 900 by 540.
		scenarioImage.setHeight(270/stateEngine.getCamera().zoom);
		scenarioImage.setWidth(450/stateEngine.getCamera().zoom);
		// 225 is half the unscaled width, so subtracting 225/zoom centres the image horizontally
		// at any zoom. Its top sits 20/zoom below the background's top.
		scenarioImage.setPosition(Gdx.graphics.getWidth()/2 - 225/stateEngine.getCamera().zoom, backGroundImage.getY() + backGroundImage.getHeight()  - scenarioImage.getHeight() - 20/stateEngine.getCamera().zoom);
		group.addActor(scenarioImage);
	}
	
    private void initializeScenarioTitleTextField() {
        NinePatch np = new NinePatch(GameMenuLoader.instance.scenarioEditor.asset.get("textfieldinput"), 10, 10, 10, 10);
        NinePatchDrawable textFieldBackground = new NinePatchDrawable(np);  
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.background = textFieldBackground;
        style.font = Fonts.getInstance().getFont24();
        style.fontColor = Color.WHITE;
        style.selection = new TextureRegionDrawable(GameMenuLoader.instance.scenarioEditor.asset.get("cursor"));
        style.cursor = new TextureRegionDrawable(GameMenuLoader.instance.scenarioEditor.asset.get("cursor"));
        
        // Starts with the localized placeholder as real text, which show and saveText compare
        // against to tell whether the user typed anything.
        scenarioTitle = new TextField(i18NBundle.get("scenariotitle"), style);
        scenarioTitle.setSize(540, 30);
        // Centred in the background (270 is half of 540) and placed 315 px above its bottom.
        scenarioTitle.setPosition(backGroundImage.getX() + backGroundImage.getWidth()/2 - 270, backGroundImage.getY() + 315);
        scenarioTitle.setMaxLength(100);
        group.addActor(scenarioTitle);
    }
    
    private void initializeScenarioDesc() {
        NinePatch np = new NinePatch(GameMenuLoader.instance.scenarioEditor.asset.get("textfieldinput"), 10, 10, 10, 10);
        NinePatchDrawable textFieldBackground = new NinePatchDrawable(np);  
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.background = textFieldBackground;
        style.font = Fonts.getInstance().getFont24();
        style.fontColor = Color.WHITE;
        style.selection = new TextureRegionDrawable(GameMenuLoader.instance.scenarioEditor.asset.get("cursor"));
        style.cursor = new TextureRegionDrawable(GameMenuLoader.instance.scenarioEditor.asset.get("cursor"));
        
        scenarioDesc = new TextArea(i18NBundle.get("scenariodesc"), style);
        scenarioDesc.setSize(656, 260);
        scenarioDesc.setPosition(backGroundImage.getX() + backGroundImage.getWidth()/2 - 328, backGroundImage.getY() + 55);
        // With focus traversal off, Tab does not move focus out of the description area.
        scenarioDesc.setFocusTraversal(false);
        
        StringBuilder build = new StringBuilder();
        
        // Each Enter typed appends a newline to the builder, which this listener keeps for the
        // life of the area. The growing string becomes the area's message text, which the field
        // draws only while its text is empty.
        scenarioDesc.setTextFieldListener(new TextField.TextFieldListener() {
			
			@Override
			public void keyTyped(TextField textField, char key) {
			    if(key == '\n')
			         scenarioDesc.setMessageText(build.append("\n").toString());
			   }
		});
        group.addActor(scenarioDesc);
    }
	/**
	 * Restores both placeholders, so a following show(false) sees them and skips saving.
	 */
	public void resetText() {
		scenarioDesc.setText(i18NBundle.get("scenariodesc"));
		scenarioTitle.setText(i18NBundle.get("scenariotitle"));
	}

	public boolean isVisible() {
		return visible;
	}

}
