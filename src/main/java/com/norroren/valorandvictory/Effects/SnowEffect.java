/*
 * Draws falling snow on the weather stage and runs a looping wind sound while it is active. Each
 * flake is a Vector3 whose x and y are a base point and whose z counts down from 40; the drawn
 * point starts pushed outward from the screen centre by z squared and slides in to the base point
 * as z falls, giving a zoom-in look. start must be called before the effect draws anything, since
 * it creates the flake list and sets play, which draw checks first. One flake is added per frame
 * until there are 5000, and flakes reaching z 0 are recycled with a new random base point.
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

public class SnowEffect extends Actor {

    private ShapeRenderer shapeRenderer;
    private boolean play = false;
    /**
     * Half the screen width, read once when the actor is built; spawn points range this far beyond
     * every side of the screen, vertically as well.
     */
    private int edge = Gdx.graphics.getWidth() / 2;
    private ArrayList<Vector3> snowDrops;
    //Sound stuff
    private long soundID;
    private Random random;

    public SnowEffect(StateEngine stateEngine){
        shapeRenderer = new ShapeRenderer();
        stateEngine.getStages().getWeatherStage().addActor(this);
    }

    public void start(){
        random = new Random();
        snowDrops = new ArrayList<Vector3>();
        // Example with an 800 by 600 screen: edge is 400, so x falls in -400 to 1199 and y in -400
        // to 999.
        Vector3 rainDrop = new Vector3(0-edge+random.nextInt(Gdx.graphics.getWidth()+edge*2), 0-edge+random.nextInt(Gdx.graphics.getHeight()+edge*2), 40);
        snowDrops.add(rainDrop);

        //Create noise effect
        soundID = SoundsManager.getInstance().playSound("VV_SFX_Ambience_Wind-Loop",true);



        play = true;
    }

    public void stop(){
        // Drawing halts at once, but the existing flakes are kept until the next start replaces
        // the list.
        play = false;
        //Stop noise effect
        SoundsManager.getInstance().stopPlayingSound(soundID);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());

        //Draw snow

            if(play){
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                for(int i = 0; i < snowDrops.size(); i++){
                    // Offset from the screen centre scaled so the left and right edges give -1 and
                    // 1. Example: width 800 and x 600 give 0.5.
                    float vectorx = (snowDrops.get(i).x - (0+Gdx.graphics.getWidth()/2)) / (Gdx.graphics.getWidth()/2);
                    float vectory = (snowDrops.get(i).y - (0+Gdx.graphics.getHeight()/2)) / (Gdx.graphics.getHeight()/2);

                    // Continuing that example, z 40 puts the flake at 600 + 0.5 * 1600 = 1400, off
                    // screen, while z 10 gives 650 and z near 0 gives about 600.
                    float x1 = snowDrops.get(i).x + vectorx*(snowDrops.get(i).z*snowDrops.get(i).z);
                    float y1 = snowDrops.get(i).y + vectory*(snowDrops.get(i).z*snowDrops.get(i).z);
                    float x2 = snowDrops.get(i).x + vectorx*(snowDrops.get(i).z+2)*(snowDrops.get(i).z+2);
                    float y2 = snowDrops.get(i).y + vectory*(snowDrops.get(i).z+2)*(snowDrops.get(i).z+2);

                    shapeRenderer.setColor(Color.WHITE);
                    // A short 2-pixel-wide diagonal dash from (x1, y1) to (x1+2, y1+2) stands for
                    // the flake.
                    shapeRenderer.rectLine(x1,y1,x1+2,y1+2,2);

                    Vector3 rain = snowDrops.get(i);
                    // At 0.2 per frame a flake takes 200 frames to go from 40 to 0.
                    rain.z -= 0.2f;
                    snowDrops.set(i,rain);

                    if(snowDrops.get(i).z <= 0){
                        Vector3 rainDrop = new Vector3(0-edge+random.nextInt(Gdx.graphics.getWidth()+edge*2), 0-edge+random.nextInt(Gdx.graphics.getHeight()+edge*2), 40);
                        snowDrops.set(i,rainDrop);
                    }
                }
                shapeRenderer.end();

                //Add new rain drop
                if(snowDrops.size() < 5000){
                    Vector3 rainDrop = new Vector3(0-edge+random.nextInt(Gdx.graphics.getWidth()+edge*2), 0-edge+random.nextInt(Gdx.graphics.getHeight()+edge*2), 40);
                    snowDrops.add(rainDrop);
                }
            }
    }

    public boolean isPlay() {
        return play;
    }
}
