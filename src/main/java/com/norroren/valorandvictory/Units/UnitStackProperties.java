/*
 * Holds the per-stack bookkeeping for one hex: its location, parsed into row and column, the
 * support weapon and machine gun counts, the hexes it has attacked, and flags for assault moves,
 * movement, opportunity fire and advance-phase moves. Counts start at zero and flags at false, and
 * nothing in the class resets them except the attacked-hex list.
 */
package com.norroren.valorandvictory.Units;

import java.util.ArrayList;

public class UnitStackProperties {
    private String hexLocation;
    private int row;
    private int column;
    private int supportWeaponsCount;
    private int machineGunCount;
    private ArrayList<String> hexesAttacked;
    private boolean assaultMove = false;
    private boolean alreadyMoveUsingAssaultMove;
    private boolean movedInTurn;
    private boolean opportunityFire;
    private boolean movedInAdvancePhase;

    public UnitStackProperties() {

        this.hexesAttacked = new ArrayList<String>();
    }

    public String getHexLocation() {
        return hexLocation;
    }

    /**
     * Expects "row,column" with no spaces: "3,7" sets row 3 and column 7. Text such as "3, 7"
     * makes parseInt throw, and text without a comma fails on the second index.
     */
    public void setHexLocation(String hexLocation) {
        this.hexLocation = hexLocation;

        String[] coords = hexLocation.split(",");

        setRow(Integer.parseInt(coords[0]));
        setColumn(Integer.parseInt(coords[1]));

    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }


    /**
     * A null weapon changes nothing. Every weapon adds to the total, and machine guns also add to
     * the machine gun count.
     */
    public void updateSupportWeaponsProperties(SupportWeapon weapon) {
        if (weapon != null) {
            this.supportWeaponsCount++;

            if (weapon.isMachineGun()) {
                this.machineGunCount++;
            }
        }
    }

    public boolean hasMachineGun() {
        return this.machineGunCount > 0;
    }

    public int getSupportWeaponsCount() {
        return this.supportWeaponsCount;
    }

    /**
     * Adds the given amount, which may be negative, and leaves the machine gun count as it is.
     */
    public void updateSupportWeaponsCount(int supportWeaponsCount) {
        this.supportWeaponsCount += supportWeaponsCount;
    }

    /**
     * Returns the live list, so callers add hexes to it directly; resetHexesAttacked empties it.
     */
    public ArrayList<String> getHexesAttacked() {
        return hexesAttacked;

    }

    public void resetHexesAttacked() {
        this.hexesAttacked.clear();

    }

    public boolean isAssaultMove() {
        return assaultMove;
    }

    public void setAssaultMove(boolean assaultMove) {
        this.assaultMove = assaultMove;
    }

    public boolean isAlreadyMoveUsingAssaultMove() {
        return alreadyMoveUsingAssaultMove;
    }

    public void setAlreadyMoveUsingAssaultMove(boolean alreadyMoveUsingAssaultMove) {
        this.alreadyMoveUsingAssaultMove = alreadyMoveUsingAssaultMove;
    }

    public boolean isMovedInTurn() {
        return movedInTurn;
    }

    public void setMovedInTurn(boolean movedInTurn) {
        this.movedInTurn = movedInTurn;
    }

    public boolean isOpportunityFire() {
        return opportunityFire;
    }

    public void setOpportunityFire(boolean opportunityFire) {
        this.opportunityFire = opportunityFire;
    }

    public boolean isMovedInAdvancePhase() {
        return movedInAdvancePhase;
    }

    public void setMovedInAdvancePhase(boolean movedInAdvancePhase) {
        this.movedInAdvancePhase = movedInAdvancePhase;
    }
}
