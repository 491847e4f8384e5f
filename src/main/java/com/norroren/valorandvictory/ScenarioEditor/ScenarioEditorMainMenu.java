/*
 * Builds the hidden scenario editor main menu: a background and five buttons, each tied to a
 * MenuEventTypes value that is handled elsewhere. Three of the buttons get tooltips whose text is
 * fetched from the localization bundle at construction time. The constructor also calls three
 * GamePreferences location getters and discards their results, so only the side effects of those
 * calls matter here. The panel stays invisible until something else shows it.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.Utilities.GamePreferences;

public class ScenarioEditorMainMenu extends Group{


    /**
     * Anchor for every button position in this panel.
     */
    private Image backGroundImage;

    private float BUTTON_X_POS;
    private float BUTTON_Y_POS;

    /**
     * Builds the buttons, then calls the location getters, and hides the group last, so the panel
     * starts invisible.
     */
    public ScenarioEditorMainMenu(){

        initializeMenu();
        createDirectories();
        setVisible(false);
    }

    private void initializeMenu(){

        backGroundImage = CustomUIElements.getInstance().createBackGroundImage(560, 474, true, this);
        // Same size and offsets as the existing-scenario loader panel, so the two panels cover
        // exactly the same screen area.
        backGroundImage.setPosition(Gdx.graphics.getWidth()/2 - 239,
                                    Gdx.graphics.getHeight()/2 - 280);

        // Centers a TEXTBUTTON_WIDTH-wide button on the background: bgX + (bgWidth/2 -
        // TEXTBUTTON_WIDTH/2); BUTTON_Y_POS is the background's top edge.
        BUTTON_X_POS = backGroundImage.getX() + (backGroundImage.getWidth() / 2 - CustomUIElements.TEXTBUTTON_WIDTH / 2);
        BUTTON_Y_POS = backGroundImage.getY()  + backGroundImage.getHeight();

        // The first four buttons are stacked downward from the background's top edge, 60 apart.
        // The main-menu button sits apart at 460.
        TextButton newScenarioButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 100, "createnewscenario", true, this, MenuEventTypes.NEWSCENARIO);
        TextButton loadDraftScenarioButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 160, "loaddraftscenario", true, this, MenuEventTypes.SHOWDRAFTSCENARIOLOADER);
        TextButton ImportScenarioButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 220, "importscenario", true, this, MenuEventTypes.IMPORTSCENARIO);
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 280, "editexistingscenario", true, this, MenuEventTypes.SHOWEXISTINGSCENARIOLOADER);
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 460, "mainmenu", true, this, MenuEventTypes.SHOWMAINMENU);

        // Tooltip texts are looked up once, so they stay in the language that was active when the
        // menu was built. The edit-existing and main-menu buttons get no tooltip.
        newScenarioButton.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("createtooltip"),CustomUIElements.getInstance().tooltipManager(), CustomUIElements.getInstance().textTooltipStyle()));
        loadDraftScenarioButton.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("drafttooltip"),CustomUIElements.getInstance().tooltipManager(), CustomUIElements.getInstance().textTooltipStyle()));
        ImportScenarioButton.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("importtooltip"),CustomUIElements.getInstance().tooltipManager(), CustomUIElements.getInstance().textTooltipStyle()));

    }

    /**
     * Each getter's return value is ignored; only the side effects of these calls are wanted.
     */
    private void createDirectories(){
      GamePreferences.getLoadScenarioZipFileLocation();
      GamePreferences.getSaveScenarioFileLocation();
      GamePreferences.getSaveScenarioZipFileLocation();
    }

}
