package com.norroren.valorandvictory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.lang.reflect.Proxy;

/**
 * Plays a scenario between two players, headless, through the game's own input: a hex click goes
 * to UserInput at the hex's screen point, buttons are clicked on their stage, and every frame is
 * 0.1 s long so timers, dice and effects run on.
 */
public final class GameDriver {

	/** A test scenario on the village map (src/test/resources), as a path from gamedata/. */
	public static final String SKIRMISH = "../src/test/resources/skirmish/skirmish.dat";
	public static final String WOODS = "assets/scenarios/Village/woods/woods.dat";
	public static final String ASSAULT = "assets/scenarios/Village/assault/assault.dat";

	public static ValorandVictoryGame game;
	public static StateEngine stateEngine;
	private static Graphics graphics;

	private GameDriver() {
	}

	/**
	 * Picks the scenario and "two players" and presses Play in the main menu built behind the
	 * licence check.
	 */
	public static StateEngine start(String scenario) throws Exception {
		HeadlessGdx.menu();
		game = HeadlessGdx.game();
		stateEngine = (StateEngine) HeadlessGdx.field(game, "stateEngine");
		graphics = Gdx.graphics;
		Gdx.graphics = new MockGraphics() {
			public int getWidth() { return 1920; }
			public int getHeight() { return 1080; }
			public float getDeltaTime() { return 0.1f; }
		};
		stateEngine.setScenario(scenario);
		stateEngine.setAINationality(Nationality.NONE);
		EventNotifier.getInstance().sendNotification(MenuEventTypes.PLAY);
		frames(3);
		return stateEngine;
	}

	/** Clicks the start-of-turn banner, which starts the next phase. */
	public static void banner() throws Exception {
		click((Actor) HeadlessGdx.field(stateEngine.getHudUI().getStartOfTurnPopUp(), "backGround"));
	}

	/** Back to the menu, as quitting does. */
	public static void finish() {
		game.restartGame();
		Gdx.graphics = graphics;
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) game.render();
	}

	/** Runs frames until no combat or opportunity fire is left running. */
	public static void settle() {
		for (int i = 0; i < 600; i++) {
			game.render();
			if (i > 30 && !stateEngine.isCombatInProgress() && !stateEngine.getPlayerController().getPlayerMovePhase().isOpportunityFire()) {
				frames(30);
				if (!stateEngine.isCombatInProgress()) return;
			}
		}
		throw new AssertionError("combat did not end");
	}

	public static void click(Actor actor) {
		HeadlessGdx.click(actor);
		frames(1);
	}

	public static void nextPhase() {
		click(stateEngine.getHudUI().getBottomMenu().getNextPhase());
	}

	/**
	 * The first Allied turn of the skirmish: past the banner, a smoke grenade from 9,3 into 8,4,
	 * then on to the Allied after-action phase.
	 */
	public static void smokeThenEndTheAlliedTurn() throws Exception {
		banner();
		nextPhase();
		clickHex("9,3");
		click(stateEngine.getHudUI().getBottomMenu().getSmoke());
		clickHex("8,4");
		for (int i = 0; i < 4; i++) nextPhase();
	}

	/** A left click at the hex, panning the map with the arrow keys until it is on screen. */
	public static void clickHex(String coords) {
		int[] point = screenPoint(coords);
		for (int i = 0; point == null && i < 24; i++) {
			stateEngine.getUserInput().keyDown(i < 8 ? Input.Keys.DOWN : Input.Keys.UP);
			point = screenPoint(coords);
		}
		// The phase instructions panel takes the first click away, as it does for a user.
		if (stateEngine.getHudUI().getTurnPhaseInstructions().isDisplayed()) stateEngine.getUserInput().touchUp(point[0], point[1], 0, Input.Buttons.LEFT);
		stateEngine.getUserInput().touchDown(point[0], point[1], 0, Input.Buttons.LEFT);
		stateEngine.getUserInput().touchUp(point[0], point[1], 0, Input.Buttons.LEFT);
		frames(1);
	}

	/**
	 * A right-button press at the hex, which shows the hex's contents until rightRelease. UserInput
	 * asks the input whether the right button is down, so it is held for the press.
	 */
	public static void rightPress(String coords) {
		int[] point = screenPoint(coords);
		Input mouse = Gdx.input;
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
				(proxy, method, args) -> method.getName().equals("isButtonPressed") ? args[0].equals(Input.Buttons.RIGHT) : method.invoke(mouse, args));
		try {
			stateEngine.getUserInput().touchDown(point[0], point[1], 0, Input.Buttons.RIGHT);
		} finally {
			Gdx.input = mouse;
		}
	}

	public static void rightRelease(String coords) {
		int[] point = screenPoint(coords);
		stateEngine.getUserInput().touchUp(point[0], point[1], 0, Input.Buttons.RIGHT);
	}

	/** The middle of the hex's part on screen, or null when the hex is off screen. */
	public static int[] screenPoint(String coords) {
		int x = 0, y = 0, count = 0;
		for (int screenY = 5; screenY < 1080; screenY += 10) {
			for (int screenX = 5; screenX < 1920; screenX += 10) {
				Hex hex = HexHelper.getSelectedHexagonEdgeTop(screenX, screenY, stateEngine.getScreenMovement(), stateEngine.getCamera(),
						stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition());
				if (hex != null && hex.getHexCoords().equals(coords)) {
					x += screenX;
					y += screenY;
					count++;
				}
			}
		}
		return count < 20 ? null : new int[] {x / count, y / count};
	}

	public static VirtualStack stack(String coords) {
		return stateEngine.getUnitsLayer().getVirtualStackAtHex(coords);
	}

	public static Hex hex(String coords) {
		return stateEngine.getHexLayer().getHexes().get(coords);
	}
}
