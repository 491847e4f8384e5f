/*
 * Extends a transport unit with armored-vehicle rules. initializeUnit reads a main-gun AP value,
 * an ATFP rating, a turret flag and front and rear armor ratings on top of the parent's data. An
 * immobilized flag drives a per-facing marker image and overlays on the textures built for the
 * counter. Facing-dependent answers (ATFP, armor, firepower) go through isFacingInFrontArc, and
 * the turret flag decides whether the main gun still counts outside the front arc. loadUnitImages
 * must fill the six immobile images before any facing lookup, because getImmobileImageForFacing
 * indexes that list.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.AssetLoader;

import java.util.ArrayList;

/**
 * The immobilized marker is addressed through the IMMOBILE index, which the constructor sets to 9.
 */
public class AFVUnit extends TransportUnit implements Cloneable {

    // privates for the AFV pieces
    private ArrayList<Image> immobileImages= new ArrayList<>(6);

    // immobile marker image for the unit
    protected TextureRegion unitTextureRegionImmobile ;

    /**
     * These are defaults until initializeUnit overwrites them from the unit's XML details.
     */
    private ATFPRating atfpRating = ATFPRating.NONE ;
    /**
     * Holds only the main gun's AP firepower; getApfp adds the machine-gun values to it.
     */
    private int gunAPFP = 0 ;
    private boolean turreted = true ;
    private ArmorRating frontArmorRating = ArmorRating.A ;
    private ArmorRating rearArmorRating = ArmorRating.F ;

    /**
     * Set through setImmobile and written out by saveUnit as the immobilized attribute.
     */
    private boolean immobile = false ;

    // constructor
    public AFVUnit(){
        // bring the markers in line with the enums for them
        IMMOBILE = 9 ;
    }

    public void initializeUnit (XmlReader.Element unitDetails){

        // The parent must load first, because gunAPFP is copied from the parent's AP value read
        // through super.getApfp(), not from this class's summing override.
        super.initializeUnit(unitDetails);

        // Gun AFP
        // this will hold the main gun AP FP
        gunAPFP = super.getApfp();

        // ATFP rating
        String atfp = unitDetails.getChildByName("gunATFPRating").getAttribute("value") ;
        atfpRating = ATFPRating.fromString(atfp);

        // turreted?
        turreted = Boolean.parseBoolean(unitDetails.getChildByName("turreted").getAttribute("value")) ;

        // front armor rating
        String frontArmor = unitDetails.getChildByName("frontArmorRating").getAttribute("value") ;
        frontArmorRating = ArmorRating.fromString(frontArmor) ;


        // rear armor rating
        String rearArmor = unitDetails.getChildByName("rearArmorRating").getAttribute("value") ;
        rearArmorRating = ArmorRating.fromString(rearArmor) ;

    }

    protected void loadUnitImages(){
        super.loadUnitImages();

        // add in the representations for immobilization markers
        for (int i= 0 ; i < 6 ; i++){
            // Builds one image per facing index 0 to 5 from the marker asset named by
            // getMarkerLabel, so later lookups can index this list by facing.
            Image image = new Image(new TextureRegion( AssetLoader.instance.unitMarkers.assets.get( getMarkerLabel("immobile", i) ) ) );
            immobileImages.add(i, image);
        }

        // always add in the immobilized marker for facing 0 and turn it off
        unitGraphics.add(getImmobileImageForFacing(0)) ;
        // Hides the child at index IMMOBILE, which relies on the image added just above landing at
        // that index among unitGraphics' children.
        unitGraphics.getChildren().get(IMMOBILE).setVisible(false);

    }

    public String getWeaponSound(){
        String sound ;
        // The tank-versus-infantry sound is chosen only when the main gun has positive AP
        // firepower and an ATFP rating; otherwise the parent's sound is used.
        if (getMainGunAPFP() > 0 && getAtfp() != ATFPRating.NONE){
            sound = "VV_SFX_Weapons_Tank-vs-Infantry" ;
        }else {
            sound = super.getWeaponSound();
        }
        return sound ;
    }

    public String saveUnit(){
        String saveString = super.saveUnit() ;

        saveString += "<unittype value=\"AFV\"/>\n";
        saveString += "<immobilized value=\"" + isImmobile() + "\"/>\n";

        return saveString;
    }

    protected void setMarkerFacing(){
        super.setMarkerFacing();
        setImmobileMarkerFacing();

        getUnitGraphics().invalidate();
    }

    protected Image getMarkerImageForFacing(int marker, int facing){
        Image image = null ;

        if (marker == IMMOBILE){
            image = getImmobileImageForFacing(facing) ;
        }else{
            image = super.getMarkerImageForFacing(marker, facing) ;
        }

        return image ;
    }

    protected Image getImmobileImageForFacing(int facing){
        // Passes the facing through getSafeFacing before using it as an index into the six-entry
        // list.
        facing = getSafeFacing(facing) ;
        return immobileImages.get(facing);
    }

    private void setImmobileMarkerFacing(){
        swapMarkerFacingGraphic(IMMOBILE);
    }

    public void hideUnit(){
        super.hideUnit();
        // Removes the marker when hidden; showUnit restores its visibility from the immobile flag.
        removeUnitMarker(IMMOBILE);
    }

    public void showUnit(){
        super.showUnit();
        // need to redraw IMMOBILE
        setImmobileStatusVisible(isImmobile());
    }

    // special routines for AFVUnit since at a minimum they have one gun
    // these do not play nice with ArrayLists of guns ala SupportUnit if there is more than one gun

    public ATFPRating getAtfp() {
        return atfpRating;
    }

    public boolean hasAtfp() {
        return (atfpRating != ATFPRating.NONE);
    }

    public ATFPRating getAtfp(int facing) {
        ATFPRating atfp = getAtfp();
        // A non-turreted vehicle facing outside its front arc reports NONE, while a turreted one
        // keeps its rating at any facing.
        if (!hasAtfp(facing)){
            atfp = ATFPRating.NONE ;
        }
        return atfp;
    }

    public boolean hasAtfp(int facing) {
        boolean hasAtfp = hasAtfp();
        // Only a non-turreted gun is limited to the front arc.
        if (hasAtfp && !isTurreted()) {
            hasAtfp = isFacingInFrontArc(facing);
        }

        return hasAtfp ;
    }

    public void setMainGunAPFP(int apfp){
        gunAPFP = apfp;
    }

    public int getMainGunAPFP(){
        return gunAPFP;
    }

    public void setTurreted(boolean turreted) {
        this.turreted = turreted;
    }

    public boolean isTurreted(){
        return turreted;
    }

    public void setFrontArmorRating(ArmorRating rating){
        frontArmorRating = rating ;
    }

    public ArmorRating getFrontArmorRating(){
        return frontArmorRating ;
    }

    public void setRearArmorRating(ArmorRating rating){
        rearArmorRating = rating ;
    }

    public ArmorRating getRearArmorRating(){
        return rearArmorRating ;
    }

    public ArmorRating getArmorRating(int facing){
        ArmorRating rating = ArmorRating.NONE ;
        // The NONE default is always replaced: inside the front arc it gives front armor,
        // otherwise rear.
        if (isFacingInFrontArc(facing)){
            rating = getFrontArmorRating() ;
        }else{
            rating = getRearArmorRating() ;
        }

        return rating ;
    }

    protected void setImmobileStatusVisible(boolean visible){
        setMarkerFacing(IMMOBILE, getFacing());
        setMarkerFacingVisible(IMMOBILE, visible);
        unitGraphics.invalidate();
    }

    /**
     * Pinning is ignored for this unit type, and isPinned always reports false.
     */
    public void setPinned(boolean pinned) {
        //NOP AFV's can always return fire
    }

    public boolean isPinned(){
        // NOP AFV's can always return fire
        return false ;
    }

    public void setImmobile(){
        setImmobile(true);
    }

    /**
     * The parameter is the immobilized state itself, and it also sets whether the marker is shown.
     */
    public void setImmobile(boolean visible){
        immobile = visible ;
        setImmobileStatusVisible(visible);
    }

    public boolean isImmobile(){
        return immobile ;
    }

    /**
     * Rallying never succeeds for this unit.
     */
    public boolean rally(int leaderModifier) {
        return false ;
    }

    protected void prepareUnitGraphics(String label){
        super.prepareUnitGraphics(label);
        // Each prepared graphic starts with the immobile marker hidden.
        setImmobileStatusVisible(false);
    }

    protected TextureRegion getTextureRegion(int marker){
        TextureRegion region = super.getTextureRegion(marker);

        if (marker == IMMOBILE){
            region = unitTextureRegionImmobile ;
        }

        return region ;
    }

    protected void initializeMarkers(String facing){
        super.initializeMarkers(facing);
        setUnitTextureRegionImmobile(AssetLoader.instance.unitMarkers.assets.get("immobile" + NEW_TEXTURE_REGION_SEPARATOR + "1"));
    }

    public void setUnitTextureRegionImmobile(TextureRegion unitTextureRegion){
        this.unitTextureRegionImmobile = unitTextureRegion ;
    }

    public TextureRegion getUnitTextureRegionImmobileGreyed(){
        return getUnitTextureRegion() ;
    }

    public TextureRegion getUnitTextureRegion(){
        // Each call builds a new Texture from the pixmap, with the immobile overlay when
        // immobilized. The base texture only carries the pixmap here, so it is released.
        Texture base = super.getUnitTextureRegion().getTexture();
        Pixmap pixmapfinal = base.getTextureData().consumePixmap();
        base.dispose();

        if(isImmobile()) {
            pixmapfinal = addOverlayToPixmap(pixmapfinal, IMMOBILE);
        }

        return new TextureRegion(new Texture(pixmapfinal));
    }

    public TextureRegion getUnitTextureRegionSelected(){
        Texture base = super.getUnitTextureRegionSelected().getTexture();
        Pixmap pixmapfinal = base.getTextureData().consumePixmap();
        // Same pattern as getUnitTextureRegion: take the parent's pixmap, release its texture, and
        // return a new texture the caller must dispose.
        base.dispose();

        if (isImmobile()) {
            pixmapfinal = addOverlayToPixmap(pixmapfinal, IMMOBILE);
        }

        return new TextureRegion(new Texture(pixmapfinal));
    }

    public TextureRegion getUnitTextureRegionImmobile(){
        Pixmap pixmapfinal = super.getBaseUnitPixmap();

        // When immobile, both the IMMOBILE and MOVED overlays are drawn; otherwise the plain base
        // pixmap is returned.
        if (isImmobile()) {
            pixmapfinal = addOverlayToPixmap(pixmapfinal, IMMOBILE);
            pixmapfinal = addOverlayToPixmap(pixmapfinal, MOVED);
        }

        return new TextureRegion(new Texture(pixmapfinal));
    }

    public int getRange(){
        // TODO:  logic for infantry type units?
        int range = 0 ;

        // The range is fixed at 100 regardless of unit details.
        range = 100 ;

        return range ;
    }

    public int getApfp(){
        // Totals every gun whatever the range; the range-aware variants below drop machine guns
        // beyond getMgRange.
        return getMainGunAPFP() + getAAmgApfp() + getFFmgApfp() ;
    }

    public int getUnitAPFPInRange(float range){

        int apfp = getVehicleAPFPInRange(range)   ;

        if (hasPassengers()){
            apfp += getPassengerApfpInRange(range) ;
        }

        return apfp ;
    }

    private int getVehicleAPFPInRange(float range){
        int apfp = 0  ;    // AFV's do not have closeassault logic

        // main gun always counts, the MG's only when in MG range
        if (canAttack()){
            apfp += getMainGunAPFP();

            if (getMgRange() >=range){
                apfp += getAAmgApfp() ;
                apfp += getFFmgApfp() ;
            }
        }

        return apfp ;
    }

    public int getUnitAPFPInRange(float range, int facing){

        int apfp = getVehicleAPFPInRange(range, facing)   ;

        if (hasPassengers()){
            apfp += getPassengerApfpInRange(range) ;
        }

        return apfp ;
    }

    private int getVehicleAPFPInRange(float range, int facing){
        int apfp = 0  ;    // AFV's do not have closeassault logic

        // the front MG only fires into the front arc, the main gun also fires outside it when turreted
        if (canAttack()){
            // Example with main gun 8, FF 2, AA 2, range inside mg range: front arc gives 12;
            // outside it a turreted vehicle gives 10 and a non-turreted one only the AA value of
            // 2.
            if (isFacingInFrontArc(facing)){
                apfp += getMainGunAPFP();

                if (getMgRange() >=range){
                    apfp += getFFmgApfp() ;
                }
            }else{
                if (isTurreted()){
                    apfp += getMainGunAPFP();
                }
            }

            // The AA machine gun counts at any facing once the target is within mg range.
            if (getMgRange() >=range){
                apfp += getAAmgApfp() ;
            }
        }

        return apfp ;
    }

    public int getUnitSelectedAPFPInRange(float range){
        // Without a facing, facing 0 is used.
        return getUnitSelectedAPFPInRange(range, 0);
    }

    public int getUnitSelectedAPFPInRange(float range, int facing){

        int apfp = getVehicleAPFPInRange(range, facing)   ;
        // Selected passengers are always added here, with no hasPassengers check as in
        // getUnitAPFPInRange.
        apfp += getPassengerSelectedApfpInRange(range) ;

        return apfp ;
    }

    public void setFired(boolean fired){
        super.setFired(fired);
        // Firing the vehicle also marks its selected passengers as fired, keeping them in step.
        setSelectedPassengersAsFired(fired) ;
    }

}
