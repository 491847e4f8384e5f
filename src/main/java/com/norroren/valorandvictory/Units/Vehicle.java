/*
 * Holds a vehicle's casualty rating, transport class, tow ability, movement and name. It has no
 * logic of its own, and the numbers stay 0 and the strings null until their setters are called.
 */
package com.norroren.valorandvictory.Units;

public class Vehicle {
    private int casualtyRating;
    private String transportClass;
    private int towAbility;
    private int movement;
    private String name;

    public int getCasualtyRating() {
        return casualtyRating;
    }

    public void setCasualtyRating(int casualtyRating) {
        this.casualtyRating = casualtyRating;
    }

    public String getTransportClass() {
        return transportClass;
    }

    public void setTransportClass(String transportClass) {
        this.transportClass = transportClass;
    }

    public int getTowAbility() {
        return towAbility;
    }

    public void setTowAbility(int towAbility) {
        this.towAbility = towAbility;
    }

    public int getMovement() {
        return movement;
    }

    public void setMovement(int movement) {
        this.movement = movement;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
