package com.norroren.valorandvictory.AssetLoaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;

public class GameMenuLoader {
	/**
	 * Created eagerly; the private constructor makes this the only instance.
	 */
	public static final GameMenuLoader instance = new GameMenuLoader();
	private GameMenuLoader() {}

	/**
	 * The current language bundle. The menu controller and the language flags replace it when the
	 * language changes.
	 */
	public I18NBundle localization;

	public GameMenu gameMenu;

	public AssetLoader.Scenarios scenarioEditor;

	/**
	 * Both atlases must already be loaded, because AssetManager.get throws otherwise.
	 */
	public void assignAssets(AssetManager assetManager) {
		gameMenu = new GameMenu(assetManager.get("menus/gamemenu.txt", TextureAtlas.class));
		scenarioEditor = AssetLoader.instance.new Scenarios(assetManager.get("menus/scenarioeditor.txt", TextureAtlas.class));
	}

	/**
	 * The menu regions, flattened by AssetLoader like its own menus.
	 */
	public class GameMenu extends AssetLoader.GameMenu {
		public GameMenu(TextureAtlas atlas) {
			AssetLoader.instance.super(atlas);
		}
	}
}
