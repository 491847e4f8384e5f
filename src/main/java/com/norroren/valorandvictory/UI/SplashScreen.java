package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.EffectsLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.AssetLoaders.MapsLoader;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.PBEM.assets.PBEMAssets;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuController;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.ValorandVictoryGame;

/**
 * Shows the splash image while every atlas, map and sound is loaded, then hands the assets to
 * their loaders and builds the main menu on its own stage.
 */
public class SplashScreen extends ScreenAdapter {

	private static final String[] INTERFACE_ATLASES = {"menus/buttons.txt", "utils/utils.txt", "minimap/minimap.txt",
			"menus/bottommenu.txt", "menus/flags.txt", "menus/combatpopup.txt", "menus/targetselection.txt",
			"effects/dicefronts.txt", "effects/dicefrontsblue.txt", "effects/turncounter.txt", "effects/topmenu.txt",
			"menus/victory.txt", "menus/buttonshadows.txt", "menus/smokebutton.txt", "effects/combaticons.txt",
			"effects/nighteffect.txt", "effects/replayassets.txt", "effects/stackselection.txt",
			"menus/gamemenu.txt", "menus/scenarioeditor.txt"};

	private static final String[] GAME_ATLAS_FOLDERS = {"/counters/units", "/counters/afvs", "/counters/guns",
			"/counters/vehicles", "/counters/supportweapons", "/counters/markers", "/hexassets", "/mapadditions"};

	private static final String THEME_MUSIC = "VV_Music_Score_Theme";

	private final ValorandVictoryGame game;
	private final StateEngine stateEngine;

	private final AssetManager interfaceAssetManager = new AssetManager();
	private final AssetManager gameAssetManager = new AssetManager(new LocalFileHandleResolver());
	private final MapsAssetManager mapsAssetManager = new MapsAssetManager();
	private final AssetManager soundsAssetManager = new AssetManager(new LocalFileHandleResolver());

	private Stage stage;
	private Sound themeMusic;
	private boolean loaded;

	public SplashScreen(ValorandVictoryGame game, StateEngine stateEngine) {
		this.game = game;
		this.stateEngine = stateEngine;

		stage = new Stage(new ScreenViewport());
		Image splash = new Image(PBEMAssets.getDrawable("splashscreen"));
		splash.setFillParent(true);
		stage.addActor(splash);

		for (String atlas : INTERFACE_ATLASES) {
			interfaceAssetManager.load(atlas, TextureAtlas.class);
		}

		// The keys must be the listed paths, with their leading slash, because AssetLoader looks
		// them up the same way.
		FileHandleResolver resolver = gameAssetManager.getFileHandleResolver();
		String assetFolder = resolver.resolve("/assets").path();
		for (String folder : GAME_ATLAS_FOLDERS) {
			for (FileHandle atlas : resolver.resolve(assetFolder + folder).list("txt")) {
				gameAssetManager.load(atlas.path(), TextureAtlas.class);
			}
		}

		// Each map is loaded here with its tileset textures and then added on its own, because
		// MapsLoader takes every asset of this manager as a map.
		for (FileHandle mapFolder : Gdx.files.internal("assets/maps").list()) {
			String map = "assets/maps/" + mapFolder.name() + "/" + mapFolder.name() + ".tmx";
			mapsAssetManager.addMap(map, new TmxMapLoader().load(map));
		}

		for (FileHandle sound : Gdx.files.local("/assets/sounds").list("wav")) {
			soundsAssetManager.load("/assets/sounds/" + sound.name(), Sound.class);
		}
	}

	@Override
	public void render(float delta) {
		if (!loaded) {
			// Every manager gets its update each frame; the menu is built once all are done.
			boolean done = interfaceAssetManager.update() & gameAssetManager.update() & mapsAssetManager.update() & soundsAssetManager.update();
			if (done) {
				assignAssets();
				resetMenu();
				startThemeMusic();
				loaded = true;
			}
		}
		stage.act(delta);
		stage.draw();
	}

	private void assignAssets() {
		AssetLoader.instance.assignAssets(gameAssetManager, interfaceAssetManager);
		EffectsLoader.instance.assignAssets(interfaceAssetManager);
		MapsLoader.instance.assignAssets(mapsAssetManager);
		GameMenuLoader.instance.assignAssets(interfaceAssetManager);
		SoundsManager.getInstance().assignAssets(soundsAssetManager);
		SoundsManager.getInstance().initializeMouseClick();
		themeMusic = soundsAssetManager.get("/assets/sounds/" + THEME_MUSIC + ".wav", Sound.class);
	}

	/**
	 * Builds the main menu on a new stage. The menu controller registers itself as an observer,
	 * so this also restores the menu after a restart has dropped every observer.
	 */
	public void resetMenu() {
		stage.dispose();
		stage = new Stage(new ScreenViewport());
		LanguageSupport languageSupport = new LanguageSupport(stateEngine, stage);
		new MenuController(stateEngine, stage, game, themeMusic, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), languageSupport);
		Gdx.input.setInputProcessor(stage);
	}

	/**
	 * The menu controller plays the theme when the music option is on.
	 */
	public void startThemeMusic() {
		EventNotifier.getInstance().sendNotification(MenuEventTypes.RESUMEMUSIC);
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void dispose() {
		stage.clear();
	}

	/**
	 * Holds only the maps, without the tileset textures a map would load into it.
	 */
	private static class MapsAssetManager extends AssetManager {
		void addMap(String fileName, TiledMap map) {
			addAsset(fileName, TiledMap.class, map);
		}
	}
}
