/*
 * An ordered list of ScenarioEditorMap entries: addMap appends, getMap indexes, and getSize gives
 * the bound that the picker's index wrapping relies on.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import java.util.ArrayList;

public class ScenarioEditorMaps {

    private ArrayList<ScenarioEditorMap> scenarioEditorMaps;

    public ScenarioEditorMaps(){
        scenarioEditorMaps = new ArrayList<ScenarioEditorMap>();
    }

    public void addMap(ScenarioEditorMap scenarioEditorMap){
        scenarioEditorMaps.add(scenarioEditorMap);
    }

    /**
     * An index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public ScenarioEditorMap getMap(int map){
        return scenarioEditorMaps.get(map);
    }

    public int getSize(){
        return scenarioEditorMaps.size();
    }


}
