/*
 * Extends scene2d's Stack, so the layered actors it holds can also carry two strings, a hex
 * location and a nationality, which are set and read through plain accessors with no checks.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.scenes.scene2d.ui.Stack;

public class ScenarioEditorObjective extends Stack {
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
