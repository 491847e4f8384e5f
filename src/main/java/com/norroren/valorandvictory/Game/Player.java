/*
 * Describes one participant: whether a person or the computer controls it, which side it plays and
 * its country, all fixed in the constructor with no setters.
 */
package com.norroren.valorandvictory.Game;

import com.norroren.valorandvictory.Units.Nationality;

public class Player {

    private PlayerType type;
    private Nationality alignment;
    private Country country;

    public Player(PlayerType type, Nationality alignment,Country country){
        this.type = type;
        this.alignment = alignment;
        this.country = country;
    }

    public PlayerType getType() {
        return type;
    }

    public Nationality getAlignment(){
        return alignment;
    }

    public Country getCountry() {
        return country;
    }
}
