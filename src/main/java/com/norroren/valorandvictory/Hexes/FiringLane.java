/*
 * Builds the set of hexes a shot passes through between a source and a target hex, and draws a
 * crossfire marker on each of them. The constructor asks the hex layer's line of sight for the
 * hexes between the two ends, then places one marker image per hex on the shared firing-lane
 * marker stage. The same set later answers isInFireLane, which FiringLanes uses to decide whether
 * a hex is under fire.
 */
package com.norroren.valorandvictory.Hexes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.StateEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class FiringLane {
    private StateEngine state;
    /**
     * Hexes under fire. It starts empty, and once the constructor finishes it holds the target hex
     * and never the source hex.
     */
    private HashSet<Hex> hexes = new HashSet<Hex>();
    private Hex sourceHex;
    private Hex targetHex;
    private String weaponSound;
    private TextureRegion firingLaneMarker;

    public FiringLane(StateEngine state, Hex sourceHex, Hex targetHex, String weaponSound) {
        this.state = state;
        this.sourceHex = sourceHex;
        this.targetHex = targetHex;
        firingLaneMarker = AssetLoader.instance.hexAssets.assets.get("crossfire");
        // The lane hexes must be found before markers are placed, because placeFiringLaneMarkers
        // draws exactly what is in the set at that moment.
        findFiringLaneHexes(sourceHex, targetHex, weaponSound);
        placeFiringLaneMarkers();
    }

    private void findFiringLaneHexes(Hex sourceHex, Hex targetHex, String weaponSound) {
        // Only a clear line of sight replaces the set with the hexes it traced. When checkLOS
        // fails, the set stays empty, so the lane ends up holding just the target hex.
        if (state.getHexLayer().getLineOfSight().checkLOS(sourceHex, targetHex)) {
            Map<String, Hex> losHexes = state.getHexLayer().getLineOfSight().getLOSHexes();
            hexes = new HashSet<Hex>(losHexes.values());
        }
        this.weaponSound = weaponSound;
        // Adjusted after the line-of-sight copy so the target is always marked and the firer's own
        // hex never is, whether or not the traced hexes included them.
        hexes.add(targetHex);
        hexes.remove(sourceHex);
    }

    private void findNonVerticalFiringLaneHexes(HashSet<Hex> hexes, ArrayList<Vector2> points) {
        for (int i = 0; i < points.size(); i=i+10) {
            int x = Math.round(points.get(i).x + 25.0F);
            int y = Math.round(Gdx.graphics.getHeight() - points.get(i).y - state.getScreenMovement().y);
            Hex hex = HexHelper.getSelectedHexagonEdgeTop(x, y,
                    new Vector2(-53.0F, state.getScreenMovement().y),
                    state.getCamera(), state.getHexLayer().getHexes(), state.getMapYPosition());
            if (hex != null && (!hexes.contains(hex))) {
                hexes.add(hex);
            }
        }
    }

    public void placeFiringLaneMarkers() {
        Iterator<Hex> hexItr = hexes.iterator();
        while (hexItr.hasNext()) {
            // Each hex gets its own Image over a fresh region. Calling this method again adds a
            // second set of markers on top of the first.
            Image image = new Image(new TextureRegion(firingLaneMarker));
            getUIPosition(hexItr.next(), image);
            state.getStages().getFiringLaneMarkerStage().addActor(image);
        }
    }

    /**
     * Turns grid position into stage coordinates, counting rows from the top so y grows as the row
     * number falls, with odd columns half a hex higher than even ones. With 10 rows, row 3 column
     * 1 lands at (117, 884): x is 1 × 117, and y is 7 × 136 − 68. Row 3 column 2 lands at (234,
     * 816): x is 2 × 117, and y is 7 × 136 − 136.
     */
    private void getUIPosition(Hex hex, Image image) {
        int numberHexRows = state.getMapUI().getNumberHexRows();
        if (hex.getColumn() % 2 == 1) {
            float x = hex.getColumn() * HexData.HEX_THREE_QUARTERS_WIDTH;
            float y = ((numberHexRows - hex.getRow()) * HexData.HEX_HEIGHT) - HexData.HEX_HALF_HEIGHT;
            image.setPosition(x, y);
        } else {
            float x = (hex.getColumn()) * HexData.HEX_THREE_QUARTERS_WIDTH;
            float y = (((numberHexRows - hex.getRow()) * HexData.HEX_HEIGHT)) - HexData.HEX_HEIGHT;
            image.setPosition(x, y);
        }
    }

    public boolean isInFireLane(Hex hex) {
        return hexes.contains(hex);
    }

    public Hex getStartHex() {
        return sourceHex;
    }

    public Hex getEndHex() {
        return targetHex;
    }

    public String getWeaponSound() {
        return weaponSound;
    }
}
