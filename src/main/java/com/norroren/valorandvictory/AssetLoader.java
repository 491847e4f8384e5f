/*
 * Builds lookup tables that map region names to texture atlas regions, using atlases an
 * AssetManager has already loaded, and exposes them through the public fields of one shared
 * instance. Callers load the atlases first, then call assignAssets or its two halves, which fill
 * the fields. Game assets are gathered per folder: storeAllAssets finds every .txt atlas file in a
 * folder and merges the regions of each through storeAssets. Interface assets come from fixed
 * atlas paths, each handed to an inner holder class that either takes every region of the atlas or
 * looks up a fixed list of names.
 */
package com.norroren.valorandvictory;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AssetLoader implements Disposable, AssetErrorListener {

	/**
	 * Created eagerly when the class is initialised; the private constructor keeps this the only
	 * instance, so every caller reads the same fields.
	 */
	public final static AssetLoader instance = new AssetLoader();

	/**
	 * The fields set by the assign methods stay null until the matching method has run.
	 */
	public BottomMenu bottomMenu;
	public ButtonAssets buttonAssets;
	public Flags flags;
	public TurnCounter turnCounter;
	public TurnDisplay turnDisplay;
	public HexAssets hexAssets;
	public MapAdditions mapAdditions;
	public MiniMap miniMap;
	public Victory victory;
	public BitmapFont font;
	
	//game assets
	public Units units;
	public SupportWeapons supportWeapons;
	public UnitMarkers unitMarkers;
	
	//game utils and popups
	public GameUtils gameUtils;
	public PopUp popUp;
	public RedDice redDice;
	public BlueDice blueDice;
	public ButtonShadow buttonShadow;
	public SmokeButton smokeButton;
	public CombatIcons combatIcons;
	public CombatPopUp combatPopUp;
	public TargetSelectionPopUp targetSelectionPopUp;
	public ButtonsAssets buttonsAssets;

	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
	}

	@Override
	public void dispose() {
		
	}
	
	private AssetLoader() {
	}

	/**
	 * Game assets are assigned before interface assets; the two halves take separate managers and
	 * set different fields, so either can also be called on its own.
	 */
	public void assignAssets(AssetManager gameAssetManager, AssetManager interfaceAssetManager) {
		assignGameAssets(gameAssetManager);
		assignInterfaceAssets(interfaceAssetManager);
	}
	
	public void assignGameAssets(AssetManager assetManager) {
		HashMap<String,AtlasRegion> assets;
		FileHandleResolver resolver = assetManager.getFileHandleResolver();
		// The root is resolved through the manager's own resolver and its path prefixes every
		// folder below; if that path is /assets, the first folder is /assets/counters/units.
		FileHandle localAssetFolder = resolver.resolve("/assets");
		// Units starts from the units folder, then afvs, guns and vehicles are merged in; a name
		// found in a later folder replaces the earlier entry.
		assets = storeAllAssets(assetManager, localAssetFolder.path()+"/counters/units");
		units = new Units(assets);
		assets = storeAllAssets(assetManager, localAssetFolder.path()+"/counters/afvs");
		units.addAssets(assets);
		assets = storeAllAssets(assetManager, localAssetFolder.path()+"/counters/guns");
		units.addAssets(assets);
		assets = storeAllAssets(assetManager, localAssetFolder.path()+"/counters/vehicles");
		units.addAssets(assets);
		// Each remaining folder gets its own holder, so region names only need to be unique within
		// one holder's folder.
		assets = storeAllAssets(assetManager, localAssetFolder.path()+"/counters/supportweapons");
		supportWeapons = new SupportWeapons(assets);
		assets = storeAllAssets(assetManager, localAssetFolder.path()+"/counters/markers");
		unitMarkers = new UnitMarkers(assets);
		assets = storeAllAssets(assetManager, localAssetFolder.path()+"/hexassets");
		hexAssets = new HexAssets(assets);
		assets = storeAllAssets(assetManager, localAssetFolder.path()+"/mapadditions");
		mapAdditions = new MapAdditions(assets);
	}
	
	/**
	 * Collects the regions of every atlas in one folder into a new map. Atlas files are chosen by
	 * their txt suffix, and each must already be loaded under exactly that path string, since get
	 * only returns assets the manager holds. Where two atlases in the folder share a region name,
	 * putAll keeps the one from the file listed later. A folder with no .txt files yields an empty
	 * map.
	 */
	private HashMap<String,AtlasRegion> storeAllAssets(AssetManager assetManager, String path) {
		HashMap<String,AtlasRegion> assets = new HashMap<String,AtlasRegion>();
		FileHandleResolver resolver = assetManager.getFileHandleResolver();
		FileHandle localAssetFolder = resolver.resolve(path);
		FileHandle[] atlasFiles = localAssetFolder.list("txt");
		for (int i=0; i< atlasFiles.length; i++) {
			FileHandle atlasFile = atlasFiles[i];
			TextureAtlas atlas = assetManager.get(atlasFile.path());
			assets.putAll(storeAssets(atlas));
		}
		return assets;
	}
	
	/**
	 * Maps each region name of one atlas to its region. An atlas can hold several regions under
	 * one name, such as indexed frames; the containsKey check keeps only the first in the atlas's
	 * region order. For example, two regions both named walk leave just the first under the key
	 * walk.
	 */
	private HashMap<String,AtlasRegion> storeAssets(TextureAtlas atlas) {
		HashMap<String,AtlasRegion> assets = new HashMap<String,AtlasRegion>();
		Array<AtlasRegion> regions = atlas.getRegions();
		Iterator<AtlasRegion> regionIter = regions.iterator();
		while (regionIter.hasNext()) {
			AtlasRegion region = regionIter.next();
			if (!assets.containsKey(region.name)) {
				assets.put(region.name, region);
			}
		}
		return assets;
	}
	
	/**
	 * Each atlas is fetched by its exact path and must already be loaded by this manager. Holders
	 * built from a whole atlas take every region. The holders for flags, dice, turn counter, turn
	 * display, victory, button shadows, smoke button and combat icons look up fixed names instead.
	 */
	public void assignInterfaceAssets(AssetManager assetManager) {
		TextureAtlas atlas = assetManager.get("menus/buttons.txt");
		buttonsAssets = new ButtonsAssets(atlas);
		atlas = assetManager.get("utils/utils.txt");
		gameUtils = new GameUtils(atlas);
		atlas = assetManager.get("menus/buttons.txt");
		buttonAssets = new ButtonAssets(atlas);
		atlas = assetManager.get("minimap/minimap.txt");
		miniMap = new MiniMap(atlas);
		atlas = assetManager.get("menus/bottommenu.txt");
		bottomMenu = new BottomMenu(atlas);
		atlas = assetManager.get("menus/flags.txt");
		flags = new Flags(atlas);
		atlas = assetManager.get("menus/combatpopup.txt");
		combatPopUp = new CombatPopUp(atlas);
		atlas = assetManager.get("menus/targetselection.txt");
		targetSelectionPopUp = new TargetSelectionPopUp(atlas);
		atlas = assetManager.get("effects/dicefronts.txt");
		redDice = new RedDice(atlas);
		atlas = assetManager.get("effects/dicefrontsblue.txt");
		blueDice = new BlueDice(atlas);
		atlas = assetManager.get("effects/turncounter.txt");
		turnCounter = new TurnCounter(atlas);
		atlas = assetManager.get("effects/topmenu.txt");
		turnDisplay = new TurnDisplay(atlas);
		atlas = assetManager.get("menus/victory.txt");
		victory = new Victory(atlas);
		atlas = assetManager.get("menus/buttonshadows.txt");
		buttonShadow = new ButtonShadow(atlas);
		atlas = assetManager.get("menus/smokebutton.txt");
		smokeButton = new SmokeButton(atlas);
		atlas = assetManager.get("effects/combaticons.txt");
		combatIcons = new CombatIcons(atlas);
	}
	
	/**
	 * Holds the single unitselection region. Like every holder here it is an inner, non-static
	 * class, so creating one needs an AssetLoader, which also lets the holders call storeAssets.
	 */
	public class PopUp {
		public Map<String, AtlasRegion> asset;
		
		public PopUp(TextureAtlas atlas) {
			asset = new HashMap<String, AtlasRegion>();
			asset.put("unitselection", atlas.findRegion("unitselection"));
		}
	}

	public class Units {
		public Map<String, AtlasRegion> assets;
		
		/**
		 * Keeps the given map itself rather than a copy, so addAssets grows the same map that
		 * assignGameAssets built.
		 */
		public Units(HashMap<String,AtlasRegion> assets) {
			this.assets = assets;
		}
		
		/**
		 * An incoming entry replaces an existing one with the same name.
		 */
		public void addAssets(HashMap<String,AtlasRegion> additionalAssets) {
			this.assets.putAll(additionalAssets);
		}
		
	}
	
	public class SupportWeapons {
		public Map<String, AtlasRegion> assets;
		
		public SupportWeapons(HashMap<String,AtlasRegion> assets) {
			this.assets = assets;
		}
	}
	
	/**
	 * One constructor indexes a single atlas through storeAssets; the other wraps a map already
	 * merged from a whole folder, which is the one assignGameAssets uses.
	 */
	public class UnitMarkers {
		public Map<String, AtlasRegion> assets;
		
		public UnitMarkers(TextureAtlas atlas) {
			this.assets = storeAssets(atlas);
		}

		public UnitMarkers(HashMap<String,AtlasRegion> assets) {
			this.assets = assets;
		}
	}
	
	/**
	 * assignGameAssets builds this from the hexassets folder; the atlas constructor indexes just
	 * one atlas instead.
	 */
	public class HexAssets {
		public Map<String, AtlasRegion> assets;
		
		public HexAssets(TextureAtlas atlas) {
			this.assets = storeAssets(atlas);
		}

		public HexAssets(HashMap<String,AtlasRegion> assets) {
			this.assets = assets;
		}
	}
	
	public class MapAdditions {
		public Map<String, AtlasRegion> assets;
		
		public MapAdditions(TextureAtlas atlas) {
			assets = storeAssets(atlas);
		}

		public MapAdditions(HashMap<String,AtlasRegion> assets) {
			this.assets = assets;
		}
	}

	/**
	 * Indexes every region of the atlas; unlike most holders, its map has package access only.
	 */
	public class Menu {
		Map<String, AtlasRegion> assets;
		
		public Menu(TextureAtlas atlas) {
			assets = storeAssets(atlas);
		}		
	}
	
	public class SplashScreenAssets {
		Map<String, AtlasRegion> splashScreenMap;
		public SplashScreenAssets(TextureAtlas atlas) {
			this.splashScreenMap = storeAssets(atlas);
		}
	}
	
	public class ButtonsAssets {
		public Map<String, AtlasRegion> buttonsAssets;
		
		public ButtonsAssets(TextureAtlas atlas) {
			this.buttonsAssets = storeAssets(atlas);
		}
	}

	public class BottomMenu {
		public Map<String, AtlasRegion> asset;
		
		public BottomMenu(TextureAtlas atlas) {
			asset = storeAssets(atlas);
		}
	}
	
	public class GameMenu {
		public Map<String, AtlasRegion> asset;
		
		public GameMenu(TextureAtlas atlas) {
			asset = storeAssets(atlas);
		}
	}
	
	public class Scenarios {
		public Map<String, AtlasRegion> asset;
		
		public Scenarios(TextureAtlas atlas) {
			asset = storeAssets(atlas);
		}
	}
	
	public class MiniMap {
		public Map<String, AtlasRegion> asset;
		
		public MiniMap(TextureAtlas atlas) {
			asset = storeAssets(atlas);
		}
	}
	
	public class GameUtils {
		public Map<String, AtlasRegion> assets;
		
		public GameUtils(TextureAtlas atlas) {
			assets = storeAssets(atlas);
		}
	}
	
	/**
	 * Looks up six country flags plus an over variant of each, twelve keys in all. findRegion
	 * returns null for a name the atlas lacks, so a missing region becomes a null value under its
	 * key rather than an absent key.
	 */
	public class Flags {
		public final Map<String, AtlasRegion> assets;
		
		public Flags(TextureAtlas atlas) {
			assets = new HashMap<String, AtlasRegion>();
			
			assets.put("china", atlas.findRegion("china"));
			assets.put("france", atlas.findRegion("france"));
			assets.put("germany", atlas.findRegion("germany"));
			assets.put("spain", atlas.findRegion("spain"));
			assets.put("usa", atlas.findRegion("usa"));
			assets.put("russia", atlas.findRegion("russia"));
			assets.put("chinaover", atlas.findRegion("chinaover"));
			assets.put("franceover", atlas.findRegion("franceover"));
			assets.put("germanyover", atlas.findRegion("germanyover"));
			assets.put("spainover", atlas.findRegion("spainover"));
			assets.put("usaover", atlas.findRegion("usaover"));
			assets.put("russiaover", atlas.findRegion("russiaover"));
		}
	}

	public class CombatPopUp {
		public Map<String, AtlasRegion> asset;
		
		public CombatPopUp(TextureAtlas atlas) {
			asset = storeAssets(atlas);
		}
	}
	
	public class TargetSelectionPopUp {
		public Map<String, AtlasRegion> asset;
		
		public TargetSelectionPopUp(TextureAtlas atlas) {
			asset = storeAssets(atlas);
		}
	}
	
	public class ButtonAssets {
		public Map<String, AtlasRegion> button;
		
		public ButtonAssets(TextureAtlas atlas) {
			button = storeAssets(atlas);
		}
		
	}
	
	public class TurnCounter {
		/**
		 * The map is created at field initialisation, before the constructor body adds the three
		 * named regions.
		 */
		public Map<String, AtlasRegion> asset = new HashMap<String, AtlasRegion>();
		
		public TurnCounter(TextureAtlas atlas) {
			asset.put("numbers", atlas.findRegion("numbers"));
			asset.put("turnmarker", atlas.findRegion("turnmarker"));
			asset.put("endgamemarker", atlas.findRegion("endgamemarker"));
		}
	}
	
	/**
	 * Keys are nationality words plus background. They differ from the country names used by Flags
	 * and Victory, so callers must use these exact strings.
	 */
	public class TurnDisplay {
		public Map<String, AtlasRegion> asset = new HashMap<String, AtlasRegion>();
		
		public TurnDisplay(TextureAtlas atlas) {
			asset.put("british", atlas.findRegion("british"));
			asset.put("german", atlas.findRegion("german"));
			asset.put("japanese", atlas.findRegion("japanese"));
			asset.put("russian", atlas.findRegion("russian"));
			asset.put("american", atlas.findRegion("american"));
			asset.put("background", atlas.findRegion("background"));
		}
	}

	/**
	 * Keys are the die faces spelled out, one to six, so a roll of 4 is looked up under four.
	 */
	public class RedDice {
		public final Map<String, AtlasRegion> assets;
		
		public RedDice(TextureAtlas atlas) {
			assets = new HashMap<String, AtlasRegion>();
			
			assets.put("one", atlas.findRegion("one"));
			assets.put("two", atlas.findRegion("two"));
			assets.put("three", atlas.findRegion("three"));
			assets.put("four", atlas.findRegion("four"));
			assets.put("five", atlas.findRegion("five"));
			assets.put("six", atlas.findRegion("six"));
		}
	}

	/**
	 * Uses the same six face keys as RedDice, read from the blue dice atlas.
	 */
	public class BlueDice {
		public final Map<String, AtlasRegion> assets;
		
		public BlueDice(TextureAtlas atlas) {
			assets = new HashMap<String, AtlasRegion>();
			
			assets.put("one", atlas.findRegion("one"));
			assets.put("two", atlas.findRegion("two"));
			assets.put("three", atlas.findRegion("three"));
			assets.put("four", atlas.findRegion("four"));
			assets.put("five", atlas.findRegion("five"));
			assets.put("six", atlas.findRegion("six"));
		}
	}

	/**
	 * Two sizes times three states give six keys, for example largehover.
	 */
	public class ButtonShadow {
		public final Map<String, AtlasRegion> asset;
		
		public ButtonShadow(TextureAtlas atlas) {
			asset = new HashMap<String, AtlasRegion>();
			
			asset.put("smallselected", atlas.findRegion("smallselected"));
			asset.put("smallhover", atlas.findRegion("smallhover"));
			asset.put("smalldisabled", atlas.findRegion("smalldisabled"));
			asset.put("largeselected", atlas.findRegion("largeselected"));
			asset.put("largehover", atlas.findRegion("largehover"));
			asset.put("largedisabled", atlas.findRegion("largedisabled"));
		}
	}

	/**
	 * Nine combat outcome and action icons, each keyed by its region name.
	 */
	public class CombatIcons {
		public final Map<String, AtlasRegion> asset;
		
		public CombatIcons(TextureAtlas atlas) {
			asset = new HashMap<String, AtlasRegion>();
			
			asset.put("casualties", atlas.findRegion("casualties"));
			asset.put("destroyed", atlas.findRegion("destroyed"));
			asset.put("immobile", atlas.findRegion("immobile"));
			asset.put("missed", atlas.findRegion("missed"));
			asset.put("nodamage", atlas.findRegion("nodamage"));
			asset.put("pinned", atlas.findRegion("pinned"));
			asset.put("rally", atlas.findRegion("rally"));
			asset.put("merge", atlas.findRegion("merge"));
			asset.put("assault", atlas.findRegion("assault"));
		}
	}

	/**
	 * Eleven levels, smoke0 to smoke10, each with plain, pressed and disabled forms, 33 keys in
	 * all. The key for level n is smoke plus n plus the state suffix, so level 3 pressed is
	 * smoke3pressed.
	 */
	public class SmokeButton {
		public final Map<String, AtlasRegion> asset;
		
		public SmokeButton(TextureAtlas atlas) {
			asset = new HashMap<String, AtlasRegion>();
			
			asset.put("smoke0", atlas.findRegion("smoke0"));
			asset.put("smoke0pressed", atlas.findRegion("smoke0pressed"));
			asset.put("smoke0disabled", atlas.findRegion("smoke0disabled"));
			asset.put("smoke1", atlas.findRegion("smoke1"));
			asset.put("smoke1pressed", atlas.findRegion("smoke1pressed"));
			asset.put("smoke1disabled", atlas.findRegion("smoke1disabled"));
			asset.put("smoke2", atlas.findRegion("smoke2"));
			asset.put("smoke2pressed", atlas.findRegion("smoke2pressed"));
			asset.put("smoke2disabled", atlas.findRegion("smoke2disabled"));
			asset.put("smoke3", atlas.findRegion("smoke3"));
			asset.put("smoke3pressed", atlas.findRegion("smoke3pressed"));
			asset.put("smoke3disabled", atlas.findRegion("smoke3disabled"));
			asset.put("smoke4", atlas.findRegion("smoke4"));
			asset.put("smoke4pressed", atlas.findRegion("smoke4pressed"));
			asset.put("smoke4disabled", atlas.findRegion("smoke4disabled"));
			asset.put("smoke5", atlas.findRegion("smoke5"));
			asset.put("smoke5pressed", atlas.findRegion("smoke5pressed"));
			asset.put("smoke5disabled", atlas.findRegion("smoke5disabled"));
			asset.put("smoke6", atlas.findRegion("smoke6"));
			asset.put("smoke6pressed", atlas.findRegion("smoke6pressed"));
			asset.put("smoke6disabled", atlas.findRegion("smoke6disabled"));
			asset.put("smoke7", atlas.findRegion("smoke7"));
			asset.put("smoke7pressed", atlas.findRegion("smoke7pressed"));
			asset.put("smoke7disabled", atlas.findRegion("smoke7disabled"));
			asset.put("smoke8", atlas.findRegion("smoke8"));
			asset.put("smoke8pressed", atlas.findRegion("smoke8pressed"));
			asset.put("smoke8disabled", atlas.findRegion("smoke8disabled"));
			asset.put("smoke9", atlas.findRegion("smoke9"));
			asset.put("smoke9pressed", atlas.findRegion("smoke9pressed"));
			asset.put("smoke9disabled", atlas.findRegion("smoke9disabled"));
			asset.put("smoke10", atlas.findRegion("smoke10"));
			asset.put("smoke10pressed", atlas.findRegion("smoke10pressed"));
			asset.put("smoke10disabled", atlas.findRegion("smoke10disabled"));
		}
	}

	/**
	 * Keys are full country names with spaces, such as United Kingdom, used exactly as written,
	 * plus a background region.
	 */
	public class Victory {
		public final Map<String, AtlasRegion> asset;
		
		public Victory(TextureAtlas atlas) {
			asset = new HashMap<String, AtlasRegion>();
			
			asset.put("background", atlas.findRegion("background"));
			asset.put("United Kingdom", atlas.findRegion("United Kingdom"));
			asset.put("Germany", atlas.findRegion("Germany"));
			asset.put("United States", atlas.findRegion("United States"));
			asset.put("Soviet Union", atlas.findRegion("Soviet Union"));
		}
	}
	
}
