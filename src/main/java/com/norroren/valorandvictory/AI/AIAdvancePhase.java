/*
 * Runs the AI advance phase one stack at a time as an event loop. start steps the behavior tree,
 * which fills the shared AIAdvanceObject on the StateEngine. On success, gun, infantry or
 * transport stacks are split by selected units and moved through continueMovement, while other
 * stacks go through continueAFVMovement. Each move posts FINISHED_AI_STACK_ADVANCE_MOVEMENT, and
 * update answers it by calling start again for the next stack. An assault on a still-occupied hex
 * starts close combat instead, and FINISHED_CLOSE_COMBAT resumes it; a failed tree or a decision
 * with no flag set posts FINISHED_AI_ADVANCE_PHASE.
 */
package com.norroren.valorandvictory.AI;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.UnitType;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.CenterScreen;

import java.util.Observable;
import java.util.Observer;

public class AIAdvancePhase implements Observer
{
    private StateEngine stateEngine;
    private BehaviorTree<StateEngine> behaviorTree;
    private I18NBundle i18NBundle;

    public AIAdvancePhase(StateEngine stateEngine, BehaviorTree<StateEngine> behaviorTree)
    {
        this.stateEngine = stateEngine;
        this.i18NBundle = GameMenuLoader.instance.localization;
        this.behaviorTree = behaviorTree;
        // Registering in the constructor means update receives every notifier event from this
        // point on, not only during the advance phase, so update filters by message.
        EventNotifier.getInstance().addObserver(this);
    }

    public void start()
    {
        Logger.getInstance().writeLogs("Started AI Advance Movement");
        stateEngine.getHudUI().getAiActionPopUp().hide();
        // The status read right after this single step picks the branch below, and the advance
        // object's fields are used only when it is SUCCEEDED.
        behaviorTree.step();

        if (behaviorTree.getStatus() == Task.Status.SUCCEEDED)
        {
            // Only these three stack types go through the split-by-selection path; every other
            // type goes to the else branch, which casts the current stack to VehicleStack.
            if (stateEngine.getAiAdvanceObject().getBaseStack().isGunStack() || stateEngine.getAiAdvanceObject().getBaseStack().isInfantryStack() ||
                    stateEngine.getAiAdvanceObject().getBaseStack().isTransportStack())
            {
                if (stateEngine.getAiAdvanceObject().isAdvance())
                {
                    moveOnlySelectedUnitsInStack(stateEngine.getAiAdvanceObject().getStartHex());
                    // After the split, getBaseStack returns the stack of moved units whenever any
                    // unit was selected, so the flag is set on that stack.
                    stateEngine.getAiAdvanceObject().getBaseStack().getUnitStackProperties().setMovedInTurn(true);
                    // Current is non-null here only when the split moved at least one unit;
                    // re-setting selected and current keeps both on that split stack before it
                    // moves.
                    if (stateEngine.getCurrentStack() != null)
                    {
                        stateEngine.setSelectedStack((UnitStack) stateEngine.getAiAdvanceObject().getBaseStack());
                        stateEngine.setCurrentStack(stateEngine.getAiAdvanceObject().getBaseStack());
                    }
                    continueMovement(stateEngine.getAiAdvanceObject().getDestinationHex());
                } else if (stateEngine.getAiAdvanceObject().isStayInPlace())
                {
                    stateEngine.getAiAdvanceObject().getBaseStack().getUnitStackProperties().setMovedInTurn(true);
                    // Staying put sends no event, so start is called again directly and the next
                    // stack is chosen in this same call, without the usual delay.
                    start();
                } else if (stateEngine.getAiAdvanceObject().isAssault())
                {
                    moveOnlySelectedUnitsInStack(stateEngine.getAiAdvanceObject().getStartHex());
                    stateEngine.getAiAdvanceObject().getBaseStack().getUnitStackProperties().setMovedInTurn(true);
                    VirtualStack enemyVirtualStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.
                            getAiAdvanceObject().getDestinationHex().getHexCoords(), stateEngine.
                            getCurrentPlayerAlignment().getEnemy());

                    if (enemyVirtualStack != null)
                    {
                        // This runs before the size check, so the check sees the stack after
                        // pinned units are removed.
                        enemyVirtualStack.removePinnedUnits();
                    }

                    // An enemy stack left empty is taken off the map and the layer, and the
                    // destroyed icon is shown. Nulling the reference makes the next check fall
                    // through to continueMovement, so the attacker moves straight in.
                    if (enemyVirtualStack != null && enemyVirtualStack.size() < 1)
                    {
                        enemyVirtualStack.remove();
                        stateEngine.getUnitsLayer().removeVirtualStack(enemyVirtualStack);
                        enemyVirtualStack = null;
                        stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage(stateEngine.getAiAdvanceObject().getDestinationHex());
                    }

                    // Close combat starts only when defenders remain and a moving stack exists;
                    // the move then resumes from update on FINISHED_CLOSE_COMBAT.
                    if (enemyVirtualStack != null && stateEngine.getCurrentStack() != null)
                    {
                        stateEngine.getCloseCombat().startCombat(stateEngine.getAiAdvanceObject().getDestinationHex(),
                                stateEngine.getAiAdvanceObject().getStartHex().getHexCoords(), (UnitStack) stateEngine.getCurrentStack());
                    } else
                    {
                        continueMovement(stateEngine.getAiAdvanceObject().getDestinationHex());
                    }
                } else
                {
                    // A successful step with no flag set ends the phase after the end-of-phase
                    // delay, just like a failed step.
                    stateEngine.setCurrentStack(null);
                    EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(),
                            EventMessages.FINISHED_AI_ADVANCE_PHASE);
                }
            } else
            {
                // Vehicle path: there is no split, and the whole base stack becomes current and
                // moves.
                stateEngine.setCurrentStack(stateEngine.getAiAdvanceObject().getBaseStack());
                continueAFVMovement();
            }
        } else
        {
            stateEngine.setCurrentStack(null);
            EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(),
                    EventMessages.FINISHED_AI_ADVANCE_PHASE);
        }
    }

    /**
     * Splits the selected stack by each unit's selected flag. Selected units are marked moved,
     * given hex's coordinates and put into a new stack there, while the rest go into a stack at
     * the old location and are deselected. A selected stack must exist. The remainder stack is
     * created only when the first unselected unit is found, so it stays null when every unit is
     * selected.
     */
    private void moveOnlySelectedUnitsInStack(Hex hex)
    {
        UnitStack stackToMove = new UnitStack(hex.getHexCoords(), stateEngine);
        UnitStack stackRemaining = null;
        // The old hex is captured before any unit's position changes.
        Hex oldHex = stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getSelectedStack().getHexLocation());

        for (Unit u : stateEngine.getSelectedStack().getUnits().values())
        {
            if (u.isSelected())
            {
                u.setHasMovedInTurn(true);
                u.setHexPosition(hex.getHexCoords());
                stackToMove.addUnitToStack(u);
            } else
            {
                if (stackRemaining == null)
                {
                    stackRemaining = new UnitStack(stateEngine.getSelectedStack().getHexLocation(), stateEngine);
                }

                stackRemaining.addUnitToStack(u);
                u.setSelected(false);
            }
        }

        prepareToAdvance(hex, stackToMove, oldHex, stackRemaining);
    }

    /**
     * Commits the split. If any unit moved, the old infantry stack is taken off the layer and the
     * remainder added back; with no remainder, a virtual stack left with size 0 at the old hex is
     * removed. The moved stack then becomes the base and selected stack, with movement points set
     * to hex's movement cost. If nothing moved, selected becomes null. Current is set to selected
     * in both cases, so it is null exactly when no unit moved.
     */
    private void prepareToAdvance(Hex hex, UnitStack stackToMove, Hex oldHex, UnitStack stackRemaining)
    {
        if (!stackToMove.isEmpty())
        {
            stateEngine.getUnitsLayer().removeInfantryStack(oldHex.getHexCoords());

            if (stackRemaining != null)
            {
                stateEngine.getUnitsLayer().addStack(stackRemaining);
            } else
            {
                VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(oldHex.getHexCoords());

                if (vStack != null && vStack.size() == 0)
                {
                    stateEngine.getUnitsLayer().removeVirtualStack(oldHex.getHexCoords());
                }
            }

            stateEngine.getAiAdvanceObject().setBaseStack(stackToMove);
            stateEngine.setSelectedStack(stackToMove);
            stateEngine.getSelectedStack().setMovementPointsRemaining(hex.getMovementCost());
        } else
        {
            stateEngine.setSelectedStack(null);
        }

        stateEngine.setCurrentStack(stateEngine.getSelectedStack());
    }

    /**
     * The enemy lookup below uses the advance object's destination rather than hex; every shown
     * caller passes that same destination, so the two agree.
     */
    private void continueMovement(Hex hex)
    {
        Logger.getInstance().writeLogs("Continuing AI Movement");
        VirtualStack enemyVirtualStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.
                getAiAdvanceObject().getDestinationHex().getHexCoords(), stateEngine.
                getCurrentPlayerAlignment().getEnemy());

        // The hex counts as clear when the lookup finds no stack, an empty stack, or a stack not
        // aligned with the enemy; only a non-empty enemy stack blocks the move.
        boolean enemyDestroyed = false;

        //there may have been an enemy stack but it got destroyed
        if (enemyVirtualStack == null || (enemyVirtualStack != null && enemyVirtualStack.isEmpty()) ||
                (enemyVirtualStack != null && !enemyVirtualStack.getAlignment().equals(stateEngine.getCurrentPlayerAlignment().getEnemy())))
        {
            enemyDestroyed = true;
        }

        if (stateEngine.getCurrentStack() != null && enemyDestroyed)
        {
            CenterScreen.getInstance().start(hex, stateEngine);
            SoundsManager.getInstance().playMovementSound(hex);
            // The location is set before the virtual-stack lookup, so getHexLocation below returns
            // the destination and the merge lands there.
            stateEngine.getSelectedStack().setUnitStackandUnitsInStackHexLocation(hex.getHexCoords());
            stateEngine.getSelectedStack().getUnitStackProperties().setMovedInAdvancePhase(true);
            hex.captureHex(stateEngine.getSelectedStack().getAlignment());

            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.getSelectedStack().getHexLocation());

            if (vStack == null)
            {
                vStack = new VirtualStack(stateEngine);
            }

            vStack.mergeStack(stateEngine.getSelectedStack());
            // Merging can push the hex past its stacking limits, so excess units are eliminated
            // before the layer's stack at that location is replaced.
            vStack.eliminateUnitsToComplyWithStackingLimits();
            vStack.getInfantryStack().getUnitStackProperties().setMovedInTurn(true);
            stateEngine.getUnitsLayer().replaceVirtualStackAtHex(stateEngine.getSelectedStack().getHexLocation(), vStack);
        } else if (stateEngine.getCurrentStack() != null)
        {
            stateEngine.getSelectedStack().getUnitStackProperties().setMovedInAdvancePhase(true);
            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.getSelectedStack().getHexLocation());

            if (vStack == null)
            {
                vStack = new VirtualStack(stateEngine);
            }

            vStack.mergeStack(stateEngine.getSelectedStack());
            vStack.eliminateUnitsToComplyWithStackingLimits();
            vStack.getInfantryStack().getUnitStackProperties().setMovedInTurn(true);
            stateEngine.getUnitsLayer().replaceVirtualStackAtHex(stateEngine.getSelectedStack().getHexLocation(), vStack);
        }

        //extra delay before the next stack advances
        EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIMovementSpeed() + 2, EventMessages.FINISHED_AI_STACK_ADVANCE_MOVEMENT);
    }

    /**
     * Moves the whole current vehicle stack to the destination without checking for enemies. It
     * relocates and finishes the stack, merges it into the destination's virtual stack within
     * stacking limits, captures the hex and clears current. The next-stack event is sent only
     * inside the null check, so with no current stack nothing here sends an event or calls start
     * again.
     */
    private void continueAFVMovement()
    {
        com.norroren.valorandvictory.Utilities.Logger.writeLogs("Continuing AI AFV Movement");

        if (stateEngine.getCurrentStack() != null)
        {
            Hex hex = stateEngine.getAiAdvanceObject().getDestinationHex();
            CenterScreen.getInstance().start(hex, stateEngine);

            // This cast relies on start sending only stacks that are not gun, infantry or
            // transport stacks down this path.
            VehicleStack vehicle = (VehicleStack) stateEngine.getCurrentStack();
            SoundsManager.getInstance().playVehicleMovementSound(vehicle.getTopVehicleInStack().getType());
            // The stack is removed from the layer before it is relocated; the replaced virtual
            // stack at the destination puts it back on the layer.
            stateEngine.getUnitsLayer().removeStack(vehicle);

            stateEngine.getCurrentStack().setUnitStackandUnitsInStackHexLocation(hex.getHexCoords());
            stateEngine.getCurrentStack().getUnitStackProperties().setMovedInAdvancePhase(true);
            stateEngine.getCurrentStack().setTurnFinished();

            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation());

            if (vStack == null)
            {
                vStack = new VirtualStack(stateEngine);
            }

            vStack.mergeStack((VehicleStack) stateEngine.getCurrentStack());
            vStack.eliminateUnitsToComplyWithStackingLimits();
            stateEngine.getUnitsLayer().replaceVirtualStackAtHex(stateEngine.getCurrentStack().getHexLocation(), vStack);
            hex.captureHex(stateEngine.getCurrentStack().getAlignment());
            // Clearing current here means the next decision starts with no current stack.
            stateEngine.setCurrentStack(null);

            //extra delay before the next stack advances
            EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getAIMovementSpeed() + 2, EventMessages.FINISHED_AI_STACK_ADVANCE_MOVEMENT);
        }
    }

    /**
     * FINISHED_CLOSE_COMBAT is handled only while the AI is the current player, and it finishes
     * the interrupted assault. The stack-advance and phase-start messages both begin the next
     * decision, after stopping any armour sound from the previous vehicle move.
     */
    @Override
    public void update(Observable observable, Object o)
    {
        if (o == EventMessages.FINISHED_CLOSE_COMBAT && stateEngine.isCurrentPlayerAI())
        {
            continueMovement(stateEngine.getAiAdvanceObject().getDestinationHex());
            // continueMovement runs before endCombat, while the combat state is still in place.
            stateEngine.endCombat();

        } else if (o == EventMessages.FINISHED_AI_STACK_ADVANCE_MOVEMENT || o == EventMessages.START_AI_ADVANCE_PHASE)
        {
            SoundsManager.getInstance().stopArmourMoveSound();
            start();
        }
    }
}
