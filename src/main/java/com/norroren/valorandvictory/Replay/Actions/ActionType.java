/*
 * Names the three kinds of recorded replay action that writers dispatch on.
 */
package com.norroren.valorandvictory.Replay.Actions;

public enum ActionType {MOVE_ACTION, ATTACK_ACTION, ASSAULT_ACTION};
