/*
 * Shows a passenger-loading panel for one scenario-editor vehicle and writes what the user places
 * into that vehicle's passenger data. populate takes the vehicle off the map, remembers its map
 * position, and rebuilds a Group holding a background, two columns of leader, squad and weapon
 * slots, one gun slot, the vehicle itself, a rotate icon and a close button. Clicking a slot
 * copies the item currently selected in the editor into it, and clicking that copy empties the
 * slot again. The close button and the HIDE_SCENARIO_EDITOR_SUPPORT_POPUP event both run
 * validateSupportWeapon and, when it passes, return the vehicle to its saved position on the
 * vehicles stage and stop observing events.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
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
import java.util.Random;

/**
 * Registers with EventNotifier when built and unregisters through disposeObserver, so an instance
 * reacts to events only until its panel is closed or its vehicle is deleted.
 */
public class ScenarioEditorT2Template implements Observer {
	private Image backGround,close;	
	private Image loadLeaderImage,loadUnitImage,loadWeaponImage;
	private Image loadLeaderImage2,loadUnitImage2,loadWeaponImage2;
	private Image loadGunImage,rotateImage;
	/**
	 * Parent of every actor the panel shows; cleared and refilled by each populate call and taken
	 * off its stage when the panel closes.
	 */
	private Group group;
	/**
	 * Set only by populate and setVisible; it is a separate flag from the group's own visibility.
	 */
	private boolean visible;
	private StateEngine stateEngine;
	/**
	 * Vehicle whose passengers are being edited; set by populate and set to null when the vehicle
	 * is deleted with a left click.
	 */
	private ScenarioEditorVehicle vehicle;	
	/**
	 * Holds the vehicle's map coordinates from populate, because moving it onto the panel
	 * overwrites its position; the close paths use them to put it back.
	 */
	private Vector2 mapPosition;
	private int test;
	
	public ScenarioEditorT2Template(Stage stage,StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		// The group starts hidden on the stage; populate makes it visible.
		group = new Group();
		group.setVisible(false);	
		stage.addActor(group);
		mapPosition = new Vector2();
		// Registration means update receives every EventNotifier broadcast; only the hide-popup
		// message is acted on.
		EventNotifier.getInstance().addObserver(this);
		
		Random random = new Random();
		test = random.nextInt(1000);
	} 	
	
	/**
	 * count and totalNumber only choose the panel's horizontal position (see
	 * initializeBackGroundImage); unit becomes the edited vehicle and is moved into the panel.
	 */
	public void populate(int count,int totalNumber,final ScenarioEditorVehicle unit) {		
		// When the unit already sits inside an actor named "vehicle", the panel is taken off the
		// stage and nothing is built or changed.
		if(unit.hasParent()) {
			if(unit.getParent().getName()!=null) {
				if(unit.getParent().getName().equals("vehicle")) { 
					group.remove();
					return;
				}
			}
		}
		
		// The vehicle must be stored before the initialize calls, which read its passenger data to
		// redraw slots that are already loaded.
		vehicle = unit;	
		mapPosition.x = vehicle.getX();
		mapPosition.y = vehicle.getY();
		// Clearing drops the actors from an earlier populate so repeated calls don't stack a
		// second set of slots.
		group.clear();						
		group.setVisible(true);
		// The background is built first because every other image is placed relative to its x and
		// y.
		initializeBackGroundImage(count,totalNumber);			
		initializeLoadLeaderImage();
		initializeLoadUnitImage();
		initializeLoadWeaponImage();
		initializeLoadGunImage();
		initializeLoadLeader2Image();
		initializeLoadUnit2Image();
		initializeLoadWeapon2Image();
		visible = true;			
		// Places the vehicle 22 px right of and 158 px above the background's corner; the map
		// position saved above lets the close paths undo this.
		unit.setPosition(Math.round(backGround.getX())+22, Math.round(backGround.getY())+158); 
		// Drops every listener the vehicle had, so only the two panel listeners below react while
		// it is on the panel and a repeated populate adds no duplicates.
		unit.clearListeners();
		// Left click deletes the vehicle from the scenario and closes the panel.
		unit.addListener(new ClickListener(Buttons.LEFT) {
	        @Override
	        public void clicked(InputEvent event, float x, float y) { 
	        	SoundsManager.getInstance().playMouseClick(); 
	        	// The in-play map for the vehicle's side is keyed by hex location and holds a
	        	// ScenarioEditorVehicleStack of IDs; Integer.valueOf makes remove match the ID as
	        	// an element rather than treat it as a list index. Only "Axis" and "Allied" are
	        	// handled.
	        	if(unit.getAlignment().equals("Axis")) {		        			        		
	        		((ScenarioEditorVehicleStack)ScenarioDATA.getInstance().getAxisVehicleInPlay().get(unit.getHexLocation())).getUnits().remove(Integer.valueOf(unit.getID()));				
	        		// When the last vehicle in that hex goes, the whole hex entry is removed so no
	        		// empty stack stays in the map.
	        		if(((ScenarioEditorVehicleStack)ScenarioDATA.getInstance().getAxisVehicleInPlay().get(unit.getHexLocation())).getUnits().size()==0) {
	        			ScenarioDATA.getInstance().getAxisVehicleInPlay().remove(unit.getHexLocation());		
					}	
	        	}	
	        	// Same removal for the Allied in-play map.
	        	if(unit.getAlignment().equals("Allied")) {
        			((ScenarioEditorVehicleStack)ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(unit.getHexLocation())).getUnits().remove(Integer.valueOf(unit.getID()));
	        		if(((ScenarioEditorVehicleStack)ScenarioDATA.getInstance().getAlliedVehicleInPlay().get(unit.getHexLocation())).getUnits().size()==0) {
	        			ScenarioDATA.getInstance().getAlliedVehicleInPlay().remove(unit.getHexLocation());			   
					} 	        		
				}      
	        	// The vehicle is not returned to the map; setting the field to null makes the
	        	// close button and update skip their restore step.
	        	vehicle.remove(); 
	        	vehicle = null;
	        	group.remove(); 
	        	group.clear();	        	
	        	disposeObserver();  
	        }	       
	     });
		// Right click turns the vehicle one facing step; its children at indexes 0 to 5 are facing
		// images and only the current one is shown.
		unit.addListener(new ClickListener(Buttons.RIGHT) { 
	        @Override 
	        public void clicked(InputEvent event, float x, float y) { 
	        	SoundsManager.getInstance().playMouseClick(); 
	        	unit.getChildren().get(unit.getFacing()).setVisible(false);	        	
	        	unit.setFacing(unit.getFacing()+1);	        	
	        	// Wraps the facing: from 5 the increment gives 6, which resets to 0.
	        	if(unit.getFacing()>5) {
	        		unit.setFacing(0);
				}	        	
	     		unit.getChildren().get(unit.getFacing()).setVisible(true);		        	
	        }	       
	     });
		// Adding the unit reparents it from the map stage into the group, after the slot images so
		// it draws above them.
		unit.toFront();
		group.addActor(unit); 		
		// Rotate and close are added last so they draw over the vehicle; close must exist before
		// any gun is loaded, because addGunListenerCode raises it.
		initializeRotateImage();
		initializeCloseImage();
	}	
	
	/**
	 * Stops this template from receiving further editor events.
	 */
	private void disposeObserver() {
		EventNotifier.getInstance().deleteObserver(this);
	}
	
	/********Methods which handle listeners in the code so the areas can be clicked multiple times*********/ 
	private void addLeaderListenerCode(final int leaderSlot,final Image leaderImage) {
		final Image unitCloneImage = cloneLeader(leaderSlot);	
		if(unitCloneImage!=null) {					 
			 // The copy sits 4 px below the slot image, the same spot initializeLoadLeaderImage
			 // uses for a leader that is already loaded.
			 unitCloneImage.setPosition(Math.round(leaderImage.getX()), Math.round(leaderImage.getY()-4)); 
			 // Clicking the copy empties its slot: the image leaves the panel and ID and image
			 // become null in the first leader pair for slot 0, otherwise in the second pair.
			 unitCloneImage.addListener(new ClickListener(Buttons.LEFT) {
			        @Override
			        public void clicked(InputEvent event, float x, float y) { 
			        	SoundsManager.getInstance().playMouseClick(); 
			        	unitCloneImage.remove();
			        	if(leaderSlot==0) {
			        		vehicle.getScenarioPassengerData().setLeaderID(null);
							vehicle.getScenarioPassengerData().setLeaderImage(null);	
						}else{
							vehicle.getScenarioPassengerData().setLeader2ID(null);
							vehicle.getScenarioPassengerData().setLeader2Image(null);
						}
			        }	       
			     }); 
			 group.addActor(unitCloneImage); 			
		 }	  			
	}	
	
	/**
	 * Same pattern for squads: cloneUnit records the squad, and the copy's listener clears it
	 * again.
	 */
	private void addUnitListenerCode(final int unitSlot,final Image unitImage) {		
		final Image unitCloneImage = cloneUnit(unitSlot);		 
		 if(unitCloneImage!=null) {					 
			 unitCloneImage.setPosition(Math.round(unitImage.getX()), Math.round(unitImage.getY()-4)); 
			 unitCloneImage.addListener(new ClickListener(Buttons.LEFT) {
			        @Override
			        public void clicked(InputEvent event, float x, float y) { 
			        	SoundsManager.getInstance().playMouseClick(); 
			        	unitCloneImage.remove(); 
			        	int i = test; 
			        	// Slot 0 clears the first squad pair, any other value the second.
			        	if(unitSlot==0) {
			        		vehicle.getScenarioPassengerData().setSquadID(null);
							vehicle.getScenarioPassengerData().setSquadImage(null);
			        	}else{
			        		vehicle.getScenarioPassengerData().setSquad2ID(null);
							vehicle.getScenarioPassengerData().setSquad2Image(null);
			        	}			        	
			        } 
			     }); 
			 group.addActor(unitCloneImage); 			 
		 }	  			
	}	
	
	/**
	 * Same pattern for support weapons; cloneSupportWeapon may refuse and show a message, in which
	 * case nothing is added.
	 */
	private void addWeaponListenerCode(final int weaponSlot,final Image weaponSlotImage) {
		final Image supportWeaponImage = cloneSupportWeapon(weaponSlot); 
		if(supportWeaponImage!=null) {
			supportWeaponImage.setPosition(Math.round(weaponSlotImage.getX()), Math.round(weaponSlotImage.getY()-4)); 
			supportWeaponImage.addListener(new ClickListener(Buttons.LEFT) {
		        @Override
		        public void clicked(InputEvent event, float x, float y) { 
		        	SoundsManager.getInstance().playMouseClick();  
		        	supportWeaponImage.remove();
		        	// Slot 0 clears the first weapon pair, any other value the second.
		        	if(weaponSlot==0) {
		        		vehicle.getScenarioPassengerData().setWeaponID(null);
						vehicle.getScenarioPassengerData().setWeaponImage(null);
		        	}else{		        	
		        		vehicle.getScenarioPassengerData().setWeapon2ID(null);
						vehicle.getScenarioPassengerData().setWeapon2Image(null);
		        	}	
		        }	       
		     }); 
			group.addActor(supportWeaponImage); 						
		}	 
	}	
	
	/**
	 * The gun slot has one position, so there is no slot number; cloneGun fills the single gun ID
	 * and image pair.
	 */
	private void addGunListenerCode(final Image gunImage) {
		
		final Image ATgunImage = cloneGun();
		if(ATgunImage!=null) {
			// Shifted 23 px left and down from the slot's corner, the same offset
			// initializeLoadGunImage uses for a loaded gun.
			ATgunImage.setPosition(Math.round(gunImage.getX()-23), Math.round(gunImage.getY()-23)); 
			ATgunImage.addListener(new ClickListener(Buttons.LEFT) {
		        @Override
		        public void clicked(InputEvent event, float x, float y) { 
		        	SoundsManager.getInstance().playMouseClick(); 
		        	ATgunImage.remove();
		        	vehicle.getScenarioPassengerData().setGunID(null);
					vehicle.getScenarioPassengerData().setGunImage(null);
		        }	       
		     }); 
			group.addActor(ATgunImage);		
			// The copy is added after close and starts near background x-1, y+9, while close spans
			// x+2 to x+43 and y+2 to y+31, so a copy wider than about 3 px covers it; raising
			// close keeps it clickable.
			close.setZIndex(999);
		}	 
	}	
	/********end*********/
	
	private void initializeBackGroundImage(int count,int totalNumber) {
		backGround = new Image();
		backGround.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("t2"))));   
        backGround.setWidth(425);
        backGround.setHeight(337);
        if(totalNumber>1) {
        	backGround.setPosition((Gdx.graphics.getWidth()/2)-backGround.getWidth()+(425*count),(Gdx.graphics.getHeight()/2)-backGround.getHeight()/2);         	
		}else{
	        backGround.setPosition((Gdx.graphics.getWidth()/2)-backGround.getWidth()/2,(Gdx.graphics.getHeight()/2)-backGround.getHeight()/2); 
		} 
        group.addActor(backGround);         
	}
	
	/**
	 * Puts the close button in the background's lower-left corner, 2 px in from each edge.
	 */
	private void initializeCloseImage() {
		close = new Image();
		close.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("close"))));   
        close.setWidth(41);
        close.setHeight(29);
        close.setPosition(backGround.getX()+2,backGround.getY()+2);                 
        close.addListener(new ClickListener() { 
             @Override
             public void clicked(InputEvent event, float x, float y) { 
            	 SoundsManager.getInstance().playMouseClick();            	 
            	 // If validation fails, a message is shown and the panel stays open with the
            	 // vehicle on it.
            	 if(validateSupportWeapon()) {
            		 // vehicle is null after a left-click delete, and then there is nothing to
            		 // return to the map.
            		 if((vehicle!=null)) {
                     	 vehicle.remove();
                     	 // The vehicle leaves the group, gets back its saved map coordinates and
                     	 // is then added to the vehicles stage, so it reappears where it was
                     	 // before populate.
                     	 vehicle.setPosition(mapPosition.x, mapPosition.y); 
                     	 stateEngine.getEditorScreen().getVehiclesStage().addActor(vehicle);
                          group.remove();
                          group.clear(); 
                          disposeObserver();
                     }
            	 }                	 
            }	       
         });		 
		group.addActor(close);
        
	}
	
	/**
	 * Builds the first leader slot at background offset (194, 221); the second column repeats the
	 * slots at x offset 302.
	 */
	private void initializeLoadLeaderImage() {
		loadLeaderImage = new Image();
		loadLeaderImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadleader"))));   
		loadLeaderImage.setWidth(100);
		loadLeaderImage.setHeight(100);
		loadLeaderImage.setPosition(Math.round(backGround.getX()+194),Math.round(backGround.getY()+221));  
        loadLeaderImage.addListener(new ClickListener() { 
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	SoundsManager.getInstance().playMouseClick(); 
            	addLeaderListenerCode(0,loadLeaderImage);            	
            }	       
        });         
        group.addActor(loadLeaderImage);			
		// A leader already in the passenger data is shown 4 px below the slot, so reopening the
		// panel shows what was loaded.
		if(vehicle.getScenarioPassengerData().getLeaderImage()!=null) {
			vehicle.getScenarioPassengerData().getLeaderImage().setPosition(Math.round(backGround.getX()+194),Math.round(backGround.getY()+221-4));
			group.addActor(vehicle.getScenarioPassengerData().getLeaderImage());			
		}			
	}
	
	/**
	 * First squad slot, at background offset (194, 118).
	 */
	private void initializeLoadUnitImage() {
		loadUnitImage = new Image();
		loadUnitImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadunit"))));   
		loadUnitImage.setWidth(100);
		loadUnitImage.setHeight(100);
        loadUnitImage.setPosition(Math.round(backGround.getX()+194),Math.round(backGround.getY()+118)); 
        loadUnitImage.addListener(new ClickListener() { 
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	if(!event.getType().equals("touchUp")) {
            		SoundsManager.getInstance().playMouseClick(); 
                	addUnitListenerCode(0,loadUnitImage);   
            	}            	
            }	       
        });         
        group.addActor(loadUnitImage);			
		// A squad already in the passenger data is redrawn over the slot with the same 4 px drop.
		if(vehicle.getScenarioPassengerData().getSquadImage()!=null) {
			vehicle.getScenarioPassengerData().getSquadImage().setPosition(Math.round(backGround.getX()+194),Math.round(backGround.getY()+118-4));
			group.addActor(vehicle.getScenarioPassengerData().getSquadImage());			
		}			
	}	
	
	/**
	 * First weapon slot, at background offset (194, 13), the bottom row.
	 */
	private void initializeLoadWeaponImage() {
		loadWeaponImage = new Image();
		loadWeaponImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadweapon"))));   
		loadWeaponImage.setWidth(100);
		loadWeaponImage.setHeight(100);
		loadWeaponImage.setPosition(Math.round(backGround.getX()+194),Math.round(backGround.getY()+13));  
        loadWeaponImage.addListener(new ClickListener() { 
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	if(!event.getType().equals("touchUp")) {
            		SoundsManager.getInstance().playMouseClick(); 
                	addWeaponListenerCode(0,loadWeaponImage);
            	}            	         	
            }	       
        });         
        group.addActor(loadWeaponImage);			
		if(vehicle.getScenarioPassengerData().getWeaponImage()!=null) {
			vehicle.getScenarioPassengerData().getWeaponImage().setPosition(Math.round(backGround.getX()+194),Math.round(backGround.getY()+13-4));
			group.addActor(vehicle.getScenarioPassengerData().getWeaponImage());			
		}			
	}
	
	/**
	 * Second leader slot, filling the Leader2 fields through slot number 1.
	 */
	private void initializeLoadLeader2Image() {
		loadLeaderImage2 = new Image();
		loadLeaderImage2.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadleader"))));   
		loadLeaderImage2.setWidth(100);
		loadLeaderImage2.setHeight(100);
		loadLeaderImage2.setPosition(Math.round(backGround.getX()+302),Math.round(backGround.getY()+221));  
        loadLeaderImage2.addListener(new ClickListener() { 
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	if(!event.getType().equals("touchUp")) {
            		SoundsManager.getInstance().playMouseClick(); 
                	addLeaderListenerCode(1,loadLeaderImage2);  
            	}             	
            }	       
        });         
        group.addActor(loadLeaderImage2);			
		if(vehicle.getScenarioPassengerData().getLeader2Image()!=null) {
			vehicle.getScenarioPassengerData().getLeader2Image().setPosition(Math.round(backGround.getX()+302),Math.round(backGround.getY()+221-4));
			group.addActor(vehicle.getScenarioPassengerData().getLeader2Image());			
		}			
	}
	
	/**
	 * Second squad slot, filling the Squad2 fields through slot number 1.
	 */
	private void initializeLoadUnit2Image() {
		loadUnitImage2 = new Image();
		loadUnitImage2.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadunit"))));   
		loadUnitImage2.setWidth(100);
		loadUnitImage2.setHeight(100);
		loadUnitImage2.setPosition(Math.round(backGround.getX()+302),Math.round(backGround.getY()+118));  
        loadUnitImage2.addListener(new ClickListener() { 
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	if(!event.getType().equals("touchUp")) {
            		SoundsManager.getInstance().playMouseClick(); 
                	addUnitListenerCode(1,loadUnitImage2);    
            	}             	
            }	       
        });         
        group.addActor(loadUnitImage2);			
		if(vehicle.getScenarioPassengerData().getSquad2Image()!=null) {
			vehicle.getScenarioPassengerData().getSquad2Image().setPosition(Math.round(backGround.getX()+302),Math.round(backGround.getY()+118-4));
			group.addActor(vehicle.getScenarioPassengerData().getSquad2Image());			
		}			
	}
	
	/**
	 * Second weapon slot, filling the Weapon2 fields through slot number 1.
	 */
	private void initializeLoadWeapon2Image() {
		loadWeaponImage2 = new Image();
		loadWeaponImage2.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadweapon"))));   
		loadWeaponImage2.setWidth(100);
		loadWeaponImage2.setHeight(100);
		loadWeaponImage2.setPosition(Math.round(backGround.getX()+302),Math.round(backGround.getY()+13));  
        loadWeaponImage2.addListener(new ClickListener() { 
            @Override
            public void clicked(InputEvent event, float x, float y) {            	
            	if(!event.getType().equals("touchUp")) {
            		SoundsManager.getInstance().playMouseClick(); 
                	addWeaponListenerCode(1,loadWeaponImage2);
            	}	
            }	       
        });         
        group.addActor(loadWeaponImage2);			
		if(vehicle.getScenarioPassengerData().getWeapon2Image()!=null) {
			vehicle.getScenarioPassengerData().getWeapon2Image().setPosition(Math.round(backGround.getX()+302),Math.round(backGround.getY()+13-4));
			group.addActor(vehicle.getScenarioPassengerData().getWeapon2Image());			
		}			
	}	
	
	/**
	 * The gun slot is a 118 px square at background offset (22, 32), below where populate puts the
	 * vehicle.
	 */
	private void initializeLoadGunImage() {
		loadGunImage = new Image();
		loadGunImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("loadgun"))));   
		loadGunImage.setWidth(118);
		loadGunImage.setHeight(118);
		loadGunImage.setPosition(Math.round(backGround.getX()+22),Math.round(backGround.getY()+32));  
        loadGunImage.addListener(new ClickListener() { 
            @Override
            public void clicked(InputEvent event, float x, float y) { 
            	if(!event.getType().equals("touchUp")) {
            		SoundsManager.getInstance().playMouseClick(); 
                	addGunListenerCode(loadGunImage);
            	}            	
            }	       
        });        
        group.addActor(loadGunImage);        
		// A loaded gun is redrawn 23 px left and down from the slot corner, matching
		// addGunListenerCode.
		if(vehicle.getScenarioPassengerData().getGunImage()!=null) {			
			vehicle.getScenarioPassengerData().getGunImage().setPosition(Math.round(loadGunImage.getX()-23),Math.round(loadGunImage.getY()-23));			
			group.addActor(vehicle.getScenarioPassengerData().getGunImage());		
		}		
	}
	
	/**
	 * A 24 px icon at background offset (160, 160) beside the vehicle; it carries no listener, as
	 * turning is done by right-clicking the vehicle.
	 */
	private void initializeRotateImage() {
		rotateImage = new Image();
		rotateImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("rotate"))));    
		rotateImage.setWidth(24);
		rotateImage.setHeight(24);
		rotateImage.setPosition(Math.round(backGround.getX())+160,Math.round(backGround.getY())+160); 	
        group.addActor(rotateImage);
	}

	/**
	 * Reports the flag set by populate or setVisible, not whether the group is actually shown.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	
	/**
	 * Takes the support weapon selected in the side panel; returns null without a message when
	 * none is selected or its nationality differs from the vehicle's alignment.
	 */
	private Image cloneSupportWeapon(int weaponSlot) {
		Image image = null;		
		if(stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon()!=null) { 
			if(((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).getAlignment().getNationalityName().equals(vehicle.getAlignment())) { 
				// Slot 0 checks the first squad and leader, slot 1 the second pair. Example: a
				// weapon that is neither light nor expendable into slot 1 with only Leader2 set
				// shows "invalidweapon" and returns null; with Squad2 set it is accepted.
				if(weaponSlot==0) { 
					if(vehicle.getScenarioPassengerData().getSquadID()==null && vehicle.getScenarioPassengerData().getLeaderID()==null) {
						ScenarioEditorMessagePopUp.getInstance().updateText("unassignedweapon");
						return image;
					}else if(vehicle.getScenarioPassengerData().getSquadID()==null && vehicle.getScenarioPassengerData().getLeaderID()!=null && !((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).isLightWeapon() 
							 && !((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).isExpendableWeapon()) {
						ScenarioEditorMessagePopUp.getInstance().updateText("invalidweapon");    		
						return image;
					}					
				}else{
					if(vehicle.getScenarioPassengerData().getSquad2ID()==null && vehicle.getScenarioPassengerData().getLeader2ID()==null) {
						ScenarioEditorMessagePopUp.getInstance().updateText("unassignedweapon");
						return image;
					}else if(vehicle.getScenarioPassengerData().getSquad2ID()==null && vehicle.getScenarioPassengerData().getLeader2ID()!=null && !((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).isLightWeapon() 
							 && !((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).isExpendableWeapon()) {
						ScenarioEditorMessagePopUp.getInstance().updateText("invalidweapon");    		
						return image;
					}						
				}			
				// The weapon ID serves as asset key, image name and stored slot value, while the
				// image's user object keeps the SupportWeapon itself.
				String displayValue = ((SupportWeapon)stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject()).getID();				
				image = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(displayValue)));  		
				image.setName(displayValue); 
				image.setUserObject(stateEngine.getEditorScreen().getScenarioEditorSidePanel().getSupportWeapon().getUserObject());			
				// Writing the slot replaces any weapon ID and image it held before.
				if(weaponSlot==0) { 
					vehicle.getScenarioPassengerData().setWeaponID(displayValue);
					vehicle.getScenarioPassengerData().setWeaponImage(image);
				}else{
					vehicle.getScenarioPassengerData().setWeapon2ID(displayValue);
					vehicle.getScenarioPassengerData().setWeapon2Image(image);
				}   				 	
				return image;				
			}else{
				return image;
			} 			
		}else{
			return image;
		}
		
	}

	/**
	 * Accepts only a selected editor unit that is a leader of the vehicle's alignment and that the
	 * placement rules don't report as already placed; otherwise returns null and records nothing.
	 */
	private Image cloneLeader(int leaderSlot) {						
		Image image = null;
		if(ScenarioDATA.getInstance().getScenarioEditorUnit()!=null) {
			if(ScenarioDATA.getInstance().getScenarioEditorUnit().isLeader()) {				
				if(ScenarioDATA.getInstance().getScenarioEditorUnit().getAlignment().equals(vehicle.getAlignment())) {
					String displayValue = ScenarioDATA.getInstance().getScenarioEditorUnit().getfileID();
					// A leader already placed leaves the slot unchanged, with no message.
					if(stateEngine.getEditorScreen().getScenarioEditorPlacementRules().leaderAlreadyPlaced(displayValue)) {
						return image;
					}					
					// fileID is used as the units asset key, the image name and the stored leader
					// ID.
					image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));         						
					image.setName(displayValue);
					image.setUserObject(ScenarioDATA.getInstance().getScenarioEditorUnit().getUserObject());
					if(leaderSlot==0) {
						vehicle.getScenarioPassengerData().setLeaderID(displayValue);
						vehicle.getScenarioPassengerData().setLeaderImage(image);	
					}else{
						vehicle.getScenarioPassengerData().setLeader2ID(displayValue);
						vehicle.getScenarioPassengerData().setLeader2Image(image);							
					}					
					return image;
				}
			}else{
				return image;
			}
		}else{
			return image;
		}
		// Reached when the leader's alignment differs from the vehicle's.
		return image;		
	}	

	/**
	 * Like cloneLeader for non-leader units, but with no already-placed check, so the same squad
	 * may fill both slots.
	 */
	private Image cloneUnit(int unitSlot) {
		Image image = null;
		if(ScenarioDATA.getInstance().getScenarioEditorUnit()!=null) { 
			if(!ScenarioDATA.getInstance().getScenarioEditorUnit().isLeader()) {				
				if(ScenarioDATA.getInstance().getScenarioEditorUnit().getAlignment().equals(vehicle.getAlignment())) {		
					String displayValue = ScenarioDATA.getInstance().getScenarioEditorUnit().getfileID();	
					image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));  		
					image.setName(displayValue);	
					image.setUserObject(ScenarioDATA.getInstance().getScenarioEditorUnit().getUserObject());			 
					  
					if(unitSlot==0) {
						vehicle.getScenarioPassengerData().setSquadID(displayValue);
						vehicle.getScenarioPassengerData().setSquadImage(image);
					}else{
						vehicle.getScenarioPassengerData().setSquad2ID(displayValue);
						vehicle.getScenarioPassengerData().setSquad2Image(image);							
					}   
					return image;
				}
			}else{
				return image;
			}
		}else{
			return image;
		}
		return image;		
	}
	
	/**
	 * Loads the selected gun when its alignment matches the vehicle; the texture key is the file
	 * ID with ".1" appended, while the stored gun ID and image name keep the bare file ID.
	 */
	private Image cloneGun() {
		Image image = null;
		if(ScenarioDATA.getInstance().getScenarioEditorGun()!=null) { 
			if(ScenarioDATA.getInstance().getScenarioEditorGun().getAlignment().equals(vehicle.getAlignment())) {				
				String displayValue = ScenarioDATA.getInstance().getScenarioEditorGun().getFileID();	
				image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue+".1")));  				
				image.setName(displayValue);	
				image.setUserObject(ScenarioDATA.getInstance().getScenarioEditorGun().getUserObject());
								
				vehicle.getScenarioPassengerData().setGunID(displayValue);
				vehicle.getScenarioPassengerData().setGunImage(image);
							
				return image;
			}else{
				return image;
			}		
		}else{
			return image;
		}		
	}	
	
	/**
	 * Runs on both close paths and checks the stored IDs; every failure shows the same
	 * "unassignedweapon" message.
	 */
	private boolean validateSupportWeapon() { 
		boolean valid = true;
		// A weapon ID of "0" counts as no weapon. With the next check, a slot-0 weapon with no squad
		// is rejected unless a leader carries a light or expendable weapon; slot 1 only needs a
		// squad or a leader.
		if(vehicle.getScenarioPassengerData().getSquadID()==null && vehicle.getScenarioPassengerData().getLeaderID()==null && vehicle.getScenarioPassengerData().getWeaponID()!=null && !vehicle.getScenarioPassengerData().getWeaponID().equals("0")) {
			valid = false;
		}
		// Example: no squad, a leader, and weapon "W" whose template is neither light nor
		// expendable make valid false; an ID missing from the templates fails too, since
		// isLightOrExpendable then returns false.
		if(vehicle.getScenarioPassengerData().getSquadID()==null && vehicle.getScenarioPassengerData().getLeaderID()!=null && vehicle.getScenarioPassengerData().getWeaponID()!=null && !vehicle.getScenarioPassengerData().getWeaponID().equals("0")
				&& !isLightOrExpendable(vehicle.getScenarioPassengerData().getWeaponID())) {
			valid = false;
		}
		// Slot 1 gets only the squad-or-leader check here, with no light or expendable rule.
		if(vehicle.getScenarioPassengerData().getSquad2ID()==null && vehicle.getScenarioPassengerData().getLeader2ID()==null && vehicle.getScenarioPassengerData().getWeapon2ID()!=null && !vehicle.getScenarioPassengerData().getWeapon2ID().equals("0")) {
			valid = false;
		}
		if(!valid) {
			ScenarioEditorMessagePopUp.getInstance().updateText("unassignedweapon");
		}		
		return valid;
	}	

	/**
	 * True when the weapon ID names a light or expendable support weapon.
	 */
	private boolean isLightOrExpendable(String weaponID) {
		// Looks the ID up in the editor's weapon templates; an unknown ID gives false.
		SupportWeapon weapon = ScenarioEditorTemplates.getInstance().getWeaponTemplates().get(weaponID);
		return weapon!=null && (weapon.isLightWeapon() || weapon.isExpendableWeapon());
	}

	@Override
	public void update(Observable observable, Object object) {		
		if (object instanceof ScenarioEditorMessagePackage) {
            EventMessages eventMessages = ((ScenarioEditorMessagePackage)object).getEventMessage();
            switch (eventMessages) {   
            	case HIDE_SCENARIO_EDITOR_SUPPORT_POPUP:            
	        		// Same restore as the close button: a failed validation keeps the panel and
	        		// shows the message, and a null vehicle means nothing happens.
	        		if((vehicle!=null) && validateSupportWeapon()) { 
	                	 vehicle.remove();
	                	 vehicle.setPosition(mapPosition.x,mapPosition.y);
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
