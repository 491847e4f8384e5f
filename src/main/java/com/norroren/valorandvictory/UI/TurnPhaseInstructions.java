/*
 * Shows a centered, click-to-dismiss panel with localized instructions for the current phase, or
 * on the first turn hands control to a help screen by sending SHOW_HELP through EventNotifier. The
 * constructor builds a background and a label inside one Group that starts hidden. Each phase
 * method picks a localization key and calls updateText, which fits the background around the text
 * and fades the group in, while hide fades it out.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;
import com.norroren.valorandvictory.Utilities.GamePreferences;

public class TurnPhaseInstructions {

    private Image backGroundImage;
    private Label phaseText;
    private final StateEngine stateEngine;
    /**
     * Set as soon as a show or hide is requested, not when the fade finishes.
     */
    private boolean isDisplayed = false;
    private Group group;

    public TurnPhaseInstructions(StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;
        group = new Group();
        // The background is built before the label because the label is placed from the
        // background's corner.
        initializeImageBackGround();
        initializeTextLabel();
        group.setVisible(false);
        stage.addActor(group);
    }

    private void initializeImageBackGround() {
        NinePatch ninePatch = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backGroundImage = new Image(ninePatch);
        backGroundImage.setVisible(false);
        backGroundImage.setHeight(281);
        backGroundImage.setWidth(500);
        // This is only a starting size and position; updateText resizes and recenters the
        // background for each message.
        backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backGroundImage.getWidth() / 2, Gdx.graphics.getHeight() / 2 - backGroundImage.getHeight() / 2);
        group.addActor(backGroundImage);
    }

    private void initializeTextLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        Fonts.getInstance();
        style.font = Fonts.getFont24();
        if (!Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            style.font.getData().scale(stateEngine.getCamera().zoom);
        }
        phaseText = new Label("", style);
        phaseText.setSize(480, 260);
        phaseText.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + 10);
        // Clicking plays a click sound and hides the panel. While the pointer is over the text,
        // MouseImage ignores other input and shows a hand; on exit it is restored and reset.
        phaseText.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    hide();
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                MouseImage.getInstance().setIgnore(true);
                MouseImage.getInstance().setMouseHand();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                MouseImage.getInstance().setIgnore(false);
                MouseImage.getInstance().setHand(false);
                MouseImage.getInstance().mouseImageReset();
            }
        });
        group.addActor(phaseText);
    }

    /**
     * newText is a localization key. pack sizes the label to its text, and the glyph layout then
     * gives the measured size. The width is raised to at least 300, so text 250 wide and 60 high
     * gives a 320 by 110 background, centered on screen. The label is then centered in it, 5 px
     * below the vertical center.
     */
    private void updateText(String newText) {
        phaseText.setText(GameMenuLoader.instance.localization.get(newText));
        phaseText.pack();
        GlyphLayout glyph = phaseText.getGlyphLayout();
        float textHeight = glyph.height;
        float textWidth = glyph.width;
        if (textWidth < 300) {
            textWidth = 300;
        }
        backGroundImage.setHeight(textHeight + 50);
        backGroundImage.setWidth(textWidth + 20);
        backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backGroundImage.getWidth() / 2, Gdx.graphics.getHeight() / 2 - backGroundImage.getHeight() / 2);
        backGroundImage.setVisible(true);
        phaseText.setPosition(backGroundImage.getX() + backGroundImage.getWidth() / 2 -
                phaseText.getWidth() / 2, backGroundImage.getY() + backGroundImage.getHeight() / 2 - textHeight / 2 - 5);

        // Cancels a fade-out still running from hide; otherwise its visible(false) step would hide
        // the panel right after it is shown again.
        group.clearActions();
        group.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.5f)));
        isDisplayed = true;
    }

    /**
     * Turn 1 sets the hide-advanced-instructions preference, after which the turn-0 check falls
     * through to the panel. On turn 0 with the preference unset, SHOW_HELP is sent instead of
     * showing the panel, and the cursor is reset.
     */
    public void commandPhaseInstructions() {
        if (stateEngine.getGameTurn() == 1) {
            GamePreferences.hideAdvancedInstructions(true);
        }

        if (stateEngine.getGameTurn() == 0 && !GamePreferences.isHideAdvancedInstructions()) {
            EventNotifier.getInstance().sendNotification(EventMessages.SHOW_HELP);
            MouseImage.getInstance().mouseImageReset();
        } else {
            updateText("commandphase");
        }
    }

    /**
     * Uses the same turn-0 help rule as commandPhaseInstructions, but this method does not set the
     * preference itself.
     */
    public void firePhaseInstructions() {

            if (stateEngine.getGameTurn() == 0 && !GamePreferences.isHideAdvancedInstructions()) {
                EventNotifier.getInstance().sendNotification(EventMessages.SHOW_HELP);
                MouseImage.getInstance().mouseImageReset();
            } else {
                updateText("firephase");

            }
    }

    public void movePhaseInstructions() {


        if (stateEngine.getGameTurn() == 0 && !GamePreferences.isHideAdvancedInstructions()) {
            EventNotifier.getInstance().sendNotification(EventMessages.SHOW_HELP);
            MouseImage.getInstance().mouseImageReset();
        } else {
            updateText("movephase");
        }
    }

    public void defensiveFirePhaseInstructions() {

            if (stateEngine.getGameTurn() == 0 && !GamePreferences.isHideAdvancedInstructions()) {
                EventNotifier.getInstance().sendNotification(EventMessages.SHOW_HELP);
                MouseImage.getInstance().mouseImageReset();
            } else {
                updateText("defensivephase");
            }
    }

    public void advancePhaseInstructions(){
        if (stateEngine.getGameTurn() == 0 && !GamePreferences.isHideAdvancedInstructions()) {
            EventNotifier.getInstance().sendNotification(EventMessages.SHOW_HELP);
            MouseImage.getInstance().mouseImageReset();
        } else {
            updateText("advancephase");
        }
    }

    /**
     * Unlike the other phases, turn 0 without the preference shows the panel with a longer text
     * key rather than sending SHOW_HELP.
     */
    public void opportunityFirePhaseInstructions(){
        if (stateEngine.getGameTurn() == 0 && !GamePreferences.isHideAdvancedInstructions()) {
            updateText("opportunityfirephasetext");
        } else {
            updateText("oppofire");
        }
    }

    /**
     * Shown whatever the turn or preference.
     */
    public void pbemEndTurnInstructions(){
            updateText("pbemendturn");
    }

    /**
     * The flag drops at once, and the group becomes invisible only after the 0.5-second fade ends;
     * calling updateText before then cancels the fade-out.
     */
    public void hide() {
        group.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.visible(false)));
        isDisplayed = false;
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }
}
