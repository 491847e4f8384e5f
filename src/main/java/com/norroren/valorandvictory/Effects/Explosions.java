package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * An explosion on a hit vehicle or target. There is no explosion sheet, so the 8 by 5 smoke sheet
 * is played once, fast and tinted orange, after which the actor removes itself.
 */
public class Explosions extends Actor {

    private static final int FRAME_COLS = 8;
    private static final int FRAME_ROWS = 5;
    private final Animation<TextureRegion> animation;
    private float stateTime;

    public Explosions() {
        Texture smokeSheet = new Texture(Gdx.files.internal("effects/smoke.png"));
        Array<TextureRegion> frames = new Array<>();
        for (TextureRegion[] row : TextureRegion.split(smokeSheet, smokeSheet.getWidth() / FRAME_COLS, smokeSheet.getHeight() / FRAME_ROWS)) {
            frames.addAll(row);
        }
        // 40 frames at 0.03 s play over 1.2 seconds.
        animation = new Animation<>(0.03f, frames);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(1f, 0.5f, 0.1f, parentAlpha);
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY());
        // Other effects draw with the batch colour as they find it.
        batch.setColor(Color.WHITE);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        // Rewound as it leaves, so the next startExplosion plays from the first frame. A call
        // while it is still playing only moves it.
        if (animation.isAnimationFinished(stateTime)) {
            stateTime = 0;
            remove();
        }
    }
}
