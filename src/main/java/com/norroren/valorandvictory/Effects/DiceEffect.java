/*
 * Shows the red and blue dice rolls on the unit movement stage. The constructor slices two sprite
 * sheets into 15 rolling frames each, read left to right, top to bottom. Each roll call builds a
 * fresh animation over those frames, picks the face for the given number and hands both to a new
 * Dice actor. Only the blue die is created with notification on, so FINISHED_DIE_ROLL is sent once
 * per blue roll.
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;

public class DiceEffect {

    private final StateEngine stateEngine;
    private Animation<TextureRegion> walkRedAnimation;
    /**
     * Filled once in the constructor and shared by every red roll's animation.
     */
    private final TextureRegion[] walkRedFrames;
    private TextureRegion redDiceFront;
    private Animation<TextureRegion> walkBlueAnimation;
    private final TextureRegion[] walkBlueFrames;
    private TextureRegion blueDiceFront;
    private static final int FRAME_COLS = 5;
    private static final int FRAME_ROWS = 3;
    /**
     * At 0.06 seconds per frame, the 15 frames take 0.9 seconds, the same point at which Dice
     * switches to the face.
     */
    private final float animationTime = 0.06f;
    private Dice blueDice;
    private Dice redDice;
    private long soundID;

    public DiceEffect(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        Texture walkRedSheet = new Texture(Gdx.files.internal("effects/dicerolling.png"));
        Texture walkBlueSheet = new Texture(Gdx.files.internal("effects/dicerollingblue.png"));

        // Use the split utility method to create a 2D array of TextureRegions. This is
        // possible because this sprite sheet contains frames of equal size and they are
        // all aligned.
        TextureRegion[][] tmp = TextureRegion.split(walkRedSheet, walkRedSheet.getWidth() / FRAME_COLS,
                walkRedSheet.getHeight() / FRAME_ROWS);

        // Place the regions into a 1D array in the correct order, starting from the top
        // left, going across first. The Animation constructor requires a 1D array.
        walkRedFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        int index = 0;
        for (int i = 0; i < FRAME_ROWS; i++) {
            for (int j = 0; j < FRAME_COLS; j++) {
                walkRedFrames[index++] = tmp[i][j];
            }
        }

        // The blue sheet uses the same grid, so it must share the red sheet's 5 by 3 layout.
        tmp = TextureRegion.split(walkBlueSheet, walkBlueSheet.getWidth() / FRAME_COLS,
                walkBlueSheet.getHeight() / FRAME_ROWS);

        // Place the regions into a 1D array in the correct order, starting from the top
        // left, going across first. The Animation constructor requires a 1D array.
        walkBlueFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
        index = 0;
        for (int i = 0; i < FRAME_ROWS; i++) {
            for (int j = 0; j < FRAME_COLS; j++) {
                walkBlueFrames[index++] = tmp[i][j];
            }
        }
    }

    public void rollRedDice(int finalNumber) {
        Logger.getInstance().writeLogs("rollRedDice: " + finalNumber + " ");
        // A new animation per roll; only the frames array is reused.
        walkRedAnimation = new Animation<>(animationTime, walkRedFrames);
        walkRedAnimation.setPlayMode(Animation.PlayMode.NORMAL);

        // Only 1 to 6 map to a face. Any other number leaves redDiceFront at the previous roll's
        // face, or unset before the first roll.
        switch (finalNumber) {
            case 1:
                redDiceFront = AssetLoader.instance.redDice.assets.get("one");
                break;
            case 2:
                redDiceFront = AssetLoader.instance.redDice.assets.get("two");
                break;
            case 3:
                redDiceFront = AssetLoader.instance.redDice.assets.get("three");
                break;
            case 4:
                redDiceFront = AssetLoader.instance.redDice.assets.get("four");
                break;
            case 5:
                redDiceFront = AssetLoader.instance.redDice.assets.get("five");
                break;
            case 6:
                redDiceFront = AssetLoader.instance.redDice.assets.get("six");
                break;
        }
        // The red die starts at x = 95 and sends no finish event, so that event comes only from
        // the blue die.
        redDice = new Dice(walkRedAnimation, redDiceFront, 95, false);
        stateEngine.getStages().getUnitMovementStage().addActor(redDice);
    }

    public void rollBlueDice(int finalNumber) {
        Logger.getInstance().writeLogs("rollBlueDice: " + finalNumber + " ");
        walkBlueAnimation = new Animation<>(animationTime, walkBlueFrames);
        walkBlueAnimation.setPlayMode(Animation.PlayMode.NORMAL);

        // Same 1 to 6 lookup against the blue dice assets, with the same handling of other
        // numbers.
        switch (finalNumber) {
            case 1:
                blueDiceFront = AssetLoader.instance.blueDice.assets.get("one");
                break;
            case 2:
                blueDiceFront = AssetLoader.instance.blueDice.assets.get("two");
                break;
            case 3:
                blueDiceFront = AssetLoader.instance.blueDice.assets.get("three");
                break;
            case 4:
                blueDiceFront = AssetLoader.instance.blueDice.assets.get("four");
                break;
            case 5:
                blueDiceFront = AssetLoader.instance.blueDice.assets.get("five");
                break;
            case 6:
                blueDiceFront = AssetLoader.instance.blueDice.assets.get("six");
                break;
        }
        blueDice = new Dice(walkBlueAnimation, blueDiceFront, -stateEngine.getDisplayHelper().getOffsetX(), true);
        blueDice = new Dice(walkBlueAnimation, blueDiceFront, 0, true);
        // The blue die added here starts at x = 0, left of the red die's 95, and sends
        // FINISHED_DIE_ROLL when it removes itself.
        stateEngine.getStages().getUnitMovementStage().addActor(blueDice);
    }
}
