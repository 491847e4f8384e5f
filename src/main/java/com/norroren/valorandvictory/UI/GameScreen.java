/*
 * Screen whose constructor asks the state engine to set up either the scenario editor or a game,
 * new or loaded, and whose render call then drives one of two paths each frame. The game path
 * updates systems and acts and draws many stages in a fixed order, and the editor path updates and
 * draws only the scenario editor. Both paths are skipped while paused, but the screen is still
 * cleared to black and the camera is still updated.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.CenterScreen;
import com.norroren.valorandvictory.Utilities.ConsoleCommands;

/**
 * All rendering goes within the render loop of this class
 */
public class GameScreen extends ScreenAdapter {

    private final StateEngine stateEngine;
    private boolean paused;
    /**
     * Set only in the constructor, so the chosen render path holds for the screen's lifetime.
     */
    private boolean editor;

    public GameScreen(boolean loadGame,boolean loadEditor,StateEngine stateEngine) {

        this.stateEngine = stateEngine;

        if(loadEditor)
        {
            // When the editor is loaded, loadGame is not used.
            editor = loadEditor;
            stateEngine.setupEditor();
        }
        else
            stateEngine.setUpGame(loadGame);
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, Color.BLACK.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stateEngine.getCamera().update();

        // Draw order is layering: each stage drawn later appears over earlier ones, so the
        // background is first and the console last; moving a block changes what covers what.
        if((!paused) & (!editor)) {

            EventNotifier.getInstance().update(delta);
            stateEngine.getStages().getBackgroundStage().act();
            stateEngine.getStages().getBackgroundStage().draw();

            CenterScreen.getInstance().update(delta);
            stateEngine.getMapLayer().update();
            stateEngine.getUserInput().update();

            stateEngine.getStages().getMapAdditionsStage().act();
            stateEngine.getStages().getMapAdditionsStage().draw();
            stateEngine.getStages().getFiringLaneMarkerStage().act();
            stateEngine.getStages().getFiringLaneMarkerStage().draw();

            // The two hex layer calls sit on either side of the vehicle and unit stages, so their
            // place relative to units depends on this order.
            stateEngine.getHexLayer().update();

            // While units are hidden, the vehicle and unit stages neither act nor draw, so their
            // actions are frozen too, not just invisible.
            if (!stateEngine.isHideUnits()) {
                stateEngine.getStages().getVehicleStage().act();
                stateEngine.getStages().getVehicleStage().draw();
                stateEngine.getStages().getUnitStage().act();
                stateEngine.getStages().getUnitStage().draw();
            }

            stateEngine.getHexLayer().update3();
            stateEngine.getStages().getEffectsStage().act();
            stateEngine.getStages().getEffectsStage().draw();
            stateEngine.getStages().getEffectsStage2().act();
            stateEngine.getStages().getEffectsStage2().draw();
            stateEngine.getStages().getWeatherStage().act();
            stateEngine.getStages().getWeatherStage().draw();
            stateEngine.getPlayerController().getPlayerOpportunityFire().update();

            stateEngine.getStages().getHistoryOverlay().act();
            stateEngine.getStages().getHistoryOverlay().draw();

            stateEngine.getStages().getPopUpStage().act();
            stateEngine.getStages().getPopUpStage().draw();
            // Tutorial stages run only in tutorial mode; the fixed one is drawn after the floating
            // one and so appears above it.
            if (stateEngine.isTutorial()) {
                stateEngine.getStages().getTutorialStageFloating().act();
                stateEngine.getStages().getTutorialStageFloating().draw();
                stateEngine.getStages().getTutorialStageFixed().act();
                stateEngine.getStages().getTutorialStageFixed().draw();
            }

            // The HUD is updated after the pop-up and tutorial stages and before unit movement and
            // the console stage.
            stateEngine.getHudUI().update(delta);

            stateEngine.getStages().getUnitMovementStage().act();
            stateEngine.getStages().getUnitMovementStage().draw();

            stateEngine.getStages().getConsoleStage().act();
            stateEngine.getStages().getConsoleStage().draw();
            // Console commands draw after the console stage, on top of everything else in the
            // frame.
            ConsoleCommands.draw();
        }
        else
        {
            // This branch handles the editor; a paused game also reaches it but the check below
            // skips all work.
            if(!paused) {
                stateEngine.getEditorScreen().update(delta);
                stateEngine.getScenarioEditorStage().act();
                stateEngine.getScenarioEditorStage().draw();
            }

        }




    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void pause() {
        super.pause();
        // Stops both render paths until resume clears the flag.
        paused = true;
    }

    @Override
    public void resume() {
        super.resume();
        paused = false;
    }

}
