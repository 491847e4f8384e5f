package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.StateEngine;

import java.util.Observable;

/**
 * Very simple timer class.
 * Setup with a time; observers are notified with the given event once that time has passed
 */
public class ScenarioEditorTimer extends Observable {
    private float time;
    /**
     * Time length before the observers are notified
     */
    private float timeLength;
    private boolean started;
    private float screenEdgeTimeElapsed = 0;
    private boolean screenEdgeTimerStarted = false;
    private StateEngine stateEngine;
    private EventMessages eventMessages;

    public ScenarioEditorTimer(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    /**
     * Advances both timers by delta seconds. The event timer fires once, when time strictly
     * exceeds timeLength, and then stays idle until start is called again.
     */
    public void update(float delta){
        if (started){
            time += delta;
            if (time > timeLength){
                started = false;
                setChanged();
                notifyObservers(eventMessages);
            }
        }
        if (screenEdgeTimerStarted) {
            screenEdgeTimeElapsed += delta;
            // Edge checks run at most once per 0.01 s of accumulated delta; the accumulator resets
            // to zero instead of carrying the remainder.
            if (screenEdgeTimeElapsed > 0.01f) {
                screenEdgeTimeElapsed = 0;
                if (Gdx.input.getX() == 0)
                    stateEngine.getEditorScreen().getEditorUserInput().keyDown(Input.Keys.LEFT);

                // Left and top need an exact 0 coordinate, while right and bottom trigger within 3
                // pixels. At a corner two directions fire in the same tick.
                if (Gdx.input.getX() >= Gdx.graphics.getWidth() - 3)
                    stateEngine.getEditorScreen().getEditorUserInput().keyDown(Input.Keys.RIGHT);

                if (Gdx.input.getY() == 0)
                    stateEngine.getEditorScreen().getEditorUserInput().keyDown(Input.Keys.UP);

                if (Gdx.input.getY() >= Gdx.graphics.getHeight() - 3)
                    stateEngine.getEditorScreen().getEditorUserInput().keyDown(Input.Keys.DOWN);
            }
        }
    }

    /**
     * Starts a timer
     * @param timeLength time to measure as a float
     * @param eventMessages event to send when timer finishes
     */
    public void start(float timeLength, EventMessages eventMessages){
        this.timeLength = timeLength;
        this.eventMessages = eventMessages;
        // Restarting replaces any pending event and timing, so only the latest event is sent.
        time = 0;
        started = true;
    }

    public void startScreenEdgeTimer() {
        screenEdgeTimerStarted = true;

    }
}
