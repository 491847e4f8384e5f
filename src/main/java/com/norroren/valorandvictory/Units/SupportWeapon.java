/*
 * Holds one support weapon's stats, read from an XML element by initializeSupportWeapon, together
 * with its on-screen graphic. The graphic is a scene2d Stack of three layered images (base, greyed
 * marker, selected marker) whose markers are shown or hidden by visibility. Separate getters
 * composite a marker over the base pixels into a new texture. initializeSupportWeapon must run
 * before any graphics or texture method, because it creates weaponsGraphics and loads the texture
 * regions.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.AssetLoader;

public class SupportWeapon implements Cloneable{

	// Variables
	private Vector2 UIPosition = new Vector2(0,0);
	
	private String hexPosition;
	
	private String ID;

	private Nationality alignment;
	private SupportWeaponClass weaponClass;

	/**
	 * The base image is looked up in the support weapon assets under this weapon's ID. The greyed
	 * and selected regions are shared marker assets used by the compositing getters.
	 */
	private TextureRegion weaponTextureRegion;
	private TextureRegion weaponTextureRegionGreyed;
	private TextureRegion weaponTextureRegionSelected;
	
	private int apfp;
	private ATFPRating atfp;
	private int range;
	private int minRange;	
	
	/**
	 * Changed only through setSupportWeaponUnitID and 0 until then.
	 */
	private int supportWeaponUnitID;
	
	/**
	 * Three layered images at child indices BASEIMAGE, AVAILABLE and SELECTED.
	 */
	private Stack weaponsGraphics;
	private XmlReader.Element weaponDetails;
	
	private String weaponSound;
	
	private String weaponName;
	
	/**
	 * At most one of these three flags is set from the type code, and any other code leaves all of
	 * them false.
	 */
	private boolean lightWeapon;
	private boolean heavyWeapon;
	private boolean expendableWeapon;
	private boolean selected;
		
	/**
	 * Child indices into weaponsGraphics, matching the order in which initializeSupportWeapon adds
	 * the images.
	 */
	private static int BASEIMAGE = 0;
	private static int AVAILABLE = 1;
	private static int SELECTED = 2;
	
	/**
	 * Stays 0 unless the XML has a points child.
	 */
	private int pointValue;

	// Functions
	
	public void initializeSupportWeapon(XmlReader.Element weaponDetails){
							
		// Every child read below except points is required, because getChildByName returns null
		// when a child is missing.
		this.weaponDetails = weaponDetails;
		this.ID = weaponDetails.getChildByName("ID").getAttribute("value");
		String alignment = weaponDetails.getChildByName("alignment").getAttribute("value");
		
		// Any value other than exactly "Allied" yields AXIS.
		this.alignment = Nationality.AXIS;
		if(alignment.equals("Allied")) {
			this.alignment = Nationality.ALLIED;
		}
		
		weaponClass = getWeaponClass(weaponDetails.getChildByName("class").getAttribute("value"));
		
		String weaponType = weaponDetails.getChildByName("type").getAttribute("value");
		
		// Type code L, H or X sets the light, heavy or expendable flag. There is no default case.
		switch(weaponType) {
		case "L":
			lightWeapon = true;
			break;
		
		case "H":
			heavyWeapon = true;
			break;
		
		case "X":
			expendableWeapon = true;
			break;
		}
		
		weaponName = weaponDetails.getChildByName("weaponname").getAttribute("value");
		// parseInt throws NumberFormatException for non-numeric values.
		apfp = Integer.parseInt(weaponDetails.getChildByName("apfp").getAttribute("value"));
		
		String atfpString = weaponDetails.getChildByName("atfp").getAttribute("value");
		atfp = ATFPRating.fromString(atfpString);
		range = Integer.parseInt(weaponDetails.getChildByName("range").getAttribute("value"));
		minRange = Integer.parseInt(weaponDetails.getChildByName("minrange").getAttribute("value"));
		
		// The point value is optional.
		pointValue = 0;
		if (weaponDetails.hasChild("points")){
			setPointValue(Integer.parseInt(weaponDetails.getChildByName("points").getAttribute("value")));
		}
		
		weaponSound = weaponDetails.getChildByName("sound").getAttribute("value");
		
		weaponTextureRegion = AssetLoader.instance.supportWeapons.assets.get(ID);
		weaponTextureRegionGreyed = AssetLoader.instance.unitMarkers.assets.get("greyed");
		weaponTextureRegionSelected = AssetLoader.instance.unitMarkers.assets.get("selected");
		
		// Create the base weapon graphic
		weaponsGraphics = new Stack();
		
		// Each Image gets its own TextureRegion copy of the asset.
		Image image = new Image(new TextureRegion(weaponTextureRegion));
		weaponsGraphics.add(image);	// 0 - base image
		
		// Create the availability marker for the weapon graphic
		image = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("greyed")));
		weaponsGraphics.add(image);	// 1 - greyed image
		
		// Create the selection marker for the weapon graphic
		image = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
		weaponsGraphics.add(image);	// 2 - selected image
		
		// The graphic is sized to 104 by 104. The marker layers are then hidden, so only the base
		// image starts visible.
		weaponsGraphics.setSize(104, 104);
		
		((Actor)weaponsGraphics.getChildren().get(AVAILABLE)).setVisible(false);
		((Actor)weaponsGraphics.getChildren().get(SELECTED)).setVisible(false);
		weaponsGraphics.invalidate();
}
	
	private SupportWeaponClass getWeaponClass(String value){
		
		// valueOf is case-sensitive and throws IllegalArgumentException for a name that is not a
		// constant.
		return SupportWeaponClass.valueOf(value);
	}
	
	/**
	 * Toggles the layer at index AVAILABLE, which holds the greyed marker image.
	 */
	public void setSupportWeaponAvailableStatus(boolean available){
		
		((Actor)weaponsGraphics.getChildren().get(AVAILABLE)).setVisible(available);
	}
	
	/**
	 * Moves the actor and validates its layout so the child images follow at once.
	 */
	public void setUIPosition(Vector2 UIPosition){
		
		this.UIPosition = UIPosition;
		
		weaponsGraphics.setPosition(UIPosition.x, UIPosition.y);
		
		weaponsGraphics.validate();
	}
	
	public Vector2 getUIPosition(){
		
		return UIPosition;
	}
	
	public String getID(){
		return this.ID;
	}
		
	public int getApfp(){
		
		return apfp;
	}
	
	/**
	 * A zero or negative apfp counts as none.
	 */
	public boolean isApfpWeapon(){
		if (apfp > 0){
			return true;
		}
		return false;
	}

	public boolean isAtfpWeapon(){
		if (atfp != ATFPRating.NONE){
			return true;
		}
		return false;
	}

	public ATFPRating getAtfp(){
	
		return atfp;
	}
	
	public int getRange(){
		
		return range;
	}
	
	public String getWeaponName(){
		return weaponName;
	}
	
	/**
	 * Hides all three layers. showWeapon restores only the base image, so the markers stay hidden
	 * until they are set again.
	 */
	public void hideWeapon(){
		
		((Actor)weaponsGraphics.getChildren().get(BASEIMAGE)).setVisible(false);
		((Actor)weaponsGraphics.getChildren().get(AVAILABLE)).setVisible(false);
		((Actor)weaponsGraphics.getChildren().get(SELECTED)).setVisible(false);
	}
	
	public void showWeapon(){
		
		((Actor)weaponsGraphics.getChildren().get(BASEIMAGE)).setVisible(true);
	}
	
	public TextureRegion getWeaponTextureRegion(){
		return weaponTextureRegion;
	}
	
	/**
	 * Copies the base region's pixels into a pixmap of the same size, then draws the greyed
	 * marker's pixels over them with SourceOver blending, so transparent marker pixels leave the
	 * base visible. Texture data is prepared if needed before consumePixmap. Each call allocates a
	 * new Texture that this class keeps no reference to.
	 */
	public TextureRegion getWeaponTextureRegionGreyed(){
		
		if(!weaponTextureRegion.getTexture().getTextureData().isPrepared()){
			weaponTextureRegion.getTexture().getTextureData().prepare();
		}
		
		Pixmap pixmap = weaponTextureRegion.getTexture().getTextureData().consumePixmap();

		if(!weaponTextureRegionGreyed.getTexture().getTextureData().isPrepared()){
			weaponTextureRegionGreyed.getTexture().getTextureData().prepare();
		}
		
		Pixmap pixmap2 = weaponTextureRegionGreyed.getTexture().getTextureData().consumePixmap();
		
		Pixmap pixmapfinal = new Pixmap(weaponTextureRegion.getRegionWidth(), weaponTextureRegion.getRegionHeight(), Pixmap.Format.RGBA8888);

		pixmapfinal.setBlending(Pixmap.Blending.SourceOver);
		
		for(int x = 0; x < weaponTextureRegion.getRegionWidth(); x++){
			for(int y = 0; y < weaponTextureRegion.getRegionHeight(); y++){
						
				// Region-local pixel (x, y) is read at the region's offset in the page. Example: a
				// region at (208, 0) reads local pixel (3, 5) from (211, 5).
				int colorInt = pixmap.getPixel(weaponTextureRegion.getRegionX() + x, weaponTextureRegion.getRegionY() + y);
				pixmapfinal.drawPixel(x, y, colorInt);
			}
		}

		for(int x = 0; x < weaponTextureRegionGreyed.getRegionWidth(); x++){
			for(int y = 0; y < weaponTextureRegionGreyed.getRegionHeight(); y++){
						
				int colorInt = pixmap2.getPixel(weaponTextureRegionGreyed.getRegionX() + x, weaponTextureRegionGreyed .getRegionY() + y);
				pixmapfinal.drawPixel(x, y, colorInt);
			}
		}
				
		// pixmapfinal is disposed once uploaded. Each source pixmap is disposed only when
		// disposePixmap reports that the caller must do it.
		TextureRegion result = new TextureRegion(new Texture(pixmapfinal));
		pixmapfinal.dispose();
		if(weaponTextureRegion.getTexture().getTextureData().disposePixmap()){
			pixmap.dispose();
		}
		if(weaponTextureRegionGreyed.getTexture().getTextureData().disposePixmap()){
			pixmap2.dispose();
		}
		return result;
		
	}
	
	/**
	 * Works like the greyed getter, but draws the selected marker over the base instead.
	 */
	public TextureRegion getWeaponTextureRegionSelected(){
		
		if(!weaponTextureRegion.getTexture().getTextureData().isPrepared()){
			weaponTextureRegion.getTexture().getTextureData().prepare();
		}
		
		Pixmap pixmap = weaponTextureRegion.getTexture().getTextureData().consumePixmap();

		if(!weaponTextureRegionSelected.getTexture().getTextureData().isPrepared()){
			weaponTextureRegionSelected.getTexture().getTextureData().prepare();
		}
		
		Pixmap pixmap2 = weaponTextureRegionSelected.getTexture().getTextureData().consumePixmap();
		
		Pixmap pixmapfinal = new Pixmap(weaponTextureRegion.getRegionWidth(), weaponTextureRegion.getRegionHeight(), Pixmap.Format.RGBA8888);

		pixmapfinal.setBlending(Pixmap.Blending.SourceOver);
		
		for(int x = 0; x < weaponTextureRegion.getRegionWidth(); x++){
			for(int y = 0; y < weaponTextureRegion.getRegionHeight(); y++){
						
				int colorInt = pixmap.getPixel(weaponTextureRegion.getRegionX() + x, weaponTextureRegion.getRegionY() + y);
				pixmapfinal.drawPixel(x, y, colorInt);
			}
		}

		for(int x = 0; x < weaponTextureRegionSelected.getRegionWidth(); x++){
			for(int y = 0; y < weaponTextureRegionSelected.getRegionHeight(); y++){
						
				int colorInt = pixmap2.getPixel(weaponTextureRegionSelected.getRegionX() + x, weaponTextureRegionSelected .getRegionY() + y);
				pixmapfinal.drawPixel(x, y, colorInt);
			}
		}
				
		TextureRegion result = new TextureRegion(new Texture(pixmapfinal));
		pixmapfinal.dispose();
		if(weaponTextureRegion.getTexture().getTextureData().disposePixmap()){
			pixmap.dispose();
		}
		if(weaponTextureRegionSelected.getTexture().getTextureData().disposePixmap()){
			pixmap2.dispose();
		}
		return result;
		
	}

	public int getSupportWeaponUnitID() {
		return supportWeaponUnitID;
	}

	public void setSupportWeaponUnitID(int supportWeaponUnitID) {
		this.supportWeaponUnitID = supportWeaponUnitID;
	}
	
	/**
	 * super.clone is shallow, so the clone shares the graphics Stack, texture regions, XML element
	 * and UI position vector with the original.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException{
		
		return super.clone();
	}
	
	public XmlReader.Element getWeaponDetails(){
		
		return weaponDetails;
	}
	
	public Stack getWeaponsGraphics(){
		
		return weaponsGraphics;
	}
		
	public Nationality getAlignment(){
		
		return alignment;
	}

	public SupportWeaponClass getWeaponClass(){
		
		return weaponClass;
	}
	
	public boolean isMachineGun(){
		
		if(weaponClass == SupportWeaponClass.MACHINE_GUN){
			
			return true;
		}
		
		return false;
	}

	/**
	 * True for the DEMOLITION class.
	 */
	public boolean isSatchelCharge(){
		
		if(weaponClass == SupportWeaponClass.DEMOLITION){
			
			return true;
		}
		
		return false;
	}

	/**
	 * Tests the EXPENDABLE class, not the expendableWeapon flag, which comes from type code X in a
	 * different XML child.
	 */
	public boolean isGrenade(){
		
		if(weaponClass == SupportWeaponClass.EXPENDABLE){
			
			return true;
		}
		
		return false;
	}
	
	public String getWeaponSound(){
		
		return this.weaponSound;
	}
	
	/**
	 * Detaches the graphics Stack from its parent actor.
	 */
	public void delete(){
		
		getWeaponsGraphics().remove();
	}
	
	public boolean isLightWeapon(){
		return lightWeapon;
	}
	
	public boolean isHeavyWeapon(){
		return heavyWeapon;
	}
	
	public boolean isExpendableWeapon(){
		return expendableWeapon;
	}
	
	/**
	 * True for a grenade or a satchel charge, judged by class.
	 */
	public boolean isCloseCombatExpendableWeapon(){
		return isGrenade() || isSatchelCharge();
	}
	
	public int getMinRange(){
		return minRange;
	}
	
	public void setSelected(boolean notSelected){
		selected = notSelected;
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	/**
	 * Light machine guns and the EXPENDABLE and DEMOLITION classes qualify. Example: a heavy
	 * machine gun or a mortar returns false.
	 */
	public boolean isUsableByPassenger(){
		boolean isUsable = false;
		
		if (isMachineGun() && isLightWeapon()){
			isUsable = true;
		} else if (isGrenade()){
			isUsable = true;
		} else if (isSatchelCharge()){
			isUsable = true;
		}		
		return isUsable;
	}
	
	public void setPointValue(int points){
		pointValue = points;
	}
	
	/**
	 * Returns the number of points associated to this supportWeapon,
	 * if any.
	 */
	public int getPointValue(){
		return pointValue;
	}
}
