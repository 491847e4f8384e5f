/*
 * Builds a hidden confirmation pop-up on the state engine's HUD stage, made of a background image,
 * one text button that raises MenuEventTypes.EXIT_TUTORIAL and a label; show and hide only toggle
 * the group's visibility. The constructor's order matters because the button and label are placed
 * from the background's position and size, so the background must be created first.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class ExitTutorialConfirmationPopUp {

    private Group group;
    private Image backgroundImage;
    private float BUTTON_X_POS;
    private float BUTTON_Y_POS;
    Label textLabel;

    public ExitTutorialConfirmationPopUp(StateEngine stateEngine) {
        group = new Group();
        initializeImageBackGround();
        initializeButtons();
        initializeTextLabel();
        group.setVisible(false);
        // The group is hidden before it joins the stage, so nothing appears until show is called.
        stateEngine.getStages().getHudUIStage().addActor(group);
    }

    public void show() {
        group.setVisible(true);
    }

    public void hide() {
        group.setVisible(false);
    }

    private void initializeImageBackGround() {

        backgroundImage = CustomUIElements.getInstance().createBackGroundImage(
                150, 474,
                true, group);
        backgroundImage.setPosition(Gdx.graphics.getWidth() / 2 - 239, Gdx.graphics.getHeight() / 2 - 105);
        // Centres a button of TEXTBUTTON_WIDTH over the background; BUTTON_Y_POS is the
        // background's top edge, from which the button is placed downward.
        BUTTON_X_POS = backgroundImage.getX() + (backgroundImage.getWidth() / 2 - CustomUIElements.TEXTBUTTON_WIDTH / 2f);
        BUTTON_Y_POS = backgroundImage.getY() + backgroundImage.getHeight();
    }

    private void initializeButtons() {
        // The button's bottom-left sits 100 units below the background's top edge.
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS , BUTTON_Y_POS - 100,
                "exitt", true, group,
                MenuEventTypes.EXIT_TUTORIAL);
    }


    private void initializeTextLabel() {
        textLabel = CustomUIElements.getInstance().createLabel("exittutorial", backgroundImage.getX() + (backgroundImage.getWidth() / 2),
                backgroundImage.getY() + backgroundImage.getHeight() - 2 * (20));
        // The label is moved after creation because its width is only known then; subtracting half
        // of it centres the text, 40 units below the top edge.
        textLabel.setPosition(backgroundImage.getX() + (backgroundImage.getWidth() / 2 - textLabel.getWidth() / 2),
                backgroundImage.getY() + backgroundImage.getHeight() - 2 * (20));
        textLabel.setVisible(true);
        group.addActor(textLabel);
    }

}
