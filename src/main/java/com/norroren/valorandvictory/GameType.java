/*
 * Enumerates the four game modes a match can be set up with.
 */
package com.norroren.valorandvictory;

public enum GameType {
    HOTSEAT, PBEM, //PlayByEmail
        AI_AXIS, AI_ALLIED
}
