/*
 * Spawns small flocks of Bird actors on the effects stage and starts a new flock once every bird
 * has flown off. The constructor registers as an observer, slices the bird sheet into its frames
 * and picks a start point. start then adds one to five staggered birds. Each Bird removes itself
 * before sending BIRDS_LEFT_SCREEN, so update rebuilds only when the group is empty. The last bird
 * to leave therefore launches the next flock from a freshly rolled position.
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;

import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class BirdsFlying implements Observer {

    /**
     * The bird sheet is read as one row of three equal frames, so these counts must match the
     * image layout.
     */
    private static final int FRAME_COLS = 3;
    private static final int FRAME_ROWS = 1;
    private final StateEngine stateEngine;
    private Vector2 position;

    private final TextureRegion[] walkFrames;
    private Group group;



    public BirdsFlying(StateEngine stateEngine) {
        EventNotifier.getInstance().addObserver(this);
        this.stateEngine = stateEngine;
        group = new Group();
        Texture walkSheet = new Texture(Gdx.files.internal("effects/bird.png"));

        // Use the split utility method to create a 2D array of TextureRegions. This is
        // possible because this sprite sheet contains frames of equal size and they are
        // all aligned.
        TextureRegion[][] tmp = TextureRegion.split(walkSheet, walkSheet.getWidth() / FRAME_COLS,
                walkSheet.getHeight() / FRAME_ROWS);

        // Place the regions into a 1D array in the correct order, starting from the top
        // left, going across first. The Animation constructor requires a 1D array.
        walkFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        int index = 0;
        for (int i = 0; i < FRAME_ROWS; i++) {
            for (int j = 0; j < FRAME_COLS; j++) {
                walkFrames[index++] = tmp[i][j];
            }
        }
        setStartPosition();
    }

    private void setStartPosition() {
        Random diceRoller = new Random();
        int startPos = Gdx.graphics.getHeight();
        // With hex rows present, the height range is rows times 136; for example, 10 rows give a
        // random Y from 0 to 1359. Otherwise the screen height is the range.
        if (stateEngine.getMapLayer().getNumberHexRows() > 0) {
            startPos = (int) (stateEngine.getMapLayer().getNumberHexRows() * 136f);
        }
        int Y = diceRoller.nextInt(startPos);
        // Rolls below 50 are lifted to 100, keeping the flock off the bottom edge.
        if (Y < 50) Y = 100;
        // Start half a screen past the map's right edge when that edge is known, otherwise at the
        // screen's right edge, so the birds enter from outside the view.
        if (stateEngine.getMapUI().getMapRight()>0f) {
            position = new Vector2(stateEngine.getMapUI().getMapRight() + Gdx.graphics.getWidth()/2, Y);
        } else {
            position = new Vector2(Gdx.graphics.getWidth(), Y);
        }
    }

    public void start() {
        Random diceRoller = new Random();
        // nextInt(5) plus one gives one to five birds.
        int numberOfBirds = diceRoller.nextInt(5) + 1;
        for (int i = 0; i < numberOfBirds; i++) {
            Animation<TextureRegion> animation = new Animation<TextureRegion>(0.2f, walkFrames);
            animation.setPlayMode(Animation.PlayMode.NORMAL);
            Bird bird = new Bird(animation);
            // Each bird sits 12 right and 12 up from the previous one, starting 30 left of the
            // start point: bird 0 at (x-30, y), bird 1 at (x-18, y+12).
            bird.setPosition(position.x + i * FRAME_COLS * 4 - FRAME_COLS * 10, position.y + i * FRAME_COLS * 4);
            group.addActor(bird);
        }
        stateEngine.getStages().getEffectsStage().addActor(group);
    }

    public void stop() {
        group.clear();
        group.remove();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Earlier birds leave the group non-empty, so their notifications do nothing; only the
        // last departure respawns.
        if (o instanceof EventMessages && o == EventMessages.BIRDS_LEFT_SCREEN) {
            if (!group.hasChildren()) {
                group.clear();
                group.remove();
                setStartPosition();
                start();
            }
        }
    }
}
