/*
 * Works out and draws the hexes next to a position where passengers may unload.
 * calculateUnloadHexes clears the previous result and checks a passenger limit that depends on
 * whether guns are carried; only then does findUnloadHexes walk the hexes connecting to the source
 * hex. update draws an overlay on every stored hex, but only while the state reports an unload in
 * progress. isUnloadHex answers clicks against the same set, and hideUnloadHexes empties it.
 */
package com.norroren.valorandvictory.Hexes;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;

/**
 * Tracks the adjacent hexes passengers can unload into: passable hexes that are
 * empty or hold a friendly stack with room for the passengers.
 */
public class UnloadHexes {
    /**
     * Keyed by the hex coordinate string, so a hex reached twice is stored once and isUnloadHex
     * can look it up by the same key.
     */
    private HashMap<String, Hex> unloadHexes;
    private StateEngine state;
    private TextureRegion unloadHexOverlay;

    public UnloadHexes(StateEngine state) {
        this.state = state;
        unloadHexes = new HashMap<String, Hex>();
        unloadHexOverlay = AssetLoader.instance.hexAssets.assets.get("unloadhex");
    }

    public void calculateUnloadHexes(String hexPosition, int passengerCount, int guns) {
        // Clearing first means a rejected unload leaves an empty set rather than hexes from an
        // earlier call.
        unloadHexes.clear();
        int maxSquads = 4;
        boolean legalUnload = false;
        // With guns at most 2 passengers may unload, without guns at most 4; for example 3
        // passengers with 1 gun skips the search and the set stays empty.
        if (guns > 0) {
            if (passengerCount <= 2) {
                legalUnload = true;
            }
        } else {
            if (passengerCount <= 4) {
                legalUnload = true;
            }
        }
        if (legalUnload) {
            findUnloadHexes(hexPosition, passengerCount, guns);
        }
    }

    private void findUnloadHexes(String hexPosition, int passengerCount, int guns) {
        Hex hex = state.getHexLayer().getHexFromHexLocation(hexPosition);
        Queue<Hex> adjacentHexes = state.getHexLayer().getConnectingHexes(hex);
        Iterator<Hex> iter = adjacentHexes.iterator();
        while (iter.hasNext()) {
            Hex unloadHex = iter.next();
            VirtualStack vStack = state.getUnitsLayer().getVirtualStackAtHex(unloadHex.getHexCoords());
            if (unloadHex.isImpassableFeature()) {
                continue;
            }
            // An empty passable hex is always accepted; an occupied one only if it is the current
            // player's and the stack can absorb these guns and passengers.
            if (vStack != null) {
                if (vStack.getAlignment() == state.getCurrentPlayerAlignment()) {
                    if (vStack.canAddToVirtualStack(guns, passengerCount)) {
                        unloadHexes.put(unloadHex.getHexCoords(), unloadHex);
                    }
                }
            }
            else {
                unloadHexes.put(unloadHex.getHexCoords(), unloadHex);
            }
        }
    }

    public void update() {
        if (state.isUnloadInProgress()) {
            for (Hex hex : unloadHexes.values()) {
                // The hex UI position, with x shifted right by 25, has the camera position divided
                // by zoom subtracted from it; the 1/zoom scale draws the overlay at half size at
                // zoom 2.
                state.getBatch().draw(unloadHexOverlay, hex.getHexUIPosition().x + 25 - state.getCameraPosition().x / state.getCamera().zoom, hex.getHexUIPosition().y - state.getCameraPosition().y / state.getCamera().zoom, 0, 0, unloadHexOverlay.getRegionWidth(), unloadHexOverlay.getRegionHeight(), 1 / state.getCamera().zoom, 1 / state.getCamera().zoom, 0);
            }
        }
    }

    public boolean isUnloadHex(Hex hex) {
        return unloadHexes.containsKey(hex.getHexCoords());
    }

    public void hideUnloadHexes() {
        unloadHexes.clear();
    }
}
