/*
 * Declares a class in the fire-phase task package with no fields or methods.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

public class FindHexToFireSmokeInto {
}
