/*
 * Draws falling rain as grey streaks across the screen, as an actor that adds itself to the
 * weather stage when built. start creates a fresh drop list with one drop and starts the rain loop
 * sound. While play is set, draw animates the drops and grows the list by one drop per frame up to
 * 300. stop clears the flag and stops the weather sound.
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;
import java.util.Random;

public class RainEffect extends Actor {

    /**
     * Drops spawn up to this many pixels outside each screen edge, so x is drawn from -200 up to
     * width + 199.
     */
    private int edge = 200;
    private ArrayList<Vector3> rainDrops;
    private Random random;
    private ShapeRenderer shapeRenderer;
    private boolean play = false;
    private long soundID;

    public RainEffect(StateEngine stateEngine) {

        shapeRenderer = new ShapeRenderer();
        stateEngine.getStages().getWeatherStage().addActor(this);

    }


    public void start() {

        random = new Random();
        rainDrops = new ArrayList<Vector3>();

        // Each drop keeps its screen position in x and y and a countdown in z that starts at 40.
        Vector3 rainDrop = new Vector3(0 - edge + random.nextInt(Gdx.graphics.getWidth() + (edge * 2)), 0 - edge + random.nextInt(Gdx.graphics.getHeight() + (edge * 2)), 40);
        rainDrops.add(rainDrop);
        SoundsManager.getInstance().playWeatherSound("VV_SFX_Ambience_Rain-Loop");

        play = true;
    }

    public void stop() {

        play = false;
        SoundsManager.getInstance().stopWeatherSound();

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());

        if (play) {

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);


            for (int i = 0; i < rainDrops.size(); i++) {

                // The direction is the drop's offset from the screen centre divided by half the
                // screen size, so a drop a quarter-width right of centre gets vectorx 0.5. The
                // streak runs from z² to (z + 2)² along that direction. At z = 40 it spans 800 to
                // 882 pixels out, and it shortens and closes in on the drop's base point as z
                // falls.
                float vectorx = (rainDrops.get(i).x - (0 + (Gdx.graphics.getWidth() / 2))) / (Gdx.graphics.getWidth() / 2);
                float vectory = (rainDrops.get(i).y - (0 + (Gdx.graphics.getHeight() / 2))) / (Gdx.graphics.getHeight() / 2);

                float x1 = rainDrops.get(i).x + (vectorx * (rainDrops.get(i).z * rainDrops.get(i).z));
                float y1 = rainDrops.get(i).y + (vectory * (rainDrops.get(i).z * rainDrops.get(i).z));

                float x2 = rainDrops.get(i).x + (vectorx * (rainDrops.get(i).z + 2) * (rainDrops.get(i).z + 2));
                float y2 = rainDrops.get(i).y + (vectory * (rainDrops.get(i).z + 2) * (rainDrops.get(i).z + 2));

                shapeRenderer.setColor(Color.GRAY);
                shapeRenderer.rectLine(x1, y1, x2, y2, 2);

                Vector3 rain = rainDrops.get(i);
                rain.z = rain.z - 1;
                rainDrops.set(i, rain);

                // A drop whose countdown reaches 0 is replaced in place by a new one at z = 40, so
                // only the growth step below changes the list size.
                if (rainDrops.get(i).z <= 0) {

                    //kill and recycle raindrop
                    Vector3 rainDrop = new Vector3(0 - edge + random.nextInt(Gdx.graphics.getWidth() + (edge * 2)), 0 - edge + random.nextInt(Gdx.graphics.getHeight() + (edge * 2)), 40);
                    rainDrops.set(i, rainDrop);
                }

            }

            shapeRenderer.end();

            // Adds at most one drop per frame, so the list reaches 300 after about 300 frames.
            if (rainDrops.size() < 300) {
                //create raindrop
                Vector3 rainDrop = new Vector3(0 - edge + random.nextInt(Gdx.graphics.getWidth() + (edge * 2)), 0 - edge + random.nextInt(Gdx.graphics.getHeight() + (edge * 2)), 40);
                rainDrops.add(rainDrop);
            }
        }
    }
}
