/*
 * Integer codes 0 and 1 for the game types IGOUGO and WEGO.
 */
package com.norroren.valorandvictory.PBEM.api;

public class GameType {
    public static final Integer IGOUGO = 0;
    public static final Integer WEGO = 1;
}
