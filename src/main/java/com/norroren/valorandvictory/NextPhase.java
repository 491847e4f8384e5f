/*
 * Moves the game through its cycle of twelve phases. Each nextPhase call first cleans up the HUD
 * and the move or advance phase that just ended, checks for victory, and shows the PBEM
 * start-of-turn popup once. An ended opportunity fire hands control back to the move phase, and
 * game over or running past the game length stops the cycle. Otherwise the call advances an index
 * into Phase.values() and dispatches to one handler per phase kind. Each handler sets the
 * StateEngine phase, clears the selected and current stacks, updates the bottom menu, and then
 * either starts the AI controller, directly or through a delayed event, or shows the human
 * controls.
 */
package com.norroren.valorandvictory;

import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.UI.PbemEndTurnPopup;
import com.norroren.valorandvictory.UI.PbemStartTurnPopup;
import com.norroren.valorandvictory.UI.PbemVictoryStartTurnPopup;
import com.norroren.valorandvictory.Units.Nationality;

/**
 * Everything that needs doing at the end of a phase is done here....
 * Includes - starting ai phase actions, and cleaning up human actions
 * showing the controls for the next phase
 * and of course any victory or game checks.
 */
public class NextPhase {

    /**
     * Shared game state that every handler reads and changes; the phase stored here is the one
     * still ending while cleanup and the early checks run.
     */
    private StateEngine stateEngine;

    private I18NBundle i18NBundle;

    /**
     * Index into Phases. It starts at -1 so that the first nextPhase call increments it to 0, the
     * first declared constant.
     */
    private int phase = -1;

    /**
     * Constants in declaration order. The switch below covers twelve of them and the counter wraps
     * after index 11, so the order of play follows the enum's declaration order.
     */
    public final Phase[] Phases;

    public NextPhase(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        Phases = Phase.values();
        i18NBundle = GameMenuLoader.instance.localization;
    }

    /**
     * Called from end of phase
     * This is responsible for starting AI actions, and dealing with
     * end of phase (from humans)
     * at the end it sets up the next phase for next players actions
     */
    public void nextPhase(){
        // Cleanup runs before any early return, so line of sight, stack selection and replay are
        // reset even when no new phase starts.
        cleanUpHUD();
        cleanUpLastMovePhase();
        //test for a victory
        if (stateEngine.getVictoryChecker().checkForGameEnd()){
            if (stateEngine.getVictoryChecker().isGameOver()) {
                //disable all units
                stateEngine.getUnitsLayer().disableAllUnits();
            }
        }

        //pop up turn message for pbem people
        if (stateEngine.isPbemStartTurn()){
            if (stateEngine.getVictoryChecker().isGameOver()) {
                //Show victory
                PbemVictoryStartTurnPopup popup = new PbemVictoryStartTurnPopup(stateEngine, stateEngine.getHudUI().getStage());
                popup.show();
            } else {
                //dont show it on the first turn for the starting player
                if (!isFirstTurnForStartingPlayer()){
                    PbemStartTurnPopup popup = new PbemStartTurnPopup(stateEngine);
                    popup.show();
                }
            }
            stateEngine.setPbemStartTurn(false);
        }

        // opportunity fire ends by returning to the move phase
        if (stateEngine.getPhase().isOpportunityFireTargetSelectPhase() ||
                stateEngine.getPhase().isOpportunityFirePhase()) {
            stateEngine.getHudUI().getBottomMenu().disable(true);
            stateEngine.getHudUI().getTurnPhaseInstructions().hide();
            // A firer picked and not used is no longer the current stack; the AI's stack moves on.
            stateEngine.setCurrentStack(stateEngine.getAiMoveObject().getBaseStack());
            if (stateEngine.getCurrentPlayerAlignment() == Nationality.ALLIED) {
                stateEngine.setPhase(Phase.ALLIED_MOVE_PHASE);
            }else{
                stateEngine.setPhase(Phase.AXIS_MOVE_PHASE);
            }

            stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getAIMovementSpeed(), EventMessages.AI_MOVEMENT_IN_PROGRESS);
            return;
        }
        //final turn
        if (stateEngine.getGameTurn() > stateEngine.getGameLength()) {
            return;
        }
        //game over
        if (stateEngine.getVictoryChecker().isGameOver()) {
            return; //do nothing
        }
        // Wraps 11 to 0, so the phases repeat each turn; from the initial -1 the first call lands
        // on 0.
        phase++;
            if (phase > 11) {
                phase = 0;
            }

        EventNotifier.getInstance().sendNotification(EventMessages.HIDE_POPUPS);
        if (stateEngine.isTutorial()){
            EventNotifier.getInstance().sendNotification(EventMessages.SHOW_HELP);
        }

        // The side is taken from the state engine, not from the enum constant. Each ALLIED_ and
        // AXIS_ pair therefore shares one handler that is told which side is acting.
        Nationality currentSide = stateEngine.getCurrentPlayerAlignment();
        switch(Phases[phase]){
            case ALLIED_COMMAND_PHASE: //fallthrough
            case AXIS_COMMAND_PHASE:
                commandPhase(currentSide);
                break;
            case ALLIED_FIRE_PHASE: //fallthrough
            case AXIS_FIRE_PHASE:
                firePhase(currentSide);
                break;
            case ALLIED_MOVE_PHASE: //fallthrough
            case AXIS_MOVE_PHASE:
                movePhase(currentSide);
                break;
            case ALLIED_DEFENSIVE_FIRE_PHASE: //fallthrough
            case AXIS_DEFENSIVE_FIRE_PHASE:
                defensiveFirePhase(currentSide);
                break;
            case ALLIED_ADVANCE_PHASE://fallthrough
            case AXIS_ADVANCE_PHASE:
                advancePhase(currentSide);
                break;
            case ALLIED_AFTERACTION_PHASE: //fallthrough
            case AXIS_AFTERACTION_PHASE:
                afterActionPhase(currentSide);
                break;
        }
    }

    private boolean isFirstTurnForStartingPlayer() {
        // Runs before the handlers change the state phase, so isAfterActionPhase tests the phase
        // just ended. It is true only on turn 0 and only when the side now current is the
        // scenario's starting player.
        return stateEngine.getGameTurn() == 0 && stateEngine.getPhase().isAfterActionPhase() && stateEngine.getLoadScenario().getScenarioDescription().getStartingPlayer() == stateEngine.getCurrentPlayerAlignment();
    }

    /**
     * commands
     */
    private void commandPhase(Nationality currentSide) {

        // Clearing the loaded-save flag here means the PBEM popup exemption that a loaded game
        // grants lasts at most until the next command phase.
        stateEngine.setLoadedSaveGame(false);
        if (currentSide.equals(Nationality.ALLIED)) {
            SoundsManager.getInstance().playSound("VV_Music_Stinger_TurnStart_Player", false);
        }else{
            SoundsManager.getInstance().playSound("VV_Music_Stinger_TurnStart_Enemy", false);
        }

        // The side-specific command phase is broadcast before it is stored in the state engine.
        Phase nextPhase = Phase.getCommandPhase(currentSide);
            EventNotifier.getInstance().sendNotification(nextPhase);
        stateEngine.getHudUI().getBottomMenu().changeNextPhaseTooltipText(i18NBundle.get("firephase"));
        stateEngine.getHudUI().getBottomMenu().getNextPhase().setChecked(false);
        stateEngine.setPhase(nextPhase);
        stateEngine.setSelectedStack(null);
        stateEngine.setCurrentStack(null);

        if (!stateEngine.getVictoryChecker().isGameOver()) {
            stateEngine.getUnitsLayer().resetUnitStatus();
        }

        // The AI takes the phase when the AI nationality is neither NONE nor currentSide's enemy.
        // Example: currentSide ALLIED with the AI as AXIS matches the enemy, so the human path
        // runs.
        if (!stateEngine.getAINationality().equals(currentSide.getEnemy()) && !stateEngine.getAINationality().equals(Nationality.NONE)) {
            stateEngine.getHudUI().getBottomMenu().disable(true);
            stateEngine.getAiController().start();
        } else {
            //commandphase only for humans
            stateEngine.getHudUI().getBottomMenu().showCommandPhaseButtons();
            // The human command phase is started for this side before the menu is enabled.
            stateEngine.getPlayerController().getPlayerCommandPhase().start(currentSide);
            stateEngine.getHudUI().getBottomMenu().disable(false);
        }
    }

    /**
     * Fire upon enemy stacks
     */
    private void firePhase(Nationality currentSide) {
        Phase nextPhase = Phase.getFirePhase(currentSide);
        EventNotifier.getInstance().sendNotification(nextPhase);
        stateEngine.setPhase(nextPhase);

        stateEngine.getHudUI().getBottomMenu().getNextPhase().setChecked(false);
        stateEngine.setSelectedStack(null);
        stateEngine.setCurrentStack(null);
        if (!stateEngine.getVictoryChecker().isGameOver()) {
            stateEngine.getUnitsLayer().resetUnitStatus();
        }
        stateEngine.getHudUI().getBottomMenu().changeNextPhaseTooltipText(i18NBundle.get("movephase"));
        if (!stateEngine.getAINationality().equals(currentSide.getEnemy()) &&
                !stateEngine.getAINationality().equals(Nationality.NONE)) {
            // The AI fire phase starts immediately, without disabling the bottom menu the way the
            // command phase does.
            stateEngine.getAiController().getAiFirePhase().start();
        } else {
            stateEngine.getHudUI().getBottomMenu().showFirePhaseButtons();
            stateEngine.getHudUI().getTurnPhaseInstructions().firePhaseInstructions();
        }
    }
    /**
     * Movement
     */
    private void movePhase(Nationality currentSide) {
        Phase nextPhase = Phase.getMovePhase(currentSide);
        EventNotifier.getInstance().sendNotification(nextPhase);
        stateEngine.setPhase(nextPhase);
        stateEngine.getHudUI().getBottomMenu().showMovementPhaseButtons();
        stateEngine.getHudUI().getBottomMenu().getNextPhase().setChecked(false);
        stateEngine.setSelectedStack(null);
        stateEngine.setCurrentStack(null);
        stateEngine.unloadFinished();

        if (!stateEngine.getAINationality().equals(currentSide.getEnemy()) &&
                !stateEngine.getAINationality().equals(Nationality.NONE)) {
            stateEngine.getHudUI().getBottomMenu().changeNextPhaseTooltipText(i18NBundle.get("defensivephase"));
            // Reinforcements for the current game turn are placed on both paths before any
            // movement. On the AI path the preselected hexes are cleared first, so targets left
            // from an earlier move are not reused.
            stateEngine.getUnitsLayer().placeReinforcements(stateEngine.getGameTurn(),currentSide);
            stateEngine.getAIPreselectedHexes().clear();
            stateEngine.getAiController().getAiMovePhase().start();
        } else {
            stateEngine.getHudUI().getTurnPhaseInstructions().movePhaseInstructions();
            stateEngine.getHudUI().getBottomMenu().changeNextPhaseTooltipText(i18NBundle.get("defensivephase"));
            stateEngine.getUnitsLayer().placeReinforcements(stateEngine.getGameTurn(), currentSide);
            stateEngine.getPlayerController().getPlayerMovePhase().checkHaveUnitsCanMove();
        }

    }

    /**
     * Enemy that just moved away gets to shoot here
     */
    private void defensiveFirePhase(Nationality currentSide) {
        // In a PBEM game this shows the end-turn popup and returns with the counter already
        // advanced but the state phase unchanged. Loading a save or game over skips the popup
        // once, and the loaded flag is cleared so the next time it shows again.
        if (stateEngine.isPBEMGame()) {
            if (!stateEngine.isLoadedSaveGame() && !stateEngine.getVictoryChecker().isGameOver()) {
                PbemEndTurnPopup popup = new PbemEndTurnPopup(stateEngine);
                popup.show();
                return;
            } else {
                stateEngine.setLoadedSaveGame(false);
            }
        }
        // Defensive fire belongs to the side that did not just move, so the phase constant is
        // looked up for currentSide's enemy.
        Phase nextPhase = Phase.getDefensiveFirePhase(currentSide.getEnemy());
        EventNotifier.getInstance().sendNotification(nextPhase);
        stateEngine.setPhase(nextPhase);
        stateEngine.unloadFinished();

        // reset the units of the side that just moved
        if (!stateEngine.getVictoryChecker().isGameOver()) {
            // Only the units of the side that just moved are reset here, where the other phases
            // reset all units.
            stateEngine.getUnitsLayer().resetUnitStatusForSide(currentSide);
        }
        stateEngine.getHexLayer().hideMovementCosts();
        stateEngine.getHudUI().getBottomMenu().getNextPhase().setChecked(false);
        stateEngine.setSelectedStack(null);
        stateEngine.setCurrentStack(null);
        stateEngine.getHudUI().getBottomMenu().changeNextPhaseTooltipText(i18NBundle.get("advancephase"));

        // The test is reversed compared with the other phases. If the mover is the AI, or there is
        // no AI, the defender is human and gets the buttons. Otherwise the human mover's move is
        // finished, the menu is locked and START_AI_DEFENSIVE_FIRE is sent with a 3f delay
        // argument.
        if (stateEngine.isCurrentPlayerAI() || stateEngine.getAINationality() == Nationality.NONE) {
            stateEngine.getHudUI().getTurnPhaseInstructions().defensiveFirePhaseInstructions();
            stateEngine.getHudUI().getBottomMenu().showDefensivePhaseButtons();
            stateEngine.getHudUI().getBottomMenu().disable(false);
        } else {
            stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.get("aidefensivephase"));
            stateEngine.getHudUI().getAiActionPopUp().show();
            stateEngine.getHudUI().getTurnPhaseInstructions().hide();
            // finish the human move before the AI fires
            stateEngine.getPlayerController().getPlayerMovePhase().finishMove(stateEngine.getUnitsLayer().getUnitsInPlayForSide(stateEngine.getCurrentPlayerAlignment()));
            stateEngine.getHudUI().getBottomMenu().disable(true);
            EventNotifier.getInstance().sendNotification(3f, EventMessages.START_AI_DEFENSIVE_FIRE);
        }

    }

    private void advancePhase(Nationality currentSide) {
        // Prints to standard output on every advance phase.
        System.out.println("AdvancePhase:: Checking for pbem game.");
        if (stateEngine.isPBEMGame()) {
            if (!stateEngine.isLoadedSaveGame() && !stateEngine.getVictoryChecker().isGameOver()) {
                PbemEndTurnPopup popup = new PbemEndTurnPopup(stateEngine);
                popup.show();
                return;
            } else {
                stateEngine.setLoadedSaveGame(false);
            }
        }

        // From here the advance phase follows the same pattern as the others: the AI path locks
        // the menu and sends START_AI_ADVANCE_PHASE with the 3f delay argument, and the human path
        // shows the advance buttons.
        Phase nextPhase = Phase.getAdvancePhase(currentSide);
        EventNotifier.getInstance().sendNotification(nextPhase);
        stateEngine.setPhase(nextPhase);

        stateEngine.getHudUI().getBottomMenu().getNextPhase().setChecked(false);
        stateEngine.setSelectedStack(null);
        stateEngine.setCurrentStack(null);
        if (!stateEngine.getVictoryChecker().isGameOver()) {
            stateEngine.getUnitsLayer().resetUnitStatus();
        }
        stateEngine.getHudUI().getBottomMenu().changeNextPhaseTooltipText(i18NBundle.get("commandphase"));
        if (!stateEngine.getAINationality().equals(currentSide.getEnemy()) &&
                !stateEngine.getAINationality().equals(Nationality.NONE)) {
            stateEngine.getHudUI().getAiActionPopUp().updateText(GameMenuLoader.instance.localization.get("aiadvancephase"));
            stateEngine.getHudUI().getAiActionPopUp().show();
            stateEngine.getHudUI().getTurnPhaseInstructions().hide();
            stateEngine.getHudUI().getBottomMenu().disable(true);
            EventNotifier.getInstance().sendNotification(3f, EventMessages.START_AI_ADVANCE_PHASE);
        } else {
            stateEngine.getHudUI().getBottomMenu().showAdvancePhaseButtons();
            stateEngine.getHudUI().getTurnPhaseInstructions().advancePhaseInstructions();
            stateEngine.getHudUI().getBottomMenu().disable(false);
        }
    }

    private void afterActionPhase(Nationality currentSide) {
        if (stateEngine.isTutorial()){
            // In a tutorial the after-action phase only stops the tutorial, skipping the smoke
            // update, turn advance, side switch and save.
            EventNotifier.getInstance().sendNotification(EventMessages.STOP_TUTORIAL);
        }else {
            stateEngine.getHudUI().getTurnPhaseInstructions().hide();
            Phase nextPhase = Phase.getAfterActionPhase(currentSide);


            stateEngine.getHexLayer().hideMovementCosts();
            stateEngine.getHudUI().getBottomMenu().getNextPhase().setChecked(false);
            stateEngine.setSelectedStack(null);
            stateEngine.setCurrentStack(null);
            //-- end of turn check
            if (!stateEngine.getVictoryChecker().isGameOver()) {
                stateEngine.getUnitsLayer().resetUnitStatus();
            }
            //update smoke
            stateEngine.getEffectsManager().getSmokeManager().updateSmoke();
            stateEngine.setPhase(nextPhase);

            // the game turn advances once the side that did not start has finished
            if (stateEngine.getCurrentPlayerAlignment() != stateEngine.getGameDetails().getStartingSide()) {
                stateEngine.nextGameTurn();
            }

            // Hands control to the other side by nationality name, so later calls to
            // getCurrentPlayerAlignment return the enemy.
            stateEngine.setCurrentPlayer(currentSide.getEnemy().getNationalityName());

            // currentSide is still the side that just finished, so the human after-action phase
            // starts when the AI is its enemy or there is no AI.
            if (stateEngine.getAINationality().equals(currentSide.getEnemy()) || stateEngine.getAINationality().equals(Nationality.NONE)) {
                stateEngine.getPlayerController().getPlayerAfterActionPhase().start(currentSide);
            }
            // PBEM games end the turn through the popup, while the other game types autosave and
            // then show the start-of-turn popup.
            if (stateEngine.isPBEMGame()) {
                if (!stateEngine.isLoadedSaveGame() && !stateEngine.getVictoryChecker().isGameOver()) {
                    PbemEndTurnPopup popup = new PbemEndTurnPopup(stateEngine);
                    popup.show();
                    return;
                } else {
                    stateEngine.setLoadedSaveGame(false);
                }
            } else {
                stateEngine.getSaveGame().save();
                stateEngine.getHudUI().getStartOfTurnPopUp().show();
            }
        }

    }

    /**
     * clean up last move phase
     */
    private void cleanUpLastMovePhase(){
        // Keyed on the state phase that is ending. A human's move or advance is finished, and
        // firing lanes are reset after any move phase, whichever side moved.
        if (stateEngine.getPhase().isMovePhase()) {
            if (stateEngine.isCurrentPlayerHuman()) {
                stateEngine.getPlayerController().getPlayerMovePhase().finishMove();
            }
            stateEngine.getFiringLanes().reset();
        } else if (stateEngine.getPhase().isAdvancePhase()) {
            if (stateEngine.isCurrentPlayerHuman()) {
                stateEngine.getPlayerController().getPlayerAdvancePhase().finishAdvance();
            }
        }
    }

    /**
     * move HUD back to default
     */
    private void cleanUpHUD(){
        stateEngine.getHudUI().getStackSelection().hide();
        stateEngine.getHexLayer().getLineOfSight().setShowLOS(false);
        // Both the LOS button and the menu's own flag are unchecked, so the two stay in step.
        stateEngine.getHudUI().getBottomMenu().getLos().setChecked(false);
        stateEngine.getHudUI().getBottomMenu().setLosChecked(false);
        //reset replay
        stateEngine.getUserInput().resetReplay();
    }

    public int getPhase() {
        return phase;
    }

    /**
     * No bounds check. nextPhase increments before indexing, so setting k makes the next call run
     * Phases[k + 1]; 11 wraps to 0, while -2 gives -1 and an ArrayIndexOutOfBoundsException.
     */
    public void setPhase(int phase) {
        this.phase = phase;
    }

}
