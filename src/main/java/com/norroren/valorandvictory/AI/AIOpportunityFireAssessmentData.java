/*
 * Estimates how effective opportunity fire from one stack at a moving enemy stack would be, and
 * how much that target matters, for the AI to weigh. The constructor does all the work once. It
 * checks that the target is in the firer's range, that the firer has units free to fire, and that
 * line of sight exists. If so, it builds combat modifiers from the target hex and its movement,
 * then turns them into dice probabilities per fire-power band, an armor kill chance for vehicle
 * targets, a range bonus and the target's share of total enemy fire power. The public getters only
 * read those stored results, and failing the first check leaves every result at 0.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.Combat.AntiTankToHitCombatTable;
import com.norroren.valorandvictory.Combat.ArmorEliminationCombatTable;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.ArmorRating;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.GunUnit;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;

import java.util.ArrayList;
import java.util.Map;

public class AIOpportunityFireAssessmentData {

    /**
     * Net dice modifier: terrain, cover, line-of-sight and assault-movement values are added, and
     * leader and opportunity-fire values subtracted. It is rounded and subtracted from each band's
     * base number, so a higher total lowers the number passed to the dice probability.
     */
    private float modifiersTotal;
    /**
     * Dice probability for each anti-personnel fire-power band; a band stays 0 when the firing
     * stack's fire power does not pass the band's lower bound, or when the constructor's fire
     * check fails.
     */
    private float APFP1to4;
    private float APFP5to10;
    private float APFP11to18;
    private float APFP19to28;
    private float APFP29to40;
    private float APFP41orMore;
    private float threatValue;
    private int opportunityFireBonus;
    private float armorKillValue;
    private CombatModifiers combatModifiers;
    /**
     * Only stored and returned through the accessors at the end; nothing in this class reads them.
     */
    private boolean APFVvTransport = false;
    private boolean ATvTransport = false;

    public AIOpportunityFireAssessmentData(BaseStack defendingStack, BaseStack enemyStack, Map<String, UnitStack> enemyStacks, StateEngine stateEngine) {
        // Range between the two stacks' hexes, looked up by location; it is compared with the
        // firer's fire range below and also picks the armor to-hit number.
        float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()), stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()));
        combatModifiers = new CombatModifiers();

        // Opportunity fire only if target is visible
        int defendingStackRange = 0;
        boolean defendingStackhasUnitsAvailableToFire = false;

        // Only infantry and vehicle stacks get a fire range and availability; any other stack
        // keeps 0 and false, so the check below fails and all results stay 0.
        if (defendingStack.isInfantryStack()) {
            defendingStackRange = defendingStack.getStackFireRange();
            defendingStackhasUnitsAvailableToFire = defendingStack.hasUnitsAvailableToFire();
        }

        if (defendingStack.isVehicleStack()) {
            defendingStackRange = defendingStack.getStackFireRange();
            defendingStackhasUnitsAvailableToFire = defendingStack.hasUnitsAvailableToFire();
        }

        if (range <= defendingStackRange && defendingStackhasUnitsAvailableToFire && stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexFromHexLocation(defendingStack.getHexLocation()), stateEngine.getHexLayer().getHexFromHexLocation(enemyStack.getHexLocation()))) {
            // Stored on the shared StateEngine before the band calculations, because
            // calculateInfantryAPFPData and calculateVehicleAPFPData read it back through
            // getAttackRange.
            stateEngine.setAttackRange(range);

            //Terrain modifiers of the target hex
            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isBuilding()) {
                // Building and woods add to the current value, while the other features set a
                // fixed value; a hex with several features has all of them summed into
                // modifiersTotal.
                combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier() + 3);
                combatModifiers.setBuilding(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isWoods()) {
                combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier() + 2);
                combatModifiers.setWoods(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isTrench()) {
                combatModifiers.setTrenchModifier(2);
                combatModifiers.setTrench(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isSandBags()) {
                combatModifiers.setSandBagsModifier(2);
                combatModifiers.setSandBags(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isFoxholes()) {
                combatModifiers.setFoxholesModifier(1);
                combatModifiers.setFoxholes(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isBunker()) {
                combatModifiers.setBunkerModifier(3);
                combatModifiers.setBunker(true);
            }

            if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isStream()) {
                combatModifiers.setStreamModifier(1);
                combatModifiers.setStream(true);
            }

            //If assault movement, opportunity fire has +1 modifier
            if (enemyStack.getUnitStackProperties().isAssaultMove()) {
                combatModifiers.setAssaultMovement(true);
                combatModifiers.setAssaultMovementModifier(1);
            }

            if (defendingStack.isInfantryStack()) {
                // The leader modifier is subtracted in the total, so a leader raises each band's
                // target number; vehicle stacks keep whatever CombatModifiers starts with.
                combatModifiers.setLeaderModifier(defendingStack.getLeaderModifierForOpportunityFire());
            }

            // The object returned here replaces the field, so the crops, wall and smoke
            // line-of-sight values read just below come from it.
            combatModifiers = stateEngine.getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, true);
            // Example: target in woods (2) and foxholes (1), moving by assault (1), leader
            // modifier 1, no line-of-sight or opportunity-fire values gives 2 + 1 + 1 - 1 = 3, so
            // the 1-4 band uses 6 - 3 = 3.
            modifiersTotal = combatModifiers.getAssaultMovementModifier() +
                    combatModifiers.getCropsLOS() +
                    combatModifiers.getWallLOS() +
                    combatModifiers.getTrenchModifier() +
                    combatModifiers.getSandBagsModifier() +
                    combatModifiers.getFoxholesModifier() +
                    combatModifiers.getBunkerModifier() +
                    combatModifiers.getStreamModifier() +
                    combatModifiers.getWoodsModifier() +
                    combatModifiers.getSmokeLOSModifier() +
                    combatModifiers.getBuildingModifier() -
                    combatModifiers.getLeaderModifier() -
                    combatModifiers.getOpportunityFire();

            if (defendingStack.isInfantryStack()) {
                calculateInfantryAPFPData(defendingStack, stateEngine);

                if (enemyStack.isVehicleStack()) {
                    // The bearing from firer to target selects which armor facing of the target is
                    // compared with the firer's anti-tank rating.
                    int facingFromAttacker = stateEngine.getHexLayer().getBearing(defendingStack.getHexLocation(), enemyStack.getHexLocation());
                    armorKillValue = calculatePercentageChanceToDestroyArmorTarget(range, modifiersTotal, defendingStack.getStackATFP(0.0f), ((VehicleStack) enemyStack).getArmorRating(facingFromAttacker));
                }
            }

            if (defendingStack.isVehicleStack()) {
                calculateVehicleAPFPData(defendingStack, stateEngine);

                if (enemyStack.isVehicleStack()) {
                    int facingFromAttacker = stateEngine.getHexLayer().getBearing(defendingStack.getHexLocation(), enemyStack.getHexLocation());
                    // Vehicle firers pass the same bearing into getStackATFP as well, unlike
                    // infantry firers.
                    armorKillValue = calculatePercentageChanceToDestroyArmorTarget(range, modifiersTotal, defendingStack.getStackATFP(0.0f, facingFromAttacker), ((VehicleStack) enemyStack).getArmorRating(facingFromAttacker));
                }
            }

            // Adjacent targets (range 1) get a bonus of 2; otherwise the bonus copies the
            // opportunity-fire modifier only when it is exactly 1, else it stays 0.
            if (range == 1.0f) {
                opportunityFireBonus = 2;
            } else if (combatModifiers.getOpportunityFire() == 1) {
                opportunityFireBonus = combatModifiers.getOpportunityFire();
            }

            // Denominator for the threat share: the fire of every stack in enemyStacks, plus the
            // target stack's own fire.
            int totalFP = 0;
            for (UnitStack unitStack : enemyStacks.values()) {
                totalFP += unitStack.getEnemyStackAPFPFire();
            }
            totalFP += enemyStack.getEnemyStackAPFPFire();

            int transportStackAPFPFire = 0;
            // A transport's threat is its passengers' fire plus its casualty rating; a towed gun's
            // fire raises only the total, not the transport's share.
            if (enemyStack.isTransportStack()) {
                VehicleStack vehicleStack = (VehicleStack) enemyStack;
                TransportUnit transport = (TransportUnit) vehicleStack.getTopVehicleInStack();
                ArrayList<Unit> units = new ArrayList<>(transport.getPassengerList());
                for (Unit unit : units) {
                    totalFP += unit.getUnitAPFP();
                    transportStackAPFPFire += unit.getUnitAPFP();
                }
                totalFP += transport.getCasualtyRating();
                transportStackAPFPFire += transport.getCasualtyRating();
                GunUnit gunUnit = transport.getTowedGun();
                if (gunUnit != null) {
                    totalFP += gunUnit.getApfp();
                }
            }
            // A gun stack counts its casualty rating on both sides of the ratio.
            if (enemyStack.isGunStack()) {
                VehicleStack vehicleStack = (VehicleStack) enemyStack;
                GunUnit gunUnit = (GunUnit) vehicleStack.getTopVehicleInStack();
                totalFP += gunUnit.getCasualtyRating();
                transportStackAPFPFire += gunUnit.getCasualtyRating();
            }

            //Share of the total enemy fire power held by the target stack
            if (enemyStack.isTransportStack() || enemyStack.isGunStack()) {
                // Example: enemy stacks totalling 30 and a target whose own fire is 10 give 10 /
                // 40 = 0.25; a transport with passengers 4 + 4 and casualty rating 2 gives 10 over
                // the larger total.
                threatValue = (float) transportStackAPFPFire / (float) totalFP;
            } else
                threatValue = (float) enemyStack.getEnemyStackAPFPFire() / (float) totalFP;

        }
    }


    /**
     * Bands are cumulative: fire power 12 at the stored attack range fills the 1-4, 5-10 and 11-18
     * bands with base numbers 6, 7 and 8, each less the rounded modifier total.
     */
    private void calculateInfantryAPFPData(BaseStack defendingStack, StateEngine stateEngine) {
        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 0) {
            APFP1to4 = AIHelper.getDiceProbability(6 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 4) {
            APFP5to10 = AIHelper.getDiceProbability(7 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 10) {
            APFP11to18 = AIHelper.getDiceProbability(8 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 18) {
            APFP19to28 = AIHelper.getDiceProbability(9 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 28) {
            APFP29to40 = AIHelper.getDiceProbability(10 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 40) {
            APFP41orMore = AIHelper.getDiceProbability(11 - Math.round(modifiersTotal));
        }
    }

    /**
     * The vehicle version uses getStackAPFP. Its first band needs 1 or more, so a stack with
     * APFP 0 fills no band.
     */
    private void calculateVehicleAPFPData(BaseStack defendingStack, StateEngine stateEngine) {
        // Same cumulative bands as the infantry version; fire power 25 fills four bands with base
        // numbers 6 to 9.
        if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) >= 1) {
            APFP1to4 = AIHelper.getDiceProbability(6 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 4) {
            APFP5to10 = AIHelper.getDiceProbability(7 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 10) {
            APFP11to18 = AIHelper.getDiceProbability(8 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 18) {
            APFP19to28 = AIHelper.getDiceProbability(9 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 28) {
            APFP29to40 = AIHelper.getDiceProbability(10 - Math.round(modifiersTotal));
        }
        if (defendingStack.getStackAPFP(stateEngine.getAttackRange()) > 40) {
            APFP41orMore = AIHelper.getDiceProbability(11 - Math.round(modifiersTotal));
        }
    }

    /**
     * Sums every band whose probability passes a threshold that rises by 0.1 per band, from 0.5
     * for the first to 1.0 for the last.
     */
    public float getTotalAPFPValues() {
        float returnValue = 0;
        if (APFP1to4 > 0.5f) {
            returnValue += APFP1to4;
        }
        if (APFP5to10 > 0.6f) {
            returnValue += APFP5to10;
        }
        if (APFP11to18 > 0.7f) {
            returnValue += APFP11to18;
        }
        if (APFP19to28 > 0.8f) {
            returnValue += APFP19to28;
        }
        if (APFP29to40 > 0.9f) {
            returnValue += APFP29to40;
        }
        if (APFP41orMore > 1.0f) {
            returnValue += APFP41orMore;
        }
        return returnValue;
    }

    /**
     * Same rule as getTotalAPFPValues, limited to the first three bands.
     */
    public float get20Values() {
        float returnValue = 0;
        if (APFP1to4 > 0.5f) {
            returnValue += APFP1to4;
        }
        if (APFP5to10 > 0.6f) {
            returnValue += APFP5to10;
        }
        if (APFP11to18 > 0.7f) {
            returnValue += APFP11to18;
        }
        return returnValue;
    }

    /**
     * Same rule, limited to the first two bands.
     */
    public float get15Values() {
        float returnValue = 0;
        if (APFP1to4 > 0.5f) {
            returnValue += APFP1to4;
        }
        if (APFP5to10 > 0.6f) {
            returnValue += APFP5to10;
        }
        return returnValue;
    }

    /**
     * Only the first band, and only above 0.5.
     */
    public float get10Values() {
        float returnValue = 0;
        if (APFP1to4 > 0.5f) {
            returnValue += APFP1to4;
        }
        return returnValue;
    }

    /**
     * Returns the lower bound of the first band, checked from the lowest up, whose probability
     * passes its threshold; 0 when none does.
     */
    public int attackNumber() {
        int returnValue = 0;
        if (APFP1to4 > 0.5f) {
            returnValue = 1;
        } else if (APFP5to10 > 0.6f) {
            returnValue = 5;
        } else if (APFP11to18 > 0.7f) {
            returnValue = 11;
        } else if (APFP19to28 > 0.8f) {
            returnValue = 19;
        } else if (APFP29to40 > 0.9f) {
            returnValue = 29;
        } else if (APFP41orMore > 1.0f) {
            returnValue = 41;
        }
        return returnValue;
    }

    public float getThreatValue() {
        return threatValue;
    }

    public int getOpportunityFireBonus() {
        return opportunityFireBonus;
    }

    public float getArmorKillValue() {
        return armorKillValue;
    }

    /**
     * With no anti-tank rating the result is 0. Otherwise it is the
     * to-hit chance times the kill chance for this gun against this armor, with no scaling.
     */
    private float calculatePercentageChanceToDestroyArmorTarget(float range, float modifiers, ATFPRating gunRating, ArmorRating armorRating) {
        System.out.println("gunRating: " + gunRating);
        if (gunRating == ATFPRating.NONE) {
            AntiTankToHitCombatTable antiTankToHitCombatTable = new AntiTankToHitCombatTable();
            int tohit = antiTankToHitCombatTable.getAntiTankToHitNumber(range);
            float toHitPercentage = AIHelper.getDiceProbability(tohit);
            return 0;
        } else {
            AntiTankToHitCombatTable antiTankToHitCombatTable = new AntiTankToHitCombatTable();
            // The to-hit number depends on range alone, from the anti-tank to-hit table.
            int tohit = antiTankToHitCombatTable.getAntiTankToHitNumber(range);
            float toHitPercentage = AIHelper.getDiceProbability(tohit);

            ArmorEliminationCombatTable armorEliminationCombatTable = new ArmorEliminationCombatTable();
            // The kill number comes from the gun rating matched against the armor rating of the
            // facing chosen by the caller.
            int tokill = armorEliminationCombatTable.getKillNumber(gunRating, armorRating);
            float toKillPercentage = AIHelper.getDiceProbability(tokill);

            // Example: a to-hit chance of 0.5 and a kill chance of 0.4 give 0.2.
            return toHitPercentage * toKillPercentage;
        }
    }

    public boolean isAPFVvTransport() {
        return APFVvTransport;
    }

    public void setAPFVvTransport(boolean APFVvTransport) {
        this.APFVvTransport = APFVvTransport;
    }

    public boolean isATvTransport() {
        return ATvTransport;
    }

    public void setATvTransport(boolean ATvTransport) {
        this.ATvTransport = ATvTransport;
    }
}
