/*
 * Creates one help pop-up for each of the five turn phases plus three combat pop-ups, and shows or
 * hides them when the shared EventNotifier broadcasts help events. The constructor registers the
 * controller as an observer and initializes every pop-up on the state engine's stages with a title
 * key, an intro key and a numeric size argument. After that, update is the only entry point:
 * SHOW_HELP becomes a phase-dependent showHelp call, CLOSE_HELP becomes hideHelp, and each of the
 * three combat messages shows one combat pop-up. Which phase help appears is read from the state
 * engine at the moment the event arrives.
 */
package com.norroren.valorandvictory.InGameExpandedHelp;

import com.badlogic.gdx.Gdx;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;

import java.util.Observable;
import java.util.Observer;

/**
 * Class that controls when something is to be shown from the help pop-ups.
 */
public class InGameHelpController implements Observer
{
    private CommandPhaseHelp commandPhaseHelp;
    private FirePhaseHelp firePhaseHelp;
    private MovePhaseHelp movePhaseHelp;
    private DefensiveFireHelp defensiveFireHelp;
    private AdvancePhaseHelp advancePhaseHelp;
    private StateEngine stateEngine;
    private CombatPopUpHelp combatPopUpHelp;
    private ArmorCombatPopUpHelp armorCombatPopUpHelp;
    private CloseAssualtPopUpHelp closeAssualtPopUpHelp;

    public InGameHelpController (StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        EventNotifier.getInstance().addObserver(this);

        commandPhaseHelp = new CommandPhaseHelp();
        // Windows under 900 pixels tall get 600 as the last argument instead of 750, so a
        // 768-pixel-high window takes the 600 branch. The move phase help repeats the same test,
        // while the other pop-ups use one fixed value.
        if (Gdx.graphics.getHeight() < 900) {
            commandPhaseHelp.initialize(stateEngine.getStages(), "commandphase", "commandphasehelpintro", 600);
        }
        else {
            commandPhaseHelp.initialize(stateEngine.getStages(), "commandphase", "commandphasehelpintro", 750);
        }
        firePhaseHelp = new FirePhaseHelp();
        firePhaseHelp.initialize(stateEngine.getStages(), "firephase", "firephasehelpintro", 500);
        movePhaseHelp = new MovePhaseHelp();
        if (Gdx.graphics.getHeight() < 900) {
            movePhaseHelp.initialize(stateEngine.getStages(), "movephase", "movephasehelpintro", 600);
        }
        else {
            movePhaseHelp.initialize(stateEngine.getStages(), "movephase", "movephasehelpintro", 750);
        }
        defensiveFireHelp = new DefensiveFireHelp();
        defensiveFireHelp.initialize(stateEngine.getStages(), "defensivephase", "defensivephasehelpintro", 350);
        advancePhaseHelp = new AdvancePhaseHelp();
        advancePhaseHelp.initialize(stateEngine.getStages(), "advancephase", "advancephasehelpintro", 600);
        combatPopUpHelp = new CombatPopUpHelp();
        combatPopUpHelp.initialize(stateEngine.getStages(), "combatpopuptitle", "combatpopuphelpintro", 600);
        armorCombatPopUpHelp = new ArmorCombatPopUpHelp();
        armorCombatPopUpHelp.initialize(stateEngine.getStages(), "armorpopuptitle", "armorpopuphelpintro", 600);
        closeAssualtPopUpHelp = new CloseAssualtPopUpHelp();
        closeAssualtPopUpHelp.initialize(stateEngine.getStages(), "closecombattitle", "closecombathelpinto", 600);

    }

    /**
     * Plays the pop-up sound, then shows the current phase's help and hides the help of the phase
     * before it in the cycle command, fire, move, defensive fire, advance. The command phase
     * closes the advance help to wrap the cycle. If none of the phase checks matches, only the
     * sound plays.
     */
    private void showHelp () {
        SoundsManager.getInstance().playSound("VV_SFX_UI_Instruction-PopUp", false);
        if (stateEngine.getPhase().isCommandPhase()) {
            advancePhaseHelp.show(false);
            commandPhaseHelp.show(true);
        }
        else if (stateEngine.getPhase().isFirePhase()) {
            commandPhaseHelp.show(false);
            firePhaseHelp.show(true);
        }
        else if (stateEngine.getPhase().isMovePhase()) {
            firePhaseHelp.show(false);
            movePhaseHelp.show(true);
        }
        else if (stateEngine.getPhase().isDefensiveFirePhase()) {
            movePhaseHelp.show(false);
            defensiveFireHelp.show(true);
        }
        else if (stateEngine.getPhase().isAdvancePhase()) {
            defensiveFireHelp.show(false);
            advancePhaseHelp.show(true);
        }
    }

    /**
     * Closes all eight pop-ups, including the combat ones, whatever the current phase.
     */
    private void hideHelp () {
        commandPhaseHelp.show(false);
        firePhaseHelp.show(false);
        movePhaseHelp.show(false);
        defensiveFireHelp.show(false);
        advancePhaseHelp.show(false);
        combatPopUpHelp.show(false);
        armorCombatPopUpHelp.show(false);
        closeAssualtPopUpHelp.show(false);

    }

    @Override
    public void update(Observable observable, Object o) {
        // Notifications whose argument is not an EventMessages value, and message values without a
        // case here, are ignored.
        if (o instanceof EventMessages) {
            switch ((EventMessages) o) {
                case SHOW_HELP:
                    // In a PBEM game, phase help is suppressed while the victory checker reports a
                    // victory lap; in any other game it is shown unconditionally.
                    if (stateEngine.isPBEMGame()) {
                        if (!stateEngine.getVictoryChecker().isVictoryLap()) {
                            showHelp();
                        }
                    }
                    else {
                        showHelp();
                    }
                    break;
                case CLOSE_HELP:
                    hideHelp();
                    break;
                // Combat pop-ups are shown on top of whatever is open; nothing is hidden first.
                case SHOW_COMBAT_POPUP_HELP:
                    SoundsManager.getInstance().playSound("VV_SFX_UI_Instruction-PopUp", false);
                    combatPopUpHelp.show(true);
                    break;
                case SHOW_ARMOR_COMBAT_POPUP_HELP:
                    SoundsManager.getInstance().playSound("VV_SFX_UI_Instruction-PopUp", false);
                    armorCombatPopUpHelp.show(true);
                    break;
                case SHOW_CLOSE_ASSAULT_POPUP_HELP:
                    SoundsManager.getInstance().playSound("VV_SFX_UI_Instruction-PopUp", false);
                    closeAssualtPopUpHelp.show(true);
                    break;
            }
        }
    }
}
