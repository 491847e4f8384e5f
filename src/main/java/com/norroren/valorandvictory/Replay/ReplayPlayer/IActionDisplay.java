/*
 * Contract for replay displays that each draw one recorded action onto a stage.
 */
package com.norroren.valorandvictory.Replay.ReplayPlayer;

public interface IActionDisplay
{
    public void displayAction();
}
