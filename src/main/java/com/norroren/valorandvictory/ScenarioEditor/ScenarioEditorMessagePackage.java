/*
 * Pairs a Hex with an EventMessages value. Both are set once in the constructor and have no
 * setters, so one object carries a message together with the hex it concerns.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.Hexes.Hex;

public class ScenarioEditorMessagePackage {
    private EventMessages eventMessage;
    private Hex hex;

    public ScenarioEditorMessagePackage(Hex hex, EventMessages eventMessage) {
        this.hex = hex;
        this.eventMessage = eventMessage;
    }

    public EventMessages getEventMessage() {
        return eventMessage;
    }

    public Hex getHex() {
        return hex;
    }
}
