/*
 * Drives two independent timers from the frame delta given to update. One is a one-shot countdown
 * that sends its stored EventMessages through the EventNotifier singleton when it expires. The
 * other is a screen-edge poller that turns a pointer at the window border into simulated arrow-key
 * presses on the StateEngine's user input.
 */
package com.norroren.valorandvictory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

public class Timer {

    private float time;
    private float timeLength;
    private boolean started;
    private float screenEdgeTimeElapsed = 0;
    private boolean screenEdgeTimerStarted = false;
    private StateEngine stateEngine;
    private EventMessages eventMessages;

    public Timer(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    public void update(float delta) {
        if (started) {
            time += delta;
            // Fires only once elapsed time strictly exceeds the length, and clears started so the
            // message is sent once; a length of 0 fires on the first positive delta.
            if (time > timeLength) {
                started = false;
                EventNotifier.getInstance().sendNotification(eventMessages);
            }
        }

        if (screenEdgeTimerStarted) {
            screenEdgeTimeElapsed += delta;
            // Polling every 0.1 seconds, not every frame, keeps edge scrolling at about ten
            // presses a second at any frame rate.
            if (screenEdgeTimeElapsed > .1f) {
                screenEdgeTimeElapsed = 0;
                if (Gdx.input.getX() == 0) {
                    stateEngine.getUserInput().keyDown(Input.Keys.LEFT);
                }
                // Left and top need exactly 0, while right and bottom accept the last three
                // pixels: at width 1280, an x of 1277 or more sends RIGHT. A corner sends two
                // keys.
                if (Gdx.input.getX() >= Gdx.graphics.getWidth() - 3) {
                    stateEngine.getUserInput().keyDown(Input.Keys.RIGHT);
                }
                if (Gdx.input.getY() == 0) {
                    stateEngine.getUserInput().keyDown(Input.Keys.UP);
                }
                if (Gdx.input.getY() >= Gdx.graphics.getHeight() - 3) {
                    stateEngine.getUserInput().keyDown(Input.Keys.DOWN);
                }
            }
        }

    }

    /**
     * Calling start again before expiry resets elapsed time and replaces the pending message.
     */
    public void start(float length, EventMessages eventMessages) {
        timeLength = length;
        this.eventMessages = eventMessages;
        time = 0;
        started = true;
    }

    public void startScreenEdgeTimer() {
        screenEdgeTimerStarted = true;
    }

    public void stopScreenEdgeTimer() {
        screenEdgeTimerStarted = false;
    }
}
