/*
 * Scrolls the camera toward a chosen hex over several frames. start turns the hex's column and row
 * into a target map position and sets a flag. update, called each frame, sends arrow key presses
 * to the state engine's user input for each axis where the camera is more than 100 units from the
 * target and still inside the map bounds. Once a frame sends no key, the flag is cleared. All
 * state lives in one shared instance.
 */
package com.norroren.valorandvictory.Utilities;

import com.badlogic.gdx.Input;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.DisplayHelper;

public class CenterScreen {

    public static CenterScreen instance;
    private float x;
    private float y;
    private StateEngine stateEngine;
    private DisplayHelper displayHelper;
    /**
     * True from start until the first update in which no direction needs a key press.
     */
    private boolean timerStarted = false;

    private CenterScreen()
    {
    }

    public static CenterScreen getInstance() {

        if (instance == null) {
            instance = new CenterScreen();
        }
        return instance;
    }
    public void update(float delta)
    {
        if (timerStarted) {
            boolean center = true;
            // Example: target x 600, camera x 400, so 500 < 600 and RIGHT is pressed; at camera x
            // 550, 650 is not below 600, so no key is pressed on this axis. The +50 lets the
            // camera go slightly past the map's right edge.
            if (stateEngine.getCameraVectorPosition().x + 100 < x && stateEngine.getCameraVectorPosition().x < stateEngine.getMapLayer().getMapRight() + 50) {

                stateEngine.getUserInput().keyDown(Input.Keys.RIGHT);
                center = false;

            }
            if (stateEngine.getCameraVectorPosition().x - 100 > x && stateEngine.getCameraVectorPosition().x > stateEngine.getMapLayer().getMapLeft())
            {
                stateEngine.getUserInput().keyDown(Input.Keys.LEFT);
                center = false;

            }
            if (stateEngine.getCameraVectorPosition().y + 100 < y && stateEngine.getCameraVectorPosition().y < stateEngine.getMapLayer().getMapTop())
            {
                stateEngine.getUserInput().keyDown(Input.Keys.UP);
                center = false;

            }
            if (stateEngine.getCameraVectorPosition().y - 100 > y && stateEngine.getCameraVectorPosition().y > stateEngine.getMapLayer().getMapBottom())
            {
                stateEngine.getUserInput().keyDown(Input.Keys.DOWN);
                center = false;

            }
            // Also reached when the map bounds block every remaining direction, so scrolling stops
            // at an edge even if the target is not reached.
            if (center) {
                timerStarted = false;
            }
        }
    }
    public void start(Hex hex, StateEngine stateEngine)
    {
        // Built only once, from the first stateEngine passed in; later calls keep it.
        if (displayHelper == null) {
            displayHelper = new DisplayHelper(stateEngine);
        }

        this.stateEngine = stateEngine;

        // Odd columns sit half a hex lower (68 is half of 136). Rows are flipped so that row 0 is
        // at the top. Example with 10 rows, row 2, column 3 (odd): x = 351, y = 8*136 - 68 = 1020;
        // column 4 (even) gives y = 952.
        if (hex.getColumn() % 2 == 1) {
            x = (hex.getColumn()) * 117.0F;
            y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F - 68.0F;
        } else {
            x = (hex.getColumn()) * 117.0F;
            y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F - 136.0F;
        }
        timerStarted = true;
    }

}
