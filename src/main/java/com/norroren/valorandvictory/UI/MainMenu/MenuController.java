/*
 * Drives the main menu and scenario editor front end by reacting to MenuEventTypes notifications
 * sent through the EventNotifier singleton. The constructor loads the localization bundle for the
 * chosen language. It then either builds every menu widget on the shared Stage or, when the game
 * check fails, raises LICENSEFAIL. After that, update is the single entry point: each event hides
 * and shows widgets, swaps screens on the ValorandVictoryGame, stops or restarts the menu Sound,
 * or changes flags on the StateEngine. Most widgets are built once and toggled by visibility, but
 * the scenario widget is rebuilt on each scenario choice and the editor main menu is built on
 * first use.
 */
package com.norroren.valorandvictory.UI.MainMenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.GameProperties;
import com.norroren.valorandvictory.PBEM.views.PBEMScreen;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioDATA;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioEditorImporter;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioEditorLoadDraftScenariosUI;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioEditorLoadExistingScenariosUI;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioEditorLoadScenario;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioEditorMainMenu;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioEditorMapPicker;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioEditorMessagePopUp;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.Dialog.EventDialog;
import com.norroren.valorandvictory.UI.GameStartChoicesPopUp;
import com.norroren.valorandvictory.UI.LanguageSupport;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.ValorandVictoryGame;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered as an observer in its constructor, so it receives every notification; payloads that
 * are not MenuEventTypes are ignored.
 */
public class MenuController implements Observer {

    /**
     * Null until the first SCENARIOEDITOR event creates it and adds it to the stage, which is why
     * SHOWMAINMENU checks for null before hiding it.
     */
    private ScenarioEditorMainMenu scenarioEditorMainMenu;

    private ScenarioEditorMapPicker scenarioEditorMapPicker;

    private CreditsSubMenu creditsSubMenu;

    private GameOptionsSubMenu gameOptionsSubMenu;

    private LoadSavedGameSubMenu loadSavedGameSubMenu;

    private MainMenu mainMenu;

    /**
     * Menu music passed in by the caller; it is stopped before any switch to the game or editor
     * screen and looped again by playMusic.
     */
    private Sound sound;

    private ValorandVictoryGame game;

    private StateEngine stateEngine;

    private GameStartChoicesPopUp gameStartChoicesPopUp;

    /**
     * Holds the loader built for the most recently chosen existing or draft scenario file.
     */
    private ScenarioEditorLoadScenario scenarioEditorLoadScenario;

    private ScenarioEditorLoadDraftScenariosUI scenarioEditorLoadDraftScenarioUI;

    private ScenarioEditorLoadExistingScenariosUI scenarioEditorLoadExistingScenariosUI;

    private Stage stage;

    private LanguageSupport languageSupport;

    /**
     * Replaced by a fresh instance on every SELECTSCENARIO event.
     */
    private ScenarioWidget scenarioWidget;

    private BattleWidget battleWidget;

    public MenuController(StateEngine stateEngine, Stage stage, ValorandVictoryGame game, Sound sound, float screenWidth, float screenHeight, LanguageSupport languageSupport) {

        this.game = game;

        this.sound = sound;

        this.stateEngine = stateEngine;

        this.stage = stage;

        this.languageSupport = languageSupport;

        // Registered before the language setup, so the LICENSEFAIL notification raised at the end
        // of the constructor can reach this controller too.
        EventNotifier.getInstance().addObserver(this);

        // A temporary AssetManager used only to load the bundle; finishLoading blocks until it is
        // ready, and the manager is disposed once the bundle has been handed to GameMenuLoader.
        AssetManager assetManager = new AssetManager();
        // Spanish, Russian and Chinese use their own base files. German, French and the English
        // default share i18n/language and rely on the locale given to I18NBundleLoader to pick the
        // variant.
        switch (stateEngine.getLanguage()) {

            case SPANISH:

                assetManager.load("i18n/language_es", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale("es_ES")));

                assetManager.finishLoading();

                GameMenuLoader.instance.localization = assetManager.get("i18n/language_es", I18NBundle.class);

                break;
            case GERMAN:

                assetManager.load("i18n/language", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(Locale.GERMAN));

                assetManager.finishLoading();

                GameMenuLoader.instance.localization = assetManager.get("i18n/language", I18NBundle.class);

                break;
            case FRENCH:
                assetManager.load("i18n/language", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(Locale.FRENCH));

                assetManager.finishLoading();

                GameMenuLoader.instance.localization = assetManager.get("i18n/language", I18NBundle.class);

                break;
            case RUSSIAN:

                assetManager.load("i18n/language_ru", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(new Locale("ru_RU")));

                assetManager.finishLoading();

                GameMenuLoader.instance.localization = assetManager.get("i18n/language_ru", I18NBundle.class);

                break;
            case CHINESE:

                assetManager.load("i18n/language_cn", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(Locale.CHINESE));

                assetManager.finishLoading();

                GameMenuLoader.instance.localization = assetManager.get("i18n/language_cn", I18NBundle.class);

                break;
            // Any language not listed above falls back to the English locale.
            default:

                assetManager.load("i18n/language", I18NBundle.class, new I18NBundleLoader.I18NBundleParameter(Locale.ENGLISH));

                assetManager.finishLoading();

                GameMenuLoader.instance.localization = assetManager.get("i18n/language", I18NBundle.class);
        }

        assetManager.dispose();

        // The bundle is already set when the widgets are built. When isValidGame fails, no widget
        // is created and the widget fields stay null.
        if (game.isValidGame()) initializeMainMenu(stateEngine, stage, screenWidth, screenHeight); else EventNotifier.getInstance().sendNotification(MenuEventTypes.LICENSEFAIL);
    }

    /**
     * Builds the menu widgets. The submenus and the two scenario loader lists are added to the
     * stage here and later toggled with setVisible; MainMenu, the popup, the map picker and both
     * widgets receive the stage through their constructors instead.
     */
    private void initializeMainMenu(StateEngine stateEngine, Stage stage, float screenWidth, float screenHeight) {

        mainMenu = new MainMenu(stage, screenWidth, screenHeight);

        creditsSubMenu = new CreditsSubMenu();

        stage.addActor(creditsSubMenu);

        gameOptionsSubMenu = new GameOptionsSubMenu();

        stage.addActor(gameOptionsSubMenu);

        loadSavedGameSubMenu = new LoadSavedGameSubMenu(stateEngine);

        stage.addActor(loadSavedGameSubMenu);

        gameStartChoicesPopUp = new GameStartChoicesPopUp(stateEngine, stage);

        scenarioEditorMapPicker = new ScenarioEditorMapPicker(stateEngine, stage);

        scenarioEditorLoadDraftScenarioUI = new ScenarioEditorLoadDraftScenariosUI(stateEngine);

        stage.addActor(scenarioEditorLoadDraftScenarioUI);

        scenarioEditorLoadExistingScenariosUI = new ScenarioEditorLoadExistingScenariosUI(stateEngine);

        stage.addActor(scenarioEditorLoadExistingScenariosUI);

        battleWidget = new BattleWidget(stage, stateEngine);

        scenarioWidget = new ScenarioWidget(stage, stateEngine);
    }

    @Override
    public void update(Observable observable, Object o) {

        // Each case below handles one MenuEventTypes value.
        if (o instanceof MenuEventTypes) {

            switch((MenuEventTypes)o) {
                case EXIT:

                    Gdx.app.exit();

                    break;
                case NEWGAME:

                    // Hides the main menu and language selector and shows the battle list; the
                    // scenario widget is hidden as well, in case an earlier choice left it up.
                    mainMenu.show(false);

                    scenarioWidget.show(false);

                    battleWidget.show(true);

                    languageSupport.show(false);

                    break;
                case SELECTSCENARIO:

                    battleWidget.show(false);

                    // The old widget is detached from the stage and a new one is built, so the
                    // details shown come from the battle currently selected in battleWidget.
                    scenarioWidget.remove();

                    scenarioWidget = new ScenarioWidget(stage, stateEngine);

                    scenarioWidget.setBattle(battleWidget.getBattle());

                    scenarioWidget.show(true);

                    break;
                case LOADSAVEDGAME:

                    // Leaves the menu only once the state engine holds a scenario, stopping the
                    // music first. The first showGameScreen argument is true here, unlike in PLAY.
                    if (stateEngine.getScenario() != null) {

                        sound.stop();

                        game.showGameScreen(true, false);
                    }

                    break;
                case LOADGAME:

                    mainMenu.show(false);

                    languageSupport.show(false);

                    loadSavedGameSubMenu.setVisible(true);

                    // A synthetic touchDown event is fired at the list's scroll pane right after
                    // it becomes visible, so its listeners run as if it had been touched;
                    // SHOWDRAFTSCENARIOLOADER does the same.
                    InputEvent event = new InputEvent();

                    event.setType(InputEvent.Type.touchDown);

                    loadSavedGameSubMenu.getScrollPane().fire(event);

                    break;
                case INSTRUCTIONS:

                    // Opens the manual with the platform's default handler through
                    // Gdx.net.openURI; the menu state is left unchanged.
                    Gdx.net.openURI("https://downloads.wargame-publisher.example/pub/ValorAndVictory/Valor%20and%20Victory%20Manual.pdf");

                    break;
                case CREDITS:

                    mainMenu.show(false);

                    languageSupport.show(false);

                    creditsSubMenu.setVisible(true);

                    break;
                case MULTIPLAYER:

                    // Replaces the whole menu screen with a PBEMScreen that shares the same game
                    // and state engine.
                    game.setScreen(new PBEMScreen(game, stateEngine));

                    break;
                case OPTIONS:

                    gameStartChoicesPopUp.show(true);

                    break;
                case GAMEOPTIONS:

                    mainMenu.show(false);

                    languageSupport.show(false);

                    gameOptionsSubMenu.setVisible(true);

                    break;
                case SHOWMAINMENU:

                    // Returns from any submenu: the submenus, loader lists and battle list are
                    // hidden, and the main menu and language selector are shown again.
                    mainMenu.show(true);

                    creditsSubMenu.setVisible(false);

                    loadSavedGameSubMenu.setVisible(false);

                    gameOptionsSubMenu.setVisible(false);

                    if (scenarioEditorMainMenu!=null) scenarioEditorMainMenu.setVisible(false);

                    scenarioEditorLoadDraftScenarioUI.setVisible(false);

                    scenarioEditorLoadExistingScenariosUI.setVisible(false);

                    battleWidget.show(false);

                    languageSupport.show(true);

                    break;
                case PLAY:

                    // Requires a scenario that is neither null nor empty. For example, a null
                    // scenario skips the whole block, so the music keeps playing and no screen
                    // change happens.
                    if (stateEngine.getScenario() != null && !stateEngine.getScenario().isEmpty()) {

                        sound.stop();

                        stateEngine.setPBEMGame(false);

                        // When the state engine has no AI nationality, the starting player is
                        // taken from the scenario description before the game screen opens.
                        if (stateEngine.getAINationality()==null) scenarioWidget.setStartingPlayer(scenarioWidget.getScenarioDescription().getStartingPlayer());

                        game.showGameScreen(false, false);
                    }

                    break;
                case BACK:

                    mainMenu.show(false);

                    languageSupport.show(false);

                    break;
                case SCENARIOEDITOR:

                    mainMenu.show(false);

                    languageSupport.show(false);

                    // Created lazily on first entry and reused on later visits, so it is added to
                    // the stage only once.
                    if (scenarioEditorMainMenu==null) {

                        scenarioEditorMainMenu = new ScenarioEditorMainMenu();

                        stage.addActor(scenarioEditorMainMenu);

                    }

                    scenarioEditorMainMenu.setVisible(true);

                    break;
                case STARTSCENARIOEDITOR:

                    sound.stop();

                    // The second argument is true here, in contrast to PLAY and LOADSAVEDGAME.
                    game.showGameScreen(false, true);

                    break;
                case BACKTOSCENARIOEDITORMENU:

                    // Hides every editor sub-view before showing the editor main menu again.
                    mainMenu.show(false);

                    languageSupport.show(false);

                    scenarioEditorMapPicker.show(false);

                    scenarioEditorLoadExistingScenariosUI.setVisible(false);

                    scenarioEditorLoadDraftScenarioUI.setVisible(false);

                    scenarioEditorMainMenu.setVisible(true);

                    break;
                case NEWSCENARIO:

                    scenarioEditorMainMenu.setVisible(false);

                    scenarioEditorMapPicker.show(true);

                    break;

                case LOADEXISTINGSCENARIO:

                    // Reads the file chosen in ScenarioDATA; with none chosen, the event is
                    // ignored and the music keeps playing.
                    if (ScenarioDATA.getInstance().getExistingScenarioFileToLoad() != null) {

                        sound.stop();

                        scenarioEditorLoadScenario = new ScenarioEditorLoadScenario(game, stateEngine, ScenarioDATA.getInstance().getExistingScenarioFileToLoad());

                    }

                    break;
                case LOADDRAFTSCENARIO:

                    if (ScenarioDATA.getInstance().getDraftScenarioFileToLoad() != null) {

                        sound.stop();

                        scenarioEditorLoadScenario = new ScenarioEditorLoadScenario(game, stateEngine, ScenarioDATA.getInstance().getDraftScenarioFileToLoad());

                    }

                    break;
                case SHOWDRAFTSCENARIOLOADER:

                    scenarioEditorMainMenu.setVisible(false);

                    scenarioEditorLoadDraftScenarioUI.setVisible(true);

                    InputEvent event1 = new InputEvent();

                    event1.setType(InputEvent.Type.touchDown);

                    scenarioEditorLoadDraftScenarioUI.getScrollPane().fire(event1);

                    break;
                case SHOWEXISTINGSCENARIOLOADER:

                    scenarioEditorMainMenu.setVisible(false);

                    scenarioEditorLoadExistingScenariosUI.setVisible(true);

                    break;
                case IMPORTSCENARIO:

                    // Imports, then reports completion through the shared message popup, which is
                    // initialized on this stage before its text key is set.
                    ScenarioEditorImporter importer = new ScenarioEditorImporter();

                    importer.importAll();

                    ScenarioEditorMessagePopUp.getInstance().initialize(stage);

                    ScenarioEditorMessagePopUp.getInstance().updateText("importedtogame");

                    break;
                // Leaving a running game: sounds stop and the confirmation popup closes. For a
                // finished PBEM game, PBEM_END_TURN is raised before restartGame resets the game.
                // The language selector is then re-added to the stage and shown.
                case EXITGAME:

                    SoundsManager.getInstance().stopPlayingAllSounds();

                    stateEngine.getHudUI().getExitGameConfirmationPopUp().hide();

                    if (stateEngine.isPBEMGame() && stateEngine.getVictoryChecker().isEndGame()) EventNotifier.getInstance().sendNotification(MenuEventTypes.PBEM_END_TURN);

                    stateEngine.getGame().restartGame();

                    languageSupport.reAddToStage();

                    languageSupport.show(true);

                    break;
                case DONTEXITGAME:

                    stateEngine.getHudUI().getExitGameConfirmationPopUp().hide();

                    break;
                case SHOWDETAILSTAB:

                    // The three tab events are forwarded unchanged, so the scenario widget
                    // receives the event value itself as the tab to show.
                    scenarioWidget.changeTab(MenuEventTypes.SHOWDETAILSTAB);

                    break;
                case SHOWALLIEDUNITSTAB:

                    scenarioWidget.changeTab(MenuEventTypes.SHOWALLIEDUNITSTAB);

                    break;
                case SHOWAXISUNITSTAB:

                    scenarioWidget.changeTab(MenuEventTypes.SHOWAXISUNITSTAB);

                    break;
                case LICENSEFAIL:

                    EventDialog licensePopUp;

                    // Picks one of two text keys depending on the state engine's platform flag;
                    // both dialogs get an ok label and the EXIT event, whose case above quits the
                    // application.
                    if (stateEngine.isSteamApplication()) licensePopUp = new EventDialog(stage, "steamlicensefailtext", "ok", MenuEventTypes.EXIT); else
                        licensePopUp = new EventDialog(stage, "licensefailtext", "ok", MenuEventTypes.EXIT);

                    licensePopUp.show();

                    break;
                case STOPMUSIC:
                    sound.stop();
                    break;

                case RESUMEMUSIC:

                    // Stops all SoundsManager sounds, then restarts the menu music only if the
                    // stored preference to play it is on.
                    SoundsManager.getInstance().stopPlayingAllSounds();

                    boolean resumeMusic = GamePreferences.isPlayingIntroductoryMusic();

                    if (resumeMusic) {

                        playMusic();

                    }

                    break;
                case TOGGLEMUSIC:

                    // The preference is flipped, but the branch acts on the old value. For
                    // example, with music on, the preference is saved as false and the sound
                    // stops; with it off, it is saved as true and playMusic starts the loop.
                    boolean playMusic = GamePreferences.isPlayingIntroductoryMusic();

                    GamePreferences.playIntroductoryMusic(!playMusic);

                    if (playMusic) {
                        sound.stop();
                    }else
                        playMusic();

                    break;
                case EXIT_TUTORIAL:

                    SoundsManager.getInstance().stopPlayingAllSounds();

                    stateEngine.getHudUI().getExitTutorialConfirmationPopUp().hide();

                    // Like EXITGAME, but the tutorial flag is cleared before restarting, and the
                    // language selector is re-added without a show call.
                    stateEngine.setTutorial(false);

                    stateEngine.getGame().restartGame();

                    languageSupport.reAddToStage();

                    break;
                case CHANGE_LANGUAGE:

                    // Shared UI elements are updated first, then each widget. The scenario widget
                    // receives the battle again after battleWidget.changeLanguage runs and before
                    // its own changeLanguage.
                    CustomUIElements.getInstance().updateLanguage();

                    battleWidget.changeLanguage();

                    mainMenu.updateLanguage();

                    loadSavedGameSubMenu.changeLanguage();

                    gameOptionsSubMenu.changeLanguage();

                    creditsSubMenu.changeLanguage();

                    scenarioWidget.setBattle(battleWidget.getBattle());

                    scenarioWidget.changeLanguage();

                    scenarioEditorMapPicker.changeLanguage();

                    break;
                case PBEM_END_TURN:

                    // Saves the game, clears the PBEM flag and shows the PBEM controls on the HUD
                    // bottom menu; EXITGAME raises this event for a finished PBEM game.
                    stateEngine.getSaveGame().save();

                    stateEngine.setPBEMGame(false);

                    stateEngine.getHudUI().getBottomMenu().pbemShow(true);

                    break;
            }
        }
    }

    /**
     * Stops every SoundsManager sound, then loops the menu sound at the volume read from a new
     * GameProperties instance.
     */
    private void playMusic() {

        GameProperties properties = new GameProperties();

        SoundsManager.getInstance().stopPlayingAllSounds();

        sound.loop(properties.getSoundLevel());

    }
}
