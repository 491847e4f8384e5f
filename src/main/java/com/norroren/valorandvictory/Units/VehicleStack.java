/*
 * Models a hex stack whose behaviour is driven almost entirely by its top vehicle, the unit whose
 * ID is first in the inherited renderOrder list. Classification (gun, AFV, transport), firepower,
 * armour, movement, facing, saving and status resets are all forwarded to that top vehicle, taken
 * from the units map. showContentsOfStack and hideContentsOfStack lay out the vehicle and any
 * passengers on the units layer using the hex column and row. The first call sets the vehicle's
 * facing to 0 and the second restores the saved facing, so the two are meant to be called as a
 * pair. Most methods read the top vehicle without a null check, so they expect at least one unit
 * in the stack.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;

import java.util.HashMap;

public class VehicleStack extends BaseStack implements IStack {

    private boolean reverse;

    /**
     * Score stored and read only through setTargetPotential and getTargetPotential.
     */
    private float targetPotential;

    public VehicleStack(String hexLocation, StateEngine s) {
        super(hexLocation, s);
        Logger.getInstance().writeLogs("Initialize new Stack");
        // Starts with an empty map keyed by unit ID, the key addVehicleToStack uses when it
        // inserts a vehicle.
        units = new HashMap<>();
        reverse = false;
    }

    @Override
    public boolean isVehicleStack() {
        // The category is decided by the top vehicle alone; an empty stack yields false from each
        // check.
        return this.isAFVStack() || this.isGunStack() || this.isTransportStack();
    }

    @Override
    public boolean isAFVorTransportStack() {
        return this.isAFVStack() || this.isTransportStack();
    }

    /**
     * True when both stacks fall in any one shared category, tested in the order gun, AFV,
     * transport.
     */
    private boolean isSameVehicleType(BaseStack stack) {
        boolean isSameType = false;
        if (this.isGunStack() && stack.isGunStack()) {
            isSameType = true;
        } else if (this.isAFVStack() && stack.isAFVStack()) {
            isSameType = true;
        } else if (this.isTransportStack() && stack.isTransportStack()) {
            isSameType = true;
        }

        return isSameType;
    }

    @Override
    public boolean isEqual(BaseStack stack) {
        boolean isEqual = false;

        // Returns early for null or non-vehicle stacks, so the cast below only sees stacks that
        // passed isVehicleStack.
        if (stack == null || !stack.isVehicleStack()) {
            return false;
        }

        if (isSameVehicleType(stack)) {
            VehicleStack vehicle = (VehicleStack) stack;
            // Gun stacks are matched on their top gun; AFV and transport stacks are matched on
            // their top vehicle ID.
            if (this.isGunStack() && vehicle.isGunStack()) {
                isEqual = isSameGunStack(vehicle);
            } else {
                // Check if the top unit is the same for AFV or Transport
                isEqual = isSameVehicleStack(vehicle);
            }
        } else {
            isEqual = false;
        }

        return isEqual;
    }

    private boolean isSameVehicleStack(VehicleStack vehicle) {
        // An empty stack on either side gives false, so two empty stacks are never equal.
        return (vehicle.getTopVehicleInStack() != null)
                && (this.getTopVehicleInStack() != null)
                && this.getTopVehicleInStack().getID() == vehicle.getTopVehicleInStack().getID();
    }

    private boolean isSameGunStack(VehicleStack vehicle) {
        // The top gun and the top vehicle are the same unit, so this compares this stack's top ID
        // with the other stack's top gun ID.
        return (vehicle.getTopGunInStack() != null)
                && (this.getTopGunInStack() != null)
                && this.getTopVehicleInStack().getID() == vehicle.getTopGunInStack().getID();
    }

    @Override
    public int getStackPotentialAPFP(float range) {
        int apfp = 0;
        // Once the top vehicle has fired, the stack contributes 0; otherwise it uses the
        // range-based value from getStackAPFP.
        if (!getTopVehicleInStack().isFired()) {
            apfp = this.getStackAPFP(range);
        }
        return apfp;
    }

    @Override
    public boolean isAFVStack() {
        boolean isAFV = false;
        // An instanceof test, so a null top (empty stack) gives false instead of throwing.
        if (getTopVehicleInStack() instanceof AFVUnit) {
            isAFV = true;
        }
        return isAFV;
    }

    @Override
    public boolean isSoftTransportStack() {
        boolean isTransport = false;
        // Unlike isTransportStack, this ignores passenger capacity and AFV types and only asks
        // whether the top is transport-typed.
        if (getTopVehicleInStack().isTransportType()) {
            isTransport = true;
        }
        return isTransport;
    }

    @Override
    public boolean isTransportStack() {
        boolean isTransport = false;
        // The isEmpty check comes first so the top vehicle is non-null before its type is read; an
        // AFV-typed top only qualifies when, viewed as a TransportUnit, it reports
        // canCarryPassengers.
        if (!this.isEmpty() && (getTopVehicleInStack().isTransportType() || getTopVehicleInStack().isAFVType())) {
            TransportUnit t = (TransportUnit) getTopVehicleInStack();
            if (t.canCarryPassengers()) {
                isTransport = true;
            }
        }
        return isTransport;
    }

    public boolean isPinned() {
        boolean isPinned = false;
        // Pinning, towed guns, passengers and unloading are only reported through a transport
        // stack, so every other stack answers false here and in the next three methods.
        if (this.isTransportStack()) {
            TransportUnit t = (TransportUnit) this.getTopVehicleInStack();
            if (t.isPinned()) {
                isPinned = true;
            }
        }
        return isPinned;
    }

    @Override
    public boolean hasTowedGun() {
        boolean hasTowedGun = false;
        if (this.isTransportStack()) {
            TransportUnit t = (TransportUnit) this.getTopVehicleInStack();
            if (t.hasTowedGun()) {
                hasTowedGun = true;
            }
        }
        return hasTowedGun;
    }

    @Override
    public boolean hasPassengers() {
        boolean hasPassengers = false;
        if (this.isTransportStack()) {
            TransportUnit t = (TransportUnit) this.getTopVehicleInStack();
            if (t.hasPassengers()) {
                hasPassengers = true;
            }
        }
        return hasPassengers;
    }

    @Override
    public boolean canUnloadPassengers() {
        boolean canUnload = false;
        if (this.isTransportStack()) {
            TransportUnit t = (TransportUnit) this.getTopVehicleInStack();
            canUnload = t.canUnloadPassengers();
        }
        return canUnload;
    }

    @Override
    public int getAdvanceHexes() {
        int hexes = super.getAdvanceHexes();
        if (isGunStack()) {
            GunUnit g = this.getTopGunInStack();
            // A heavy gun cannot advance at all, so it gets 0 hexes whatever the base stack
            // allows.
            if (g.getGunType() == GunType.HEAVY) {
                hexes = 0;
            }
        }
        return hexes;
    }

    @Override
    public boolean canAdvance() {
        boolean canAdvance = super.canAdvance();
        VehicleUnit v = this.getTopVehicleInStack();
        // The base result is kept only if the top vehicle is selected; an unselected vehicle
        // vetoes the advance.
        if (!v.isSelected()) {
            canAdvance = false;
        }
        return canAdvance;
    }

    @Override
    public boolean isGunStack() {
        boolean isGun = false;
        if (getTopVehicleInStack() instanceof GunUnit) {
            isGun = true;
        }
        return isGun;
    }

    @Override
    public boolean isHeavyGunStack() {
        boolean isHeavyGunStack = false;
        if (isGunStack()) {
            GunUnit gun = this.getTopGunInStack();
            // Delegates to the gun's own heavy check; non-gun stacks give false.
            isHeavyGunStack = gun.isHeavyGun();
        }
        return isHeavyGunStack;
    }

    @Override
    public int getStackCount() {
        // The vehicle counts as 1 and passengers are added on top; for example, a transport
        // carrying 3 passengers gives 4.
        int count = 1;
        if (this.isTransportStack()) {
            TransportUnit t = (TransportUnit) this.getTopVehicleInStack();
            count += t.getPassengerCount();
        }
        return count;
    }

    /**
     * Show Stack in units layer.
     *
     * @param stackOffset Number to offset this stack by in the render order
     */
    public float showContentsOfStack(boolean displayVehiclesBelowInfantry, int stackOffset) {
        // Each stack offset moves the layout by 121, plus 107 when vehicles go below infantry; for
        // example, offset 2 with that flag set gives 242 + 107 = 349.
        float yPosition = 121 * stackOffset;
        if (displayVehiclesBelowInfantry) {
            yPosition += 107.0F;
        }
        return this.showContentsOfStack(yPosition);
    }

    /**
     * Shows the top vehicle and its passengers.
     *
     * @param yPosition Used to offset display when multiple stacks are on a hex
     */
    @Override
    public float showContentsOfStack(float yPosition) {
        // The base class runs first and may change the offset this stack lays out from.
        yPosition = super.showContentsOfStack(yPosition);
        float yOffset = yPosition;

        if (units.isEmpty()) {
            // no units left in stack
            return yPosition;
        }

        //only top unit is shown
        int pos = renderOrder.getFirst();
        VehicleUnit vehicle = (VehicleUnit) units.get(pos);
        // The current facing is saved before forcing facing 0 for display; hideContentsOfStack
        // calls restoreFacing to undo this.
        vehicle.saveFacing();
        vehicle.setFacing(0);
        float x;
        float y;

        // The vehicle sits at its column position with no horizontal shift, and passengers are
        // then placed to its left.
        x = calculateXPosition(0);
        y = calculateYPosition(yOffset);

        vehicle.setUIPosition(new Vector2(x, y));
        vehicle.getUnitGraphics().setZIndex(100);

        // Returns the passenger layout's final vertical offset, or the unchanged offset when there
        // are no passengers, so the caller can place later content below.
        yPosition = showContentsOfTransport(vehicle, yPosition);

        return yPosition;
    }

    private float calculateXPosition(float adjustment) {
        float x = 0;
        // Each column is 117 wide; for example, column 3 with no adjustment gives 351 - 12.5 =
        // 338.5, and larger adjustments move the result further left.
        x = unitStackProperties.getColumn() * 117.0F - 12.5F - adjustment;
        return x;
    }

    private float calculateYPosition(float adjustment) {
        float y = 0;
        // Odd columns sit half a hex (68 of 136) higher than even ones; with 10 rows, row 4 and no
        // adjustment, an even column gives 816 - 136 + 24 = 704 and an odd column gives 772.
        if (unitStackProperties.getColumn() % 2 == 0) { //offsetting every other hex
            y = (numberHexRows - unitStackProperties.getRow()) * 136.0F - 136.0F + 24.0F - adjustment;
        } else {
            y = (numberHexRows - unitStackProperties.getRow()) * 136.0F - 68.0F + 24.0F - adjustment;
        }
        return y;
    }

    /**
     * Places passengers in rows of up to four slots running left from the vehicle; a support
     * weapon takes the next slot after its unit.
     */
    private float showContentsOfTransport(VehicleUnit vehicle, float y) {
        int spacing = 121;
        float x = 0;
        float yOffset = y;
        // render contents of transport
        if (vehicle.isTransportType() || vehicle.isAFVType()) {
            TransportUnit t = (TransportUnit) vehicle;
            if (t.hasPassengers()) {
                int i = 0;
                // Subtracting 24 here puts the first passenger row 24 above the vehicle, because
                // calculateYPosition subtracts the adjustment it is given.
                yOffset -= 24.0F;
                for (Unit u : t.getPassengerList()) {
                    // Wraps after four slots, counting support weapons: the row moves down by 119
                    // and the horizontal spacing goes back to 121.
                    if (i >= 4) {
                        yOffset += 119.0F;
                        spacing = 121;
                        i = 0;
                    }
                    // Slot spacings run 121, 228, 335, 442; a unit at 121 with a support weapon
                    // puts the weapon at 228 and the next unit at 335.
                    x = this.calculateXPosition(spacing);
                    y = this.calculateYPosition(yOffset);
                    u.showUnit();
                    u.setUIPosition(new Vector2(x, y));
                    u.getUnitGraphics().setZIndex(100);
                    i++;

                    if (u.hasSupportWeapon()) {
                        spacing += 107;
                        x = this.calculateXPosition(spacing);
                        y = this.calculateYPosition(yOffset);
                        u.getSupportWeapon().setUIPosition(new Vector2(x, y));
                        u.getUnitGraphics().setZIndex(100);
                        i++;
                    }
                    spacing += 107;
                }
            }
        }
        return yOffset;
    }

    /**
     * Hides the passengers of the stack and returns the top vehicle to its hex position.
     */
    @Override
    public void hideContentsOfStack() {
        // Hiding with a zero offset places the vehicle back at its plain hex position.
        this.hideContentsOfStack(0);
    }


    @Override
    public void hideContentsOfStack(int yPosition) {
        // The base class hides its own content first; an empty stack then has nothing more to
        // place.
        super.hideContentsOfStack(yPosition);
        float yOffset = yPosition;
        if (units.isEmpty()) {
            // no units left in stack
            return;
        }
        int spacing = 0;
        // The vehicle is shifted by STACKSPACING when it is not the first vehicle stack of the
        // hex's virtual stack, or, if there is no virtual stack, whenever the hex reports a
        // vehicle stack.
        VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(getHexLocation());
        if (vStack != null) {
            if (vStack.hasVehicles() && vStack.getVehicleStack(0) != this) {
                spacing = STACKSPACING;
            }
        } else if (stateEngine.getUnitsLayer().hexContainsVehicleStack(getHexLocation())) {
            spacing = STACKSPACING;
        }

        // render units
        int pos = renderOrder.getFirst();
        VehicleUnit vehicle = (VehicleUnit) units.get(pos);
        // Undoes the forced facing of 0 set in showContentsOfStack.
        vehicle.restoreFacing();
        float x;
        float y;
        // Same half-hex stagger as calculateYPosition, but with a -4 horizontal and -15 vertical
        // base; spacing moves the counter left and up.
        if (unitStackProperties.getColumn() % 2 == 0) {//offsetting every other hex

            x = unitStackProperties.getColumn() * 117.0F - 4.0F - spacing;
            y = (numberHexRows - unitStackProperties.getRow()) * 136.0F - 136.0F - 15.0F - yOffset + spacing;

        } else {

            x = unitStackProperties.getColumn() * 117.0F - 4.0F - spacing;
            y = (numberHexRows - unitStackProperties.getRow()) * 136.0F - 68.0F - 15.0F - yOffset + spacing;
        }

        vehicle.setUIPosition(new Vector2(x, y));
        vehicle.getUnitGraphics().setZIndex(100);

        // turn off passengers images
        if (vehicle.isTransportType() || vehicle.isAFVType()) {
            TransportUnit t = (TransportUnit) vehicle;
            if (t.hasPassengers()) {
                int i = 0;
                for (Unit u : t.getPassengerList()) {
                    u.hideUnit();
                }
            }
        }
    }

    /**
     * Dumps the contents of the stack to console
     */
    @Override
    public void dumpContents() {
        super.dumpContents();
        VehicleUnit vehicle = this.getTopVehicleInStack();
        if (vehicle != null) {
            // Only the top vehicle's dump is printed after the base output.
            System.out.println(vehicle.dumpUnit());
        }
    }

    /**
     * Saves the contents of the stack to xml
     */
    @Override
    public String saveStack() {
        // Only the top vehicle is written, wrapped in unit tags; an empty stack yields an empty
        // string.
        String saveString = "";
        if (this.getTopVehicleInStack() != null) {
            saveString = "<unit>\n";
            saveString += this.getTopVehicleInStack().saveUnit();
            saveString += "</unit>\n";
        }
        return saveString;
    }

    @Override
    public void setUnitStackandUnitsInStackHexLocation(String hexLocation) {
        // Moves the top vehicle first, then the stack's own location; an empty stack only updates
        // the stack.
        VehicleUnit v = this.getTopVehicleInStack();
        if (v != null) {
            v.setHexPosition(hexLocation);
        }
        super.setHexLocation(hexLocation);
    }

    @Override
    public Nationality getAlignment() {
        // An empty stack has no owner, so it reports NONE instead of reading a top vehicle.
        if (units.isEmpty()) {
            return Nationality.NONE;
        }
        return getTopVehicleInStack().getAlignment();
    }

    @Override
    public void resetAllStatus() {
        // Clears the top vehicle's status and also turns reversing off, so a new turn starts
        // moving forward.
        VehicleUnit v = this.getTopVehicleInStack();
        if (v != null) {
            v.resetAllStatus();
        }
        this.setReverse(false);
    }

    @Override
    public void resetMoveStatus() {
        // Same as resetAllStatus, but only movement status is cleared on the vehicle.
        VehicleUnit v = this.getTopVehicleInStack();
        if (v != null) {
            v.resetMoveStatus();
        }
        this.setReverse(false);
    }

    @Override
    public boolean hasUnitsAvailableToMove() {
        boolean hasUnitsAvailableToMove = super.hasUnitsAvailableToMove();
        // An immobile top vehicle, or one that may not move again this phase, makes the stack
        // unavailable to move, whatever the base result.
        if (getTopVehicleInStack().isImmobile() || !getTopVehicleInStack().canMove()) {
            hasUnitsAvailableToMove = false;
        }
        return hasUnitsAvailableToMove;
    }

    /**
     * Gets the default move range for the top vehicle in the stack.
     *
     * @param selected True - Will return the default stacking range if the
     *                 selected units are the same as stack units.
     *                 False - Will return the default stack range.
     * @return Movement Range
     */
    @Override
    public int getMovementPointsRemaining(boolean selected) {
        int movementRange = 0;
        // Gives the top vehicle's full movement range when selection is not required, or when it
        // is required and the vehicle is selected; for example, selected true with an unselected
        // top gives 0.
        if ((selected && getTopVehicleInStack().isSelected()) || !selected) {
            movementRange = getTopVehicleInStack().getMovementRange();
        }
        return movementRange;
    }

    /**
     * Sets movement points used
     *
     * @param movement number of movement points used
     */
    public void setMovementUsed(int movement) {
        // Does nothing on an empty stack.
        BaseUnit unit = this.getTopVehicleInStack();
        if (unit != null) {
            unit.setMovementUsed(movement);
        }
    }

    @Override
    public boolean isReversing() {
        // This inherited flag drives the facing flip in turnToFacing and the choice of turn cost
        // in getTurnCost.
        return this.reverseFlag;
    }

    @Override
    public int getStackFireRange() {
        int range = 0;
        VehicleUnit tank = getTopVehicleInStack();
        range = tank.getRange();
        return range;
    }

    @Override
    public int getStackAPFP() {
        int apfp = getTopVehicleInStack().getApfp();
        return apfp;
    }

    @Override
    public int getStackAPFP(float range) {
        int apfp = getTopVehicleInStack().getUnitAPFPInRange(range);
        return apfp;
    }

    @Override
    public int getStackAPFP(float range, int facing) {
        int apfp = getTopVehicleInStack().getUnitAPFPInRange(range, facing);
        return apfp;
    }

    @Override
    public int getStackCloseAssaultAPFP(boolean attacking) {
        // Starts from the attacking value and switches to the defending value when attacking is
        // false.
        int apfp = getTopVehicleInStack().getCloseAssaultAttackingApfp();
        if (!attacking) {
            apfp = getTopVehicleInStack().getCloseAssaultDefendingApfp();
        }
        return apfp;
    }

    @Override
    public ATFPRating getStackATFP() {
        return getTopVehicleInStack().getAtfp();
    }

    @Override
    public boolean hasATFP() {
        return getTopVehicleInStack().getAtfp() != ATFPRating.NONE;
    }

    @Override
    public ATFPRating getStackATFP(float range) {
        return getStackATFP();
    }

    @Override
    public boolean hasATFP(float range) {
        return hasATFP();
    }

    @Override
    public ATFPRating getStackATFP(float range, int facing) {
        return getTopVehicleInStack().getAtfp(facing);
    }

    @Override
    public boolean hasATFP(float range, int facing) {
        return getTopVehicleInStack().getAtfp(facing) != ATFPRating.NONE;
    }

    @Override
    public boolean hasATFP(Hex target) {
        // The bearing runs from this stack's hex to the target and is used as the facing; range 0
        // is passed but only facing is used.
        Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(this.getHexLocation());
        int facing = stateEngine.getHexLayer().getBearing(hex, target);
        return hasATFP(0.0F, facing);
    }

    @Override
    public int getStackSelectedUnitsAPFP(float range) {
        // Only the top vehicle can be selected, so its selected APFP at this range is the stack
        // total.
        int apfp = 0;
        apfp += getTopVehicleInStack().getUnitSelectedAPFPInRange(range);
        return apfp;
    }

    @Override
    public int getStackSelectedUnitsAPFP(float range, int facing) {
        int apfp = 0;
        apfp += getTopVehicleInStack().getUnitSelectedAPFPInRange(range, facing);
        return apfp;
    }

    @Override
    public int getStackAPFPForAIUse(float range) {
        int apfp = 0;
        // Same rule as getStackPotentialAPFP: a fired top vehicle contributes 0.
        if (!getTopVehicleInStack().isFired()) {
            apfp = getStackAPFP(range);
        }
        return apfp;
    }

    @Override
    public ATFPRating getStackSelectedUnitsATFP() {
        ATFPRating rating = ATFPRating.NONE;
        // NONE unless the top vehicle is selected.
        if (getTopVehicleInStack().isSelected()) {
            rating = getStackATFP();
        }
        return rating;
    }

    @Override
    public ATFPRating getStackSelectedUnitsATFP(int facing) {
        ATFPRating rating = ATFPRating.NONE;
        if (getTopVehicleInStack().isSelected()) {
            // The 1.0 range is passed through, but the facing alone picks the rating.
            rating = getStackATFP(1.0F, facing);
        }
        return rating;
    }

    @Override
    public String getWeaponSound() {
        String sound = getTopVehicleInStack().getWeaponSound();
        return sound;
    }

    @Override
    public String getWeaponSound(int facing) {
        String sound = "";
        // Transport stacks use the base stack's sound; other vehicles play their sound only when
        // the target is in the front arc or the vehicle is turreted, else the result is an empty
        // string.
        if (this.isTransportStack()) {
            sound = super.getWeaponSound();
        } else if (getTopVehicleInStack().isFacingInFrontArc(facing) || getTopVehicleInStack().isTurreted()) {
            sound = this.getWeaponSound();
        }
        return sound;
    }

    @Override
    public void markSelectedUnitsAsFired() {
        getTopVehicleInStack().setFired(true);
    }

    public ArmorRating getArmorRating(int facing) {
        return getTopVehicleInStack().getArmorRating(facing);
    }

    public void immobilize() {
        // Only AFV stacks can be immobilized; other stacks are unchanged.
        if (this.isAFVStack()) {
            getTopVehicleInStack().setImmobile();
        }
    }

    public boolean isImmobile() {
        return getTopVehicleInStack().isImmobile();
    }

    public boolean canFireSmoke(Hex targetHex) {
        boolean canFire = false;
        Hex thisHex = stateEngine.getHexLayer().getHexFromHexLocation(this.getHexLocation());
        // The bearing to the target is worked out first because the firing check below needs an
        // anti-tank rating toward that facing.
        int facingToTarget = stateEngine.getHexLayer().getBearing(this.getHexLocation(), targetHex.getHexCoords());

        // Smoke needs line of sight, a different hex, units free to fire, a selected non-NONE
        // rating toward the target, and a target hex not already smoked.
        if (stateEngine.getHexLayer().getLineOfSight().isLOS(thisHex.getHexCoords(), targetHex.getHexCoords())
                && thisHex != targetHex
                && this.hasUnitsAvailableToFire()
                && this.getStackSelectedUnitsATFP(facingToTarget) != ATFPRating.NONE
                && !targetHex.isSmoke()) {
            canFire = true;
        }

        return canFire;
    }

    /**
     * add Vehicle to Stack
     *
     * @param vehicle VehicleUnit to add
     */
    public boolean addVehicleToStack(VehicleUnit vehicle) {
        // At most two units are allowed; a third is rejected with false and the stack is not
        // changed.
        if (units.size() >= 2) {
            Logger.getInstance().writeLogs("Attempted to add unit that exceeds Stack Limit");
            return false;
        }

        vehicle.saveFacing();

        // A vehicle already present is not re-added but still returns true; a new one goes to the
        // front of renderOrder and becomes the top.
        if (!renderOrder.contains(vehicle.getID())) {
            units.put(vehicle.getID(), vehicle);
            renderOrder.addFirst(vehicle.getID());
        }

        // Hiding right after the add puts the new top vehicle at its hex position with restored
        // facing.
        this.hideContentsOfStack();
        return true;
    }

    /**
     * Returns the top Vehicle in stack
     *
     * @return VehicleUnit
     */
    public VehicleUnit getTopVehicleInStack() {
        VehicleUnit vehicle = null;
        if (units.size() > 0) {
            // Index 0 of renderOrder is the most recently added vehicle; an empty stack gives
            // null.
            vehicle = this.getVehicle(0);
        }
        return vehicle;
    }

    public GunUnit getTopGunInStack() {
        GunUnit gun = null;
        if (units.size() > 0) {
            // The cast assumes a gun on top, and each call in this class is guarded by isGunStack.
            gun = (GunUnit) this.getVehicle(0);
        }
        return gun;
    }

    /**
     * Get an instance of Vehicle in the Stack
     *
     * @param index Index number of Vehicle to return.
     * @return VehicleUnit or null
     */
    public VehicleUnit getVehicle(int index) {
        VehicleUnit vehicle = null;
        BaseUnit unit = null;
        units.keySet().iterator();
        // An index past the end of renderOrder leaves the result null instead of throwing.
        if (renderOrder.size() > index) {
            unit = units.get(renderOrder.toArray()[index]);
        }
        if (unit != null) {
            vehicle = (VehicleUnit) unit;
        }
        return vehicle;
    }

    /**
     * rotates stack to the right
     */
    public void turnRight() {
        // Passes facing + 1 without wrapping; keeping it in the 0 to 5 range is left to the top
        // vehicle.
        turnToFacing(getFacing() + 1);
    }

    /**
     * Rotates stack to the left
     */
    public void turnLeft() {
        turnToFacing(getFacing() - 1);
    }

    /**
     * Rotates to a specific facing
     *
     * @param facing North = 0, Northeast =1, Southeast = 2
     *               South = 3, Southwest = 4, Northwest = 5
     */
    public void turnToFacing(int facing) {
        if (this.isReversing()) {
            // Adding 3 picks the opposite side of a six-facing hex, so a reversing vehicle moving
            // toward facing 1 is turned to face 4 and backs in that direction.
            getTopVehicleInStack().turnToFacing(facing + 3);
        } else {
            getTopVehicleInStack().turnToFacing(facing);
        }
    }

    public int getFacing() {
        return getTopVehicleInStack().getFacing();
    }

    public int getRearFacing() {
        return getTopVehicleInStack().getRearFacing();
    }

    public boolean isFrontOrRearFacing(int facing) {
        // True for the facing straight ahead or straight behind; side facings give false.
        return facing == this.getFacing() || facing == this.getRearFacing();
    }

    /**
     * Gets the cost of turning to a new facing, taking reversing into account.
     *
     * @param newFacing Final Facing
     * @return turn cost
     */
    public int getTurnCost(int newFacing) {
        int cost = 0;
        // While reversing, the vehicle's reverse turn cost is charged instead of the normal one.
        if (this.isReversing()) {
            cost = getTopVehicleInStack().getReverseTurnCost(newFacing);
        } else {
            cost = getTopVehicleInStack().getTurnCost(newFacing);
        }

        return cost;
    }

    public float getTargetPotential() {
        return targetPotential;
    }

    public void setTargetPotential(float targetPotential) {
        this.targetPotential = targetPotential;
    }

    @Override
    public Image getTopUnitImage() {
        // A new Image is built on every call from the top vehicle's texture.
        return new Image(new TextureRegionDrawable(new TextureRegion(getTopVehicleInStack().getUnitTextureRegion())));
    }

    @Override
    public boolean canMakeAPAttack(String targetHex) {
        boolean canAttack = false;
        Hex defenderHex = stateEngine.getHexLayer().getHexFromHexLocation(targetHex);
        Hex attackerHex = stateEngine.getHexLayer().getHexFromHexLocation(this.getHexLocation());
        // Range and bearing run from the attacker's hex to the defender's hex, and any positive
        // selected APFP in that arc allows the attack.
        float range = HexHelper.findRange(defenderHex, attackerHex);
        int facing = stateEngine.getHexLayer().getBearing(attackerHex, defenderHex);
        if (this.getStackSelectedUnitsAPFP(range, facing) > 0) {
            canAttack = true;
        }
        return canAttack;
    }

    @Override
    public boolean canMakeATAttack(String targetHex) {
        boolean canAttack = false;
        Hex defenderHex = stateEngine.getHexLayer().getHexFromHexLocation(targetHex);
        Hex attackerHex = stateEngine.getHexLayer().getHexFromHexLocation(this.getHexLocation());
        float range = HexHelper.findRange(defenderHex, attackerHex);
        int facing = stateEngine.getHexLayer().getBearing(attackerHex, defenderHex);

        // Both the unfaceted rating and the selected rating toward the target must be non-NONE.
        if (this.getStackATFP(range) != ATFPRating.NONE && this.getStackSelectedUnitsATFP(facing) != ATFPRating.NONE) {
            canAttack = true;
        }
        return canAttack;
    }

    public void removePinnedUnits() {
        // Only a pinned gun is removed: the gun is deleted and the unit map emptied.
        if (this.isGunStack() && this.getTopGunInStack().isPinned()) {
            this.getTopGunInStack().delete();
            units.clear();
        }
    }

    @Override
    public int getLeaderModifier(boolean selected) {
        int modifier = super.getLeaderModifier();
        // A transport stack uses its passengers' leader modifier instead of the base one.
        if (this.isTransportStack()) {
            TransportUnit transport = (TransportUnit) this.getTopVehicleInStack();
            modifier = transport.getPassengerLeaderModifier();
        }
        return modifier;
    }

    @Override
    public int getLeaderModifier() {
        // Forwards with selected set to true.
        return getLeaderModifier(true);
    }

    public int getPoints() {
        int points = getTopVehicleInStack().getPoints();
        return points;
    }

}
