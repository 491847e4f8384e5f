/*
 * Pops combat outcome icons over a hex, most with a sound cue, and removes each one after it
 * floats upward. The constructor builds one reusable 156 by 136 image per outcome from the combat
 * icon assets; rally is instead created on every call. Every display method goes through display.
 * display stacks icons shown in quick succession 90 units apart downward and gives each a longer
 * rise. A counter tracks the stacking and resets when any icon finishes.
 */
package com.norroren.valorandvictory.Effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;

public class CombatIcons {

    private Image casualtiesImage;
    private Image destroyedImage;
    private Image immobileImage;
    private Image missedImage;
    private Image nodamageImage;
    private Image pinnedImage;
    private Image mergeImage;
    private Image assaultImage;
    private StateEngine stateEngine;
    /**
     * Count of icons shown since the last one finished; display uses it for the downward offset
     * and the extra rise time.
     */
    private int iconsDisplayed = 0;

    public CombatIcons(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        initializeImages();
    }

    public void displayCasualtiesImage(Hex hex) {
        SoundsManager.getInstance().playSound("VV_Music_Stinger_Casualty_Friendly2", false);
        display(casualtiesImage, hex);

    }

    public void displayRallyImage(Hex hex) {
        // A new Image on each call, so several rally icons can be on screen together.
        Image rallyImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("rally")));
        rallyImage.setSize(156f, 136f);
        display(rallyImage, hex);
    }

    public void displayDestroyedImage(Hex hex) {
        SoundsManager.getInstance().playSound("VV_Music_Stinger_Casualty_Friendly", false);
        display(destroyedImage, hex);

    }

    public void displayImmobileImage(Hex hex) {
        SoundsManager.getInstance().playSound("VV_SFX_Vehicles_Armour-Ricochet-Immobilized", false);
        display(immobileImage, hex);

    }

    public void displayMissedImage(Hex hex) {
        SoundsManager.getInstance().playSound("VV_Music_Stinger_Miss", false);
        display(missedImage, hex);

    }

    public void displayNodamageImage(Hex hex) {
        display(nodamageImage, hex);

    }

    public void displayPinnedImage(Hex hex) {
        SoundsManager.getInstance().playSound("VV_Music_Stinger_Pinned", false);
        display(pinnedImage, hex);

    }

    public void displayMergeImage(Hex hex) {
        display(mergeImage, hex);
    }

    public void displayAssaultImage(Hex hex) {
        display(assaultImage, hex);
    }

    private void initializeImages() {
        casualtiesImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("casualties")));
        casualtiesImage.setSize(156f, 136f);

        destroyedImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("destroyed")));
        destroyedImage.setSize(156f, 136f);

        immobileImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("immobile")));
        immobileImage.setSize(156f, 136f);


        missedImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("missed")));
        missedImage.setSize(156f, 136f);


        nodamageImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("nodamage")));
        nodamageImage.setSize(156f, 136f);

        pinnedImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("pinned")));
        pinnedImage.setSize(156f, 136f);

        mergeImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("merge")));
        mergeImage.setSize(156f, 136f);

        assaultImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("assault")));
        assaultImage.setSize(156f, 136f);

    }

    /**
     * Because the images are shared, showing one outcome twice before its sequence ends reattaches
     * the same actor at the new spot and adds a second sequence to it.
     */
    private void display(final Image combatIcon, Hex hex) {
        RunnableAction run = new RunnableAction();
        run.setRunnable(new Runnable() {
            @Override
            public void run() {
                combatIcon.remove();
                // Whichever icon finishes first clears the counter, so the next icon starts back
                // at the base position.
                iconsDisplayed = 0;
            }
        });
        Actions.parallel(Actions.fadeOut(4f), Actions.moveBy(0, 120F, 4f));
        // Rises 120 over 4 seconds plus one second per earlier icon, then runs the removal. For
        // example, the third icon (counter 2) rises over 6 seconds.
        SequenceAction sequenceAction = Actions.sequence(Actions.moveBy(0, 120F, 4 + iconsDisplayed * 1), run);
        combatIcon.addAction(sequenceAction);
        // Placed 27 right and 20 up from the hex UI position, shifted by the display offsets into
        // stage coordinates, and 90 lower per earlier icon. With counter 2, y becomes hex y + 20 -
        // 180.
        combatIcon.setPosition(hex.getHexUIPosition().x + 27-stateEngine.getDisplayHelper().getOffsetX(),
                hex.getHexUIPosition().y + 20 - 90 * iconsDisplayed-stateEngine.getDisplayHelper().getOffsetY());
        stateEngine.getStages().getEffectsStage2().addActor(combatIcon);
        // Incremented after positioning, so the first icon uses no offset.
        iconsDisplayed++;
    }

}
