/*
 * Builds a hidden confirmation dialog with yes and no buttons that raise the EXITGAME and
 * DONTEXITGAME menu events through CustomUIElements. The constructor must build the background
 * first, because the button and label positions are taken from its position and size. Two prompt
 * labels share the dialog, and show() picks which one is visible from the current phase and
 * victory state.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class ExitGameConfirmationPopUp {

    private Group group;
    private Image backgroundImage;

    /**
     * Passed to createBackGroundImage as height then width.
     */
    private int DIALOG_HEIGHT = 300;
    private int DIALOG_WIDTH = 474;

    /**
     * Computed in initializeImageBackGround and read by initializeButtons, so that order is
     * required.
     */
    private float BUTTON_X_POS;
    private float BUTTON_Y_POS;

    Label textLabel;
    Label textLabelWarning;

    private StateEngine stateEngine;


    public ExitGameConfirmationPopUp(StateEngine stateEngine, Stage stage){

        this.stateEngine = stateEngine;

        group = new Group();

        initializeImageBackGround();

        initializeButtons();

        initializeTextLabel();

        group.setVisible(false);

        stage.addActor(group);
    }

    public void show(){
        // The warning label appears only outside the command phase and before a victory; any other
        // state shows the plain exit text.
        if(!stateEngine.getPhase().isCommandPhase() && !stateEngine.getVictoryChecker().isVictory()){
            textLabel.setVisible(false);
            textLabelWarning.setVisible(true);
        } else {
            textLabel.setVisible(true);
            textLabelWarning.setVisible(false);
        }
        group.setVisible(true);
    }

    public void hide(){
        group.setVisible(false);
    }

    private void initializeImageBackGround(){
        backgroundImage = CustomUIElements.getInstance().createBackGroundImage(DIALOG_HEIGHT,DIALOG_WIDTH,true, group);

        backgroundImage.setPosition(Gdx.graphics.getWidth()/2 - 239,Gdx.graphics.getHeight()/2-105);

        // Centers a TEXTBUTTON_WIDTH button horizontally in the background and sets the reference
        // y three quarters of the way up it.
        BUTTON_X_POS = backgroundImage.getX()+((backgroundImage.getWidth()/2)-(CustomUIElements.TEXTBUTTON_WIDTH/2));
        BUTTON_Y_POS = backgroundImage.getY()+((backgroundImage.getHeight()*3)/4);
    }

    private void initializeButtons(){

        // Yes sits 100 below the reference y and no 160 below it, so the two buttons are 60 apart.
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,  BUTTON_Y_POS - 100, "yes", true, group, MenuEventTypes.EXITGAME);
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,  BUTTON_Y_POS - 160, "no", true, group, MenuEventTypes.DONTEXITGAME);

    }

    private void initializeTextLabel(){

        textLabel = CustomUIElements.getInstance().createLabel("exitgametext", backgroundImage.getX()+backgroundImage.getWidth()/2, backgroundImage.getY()+backgroundImage.getHeight()-40);
        textLabelWarning = CustomUIElements.getInstance().createLabel("exitgamewarning", backgroundImage.getX()+backgroundImage.getWidth()/2, backgroundImage.getY()+backgroundImage.getHeight()-40);

        // Repositioned after creation so the label is centered on its own measured width, which is
        // only known once the label exists.
        textLabel.setPosition((backgroundImage.getX()+backgroundImage.getWidth()/2) - textLabel.getWidth()/2, backgroundImage.getY()+backgroundImage.getHeight()-40);
        textLabel.setVisible(true);

        // Placed 120 below the top, lower than the plain text's 40, and starts hidden until show()
        // selects it.
        textLabelWarning.setPosition((backgroundImage.getX()+backgroundImage.getWidth()/2) - textLabelWarning.getWidth()/2, backgroundImage.getY()+backgroundImage.getHeight()-120);
        textLabelWarning.setVisible(false);

        group.addActor(textLabel);
        group.addActor(textLabelWarning);
    }
}
