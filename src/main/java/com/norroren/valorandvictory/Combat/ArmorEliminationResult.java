/*
 * Outcomes of an anti-tank shot: missed, no effect, destroyed, immobilized.
 */
package com.norroren.valorandvictory.Combat;

public enum ArmorEliminationResult {
    MISS, NONE, ELIMINATED, IMMOBILIZED
}
