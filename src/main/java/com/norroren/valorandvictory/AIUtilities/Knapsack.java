/*
 * Named capacity container whose cap counts down as weighted items are added, while startWeight
 * keeps the initial capacity so resetCap can restore it. The copy constructor takes the other
 * knapsack's fields and puts its items into a new list.
 */
package com.norroren.valorandvictory.AIUtilities;

import java.util.LinkedList;

public class Knapsack {

    private int cap, startWeight;
    private String name;

    private LinkedList<KnapsackItem> items;

    public Knapsack(int cap, String name){
        this.cap = cap;
        this.name = name;
        startWeight = cap;

        items = new LinkedList<>();
    }

    public Knapsack(Knapsack knapsack){
        this.cap = knapsack.getCap();
        this.startWeight = knapsack.getStartWeight();
        this.name = knapsack.getName();

        this.items = new LinkedList<>(knapsack.getItems());
    }

    public void addItem(KnapsackItem item){
        if(item != null) {
            items.add(item);
            // Cap has no lower bound, so cap 10 plus an item of weight 15 leaves -5.
            cap -= item.getWeight();
        }
    }

    /**
     * Restores the capacity but leaves the item list as it is.
     */
    public void resetCap(){
        cap = startWeight;
    }

    public void setCap(int cap){
        this.cap = cap;
    }

    public int getStartWeight(){return  startWeight;}

    public int getCap() {
        return cap;
    }

    public String getName(){return name;}

    public LinkedList<KnapsackItem> getItems(){
        return items;
    }


}
