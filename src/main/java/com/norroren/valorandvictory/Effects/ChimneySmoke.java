package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One chimney's smoke. It plays the animation it is given, which ChimneySmokeEffect sets to loop,
 * and stays until ChimneySmokeEffect clears its group.
 */
public class ChimneySmoke extends Actor {

    private float stateTime;
    private final Animation<TextureRegion> animation;

    public ChimneySmoke(Animation<TextureRegion> animation) {
        this.animation = animation;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(animation.getKeyFrame(stateTime), getX(), getY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
    }
}
