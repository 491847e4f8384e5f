/*
 * Tells whether a player is controlled by a person or by the computer.
 */
package com.norroren.valorandvictory.Game;

public enum PlayerType {

    HUMAN,
    AI;

}
