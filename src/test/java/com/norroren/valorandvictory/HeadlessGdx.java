package com.norroren.valorandvictory;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.UI.MainMenu.MenuController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Observable;
import java.util.Vector;

/**
 * Starts libGDX once per test run without a window. GL calls go to a do-nothing GL that reports
 * every shader as compiled, so textures, stages and fonts can be built; nothing is drawn.
 */
public final class HeadlessGdx {

	private static ValorandVictoryGame game;
	private static MenuController menuController;
	/** The licence dialog the start showed, taken off the stage by menu(). */
	public static Group licenceDialog;

	private HeadlessGdx() {
	}

	public static synchronized void start() {
		if (Gdx.gl != null) return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		// The menus and the game lay themselves out on the screen size.
		Gdx.graphics = new MockGraphics() {
			public int getWidth() { return 1920; }
			public int getHeight() { return 1080; }
			public DisplayMode getDisplayMode() { return new DisplayMode(1920, 1080, 60, 32) {}; }
		};
		GL30 gl = (GL30) Proxy.newProxyInstance(HeadlessGdx.class.getClassLoader(), new Class<?>[] {GL30.class},
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.matches("glGet(Shader|Program)iv")) ((IntBuffer) args[2]).put(0, 1);
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? 1 : 0;
					if (type == float.class) return 0f;
					if (type == String.class) return "";
					return null;
				});
		Gdx.gl = Gdx.gl20 = (GL20) gl;
		Gdx.gl30 = gl;
	}

	/**
	 * The game as the launcher creates it, rendered until the splash screen has loaded every file
	 * and built the menu controller (which then meets the failing licence check).
	 */
	public static synchronized ValorandVictoryGame game() {
		start();
		if (game == null) {
			game = new ValorandVictoryGame();
			game.create();
			while (GameMenuLoader.instance.gameMenu == null) game.render();
		}
		return game;
	}

	/**
	 * Runs the code after the licence check: the licence dialog is taken away and the controller
	 * builds the main menu, as it does for a valid game.
	 */
	public static synchronized MenuController menu() throws Exception {
		game();
		Field observers = Observable.class.getDeclaredField("obs");
		observers.setAccessible(true);
		// A restart drops every observer, and the splash screen then makes a new controller.
		if (menuController == null || !((Vector<?>) observers.get(EventNotifier.getInstance())).contains(menuController)) {
			for (Object observer : ((Vector<?>) observers.get(EventNotifier.getInstance())).toArray()) {
				if (observer instanceof MenuController) menuController = (MenuController) observer;
			}
			Stage stage = (Stage) field(menuController, "stage");
			licenceDialog = (Group) stage.getActors().peek();
			licenceDialog.remove();
			Method build = MenuController.class.getDeclaredMethod("initializeMainMenu", StateEngine.class, Stage.class, float.class, float.class);
			build.setAccessible(true);
			build.invoke(menuController, field(menuController, "stateEngine"), stage, (float) Gdx.graphics.getWidth(), (float) Gdx.graphics.getHeight());
		}
		return menuController;
	}

	/**
	 * A press and release at the middle of the actor, as the stage hands them on.
	 */
	public static void click(Actor actor) {
		touch(actor, actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/**
	 * A press and release at that point of the actor, as on a slider or a list row.
	 */
	public static void touch(Actor actor, float x, float y) {
		fire(actor, InputEvent.Type.touchDown, x, y);
		fire(actor, InputEvent.Type.touchUp, x, y);
	}

	/**
	 * One touch event at that point of the actor, as the stage hands it on.
	 */
	public static void fire(Actor actor, InputEvent.Type type, float x, float y) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(x, y));
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStage(actor.getStage());
		event.setStageX(point.x);
		event.setStageY(point.y);
		actor.fire(event);
	}

	/**
	 * The visible button whose text is the current language's text for the key.
	 */
	public static Button button(Stage stage, String key) {
		String text = GameMenuLoader.instance.localization.get(key).trim();
		for (Actor actor : all(stage.getRoot())) {
			if (actor instanceof TextButton && actor.isVisible() && ((TextButton) actor).getText().toString().trim().equals(text)) return (Button) actor;
			if (actor instanceof CheckBox && ((CheckBox) actor).getText().toString().trim().equals(text)) return (Button) actor;
		}
		throw new AssertionError("no button " + key);
	}

	public static Array<Actor> all(Group group) {
		Array<Actor> actors = new Array<>();
		for (Actor actor : group.getChildren()) {
			actors.add(actor);
			if (actor instanceof Group) actors.addAll(all((Group) actor));
		}
		return actors;
	}

	public static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
