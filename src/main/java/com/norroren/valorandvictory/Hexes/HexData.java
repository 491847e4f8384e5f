/*
 * Fixed pixel sizes of one map hex and the fractions used to place hexes. All are compile-time
 * constants, so the derived values resolve even though HEX_WIDTH is declared after them: the
 * three-quarter width is 117, and the half height is 68.
 */
package com.norroren.valorandvictory.Hexes;

public class HexData {
    public static final float HEX_QUARTER_WIDTH = HexData.HEX_WIDTH / 4;
    public static final float HEX_HALF_WIDTH = HexData.HEX_WIDTH / 2;
    public static final float HEX_THREE_QUARTERS_WIDTH =  (HexData.HEX_WIDTH / 4) * 3;
    public static final float HEX_WIDTH = 156;
    public static final float HEX_HEIGHT = 136;
    public static final float HEX_THREE_QUARTERS_HEIGHT = HexData.HEX_HEIGHT / 4 * 3;
    public static final float HEX_HALF_HEIGHT = HexData.HEX_HEIGHT / 2;
    public static final float HEX_QUARTER_HEIGHT = HexData.HEX_HEIGHT / 4;
}
