/*
 * Holds the game's custom mouse cursors in one lazily created shared instance. Field initializers
 * load each image into a pixmap, and the constructor turns the pixmaps into cursors with fixed
 * hotspots, so getInstance must run after the libGDX graphics and file modules are up. Each setter
 * installs one cursor and records whether it is the hand cursor. mouseImageReset checks that flag
 * before it falls back to the system arrow.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;

public class MouseImage {
    private Pixmap mouseUp = new Pixmap(Gdx.files.internal("effects/mouseup.png"));
    private Pixmap mouseDown = new Pixmap(Gdx.files.internal("effects/mousedown.png"));
    private Pixmap mouseLeft = new Pixmap(Gdx.files.internal("effects/mouseleft.png"));
    private Pixmap mouseRight = new Pixmap(Gdx.files.internal("effects/mouseright.png"));
    private Pixmap mouseHand = new Pixmap(Gdx.files.internal("effects/mousehand.png"));
    private Pixmap combat = new Pixmap(Gdx.files.local("assets/hexassets/combat.png"));
    private Pixmap smoke = new Pixmap(Gdx.files.local("effects/mousesmoke.png"));

    private Cursor cursormouseUp;
    private Cursor cursormouseDown;
    private Cursor cursormouseLeft;
    private Cursor cursormouseRight;
    private Cursor cursormouseHand;
    private Cursor cursorCombat;
    private Cursor cursorSmoke = Gdx.graphics.newCursor(smoke, 0, 0);

    /**
     * When true, mouseImageReset leaves the current cursor in place.
     */
    private boolean ignore;
    /**
     * Set true by setMouseHand and cleared by every other cursor setter; setHand can also change
     * it directly.
     */
    private boolean isHand;

    public static MouseImage instance;

    private MouseImage() {

        cursorCombat = Gdx.graphics.newCursor(combat, 31, 31);

        // Each hotspot sits on the image edge the cursor's name points to, for example x 31, y 16
        // for right and x 0, y 16 for left.
        cursormouseRight = Gdx.graphics.newCursor(mouseRight, 31, 16);
        cursormouseLeft = Gdx.graphics.newCursor(mouseLeft, 0, 16);
        cursormouseDown = Gdx.graphics.newCursor(mouseDown, 16, 31);
        cursormouseUp = Gdx.graphics.newCursor(mouseUp, 16, 0);
        cursormouseHand = Gdx.graphics.newCursor(mouseHand, 0, 0);
    }

    public static MouseImage getInstance() {
        if (instance == null) {
            instance = new MouseImage();
        }
        return instance;
    }

    public void setIgnore(boolean setIgnore) {
        ignore = setIgnore;
    }

    public void setHand(boolean setHand) {
        isHand = setHand;
    }

    /**
     * Restores the system arrow unless ignore is set or the hand cursor is active.
     */
    public void mouseImageReset() {
        if (!ignore && !isHand) {
            Gdx.graphics.setSystemCursor(Cursor.SystemCursor.Arrow);
        }
    }

    public void setMouseUp() {
        Gdx.graphics.setCursor(cursormouseUp);
        isHand = false;
    }

    public void setMouseDown() {
        Gdx.graphics.setCursor(cursormouseDown);
        isHand = false;
    }

    public void setMouseLeft() {
        Gdx.graphics.setCursor(cursormouseLeft);
        isHand = false;
    }

    public void setMouseRight() {
        Gdx.graphics.setCursor(cursormouseRight);
        isHand = false;
    }

    public void  setMouseHand() {
        Gdx.graphics.setCursor(cursormouseHand);
        isHand = true;
    }

    public void setCursorCombat() {
        Gdx.graphics.setCursor(cursorCombat);
        isHand = false;
    }

    public void setCursorSmoke() {
        Gdx.graphics.setCursor(cursorSmoke);
        isHand = false;
    }
}
