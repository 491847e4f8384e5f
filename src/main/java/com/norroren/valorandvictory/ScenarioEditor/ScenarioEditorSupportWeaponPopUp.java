/*
 * Shows a scenario-editor popup that lists the units of one map stack, each above a weapon slot,
 * so support weapons can be attached or removed and units dropped from the stack. populate lays
 * out the background, the close button and four slot images, then places each unit, with any
 * current weapon, along a row. Clicks on slots, weapons and units edit the units held in
 * unitArray. Closing happens through the close button or a HIDE_SCENARIO_EDITOR_SUPPORT_POPUP
 * event received as an Observer. It rebuilds the stack from unitArray and returns the actors to
 * the editor's unit stage, or removes the hex's entries from ScenarioDATA when no units remain.
 * populate must run before any click or close, because the slot and close handlers read backGround
 * and scenarioEditorUnitStack.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.SupportWeapon;

import java.util.Observable;
import java.util.Observer;

public class ScenarioEditorSupportWeaponPopUp implements Observer {

    /**
     * Panel image from which every other element takes its position; it is replaced on each
     * populate.
     */
    private Image backGround;
    private Image close;

    private Image weaponSlot1;
    private Image weaponSlot2;
    private Image weaponSlot3;
    private Image weaponSlot4;

    /**
     * Holds every popup actor on the stage, so hiding and clearing it removes the whole popup at
     * once.
     */
    private Group group;

    /**
     * Mirrors the group's visibility so a hide event only runs the closing steps while the popup
     * is open.
     */
    private boolean visible;

    private StateEngine stateEngine;
    /**
     * Units still shown in the popup, in display order; an index here is the weapon slot number 0
     * to 3 passed to addListenerCode.
     */
    private Array<ScenarioEditorUnit> unitArray;

    private ScenarioEditorUnitStack scenarioEditorUnitStack;

    /**
     * Parallel to unitListeners: entry j is the unit that received listener j, so
     * removeUnitListeners can detach each exact listener.
     */
    private final Array<ScenarioEditorUnit> listenedUnits = new Array<ScenarioEditorUnit>();
    private final Array<ClickListener> unitListeners = new Array<ClickListener>();

    /**
     * Starts with an empty, hidden group already on the stage, and registers with the
     * EventNotifier singleton so update receives hide requests.
     */
    public ScenarioEditorSupportWeaponPopUp(Stage stage,StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        group = new Group();
        group.setVisible(false);
        stage.addActor(group);
        unitArray = new Array<ScenarioEditorUnit>();
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * count only chooses where the background sits; the units come from the stack's map. Every
     * actor is rebuilt from scratch after clearing the group, so repeated calls do not pile up old
     * images.
     */
    public void populate(int count, ScenarioEditorUnitStack scenarioEditorUnitStack)
    {
        this.scenarioEditorUnitStack = scenarioEditorUnitStack;
        unitArray.clear();
        group.clear();
        group.setVisible(true);
        visible = true;

        // The background is created first because the close and slot images compute their
        // positions from it.
        initializeBackGroundImage(count);
        initializeCloseImage();
        initializeWeaponSlot1Image();
        initializeWeaponSlot2Image();
        initializeWeaponSlot3Image();
        initializeWeaponSlot4Image();

        // Each unit moves 105 pixels right from a start 14 pixels in, giving columns at 14, 119,
        // 224 and 329 that line up with the slot images at 14, 118, 223 and 329.
        int x = 14;
        int i = 0;
        for(final ScenarioEditorUnit unit:scenarioEditorUnitStack.getUnits().values()) {
            // Units sit 170 pixels above the panel's bottom edge, their weapons 59 above it and
            // the empty slot images 63 above it.
            unit.setPosition(Math.round(backGround.getX())+x,Math.round(backGround.getY())+170);

            if(unit.getSupportWeapon() != null)
            {
                unit.getSupportWeapon().setPosition(Math.round(backGround.getX())+x,Math.round(backGround.getY())+59);

                // Clicking an existing weapon detaches it from the unit and removes its actor,
                // which leaves the slot image beneath it visible again.
                unit.getSupportWeapon().addListener(new ClickListener(0)
                {
                    public void clicked(InputEvent event,float x,float y)
                    {
                        SoundsManager.getInstance().playMouseClick();
                        unit.getSupportWeapon().remove();
                        unit.deleteSupportWeapon();
                    }
                });
                group.addActor(unit.getSupportWeapon());
            }

            // Clicking a unit drops it from the popup, along with its weapon, so the closing steps
            // leave it out when they rebuild the stack.
            ClickListener unitListener = new ClickListener(0)
            {
               public void clicked(InputEvent event,float x,float y)
               {
                   SoundsManager.getInstance().playMouseClick();

                   if(unit.getSupportWeapon() != null)
                   {
                       unit.getSupportWeapon().remove();
                       unit.deleteSupportWeapon();
                   }
                   // The false argument compares by identity, so only this exact unit instance is
                   // removed.
                   unitArray.removeValue(unit,false);
                   unit.remove();

                   // Once the last unit is gone, a synthetic press and release is fired at the
                   // close button, whose listener handles the closing steps.
                   if(unitArray.size == 0)
                   {
                       InputEvent event1 = new InputEvent();
                       event1.setType(InputEvent.Type.touchDown);
                       close.fire(event1);
                       event1.setType(InputEvent.Type.touchUp);
                       close.fire(event1);
                   }
               }
            };
            // The listener is recorded with its unit so that closing can detach it; otherwise a
            // click on the unit, once it is back on the map, would still run this handler.
            unit.addListener(unitListener);
            listenedUnits.add(unit);
            unitListeners.add(unitListener);
            unitArray.add(unit);
            i++;
            unit.toFront();
            // The unit is added after the background and slot images, so it draws above them.
            group.addActor(unit);
            x+=105;
        }
    }

    /**
     * Detaches each recorded unit listener by its paired index, then empties both lists so they
     * stay the same length.
     */
    private void removeUnitListeners()
    {
        for(int j = 0; j < listenedUnits.size; j++)
            listenedUnits.get(j).removeListener(unitListeners.get(j));
        listenedUnits.clear();
        unitListeners.clear();
    }

    /**
     * The panel is 442 by 337. When count is above zero its right edge sits at the screen centre;
     * otherwise the panel is centred. On a 1280-wide screen the left edge is 640-442=198 in the
     * first case and 640-221=419 in the second.
     */
    private void initializeBackGroundImage(int count)
    {
        backGround = new Image();
        backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("s0"))));
        backGround.setWidth(442);
        backGround.setHeight(337);
        if(count > 0)
            backGround.setPosition(Math.round(Gdx.graphics.getWidth()/2)-backGround.getWidth(),Math.round(Gdx.graphics.getHeight()/2)-backGround.getHeight()/2);
        else
            backGround.setPosition(Math.round(Gdx.graphics.getWidth()/2)-backGround.getWidth()/2,Math.round(Gdx.graphics.getHeight()/2)-backGround.getHeight()/2);
        group.addActor(backGround);
    }

    /**
     * Attaches a new copy of the side panel's selected weapon to the unit at index weaponSlot. The
     * copy is dropped with no message when the unit's alignment differs from the weapon's
     * nationality name. A leader only takes a weapon that is light or expendable; any other weapon
     * makes the message popup show the invalidweapon text.
     */
    private void addListenerCode(final int weaponSlot, final Image weaponSlotImage)
    {
                // A new Stack is made for each attach, so the side panel's own actor is never
                // moved into this popup.
                final Stack supportWeaponStack = cloneSupportWeapon();
                SupportWeapon supportWeapon = (SupportWeapon)supportWeaponStack.getUserObject();

                if(!unitArray.get(weaponSlot).getAlignment().equals(supportWeapon.getAlignment().getNationalityName()))
                {
                    return;
                }
                if (unitArray.get(weaponSlot).isLeader() && !((SupportWeapon) stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).isLightWeapon() && !((SupportWeapon) stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).isExpendableWeapon()) {
                    ScenarioEditorMessagePopUp.getInstance().updateText("invalidweapon");
                } else {
                    // The weapon takes the slot's x and the same row height that populate uses for
                    // weapons.
                    supportWeaponStack.setPosition(weaponSlotImage.getX(), Math.round(backGround.getY() + 59));
                    unitArray.get(weaponSlot).setSupportWeapon(supportWeaponStack);
                    unitArray.get(weaponSlot).setWeaponID(((SupportWeapon) supportWeaponStack.getUserObject()).getID());
                    final ScenarioEditorUnit slotUnit = unitArray.get(weaponSlot);

                    // Removing an attached weapon recreates that slot's empty image, so the slot
                    // can be clicked again; weaponSlot selects which of the four images to
                    // rebuild.
                    supportWeaponStack.addListener(new ClickListener(0) {
                        public void clicked(InputEvent event, float x, float y) {
                            SoundsManager.getInstance().playMouseClick();
                            supportWeaponStack.remove();
                            slotUnit.deleteSupportWeapon();
                            switch (weaponSlot) {
                                case 0:
                                    initializeWeaponSlot1Image();
                                    break;
                                case 1:
                                    initializeWeaponSlot2Image();
                                    break;
                                case 2:
                                    initializeWeaponSlot3Image();
                                    break;
                                case 3:
                                    initializeWeaponSlot4Image();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // The weapon is added after the slot image, so it draws on top and receives
                    // clicks ahead of the slot.
                    group.addActor(supportWeaponStack);
                }
    }

    /**
     * An old slot image first loses its listeners and leaves the group, so only one image per slot
     * remains after each rebuild.
     */
    private void initializeWeaponSlot1Image()
    {
        if(weaponSlot1 != null)
        {
            weaponSlot1.clear();
            weaponSlot1.remove();
        }

        weaponSlot1 = new Image();
        weaponSlot1.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadweapon"))));
        weaponSlot1.setWidth(100);
        weaponSlot1.setHeight(100);
        weaponSlot1.setPosition(Math.round(backGround.getX()+14),Math.round(backGround.getY()+63));
        weaponSlot1.addListener(new ClickListener()
        {
            public void clicked(InputEvent event,float x, float y)
            {
                SoundsManager.getInstance().playMouseClick();

                    // The click is ignored unless the side panel has a weapon selected and a unit
                    // sits at index 0; the other slots check unitArray.size against their own
                    // index in the same way.
                    if(stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon() != null && unitArray.size > 0 && unitArray.get(0) != null) {
                        addListenerCode(0,weaponSlot1);
                    }
            }
        });
        group.addActor(weaponSlot1);
    }

    private void initializeWeaponSlot2Image()
    {
        if(weaponSlot2 != null)
        {
            weaponSlot2.clear();
            weaponSlot2.remove();
        }

        weaponSlot2 = new Image();
        weaponSlot2.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadweapon"))));
        weaponSlot2.setWidth(100);
        weaponSlot2.setHeight(100);
        weaponSlot2.setPosition(Math.round(backGround.getX()+118),Math.round(backGround.getY()+63));
        weaponSlot2.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                SoundsManager.getInstance().playMouseClick();

                if(stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon() != null && unitArray.size > 1) {
                    addListenerCode(1,weaponSlot2);
                }
            }
        });
        group.addActor(weaponSlot2);
    }

    private void initializeWeaponSlot3Image()
    {
        if(weaponSlot3 != null)
        {
            weaponSlot3.clear();
            weaponSlot3.remove();
        }

        weaponSlot3 = new Image();
        weaponSlot3.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadweapon"))));
        weaponSlot3.setWidth(100);
        weaponSlot3.setHeight(100);
        weaponSlot3.setPosition(Math.round(backGround.getX()+223),Math.round(backGround.getY()+63));
        weaponSlot3.addListener(new ClickListener()
        {
            public void clicked(InputEvent event,float x,float y)
            {
                SoundsManager.getInstance().playMouseClick();
                if(stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon() != null && unitArray.size > 2) {
                    addListenerCode(2,weaponSlot3);
                }
            }
        });
        group.addActor(weaponSlot3);
    }

    private void initializeWeaponSlot4Image()
    {
        if(weaponSlot4 != null)
        {
            weaponSlot4.clear();
            weaponSlot4.remove();
        }
        weaponSlot4 = new Image();
        weaponSlot4.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadweapon"))));
        weaponSlot4.setWidth(100);
        weaponSlot4.setHeight(100);
        weaponSlot4.setPosition(Math.round(backGround.getX()+329),Math.round(backGround.getY()+63));
        weaponSlot4.addListener(new ClickListener()
        {
            public void clicked(InputEvent event,float x,float y)
            {
                SoundsManager.getInstance().playMouseClick();
                if(stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon() != null && unitArray.size > 3) {
                    addListenerCode(3,weaponSlot4);
                }
            }
        });
        group.addActor(weaponSlot4);
    }

    /**
     * Sized 41 by 29 and placed 45 pixels in from the panel's right edge and 32 pixels down from
     * its top, inside the top right corner.
     */
    private void initializeCloseImage()
    {
        close = new Image();
        close.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("close"))));
        close.setWidth(41);
        close.setHeight(29);
        close.setPosition(backGround.getX()+backGround.getWidth()-45,backGround.getY()+backGround.getHeight()-32);
        close.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                SoundsManager.getInstance().playMouseClick();

                // The stack is emptied and refilled from unitArray, so units removed in the popup
                // leave the map stack and the remaining units keep the popup's order.
                scenarioEditorUnitStack.clear();

                if(unitArray.size > 0) {
                    for (ScenarioEditorUnit unit:unitArray)
                    {
                        // Each unit is added back to the hex at the stack's location, and its
                        // actors move to the editor's unit stage, the weapon before the unit.
                        scenarioEditorUnitStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI().getHexMap().get(scenarioEditorUnitStack.getHexLocation()), unit);
                        if(unit.getSupportWeapon() != null)
                        stateEngine.getEditorScreen().getUnitStage().addActor(unit.getSupportWeapon());
                        stateEngine.getEditorScreen().getUnitStage().addActor(unit);
                    }
                }
                else
                {
                    // With no units left, the hex location's entries are removed from both the
                    // Axis and the Allied maps in ScenarioDATA.
                    if(ScenarioDATA.getInstance().getAxisUnitsInPlay().containsKey(scenarioEditorUnitStack.getHexLocation())) {
                        ScenarioDATA.getInstance().getAxisUnitsInPlay().remove(scenarioEditorUnitStack.getHexLocation());
                    }

                    if(ScenarioDATA.getInstance().getAlliedUnitsInPlay().containsKey(scenarioEditorUnitStack.getHexLocation()))
                    {
                        ScenarioDATA.getInstance().getAlliedUnitsInPlay().remove(scenarioEditorUnitStack.getHexLocation());
                    }
                }

                // Listeners are detached here because the units now live on the unit stage,
                // outside this popup.
                removeUnitListeners();
                setVisible(false);
                group.setVisible(false);
                group.clear();
            }
        });
        group.addActor(close);
    }

    /**
     * Reports the flag set by populate and the closing steps, not the group's own visibility.
     */
    public boolean isVisible()
    {
        return  visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Builds a 104 by 104 Stack from the selected weapon's ID: the weapon's texture plus a hidden
     * selected marker, with the stack named after the ID. The user object is the same reference
     * held by the side panel's actor, so both point to one SupportWeapon.
     */
    private Stack cloneSupportWeapon()
    {
        String displayValue = ((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).getID();

        Image image1 = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(displayValue)));
        image1.setName(displayValue);

        Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
        image2.setVisible(false);

        Stack stack = new Stack();
        stack.add(image1);
        stack.add(image2);
        stack.setName(displayValue);
        stack.setSize(104,104);
        stack.pack();

        stack.setUserObject(stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject());
        return stack;
    }

    /**
     * Acts only on a ScenarioEditorMessagePackage carrying HIDE_SCENARIO_EDITOR_SUPPORT_POPUP,
     * running the same closing steps as the close button; other payloads and messages are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        if(o instanceof ScenarioEditorMessagePackage)
        {
            EventMessages eventMessages = ((ScenarioEditorMessagePackage) o).getEventMessage();
            switch(eventMessages)
            {
                case HIDE_SCENARIO_EDITOR_SUPPORT_POPUP:
                    // The check skips the closing steps when the popup is already hidden, so a
                    // hide event then leaves the stack and ScenarioDATA untouched.
                    if(isVisible())
                    {
                        scenarioEditorUnitStack.clear();

                        if(unitArray.size > 0) {
                            for (ScenarioEditorUnit unit:unitArray)
                            {
                                scenarioEditorUnitStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI().getHexMap().get(scenarioEditorUnitStack.getHexLocation()), unit);
                                if(unit.getSupportWeapon() != null) {
                                    stateEngine.getEditorScreen().getUnitStage().addActor(unit.getSupportWeapon());
                                }
                                stateEngine.getEditorScreen().getUnitStage().addActor(unit);
                            }
                        }
                        else
                        {
                            if(ScenarioDATA.getInstance().getAxisUnitsInPlay().containsKey(scenarioEditorUnitStack.getHexLocation())) {
                                ScenarioDATA.getInstance().getAxisUnitsInPlay().remove(scenarioEditorUnitStack.getHexLocation());
                            }

                            if(ScenarioDATA.getInstance().getAlliedUnitsInPlay().containsKey(scenarioEditorUnitStack.getHexLocation()))
                            {
                                ScenarioDATA.getInstance().getAlliedUnitsInPlay().remove(scenarioEditorUnitStack.getHexLocation());
                            }
                        }

                        removeUnitListeners();
                        setVisible(false);
                        group.setVisible(false);
                        group.clear();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
