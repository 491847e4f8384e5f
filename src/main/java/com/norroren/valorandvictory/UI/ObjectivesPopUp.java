/*
 * Shows a centred panel that describes the current scenario: its title, type, attacking and
 * defending sides, length, starting side and victory conditions. The constructor builds a hidden
 * group with a 700 by 700 nine-patch background and seven labels, adds the group to the pop-up
 * stage, and registers with the event notifier. initializeScenario fills in the fixed details from
 * a scenario description. show refreshes the title and victory conditions from the state engine
 * each time, then toggles visibility. A HIDE_POPUPS event closes the panel if it is open.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.SetUp.ScenarioDescription;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.Observable;
import java.util.Observer;

public class ObjectivesPopUp implements Observer{
    private StateEngine state;
    private Image backgroundImage;
    private Label scenarioTitleLabel;
    private Label scenarioTypeLabel;
    private Label scenarioLengthLabel;
    private Label scenarioAttackerLabel;
    private Label scenarioDefenderLabel;
    private Label scenarioStartingPlayerLabel;
    private Label victoryConditionsLabel;
    private Group group;

    public ObjectivesPopUp(StateEngine state) {
        this.state = state;
        group = new Group();
        // The background must be built first, because every label is positioned relative to it.
        initializeImageBackGround();
        initializeLables();
        group.setVisible(false);
        state.getStages().getPopUpStage().addActor(group);
        // Registering here means the panel reacts to HIDE_POPUPS from the moment it is
        // constructed.
        EventNotifier.getInstance().addObserver(this);
    }

    public void show() {
        // Runs on every toggle, hiding included, so the title follows the current language and the
        // victory conditions are current whenever the panel opens.
        finalizeScenarioInformation();
        group.setVisible(!group.isVisible());
    }

    public void initializeScenario(ScenarioDescription scenarioDescription) {
        Label.LabelStyle style = new Label.LabelStyle();
        Fonts.getInstance();
        style.font = Fonts.getFont24();
        // Type strings are matched exactly and case-sensitively; any other value leaves the
        // previous type text in place.
        if (scenarioDescription.getScenarioType().equals("elimination")) {
            scenarioTypeLabel.setText(GameMenuLoader.instance.localization.get("scenariotypeelimination"));
        } else if (scenarioDescription.getScenarioType().equals("exit")) {
            scenarioTypeLabel.setText(GameMenuLoader.instance.localization.get("scenariotypeexit"));
        } else if (scenarioDescription.getScenarioType().equals("hex")) {
            scenarioTypeLabel.setText(GameMenuLoader.instance.localization.get("scenariotypeobjective"));
        }

        // Only the exact string "axis" makes the axis side the attacker. Null or any other value
        // shows the allied side attacking and the axis side defending.
        if (scenarioDescription.getAttacker() != null && scenarioDescription.getAttacker().equals("axis")) {
            scenarioAttackerLabel.setText(GameMenuLoader.instance.localization.get("attacker") + " " + GameMenuLoader.instance.localization.get("axis"));
            scenarioDefenderLabel.setText(GameMenuLoader.instance.localization.get("defender") + " " + GameMenuLoader.instance.localization.get("allied"));
        } else {
            scenarioAttackerLabel.setText(GameMenuLoader.instance.localization.get("attacker") + " " + GameMenuLoader.instance.localization.get("allied"));
            scenarioDefenderLabel.setText(GameMenuLoader.instance.localization.get("defender") + " " + GameMenuLoader.instance.localization.get("axis"));
        }
        // The length value is appended exactly as the description returns it, after the localized
        // prefix.
        scenarioLengthLabel.setText(GameMenuLoader.instance.localization.get("scenarioLength") + " " + scenarioDescription.getScenarioLength());
        // Unlike the attacker check, this comparison is lowercased first, so "Axis" also selects
        // the axis side; null falls back to allied.
        if (scenarioDescription.getScenarioStartingPlayer() != null && scenarioDescription.getScenarioStartingPlayer().toLowerCase().equals("axis")) {
            scenarioStartingPlayerLabel.setText(GameMenuLoader.instance.localization.get("startingplayer") + " " + GameMenuLoader.instance.localization.get("axis"));
        } else {
            scenarioStartingPlayerLabel.setText(GameMenuLoader.instance.localization.get("startingplayer") + " " + GameMenuLoader.instance.localization.get("allied"));
        }
    }

    private void finalizeScenarioInformation() {
        scenarioTitleLabel.setText(state.getLoadScenario().getScenarioDescription().getScenarioTitle(state.getLanguage()));
        // The victory checker supplies a localization key, which is translated here.
        victoryConditionsLabel.setText(GameMenuLoader.instance.localization.get(state.getVictoryChecker().getVictoryConditions()));
    }

    private void initializeLables() {
        // Every label sits 10 pixels in from the panel's left edge and steps down from its top
        // edge: the title 40 pixels down, then 100, 130, 160, 190 and 220, with the victory
        // conditions 650 down.
        scenarioTitleLabel = CustomUIElements.getInstance().createLabel("scenariotitle", backgroundImage.getX() + 10, backgroundImage.getY() + backgroundImage.getHeight() - 40);
        scenarioTypeLabel = CustomUIElements.getInstance().createLabel("scenarioType", backgroundImage.getX() + 10, backgroundImage.getY() + backgroundImage.getHeight() - 100);
        scenarioAttackerLabel = CustomUIElements.getInstance().createLabel("attacker", backgroundImage.getX() + 10, backgroundImage.getY() + backgroundImage.getHeight() - 130);
        scenarioDefenderLabel = CustomUIElements.getInstance().createLabel("defender", backgroundImage.getX() + 10, backgroundImage.getY() + backgroundImage.getHeight() - 160);
        scenarioLengthLabel = CustomUIElements.getInstance().createLabel("scenarioLength", backgroundImage.getX() + 10, backgroundImage.getY() + backgroundImage.getHeight() - 190);
        scenarioStartingPlayerLabel = CustomUIElements.getInstance().createLabel("startingplayer", backgroundImage.getX() + 10, backgroundImage.getY() + backgroundImage.getHeight() - 220);
        victoryConditionsLabel = CustomUIElements.getInstance().createLabel("eliminationconditions", backgroundImage.getX() + 10, backgroundImage.getY() + backgroundImage.getHeight() - 650);
        scenarioTitleLabel.setVisible(true);
        scenarioTypeLabel.setVisible(true);
        scenarioAttackerLabel.setVisible(true);
        scenarioDefenderLabel.setVisible(true);
        scenarioLengthLabel.setVisible(true);
        scenarioStartingPlayerLabel.setVisible(true);
        victoryConditionsLabel.setVisible(true);
        group.addActor(scenarioTitleLabel);
        group.addActor(scenarioTypeLabel);
        group.addActor(scenarioAttackerLabel);
        group.addActor(scenarioDefenderLabel);
        group.addActor(scenarioLengthLabel);
        group.addActor(scenarioStartingPlayerLabel);
        group.addActor(victoryConditionsLabel);
    }

    private void initializeImageBackGround() {
        // Create new NinePatch
        NinePatch np =  new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backgroundImage = new Image();
        backgroundImage.setDrawable(new NinePatchDrawable(np));
        backgroundImage.setSize(700, 700);
        // Centres the panel. On a 1920 by 1080 screen its lower-left corner is at 610, 190, which
        // puts the title label at y 850.
        backgroundImage.setPosition(Gdx.graphics.getWidth() / 2 - 350, Gdx.graphics.getHeight() / 2 - 350);
        group.addActor(backgroundImage);
    }


    @Override
    public void update(Observable observable, Object o) {
        // Notifications that are not EventMessages, and events other than HIDE_POPUPS, are
        // ignored.
        if (o instanceof EventMessages) {
            switch ((EventMessages) o) {
                case HIDE_POPUPS:
                    // Only ever hides the panel; no event opens it.
                    if (group.isVisible()) {
                        group.setVisible(!group.isVisible());
                    }
                    break;
            }
        }
    }
}
