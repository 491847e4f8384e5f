/*
 * Names the sixteen phases of the turn sequence and converts between a side, a phase and its short
 * display name. The first twelve constants give the play order of the Allied half-turn and then
 * the Axis half-turn. The last four are opportunity-fire states that sit outside that numbered
 * sequence. Static getters pick one side's version of a phase, and instance predicates group both
 * sides' versions together. getPhaseName, getPhaseNumber and getPhase translate to and from the
 * name strings, so getPhase(side, p.getPhaseName()) returns p for each of the twelve regular
 * phases when given p's own side.
 */
package com.norroren.valorandvictory;

import com.norroren.valorandvictory.Units.Nationality;

public enum Phase {
    /**
     * The opposing side's defensive fire sits inside each half-turn, between the active side's
     * move and advance phases.
     */
    ALLIED_COMMAND_PHASE, ALLIED_FIRE_PHASE, ALLIED_MOVE_PHASE, AXIS_DEFENSIVE_FIRE_PHASE, ALLIED_ADVANCE_PHASE, ALLIED_AFTERACTION_PHASE,
    AXIS_COMMAND_PHASE, AXIS_FIRE_PHASE, AXIS_MOVE_PHASE, ALLIED_DEFENSIVE_FIRE_PHASE, AXIS_ADVANCE_PHASE, AXIS_AFTERACTION_PHASE,
    /**
     * These four match none of the command, fire, move, defensive or advance predicates, so
     * getPhaseName reports them as "After" and getPhaseNumber as 5.
     */
    ALLIED_OPPORTUNITY_FIRE, ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT, AXIS_OPPORTUNITY_FIRE, AXIS_OPPORTUNITY_FIRE_TARGET_SELECT;

    /**
     * These strings are both the names getPhaseName returns and the keys getPhase matches with
     * case-sensitive equals, so editing one changes which names parse.
     */
    public static String COMMAND_PHASE_NAME = "Command";
    public static String FIRE_PHASE_NAME = "Fire";
    public static String MOVE_PHASE_NAME = "Move";
    public static String DEFENSIVE_FIRE_PHASE_NAME = "Defensive";
    public static String ADVANCE_PHASE_NAME = "Advance";
    public static String AFTER_ACTION_PHASE_NAME = "After";

    /**
     * Each side-based getter returns the Axis constant only for Nationality.AXIS; any other value,
     * null included, yields the Allied constant.
     */
    public static Phase getCommandPhase(Nationality alignment) {
        Phase phase = ALLIED_COMMAND_PHASE;
        if (alignment == Nationality.AXIS) {
            phase = AXIS_COMMAND_PHASE;
        }
        return phase;
    }

    public static Phase getFirePhase(Nationality alignment) {
        Phase phase = ALLIED_FIRE_PHASE;
        if (alignment == Nationality.AXIS) {
            phase = AXIS_FIRE_PHASE;
        }
        return phase;
    }

    public static Phase getMovePhase(Nationality alignment) {
        Phase phase = ALLIED_MOVE_PHASE;
        if (alignment == Nationality.AXIS) {
            phase = AXIS_MOVE_PHASE;
        }
        return phase;
    }

    /**
     * The defensive phase is keyed by the side that fires, so AXIS returns
     * AXIS_DEFENSIVE_FIRE_PHASE, which is declared inside the Allied half-turn.
     */
    public static Phase getDefensiveFirePhase(Nationality alignment) {
        Phase phase = ALLIED_DEFENSIVE_FIRE_PHASE;
        if (alignment == Nationality.AXIS) {
            phase = AXIS_DEFENSIVE_FIRE_PHASE;
        }
        return phase;
    }

    public static Phase getAdvancePhase(Nationality alignment) {
        Phase phase = ALLIED_ADVANCE_PHASE;
        if (alignment == Nationality.AXIS) {
            phase = AXIS_ADVANCE_PHASE;
        }
        return phase;
    }

    public static Phase getAfterActionPhase(Nationality alignment) {
        Phase phase = ALLIED_AFTERACTION_PHASE;
        if (alignment == Nationality.AXIS) {
            phase = AXIS_AFTERACTION_PHASE;
        }
        return phase;
    }

    public boolean isCommandPhase() {
        return this == AXIS_COMMAND_PHASE || this == ALLIED_COMMAND_PHASE;
    }

    public boolean isFirePhase() {
        return this == AXIS_FIRE_PHASE || this == ALLIED_FIRE_PHASE;
    }

    public boolean isMovePhase() {
        return this == AXIS_MOVE_PHASE || this == ALLIED_MOVE_PHASE;
    }

    public boolean isOpportunityFirePhase() {
        return this == AXIS_OPPORTUNITY_FIRE || this == ALLIED_OPPORTUNITY_FIRE;
    }

    public boolean isOpportunityFireTargetSelectPhase() {
        return this == Phase.AXIS_OPPORTUNITY_FIRE_TARGET_SELECT || this == Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT;
    }

    public boolean isDefensiveFirePhase() {
        return this == ALLIED_DEFENSIVE_FIRE_PHASE || this == AXIS_DEFENSIVE_FIRE_PHASE;
    }

    public boolean isAdvancePhase() {
        return this == ALLIED_ADVANCE_PHASE || this == AXIS_ADVANCE_PHASE;
    }

    public boolean isAfterActionPhase() {
        return this == ALLIED_AFTERACTION_PHASE || this == AXIS_AFTERACTION_PHASE;
    }

    /**
     * Unlike isAnyFirePhase, this leaves out the opportunity-fire phases.
     */
    public boolean isFireOrDefensivePhase() {
        return isFirePhase() || isDefensiveFirePhase();
    }

    public boolean isAnyFirePhase() {
        return isFirePhase() || isDefensiveFirePhase() || isOpportunityFirePhase();
    }

    public boolean isAnyMovePhase() {
        return isMovePhase() || isAdvancePhase();
    }

    /**
     * The checks fall through to "After", which also covers opportunity fire; for example,
     * AXIS_OPPORTUNITY_FIRE_TARGET_SELECT gives "After".
     */
    public String getPhaseName() {
        String phase = AFTER_ACTION_PHASE_NAME;
        if (isCommandPhase()) {
            phase = COMMAND_PHASE_NAME;
        } else if (isFirePhase()) {
            phase = FIRE_PHASE_NAME;
        } else if (isMovePhase()) {
            phase = MOVE_PHASE_NAME;
        } else if (isDefensiveFirePhase()) {
            phase = DEFENSIVE_FIRE_PHASE_NAME;
        } else if (isAdvancePhase()) {
            phase = ADVANCE_PHASE_NAME;
        }
        return phase;
    }

    /**
     * Returns a side-independent index from 0 to 5: ALLIED_MOVE_PHASE and AXIS_MOVE_PHASE both
     * give 2, and after-action and opportunity-fire phases give 5.
     */
    public int getPhaseNumber() {
        int number = 5;
        if (isCommandPhase()) {
            number = 0;
        } else if (isFirePhase()) {
            number = 1;
        } else if (isMovePhase()) {
            number = 2;
        } else if (isDefensiveFirePhase()) {
            number = 3;
        } else if (isAdvancePhase()) {
            number = 4;
        }
        return number;
    }

    /**
     * Starts from the side's after-action phase, so an unrecognised name resolves to after-action.
     * A null phaseName throws NullPointerException at the first equals.
     */
    public static Phase getPhase(Nationality nation, String phaseName) {
        Phase phase = ALLIED_AFTERACTION_PHASE;
        if (nation == Nationality.AXIS) {
            phase = AXIS_AFTERACTION_PHASE;
        }
        if (phaseName.equals(Phase.COMMAND_PHASE_NAME)) {
            phase = ALLIED_COMMAND_PHASE;
            if (nation == Nationality.AXIS) {
                phase = AXIS_COMMAND_PHASE;
            }
        } else if (phaseName.equals(Phase.FIRE_PHASE_NAME)) {
            phase = ALLIED_FIRE_PHASE;
            if (nation == Nationality.AXIS) {
                phase = AXIS_FIRE_PHASE;
            }
        } else if (phaseName.equals(Phase.MOVE_PHASE_NAME)) {
            System.out.println("Found move phase.");
            phase = ALLIED_MOVE_PHASE;
            if (nation == Nationality.AXIS) {
                phase = AXIS_MOVE_PHASE;
            }
        } else if (phaseName.equals(DEFENSIVE_FIRE_PHASE_NAME)) {
            phase = ALLIED_DEFENSIVE_FIRE_PHASE;
            if (nation == Nationality.AXIS) {
                phase = AXIS_DEFENSIVE_FIRE_PHASE;
            }
        } else if (phaseName.equals(ADVANCE_PHASE_NAME)) {
            phase = ALLIED_ADVANCE_PHASE;
            if (nation == Nationality.AXIS) {
                phase = AXIS_ADVANCE_PHASE;
            }
        }
        return phase;
    }
}
