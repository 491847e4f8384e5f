/*
 * Base victory checker that tracks starting and current unit points per side along with the
 * game-end flags, with victory decided by isVictory, which here always returns false.
 * checkForGameEnd is the per-check entry point: it captures starting points once, refreshes
 * current points and, on victory, shows the victory popup either at once or, in play-by-email
 * games, on a first pass that sets the victory lap before a later pass sets end game. Tournament
 * scores and point percentages are derived from the stored points and the victory level.
 */
package com.norroren.valorandvictory.SetUp;

import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.PbemVictoryPopup;
import com.norroren.valorandvictory.Units.Nationality;

public class Victory implements IVictory {

    protected StateEngine state;
    protected Nationality attacker, defender;
    /**
     * ALLIED totals are kept in the attacker fields and AXIS totals in the defender fields,
     * whichever sides attacker and defender name.
     */
    protected int attackerStartingPoints = 0;
    protected int attackerCurrentPoints = 0;
    protected int defenderStartingPoints = 0;
    protected int defenderCurrentPoints = 0;
    /**
     * checkForGameEnd returns this flag; nothing in this class sets it to true.
     */
    protected boolean gameOver = false;
    protected boolean victoryLap = false;
    protected boolean endGame = false;
    protected Nationality victor;
    protected GameVictoryType type;
    protected GameVictoryLevel level;

    public Victory(StateEngine stateEngine,
                   Nationality attacker, Nationality defender){
        this.state = stateEngine;
        this.attacker = attacker;
        this.defender = defender;
        victor = Nationality.NONE;
        type = GameVictoryType.VICTORY_TYPE_NONE;
        level = GameVictoryLevel.DRAW;
        gameOver = false;
        victoryLap = false;

    }

    /**
     * Called from checkForGameEnd only while both starting totals are still zero.
     */
    protected void storeStartingPoints(){

        attackerStartingPoints = calculatePointsForSide(Nationality.ALLIED);
        defenderStartingPoints = calculatePointsForSide(Nationality.AXIS);

    }

    protected void updateVictoryState(){

        attackerCurrentPoints = calculatePointsForSide(Nationality.ALLIED);
        defenderCurrentPoints = calculatePointsForSide(Nationality.AXIS);

    }

    private int calculatePointsForSide(Nationality side){

        int points = 0;

        points = state.getUnitsLayer().countPointsForSide(side);

        return points;
    }

    @Override
    public int getStartingPointsForSide(Nationality side) {
        // AXIS reads the defender total; every other value, including NONE, reads the attacker
        // total.
        int points = attackerStartingPoints;
        if (side == Nationality.AXIS) {
            points = defenderStartingPoints;
        }
        return points;
    }

    @Override
    public void setStartingPointsForSide(Nationality side, int points) {
        // As in the getters above, AXIS uses the defender field and any other side the attacker
        // field.
        if (side == Nationality.AXIS) {
            defenderStartingPoints = points;
        } else {
            attackerStartingPoints = points;
        }
    }

    @Override
    public int getCurrentPointsForSide(Nationality side)     {
        int points = attackerCurrentPoints;
        if (side == Nationality.AXIS) {
            points = defenderCurrentPoints;
        }
        return points;
    }

    @Override
    public String getVictoryConditions() {
        return "eliminationcondition";
    }

    @Override
    public float getTournamentPointsPercentageForSide(Nationality side) {

        // Stays zero until end game is set. Otherwise the level maps to 1.0, 0.75, 0.5, 0.25 or 0
        // for the victor and any other side gets one minus that, so a minor victory scores 0.75
        // for the victor and 0.25 for the loser; with victor NONE every side takes the complement.
        float percent = 0f;

        if (isEndGame()) {
            GameVictoryLevel level = getGameVictoryLevel();
            if (level ==  GameVictoryLevel.MAJOR_VICTORY) {
                percent = 1.0f;
            } else if (level == GameVictoryLevel.MINOR_VICTORY) {
                percent = 0.75f;
            } else if (level == GameVictoryLevel.DRAW){
                percent = 0.5f;
            } else if (level == GameVictoryLevel.MINOR_DEFEAT) {
                percent = 0.25f;
            } else {
                percent = 0f;
            }

            if (side != getVictor()) {
                percent = 1.0f - percent;
            }

        }

        return percent;
    }

    /**
     * Gives current points as a whole percentage of starting points, or 0 when the starting total
     * is zero or less. The division runs on ints before widening to float, so 7 of 9 points gives
     * 700 / 9 = 77 and Math.round leaves 77.
     */
    private int getPercentPointsRemainingForSide(Nationality side){

        float percentRemaining = 0;

        if (getStartingPointsForSide(side) > 0) {
            percentRemaining = (getCurrentPointsForSide(side)* 100) / getStartingPointsForSide(side) ;
        }
        return Math.round(percentRemaining);
    }

    public int getAttackerPercentPointsRemaining(){

        return getPercentPointsRemainingForSide(attacker);

    }

    public int getDefenderPercentPointsRemaining(){

        return getPercentPointsRemainingForSide(defender);

    }

    /**
     * Positive when the attacker keeps a larger share of its starting points than the defender; 80
     * percent against 60 gives 20.
     */
    public int getDeltaPercentagePointsRemaining(){

        int delta = getAttackerPercentPointsRemaining() - getDefenderPercentPointsRemaining();

        return delta;
    }

    @Override
    public Nationality getAttacker() {
        return attacker;
    }

    @Override
    public Nationality getDefender() {
        return defender;
    }

    @Override
    public GameVictoryType getGameVictoryType() {
        return type;
    }

    @Override
    public GameVictoryLevel getGameVictoryLevel(){
        return level;
    }

    @Override
    public boolean checkForGameEnd(){

        // Starting points are captured lazily on the first check and kept afterwards; totals set
        // through setStartingPointsForSide are replaced only if both are zero.
        if ((getStartingPointsForSide(Nationality.ALLIED) == 0) && (getStartingPointsForSide(Nationality.AXIS) == 0)) {
            storeStartingPoints();
        }

        updateVictoryState();

        if (isVictory()) {
            // In play-by-email the first victorious check shows the popup and sets the victory
            // lap; a later victorious check with the lap already set marks end game instead of
            // showing it again.
            if (this.state.isPBEMGame()) {
                if (isVictoryLap()) {
                    setEndGame(true);
                } else {
                    PbemVictoryPopup pbemVictory = new PbemVictoryPopup(state, state.getHudUI().getStage());
                    state.getHudUI().setVictoryPopup(pbemVictory);
                    setVictoryLap(true);
                    state.getHudUI().getVictoryPopup().show();
                }
            } else {
                // Outside play-by-email all units are disabled before the popup is shown.
                state.getUnitsLayer().disableAllUnits();
                state.getHudUI().getVictoryPopup().show();
            }
        }

        return gameOver;

    }

    @Override
    public boolean isGameOver() {
        return gameOver;
    }

    @Override
    public boolean isVictory() {
        // Returns false in this class, so the popup branches of checkForGameEnd run only when an
        // override returns true.
        return false;
    }

    @Override
    public void setVictoryLap(boolean lap){

        victoryLap = lap;

    }

    @Override
    public boolean isVictoryLap() {

        return victoryLap;
    }

    @Override
    public void setEndGame(boolean endGame){

        this.endGame = endGame;

    }

    @Override
    public boolean isEndGame() {
        return endGame;
    }

    @Override
    public Nationality getVictor() {
        return victor;

    }

    @Override
    public String getVictoryMessage() {
        // Returns an empty message in this class.
        String message = "";

        return message;

    }

    @Override
    public String getVictoryLevelText() {
        return level.getVictoryLevelString();

    }

}
