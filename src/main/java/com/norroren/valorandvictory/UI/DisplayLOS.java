/*
 * Draws a highlight hex image over every hex in a given map and removes them again. Its group is
 * added to the stage once, at construction. showLOS rebuilds that group from scratch on each call,
 * and hideLOS empties it.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

import java.util.Map;

public class DisplayLOS {

    private Group group;
    private StateEngine stateEngine;

    public DisplayLOS(Stage stage, StateEngine stateEngine){
        this.stateEngine = stateEngine;
        group = new Group();
        stage.addActor(group);
    }

    public void showLOS(Map<String, Hex> LOSToolHexes){
        // Clearing first means each call replaces the previous highlights; an empty map leaves
        // nothing shown.
        group.clear();

        for(Hex hex: LOSToolHexes.values()){
            Image image = new Image();
            image.setSize(156,136);
            image.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex"))));
            // Shifts the hex UI position by fixed pixel amounts and subtracts the DisplayHelper
            // map offsets, so highlights follow the current screen centering.
            image.setPosition(hex.getHexUIPosition().x+ 27 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y - 2 - stateEngine.getDisplayHelper().getOffsetY());
            group.addActor(image);
        }
    }

    public void hideLOS(){
        group.clear();
    }
}
