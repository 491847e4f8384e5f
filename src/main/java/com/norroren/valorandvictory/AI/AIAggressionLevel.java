/*
 * Four AI aggression levels, from LEVEL1 to LEVEL4.
 */
package com.norroren.valorandvictory.AI;

public enum AIAggressionLevel
{
    LEVEL1,
    LEVEL2,
    LEVEL3,
    LEVEL4
}
