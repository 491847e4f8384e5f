/*
 * Singleton holding named texture regions from three effect atlases in public maps. assignAssets
 * fetches each atlas from the AssetManager and builds one inner holder per atlas. The holder
 * fields stay null until that call, so the atlases must already be loaded into the manager first.
 * Each holder's constructor looks up a fixed set of region names and stores each region under the
 * same name as its key.
 */
package com.norroren.valorandvictory.AssetLoaders;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashMap;
import java.util.Map;

public class EffectsLoader {
	public static final EffectsLoader instance = new EffectsLoader();
	private EffectsLoader() {}

	public void assignAssets(AssetManager assetManager) {
		// AssetManager.get throws if this atlas was not queued and fully loaded beforehand.
		TextureAtlas textureAtlas = assetManager.get("effects/nighteffect.txt");
		nightEffectAssets = new NightEffectAssets(textureAtlas);

		textureAtlas = assetManager.get("effects/replayassets.txt");
		replayAssets = new ReplayAssets(textureAtlas);

		textureAtlas = assetManager.get("effects/stackselection.txt");
		stackSelectionAssets = new StackSelectionAssets(textureAtlas);
	}

	public NightEffectAssets nightEffectAssets;
	/**
	 * Inner, non-static classes, so every holder instance is tied to the singleton that created
	 * it.
	 */
	public class NightEffectAssets {
		public final Map<String, TextureAtlas.AtlasRegion> assets;

		public NightEffectAssets(TextureAtlas textureAtlas) {
			assets = new HashMap<String, TextureAtlas.AtlasRegion>();

			// findRegion returns null for a name the atlas lacks, so a missing region is stored as
			// a null value instead of failing here.
			assets.put("0", textureAtlas.findRegion("0"));
			assets.put("1", textureAtlas.findRegion("1"));
			assets.put("2", textureAtlas.findRegion("2"));
			assets.put("3", textureAtlas.findRegion("3"));
			assets.put("4", textureAtlas.findRegion("4"));
			assets.put("5", textureAtlas.findRegion("5"));
			assets.put("6", textureAtlas.findRegion("6"));
			assets.put("7", textureAtlas.findRegion("7"));
			assets.put("8", textureAtlas.findRegion("8"));

		}
	}

	public ReplayAssets replayAssets;
	public class ReplayAssets {
		public final Map<String, TextureAtlas.AtlasRegion> assets;

		public ReplayAssets(TextureAtlas textureAtlas) {
			assets = new HashMap<String, TextureAtlas.AtlasRegion>();

			assets.put("0", textureAtlas.findRegion("0"));
			assets.put("1", textureAtlas.findRegion("1"));
			assets.put("2", textureAtlas.findRegion("2"));
			assets.put("3", textureAtlas.findRegion("3"));
			assets.put("4", textureAtlas.findRegion("4"));
			assets.put("5", textureAtlas.findRegion("5"));
			assets.put("assault", textureAtlas.findRegion("assault"));
			assets.put("crossfire", textureAtlas.findRegion("crossfire"));

		}
	}

	public StackSelectionAssets stackSelectionAssets;
	public class StackSelectionAssets {
		/**
		 * This holder's map is named asset, not assets as in the other two.
		 */
		public final Map<String, TextureAtlas.AtlasRegion> asset;

		public StackSelectionAssets(TextureAtlas textureAtlas) {

			asset = new HashMap<String, TextureAtlas.AtlasRegion>();

			asset.put("stackselection", textureAtlas.findRegion("stackselection"));
			asset.put("stacktarget", textureAtlas.findRegion("stacktarget"));

		}
	}



}
