/*
 * Shows a panel over the stage for one vehicle counter. The panel has slots for a leader, a squad,
 * a support weapon and a gun. Clicking a slot copies the unit, gun or weapon currently selected in
 * the editor into the vehicle's passenger data and shows its image, and clicking that placed image
 * empties the slot again. While the panel is open, a left click on the vehicle deletes it from the
 * scenario's in-play data and a right click turns it through six facings. Closing the panel, by
 * the close image or by a HIDE_SCENARIO_EDITOR_SUPPORT_POPUP event, first checks the weapon
 * assignment, then puts the vehicle back at its saved map position and stops listening for events.
 * populate must run before any slot is clicked, because every builder and handler reads the
 * vehicle field.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.SupportWeapon;

import java.util.Observable;
import java.util.Observer;

public class ScenarioEditorT1Template implements Observer {
    
    /**
     * Panel backdrop; every other panel image takes its position from this image's corner, so it
     * must be built first.
     */
    private Image backGround;
    
    private Image close;
    
    private Image loadLeaderImage;
    
    private Image loadUnitImage;
    
    private Image loadWeaponImage;
    
    private Image loadGunImage;
    
    private Image rotateImage;
    
    /**
     * Holds every actor of the panel, including the vehicle while it is shown; clearing or
     * removing it hides the whole panel at once.
     */
    private Group group;
    
    /**
     * Set to true by populate; it changes after that only through setVisible.
     */
    private boolean visible;
    
    private StateEngine stateEngine;
    
    /**
     * Vehicle being edited; it is set to null after the vehicle is deleted, so the close paths
     * skip putting it back on the map.
     */
    private ScenarioEditorVehicle vehicle;
    
    /**
     * Vehicle's map coordinates, saved before it is moved onto the panel so that closing can
     * return it to the same spot.
     */
    private Vector2 mapPosition;

    /**
     * Creates the group hidden and adds it to the stage, then registers with the event notifier so
     * update receives the hide event.
     */
    public ScenarioEditorT1Template(Stage stage, StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        group = new Group();
        group.setVisible(false);
        stage.addActor(group);
        mapPosition = new Vector2();
        EventNotifier.getInstance().addObserver(this);
    }
    
    /**
     * count and totalNumber only place the backdrop: with more than one panel, each count shifts
     * it right by one panel width.
     */
    public void populate(final int count, final int totalNumber, final ScenarioEditorVehicle unit) {
        
        // When the unit already sits inside an actor named "vehicle", the panel is detached from
        // the stage and nothing is filled in.
        if (unit.hasParent()) {
            if (unit.getParent().getName() != null) {
                if (unit.getParent().getName().equals("vehicle")) {
                    group.remove();
                    return;
                }
            }
        }
        
        vehicle = unit;
        
        // Must be read before the setPosition call below moves the vehicle onto the panel.
        mapPosition.x = vehicle.getX();
        mapPosition.y = vehicle.getY();
        
        // Drops the actors of any earlier fill, so repeated calls do not stack duplicate images.
        group.clear();
        group.setVisible(true);
                
        // The backdrop comes first because each slot positions itself from it, and each slot
        // builder re-adds any image the vehicle already holds.
        initializeBackGroundImage(count, totalNumber);
        initializeLoadLeaderImage();
        initializeLoadUnitImage();
        initializeLoadWeaponImage();
        initializeLoadGunImage();

        visible = true;
        
        // Puts the vehicle counter 22 units right of and 158 units above the backdrop's rounded
        // corner.
        unit.setPosition(Math.round(backGround.getX()) + 22, Math.round(backGround.getY()) + 158);
                
        // Removes the listeners the vehicle had on the map, so only the two panel handlers below
        // react while it is shown.
        unit.clearListeners();
        // Left click removes the vehicle from play
        unit.addListener(new ClickListener(Input.Buttons.LEFT) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                
                // Integer.valueOf makes remove take the ID as an element rather than a list index.
                // When the hex's stack becomes empty, the hex key itself is dropped from the
                // in-play map.
                if (unit.getAlignment().equals("Axis")) {
                    
                ((ScenarioEditorVehicleStack)ScenarioDATA.getInstance().getAxisVehicleInPlay().get(unit.getHexLocation())).getUnits().remove(Integer.valueOf(unit.getID()));
                
                    if (((ScenarioEditorVehicleStack)ScenarioDATA.getInstance().getAxisVehicleInPlay().get(unit.getHexLocation())).getUnits().size() == 0 ) {
                        ScenarioDATA.getInstance().getAxisVehicleInPlay().remove(unit.getHexLocation());
                    }
                    
                }
                
                if (unit.getAlignment().equals("Allied")) {
                    
                ((ScenarioEditorVehicleStack)ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(unit.getHexLocation())).getUnits().remove(Integer.valueOf(unit.getID()));
                   
                    if (((ScenarioEditorVehicleStack)ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(unit.getHexLocation())).getUnits().size() == 0 ) {
                        ScenarioDATA.getInstance().getAlliedVehicleInPlay().remove(unit.getHexLocation());
                    }
                
                }
                
                // The vehicle is taken off the panel and forgotten, then the panel closes and
                // stops observing events without returning anything to the map.
                vehicle.remove();
                vehicle = null;
                group.remove();
                group.clear();
                disposeObserver();
            }
        });
          
        // Right click rotates the vehicle through its six facings
        unit.addListener(new ClickListener(Input.Buttons.RIGHT) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                
                SoundsManager.getInstance().playMouseClick();
                
                ((Actor) unit.getChildren().get(unit.getFacing())).setVisible(false);
                
                // Hides the child for the current facing and shows the next one, wrapping 5 to 0:
                // facing 5 becomes 6, which resets to 0. The vehicle's first six children are
                // expected to be the facing images.
                unit.setFacing(unit.getFacing() + 1);
                
                if (unit.getFacing() > 5) {
                    unit.setFacing(0);
                }
                
                ((Actor) unit.getChildren().get(unit.getFacing())).setVisible(true);
                
            }
        });
                
        // The vehicle is added after the slot images so it draws above them; rotate and close are
        // added last so they draw above the vehicle.
        unit.toFront();
        group.addActor(unit);
        
        initializeRotateImage();
        initializeCloseImage();

    }
    
    /**
     * Only slot 0 is passed in by the callers here; any other value fills and clears the second
     * leader fields.
     */
    private void addLeaderListenerCode(final int leaderSlot, final Image leaderImage) {
        final Image unitCloneImage = cloneLeader(leaderSlot);
        if (unitCloneImage != null) {
            // Drawn at the slot's x and 4 units lower, matching where initializeLoadLeaderImage
            // re-adds a saved leader image.
            unitCloneImage.setPosition(Math.round(leaderImage.getX()), Math.round(leaderImage.getY() - 4));
            unitCloneImage.addListener(new ClickListener(Input.Buttons.LEFT) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();
                    unitCloneImage.remove();

                    // Removing the image alone would leave the ID stored, so both the ID and the
                    // image are cleared for the slot.
                    if (leaderSlot == 0) {
                        vehicle.getScenarioPassengerData().setLeaderID(null);
                        vehicle.getScenarioPassengerData().setLeaderImage(null);
                    } else {
                        vehicle.getScenarioPassengerData().setLeader2ID(null);
                        vehicle.getScenarioPassengerData().setLeader2Image(null);
                    }

                }
            });
            
            group.addActor(unitCloneImage);

        }
    }

    /**
     * Same pattern as the leader slot, but it fills the squad fields through cloneUnit.
     */
    private void addUnitListenerCode(final int unitSlot, final Image unitImage) {
        final Image unitCloneImage = cloneUnit(unitSlot);
        if (unitCloneImage != null) {
            unitCloneImage.setPosition(Math.round(unitImage.getX()), Math.round(unitImage.getY() - 4));
            unitCloneImage.addListener(new ClickListener(Input.Buttons.LEFT) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();

                    unitCloneImage.remove();

                    // Slot 0 clears the first squad fields and any other value clears the second
                    // squad fields.
                    if (unitSlot == 0) {
                        vehicle.getScenarioPassengerData().setSquadID(null);
                        vehicle.getScenarioPassengerData().setSquadImage(null);
                    } else {
                        vehicle.getScenarioPassengerData().setSquad2ID(null);
                        vehicle.getScenarioPassengerData().setSquad2Image(null);
                    }

                }
            });
            
            group.addActor(unitCloneImage);

        }

    }
    
    /**
     * Same pattern again for a support weapon; the image appears only when cloneSupportWeapon
     * accepts the selection.
     */
    private void addWeaponListenerCode(final int weaponSlot, final Image weaponSlotImage) {
        final Image supportWeaponImage = cloneSupportWeapon(weaponSlot);
        if (supportWeaponImage != null) {
            supportWeaponImage.setPosition(Math.round(weaponSlotImage.getX()), Math.round(weaponSlotImage.getY() - 4));
            supportWeaponImage.addListener(new ClickListener(Input.Buttons.LEFT) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();

                    supportWeaponImage.remove();

                    // Slot 0 clears the first weapon fields and any other value clears the second
                    // weapon fields.
                    if (weaponSlot == 0) {
                        vehicle.getScenarioPassengerData().setWeaponID(null);
                        vehicle.getScenarioPassengerData().setWeaponImage(null);
                    } else {
                        vehicle.getScenarioPassengerData().setWeapon2ID(null);
                        vehicle.getScenarioPassengerData().setWeapon2Image(null);
                    }

                }
            });
            
            group.addActor(supportWeaponImage);

        }

    }

    /**
     * The gun has a single slot, so there is no slot index.
     */
    private void addGunListenerCode(final Image gunImage) {
        final Image ATgunImage = cloneGun();
        if (ATgunImage != null) {
            // Offset 23 units left and down from the 118-unit gun slot, the same offset used when
            // a saved gun image is re-added.
            ATgunImage.setPosition(Math.round(gunImage.getX() - 23), Math.round(gunImage.getY() - 23));
            ATgunImage.addListener(new ClickListener(Input.Buttons.LEFT) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();

                    ATgunImage.remove();

                    vehicle.getScenarioPassengerData().setGunID(null);
                    vehicle.getScenarioPassengerData().setGunImage(null);

                }
            });
            group.addActor(ATgunImage);
            // The gun image is added after the close image, so close is pushed back to the top of
            // the group's draw order to stay clickable.
            close.setZIndex(999);

        }

    }    
    
    /**
     * Gdx.graphics width and height are ints, so the halving is integer division. With width 1280
     * and two panels, count 0 puts x at 640 - 317 = 323 and count 1 puts x at 640, side by side
     * and meeting at the centre. With a single panel it is centred.
     */
    private void initializeBackGroundImage(int count, int totalNumber) {
        backGround = new Image();

        backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("t1"))));
        backGround.setWidth(317f);
        backGround.setHeight(337f);
        
        if (totalNumber > 1) {
            backGround.setPosition(Gdx.graphics.getWidth() / 2  - (backGround.getWidth()) + (317 * count), Gdx.graphics.getHeight() / 2 - backGround.getHeight() / 2);
        } else {
            backGround.setPosition(Gdx.graphics.getWidth() / 2 - backGround.getWidth() / 2, Gdx.graphics.getHeight() / 2 - backGround.getHeight() / 2);
        }
        group.addActor(backGround);
    }
    
    private void initializeCloseImage() {
        close = new Image();

        close.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("close"))));
        close.setWidth(41f);
        close.setHeight(29f);
        // Sits 2 units in from the backdrop's lower-left corner.
        close.setPosition(backGround.getX() + 2, backGround.getY() + 2);

        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                
                // When the weapon check fails, its message is shown and the panel stays open. The
                // vehicle null check covers the case where a left click has already deleted it.
                if (validateSupportWeapon()) {
                    if (vehicle != null) {
                    vehicle.remove();
                    vehicle.setPosition(mapPosition.x, mapPosition.y);
                    // Puts the vehicle back on the vehicles stage at its saved map coordinates.
                    stateEngine.getEditorScreen().getVehiclesStage().addActor(vehicle);
                    group.clear();
                    group.remove();
                    disposeObserver();    
                    }
                }
            }
        });

        group.addActor(close);
    }
    
    private void initializeLoadLeaderImage() {
        
        this.loadLeaderImage = new Image();

        // The leader slot sits 194 units right and 221 units up from the backdrop's corner; a
        // click always fills slot 0.
        loadLeaderImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadleader"))));
        loadLeaderImage.setWidth(100f);
        loadLeaderImage.setHeight(100f);
        loadLeaderImage.setPosition(Math.round(backGround.getX() + 194f), Math.round(backGround.getY() + 221));
        loadLeaderImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                if (!event.getType().equals("touchUp")) {
                    addLeaderListenerCode(0, loadLeaderImage);
                }
            }
        });
        group.addActor(loadLeaderImage);
        // Re-adds a leader assigned in an earlier session, so reopening the panel shows what the
        // vehicle already carries.
        if (vehicle.getScenarioPassengerData().getLeaderImage() != null) {
            vehicle.getScenarioPassengerData().getLeaderImage().setPosition(Math.round(backGround.getX() + 194f), Math.round(backGround.getY() + 221 - 4));
            group.addActor(vehicle.getScenarioPassengerData().getLeaderImage());
        }
    }
    
    private void initializeLoadUnitImage() {
        
        this.loadUnitImage = new Image();

        loadUnitImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadunit"))));
        loadUnitImage.setWidth(100f);
        loadUnitImage.setHeight(100f);
        
        // The squad slot is 103 units below the leader slot, in the same column.
        loadUnitImage.setPosition(Math.round(backGround.getX() + 194f), Math.round(backGround.getY() + 118f));
        
        loadUnitImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    addUnitListenerCode(0, loadUnitImage);
                }
            }
        });
        
        group.addActor(loadUnitImage);
        
        // Re-adds a squad already stored in the vehicle's passenger data, 4 units below the slot.
        if (vehicle.getScenarioPassengerData().getSquadImage() != null) {
            vehicle.getScenarioPassengerData().getSquadImage().setPosition(Math.round(backGround.getX() + 194), Math.round(backGround.getY() + 118 - 4));
            group.addActor(vehicle.getScenarioPassengerData().getSquadImage());
        }
        
    }
    
    private void initializeLoadWeaponImage() {
        
        this.loadWeaponImage = new Image();

        loadWeaponImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadweapon"))));
        loadWeaponImage.setWidth(100f);
        loadWeaponImage.setHeight(100f);
        // The weapon slot is the lowest of the three in the column, 13 units above the backdrop's
        // bottom edge.
        loadWeaponImage.setPosition(Math.round(backGround.getX() + 194f), Math.round(backGround.getY() + 13f));
        loadWeaponImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    addWeaponListenerCode(0, loadWeaponImage);
                }
            }
        });
        
        group.addActor(loadWeaponImage);
        
        // Re-adds a weapon already stored in the vehicle's passenger data, 4 units below the slot.
        if (vehicle.getScenarioPassengerData().getWeaponImage() != null ) {
            vehicle.getScenarioPassengerData().getWeaponImage().setPosition(Math.round(backGround.getX() + 194f), Math.round(backGround.getY()+ 13 - 4));
            group.addActor(vehicle.getScenarioPassengerData().getWeaponImage());
        }
        
    }
    
    private void initializeLoadGunImage() {
        
        this.loadGunImage = new Image();

        loadGunImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadgun"))));
        loadGunImage.setWidth(118f);
        loadGunImage.setHeight(118f);
        // The gun slot sits in the left column, below where the vehicle counter is placed.
        loadGunImage.setPosition(Math.round(backGround.getX() + 22), Math.round(backGround.getY() + 32));
        loadGunImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();

                    addGunListenerCode(loadGunImage);
                }
            }
        });
        group.addActor(loadGunImage);

        // Uses the gun slot's position, not the backdrop's, so it lands where addGunListenerCode
        // places a new gun.
        if (vehicle.getScenarioPassengerData().getGunImage() != null) {
            vehicle.getScenarioPassengerData().getGunImage().setPosition(Math.round(loadGunImage.getX() - 23), Math.round(loadGunImage.getY() - 23));
            group.addActor(vehicle.getScenarioPassengerData().getGunImage());
            
        }
        
    }
    
    /**
     * A display-only icon with no listener; turning is done by right-clicking the vehicle itself.
     */
    private void initializeRotateImage() {
        rotateImage = new Image();
        
        rotateImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("rotate"))));
        rotateImage.setWidth(24f);
        rotateImage.setHeight(24f);
        rotateImage.setPosition(Math.round(backGround.getX()) + 160, Math.round(backGround.getY()) + 160);
        
        group.addActor(rotateImage);

    }
    
    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    /**
     * Returns null with no message when nothing is selected or the weapon's nationality name
     * differs from the vehicle's alignment.
     */
    private Image cloneSupportWeapon(int weaponSlot) {
        if (stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon() != null && ((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).getAlignment().getNationalityName().equals(vehicle.getAlignment())) {

            // For slot 0: with no squad and no leader the weapon is refused as unassigned. With a
            // leader but no squad, only a light or expendable weapon is accepted, otherwise
            // "invalidweapon" is shown.
            if (weaponSlot == 0) {
                if (vehicle.getScenarioPassengerData().getSquadID() == null && vehicle.getScenarioPassengerData().getLeaderID() == null) {
                ScenarioEditorMessagePopUp.getInstance().updateText("unassignedweapon");
                return null;
                } else if (vehicle.getScenarioPassengerData().getSquadID() == null && (vehicle.getScenarioPassengerData().getLeaderID() != null && ! (((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).isLightWeapon() || ((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).isExpendableWeapon()) ) ) {
                ScenarioEditorMessagePopUp.getInstance().updateText("invalidweapon");
                return null;
            }
            }

            // The weapon ID is the key for its texture, the image name and the stored slot ID.
            String displayValue = ((SupportWeapon) stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).getID();

            Image image = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(displayValue)));
            image.setName(displayValue);
            // The new image carries the same user object as the selected weapon in the side panel.
            image.setUserObject(stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject());
            
            if (weaponSlot == 0) {
                vehicle.getScenarioPassengerData().setWeaponID(displayValue);
                vehicle.getScenarioPassengerData().setWeaponImage(image);
            } else {
                vehicle.getScenarioPassengerData().setWeapon2ID(displayValue);
                vehicle.getScenarioPassengerData().setWeapon2Image(image);
            }

            return image;

        }
        
        return null;
    }

    /**
     * Accepts only a selected unit that is a leader of the vehicle's alignment; anything else
     * returns null with no message.
     */
    private Image cloneLeader(int leaderSlot) {

        if (ScenarioDATA.getInstance().getScenarioEditorUnit() != null && ScenarioDATA.getInstance().getScenarioEditorUnit().isLeader() && ScenarioDATA.getInstance().getScenarioEditorUnit().getAlignment().equals(vehicle.getAlignment())) {

            String displayValue = ScenarioDATA.getInstance().getScenarioEditorUnit().getfileID();
 
            // A leader already placed elsewhere is refused silently, so one leader cannot be in
            // two places.
            if (stateEngine.getEditorScreen().getScenarioEditorPlacementRules().leaderAlreadyPlaced(displayValue)) {
                return null;
            }

            // The unit's file ID is the key into the units textures and is also stored as the slot
            // ID.
            Image image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
            image.setName(displayValue);
            image.setUserObject(ScenarioDATA.getInstance().getScenarioEditorUnit().getUserObject());

            if (leaderSlot == 0) {
                vehicle.getScenarioPassengerData().setLeaderID(displayValue);
                vehicle.getScenarioPassengerData().setLeaderImage(image);
            } else {
                vehicle.getScenarioPassengerData().setLeader2ID(displayValue);
                vehicle.getScenarioPassengerData().setLeader2Image(image);
            }
            
            return image;

        }
        
        return null;
    }    
    
    private Image cloneUnit(int unitSlot) {

        // A vehicle rated "TH" takes only half squads and refuses full units; checked before
        // alignment, so it fires for either side.
        if (ScenarioDATA.getInstance().getScenarioEditorUnit() != null && (vehicle.getTransportrating().equals("TH") && ScenarioDATA.getInstance().getScenarioEditorUnit().isFullUnit())) {
            ScenarioEditorMessagePopUp.getInstance().updateText("onlyhalfunitallowed");
            return null;
        }

        // Non-leaders of the vehicle's side go into the squad slots; leaders are handled by
        // cloneLeader.
        if (ScenarioDATA.getInstance().getScenarioEditorUnit() != null && !ScenarioDATA.getInstance().getScenarioEditorUnit().isLeader() && ScenarioDATA.getInstance().getScenarioEditorUnit().getAlignment().equals(vehicle.getAlignment())) {

            String displayValue = ScenarioDATA.getInstance().getScenarioEditorUnit().getfileID();

            Image image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
            image.setName(displayValue);
            image.setUserObject(ScenarioDATA.getInstance().getScenarioEditorUnit().getUserObject());

            if (unitSlot == 0) {
                vehicle.getScenarioPassengerData().setSquadID(displayValue);
                vehicle.getScenarioPassengerData().setSquadImage(image);
            } else {
                vehicle.getScenarioPassengerData().setSquad2ID(displayValue);
                vehicle.getScenarioPassengerData().setSquad2Image(image);
            }

            return image;

        }
        return null;
    }
    
    private Image cloneGun() {
        
        // A vehicle rated "TH" refuses a gun whose movement is 0 and shows "largegun".
        if (ScenarioDATA.getInstance().getScenarioEditorGun() != null && (vehicle.getTransportrating().equals("TH") && ScenarioDATA.getInstance().getScenarioEditorGun().getMovement() == 0)) {
            ScenarioEditorMessagePopUp.getInstance().updateText("largegun");
            return null;
        }
        
        // A gun of the other side returns null with no message.
        if (ScenarioDATA.getInstance().getScenarioEditorGun() != null && ScenarioDATA.getInstance().getScenarioEditorGun().getAlignment().equals(vehicle.getAlignment())) {

            String displayValue = ScenarioDATA.getInstance().getScenarioEditorGun().getFileID();
            
            // The texture key adds ".1" to the file ID, while the image name and stored gun ID
            // keep the bare ID.
            Image image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue + ".1")));
            image.setName(displayValue);
            image.setUserObject(ScenarioDATA.getInstance().getScenarioEditorGun().getUserObject());
            
            vehicle.getScenarioPassengerData().setGunID(displayValue);
            vehicle.getScenarioPassengerData().setGunImage(image);
            
            return image;

        }
        
        return null;
    }
    
    /**
     * Fails only when there is no squad and no leader but a weapon ID other than null or "0" is
     * set. For example, no squad, no leader and weapon "0" passes, while no squad, no leader and
     * any other weapon ID fails and shows "unassignedweapon".
     */
    private boolean validateSupportWeapon() {
        boolean valid = true;

        if ((vehicle.getScenarioPassengerData().getSquadID() == null && vehicle.getScenarioPassengerData().getLeaderID() == null) && (vehicle.getScenarioPassengerData().getWeaponID() != null && !vehicle.getScenarioPassengerData().getWeaponID().equals("0"))) {
            valid = false;
        }

        if (!valid) {
            ScenarioEditorMessagePopUp.getInstance().updateText("unassignedweapon");
        }

        return valid;
    }    
    
    /**
     * After this, the hide event no longer reaches the panel; every close path calls it.
     */
    private void disposeObserver() {
        EventNotifier.getInstance().deleteObserver(this);
    }

    /**
     * Reacts only to a ScenarioEditorMessagePackage carrying the hide event and ignores every
     * other message.
     */
    @Override
    public void update(Observable observable, Object o) {

        if (o instanceof ScenarioEditorMessagePackage) {
            
            EventMessages eventMessages = ((ScenarioEditorMessagePackage) o).getEventMessage();
            switch (eventMessages) {
                case HIDE_SCENARIO_EDITOR_SUPPORT_POPUP:
                    // The vehicle null check comes first, so validateSupportWeapon is never called
                    // after a deletion. The steps that follow are the same as the close button's.
                    if (vehicle != null && validateSupportWeapon()) {
                        vehicle.remove();
                        vehicle.setPosition(mapPosition.x, mapPosition.y);
                        stateEngine.getEditorScreen().getVehiclesStage().addActor(vehicle);
                        group.clear();
                        group.remove();
                        disposeObserver();
                    }
                    break;
                default:
                    break;
            }
        }
        
    }    
}
