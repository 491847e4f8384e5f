/*
 * Maps a unit type text to a category.
 */
package com.norroren.valorandvictory.Units;

public enum UnitType {
    LEADER("leader"),
    GUN("gun"),
    TRANSPORT("transport"),
    AFV("afv"),
    INFANTRY("");

    private String label;

    private UnitType(String label) {
        this.label = label;
    }

    /**
     * Matching ignores case, and any text that matches no other label gives INFANTRY; a null text
     * makes the first comparison fail.
     */
    public static UnitType fromString(String text) {
        UnitType type = INFANTRY;

        if (text.equalsIgnoreCase(LEADER.label)) {
            type = LEADER;
        } else if (text.equalsIgnoreCase(AFV.label)) {
            type = AFV;
        } else if (text.equalsIgnoreCase(GUN.label)) {
            type = GUN;
        } else if (text.equalsIgnoreCase(TRANSPORT.label)) {
            type = TRANSPORT;
        }

        return type;
    }
}
