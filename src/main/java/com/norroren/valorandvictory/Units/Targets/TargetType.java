/*
 * Labels a target as anti-personnel, anti-tank, or none when neither applies.
 */
package com.norroren.valorandvictory.Units.Targets;

public enum TargetType
{
    TARGET_NONE,
    TARGET_AP,
    TARGET_AT
}
