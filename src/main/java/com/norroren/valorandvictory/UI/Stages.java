/*
 * Creates and owns the sixteen scene2d stages the game draws, each with its own ScreenViewport,
 * and hands them out through getters. setStageCamera splits the stages between a map camera and a
 * HUD camera. updateStages then moves the map-camera stages to a given position and zoom and
 * refreshes every camera, and clearAllStages empties all of them. The stages repositioned in
 * updateStages are exactly the twelve left on the map camera; the four on the HUD camera only get
 * update().
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.norroren.valorandvictory.Utilities.GamePreferences;

/**
 * Container class that holds all of the stages
 *
 */
public class Stages {

    private Stage HudUIStage;
    private Stage mapAdditionsStage;
    private Stage  VehicleStage;
    private Stage UnitStage;
    /**
     * Created at declaration rather than in the constructor, so it exists before the constructor
     * body runs; otherwise it is treated like the other stages.
     */
    private Stage UnitMovementStage = new Stage(new ScreenViewport());
    private Stage  EffectsStage;
    private Stage  EffectsStage2;
    private Stage weatherStage;
    private Stage scenarioEditorStage;
    private Stage popUpStage;
    private Stage tutorialStageFixed;
    private Stage tutorialStageFloating;
    private Stage consoleStage;
    private Stage historyOverlay;
    private Stage firingLaneMarkerStage;
    private Stage backgroundStage;


    public Stages() {
        UnitStage = new Stage(new ScreenViewport());
        VehicleStage = new Stage(new ScreenViewport());
        EffectsStage = new Stage(new ScreenViewport());
        EffectsStage2 = new Stage(new ScreenViewport());
        weatherStage = new Stage(new ScreenViewport());
        HudUIStage = new Stage(new ScreenViewport());
        mapAdditionsStage = new Stage(new ScreenViewport());
        scenarioEditorStage = new Stage(new ScreenViewport());
        firingLaneMarkerStage = new Stage(new ScreenViewport());
        backgroundStage = new Stage(new ScreenViewport());
        popUpStage = new Stage(new ScreenViewport());
        tutorialStageFixed = new Stage(new ScreenViewport());
        tutorialStageFloating = new Stage(new ScreenViewport());
        consoleStage = new Stage(new ScreenViewport());
        historyOverlay = new Stage(new ScreenViewport());
    }

    /**
     * Writes cameraVectorPosition and camera.zoom into each map-following stage's camera and
     * recomputes its matrices with update(); only the zoom is read from the camera argument. The
     * casts need each camera to be an OrthographicCamera. That holds for the ScreenViewport
     * default, and after setStageCamera only if the camera passed there is orthographic.
     */
    public void updateStages(Vector3 cameraVectorPosition, OrthographicCamera camera ) {
        ((OrthographicCamera)scenarioEditorStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)scenarioEditorStage.getCamera()).zoom = camera.zoom;
        scenarioEditorStage.getCamera().update();

        ((OrthographicCamera)mapAdditionsStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)mapAdditionsStage.getCamera()).zoom = camera.zoom;
        mapAdditionsStage.getCamera().update();

        ((OrthographicCamera)UnitStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)UnitStage.getCamera()).zoom = camera.zoom;
        UnitStage.getCamera().update();

        ((OrthographicCamera)VehicleStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)VehicleStage.getCamera()).zoom = camera.zoom;
        VehicleStage.getCamera().update();

        ((OrthographicCamera)EffectsStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)EffectsStage.getCamera()).zoom = camera.zoom;
        EffectsStage.getCamera().update();

        ((OrthographicCamera)EffectsStage2.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)EffectsStage2.getCamera()).zoom = camera.zoom;
        EffectsStage2.getCamera().update();

        ((OrthographicCamera)weatherStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)weatherStage.getCamera()).zoom = camera.zoom;
        weatherStage.getCamera().update();

        // UnitMovementStage is not repositioned, because setStageCamera ends by giving it the HUD
        // camera.
        UnitMovementStage.getCamera().update();

        ((OrthographicCamera)consoleStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)consoleStage.getCamera()).zoom = camera.zoom;
        consoleStage.getCamera().update();

        ((OrthographicCamera)firingLaneMarkerStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)firingLaneMarkerStage.getCamera()).zoom = camera.zoom;
        firingLaneMarkerStage.getCamera().update();

        ((OrthographicCamera)backgroundStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)backgroundStage.getCamera()).zoom = camera.zoom;
        backgroundStage.getCamera().update();

        ((OrthographicCamera)tutorialStageFloating.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)tutorialStageFloating.getCamera()).zoom = camera.zoom;
        tutorialStageFloating.getCamera().update();

        ((OrthographicCamera)historyOverlay.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera)historyOverlay.getCamera()).zoom = camera.zoom;
        historyOverlay.getCamera().update();

        // The HUD-camera stages keep their own position and zoom; update only refreshes their
        // matrices.
        popUpStage.getCamera().update();
        HudUIStage.getCamera().update();
        tutorialStageFixed.getCamera().update();
    }

    public void setStageCamera(Camera camera, Camera hudCamera ) {
        // In windowed mode, each viewport's screen size is set to the current window size. In full
        // screen this step is skipped and the viewports keep whatever size they already had.
        if(!GamePreferences.isFullScreen()) {
            UnitMovementStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            UnitStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            VehicleStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            EffectsStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            EffectsStage2.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            weatherStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            HudUIStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            mapAdditionsStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            scenarioEditorStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            firingLaneMarkerStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            backgroundStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            popUpStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            tutorialStageFixed.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            tutorialStageFloating.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            consoleStage.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
            historyOverlay.getViewport().setScreenSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        }

        // Stages that scroll and zoom with the map get the map camera, so moving that camera moves
        // all of them together.
        UnitMovementStage.getViewport().setCamera(camera);
        UnitStage.getViewport().setCamera(camera);
        VehicleStage.getViewport().setCamera(camera);
        EffectsStage.getViewport().setCamera(camera);
        EffectsStage2.getViewport().setCamera(camera);
        weatherStage.getViewport().setCamera(camera);
        mapAdditionsStage.getViewport().setCamera(camera);
        scenarioEditorStage.getViewport().setCamera(camera);
        firingLaneMarkerStage.getViewport().setCamera(camera);
        backgroundStage.getViewport().setCamera(camera);
        historyOverlay.getViewport().setCamera(camera);

        HudUIStage.getViewport().setCamera(hudCamera);
        popUpStage.getViewport().setCamera(hudCamera);
        // This replaces the map camera set for UnitMovementStage above, so that stage ends on the
        // HUD camera, which matches updateStages not repositioning it.
        UnitMovementStage.getViewport().setCamera(hudCamera);
        tutorialStageFixed.getViewport().setCamera(hudCamera);


        // These two also follow the map camera, which is why updateStages repositions them.
        tutorialStageFloating.getViewport().setCamera(camera);
        consoleStage.getViewport().setCamera(camera);
    }

    public Stage getHudUIStage() {
        return HudUIStage;
    }
    public Stage getUnitStage() {
        return UnitStage;
    }
    public Stage getVehicleStage() {return  VehicleStage;}
    public Stage getEffectsStage() {
        return EffectsStage;
    }
    public Stage getEffectsStage2() {return EffectsStage2;}
    public Stage getWeatherStage() {return weatherStage;}
    public Stage getScenarioEditorStage() {
        return scenarioEditorStage;
    }
    public Stage getUnitMovementStage() {return UnitMovementStage;}
    public Stage getMapAdditionsStage() {return mapAdditionsStage;}
    public Stage getFiringLaneMarkerStage() {return firingLaneMarkerStage;}
    public Stage getBackgroundStage() {return backgroundStage;}
    public Stage getPopUpStage() {
        return popUpStage;
    }
    public Stage getTutorialStageFixed() {return tutorialStageFixed;}
    public Stage getTutorialStageFloating() {
        return tutorialStageFloating;
    }
    public Stage getConsoleStage() {
        return consoleStage;
    }
    public Stage getHistoryOverlay() {
        return historyOverlay;
    }


    /**
     * Removes the actors from every stage but keeps the Stage objects and their viewports and
     * cameras, so the same stages can be filled again.
     */
    public void clearAllStages() {
        UnitMovementStage.clear();
        UnitStage.clear();
        VehicleStage.clear();
        EffectsStage.clear();
        EffectsStage2.clear();
        weatherStage.clear();
        HudUIStage.clear();
        mapAdditionsStage.clear();
        scenarioEditorStage.clear();
        firingLaneMarkerStage.clear();
        backgroundStage.clear();
        popUpStage.clear();
        tutorialStageFloating.clear();
        tutorialStageFixed.clear();
        consoleStage.clear();
        historyOverlay.clear();
    }

    /**
     * Once setStageCamera has run, popUpStage's camera is hudCamera, so this 0.5 zoom also reaches
     * the HUD, unit-movement and fixed tutorial stages. At zoom 0.5 an orthographic camera shows
     * half the width and height, so actors appear twice as large.
     */
    public void resize() {
        ((OrthographicCamera)popUpStage.getCamera()).zoom = .5f;
    }
}
