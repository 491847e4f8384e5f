/*
 * A scene2d Stack that draws an exit hex's layered images and carries its hex location and
 * nationality; ScenarioDATA.cloneMapExitHex fills the children and sets nationality from the hex
 * name.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.scenes.scene2d.ui.Stack;

public class ScenarioEditorExitHex extends Stack {
    private String hexLocation;
    private String nationality;

    public String getHexLocation() {
        return hexLocation;
    }

    public void setHexLocation(String hexLocation) {
        this.hexLocation = hexLocation;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
