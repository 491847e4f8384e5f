/*
 * Single die actor that tumbles along the bottom of the view, then shows its final face. For the
 * first 0.9 seconds, act plays the rolling frames, stepping 30 units right per frame index from
 * startX while following the camera vertically. It then switches to the front face. The face stays
 * on screen until the clock passes 2.5 seconds. Then the die removes itself and, when constructed
 * with sendNotification, sends FINISHED_DIE_ROLL.
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;

public class Dice extends Actor {
    private float stateTime;
    private TextureRegion currentRegion;
    private Animation animation;
    private final float animationTime = 0.06f;
    private float startX;
    private static final float MOVEMENT = 30f;
    private TextureRegion front;
    private boolean rollDice;
    private boolean notifyFinished;
    private boolean sendNotification;

    public Dice(Animation shockedAnimationLeft,TextureRegion front, float startX, boolean sendNotification) {
        this.animation = shockedAnimationLeft;
        this.front = front;
        this.startX = startX;
        this.sendNotification = sendNotification;
        stateTime = 0f;
        rollDice = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(currentRegion, getX(), getY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // notifyFinished is false during the roll, so this waits until the face shows. The clock
        // runs on from about 0.9 to 2.5, roughly 1.6 seconds of display.
        if (notifyFinished && stateTime > 2.5f) {
            notifyFinished = false;
            remove();
            if (sendNotification)
                EventNotifier.getInstance().sendNotification(EventMessages.FINISHED_DIE_ROLL);
        } else if (notifyFinished) {
            stateTime+=delta;
            // Y is recomputed each tick as 100 above the bottom of the camera's view, so the die
            // stays visible while the view scrolls.
            setY(getStage().getCamera().position.y - Gdx.graphics.getHeight() / 2 + 100);
        }
        if (rollDice) {
            stateTime += delta;
            if (stateTime <0.9f) {
                currentRegion = (TextureRegion) animation.getKeyFrame(stateTime, true);
                // X follows the frame index; frame 4, for example, puts the die 120 right of
                // startX.
                setX(startX +  MOVEMENT *  animation.getKeyFrameIndex(stateTime));
                setY(getStage().getCamera().position.y - Gdx.graphics.getHeight() / 2 + 100);
                currentRegion = (TextureRegion) animation.getKeyFrame(stateTime, true);
            }

            // Once past 0.9 seconds the rolling stops for good, because rollDice goes false and
            // only the face branch above runs afterwards.
            if (stateTime>0.9f) {
                currentRegion = front;
                notifyFinished = true;
                rollDice = false;
            }
        }
    }
}
