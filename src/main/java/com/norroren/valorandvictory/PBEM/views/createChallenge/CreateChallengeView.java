/*
 * Builds the window for issuing a challenge. The left column has page buttons, a container showing
 * one scenario list, a two-way side choice, a password field, and Back and Issue buttons. The
 * right column shows the selected scenario's title and description. The view hands itself to
 * CreateChallengeController as ICreateChallengeView. The controller loads scenarios by language
 * and fills the lists through the setters, and the view calls back into it on attach, detach and
 * issue.
 */
package com.norroren.valorandvictory.PBEM.views.createChallenge;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.kotcrab.vis.ui.widget.VisCheckBox;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisScrollPane;
import com.kotcrab.vis.ui.widget.VisTable;
import com.kotcrab.vis.ui.widget.VisTextButton;
import com.kotcrab.vis.ui.widget.VisTextField;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.PBEM.controllers.CreateChallengeController;
import com.norroren.valorandvictory.PBEM.models.Scenario;
import com.norroren.valorandvictory.PBEM.util.ScrollFocusListener;
import com.norroren.valorandvictory.PBEM.views.PBEMUI;
import com.norroren.valorandvictory.PBEM.views.View;
import com.norroren.valorandvictory.PBEM.views.games.GamesView;
import com.norroren.valorandvictory.Sounds.SoundsManager;

import java.util.HashMap;

public class CreateChallengeView extends View implements ICreateChallengeView {

    /**
     * Copied from PBEMUI when the class initializes, so later changes to PBEMUI do not reach this
     * view.
     */
    private final static float BUTTON_WIDTH = PBEMUI.BUTTON_WIDTH;
    private final static float BUTTON_HEIGHT = PBEMUI.BUTTON_HEIGHT;
    private final static float INPUT_WIDTH = PBEMUI.INPUT_WIDTH;
    private final static float INPUT_HEIGHT = PBEMUI.INPUT_HEIGHT;

    private CreateChallengeController controller;
    /**
     * Maps a page name to its actor; contentTable shows one at a time.
     */
    private HashMap<String, Actor> contentPages = new HashMap<String, Actor>();

    /**
     * Null until selectScenario runs, either from setOfficialScenarios or from a pick in a
     * ScenarioList.
     */
    private Scenario selectedScenario;

    private Container<Actor> contentTable;

    private ButtonGroup<VisCheckBox> checkBoxButtonGroup;

    private VisLabel titleLabel;
    private VisLabel descriptionLabel;

    private VisTextField passwordField;

    public CreateChallengeView() {
        // The controller is created first because initializeUI ends by calling controller.loadAll.
        controller = new CreateChallengeController(this);

        initializeUI();
    }

    private void initializeUI() {
        setSize(850, 480);

        I18NBundle localization = GameMenuLoader.instance.localization;

        VisTable leftTable = new VisTable();
        add(leftTable).top().growY().pad(15);

        VisTable topButtonsTable = new VisTable();
        leftTable.add(topButtonsTable).colspan(2).top().pad(5).row();

        VisTextButton officialScenariosButton = new VisTextButton(localization.get("pbemOfficialscenarios"));
        officialScenariosButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changePage("officialScenarios");
            }
        });
        topButtonsTable.add(officialScenariosButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);
        // Each list reports picks through selectScenario, which updates the right column.
        addPage("officialScenarios", new ScenarioList(CreateChallengeView.this::selectScenario));

        VisTextButton userScenariosButton = new VisTextButton(localization.get("pbemUserscenarios"));
        userScenariosButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changePage("userScenarios");
            }
        });
        addPage("userScenarios", new ScenarioList(CreateChallengeView.this::selectScenario));

        contentTable = new Container<Actor>();
        // Top alignment keeps a short list at the top of the grown container.
        contentTable.align(Align.top);
        leftTable.add(contentTable).colspan(2).grow().pad(5).row();

        VisLabel yourSideLabel = new VisLabel(localization.get("pbemYourside"));
        leftTable.add(yourSideLabel).left().pad(5);

        HorizontalGroup checkBoxGroup = new HorizontalGroup();
        checkBoxGroup.space(10);
        leftTable.add(checkBoxGroup).pad(5).growX().row();

        // With ButtonGroup's default maximum of one checked and a minimum of one, the first
        // checkbox added starts checked and exactly one side stays checked.
        checkBoxButtonGroup = new ButtonGroup<>();
        checkBoxButtonGroup.setMinCheckCount(1);
        checkBoxButtonGroup.setMinCheckCount(1);

        VisCheckBox firstSideCheckBox = new VisCheckBox(localization.get("pbemFirstside"));
        checkBoxButtonGroup.add(firstSideCheckBox);
        checkBoxGroup.addActor(firstSideCheckBox);

        VisCheckBox secondSideCheckBox = new VisCheckBox(localization.get("pbemSecondside"));
        checkBoxButtonGroup.add(secondSideCheckBox);
        checkBoxGroup.addActor(secondSideCheckBox);

        VisLabel passwordLabel = new VisLabel(localization.get("pbemPassword"));
        leftTable.add(passwordLabel).left().pad(5);

        passwordField = new VisTextField();
        passwordField.setMessageText(localization.get("pbemChallengepasswordinfo"));
        // Shows '*' for each typed character; getPassword still returns the real text.
        passwordField.setPasswordMode(true);
        passwordField.setPasswordCharacter('*');
        leftTable.add(passwordField).pad(5).growX().size(INPUT_WIDTH, INPUT_HEIGHT).row();

        VisTable buttonsTable = new VisTable();
        leftTable.add(buttonsTable).colspan(2).row();

        VisTextButton backButton = new VisTextButton(localization.get("pbemBack"));
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Back leaves the form without calling the controller.
                SoundsManager.getInstance().playMouseClick();
                getManager().changeView(GamesView.class);
            }
        });
        buttonsTable.add(backButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

        VisTextButton issueChallengeButton = new VisTextButton(localization.get("pbemIssuechallenge"));
        issueChallengeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disabled before the request so repeated clicks cannot issue it twice. It is
                // re-enabled only on failure, because success leaves this view.
                issueChallengeButton.setDisabled(true);
                getManager().showLoading();
                controller.createGame(answer -> {
                    // Hidden first in both branches so the indicator never outlasts the request.
                    getManager().hideLoading();
                    if (answer.isSuccess()) {
                        getManager().changeView(GamesView.class);
                    }
                    else {
                        getManager().showErrorDialog(answer.getMessage());
                        issueChallengeButton.setDisabled(false);
                    }
                });
            }
        });
        buttonsTable.add(issueChallengeButton).pad(5).size(BUTTON_WIDTH, BUTTON_HEIGHT);

        VisTable rightTable = new VisTable();
        add(rightTable).grow().pad(15);

        titleLabel = new VisLabel("");
        titleLabel.setAlignment(Align.center);
        rightTable.add(titleLabel).pad(5).growX().row();

        descriptionLabel = new VisLabel("");
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.left);

        VisScrollPane scrollPane = new VisScrollPane(descriptionLabel);
        scrollPane.addListener(new ScrollFocusListener(scrollPane));

        // Scrollbars stay visible and the pane does not bounce past its ends.
        scrollPane.setFadeScrollBars(false);
        scrollPane.setOverscroll(false, false);

        rightTable.add(scrollPane).pad(5).grow().row();

        // Passes the locale's language code, such as "en"; once loading completes, the official
        // list is shown.
        controller.loadAll(localization.getLocale().getLanguage(), () -> {
            changePage("officialScenarios");
        });
    }

    private <T extends Actor> void addPage(String pageName, T page) {
        // The first registration under a name wins; later ones are ignored.
        if (!contentPages.containsKey(pageName)) {
            contentPages.put(pageName, page);
        }
    }

    private void changePage(String pageName) {
        // An unknown name leaves the current page in place.
        if (contentPages.containsKey(pageName)) {
            contentTable.setActor(contentPages.get(pageName));
        }
    }

    private <T extends Actor> T getPage(String pageName, Class<T> type) {
        if (contentPages.containsKey(pageName)) {
            Actor page = contentPages.get(pageName);
            // Returns null when the page is missing or of another type, so the cast below only
            // runs on a matching actor.
            if (type.isInstance(page)) {
                return (T)page;
            }
        }

        return null;
    }

    @Override
    public void onAttachToScreen() {
        // MultipleWindowScreen calls this right after adding the view, while it is still fading
        // in.
        controller.onAttach();
    }

    @Override
    public void onDetachFromScreen() {
        controller.onDetach();
    }

    @Override
    public Scenario[] getOfficialScenarios() {
        ScenarioList scenarioList = getPage("officialScenarios", ScenarioList.class);
        // Null when no such page is registered; otherwise whatever the list currently holds.
        if (scenarioList != null) {
            return scenarioList.getScenarios();
        }

        return null;
    }

    @Override
    public void setOfficialScenarios(Scenario[] officialScenarios) {
        // An empty array keeps the previous list and selection. For example, [A, B] replaces the
        // list and shows A's title and description.
        if (officialScenarios.length > 0) {
            ScenarioList scenarioList = getPage("officialScenarios", ScenarioList.class);
            if (scenarioList != null) {
                scenarioList.setScenarios(officialScenarios);
                selectScenario(officialScenarios[0]);
            }
        }
    }

    @Override
    public Scenario[] getUserScenarios() {
        ScenarioList scenarioList = getPage("userScenarios", ScenarioList.class);
        if (scenarioList != null) {
            return scenarioList.getScenarios();
        }

        return null;
    }

    @Override
    public void setUserScenarios(Scenario[] userScenarios) {
        // Unlike the official list, filling the user list does not change the selection.
        if (userScenarios.length > 0) {
            ScenarioList scenarioList = getPage("userScenarios", ScenarioList.class);
            if (scenarioList != null) {
                scenarioList.setScenarios(userScenarios);
            }
        }
    }

    @Override
    public String getChallengeName() {
        // Null before any scenario is selected.
        if (selectedScenario != null) {
            return selectedScenario.getTitle();
        }

        return null;
    }

    @Override
    public int getSide() {
        // Returns 0 for the first side and 1 for the second, following the order the checkboxes
        // were added.
        return checkBoxButtonGroup.getCheckedIndex();
    }

    @Override
    public void setSide(int side) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPassword() {
        return passwordField.getText();
    }

    @Override
    public void setPassword(String password) {
        passwordField.setText(password);
    }

    @Override
    public Scenario getSelectedScenario() {
        return selectedScenario;
    }

    @Override
    public void selectScenario(Scenario scenario) {
        selectedScenario = scenario;
        // The label checks cover calls that arrive before initializeUI has created the right
        // column, since the lists exist before the labels.
        if (titleLabel != null) {
            titleLabel.setText(scenario.getTitle());
        }
        if (descriptionLabel != null) {
            // Newlines are removed so the wrapping label reflows the text; "line one\nline two"
            // becomes "line oneline two".
            String description = scenario.getDescription().replaceAll("\n", "");
            descriptionLabel.setText(description);
        }
    }
}
