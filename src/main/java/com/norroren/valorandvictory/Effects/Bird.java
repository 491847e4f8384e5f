/*
 * Flying bird actor that plays a looping animation and drifts left at a steady speed. act advances
 * the clock and picks the frame that draw renders. Once drawn past x = -100, the bird removes
 * itself from its parent, then sends BIRDS_LEFT_SCREEN for BirdsFlying to react to.
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;

public class Bird extends Actor {

    private float stateTime;
    private TextureRegion currentRegion;
    private Animation animation;

    public Bird(Animation shockedAnimationLeft) {
        this.animation = shockedAnimationLeft;
        stateTime = 0f;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(currentRegion, getX(), getY());
        if (getX() < -100) {
            remove();
            EventNotifier.getInstance().sendNotification(EventMessages.BIRDS_LEFT_SCREEN);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        // Passing true loops the clock, so the frames cycle even though BirdsFlying builds the
        // animation in NORMAL mode.
        currentRegion = (TextureRegion) animation.getKeyFrame(stateTime, true);
        // Moves 25 units per second leftward; at 60 frames per second each tick moves about 0.42.
        moveBy(-(25 * delta), 0);
    }
}
