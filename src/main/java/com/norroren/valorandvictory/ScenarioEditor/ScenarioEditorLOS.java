/*
 * Draws a highlight hex image over every hex in line of sight from a chosen root hex. The
 * line-of-sight hex list comes from the state engine's hex layer, and the map's row count comes
 * from its map UI. Each call to show rebuilds the group from scratch; hide empties it.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;

public class ScenarioEditorLOS {
    private Group group;
    private StateEngine stateEngine;

    public ScenarioEditorLOS(Stage stage, StateEngine stateEngine){
        this.stateEngine = stateEngine;
        group = new Group();
        stage.addActor(group);
    }

    public void show(Hex rootHex){
        // Clears the previous highlights so that only the current root's line of sight is shown.
        group.clear();
        ArrayList<String> hexes = stateEngine.getHexLayer().getLineOfSight().getLOSHexes(rootHex.getHexCoords());
        for(int i = 0; i < hexes.size(); i ++){
            // Each entry is "row,column": the first value is the row and the second is the column.
            String[] values = hexes.get(i).split(",");
            int column = Integer.parseInt(values[1]);
            int row = Integer.parseInt(values[0]);

            Image image = new Image();
            image.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex"))));
            image.setSize(156, 136);
            // odd columns are shifted down by half a hex
            if(column % 2 == 1){
                // Columns are spaced 117 px apart (three quarters of the 156 px hex width) and
                // rows 136 px apart, with row 0 at the top. With 10 rows, column 1 row 0 gives
                // (117, 10*136 - 68 = 1292).
                float x = column * 117;
                float y = (stateEngine.getMapUI().getNumberHexRows() - row) * 136 - 68;
                image.setPosition(x, y);
            }else{
                float x = column * 117;
                // For example, with 10 rows, column 0 row 0 gives y = 9*136 = 1224.
                float y = ((stateEngine.getMapUI().getNumberHexRows() - 1) - row) * 136;
                image.setPosition(x, y);
            }

            group.addActor(image);
        }
    }

    public void hide(){
        group.clear();
    }


}
