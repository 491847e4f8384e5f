/*
 * Shows the units of one map stack as toggle buttons in a panel on the right edge of the stage.
 * constructPopUP rebuilds the panel for each stack, and hide or a HIDE_POPUPS notification clears
 * it. Every button carries its BaseUnit as user object (a weapon button carries the owning Unit),
 * and the shared buttons list is what the selection getters, linked-button lookups and
 * deselectButtons scan. The current phase fixes each button's starting checked state and its click
 * listener when the button is built, so the panel has to be rebuilt after a phase change. Clicks
 * update unit selection flags and the bottom menu through stateEngine, and make this popup the
 * parent UnitSelection's active one.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.AFVUnit;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.BaseUnit;
import com.norroren.valorandvictory.Units.GunUnit;
import com.norroren.valorandvictory.Units.SupportWeapon;
import com.norroren.valorandvictory.Units.TransportRating;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VehicleUnit;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class UnitsSelectionPopUp implements Observer {

    /**
     * Background panel and reference frame for every button position. Its drawable is swapped
     * between the bordered nine-patch and the t1/t2 transport artwork, and its size and x change
     * with it.
     */
    private Image unitSelectionImage;
    /**
     * Tab flush with the screen's right edge that reopens a collapsed panel. It is added straight
     * to the stage rather than to tabContents, so it stays visible while tabContents is hidden.
     */
    private Image hideUnitsSelectionPopUp;
    /**
     * Tab just left of the panel that collapses it. It lives inside tabContents, so it disappears
     * along with the panel.
     */
    private Image showUnitsSelectionPopUp;
    private final StateEngine stateEngine;
    private final Stage stage;
    /**
     * Every button now in the panel, in creation order; a unit's weapon button comes right after
     * the unit's button. It is emptied on each rebuild and on hide.
     */
    private final ArrayList<Button> buttons;
    /**
     * Holds the buttons, the show tab and the empty weapon-slot images. Its visibility is what
     * isTabVisible reports and what displayTab switches.
     */
    private Group tabContents;
    /**
     * Stack from the last non-empty constructPopUP call, compared with the next one to tell
     * whether the context changed. It is null until then and after clearStack.
     */
    private BaseStack stack;
    /**
     * Tracks which popup is active and whether the player picked a new hex.
     */
    private UnitSelection parent;
    /**
     * Occupancy of the two leader slots and two unit slots in the transport layout; reset on every
     * rebuild.
     */
    private boolean leader1, leader2, unit1, unit2;


    /**
     * Registers for EventNotifier broadcasts so HIDE_POPUPS reaches update. The panel is added to
     * the stage inside initializeImageBackGround before tabContents, so the buttons draw on top of
     * it.
     */
    public UnitsSelectionPopUp(StateEngine stateEngine, Stage stage, UnitSelection parent) {
        this.stateEngine = stateEngine;
        this.stage = stage;
        this.parent = parent;
        EventNotifier.getInstance().addObserver(this);
        buttons = new ArrayList<>();
        tabContents = new Group();
        initializeImageBackGround();
        stage.addActor(tabContents);
        stack = null;
    }

    /**
     * Builds a 100 by 100 placeholder with the "loadweapon" texture for a unit that has no support
     * weapon. It is already added to tabContents; the caller only positions it.
     */
    private Image createEmptyWeaponSpaceGraphic() {
        Image emptyWeaponSpaceGraphic = new Image();
        emptyWeaponSpaceGraphic.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadweapon"))));
        emptyWeaponSpaceGraphic.setHeight(100);
        emptyWeaponSpaceGraphic.setWidth(100);
        tabContents.addActor(emptyWeaponSpaceGraphic);
        return emptyWeaponSpaceGraphic;
    }

    /***
     * Create 1 unit at a time
     */
    private float createUnitButton(float PosY, BaseUnit unit) {
        // PosY is measured up from the panel's bottom. The button sits at PosY minus the icon's y
        // offset minus 10, and the returned PosY grows by the icon size minus that offset minus 8.
        // For example, PosY 0, icon size 110 and offset y 4 place the button 14 px below the
        // panel's y and return 98 for the next unit.
        Button.ButtonStyle style = setButtonStyle(unit);
        Button button = new Button(style);
        button.setPosition(unitSelectionImage.getX() + 10, unitSelectionImage.getY() + PosY - unit.getIconOffset().y - 10);
        button.setSize(button.getWidth(), button.getHeight());
        button.setVisible(true);
        button.setName("unit");
        configureButtonForPhase(unit, button);
        button.setUserObject(unit);
        addButtonListener(button);
        buttons.add(button);
        tabContents.addActor(button);
        // The weapon slot gets PosY plus the offset, and createSupportWeaponButton adds 10 more.
        // It therefore sits twice the offset plus 20 px above this unit's button and 120 px to the
        // right.
        showAttachments(PosY + unit.getIconOffset().y, unit);
        PosY += (unit.getIconSize() - unit.getIconOffset().y - 8);
        return PosY;
    }


    /**
     * Places a unit at a fixed spot in the transport artwork instead of stacking it by PosY. A
     * passenger's support weapon goes 104 px below it, rounded to whole pixels.
     */
    private Button createPassengerButton(Vector2 position, BaseUnit unit) {
        Button.ButtonStyle style = setButtonStyle(unit);
        Button button = new Button(style);
        button.setPosition(position.x, position.y);
        button.setSize(button.getWidth(), button.getHeight());
        button.setVisible(true);
        button.setName("unit");
        configureButtonForPhase(unit, button);
        button.setUserObject(unit);
        addButtonListener(button);
        buttons.add(button);
        tabContents.addActor(button);
        if (unit instanceof Unit) {
            if (((Unit) unit).getSupportWeapon() != null) {
                Button button1 = createPassengerSupportWeaponButton((Unit) unit);
                button1.setPosition(Math.round(position.x), Math.round(position.y - 104));
            }
        }
        return button;
    }

    /**
     * Command is tested before fire and fire before move. In any other phase the button starts
     * unchecked and the unit's selected flag is left as it was.
     */
    private void configureButtonForPhase(BaseUnit unit, Button button) {

        if (stateEngine.getPhase().isCommandPhase()) {
            configureButtonForCommandPhase(unit, button);
        } else if (stateEngine.getPhase().isAnyFirePhase()) {
            configureButtonForFirePhase(unit, button);
        } else if (stateEngine.getPhase().isAnyMovePhase()) {
            configureButtonForMovePhase(unit, button);
        }
    }

    /**
     * Units that have pinned, fired, finished moving, are immobile or were loaded this turn start
     * deselected; all others start selected. For a freshly built unit button its weapon button
     * doesn't exist yet, so createSupportWeaponButton copies the unit's flag onto the weapon when
     * it is made.
     */
    private void configureButtonForMovePhase(BaseUnit unit, Button button) {
        if (unit.isPinned() || unit.isFired() || unit.isFinishedMove() || unit.isImmobile() || unit.isLoadedInTurn()) {
            unit.setSelected(false);
            button.setChecked(unit.isSelected());
        } else {
            unit.setSelected(true);
            button.setChecked(unit.isSelected());
            for (Button b : buttons) {
                if (b.getName().equals("weapon")) {
                    Unit u = (Unit) b.getUserObject();
                    if (u.getID() == unit.getID()) {
                        u.getSupportWeapon().setSelected(true);
                        b.setChecked(u.getSupportWeapon().isSelected());
                    }
                }
            }
        }
    }

    /**
     * Same as the move phase, except that immobile or loaded-this-turn units may still start
     * selected, since only pinned, fired or finished-move units are excluded.
     */
    private void configureButtonForFirePhase(BaseUnit unit, Button button) {
        if (unit.isPinned() || unit.isFired() || unit.isFinishedMove()) {
            unit.setSelected(false);
            button.setChecked(unit.isSelected());
        } else {
            unit.setSelected(true);
            button.setChecked(unit.isSelected());
            for (Button b : buttons) {
                if (b.getName().equals("weapon")) {
                    Unit u = (Unit) b.getUserObject();
                    if (u.getID() == unit.getID()) {
                        u.getSupportWeapon().setSelected(true);
                        b.setChecked(u.getSupportWeapon().isSelected());
                    }
                }
            }
        }
    }

    /**
     * Every unit starts deselected in the command phase. Pinned units get both the unit button and
     * any linked weapon button disabled.
     */
    private void configureButtonForCommandPhase(BaseUnit unit, Button button) {
        unit.setSelected(false);
        button.setChecked(unit.isSelected());
        Button weaponButton = findLinkedWeaponButton(unit);
        if (weaponButton != null) {
            weaponButton.setChecked(unit.isSelected());
            weaponButton.setDisabled(unit.isPinned());
        }
        button.setDisabled(unit.isPinned());
    }

    /**
     * Up shows the normal art and checked shows the selected art. An immobile AFV in the move
     * phase shows its immobile art when checked instead.
     */
    private Button.ButtonStyle setButtonStyle(BaseUnit unit) {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(unit.getUnitTextureRegion());
        style.checked = new TextureRegionDrawable(unit.getUnitTextureRegionSelected());

        if (unit instanceof AFVUnit) {
            AFVUnit tank = ((AFVUnit) unit);
            if (tank.isImmobile()) {
                style.up = new TextureRegionDrawable(tank.getUnitTextureRegion());
                if (stateEngine.getPhase().isMovePhase()) {
                    style.checked = new TextureRegionDrawable(tank.getUnitTextureRegionImmobile());
                }
            }
            if (stateEngine.getPhase().isCommandPhase()) {
                style.up = new TextureRegionDrawable(unit.getUnitTextureRegion());
            }
        }
        return style;
    }

    /**
     * Switches on the exact phase constants, while configureButtonForPhase uses phase predicates.
     * A phase missing from this switch leaves the button with no click listener, so both places
     * must agree when a phase is added.
     */
    private void addButtonListener(Button button) {
        switch (stateEngine.getPhase()) {
            case AXIS_COMMAND_PHASE:
            case ALLIED_COMMAND_PHASE:
                addCommandPhaseButtonListener(button);
                break;
            case AXIS_FIRE_PHASE:
            case ALLIED_FIRE_PHASE:
            case AXIS_DEFENSIVE_FIRE_PHASE:
            case ALLIED_DEFENSIVE_FIRE_PHASE:
            case AXIS_OPPORTUNITY_FIRE:
            case ALLIED_OPPORTUNITY_FIRE:
                addFirePhaseButtonListener(button);
                break;
            case AXIS_MOVE_PHASE:
            case ALLIED_MOVE_PHASE:
            case AXIS_ADVANCE_PHASE:
            case ALLIED_ADVANCE_PHASE:
                addMovePhaseButtonListener(button);
                break;
        }
    }

    /**
     * Pinned units ignore the toggle, but every click still makes this popup the active one.
     */
    private void addCommandPhaseButtonListener(final Button button) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    final BaseUnit base = (BaseUnit) button.getUserObject();
                    if (!base.isPinned()) {
                        SoundsManager.getInstance().playMouseClick();
                        toggleWeaponSwapMenuButton();
                        // Deselecting unchecks every button whose unit shares this ID. It also
                        // disables split and merge, which only a later selection can re-enable.
                        if (base.isSelected()) {
                            base.setSelected(!base.isSelected());
                            toggleLinkedWeapon(base, base.isSelected());
                            for (Button b : buttons) {
                                BaseUnit u = (BaseUnit) b.getUserObject();
                                if (u.getID() == base.getID()) {
                                    b.setChecked(false);
                                }
                            }
                            stateEngine.getHudUI().getBottomMenu().getSplitUnit().setDisabled(true);
                            stateEngine.getHudUI().getBottomMenu().getMergeUnits().setDisabled(true);
                        } else {
                            // Split and merge are re-evaluated only when a selected stack exists
                            // and has a leader. Its infantry stack limit comes from the virtual
                            // stack of every unit on that hex.
                            base.setSelected(!base.isSelected());
                            toggleLinkedWeapon(base, base.isSelected());
                            if (stateEngine.getSelectedStack() != null) {
                                VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(stateEngine.getSelectedStack().getHexLocation());
                                int stackLimit = vStack.getInfantryStackLimit();
                                if (stateEngine.getSelectedStack().hasLeader()) {
                                    setSplitAndMergeButtonState(stackLimit, button);
                                }
                            }
                        }
                    }
                }
                setActiveSelectionPopUp();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                MouseImage.getInstance().setIgnore(true);
                MouseImage.getInstance().setMouseHand();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                MouseImage.getInstance().setIgnore(false);
                MouseImage.getInstance().setHand(false);
                MouseImage.getInstance().mouseImageReset();
            }
        });
    }

    /**
     * Split is considered only while the selected stack holds fewer units than the hex's infantry
     * stack limit. Merge is checked either way.
     */
    private void setSplitAndMergeButtonState(int stackLimit, Button button) {
        if (stateEngine.getSelectedStack().getStackCount() < stackLimit) {
            toggleSplitUnitMenuButton(button);
        }
        toggleMergeUnitsMenuButton();
    }

    /**
     * Enables merge as soon as two checked Units share a full unit ID other than "0"; this method
     * never disables it. For example, checked full IDs A, B, A enable merge at the third button.
     * Units with "0" are never added to the list, so they never match.
     */
    private void toggleMergeUnitsMenuButton() {
        ArrayList<String> arrayFullID = new ArrayList<>();
        for (Button b : buttons) {
            BaseUnit base;
            if (b.isChecked()) {
                base = (BaseUnit) b.getUserObject();
                if (base instanceof Unit) {
                    Unit u = (Unit) base;
                    if (!u.getFullUnitID().equals("0") && !arrayFullID.contains(u.getFullUnitID())) {
                        arrayFullID.add(u.getFullUnitID());
                    } else if (arrayFullID.contains(u.getFullUnitID())) {
                        stateEngine.getHudUI().getBottomMenu().getMergeUnits().setDisabled(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * For a Unit with a half unit ID other than "0", a disabled split button is enabled. An
     * enabled one, or a Unit whose ID is "0", is disabled, so repeated selections flip it.
     * Non-Unit objects leave it unchanged.
     */
    private void toggleSplitUnitMenuButton(Button button) {
        BaseUnit base = (BaseUnit) button.getUserObject();
        if (base instanceof Unit) {
            Unit unit = (Unit) base;
            if (!unit.getHalfUnitID().equals("0") && stateEngine.getHudUI().getBottomMenu().getSplitUnit().isDisabled()) {
                stateEngine.getHudUI().getBottomMenu().getSplitUnit().setDisabled(false);
            } else {
                stateEngine.getHudUI().getBottomMenu().getSplitUnit().setDisabled(true);
            }
        }
    }

    /**
     * Weapon swap simply follows the bottom menu's legality check on every command-phase click.
     */
    private void toggleWeaponSwapMenuButton() {
        if (stateEngine.getHudUI().getBottomMenu().isWeaponSwapLegal()) {
            stateEngine.getHudUI().getBottomMenu().getWeaponSwap().setDisabled(false);
        } else {
            stateEngine.getHudUI().getBottomMenu().getWeaponSwap().setDisabled(true);
        }
    }

    private void addFirePhaseButtonListener(final Button button) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While combat is in progress the click does nothing here, and the popup does not
                // become active either.
                if (!stateEngine.isCombatInProgress()) {
                    if (!event.getType().equals("touchUp")) {
                        SoundsManager.getInstance().playMouseClick();
                        BaseUnit base = (BaseUnit) button.getUserObject();
                        // Pinned or fired units are forced back to deselected, undoing the check
                        // state Button has just flipped.
                        if (base.isPinned() || base.isFired()) {
                            base.setSelected(false);
                            button.setChecked(base.isSelected());
                        } else {
                            base.setSelected(!base.isSelected());
                            toggleLinkedWeapon(base, base.isSelected());
                            // Smoke is refreshed from the engine's current stack, not from this
                            // popup's stack.
                            toggleAFVSmokeButton(stateEngine.getCurrentStack());
                        }
                    }
                    setActiveSelectionPopUp();
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                MouseImage.getInstance().setIgnore(true);
                MouseImage.getInstance().setMouseHand();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                MouseImage.getInstance().setIgnore(false);
                MouseImage.getInstance().setHand(false);
                MouseImage.getInstance().mouseImageReset();
            }
        });
    }

    /**
     * For vehicle stacks updateSmokeButton sets the smoke button when the top vehicle is selected
     * and hasAtfp() is true. Otherwise it is unchecked and disabled.
     */
    private void toggleAFVSmokeButton(BaseStack base) {
        // Stacks that are not vehicle stacks leave the smoke button alone. Smoke is enabled only
        // in isFirePhase, even though this runs in defensive and opportunity fire too.
        if (base.isVehicleStack()) {
            VehicleStack vehicle = (VehicleStack) base;
            if (vehicle.getTopVehicleInStack().isSelected() && vehicle.getTopVehicleInStack().hasAtfp()) {
                stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(!stateEngine.getPhase().isFirePhase());
                stateEngine.getHudUI().getBottomMenu().updateSmokeButton();
            } else {
                stateEngine.getHudUI().getBottomMenu().getSmoke().setChecked(false);
                stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(true);
            }
        }
    }

    private void addMovePhaseButtonListener(final Button button) {
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    BaseUnit base = (BaseUnit) button.getUserObject();
                    if (!base.canMove() || base.isImmobile() || base.isLoadedInTurn()) {
                        // As in the fire phase, the check already flipped by Button is undone for
                        // a unit that cannot move (pinned, fired, finished moving, or a transport
                        // that loaded or unloaded after moving), is immobile or was loaded this
                        // turn.
                        base.setSelected(false);
                        button.setChecked(base.isSelected());
                    } else {
                        // In the move phase the assault and smoke buttons, the movement or unload
                        // display, the load button and the vehicle buttons are all refreshed. In
                        // the advance phase the turn buttons and the advance hexes are refreshed.
                        base.setSelected(!base.isSelected());
                        toggleLinkedWeapon(base, base.isSelected());
                        if (stateEngine.getPhase().isMovePhase()) {
                            toggleMoveButtons(stateEngine.getCurrentStack());
                            // While an unload is in progress the unload hexes are shown again and
                            // the load button is not re-evaluated. Otherwise movement costs are
                            // recomputed from the current stack's hex for the new selection.
                            if (stateEngine.isUnloadInProgress()) {
                                stateEngine.getHexLayer().showUnloadHexes();
                            } else {
                                Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation());
                                stateEngine.getHexLayer().calculateMovementCosts(hex);
                                toggleLoadButton(canLoadOrUnloadPassengers());
                            }
                            setVehicleBottomMenuButtonState(base);
                        } else if (stateEngine.getPhase().isAdvancePhase()) {
                            toggleAdvanceButtons(stateEngine.getCurrentStack());
                            Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(stateEngine.getCurrentStack().getHexLocation());
                            stateEngine.getHexLayer().calculateAdvanceHexes(hex, stateEngine.getCurrentStack(), true);
                        }
                    }
                }
                setActiveSelectionPopUp();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                MouseImage.getInstance().setIgnore(true);
                MouseImage.getInstance().setMouseHand();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                MouseImage.getInstance().setIgnore(false);
                MouseImage.getInstance().setHand(false);
                MouseImage.getInstance().mouseImageReset();
            }
        });
    }

    /**
     * Only infantry stacks are affected: assault and smoke are enabled while at least one unit of
     * the stack is selected.
     */
    private void toggleMoveButtons(BaseStack stack) {
        boolean state = stack.getStackSelectedCount() > 0;
        if (stack.isInfantryStack()) {
            stateEngine.getHudUI().getBottomMenu().getAssault().setDisabled(!state);
            stateEngine.getHudUI().getBottomMenu().getSmoke().setDisabled(!state);
        }
    }

    private void toggleLoadButton(boolean state) {
        stateEngine.getHudUI().getBottomMenu().getLoadTransport().setDisabled(!state);
    }

    /**
     * Only vehicle stacks are affected: left and right turn are enabled while at least one unit of
     * the stack is selected.
     */
    private void toggleAdvanceButtons(BaseStack stack) {
        boolean state = stack.getStackSelectedCount() > 0;
        if (stack.isVehicleStack()) {
            stateEngine.getHudUI().getBottomMenu().getLeftTurn().setDisabled(!state);
            stateEngine.getHudUI().getBottomMenu().getRightTurn().setDisabled(!state);
        }
    }

    /**
     * Returns the first button named "unit" whose unit has the same ID, or null. Towed-gun buttons
     * are named "towedGun", so they are never returned.
     */
    private Button findLinkedUnitButton(BaseUnit base) {
        Button unitButton = null;
        for (Button b : buttons) {
            if (b.getName().equals("unit")) {
                BaseUnit unit = (BaseUnit) b.getUserObject();
                if (unit.getID() == base.getID()) {
                    unitButton = b;
                    break;
                }
            }
        }
        return unitButton;
    }

    /**
     * Returns the first button named "weapon" whose owning Unit has the same ID, or null if the
     * unit has no weapon button.
     */
    private Button findLinkedWeaponButton(BaseUnit base) {
        Button unitButton = null;
        for (Button b : buttons) {
            if (b.getName().equals("weapon")) {
                BaseUnit unit = (BaseUnit) b.getUserObject();
                if (unit.getID() == base.getID()) {
                    unitButton = b;
                    break;
                }
            }
        }
        return unitButton;
    }


    /**
     * Nothing happens unless both a unit button and a weapon button exist for this ID. In the
     * advance phase, toggling a close-combat expendable weapon leaves its unit's selection alone;
     * otherwise the unit follows the weapon. The weapon button is disabled whenever it is
     * deselected.
     */
    private void toggleLinkedUnit(BaseUnit base, boolean selected) {
        Button unitButton = findLinkedUnitButton(base);
        Button weaponButton = findLinkedWeaponButton(base);
        if (unitButton != null && weaponButton != null) {
            Unit unit = (Unit) base;
            if (unit.hasSupportWeapon()) {
                SupportWeapon weapon = unit.getSupportWeapon();
                if (!stateEngine.getPhase().isAdvancePhase() ||
                        !weapon.isCloseCombatExpendableWeapon()) {
                    unit.setSelected(selected);
                    unitButton.setChecked(selected);
                }
                weaponButton.setChecked(selected);
                weaponButton.setDisabled(!selected);
            }
        }
    }

    /**
     * Mirrors a unit's selection onto its support weapon and weapon button, disabling the weapon
     * button while the unit is deselected. The weapon button's user object is the owning Unit, not
     * the SupportWeapon.
     */
    private void toggleLinkedWeapon(BaseUnit base, boolean selected) {
        Button weaponButton = findLinkedWeaponButton(base);
        if (weaponButton != null) {
            Unit unit = (Unit) weaponButton.getUserObject();
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(selected);
                weaponButton.setChecked(selected);
                weaponButton.setDisabled(!selected);
            }
        }
    }

    /**
     * Only Units get a weapon slot; other unit types get none. posY is returned unchanged.
     */
    private float showAttachments(float posY, BaseUnit base) {
        if (base instanceof Unit) {
            createSupportWeaponButton(posY, (Unit) base);
        }
        return posY;
    }

    /**
     * The caller positions the returned button. Greyed art marks a fired, pinned or
     * loaded-this-turn unit, but only loaded-this-turn disables the button here.
     */
    private Button createPassengerSupportWeaponButton(Unit unit) {
        Button.ButtonStyle styleWeapon = new Button.ButtonStyle();
        if (unit.isFired() || unit.isPinned() || unit.isLoadedInTurn()) {
            styleWeapon.up = new TextureRegionDrawable(unit.getSupportWeapon().getWeaponTextureRegionGreyed());
        } else {
            styleWeapon.up = new TextureRegionDrawable(unit.getSupportWeapon().getWeaponTextureRegion());
        }
        styleWeapon.checked = new TextureRegionDrawable(unit.getSupportWeapon().getWeaponTextureRegionSelected());

        final Button weaponButton = new Button(styleWeapon);
        weaponButton.setName("weapon");
        weaponButton.setUserObject(unit);
        weaponButton.setSize(weaponButton.getWidth(), weaponButton.getHeight());
        addWeaponButtonListener(weaponButton);
        // Weapon selection starts equal to the unit's, so the two buttons begin in step.
        unit.getSupportWeapon().setSelected(unit.isSelected());
        weaponButton.setChecked(unit.isSelected());
        if (unit.isLoadedInTurn()) {
            weaponButton.setDisabled(true);
        }
        buttons.add(weaponButton);
        tabContents.addActor(weaponButton);
        return weaponButton;
    }


    /**
     * The weapon or empty slot sits 120 px right of the panel's left edge; the placeholder sits 5
     * px higher than a weapon button. Pinned or loaded-this-turn units get a disabled weapon
     * button.
     */
    private float createSupportWeaponButton(float posY, Unit unit) {
        if (unit.getSupportWeapon() != null) {
            Button.ButtonStyle styleWeapon = new Button.ButtonStyle();
            if (unit.isFired() || unit.isPinned() || unit.isLoadedInTurn()) {
                styleWeapon.up = new TextureRegionDrawable(unit.getSupportWeapon().getWeaponTextureRegionGreyed());
            } else {
                styleWeapon.up = new TextureRegionDrawable(unit.getSupportWeapon().getWeaponTextureRegion());
            }
            styleWeapon.checked = new TextureRegionDrawable(unit.getSupportWeapon().getWeaponTextureRegionSelected());

            final Button weaponButton = new Button(styleWeapon);
            weaponButton.setPosition(unitSelectionImage.getX() + 120, unitSelectionImage.getY() + posY + 10);
            weaponButton.setVisible(true);
            weaponButton.setName("weapon");
            weaponButton.setUserObject(unit);
            weaponButton.setSize(weaponButton.getWidth(), weaponButton.getHeight());
            addWeaponButtonListener(weaponButton);
            unit.getSupportWeapon().setSelected(unit.isSelected());
            weaponButton.setChecked(unit.isSelected());
            if (unit.isLoadedInTurn() || unit.isPinned()) {
                weaponButton.setDisabled(true);
            }
            buttons.add(weaponButton);
            tabContents.addActor(weaponButton);
        } else {
            Image emptyWeaponSpaceGraphic = createEmptyWeaponSpaceGraphic();
            emptyWeaponSpaceGraphic.setPosition(unitSelectionImage.getX() + 120, unitSelectionImage.getY() + posY + 15);
            tabContents.addActor(emptyWeaponSpaceGraphic);
        }
        return posY;
    }

    /**
     * The fire branch covers the fire, defensive fire and opportunity fire phases; the move branch
     * covers move and advance. Other phases attach no click listener.
     */
    private void addWeaponButtonListener(Button weaponButton) {
        if (stateEngine.getPhase().isCommandPhase()) {
            addCommandPhaseWeaponButtonListener(weaponButton);
        } else if (stateEngine.getPhase().isFirePhase() || stateEngine.getPhase().isDefensiveFirePhase() || stateEngine.getPhase().isOpportunityFirePhase()) {
            addFirePhaseWeaponButtonListener(weaponButton);
        } else if (stateEngine.getPhase().isMovePhase() || stateEngine.getPhase().isAdvancePhase()) {
            addMovePhaseWeaponButtonListener(weaponButton);
        }
    }

    private void addMovePhaseWeaponButtonListener(final Button weaponButton) {
        weaponButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks on a pinned unit's weapon are ignored. A unit that can move toggles its
                // weapon, and the unit follows through toggleLinkedUnit. A unit that cannot move
                // has the weapon button forced checked and disabled. Unlike unit buttons, this
                // does not make the popup active.
                final Unit unit = (Unit) weaponButton.getUserObject();
                if (!unit.isPinned()) {
                    SoundsManager.getInstance().playMouseClick();
                    if (unit.canMove() && unit.hasSupportWeapon()) {
                        unit.getSupportWeapon().setSelected(!unit.getSupportWeapon().isSelected());
                        toggleLinkedUnit(unit, unit.getSupportWeapon().isSelected());
                    } else if (!unit.canMove()) {
                        weaponButton.setChecked(true);
                        weaponButton.setDisabled(true);
                    }
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                MouseImage.getInstance().setIgnore(true);
                MouseImage.getInstance().setMouseHand();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                MouseImage.getInstance().setIgnore(false);
                MouseImage.getInstance().setHand(false);
                MouseImage.getInstance().mouseImageReset();
            }
        });
    }

    private void addFirePhaseWeaponButtonListener(final Button weaponButton) {
        weaponButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    // Only a unit that can attack toggles its weapon. Selecting the weapon also
                    // selects the unit, while deselecting the weapon leaves the unit selected.
                    final Unit unit = (Unit) weaponButton.getUserObject();
                    if (!unit.isPinned()) {
                        SoundsManager.getInstance().playMouseClick();
                        if (unit.canAttack() && unit.hasSupportWeapon()) {
                            unit.getSupportWeapon().setSelected(!unit.getSupportWeapon().isSelected());
                            if (unit.getSupportWeapon().isSelected()) {
                                toggleLinkedUnit(unit, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                MouseImage.getInstance().setIgnore(true);
                MouseImage.getInstance().setMouseHand();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                MouseImage.getInstance().setIgnore(false);
                MouseImage.getInstance().setHand(false);
                MouseImage.getInstance().mouseImageReset();
            }
        });
    }

    private void addCommandPhaseWeaponButtonListener(Button weaponButton) {
        weaponButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Weapon buttons are only built for units that had a support weapon. Outside the
                // advance phase, toggleLinkedUnit always makes the unit follow the weapon.
                final Unit unit = (Unit) weaponButton.getUserObject();
                if (!unit.isPinned()) {
                    SoundsManager.getInstance().playMouseClick();
                    unit.getSupportWeapon().setSelected(!unit.getSupportWeapon().isSelected());
                    toggleLinkedUnit(unit, unit.getSupportWeapon().isSelected());
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                MouseImage.getInstance().setIgnore(true);
                MouseImage.getInstance().setMouseHand();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                MouseImage.getInstance().setIgnore(false);
                MouseImage.getInstance().setHand(false);
                MouseImage.getInstance().mouseImageReset();
            }
        });
    }

    /**
     * A null or empty stack changes nothing and returns PosY. Otherwise the panel is rebuilt at
     * startPos, and its top edge is returned so the caller can place the next popup above it; for
     * example, two infantry units starting at 10 return 240. The show parameter is not read.
     */
    public float constructPopUP(boolean show, float PosY, BaseStack baseStack) {
        float startPos = PosY;
        boolean isVisible = isTabVisible();
        boolean newContext = false;


        if (baseStack != null && !baseStack.isEmpty()) {
            if (getStack() != null && !getStack().isEmpty()) {
                // A different stack, or no earlier stack, counts as a new context.
                newContext = isNewContext(getStack(), baseStack);
            } else {
                newContext = true;
            }
            stack = baseStack;
            for (Button b : buttons) {
                b.remove();
            }
            buttons.clear();
            tabContents.clear();
            leader1 = leader2 = unit1 = unit2 = false;
            // Width and x are reset to 317 px; the T2 transport layout later widens it and moves
            // it further left.
            unitSelectionImage.setWidth(317);
            unitSelectionImage.setPosition(Gdx.graphics.getWidth() - 317, startPos);
            PosY = createUnitButtons(PosY, baseStack);

            // A new context always opens the panel. For the same stack, a collapsed panel is
            // collapsed again after rebuilding and an open one stays open, using the visibility
            // captured before the rebuild.
            if (newContext) {
                displayTab(true);
            } else {
                if (!isVisible) {
                    displayTab(false);
                }
            }

            // Weapon swap stays disabled after every rebuild until a command-phase unit click
            // re-evaluates it.
            stateEngine.getHudUI().getBottomMenu().getWeaponSwap().setDisabled(true);
            return unitSelectionImage.getY() + unitSelectionImage.getHeight();
        } else {
            newContext = true;
        }
        return PosY;
    }

    private boolean isNewContext(BaseStack currentStack, BaseStack newStack) {
        return !currentStack.isEqual(newStack);
    }

    private boolean isTabVisible() {
        return tabContents.isVisible();
    }

    /**
     * Any stack that is neither infantry nor transport is cast to VehicleStack and shown by its
     * top vehicle.
     */
    private float createUnitButtons(float PosY, BaseStack baseStack) {
        if (baseStack.isInfantryStack()) {
            PosY = createInfantryStackButtons(PosY, baseStack);
        } else if (baseStack.isTransportStack()) {
            PosY = createTransportStackButtons(baseStack);
        } else {
            PosY = createAFVorGunStackButtons(PosY, baseStack);
        }
        return PosY;
    }

    /**
     * Panel height is set by unit count: 1 gives 124, 2 gives 230, 3 gives 336 and 4 gives 446.
     * Any other count leaves the height at 0.
     */
    private float createInfantryStackButtons(float PosY, BaseStack baseStack) {
        float height = 0;
        switch (baseStack.getBaseUnits().values().size()){
            case 1:
                height = 124;
                break;
            case 2:
                height = 230;
                break;
            case 3:
                height = 336;
                break;
            case 4:
                height = 446;
                break;
        }
        changeBackGroundImage(height);
        // Both tabs take their positions from the panel, so they are rebuilt only after the panel
        // has been sized.
        hideTab();
        showTab();
        for (BaseUnit unit : baseStack.getBaseUnits().values()) {
            PosY = createUnitButton(PosY, unit);
        }
        return PosY;
    }

    /**
     * Only the top vehicle of the stack gets a button, placed at PosY 0 in a 170 px panel.
     */
    private float createAFVorGunStackButtons(float PosY, BaseStack baseStack) {
        VehicleStack vStack = (VehicleStack) baseStack;
        changeBackGroundImage(170);
        hideTab();
        showTab();
        createUnitButton(0, vStack.getTopVehicleInStack());
        return PosY = unitSelectionImage.getY();
    }

    /**
     * A T2 transport uses 425 by 337 art and a ONE or HALF transport uses 317 by 337 art; other
     * ratings keep the current drawable. The tabs are built after the art is chosen because T2
     * moves the panel's x.
     */
    private float createTransportStackButtons(BaseStack baseStack) {
        VehicleStack vStack = (VehicleStack) baseStack;
        if (((TransportUnit) vStack.getTopVehicleInStack()).getTransportRating().equals(TransportRating.TWO)) {
            changeBackGroundImageT2();
        }
        if (((TransportUnit) vStack.getTopVehicleInStack()).getTransportRating().equals(TransportRating.ONE) ||
                ((TransportUnit) vStack.getTopVehicleInStack()).getTransportRating().equals(TransportRating.HALF)) {
            changeBackGroundImageT1();
        }
        createPassengerButtons(vStack.getTopVehicleInStack());
        createTowedGunButton(vStack.getTopVehicleInStack());
        hideTab();
        showTab();
        stateEngine.getHudUI().getBottomMenu().getLoadTransport().setDisabled(!canLoadOrUnloadPassengers());
        return unitSelectionImage.getY() + unitSelectionImage.getHeight();
    }

    /**
     * The towed gun sits at the panel's bottom-left, 7 px up. Because its name is "towedGun", the
     * linked lookups skip it, but getSelectedUnits and getSelectedTowedGun still see it.
     */
    private void createTowedGunButton(BaseUnit unit) {
        TransportUnit transport = (TransportUnit) unit;
        if (transport.hasTowedGun()) {
            GunUnit gun = ((TransportUnit) unit).getTowedGun();
            Button.ButtonStyle style = setButtonStyle(gun);
            Button button = new Button(style);
            button.setPosition(Math.round(unitSelectionImage.getX()), Math.round(unitSelectionImage.getY()) + 7);
            button.setSize(button.getWidth(), button.getHeight());
            button.setVisible(true);
            button.setName("towedGun");
            configureButtonForPhase(gun, button);
            button.setUserObject(gun);
            addButtonListener(button);
            buttons.add(button);
            tabContents.addActor(button);

        }
    }

    /**
     * The transport itself goes at (22, 158). The first two leaders take the upper slots at x 194
     * and 302, the first other passenger takes the lower slot at 194, and every later passenger
     * goes to the lower slot at 302. For example, squad, leader, squad land at (194,112),
     * (194,215) and (302,112) from the panel's corner.
     */
    private void createPassengerButtons(VehicleUnit unit) {
        createPassengerButton(new Vector2(Math.round(unitSelectionImage.getX()) + 22, Math.round(unitSelectionImage.getY()) + 158), unit);
        TransportUnit transport = (TransportUnit) unit;
        for (Unit passenger : transport.getPassengerList()) {
            if (passenger.isLeader() && !leader1) {
                leader1 = true;
                createPassengerButton(new Vector2(Math.round(unitSelectionImage.getX() + 194), Math.round(unitSelectionImage.getY() + 221 - 6)), passenger);
            } else if (passenger.isLeader() && !leader2) {
                leader2 = true;
                createPassengerButton(new Vector2(Math.round(unitSelectionImage.getX() + 302), Math.round(unitSelectionImage.getY() + 221 - 6)), passenger);
            } else if (!unit1) {
                unit1 = true;
                createPassengerButton(new Vector2(Math.round(unitSelectionImage.getX() + 194), Math.round(unitSelectionImage.getY() + 118 - 6)), passenger);
            } else {
                unit2 = true;
                createPassengerButton(new Vector2(Math.round(unitSelectionImage.getX() + 302), Math.round(unitSelectionImage.getY() + 118 - 6)), passenger);
            }
        }
    }

    /**
     * The stack field is kept, so a later constructPopUP with the same stack is not a new context.
     * Clearing tabContents also removes the show tab.
     */
    public void hide() {
        resetImageBackground();
        for (Button button : buttons) {
            button.remove();
        }
        buttons.clear();
        tabContents.clear();
        if (hideUnitsSelectionPopUp != null) {
            hideUnitsSelectionPopUp.setVisible(false);
        }
        resetVehicleBottonMenuButtonState();
        stateEngine.getHudUI().getBottomMenu().getLoadTransport().setDisabled(true);
    }

    private void resetVehicleBottonMenuButtonState() {
        stateEngine.getHudUI().getBottomMenu().getReverse().setDisabled(true);
        stateEngine.getHudUI().getBottomMenu().getRightTurn().setDisabled(true);
        stateEngine.getHudUI().getBottomMenu().getLeftTurn().setDisabled(true);
    }

    /**
     * Infantry and leader units leave these buttons alone. Turn buttons follow the unit's
     * selection, and reverse follows it too except for guns, which always have reverse disabled.
     */
    private void setVehicleBottomMenuButtonState(BaseUnit base) {
        if (!base.isInfantryOrLeaderType()) {
            boolean enabled = base.isSelected();
            if (base.isGunType()) {
                stateEngine.getHudUI().getBottomMenu().getReverse().setDisabled(true);
            } else {
                stateEngine.getHudUI().getBottomMenu().getReverse().setDisabled(!enabled);
            }
            stateEngine.getHudUI().getBottomMenu().getRightTurn().setDisabled(!enabled);
            stateEngine.getHudUI().getBottomMenu().getLeftTurn().setDisabled(!enabled);
        }
    }

    /**
     * Puts the panel back at its default 317 px width and hidden position at y 10, without
     * touching its drawable.
     */
    private void resetImageBackground() {
        unitSelectionImage.setWidth(317);
        unitSelectionImage.setVisible(false);
        unitSelectionImage.setPosition(Gdx.graphics.getWidth() - 317, 10);
    }

    private void initializeImageBackGround() {
        // The 12 px border of the nine-patch keeps its size while the middle stretches to whatever
        // height changeBackGroundImage sets.
        NinePatch np = new NinePatch(GameMenuLoader.instance.scenarioEditor.asset.get("border1"), 12, 12, 12, 12);
        unitSelectionImage = new Image();
        unitSelectionImage.setDrawable(new NinePatchDrawable(np));
        unitSelectionImage.setHeight(255);
        unitSelectionImage.setWidth(317);
        unitSelectionImage.setVisible(false);
        unitSelectionImage.setPosition(Gdx.graphics.getWidth() - 317, 10);
        // Clicking the panel background also makes this popup the active one.
        unitSelectionImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    setActiveSelectionPopUp();
                }
            }
        });
        stage.addActor(unitSelectionImage);
    }

    /**
     * After a new hex is picked, the first click in any popup activates that popup and clears the
     * flag. On the same hex, a click activates this popup only if another popup is active.
     */
    public void setActiveSelectionPopUp() {
        if (parent.isNewHex()) {
            newActiveSelectionPopUp();
            parent.clearNewHex();
        } else if (isNewTabSameHex()) {
            newActiveSelectionPopUp();
        }
    }

    private boolean isNewTabSameHex() {
        return parent.activePopUp != this;
    }

    /**
     * The previously active popup has its buttons and unit flags cleared. In the move phase an
     * unload in progress is cancelled and the load button is re-evaluated. NEW_ACTIVE_STACK is
     * sent only when the engine has a current stack.
     */
    private void newActiveSelectionPopUp() {
        if (parent.getActivePopUp() != null) {
            if (!parent.getActivePopUp().equals(this)) {
                parent.getActivePopUp().deselectButtons();
            }
        }
        parent.setActiveSelectionPopUp(this);
        if (stateEngine.getCurrentStack() != null) {
            if (stateEngine.getPhase().isMovePhase()) {
                if (stateEngine.isUnloadInProgress()) {
                    stateEngine.getHudUI().getBottomMenu().resetLoadButton();
                    stateEngine.unloadFinished();
                }
                stateEngine.getHudUI().getBottomMenu().getLoadTransport().setDisabled(!canLoadOrUnloadPassengers());
            }
            EventNotifier.getInstance().sendNotification(EventMessages.NEW_ACTIVE_STACK);
        }
    }

    public BaseStack getStack() {
        return stack;
    }

    public void clearStack() {
        this.stack = null;
    }

    public ArrayList<Button> getButtons() {
        return buttons;
    }

    /**
     * Weapon buttons count too, so a checked weapon alone makes this true.
     */
    public boolean anyButtonsSelected() {
        boolean buttonsSelected = false;
        for (Button button : getButtons()) {
            if (button.isChecked()) {
                buttonsSelected = true;
                break;
            }
        }
        return buttonsSelected;
    }

    /**
     * False outside the move phase, with no stack, or when nothing in the stack is selected. A
     * transport asks whether it can unload. Infantry or gun stacks ask the hex's virtual stack
     * whether the selected infantry and leaders plus the first selected gun can load. Any other
     * stack gives false.
     */
    private boolean canLoadOrUnloadPassengers() {
        boolean canLoadOrUnload = false;
        if (stateEngine.getPhase().isMovePhase() && getStack() != null && getStack().getStackSelectedCount() > 0) {
            if (getStack().isTransportStack()) {
                canLoadOrUnload = getStack().canUnloadPassengers();
            } else if (getStack().isInfantryStack() || getStack().isGunStack()) {
                VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(getStack().getHexLocation());
                if (vStack != null) {
                    canLoadOrUnload = vStack.canLoadUnits(getSelectedInfantry(), getSelectedTowedGun());
                }
            }
        }
        return canLoadOrUnload;
    }

    /**
     * Reads the units' selected flags, not the button check state, and returns the first selected
     * gun-type unit or null.
     */
    public GunUnit getSelectedTowedGun() {
        GunUnit gun = null;
        for (Button button : buttons) {
            BaseUnit base = (BaseUnit) button.getUserObject();
            if (base.isGunType() && base.isSelected()) {
                gun = (GunUnit) base;
                break;
            }
        }
        return gun;
    }

    /**
     * Includes the transport and towed-gun buttons as well as unit buttons; only weapon buttons
     * are skipped.
     */
    public ArrayList<BaseUnit> getSelectedUnits() {
        ArrayList<BaseUnit> selected = new ArrayList<>();
        for (Button button : buttons) {
            if (button.isChecked() && !button.getName().equals("weapon")) {
                BaseUnit base = (BaseUnit) button.getUserObject();
                selected.add(base);
            }
        }
        return selected;
    }

    /**
     * Weapon buttons carry their owning Unit, so a unit whose unit and weapon buttons are both
     * checked appears twice.
     */
    public ArrayList<BaseUnit> getSelectedUnitsWithWeapons(){
        ArrayList<BaseUnit> selected = new ArrayList<>();
        for (Button button : buttons) {
            if (button.isChecked()) {
                BaseUnit base = (BaseUnit) button.getUserObject();
                selected.add(base);
            }
        }
        return selected;
    }

    /**
     * For weapon buttons this clears the owning Unit's flag; the SupportWeapon's own flag is not
     * touched.
     */
    public void deselectButtons() {
        for (Button button : buttons) {
            button.setChecked(false);
            BaseUnit base = (BaseUnit) button.getUserObject();
            base.setSelected(false);
        }
    }

    /**
     * Only checked buttons named "unit" whose unit is infantry or leader type are collected, so
     * the transport and towed gun are excluded.
     */
    public ArrayList<Unit> getSelectedInfantry() {
        ArrayList<Unit> selected = new ArrayList<>();
        for (Button button : buttons) {
            if (button.isChecked() && button.getName().equals("unit")) {
                BaseUnit base = (BaseUnit) button.getUserObject();
                if (base.isInfantryType() || base.isLeaderType()) {
                    Unit unit = (Unit) base;
                    selected.add(unit);
                }
            }
        }
        return selected;
    }

    /**
     * The panel stays right-aligned with the screen and keeps its current y, widened to 425 px.
     */
    private void changeBackGroundImageT2() {
        unitSelectionImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("t2"))));
        unitSelectionImage.setSize(425, 337);
        unitSelectionImage.setPosition(Gdx.graphics.getWidth() - 425, unitSelectionImage.getY());
    }

    private void changeBackGroundImageT1() {
        unitSelectionImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("t1"))));
        unitSelectionImage.setSize(317, 337);
        unitSelectionImage.setPosition(Gdx.graphics.getWidth() - 317, unitSelectionImage.getY());
    }

    /**
     * Restores the bordered nine-patch after a transport layout. Only the height changes; width
     * and x are set by constructPopUP.
     */
    private void changeBackGroundImage(float height) {
        NinePatch np = new NinePatch(GameMenuLoader.instance.scenarioEditor.asset.get("border1"), 12, 12, 12, 12);
        unitSelectionImage.setDrawable(new NinePatchDrawable(np));
        unitSelectionImage.setHeight(height);
    }

    /**
     * The previous show tab is removed and replaced on every rebuild. The new one sits left of the
     * panel, 10 px above its bottom, and the panel is made visible.
     */
    private void showTab() {
        if (showUnitsSelectionPopUp != null) {
            showUnitsSelectionPopUp.remove();
            showUnitsSelectionPopUp.clear();
        }
        showUnitsSelectionPopUp = new Image(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("show"))));
        showUnitsSelectionPopUp.setSize(50, 100);
        showUnitsSelectionPopUp.setPosition(unitSelectionImage.getX() - showUnitsSelectionPopUp.getWidth(), unitSelectionImage.getY() + 10);
        showUnitsSelectionPopUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayTab(false);
            }
        });

        tabContents.addActor(showUnitsSelectionPopUp);
        unitSelectionImage.setVisible(true);
    }

    /**
     * A new hide tab replaces the old one on every rebuild and starts hidden; it is shown only
     * when the panel collapses.
     */
    private void hideTab() {
        if (hideUnitsSelectionPopUp != null) {
            hideUnitsSelectionPopUp.remove();
            hideUnitsSelectionPopUp.clear();
        }
        hideUnitsSelectionPopUp = new Image(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("hide"))));
        hideUnitsSelectionPopUp.setSize(50, 100);
        hideUnitsSelectionPopUp.setPosition(Gdx.graphics.getWidth() - hideUnitsSelectionPopUp.getWidth(), unitSelectionImage.getY() + 10);
        hideUnitsSelectionPopUp.setVisible(false);
        hideUnitsSelectionPopUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                displayTab(true);
            }
        });

        stage.addActor(hideUnitsSelectionPopUp);
    }

    /**
     * The panel and its contents are always shown or hidden opposite to the hide tab. hideTab must
     * have run at least once before this is called.
     */
    private void displayTab(boolean show) {
        tabContents.setVisible(show);
        unitSelectionImage.setVisible(show);
        hideUnitsSelectionPopUp.setVisible(!show);
    }

    /**
     * True whenever the panel has content, even while collapsed; unlike isTabVisible, it ignores
     * the group's visibility flag.
     */
    public boolean isVisible() {
        return tabContents.hasChildren();
    }

    @Override
    public void update(Observable observable, Object o) {
        // HIDE_POPUPS is the only message acted on; every other notification is ignored.
        if (o instanceof EventMessages) {
            switch ((EventMessages) o) {
                case HIDE_POPUPS:
                    hide();
                    break;
            }
        }
    }
}
