/*
 * Resolves a close assault between an attacking unit stack and the units in a target hex, driven
 * by events from the EventNotifier singleton. startCombat collects fire factors, grenades, leader
 * modifiers and a terrain cover total into a CloseCombatModifiers object, shows the popup and
 * starts a timer. The FINISHED_TIMER event leads to rollDice, and combatResults runs either
 * directly from there or on FINISHED_DIE_ROLL when dice animations are on. combatResults compares
 * a modified 2d6 roll with a kill number from the close assault table, then one of two result
 * methods spends casualty points on each side through the shared losses field, which every helper
 * draws down. Survivors are put back on the map, an emptied defender hex is captured, and
 * FINISHED_CLOSE_COMBAT is broadcast.
 */
package com.norroren.valorandvictory.Combat;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.MovementCalculateAdjacentHexes;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class CloseCombat implements Observer {

	private final StateEngine stateEngine;
	/**
	 * Rebuilt by each startCombat call; it holds both the inputs and the outcome flags that the
	 * popup shows.
	 */
	private CloseCombatModifiers combatModifiers;
	/**
	 * Holds the 2d6 sum between rollDice and combatResults; it is also set to 0 to clear the
	 * popup's dice display.
	 */
	private int diceResult;
	private final CombatTables combatTables;
	private UnitStack attackingStack;
	private VirtualStack defendingVirtualStack;
	/**
	 * The defender's infantry stack, or null when the defending hex holds only vehicles;
	 * applyStackLosses reassigns it for each infantry target it hits.
	 */
	private UnitStack defendingStack;
	/**
	 * Running casualty-point budget that the loss helpers share: each pin, halving or kill
	 * subtracts from it, and the loops stop once it reaches zero or below.
	 */
	private int losses;
	private String tag = "CloseCombat::";
	private I18NBundle i18NBundle;
	private long soundID;
	private long soundDieID;
	private String defendersHexLocation;
	/**
	 * Hex the attacker assaults from; startCombat uses it for the hexside cover check and the
	 * firing effect, and the recorder logs it with the result.
	 */
	private String originalAttackerHex;

	public CloseCombat(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		combatTables = new CombatTables();
		// Registers for events so that update can drive the roll and the results after startCombat
		// has started the timer.
		EventNotifier.getInstance().addObserver(this);
		i18NBundle = GameMenuLoader.instance.localization;

		Logger.getInstance().writeLogs(tag + "Initialized");
	}

	/**
	 * Entry point of a close assault and the first call in the sequence; the later steps run only
	 * from update once the timer event arrives.
	 */
	public void startCombat(Hex hex, String originalHex, UnitStack attackingStack) {
		stateEngine.startAPCombat();
		defendersHexLocation = hex.getHexCoords();
		originalAttackerHex = originalHex;
		// The virtual stack is looked up with the attacker's alignment as a parameter.
		defendingVirtualStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords(),
				attackingStack.getAlignment());
		Logger.getInstance().writeLogs(tag + "Entered startCombat");
		diceResult = 0;
		stateEngine.getHudUI().getCloseCombatPopUp().resetDiceResults(diceResult);
		combatModifiers = new CloseCombatModifiers();
		combatModifiers.setAttackingAPFP(attackingStack.getStackCloseAssaultAPFP(true));
		combatModifiers.setAttackerGrenadeCount(attackingStack.getTotalGrenadesInUse());
		combatModifiers.setDefendingAPFP(defendingVirtualStack.getTotalCloseCombatAPFP());
		combatModifiers.setDefenderGrenadeCount(defendingVirtualStack.getTotalGrenades());
		Logger.getInstance().writeLogs(tag + "Combat Modifiers");
		String defenderSound;
		// Cover total: each terrain feature adds its fixed amount and the amounts stack, so a
		// building with sandbags gives 3 + 2 = 5.
		int modifier = 0;

		// determine what kind of cover the defending stack has and then update
		// the AP modifier based on that cover
		if (hex.isOrchard()) {
			modifier++;
			Logger.getInstance().writeLogs(tag + "Orchard +1");
		}
		if (hex.isHaystack()) {
			modifier++;
			Logger.getInstance().writeLogs(tag + "HayStack +1");
		}
		if (hex.isFarmland()) {
			modifier++;
			Logger.getInstance().writeLogs(tag + "Farmland +1");
		}
		if (hex.isBuilding()) {
			modifier += 3;
			Logger.getInstance().writeLogs(tag + "Building +3");
		}
		if (hex.isWoods()) {
			modifier += 2;
			Logger.getInstance().writeLogs(tag + "Woods +2");
		}
		if (hex.isSandBags()) {
			modifier += 2;
			Logger.getInstance().writeLogs(tag + "SandBags +2");
		}
		if (hex.isTrench()) {
			modifier += 2;
			Logger.getInstance().writeLogs(tag + "Trench +2");
		}
		if (hex.isFoxholes()) {
			modifier += 1;
			Logger.getInstance().writeLogs(tag + "Foxholes +1");
		}
		if (hex.isBunker()) {
			modifier += 3;
			Logger.getInstance().writeLogs(tag + "Bunker +3");
		}
		if (hex.isStream()) {
			modifier += 1;
			Logger.getInstance().writeLogs(tag + "Stream +1");
		}
		// The hexside between the attacker's original hex and the defender's hex is found; its z
		// component, rounded, is the edge tested for walls and hedges, and each adds one more
		// point of cover.
		MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
		Vector3 oldAdjacentHex = movementCalculateAdjacentHexes.getHexSide(
				stateEngine.getHexLayer().getHexes().get(originalAttackerHex), hex);
		if (hex.isConnectingWallEdge(Math.round(oldAdjacentHex.z))) {
			modifier++;
		}
		if (hex.isConnectingHedgeEdge(Math.round(oldAdjacentHex.z))) {
			modifier++;
		}

		combatModifiers.setCoverModifier(modifier);
		this.attackingStack = attackingStack;
		// The sound and defendingStack come from the infantry when there is any; otherwise vehicle
		// stack 0 supplies the sound.
		if (defendingVirtualStack.hasInfantry()) {
			defendingStack = defendingVirtualStack.getInfantryStack();
			defenderSound = defendingStack.getTopUnitInStack().getWeaponSound();
		} else {
			defendingStack = null;
			defenderSound = defendingVirtualStack.getVehicleStack(0).getWeaponSound();
		}
		// Both the attacker's and the defender's weapon sounds play, but soundID keeps only the ID
		// from the second call, and that is the one combatResults stops.
		soundID = SoundsManager.getInstance().playSound(attackingStack.getTopUnitInStack().getWeaponSound(), false);
		soundID = SoundsManager.getInstance().playSound(defenderSound, false);
		stateEngine.getEffectsManager().startAssaultFiringEffect(
				stateEngine.getHexLayer().getHexes().get(originalAttackerHex),
				stateEngine.getHexLayer().getHexes().get(defendingVirtualStack.getHexLocation()));

		combatModifiers.setAttackingLeaderModifier(attackingStack.getLeaderModifier());
		
		if (defendingVirtualStack != null)
			combatModifiers.setDefendingLeaderModifier(defendingVirtualStack.getLeaderModifier());
		
		stateEngine.getHudUI().getCloseCombatPopUp().show(combatModifiers);
		// When the timer runs out it sends FINISHED_TIMER, which update turns into rollDice.
		stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getAIEndOfPhaseSpeed(),
				EventMessages.FINISHED_TIMER);
	}

	/**
	 * Two separate d6 rolls give a sum from 2 to 12, stored in the modifiers as the raw die roll.
	 * With dice effects on, the blue and red dice animations are started and combatResults waits
	 * for FINISHED_DIE_ROLL; with them off, it is called here directly.
	 */
	private void rollDice() {
		Logger.getInstance().writeLogs(tag + "Entered rollDice");
		Random diceRoller = new Random();
		diceResult = diceRoller.nextInt(6) + 1;

		if (stateEngine.getHudUI().getEffectsPopUp().isDiceEffects()) {
			soundDieID = SoundsManager.getInstance().playSound("VV_SFX_UI_Dice", false);
			stateEngine.getEffectsManager().startBlueDiceEffect(diceResult);
		}

		int die = diceRoller.nextInt(6) + 1;

		if (stateEngine.getHudUI().getEffectsPopUp().isDiceEffects()) {
			stateEngine.getEffectsManager().startRedDiceEffect(die);
		}

		diceResult += die;
		if (diceResult < 2) {
			diceResult = 2;
		}
		if (diceResult > 12) {
			diceResult = 12;
		}
		combatModifiers.setDieRoll(diceResult);
		

		stateEngine.getEffectsManager().stopGunFiringEffect();
		if (!stateEngine.getHudUI().getEffectsPopUp().isDiceEffects())
			combatResults();

	}

	/**
	 * Works out whether the assault succeeds and hands off to the success or failure handler, then
	 * ends the attacker's turn if it survived, clears the selection and broadcasts
	 * FINISHED_CLOSE_COMBAT.
	 */
	private void combatResults() {
		Logger.getInstance().writeLogs(tag + "Entered combatResults");
		SoundsManager.getInstance().stopPlayingSound(soundID);
		diceResult = 0;
		stateEngine.getHudUI().getCloseCombatPopUp().resetDiceResults(diceResult);
		// Float division: if the defending AP fire factor is zero the ratio becomes Infinity (NaN
		// if both are zero), and that value goes into the table as it is.
		float attackRatio = (float) (combatModifiers.getAttackingAPFP())
				/ (float) (combatModifiers.getDefendingAPFP());
		int killNumber;
		killNumber = combatTables.CloseAssaultTable(attackRatio);
		// The stored kill number is the raw table value; the grenade and leader adjustments below
		// change only the local copy, and the failed-attack formula later reads the raw one.
		combatModifiers.setKillNumber(killNumber);
		combatModifiers.setAttackSucceeded(false);

		// Get Grenade modifier for defender
		killNumber += combatModifiers.getDefenderGrenadeModifier();

		// Get Leader modifier for defender
		killNumber -= combatModifiers.getDefendingLeaderModifier();

		// Get modified combat attack
		int modifiedRoll = getModifiedCloseCombatRoll(combatModifiers);

		stateEngine.getHudUI().getCloseCombatPopUp().showDiceResults(modifiedRoll);

		// Worked example: a table value of 7, a defender grenade modifier of 1 and a defending
		// leader of 2 give a kill number of 6; a roll of 5 with attacker grenade modifier 0 and
		// leader 1 gives 4, and 4 <= 6 succeeds.
		if (modifiedRoll <= killNumber) {
			combatModifiers.setAttackSucceeded(true);
		}
		stateEngine.getHudUI().getUnitSelection().hide();
		stateEngine.getRecorder().recordAssault(originalAttackerHex, defendersHexLocation, combatModifiers.isAttackSucceeded());
		if (combatModifiers.isAttackSucceeded()){ 
			combatResultsSuccessfulAttack();
		}
		else{
			combatResultsFailedAttack();
		} 
		if(attackingStack != null && attackingStack.getStackCount() > 0)
			attackingStack.setTurnFinished();
		stateEngine.setSelectedStack(null);
		stateEngine.setCurrentStack(null);
		stateEngine.getHexLayer().hideMovementCosts();
		EventNotifier.getInstance().sendNotification(EventMessages.FINISHED_CLOSE_COMBAT);
	}

	/**
	 * The attacker's grenades raise the roll and its leader lowers it, and a lower roll is better
	 * for the attacker.
	 */
	private int getModifiedCloseCombatRoll(CloseCombatModifiers combatModifiers) {
		int modifiedRoll = combatModifiers.getDieRoll();
		modifiedRoll += combatModifiers.getAttackerGrenadeModifier();
		modifiedRoll -= combatModifiers.getAttackingLeaderModifier();	
		return modifiedRoll;
	}

	/**
	 * The defender takes one casualty point for each unit in the attacking stack. The attacker
	 * takes the cover total plus the number of defending units plus the raw roll minus the raw
	 * kill number, so cover 3, two defenders, roll 9 and kill number 7 give 3 + 2 + 2 = 7.
	 */
	private void combatResultsFailedAttack() { 
		// Apply defender results
		if (defendingVirtualStack != null) {
			int defendingStackSize = defendingVirtualStack.getNumberOfUnits();
			combatModifiers.setDefendingCasualtyPoints(attackingStack.getStackCount());
			combatModifiers.setAttackingCasualtyPoints(combatModifiers.getCoverModifier() + defendingStackSize
					+ (combatModifiers.getDieRoll() - combatModifiers.getKillNumber()));
			losses = combatModifiers.getDefendingCasualtyPoints();
			if (losses > 0) {
				TargetManager manager = new TargetManager(stateEngine);
				manager.findTargetsInHex(attackingStack, defendingVirtualStack.getHexLocation());
				applyStackLosses(defendingVirtualStack, manager);

				// Now check and see if any units in the virtual stack remain
				// if none, remove the virtual stack from the unit layer, otherwise remove
				// any close combat expendable weapons used in the defense
				if (defendingVirtualStack.getNumberOfUnits() < 1) {
					eliminateVirtualStack(defendingVirtualStack);
					defendingVirtualStack = null;
				} else {
					// If the infantry stack still exists remove any close combat expendables used
					removeDefenderCloseCombatExpendableWeapons(manager);
				}
			}
			// Runs after the defender's losses, so it only applies when vehicles are left in the
			// defending stack.
			checkForVehicleImmobilization();

			// now apply attacker results
			losses = combatModifiers.getAttackingCasualtyPoints();
			// The attacker's losses are applied after the defender's, so the defender's results
			// are settled whatever happens to the attacker.
			applyStackLosses(attackingStack, true);
			if (attackingStack.getStackCount() == 0) {
				attackingStack.remove();
				attackingStack = null;
			} else {
				// Now remove any Close combat expendable weapons used in the attack
				removeAttackerCloseCombatExpendableWeapons(attackingStack);
			}
		}
		// The attack failed and both sides survived, so the attacker stays on its own hex. It
		// joins the virtual stack there if one exists, as its infantry or merged into it.
		if (attackingStack != null && defendingVirtualStack != null) {
			VirtualStack attackingVirtualStack = stateEngine.getUnitsLayer()
					.getVirtualStackAtHex(attackingStack.getHexLocation());
			if (attackingVirtualStack != null) {
				attackingVirtualStack.mergeStack(attackingStack);
				stateEngine.getUnitsLayer().replaceVirtualStackAtHex(attackingStack.getHexLocation(), attackingVirtualStack);
			} else {
				stateEngine.getUnitsLayer().addStack(attackingStack);
			}
			
			// When the AI is the player on move, its advance target is set to the attacker's own
			// hex, since the attacker did not move.
			if (stateEngine.getAINationality().equals(stateEngine.getCurrentPlayerAlignment())) {
				stateEngine.getAiAdvanceObject().setDestinationHex(
						stateEngine.getHexLayer().getHexFromHexLocation(attackingStack.getHexLocation()));
			}
		} else if (attackingStack != null && defendingVirtualStack == null) {// defender eliminated
			// The defender was wiped out even though the attack failed, so the surviving attacker
			// moves into the hex and takes it.
			attackingStack.setUnitStackandUnitsInStackHexLocation(defendersHexLocation);
			stateEngine.getUnitsLayer().addStack(attackingStack);
			Hex hex = stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation());
			hex.captureHex(attackingStack.getAlignment());
		}
	}

	/**
	 * Guarded against null and empty stacks; it shows an explosion when vehicles are present and
	 * the destroyed icon in every case, then takes the stack off the units layer.
	 */
	private void eliminateVirtualStack(VirtualStack stack) {
		if (stack == null || stack.isEmpty())
			return;
		String hexLocation = stack.getHexLocation();
		if (stack.hasVehicles())
			stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(stack.getHexLocation()));
		stateEngine.getEffectsManager().getCombatIcons()
				.displayDestroyedImage(stateEngine.getHexLayer().getHexes().get(stack.getHexLocation()));
		stack.remove();
		stateEngine.getUnitsLayer().removeVirtualStack(hexLocation);
	}

	/**
	 * On success the whole defending stack is removed, and the attacker pays the cover total plus
	 * one point per defending unit, e.g. cover 2 with three defenders gives 5. The defender fields
	 * are cleared before the attacker's losses so the later placement sees the hex as empty.
	 */
	private void combatResultsSuccessfulAttack() {
		int defendingUnits = defendingVirtualStack.getNumberOfUnits();
		combatModifiers.setAttackingCasualtyPoints(combatModifiers.getCoverModifier() + defendingUnits);
		combatModifiers.setDefenderWipedOut(true);
		losses = combatModifiers.getAttackingCasualtyPoints();
		eliminateVirtualStack(defendingVirtualStack);
		defendingVirtualStack = null;
		defendingStack = null;
		applyStackLosses(attackingStack, true);
		if (attackingStack != null && !attackingStack.isEmpty()) {
			attackingStack.setUnitStackandUnitsInStackHexLocation(defendersHexLocation);
			stateEngine.getUnitsLayer().addStack(attackingStack);
			removeAttackerCloseCombatExpendableWeapons(attackingStack);
			Hex hex = stateEngine.getHexLayer().getHexes().get(defendersHexLocation);
			hex.captureHex(attackingStack.getAlignment());
		} else {
			attackingStack.remove();
			attackingStack = null;
		}
	}

	/**
	 * Puts the given stack back into the units layer in place of the one stored there and hides
	 * its contents.
	 */
	private void replaceAttackingStack(UnitStack stack) {
		stateEngine.getUnitsLayer().replaceStack(stack);
		stack.hideContentsOfStack();
	}

	/**
	 * Only the first two vehicle stacks are checked, and each one only if it is an AFV stack.
	 */
	private void checkForVehicleImmobilization() {
		if (defendingVirtualStack != null && defendingVirtualStack.hasVehicles()) {
			
			if(defendingVirtualStack.getVehicleStack(0).isAFVStack())
				checkForVehicleImmobilization(defendingVirtualStack.getVehicleStack(0));
			
			if(defendingVirtualStack.hasVehicle(1) && defendingVirtualStack.getVehicleStack(1).isAFVStack())
				checkForVehicleImmobilization(defendingVirtualStack.getVehicleStack(1));
		}
	}

	private void checkForVehicleImmobilization(VehicleStack stack) {
			// The chance to immobilize grows with the defender's casualty points, capped at 3.
			// nextInt(6) gives 0 to 5, so with 3 points rolls 0 to 3 immobilize (4 in 6), with 1
			// point rolls 0 and 1 do (2 in 6), and even 0 points immobilize on a roll of 0.
			int casualtyRating = combatModifiers.getDefendingCasualtyPoints();
			if (casualtyRating > 3)
				casualtyRating = 3;
			Random random = new Random();
			int roll = random.nextInt(6);
			if (roll <= casualtyRating) {
				stack.immobilize();
				stateEngine.getHexLayer().hideMovementCosts();
			}
	}

	/**
	 * Spreads the defender's losses over the AP target's stacks in order, stopping once losses run
	 * out. Infantry, guns and transports each have their own rules; an infantry stack that empties
	 * is removed from the virtual stack and the units layer.
	 */
	private void applyStackLosses(VirtualStack defenderVirtualStack, TargetManager manager) {
		Target apTarget = manager.getAPTarget();
		if (apTarget != null) {
			int targetStacks = apTarget.numberOfStacks();
			for (int currentStack = 0; currentStack < targetStacks && losses > 0; currentStack++) {
				if (apTarget.getStack(currentStack).isInfantryStack()) {
					defendingStack = (UnitStack) apTarget.getStack(currentStack);
					defendingStack.getAlignment();
					applyStackLosses(defendingStack, false);
					if (defendingStack.getStackCount() == 0) {
						defenderVirtualStack.removeStack(defendingStack);
						stateEngine.getUnitsLayer().removeStack(defendingStack);
						defendingStack.remove();
						defendingStack = null;
					}
					
				}
				else if (apTarget.getStack(currentStack).isGunStack()) {
					VehicleStack defendingGun = (VehicleStack) apTarget.getStack(currentStack);
					applyStackLossesToGun(defendingGun);
				}
				else if (apTarget.getStack(currentStack).isTransportStack()) {
					VehicleStack defendingTransport = (VehicleStack) apTarget.getStack(currentStack);
					applyStackLossesToTransport(defendingTransport);
				}
			}
		}
	}

	/**
	 * A transport that is already pinned is destroyed outright when any losses remain; otherwise
	 * an empty transport takes the losses itself, and a loaded one passes them to its passengers
	 * first.
	 */
	private void applyStackLossesToTransport(VehicleStack defendingTransport) {
		TransportUnit transport = (TransportUnit) defendingTransport.getTopVehicleInStack();
		if (transport.isPinned() && losses > 0) {
			eliminateTransport(defendingTransport, transport);
		} else {
			if(!transport.hasPassengers()){
				applyCombatResultsToEmptyTransport(defendingTransport, transport);
			} else {
				applyCombatResultsToFullTransport(defendingTransport, transport);
			}
		}
	}

	/**
	 * Passengers take the losses before the vehicle does; anything left over after killing or
	 * halving them is applied to the transport itself.
	 */
	private void applyCombatResultsToFullTransport(VehicleStack defendingTransport, TransportUnit transport) {
		if (losses > 0) {
			eliminatePassengers(transport);
		}
		
		//if there are any losses left apply them to the vehicle
		if(losses > 0){
			applyCombatResultsToEmptyTransport(defendingTransport, transport);
		}
		
		if(losses < 0) //after applying passenger and transport losses we may have some extra ones, set them to zero
			losses = 0;
	}

	/**
	 * Each pass takes the passenger the transport picks first, the one with the lowest priority
	 * and the highest casualty rating. A passenger with a half-unit template is halved when its
	 * rating minus the half's rating, plus one, covers the losses; otherwise it is killed.
	 * Example: rating 4 and half rating 2 with 3 losses gives 3 >= 3, so the passenger is halved
	 * and 1 loss remains; with 4 losses it is killed, leaving 0.
	 */
	private void eliminatePassengers(TransportUnit transport) {
		boolean hasCombatResultsRemaining = true;
		boolean hasMorePassengers = true;
		boolean casualtiesTaken = false;
		Unit newUnit;
		//while there are still passengers or combat points left 
		while(hasCombatResultsRemaining && hasMorePassengers){
			Unit unit = transport.getLowestPriorityPassengerWithHighestCasualtyRating();
			if(unit != null){	
				Unit halfUnit = (Unit) stateEngine.getUnitsLayer().getUnitTemplates().getTemplate(unit.getHalfUnitID());
				casualtiesTaken = true;
				if(halfUnit != null){
					if((unit.getCasualtyRating() - halfUnit.getCasualtyRating() + 1 >= losses)){
						losses -= unit.getCasualtyRating() - halfUnit.getCasualtyRating();
						newUnit = unit.createHalfUnit(halfUnit);
						transport.removePassenger(unit);
						unit.delete();
						transport.addPassenger(newUnit);
					} else {
						killPassenger(transport,unit);
					}
				} else {
					killPassenger(transport,unit);
				}
			} else {
				hasMorePassengers = false;
			}
			if(losses <= 0){
				hasCombatResultsRemaining = false;
			}
		}
		if(casualtiesTaken)
			stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage(stateEngine.getHexLayer().getHexes().get(transport.getHexPosition()));
		
	}

	/**
	 * Killing a passenger costs its full casualty rating, which can push losses below zero.
	 */
	private void killPassenger(TransportUnit transport, Unit unit) {
		losses -= unit.getCasualtyRating();
		combatModifiers.setUnitsDestroyed(true);
		transport.removePassenger(unit);
		unit.delete();
	}

	/**
	 * When losses are below the transport's rating and it is not pinned, a non-AFV transport is
	 * pinned for one point and makes a survival roll if points remain, while an AFV transport
	 * takes nothing. Losses that reach the rating, or a transport that is already pinned, destroy
	 * it. Example: rating 3 and 2 losses pins it, leaving 1, and a roll of 4 to 6 then destroys
	 * it.
	 */
	private void applyCombatResultsToEmptyTransport(VehicleStack defendingTransport, TransportUnit transport) {
		if (losses < transport.getCasualtyRating() && !transport.isPinned()) {
			if (!transport.isAFVType()) {
				transport.setPinned(true);
				combatModifiers.setUnitsPinned(true);
				losses--;
				stateEngine.getEffectsManager().getCombatIcons().displayPinnedImage(stateEngine.getHexLayer().getHexes().get(transport.getHexPosition()));
				if (losses > 0) {
					if (failsSurvivalRoll(transport.getCasualtyRating())) {
						eliminateTransport(defendingTransport, transport);
						losses--;
					}
				}
			}
		} else {
			eliminateTransport(defendingTransport, transport);
		}
		
	}

	/**
	 * Removes the transport stack from both the units layer and the map, and subtracts its full
	 * casualty rating from losses.
	 */
	private void eliminateTransport(VehicleStack defendingTransport, TransportUnit transport) {
		stateEngine.getUnitsLayer().removeStack(defendingTransport);
		defendingTransport.remove();
		combatModifiers.setUnitsDestroyed(true);
		losses -= transport.getCasualtyRating(); 
		stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(transport.getHexPosition()));
		stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage(stateEngine.getHexLayer().getHexes().get(transport.getHexPosition()));		
	}

	/**
	 * A gun that is already pinned dies for its rating. An unpinned gun dies when losses exceed
	 * its rating, costing rating plus one; otherwise it is pinned for one point and, if points
	 * remain, makes a survival roll that costs one more. Example: rating 2 with 4 losses kills it
	 * and leaves 1; with 2 losses it is pinned, then dies on a roll of 3 to 6 and losses drop to
	 * 0.
	 */
	private void applyStackLossesToGun(VehicleStack defendingGun) {
		int gunCasualtyRating = defendingGun.getTopGunInStack().getCasualtyRating();
		boolean gunKilled = false;
		if (losses > 0) {
			if (defendingGun.getTopGunInStack().isPinned()) {
				gunKilled = true;
				losses -= gunCasualtyRating;
			} else {
				if (losses > gunCasualtyRating) {
					gunKilled = true;
					losses -= gunCasualtyRating + 1;
				} else {
					defendingGun.getTopGunInStack().setPinned(true);
					losses -= 1;
					stateEngine.getEffectsManager().getCombatIcons().displayPinnedImage(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));
					// if not eliminated this round, then make a survival roll
					if (losses > 0) {
						if (failsSurvivalRoll(gunCasualtyRating)) {
							gunKilled = true;
						}
						losses--;
					}
				}
			}
			if (gunKilled) {
				soundID = SoundsManager.getInstance().playSound("VV_SFX_Vehicles_Vehicle-Explosion", false);
				stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));
				stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));				
				defendingGun.remove();
				if (losses < 0)
					losses = 0;
			} else {
				stateEngine.getEffectsManager().getCombatIcons().displayPinnedImage(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));
			}
		} else {
			stateEngine.getEffectsManager().getCombatIcons().displayNodamageImage(stateEngine.getHexLayer().getHexes().get(defendingGun.getHexLocation()));
		}
	}

	/**
	 * Pins the stack's lowest-priority unit at a cost of one point; if no unit is found, losses
	 * stay unchanged.
	 */
	private void pinUnit(UnitStack unitStack) {
			Unit unit;
			unit = unitStack.findLowestPriorityUnit();
			if (unit != null) {
				unit.setPinned(true);
				losses--;
				stateEngine.getEffectsManager().getCombatIcons().displayPinnedImage(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()));
				combatModifiers.setUnitsPinned(true);
		}
	}

	/**
	 * Spends losses on an infantry stack. A single point pins a unit. A unit with a half-unit
	 * template is halved when its rating minus the half's rating, plus one, covers the losses, and
	 * the new half is pinned if points remain; the loop then ends. Otherwise the unit with the
	 * lowest priority and highest rating is destroyed for its full rating. Example: rating 5, half
	 * 3 and 3 losses gives 3 >= 3, so the unit is halved, 1 point remains, and the half is pinned.
	 */
	private void applyStackLosses(UnitStack unitStack, boolean attacker) {
		Logger.getInstance().writeLogs(tag + "Entered applyStackLosses");
		while (losses > 0 && unitStack.getStackCount() > 0) {
			Unit unitToDestroy;
			if(losses == 1)
				pinUnit(unitStack);
			Unit newUnit = null;

			if (losses > 0) {
				Unit unit = unitStack.findLowestPriorityUnit();
				Unit halfUnit = null;
				halfUnit = (Unit) stateEngine.getUnitsLayer().getUnitTemplates().getTemplate(unit.getHalfUnitID());
				if (halfUnit != null) {
					//If there are casualty points left but not enough to destroy the squad, kill half the squad
					//and pin it if there are still more casualty points left
					if ((unit.getCasualtyRating() - halfUnit.getCasualtyRating() + 1 >= losses)) {
						losses -= unit.getCasualtyRating() - halfUnit.getCasualtyRating();
						newUnit = reduceSquadToHalfSquad(unitStack, unit);
						if (losses > 0 && newUnit != null) {
							newUnit.setPinned(true);
							losses -= 1;
							combatModifiers.setUnitsPinned(true);
						}
						break;
					}
				}
			}
					
			if(losses > 0){			
				unitToDestroy = unitStack.findLowestPriorityUnitWithHighestCasualtyRating();
				
				if (unitToDestroy != null) {
					losses -= unitToDestroy.getCasualtyRating();
					destroyUnit(unitStack, unitToDestroy);
					if(unitStack.getStackCount() > 0){
						stateEngine.getEffectsManager().getCombatIcons().displayCasualtiesImage(stateEngine.getHexLayer().getHexes().get(unitStack.getHexLocation()));
						combatModifiers.setUnitsDestroyed(true);
					}				
				}
			}
		}
			
		// A stack that has been wiped out zeroes losses, so the caller's loop over the virtual
		// stack gives no leftover points to the next stack.
		if (unitStack.getStackCount() == 0) {
			losses = 0;
		} else {
			for (Unit unit : unitStack.getUnits().values()) {
				if (unit.isSelected())
					unit.setFired(true);
			}
		}

		// The popup is shown again here so the flags for pinned and destroyed units set during
		// this pass appear.
		stateEngine.getHudUI().getCloseCombatPopUp().show(combatModifiers);
		stateEngine.getHudUI().getUnitSelection().hide();
	}

	private void destroyUnit(UnitStack unitStack, Unit unitToDestroy) {
		unitStack.removeUnitFromStack(unitToDestroy.getID());
		unitToDestroy.delete();
		combatModifiers.setUnitsDestroyed(true);
		unitStack.hideContentsOfStack();	
	}

	/**
	 * The half unit is built from the template linked to the full unit; the full unit is deleted,
	 * and the half's graphics are added to the unit stage before it joins the stack.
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
	 * Only infantry stacks lose their expendable weapons here, and only the ones that are
	 * selected.
	 */
	private void removeAttackerCloseCombatExpendableWeapons(BaseStack stack) {
		if (stack.isInfantryStack()) {
			UnitStack unitStack = (UnitStack) stack;
			unitStack.removeSelectedExpendableWeapons();
			unitStack.hideContentsOfStack();
			
		}
	}
		
	/**
	 * Goes through every target the manager found and clears close-combat expendables from the
	 * infantry stack of each AP target.
	 */
	private void removeDefenderCloseCombatExpendableWeapons(TargetManager manager) {
		Target target;
		UnitStack stack;
		int targets = manager.getTargetCount();
		for (int i = 0; i < targets; i++) {
			target = manager.getTarget(i);
			if (target.isAPTarget()) {
				stack = target.getInfantryStack();
				if (stack != null) {
					stack.removeCloseCombatExpendables();
					stack.hideContentsOfStack();
				}
			}
		}		
	}

	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof EventMessages) {
			if (stateEngine.isAPCombat() && stateEngine.getPhase().isAdvancePhase()) {
				Logger.getInstance().writeLogs(tag + "CloseCombat: Entered update");
				if (arg == EventMessages.FINISHED_TIMER) {
					rollDice();
				}
				if (arg == EventMessages.FINISHED_DIE_ROLL) {
					SoundsManager.getInstance().stopPlayingSound(soundDieID);
					combatResults();
				}

			}
		}

	}
	
	/**
	 * Only tested while losses remain. A d6 above the casualty rating kills, so a rating of 3
	 * fails on 4 to 6 (half the time) and a rating of 6 or more never fails.
	 */
	private boolean failsSurvivalRoll(int casualtyRating) {
		boolean unitKilled = false;
		if(losses > 0){
			Random die = new Random();
			int roll = die.nextInt(6) + 1;
			if (roll > casualtyRating) {
				unitKilled = true;
			}
		}
		return unitKilled;
	}
}
