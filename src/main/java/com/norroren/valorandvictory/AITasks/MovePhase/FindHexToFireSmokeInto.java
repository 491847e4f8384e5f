/*
 * Declares an empty class with no fields or methods, so it does nothing.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

public class FindHexToFireSmokeInto {

}
