/*
 * Drives the scenario editor through its real menus and widgets in a headless game, then checks
 * what the editor stores in the ScenarioDATA singleton and what its message popup says. Each test
 * reaches the editor through editorMenu, either directly or through newScenario, and then builds
 * scenarios with pick, type and hex. pick chooses a side-panel item, type switches its row, and
 * hex clicks a point on screen that lies over the wanted map hex. stateEngine and menuStage are
 * static and shared, and editorMenu reloads them, so it must run before any helper that uses them.
 * Scenarios written under the names Ridge and Crossing are removed once all tests have run.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.SetUp.Battle.BattleFactory;
import com.norroren.valorandvictory.SetUp.Battle.Battles;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuController;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Vector;

import static com.norroren.valorandvictory.HeadlessGdx.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The scenario editor jobs, from the editor's menu behind the licence check to the files it writes
 * and the game that plays them. Each test opens an editor and leaves it by its exit button.
 */
class ScenarioEditorJobsTest {

	/**
	 * Re-read by every editorMenu call, because leaving the editor can bring up a different
	 * MenuController, as the last test asserts.
	 */
	private static StateEngine stateEngine;
	private static Stage menuStage;

	/**
	 * Runs once after the whole class and removes, for each name a test may save under, the folder
	 * that gets zipped, the exported zip and the unzipped folder.
	 */
	@AfterAll
	static void removeWrittenScenarios() {
		for (String name : new String[] {"Ridge", "Crossing"}) {
			GamePreferences.getFileToZipFileLocation(name).deleteDirectory();
			GamePreferences.getSaveScenarioZipFileLocation(name).delete();
			GamePreferences.getUnZIPScenarioFileLocation(name).deleteDirectory();
		}
	}

	/**
	 * The SCENARIOEDITOR notification is sent only after the controller's fields have been read,
	 * so press and button then search the editor's own main menu on that stage.
	 */
	private static void editorMenu() throws Exception {
		MenuController controller = menu();
		stateEngine = (StateEngine) field(controller, "stateEngine");
		menuStage = (Stage) field(controller, "stage");
		EventNotifier.getInstance().sendNotification(MenuEventTypes.SCENARIOEDITOR);
	}

	/** The text button of that key in the group. */
	private static void press(Object group, String key) {
		// Buttons are matched by their shown, localized text, so key must be a localization key.
		// The first matching TextButton anywhere under the group is clicked.
		for (Actor actor : all((Group) group)) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text(key))) {
				click(actor);
				return;
			}
		}
		// The message of the error is the key, which names the button that could not be found.
		throw new AssertionError(key);
	}

	private static void newScenario() throws Exception {
		editorMenu();
		// Opens the map picker and confirms with its create button. One frame is then rendered so
		// the editor screen is up before a test drives it.
		press(field(menu(), "scenarioEditorMainMenu"), "createnewscenario");
		click(button(menuStage, "createscenario"));
		game().render();
	}

	private static void leave() throws Exception {
		// Leaving always goes through the exit button the user would press, so each test closes
		// the editor the same way.
		click((Actor) field(stateEngine.getEditorScreen().getEditorMenuButtons(), "exitButton"));
	}

	private static ScenarioEditorSidePanel panel() {
		return stateEngine.getEditorScreen().getScenarioEditorSidePanel();
	}

	/** Button i of the unit, support, vehicle and gun row on a nation's panel. */
	private static void type(String table, int i) throws Exception {
		// Child 1 of a nation's table is its row of type buttons, and i indexes into that row: 0
		// units, 1 support, 2 vehicles, 3 guns. The tests bear this out: type("germanUnitTable",
		// 1) is followed by the MG42, and type("germanVehicleTable", 3) by the PaK 40. The table
		// name is simply whichever panel is shown at that moment.
		click(((Table) ((Table) field(panel(), table)).getChildren().get(1)).getChildren().get(i));
	}

	/** The side panel item of that name on the panel shown now. */
	private static void pick(String name) {
		for (Actor actor : all(stateEngine.getEditorScreen().getStage().getRoot())) {
			// An item is taken only if it is on a stage and every ancestor is visible, so items
			// with the same name on hidden panels are skipped.
			if (name.equals(actor.getName()) && actor.getStage() != null && visible(actor)) {
				click(actor);
				return;
			}
		}
		throw new AssertionError(name);
	}

	private static boolean visible(Actor actor) {
		// Walks up from the actor to the root; any hidden ancestor makes the actor count as
		// hidden.
		for (Actor a = actor; a != null; a = a.getParent()) if (!a.isVisible()) return false;
		return true;
	}

	/** A press of the mouse button where the hex is drawn and no panel covers it. */
	private static void hex(String coords, int button) throws Exception {
		// Looks for the hex's screen position by scanning the screen in 10-pixel steps. The first
		// point taken is one where no stage actor is hit and where the map's top-edge lookup gives
		// this hex.
		Hex hex = stateEngine.getEditorScreen().getMapUI().getHexMap().get(coords);
		for (int x = 0; x < Gdx.graphics.getWidth(); x += 10) {
			for (int y = 0; y < Gdx.graphics.getHeight(); y += 10) {
				// stage.hit gets the y flipped (height minus y), because the stage counts y from
				// the bottom while touch input counts from the top. On a 480-pixel-high screen,
				// screen y 10 is tested as stage y 470.
				if (stateEngine.getEditorScreen().getStage().hit(x, Gdx.graphics.getHeight() - y, true) == null
						&& HexHelper.getSelectedHexagonEdgeTop(x, y, stateEngine.getScreenMovement(), stateEngine.getCamera(),
						stateEngine.getEditorScreen().getMapUI().getHexMap(), stateEngine.getMapYPosition()) == hex) {
					// The press goes to the multiplexer with pointer 0. Button 0 is the left
					// button, which places the picked item, and 1 is the right button, which the
					// tests use to open a hex's popups.
					input().touchDown(x, y, 0, button);
					return;
				}
			}
		}
		// Reached when the hex is off screen or every point over it is covered by a panel.
		throw new AssertionError("not on screen: " + coords);
	}

	/** The editor's input: its stage first, then the map input. */
	private static InputMultiplexer input() throws Exception {
		return (InputMultiplexer) field(stateEngine, "multiplexer");
	}

	private static String message() throws Exception {
		// The editor popup is a singleton, so this reads whatever message was shown last.
		return ((Label) field(ScenarioEditorMessagePopUp.getInstance(), "textLabel")).getText().toString();
	}

	private static String text(String key) {
		return GameMenuLoader.instance.localization.get(key);
	}


	private static void title(String title) throws Exception {
		// Opens the game details tab and then its scenario text popup, where the title field is.
		click(button(stateEngine.getEditorScreen().getStage(), "scenariogamedetails"));
		click(button(stateEngine.getEditorScreen().getStage(), "scenariotext"));
		ScenarioEditorScenarioTextCreation details = stateEngine.getEditorScreen().getScenarioEditorScenarioTextCreation();
		TextField field = (TextField) field(details, "scenarioTitle");
		// The field is clicked before its text is set, as a user would do.
		click(field);
		// The title is also what the editor saves under: the draft test finds Ridge in the list
		// and asserts that its save name is Ridge.
		field.setText(title);
		click((Actor) field(details, "saveButton"));
		click((Actor) field(details, "closeButton"));
	}

	/** An objective scenario: a German squad with an MG on 3,4, an American squad on 1,9, objective 2,2. */
	private static void ridge() throws Exception {
		pick("german_s1");
		hex("3,4", 0);
		// Switches to the support row so the MG42 can be picked.
		type("germanUnitTable", 1);
		pick("german_mg42");
		// A right click on the squad's hex opens the support weapon popup for that hex.
		hex("3,4", 1);
		ScenarioEditorSupportWeaponPopUp weapons = stateEngine.getEditorScreen().getScenarioEditorSupportWeaponPopUp();
		// Slot 1 hands the picked MG42 to the first squad on the hex.
		click((Actor) field(weapons, "weaponSlot1"));
		click((Actor) field(weapons, "close"));
		// The US tab switches the side panel to the American items.
		click(button(stateEngine.getEditorScreen().getStage(), "us"));
		pick("us_s1");
		hex("1,9", 0);
		// The victory tab shows the objective check; once it is checked, the German objective
		// marker can be placed on 2,2.
		click(button(stateEngine.getEditorScreen().getStage(), "victory"));
		click(panel().getCheckObjective());
		pick("germanobjective");
		hex("2,2", 0);
		title("Ridge");
	}

	/**
	 * Right-clicks the vehicle hex and then finds the transport popup among the observers
	 * registered with EventNotifier. It reads java.util.Observable's private obs vector for this.
	 * If several observers match, the last one wins; if none match, null is returned.
	 */
	private static ScenarioEditorT1Template openTransport(String coords) throws Exception {
		hex(coords, 1);
		java.lang.reflect.Field observers = Observable.class.getDeclaredField("obs");
		observers.setAccessible(true);
		ScenarioEditorT1Template template = null;
		for (Object observer : ((Vector<?>) observers.get(EventNotifier.getInstance())).toArray()) {
			if (observer instanceof ScenarioEditorT1Template) template = (ScenarioEditorT1Template) observer;
		}
		return template;
	}

	/** A new scenario with two German squads on 3,4, the MG42 picked and the hex's weapon popup open. */
	private static ScenarioEditorSupportWeaponPopUp openWeaponsOnTwoGermanSquads() throws Exception {
		newScenario();
		pick("german_s1");
		// Two left clicks with the same squad picked put two German squads on 3,4.
		hex("3,4", 0);
		hex("3,4", 0);
		type("germanUnitTable", 1);
		pick("german_mg42");
		hex("3,4", 1);
		ScenarioEditorSupportWeaponPopUp weapons = stateEngine.getEditorScreen().getScenarioEditorSupportWeaponPopUp();
		return weapons;
	}

	@Test
	void newScenarioPicksAShippedMapByItsPreviewAndOpensTheEditorOnIt() throws Exception {
		editorMenu();
		press(field(menu(), "scenarioEditorMainMenu"), "createnewscenario");
		ScenarioEditorMapPicker picker = (ScenarioEditorMapPicker) field(menu(), "scenarioEditorMapPicker");
		ScenarioEditorMaps maps = (ScenarioEditorMaps) field(picker, "scenarioEditorMaps");
		// Only one shipped map is expected in the picker. Its preview image must be the very
		// object the picker shows.
		assertEquals(1, maps.getSize());
		assertEquals("village", maps.getMap(0).getMapName());
		assertSame(maps.getMap(0).getMap(), field(picker, "mapImage"));
		assertTrue(((Group) field(picker, "group")).isVisible());
		click(button(menuStage, "createscenario"));
		assertEquals("village", ScenarioDATA.getInstance().getMapNumber());
		// The village map opened in the editor is expected to have 120 hexes.
		assertEquals(120, stateEngine.getEditorScreen().getMapUI().getHexMap().size());
		leave();
	}

	@Test
	void placementRulesRefuseWithTheEditorsMessage() throws Exception {
		newScenario();
		pick("german_s1");
		// Five placements on one hex keep only four squads; the fifth is refused with the maxunits
		// message.
		for (int i = 0; i < 5; i++) hex("3,4", 0);
		assertEquals(4, ScenarioDATA.getInstance().getAxisUnitsInPlay().get("3,4").getUnits().size());
		assertEquals(text("maxunits"), message());
		click(button(stateEngine.getEditorScreen().getStage(), "us"));
		pick("us_s1");
		// An American squad on a hex that already holds Germans is refused and nothing American is
		// placed.
		hex("3,4", 0);
		assertTrue(ScenarioDATA.getInstance().getAlliedUnitsInPlay().isEmpty());
		assertEquals(text("invalidplacement"), message());
		click(button(stateEngine.getEditorScreen().getStage(), "german"));
		pick("german_l7");
		hex("5,5", 0);
		// The leader placed on 6,6 is refused with invalidleader and that hex stays empty.
		hex("6,6", 0);
		assertFalse(ScenarioDATA.getInstance().getAxisUnitsInPlay().containsKey("6,6"));
		assertEquals(text("invalidleader"), message());
		type("germanUnitTable", 2);
		pick("german_pziv");
		// 7,7 is a building
		hex("7,7", 0);
		// No vehicle is stored, and the refusal uses the invalidplacement message.
		assertTrue(ScenarioDATA.getInstance().getAxisVehicleInPlay().isEmpty());
		assertEquals(text("invalidplacement"), message());
		click(button(stateEngine.getEditorScreen().getStage(), "victory"));
		// Checking exit map shows the exit markers; the first visible one is picked before a hex
		// is clicked.
		click(panel().getCheckExitMap());
		for (Actor actor : all(stateEngine.getEditorScreen().getStage().getRoot())) {
			if (actor instanceof ScenarioEditorExitHex && visible(actor)) {
				click(actor);
				break;
			}
		}
		hex("4,4", 0);
		assertTrue(ScenarioDATA.getInstance().getMapExitHexes().isEmpty());
		// The editor refuses 4,4 as an exit hex.
		assertEquals(text("invalidhex"), message());
		leave();
	}

	@Test
	void supportPopupsAssignAWeaponLoadPassengersAndTowAGun() throws Exception {
		ScenarioEditorSupportWeaponPopUp weapons = openWeaponsOnTwoGermanSquads();
		assertTrue(weapons.isVisible());
		// Slot 2 gives the MG42 to the second squad. Units are read in the order of the hex's map,
		// so the first squad keeps weapon ID "0".
		click((Actor) field(weapons, "weaponSlot2"));
		click((Actor) field(weapons, "close"));
		java.util.List<String> carried = new ArrayList<>();
		for (ScenarioEditorUnit unit : ScenarioDATA.getInstance().getAxisUnitsInPlay().get("3,4").getUnits().values()) carried.add(unit.getWeaponID());
		assertEquals(java.util.List.of("0", "german_mg42"), carried);

		// Picks follow type's index rule: the halftrack from the support panel's vehicle button,
		// the PaK 40 from the vehicle panel's gun button, and the rifle squad from the gun panel's
		// unit button. The last picks decide what the load buttons put on board.
		type("germanSupportTable", 2);
		pick("german_sdkfz251");
		hex("7,5", 0);
		type("germanVehicleTable", 3);
		pick("german_pak40");
		type("germanGunTable", 0);
		pick("german_s1");
		ScenarioEditorT1Template transport = openTransport("7,5");
		// The load buttons put the picked squad and the picked gun into the halftrack on 7,5.
		click((Actor) field(transport, "loadUnitImage"));
		click((Actor) field(transport, "loadGunImage"));
		click((Actor) field(transport, "close"));
		ScenarioPassengerData passengers = ScenarioDATA.getInstance().getAxisVehicleInPlay().get("7,5").getUnits().values().iterator().next().getScenarioPassengerData();
		assertEquals("german_s1", passengers.getSquadID());
		assertEquals("german_pak40", passengers.getGunID());
		leave();
	}

	@Test
	void aWeaponClickedAwayAfterAnEarlierSquadLeftThePopupLeavesTheRemainingSquadUnarmed() throws Exception {
		ScenarioEditorSupportWeaponPopUp weapons = openWeaponsOnTwoGermanSquads();
		java.util.List<ScenarioEditorUnit> squads = new ArrayList<>(ScenarioDATA.getInstance().getAxisUnitsInPlay().get("3,4").getUnits().values());
		click((Actor) field(weapons, "weaponSlot2"));
		// Clicking the first squad's image with the popup open takes that squad off the hex, as
		// the assert on what is left requires.
		click(squads.get(0));
		// Clicking the second squad's weapon image takes the MG42 back. The squad is left with
		// weapon ID "0" and no weapon actor.
		click(squads.get(1).getSupportWeapon());
		click((Actor) field(weapons, "close"));
		java.util.Collection<ScenarioEditorUnit> left = ScenarioDATA.getInstance().getAxisUnitsInPlay().get("3,4").getUnits().values();
		assertEquals(java.util.List.of(squads.get(1)), new ArrayList<>(left));
		assertEquals("0", squads.get(1).getWeaponID());
		assertNull(squads.get(1).getSupportWeapon());
		leave();
	}

	@Test
	void aCarrierTakesAHalfSquadButNotAFullSquad() throws Exception {
		newScenario();
		click(button(stateEngine.getEditorScreen().getStage(), "british"));
		type("britishUnitTable", 2);
		pick("british_carrier");
		hex("1,9", 0);
		type("britishVehicleTable", 0);
		pick("british_s1");
		ScenarioEditorT1Template transport = openTransport("1,9");
		click((Actor) field(transport, "loadUnitImage"));
		// A full rifle squad is refused for the carrier with the onlyhalfunitallowed message.
		assertEquals(text("onlyhalfunitallowed"), message());
		pick("british_h1");
		// After the half squad is picked, the same load button puts it on board.
		click((Actor) field(transport, "loadUnitImage"));
		assertEquals("british_h1", ScenarioDATA.getInstance().getAlliedVehicleInPlay().get("1,9").getUnits().values().iterator().next().getScenarioPassengerData().getSquadID());
		leave();
	}

	/** A press at one x of the slider, a drag to another and the release there. */
	private static void drag(Actor slider, float fromX, float toX) {
		// All three events go to the slider's vertical middle, so only x changes between the press
		// and the release.
		fire(slider, InputEvent.Type.touchDown, fromX, slider.getHeight() / 2);
		fire(slider, InputEvent.Type.touchDragged, toX, slider.getHeight() / 2);
		fire(slider, InputEvent.Type.touchUp, toX, slider.getHeight() / 2);
	}

	@Test
	void turnsAndSmokeSlidersStoreWhereTheKnobIsLetGo() throws Exception {
		newScenario();
		Slider turns = stateEngine.getEditorScreen().getScenarioEditorTurnsSlider().getTurnSlider();
		// Dragging from 5 pixels in to 5 pixels from the right end stores 10 for both the turns
		// and the Allied smoke, the values where the knob is let go.
		drag(turns, 5, turns.getWidth() - 5);
		Slider smoke = (Slider) field(stateEngine.getEditorScreen().getScenarioEditorSmokeSlider(), "smokeAlliedSlider");
		drag(smoke, 5, smoke.getWidth() - 5);
		assertEquals(10, ScenarioDATA.getInstance().getGameTurns());
		assertEquals(10, ScenarioDATA.getInstance().getAlliedSmoke());
		leave();
	}

	@Test
	void aNewScenarioSavesTheSettingsItsPanelsShowNotTheLastScenarios() throws Exception {
		newScenario();
		// The first scenario changes settings both through the panels (rain, Axis start, Axis
		// attacker) and directly in ScenarioDATA.
		click(button(stateEngine.getEditorScreen().getStage(), "weather"));
		click(stateEngine.getEditorScreen().getScenarioEditorWeatherPopup().getCheckBoxRain());
		click(button(stateEngine.getEditorScreen().getStage(), "victory"));
		click(panel().getAxisStart());
		click(panel().getCheckAttackerAxis());
		ScenarioDATA.getInstance().setGameTurns(9);
		ScenarioDATA.getInstance().setAxisSmoke(3);
		ScenarioDATA.getInstance().setExitunit(4);
		leave();

		// The second new scenario must store what its panels show: sunny weather, Allied start and
		// attacker checked, and turns and exit units equal to the slider values. None of the first
		// scenario's values may carry over.
		newScenario();
		ScenarioDATA data = ScenarioDATA.getInstance();
		assertEquals("sunny", data.getWeather());
		assertTrue(panel().getAlliedStart().isChecked() && data.isAlliedStart());
		assertTrue(panel().getCheckAttackerAllied().isChecked() && data.isAlliedAttacker());
		assertEquals((int) stateEngine.getEditorScreen().getScenarioEditorTurnsSlider().getTurnSlider().getValue(), data.getGameTurns());
		assertEquals(0, data.getAxisSmoke());
		assertEquals((int) stateEngine.getEditorScreen().getScenarioEditorExitNumberSlider().getSquadSlider().getValue(), data.getExitunit());
		leave();
	}

	@Test
	void victorySetupChoosingOneKindClearsTheOthersMarkers() throws Exception {
		newScenario();
		type("germanUnitTable", 3);
		pick("german_pak40");
		// Picks the PaK 40 and then switches tabs. The defenses and victory clicks below must not
		// drop that gun on the map.
		click(button(stateEngine.getEditorScreen().getStage(), "defenses"));
		hex("2,2", 0);
		click(button(stateEngine.getEditorScreen().getStage(), "victory"));
		hex("2,3", 0);
		// a map click after either tab places no more of the gun picked before
		assertTrue(ScenarioDATA.getInstance().getAxisVehicleInPlay().isEmpty());
		// With no kind chosen, the scenario counts as elimination.
		assertTrue(ScenarioDATA.getInstance().isEliminationScenario());
		click(panel().getCheckObjective());
		pick("germanobjective");
		hex("2,2", 0);
		assertEquals(1, ScenarioDATA.getInstance().getMapObjectives().size());

		// Switching to exit map removes the objective placed just before and says so with
		// removeobjectives.
		click(panel().getCheckExitMap());
		assertTrue(ScenarioDATA.getInstance().getMapObjectives().isEmpty());
		assertEquals(text("removeobjectives"), message());
		for (Actor actor : all(stateEngine.getEditorScreen().getStage().getRoot())) {
			if (actor instanceof ScenarioEditorExitHex && visible(actor)) {
				click(actor);
				break;
			}
		}
		hex("0,6", 0);
		// Only 0,6 becomes an exit hex.
		assertEquals(java.util.Set.of("0,6"), ScenarioDATA.getInstance().getMapExitHexes().keySet());
		click((Actor) field(panel(), "exitNumbersButton"));
		ScenarioEditorExitNumberSlider exitNumbers = stateEngine.getEditorScreen().getScenarioEditorExitNumberSlider();
		// A touch 250 pixels along the squad slider sets some value; every text button in the exit
		// number group is then clicked to confirm it.
		touch(exitNumbers.getSquadSlider(), 250, 5);
		for (Actor actor : all((Group) field(exitNumbers, "group"))) if (actor instanceof TextButton) click(actor);
		assertEquals((int) exitNumbers.getSquadSlider().getValue(), ScenarioDATA.getInstance().getExitunit());
		// The stored exit count must equal the slider's value and must be above zero.
		assertTrue(ScenarioDATA.getInstance().getExitunit() > 0);

		// Switching to elimination clears the exit hexes again.
		click(panel().getCheckEliminationGame());
		assertTrue(ScenarioDATA.getInstance().getMapExitHexes().isEmpty());
		assertTrue(ScenarioDATA.getInstance().isEliminationScenario());
		leave();
	}

	@Test
	void savesAreRefusedWithoutASaveNameOrWithoutObjectiveOrExitHexes() throws Exception {
		newScenario();
		ScenarioEditorSaveScenario save = stateEngine.getEditorScreen().getScenarioEditorSaveScenario();
		FileHandle drafts = GamePreferences.getSaveScenarioFileLocation();
		// The number of drafts is counted first, so the test can show that no refused save added
		// one.
		int before = drafts.list().length;
		// An empty title is refused with saveerror1 when saving a draft.
		title("");
		save.saveDraft(true);
		assertEquals(text("saveerror1"), message());
		title("Crossing");
		click(button(stateEngine.getEditorScreen().getStage(), "victory"));
		click(panel().getCheckObjective());
		// Objective victory with no objective placed is refused with saveerror3.
		save.saveToGame();
		assertEquals(text("saveerror3"), message());
		click(panel().getCheckExitMap());
		// Exit map victory with no exit hex is refused with saveerror4.
		save.saveExport(false);
		assertEquals(text("saveerror4"), message());
		assertEquals(before, drafts.list().length);
		// Even with a title set, nothing is unzipped for Crossing.
		assertFalse(GamePreferences.getUnZIPScenarioFileLocation("Crossing").exists());
		leave();
	}

	@Test
	@SuppressWarnings("unchecked")
	void aSavedDraftLoadsFromTheDraftListWithItsUnitsVictorySetupAndDetails() throws Exception {
		newScenario();
		ridge();
		click(button(stateEngine.getEditorScreen().getStage(), "turns"));
		// The turns are set by a touch on the slider, and the stored value is captured for the
		// check after reloading.
		touch(stateEngine.getEditorScreen().getScenarioEditorTurnsSlider().getTurnSlider(), 250, 5);
		int turns = ScenarioDATA.getInstance().getGameTurns();
		click(button(stateEngine.getEditorScreen().getStage(), "weather"));
		click(stateEngine.getEditorScreen().getScenarioEditorWeatherPopup().getCheckBoxRain());
		click(button(stateEngine.getEditorScreen().getStage(), "german"));
		type("germanSupportTable", 2);
		pick("german_sdkfz251");
		hex("7,5", 0);
		type("germanVehicleTable", 3);
		pick("german_pak40");
		// Loads the picked PaK 40 into the halftrack on 7,5 through its transport popup.
		click((Actor) field(openTransport("7,5"), "loadGunImage"));
		click(panel().getCheckAttackerAxis());
		click((Actor) field(stateEngine.getEditorScreen().getEditorMenuButtons(), "saveButton"));
		// The save button stores a draft and reports it with scenarioeditsave.
		assertEquals(text("scenarioeditsave"), message());
		leave();

		editorMenu();
		press(field(menu(), "scenarioEditorMainMenu"), "loaddraftscenario");
		ScenarioEditorLoadDraftScenariosUI draftList = (ScenarioEditorLoadDraftScenariosUI) field(menu(), "scenarioEditorLoadDraftScenarioUI");
		assertTrue(draftList.isVisible());
		List<Scenario> drafts = (List<Scenario>) draftList.getScrollPane().getActor();
		// validate lays the list out, so its height and item height are real before a row position
		// is worked out.
		drafts.validate();
		int row = 0;
		while (!drafts.getItems().get(row).toString().equals("Ridge")) row++;
		// List rows are drawn down from the top, so row r is centered at height minus itemHeight
		// times (r + 0.5). With a height of 200, an item height of 20 and row 2, the touch lands
		// at y 150.
		touch(drafts, drafts.getWidth() / 2, drafts.getHeight() - drafts.getItemHeight() * (row + 0.5f));
		press(draftList, "loaddraftscenario");
		ScenarioDATA data = ScenarioDATA.getInstance();
		// The reloaded draft must bring back the squad's weapon, both sides' units, the objective
		// and its check box, the title and save name, turns, weather, the towed gun and the Axis
		// as attacker.
		assertEquals("german_mg42", data.getAxisUnitsInPlay().get("3,4").getUnits().values().iterator().next().getWeaponID());
		assertTrue(data.getAlliedUnitsInPlay().containsKey("1,9"));
		assertEquals(java.util.Set.of("2,2"), data.getMapObjectives().keySet());
		assertTrue(data.isObjectiveScenario());
		assertTrue(panel().getCheckObjective().isChecked());
		assertEquals("Ridge", data.getScenarioTitleText());
		assertEquals("Ridge", data.getSaveGameName());
		assertEquals(turns, data.getGameTurns());
		assertEquals("rain", data.getWeather());
		assertEquals("german_pak40", data.getAxisVehicleInPlay().get("7,5").getUnits().values().iterator().next().getScenarioPassengerData().getGunID());
		assertFalse(data.isAlliedAttacker());
		leave();
	}

	@Test
	void aDraftsVehiclesOfEitherSideKeepTheirPassengers() throws Exception {
		editorMenu();
		FileHandle draft = GamePreferences.getSaveScenarioFileLocation().child("Carry");
		// The shipped assault scenario is copied as a draft named Carry, so its vehicles can be
		// loaded through the draft path.
		Gdx.files.local("assets/scenarios/Village/assault/assault.dat").copyTo(draft.child("Carry.dat"));
		try {
			ScenarioDATA.getInstance().setDraftScenarioFileToLoad(draft.path() + "/Carry.dat");
			EventNotifier.getInstance().sendNotification(MenuEventTypes.LOADDRAFTSCENARIO);
			// The Allied vehicle on 5,0 must keep its us_s1 passenger after loading.
			ScenarioPassengerData passengers = ScenarioDATA.getInstance().getAlliedVehicleInPlay().get("5,0").getUnits().values().iterator().next().getScenarioPassengerData();
			assertEquals("us_s1", passengers.getSquadID());
			leave();
		} finally {
			// Runs even when an assert fails, so the Carry draft folder never outlives the test.
			draft.deleteDirectory();
		}
	}

	@Test
	void anExportedZipPutInTheImportFolderBecomesAPlayableCustomScenario() throws Exception {
		newScenario();
		ridge();
		click((Actor) field(stateEngine.getEditorScreen().getEditorMenuButtons(), "exportButton"));
		// Export writes a zip and reports it with scenariozipfile.
		assertEquals(text("scenariozipfile"), message());
		leave();

		// The zip is moved into the import folder and the unzipped copy is deleted, so only the
		// import can make the scenario playable again.
		GamePreferences.getSaveScenarioZipFileLocation("Ridge").moveTo(GamePreferences.getLoadScenarioZipFileLocation().child("Ridge.zip"));
		GamePreferences.getUnZIPScenarioFileLocation("Ridge").deleteDirectory();
		editorMenu();
		press(field(menu(), "scenarioEditorMainMenu"), "importscenario");
		// Importing takes every zip out of the import folder and writes the scenario's DAT file.
		assertEquals(0, GamePreferences.getLoadScenarioZipFileLocation().list(".zip").length);
		assertTrue(GamePreferences.getSaveScenarioToGameDATFileLocation("Ridge").exists());
		assertPlays("Ridge", GameVictoryType.VICTORY_TYPE_HEX);
	}

	@Test
	void savedToGameTheScenarioIsListedUnderCustomScenariosAndPlays() throws Exception {
		newScenario();
		ridge();
		click((Actor) field(stateEngine.getEditorScreen().getEditorMenuButtons(), "gameImportButton"));
		// The game import button reports importedtogame; menu() is then called before the scenario
		// is played.
		assertEquals(text("importedtogame"), message());
		leave();
		menu();
		assertPlays("Ridge", GameVictoryType.VICTORY_TYPE_HEX);
	}

	private static void assertPlays(String name, GameVictoryType type) throws Exception {
		// Advances through the loaded battles to the one named Custom Scenarios and takes the last
		// scenario path that ends with the name.
		Battles battles = new BattleFactory().loadBattles(stateEngine);
		while (!battles.getBattle().getName().equals("Custom Scenarios")) battles.nextBattle();
		String scenario = null;
		for (String path : battles.getBattle().getScenarios()) if (path.endsWith("/" + name)) scenario = path;
		// If nothing matched, the failure message lists the paths that were found.
		assertNotNull(scenario, battles.getBattle().getScenarios().toString());
		// The DAT file inside the scenario folder has the folder's name.
		stateEngine.setScenario(scenario + "/" + name + ".dat");
		stateEngine.setAINationality(Nationality.NONE);
		game().showGameScreen(false, false);
		// One frame is rendered before the scenario's name and victory type are checked; the game
		// is then restarted for the next test.
		game().render();
		assertEquals(name, stateEngine.getScenarioName());
		assertEquals(type, stateEngine.getVictoryConditions().getGameVictoryType());
		game().restartGame();
	}

	@Test
	@SuppressWarnings("unchecked")
	void editScenarioListsTheShippedScenariosAndOpensTheChosenOne() throws Exception {
		editorMenu();
		press(field(menu(), "scenarioEditorMainMenu"), "editexistingscenario");
		ScenarioEditorLoadExistingScenariosUI existing = (ScenarioEditorLoadExistingScenariosUI) field(menu(), "scenarioEditorLoadExistingScenariosUI");
		assertTrue(existing.isVisible());
		// The existing-scenario list holds path strings; the row is found by the end of the
		// shipped woods path and touched the same way as the draft list.
		List<String> scenarios = (List<String>) ((ScrollPane) field(existing, "scrollPane")).getActor();
		scenarios.validate();
		int row = 0;
		while (!scenarios.getItems().get(row).endsWith("Village/woods/woods.dat")) row++;
		touch(scenarios, scenarios.getWidth() / 2, scenarios.getHeight() - scenarios.getItemHeight() * (row + 0.5f));
		press(existing, "editexistingscenario");
		// The woods scenario opens with a British half squad aboard the vehicle on 5,2.
		assertEquals("british_h1", ScenarioDATA.getInstance().getAlliedVehicleInPlay().get("5,2").getUnits().values().iterator().next().getScenarioPassengerData().getSquadID());
		leave();
	}

	@Test
	void losTogglesScreenshotWithPAndLeavingReturnsToTheMenu() throws Exception {
		newScenario();
		ScenarioEditorMenuButtons buttons = stateEngine.getEditorScreen().getEditorMenuButtons();
		Group los = (Group) field(stateEngine.getEditorScreen().getScenarioEditorLOS(), "group");
		click((Actor) field(buttons, "losButton"));
		hex("4,4", 0);
		// With LOS on, clicking 4,4 draws one child for each hex the line-of-sight layer returns
		// for that hex. Switching LOS off removes them all.
		assertEquals(stateEngine.getHexLayer().getLineOfSight().getLOSHexes("4,4").size(), los.getChildren().size);
		assertTrue(los.getChildren().size > 0);
		click((Actor) field(buttons, "losButton"));
		assertEquals(0, los.getChildren().size);

		// after the details popup has had the keyboard
		title("Screens");
		FileHandle screenshots = GamePreferences.getSaveScreenShotsFileLocation().parent();
		int before = screenshots.list().length;
		// P goes through the editor's multiplexer and must add one entry next to the screenshot
		// location.
		input().keyDown(Input.Keys.P);
		assertEquals(before + 1, screenshots.list().length);

		MenuController editing = menu();
		leave();
		// Leaving must bring up a new MenuController and empty the Axis units in ScenarioDATA.
		assertNotSame(editing, menu());
		assertTrue(ScenarioDATA.getInstance().getAxisUnitsInPlay().isEmpty());
	}
}
