/*
 * Builds a small centered pop-up on the given stage where the player turns console and file
 * logging on or off. The constructor creates the nine-patch background first, because the two
 * check boxes and the label are positioned relative to it, and adds all four actors hidden. show
 * toggles them together and the visible flag tracks the result; clicking the background also hides
 * everything. Each check box starts from Logger's current flags and, when clicked, passes the
 * matching LogLevel to Logger.changeLogging, which stores the choice in preferences.
 */
package com.norroren.valorandvictory.Logging;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

public class LoggingLevelPopUp {

    private Image imageBackground;
    private CheckBox checkBoxToConsole, checkBoxToFile;
    private Label label;
    private final StateEngine stateEngine;
    private final Stage stage;
    private boolean visible;

    public LoggingLevelPopUp (StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;
        this.stage = stage;
        initializeImageBackGround();
        initializeCheckBoxToConsole();
        initializeCheckBoxToFile();
        initializeLabel();
    }

    /**
     * Toggles rather than only opening, so a second call hides the pop-up again.
     */
    public void show () {
        if (visible) {
            imageBackground.setVisible(false);
            checkBoxToConsole.setVisible(false);
            checkBoxToFile.setVisible(false);
            label.setVisible(false);
            visible = false;
        }
        else {
            imageBackground.setVisible(true);
            checkBoxToConsole.setVisible(true);
            checkBoxToFile.setVisible(true);
            label.setVisible(true);
            visible = true;
        }
    }

    private void initializeImageBackGround () {
        NinePatch np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tooltip"), 5, 5, 5, 5);
        imageBackground = new Image();
        imageBackground.setDrawable(new NinePatchDrawable(np));
        // Size is divided by the camera zoom, so at zoom 0.5 the 279 by 255 background becomes 558
        // by 510.
        imageBackground.setHeight(255f / stateEngine.getCamera().zoom);
        imageBackground.setWidth(279f / stateEngine.getCamera().zoom);
        imageBackground.setVisible(false);
        // Centers the background: 139 and 127 are about half its width and height, scaled the same
        // way. On a 1920 by 1080 screen at zoom 1 the corner lands at 821, 413.
        imageBackground.setPosition(Gdx.graphics.getWidth() / 2 - 139f * (1 / stateEngine.getCamera().zoom ), Gdx.graphics.getHeight() / 2 - 127f *(1 / stateEngine.getCamera().zoom));
        // A click on the background closes the whole pop-up and clears visible, so the next show
        // call opens it again.
        imageBackground.addListener(new ClickListener () {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    imageBackground.setVisible(false);
                    checkBoxToConsole.setVisible(false);
                    checkBoxToFile.setVisible(false);
                    label.setVisible(false);
                    visible = false;
                }


            }
        });
        stage.addActor(imageBackground);
    }
    private void initializeLabel () {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        label = new Label(GameMenuLoader.instance.localization.get("logginglabel"), style);
        label.setVisible(false);
        // Placed 10 to the right of and 230 above the background's lower-left corner.
        label.setPosition(imageBackground.getX() + 10, imageBackground.getY() + 230);
        stage.addActor(label);
    }

    private void initializeCheckBoxToConsole () {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        style.font = Fonts.getFont24();
        style.checkboxOn = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.gameUtils.assets.get("checkedcheckbox")));
        style.checkboxOff = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.gameUtils.assets.get("uncheckedcheckbox")));

        checkBoxToConsole = new CheckBox(GameMenuLoader.instance.localization.get("loggingtoconsole"), style);
        checkBoxToConsole.setVisible(false);
        checkBoxToConsole.setPosition(imageBackground.getX() + 70, imageBackground.getY() + 158);
        // Starts from the logger's current flag, which the logger loaded from preferences when it
        // was first created.
        checkBoxToConsole.setChecked(Logger.getInstance().isLogLevelToConsole());
        checkBoxToConsole.addListener(new ClickListener () {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    // Maps the box's state onto the enable or disable value, so each click saves
                    // the new setting.
                    if (checkBoxToConsole.isChecked()) {
                        Logger.getInstance().changeLogging(LogLevel.LOG_TO_CONSOLE);
                    }
                    else {
                        Logger.getInstance().changeLogging(LogLevel.NO_LOG_TO_CONSOLE);
                    }
                }

            }
        });
        stage.addActor(checkBoxToConsole);
    }

    private void initializeCheckBoxToFile () {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        style.font = Fonts.getFont24();
        style.checkboxOn = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.gameUtils.assets.get("checkedcheckbox")));
        style.checkboxOff = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.gameUtils.assets.get("uncheckedcheckbox")));

        checkBoxToFile = new CheckBox(GameMenuLoader.instance.localization.get("loggingtofile"), style);
        checkBoxToFile.setVisible(false);
        // Sits 38 below the console box, which is at offset 158.
        checkBoxToFile.setPosition(imageBackground.getX() + 70, imageBackground.getY() + 120);
        checkBoxToFile.setChecked(Logger.getInstance().isLogLevelToFile());
        checkBoxToFile.addListener(new ClickListener () {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    if (checkBoxToFile.isChecked()) {
                        // Enabling file output also writes a confirmation line to the log file.
                        Logger.getInstance().changeLogging(LogLevel.LOG_TO_FILE);
                    }
                    else {
                        Logger.getInstance().changeLogging(LogLevel.NO_LOG_TO_FILE);
                    }
                }

            }
        });
        stage.addActor(checkBoxToFile);
    }

    /**
     * Reflects both show toggles and background clicks.
     */
    public boolean isVisible() {
        return visible;
    }
}
