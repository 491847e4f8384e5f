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
 * The puff from an infantry anti-tank weapon: the 8 by 5 smoke sheet played once, after which the
 * actor removes itself.
 */
public class GunSmoke extends Actor {

    private static final int FRAME_COLS = 8;
    private static final int FRAME_ROWS = 5;
    private final Animation<TextureRegion> animation;
    private final Color tint;
    private float stateTime;

    public GunSmoke() {
        // 40 frames at 0.05 s play over 2 seconds.
        this(0.05f, Color.WHITE);
    }

    protected GunSmoke(float frameDuration, Color tint) {
        this.tint = tint;
        Texture smokeSheet = new Texture(Gdx.files.internal("effects/smoke.png"));
        // Frames run row by row from the top left, as in ChimneySmokeEffect.
        Array<TextureRegion> frames = new Array<>();
        for (TextureRegion[] row : TextureRegion.split(smokeSheet, smokeSheet.getWidth() / FRAME_COLS, smokeSheet.getHeight() / FRAME_ROWS)) {
            frames.addAll(row);
        }
        animation = new Animation<>(frameDuration, frames);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(tint.r, tint.g, tint.b, parentAlpha);
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY());
        // Other effects draw with the batch colour as they find it.
        batch.setColor(Color.WHITE);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        // Rewound as it leaves, so the next start plays from the first frame. A call while it is
        // still playing only moves it.
        if (animation.isAnimationFinished(stateTime)) {
            stateTime = 0;
            remove();
        }
    }
}
