/*
 * Resolves anti-tank fire from a stack against a vehicle stack as a sequence driven by timers and
 * events. combat builds the modifiers. When the attack is allowed, or is opportunity fire, it
 * shows the popup and schedules ANTI_TANK_TO_HIT_ROLL. update then routes events to rollToHit and
 * rollToKill, and after dice animations to resolveToHitRoll or combatResults, with killRoll
 * choosing between those two. Attacker, defender, modifiers, dice and result are fields shared by
 * these steps, so one fight is tracked at a time. Each finished path ends in endCombat.
 * smokeCombat is a separate one-shot path with no dice.
 */
package com.norroren.valorandvictory.Combat;

import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MouseImage;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.ArmorRating;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Utilities.CenterScreen;

import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class AntiTankCombat implements Observer{
    private StateEngine stateEngine;
    private CombatTables combatTables;
    private CombatModifiers combatModifiers;

    /**
     * Attacker and defender of the current fight. defendingStack becomes null once the vehicle is
     * destroyed, and endCombat checks for that.
     */
    private BaseStack attackingStack;
    private VehicleStack defendingStack;
    private Target defendingTarget;

    private long soundID, soundDieID;

    private I18NBundle i18NBundle;

    private String tag = "Combat::";
    /**
     * Last 2d6 total, from 2 to 12. It is reset to 0 before a roll so the popups show cleared
     * dice.
     */
    private int diceResult;

    /**
     * Outcome of the current shot, read by combatResults to pick sounds, icons and what happens to
     * the defender.
     */
    private ArmorEliminationResult combatResult;

    /**
     * Tells update whether a FINISHED_DIE_ROLL notification finishes the to-kill roll (true) or
     * the to-hit roll (false).
     */
    private boolean killRoll;

    /**
     * Infantry hit when the modified roll is at most 8 at any range, instead of using the range
     * table that other attackers use.
     */
    private static final int INFANTRY_AT_TO_HIT = 8;

    /**
     * Registers with the EventNotifier so timer and dice notifications reach update. The
     * localization bundle is taken from the already-loaded GameMenuLoader instance.
     */
    public AntiTankCombat(StateEngine state) {
        stateEngine = state;

        combatTables = new CombatTables();
        EventNotifier.getInstance().addObserver(this);
        Logger.getInstance().writeLogs(tag + "Combat Initialized");

        i18NBundle = GameMenuLoader.instance.localization;
    }

    /**
     * Fires a smoke shell at the target hex with a muzzle flash and sound, rolls nothing, then
     * ends combat at once so the attacker is marked as fired.
     */
    public void smokeCombat(BaseStack attacker, Hex targetHex) {
        attackingStack = attacker;

        //attacking stack bearing
        stateEngine.getHexLayer().getBearing(attackingStack.getHexLocation(), targetHex.getHexCoords());

        stateEngine.getEffectsManager().startMuzzleFlash(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()));
        soundID = SoundsManager.getInstance().playSound("VV_SFX_Weapons_Armour-Fire", false);
        stateEngine.getEffectsManager().getSmokeManager().startSmokeShell(targetHex, 2);
        endCombat();
    }

    /**
     * A Target is resolved against its first stack, index 0.
     */
    public void combat(BaseStack attackingStack, Target target, boolean isOpportunityFire) {
        defendingTarget = target;
        combat(attackingStack, target.getStack(0), isOpportunityFire);
    }

    /**
     * The defender must be a VehicleStack, or the cast fails. update ignores events unless
     * stateEngine.isATCombat() is true, and startATCombat is called before any event is scheduled
     * below.
     */
    public void combat(BaseStack attackingStack, BaseStack defendingStack, boolean isOpportunityFire) {
        stateEngine.startATCombat();

        this.attackingStack = attackingStack;
        this.defendingStack = (VehicleStack)defendingStack;

        Hex defenderHex = stateEngine.getHexLayer().getHexFromHexLocation(defendingStack.getHexLocation());
        Hex attackerHex = stateEngine.getHexLayer().getHexFromHexLocation(attackingStack.getHexLocation());
        stateEngine.getRecorder().recordAttack(attackerHex.getHexCoords(), defenderHex.getHexCoords());

        // When the AI nationality is the current player, the view is centred on the attacker's
        // hex.
        if (stateEngine.getCurrentPlayer().equals(stateEngine.getAINationality().getNationalityName()))
            CenterScreen.getInstance().start(attackerHex, stateEngine);

        //select best AT support weapons to fire
        if (attackingStack.isInfantryStack()) {
            // Infantry pick their AT support weapon for this range before
            // initializeCombatModifiers reads the stack's ATFP, so this order must be kept.
            float range = HexHelper.findRange(attackerHex, defenderHex);
            ((UnitStack) attackingStack).selectBestATSupportWeapon(range);
        }

        // The modifiers are built before the attack check because the popup below displays them.
        initializeCombatModifiers(isOpportunityFire);

        // Opportunity fire bypasses the availability, LOS and ATFP checks. If neither condition
        // holds, nothing is shown or scheduled and no roll follows.
        if (canConductATAttack(attackerHex, defenderHex) || isOpportunityFire) {
            stateEngine.getHudUI().getArmorCombatPopUp().show(combatModifiers);
            // The to-hit roll waits until the timer sends ANTI_TANK_TO_HIT_ROLL after the
            // configured AT combat speed.
            stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getATCombatSpeed(), EventMessages.ANTI_TANK_TO_HIT_ROLL);
        }
    }

    /**
     * Builds a fresh CombatModifiers for this shot, then sets the to-hit number. Bearings are
     * taken both ways: attacker to defender picks the attacker's ATFP, and defender to attacker
     * picks which armor face is struck.
     */
    private void initializeCombatModifiers(boolean isOpportunityFire) {
        combatModifiers = new CombatModifiers();
        diceResult = 0;
        stateEngine.getHudUI().getArmorCombatPopUp().resetDiceResults(diceResult);

        Hex defenderHex = stateEngine.getHexLayer().getHexFromHexLocation(defendingStack.getHexLocation());
        Hex attackerHex = stateEngine.getHexLayer().getHexFromHexLocation(attackingStack.getHexLocation());
        int facingToTarget = stateEngine.getHexLayer().getBearing(attackingStack.getHexLocation(), defendingStack.getHexLocation());
        float range = HexHelper.findRange(attackerHex, defenderHex);
        ATFPRating attackerATFP = attackingStack.getStackATFP(range, facingToTarget);
        int facingFromAttacker = stateEngine.getHexLayer().getBearing(defendingStack.getHexLocation(), attackingStack.getHexLocation());
        ArmorRating defenderArmor = defendingStack.getArmorRating(facingFromAttacker);

        //leader modifier
        if (attackingStack.isInfantryStack()) {
            combatModifiers.setLeaderModifier(attackingStack.getLeaderModifier(true));
        }

        // The shield flag is recorded from the top gun. The +1 shield modifier is set only when a
        // vehicle attacker lies in that gun's front arc, measured by the defender-to-attacker
        // bearing.
        if (defendingStack.isGunStack()) {
            combatModifiers.setGunTarget(true);
            combatModifiers.setGunShield(defendingStack.getTopGunInStack().hasGunShield());

            //check if gun shield is in front arc
            if (attackingStack.isVehicleStack() && defendingStack.getTopGunInStack().isFacingInFrontArc(facingFromAttacker))
                combatModifiers.setGunShieldModifier(1);
        }

        //range
        float attackRange = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()),
                stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
        combatModifiers.setAntiTankRange(attackRange);

        combatModifiers.setFacingToTarget(facingToTarget);
        combatModifiers.setFacingFromAttacker(facingFromAttacker);
        combatModifiers.setATFPRating(attackerATFP.getLabel());
        combatModifiers.setArmorRating(defenderArmor.getLabel());

        //check for clear LOS
        stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()), stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
        // Terrain modifiers stack, each feature of the defender's hex adding its own amount. A
        // building with foxholes gives 3 + 1 = 4 added to the to-hit roll.
        if (stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()).isBuilding()) {
            combatModifiers.setBuilding(true);
            combatModifiers.setBuildingModifier(3);
        }
        if (stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()).isWoods()) {
            combatModifiers.setWoods(true);
            combatModifiers.setWoodsModifier(2);
        }
        if (stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()).isTrench()) {
            combatModifiers.setTrench(true);
            combatModifiers.setTrenchModifier(2);
        }
        if (stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()).isSandBags()) {
            combatModifiers.setSandBags(true);
            combatModifiers.setSandBagsModifier(2);
        }
        if (stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()).isFoxholes()) {
            combatModifiers.setFoxholes(true);
            combatModifiers.setFoxholesModifier(1);
        }
        if (stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()).isBunker()) {
            combatModifiers.setBunker(true);
            combatModifiers.setBunkerModifier(3);
        }
        if (stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()).isStream()) {
            combatModifiers.setStream(true);
            combatModifiers.setStreamModifier(1);
        }

        // The object returned here replaces the field, so later reads see whatever LOS and
        // opportunity-fire values checkLOSModifiers sets. It runs after checkLOS for the same two
        // hexes.
        combatModifiers = stateEngine.getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, isOpportunityFire);

        //calculate anti tank to hit number
        if (attackingStack.isInfantryStack()) {
            //infantry use the infantry number
            combatModifiers.setAntiTankToHitNumber(INFANTRY_AT_TO_HIT);
        } else {
            // Non-infantry attackers take their to-hit number from the range table.
            combatModifiers.setAntiTankToHitNumber(combatTables.ATToHitNumber(combatModifiers.getAntiTankRange()));
        }
    }

    /**
     * All of these must hold: units left to fire, LOS between the hexes, ATFP against the
     * defender's hex, a vehicle defender, and a selected ATFP other than NONE.
     */
    private boolean canConductATAttack(Hex attackerHex, Hex defenderHex) {
        return attackingStack.hasUnitsAvailableToFire() &&
                (stateEngine.getHexLayer().getLineOfSight().isLOS(attackerHex.getHexCoords(), defenderHex.getHexCoords())
                && attackingStack.hasATFP(defenderHex) && defendingStack.isVehicleStack()
                && attackingStack.getStackSelectedUnitsATFP() != ATFPRating.NONE);
    }

    /**
     * Plays firing effects, rolls 2d6, adds the modifiers with clamping, and records hit or miss
     * in the modifiers.
     */
    private void rollToHit() {
        SoundsManager.getInstance().playFirstFire(stateEngine);

        if (attackingStack.isInfantryStack()) {
            soundID = SoundsManager.getInstance()
                    .playSound(attackingStack.getATWeaponSound(), false);

            stateEngine.getEffectsManager()
                    .startGunSmoke(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()));
        } else if (attackingStack.isGunStack() || (attackingStack.isAFVStack() && defendingStack.isVehicleStack())) {
            soundID = SoundsManager.getInstance().playSound("VV_SFX_Weapons_Armour-Fire", false);

            stateEngine.getEffectsManager()
                    .startMuzzleFlash(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()));
        } else {
            soundID = SoundsManager.getInstance().playSound(attackingStack.getWeaponSound(combatModifiers.getFacingToTarget()), false);

            stateEngine.getEffectsManager()
                    .startMuzzleFlash(stateEngine.getHexLayer().getHexes().get(attackingStack.getHexLocation()));
        }

        // Cleared so that a FINISHED_DIE_ROLL from this roll's dice animation is routed to
        // resolveToHitRoll.
        killRoll = false;

        //dice roll
        diceResult = getDiceRoll();
        combatModifiers.setToHitDieRoll(diceResult);

        //modify the dice roll based on the combat modifiers
        int toHitTotal = getModifiedDiceRoll(diceResult, getCombatModifiers());

        //calculate if it's a hit or not
        if (attackingStack.isInfantryStack()) {
            // A lower total is better. Dice 6 plus woods 2 gives 8, which hits; a building instead
            // gives 6 + 3 = 9, which misses.
            combatModifiers.setArmorToHitResult(toHitTotal <= INFANTRY_AT_TO_HIT);
        } else {
            combatModifiers.setArmorToHitResult(combatTables.ATHitTable(toHitTotal, combatModifiers.getAntiTankRange()));
        }

        // With dice effects on, resolution waits for the FINISHED_DIE_ROLL notification after the
        // animation; otherwise it happens now.
        if (!stateEngine.getHudUI().getEffectsPopUp().isDiceEffects()) {
            //ricochet/hit shot
            resolveToHitRoll();
        }
    }

    /**
     * On a hit, the to-kill roll is scheduled by timer. On a miss, the combat is finished here
     * with a MISS result.
     */
    private void resolveToHitRoll() {
        if (stateEngine.getCurrentPlayer().equals(stateEngine.getAINationality().getNationalityName()))
            CenterScreen.getInstance().start(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()), stateEngine);

        //show to hit results
        stateEngine.getHudUI().getArmorCombatPopUp().showDiceResults(combatModifiers.getToHitDieRoll());

        if (combatModifiers.isEnemyArmorHit()) {

            //call to kill
            stateEngine.getHudUI().getTimer().start(stateEngine.getGameProperties().getATCombatSpeed(), EventMessages.ANTI_TANK_TO_KILL_ROLL);
        } else {
            //ricochet or miss
            stateEngine.getEffectsManager().getCombatIcons().displayMissedImage(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));

            combatResult = ArmorEliminationResult.MISS;
            // A miss on an already immobile vehicle can still make its crew bail out, a
            // one-in-three chance, and that destroys it.
            if (defendingStack.isImmobile()) {
                //no effect
                //check for crew bailing out
                combatModifiers.setCrewBailed(checkForCrewBailed());
                if (combatModifiers.getCrewBailed()) {
                    combatResult = ArmorEliminationResult.ELIMINATED;
                    //remove stack
                    killVehicle();
                }
            } else {
                //play ricochet sound
                soundID = SoundsManager.getInstance().playSound("VV_SFX_Vehicles_Armour-Ricochet-Single", false);
            }

            combatModifiers.setArmorCombatResult(combatResult);
            stateEngine.getHudUI().getArmorCombatPopUp().show(combatModifiers);

            // Called after the popup is updated, so the shown result includes any crew bail-out.
            endCombat();
        }
    }

    /**
     * Guns and soft transports are destroyed by any hit with no to-kill roll; their to-kill die is
     * shown as 0. Other vehicles roll 2d6 on the kill table.
     */
    private void rollToKill() {
        diceResult = 0;
        stateEngine.getHudUI().getCombatPopUp().resetDiceResults(diceResult);
        Logger.getInstance().writeLogs(tag + "Entered rollDice");

        if (defendingStack.isGunStack() || defendingStack.isSoftTransportStack()) {
            combatResult = ArmorEliminationResult.ELIMINATED;
            combatModifiers.setToKillDieRoll(0);
            combatModifiers.setArmorCombatResult(combatResult);
            killRoll = true;
            // No dice animate in this branch, so with dice effects on, the finish notification is
            // sent directly to let update reach combatResults.
            if (stateEngine.getHudUI().getEffectsPopUp().isDiceEffects())
                EventNotifier.getInstance().sendNotification(EventMessages.FINISHED_DIE_ROLL);
        } else {
            //roll die
            diceResult = getDiceRoll();
            combatModifiers.setToKillDieRoll(diceResult);

            // Ratings are rebuilt from the labels stored in the modifiers. valueOf throws
            // IllegalArgumentException unless the armor label matches an ArmorRating constant name
            // exactly.
            combatResult = combatTables.ATKillTable(ATFPRating.fromString(combatModifiers.getATFPRating()),
                    ArmorRating.valueOf(combatModifiers.getArmorRating()),
                    diceResult);
        }

        // The crew bail-out is rolled for every outcome, but combatResults uses it only for
        // immobilized or already immobile AFVs.
        combatModifiers.setArmorCombatResult(combatResult);

        //check for crew bailing out
        combatModifiers.setCrewBailed(checkForCrewBailed());

        stateEngine.getEffectsManager().stopGunFiringEffect();

        // With dice effects on, killRoll makes the later FINISHED_DIE_ROLL go to combatResults.
        if (!stateEngine.getHudUI().getEffectsPopUp().isDiceEffects()) {
            combatResults();
        } else {
            killRoll = true;
        }
    }

    /**
     * Rolls one d6 and the crew bails on 1 or 2, so 2 of 6 faces.
     */
    private boolean checkForCrewBailed() {
        Random die  = new Random();
        int roll = die.nextInt(6) + 1;
        return roll <= 2;
    }

    private void combatResults() {
        SoundsManager.getInstance().stopAmbientSound();

        //show to kill results
        stateEngine.getHudUI().getArmorCombatPopUp().showToKillDiceResults(combatModifiers.getToKillDieRoll());
        stateEngine.getHudUI().getArmorCombatPopUp().show(combatModifiers);

        // Only an AFV whose result is not ELIMINATED can survive. ELIMINATED, or any result
        // against a non-AFV defender, takes the destroyed branch.
        if (combatResult != ArmorEliminationResult.ELIMINATED && defendingStack.isAFVStack()) {
            // For an immobilizing hit, the crew bail-out decides between destroying the vehicle
            // and only immobilizing it.
            if (combatResult == ArmorEliminationResult.IMMOBILIZED) {
                defendingStack.immobilize();
                //immobilized
                if (combatModifiers.getCrewBailed()) {
                    soundID = SoundsManager.getInstance().playSound("VV_SFX_Vehicles_Vehicle-Explosion", false);
                    stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
                    killVehicle();
                } else {
                    //play ricochet sound
                    soundID = SoundsManager.getInstance().playSound("VV_SFX_Vehicles_Armour-Ricochet-Single", false);
                    stateEngine.getEffectsManager().getCombatIcons().displayImmobileImage(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));

                    immobilizeVehicle();
                }
            } else if (defendingStack.isImmobile()) {
                //check for crew bailing out
                if (combatModifiers.getCrewBailed()) {
                    // A non-eliminating result on an already immobile vehicle destroys it only if
                    // the crew bailed; otherwise nothing happens.
                    soundID = SoundsManager.getInstance().playSound("VV_SFX_Vehicles_Vehicle-Explosion", false);
                    stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
                    killVehicle();
                }
            } else {
                //play ricochet sound
                soundID = SoundsManager.getInstance().playSound("VV_SFX_Vehicles_Armour-Ricochet-Single", false);
                // A mobile AFV that was neither eliminated nor immobilized gets the ricochet and
                // the no-damage icon.
                stateEngine.getEffectsManager().getCombatIcons().displayNodamageImage(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
            }
        } else {
            //destroyed
            soundID = SoundsManager.getInstance().playSound("VV_SFX_Vehicles_Vehicle-Explosion", false);
            stateEngine.getEffectsManager().startExplosion(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
            stateEngine.getEffectsManager().getCombatIcons().displayDestroyedImage(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()));
            killVehicle();
        }
        endCombat();
    }

    /**
     * Stops the vehicle for this turn by marking it moved with zero movement points. In the move
     * phase its turn ends unless it has passengers that can still unload.
     */
    private void immobilizeVehicle() {
        stateEngine.getHexLayer().hideMovementCosts();

        defendingStack.getUnitStackProperties().setMovedInTurn(true);
        defendingStack.setMovementPointsRemaining(0);

        //finish the turn unless passengers can still unload
        if (stateEngine.getPhase().isMovePhase()) {
            if (!defendingStack.hasPassengers() || !defendingStack.canUnloadPassengers()) {
                defendingStack.setTurnFinished();
            }
        }
    }

    /**
     * Removes the defender from the units layer and the game, then nulls both the field and the
     * current stack. Code after this must not dereference defendingStack, and endCombat relies on
     * the null.
     */
    private void killVehicle() {
        stateEngine.getUnitsLayer().removeStack(defendingStack);
        defendingStack.remove();
        defendingStack = null;
        stateEngine.setCurrentStack(defendingStack);
        SoundsManager.getInstance().stopArmourMoveSound();
    }

    /**
     * Shared wrap-up: marks the selected units as fired, consumes expendable infantry AT weapons,
     * re-enables input, clears opportunity fire, and schedules FINISHED_COMBAT with a value of 2.
     */
    private void endCombat() {
        stateEngine.getEffectsManager().stopGunFiringEffect();

        attackingStack.markSelectedUnitsAsFired();

        removeSelectedExpendableWeapons();

        stateEngine.getHudUI().getUnitSelection().hide();
        stateEngine.disableUserInput(false);
        stateEngine.endCombat();
        stateEngine.getPlayerController().getPlayerMovePhase().setOpportunityFire(false);

        // Movement costs are hidden only when the defender was destroyed.
        if (defendingStack == null)
            stateEngine.getHexLayer().hideMovementCosts();

        stateEngine.getHudUI().getTimer().start(2, EventMessages.FINISHED_COMBAT);

        MouseImage.getInstance().mouseImageReset();
    }

    private void removeSelectedExpendableWeapons() {
        if (attackingStack.isInfantryStack()) {
            UnitStack unitStack = (UnitStack)attackingStack;
            unitStack.removeSelectedExpendableWeapons();
        }
    }

    /**
     * Terrain, LOS and shield values raise the roll and make a hit harder; leader and opportunity
     * fire lower it. Trench 2 + stream 1 − leader 1 gives +2.
     */
    private int getCombatModifiers() {
        int combatTotal = combatModifiers.getAssaultMovementModifier() + combatModifiers.getCropsLOS()
                + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier() + combatModifiers.getSandBagsModifier()
                + combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier() + combatModifiers.getStreamModifier()
                + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier()
                + combatModifiers.getBuildingModifier() + combatModifiers.getGunShieldModifier()
                - combatModifiers.getLeaderModifier() - combatModifiers.getOpportunityFire();

        return combatTotal;
    }

    /**
     * Keeps the total within 2 to 12, the 2d6 range the tables expect. Dice 3 with −2 gives 1,
     * raised to 2; 11 with +4 gives 15, cut to 12.
     */
    private int getModifiedDiceRoll(int diceRoll, int modifiers) {
        int modifiedDiceRoll = diceRoll;
        modifiedDiceRoll = modifiedDiceRoll + modifiers;
        if (modifiedDiceRoll < 2) {
            modifiedDiceRoll = 2;
        } else if (modifiedDiceRoll > 12) {
            modifiedDiceRoll = 12;
        }
        return modifiedDiceRoll;
    }

    /**
     * Rolls two d6, shown as red and blue dice when dice effects are on, for a total of 2 to 12. A
     * new Random is made on each call.
     */
    private int getDiceRoll() {
        int diceResult = 0;

        Random diceRoller = new Random();
        diceResult = diceRoller.nextInt(6) + 1;
        if (stateEngine.getHudUI().getEffectsPopUp().isDiceEffects()) {
            //play dice roll sound
            soundDieID = SoundsManager.getInstance().playSound("VV_SFX_UI_Dice", false);

            stateEngine.getEffectsManager().startRedDiceEffect(diceResult);
        }
        int die = diceRoller.nextInt(6) + 1;
        if (stateEngine.getHudUI().getEffectsPopUp().isDiceEffects())
            stateEngine.getEffectsManager().startBlueDiceEffect(die);

        diceResult += die;

        Logger.getInstance().writeLogs(tag + "Dice Roll Total: " + diceResult);
        return diceResult;
    }

    /**
     * Ignores anything that is not an EventMessages value, and all events while AT combat is
     * inactive. Each message advances one step of the fight.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventMessages && stateEngine.isATCombat()) {
            Logger.getInstance().writeLogs(tag + "Entered Combat update");
            if (o == EventMessages.ANTI_TANK_TO_HIT_ROLL) {
                rollToHit();
            }
            if (o == EventMessages.ANTI_TANK_TO_KILL_ROLL) {
                rollToKill();
            }
            if (o == EventMessages.FINISHED_DIE_ROLL) {
                if (killRoll)
                    combatResults();
                else
                    resolveToHitRoll();
            }
        }
    }
}
