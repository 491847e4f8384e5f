package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A machine gun's flash, flickering on and off every 0.05 s until EffectsManager stops and removes
 * it. There is no flash art, so the first frame of the 8 by 5 smoke sheet is drawn tinted yellow.
 */
public class MgFlash extends Actor {

    private final TextureRegion flash;
    private float stateTime;

    public MgFlash() {
        Texture smokeSheet = new Texture(Gdx.files.internal("effects/smoke.png"));
        flash = new TextureRegion(smokeSheet, 0, 0, smokeSheet.getWidth() / 8, smokeSheet.getHeight() / 5);
    }

    /**
     * Rewinds the flicker, so the next burst starts lit. Taking the actor off the stage is left to
     * the caller.
     */
    public void stop() {
        stateTime = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if ((int) (stateTime / 0.05f) % 2 == 0) {
            batch.setColor(1f, 1f, 0.4f, parentAlpha);
            batch.draw(flash, getX(), getY());
            // Other effects draw with the batch colour as they find it.
            batch.setColor(Color.WHITE);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
    }
}
