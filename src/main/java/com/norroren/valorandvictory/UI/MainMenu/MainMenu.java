/*
 * Builds the main menu as one Group on the given Stage: a centred background and a column of
 * buttons, each tied to a MenuEventTypes value. show hides or reveals the whole column at once,
 * and updateLanguage swaps the buttons for new ones at the same spots. Positions come from the
 * screen size passed to the constructor.
 */
package com.norroren.valorandvictory.UI.MainMenu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

import java.util.Observable;

public class MainMenu extends Observable {
    private Image backGroundImage;
    /**
     * Parent of every main menu actor, so one visibility flag controls them all.
     */
    private Group mainMenuGroup;
    private float BUTTON_X_POS;
    private float BUTTON_Y_POS;
    private float screenWidth;
    private float screenHeight;
    private TextButton newGameButton;
    private TextButton loadSavedGameButton;
    private TextButton instructionsButton;
    private TextButton creditsButton;
    private TextButton multiPlayerButton;
    private TextButton optionsButton;
    private TextButton gameOptionsButton;
    private TextButton scenarioEditorButton;
    private TextButton exitButton;

    public MainMenu(Stage stage, float screenWidth, float screenHeight){
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mainMenuGroup = new Group();
        initializeImageBackGround();
        initializeButtons();
        stage.addActor(mainMenuGroup);
    }

    public void show(boolean visible){
            mainMenuGroup.setVisible(visible);
    }

    private void initializeImageBackGround(){
        backGroundImage = CustomUIElements.getInstance().createBackGroundImage(560,474, true,mainMenuGroup);
        // With screenWidth 1920 and screenHeight 1080, the corner lands at 721, 260; the buttons
        // are then centred on this image and measured down from its top edge.
        backGroundImage.setPosition(screenWidth/2 - 239, screenHeight/2-280);
        BUTTON_X_POS = backGroundImage.getX()+(backGroundImage.getWidth()/2-CustomUIElements.TEXTBUTTON_WIDTH/2);
        BUTTON_Y_POS = backGroundImage.getY()+ backGroundImage.getHeight();
    }

    private void initializeButtons(){
        // The offsets below the top edge step by 60 from 100 to 520, so the screen order is new
        // game, load, pbem, game options, scenario design, credits, manual and exit, not the order
        // of these calls.
        newGameButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-100,"newgame",true,mainMenuGroup, MenuEventTypes.NEWGAME);
        loadSavedGameButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-160,"loadsavedgame",true,mainMenuGroup, MenuEventTypes.LOADGAME);
        instructionsButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-460,"gamemanual",true,mainMenuGroup, MenuEventTypes.INSTRUCTIONS);
        creditsButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-400,"credits",true,mainMenuGroup, MenuEventTypes.CREDITS);
        multiPlayerButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-220,"pbem",true, mainMenuGroup, MenuEventTypes.MULTIPLAYER);
        // The options button shares the 220 slot with pbem and is the only button created with
        // false.
        optionsButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 220,"options",false, mainMenuGroup, MenuEventTypes.OPTIONS);
        gameOptionsButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-280,"gameoptions",true,mainMenuGroup, MenuEventTypes.GAMEOPTIONS);
        scenarioEditorButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-340,"scenariodesign",true,mainMenuGroup, MenuEventTypes.SCENARIOEDITOR);
        exitButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,BUTTON_Y_POS-520,"exittodesktop",true,mainMenuGroup, MenuEventTypes.EXIT);
    }

    public void updateLanguage(){
        newGameButton.remove();
        loadSavedGameButton.remove();
        instructionsButton.remove();
        creditsButton.remove();
        multiPlayerButton.remove();
        optionsButton.remove();
        gameOptionsButton.remove();
        scenarioEditorButton.remove();
        exitButton.remove();
        // The buttons land at the same positions because BUTTON_X_POS and BUTTON_Y_POS are not
        // recomputed; the background is kept.
        initializeButtons();
    }

}
