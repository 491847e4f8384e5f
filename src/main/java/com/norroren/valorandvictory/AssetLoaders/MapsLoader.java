/*
 * Singleton cache of Tiled maps taken from an AssetManager, keyed by full asset path and looked up
 * by map name.
 */
package com.norroren.valorandvictory.AssetLoaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Iterator;

public class MapsLoader implements Disposable, AssetErrorListener {

	private HashMap<String, TiledMap> mapTileMaps;

	//  private constructor to avoid client applications to use constructor
	private MapsLoader() {
		mapTileMaps = new HashMap<>();
	}
	public static final MapsLoader instance = new MapsLoader();

	public void assignAssets(AssetManager assetManager) {

		// Every name the manager lists is copied in under its path, whatever its type, and a path
		// already present keeps its first value.
		Iterator<String> mapFiles = assetManager.getAssetNames().iterator();

		while(mapFiles.hasNext()){
			String asset = mapFiles.next();
			if(!mapTileMaps.containsKey(asset)){
				mapTileMaps.put(asset, assetManager.get(asset));
			}
		}

	}

	public TiledMap getTiledMap(String map){
		// For map "x" this looks up assets/maps/x/x.tmx and returns null if that path was never
		// cached.
		return mapTileMaps.get("assets/maps/"+map+"/"+map+".tmx");
	}

	public HashMap<String, TiledMap> getMaps(){
		// Returns the cache map itself, so changes made by callers affect later lookups.
		return mapTileMaps;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {

	}
}
