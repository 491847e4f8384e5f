/*
 * Turns keyboard, mouse and drag input into camera panning, HUD toggles and hex-based game
 * actions. Arrow or WASD keys and large drags all go through four pan helpers, which move the
 * shared camera position, the accumulated screen offset and the minimap together before the camera
 * and stages are refreshed. Mouse presses and releases resolve the pointer to a hex through
 * HexHelper: a right press expands the stack at that hex, and a release either collapses it or, if
 * no guard stops it, passes the hex to the player controller handler for the current phase of the
 * human side. Fields carry state from touchDown through touchDragged to touchUp: the anchor point,
 * the expanded stack and its hex, the drag flag and the right-click flag. mouseMoved gives hover
 * feedback through the turn display, the edge cursor, the bottom menu and hex notifications.
 */
package com.norroren.valorandvictory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.MouseImage;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.TakeScreenShot;

/**
 * Acts as both an InputProcessor and a GestureListener, but every gesture callback returns false,
 * so only the InputProcessor methods do any work.
 */
public class UserInput implements InputProcessor, GestureDetector.GestureListener {

    private final StateEngine stateEngine;
    private final String tag = "UserInput::";
    /**
     * Anchor for measuring a drag. It is set on press and on release, and it moves to the current
     * point after each pan step, so a continued drag must cover another 50 pixels before the next
     * step.
     */
    private int touchDownY;
    private int touchDownX;
    /**
     * True while a right-click has expanded a stack. It only becomes true in showContentsOfHex,
     * which sets hexExpanded to a non-null hex at the same time, so hexExpanded can be used safely
     * whenever this is true.
     */
    private boolean showStack;
    private int stackFacing;
    private Hex hexExpanded;
    /**
     * Time of the last bottom-menu reveal, used to allow a reveal only once every 500 ms. Its
     * initial value is 0, so the first hover at the bottom edge shows the menu at once.
     */
    private long startTime;
    /**
     * Set by a right press so that the matching release is swallowed instead of selecting the hex.
     * A drag, hideContentsOfHex and touchUp clear it.
     */
    private boolean rightMouseButtonClicked;
    private boolean checkLOS;
    /**
     * Remembers the last state sent to the turn display, so showTurnDisplay is called only when
     * the pointer crosses the 130 pixel line, not on every move.
     */
    private boolean turnDisplayShowing = true;
    private boolean showReplay = false;
    /**
     * Set once a drag passes the threshold, so the release that ends the drag only clears this
     * flag and does not act on a hex.
     */
    private boolean touchDrag;

    int MOVING_STACK_DISPLAY_Y_POSITION = 250;
    /**
     * Wraps this instance as its listener, for whoever registers it as an input processor.
     */
    public final GestureDetector gestureDetector;

    public UserInput(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        gestureDetector = new GestureDetector(this);
    }

    /**
     * Polls four raw key codes and feeds each held key into keyDown as a direction. Holding a key
     * therefore pans one step per call, whereas keyDown events fire once per press.
     */
    public void update() {
        if (Gdx.input.isKeyPressed(19)) {
            keyDown(Input.Keys.UP);
        }
        if (Gdx.input.isKeyPressed(20)) {
            keyDown(Input.Keys.DOWN);
        }
        if (Gdx.input.isKeyPressed(21)) {
            keyDown(Input.Keys.LEFT);
        }
        if (Gdx.input.isKeyPressed(22)) {
            keyDown(Input.Keys.RIGHT);
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Copy of the camera position taken before panning. The pan helpers compare the moved
        // camera against this copy to work out how far to shift the screen offset. Each keycode
        // matches at most one direction, so only one helper runs per call.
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
        // The camera is reapplied and the stages refreshed for every key, including keys that are
        // not directions.
        stateEngine.getCamera().position.set(stateEngine.getCameraVectorPosition());
        stateEngine.getCamera().update();
        stateEngine.updateStages();

        // H plays the pop-up sound and asks listeners to show help. The event goes out through the
        // notifier, so this class holds no reference to a help window.
        if (keycode == Input.Keys.H) {
            SoundsManager.getInstance().playSound("VV_SFX_UI_Instruction-PopUp", false);
            EventNotifier.getInstance().sendNotification(EventMessages.SHOW_HELP);
        }

        if (keycode == Input.Keys.I) {
            stateEngine.getHudUI().getObjectivesPopUp().show();
        }

        if (keycode == Input.Keys.K) {
            stateEngine.getHudUI().getKeyBoardControlsPopUp().show();
        }


        // M and O toggle: they flip the bottom menu's visibility and the objectives flag from
        // their current values.
        if (keycode == Input.Keys.M) {
            if (stateEngine.getHudUI().getBottomMenu().isMenuVisible())
                stateEngine.getHudUI().getBottomMenu().hide();
            else
                stateEngine.getHudUI().getBottomMenu().show();
        }
        if (keycode == Input.Keys.O) {
            if (stateEngine.isShowOBjectives())
                stateEngine.setShowOBjectives(false);
            else
                stateEngine.setShowOBjectives(true);
        }
        // P is the only key that always reports itself as handled. R does so only in PBEM games,
        // and every other key returns false so other processors still receive it.
        if (keycode == Input.Keys.P) {
            TakeScreenShot.getInstance().saveScreenShot();
            return true;
        }
        // Outside PBEM games R does nothing and falls through to return false. In PBEM games it
        // either toggles the replay view or shows the no-replay message.
        if (keycode == Input.Keys.R) {
            if (stateEngine.isPBEMGame()) {
                if (stateEngine.getReplayPlayer().hasReplay()) {
                    showReplay = !showReplay;
                    stateEngine.getHudUI().showReplay(stateEngine, showReplay);
                } else {
                    stateEngine.getHudUI().getMessagePopUp().updateText("pbemnoreplay");
                }
                return true;
            }
        }
        if (keycode == Input.Keys.U) {
            if (stateEngine.isHideUnits())
                stateEngine.setHideUnits(false);
            else
                stateEngine.setHideUnits(true);
        }
        // Escape sends two broadcasts: one closes help and one hides pop-ups.
        if (keycode == Input.Keys.ESCAPE) {
            EventNotifier.getInstance().sendNotification(EventMessages.CLOSE_HELP);
            EventNotifier.getInstance().sendNotification(EventMessages.HIDE_POPUPS);
        }
        return false;
    }

    /**
     * Moves the camera left by 117 if the display helper allows it. Example: with the camera at x
     * 1000 and the copy at 1000, the camera goes to 883 and screenMovement.x grows by 1000 - 883 =
     * 117. The screen offset always moves opposite to the camera, and the minimap is shifted by
     * the same step.
     */
    private void panLeft(Vector2 newScreenMovement) {
        if (stateEngine.getDisplayHelper().canPanLeft(newScreenMovement.x)) {
            stateEngine.getCameraVectorPosition().x -= 117f;
            stateEngine.getScreenMovement().x = stateEngine.getScreenMovement().x + (newScreenMovement.x - stateEngine.getCameraVectorPosition().x);
            stateEngine.getHudUI().getMiniMap().updateScreenPosition(-117, 0);
        }
    }

    /**
     * Mirrors panLeft: the camera moves right by 117 and screenMovement.x shrinks by the same 117.
     */
    private void panRight(Vector2 newScreenMovement) {
        if (stateEngine.getDisplayHelper().canPanRight(newScreenMovement.x)) {
            stateEngine.getCameraVectorPosition().x += 117f;
            stateEngine.getScreenMovement().x = stateEngine.getScreenMovement().x - (stateEngine.getCameraVectorPosition().x - newScreenMovement.x);
            stateEngine.getHudUI().getMiniMap().updateScreenPosition(117, 0);
        }
    }

    /**
     * Vertical step of 68. Moving the camera down adds 68 to screenMovement.y, and panUp subtracts
     * it.
     */
    private void panDown(Vector2 newScreenMovement) {
        if (stateEngine.getDisplayHelper().canPanDown(newScreenMovement.y)) {
            stateEngine.getCameraVectorPosition().y -= 68f;
            stateEngine.getScreenMovement().y = stateEngine.getScreenMovement().y + (newScreenMovement.y - stateEngine.getCameraVectorPosition().y);
            stateEngine.getHudUI().getMiniMap().updateScreenPosition(0, -68f);
        }
    }

    private void panUp(Vector2 newScreenMovement) {
        if (stateEngine.getDisplayHelper().canPanUp(newScreenMovement.y)) {
            stateEngine.getCameraVectorPosition().y += 68f;
            stateEngine.getScreenMovement().y = stateEngine.getScreenMovement().y - (stateEngine.getCameraVectorPosition().y - newScreenMovement.y);
            stateEngine.getHudUI().getMiniMap().updateScreenPosition(0, 68f);
        }
    }

    /**
     * The arrow keys and the WASD letters are interchangeable in each direction test.
     */
    private boolean isKeysLeftDirection(int keycode) {
        return keycode == Input.Keys.LEFT || keycode == Input.Keys.A;
    }

    private boolean isKeysRightDirection(int keycode) {
        return keycode == Input.Keys.RIGHT || keycode == Input.Keys.D;
    }

    private boolean isKeyDownDirection(int keycode) {
        return keycode == Input.Keys.DOWN || keycode == Input.Keys.S;
    }

    private boolean isKeyUpDirection(int keycode) {
        return keycode == Input.Keys.UP || keycode == Input.Keys.W;
    }


    /**
     * Example: a press at y 300 followed by a drag to y 360 gives 60, which is more than 50, so
     * dragMapY runs and the anchor moves to 360. Small movements change nothing, and this method
     * always reports the event as handled.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        int dragDistanceY = screenY - touchDownY;
        int dragDistanceX = screenX - touchDownX;

        // The first step past the threshold collapses any expanded stack and cancels a pending
        // right-click, so the release after a drag neither selects nor stays expanded.
        if (isLargeDragY(dragDistanceY) || isLargeDragX(dragDistanceX)) {
            touchDrag = true;
            rightMouseButtonClicked = false;
            if (showStack) {
                if (hexExpanded != null && showStack) {
                    VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexExpanded.getHexCoords());
                    vStack.hideContentsOfStack();
                }
                showStack = false;
            }
        }
        if (isLargeDragY(dragDistanceY))
            dragMapY(screenY, dragDistanceY);
        if (isLargeDragX(dragDistanceX))
            dragMapX(screenX, dragDistanceX);

        return true;
    }

    /**
     * Moves the anchor to the current x so the next horizontal step needs another 50 pixels. A
     * drag toward smaller x (dragLeft) pans the camera right, so the map follows the pointer.
     */
    private void dragMapX(int screenX, int dragDistanceX) {
        touchDownX = 0;
        Vector2 newScreenMovement = new Vector2(stateEngine.getCameraVectorPosition().x, stateEngine.getCameraVectorPosition().y);
        touchDownX = screenX;
        if (dragLeft(dragDistanceX)) {
            panRight(newScreenMovement);
        } else {
            panLeft(newScreenMovement);
        }
        stateEngine.getCamera().position.set(stateEngine.getCameraVectorPosition());
        stateEngine.getCamera().update();
        stateEngine.updateStages();
    }

    /**
     * Returns true for any distance that is not negative. Callers only get here with distances
     * beyond ±50, so zero never reaches it.
     */
    private boolean dragDown(int dragDistance) {
        boolean down = true;
        if (getDragDirection(dragDistance) < 0)
            down = false;
        return down;
    }

    /**
     * True only for a negative distance, meaning the pointer moved toward smaller x.
     */
    private boolean dragLeft(int dragDistance) {
        boolean left = false;
        if (getDragDirection(dragDistance) < 0)
            left = true;
        return left;
    }

    /**
     * Returns -1 or 0 and never +1, which is why callers test only for less than zero.
     */
    private int getDragDirection(int dragDistance) {
        int direction = 0;
        if (dragDistance < 0)
            direction = -1;
        return direction;
    }

    /**
     * Strictly beyond 50 pixels in either direction. A drag of exactly 50 does not count.
     */
    private boolean isLargeDragX(int dragDistanceX) {
        return dragDistanceX > 50 || dragDistanceX < -50;
    }

    /**
     * Same as dragMapX on the y axis: a downward drag (positive distance) pans the camera up.
     */
    private void dragMapY(int screenY, int dragDistanceY) {
        touchDownY = 0;
        Vector2 newScreenMovement = new Vector2(stateEngine.getCameraVectorPosition().x, stateEngine.getCameraVectorPosition().y);
        touchDownY = screenY;
        if (dragDown(dragDistanceY)) {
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

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * The anchor is stored before any early return, so drags are measured from the press even
     * during opportunity fire or combat, when the press is otherwise consumed.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        touchDownY = screenY;
        touchDownX = screenX;
        if (stateEngine.getPlayerController().getPlayerMovePhase().isOpportunityFire()) {
            return true;
        }
        if (stateEngine.isCombatInProgress()) {
            return true;
        }
        // A null hex means the pointer is off the map. The press is consumed without further
        // action.
        Hex hex = HexHelper.getSelectedHexagonEdgeTop(screenX, screenY, stateEngine.getScreenMovement(), stateEngine.getCamera(), stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition());
        if (hex == null) return true;

        // When the bottom menu's line-of-sight toggle is checked, any press shows line of sight
        // from the pressed hex.
        if (hex != null && stateEngine.getHudUI().getBottomMenu().isLosChecked()) {
            stateEngine.getHexLayer().getLineOfSight().showLOS(hex.getHexCoords());
        }

        Gdx.app.log("Hex", "" + hex.getHexCoords());
        // A right press is blocked once the game is over, except in PBEM games. It returns true
        // only when a stack was expanded; otherwise the method falls through to false.
        if (Gdx.input.isButtonPressed(Input.Buttons.RIGHT)) {
            if (!stateEngine.isPBEMGame()) {
                if (stateEngine.getVictoryChecker().isGameOver()) return true;
            }
            SoundsManager.getInstance().playMouseClick();
            if (showContentsOfHex(hex))
                return showStack;
        }
        return false;
    }

    /**
     * The flag is set first, so the release is swallowed even if nothing expands. In every phase
     * the outcome is the same: false when the hex has no stack, otherwise whatever
     * showContentsOfStack returns.
     */
    private boolean showContentsOfHex(Hex hex) {
        rightMouseButtonClicked = true;
        VirtualStack hexContents = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
        showStack = false;
        if (stateEngine.getPhase().isMovePhase()) {
            BaseStack movingStack = stateEngine.getCurrentStack();
            if (movingStack != null && hexContents == null) {
                if (stateEngine.getCurrentStack().getHexLocation().equalsIgnoreCase(hex.getHexCoords())) {
                }
            } else if (movingStack == null && hexContents != null) {
                showStack = hexContents.showContentsOfStack();
            } else if (movingStack != null && hexContents != null) {
                showStack = hexContents.showContentsOfStack();
            }
        } else {
            if (hexContents != null) {
                showStack = hexContents.showContentsOfStack();
            }
        }

        // The hex is remembered so that hideContentsOfHex and touchDragged can find the same stack
        // later.
        if (showStack) {
            hexExpanded = hex;
        } else {
            hexExpanded = null;
        }

        return showStack;
    }

    /**
     * The guard order matters. A release that ends a drag only clears the flag. Combat, a shown
     * line of sight or displayed phase instructions collapse any expanded stack and stop there.
     * Hidden units or opportunity fire simply stop. Only a release that passes every guard reaches
     * the phase handlers.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        touchDownY = screenY;
        touchDownX = screenX;

        if (touchDrag) {
            touchDrag = false;
            return true;
        }
        if (stateEngine.isCombatInProgress()) {
            if (showStack) {
                hideContentsOfHex(hexExpanded);
            }
            return true;
        }
        if (stateEngine.getHexLayer().getLineOfSight().isShowLOS()) {
            if (showStack) {
                hideContentsOfHex(hexExpanded);
            }
            return true;
        }
        if (stateEngine.isHideUnits()) {
            return true;
        }
        if (stateEngine.getPlayerController().getPlayerMovePhase().isOpportunityFire()) {
            return true;
        }
        // While phase instructions are displayed, a click only dismisses them.
        if (stateEngine.getHudUI().getTurnPhaseInstructions().isDisplayed()) {
            stateEngine.getHudUI().getTurnPhaseInstructions().hide();
            if (showStack) {
                hideContentsOfHex(hexExpanded);
            }
            return true;
        }

        Hex hex = HexHelper.getSelectedHexagonEdgeTop(screenX, screenY, stateEngine.getScreenMovement(), stateEngine.getCamera(), stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition());
        if (hex == null) return true;


        // If a stack is expanded, the release collapses it and does nothing else.
        if (showStack) {
            return hideContentsOfHex(hexExpanded);
        }
        if (stateEngine.isPBEMGame()) {
            // The victory-lap check applies only in PBEM games; the game-over check below applies
            // to every game.
            if (stateEngine.getVictoryChecker().isVictoryLap()) return true;
        }
        if (stateEngine.getVictoryChecker().isGameOver()) return true;
        Logger.getInstance().writeLogs(tag + "Selected Hex:" + hex.getHexCoords());

        // This consumes the release of a right press, even one that expanded nothing, so
        // right-clicks never select or move.
        if (rightMouseButtonClicked) {
            rightMouseButtonClicked = false;
            return true;
        }

        // Smoke is checked before unloading and phase handling. While the smoke toggle is on with
        // a current stack, a click always throws or fires smoke.
        if (isSmokeAttack()) {
            deploySmoke(hex);
            return true;
        }
        // While an unload is in progress, only a click on a hex marked for unloading with the unit
        // selection visible unloads passengers. Every other click is consumed without effect.
        if (isUnloading()) {
            if (stateEngine.getHexLayer().isUnloadHex(hex))
                if (stateEngine.getHudUI().getUnitSelection() != null && stateEngine.getHudUI().getUnitSelection().isVisible()) {
                    stateEngine.getPlayerController().getTransportLoader().unloadPassengers(stateEngine.getCurrentStack(), hex);
                }
            return true;
        }

        // The AI side decides which phases the human acts in. An Axis AI means Allied phases are
        // handled, an Allied AI means Axis phases, and NONE handles both sides. Any other value
        // falls through to return true.
        if (stateEngine.getAINationality().equals(Nationality.AXIS)) {

            if (stateEngine.getPhase() == Phase.ALLIED_COMMAND_PHASE) {
                return stateEngine.getPlayerController().getPlayerCommandPhase().selectStack(hex, Nationality.ALLIED);
            }
            // Fire and defensive fire call combat without returning. None of the later checks
            // match the same phase, so execution ends at the final return true.
            if (stateEngine.getPhase() == Phase.ALLIED_FIRE_PHASE) {
                stateEngine.getPlayerController().getPlayerFirePhase().combat(hex, Nationality.ALLIED);
            }
            if (stateEngine.getPhase() == Phase.ALLIED_MOVE_PHASE) {
                return stateEngine.getPlayerController().getPlayerMovePhase().move(hex, Nationality.ALLIED);
            }
            if (stateEngine.getPhase() == Phase.ALLIED_ADVANCE_PHASE) {
                return stateEngine.getPlayerController().getPlayerAdvancePhase().advance(hex);
            }
            if (stateEngine.getPhase() == Phase.ALLIED_DEFENSIVE_FIRE_PHASE) {
                stateEngine.getPlayerController().getPlayerFirePhase().combat(hex, Nationality.ALLIED);
            }

            // In the target-select phase opportunityFire is tried first, and combat runs on the
            // same hex only if it returns false. In the plain opportunity-fire phase only
            // opportunityFire is tried.
            if (stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE || stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT) {
                if (stateEngine.getPlayerController().getPlayerOpportunityFire().opportunityFire(hex)) {
                    return true;
                }
            }
            if (stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT) {
                return stateEngine.getPlayerController().getPlayerOpportunityFire().combat(hex);
            }
        }
        // Mirror of the block above for a human playing the Axis side.
        if (stateEngine.getAINationality().equals(Nationality.ALLIED)) {

            if (stateEngine.getPhase() == Phase.AXIS_COMMAND_PHASE) {
                return stateEngine.getPlayerController().getPlayerCommandPhase().selectStack(hex, Nationality.AXIS);
            }

            if (stateEngine.getPhase() == Phase.AXIS_FIRE_PHASE) {
                stateEngine.getPlayerController().getPlayerFirePhase().combat(hex, Nationality.AXIS);
            }
            if (stateEngine.getPhase() == Phase.AXIS_MOVE_PHASE) {
                return stateEngine.getPlayerController().getPlayerMovePhase().move(hex, Nationality.AXIS);
            }
            if (stateEngine.getPhase() == Phase.AXIS_ADVANCE_PHASE) {
                return stateEngine.getPlayerController().getPlayerAdvancePhase().advance(hex);
            }
            if (stateEngine.getPhase() == Phase.AXIS_DEFENSIVE_FIRE_PHASE) {
                stateEngine.getPlayerController().getPlayerFirePhase().combat(hex, Nationality.AXIS);
            }
            if (stateEngine.getPhase() == Phase.AXIS_OPPORTUNITY_FIRE || stateEngine.getPhase() == Phase.AXIS_OPPORTUNITY_FIRE_TARGET_SELECT) {
                if (stateEngine.getPlayerController().getPlayerOpportunityFire().opportunityFire(hex)) {
                    return true;
                }
            }
            if (stateEngine.getPhase() == Phase.AXIS_OPPORTUNITY_FIRE_TARGET_SELECT) {
                return stateEngine.getPlayerController().getPlayerOpportunityFire().combat(hex);

            }
        }
        // With no AI, one block handles both sides' phases. Only the current phase matches, so at
        // most one handler runs.
        if (stateEngine.getAINationality().equals(Nationality.NONE)) {
            if (stateEngine.getPhase() == Phase.ALLIED_COMMAND_PHASE) {
                return stateEngine.getPlayerController().getPlayerCommandPhase().selectStack(hex, Nationality.ALLIED);
            }
            if (stateEngine.getPhase() == Phase.ALLIED_FIRE_PHASE) {
                stateEngine.getPlayerController().getPlayerFirePhase().combat(hex, Nationality.ALLIED);
            }
            if (stateEngine.getPhase() == Phase.ALLIED_MOVE_PHASE) {
                return stateEngine.getPlayerController().getPlayerMovePhase().move(hex, Nationality.ALLIED);
            }
            if (stateEngine.getPhase() == Phase.ALLIED_ADVANCE_PHASE) {
                return stateEngine.getPlayerController().getPlayerAdvancePhase().advance(hex);
            }
            if (stateEngine.getPhase() == Phase.ALLIED_DEFENSIVE_FIRE_PHASE) {
                stateEngine.getPlayerController().getPlayerFirePhase().combat(hex, Nationality.ALLIED);
            }

            if (stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE || stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT) {
                if (stateEngine.getPlayerController().getPlayerOpportunityFire().opportunityFire(hex)) {
                    return true;
                }
            }
            if (stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT) {
                return stateEngine.getPlayerController().getPlayerOpportunityFire().combat(hex);
            }
            if (stateEngine.getPhase() == Phase.AXIS_COMMAND_PHASE) {
                return stateEngine.getPlayerController().getPlayerCommandPhase().selectStack(hex, Nationality.AXIS);
            }

            if (stateEngine.getPhase() == Phase.AXIS_FIRE_PHASE) {
                stateEngine.getPlayerController().getPlayerFirePhase().combat(hex, Nationality.AXIS);
            }
            if (stateEngine.getPhase() == Phase.AXIS_MOVE_PHASE) {
                return stateEngine.getPlayerController().getPlayerMovePhase().move(hex, Nationality.AXIS);
            }
            if (stateEngine.getPhase() == Phase.AXIS_ADVANCE_PHASE) {
                return stateEngine.getPlayerController().getPlayerAdvancePhase().advance(hex);
            }
            if (stateEngine.getPhase() == Phase.AXIS_DEFENSIVE_FIRE_PHASE) {
                stateEngine.getPlayerController().getPlayerFirePhase().combat(hex, Nationality.AXIS);
            }
            if (stateEngine.getPhase() == Phase.AXIS_OPPORTUNITY_FIRE || stateEngine.getPhase() == Phase.AXIS_OPPORTUNITY_FIRE_TARGET_SELECT) {
                if (stateEngine.getPlayerController().getPlayerOpportunityFire().opportunityFire(hex)) {
                    return true;
                }
            }
            if (stateEngine.getPhase() == Phase.AXIS_OPPORTUNITY_FIRE_TARGET_SELECT) {
                return stateEngine.getPlayerController().getPlayerOpportunityFire().combat(hex);
            }
        }
        // Any click that no handler returned for is still consumed.
        return true;
    }

    private boolean isUnloading() {
        return stateEngine.isUnloadInProgress();
    }

    /**
     * Collapses both the current stack and the stack at the hex, whichever exist. The hex must be
     * non-null; callers pass hexExpanded while showStack is true, which guarantees that. It always
     * returns true so touchUp can return its result directly.
     */
    private boolean hideContentsOfHex(Hex hex) {
        showStack = false;
        VirtualStack stack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
        if (stateEngine.getCurrentStack() != null && stack == null) {
            stateEngine.getCurrentStack().hideContentsOfStack();
        } else if (stateEngine.getCurrentStack() == null && stack != null) {
            stack.hideContentsOfStack();
        } else if (stateEngine.getCurrentStack() != null && stack != null) {
            stateEngine.getCurrentStack().hideContentsOfStack();
            stack.hideContentsOfStack();
        }

        rightMouseButtonClicked = false;
        return true;
    }

    /**
     * Callers ensure a current stack exists through isSmokeAttack. Infantry throws a grenade
     * (argument 1) at the hex. Any other stack is treated as a VehicleStack and fires smoke only
     * if canFireSmoke allows it.
     */
    private void deploySmoke(Hex hex) {
        if (stateEngine.getCurrentStack().isInfantryStack()) {
            stateEngine.getEffectsManager().getSmokeManager().startSmokeGrenade(hex, 1);
        } else {
            VehicleStack vehicle = (VehicleStack) stateEngine.getCurrentStack();
            if (vehicle.canFireSmoke(hex))
                stateEngine.getAntiTankCombat().smokeCombat(vehicle, hex);
        }
    }

    private boolean isSmokeAttack() {
        return stateEngine.getHudUI().getBottomMenu().getSmoke().isChecked() && stateEngine.getCurrentStack() != null;
    }

    /**
     * Screen y grows downward in libGDX, so the turn display is hidden while the pointer is above
     * y 130 and shown below it. A pointer exactly at 130 changes nothing.
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {


        if (screenY > 130 && !turnDisplayShowing) {
            turnDisplayShowing = true;
            stateEngine.getHudUI().getTurnDisplay().showTurnDisplay(true);
        } else if (turnDisplayShowing && screenY < 130) {
            turnDisplayShowing = false;
            stateEngine.getHudUI().getTurnDisplay().showTurnDisplay(false);
        }
        // Only the first matching edge applies: left only at x 0, right within 20 pixels (x 1260
        // or more on a 1280-wide screen), top below 5, bottom within 3. Away from the edges the
        // cursor is reset and the edge timer stopped, except while smoke is checked, which keeps
        // the smoke cursor.
        if(screenX == 0){
            MouseImage.getInstance().setMouseLeft();
            stateEngine.getHudUI().getTimer().startScreenEdgeTimer();
        }
        else if (screenX >= Gdx.graphics.getWidth()-20){
            MouseImage.getInstance().setMouseRight();
            stateEngine.getHudUI().getTimer().startScreenEdgeTimer();
        }else if (screenY < 5){
            MouseImage.getInstance().setMouseUp();
            stateEngine.getHudUI().getTimer().startScreenEdgeTimer();
        }else if (screenY >= Gdx.graphics.getHeight()-3){
            MouseImage.getInstance().setMouseDown();
            stateEngine.getHudUI().getTimer().startScreenEdgeTimer();
        }else if(!stateEngine.getHudUI().getBottomMenu().getSmoke().isChecked()){
            MouseImage.getInstance().mouseImageReset();
            stateEngine.getHudUI().getTimer().stopScreenEdgeTimer();
        }
        // Hovering in the bottom 2 pixels reveals the bottom menu at most once every 500 ms.
        if (screenY > Gdx.graphics.getHeight() - 2) {
            if (System.currentTimeMillis() - startTime > 500) {
                stateEngine.getHudUI().showBottomMenu();
                startTime = System.currentTimeMillis();
            }
        }
        // The HUD updates above run even when the pointer is off the map. This early return only
        // skips the hex feedback.
        Hex hex = HexHelper.getSelectedHexagonEdgeTop(screenX, screenY, stateEngine.getScreenMovement(), stateEngine.getCamera(), stateEngine.getHexLayer().getHexes(), stateEngine.getMapYPosition());
        if (hex == null)
            return false;
        // The hex is broadcast when hovering over the selected stack's hex during target
        // selection, over an enemy stack during fire phases with a stack selected, over an enemy
        // stack on a hex with positive movement cost during advance, or anywhere while smoke is
        // checked. Otherwise the overstack warning or the empty-hex message is shown.
        if (stateEngine.getPhase().equals(Phase.AXIS_OPPORTUNITY_FIRE_TARGET_SELECT)
                && stateEngine.getSelectedStack().getHexLocation().equals(hex.getHexCoords())) {
            EventNotifier.getInstance().sendNotification(hex);
        } else if (stateEngine.getPhase().equals(Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT)
                && stateEngine.getSelectedStack().getHexLocation().equals(hex.getHexCoords())) {
            EventNotifier.getInstance().sendNotification(hex);
        } else if ((stateEngine.getPhase() == Phase.ALLIED_FIRE_PHASE || stateEngine.getPhase() == Phase.ALLIED_DEFENSIVE_FIRE_PHASE)
                && stateEngine.getCurrentStack() != null && stateEngine.getUnitsLayer().containsStack(hex.getHexCoords(), Nationality.AXIS)) {
            EventNotifier.getInstance().sendNotification(hex);
        } else if ((stateEngine.getPhase() == Phase.AXIS_FIRE_PHASE || stateEngine.getPhase() == Phase.AXIS_DEFENSIVE_FIRE_PHASE)
                && stateEngine.getCurrentStack() != null && stateEngine.getUnitsLayer().containsStack(hex.getHexCoords(), Nationality.ALLIED)) {
            EventNotifier.getInstance().sendNotification(hex);
        } else if (stateEngine.getPhase() == Phase.ALLIED_ADVANCE_PHASE && (hex.getMovementCost()> 0 && stateEngine.getUnitsLayer().containsStack(hex.getHexCoords(), Nationality.AXIS))) {
            EventNotifier.getInstance().sendNotification(hex);
        } else if (stateEngine.getPhase() == Phase.AXIS_ADVANCE_PHASE && (hex.getMovementCost() > 0 && stateEngine.getUnitsLayer().containsStack(hex.getHexCoords(), Nationality.ALLIED))) {
            EventNotifier.getInstance().sendNotification(hex);
        } else {
            if (stateEngine.getHudUI().getBottomMenu().getSmoke().isChecked()) {
                EventNotifier.getInstance().sendNotification(hex);
            } else {
                if(isOverstackPossible(hex)){
                    stateEngine.getHudUI().getMessagePopUp().updateText("warningmessageoverstacked");
                }else{
                    EventNotifier.getInstance().sendNotification(EventMessages.MOUSE_OVER_EMPTY_HEX);
                    MouseImage.getInstance().setIgnore(false);
                    MouseImage.getInstance().mouseImageReset();
                }

            }

        }
        // Always false, so other processors also receive pointer movement.
        return false;
    }

    /**
     * Gives true only in a move phase, with the unit selection visible and a movement cost shown
     * on the hex. In that case the move phase decides, using the Allied units in play; in all
     * other cases the answer is false.
     */
    private boolean isOverstackPossible(Hex hex) {
        boolean overStack = false;
        if (stateEngine.getPhase().isMovePhase()) {
            if (stateEngine.getHudUI().getUnitSelection().isVisible()) {
                if(stateEngine.getHexLayer().hexHasMovementCostDisplayed(hex)) {
                    overStack = stateEngine.getPlayerController().getPlayerMovePhase().moveResultsInOverstack(hex, stateEngine.getUnitsLayer().getAlliedUnitsInPlay());
                }
            }
        }
        return overStack;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public StateEngine getStateEngine() {
        return stateEngine;
    }

    /**
     * None of the gesture callbacks consume input: each one returns false or does nothing, so
     * gestures pass on to other listeners.
     */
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

    /**
     * Clears the toggle and hides the replay view, so the next R press shows it again.
     */
    public void resetReplay() {
        showReplay = false;
        stateEngine.getHudUI().showReplay(stateEngine,false);
    }
}
