package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;

/**
 * Places one looping smoke actor at every hex that has a smoke position, on the map additions
 * stage. The sheet is 8 columns by 5 rows, giving 40 frames.
 */
public class ChimneySmokeEffect {

    private final StateEngine stateEngine;
    private float stateTime;
    private Animation<TextureRegion> walkAnimation; // Must declare frame type (TextureRegion)
    private static final int FRAME_COLS = 8;
    private static final int FRAME_ROWS = 5;
    private final TextureRegion[] walkFrames;
    private boolean started;
    private ArrayList<Vector2> smokeMapPositions;
    private Group group;

    public ChimneySmokeEffect(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        group = new Group();
        Texture walkSheet = new Texture(Gdx.files.internal("effects/smoke.png"));

        // Use the split utility method to create a 2D array of TextureRegions. This is
        // possible because this sprite sheet contains frames of equal size and they are
        // all aligned.
        TextureRegion[][] tmp = TextureRegion.split(walkSheet, walkSheet.getWidth() / FRAME_COLS,
                walkSheet.getHeight() / FRAME_ROWS);

        // Place the regions into a 1D array in the correct order, starting from the top
        // left, going across first. The Animation constructor requires a 1D array.
        walkFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        // Frames are stored row by row: index = row * 8 + col, so index 9 is row 1, column 1.
        int index = 0;
        for (int i = 0; i < FRAME_ROWS; i++) {
            for (int j = 0; j < FRAME_COLS; j++) {
                walkFrames[index++] = tmp[i][j];
            }
        }
    }

    public void start() {

        for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {


            // Hexes with no smoke position, or an x of zero or less, get no smoke.
            if (hex.getSmokePosition() != null && hex.getSmokePosition().x >0) {
                // 40 frames at 0.15 s each loop every 6 seconds.
                Animation<TextureRegion> walkAnimation = new Animation<>(0.15f, walkFrames);
                walkAnimation.setPlayMode(Animation.PlayMode.LOOP);
                ChimneySmoke chimneySmoke = new ChimneySmoke(walkAnimation);
                chimneySmoke.setPosition(hex.getSmokePosition().x - stateEngine.getDisplayHelper().getOffsetX(), hex.getSmokePosition().y - stateEngine.getDisplayHelper().getOffsetY());
                this.group.addActor(chimneySmoke);
            }
        }
        // Calling start twice without stop adds a second set of smoke actors to the same group.
        stateEngine.getStages().getMapAdditionsStage().addActor(group);
    }

    /**
     * The group stays attached to its stage. Only its smoke actors are dropped.
     */
    public void stop() {
        group.clear();
    }
}
