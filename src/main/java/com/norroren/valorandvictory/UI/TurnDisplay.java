/*
 * Builds a banner centered along the top edge of the screen that shows the scenario title, the
 * current turn out of the game length, and the active side and phase, with optional country logos
 * at its two ends. The constructor registers with the EventNotifier singleton and lays out a
 * nine-patch background and three stacked labels inside one Group on the stage. Later layout calls
 * such as setCountryLogos are placed relative to that background, so they need the constructor to
 * have run first. Each notification reaches update, which refreshes the title and, for a matching
 * Phase, rewrites the phase and turn text and fades the group in.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Game.Country;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.Observable;
import java.util.Observer;

public class TurnDisplay implements Observer {

    private Image backgroundImage;
    private Label titleLabel;
    private Label turnLabel;
    private Label phaseLabel;
    private Group group;
    private I18NBundle i18NBundle;
    private StateEngine stateEngine;

    /**
     * Registration comes first, so the observer is live before layout. stateEngine and the bundle
     * are assigned before initialize because it reads the scenario name, the turn numbers and
     * localized strings from them.
     */
    public TurnDisplay(Stage stage, StateEngine stateEngine) {
        EventNotifier.getInstance().addObserver(this);
        group = new Group();
        stage.addActor(group);
        this.stateEngine = stateEngine;
        i18NBundle = GameMenuLoader.instance.localization;
        initialize();
    }

    /**
     * Only the group's alpha is animated, over 0.3 seconds, from whatever alpha it currently has.
     * Each call adds a new action alongside any that are still running, without clearing them.
     */
    public void showTurnDisplay(boolean opt) {
        if (opt) {
            group.addAction(Actions.fadeIn(0.3f));
        } else {
            group.addAction(Actions.fadeOut(0.3f));
        }
    }

    /**
     * The label is placed from backgroundImage's corner, so that image must already exist.
     * Starting 70 px in and 260 wide, the label spans x+70 to x+330 of the 400-wide background,
     * which is the strip between the two 60-px logo slots. Ellipsis trims long titles to that
     * width, and each call adds a fresh label to the group.
     */
    public void setScenarioTitle(String title, Label.LabelStyle style) {
        titleLabel = new Label(title, style);
        titleLabel.setHeight(30);
        titleLabel.setWidth(260);
        titleLabel.setVisible(true);
        titleLabel.setPosition(backgroundImage.getX() + 70, backgroundImage.getY() + 50);
        titleLabel.setAlignment(Align.center);
        titleLabel.setEllipsis(true);
        group.addActor(titleLabel);

    }

    private void initialize() {
        // Twelve-pixel borders keep the corners of the texture unstretched when the image is
        // resized to 400 by 80.
        NinePatch ninePatch = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backgroundImage = new Image();
        backgroundImage.setDrawable(new NinePatchDrawable(ninePatch));
        backgroundImage.setSize(400, 80);
        // Centered horizontally and flush with the top edge: on a 1280x720 screen, x = 640 - 200 =
        // 440 and y = 720 - 80 = 640.
        backgroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backgroundImage.getWidth() / 2, Gdx.graphics.getHeight() - backgroundImage.getHeight());
        group.addActor(backgroundImage);

        String title = stateEngine.getScenarioName();
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        setScenarioTitle(title, style);

        turnLabel = new Label("", style);
        // Shows getGameTurn() plus one, as the phase updates below do.
        turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                , stateEngine.getGameLength()));
        turnLabel.setHeight(30);
        turnLabel.setWidth(260);
        turnLabel.setVisible(true);
        // The three labels sit at y+50, y+25 and y. Each is 30 high but they are only 25 apart, so
        // neighbouring labels overlap by 5 px inside the 80-high background.
        turnLabel.setPosition(backgroundImage.getX() + 70, backgroundImage.getY() + 25);
        turnLabel.setAlignment(Align.center);
        group.addActor(turnLabel);

        phaseLabel = new Label("", style);
        phaseLabel.setText(i18NBundle.get("commandphase"));
        phaseLabel.setHeight(30);
        phaseLabel.setWidth(260);
        phaseLabel.setVisible(true);
        phaseLabel.setPosition(backgroundImage.getX() + 70, backgroundImage.getY());
        phaseLabel.setAlignment(Align.center);
        phaseLabel.setEllipsis(true);
        group.addActor(phaseLabel);

    }

    /**
     * EventNotifier calls this for every notification, whatever arg is, and the title is refreshed
     * each time. arg is then compared by reference against each Phase constant, and at most one
     * branch matches. Any other arg changes only the title and leaves the banner's alpha as it
     * was.
     */
    @Override
    public void update(Observable o, Object arg) {

        titleLabel.setText(stateEngine.getLoadScenario().getScenarioDescription().getScenarioTitle(stateEngine.getLanguage()));

        if (arg == Phase.ALLIED_COMMAND_PHASE) {
            // The phase line joins a side key and a phase key with a space. The turn line is
            // rebuilt in every branch, so a turn change appears at the next phase notification.
            phaseLabel.setText(i18NBundle.get("allied") + " " + i18NBundle.get("commandphase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }

        if (arg == Phase.AXIS_COMMAND_PHASE) {
            phaseLabel.setText(i18NBundle.get("axis") + " " + i18NBundle.get("commandphase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }

        if (arg == Phase.ALLIED_FIRE_PHASE) {
            phaseLabel.setText(i18NBundle.get("allied") + " " + i18NBundle.get("firephase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }

        if (arg == Phase.AXIS_FIRE_PHASE) {
            phaseLabel.setText(i18NBundle.get("axis") + " " + i18NBundle.get("firephase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }

        if (arg == Phase.ALLIED_MOVE_PHASE) {
            phaseLabel.setText(i18NBundle.get("allied") + " " + i18NBundle.get("movephase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }

        if (arg == Phase.AXIS_MOVE_PHASE) {
            phaseLabel.setText(i18NBundle.get("axis") + " " + i18NBundle.get("movephase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }

        if (arg == Phase.AXIS_DEFENSIVE_FIRE_PHASE) {
            phaseLabel.setText(i18NBundle.get("axis") + " " + i18NBundle.get("defensivephase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }

        if (arg == Phase.ALLIED_DEFENSIVE_FIRE_PHASE) {
            phaseLabel.setText(i18NBundle.get("allied") + " " + i18NBundle.get("defensivephase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }

        if (arg == Phase.ALLIED_ADVANCE_PHASE) {
            phaseLabel.setText(i18NBundle.get("allied") + " " + i18NBundle.get("advancephase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }

        if (arg == Phase.AXIS_ADVANCE_PHASE) {
            phaseLabel.setText(i18NBundle.get("axis") + " " + i18NBundle.get("advancephase"));
            turnLabel.setText(i18NBundle.format("turn", stateEngine.getGameTurn() + 1
                    , stateEngine.getGameLength()));
            showTurnDisplay(true);
        }
    }

    /**
     * Each logo is looked up in the turnDisplay asset by the country's singular name in lower
     * case, so the asset needs an entry under exactly that key.
     */
    public void setCountryLogos(Country alliedCountry, Country axisCountry) {

        Image logo1 = new Image();
        logo1.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.turnDisplay.asset.get(alliedCountry.getSingularName().toLowerCase()))));
        logo1.setPosition(backgroundImage.getX() + 10, backgroundImage.getY() + 10);
        logo1.setSize(60, 60);
        group.addActor(logo1);

        Image logo2 = new Image();
        logo2.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.turnDisplay.asset.get(axisCountry.getSingularName().toLowerCase()))));
        // 400 - 10 - 60 = 330 mirrors the left logo: the axis logo ends 10 px before the
        // background's right edge, just as the allied logo starts 10 px in from the left.
        logo2.setPosition(backgroundImage.getX() + 400 - 10 - 60, backgroundImage.getY() + 10);
        logo2.setSize(60, 60);
        group.addActor(logo2);
    }


    /**
     * Returns the group's visible flag. The fades in showTurnDisplay animate alpha only and do not
     * change this flag.
     */
    public boolean isVisible() {
        return group.isVisible();
    }
}
