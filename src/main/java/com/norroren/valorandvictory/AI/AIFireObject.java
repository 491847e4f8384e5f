/*
 * Holds one AI fire choice: the AI stack, its target stack, and flags for whether a target is set
 * and whether it is a soft transport. AIDefendersFirePhase reads the soft-transport flag through
 * the StateEngine to choose regular AP fire against a vehicle.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.Units.UnitStack;

public class AIFireObject {
    private UnitStack aiStack,targetStack;
    private boolean isTarget,softTransport;

    public UnitStack getAiStack() {
        return aiStack;
    }

    public void setAiStack(UnitStack aiStack) {
        this.aiStack = aiStack;
    }

    public UnitStack getTargetStack() {
        return targetStack;
    }

    public void setTargetStack(UnitStack targetStack) {
        this.targetStack = targetStack;
    }

    public boolean isTarget() {
        return isTarget;
    }

    public void setTarget(boolean target) {
        isTarget = target;
    }

    public boolean isSoftTransport() {
        return softTransport;
    }

    public void setSoftTransport(boolean softTransport) {
        this.softTransport = softTransport;
    }
}
