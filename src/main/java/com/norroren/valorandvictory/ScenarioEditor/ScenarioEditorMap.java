/*
 * Holds one map choice for the picker: its preview Image, the map name, a size value and the
 * preview texture's pixel dimensions, all fixed at construction with no setters.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ScenarioEditorMap {

    private Image map;
    private int size;
    private String mapName;
    /**
     * Texture width and height in pixels; the picker sizes the image to these, so the preview is
     * shown unscaled.
     */
    private Vector2 imagesize;

    public ScenarioEditorMap(Image map, int size, String mapName, Vector2 imagesize){
        this.map = map;
        this.size = size;
        this.mapName = mapName;
        this.imagesize = imagesize;
    }


    public Image getMap() {
        return map;
    }

    public int getSize() {
        return size;
    }

    public String getMapName() {
        return mapName;
    }

    public Vector2 getImagesize() {
        return imagesize;
    }
}
