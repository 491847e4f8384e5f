/*
 * Opens the test skirmish once for the whole class and drives its in-game view by key presses,
 * clicks, right-button holds and reflective reads of private HUD fields. Every test shares the
 * state engine and its user input, and the test order is not fixed. Because of that, toggle tests
 * compare against the state read just before acting rather than against a fixed value. For the
 * same reason openTopMenu clicks the menu button only when the menu is closed. finish runs once
 * after all tests.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.UserInput;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The in-game view of the test skirmish: panning, stack contents, the top menu, the info popups,
 * the volume and the screenshot key.
 */
class HudJobsTest {

	/**
	 * Shared by all tests, so each one sees whatever the earlier ones left behind.
	 */
	private static StateEngine se;
	private static UserInput input;

	@BeforeAll
	static void play() throws Exception {
		se = start(SKIRMISH);
		banner();
		input = se.getUserInput();
	}

	@AfterAll
	static void quit() {
		finish();
	}

	@Test
	void arrowKeysPanTheMap() {
		// Down moves the camera 68 units and Up moves it back, so y=500 goes to 432 and then to
		// 500 again, compared exactly as floats.
		float y = se.getCamera().position.y;
		input.keyDown(Input.Keys.DOWN);
		assertEquals(y - 68, se.getCamera().position.y);
		input.keyDown(Input.Keys.UP);
		assertEquals(y, se.getCamera().position.y);
	}

	@Test
	void holdingTheRightButtonShowsTheStacksContents() throws Exception {
		Group contents = (Group) HeadlessGdx.field(se.getHudUI().getInfantryPopup(), "group");
		rightPress("2,7");
		assertTrue(contents.isVisible());
		// While the button is held, every infantry unit's graphic is parented to the popup's
		// group.
		for (Unit unit : stack("2,7").getInfantryStack().getUnits().values()) assertSame(contents, unit.getUnitGraphics().getParent());
		rightRelease("2,7");
		assertFalse(contents.isVisible());
	}

	@Test
	void topMenuTogglesUnitsObjectivesEffectsAndKeys() throws Exception {
		Object topMenu = openTopMenu();
		Actor units = (Actor) HeadlessGdx.field(topMenu, "mapButton");
		click(units);
		assertTrue(se.isHideUnits());
		click(units);
		assertFalse(se.isHideUnits());
		// Read first because an earlier test may already have toggled it, so only the change is
		// asserted.
		boolean objectives = se.isShowOBjectives();
		click((Actor) HeadlessGdx.field(topMenu, "objectivesButton"));
		assertNotEquals(objectives, se.isShowOBjectives());
		click((Actor) HeadlessGdx.field(topMenu, "effectsButton"));
		assertTrue(visible(se.getHudUI().getEffectsPopUp()));
		click((Actor) HeadlessGdx.field(topMenu, "keyBoardButton"));
		assertTrue(visible(se.getHudUI().getKeyBoardControlsPopUp()));
	}

	@Test
	void keysShowTheObjectivesAndTheKeyboardHelp() throws Exception {
		input.keyDown(Input.Keys.I);
		assertTrue(visible(se.getHudUI().getObjectivesPopUp()));
		// K toggles the help, so the test checks that its visibility flips whatever it was before.
		boolean keys = visible(se.getHudUI().getKeyBoardControlsPopUp());
		input.keyDown(Input.Keys.K);
		assertNotEquals(keys, visible(se.getHudUI().getKeyBoardControlsPopUp()));
	}

	@Test
	void theSoundSliderSetsAndKeepsTheVolume() throws Exception {
		click((Actor) HeadlessGdx.field(openTopMenu(), "soundButton"));
		Slider slider = (Slider) HeadlessGdx.field(se.getHudUI().getSoundSlider(), "soundSlider");
		assertTrue(slider.isVisible());
		// A touch 30 % across the track sets the slider to 0.3, for example x=60 on a 200-wide
		// slider, and the game's sound level follows.
		HeadlessGdx.touch(slider, slider.getWidth() * 0.3f, slider.getHeight() / 2);
		assertEquals(0.3f, slider.getValue(), 0.001f);
		assertEquals(0.3f, se.getGameProperties().getSoundLevel(), 0.001f);
	}

	@Test
	void theMiniMapDrawsTheLoadedMapWhileShown() throws Exception {
		MiniMap miniMap = se.getHudUI().getMiniMap();
		miniMap.show();
		Actor frame = (Actor) HeadlessGdx.field(miniMap, "miniMapFrame");
		assertTrue(frame.isVisible());
		// A frame's draw: the map through the minimap's camera and the view's outline.
		assertDoesNotThrow(miniMap::update);
		// A second show hides the frame, so show acts as a toggle.
		miniMap.show();
		assertFalse(frame.isVisible());
	}

	@Test
	void pWritesAScreenshot() {
		FileHandle folder = GamePreferences.getSaveScreenShotsFileLocation().parent();
		// Counts the PNG files next to the screenshot location before the key, and the key handler
		// must report the key as handled.
		int before = folder.list(".png").length;
		assertTrue(input.keyDown(Input.Keys.P));
		assertEquals(before + 1, folder.list(".png").length);
	}

	/** The menu toggle shows the row of top menu buttons. */
	private static Object openTopMenu() throws Exception {
		Object topMenu = se.getHudUI().getTopMenu();
		// The menu button toggles the row, so it is clicked only while the quit button is hidden;
		// clicking an open menu would close it.
		if (!((Actor) HeadlessGdx.field(topMenu, "quitbutton")).isVisible()) click((Actor) HeadlessGdx.field(topMenu, "menuButton"));
		assertTrue(((Actor) HeadlessGdx.field(topMenu, "quitbutton")).isVisible());
		return topMenu;
	}

	/**
	 * A popup's visibility is that of its private "group" field.
	 */
	private static boolean visible(Object popup) throws Exception {
		return ((Group) HeadlessGdx.field(popup, "group")).isVisible();
	}
}
