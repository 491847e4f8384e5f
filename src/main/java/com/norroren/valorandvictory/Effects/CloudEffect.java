/*
 * Single cloud actor on the weather stage that drifts up and right at 20 units per second on each
 * axis. start and stop only toggle drawing; act keeps moving the cloud either way. While visible,
 * once past y = 2400 it jumps back to (-500, -500).
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.StateEngine;

public class CloudEffect extends Actor {

    private final TextureRegion cloud;
    private boolean play = false;

    public CloudEffect(StateEngine stateEngine) {
        cloud = new TextureRegion(new Texture(Gdx.files.internal("effects/cloud.png")));
        setX(-500);
        setY(-500);
        stateEngine.getStages().getWeatherStage().addActor(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (play) {
            batch.draw(cloud, getX(), getY());
            // From -500, each crossing takes 2900 / 20 = 145 seconds.
            if (getY()>2400) {
                setX(-500);
                setY(-500);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        moveBy(delta * 20, delta * 20);
    }

    public void start() {
        play = true;
    }

    public void stop() {
        play = false;
    }
}
