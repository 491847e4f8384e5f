/*
 * Models a squad-style counter that can carry at most one support weapon, adding leader, half-unit
 * and weapon handling to BaseUnit. Status overrides such as fired, pinned, finished move, reset,
 * hide, show and delete pass the change on to the weapon when one is attached, so the two stay in
 * step. Firepower queries add the unit's own value to the weapon's, filtered by range, selection,
 * pinned state or weapon kind. initializeUnit reads the leader and full/half IDs from XML and then
 * builds the graphics; createHalfUnit builds a reduced counter from another template and moves the
 * weapon and status across to it.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.AssetLoader;

public class Unit extends BaseUnit implements Cloneable {


    /**
     * Starts false, so a new unit cannot fire smoke until resetAllStatus runs; setFiredSmoke
     * clears it again.
     */
    private boolean canFireSmoke;
    /**
     * Set and read only through the half accessors; nothing in this class uses it in a
     * calculation.
     */
    private int halfapfp;
    private int halfCasualtyRating;
    /**
     * Kept alongside supportWeapon: transfer and removal clear both together, and saveUnit writes
     * "0" while it is null.
     */
    private String supportWeaponID;
    /**
     * Both IDs come from the fullsquadID and halfsquadID elements in initializeUnit;
     * createHalfUnit uses halfUnitID as the file ID of the new counter.
     */
    private String fullUnitID;
    private String halfUnitID;

    private boolean halfUnit;
    private boolean leader;
    /**
     * Parsed only for leaders and added to the leader's priority in getPriority.
     */
    private int leaderModifier;
    private boolean leaderModifierUsed;
    private SupportWeapon supportWeapon;

    /**
     * These index values follow the order in which prepareUnitGraphics adds images: base, greyed
     * (moved), selected, pinned.
     */
    public Unit() {
        this.BASEIMAGE = 0;
        this.MOVED = 1;
        this.SELECTED = 2;
        this.PINNED = 3;
    }

    public void setFiredSmoke() {
        this.canFireSmoke = false;
    }

    public boolean canFireSmoke() {
        return this.canFireSmoke;
    }


    /**
     * The same flag is passed to the weapon's availability status, so the weapon follows its
     * carrier; setPinned and setFinishedMove do the same with their flags.
     */
    @Override
    public void setFired(boolean fired) {
        super.setFired(fired);
        if (supportWeapon != null) {
            supportWeapon.setSupportWeaponAvailableStatus(fired);
        }
    }

    @Override
    public void setPinned(boolean pinned) {
        super.setPinned(pinned);

        // Update a support weapon status
        if (this.getSupportWeapon() != null) {
            SupportWeapon weapon = this.getSupportWeapon();
            weapon.setSupportWeaponAvailableStatus(pinned);
        }
    }

    /**
     * Gives back the smoke ability each reset and deselects the weapon, so no weapon selection
     * carries over between resets.
     */
    @Override
    public void resetAllStatus() {
        super.resetAllStatus();
        this.canFireSmoke = true;

        // reset the support weapon status if it has one.
        if (this.hasSupportWeapon()) {
            this.getSupportWeapon().setSelected(false);
        }
    }

    @Override
    public void setFinishedMove(boolean finishedMove) {
        super.setFinishedMove(finishedMove);
        if (supportWeapon != null) {
            supportWeapon.setSupportWeaponAvailableStatus(finishedMove);
        }
    }

    public void setSupportWeapon(SupportWeapon supportWeapon) {
        this.supportWeapon = supportWeapon;
    }

    public SupportWeapon getSupportWeapon() {
        return this.supportWeapon;
    }

    public boolean hasSupportWeapon() {

        return (this.getSupportWeapon() != null);
    }

    public boolean hasLightSupportWeapon() {
        boolean hasLight = false;
        if (this.getSupportWeapon() != null) {
            hasLight = this.getSupportWeapon().isLightWeapon();
        }

        return hasLight;
    }

    public boolean hasHeavySupportWeapon() {
        boolean hasHeavy = false;

        if (this.getSupportWeapon() != null) {
            hasHeavy = this.getSupportWeapon().isHeavyWeapon();
        }

        return hasHeavy;
    }

    /**
     * A null weapon gives true, and the only refused case is a heavy weapon on a leader; for
     * example, a leader offered a heavy weapon gets false, while a squad offered the same weapon
     * gets true.
     */
    public boolean canCarrySupportWeapon(SupportWeapon weapon) {
        boolean canCarry = true;

        if (weapon != null) {
            // Check we have room for the support weapon (if we are a leader we can't take heavy weapons)
            canCarry = !(weapon.isHeavyWeapon() && this.isLeader());
        }
        return canCarry;
    }

    public void setSupportWeaponID(String supportWeaponID) {
        this.supportWeaponID = supportWeaponID;
    }

    public String getSupportWeaponID() {
        return this.supportWeaponID;
    }

    /**
     * Acts only when this unit has a weapon and the receiver has none; otherwise nothing changes,
     * so a weapon is never copied or put over an existing one. Both the ID and the object move,
     * and this unit's references are cleared.
     */
    public void transferSupportWeaponToUnit(Unit receivingUnit) {
        if (this.hasSupportWeapon() && !receivingUnit.hasSupportWeapon()) {
            receivingUnit.setSupportWeaponID(this.getSupportWeaponID());
            receivingUnit.setSupportWeapon(this.getSupportWeapon());
            this.setSupportWeaponID(null);
            this.setSupportWeapon(null);
        }
    }

    public String getFullUnitID() {
        return this.fullUnitID;
    }

    public void setHalfUnit(boolean halfUnit) {
        this.halfUnit = halfUnit;
    }

    public boolean isHalfUnit() {
        return this.halfUnit;
    }

    public String getHalfUnitID() {
        return this.halfUnitID;
    }

    public void setHalfapfp(int halfapfp) {
        this.halfapfp = halfapfp;
    }

    public int getHalfapfp() {
        return this.halfapfp;
    }

    public void setHalfCasualtyRating(int halfCasualtyRating) {
        this.halfCasualtyRating = halfCasualtyRating;
    }

    public int getHalfCasualtyRating() {
        return this.halfCasualtyRating;
    }

    public void setLeader(boolean leader) {
        this.leader = leader;
    }

    public boolean isLeader() {
        return this.leader;
    }

    public void setLeaderModifier(int leaderModifier) {
        this.leaderModifier = leaderModifier;
    }

    public int getLeaderModifier() {

        return this.leaderModifier;
    }

    public void setLeaderModifierUsed(boolean leaderModifierUsed) {
        this.leaderModifierUsed = leaderModifierUsed;
    }

    public boolean isLeaderModifierUsed() {
        return this.leaderModifierUsed;
    }

    /**
     * Either range can reach the target: with a unit range of 4 and a weapon range of 8, a target
     * at 6 is in range through the weapon.
     */
    private boolean isInRange(float range) {
        boolean inRange = false;
        if (this.getRange() >= range) {
            inRange = true;
        } else {
            if (this.hasSupportWeapon() && this.getSupportWeapon().getRange() >= range) {
                inRange = true;
            }
        }
        return inRange;
    }

    public boolean canAttackRange(float rangeToTarget) {
        boolean canAttackRange = false;

        if (this.canAttack() && this.isInRange(rangeToTarget)) {
            canAttackRange = true;
        }

        return canAttackRange;
    }

    /**
     * Unit and weapon values are added whatever the range or selection.
     */
    public int getUnitAPFP() {
        int apfp = 0;

        apfp = this.getApfp();

        if (this.hasSupportWeapon()) {
            apfp += this.getSupportWeapon().getApfp();
        }
        return apfp;
    }

    /**
     * The weapon's rating replaces the unit's own rating rather than being combined with it.
     */
    public ATFPRating getUnitATFP() {
        ATFPRating rating = this.getAtfp();

        if (this.hasSupportWeapon()) {
            rating = this.getSupportWeapon().getAtfp();
        }
        return rating;
    }

    /**
     * The weapon counts only if it is a light machine gun, a satchel charge or a grenade, and only
     * while it is selected; for example, unit 4 plus a selected grenade of 2 gives 6, while an
     * unselected grenade gives 4.
     */
    @Override
    public int getCloseAssaultAttackingApfp() {
        int apfp = 0;

        // Get the unit apfp
        apfp = this.getApfp();

        // Determine if we need to include the support weapon value
        if (this.hasSupportWeapon()) {
            boolean includeWeapon = false;
            SupportWeapon weapon = this.getSupportWeapon();

            // check if the weapon is a LMG
            if (weapon.isMachineGun() && weapon.isLightWeapon()) {
                includeWeapon = true;
            }

            // check if the weapon is a satchel charge
            if (weapon.isSatchelCharge()) {
                includeWeapon = true;
            }

            // check if the weapon is a grenade
            if (weapon.isGrenade()) {
                includeWeapon = true;
            }

            if (includeWeapon) {
                if (this.getSupportWeapon().isSelected()) {
                    // inclusion only for selected support weapons
                    apfp += this.getSupportWeapon().getApfp();
                }
            }
        }

        return apfp;
    }

    /**
     * A pinned unit defends with 0. Otherwise any weapon with a minimum range of 0 is added,
     * whether or not it is selected.
     */
    @Override
    public int getCloseAssaultDefendingApfp() {
        int apfp = 0;

        if (!this.isPinned()) {
            apfp = this.getApfp();

            // see if we have a support weapon to be included.
            if (this.hasSupportWeapon()) {
                boolean includeWeapon = false;
                SupportWeapon weapon = this.getSupportWeapon();

                // Can use a support weapon used at zero range
                if (weapon.getMinRange() == 0) {
                    includeWeapon = true;
                }

                if (includeWeapon) {
                    apfp += this.getSupportWeapon().getApfp();
                }

            }
        }
        return apfp;
    }

    /**
     * An unselected unit gives 0 even if its weapon is selected. The base value in range comes
     * from BaseUnit, and the weapon adds only if it is selected and reaches the range.
     */
    @Override
    public int getUnitSelectedAPFPInRange(float range) {
        int apfp = 0;

        if (this.isSelected()) {
            apfp = super.getUnitAPFPInRange(range);
            if (this.hasSupportWeapon()) {
                SupportWeapon weapon = this.getSupportWeapon();
                if (weapon.isSelected()) {
                    apfp += getSupportWeaponAPFPInRange(range);
                }
            }
        }
        return apfp;
    }

    /**
     * Only a selected weapon on a selected unit gives a rating; the unit's own rating is never
     * used, so anything else gives NONE.
     */
    public ATFPRating getUnitSelectedATFPInRange(float range) {
        ATFPRating rating = ATFPRating.NONE;
        if (this.isSelected() && this.hasSupportWeapon()) {
            SupportWeapon weapon = this.getSupportWeapon();
            if (weapon.isSelected()) {
                rating = getSupportWeaponATFPInRange(range);
            }
        }
        return rating;
    }

    /**
     * Unlike the selected version, this adds the weapon whenever it reaches the range, without
     * checking selection.
     */
    @Override
    public int getUnitAPFPInRange(float range) {
        int apfp = super.getUnitAPFPInRange(range);
        apfp += getSupportWeaponAPFPInRange(range);
        return apfp;
    }

    /**
     * Only the weapon's rating is returned, and NONE when there is no weapon or it is out of
     * range.
     */
    public ATFPRating getUnitATFPInRange(float range) {
        ATFPRating rating = ATFPRating.NONE;

        rating = getSupportWeaponATFPInRange(range);

        return rating;
    }

    /**
     * The check is weapon range >= target range: a weapon with range 6 counts at 6 but not at 7.
     */
    private int getSupportWeaponAPFPInRange(float range) {
        int apfp = 0;
        if (this.hasSupportWeapon()) {
            if (this.getSupportWeapon().getRange() >= range) {
                apfp += this.getSupportWeapon().getApfp();
            }
        }
        return apfp;
    }

    private ATFPRating getSupportWeaponATFPInRange(float range) {
        ATFPRating rating = ATFPRating.NONE;
        if (this.hasSupportWeapon()) {
            if (this.getSupportWeapon().getRange() >= range) {
                rating = this.getSupportWeapon().getAtfp();
            }
        }
        return rating;
    }

    /**
     * True only when the unit and its weapon are both selected and the weapon is a grenade.
     */
    public boolean isUsingGrenade() {
        boolean isUsingGrenade = false;
        if (this.isSelected() && this.hasSupportWeapon() && this.getSupportWeapon().isSelected()) {
            if (this.getSupportWeapon().isGrenade()) {
                isUsingGrenade = true;
            }
        }
        return isUsingGrenade;
    }

    /**
     * Passes the call straight to the superclass; this class adds no copying of its own fields.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The argument supplies only the XML details of the half-strength template; null gives null.
     * The weapon is transferred before the status flags are copied, so the new unit's
     * setFinishedMove and setFired also update the weapon it now carries. This unit keeps its own
     * state, and the caller decides what happens to it.
     */
    public Unit createHalfUnit(Unit halfUnit) {
        Unit newUnit = null;

        if (halfUnit != null) {
            newUnit = new Unit();
            newUnit.initializeUnit(halfUnit.getUnitDetails());
            newUnit.setHalfUnit(true);
            newUnit.setID(this.getID());
            newUnit.setFileID(this.getHalfUnitID());
            newUnit.setHexPosition(this.getHexPosition());
            newUnit.setMovementUsed(this.getMovementUsed());
            this.transferSupportWeaponToUnit(newUnit);
            newUnit.setHasMovedInTurn(this.hasMovedInTurn());
            newUnit.setSelected(this.isSelected());
            newUnit.setFinishedMove(this.isFinishedMove());
            newUnit.setFired(this.isFired());
            newUnit.setMoveStatusVisible(this.isMoveStatusVisible());
            newUnit.setPinnedStatusVisible(this.isPinnedStatusVisible());
            newUnit.setSelectedStatusVisible(this.isSelectedStatusVisible());
        }
        return newUnit;
    }

    /**
     * Leader detection compares unittype with "leader" case-sensitively, and leaders must have a
     * numeric leadermodifier. The fullsquadID and halfsquadID elements are read for every unit, so
     * a missing element makes the chained call fail. A non-leader whose half ID is "0" is marked
     * as a half unit. Graphics are built last, from getFileID.
     */
    @Override
    public void initializeUnit(XmlReader.Element unitDetails) {
        super.initializeUnit(unitDetails);

        // Check if we are a leader
        if (this.getUnitType().equals("leader")) {
            this.leader = true;
            this.leaderModifier = Integer.parseInt(unitDetails.getChildByName("leadermodifier").getAttribute("value"));
        }

        this.fullUnitID = unitDetails.getChildByName("fullsquadID").getAttribute("value");
        this.halfUnitID = unitDetails.getChildByName("halfsquadID").getAttribute("value");

        if (this.halfUnitID.equals("0") && !this.leader) {
            this.setHalfUnit(true);
        }

        // Prepare the graphics images for the unit
        this.prepareUnitGraphics(getFileID());
    }

    /**
     * Images are added in the order base, greyed, selected, pinned, matching the constructor's
     * indices, and the group is sized to 104 by 104. All three markers are then hidden, so only
     * the base image shows at first.
     */
    @Override
    protected void prepareUnitGraphics(String label) {
        super.prepareUnitGraphics(label);

        unitImage = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(label)));
        unitGraphics.add(unitImage);

        movedImage = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("greyed")));
        unitGraphics.add(movedImage);

        selectedImage = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
        unitGraphics.add(selectedImage);

        pinnedImage = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("pinned")));
        unitGraphics.add(pinnedImage);

        unitGraphics.setSize(104, 104);

        this.setMoveStatusVisible(false);
        this.setPinnedStatusVisible(false);
        this.setSelectedStatusVisible(false);
    }

    /**
     * Texture regions use the same asset keys as prepareUnitGraphics: the file ID for the counter
     * and the fixed marker names.
     */
    @Override
    protected void initializeMarkers(String facing) {
        super.initializeMarkers(facing);
        this.setUnitTextureRegion(AssetLoader.instance.units.assets.get(this.getFileID()));
        this.setUnitTextureRegionGreyed(AssetLoader.instance.unitMarkers.assets.get("greyed"));
        this.setUnitTextureRegionSelected(AssetLoader.instance.unitMarkers.assets.get("selected"));
        this.setUnitTextureRegionPinned(AssetLoader.instance.unitMarkers.assets.get("pinned"));
    }

    /**
     * Adds an Infantry unit type and the weapon ID to the superclass text, writing "0" when there
     * is no weapon.
     */
    @Override
    public String saveUnit() {
        String text = super.saveUnit();
        text += "<unittype value=\"Infantry\"/>\n";

        if (this.supportWeaponID == null) {
            text += "<supportweaponID value=\"0\"/>\n";
        } else {
            text += "<supportweaponID value=\"" + this.supportWeaponID + "\"/>\n";
        }
        return text;
    }

    /**
     * Deleting a unit also deletes the weapon it carries.
     */
    @Override
    public void delete() {
        super.delete();

        if (this.getSupportWeapon() != null) {
            SupportWeapon weapon = this.getSupportWeapon();
            weapon.delete();
        }
    }

    /**
     * The half prefix is added after the leader one, so a unit that is both reads "half leader
     * ..." with " with <weapon name>" at the end.
     */
    @Override
    public String dumpUnit() {
        String text = super.dumpUnit();
        if (this.isLeader()) {
            text = "leader " + text;
        }

        if (this.isHalfUnit()) {
            text = "half " + text;
        }

        if (this.hasSupportWeapon()) {
            text += " with " + this.getSupportWeapon().getWeaponName();
        }

        return text;
    }

    public void deselectUnitAndWeapon() {
        this.setSelected(false);
        if (hasSupportWeapon()) {
            SupportWeapon weapon = this.getSupportWeapon();
            weapon.setSelected(false);
        }
    }

    /**
     * With selectedOnly set, an unselected weapon is kept. Only a close-combat expendable weapon
     * is removed: it is deleted and both references are cleared.
     */
    public void removeExpendableWeapon(boolean selectedOnly) {
        // Check if we have a support weapon
        if (this.hasSupportWeapon()) {
            SupportWeapon weapon = this.getSupportWeapon();

            boolean removeWeapon = true;

            if (selectedOnly) {
                removeWeapon = weapon.isSelected();
            }

            // check if it is close combat expendable and should be removed
            if (weapon.isCloseCombatExpendableWeapon() && removeWeapon) {
                // Remove the support weapon
                weapon.delete();
                this.setSupportWeapon(null);
                this.setSupportWeaponID(null);
            }
        }
    }

    public void removeSelectedExpendableWeapon() {
        removeExpendableWeapon(true);
    }

    public void removeCloseCombatExpendableWeapon() {
        removeExpendableWeapon(false);
    }

    @Override
    public void hideUnit() {
        super.hideUnit();
        if (getSupportWeapon() != null) {
            getSupportWeapon().hideWeapon();
        }
    }

    @Override
    public void showUnit() {
        super.showUnit();
        if (getSupportWeapon() != null) {
            getSupportWeapon().showWeapon();
        }
    }

    /**
     * Calls BaseUnit's in-range value directly, not this class's override, so no weapon is counted
     * there; only a weapon usable by a passenger is then added.
     */
    @Override
    protected int getPassengerApfpInRange(float range) {
        int apfp = 0;
        apfp = super.getUnitAPFPInRange(range);
        apfp += getPassengerSupportWeaponApfpInRange(range);
        return apfp;
    }

    private int getPassengerSupportWeaponApfpInRange(float range) {
        int apfp = 0;
        if (this.hasSupportWeapon()) {
            SupportWeapon weapon = this.getSupportWeapon();
            if (weapon.isUsableByPassenger()) {
                if (this.getSupportWeapon().getRange() >= range) {
                    apfp += this.getSupportWeapon().getApfp();
                }
            }
        }
        return apfp;
    }

    /**
     * Range 0 means any passenger-usable weapon with a range of at least 0 is included.
     */
    public int getPassengerCloseAssaultApfp() {
        return getPassengerApfpInRange(0);
    }

    /**
     * The half check comes first, so a half leader scores 1. A full squad scores 2 and a leader 4
     * plus its modifier, and a weapon adds 2; for example, a leader with modifier 1 and a weapon
     * gives 7.
     */
    @Override
    public int getPriority() {
        int points = 2;

        if (this.isHalfUnit()) {
            points = 1;
        } else if (this.isLeader()) {
            points = 4 + this.getLeaderModifier();
        }

        // Add two more if the unit has a support weapon.
        if (this.hasSupportWeapon()) {
            points += 2;
        }
        return points;
    }

    /**
     * The total is the unit's point value plus that of any weapon it carries.
     */
    @Override
    public int getPoints() {
        int points = super.getPointValue();
        if (this.hasSupportWeapon()) {
            points += this.getSupportWeapon().getPointValue();
        }
        return points;
    }
}
