/*
 * Renders a small, zoomed-out view of the current hex map and lets a click on it move the main
 * game camera there. The first show call builds the frame image on the stage and loads the tiled
 * map for the current map number, and later calls toggle visibility. While the map is visible,
 * update draws it through its own orthographic camera and adds a white outline at
 * rectPosX/rectPosY. touchDown turns a click into map coordinates, moves that outline and asks the
 * state engine to move the main camera.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.HexagonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.MapsLoader;
import com.norroren.valorandvictory.StateEngine;

public class MiniMap extends ApplicationAdapter implements InputProcessor{

    private final OrthographicCamera camera;

    private TiledMap tiledMap;
    private HexagonalTiledMapRenderer hexagonalTiledMapRenderer;
    private final StateEngine stateEngine;
    private final SpriteBatch batch;
    private Image miniMapFrame;
    private final Stage stage;
    /**
     * Gates both rendering in update and click handling; it stays false until show is first
     * called.
     */
    private boolean showMiniMap = false;

    private final ShapeRenderer shapeRenderer;
    /**
     * Lower-left corner of the white outline in minimap camera coordinates; 135 and 70 are also
     * the lower clamps used whenever it moves.
     */
    private float rectPosX = 135;
    private float rectPosY = 70;
    /**
     * Reused scratch vector: touchDown writes the unprojected click into it and touchUp reads it
     * back.
     */
    private final Vector3 tp = new Vector3();


    public MiniMap(StateEngine stateEngine, Stage stage) {
        this.camera = new OrthographicCamera();

        this.stage = stage;
        this.stateEngine = stateEngine;
        batch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();

        /** Set the zoom value and position of camera */

        camera.zoom = 40;
        camera.setToOrtho(false, 310, 210);
        // After setToOrtho the camera is centred at x 155, so this moves it to -(155 - 900) / 2 =
        // 372.5.
        camera.position.x = -(camera.position.x - 900)/2;
    }

    public void update() {
        if (showMiniMap) {
            camera.update();
            // Restricts rendering to the area starting at x 160, y 0 with a width of 3584 and a
            // height of 2968 in map units.
            hexagonalTiledMapRenderer.setView(camera.combined, (160), 0, 3584, 2968);
            hexagonalTiledMapRenderer.render();
            batch.setProjectionMatrix(camera.combined);
            shapeRenderer.setProjectionMatrix(camera.combined);

            batch.begin();
            batch.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.WHITE);
            // The outline has the screen's pixel size but is drawn in the zoomed minimap
            // coordinates.
            shapeRenderer.rect(rectPosX, rectPosY, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            shapeRenderer.end();
        }
    }

    private void initializeFrame() {

        NinePatch np = new NinePatch(AssetLoader.instance.miniMap.asset.get("frame"), 10, 10, 10, 10);
        miniMapFrame = new Image();

        miniMapFrame.setDrawable(new NinePatchDrawable(np));

        // Scales the 540 by 382 frame from a 1920 by 1080 reference. On a 1280 by 720 screen that
        // gives 360 by about 254.7, and the size is then divided by the main camera's zoom.
        float height = (382) *  ((float) Gdx.graphics.getHeight()/1080);
        float width = (540) *  ((float) Gdx.graphics.getWidth()/1920);

        miniMapFrame.setHeight(height/stateEngine.getCamera().zoom);
        miniMapFrame.setWidth(width/stateEngine.getCamera().zoom);
        miniMapFrame.setVisible(false);
        miniMapFrame.setPosition(Gdx.graphics.getWidth() - width, 0);

        stage.addActor(miniMapFrame);
    }

    public void show() {
        // The frame and map renderer are created only on the first call; every later call just
        // flips visibility.
        if (miniMapFrame == null) {
            initializeFrame();
            // The map is loaded by the time the minimap is first shown.
            tiledMap = MapsLoader.instance.getTiledMap(stateEngine.getMapUI().getMapNumber());
            hexagonalTiledMapRenderer = new HexagonalTiledMapRenderer(tiledMap);
        }
        if (showMiniMap) {
            showMiniMap = false;
            miniMapFrame.setVisible(false);
        } else {
            showMiniMap = true;
            miniMapFrame.setVisible(true);
        }
    }

    private void updateRectanglePosition(float x, float y ) {

        // Centres the outline on the clicked point and then clamps it. With a 1920-wide screen, a
        // click at x 2000 gives 1040, and any result above 3584 - 1920 = 1664 is held at 1664.
        rectPosX = x - Gdx.graphics.getWidth()/2;
        if (rectPosX > 3584 - Gdx.graphics.getWidth()) {
            rectPosX = 3584 - Gdx.graphics.getWidth();
        }
        if (rectPosX < 135) {
            rectPosX = 135;
        }
        rectPosY = y - Gdx.graphics.getHeight()/2  ;
        if (rectPosY > (2968 - Gdx.graphics.getHeight())) {
            rectPosY = (2968 - Gdx.graphics.getHeight());
        }
        if (rectPosY < 70) {
            rectPosY = 70;
        }
        // The main camera goes to the unclamped click point, so it can differ from where the
        // outline ends up.
        stateEngine.moveCamera(Math.round(x), Math.round(y));

    }

    /**
     * Shifts the outline by a delta and clamps it to x 135 to 1560 and y 70 to 1810, without
     * moving the main camera.
     */
    public void updateScreenPosition(float x, float y) {
        rectPosX += x;
        if (rectPosX > 1560)
            rectPosX = 1560;
        if (rectPosX < 135)
            rectPosX = 135;
        rectPosY += y;
        if (rectPosY > 1810)
            rectPosY = 1810;
        if (rectPosY < 70 )
            rectPosY = 70;
    }

    @Override
    public void dispose() {
        // Frees the batch and shape renderer created in the constructor.
        batch.dispose();
        shapeRenderer.dispose();
    }

    @Override
    public boolean keyDown (int keycode){
        return false;
    }

    @Override
    public boolean keyUp (int keycode){
        return false;
    }

    @Override
    public boolean keyTyped (char character){
        return false;
    }

    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button){
        if (showMiniMap) {
            camera.unproject(tp.set(screenX, screenY, 0));
            // Clicks left of x 60 or above y 3340 in map coordinates are not consumed, so other
            // input processors can still receive them.
            if (tp.x < 60 || tp.y > 3340) {
                return false;
            }
            updateRectanglePosition(tp.x, tp.y);
            return true;
        }
        return false;
    }

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button){
        if (showMiniMap) {
            // Uses the same bounds as touchDown, but tests the coordinates stored by the latest
            // touchDown, not the release point.
            return !(tp.x < 60) && !(tp.y > 3340);
        }
        return false;
    }

    @Override
    public boolean touchDragged (int screenX, int screenY, int pointer){
        return false;
    }

    @Override
    public boolean mouseMoved (int screenX, int screenY){
        return false;
    }

    @Override
    public boolean scrolled (float amountX, float amountY){
        return false;
    }
}
