/*
 * Resolves anti-personnel fire between stacks on the hex map and applies the resulting casualty
 * points to infantry, transports and guns. combat() checks that the attack is allowed, and
 * startCombat() builds the CombatModifiers from terrain, the attacker and line of sight.
 * startCombat() then schedules FINISHED_TIMER, and update() answers it with rollDice(). rollDice()
 * rolls 2d6, adds the modifiers, clamps the total to 2..12 and looks up casualty points in
 * CombatTables. Those points are applied at once, or on FINISHED_DIE_ROLL when dice effects are
 * shown. The results handlers all spend the shared combatResult field, and each results path ends
 * by clearing attackingStack and sending a finish event. Fire lane attacks take a separate entry
 * through startFireLaneAttack() and the FIRE_LANE_ATTACK message, with a fixed firepower of 4.
 */
package com.norroren.valorandvictory.Combat;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.FiringLane;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MouseImage;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;
import com.norroren.valorandvictory.Units.Targets.TargetType;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Utilities.CenterScreen;

import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * Registers itself with EventNotifier so that timer, die-roll and fire-lane messages reach
 * update(); the attack state lives in fields shared by every results method.
 */
public class Combat implements Observer {
	private final StateEngine stateEngine;
	private CombatModifiers	combatModifiers;
	/**
	 * Casualty points still to be spent; each apply method lowers it as it pins, reduces or
	 * destroys, and some paths let it fall below zero before clamping.
	 */
	private int  combatResult;
	/**
	 * Unmodified 2d6 total of the last roll, shown in the combat popup.
	 */
	private int diceResult;
	private final CombatTables 	combatTables;
	private BaseStack attackingStack;
	private Target defendingTarget;
	/**
	 * Null means the current defender is not infantry; isDefenderInfantry() and the opportunity
	 * fire results rely on this.
	 */
	private UnitStack defendingStack;
	private VehicleStack defendingGun;
	private VehicleStack defendingTransport;
	private boolean startedCombat = false;
	/**
	 * Prefix for every log line written by this class.
	 */
	private String tag = "Combat::";
	private I18NBundle i18NBundle;
	private long soundID;
	private Array<Long> soundIDs;
	private long soundDieID;
	/**
	 * True while a fire lane attack is resolving; it chooses the finish event and keeps expendable
	 * weapons from being removed.
	 */
	private boolean fireLaneAttack = false;
	
	/**
	 * GameMenuLoader.instance must already exist, since its localization is read here.
	 */
	public Combat(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		combatTables = new CombatTables();
		EventNotifier.getInstance().addObserver(this);
		Logger.getInstance().writeLogs(tag+"Combat Initialized");
		i18NBundle = GameMenuLoader.instance.localization;
	}
	
	/**
	 * The defender is cast to UnitStack, so only an infantry stack may be passed; TargetManager
	 * wraps it as a Target for the other overload.
	 */
	public void combat(BaseStack attackingStack, BaseStack defendingStack, boolean isOpportunityFire) {
		this.defendingStack = (UnitStack)defendingStack;
		TargetManager manager = new TargetManager(stateEngine);
		Target target = manager.getTargetFromStack(attackingStack, defendingStack);
		combat(attackingStack, target, isOpportunityFire);
		MouseImage.getInstance().mouseImageReset();
	}	
	
	/**
	 * AP combat is switched on first, because update() ignores combat messages unless
	 * stateEngine.isAPCombat() is true.
	 */
	public void combat(BaseStack attackingStack, Target target, boolean isOpportunityFire) {
		stateEngine.startAPCombat();
		defendingTarget = target;
		defendingStack = target.getInfantryStack();
		Hex defenderHex = stateEngine.getHexLayer().getHexFromHexLocation(target.getHexLocation());
        Hex attackerHex = stateEngine.getHexLayer().getHexFromHexLocation(attackingStack.getHexLocation());
        // When the AI is the current player, the view is centred on the attacker so the human can
        // watch the shot.
        if (stateEngine.getCurrentPlayer().equals(stateEngine.getAINationality().getNationalityName())) {
            CenterScreen.getInstance().start(attackerHex, stateEngine);
        }

        // In a defensive fire phase with an AI in the game and a human as current player, the view
        // is likewise centred on the attacker.
        if ((stateEngine.getPhase().equals(Phase.AXIS_DEFENSIVE_FIRE_PHASE) ||
        	stateEngine.getPhase().equals(Phase.ALLIED_DEFENSIVE_FIRE_PHASE)) && 
        	!stateEngine.getAINationality().equals(Nationality.NONE) &&
        	!stateEngine.getCurrentPlayer().equals(stateEngine.getAINationality().getNationalityName())) {
        	CenterScreen.getInstance().start(attackerHex, stateEngine);
		}
        
        // Fire goes ahead only if the stack has units able to fire, has not attacked this hex
        // already, has line of sight to it and has units selected.
        if (attackingStack.hasUnitsAvailableToFire() &&
        	!attackingStack.getUnitStackProperties().getHexesAttacked().contains(defenderHex.getHexCoords()) &&
        	stateEngine.getHexLayer().getLineOfSight().isLOS(attackerHex.getHexCoords(), defenderHex.getHexCoords()) &&
        	attackingStack.hasSelectedUnits()) {
        	// Recording the hex keeps this stack from attacking the same target hex again.
        	attackingStack.getUnitStackProperties().getHexesAttacked().add(target.getHexLocation());
        	stateEngine.getCombat().startCombat(attackingStack, target, isOpportunityFire);
		}
	}
	
	/**
	 * Infantry defender is signalled only by a non-null defendingStack; wipe-outs and non-infantry
	 * fire lane targets leave it null.
	 */
	private boolean isDefenderInfantry() {
		return defendingStack != null;
	}
	
	/**
	 * When no selected unit in range adds firepower, nothing further happens: no effects, no popup
	 * and no FINISHED_TIMER, so no dice are rolled.
	 */
	public void startCombat(BaseStack attackingStack, Target target, boolean isOpportunityFire) {
		String hexLocation = target.getHexLocation();
		stateEngine.getRecorder().recordAttack(attackingStack.getHexLocation(),target.getHexLocation());
		diceResult = 0;
		stateEngine.getHudUI().getCombatPopUp().resetDiceResults(diceResult);
		combatModifiers = new CombatModifiers();
		float attackRange = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()), 
												  stateEngine.getHexLayer().getHexes().get(target.getHexLocation()));
		// find units that cannot fire because of range
		attackingStack.deselectUnitsNotInRange(attackRange);
		// Bearing from attacker to target; it feeds firepower and, for vehicles, the weapon sound
		// chosen.
		int facing = stateEngine.getHexLayer().getBearing(attackingStack.getHexLocation(), hexLocation);
		combatModifiers.setAPFP(attackingStack.getStackSelectedUnitsAPFP(attackRange, facing));
		if (combatModifiers.getAPFP() > 0) {
			if (isOpportunityFire) {
				// Only the first stack of the target is checked for assault movement, and a hit
				// gives +1 to the roll.
				if (target.getStack(0).getUnitStackProperties().isAssaultMove()) {
					// Opportunity fire at moving assault move
	    			combatModifiers.setAssaultMovement(true);
	    			combatModifiers.setAssaultMovementModifier(1);
				}
			}
			// Stored only once firepower is positive; every results method reads this field.
			this.attackingStack = attackingStack;
			// Gun stacks, vehicle stacks and the rest each get their own firing effect and sound;
			// a vehicle shows a muzzle flash only when it has an AT firepower rating.
			if (attackingStack.isGunStack()) {
			   stateEngine.getEffectsManager().startMuzzleFlash(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()));
			   soundID = SoundsManager.getInstance().playSound("VV_SFX_Weapons_Armour-Fire",false);
			} 
			else if (attackingStack.isVehicleStack()) {
				if (attackingStack.getStackATFP() != ATFPRating.NONE) {
				   stateEngine.getEffectsManager().startMuzzleFlash(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()));
				}
				stateEngine.getEffectsManager().startGunFiringEffect(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()), 
																	 stateEngine.getHexLayer().getHexes().get(hexLocation));
				soundID = SoundsManager.getInstance().playSound(attackingStack.getWeaponSound(facing),false);
			}
			else {
				stateEngine.getEffectsManager().startGunFiringEffect(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()), 
																	 stateEngine.getHexLayer().getHexes().get(hexLocation));
				soundID = SoundsManager.getInstance().playSound(attackingStack.getWeaponSound(), false);
			}
			if (isMG()) {
				// Machine gun flash effect
				stateEngine.getEffectsManager().startMGFlash(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()));
			}		
			// The line of sight check runs before checkLOSModifiers near the end of this method,
			// which adds the line-of-sight modifiers.
			stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()), 
																stateEngine.getHexLayer().getHexes().get(hexLocation));
			
			// Terrain checks add to the roll: building +3, woods +2, trench +2, sandbags +2,
			// foxholes +1, bunker +3, stream +1. They are cumulative, so a building in woods gives
			// +5.
			if (stateEngine.getHexLayer().getHexes().get(hexLocation).isBuilding()) {
				combatModifiers.setBuilding(true);
				combatModifiers.setBuildingModifier(3);
			}
			if (stateEngine.getHexLayer().getHexes().get(hexLocation).isWoods()) {
				combatModifiers.setWoods(true);
				combatModifiers.setWoodsModifier(2);
			}
			if (stateEngine.getHexLayer().getHexes().get(hexLocation).isTrench()) {
				combatModifiers.setTrench(true);
				combatModifiers.setTrenchModifier(2);
			}
			if (stateEngine.getHexLayer().getHexes().get(hexLocation).isSandBags()) {
				combatModifiers.setSandBags(true);
				combatModifiers.setSandBagsModifier(2);
			}
			if (stateEngine.getHexLayer().getHexes().get(hexLocation).isFoxholes()) {
				combatModifiers.setFoxholes(true);
				combatModifiers.setFoxholesModifier(1);
			}
			if (stateEngine.getHexLayer().getHexes().get(hexLocation).isBunker()) {
				combatModifiers.setBunker(true);
				combatModifiers.setBunkerModifier(3);
			}
			if (stateEngine.getHexLayer().getHexes().get(hexLocation).isStream()) {
				combatModifiers.setStream(true);
				combatModifiers.setStreamModifier(1);
			}
			// Infantry attackers supply a leader modifier and grenades, and barbed wire in the
			// attacker's own hex adds +1; transports supply only a leader modifier.
			if (attackingStack.isInfantryStack()) {
				UnitStack stack = (UnitStack)attackingStack;
				combatModifiers.setLeaderModifier(stack.getLeaderModifier());
				combatModifiers.setAttackerGrenadeCount(stack.getTotalGrenadesInUse());
				
				if (stateEngine.getHexLayer().getHexes().get(stack.getHexLocation()).isBarbedWire()) {
					combatModifiers.setBarbedwire(true);
					combatModifiers.setBarbwireModifier(1);
				}
			} else if (attackingStack.isTransportStack()) {
				VehicleStack vehicle = (VehicleStack)attackingStack;
				combatModifiers.setLeaderModifier(vehicle.getLeaderModifier());
			}
			
			combatModifiers = stateEngine.getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, isOpportunityFire);
			stateEngine.getHudUI().getCombatPopUp().show(combatModifiers);
			// Delayed by the combat speed setting, FINISHED_TIMER lets the popup be seen before
			// update() calls rollDice().
			EventNotifier.getInstance().sendNotification(stateEngine.getGameProperties().getCombatSpeed(), EventMessages.FINISHED_TIMER);
		}
	}
	
	/**
	 * Leader and opportunity fire values are subtracted and all others added. For example, woods 2
	 * plus building 3 with a leader of 1 gives 4, so higher totals mean worse cover for the
	 * defender. The fire lane crossfire modifier is not part of this sum.
	 */
	private int getCombatModifiers() {
		int combatTotal = combatModifiers.getAssaultMovementModifier()+
						  combatModifiers.getCropsLOS()+
						  combatModifiers.getWallLOS()+
						  combatModifiers.getOrchardLOS()+
						  combatModifiers.getHaystackLOS()+
						  combatModifiers.getTrenchModifier()+
						  combatModifiers.getSandBagsModifier()+
						  combatModifiers.getFoxholesModifier()+
						  combatModifiers.getBunkerModifier()+
						  combatModifiers.getStreamModifier()+
						  combatModifiers.getWoodsModifier()+
						  combatModifiers.getSmokeLOSModifier()+
						  combatModifiers.getBuildingModifier()-
						  combatModifiers.getLeaderModifier()-
						  combatModifiers.getOpportunityFire()+
						  combatModifiers.getAttackerGrenadeModifier()+
						  combatModifiers.getBarbwireModifier();
		return combatTotal;
	}
	
	/**
	 * Two separate d6 rolls of 1..6, shown as red and blue dice when dice effects are on, give a
	 * total of 2..12; the local diceResult hides the field.
	 */
	private int getDiceRoll() {
		int diceResult = 0;
		Random diceRoller = new Random();
		diceResult = diceRoller.nextInt(6)+1;
		if (stateEngine.getHudUI().getEffectsPopUp().isDiceEffects()) {
		  soundDieID = SoundsManager.getInstance().playSound("VV_SFX_UI_Dice",false);
		  stateEngine.getEffectsManager().startRedDiceEffect(diceResult);
		}
		int die = diceRoller.nextInt(6)+1;
		if (stateEngine.getHudUI().getEffectsPopUp().isDiceEffects()) {
		  stateEngine.getEffectsManager().startBlueDiceEffect(die);
		}
		diceResult = diceResult + die;
		Logger.getInstance().writeLogs(tag+"Dice Roll Total: "+diceResult);
		return diceResult;
	}
	
	/**
	 * Clamps to the 2..12 range of the table. A roll of 11 with +4 gives 12 instead of 15, and a
	 * roll of 3 with -2 gives 2 instead of 1.
	 */
	private int getModifiedDiceRoll(int diceRoll, int modifiers) {
		int modifiedDiceRoll = diceRoll;
		modifiedDiceRoll = modifiedDiceRoll + modifiers;
		if (modifiedDiceRoll < 2) {
			modifiedDiceRoll	 = 2;
		} else if (modifiedDiceRoll > 12) {
			modifiedDiceRoll	 = 12;
		}
		return modifiedDiceRoll;
	}
	
	/**
	 * With dice effects on, results are not applied here; update() applies them when
	 * FINISHED_DIE_ROLL arrives.
	 */
	private void rollDice() {
		SoundsManager.getInstance().playFirstFire(stateEngine);
		SoundsManager.getInstance().stopAmbientSound();
		Logger.getInstance().writeLogs(tag+"Entered rollDice");
		diceResult = getDiceRoll();
		combatModifiers.setToHitDieRoll(diceResult);
		int combatTotal = getModifiedDiceRoll(diceResult, getCombatModifiers());
		Logger.getInstance().writeLogs(tag+"combatTotal: "+combatTotal);
		// Table lookup by modified total and attacker firepower gives the casualty points to
		// spend.
		combatResult = combatTables.APCombatTable(combatTotal, combatModifiers.getAPFP());
		stateEngine.getEffectsManager().stopGunFiringEffect();
		if (!stateEngine.getHudUI().getEffectsPopUp().isDiceEffects()) {
    		// Phase picks the handler: defensive fire, move phase (opportunity fire) or ordinary
    		// fire.
    		if (stateEngine.getPhase().isDefensiveFirePhase()) {
    			combatResultsDefensiveFire();
    		} else if (stateEngine.getPhase().isMovePhase()) {
    			combatResultsOpportunityFire();
    		} else {
    			combatResults();
    		}
		}
	}
	
	/**
	 * Applies results in an ordinary fire phase; it needs attackingStack and defendingTarget set
	 * by startCombat().
	 */
	private void combatResults() {
		SoundsManager.getInstance().stopPlayingSound(soundID);
		// Gun and AFV stacks with AT firepower show an explosion on the target hex in place of the
		// stopped firing sound.
		if (attackingStack.isGunStack() || attackingStack.isAFVStack()) {
			if (attackingStack.getStackATFP() != ATFPRating.NONE) {
			   stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(defendingTarget.getHexLocation()));
			   soundID = SoundsManager.getInstance().playExplosion();
			}
		}
		stateEngine.getHudUI().getCombatPopUp().showDiceResults(diceResult, getCombatModifiers());
		stateEngine.getPlayerController().getPlayerMovePhase().setOpportunityFire(false);
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers); 
		// Casualty points are shown before they are spent, so the popup reports the full result.
		combatModifiers.setCasualtyPoints(combatResult);
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers);
        
        int targetStacks = defendingTarget.numberOfStacks();
        // Casualty points carry from stack to stack in the target's order, and the loop stops once
        // they run out. For example, 3 points fully absorbed by the first infantry stack leave
        // later stacks untouched.
        for (int currentStack = 0; currentStack < targetStacks && combatResult > 0; currentStack++) {
			if (defendingTarget.getStack(currentStack).isInfantryStack()) {
				defendingStack = (UnitStack)defendingTarget.getStack(currentStack);
				applyCombatResultsToInfantry();
			} else if (defendingTarget.getStack(currentStack).isTransportStack()) {
				defendingTransport = (VehicleStack)defendingTarget.getStack(currentStack);
				applyCombatResultsToTransport();
			} else {
				defendingGun = (VehicleStack)defendingTarget.getStack(currentStack);
				applyCombatResultsToGun(false);
			}			
		}
		attackingStack.markSelectedUnitsAsFired();
		removeSelectedExpendableWeapons();
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers);
		stateEngine.getHudUI().getUnitSelection().hide();
		// Clearing the attacker ends this combat; the finish event is delayed for the AI by
		// fireEvent().
		attackingStack = null;
        stateEngine.disableUserInput(false);
        fireEvent(EventMessages.FINISHED_COMBAT);
     }
	
	/**
	 * Only infantry stacks carry expendable weapons; hiding the virtual stack contents refreshes
	 * what is shown for that hex.
	 */
	private void removeSelectedExpendableWeapons() {
		// Remove the expendable weapons used by the selected units
		if (attackingStack.isInfantryStack()) {
			UnitStack unitStack = (UnitStack)attackingStack;
			unitStack.removeSelectedExpendableWeapons();
			stateEngine.getUnitsLayer().getVirtualStackAtHex(unitStack.getHexLocation()).hideContentsOfStack();
		}
	}


	/**
	 * Frontal hits lose one point outside opportunity fire. A gun already pinned is destroyed at
	 * the cost of its casualty rating, and an unpinned one is destroyed only if the points exceed
	 * that rating, at a cost of rating+1. Otherwise it is pinned for 1 point, and any point left
	 * buys a survival roll. With rating 2 and 3 points it is destroyed, leaving 0; with 2 points
	 * it is pinned, then rolls.
	 */
	private void applyCombatResultsToGun(boolean opportunityFire) {
		int gunCasualtyRating = defendingGun.getTopGunInStack().getCasualtyRating();
		boolean gunKilled = false;
		if (combatResult > 0) {
			// The front arc counts only outside opportunity fire, and only then is the bearing taken.
			// A fire lane attack has no attacking stack to take it from.
			if (!opportunityFire) {
				// Bearing is taken from gun to attacker and tested against the top vehicle's front
				// arc.
				int fireBearing =  stateEngine.getHexLayer().getBearing(defendingGun.getHexLocation(), attackingStack.getHexLocation());
				if (defendingGun.getTopVehicleInStack().isFacingInFrontArc(fireBearing)) {
					 combatResult--;
				}
			 } 
			 // The front-arc reduction happens after the outer check, so a single point on the
			 // front still reaches this branch and pins an unpinned gun.
			 if (defendingGun.getTopGunInStack().isPinned()) {
				 gunKilled = true;
				 combatResult = combatResult - gunCasualtyRating;
			 } else {
				 if (combatResult > gunCasualtyRating) {
					 gunKilled = true;
					 combatResult = combatResult - (gunCasualtyRating + 1);
				 } else {
					// Pinned
					defendingGun.getTopGunInStack().setPinned(true);
					combatResult--;
					stateEngine.getEffectsManager().getCombatIcons().displayPinnedImage(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));
					 if (combatResult > 0) {
						 if (failsSurvivalRoll(gunCasualtyRating)) {
                     	   gunKilled = true;
                         } 
						 combatResult--;
                    }
				 }
			 }
			if (gunKilled) {
				soundID = SoundsManager.getInstance().playSound("VV_SFX_Vehicles_Vehicle-Explosion",false);
			  	stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));
			  	stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));
			  	// Removed from the units layer and from its own display, so the gun no longer
			  	// takes part.
			  	stateEngine.getUnitsLayer().removeStack(defendingGun);
			  	defendingGun.remove();
			  	// After Gun is eliminated, keep any remaining CPs
				if (combatResult < 0) {
				    combatResult = 0;
				}
				// Current stack is cleared, and a human player's move is finished over the allied
				// or axis units depending on whether it is the allied move phase.
				stateEngine.setCurrentStack(null);
				if (stateEngine.isCurrentPlayerHuman()) {
					if (stateEngine.getPhase() == Phase.ALLIED_MOVE_PHASE) {
					   stateEngine.getPlayerController().getPlayerMovePhase().finishMove(stateEngine.getUnitsLayer().getAlliedUnitsInPlay());
					} else {
					   stateEngine.getPlayerController().getPlayerMovePhase().finishMove(stateEngine.getUnitsLayer().getAxisUnitsInPlay());
					}
				}
			} else {
				// Gun survived, show it as pinned
				stateEngine.getEffectsManager().getCombatIcons().displayPinnedImage(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));
			}    
		} else {
			stateEngine.getEffectsManager().getCombatIcons().displayNodamageImage(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));
		}
	}
	
	/**
	 * Kills only while points remain and the d6 exceeds the casualty rating. A rating of 4 dies on
	 * 5 or 6, and a rating of 6 or more never dies.
	 */
	private boolean failsSurvivalRoll(int casualtyRating) {
		boolean unitKilled = false;
		if (combatResult > 0) {
        	Random die = new Random();
        	int roll = die.nextInt(6)+1;
        	if (roll > casualtyRating) {
        		unitKilled = true;
        	}
        }
		return unitKilled;
	}
	
	/**
	 * Spends points on the stack until they run out or the stack is empty. Exactly 1 point pins a
	 * unit. A squad whose drop to half-squad costs no less than the points minus one is reduced
	 * instead of destroyed, and any point left over pins the half-squad. Otherwise a whole unit is
	 * destroyed for its full rating.
	 */
	private void applyCombatResultsToInfantry() {
		Unit unit;
		Unit halfUnit;
		while (combatResult > 0 && combatResult > 0 && defendingStack.getStackCount() > 0) {
			if (combatResult == 1) {
				// Pin a unit
				pinUnit();
			}
			Unit newUnit = null;
			if (combatResult > 0) {
				unit = defendingStack.findLowestPriorityUnit();
				if (unit != null) {
					halfUnit = (Unit) stateEngine.getUnitsLayer().getUnitTemplates().getTemplate(unit.getHalfUnitID());
					// Squad rating 3 and half rating 1 with 3 points: 3-1+1 = 3 >= 3, so it is
					// reduced for 2 points, and the last point pins the half-squad.
					if (halfUnit != null && (unit.getCasualtyRating() - halfUnit.getCasualtyRating() + 1) >= combatResult) {
						// Reduce the squad to a half squad
						combatResult = combatResult - (unit.getCasualtyRating() - halfUnit.getCasualtyRating());
						newUnit = reduceSquadToHalfSquad(defendingStack, unit);
						if (combatResult > 0) {
							// If there is a carry over CP, pin the unit!
							if (newUnit != null) {
								newUnit.setPinned(true);
								combatResult--;
								combatModifiers.setUnitsPinned(true);
							}
						}
						if (defendingStack.getStackCount() > 0) {
							stateEngine.getEffectsManager().getCombatIcons().displayCasualtiesImage(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
							combatModifiers.setCasualties(true);
						}
						// Leaving the loop here means any points left pass to the next target
						// stack rather than to this one.
						break;
					}
				}
			}
			if (combatResult > 0) {
	    		// Squad rating 3 and half rating 1 with 5 points fails the reduce test (3 < 5), so
	    		// a unit is destroyed, points drop by its rating, and the loop continues.
	    		Unit unitToDestroy = defendingStack.findLowestPriorityUnitWithHighestCasualtyRating(true);
	    		if (unitToDestroy != null) {
	    			combatResult = combatResult - unitToDestroy.getCasualtyRating();
	    			destroyUnit(defendingStack, unitToDestroy);
	    			if (defendingStack.getStackCount() > 0) {
	    			   stateEngine.getEffectsManager().getCombatIcons().displayCasualtiesImage(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
	    			   combatModifiers.setCasualties(true);
	    			}
	    		}
    		}
    	}
		// An emptied stack is removed from the layer in fire phases, ends a human's move in move
		// phases, and is nulled so later checks see no infantry defender.
		if (defendingStack.getStackCount() == 0) {
			if (stateEngine.getPhase().isFireOrDefensivePhase()) {
			   stateEngine.getUnitsLayer().removeStack(defendingStack);
			} else if (stateEngine.getPhase().isMovePhase() && stateEngine.isCurrentPlayerHuman()) {
				stateEngine.getPlayerController().getPlayerMovePhase().endMove();
			}
			stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
			defendingStack.remove();
			defendingStack = null;
			stateEngine.setSelectedStack(null);
			combatModifiers.setUnitsWipedOut(true);
		}
	}
	
	/**
	 * Hiding the stack contents refreshes the display after the unit leaves.
	 */
	private void destroyUnit(UnitStack unitStack, Unit unitToDestroy) {
		unitStack.removeUnitFromStack(unitToDestroy.getID());
		unitToDestroy.delete();
		combatModifiers.setUnitsDestroyed(true);
		unitStack.hideContentsOfStack();
	}
	
	/**
	 * The half unit is built from the template named by the squad's half unit ID, and its graphics
	 * are added to the unit stage so it is drawn in place of the deleted squad.
	 */
	private Unit reduceSquadToHalfSquad(UnitStack unitStack, Unit unit) {
		Unit halfUnit = (Unit) stateEngine.getUnitsLayer().getUnitTemplates().getTemplate(unit.getHalfUnitID());
		Unit newUnit = unit.createHalfUnit(halfUnit);
		unitStack.removeUnitFromStack(unit.getID());
		unit.delete();
		stateEngine.getStages().getUnitStage().addActor(newUnit.getUnitGraphics());
		unitStack.addUnitToStack(newUnit);
		unitStack.hideContentsOfStack();
		return newUnit;
	}
	
	/**
	 * Spends one point only if a unit is found; with none, combatResult is unchanged.
	 */
	private void pinUnit() {
		Unit unit = defendingStack.findLowestPriorityUnit();
        if (unit != null) {
            unit.setPinned(true);
            combatResult--;
            stateEngine.getEffectsManager().getCombatIcons().displayPinnedImage(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
            combatModifiers.setUnitsPinned(true);
        }
	}
	
	/**
	 * A transport already pinned is destroyed outright by any point. Otherwise passengers, if any,
	 * absorb points before the vehicle.
	 */
	private void applyCombatResultsToTransport() {
		TransportUnit transport = (TransportUnit)defendingTransport.getTopVehicleInStack();
		if (combatResult > 0) {
			if (transport.isPinned()) {
				eliminateTransport(transport);
			} else {
				if (!transport.hasPassengers()) {
					applyCombatResultsToEmptyTransport(transport);
				} else {
					applyCombatResultsToFullTransport(transport);
				}
				// Newly pinned transports lose all movement, and the turn ends unless passengers
				// remain who can still unload.
				if (transport.isPinned()) {
					// Lose All Movement Points;
					stateEngine.getHexLayer().hideMovementCosts();
					defendingTransport.setMovementPointsRemaining(0);
					if (!defendingTransport.hasPassengers() || !defendingTransport.canUnloadPassengers()) {
						defendingTransport.setTurnFinished();
					}
				}
			}
		}
	}
	
	/**
	 * Leftover points after the passengers go on to the vehicle, and a negative result is clamped
	 * to 0 so the caller's stack loop stops.
	 */
	private void applyCombatResultsToFullTransport(TransportUnit transport) {
		if (combatResult > 0) {
			eliminatePassengers(transport);
		} 
		if (combatResult > 0) {
			applyCombatResultsToEmptyTransport(transport);
		}
		if (combatResult < 0) {
		    combatResult = 0;
		}
	}
	
	/**
	 * Unlike infantry stacks, reducing a passenger does not end the loop, so a half-squad may be
	 * picked again. With 4 points against a passenger of rating 3 and half rating 1, the test
	 * fails (3 < 4) and it is killed, leaving 1. A next passenger like it is reduced, leaving -1,
	 * which stops the loop.
	 */
	private void eliminatePassengers(TransportUnit transport) {
		Unit unit;
		Unit halfUnit;
		boolean hasCombatResultsRemaining = true;
		boolean hasMorePassengers = true;
		boolean casualtiesTaken = false;
		boolean passengerEliminated = false;
		while (hasCombatResultsRemaining && hasMorePassengers) {
			unit = transport.getLowestPriorityPassengerWithHighestCasualtyRating();
			if (unit != null) {
				halfUnit = (Unit) stateEngine.getUnitsLayer().getUnitTemplates().getTemplate(unit.getHalfUnitID());
				casualtiesTaken = true;
				if (halfUnit != null) {
					if ((unit.getCasualtyRating() - halfUnit.getCasualtyRating() + 1) >= combatResult) {
						combatResult = combatResult - (unit.getCasualtyRating() - halfUnit.getCasualtyRating());
						Unit newUnit = unit.createHalfUnit(halfUnit);
						transport.removePassenger(unit);
						unit.delete();
						transport.addPassenger(newUnit);
					} else {
						killPassenger(transport, unit);
						passengerEliminated = true;
					}
				} else {
					killPassenger(transport, unit);
					passengerEliminated = true;
				}
			} else {
				hasMorePassengers = false;
			}
			if (combatResult <= 0) {
				hasCombatResultsRemaining = false;
			}
		}
		if (passengerEliminated) {
			stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage(stateEngine.getHexLayer().getHexes().get(transport.getHexPosition()));
		}
		if (casualtiesTaken) {
			 stateEngine.getEffectsManager().getCombatIcons().displayCasualtiesImage(stateEngine.getHexLayer().getHexes().get(transport.getHexPosition()));
		}
	}
	
	/**
	 * Costs the passenger's full casualty rating.
	 */
	private void killPassenger(TransportUnit transport, Unit unit) {
		combatResult = combatResult - unit.getCasualtyRating();
		combatModifiers.setUnitsDestroyed(true);
		transport.removePassenger(unit);
		unit.delete();
	}
	
	/**
	 * Points at or above the casualty rating destroy the vehicle. A non-AFV below that is pinned
	 * for 1 point, and any point left buys a survival roll. An AFV below its rating takes no
	 * effect. With rating 3 and 2 points it is pinned, leaving 1, and a roll of 4..6 destroys it.
	 */
	private void applyCombatResultsToEmptyTransport(TransportUnit transport) {
		if (combatResult >= transport.getCasualtyRating()) {
			eliminateTransport(transport);					
		} else if (!transport.isAFVType()) {
			transport.setPinned(true);
			combatModifiers.setUnitsPinned(true);
			combatResult--;
			stateEngine.getEffectsManager().getCombatIcons().displayPinnedImage(stateEngine.getHexLayer().getHexes().get(transport.getHexPosition()));
			if (combatResult > 0) {
				if (failsSurvivalRoll(transport.getCasualtyRating())) {
					eliminateTransport(transport);
					combatResult--;
				} 
			}
		} 
		// Casualties are flagged in every case, including an AFV left unharmed.
		combatModifiers.setCasualties(true);
	}
	
	/**
	 * The stack removed is the defendingTransport field, so that field must hold this transport's
	 * stack; combatResult can go negative here.
	 */
	private void eliminateTransport(TransportUnit transport) {
		stateEngine.getUnitsLayer().removeStack(defendingTransport);
		defendingTransport.remove();
		combatModifiers.setUnitsDestroyed(true);
		combatModifiers.setUnitsWipedOut(true);
		combatResult = combatResult - transport.getCasualtyRating();
		stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(transport.getHexPosition()));
		stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage(stateEngine.getHexLayer().getHexes().get(transport.getHexPosition()));
		stateEngine.setCurrentStack(null);
		if (stateEngine.isCurrentPlayerHuman()) {
			if (stateEngine.getPhase() == Phase.ALLIED_MOVE_PHASE) {
			   stateEngine.getPlayerController().getPlayerMovePhase().finishMove(stateEngine.getUnitsLayer().getAlliedUnitsInPlay());
		    } else {
			   stateEngine.getPlayerController().getPlayerMovePhase().finishMove(stateEngine.getUnitsLayer().getAxisUnitsInPlay());
			}
		}
	}
	
	/**
	 * Applies results for move-phase opportunity fire and for fire lane attacks. Only one defender
	 * is hit: the infantry stack if set, else the target's first stack. The infantry check comes
	 * first because a fire lane attack on infantry leaves defendingTarget null.
	 */
	private void combatResultsOpportunityFire() {
		SoundsManager.getInstance().stopAmbientSound();
		Logger.getInstance().writeLogs(tag+"Entered combatResultsOpportunityFire");
		stateEngine.getHudUI().getCombatPopUp().showDiceResults(diceResult, getCombatModifiers());
		stateEngine.getPlayerController().getPlayerMovePhase().setOpportunityFire(false);
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers); 
		combatModifiers.setCasualtyPoints(combatResult);
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers);
		String defenderHexLocation = "";
		boolean isTransport = false;
		if (isDefenderInfantry()) {
			defenderHexLocation = defendingStack.getHexLocation();
			applyCombatResultsToInfantry();
		} else if (defendingTarget.getStack(0).isTransportStack()) {
			isTransport = true;
			defendingTransport = (VehicleStack)defendingTarget.getStack(0);
			defenderHexLocation = defendingTransport.getHexLocation();
			applyCombatResultsToTransport();
		} else {
			defendingGun = (VehicleStack)defendingTarget.getStack(0);
			defenderHexLocation = defendingGun.getHexLocation();
			applyCombatResultsToGun(true);
		}
		
		// When the AI is the current player, the view centres on the defender's hex.
		if (stateEngine.getCurrentPlayer().equals(stateEngine.getAINationality().getNationalityName())) {
	    		CenterScreen.getInstance().start(stateEngine.getHexLayer().getHexes().get(defenderHexLocation), stateEngine);
		}

		if (attackingStack != null) {
			attackingStack.markSelectedUnitsAsFired();
			// An infantry attacker with a machine gun in the move phase lays a new firing lane
			// from its hex to the defender's hex; the cast is sound because
			// isNewFireLaneOpportunity() accepts only infantry.
			if (isNewFireLaneOpportunity() && !defenderHexLocation.isEmpty()) {
				UnitStack stack = (UnitStack)attackingStack;
				FiringLane lane = new FiringLane(stateEngine, stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()),
												 stateEngine.getHexLayer().getHexes().get(defenderHexLocation),
												 stack.getFireLaneWeaponSound());
				stateEngine.getFiringLanes().addFiringLane(lane);
			} 
			// If this is a separate fire lane attack then continue else remove expendable weapons
			if (!isFireLaneAttack()) {
			   removeSelectedExpendableWeapons();
			}
		}
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers);
		attackingStack = null;
        if (!stateEngine.isCurrentPlayerAI()) {
        	stateEngine.getHudUI().getBottomMenu().disable(false);
        }
        // Ending a fire lane attack sends its own event, which update() uses to clear the flag and
        // resume AI opportunity fire.
        if (isFireLaneAttack()) {
        	fireEvent(EventMessages.FINISHED_FIRE_LANE_ATTACK);
		} else {
	        fireEvent(EventMessages.FINISHED_COMBAT);
		}
     }
	
	/**
	 * True only for an infantry attacker holding a machine gun during a move phase.
	 */
	private boolean isNewFireLaneOpportunity() {
		boolean canCreateFireLane = false;
	 	if (attackingStack.isInfantryStack()) {
		   UnitStack stack = (UnitStack)attackingStack;
		   canCreateFireLane = stateEngine.getPhase().isMovePhase() && stack.hasMachineGun();
	 	}
	 	return canCreateFireLane;
	}
	
	/**
	 * True only for an infantry attacker with a machine gun; it adds the MG flash in
	 * startCombat().
	 */
	private boolean isMG() {
		boolean mg = false;
		if (attackingStack.isInfantryStack()) {
		  UnitStack stack = (UnitStack)attackingStack;
		  mg = stack.hasMachineGun();
		}
		return mg;
	}
	
	/**
	 * defendingStack must be non-null here, and it is null after a wipe-out.
	 */
	private boolean isDefendingStackEliminated() {
		return defendingStack.getStackCount() == 0;
	}
	
	/**
	 * Performs the same steps as combatResults() but is the handler chosen in a defensive fire
	 * phase.
	 */
	private void combatResultsDefensiveFire() {
		SoundsManager.getInstance().stopPlayingSound(soundID);
		if (attackingStack.isGunStack() || attackingStack.isAFVStack()) {
			if (attackingStack.getStackATFP() != ATFPRating.NONE) {
			   stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(defendingTarget.getHexLocation()));
			   soundID = SoundsManager.getInstance().playExplosion();
			}
		}
		stateEngine.getHudUI().getCombatPopUp().showDiceResults(diceResult, getCombatModifiers());
		stateEngine.getPlayerController().getPlayerMovePhase().setOpportunityFire(false);
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers); 
		combatModifiers.setCasualtyPoints(combatResult);
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers);
        
        int targetStacks = defendingTarget.numberOfStacks();
        for (int currentStack = 0; currentStack < targetStacks && combatResult > 0; currentStack++) {
			if (defendingTarget.getStack(currentStack).isInfantryStack()) {
				defendingStack = (UnitStack)defendingTarget.getStack(currentStack);
				 applyCombatResultsToInfantry();
			} else if (defendingTarget.getStack(currentStack).isTransportStack()) {
				defendingTransport = (VehicleStack)defendingTarget.getStack(currentStack);
				applyCombatResultsToTransport();
			} else {
				defendingGun = (VehicleStack)defendingTarget.getStack(currentStack);
				applyCombatResultsToGun(false);
			}			
		}
		attackingStack.markSelectedUnitsAsFired();
		removeSelectedExpendableWeapons();
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers);
		stateEngine.getHudUI().getUnitSelection().hide();
		attackingStack = null;
        stateEngine.disableUserInput(false);
        fireEvent(EventMessages.FINISHED_COMBAT);
     }

	public void setFireLaneAttack(boolean fireLane) {
		fireLaneAttack = fireLane;
	}
	
	public boolean isFireLaneAttack() {
		return fireLaneAttack;
	}
	
	/**
	 * The crossfire modifier comes from the hex of the engine's current stack, which must be set,
	 * being the stack that entered the lane.
	 */
	private int getFireLaneModifier()  {
		BaseStack stack = stateEngine.getCurrentStack();
		Hex hex = stateEngine.getHexLayer().getHexes().get(stack.getHexLocation());
		return stateEngine.getFiringLanes().getCrossfireModifier(hex);
	}
	
	// Target has entered a FireLane. Assumes that the targetStack entry Hex
	// is the current location of the stack.
	public void startFireLaneAttack(BaseStack targetStack) {
		// The target hex must lie in a firing lane, since the lane's sound and start hex are used.
		// Non-infantry targets are wrapped in a new AP Target so the opportunity fire results can
		// read getStack(0). Firepower is fixed at 4, and the timer sends FIRE_LANE_ATTACK after
		// the AI end-of-phase delay.
		diceResult = 0;
		stateEngine.getHudUI().getCombatPopUp().resetDiceResults(diceResult);
		stateEngine.startAPCombat();
		setFireLaneAttack(true);
		defendingStack = null;
		defendingTarget = null;
		if (targetStack.isInfantryStack()) {
			defendingStack = (UnitStack)targetStack;
		} else {
			defendingTarget = new Target(TargetType.TARGET_AP, targetStack.getHexLocation());
			defendingTarget.addStack(targetStack);
		}
		Hex targetHex = stateEngine.getHexLayer().getHexes().get(targetStack.getHexLocation());
		FiringLane lane = stateEngine.getFiringLanes().getContainingFiringLane(targetHex);
		soundID = SoundsManager.getInstance().playSound(lane.getWeaponSound(),false);
		stateEngine.getEffectsManager().startGunFiringEffect(lane.getStartHex(), targetHex);
		stateEngine.getEffectsManager().startMGFlash(lane.getStartHex());
		combatModifiers = new CombatModifiers();
		combatModifiers.setAPFP(4);
		combatModifiers.setFireLaneCrossFireModifier(getFireLaneModifier());
		stateEngine.getHudUI().getCombatPopUp().show(combatModifiers);
		stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(),EventMessages.FIRE_LANE_ATTACK);
	}
	
	/**
	 * Delay is 3 when the current player's alignment is the AI nationality and 0 otherwise.
	 */
	public void fireEvent(EventMessages event) {
		int delay = 0;
		if (stateEngine.getCurrentPlayerAlignment() == stateEngine.getAINationality()) {
	        delay = 3;
	    } 
		EventNotifier.getInstance().sendNotification(delay, event);
	}

	/**
	 * Fire-lane start and finish messages are handled in any state. Combat messages are handled
	 * only while AP combat is active and outside an advance phase.
	 */
	@Override
	public void update(Observable observable, Object o) {
		if (o instanceof EventMessages) {
		    // The message popup shows "event1" before the attack starts on the stack that entered
		    // the lane.
		    if (o == EventMessages.START_FIRE_LANE_ATTACK) {
			    stateEngine.getHudUI().getMessagePopUp().updateText("event1");
			    stateEngine.getCombat().startFireLaneAttack(stateEngine.getCurrentStack());
		    } 
		    if (o == EventMessages.FINISHED_FIRE_LANE_ATTACK) {
			    setFireLaneAttack(false);
			    // AI_OPPORTUNITY_FIRE is sent after each fire lane attack so opportunity fire
			    // checks resume.
			    EventNotifier.getInstance().sendNotification(EventMessages.AI_OPPORTUNITY_FIRE);
		    }
		    if (stateEngine.isAPCombat() && !stateEngine.getPhase().isAdvancePhase()) {
			    Logger.getInstance().writeLogs(tag+"Entered Combat update");
			    // Only the crossfire modifier applies, not terrain, with firepower 4. A roll of 7
			    // with crossfire +2 looks up row 9 at firepower 4.
			    if (o == EventMessages.FIRE_LANE_ATTACK) {
				    diceResult = getDiceRoll();
				    combatModifiers.setToHitDieRoll(diceResult);
				    int combatTotal = getModifiedDiceRoll(combatModifiers.getToHitDieRoll(), getFireLaneModifier());
				    Logger.getInstance().writeLogs(tag+"combatTotal: "+combatTotal);
				    combatResult = combatTables.APCombatTable(combatTotal, 4);
				    stateEngine.getEffectsManager().stopGunFiringEffect();
				    SoundsManager.getInstance().stopPlayingSound(soundID);
				    if (!stateEngine.getHudUI().getEffectsPopUp().isDiceEffects()) {
    					combatResultsOpportunityFire();
					}
			    }
			    if (o == EventMessages.FINISHED_TIMER) {
				   rollDice();
			    }
			    // FINISHED_DIE_ROLL arrives only when dice effects delayed the results, and the
			    // phase picks the same handler as rollDice() would.
			    if (o == EventMessages.FINISHED_DIE_ROLL) {
			        if (stateEngine.getPhase().isDefensiveFirePhase()) {
			   		    combatResultsDefensiveFire();
			        } else if (stateEngine.getPhase().isMovePhase()) {
				  	    combatResultsOpportunityFire();
			        } else {
			      	    combatResults();
			        }
		    	}
		     }
		}
	}
}
