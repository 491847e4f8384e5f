/*
 * Keeps the smoke clouds on the map, one per hex and keyed by that hex's coordinate string, so
 * that each cloud's hex flags, line-of-sight modifier and on-screen actor stay in step.
 * startSmokeShell and startSmokeGrenade charge the current player's smoke supply, update the
 * bottom-menu smoke button, play the grenade sound and then hand off to loadSmokeHex, which places
 * the actor and records it in the map. updateSmoke is the per-round step: it lowers every cloud's
 * level, drops clouds that reach zero and re-places the rest through updateSmokeHex.
 */
package com.norroren.valorandvictory.Effects;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SmokeManager {

    private StateEngine stateEngine;
    /**
     * Key is Hex.getHexCoords(); putting a cloud on a coordinate that is already present replaces
     * the earlier entry.
     */
    private Map<String, SmokeEffect> smokeMapPositions;

    //Sound effects
    private long soundID;


    public SmokeManager(StateEngine stateEngine){
        this.stateEngine = stateEngine;
        smokeMapPositions = new HashMap<String,SmokeEffect>();
    }

    public void updateSmoke(){
        // First pass clears every hex and actor unconditionally, so the hex modifier briefly holds
        // the lowered level; surviving clouds get their smoke flag back in the third pass.
        for (SmokeEffect smokeEffect : smokeMapPositions.values()) {
            smokeEffect.setLevel(smokeEffect.getLevel() - 1);
            smokeEffect.remove();
            smokeEffect.getHex().setSmoke(false);
            smokeEffect.getHex().setSmokeLOSModifier(smokeEffect.getLevel());
        }

        //Drop smoke that has fully cleared
        for(Iterator<Map.Entry<String, SmokeEffect>> it = smokeMapPositions.entrySet().iterator(); it.hasNext(); ){
            Map.Entry<String, SmokeEffect> entry = it.next();
            SmokeEffect smoke = entry.getValue();

            // Example: a level 2 cloud becomes 1 and stays; a level 1 cloud becomes 0 and is
            // removed here, leaving its hex with smoke false and modifier 0 from the first pass.
            if(smoke.getLevel() < 1){
                // Removing through the iterator avoids a ConcurrentModificationException that
                // map.remove inside the loop would raise.
                it.remove();
            }
        }

        for (SmokeEffect smokeEffect : smokeMapPositions.values()) {
            updateSmokeHex(smokeEffect);
        }
    }

    public void updateSmokeHex(SmokeEffect smokeEffect){
        smokeEffect.getHex().setSmoke(true);
        smokeEffect.getHex().setSmokeLOSModifier(smokeEffect.getLevel());
        // Level 1 smoke is drawn 45 right and 35 down from the hex UI position, any other level 55
        // right at the same height; the display helper offsets convert map position to the current
        // scrolled view.
        if(smokeEffect.getLevel() == 1){
            smokeEffect.setPosition((smokeEffect.getHex().getHexUIPosition().x+45) - stateEngine.getDisplayHelper().getOffsetX(), (smokeEffect.getHex().getHexUIPosition().y-35) - stateEngine.getDisplayHelper().getOffsetY());
        }else{
            smokeEffect.setPosition((smokeEffect.getHex().getHexUIPosition().x+55) - stateEngine.getDisplayHelper().getOffsetX(), smokeEffect.getHex().getHexUIPosition().y - stateEngine.getDisplayHelper().getOffsetY());
        }
        stateEngine.getStages().getEffectsStage2().addActor(smokeEffect);
    }

    /**
     * Used for every new cloud, whether fired now or restored from saved state, since it sets the
     * hex, the actor and the map entry together.
     */
    public void loadSmokeHex(Hex hex, int LOSModifier){
        hex.setSmoke(true);
        hex.setSmokeLOSModifier(LOSModifier);
        SmokeEffect smokeEffect = new SmokeEffect(hex,LOSModifier);
        if(LOSModifier == 1){
            smokeEffect.setPosition((hex.getHexUIPosition().x+45) - stateEngine.getDisplayHelper().getOffsetX(), (hex.getHexUIPosition().y-35) - stateEngine.getDisplayHelper().getOffsetY());
        }else{
            smokeEffect.setPosition((hex.getHexUIPosition().x+55) - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y - stateEngine.getDisplayHelper().getOffsetY());
        }
        stateEngine.getStages().getEffectsStage2().addActor(smokeEffect);
        smokeMapPositions.put(hex.getHexCoords(),smokeEffect);
    }

    /**
     * A shell costs 2 smoke points and, unlike the grenade path, is not checked for adjacency or
     * for smoke already on the hex.
     */
    public void startSmokeShell(Hex hex, int LOSModifier){
        hex.setSmoke(true);
        hex.setSmokeLOSModifier(LOSModifier);
        stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
        stateEngine.decrementCurrentPlayerSmoke(2);
        stateEngine.getHudUI().getBottomMenu().updateSmokeButton();
        // The button is disabled once the player's remaining smoke drops below 1, such as from 2
        // to 0 after this shell.
        if(stateEngine.getCurrentPlayerSmoke() < 1){
            stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
        }

        stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);

        //Play smoke grenade sound
        soundID = SoundsManager.getInstance().playSound("VV_SFX_Weapons_Smoke-Grenade",false);

        loadSmokeHex(hex,LOSModifier);
    }

    public void startSmokeGrenade(Hex hex, int LOSModifier){
        //A smoke grenade can be fired adjacent to a stack of units that can fire smoke, or onto the same hex as a unit stack
        if((stateEngine.getHexLayer().checkAdjacentIsAdjacentHex(stateEngine.getHexLayer().getHexes().get(stateEngine.getSelectedStack().getHexLocation()),hex) && !hex.isSmoke()) || (hex.getHexCoords().equals(stateEngine.getSelectedStack().getHexLocation()) && !hex.isSmoke())) {
            if(stateEngine.getSelectedStack().hasSelectedUnitsThatCanFireSmoke()){
                // Marks the firing units before the recheck below, so that the check at the next
                // step sees whether any selected unit can still fire smoke.
                stateEngine.getSelectedStack().firedSmoke();
                hex.setSmoke(true);
                hex.setSmokeLOSModifier(LOSModifier);
                stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
                // A grenade costs 1 smoke point.
                stateEngine.decrementCurrentPlayerSmoke(1);
                stateEngine.getHudUI().getBottomMenu().updateSmokeButton();
                if(stateEngine.getCurrentPlayerSmoke() < 1){
                    stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
                }

                if(!stateEngine.getSelectedStack().hasSelectedUnitsThatCanFireSmoke()){
                    stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
                    stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
                }

                //Play smoke grenade sound
                soundID = SoundsManager.getInstance().playSound("VV_SFX_Weapons_Smoke-Grenade",false);

                loadSmokeHex(hex,LOSModifier);
            }else{
                stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
                stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
            }
        }else{
            // An invalid target only unchecks the button, leaving it usable for another try.
            stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
        }
    }

}
