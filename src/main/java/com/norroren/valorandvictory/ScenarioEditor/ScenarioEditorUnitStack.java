/*
 * Keeps the units placed on one map hex and lays them out as a small diagonal pile of actors on
 * the editor's unit stage. Units are stored under integer keys starting at 1. Each addition
 * re-sorts them so that non-leaders come first and leaders last. All actors are then taken off the
 * stage and added back in that order. showContentsOfStack fans the stack out into a horizontal row
 * so every counter can be seen, and hideContentsOfStack folds it back into the pile without
 * touching the stage. Every position is computed in map pixels and then divided by the camera
 * zoom.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ScenarioEditorUnitStack {

    /**
     * Keys run 1..n in insertion order, because each put uses size()+1 and only clear removes
     * entries; showContentsOfStack looks units up by those keys, while the other layout loops
     * follow the map's iteration order.
     */
    private Map<Integer, ScenarioEditorUnit> units;
    private final StateEngine stateEngine;
    private String hexLocation;
    /**
     * Pixel step between consecutive slots in the folded pile; every unit and every support weapon
     * takes one slot.
     */
    private int STACKSPACING = 3;
    /**
     * Pixel step between counters when the stack is fanned out, wide enough that the counters sit
     * side by side.
     */
    private int SHOWSTACKSPACING = 105;
    /**
     * Running count of support weapons, read only by addUnitToStackOLD and reset by clear.
     */
    private int weaponCount = 0;

    public ScenarioEditorUnitStack(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        units = new HashMap<Integer, ScenarioEditorUnit>();
    }

    /**
     * Add a unit to the stack.
     *
     * @param hex  The hex to which the unit is added.
     * @param newUnit The unit to add.
     */
    public void addUnitToStack(Hex hex, ScenarioEditorUnit newUnit) {
        // Sort keys are strings compared lexicographically by sortByValue, so "1" (ordinary unit)
        // sorts before "2" (leader).
        if (newUnit.isLeader()) {
            newUnit.setSortOrder("2");
        } else {
            newUnit.setSortOrder("1");
        }
        // The key records arrival order; the sort below reorders the iteration order but leaves
        // the keys unchanged.
        units.put(units.size() + 1, newUnit);
        //sort the units so that leaders come last
        units = sortByValue(units);
        //clear the supportWeapons and units and redraw in order
        for (ScenarioEditorUnit unit : units.values()) {
            // Every actor is detached first so the loop below can add them back in sorted order;
            // otherwise their earlier stage order would stay in place.
            if (unit.getSupportWeapon() != null) {
                unit.getSupportWeapon().remove();
            }
            unit.remove();
        }
        int weapons = 0;
        int unitsize = 0;
        // Slot index is unitsize + weapons. Example: column 3 (odd), 10 hex rows, row 2, zoom 1,
        // first unit carrying a weapon: the weapon gets slot 0 at x = 3*117+29 = 380 and y =
        // (10-2)*136+14-68 = 1034, then the unit gets slot 1 at (377, 1037).
        for (ScenarioEditorUnit unit : units.values()) {
            if (unit.getSupportWeapon() != null) {
                // Odd columns are shifted down by 68, half of the 136-pixel row height, which
                // gives the staggered hex columns. Even columns subtract one extra row instead.
                if (hex.getColumn() % 2 == 1) {
                    float x = (hex.getColumn() * 117.0F + 29.0F) - ((unitsize + weapons) * STACKSPACING);
                    float y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F + 14.0F - 68.0F + ((unitsize + weapons) * STACKSPACING);
                    unit.getSupportWeapon().setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
                } else {
                    float x = (hex.getColumn() * 117.0F + 29.0F) - ((unitsize + weapons) * STACKSPACING);
                    float y = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136.0F + 14.0F + ((unitsize + weapons) * STACKSPACING);
                    unit.getSupportWeapon().setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
                }
                // The weapon is placed and added before its unit and bumps the slot count, so the
                // unit lands one step up and left of it.
                stateEngine.getEditorScreen().getUnitStage().addActor(unit.getSupportWeapon());
                weapons++;
            }
            if (hex.getColumn() % 2 == 1) {
                float x = (hex.getColumn() * 117.0F + 29.0F) - ((unitsize + weapons) * STACKSPACING);
                float y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F + 14.0F - 68.0F + ((unitsize + weapons) * STACKSPACING);
                unit.setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
            } else {
                float x = (hex.getColumn() * 117.0F + 29.0F) - ((unitsize + weapons) * STACKSPACING);
                float y = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136.0F + 14.0F + ((unitsize + weapons) * STACKSPACING);
                unit.setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
            }
            stateEngine.getEditorScreen().getUnitStage().addActor(unit);
            unitsize++;
        }
    }

    /**
     * Add a unit to the stack.
     *
     * @param hex  The hex to which the unit is added.
     * @param unit The unit to add.
     */
    public void addUnitToStackOLD(Hex hex, ScenarioEditorUnit unit) {
        // Positions the new unit from the current size and the persisted weaponCount without
        // sorting, without removing actors and without adding anything to a stage; the unit is
        // stored only after its slot has been computed.
        if (unit.isLeader()) {
            unit.setSortOrder("2");
        } else {
            unit.setSortOrder("1");
        }
        if (unit.getSupportWeapon() != null) {
            if (hex.getColumn() % 2 == 1) {
                float x = (hex.getColumn() * 117.0F + 29.0F) - ((units.size() + weaponCount) * STACKSPACING);
                float y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F + 14.0F - 68.0F + ((units.size() + weaponCount) * STACKSPACING);
                unit.getSupportWeapon().setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
            } else {
                float x = (hex.getColumn() * 117.0F + 29.0F) - ((units.size() + weaponCount) * STACKSPACING);
                float y = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136.0F + 14.0F + ((units.size() + weaponCount) * STACKSPACING);
                unit.getSupportWeapon().setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
            }
            weaponCount++;
        }
        if (hex.getColumn() % 2 == 1) {
            float x = (hex.getColumn() * 117.0F + 29.0F) - ((units.size() + weaponCount) * STACKSPACING);
            float y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F + 14.0F - 68.0F + ((units.size() + weaponCount) * STACKSPACING);
            unit.setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
        } else {
            float x = (hex.getColumn() * 117.0F + 29.0F) - ((units.size() + weaponCount) * STACKSPACING);
            float y = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136.0F + 14.0F + ((units.size() + weaponCount) * STACKSPACING);
            unit.setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
        }
        // Storing after positioning means the first unit used size 0, which is slot 0.
        units.put(units.size() + 1, unit);
    }

    /**
     * Display each unit on the stack.
     */
    public void showContentsOfStack(Hex hex) {
        int weapons = 0;
        // Walks keys from highest to lowest, so the counter with the largest key is shifted
        // furthest left. Example: even column 2, counter 2: x = 2*117+29-2*105 = 53.
        for (int counter = units.size(); counter > 0; counter--) {
            ScenarioEditorUnit unit = units.get(counter);
            if (unit.getSupportWeapon() != null) {
                if (hex.getColumn() % 2 == 1) {
                    float x = (hex.getColumn() * 117.0F + 29.0F) - (counter * SHOWSTACKSPACING);
                    // The weapon sits 100 pixels below its unit's row base, without the 14-pixel
                    // inset the unit gets, so it shows beneath its unit rather than on top of it.
                    float y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F - 100.0F - 68.0F;
                    unit.getSupportWeapon().setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
                } else {
                    float x = (hex.getColumn() * 117.0F + 29.0F) - (counter * SHOWSTACKSPACING);
                    float y = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136.0F - 100.0F;
                    unit.getSupportWeapon().setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
                }
                weapons++;
            }
            if (hex.getColumn() % 2 == 1) {
                float x = (hex.getColumn() * 117.0F + 29.0F) - (counter * SHOWSTACKSPACING);
                float y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F + 14.0F - 68.0F;
                unit.setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
            } else {
                float x = (hex.getColumn() * 117.0F + 29.0F) - (counter * SHOWSTACKSPACING);
                float y = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136.0F + 14.0F;
                unit.setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
            }
        }
    }

    /**
     * Hide the contents of the stack, display the top item only.
     */
    public void hideContentsOfStack(Hex hex) {
        int weapons = 0;
        int unitsize = 0;
        // Uses the same slot arithmetic as addUnitToStack, so it restores the folded pile after a
        // fan-out. The actors stay on the stage, so only their positions change.
        for (ScenarioEditorUnit unit : units.values()) {
            if (unit.getSupportWeapon() != null) {
                if (hex.getColumn() % 2 == 1) {
                    float x = (hex.getColumn() * 117.0F + 29.0F) - ((unitsize + weapons) * STACKSPACING);
                    float y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F + 14.0F - 68.0F + ((unitsize + weapons) * STACKSPACING);
                    unit.getSupportWeapon().setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
                } else {
                    float x = (hex.getColumn() * 117.0F + 29.0F) - ((unitsize + weapons) * STACKSPACING);
                    float y = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136.0F + 14.0F + ((unitsize + weapons) * STACKSPACING);
                    unit.getSupportWeapon().setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
                }
                weapons++;
            }
            if (hex.getColumn() % 2 == 1) {
                float x = (hex.getColumn() * 117.0F + 29.0F) - ((unitsize + weapons) * STACKSPACING);
                float y = (stateEngine.getMapUI().getNumberHexRows() - hex.getRow()) * 136.0F + 14.0F - 68.0F + ((unitsize + weapons) * STACKSPACING);
                unit.setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
            } else {
                float x = (hex.getColumn() * 117.0F + 29.0F) - ((unitsize + weapons) * STACKSPACING);
                float y = (stateEngine.getMapUI().getNumberHexRows() - 1 - hex.getRow()) * 136.0F + 14.0F + ((unitsize + weapons) * STACKSPACING);
                unit.setPosition(x / stateEngine.getCamera().zoom, y / stateEngine.getCamera().zoom);
            }
            unitsize++;
        }
    }

    /**
     * Sort the unit stack by unit sort order.
     *
     * @param unsortMap The map to be sorted.
     * @return Sorted Map.
     */
    private static Map<Integer, ScenarioEditorUnit> sortByValue(Map<Integer, ScenarioEditorUnit> unsortMap) {
        // Collections.sort is stable, so units sharing a sort order keep their relative order. The
        // keys are copied unchanged into the result.
        List<Entry<Integer, ScenarioEditorUnit>> list = new LinkedList<Entry<Integer, ScenarioEditorUnit>>(unsortMap.entrySet());
        Collections.sort(list, new Comparator<Entry<Integer, ScenarioEditorUnit>>() {
            @Override
            public int compare(Entry<Integer, ScenarioEditorUnit> o1, Entry<Integer, ScenarioEditorUnit> o2) {
                return (o1.getValue().getSortOrder()).compareTo(o2.getValue().getSortOrder());
            }
        });
        // A LinkedHashMap is needed because it iterates in insertion order, which keeps the sorted
        // sequence; a HashMap would lose it.
        Map<Integer, ScenarioEditorUnit> sortedMap = new LinkedHashMap<Integer, ScenarioEditorUnit>();
        for (Iterator<Entry<Integer, ScenarioEditorUnit>> it = list.iterator(); it.hasNext(); ) {
            Entry<Integer, ScenarioEditorUnit> entry = it.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }

    /**
     * @return Returns the units.
     */
    public Map<Integer, ScenarioEditorUnit> getUnits() {
        // Returns the live map itself, so changes made by the caller alter the stack directly.
        return units;
    }

    public String getHexLocation() {
        return hexLocation;
    }

    public void setHexLocation(String hexLocation) {
        this.hexLocation = hexLocation;
    }

    /**
     * Clear out the entire unit stack object.
     */
    public void clear() {
        // Actors have to be detached while the map still references them; after units.clear() they
        // could no longer be reached from here.
        for (ScenarioEditorUnit unit : units.values()) {
            if (unit.getSupportWeapon() != null) {
                unit.getSupportWeapon().remove();
            }
            unit.remove();
        }
        units.clear();
        weaponCount = 0;
    }
}
