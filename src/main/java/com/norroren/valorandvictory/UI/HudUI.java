/*
 * Builds and holds every heads-up display widget for one game session. The constructor takes the
 * HUD stage from the StateEngine and creates each menu, popup and effect against it. A few widgets
 * go on the unit stage or the pop-up stage instead. Other code reaches the widgets only through
 * the getters here. Once per frame, update advances the game timer and then runs and draws the HUD
 * stage, so only widgets that added their actors to that stage are drawn by this call.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.strongjoshua.console.GUIConsole;
import com.norroren.valorandvictory.Effects.CloudEffect;
import com.norroren.valorandvictory.Effects.NightEffect;
import com.norroren.valorandvictory.InGameExpandedHelp.InGameHelpController;
import com.norroren.valorandvictory.Logging.LoggingLevelPopUp;
import com.norroren.valorandvictory.Replay.ReplayPlayer.ReplayPlayer;
import com.norroren.valorandvictory.Replay.ReplayPlayer.ReplayPlayerFactory;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Timer;
import com.norroren.valorandvictory.Utilities.ConsoleCommands;

public class HudUI {

	/**
	 * The HUD stage shared by most widgets built below; it comes from the StateEngine's stage set,
	 * so the same instance is reached through either path.
	 */
	private final Stage stage;
	private final LoggingLevelPopUp loggingLevelPopUp;
	private final CloudEffect cloudEffect;
	private final MiniMap miniMap;
	private final UnitSelection unitSelection;
	private final BottomMenu bottomMenu;
	private final KeyBoardControlsPopUp keyBoardControlsPopUp;
	private final TopMenu topMenu;
	private final CombatPopUp combatPopUp;
	private final ArmorCombatPopUp armorCombatPopUp;
	private final CloseCombatPopUp closeCombatPopUp;
	private final EffectsPopUp effectsPopUp;
	private final Timer timer;
	private CombatMouseOverPopUp combatMouseOverPopUp;
	private StartOfTurnPopUp startOfTurnPopUp;
	private AIActionPopUp aiActionPopUp;
	private GUIConsole console;
	private TurnPhaseInstructions turnPhaseInstructions;
	private boolean disablePlayerActions;
	private NightEffect nightEffect;
	private VictoryPopup victoryPopup;
	private TurnDisplay turnDisplay;
	private SoundSlider soundSlider;
	private MessagePopUp messagePopUp;
	private StackSelection stackSelection;
	private TargetSelectionPopUp targetSelection;
	private TargetSelectionManager targetSelectionManager;
	private ExitGameConfirmationPopUp exitGameConfirmationPopUp;
	private InfantryPopup infantryPopup;
	private T1Popup t1Popup;
	private T2Popup t2Popup;
	private InGameHelpController inGameHelpController;
	private ExitTutorialConfirmationPopUp exitTutorialConfirmationPopUp;
	private ObjectivesPopUp objectivesPopUp;
	private ReplayPlayerFactory factory;
	private ReplayPlayer player;
	private DisplayLOS displayLOS;
	/**
	 * Second T1 instance; it sits on the same pop-up stage as t1Popup, so two T1 panels can be
	 * shown at once, and likewise for the t22 and t02 pairs below.
	 */
	private T1Popup t12Popup;
	private T2Popup t22Popup;
	private T0Popup t0Popup;
	private T0Popup t02Popup;
	
	private boolean isPbemDialogActive=false;

	/**
	 * Each widget receives the StateEngine and, where it takes one, a stage to attach its actors
	 * to. Construction order matters where one widget reads another: the top menu must exist
	 * before the combat popups that take its height.
	 */
	public HudUI(StateEngine stateEngine) {
		this.stage = stateEngine.getStages().getHudUIStage();
		this.loggingLevelPopUp = new LoggingLevelPopUp(stateEngine, stage);
		this.topMenu = new TopMenu(stateEngine, stage);
		this.cloudEffect = new CloudEffect(stateEngine);
		this.miniMap = new MiniMap(stateEngine, stage);
		this.unitSelection = new UnitSelection(stateEngine, stage);
		this.bottomMenu = new BottomMenu(stateEngine, stage);
		this.keyBoardControlsPopUp = new KeyBoardControlsPopUp(stateEngine, stage);
		this.turnPhaseInstructions = new TurnPhaseInstructions(stateEngine, stage);
		// The top menu's height is passed so the combat popup can place itself relative to the top
		// bar; this needs topMenu to be assigned before this line.
		this.combatPopUp = new CombatPopUp(stateEngine, stage, topMenu.getHeight());
		this.closeCombatPopUp = new CloseCombatPopUp(stateEngine, stage);
		this.armorCombatPopUp = new ArmorCombatPopUp(stateEngine, stage, topMenu.getHeight());
		this.effectsPopUp = new EffectsPopUp(stateEngine, stage);
		this.combatMouseOverPopUp = new CombatMouseOverPopUp(stateEngine, stage);
		this.startOfTurnPopUp = new StartOfTurnPopUp(stateEngine, stage);
		this.timer = new Timer(stateEngine);
		this.nightEffect = new NightEffect(stateEngine);
		this.aiActionPopUp = new AIActionPopUp(stateEngine, stage);
		this.victoryPopup = new VictoryPopup(stateEngine, stage);
		this.turnDisplay = new TurnDisplay(stage, stateEngine);
		this.soundSlider = new SoundSlider(stateEngine, stage);
		this.messagePopUp = new MessagePopUp(stage);
		// Stack selection and line-of-sight display go on the unit stage, not the HUD stage, so
		// they are drawn and acted by whatever renders that stage rather than by update here.
		this.stackSelection = new StackSelection(stateEngine.getStages().getUnitStage(), stateEngine);
		this.targetSelectionManager = new TargetSelectionManager(stateEngine, stage, 0);
		this.targetSelection = new TargetSelectionPopUp(stateEngine, stage, 0);
		this.exitGameConfirmationPopUp = new ExitGameConfirmationPopUp(stateEngine, stage);
		// The infantry popup and the T0, T1 and T2 panels all share the separate pop-up stage.
		this.infantryPopup = new InfantryPopup(stateEngine.getStages().getPopUpStage(), stateEngine);
		this.t1Popup = new T1Popup(stateEngine.getStages().getPopUpStage(), stateEngine);
		this.t2Popup = new T2Popup(stateEngine.getStages().getPopUpStage(), stateEngine);
		this.t12Popup = new T1Popup(stateEngine.getStages().getPopUpStage(), stateEngine);
		this.t22Popup = new T2Popup(stateEngine.getStages().getPopUpStage(), stateEngine);
		this.t02Popup = new T0Popup(stateEngine.getStages().getPopUpStage(), stateEngine);
		this.t0Popup = new T0Popup(stateEngine.getStages().getPopUpStage(), stateEngine);
		this.inGameHelpController = new InGameHelpController(stateEngine);
		this.exitTutorialConfirmationPopUp = new ExitTutorialConfirmationPopUp(stateEngine);
		this.objectivesPopUp = new ObjectivesPopUp(stateEngine);
		this.displayLOS = new DisplayLOS(stateEngine.getStages().getUnitStage(), stateEngine);
		this.factory = new ReplayPlayerFactory();
		// The debug console is built once; later games get the same one.
		ConsoleCommands.getInstance(stateEngine);
		// getInstance must run before getConsole so the shared console exists; the cast assumes it
		// is the GUI variant of the console.
		this.console = (GUIConsole) ConsoleCommands.getConsole();
	}

	/**
	 * The delta only drives the timer; stage.act() with no argument uses libGDX's own frame delta,
	 * capped at 1/30 s, to run the HUD actors' actions before drawing.
	 */
	public void update(float delta) {
		timer.update(delta);
		stage.act();
		stage.draw();
	}

	public Stage getStage() {
		return stage;
	}

	public LoggingLevelPopUp getLoggingLevelPopUp() {
		return loggingLevelPopUp;
	}

	public MiniMap getMiniMap() {
		return miniMap;
	}

	public UnitSelection getUnitSelection() {
		return unitSelection;
	}
	
	public void showBottomMenu(){
	}

	public BottomMenu getBottomMenu() {
		return bottomMenu;
	}

	public TopMenu getTopMenu() {
		return topMenu;
	}

	public KeyBoardControlsPopUp getKeyBoardControlsPopUp() {
		return keyBoardControlsPopUp;
	}

	public CombatPopUp getCombatPopUp() {
		return combatPopUp;
	}

	public CloseCombatPopUp getCloseCombatPopUp() {
		return closeCombatPopUp;
	}

	public EffectsPopUp getEffectsPopUp() {
		return effectsPopUp;
	}

	public Timer getTimer() {
		return timer;
	}

	public StartOfTurnPopUp getStartOfTurnPopUp() {
		return startOfTurnPopUp;
	}

	public AIActionPopUp getAiActionPopUp() {
		return aiActionPopUp;
	}

	public GUIConsole getConsole() {
		return console;
	}

	public TurnPhaseInstructions getTurnPhaseInstructions() {
		return turnPhaseInstructions;
	}

	public void setDisablePlayerActions(boolean disablePlayerActions) {
		this.disablePlayerActions = disablePlayerActions;
	}

	public CombatMouseOverPopUp getCombatMouseOverPopUp() {
		return combatMouseOverPopUp;
	}

	public CloudEffect getCloudEffect() {
		return cloudEffect;
	}

	public VictoryPopup getVictoryPopup() {
		return victoryPopup;
	}
	
	public TurnDisplay getTurnDisplay() {
		return turnDisplay;
	}

	public SoundSlider getSoundSlider() {
		return soundSlider;
	}

	public MessagePopUp getMessagePopUp() {
		return messagePopUp;
	}

	public StackSelection getStackSelection() {
		return stackSelection;
	}

	public ArmorCombatPopUp getArmorCombatPopUp() {
		return armorCombatPopUp;
	}

	public TargetSelectionPopUp getTargetSelection() {
		return targetSelection;
	}

	public TargetSelectionManager getTargetSelectionManager() {
		return targetSelectionManager;
	}

	public ExitGameConfirmationPopUp getExitGameConfirmationPopUp() {
		return exitGameConfirmationPopUp;
	}

	public InfantryPopup getInfantryPopup() {
		return infantryPopup;
	}

	public T1Popup getT1Popup() {
		return t1Popup;
	}

	public T2Popup getT2Popup() {
		return t2Popup;
	}
	
	public T1Popup getT12Popup() {
		return t12Popup;
	}

	public T2Popup getT22Popup() {
		return t22Popup;
	}
	
	public T0Popup getT0Popup() {
		return t0Popup;
	}

	public T0Popup getT02Popup() {
		return t02Popup;
	}

	public InGameHelpController getInGameHelpController() {
		return inGameHelpController;
	}

	public ExitTutorialConfirmationPopUp getExitTutorialConfirmationPopUp() {
		return exitTutorialConfirmationPopUp;
	}

	public ObjectivesPopUp getObjectivesPopUp() {
		return objectivesPopUp;
	}

	/**
	 * Swaps in a new victory popup; later calls to getVictoryPopup return the replacement.
	 */
	public void setVictoryPopup(VictoryPopup popup) {
		this.victoryPopup = popup;
	}

	/***
	 * 
	 * @param updateAsPerReplay
	 *            - true:- show the replay; false: - clear the history overlay
	 */
	public void showReplay(StateEngine stateEngine, boolean updateAsPerReplay) {
		if (updateAsPerReplay) {
			stateEngine.getReplayPlayer().show(stateEngine);			
		} else {
			stateEngine.getStages().getHistoryOverlay().clear();
		}
	}

	public DisplayLOS getDisplayLOS() {
		return displayLOS;
	}
}
