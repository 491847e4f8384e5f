/*
 * Lets an item report one integer weight through its getWeight method.
 */
package com.norroren.valorandvictory.AIUtilities;

public interface KnapsackItem {

    int getWeight();

}
