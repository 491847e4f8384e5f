package com.norroren.valorandvictory.Player;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MouseImage;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes game events to find enemy stacks that may opportunity fire on the moving stack. It
 * draws a shadow over their hexes, handles the clicks that pick a firer and a target, and resumes
 * AI movement once combat finishes.
 */
public class PlayerOpportunityFire implements Observer {
    private StateEngine stateEngine;
    private TextureRegion shadowHex;
    private boolean showOpportunityFire = false;
    private Map<String, Hex> opportunityFireHexes;
    private String tag = "PlayerOpportunityFire";
    private boolean startedCombat;
    private boolean showInstructions = true;
    /**
     * The AI stack whose move raised this opportunity fire. Picking a firer in the unit selection
     * makes the firer the current stack, so the moving stack is kept here.
     */
    private BaseStack movingStack;


    public PlayerOpportunityFire(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        this.shadowHex = AssetLoader.instance.combatPopUp.asset.get("opportunityfire");
        opportunityFireHexes = new HashMap<>();
        EventNotifier.getInstance().addObserver(this);
    }

    public void update()
    {
        if(showOpportunityFire) {
            // The batch is opened and closed only while shadows are shown, so nothing is drawn
            // otherwise.
            stateEngine.getBatch().begin();
            for (Hex hex : opportunityFireHexes.values()) {
                // Each shadow is drawn at hex UI position plus (75, 52), less the camera position
                // divided by zoom, and scaled by 1/zoom. At zoom 2 the shadow is drawn at half
                // size.
                stateEngine.getBatch().draw(shadowHex,
                        hex.getHexUIPosition().x + 75 - stateEngine.getCameraPosition().x / stateEngine.getCamera().zoom,
                        hex.getHexUIPosition().y + 52 - stateEngine.getCameraPosition().y / stateEngine.getCamera().zoom,
                        0f, 0f, shadowHex.getRegionWidth(), shadowHex.getRegionHeight(),
                        1f / stateEngine.getCamera().zoom, 1f / stateEngine.getCamera().zoom, 0f);
            }
            stateEngine.getBatch().end();
        }
    }

    /**
     * markUnitsThatCanOpportunityFire will iterate through the Virtual stacks of enemy units and
     *  set the Unit Stack properties Opportunity Fire Property if an enemy unit stack can
     *   opportunity fire on the current unit stack (SelectedStack).
     */
    public void markUnitsThatCanOpportunityFire()
    {
        // Start from an empty set each time, so hexes that could fire on an earlier stack are not
        // drawn for this one.
        opportunityFireHexes.clear();
        movingStack = stateEngine.getCurrentStack();
        boolean canSee = false;

        Nationality currentPlayer = stateEngine.getCurrentPlayerAlignment();
        Nationality enemy = currentPlayer.getEnemy();

        HashSet<String> hexSet = stateEngine.getUnitsLayer().getOccupiedHexes(enemy);
        Iterator<String> hexItr = hexSet.iterator();

        while(hexItr.hasNext())
        {
            String hexLocation = hexItr.next();
            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);
            // Firepower counts selected units only, so the stack is selected while it is checked.
            vStack.toggleSelected(true);
            /* Reset from possible previous highlights */
            vStack.setOpportunityFireProperty(false);

            // Range and line of sight run from the enemy hex to the moving stack's hex.
            float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()),
                    stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()));

            // Line of sight is checked only for stacks that still have units able to fire and in
            // range.
            if(vStack.hasStacksAvailableToFire() && vStack.hasStacksInRange(range, stateEngine.getCurrentStack()))
            {
                canSee = stateEngine.getHexLayer().getLineOfSight().checkLOS(
                        stateEngine.getHexLayer().getHexes().get(movingStack.getHexLocation()),
                        stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));
                if (canSee) {
                    opportunityFireHexes.put(vStack.getHexLocation(),
                            stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));
                    vStack.setOpportunityFireProperty(true);
                    // The phase always goes to the side not moving: an Allied move gives Axis
                    // opportunity fire. It may be set once per qualifying hex, always to the same
                    // value.
                    if (stateEngine.getCurrentPlayerAlignment() == Nationality.ALLIED) {
                        stateEngine.setPhase(Phase.AXIS_OPPORTUNITY_FIRE);
                    } else {
                        stateEngine.setPhase(Phase.ALLIED_OPPORTUNITY_FIRE);
                    }
                    showOpportunityFire = true;
                }
            }
            vStack.toggleSelected(false);
        }

        // No enemy hex qualified, so the timer restarts AI movement at the configured speed.
        if(opportunityFireHexes.size() < 1)
            stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getAIMovementSpeed(),EventMessages.AI_MOVEMENT_IN_PROGRESS);
        else {
            stateEngine.getHudUI().getBottomMenu().disable(false);
            // Full phase instructions appear only the first time this instance finds firers. Later
            // calls show the short message instead.
            if(showInstructions) {
                stateEngine.getHudUI().getTurnPhaseInstructions().opportunityFirePhaseInstructions();
                showInstructions = false;
            }
            else {
                stateEngine.getHudUI().getMessagePopUp().updateText("message3");
            }
            // The moving stack's hex is marked as the target.
            stateEngine.getHudUI().getStackSelection().showTarget(stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()));
            stateEngine.getHudUI().getBottomMenu().showDefensivePhaseButtons();
            stateEngine.getHudUI().getBottomMenu().getLos().setDisabled(false);
        }
    }

    /**
     * Handles a click during opportunity fire. It returns false only when the clicked hex holds
     * the moving stack, and true in every other case. The switch-firer branch must stay before
     * the first-pick branch, because both match a hex whose stack can fire.
     */
    public boolean opportunityFire(Hex hex)
    {
        Nationality currentPlayer = stateEngine.getCurrentPlayerAlignment();
        Nationality enemy = currentPlayer.getEnemy();
        VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords(), enemy);

        /* Clicked on two different stacks that can opportunity fire back to back */
        if(stateEngine.getOpportunityFireSelectedStack() != null &&
                !stateEngine.getOpportunityFireSelectedStack().getHexLocation().equals(hex.getHexCoords()) &&
                vStack != null && vStack.isOpportunityFireProperty())
        {
            // Hide before showing, so the panel is rebuilt for the newly clicked stack.
            stateEngine.getHudUI().getUnitSelection().hide();
            stateEngine.getHudUI().getUnitSelection().show(true, vStack);
            stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(movingStack.getHexLocation()),
                    stateEngine.getHexLayer().getHexes().get(hex.getHexCoords()));
            // The firer is taken from the unit selection panel, not from vStack directly.
            stateEngine.setOpportunityFireSelectedStack(stateEngine.getHudUI().getUnitSelection().getStack());
            stateEngine.getHudUI().getStackSelection().showSelection(hex);
        }

        /* Clicked on a Hex that has a stack that can opportunity fire */
        else if(vStack != null && vStack.isOpportunityFireProperty())
        {
            stateEngine.getHudUI().getUnitSelection().show(true, vStack);
            stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(movingStack.getHexLocation()),
                    stateEngine.getHexLayer().getHexes().get(hex.getHexCoords()));
            stateEngine.setOpportunityFireSelectedStack(stateEngine.getHudUI().getUnitSelection().getStack());

            // Any phase other than the Allied opportunity fire phases moves on to the Axis
            // target-select phase.
            if(stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE
                    || stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT)
                stateEngine.setPhase(Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT);
            else
                stateEngine.setPhase(Phase.AXIS_OPPORTUNITY_FIRE_TARGET_SELECT);

            stateEngine.getHudUI().getStackSelection().showSelection(hex);
        }

        /* Do nothing because a Valid Stack selected from Unit Selection */
        else if(stateEngine.getOpportunityFireSelectedStack() != null &&
                stateEngine.getOpportunityFireSelectedStack().getHexLocation().equals(hex.getHexCoords()))
        {
        }

        /* Valid Opportunity Fire Hex Selected */
        else if(movingStack.getHexLocation().equals(hex.getHexCoords()))
        {
            // Clicking the moving stack's hex ends selection; the false return tells the caller.
            stateEngine.getHudUI().getStackSelection().hide();
            return false;
        }

        /* Invalid Hex Selected */
        else
        {
            // Any other hex clears the chosen firer and both selection displays, and leaves target
            // selection, the reverse of the first pick.
            stateEngine.getHudUI().getStackSelection().hide();
            stateEngine.getHudUI().getUnitSelection().hide();
            stateEngine.setOpportunityFireSelectedStack(null);
            if(stateEngine.getPhase() == Phase.ALLIED_OPPORTUNITY_FIRE_TARGET_SELECT)
                stateEngine.setPhase(Phase.ALLIED_OPPORTUNITY_FIRE);
            else if(stateEngine.getPhase() == Phase.AXIS_OPPORTUNITY_FIRE_TARGET_SELECT)
                stateEngine.setPhase(Phase.AXIS_OPPORTUNITY_FIRE);
        }
        return true;
    }

    /**
     * Always returns true; an invalid attack only shows an error. Requires a firer to be chosen
     * first, since it is dereferenced without a null check.
     */
    public boolean combat(Hex hex) {
        Nationality currentPlayer = stateEngine.getCurrentPlayerAlignment();

        Logger.getInstance().writeLogs(tag + "Entered alliedCombat");
        stateEngine.getHudUI().getStackSelection().hide();
        if (validAttack(hex)) {
            // The moving stack is the target, and the AI moves it on after the combat.
            stateEngine.setCurrentStack(movingStack);
            if(currentPlayer == Nationality.ALLIED) {
                // The phase goes back to the mover's move phase before combat is launched.
                stateEngine.setPhase(Phase.ALLIED_MOVE_PHASE);
            }
            else {
                stateEngine.setPhase(Phase.AXIS_MOVE_PHASE);
            }
            // Input stays off until FINISHED_COMBAT is handled in update.
            stateEngine.disableUserInput(true);
            // Marks this combat as an opportunity fire, so FINISHED_COMBAT from other combats is
            // ignored here.
            startedCombat = true;
            float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(stateEngine.getOpportunityFireSelectedStack().getHexLocation()),
                                                stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()));
            stateEngine.setAttackRange(range);

            launchCombat(stateEngine.getOpportunityFireSelectedStack(), stateEngine.getCurrentStack());

        } else { /* Not a valid attack */
            stateEngine.getHudUI().getMessagePopUp().updateText("error1");
            stateEngine.getHudUI().getUnitSelection().hide();
        }
        return true;
    }

    private void launchCombat(BaseStack attacker, BaseStack defender) {

        // Vehicle stacks are resolved with anti-tank combat; every other stack uses ordinary
        // combat.
        if(defender.isVehicleStack()) {
            stateEngine.getAntiTankCombat().combat(attacker, defender, true);
        } else {
            stateEngine.getCombat().combat(attacker, defender, true);
        }
    }

    /**
     * Valid only if the clicked hex holds the moving stack and the firer has positive AP/FP at
     * the range from that hex to the firer.
     */
    private boolean validAttack(Hex hex)
    {
        boolean valid = false;
        float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(hex.getHexCoords()),
                stateEngine.getHexLayer().getHexes().get(stateEngine.getOpportunityFireSelectedStack().getHexLocation()));

        if(movingStack.getHexLocation().equals(hex.getHexCoords()) &&
                stateEngine.getOpportunityFireSelectedStack().getStackSelectedUnitsAPFP(range) > 0)
            valid = true;

        return valid;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventMessages) {
            if (o == EventMessages.PLAYER_OPPORTUNITY_FIRE) {
                // The next-phase tooltip is switched before the hexes are recalculated.
                stateEngine.getHudUI().getBottomMenu().changeNextPhaseTooltipText(GameMenuLoader.instance.localization.get("nextphasetooltipoppfire"));
                markUnitsThatCanOpportunityFire();
            } else if(o == EventMessages.FINISHED_COMBAT && startedCombat) {
                /* Finished with Opportunity Fire Unit */
                opportunityFireHexes.remove(stateEngine.getOpportunityFireSelectedStack().getHexLocation());
                // The firer can no longer opportunity fire; its hex was removed from the drawn set
                // just above. The next offer starts with no firer chosen.
                stateEngine.getOpportunityFireSelectedStack().getUnitStackProperties().setOpportunityFire(false);
                stateEngine.setOpportunityFireSelectedStack(null);
                startedCombat = false;
                MouseImage.getInstance().mouseImageReset(); // update mouse icons
                stateEngine.disableUserInput(false);
            } else if (o == EventMessages.FINISHED_AI_MOVE_PHASE || o == EventMessages.FINISHED_AI_STACK_MOVEMENT ){
                // Highlights are dropped when AI movement ends, whether for one stack or for the
                // whole phase.
                opportunityFireHexes.clear();
            }
        }
    }

}
