/*
 * Builds the main menu once, the way the launcher starts it, and keeps its controller, stage and
 * state engine for all tests. It then wraps Gdx.app and Gdx.net in recording proxies, so exit and
 * openURI are logged into calls instead of running. Each test clears calls right before the action
 * it checks. Several tests send SHOWMAINMENU at the end so the next one starts back at the main
 * menu. Widgets are reached through their private fields and clicked as a user would click them.
 * The tests then check the preferences, language, AI side and file listings that result. The bare
 * licenceDialog name comes from the static import of HeadlessGdx.
 */
package com.norroren.valorandvictory.UI.MainMenu;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.SetUp.Battle.BattleFactory;
import com.norroren.valorandvictory.SetUp.Battle.Battles;
import com.norroren.valorandvictory.SetUp.ScenarioDescription;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.Utilities.Language;
import com.norroren.valorandvictory.Units.Nationality;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import static com.norroren.valorandvictory.HeadlessGdx.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The main-menu jobs, from the start as the launcher runs it. Everything after the licence dialog
 * runs behind the check, in the menu the controller builds for a valid game.
 */
class MenuJobsTest {

	private static MenuController controller;
	private static Stage stage;
	private static StateEngine stateEngine;
	/**
	 * One log shared by both proxies and the sound proxy; each test clears it before acting.
	 */
	private static final java.util.List<String> calls = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		controller = menu();
		stage = (Stage) field(controller, "stage");
		stateEngine = (StateEngine) field(controller, "stateEngine");
		// The proxies are installed after the menu is built, so nothing the start-up itself does
		// is recorded.
		Gdx.app = record(Application.class, Gdx.app);
		Gdx.net = record(Net.class, Gdx.net);
	}

	@SuppressWarnings("unchecked")
	private static <T> T record(Class<T> type, T real) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (method.getName().equals("exit") || method.getName().equals("openURI")) {
				calls.add(method.getName() + Arrays.toString(args == null ? new Object[0] : args));
				return method.getReturnType() == boolean.class ? true : null;
			}
			return method.invoke(real, args);
		});
	}

	@Test
	void startShowsTheLicenceFailureAndOkExits() {
		String text = GameMenuLoader.instance.localization.get("steamlicensefailtext");
		assertTrue(licenceDialog.isVisible());
		// The dialog must contain a label showing the localized licence-failure text.
		assertTrue(all(licenceDialog).select(a -> a instanceof Label && ((Label) a).getText().toString().equals(text)).iterator().hasNext());
		calls.clear();
		// The dialog is put on the stage so the click reaches it, then taken off again after the
		// click.
		stage.addActor(licenceDialog);
		// The first Button found in the dialog is taken as its OK button.
		click(all(licenceDialog).select(a -> a instanceof Button).iterator().next());
		licenceDialog.remove();
		// Exactly one exit with no arguments must have been requested.
		assertEquals(java.util.List.of("exit[]"), calls);
	}

	@Test
	void mainMenuCreditsManualAndExit() throws Exception {
		Group mainMenuGroup = (Group) field(field(controller, "mainMenu"), "mainMenuGroup");
		click(button(stage, "credits"));
		assertFalse(mainMenuGroup.isVisible());
		assertTrue(((Actor) field(controller, "creditsSubMenu")).isVisible());
		// SHOWMAINMENU hides the credits and brings the main menu group back.
		sendAndShowMainMenu();
		assertTrue(mainMenuGroup.isVisible());

		calls.clear();
		click(button(stage, "gamemanual"));
		click(button(stage, "exittodesktop"));
		assertEquals(2, calls.size());
		// The manual opens as an https link to a PDF, and exit follows as the second recorded
		// call.
		assertTrue(calls.get(0).startsWith("openURI[https://") && calls.get(0).endsWith(".pdf]"), calls.get(0));
		assertEquals("exit[]", calls.get(1));
	}

	private static void sendAndShowMainMenu() {
		EventNotifier.getInstance().sendNotification(MenuEventTypes.SHOWMAINMENU);
	}

	@Test
	void aFlagRelabelsTheMenusAndTheChoiceIsKept() throws Exception {
		Group flags = (Group) field(field(controller, "languageSupport"), "group");
		String english = GameMenuLoader.instance.localization.get("newgame");
		try {
			// The flags are built in the order China, Russia, France, Germany, Spain, USA.
			click(flags.getChild(4));
			assertEquals("es", GamePreferences.getLanguage());
			assertEquals(Language.SPANISH, stateEngine.getLanguage());
			String spanish = GameMenuLoader.instance.localization.get("newgame");
			assertNotEquals(english, spanish);
			assertNotNull(button(stage, "newgame"));
			assertNotNull(button(stage, "credits"));
		} finally {
			// The USA flag at index 5 restores English even if an assertion failed, so later tests
			// and the check below see the English texts.
			click(flags.getChild(5));
		}
		assertEquals(english, GameMenuLoader.instance.localization.get("newgame"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void gameOptionsSaveTheWindowAndToggleTheMusic() throws Exception {
		EventNotifier.getInstance().sendNotification(MenuEventTypes.GAMEOPTIONS);
		GameOptionsSubMenu options = (GameOptionsSubMenu) field(controller, "gameOptionsSubMenu");
		assertTrue(options.isVisible());
		// The screen-size list is the scroll pane's actor; its last entry is selected before
		// saving the windowed mode.
		List<ScreenSize> sizes = (List<ScreenSize>) ((ScrollPane) field(options, "scrollPane")).getActor();
		sizes.setSelectedIndex(sizes.getItems().size - 1);
		click((Actor) field(options, "windowed"));
		assertFalse(GamePreferences.isFullScreen());
		// The preference file is read directly to confirm the saved width and height match the
		// selected size.
		Preferences prefs = Gdx.app.getPreferences("valorandvictory/valorandvictory_prefs");
		assertEquals(sizes.getSelected().getWidth(), prefs.getInteger("screensize_width"));
		assertEquals(sizes.getSelected().getHeight(), prefs.getInteger("screensize_height"));
		click((Actor) field(options, "fullScreen"));
		assertTrue(GamePreferences.isFullScreen());

		// The controller's private music field is swapped for a proxy that logs each method name
		// and then delegates to the real sound; finally puts the original back.
		Field theme = MenuController.class.getDeclaredField("sound");
		theme.setAccessible(true);
		Sound music = (Sound) theme.get(controller);
		theme.set(controller, Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (proxy, method, args) -> {
			calls.add(method.getName());
			return method.invoke(music, args);
		}));
		try {
			boolean playing = GamePreferences.isPlayingIntroductoryMusic();
			calls.clear();
			click((Actor) field(options, "mainMenuMusic"));
			assertEquals(!playing, GamePreferences.isPlayingIntroductoryMusic());
			click((Actor) field(options, "mainMenuMusic"));
			assertEquals(playing, GamePreferences.isPlayingIntroductoryMusic());
			// If the music was playing, the first click stops it and the second loops it again,
			// giving ["stop", "loop"]; otherwise the order is reversed.
			assertEquals(playing ? java.util.List.of("stop", "loop") : java.util.List.of("loop", "stop"), calls);
		} finally {
			theme.set(controller, music);
		}
		sendAndShowMainMenu();
	}

	@Test
	void newGameListsBattlesScenariosAndTheSides() throws Exception {
		click(button(stage, "newgame"));
		BattleWidget battles = (BattleWidget) field(controller, "battleWidget");
		assertTrue(battles.isVisible());
		java.util.Set<String> names = new java.util.HashSet<>();
		// Six right-arrow clicks collect the battle names seen; there must be at least two,
		// including the custom entry.
		for (int i = 0; i < 6; i++) {
			names.add(battles.getBattle().getName());
			click((Actor) field(battles, "rightArrowButton"));
		}
		assertTrue(names.contains("Custom Scenarios"), names.toString());
		assertTrue(names.size() >= 2, names.toString());
		while (battles.getBattle().getName().equals("Custom Scenarios")) click((Actor) field(battles, "rightArrowButton"));

		// Leaving the carousel on a shipped battle, the scenario widget opens with a description
		// whose data file is already the state engine's scenario.
		EventNotifier.getInstance().sendNotification(MenuEventTypes.SELECTSCENARIO);
		ScenarioWidget scenarios = (ScenarioWidget) field(controller, "scenarioWidget");
		assertTrue(scenarios.isVisible());
		assertNotNull(scenarios.getScenarioDescription());
		assertEquals(scenarios.getScenarioDescription().getScenarioDataFile(), stateEngine.getScenario());
		EventNotifier.getInstance().sendNotification(MenuEventTypes.SHOWALLIEDUNITSTAB);
		EventNotifier.getInstance().sendNotification(MenuEventTypes.SHOWDETAILSTAB);

		// The side buttons set the AI side: two players gives NONE, and playing one side makes the
		// AI the other side.
		click((Actor) field(scenarios, "twoPlayer"));
		assertEquals(Nationality.NONE, stateEngine.getAINationality());
		click((Actor) field(scenarios, "playAsAxis"));
		assertEquals(Nationality.ALLIED, stateEngine.getAINationality());
		click((Actor) field(scenarios, "playAsAllies"));
		assertEquals(Nationality.AXIS, stateEngine.getAINationality());
		sendAndShowMainMenu();
	}

	@Test
	@SuppressWarnings("unchecked")
	void loadSavedGameListsTheSaveFolder() throws Exception {
		// Writes a minimal save into the save folder; a freshly built submenu must list it and
		// select the entry matching the current scenario path.
		Gdx.files.external(GamePreferences.getSaveGamesFileLocation() + "woods_save").writeString("<scenario/>", false);
		LoadSavedGameSubMenu saves = new LoadSavedGameSubMenu(stateEngine);
		List<String> list = (List<String>) saves.getScrollPane().getActor();
		assertTrue(list.getItems().contains("woods_save", false));
		assertTrue(stateEngine.getScenario().endsWith(list.getSelected()));
	}

	@Test
	@SuppressWarnings("unchecked")
	void aScenarioFolderWithoutItsDataFileIsNotListed() throws Exception {
		// Copies the woods folder into the custom location next to a "nodata" folder holding only
		// an image. The first must be listed and the second must not; both are deleted afterwards.
		FileHandle custom = GamePreferences.getCustomBattleLocation();
		Gdx.files.local("assets/scenarios/Village/woods").copyTo(custom);
		custom.child("nodata").mkdirs();
		Gdx.files.local("assets/scenarios/Village/woods/woods.png").copyTo(custom.child("nodata"));
		try {
			Battles battles = new BattleFactory().loadBattles(stateEngine);
			while (!battles.getBattle().getName().equals("Custom Scenarios")) battles.nextBattle();
			// A fresh widget on the shared stage, removed at the end so it does not cover the menu
			// for later tests.
			ScenarioWidget scenarios = new ScenarioWidget(stage, stateEngine);
			scenarios.setBattle(battles.getBattle());
			List<ScenarioDescription> list = (List<ScenarioDescription>) ((ScrollPane) field(scenarios, "scrollPane")).getActor();
			java.util.List<String> files = new ArrayList<>();
			for (ScenarioDescription scenario : list.getItems()) files.add(scenario.getScenarioDataFile());
			assertTrue(files.stream().anyMatch(f -> f.endsWith("woods/woods.dat")), files.toString());
			assertFalse(files.stream().anyMatch(f -> f.contains("nodata")), files.toString());
			scenarios.remove();
		} finally {
			custom.child("woods").deleteDirectory();
			custom.child("nodata").deleteDirectory();
		}
	}

	@Test
	void languageTagsFallBackToEnglishAndTheWindowSizeIsKept() {
		// Lookup ignores case, so "FR" gives FRENCH; an unsupported tag like "it" and the empty
		// tag both give ENGLISH.
		assertEquals(Language.FRENCH, Language.getLanguage("FR"));
		assertEquals(Language.GERMAN, Language.getLanguage("de"));
		assertEquals(Language.ENGLISH, Language.getLanguage("it"));
		assertEquals(Language.ENGLISH, Language.getLanguage(""));
		GamePreferences.saveWindowSize(1280, 800);
		// The stored size comes back as floats, compared after casting to int.
		assertEquals(1280, (int) GamePreferences.getWindowSize().x);
		assertEquals(800, (int) GamePreferences.getWindowSize().y);
	}
}
