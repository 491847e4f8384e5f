package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.XmlReader;

import java.util.Random;

/**
 * Holds one unit's stats loaded from its XML details element, its per-turn flags, and a Stack of
 * images. The visibility methods read that Stack's children by the index constants below, so
 * subclasses must add the children in that order before any show, hide or status setter runs.
 */
public class BaseUnit implements Cloneable {
	
	private int ID;
	private String unitType;
	private UnitType type;
	private String unitName;	
	private Nationality alignment;
	private String nation;
	private boolean elite;
	private int casualtyRating;
	
	private String fileID;
	private XmlReader.Element unitDetails;
	
	private String weaponName;	
	private String weaponSound;
	private int range;
	private int apfp;
	
	private int movement;
	private int movementRange;
	protected int movementUsed;
	private boolean finishedMove;
	protected boolean hasMovedInTurn;
	
	private Vector2 UIPosition = new Vector2(0,0);	
	private String hexPosition;
	private Vector2 rowcolumn;
	
	protected Stack unitGraphics;
	protected TextureRegion unitTextureRegion;
	protected TextureRegion unitTextureRegionSelected;
	protected TextureRegion unitTextureRegionGreyed;
	protected TextureRegion unitTextureRegionPinned;
	private Vector2 IconOffSet = new Vector2(-5, -10);
	
	private boolean selected;
	private boolean fired;
	private boolean pinned;
	
	/**
	 * Child indices into unitGraphics and marker keys for getTextureRegion. With fewer children
	 * than an index needs, getChildren().get throws. getTextureRegion returns null for any other
	 * marker, IMMOBILE included.
	 */
	protected int BASEIMAGE = 0;
	protected int MOVED = 1;
	protected int SELECTED = 2;
	protected int PINNED = 3;
	protected int IMMOBILE = 4;
	
	protected String TEXTURE_REGION_SEPARATOR = ".";
	protected String NEW_TEXTURE_REGION_SEPARATOR = ".";
	
	Image unitImage;
	Image selectedImage;
	Image movedImage;
	Image pinnedImage;
	
	private boolean loadedInTurn;
	
	private int pointValue;
	
	/**
	 * The Stack starts empty, so setFired, setPinned and setFinishedMove fail until the images are
	 * added.
	 */
	public BaseUnit(){
		unitGraphics = new Stack();
		loadedInTurn = false;
		}
		

	// Set the unique number representing this unit
	public void setID(int ID) {
		this.ID = ID;
	}
	
	// Get the unique number representing this unit
	public int getID() {
		return ID;
	}	
	
	// Set the unit type descriptor
	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}
	
	// Get the unit type descriptor
	public String getUnitType() {
		return unitType;
	}
	
	public UnitType getType() {
		return type;
	}
	
	// Set the units name
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	
	// Get the units name
	public String getUnitName() {
		return unitName;
	}
	
	// Get the Unit Nationality Allegiance
	public Nationality getAlignment(){
		return alignment;
	}
	
	// Get the unit Nationality
	public String getNation() {
		return nation;
	}
	
	// Set unit elite flag to true or false
	public void setElite(boolean elite) {
		this.elite = elite;
	}
	
	// Is the unit Elite, true or false
	public boolean isElite() {
		return elite;
	}
	
	// Get the unique string ID for this file unit in the master unit list
	public String getFileID() {
		return fileID;
	}
	
	// Set the unique string ID for this file unit in the master unit list
	public void setFileID(String fileID) {
		this.fileID = fileID;
	}
	
	// Get the unit details specific to this unit
	public XmlReader.Element getUnitDetails() {
		return unitDetails;
	}
	
	// Set the weapon name specific to this unit
	public void setWeaponName(String weaponName) {
		this.weaponName = weaponName;
	}
	
	// Get the weapon name for this unit
	public String getWeaponName() {
		return weaponName;
	}
	
	// Get the name of the audio sound reference for this units weapon sound
	public String getWeaponSound() {
		return weaponSound;
	}

	// Sets the name of the audio sound reference for this units weapon sound
	public void setWeaponSound(String weaponSound) {
		this.weaponSound = weaponSound;
	}
	
	// Is the unit a leader type
	public boolean isLeaderType(){
		return type == UnitType.LEADER;
	}
	
	// Is the unit an infantry type
	public boolean isInfantryType() {
		return type == UnitType.INFANTRY;
	}
	
	// Is the unit an infantry or leader type
	public boolean isInfantryOrLeaderType() {
		return isInfantryType() || isLeaderType();
	}
	
	// Is the unit an AFV type
	public boolean isAFVType() {
		return type == UnitType.AFV;
	}
	
	// Is the unit a gun type
	public boolean isGunType() {
		return type == UnitType.GUN;
	}
	
	// Is the unit a transport type
	public boolean isTransportType() {
		return type == UnitType.TRANSPORT;
	}
	
	// Is the unit a vehicle such as AFV or Transport
	public boolean isVehicleType() {
		return type == UnitType.TRANSPORT || type == UnitType.AFV;
	}
	
	// Set the units casualty rating
	public void setCasualtyRating(int casualtyRating) {
		this.casualtyRating = casualtyRating;
	}
	
	// Get the units casualty rating
	public int getCasualtyRating() {
		return casualtyRating;
	}
	
	// Set the units range
	public void setRange(int range) {
		this.range = range;
	}
	
	// Get the units range
	public int getRange() {
		return range;
	}
	
	// Set the units APFP
	public void setApfp(int apfp) {
		this.apfp = apfp;
	}
	
	// Get the units distance base APFP
	public int getApfp() {
		return apfp;
	}
	
	// Get the units base melee attacking APFP
	public int getCloseAssaultAttackingApfp() {
		return getApfp();
	}
	
	// Get the units base melee defending APFP
	public int getCloseAssaultDefendingApfp() {
		return getApfp();
	}
	
	// Get the units base melee APFP
	public int getCloseCombatApfp() {
		return getApfp();
	}
	
	// Get the units ATFPRating, none for a basic unit
	public ATFPRating getAtfp() {
		return ATFPRating.NONE;
	}
	
	// Get the ATFPRating depending on the direction the unit is facing
	public ATFPRating getAtfp(int facing) {
		return getAtfp();
	}
	
	// Does the unit have ATFP capability
	public boolean hasAtfp() {
		return false;
	}
	
	// Does the unit have ATFP capability depending on the direction it is facing
	public boolean hasAtfp(int facing) {
		return hasAtfp();
	}
	
	// Can this unit move
	public boolean canMove(){
		
		boolean canMove = true;
		
		// The initial true is always overwritten: a unit moves only when it is not pinned, not
		// fired and not finished moving.
		canMove = !isPinned() && !isFired() && !isFinishedMove();	
		return canMove;
	}
	
	// Can this unit attack
	public boolean canAttack() {
		
		// Basic unit can usually always attack unless fired or pinned
		boolean canAttack = true;
		
		if (isFired() || isPinned())
			canAttack = false;
		
		return canAttack;
	}

	// Get the base APFP of this unit if it is selected and within the range stated
	public int getUnitSelectedAPFPInRange(float range) {
		
		int apfp = 0;
		
		if (isSelected())
			apfp = getUnitAPFPInRange(range);
		return apfp;
	}
	
	// Get the base APFP of this unit if it is selected and within the range stated, facing is ignored by default
	public int getUnitSelectedAPFPInRange(float range, int facing) {
		return getUnitSelectedAPFPInRange(range);
	}
	
	// Get the base APFP of this unit if it can attack up to the range stated
	public int getUnitAPFPInRange(float range) {
		
		int apfp = 0;
		
		// Range is compared as a float: a range 3 unit contributes at 3.0 but not at 3.5. The
		// result is 0 when the unit cannot attack.
		if (canAttack() && getRange() >= range)
			apfp += getApfp();
		
		return apfp;
	}
	
	// Get the base APFP of this unit up to the range stated depending on facing
	public int getUnitAPFPInRange(float range, int facing) {
		return getUnitAPFPInRange(range);
	}

	// Returns the Hex as a String which this unit is located
	public String getHexPosition() {
			return hexPosition;
		}
	
	// Set the Hex position descriptor
	public void setHexPosition(String hexPosition){
		this.hexPosition = hexPosition;
		
		// Converting the position string to a vector 2
		String[] coords = hexPosition.split(",");
		rowcolumn =new Vector2(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
	}
	
	public Vector2 getRowcolumn(){
		return rowcolumn;
	}
	
	public void setMovement(int movement) {
		this.movement = movement;
	}
	
	public int getMovement() {
		return movement;
	}
	
	public void setHasMovedInTurn(boolean hasMovedInTurn){
		this.hasMovedInTurn = hasMovedInTurn;		
	}
	
	public boolean hasMovedInTurn(){
		return hasMovedInTurn;
	}
	
	public int getMovementUsed() {
		return movementUsed;
	}
	
	/**
	 * Adds to the running total rather than assigning: two calls with 2 leave 4. Use
	 * resetMovementUsed to assign.
	 */
	public void setMovementUsed(int movementUsed) {
		this.movementUsed += movementUsed;
	}
	
	public void resetMovementUsed(int movementUsed) {
		this.movementUsed = movementUsed;
	}
	
	/**
	 * Remaining movement is movementRange minus movementUsed, floored at 0: range 4 with 6 used
	 * gives 0. Only initializeUnit sets movementRange, so setMovement does not change this.
	 */
	public int getMovementRange() {
		int total = movementRange - movementUsed;
		
		if (total < 0){
			total = 0;
			}
		return total;
	}
	
	public boolean isFinishedMove(){
		return finishedMove;
	}
	
	/**
	 * Fired and finished move share the MOVED image. Whichever setter runs last decides its
	 * visibility, even if the other flag is still true.
	 */
	public void setFinishedMove(boolean finishedMove){
		setMoveStatusVisible(finishedMove);
		this.finishedMove = finishedMove;
	}
	
	public void setUIPosition(Vector2 UIPosition){
		this.UIPosition = UIPosition;
		unitGraphics.setPosition(UIPosition.x, UIPosition.y);
		unitGraphics.validate();
	}
	
	public Vector2 getUIPosition(){
		return UIPosition;
	}

	/**
	 * The value is stored as given: true makes isSelected true. The SELECTED image is not touched.
	 */
	public void setSelected(boolean notSelected) {
		this.selected = notSelected;
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	public void setFired(boolean fired){
		this.fired = fired;
		setMoveStatusVisible(fired);
	}
	
	public boolean isFired(){
		return fired;
	}
	
	public void setPinned(boolean pinned){
		this.pinned = pinned;
		setPinnedStatusVisible(pinned);
	}
	
	public boolean isPinned(){
		return pinned;
	}
	
	/**
	 * Returns whether the unit was pinned, and always clears the pin.
	 */
	public boolean autoRally() {
		
		boolean rallied;
		rallied = isPinned();
		setPinned(false);
		
		return rallied;
	}
	
	/**
	 * Rolls 2d6 (2 to 12), subtracts leaderModifier, and takes 1 more off for elite or leader
	 * units. It rallies on 6 or less, e.g. roll 7 with modifier 1 gives 6. A unit that is not
	 * pinned returns false without rolling.
	 */
	public boolean rally(int leaderModifier) {
		
		final Random die1 = new Random();
		final Random die2 = new Random();
		int result;
		boolean rallied = false;
		
		if (isPinned()){
			result = die1.nextInt(6) + die2.nextInt(6) + 2;
			result -= leaderModifier;
			
			if (isElite() || isLeaderType())
				result--;
			
			if (result <= 6) {
				setPinned(false);
				rallied = true;
			}
		}
		
		return rallied;
	}
	
	public boolean isImmobile(){
		return false;
	}
	
	/**
	 * Pinned status is kept across a reset.
	 */
	public void resetAllStatus(){
		setFired(false);	
		setSelected(false);
		resetMoveStatus();
	}
	
	public void resetMoveStatus(){
		setFinishedMove(false);
		resetMovementUsed(0);
		setHasMovedInTurn(false);
		setSelected(false);
	}
	
	public void hideUnit(){
		unitGraphics.getChildren().get(BASEIMAGE).setVisible(false);
		unitGraphics.getChildren().get(MOVED).setVisible(false);
		unitGraphics.getChildren().get(PINNED).setVisible(false);
		unitGraphics.getChildren().get(SELECTED).setVisible(false);
	}
	
	/**
	 * MOVED and PINNED are made visible and then set back to match the flags. SELECTED stays
	 * hidden.
	 */
	public void showUnit(){
		unitGraphics.getChildren().get(BASEIMAGE).setVisible(true);
		unitGraphics.getChildren().get(MOVED).setVisible(true);
		unitGraphics.getChildren().get(PINNED).setVisible(true);
		setPinnedStatusVisible(isPinned());
		setMoveStatusVisible(isFinishedMove());
	}
	
	protected boolean isMoveStatusVisible() {
		return unitGraphics.getChildren().get(MOVED).isVisible();
	}
	
	protected void setMoveStatusVisible(boolean visible) {
		unitGraphics.getChildren().get(MOVED).setVisible(visible);
		unitGraphics.invalidate();
	}
	
	protected boolean isPinnedStatusVisible() {
		return unitGraphics.getChildren().get(PINNED).isVisible();
	}
	
	protected void setPinnedStatusVisible(boolean visible) {
		unitGraphics.getChildren().get(PINNED).setVisible(visible);
		unitGraphics.invalidate();
	}
	
	protected boolean isSelectedStatusVisible() {
		return unitGraphics.getChildren().get(SELECTED).isVisible();
	}
	
	protected void setSelectedStatusVisible(boolean visible) {
		unitGraphics.getChildren().get(SELECTED).setVisible(visible);
		unitGraphics.invalidate();
	}
		
	public Stack getUnitGraphics(){
		return unitGraphics;
	}
	
	protected TextureRegion getTextureRegion(int marker) {
		
		TextureRegion region = null;

		if (marker == BASEIMAGE)
			region = unitTextureRegion;
		else if (marker == MOVED)
			region = unitTextureRegionGreyed;
		else if (marker == SELECTED)
			region = unitTextureRegionSelected;	
		else if (marker == PINNED)
			region = unitTextureRegionPinned;
		
		return region;
		}
	
	public float getIconSize() {
		return getUnitGraphics().getWidth();
	}
	
	public Vector2 getIconOffset(){
		return IconOffSet;
	}
	
	// Set the standard image for this unit
	public void setUnitTextureRegion(TextureRegion unitTextureRegion){
		this.unitTextureRegion = unitTextureRegion;
	}
	
	// Get the standard image for this unit
	public TextureRegion getUnitTextureRegion() {
				
		Pixmap pixmapfinal = getBaseUnitPixmap();
		
		if (isFired())
			pixmapfinal = addOverlayToPixmap(pixmapfinal, MOVED);

		if (isPinned()) 
			pixmapfinal = addOverlayToPixmap(pixmapfinal, PINNED);

		if (isFinishedMove()) 
			pixmapfinal = addOverlayToPixmap(pixmapfinal, MOVED);
		
		return new TextureRegion(new Texture(pixmapfinal));
	}
	
	/**
	 * Copies the marker's atlas region pixel by pixel onto pixmapfinal starting at (0,0). The
	 * texture data must be prepared before consumePixmap, hence the check.
	 */
	protected Pixmap addOverlayToPixmap(Pixmap pixmapfinal, int marker) {
		
		if (!(getTextureRegion(marker).getTexture().getTextureData().isPrepared()))
			getTextureRegion(marker).getTexture().getTextureData().prepare();

		Pixmap pixmap = getTextureRegion(marker).getTexture().getTextureData().consumePixmap();
		
	    for (int x = 0; x < getTextureRegion(marker).getRegionWidth(); x++) {
	    	for (int y = 0; y < getTextureRegion(marker).getRegionHeight(); y++) {
	    		int colorInt = pixmap.getPixel(getTextureRegion(marker).getRegionX() + x, getTextureRegion(marker).getRegionY() + y);
	    		pixmapfinal.drawPixel(x, y, colorInt);
	    		}
	    	}
	    
	    if (getTextureRegion(marker).getTexture().getTextureData().disposePixmap())
	    	pixmap.dispose();
	    
	    return pixmapfinal;
	}
	
	/**
	 * Cuts this unit's region out of its texture page into a new RGBA8888 pixmap of region size.
	 * For a region at (64,32), output pixel (0,0) comes from page pixel (64,32).
	 */
	protected Pixmap getBaseUnitPixmap() {
		
		if (!(unitTextureRegion.getTexture().getTextureData().isPrepared()))
			unitTextureRegion.getTexture().getTextureData().prepare();
		
		Pixmap pixmap = unitTextureRegion.getTexture().getTextureData().consumePixmap();
		Pixmap pixmapfinal = new Pixmap(unitTextureRegion.getRegionWidth(),  unitTextureRegion.getRegionHeight(), Pixmap.Format.RGBA8888);
		
		pixmapfinal.setBlending(Pixmap.Blending.SourceOver);
		
	    for (int x = 0; x < unitTextureRegion.getRegionWidth(); x++) {
	    	for (int y = 0; y < unitTextureRegion.getRegionHeight(); y++) {
	    		int colorInt = pixmap.getPixel(unitTextureRegion.getRegionX() + x, unitTextureRegion.getRegionY() + y);
	    		pixmapfinal.drawPixel(x, y, colorInt);
	    		}
	    	}
	    
	    if (unitTextureRegion.getTexture().getTextureData().disposePixmap())
	    	pixmap.dispose();
	    
	    return pixmapfinal;
	}
	
	// Set the image for this unit in its selected state
	public void setUnitTextureRegionSelected(TextureRegion unitTextureRegion){
		this.unitTextureRegionSelected = unitTextureRegion;
	}
	
	// Get the image for this unit in its selected state
	public TextureRegion getUnitTextureRegionSelected() {
		
		Pixmap pixmapfinal = getBaseUnitPixmap();
		pixmapfinal = addOverlayToPixmap(pixmapfinal, SELECTED);
		
		return new TextureRegion(new Texture(pixmapfinal));
	}
	
	// Set the image for this unit in its greyed out moved status state
	public void setUnitTextureRegionGreyed(TextureRegion unitTextureRegion){
		this.unitTextureRegionGreyed = unitTextureRegion;
	}
	
	// Set the image for this unit in its pinned status state
	public void setUnitTextureRegionPinned(TextureRegion unitTextureRegion){
		this.unitTextureRegionPinned = unitTextureRegion;
	}
	
	// Method to load the details of the unit from the unit details element specific for this unit
	public void initializeUnit(XmlReader.Element unitDetails) {
		
		String facing = "";
		
		this.unitDetails = unitDetails;
		fileID = unitDetails.getChildByName("ID").getAttribute("value");
		unitType = unitDetails.getChildByName("unittype").getAttribute("value");
		type = UnitType.fromString(unitType);
		
		// movementRange and movement are read from the same value.
		movementRange = Integer.parseInt(unitDetails.getChildByName("movement").getAttribute("value"));
		movement = Integer.parseInt(unitDetails.getChildByName("movement").getAttribute("value"));
		
		range = 0;
		
		if (unitDetails.hasChild("range"))
			range = Integer.parseInt(unitDetails.getChildByName("range").getAttribute("value"));
		
		apfp = Integer.parseInt(unitDetails.getChildByName("apfp").getAttribute("value"));
		unitName = unitDetails.getChildByName("unitname").getAttribute("value");
		elite = Boolean.parseBoolean(unitDetails.getChildByName("elite").getAttribute("value"));
		nation = unitDetails.getChildByName("nation").getAttribute("value");
		
		casualtyRating = 0; 
		
		if (unitDetails.hasChild("casualtyrating"))
			casualtyRating = Integer.parseInt(unitDetails.getChildByName("casualtyrating").getAttribute("value"));
		
		if (unitDetails.hasChild("sound"))
			weaponSound = unitDetails.getChildByName("sound").getAttribute("value");
		else
			weaponSound = "garand";
		
		String alignment = unitDetails.getChildByName("alignment").getAttribute("value");
		
		this.alignment = Nationality.AXIS;
		
		if (alignment.equals("Allied"))
			this.alignment = Nationality.ALLIED;
		
		pointValue = 0; 
		
		if (unitDetails.hasChild("points"))
			setPointValue(Integer.parseInt((unitDetails.getChildByName("points").getAttribute("value"))));
		
		// Subclasses override initializeMarkers to build the Stack; the base versions do nothing.
		initializeMarkers(facing);
	}
	
	protected void initializeMarkers(String facing) {
	}
	
	protected void prepareUnitGraphics(String facing) {
	}
	
	public void delete(){
		getUnitGraphics().remove();		
	}
	
	/**
	 * Returns one element per line. startlocation uses the same "row,column" form that
	 * setHexPosition parses.
	 */
	public String saveUnit() {
		
		String text = "";
		
		text += "<unitID value=\"" + fileID + "\"/>\n";
		text += "<startlocation value=\"" + hexPosition + "\"/>\n";
		text += "<unitpinned value=\"" + isPinned() + "\"/>\n"; 
		text += "<unitfired value=\"" + isFired() + "\"/>\n"; 
		
		return text;
	}
	
	/**
	 * Format: "<nation> pinned unit <name> (fired) (moved) (selected)", with each marker only when
	 * its flag is set.
	 */
	public String dumpUnit(){
		
		String text = "unit " + getUnitName();
		
		if (pinned)
			text = "pinned " + text;		
		
		text = getNation() + " " + text;
		
		if (isFired())
			text += " (fired)";
		
		if (hasMovedInTurn())
			text = text + " (moved)";
		
		if (isSelected())
			text = text + " (selected)";
		
		return text;
	}
	
	/**
	 * Object.clone is shallow, so the copy shares unitGraphics, the Vector2 fields and the texture
	 * regions with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public void setLoadedInTurn() {
		loadedInTurn = true;
	}
	
	public void clearLoadedInTurn() {
		loadedInTurn = false;
	}
	
	public boolean isLoadedInTurn() {
		return loadedInTurn;
	}
	
	/**
	 * movementRange is untouched, so getMovementRange is not reset by setMovement(0).
	 */
	public void load() {
		setLoadedInTurn();
		setHasMovedInTurn(true);
		setFinishedMove(true);
		setMovement(0);
		hideUnit();
	}
	
	/**
	 * The unit is shown first so that setFinishedMove can then turn on the MOVED image.
	 */
	public void unload() {
		showUnit();
		setHasMovedInTurn(true);
		setFinishedMove(true);
		setMovement(0);
	}
	
	protected int getPassengerApfpInRange(float range) {
		return 0;
	}
	
	/**
	 * Gives 0 unless selected. The base passenger APFP is always 0.
	 */
	protected int getPassengerSelectedApfpInRange(float range) {
		int apfp = 0;
		
		if (isSelected())
			apfp = getPassengerApfpInRange(range);
		
		return apfp;
	}
	
	public int getPriority() {
		return 0;
	}
	
	public void setPointValue(int points) {
		pointValue = points;
	}
	
	public int getPointValue() {
		return pointValue;
	}
	
	public int getPoints() {
		return getPointValue();
	}
}
