/*
 * Shows short localized notices in the top-right corner of the screen through one shared, lazily
 * created instance. initialize must be called with a stage before the first updateText, because it
 * builds the hidden group holding a nine-patch background and a label in the 24-point font.
 * updateText resizes the background around the text and then runs a fade sequence that hides the
 * group again.
 */
package com.norroren.valorandvictory.ScenarioEditor;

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

public class ScenarioEditorMessagePopUp {
    private Image backGroundImage;
    private Label textLabel;
    public static ScenarioEditorMessagePopUp instance;
    private Group group;



    private ScenarioEditorMessagePopUp() {
    }

    public void initialize(Stage stage) {
        group = new Group();
        group.setVisible(false);
        initializeImageBackGround();
        initializeTextLabel();
        stage.addActor(group);


    }

    public static ScenarioEditorMessagePopUp getInstance() {
        if (instance == null) {
            instance = new ScenarioEditorMessagePopUp();
        }
        return instance;
    }

    /**
     * text is a localization key, not display text. Clearing actions first lets a new message
     * restart the sequence instead of waiting on an earlier fade. The background takes the text
     * size plus 20 in width and 50 in height and is pinned 10 pixels from the top-right. For a 200
     * by 30 layout it becomes 220 by 80 at (width - 230, height - 90), and the label sits at y +
     * 40 - 15 - 5 = y + 20.
     */
    public void updateText(String text) {
        group.clearActions();
        textLabel.setText(GameMenuLoader.instance.localization.get(text));
        textLabel.pack();
        GlyphLayout layout = textLabel.getGlyphLayout();
        float height = layout.height;
        float width = layout.width;
        backGroundImage.setHeight(height + 50);
        backGroundImage.setWidth(width + 20);
        backGroundImage.setPosition(Gdx.graphics.getWidth() - (backGroundImage.getWidth() + 10), Gdx.graphics.getHeight() - (backGroundImage.getHeight() + 10));
        textLabel.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + (backGroundImage.getHeight() / 2) - (height / 2) - 5);
        // The group becomes visible, fades in over 0.2 seconds, fades out over 10 seconds, and is
        // then made invisible.
        group.addAction(Actions.sequence(Actions.visible(true),Actions.fadeIn(.2f),Actions.fadeOut(10),Actions.visible(false)));
    }

    private void initializeImageBackGround() {
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setHeight(310);
        backGroundImage.setWidth(300);
        backGroundImage.setPosition((Gdx.graphics.getWidth() / 2) - 150, (Gdx.graphics.getHeight() / 2) - 155);
        group.addActor(backGroundImage);
    }

    private void initializeTextLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();

        textLabel = new Label("", style);
        textLabel.setHeight(30);
        textLabel.setWidth(260);
        textLabel.setVisible(true);
        textLabel.setPosition(backGroundImage.getX() + 70, backGroundImage.getY() + 50);
        textLabel.setAlignment(Align.center);
        group.addActor(textLabel);
    }

}
