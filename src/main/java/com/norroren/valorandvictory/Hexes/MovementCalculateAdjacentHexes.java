/*
 * Holds the six neighbour offsets for each column parity and matches two hexes to one of them.
 * Each offset is (row delta, column delta, side index). Columns with column % 2 != 0 use
 * allowableEvenColMoveHexes, whose side neighbours lie at row-1 and row. Other columns use
 * allowableOddColMoveHexes, whose side neighbours lie at row and row+1.
 */
package com.norroren.valorandvictory.Hexes;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class MovementCalculateAdjacentHexes {
private final ArrayList<Vector3> allowableEvenColMoveHexes;
    private final ArrayList<Vector3> allowableOddColMoveHexes;
	public MovementCalculateAdjacentHexes(){
    allowableEvenColMoveHexes = new ArrayList<Vector3>();
		allowableEvenColMoveHexes.add(0, new Vector3(-1, 0,0));
		allowableEvenColMoveHexes.add(1, new Vector3(-1, 1,1));
		allowableEvenColMoveHexes.add(2, new Vector3(0, 1,2));
		allowableEvenColMoveHexes.add(3, new Vector3(1, 0,3));
		allowableEvenColMoveHexes.add(4, new Vector3(0, -1,4));
		allowableEvenColMoveHexes.add(5, new Vector3(-1, -1,5));

		allowableOddColMoveHexes = new ArrayList<Vector3>();
		allowableOddColMoveHexes.add(0, new Vector3(-1, 0,0));
		allowableOddColMoveHexes.add(1, new Vector3(0, 1,1));
		allowableOddColMoveHexes.add(2, new Vector3(1, 1,2));
		allowableOddColMoveHexes.add(3, new Vector3(1, 0,3));
		allowableOddColMoveHexes.add(4, new Vector3(1, -1,4));
		allowableOddColMoveHexes.add(5, new Vector3(0, -1,5));

	

    }

    /**
     * Returns the stored table itself, shared by every caller, so callers must not modify it.
     */
    public ArrayList<Vector3> getAllowableMoveHexChoice(final Hex hex){

    	ArrayList<Vector3> allowableMoveHexChoice;
		if (hex.getColumn() % 2 != 0) {
			allowableMoveHexChoice = this.allowableEvenColMoveHexes;
		} else {
			allowableMoveHexChoice = this.allowableOddColMoveHexes;
		}
		return allowableMoveHexChoice;
    }

	/**
	 * Returns the matching table entry itself, or a new zero vector when ToHex is not a neighbour,
	 * including when it is fromHex.
	 */
	public Vector3 getHexSide(final Hex fromHex, final Hex ToHex) {
		int row = ToHex.getRow() - fromHex.getRow();
		int col = ToHex.getColumn() - fromHex.getColumn();

		if (fromHex.getColumn() % 2 != 0) {
			for (Vector3 vector3 : allowableEvenColMoveHexes) {
				if (row == vector3.x && col == vector3.y) {
					return vector3;
				}
			}
		} else {
			for (Vector3 vector3 : allowableOddColMoveHexes) {
				if (row == vector3.x && col == vector3.y) {
					return vector3;
				}
			}
		}
		return new Vector3(0, 0, 0);
	}

}
