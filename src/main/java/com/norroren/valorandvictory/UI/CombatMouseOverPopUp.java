/*
 * Shows a hover popup near the hovered hex during combat targeting, listing the terrain and
 * line-of-sight modifiers that would apply, and swaps the mouse cursor to match. Hex objects and
 * events from the shared event notifier arrive through update. update checks the smoke toggle and
 * the phase, then calls showCombatPopUp. That method decides whether the hovered hex is a legal
 * target, and if so showCombatModifiers builds a CombatModifiers from hex flags plus a
 * line-of-sight pass. show then stacks one preset image per active modifier on a background that
 * grows with each row. Every image is built once at construction and only repositioned and shown
 * or hidden afterwards.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Observable;
import java.util.Observer;

public class CombatMouseOverPopUp implements Observer {
    /**
     * Each image is created once in initializeImages and kept in the group; show only changes its
     * position, visibility and, for some, its drawable.
     */
    private Image buildingImage, trenchImage, sandBagsImage, cropsImage, orchardImage, riverImage, wallImage, woodImage,hayStack, foxholesImage, bunkerImage, streamImage;
    private Image opportunityFire;
    private Image backgroundImage;
    private Image smokeImage;
    private StateEngine stateEngine;
    /**
     * Vertical step per modifier row in unzoomed pixels; it is divided by the camera zoom when
     * applied.
     */
    private int heightSpacing = 40;
    /**
     * Set false whenever a combat or smoke cursor is applied, and true when the cursor is reset.
     */
    private boolean showingSystemCursor = true;
    private Group group;


    public CombatMouseOverPopUp(StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;
        group = new Group();
        initializeImageBackGround();
        initializeImages();
        stage.addActor(group);
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * Adds one row: it grows the background by heightSpacing/zoom and puts the image at the
     * background's bottom plus the zoom-scaled offset. With three modifiers at zoom 1, the offsets
     * are 5, 45 and 85, and the background grows from 1 to 121.
     */
    private void addModifierImage(int xPosition, int yPosition, Image image){
        backgroundImage.setHeight(backgroundImage.getHeight()+(heightSpacing/stateEngine.getCamera().zoom));
        image.setPosition(xPosition, backgroundImage.getY() + (yPosition / stateEngine.getCamera().zoom));
        image.setVisible(true);
    }


    private void show(Hex hex, CombatModifiers combatModifiers) {
        // Hides every image first, so rows from a previous hex do not linger when this hex has
        // fewer modifiers.
        hide();
        backgroundImage.setPosition(hex.getHexUIPosition().x + stateEngine.getScreenMovement().x +75 - stateEngine.getDisplayHelper().getOffsetX(), hex.getHexUIPosition().y + stateEngine.getScreenMovement().y +250 - stateEngine.getDisplayHelper().getOffsetY() - 136);
        // The height is reset to 1 before rows are added, because addModifierImage only adds to
        // the current height.
        backgroundImage.setHeight(1);
        backgroundImage.setVisible(true);

        int heightAdjustment = 5; // initial height position
        boolean nothingToShow = true;
        int xPosition = Math.round(backgroundImage.getX() + (5 / stateEngine.getCamera().zoom));
        // Counts the rows shown; the post-increment in each call gives row n the offset 5 + 40·n.
        int modifiers = 0;

        if (combatModifiers.isBuilding()) {
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), buildingImage);
        }
        if (combatModifiers.isTrench()) {
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), trenchImage);
        }
        if (combatModifiers.isSandBags()) {
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), sandBagsImage);
        }
        if (combatModifiers.isFoxholes()) {
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), foxholesImage);
        }
        if (combatModifiers.isBunker()) {
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), bunkerImage);
        }
        if (combatModifiers.isStream()) {
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), streamImage);
        }
        if (combatModifiers.isSmoke()) {
            // When a LOS value is present, the drawable is replaced with one built for that value;
            // otherwise the image keeps whatever drawable it last had.
            if(combatModifiers.getSmokeLOSModifier() > 0){
                smokeImage.setDrawable(CustomUIElements.getInstance().LOSModifierImage("smoke", combatModifiers.getSmokeLOSModifier()));
            }
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), smokeImage);
        }
        if (combatModifiers.isCrops()) {
            if(combatModifiers.getCropsLOS() > 0){
                cropsImage.setDrawable(CustomUIElements.getInstance().LOSModifierImage("crops", combatModifiers.getCropsLOS()));
            }
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), cropsImage);
        }
        if (combatModifiers.isOrchard()) {
            if(combatModifiers.getOrchardLOS() > 0) {
                orchardImage.setDrawable(CustomUIElements.getInstance().LOSModifierImage("orchard", combatModifiers.getOrchardLOS()));
            }
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), orchardImage);
        }
        if (combatModifiers.isWall()) {

            // Values above 9 use the "wall9" texture, and 1 to 9 pick the matching "wallN"
            // texture.
            if(combatModifiers.getWallLOS() > 9)
                wallImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("wall9"))));
            else if(combatModifiers.getWallLOS() > 0)
                wallImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("wall" + combatModifiers.getWallLOS()))));
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), wallImage);
        }
        if (combatModifiers.isWoods()) {
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), woodImage);
        }
        if (combatModifiers.isHaystack()) {
            if(combatModifiers.getHaystackLOS() > 0) {
                hayStack.setDrawable(CustomUIElements.getInstance().LOSModifierImage("hay", combatModifiers.getHaystackLOS()));
            }
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), hayStack);
        }
        // Only the values 1 and 2 show the opportunity-fire row, each with its own texture; any
        // other value adds nothing.
        if (combatModifiers.getOpportunityFire() == 1) {
            opportunityFire.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("observedfire-1"))));
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), opportunityFire);
        }
        if (combatModifiers.getOpportunityFire() == 2) {
            opportunityFire.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("observedfire-2"))));
            addModifierImage(xPosition, heightAdjustment+(heightSpacing*modifiers++), opportunityFire);
        }

        // If no modifier applied, the background that was made visible above is hidden again, so
        // no empty box remains.
        if (modifiers == 0) {
            hide();
        }

    }

    /**
     * Hides every image and the background, but leaves the group itself visible.
     */
    public void hide() {
        buildingImage.setVisible(false);
        sandBagsImage.setVisible(false);
        trenchImage.setVisible(false);
        cropsImage.setVisible(false);
        orchardImage.setVisible(false);
        riverImage.setVisible(false);
        wallImage.setVisible(false);
        woodImage.setVisible(false);
        hayStack.setVisible(false);
        opportunityFire.setVisible(false);
        backgroundImage.setVisible(false);
        smokeImage.setVisible(false);
        foxholesImage.setVisible(false);
        bunkerImage.setVisible(false);
        streamImage.setVisible(false);
    }

    /**
     * Builds the shared background from the same nine-patch as the turn display, with 12-pixel
     * borders. Its starting size and position are replaced each time show runs.
     */
    private void initializeImageBackGround() {
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);

        backgroundImage = new Image();
        backgroundImage.setDrawable(new NinePatchDrawable(np));
        backgroundImage.setHeight(40 / stateEngine.getCamera().zoom);
        backgroundImage.setWidth(90 / stateEngine.getCamera().zoom);
        backgroundImage.setVisible(false);
        backgroundImage.setPosition(Gdx.graphics.getWidth() /2 - stateEngine.getDisplayHelper().getOffsetX() -(563 / stateEngine.getCamera().zoom),
                -stateEngine.getDisplayHelper().getOffsetY() +(10 / stateEngine.getCamera().zoom));

        backgroundImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (!event.getType().equals("touchUp")) {
                    backgroundImage.setVisible(false);
                }
            }
        });

        group.addActor(backgroundImage);


    }


    /**
     * Each image starts with a default texture key; crops, orchard, wall, hay, smoke and
     * opportunity fire may have their drawable swapped in show.
     */
    private void initializeImages() {
         cropsImage = CustomUIElements.getInstance().combatImage("crops1", "");
        group.addActor(cropsImage);

         buildingImage = CustomUIElements.getInstance().combatImage("building", "");
        group.addActor(buildingImage);

         trenchImage = CustomUIElements.getInstance().combatImage("trench", "");
        group.addActor(trenchImage);

         sandBagsImage = CustomUIElements.getInstance().combatImage("sandbag", "");
        group.addActor(sandBagsImage);

         orchardImage = CustomUIElements.getInstance().combatImage("orchard1", "");
        group.addActor(orchardImage);

         riverImage = CustomUIElements.getInstance().combatImage("river", "");
        group.addActor(riverImage);

         wallImage = CustomUIElements.getInstance().combatImage("wall1", "");
        group.addActor(wallImage);

         woodImage = CustomUIElements.getInstance().combatImage("wood", "");
        group.addActor(woodImage);

         hayStack = CustomUIElements.getInstance().combatImage("hay1", "");
        group.addActor(hayStack);

         opportunityFire = CustomUIElements.getInstance().combatImage("observedfire-1","");
        group.addActor(opportunityFire);

        smokeImage = CustomUIElements.getInstance().combatImage("smoke1","");
        group.addActor(smokeImage);

        foxholesImage = CustomUIElements.getInstance().combatImage("foxholes", "");
        group.addActor(foxholesImage);

        bunkerImage =CustomUIElements.getInstance().combatImage("bunker","");
        group.addActor(bunkerImage);

        streamImage = CustomUIElements.getInstance().combatImage("river", "");
        group.addActor(streamImage);
    }

    /**
     * A hex gets the popup in two cases. In the opportunity-fire target-select phase, it needs a
     * selected opportunity-fire stack and a current stack standing on the hovered hex. In any
     * other phase, it needs an enemy virtual stack there and a current stack with selected units
     * able to fire. That stack must also not be repeating an AP fire at this hex, must have line
     * of sight to it, and must have a valid AP or AT attack. Every other case hides the popup and
     * restores the normal cursor.
     */
    private void showCombatPopUp(Hex hex, boolean opportunityFire) {
        Phase phase = stateEngine.getPhase();
        float range = 0;
        VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
        if (stateEngine.getCurrentStack() != null)
            range = HexHelper.findRange(hex, (Hex) stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()));

        if (phase.isOpportunityFireTargetSelectPhase() && stateEngine.getOpportunityFireSelectedStack() != null
                && stateEngine.getCurrentStack().getHexLocation().equals(hex.getHexCoords())) {

            showCombatModifiers(hex, opportunityFire);

        } else if (vStack != null && !phase.isOpportunityFireTargetSelectPhase() && stateEngine.getCurrentStack() != null &&
                stateEngine.getCurrentStack().hasUnitsAvailableToFire() && stateEngine.getCurrentStack().hasSelectedUnits()
                && !isRepeatAPFireGroupFromSameHex(hex, vStack) && stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation()), hex) && (isValidAPAttack(stateEngine.getCurrentStack(), vStack)
                        || isValidATAttack(stateEngine.getCurrentStack(), vStack))) {

            showCombatModifiers(hex, opportunityFire);

        } else {
            hide();
            showingSystemCursor = true;
            // The cursor ignore flag is cleared so MouseImage handles the cursor again after
            // showCombatModifiers had set it to ignore.
            MouseImage.getInstance().setIgnore(false);
            MouseImage.getInstance().mouseImageReset();
        }

    }

    private void showCombatModifiers(Hex hex, boolean opportunityFire) {
        CombatModifiers combatModifiers = new CombatModifiers();

        if (hex.isBuilding()) {
            combatModifiers.setBuilding(true);
        }
        if (hex.isWoods()) {
            combatModifiers.setWoods(true);
        }
        if (hex.isTrench()) {
            combatModifiers.setTrench(true);
        }
        if (hex.isSandBags()) {
            combatModifiers.setSandBags(true);
        }
        if (hex.isFoxholes()) {
            combatModifiers.setFoxholes(true);
        }
        if (hex.isBunker()) {
            combatModifiers.setBunker(true);
        }
        if (hex.isStream()) {
            combatModifiers.setStream(true);
        }

        // The line-of-sight check receives the terrain-only modifiers and returns the object that
        // show uses, which adds LOS-dependent entries such as smoke, crops or walls.
        combatModifiers = stateEngine.getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, opportunityFire);


        show(hex, combatModifiers);

        // The combat cursor is set and then locked with setIgnore(true); showCombatPopUp's
        // fallback branch is what clears the lock.
        MouseImage.getInstance().setCursorCombat();
        MouseImage.getInstance().setIgnore(true);
        showingSystemCursor = false;
    }

    /**
     * A hex already in the stack's attacked-hex list counts as a repeat, unless an AT attack on it
     * is valid, which lets AT fire target it again.
     */
    private boolean isRepeatAPFireGroupFromSameHex(Hex hex, VirtualStack defender) {
        boolean repeatAPFireGroup = stateEngine.getCurrentStack().getUnitStackProperties().getHexesAttacked().contains(hex.getHexCoords());
        if (isValidATAttack(stateEngine.getCurrentStack(), defender))
            repeatAPFireGroup = false;
        return repeatAPFireGroup;
    }


    /**
     * Valid only when the defender has AP targets and the attacker can make an AP attack against
     * the defender's hex.
     */
    public boolean isValidAPAttack(BaseStack attacker, VirtualStack defender) {
        boolean validAttack = false;

        if (defender.hasAPTargets() && attacker.canMakeAPAttack(defender.getHexLocation()))
            validAttack = true;

        return validAttack;
    }

    /**
     * Valid only when the defender has AT targets and the attacker can make an AT attack against
     * the defender's hex.
     */
    public boolean isValidATAttack(BaseStack attacker, VirtualStack defender) {
        boolean validAttack = false;

        if (defender.hasATTargets() && attacker.canMakeATAttack(defender.getHexLocation()))
            validAttack = true;

        return validAttack;
    }

    @Override
    public void update(Observable o, Object arg) {

        if (arg instanceof EventMessages) {
            // Hovering an empty hex hides the popup and resets the cursor, but leaves
            // showingSystemCursor and the ignore flag unchanged.
            if (arg == EventMessages.MOUSE_OVER_EMPTY_HEX) {
                hide();
                MouseImage.getInstance().mouseImageReset();
            }
        } else if (arg instanceof Hex) {
            Hex hex = (Hex) arg;

            // With the smoke toggle on, a vehicle stack that can fire smoke at the hex gets the
            // smoke cursor.
            if (stateEngine.getHudUI().getBottomMenu().getSmoke().isChecked() && stateEngine.getCurrentStack() != null &&
                    stateEngine.getCurrentStack().isVehicleStack() && ((VehicleStack) stateEngine.getCurrentStack()).canFireSmoke(hex)) {
                MouseImage.getInstance().setCursorSmoke();
                showingSystemCursor = false;
            } else if (stateEngine.getHudUI().getBottomMenu().getSmoke().isChecked() && stateEngine.getCurrentStack() != null &&
                    stateEngine.getCurrentStack().isInfantryStack() && hex.getMovementCost() > 0) {
                MouseImage.getInstance().setCursorSmoke();
                showingSystemCursor = false;
            } else if (stateEngine.getHudUI().getBottomMenu().getSmoke().isChecked() && stateEngine.getCurrentStack() != null &&
                    stateEngine.getCurrentStack().isInfantryStack() && hex.getMovementCost() == 0) {
                MouseImage.getInstance().mouseImageReset();
                showingSystemCursor = true;
            } else if (!stateEngine.getHudUI().getBottomMenu().getSmoke().isChecked()) {
                Phase phase = stateEngine.getPhase();

                if (stateEngine.isHumanPlayerPhase()) {
                    if (phase.isOpportunityFireTargetSelectPhase()) {
                        showCombatPopUp(hex, true);
                    } else {
                        showCombatPopUp(hex, false);
                    }
                }
            }
        }
    }


}
