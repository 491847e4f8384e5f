/*
 * Shows a localized message in a box near the top-right corner of the screen that fades in and
 * then slowly fades out. The constructor builds a hidden group holding a nine-patch background and
 * a label and adds it to the given stage. updateText then sizes the box to the text, repositions
 * both, and runs a show-fade-hide action on the group. Messages that arrive while that action is
 * still running are dropped.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

/**
 * A class used for creating a message pop up
 */

public class MessagePopUp {

    private Label textLabel;
    private Image backGroundImage;
    private Group group;

    /**
     * Class constructor
     */
    public MessagePopUp(Stage stage) {

        group = new Group();
        group.setVisible(false);
        // The background must exist before the label is built, because the label's starting
        // position is read from the background's position.
        initializeImageBackGround();
        initializeTextLabel();
        stage.addActor(group);
    }


    /**
     * Method for updating the incoming messages to the user
     * @param text localization key of the message
     */

    public void updateText(String text) {
        // Any action still on the group means a message is on screen, so the new text is ignored
        // rather than queued; the sequence below lasts about 5.2 seconds.
        if (group.getActions().size == 0) {
            textLabel.setText(GameMenuLoader.instance.localization.get(text));
            textLabel.pack();
            GlyphLayout layout = textLabel.getGlyphLayout();
            float height = layout.height;
            float width = layout.width;
            // A narrow message gets a fixed minimum box: a layout width of 100 becomes 300, giving
            // a 320-wide background placed at screen width minus 330.
            if (width < 150)
                width = 300;
            backGroundImage.setHeight(height + 30);
            backGroundImage.setWidth(width + 20);
            backGroundImage.setPosition(Gdx.graphics.getWidth() - (backGroundImage.getWidth() + 10 ), Gdx.graphics.getHeight() - (backGroundImage.getHeight() + 10));
            // Centres the text vertically in the box and starts it 10 pixels in from the box's
            // left edge.
            textLabel.setPosition(backGroundImage.getX() + 10, (backGroundImage.getY() + backGroundImage.getHeight()/2) - height/2 - 5);

            // After the 5-second fade-out the group is hidden and has no actions left, which lets
            // updateText accept the next message.
            group.addAction(Actions.sequence(
                    Actions.visible(true),
                    Actions.fadeIn(.2f),
                    Actions.fadeOut(5),
                    Actions.visible(false)
            ));
        }
    }



    /**
     * Intiailize the background image of the message pop up
     */

    private void initializeImageBackGround() {
        // Create new NinePatch
        NinePatch np =  new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setHeight(310);
        backGroundImage.setWidth(300);
        backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - 150, Gdx.graphics.getHeight() / 2 - 155);
        group.addActor(backGroundImage);
    }

    /**
     * Initialize the label for the message pop up
     */

    private void initializeTextLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        textLabel  = new Label("", style);
        textLabel.setHeight(30);
        textLabel.setWidth(260 );
        textLabel.setVisible(true);
        textLabel.setPosition(backGroundImage.getX() + 70, backGroundImage.getY() + 50);
        textLabel.setAlignment(Align.center);
        group.addActor(textLabel);
    }
}
