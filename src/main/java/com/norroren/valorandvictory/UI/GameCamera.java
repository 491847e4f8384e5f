/*
 * Creates orthographic cameras sized to the current window: a menu camera, and for play a
 * pixel-scale HUD camera plus a world camera centred on the map. Each getter builds new camera
 * objects and overwrites the camera field, and getHudCamera returns null until getGameCamera has
 * run.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;

public class GameCamera {

    private OrthographicCamera camera, hudCamera;

    private StateEngine stateEngine;

    public GameCamera(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    public OrthographicCamera getMenuCamera() {
        camera = new OrthographicCamera();

        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        switch (Gdx.app.getType()) {
            case Android:
                // On Android and iOS the visible width is always 1872 world units: viewport width
                // times zoom equals 1872, so a 936-pixel screen gets zoom 2.
                camera.zoom = 1872f / Gdx.graphics.getWidth();
                break;
            case iOS:
                camera.zoom = 1872f / Gdx.graphics.getWidth();
                break;
            case Desktop:
                // Desktop windows under 800 pixels tall are zoomed out by 1.2 to fit more of the
                // menu.
                if (Gdx.graphics.getHeight() < 800)
                    camera.zoom = 1.2f;
                else
                    camera.zoom = 1f;
                break;
            default:
                camera.zoom = 1f;
        }

        // Scaling the centre by zoom keeps the view's bottom-left at the origin; for example a
        // 1000-wide window at zoom 1.2 centres at x 600, showing 0 to 1200.
        camera.position.set((Gdx.graphics.getWidth() / 2) * camera.zoom, (Gdx.graphics.getHeight() / 2) * camera.zoom, 0f);
        camera.update();
        return camera;
    }

    public OrthographicCamera getGameCamera() {

        hudCamera = new OrthographicCamera();
        // The HUD camera has no zoom, so one unit is one screen pixel and it is centred on the
        // window.
        hudCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        hudCamera.position.set((Gdx.graphics.getWidth() / 2), (Gdx.graphics.getHeight() / 2), 0f);
        hudCamera.update();

        camera = new OrthographicCamera();
        float height = Gdx.graphics.getHeight();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Logger.getInstance().writeLogs("We are running on: " + Gdx.app.getType());
        Logger.getInstance().writeLogs("Screen Size: " + Gdx.graphics.getWidth() + "," +
                Gdx.graphics.getHeight());

        switch (Gdx.app.getType()) {
            case Android:
                camera.zoom = 1872f / Gdx.graphics.getWidth();
                break;
            case iOS:
                camera.zoom = 1872f / Gdx.graphics.getWidth();
                break;
            case Desktop:
                camera.zoom = 1f;
                break;
            default:
                camera.zoom = 1f;
                break;
        }
        Logger.getInstance().writeLogs("Camera Zoom: " + camera.zoom);

        // Map size comes from the state engine's map UI, which must already exist when this is
        // called.
        int mapWidth = stateEngine.getMapUI().getWidth();
        int mapHeight = stateEngine.getMapUI().getHeight();

        System.out.println("Map width = " + mapWidth);
        System.out.println("Map height = " + mapHeight);

        // Integer division rounds the centre down for odd map sizes, so a 101-wide map centres at
        // x 50.
        camera.position.set(mapWidth / 2, mapHeight / 2, 0f);
        camera.update();
        return camera;
    }

    public OrthographicCamera getHudCamera() {
        return hudCamera;
    }
}
