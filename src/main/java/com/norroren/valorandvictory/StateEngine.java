/*
 * Central game state holder: it builds the map, units, HUD, combat, AI and player controllers for
 * a scenario and passes itself to most of them. Those objects then read and change shared state
 * through its getters and setters, such as the phase, turn, current player, smoke counts and
 * selections. Setup runs in a fixed order: setScenario comes before setUpGame, which creates the
 * objects, installs the input multiplexer, switches to the game camera and binds it to the stages.
 * Camera methods keep the camera, its tracked position and the screen-movement offset in step, and
 * push each change to the stages. restartGame clears per-game state so another scenario can be set
 * up.
 */
package com.norroren.valorandvictory;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.norroren.valorandvictory.AI.AIAdvanceObject;
import com.norroren.valorandvictory.AI.AIController;
import com.norroren.valorandvictory.AI.AIFireObject;
import com.norroren.valorandvictory.AI.AIGameStatus;
import com.norroren.valorandvictory.AI.AIMoveObject;
import com.norroren.valorandvictory.Combat.AntiTankCombat;
import com.norroren.valorandvictory.Combat.CloseCombat;
import com.norroren.valorandvictory.Combat.Combat;
import com.norroren.valorandvictory.Effects.EffectsManager;
import com.norroren.valorandvictory.Game.GameDetails;
import com.norroren.valorandvictory.Hexes.FiringLanes;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexLayer;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Player.PlayerController;
import com.norroren.valorandvictory.Replay.Recorder.Recorder;
import com.norroren.valorandvictory.Replay.ReplayPlayer.ReplayPlayer;
import com.norroren.valorandvictory.Replay.ReplayPlayer.ReplayPlayerFactory;
import com.norroren.valorandvictory.ScenarioEditor.ScenarioEditorScreen;
import com.norroren.valorandvictory.SetUp.IVictory;
import com.norroren.valorandvictory.SetUp.LoadScenario;
import com.norroren.valorandvictory.SetUp.SaveGame;
import com.norroren.valorandvictory.SetUp.VictoryConditions;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.DisplayHelper;
import com.norroren.valorandvictory.UI.GameCamera;
import com.norroren.valorandvictory.UI.HudUI;
import com.norroren.valorandvictory.UI.MapUI;
import com.norroren.valorandvictory.UI.Stages;
import com.norroren.valorandvictory.Units.AFVUnit;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.UnitsLayer;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Utilities.Analytics;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.Utilities.Language;
import com.norroren.valorandvictory.Utilities.Slitherine.SlitherineApplication;

import java.util.ArrayList;
import java.util.Locale;

public class StateEngine {

    private final ValorandVictoryGame game;
    private UserInput userInput;
    private HexLayer hexLayer;
    private UnitsLayer unitsLayer;
    private HudUI hudUI;
    private final String PBEMVersion = "PBEM version 3, Production server";
    private OrthographicCamera camera;

    /**
     * Camera origin recorded by centerCamera and reduceScreenSize; getCameraPosition reports
     * offsets from it.
     */
    private Vector2 cameraStartVectorPosition;
    /**
     * Offset derived from the tracked camera position in moveCamera, reset from the display
     * offsets in centerCamera and shifted in reduceScreenSize.
     */
    private Vector2 screenMovement;
    /**
     * Tracked camera position that moveCamera clamps to the map edges and then copies into the
     * camera.
     */
    private Vector3 cameraVectorPosition;
    private BaseStack currentSelectedStack;
    private UnitStack selectedStack;
    private BaseStack opportunityFireSelectedStack;
    private UnitStack enemyStack;
    private SpriteBatch batch;
    private boolean fullscreen;

    private boolean playSounds = true;
    private boolean hideUnits = false;
    private int gameLength = 0;
    private int gameTurn = 0;
    private boolean assaultMove;
    /**
     * Starting phase for a new instance; restartGame does not reset it, so the phase for a later
     * game is set through setPhase.
     */
    private Phase phase = Phase.ALLIED_COMMAND_PHASE;
    /**
     * NONE marks a two-player game; isTwoPlayerGame and isCurrentPlayerHuman compare against it.
     */
    private Nationality AINationality;
    private AIAdvanceObject aiAdvanceObject;
    private AIMoveObject aiMoveObject = null;
    private boolean mobileDevice;
    private float attackRange;
    private LoadScenario loadScenario;
    private SaveGame saveGame;
    private Combat combat;
    private AntiTankCombat atCombat;
    private CloseCombat closeCombat;
    /**
     * Smoke counts per side, read and spent for the current player by getCurrentPlayerSmoke and
     * decrementCurrentPlayerSmoke.
     */
    private int alliedSmoke;
    private int axisSmoke;
    private AIController aiController;
    private VictoryConditions victoryConditions;
    private PlayerController playerController;
    private String scenario;
    private AStarPathfinder pathFinding;
    private GameProperties gameProperties;
    private String saveGameName;
    private NextPhase nextPhase;
    private String weather;
    /**
     * Derived from currentPlayer by setCurrentPlayer, and NONE until a player is set.
     */
    private Nationality currentPlayerAlignment = Nationality.NONE;
    private String currentPlayer;
    private ScenarioEditorScreen editorScreen;
    private boolean PBEMGame;
    private boolean loadedSaveGame;
    private String scenarioEditorMap;
    private Stages stages;
    private float mapYPosition;
    private EffectsManager effectsManager;
    private String scenarioName;
    private MapUI mapUI;
    private FiringLanes firingLanes;
    private DisplayHelper display;
    private InputMultiplexer multiplexer;
    private IVictory victoryChecker = null;
    private GameDetails gameDetails;
    private BaseStack AIopportunityFireStack;
    private UnitStack AIadvancePhaseMoveStack;
    private Hex AIadvancePhaseHexToAdvanceTo;
    private UnitStack aiTargetInfantryStack;
    private VehicleStack aiTargetVehicleStack;
    private Target AITarget;
    private AFVUnit tank;
    private AIGameStatus aiGameStatus;
    private ArrayList<String> AIPreselectedHexes;
    /**
     * startAPCombat and startATCombat each set one of these and clear the other; endCombat and
     * restartGame clear both.
     */
    boolean apCombatInProgress = false;
    boolean atCombatInProgress = false;
    private boolean unloadInProgress;
    private boolean tutorial;
    private AIFireObject aiFireObject;
    private Recorder recorder;
    private ReplayPlayer replayPlayer;
    private String pbemMessage = "";
    private boolean pbemStartTurn;
    private boolean firstFirePhaseFire;
    private boolean firstDefensivePhaseFire;

    private GameCamera gameCamera;
    private Language language;
    private SlitherineApplication application;

    /**
     * Camera state captured by reduceScreenSize before it zooms out over the whole map.
     */
    private Vector3 saveCameraPosition;
    private Vector3 saveCameraVectorPosition;
    private Vector2 saveCameraStartPosition;
    private Vector2 saveScreenMovement;
    private float saveMapYPosition;
    private float savedCameraZoom;

    public StateEngine(ValorandVictoryGame game) {

        this.game = game;
        // The display helper and game camera must exist before setUpMenuCamera, which takes its
        // camera from gameCamera.
        display = new DisplayHelper(this);
        batch = new SpriteBatch();
        gameCamera = new GameCamera(this);
        setUpMenuCamera();
        Logger.getInstance().writeLogs("Build:" + getBuildNumber());
        stages = new Stages();
        aiGameStatus = new AIGameStatus();
        Analytics.getInstance().initialize(getBuildNumber());
        Analytics.getInstance().registerUncaughtExceptionHandler();
        unloadInProgress = false;
        application = new SlitherineApplication();
        recorder = new Recorder();
        // The stages are created before this factory call because the replay player is given their
        // history overlay.
        ReplayPlayerFactory factory = new ReplayPlayerFactory();
        replayPlayer = factory.createPlayerFactory(getStages().getHistoryOverlay());
        language = Language.ENGLISH;
        // The system locale picks the language, and a stored language preference, when non-empty,
        // overrides it.
        language = Language.getLanguage(Locale.getDefault().getLanguage());
        if (!"".equals(GamePreferences.getLanguage())) {
            language = Language.getLanguage(GamePreferences.getLanguage());
        }
        AIPreselectedHexes = new ArrayList<>();
    }

    /**
     * Clears the state of the last game so setUpGame can start another. unitsLayer and
     * effectsManager are null-checked because only setUpClasses creates them, so a restart before
     * any game has been set up still runs.
     */
    public void restartGame() {
        if (unitsLayer != null) {
            unitsLayer.reset();
        }
        currentSelectedStack = null;
        stages.clearAllStages();
        // Drops every observer so objects from the finished game stop receiving events.
        EventNotifier.getInstance().deleteObservers();
        if (effectsManager != null) {
            effectsManager.stopWeatherEffect();
        }
        // Leaves the AI nationality null rather than NONE, so the next game sets it before any AI
        // check relies on it.
        setAINationality(null);
        apCombatInProgress = false;
        atCombatInProgress = false;
        setPBEMGame(false);
        getRecorder().clear();
        getReplayPlayer().clear();
        setPbemStartTurn(false);
        setPbemMessage("");
        setFirstFirePhaseFire(false);
        setFirstDefensivePhaseFire(false);
        setHideUnits(false);
        // setShowOBjectives skips the write when no game properties exist yet.
        setShowOBjectives(true);
    }

    /**
     * Order matters: setUpClasses creates the hudUI and userInput that setUpInputHandling
     * registers, and setUpCamera switches camera to the game camera before the stages are bound to
     * it. The scenario must already be set, because setUpClasses reads it.
     */
    public void setUpGame(boolean loadGame) {
        setUpClasses(loadGame);
        setUpInputHandling();
        setUpCamera();
        stages.setStageCamera(camera,gameCamera.getHudCamera());
        getHudUI().getStartOfTurnPopUp().show();
    }

    /**
     * InputMultiplexer offers each event to its processors in the order they were added and stops
     * at the first that handles it. HUD widgets therefore take clicks before the gesture detector
     * and userInput. The console processor is added only on desktop.
     */
    private void setUpInputHandling() {

        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(hudUI.getStage());
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            multiplexer.addProcessor(hudUI.getConsole().getInputProcessor());
        }
        multiplexer.addProcessor(userInput.gestureDetector);
        multiplexer.addProcessor(userInput);

        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * Builds only the objects the scenario editor needs and replaces input handling with the
     * editor stage followed by editor input. It uses whatever camera the field holds at the time,
     * which right after construction is the menu camera.
     */
    public void setupEditor() {
        userInput = new UserInput(this);
        hexLayer = new HexLayer(this);
        editorScreen = new ScenarioEditorScreen(camera, this);
        multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(editorScreen.getStage());
        multiplexer.addProcessor(editorScreen.getEditorUserInput());
        Gdx.input.setInputProcessor(multiplexer);
        stages.setStageCamera(camera,gameCamera.getHudCamera());
    }


    /**
     * Disabling empties the multiplexer but leaves it installed, so events reach no processor, and
     * also hides the combat hover pop-up. Enabling rebuilds the same processor order as
     * setUpInputHandling. Both paths need multiplexer and hudUI to exist.
     */
    public void disableUserInput(boolean disable) {

        if (disable) {
            multiplexer.clear();
            getHudUI().getCombatMouseOverPopUp().hide();
        } else {
            multiplexer.clear();
            multiplexer.addProcessor(hudUI.getStage());
            if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                multiplexer.addProcessor(hudUI.getConsole().getInputProcessor());
            }
            multiplexer.addProcessor(userInput.gestureDetector);
            multiplexer.addProcessor(userInput);
        }

    }

    /**
     * Creates a fresh set of game objects. gameDetails and loadScenario are built from
     * getScenario, so setScenario must come first. The sound volume is read from gameProperties,
     * which this method creates earlier.
     */
    private void setUpClasses(boolean loadgame) {

        mapUI = new MapUI(this);
        hexLayer = new HexLayer(this);
        userInput = new UserInput(this);
        unitsLayer = new UnitsLayer(this);
        gameProperties = new GameProperties();
        nextPhase = new NextPhase(this);
        hudUI = new HudUI(this);
        pathFinding = new AStarPathfinder();
        combat = new Combat(this);
        atCombat = new AntiTankCombat(this);
        closeCombat = new CloseCombat(this);
        victoryConditions = new VictoryConditions(this);
        effectsManager = new EffectsManager(this);
        gameDetails = new GameDetails(getScenario());
        loadScenario = new LoadScenario(this, getScenario());
        aiController = new AIController(this);
        playerController = new PlayerController(this);
        saveGame = new SaveGame(this);
        firingLanes = new FiringLanes(this);
        Analytics.getInstance().startProgressionEvent(getScenario());
        SoundsManager.getInstance().setVolume(getGameProperties().getSoundLevel());
    }

    public void setUpMenuCamera() {
        // The old batch is disposed before it is replaced because a SpriteBatch holds native
        // graphics resources that garbage collection does not free.
        batch.dispose();
        batch = new SpriteBatch();
        camera = gameCamera.getMenuCamera();
    }

    /**
     * Swaps in a new batch like setUpMenuCamera does, then centerCamera switches to the game
     * camera and resets the tracked positions.
     */
    public void setUpCamera() {

        batch.dispose();
        batch = new SpriteBatch();

        centerCamera();

    }

    /**
     * Takes the game camera's current position as both the tracked position and the start origin,
     * so getCameraPosition returns (0, 0) right afterwards. screenMovement is reset from the
     * display offsets, then the stages are updated.
     */
    public void centerCamera() {

        camera = gameCamera.getGameCamera();

        screenMovement = new Vector2(display.getOffsetX(), display.getOffsetY());

        cameraVectorPosition = new Vector3(camera.position.x, camera.position.y, 0f);
        cameraStartVectorPosition = new Vector2(camera.position.x, camera.position.y);

        updateStages();
    }

    /**
     * Sets the tracked position to the given point, derives screenMovement from it, clamps both to
     * the map bounds, then moves the camera and the stages. Example with mapLeft 0 and mapBottom
     * 0: the point (500, 300) gives screenMovement (-500, -436); a y below mapBottom is raised to
     * it, and screenMovement.y becomes -136.
     */
    public void moveCamera(int screenX, int screenY) {

        getCameraVectorPosition().y = screenY;
        getCameraVectorPosition().x = screenX;
        // screenMovement is the negative offset of the camera from the map's left and bottom
        // edges, with a fixed 136 taken off y.
        screenMovement.x = -getCameraVectorPosition().x + getMapLayer().getMapLeft();
        screenMovement.y = -getCameraVectorPosition().y - 136f + getMapLayer().getMapBottom();

        // Verify the camera is within the map boundries
        if (getCameraVectorPosition().y > getMapLayer().getMapTop()) {
            // Each clamp also writes the screenMovement value the formulas above give for the
            // clamped coordinate, so the two stay consistent.
            getCameraVectorPosition().y = getMapLayer().getMapTop();
            screenMovement.y = -getMapLayer().getMapTop() + getMapLayer().getMapBottom() - 136f;
        }
        if (getCameraVectorPosition().y < getMapLayer().getMapBottom()) {
            getCameraVectorPosition().y = getMapLayer().getMapBottom();
            screenMovement.y = -136f;
        }
        if (getCameraVectorPosition().x > getMapLayer().getMapRight()) {
            getCameraVectorPosition().x = getMapLayer().getMapRight();
            screenMovement.x = -getMapLayer().getMapRight() + getMapLayer().getMapLeft();
        }
        if (getCameraVectorPosition().x < getMapLayer().getMapLeft()) {
            getCameraVectorPosition().x = getMapLayer().getMapLeft();
            screenMovement.x = 0;
        }


        Gdx.app.log("ScreenMovement:", getScreenMovement().x + "," + getScreenMovement().y);

        // position.set copies the tracked vector's values, and update must follow so the camera's
        // matrices reflect the move.
        getCamera().position.set(getCameraVectorPosition());
        getCamera().update();

        updateStages();
    }

    /**
     * Saves the camera state, then zooms to 1.2 and centres on the middle of the map UI. width and
     * height are ints, so an odd size rounds down: a width of 1001 puts x at 500. screenMovement
     * is shifted by +190 on x and -145 on y. The tracked and start positions are reset to the new
     * centre, so getCameraPosition reads (0, 0).
     */
    public void reduceScreenSize() {

        savedCameraZoom = camera.zoom;
        saveCameraPosition = camera.position;
        saveCameraVectorPosition = cameraVectorPosition;
        saveCameraStartPosition = cameraStartVectorPosition;
        saveScreenMovement = screenMovement;
        saveMapYPosition = mapYPosition;

        camera.zoom = 2340f / Gdx.graphics.getWidth();
        camera.zoom = 1.2f;

        int width = getMapUI().getWidth();
        int height = getMapUI().getHeight();

        camera.position.set(width / 2, height / 2, 0f);
        camera.update();

        screenMovement = new Vector2(screenMovement.x + 190, screenMovement.y - 145);
        cameraVectorPosition = new Vector3(camera.position.x, camera.position.y, 0f);
        cameraStartVectorPosition = new Vector2(camera.position.x, camera.position.y);

        updateStages();
    }


    /**
     * Called after every camera change so the stages follow the camera and the tracked position.
     */
    public void updateStages() {

        stages.updateStages(getCameraVectorPosition(), camera);
    }

    public MapUI getMapLayer() {
        return mapUI;
    }

    public void setMapUI(MapUI mapUI) {
        this.mapUI = mapUI;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    private Vector2 getCameraStartVectorPosition() {
        return cameraStartVectorPosition;
    }

    public Vector3 getCameraVectorPosition() {
        return cameraVectorPosition;
    }

    public Vector2 getScreenMovement() {
        return screenMovement;
    }

    /**
     * Example: with the start at (400, 300) and the camera at (550, 250), this returns (150, -50).
     */
    public Vector2 getCameraPosition() {
        return new Vector2(getCamera().position.x - getCameraStartVectorPosition().x, getCamera().position.y - getCameraStartVectorPosition().y);
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public UserInput getUserInput() {
        return userInput;
    }

    public HexLayer getHexLayer() {
        return hexLayer;
    }

    public float getMapYPosition() {
        return mapYPosition;
    }

    public void setMapYPosition(float mapYPosition) {
        this.mapYPosition = mapYPosition;
    }

    public UnitsLayer getUnitsLayer() {
        return unitsLayer;
    }

    public HudUI getHudUI() {
        return hudUI;
    }

    public String getBuildNumber() {
        return "1.00.00";
    }

    public UnitStack getSelectedStack() {
        return selectedStack;
    }

    public void setSelectedStack(UnitStack selectedStack) {
        this.selectedStack = selectedStack;
    }

    public void setCurrentStack(BaseStack currentStack) {
        currentSelectedStack = currentStack;
    }

    public BaseStack getCurrentStack() {
        return currentSelectedStack;
    }

    public boolean isPlaySounds() {
        return playSounds;
    }


    public void setHideUnits(boolean hideUnits) {
        this.hideUnits = hideUnits;
    }

    public boolean isHideUnits() {
        return hideUnits;
    }


    public boolean isAssaultMove() {
        return assaultMove;
    }

    public void setAssaultMove(boolean assaultMove) {
        this.assaultMove = assaultMove;
    }

    public Phase getPhase() {
        return phase;
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
    }

    public void setEnemyStack(UnitStack enemyStack) {
        this.enemyStack = enemyStack;
    }

    public Combat getCombat() {
        return combat;
    }

    public AntiTankCombat getAntiTankCombat() {
        return atCombat;
    }

    public CloseCombat getCloseCombat() {
        return closeCombat;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public AIController getAiController() {
        return aiController;
    }

    /**
     * True only when the AI plays the axis side. It calls equals on AINationality, so that field
     * must be set; restartGame leaves it null.
     */
    public boolean isAxisAI() {
        if (AINationality.equals(Nationality.AXIS)) {
            return true;
        } else {
            return false;
        }
    }

    public ValorandVictoryGame getGame() {
        return game;
    }


    public int getAlliedSmoke() {
        return alliedSmoke;
    }

    public void setAlliedSmoke(int alliedSmoke) {
        this.alliedSmoke = alliedSmoke;
    }

    public int getAxisSmoke() {
        return axisSmoke;
    }

    public void setAxisSmoke(int axisSmoke) {
        this.axisSmoke = axisSmoke;
    }

    public int getCurrentPlayerSmoke() {

        int smoke = getAlliedSmoke();

        // Any alignment other than ALLIED, NONE included, reads the axis count.
        if (currentPlayerAlignment != Nationality.ALLIED) {
            smoke = getAxisSmoke();

        }
        return smoke;

    }

    /**
     * Subtracts only when enough smoke remains; otherwise the count is written back unchanged.
     * Example: with 3 smoke, an amount of 2 leaves 1, while an amount of 4 leaves 3. The result
     * goes to the allied count for ALLIED and to the axis count for any other alignment, matching
     * getCurrentPlayerSmoke.
     */
    public void decrementCurrentPlayerSmoke(int amount) {

        int smoke = getCurrentPlayerSmoke();
        if (smoke >= amount) {
            smoke -= amount;
        }

        if (getCurrentPlayerAlignment() == Nationality.ALLIED) {
            setAlliedSmoke(smoke);
        } else {
            setAxisSmoke(smoke);
        }

    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public float getAttackRange() {
        return attackRange;
    }

    public void setAttackRange(float attackRange) {
        this.attackRange = attackRange;
    }

    /**
     * Reads gameProperties directly, so setUpClasses must have run.
     */
    public boolean isShowOBjectives() {
        return gameProperties.getShowObjectives();
    }

    public void setShowOBjectives(boolean showOBjectives) {
        if (getGameProperties() != null) {
            getGameProperties().putShowObjectives(showOBjectives);
        }
    }

    public int getGameLength() {
        return gameLength;
    }

    public void setGameLength(int gameLength) {
        this.gameLength = gameLength;
    }

    public int getGameTurn() {
        return gameTurn;
    }

    public void setGameTurn(int gameTurn) {
        this.gameTurn = gameTurn;
    }

    public void nextGameTurn() {
        gameTurn++;
    }

    /**
     * The game is over once the turn reaches the game length. With a length of 10, turn 9 is not
     * over and turn 10 is. With the initial length of 0, turn 0 already counts as over.
     */
    public boolean isGameOver() {
        if (getGameTurn() > getGameLength() - 1) {
            return true;
        } else {
            return false;
        }
    }

    public MapUI getMapUI() {
        return mapUI;
    }


    public VictoryConditions getVictoryConditions() {
        return victoryConditions;
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    public Nationality getAINationality() {
        return AINationality;
    }

    public void setAINationality(Nationality AINationality) {
        this.AINationality = AINationality;
    }

    public AStarPathfinder getPathFinding() {
        return pathFinding;
    }

    public BaseStack getOpportunityFireSelectedStack() {
        return opportunityFireSelectedStack;
    }

    public void setOpportunityFireSelectedStack(BaseStack opportunityFireSelectedStack) {
        this.opportunityFireSelectedStack = opportunityFireSelectedStack;
    }

    public GameProperties getGameProperties() {
        return gameProperties;
    }

    public SaveGame getSaveGame() {
        return saveGame;
    }

    public String getSaveGameName() {
        return saveGameName;
    }

    public void setSaveGameName(String saveGameName) {
        this.saveGameName = saveGameName;
    }

    public NextPhase getNextPhase() {
        return nextPhase;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public Nationality getCurrentPlayerAlignment() {
        return currentPlayerAlignment;
    }

    public String getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Alignment is derived here, so every alignment check follows the player name.
     */
    public void setCurrentPlayer(String currentPlayer) {
        this.currentPlayer = currentPlayer;
        currentPlayerAlignment = Nationality.getNationality(currentPlayer);
    }

    /**
     * NONE, not null, marks a two-player game; a null AI nationality gives false.
     */
    public boolean isTwoPlayerGame() {

        return (getAINationality() == Nationality.NONE);
    }

    /**
     * Human when the current side is not the AI's side, or when there is no AI. Example: with the
     * AI as AXIS, an ALLIED current player gives true and an AXIS current player gives false.
     */
    public boolean isCurrentPlayerHuman() {
        boolean human = false;

        if (getCurrentPlayerAlignment() != getAINationality() || (getAINationality() == Nationality.NONE)) {
            human = true;
        }

        return human;

    }

    public boolean isCurrentPlayerAI() {
        return !isCurrentPlayerHuman();
    }

    /**
     * In a two player game, every phase except opportunity fire belongs to the human. Against the
     * AI, the human gets their own turn except opportunity and defensive fire, and gets defensive
     * fire and opportunity fire at the moving AI during the AI's turn.
     */
    public boolean isHumanPlayerPhase() {

        boolean isHumanPlayerPhase = false;

        if (isTwoPlayerGame()) {
            isHumanPlayerPhase = true;
            if (getPhase().isOpportunityFirePhase()) {
                isHumanPlayerPhase = false;
            }
        } else {
            if (isCurrentPlayerHuman()) {
                isHumanPlayerPhase = true;
                if (getPhase().isOpportunityFirePhase() || getPhase().isDefensiveFirePhase()) {
                    isHumanPlayerPhase = false;
                }
            } else {

                // Only in the AI's turn is opportunity fire target selection listed; in the other
                // branches it is not excluded, so it falls to the current human.
                if (getPhase().isDefensiveFirePhase() || getPhase().isOpportunityFirePhase() || getPhase().isOpportunityFireTargetSelectPhase()) {
                    isHumanPlayerPhase = true;
                }
            }
        }


        return isHumanPlayerPhase;
    }

    public ScenarioEditorScreen getEditorScreen() {
        return editorScreen;
    }

    public Stage getScenarioEditorStage() {
        return stages.getScenarioEditorStage();
    }


    public boolean isPBEMGame() {
        return PBEMGame;
    }

    public void setPBEMGame(boolean PBEMGame) {
        this.PBEMGame = PBEMGame;
    }

    public LoadScenario getLoadScenario() {
        return loadScenario;
    }

    public String getScenarioEditorMap() {
        return scenarioEditorMap;
    }

    public void setScenarioEditorMap(String scenarioEditorMap) {
        this.scenarioEditorMap = scenarioEditorMap;
    }

    public Stages getStages() {
        return stages;
    }

    public FiringLanes getFiringLanes() {
        return firingLanes;
    }

    public EffectsManager getEffectsManager() {
        return effectsManager;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    public DisplayHelper getDisplayHelper() {
        return display;
    }

    public void setVictoryChecker(IVictory victory) {

        victoryChecker = victory;

    }

    public IVictory getVictoryChecker() {

        return victoryChecker;
    }

    public GameDetails getGameDetails() {
        return gameDetails;
    }

    public BaseStack getAIopportunityFireStack() {
        return AIopportunityFireStack;
    }

    public void setAIopportunityFireStack(BaseStack AIopportunityFireStack) {
        this.AIopportunityFireStack = AIopportunityFireStack;
    }

    public UnitStack getAIadvancePhaseMoveStack() {
        return AIadvancePhaseMoveStack;
    }

    public void setAIadvancePhaseMoveStack(UnitStack AIadvancePhaseMoveStack) {
        this.AIadvancePhaseMoveStack = AIadvancePhaseMoveStack;
    }

    public Hex getAIadvancePhaseHexToAdvanceTo() {
        return AIadvancePhaseHexToAdvanceTo;
    }

    public void setAIadvancePhaseHexToAdvanceTo(Hex AIadvancePhaseHexToAdvanceTo) {
        this.AIadvancePhaseHexToAdvanceTo = AIadvancePhaseHexToAdvanceTo;
    }

    public AIAdvanceObject getAiAdvanceObject() {
        return aiAdvanceObject;
    }

    public void setAiAdvanceObject(AIAdvanceObject aiAdvanceObject) {
        this.aiAdvanceObject = aiAdvanceObject;
    }

    public AIMoveObject getAiMoveObject() {
        return aiMoveObject;
    }

    public void setAiMoveObject(AIMoveObject aiMoveObject) {
        this.aiMoveObject = aiMoveObject;
    }

    public void setAFV(AFVUnit tank) {
        this.tank = tank;
    }

    public AFVUnit getAFV() {
        return tank;
    }

    /**
     * Marks AP combat as running, clears the AT flag and disables the next-phase button, so the
     * phase cannot advance until endCombat.
     */
    public void startAPCombat() {
        apCombatInProgress = true;
        atCombatInProgress = false;
        getHudUI().getBottomMenu().getNextPhase().setDisabled(true);
    }

    /**
     * Mirror of startAPCombat for AT combat; it also disables the next-phase button.
     */
    public void startATCombat() {

        apCombatInProgress = false;
        atCombatInProgress = true;
        getHudUI().getBottomMenu().getNextPhase().setDisabled(true);
    }

    /**
     * Both start methods disable the next-phase button, so each combat has to end here to
     * re-enable it.
     */
    public void endCombat() {

        apCombatInProgress = false;
        atCombatInProgress = false;
        getHudUI().getBottomMenu().getNextPhase().setDisabled(false);
    }

    public boolean isCombatInProgress() {

        return (isAPCombat() || isATCombat());

    }

    public boolean isAPCombat() {

        return apCombatInProgress;

    }

    public boolean isATCombat() {

        return atCombatInProgress;
    }

    public UnitStack getAiTargetInfantryStack() {
        return aiTargetInfantryStack;
    }

    public void setAiTargetInfantryStack(UnitStack aiTargetStack) {
        this.aiTargetInfantryStack = aiTargetStack;
    }

    public VehicleStack getAiTargetVehicleStack() {
        return aiTargetVehicleStack;
    }

    public void setAiTargetVehicleStack(VehicleStack aiTargetVehicleStack) {
        this.aiTargetVehicleStack = aiTargetVehicleStack;
    }

    public Target getAITarget() {
        return AITarget;
    }

    public void setAITarget(Target AITarget) {
        this.AITarget = AITarget;
    }

    /**
     * startUnload sets the flag and unloadFinished clears it; restartGame leaves it as it is.
     */
    public void startUnload() {
        unloadInProgress = true;
    }

    public boolean isUnloadInProgress() {
        return unloadInProgress;
    }

    public void unloadFinished() {
        unloadInProgress = false;
    }

    public String getPBEMVersion() {
        return PBEMVersion;
    }

    public void setLoadedSaveGame(boolean loaded) {
        loadedSaveGame = loaded;
    }

    public boolean isLoadedSaveGame() {
        return loadedSaveGame;
    }

    public AIGameStatus getAiGameStatus() {
        return aiGameStatus;
    }

    public void setAiGameStatus(AIGameStatus aiGameStatus) {
        this.aiGameStatus = aiGameStatus;
    }

    public boolean isTutorial() {
        return tutorial;
    }

    public void setTutorial(boolean tutorial) {
        this.tutorial = tutorial;
    }

    public boolean isSlitherineApplication() {
        return application.isSlitherineApplication();
    }

    public boolean isSteamApplication() {
        return !application.isSlitherineApplication();
    }

    public AIFireObject getAiFireObject() {
        return aiFireObject;
    }

    public void setAiFireObject(AIFireObject aiFireObject) {
        this.aiFireObject = aiFireObject;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public void setReplayPlayer(ReplayPlayer replayPlayer) {
        this.replayPlayer = replayPlayer;
    }

    public ReplayPlayer getReplayPlayer() {
        return replayPlayer;
    }

    public void setPbemMessage(String message) {
        this.pbemMessage = message;
    }

    public String getPbemMessage() {
        return pbemMessage;
    }

    public void setPbemStartTurn(boolean start) {
        this.pbemStartTurn = start;
    }

    public boolean isPbemStartTurn() {
        return pbemStartTurn;
    }

    public boolean isFirstFirePhaseFire() {
        return firstFirePhaseFire;
    }

    public void setFirstFirePhaseFire(boolean firstFirePhaseFire) {
        this.firstFirePhaseFire = firstFirePhaseFire;
    }

    public boolean isFirstDefensivePhaseFire() {
        return firstDefensivePhaseFire;
    }

    public void setFirstDefensivePhaseFire(boolean firstDefensivePhaseFire) {
        this.firstDefensivePhaseFire = firstDefensivePhaseFire;
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * Maps a language setting string to a Language through the same lookup the constructor uses
     * for the locale and the stored preference.
     */
    public void setLanguage(String languageSetting) {
        this.language = Language.getLanguage(languageSetting);
    }

    /**
     * Returns the list itself, so changes one caller makes are seen by every other caller.
     */
    public ArrayList<String> getAIPreselectedHexes() {
        return AIPreselectedHexes;
    }

}
