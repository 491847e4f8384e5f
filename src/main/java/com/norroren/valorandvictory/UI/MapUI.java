/*
 * Loads a hex tile map by name and exposes it to the game. initializeMap fetches the map from
 * MapsLoader, rebuilds the hexagonal renderer, derives pixel size and camera limits from the tile
 * counts, and loads an optional background image into the StateEngine's background stage. update
 * draws the map each frame from the StateEngine camera, and loadTileData turns tile properties
 * into Hex objects keyed by their coordinates. initializeMap must run before update, loadTileData,
 * setShowsHexes or resizeMap, which use the map, renderer and layer it sets.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.maps.tiled.renderers.HexagonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoaders.MapsLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;

import java.util.HashMap;
import java.util.Map;

public class MapUI extends ScreenAdapter {
    private TiledMap tiledMap;
    private HexagonalTiledMapRenderer hexagonalTiledMapRenderer;
    private TiledMapTileLayer hexLayer;
    /**
     * Camera limits in world units, set by initializeMap and recomputed by resizeMap from the
     * current zoom and screen size.
     */
    private float mapBottom, mapLeft, mapRight, mapTop;
    private int numberHexRows, numberHexColumns;
    private final String tag = "MapUI::";
    private final StateEngine stateEngine;
    private String mapNumber;
    private Map<String, Hex> hexesMap;
    /**
     * Pixel size of the whole map, used to center the background image.
     */
    private int width, height;
    private Image backgroundImage;
    private Stage backgroundStage;

    public MapUI(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        stateEngine.setMapUI(this);
        Logger.getInstance().writeLogs("Initializing MapUI");
    }

    public void initializeMap(String map) {
        setMapNumber(map);
        Logger.getInstance().writeLogs("Initializing MapUI");
        tiledMap = MapsLoader.instance.getTiledMap(map);

        // The previous renderer is released before a new one replaces it; the TiledMap itself
        // comes from MapsLoader and is not disposed here.
        if (hexagonalTiledMapRenderer != null) {
            hexagonalTiledMapRenderer.dispose();
        }
        hexagonalTiledMapRenderer = new HexagonalTiledMapRenderer(tiledMap);
        tiledMap.getTileSets().getTileSet(0).size();
        // The map's height and width properties give its size in tiles, read here as row and
        // column counts.
        numberHexRows = Integer.parseInt(tiledMap.getProperties().get("height").toString());
        numberHexColumns = Integer.parseInt(tiledMap.getProperties().get("width").toString());
        // hex columns overlap, so each column after the first adds three quarters of a hex width
        width = (numberHexColumns - 1) * Math.round(117.0f) + Math.round(156.0f);
        // Rows are 136 units tall plus 68 more; for 8 rows this gives 8 * 136 + 68 = 1156.
        height = numberHexRows * Math.round(136.0f) + 68;
        stateEngine.centerCamera();
        // Each limit offsets a map extent by half the viewport in world units, where the pixel
        // halving is integer division done before multiplying by zoom. With 10 rows, a 720-pixel
        // screen and zoom 1, mapTop is 1360 - 360 = 1000 and mapBottom is 360 + 136 = 496.
        mapTop = numberHexRows * 136.0f - (Gdx.graphics.getHeight() / 2 * stateEngine.getCamera().zoom);
        mapBottom = Gdx.graphics.getHeight() / 2 * stateEngine.getCamera().zoom + 136.0f;
        mapRight = numberHexColumns * 117.0f - (Gdx.graphics.getWidth() / 2 * stateEngine.getCamera().zoom) + 8.0f - 25;
        mapLeft = Gdx.graphics.getWidth() / 2 * stateEngine.getCamera().zoom + 78.0f - 25;

        // Layer index 1 is kept as hexLayer and starts visible; setShowsHexes later toggles it,
        // and the renderer skips invisible layers.
        hexLayer = (TiledMapTileLayer) tiledMap.getLayers().get(1);
        hexLayer.setVisible(true);

        Logger.getInstance().writeLogs("Finished Initializing MapUI");

        // Runs last because it centers the image using the width and height computed above.
        loadMapBackground(map);
    }

    private void loadMapBackground(String map){
        // For map 3 the file looked up is /assets/maps/3/3background.png in local storage.
        String mapBackgroundFilename = map + "background.png";
        FileHandle mapFolder = Gdx.files.local("/assets/maps/" +map);
        FileHandle mapBackground = mapFolder.child(mapBackgroundFilename);

        backgroundStage = stateEngine.getStages().getBackgroundStage();
        // Clearing removes the previous map's background actor before a new one may be added.
        backgroundStage.clear();

        // The old texture is disposed because this class created it; dropping the Image alone
        // would not free it.
        if (backgroundImage != null) {
            ((TextureRegionDrawable) backgroundImage.getDrawable()).getRegion().getTexture().dispose();
        }
        backgroundImage = null;


        // A missing file leaves the stage empty and backgroundImage null, which the dispose check
        // on the next call relies on.
        if(mapBackground.exists()){
            Texture texture = new Texture(mapBackground);
            backgroundImage = new Image(texture);
            // width/2 is integer division, so for width 1209 and a 1000-pixel image x is 604 - 500
            // = 104.
            backgroundImage.setPosition(width/2-backgroundImage.getWidth()/2,height/2-backgroundImage.getHeight()/2);
            backgroundStage.addActor(backgroundImage);
        }

    }

    public void update() {
        // The view is taken from the camera every frame so panning and zoom show up in this
        // render.
        hexagonalTiledMapRenderer.setView(stateEngine.getCamera());
        hexagonalTiledMapRenderer.render();
    }

    /**
     * Walks every tile in every tile set, not the cells placed on a layer, building one Hex per
     * tile whose Hex property is present and non-empty. Each call makes a fresh map, also kept for
     * getHexMap; a tile with the same coordinates as an earlier one replaces it.
     */
    public Map<String, Hex> loadTileData() {
        Logger.getInstance().writeLogs(tag + "Loading Tile data into HexLayer");
        hexesMap = new HashMap<>();

        TiledMapTileLayer layer = (TiledMapTileLayer) tiledMap.getLayers().get(0);
        TiledMapTileSets tiledMapTileSets = tiledMap.getTileSets();

        for (TiledMapTileSet tiledMapTileSet : tiledMapTileSets) {
            for (TiledMapTile tile : tiledMapTileSet) {
                if (tile.getProperties().containsKey("Hex") && !tile.getProperties().get("Hex").toString().isEmpty()) {

                    Hex hex = new Hex();

                    hex.setHexCoords(tile.getProperties().get("Hex").toString());
                    // Each property below is read through toString, so a Hex tile must define all
                    // of them; parseBoolean yields true only for true in any letter case.
                    hex.setBridge(Boolean.parseBoolean(tile.getProperties().get("Bridge").toString()));
                    hex.setBuilding(Boolean.parseBoolean(tile.getProperties().get("Building").toString()));
                    hex.setFarmland(Boolean.parseBoolean(tile.getProperties().get("Farmland").toString()));
                    hex.setHedgeEdgeBottom(Boolean.parseBoolean(tile.getProperties().get("HedgeBottom").toString()));
                    hex.setHedgeEdgeBottomLeft(Boolean.parseBoolean(tile.getProperties().get("HedgeBottomLeft").toString()));
                    hex.setHedgeEdgeTop(Boolean.parseBoolean(tile.getProperties().get("HedgeTop").toString()));
                    hex.setHedgeEdgeTopLeft(Boolean.parseBoolean(tile.getProperties().get("HedgeTopLeft").toString()));
                    hex.setHedgeEdgeTopRight(Boolean.parseBoolean(tile.getProperties().get("HedgeTopRight").toString()));
                    hex.setHedgeEdgeBottomRight(Boolean.parseBoolean(tile.getProperties().get("HedgeBottomRight").toString()));
                    hex.setHillLevel1(Boolean.parseBoolean(tile.getProperties().get("HillLevel1").toString()));
                    hex.setHillLevel2(Boolean.parseBoolean(tile.getProperties().get("HillLevel2").toString()));
                    hex.setImpassableFeature(Boolean.parseBoolean(tile.getProperties().get("ImpassableWaterFeature").toString()));
                    hex.setOpenGround(Boolean.parseBoolean(tile.getProperties().get("OpenGround").toString()));
                    hex.setOrchard(Boolean.parseBoolean(tile.getProperties().get("Orchard").toString()));
                    hex.setHaystack(Boolean.parseBoolean(tile.getProperties().get("HayStack").toString()));
                    hex.setWallEdgeBottomRight(Boolean.parseBoolean(tile.getProperties().get("WallBottomRight").toString()));
                    hex.setWallEdgeBottom(Boolean.parseBoolean(tile.getProperties().get("WallBottom").toString()));
                    hex.setWallEdgeBottomLeft(Boolean.parseBoolean(tile.getProperties().get("WallBottomLeft").toString()));
                    hex.setWallEdgeTop(Boolean.parseBoolean(tile.getProperties().get("WallTop").toString()));
                    hex.setWallEdgeTopLeft(Boolean.parseBoolean(tile.getProperties().get("WallTopLeft").toString()));
                    hex.setWallEdgeTopRight(Boolean.parseBoolean(tile.getProperties().get("WallTopRight").toString()));
                    hex.setRoad(Boolean.parseBoolean(tile.getProperties().get("Road").toString()));
                    hex.setStream(Boolean.parseBoolean(tile.getProperties().get("Stream").toString()));
                    hex.setWoods(Boolean.parseBoolean(tile.getProperties().get("Woods").toString()));

                    // setHexPosition returns the Hex to keep, so its result replaces the local
                    // reference.
                    hex = HexHelper.setHexPosition(hex, stateEngine);

                    int x = Integer.parseInt(tile.getProperties().get("SmokeCoordX").toString());
                    int y = Integer.parseInt(tile.getProperties().get("SmokeCoordY").toString());

                    // Only a positive x sets a smoke position; 0 or a negative x leaves it unset,
                    // whatever y is.
                    if (x > 0) {
                        hex.setSmokePosition(new Vector2(x, y));
                    }

                    hexesMap.put(hex.getHexCoords(), hex);
                }
            }
        }
        return hexesMap;
    }

    public void setShowsHexes(boolean showsHexes) {
        hexLayer.setVisible(showsHexes);
    }

    public float getMapBottom() {
        return mapBottom;
    }

    public float getMapLeft() {
        return mapLeft;
    }

    public float getMapRight() {
        return mapRight;
    }

    public float getMapTop() {
        return mapTop;
    }

    public int getNumberHexRows() {
        return numberHexRows;
    }

    public int getNumberHexColumns() {
        return numberHexColumns;
    }

    /**
     * Uses offsets of 68 and 117 where initializeMap uses 136, 78 - 25 and 8 - 25, so limits after
     * this call differ from those right after loading.
     */
    public void resizeMap() {
        mapTop = numberHexRows * 136.0f - (Gdx.graphics.getHeight() / 2 * stateEngine.getCamera().zoom);
        mapBottom = Gdx.graphics.getHeight() / 2 * stateEngine.getCamera().zoom + 68.0f;
        mapRight = numberHexColumns * 117.0f - (Gdx.graphics.getWidth() / 2 * stateEngine.getCamera().zoom);
        mapLeft = Gdx.graphics.getWidth() / 2 * stateEngine.getCamera().zoom + 117.0f;
    }

    public String getMapNumber() {
        return mapNumber;
    }

    public void setMapNumber(String mapNumber) {
        this.mapNumber = mapNumber;
    }

    public Map<String, Hex> getHexMap(){
        return hexesMap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
