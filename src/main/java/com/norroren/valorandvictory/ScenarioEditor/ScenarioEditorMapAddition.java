/*
 * A scene2d Stack that carries three string tags: a hex location, a type reduced to a fixed
 * keyword, and a display name. The empty constructor leaves all three null until they are set.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.scenes.scene2d.ui.Stack;

public class ScenarioEditorMapAddition extends Stack {

    private String hexLocation;
    private String type;
    private String displayName;

    public ScenarioEditorMapAddition(){


    }

    public String getHexLocation() {
        return hexLocation;
    }

    public void setHexLocation(String hexLocation) {
        this.hexLocation = hexLocation;
    }

    public String getType() {
        return type;
    }

    /**
     * Keeps only a known keyword, and later checks win: "bunker_sandbags" matches both, so the
     * type ends as "bunker". Input with no keyword leaves the old type unchanged, and null input
     * throws.
     */
    public void setType(String type) {
        if(type.contains("sandbags")) {
            this.type = "sandbags";
        }
        if(type.contains("barbedwire")) {
            this.type = "barbedwire";
        }
        if(type.contains("trench")) {
            this.type = "trench";
        }
        if(type.contains("foxholes")) {
            this.type = "foxholes";
        }
        if(type.contains("bunker")) {
            this.type = "bunker";
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
