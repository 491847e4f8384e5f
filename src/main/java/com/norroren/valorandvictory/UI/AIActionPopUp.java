/*
 * Shows a box with one line of text in the middle of the screen. The constructor puts a nine-patch
 * background and a label into one group, adds the group to the stage hidden, and registers this
 * object with the shared event notifier. Callers set the wording with updateText and toggle the
 * box with show and hide. A HIDE_POPUPS event hides it from elsewhere. Padding values are divided
 * by the camera zoom.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.Observable;
import java.util.Observer;

public class AIActionPopUp implements Observer {
    private final StateEngine stateEngine;
    private Label phaseText;
    private Group group;
    /**
     * Tracks visibility only through show and hide, so it stays in step with the group only if
     * nothing else changes the group's visibility.
     */
    private boolean isDisplayed = false;
    private Image backGroundImage;

    public AIActionPopUp(StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;
        group = new Group();
        EventNotifier.getInstance().addObserver(this);
        initializeImageBackGround();
        group.setVisible(false);
        stage.addActor(group);
    }

    private void initializeImageBackGround() {
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setVisible(true);

        Label.LabelStyle style = new Label.LabelStyle();
        Fonts.getInstance();
        style.font = Fonts.getFont24();
        // The label starts with the localized "commandphase" string until updateText replaces it.
        phaseText = new Label(GameMenuLoader.instance.localization.get("commandphase"), style);
        phaseText.setVisible(true);
        phaseText.pack();

        GlyphLayout layout = phaseText.getGlyphLayout();
        float height = layout.height;
        float width = layout.width;
        // A text narrower than 150 gets a width of 300, while a text of 150 or more keeps its own
        // width, so the first box is never narrower than 150 plus padding.
        if(width < 150){ width = 300; }


        // Padding is divided by zoom: at zoom 0.5 the box gets 60 extra height and 40 extra width,
        // and at zoom 2 only 15 and 10.
        backGroundImage.setHeight(height+(30/stateEngine.getCamera().zoom));
        backGroundImage.setWidth(width + (20 / stateEngine.getCamera().zoom));

        // Centres the box on the screen, using whole-pixel halves of the screen size from integer
        // division.
        backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backGroundImage.getWidth()/2, Gdx.graphics.getHeight() / 2 - backGroundImage.getHeight()/2);

        phaseText.setPosition(backGroundImage.getX()+ (10 / stateEngine.getCamera().zoom), backGroundImage.getY()+ (10 / stateEngine.getCamera().zoom));

        group.addActor(backGroundImage);
        group.addActor(phaseText);

    }


    /**
     * Re-measures the label after the new text and rebuilds the box around it, with a minimum text
     * width of 300 and 50/zoom of extra height. For example, with 200-wide text at zoom 1 on a
     * 1280-wide screen, the box is 320 wide at x 480, and the text is centred at x 540.
     */
    public void updateText(String text){
        phaseText.setText(text);
        phaseText.pack();

        GlyphLayout layout = phaseText.getGlyphLayout();
        float height = layout.height;
        float width = layout.width;
        if(width < 300){ width = 300; }

        backGroundImage.setHeight(height+(50/stateEngine.getCamera().zoom));
        backGroundImage.setWidth(width + (20 / stateEngine.getCamera().zoom));

        backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backGroundImage.getWidth()/2, Gdx.graphics.getHeight() / 2 - backGroundImage.getHeight()/2);
        // Unlike the constructor, the text is centred horizontally in the box and placed 5 below
        // vertical centre, instead of sitting at a fixed 10/zoom inset.
        phaseText.setPosition(backGroundImage.getX()+backGroundImage.getWidth()/2 - phaseText.getWidth() / 2, backGroundImage.getY()+backGroundImage.getHeight()/2 - height / 2 - 5);
    }


    public void hide() {
        group.setVisible(false);
        isDisplayed = false;
    }

    public void show() {
        group.setVisible(true);
        isDisplayed = true;
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only HIDE_POPUPS acts; any other message or argument type is ignored.
        if (arg instanceof EventMessages) {
            switch ((EventMessages) arg) {
                case HIDE_POPUPS:
                    hide();
                    break;
                default:
                    break;
            }
        }
    }



}
