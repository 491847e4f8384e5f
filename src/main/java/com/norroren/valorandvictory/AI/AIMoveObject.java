/*
 * Carries one AI movement order as plain mutable fields: the acting stack, its start and
 * destination hexes, optional hexes for unloading passengers or a towed gun, a target facing, and
 * flags for moving, turning, assaulting, advancing, exiting the map and transport use. A new
 * instance has null references, false flags and facing 0.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Units.BaseStack;

public class AIMoveObject {

    /**
     * The move phase sets this to null before each behavior-tree step and treats a null value
     * afterwards as no stack chosen.
     */
    private BaseStack baseStack;
    private Hex destinationHex;
    private Hex startHex;
    /**
     * When not null, the move phase unloads the top vehicle's passengers here once the vehicle
     * stops short of an exit hex.
     */
    private Hex unloadHex;
    private Hex gunUnloadHex;
    private boolean assaultMove;
    private boolean advance;
    /**
     * True sends the stack along its movement path; false with turn true makes the move phase only
     * rotate the vehicle to facing.
     */
    private boolean move;
    private boolean turn;
    private int facing;
    private boolean isAFVTransport;
    private boolean exitMap;

    public AIMoveObject() {

    }

    public BaseStack getBaseStack() {
        return baseStack;
    }

    public void setBaseStack(BaseStack baseStack) {
        this.baseStack = baseStack;
    }

    public Hex getDestinationHex() {
        return destinationHex;
    }

    public void setDestinationHex(Hex destinationHex) {
        this.destinationHex = destinationHex;
    }

    public boolean isAdvance() {
        return advance;
    }

    public void setAdvance(boolean advance) {
        this.advance = advance;
    }

    public boolean isMove() {
        return move;
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    public Hex getStartHex() {
        return startHex;
    }

    public void setStartHex(Hex startHex) {
        this.startHex = startHex;
    }

    public boolean isAssaultMove() {
        return assaultMove;
    }

    public void setAssaultMove(boolean assaultMove) {
        this.assaultMove = assaultMove;
    }

    public Hex getUnloadHex() {
        return unloadHex;
    }

    public void setUnloadHex(Hex unloadHex) {
        this.unloadHex = unloadHex;
    }

    public Hex getGunUnloadHex() {
        return gunUnloadHex;
    }

    public void setGunUnloadHex(Hex gunUnloadHex) {
        this.gunUnloadHex = gunUnloadHex;
    }

    public boolean isTurn() {
        return turn;
    }

    public void setTurn(boolean turn) {
        this.turn = turn;
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public boolean isAFVTransport() {
        return isAFVTransport;
    }

    public void setAFVTransport(boolean AFVTransport) {
        isAFVTransport = AFVTransport;
    }

    public boolean isExitMap() {
        return exitMap;
    }

    public void setExitMap(boolean exitMap) {
        this.exitMap = exitMap;
    }
}
