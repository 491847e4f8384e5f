/*
 * Switches the five phase overlays in response to notifier events while the game is in tutorial
 * mode. The constructor registers with EventNotifier. initialize must then run before any event
 * arrives, because hide() and showTutorial() dereference the phase fields it creates. On
 * START_TUTORIAL every overlay is hidden, then the one matching the current game phase is shown.
 * For the move, defensive-fire and advance phases, that overlay's board reset runs first.
 * HIDE_TUTORIAL hides everything. STOP_TUTORIAL leaves tutorial mode and opens the exit
 * confirmation from the HUD.
 */
package com.norroren.valorandvictory.Tutorial;

import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.ExitTutorialConfirmationPopUp;

import java.util.Observable;
import java.util.Observer;

public class TutorialManager implements Observer {

    private StateEngine stateEngine;

    private TutorialCommandPhase tutorialCommandPhase;
    private TutorialFirePhase tutorialFirePhase;
    private TutorialMovePhase tutorialMovePhase;
    private TutorialDefensiveFirePhase tutorialDefensiveFirePhase;
    private TutorialAdvancePhase tutorialAdvancePhase;

    private ExitTutorialConfirmationPopUp exitTutorialConfirmationPopUp;

    /**
     * Set to true when the advance overlay is shown. It is never reset here.
     */
    private boolean finishedTutorial;

    /**
     * Registration happens here, before initialize. An event with tutorial mode on that arrives
     * between the two calls would hit null phase fields.
     */
    public TutorialManager(StateEngine stateEngine){
        this.stateEngine = stateEngine;
        EventNotifier.getInstance().addObserver(this);
    }

    public void initialize(){
        tutorialCommandPhase = new TutorialCommandPhase();
        // Each phase's initialize adds its hidden groups to the tutorial stages and builds its
        // labels.
        tutorialCommandPhase.initialize(stateEngine);
        tutorialFirePhase = new TutorialFirePhase();
        tutorialFirePhase.initialize(stateEngine);
        tutorialMovePhase = new TutorialMovePhase();
        tutorialMovePhase.initialize(stateEngine);
        tutorialDefensiveFirePhase = new TutorialDefensiveFirePhase();
        tutorialDefensiveFirePhase.initialize(stateEngine);
        tutorialAdvancePhase = new TutorialAdvancePhase();
        tutorialAdvancePhase.initialize(stateEngine);

        exitTutorialConfirmationPopUp = new ExitTutorialConfirmationPopUp(stateEngine);

    }

    private void showTutorial(){


            // Phases are checked in this order, and only the first match acts. Example: in the
            // move phase, the fire overlay is hidden, tutorialMovePhase.resetStatus() resets the
            // axis units, then the move overlay is shown.
            if(stateEngine.getPhase().isCommandPhase()){

                tutorialCommandPhase.show(true);

            }
            else if(stateEngine.getPhase().isFirePhase()){

                tutorialCommandPhase.show(false);
                tutorialFirePhase.show(true);

            }
            else if(stateEngine.getPhase().isMovePhase()){

                tutorialFirePhase.show(false);
                // The reset comes before show, so the board is already arranged when the labels
                // appear.
                tutorialMovePhase.resetStatus();
                tutorialMovePhase.show(true);

            }
            else if(stateEngine.getPhase().isDefensiveFirePhase()){

                tutorialMovePhase.show(false);
                tutorialDefensiveFirePhase.resetStatus();
                tutorialDefensiveFirePhase.show(true);

            }
            else if(stateEngine.getPhase().isAdvancePhase()){

                tutorialDefensiveFirePhase.show(false);
                tutorialAdvancePhase.resetStatus();
                tutorialAdvancePhase.show(true);
                // Reaching the advance phase marks the tutorial as finished.
                finishedTutorial = true;

            }

    }

    /**
     * Every overlay is hidden, so showTutorial can then make exactly one visible.
     */
    private void hide(){

         tutorialCommandPhase.show(false);
         tutorialFirePhase.show(false);
         tutorialMovePhase.show(false);
         tutorialDefensiveFirePhase.show(false);
         tutorialAdvancePhase.show(false);

    }


    @Override
    public void update(Observable observable, Object o) {
        // Events are ignored unless tutorial mode is on and the payload is an EventMessages value.
        if(stateEngine.isTutorial() && o instanceof EventMessages) {

            switch (((EventMessages)o)) {
                case START_TUTORIAL:

                    hide();
                    showTutorial();
                    break;

                case HIDE_TUTORIAL:
                    hide();
                    break;

                case STOP_TUTORIAL:

                    tutorialAdvancePhase.show(false);
                    // Tutorial mode is switched off before the popup is shown, so later events are
                    // ignored by the check above.
                    stateEngine.setTutorial(false);
                    stateEngine.getHudUI().getExitTutorialConfirmationPopUp().show();

                    break;



                default:
                    break;

            }
        }



    }
}
