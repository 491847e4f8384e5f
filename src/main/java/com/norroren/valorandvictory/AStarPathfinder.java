package com.norroren.valorandvictory;

import com.norroren.valorandvictory.Hexes.Hex;

import java.util.ArrayList;

/**
 * Reads the route left on the hexes by the AI movement search (HexLayer.setAllPossibleAI...
 * MovementHexes, run from the moving stack's hex by the Calculate...Data tasks). Every hex the
 * search reached links back to the hex it is cheapest to enter it from, so the links from the
 * destination back to the start are the shortest path by the game's movement costs.
 */
public class AStarPathfinder {

    /**
     * Destination first and start left out, so the last element is the next hex to enter. Empty
     * when the destination is the start or the search did not reach it from the start.
     */
    public ArrayList<Hex> findShortestPath(Hex start, Hex dest) {
        ArrayList<Hex> path = new ArrayList<>();
        Hex hex = dest;
        while (hex != null && hex != start && !path.contains(hex)) {
            path.add(hex);
            hex = hex.getAiHexInformation().getLinkedHex();
        }
        if (hex != start) {
            path.clear();
        }
        return path;
    }
}
