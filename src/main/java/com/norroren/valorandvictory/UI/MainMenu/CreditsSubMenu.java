/*
 * Hidden Group showing credits: a background image, a credits text label, and a button firing
 * SHOWMAINMENU. Unlike the dialog, the constructor does not add it to any stage. changeLanguage
 * recreates the button and label at the same positions while keeping the background.
 */
package com.norroren.valorandvictory.UI.MainMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class CreditsSubMenu extends Group {
    private TextButton mainMenuButton;
    private Image backGroundImage;
    private Label creditsText;

    public CreditsSubMenu() {
        this.setVisible(false);

        initializeMenu();
    }

    private void initializeMenu() {

        backGroundImage = CustomUIElements.getInstance().createBackGroundImage(560, 474, true, this);

        backGroundImage.setPosition(
                Gdx.graphics.getWidth() / 2 - 239,
                Gdx.graphics.getHeight() / 2 - 280);

        // BUTTON_X_POS centres a TEXTBUTTON_WIDTH button on the background; BUTTON_Y_POS is the
        // background's top edge. The button goes 500 below that top, and the label 260 below it,
        // 30 left of the button.
        float BUTTON_X_POS = backGroundImage.getX()
                + (backGroundImage.getWidth() / 2 - (CustomUIElements.TEXTBUTTON_WIDTH / 2.0F));
        float BUTTON_Y_POS = (backGroundImage.getY() + backGroundImage.getHeight());

        mainMenuButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 500,
                "mainmenu", true, this, MenuEventTypes.SHOWMAINMENU);


        creditsText = CustomUIElements.getInstance().createTextLabel(
                "creditstext", true, this);

        creditsText.setPosition(BUTTON_X_POS - 30, BUTTON_Y_POS - 260);
    }

    public void changeLanguage() {
        // The old button and label are removed before being recreated with identical positions, so
        // the group does not keep the previous copies.
        mainMenuButton.remove();
        creditsText.remove();
        float BUTTON_X_POS = backGroundImage.getX()
                + (backGroundImage.getWidth() / 2 - (CustomUIElements.TEXTBUTTON_WIDTH / 2.0F));
        float BUTTON_Y_POS = (backGroundImage.getY() + backGroundImage.getHeight());

        mainMenuButton = CustomUIElements.getInstance().createTextButton(BUTTON_X_POS, BUTTON_Y_POS - 500,
                "mainmenu", true, this, MenuEventTypes.SHOWMAINMENU);
        creditsText = CustomUIElements.getInstance().createTextLabel(
                "creditstext", true, this);

        creditsText.setPosition(BUTTON_X_POS - 30, BUTTON_Y_POS - 260);

    }


}
