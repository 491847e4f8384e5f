/*
 * Turns keyboard, mouse and touch input in the scenario editor into camera panning and editor
 * events. Held movement keys are polled each frame through update, which feeds keyDown. keyDown,
 * like mouse drags past a 50-pixel threshold, moves the camera by one hex step and keeps the
 * shared screen-movement offset in step with it. A touch is mapped to a hex and becomes a
 * notification through EventNotifier: place a unit on the left button, or reopen the
 * support-weapon popup on the right. Pointer positions at the window edges change the mouse image
 * and start the editor's screen-edge timer. Every gesture callback returns false, so gestures are
 * never consumed here.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.LoggingLevelPopUp;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MouseImage;
import com.norroren.valorandvictory.Utilities.TakeScreenShot;

public class ScenarioEditorUserInput implements InputProcessor, GestureDetector.GestureListener {

	private final StateEngine stateEngine;
	/**
	 * Anchor for drag measurement. It is set on touchDown and moved to the current pointer after
	 * each pan step.
	 */
	private int touchDownY;
	private int touchDownX;
	private final String tag = "UserInput::";
	/**
	 * Built with this object as its listener. Every gesture method below returns false.
	 */
	public final GestureDetector gestureDetector;
	private Pixmap mouseDragged;
	private Cursor cursor;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean placingSupportWeapon;
	private boolean stackExpanded;
	private LoggingLevelPopUp loggingLevelPopUp;

	
	public ScenarioEditorUserInput(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		gestureDetector = new GestureDetector(this);
	}

	public void update() {
		// Polling is skipped while the scenario text panel is visible, so typing there does not
		// move the map. Each held key calls keyDown once per frame, and holding two keys, such as
		// W and UP, pans twice per frame.
		if (!stateEngine.getEditorScreen().getScenarioEditorScenarioTextCreation().isVisible()) {
			if (Gdx.input.isKeyPressed(Keys.A)) {
				keyDown(Keys.A);
			}
			if (Gdx.input.isKeyPressed(Keys.S)) {
				keyDown(Keys.S);
			}
			if (Gdx.input.isKeyPressed(Keys.D)) {
				keyDown(Keys.D);
			}
			if (Gdx.input.isKeyPressed(Keys.W)) {
				keyDown(Keys.W);
			}
			if (Gdx.input.isKeyPressed(Keys.UP)) {
				keyDown(Keys.UP);
			}
			if (Gdx.input.isKeyPressed(Keys.DOWN)) {
				keyDown(Keys.DOWN);
			}
			if (Gdx.input.isKeyPressed(Keys.LEFT)) {
				keyDown(Keys.LEFT);
			}
			if (Gdx.input.isKeyPressed(Keys.RIGHT)) {
				keyDown(Keys.RIGHT);
			}
		}
	}
	
	/*
	 * Keyboard Input
	 *
	 * @see com.badlogic.gdx.InputProcessor#keyDown(int)
	 */
	@Override
	public boolean keyDown(int keycode) {
		// Snapshot of the camera position before any move; the pan methods check their limits
		// against it and derive the screen-movement change from it.
		Vector2 newScreenMovement = new Vector2(stateEngine.getCameraVectorPosition().x, stateEngine.getCameraVectorPosition().y);
		if (isKeyUpDirection(keycode)) {
			panUp(newScreenMovement);
		}
		if (isKeyDownDirection(keycode)) {
			panDown(newScreenMovement);
		}
		if (isKeysRightDirection(keycode)) {
			panRight(newScreenMovement);
		}
		if (isKeysLeftDirection(keycode)) {
			panLeft(newScreenMovement);
		}
		// The camera and stages are refreshed for every key, including keys that did not pan.
		stateEngine.getCamera().position.set(stateEngine.getCameraVectorPosition());
		stateEngine.getCamera().update();
		stateEngine.updateStages();

		if (keycode == Input.Keys.L) {
			// The editor has no HUD, so the popup is built on the editor's own stage at the first press.
			if (loggingLevelPopUp == null) {
				loggingLevelPopUp = new LoggingLevelPopUp(stateEngine, stateEngine.getEditorScreen().getStage());
			}
			loggingLevelPopUp.show();
		}
		if (keycode == Input.Keys.P) {
			TakeScreenShot.getInstance().saveScreenShot();
		}

		// Returning false marks the key as unhandled, so other processors in a libgdx input chain
		// still receive it.
		return false;
	}

	private void panLeft(Vector2 newScreenMovement) {
		if (stateEngine.getDisplayHelper().canPanLeft(newScreenMovement.x)) {
			// The camera moves one column width (117) left, and screenMovement.x moves the
			// opposite way by the same amount. Example: a camera at 500 goes to 383, and
			// screenMovement.x grows by 117.
			stateEngine.getCameraVectorPosition().x = stateEngine.getCameraVectorPosition().x - 117.0F;
			//update screen movement amount
			stateEngine.getScreenMovement().x += newScreenMovement.x - stateEngine.getCameraVectorPosition().x;
		}
	}

	private void panRight(Vector2 newScreenMovement) {
		if (stateEngine.getDisplayHelper().canPanRight(newScreenMovement.x)) {
			// Mirror of panLeft: camera x grows by 117 and screenMovement.x shrinks by 117.
			stateEngine.getCameraVectorPosition().x = stateEngine.getCameraVectorPosition().x + 117.0F;
			//update screen movement amount
			stateEngine.getScreenMovement().x -= stateEngine.getCameraVectorPosition().x - newScreenMovement.x;
		}
	}

	private void panDown(Vector2 newScreenMovement) {
		if (stateEngine.getDisplayHelper().canPanDown(newScreenMovement.y)) {
			// Vertical steps are 68, half a hex row, matching the column stagger; screenMovement.y
			// grows by 68.
			stateEngine.getCameraVectorPosition().y = stateEngine.getCameraVectorPosition().y - 68.0F;
			//update screen movement amount
			stateEngine.getScreenMovement().y += newScreenMovement.y - stateEngine.getCameraVectorPosition().y;
		}
	}

	private void panUp(Vector2 newScreenMovement) {
		if (stateEngine.getDisplayHelper().canPanUp(newScreenMovement.y)) {
			// Camera y grows by 68 and screenMovement.y shrinks by 68.
			stateEngine.getCameraVectorPosition().y = stateEngine.getCameraVectorPosition().y + 68.0F;
			//update screen movement amount
			stateEngine.getScreenMovement().y -= stateEngine.getCameraVectorPosition().y - newScreenMovement.y;
		}
	}

	private boolean isKeysLeftDirection(int keycode) {
		return keycode == Input.Keys.LEFT
				|| keycode == Input.Keys.A;
	}

	private boolean isKeysRightDirection(int keycode) {
		return keycode == Input.Keys.RIGHT
				|| keycode == Input.Keys.D;
	}

	private boolean isKeyDownDirection(int keycode) {
		return keycode == Input.Keys.DOWN
				|| keycode == Input.Keys.S;
	}

	private boolean isKeyUpDirection(int keycode) {
		return keycode == Input.Keys.UP
				|| keycode == Input.Keys.W;
	}

	/*
	 * Touch Drag event (with mouse or touch screen)
	 *
	 * @see com.badlogic.gdx.InputProcessor#touchDragged(int, int, int)
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Distances are measured from the last anchor, not from the original press, because each
        // pan step resets the anchor.
        int dragDistanceY = screenY - touchDownY;
		int dragDistanceX = screenX - touchDownX;

        // A drag of 50 pixels or less does nothing, and at most one step per axis is taken per
        // event. Example: a 120-pixel drag received as a single event still pans only once.
        if (isLargeDragY(dragDistanceY)) {
			dragMapY(screenY, dragDistanceY);
        }
		if (isLargeDragX(dragDistanceX)) {
			dragMapX(screenX, dragDistanceX);
		}
		// Returning true consumes the drag event.
		return true;
	}

	private void dragMapX(int screenX, int dragDistanceX) {
		touchDownX = 0;
		Vector2 newScreenMovement = new Vector2(stateEngine.getCameraVectorPosition().x, stateEngine.getCameraVectorPosition().y);
		// The anchor moves to the current pointer, so the next step needs another drag of more
		// than 50 pixels.
		touchDownX = screenX;
		//pan with touch/drag
		if (dragLeft(dragDistanceX)) {
			// Dragging left moves the camera right, so the map follows the pointer.
			panRight(newScreenMovement);
		} else {
			panLeft(newScreenMovement);
		}
		stateEngine.getCamera().position.set(stateEngine.getCameraVectorPosition());
		stateEngine.getCamera().update();
		stateEngine.updateStages();
	}

	private boolean dragDown(int dragDistance) {
		boolean down = true;
		// Zero counts as downward, but callers only reach this with distances beyond 50 pixels.
		if (getDragDirection(dragDistance) < 0) {
			down = false;
		}
		return down;
	}

	/*
	 * Whether the direction of the drag is to the left or right
	 */
	private boolean dragLeft(int dragDistance) {
		boolean left = false;
		if (getDragDirection(dragDistance) < 0) {
			left = true;
		}
		return left;
	}

	/*
	 * Gets the direction of the drag input
	 */
	private int getDragDirection(int dragDistance) {
		// Yields only -1 or 0; positive distances are not distinguished from zero.
		int direction = 0;
		if (dragDistance < 0) {
			direction = -1;
		}
		return direction;
	}

	private boolean isLargeDragX(int dragDistanceX) {
		return dragDistanceX > 50 || dragDistanceX < -50;
	}

	private void dragMapY(int screenY, int dragDistanceY) {
		touchDownY = 0;
		Vector2 newScreenMovement = new Vector2(stateEngine.getCameraVectorPosition().x, stateEngine.getCameraVectorPosition().y);
		touchDownY = screenY;
		//pan with touch/drag
		if (dragDown(dragDistanceY)) {
			// Screen y grows downward, so a downward drag pans the camera up and the map again
			// follows the pointer.
			panUp(newScreenMovement);
		} else {
			panDown(newScreenMovement);
		}
		stateEngine.getCamera().position.set(stateEngine.getCameraVectorPosition());
		stateEngine.getCamera().update();
		stateEngine.updateStages();
	}

	private boolean isLargeDragY(int dragDistanceY) {
		return dragDistanceY > 50 || dragDistanceY < -50;
	}

	/*
	 * Upon a key being fully released
	 * @see com.badlogic.gdx.InputProcessor#keyUp(int)
	 */
	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	/*
	 * Upon a key being fully pressed and released
	 * @see com.badlogic.gdx.InputProcessor#keyTyped(char)
	 */
	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/*
	 * Touch Down (with mouse or touch screen)
	 *
	 * @see com.badlogic.gdx.InputProcessor#touchDown(int, int, int, int)
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The anchor is recorded before any early return, so a drag measures from the press point
		// even when the press hits no hex or lands while the popup is open.
		touchDownY = screenY;
		touchDownX = screenX;
		// While the support-weapon popup is open, map clicks are ignored.
		if(stateEngine.getEditorScreen().getScenarioEditorSupportWeaponPopUp().isVisible()) {
			return false;
		}
		// Converts the screen point to a hex using the current pan offset, camera and map y
		// position; null means the point is off the map.
		Hex hex = HexHelper.getSelectedHexagonEdgeTop(screenX, screenY,
				stateEngine.getScreenMovement(), stateEngine.getCamera(), stateEngine.getEditorScreen().getMapUI().getHexMap(),
				stateEngine.getMapYPosition());
		if(hex == null) {
			return false;
		}
		Gdx.app.log("Hex", hex.getHexCoords());
		if (hex != null && stateEngine.getEditorScreen().getEditorMenuButtons().isLosChecked()) {
			stateEngine.getEditorScreen().getScenarioEditorLOS().show(hex);
		}
		// Button 0 is the libgdx left button, which sends a request to place a unit on the hex.
		if (hex != null && button == 0) {
			ScenarioEditorMessagePackage scenarioEditorMessagePackage = new ScenarioEditorMessagePackage(hex,
					EventMessages.SCENARIO_EDITOR_PLACE_UNIT);
			EventNotifier.getInstance().sendNotification(scenarioEditorMessagePackage);
			return false;
		}
		// Button 1 is the libgdx right button. A hide is sent before the show, so a popup already
		// open for another hex is closed before it is shown for this one.
		if (hex != null && button == 1) {
			ScenarioEditorMessagePackage scenarioEditorMessagePackage = new ScenarioEditorMessagePackage(hex,
					EventMessages.HIDE_SCENARIO_EDITOR_SUPPORT_POPUP);
			EventNotifier.getInstance().sendNotification(scenarioEditorMessagePackage);
			scenarioEditorMessagePackage = new ScenarioEditorMessagePackage(hex,
					EventMessages.SHOW_SCENARIO_EDITOR_SUPPORT_POPUP);
			EventNotifier.getInstance().sendNotification(scenarioEditorMessagePackage);
			return false;
		}
		return false;
	}

	/*
	 * Up Touch Event (with mouse or touch screen)
	 *
	 * @see com.badlogic.gdx.InputProcessor#touchUp(int, int, int, int)
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	/*
	 * mouse moving around window with no button being pressed
	 *
	 * @see com.badlogic.gdx.InputProcessor#mouseMoved(int, int)
	 */
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// Checks run in the order left, right, top, bottom, so in a corner the horizontal edge
		// wins. The right and bottom edges have 20-pixel and 3-pixel margins, while the left and
		// top need an exact 0.
		if(screenX == 0) {
			MouseImage.getInstance().setMouseLeft();
			stateEngine.getEditorScreen().getTimer().startScreenEdgeTimer();
		} else if (screenX >= Gdx.graphics.getWidth() - 20) {
			MouseImage.getInstance().setMouseRight();
			stateEngine.getEditorScreen().getTimer().startScreenEdgeTimer();
		} else if(screenY == 0) {
			MouseImage.getInstance().setMouseUp();
			stateEngine.getEditorScreen().getTimer().startScreenEdgeTimer();
		} else if (screenY >= Gdx.graphics.getHeight() - 3) {
			MouseImage.getInstance().setMouseDown();
			stateEngine.getEditorScreen().getTimer().startScreenEdgeTimer();
		} else {
			// Moving away from every edge resets the image but does not stop the timer from here.
			MouseImage.getInstance().mouseImageReset();
		}
		return false;
	}

	/*
	 * Mouse scrolling
	 *
	 * @see com.badlogic.gdx.InputProcessor#scrolled(float, float)
	 */
	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	
	public StateEngine getStateEngine() {
		return stateEngine;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
		
	}

	public boolean isPlacingSupportWeapon() {
		return placingSupportWeapon;
	}

	public void setPlacingSupportWeapon(boolean placingSupportWeapon) {
		this.placingSupportWeapon = placingSupportWeapon;
	}

}
