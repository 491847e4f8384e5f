/*
 * Builds a hidden dialog on the given stage: a centred background image, a text button that fires
 * the given menu event, and a text label, all held in one Group. show and hide only toggle that
 * group's visibility. The background must be built first, because the button and label take their
 * positions from it and from the button coordinates it computes.
 */
package com.norroren.valorandvictory.UI.Dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class EventDialog {

    private String dialogText;
    private String buttonText;
    private MenuEventTypes event;
    private Image backGroundImage;
    private Group group;
    /**
     * Left edge that centres a button of TEXTBUTTON_WIDTH on the background; set in
     * initializeImageBackGround.
     */
    private float BUTTON_X_POS;
    /**
     * Vertical midpoint of the background; the button is drawn 100 below it.
     */
    private float BUTTON_Y_POS;
    private Label textLabel;
    StateEngine stateEngine;

    public EventDialog(Stage stage, String dialogText, String buttonText,
                       MenuEventTypes event) {
        this.dialogText = dialogText;
        this.buttonText = buttonText;
        this.event = event;
        group = new Group();
        group.setVisible(false);
        // Must run before initializeButtons and initializeTextLabel, which read backGroundImage
        // and the button fields. Run later, the button would sit at the zero defaults and the
        // label code would dereference a null image.
        initializeImageBackGround();
        initializeButtons();
        initializeTextLabel();
        stage.addActor(group);
    }

    private void initializeButtons() {
        CustomUIElements.getInstance().createTextButton(BUTTON_X_POS,
                BUTTON_Y_POS - 100, buttonText, true, group, event);
    }

    private void initializeImageBackGround() {
        backGroundImage = CustomUIElements.getInstance().createBackGroundImage(210, 474, true, group);
        backGroundImage.setPosition(
                Gdx.graphics.getWidth() / 2 - 239,
                Gdx.graphics.getHeight() / 2 - 105);
        group.addActor(backGroundImage);
        BUTTON_X_POS = backGroundImage.getX()
                + (backGroundImage.getWidth() / 2 - (CustomUIElements.TEXTBUTTON_WIDTH / 2.0F));
        BUTTON_Y_POS = (backGroundImage.getY() + (backGroundImage.getHeight() / 2));
    }

    private void initializeTextLabel() {
        textLabel = CustomUIElements.getInstance().createLabel(dialogText,
                backGroundImage.getX() + (backGroundImage.getWidth() / 2),
                (backGroundImage.getY() + backGroundImage.getHeight())  - 40);

        // Overrides the position given to createLabel. The x subtracts half the label's width,
        // which is only known once the label exists, so the text is centred horizontally. The y is
        // top minus half height, which is the background's vertical middle.
        textLabel.setPosition(((backGroundImage.getX() + (backGroundImage.getWidth() / 2))) - (textLabel.getWidth() / 2),
                (backGroundImage.getY() + backGroundImage.getHeight())  - (backGroundImage.getHeight() / 2));

        textLabel.setVisible(true);
        textLabel.setAlignment(Align.center);
        group.addActor(textLabel);
    }

    public void show() {
        group.setVisible(true);
    }

    public void hide() {
        group.setVisible(false);
    }
}
