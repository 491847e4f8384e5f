/*
 * Holds one game's setup: its name, the country playing each side, which side defends and attacks,
 * and which side moves first. Fields stay null until their setters run; the attacker has no setter
 * of its own and is derived whenever the defender is set.
 */
package com.norroren.valorandvictory.Game;

import com.norroren.valorandvictory.Units.Nationality;

public class GameDetails {

    private String name;
    private Country alliedCountry;
    private Country axisCountry;
    private Nationality attacker;
    private Nationality defender;
    private Nationality startingSide;

    public GameDetails(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }


    public void setAlliedCountry(Country country){
        this.alliedCountry = country;
    }

    public Country getAlliedCountry(){
        return alliedCountry;
    }

    public void setAxisCountry(Country country){
        this.axisCountry = country;
    }

    public Country getAxisCountry(){
        return axisCountry;
    }


    public void setDefenderNationality(Nationality defender){
        this.defender = defender;
        // Attacker is always the defender's enemy, so the two never have to be set separately and
        // cannot disagree.
        attacker = defender.getEnemy();
    }

    public Nationality getAttackerAlignment() {
        return attacker;
    }

    public Nationality getDefenderAlignment() {
        return defender;
    }

    public void setStartingSide(Nationality startingAlignment) {
        this.startingSide = startingAlignment;
    }

    public Nationality getStartingSide() {
        return startingSide;
    }

    /**
     * AXIS returns the axis country and ALLIED the allied one, which is still null if its setter
     * was never called; any other value returns UNKNOWN.
     */
    public Country getCountryForAlignment(Nationality nationality){
        Country country = Country.UNKNOWN;

        if(nationality == Nationality.AXIS){
            country = axisCountry;
        }else if(nationality == Nationality.ALLIED){
            country = alliedCountry;
        }

        return country;
    }

}
