package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A gun's flash, shown for 0.2 s before the actor removes itself. There is no flash art, so the
 * first frame of the 8 by 5 smoke sheet is drawn tinted yellow.
 */
public class MuzzleFlash extends Actor {

    private final TextureRegion flash;
    private float stateTime;

    public MuzzleFlash() {
        Texture smokeSheet = new Texture(Gdx.files.internal("effects/smoke.png"));
        flash = new TextureRegion(smokeSheet, 0, 0, smokeSheet.getWidth() / 8, smokeSheet.getHeight() / 5);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(1f, 0.85f, 0.2f, parentAlpha);
        batch.draw(flash, getX(), getY());
        // Other effects draw with the batch colour as they find it.
        batch.setColor(Color.WHITE);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        // Rewound as it leaves, so the next startMuzzleFlash shows the full 0.2 s.
        if (stateTime > 0.2f) {
            stateTime = 0;
            remove();
        }
    }
}
